/*
 * Downloads an app package and passes it to the system installer only if it passes a signature
 * check. download saves the file in a downloads folder under the app's files directory. onResponse
 * then calls hasSameSigner, deletes the file on a mismatch and otherwise calls install, which
 * exposes the file through a FileProvider content URI in an install intent. On Android O and later
 * it also opens the unknown-sources settings screen when the app may not yet request installs.
 */
package com.brarorio.redcat.tourguide.resp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;

public class Downloader {
    public static void download(Context ctx, String url, String fileName) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(new File(ctx.getFilesDir(), "downloads").getAbsolutePath(), fileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // A rejected file is deleted so it does not stay in the downloads folder.
                        if (!hasSameSigner(ctx, response)) {
                            response.delete();
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!ctx.getPackageManager().canRequestPackageInstalls()) {//请求安装未知应用来源的权限
                                Uri packageURI = Uri.parse("package:" + ctx.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ctx.startActivity(intent);
                                install(ctx, response);
                            }else {
                                install(ctx, response);
                            }
                        }else {
                            install(ctx, response);
                        }

                    }
                });
    }

    @SuppressWarnings("deprecation")
    private static boolean hasSameSigner(Context ctx, File apk) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // Reads the downloaded archive's package info; null means the file could not be parsed
            // as a package.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // The archive must carry signatures and declare this app's own package name, otherwise
            // the result is false.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !ctx.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Compares the signatures as sets, so order doesn't matter: archive [A, B] against
            // installed [B, A] gives true, while [A] against [A, B] gives false.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void install(Context context, File response) {
        // The authority must match a FileProvider declared with a path that covers
        // files/downloads; otherwise getUriForFile throws IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(context, "com.brarorio.redcat.tourguide.fileprovider", response);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces all flags, so it must come before addFlags or the read grant would be
        // lost.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
