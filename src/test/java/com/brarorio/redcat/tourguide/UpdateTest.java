/*
 * Checks the update path started by the main screen's version check. A newer version offered by
 * server is downloaded to files/downloads and installed through a FileProvider VIEW intent when
 * its signer matches the installed app. When the signer differs, the download is deleted instead.
 * offerSignedBy sets up the offer and the package manager so that the archive's signature can be
 * compared with the app's. An offer of version 2 must cause no download.
 */
package com.brarorio.redcat.tourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

/** Job 12: the main screen's version check downloads a newer version and installs only a match. */
public class UpdateTest extends AppTest {
    private File download() {
        // This is the path where the app saves the version 4 file; offerSignedBy registers the
        // archive info under exactly this path.
        return new File(new File(app.getFilesDir(), "downloads"), "app_4");
    }

    private void offerSignedBy(String signer) {
        server.offerUpdate(4, "version 4".getBytes());
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The installed app's signature is fixed so the comparison has a known value to match.
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature(signer)};
        // Reading the downloaded file as an archive returns the given signer, which decides
        // whether the download counts as a match.
        pm.setPackageArchiveInfo(download().getAbsolutePath(), archive);
        // Install requests are allowed, so the signature is the only thing that decides the
        // outcome.
        pm.setCanRequestPackageInstalls(true);
    }

    @Test
    public void matchingUpdateIsDownloadedAndInstalled() throws Exception {
        offerSignedBy("0a0b");
        loginToMain();
        // Passing null accepts whichever activity start comes next, here the install intent.
        Intent install = started(null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("com.brarorio.redcat.tourguide.fileprovider", uri.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The saved file holds exactly the offered bytes.
        assertEquals("version 4", new String(Files.readAllBytes(download().toPath())));
    }

    @Test
    public void otherSignerIsDeletedNotInstalled() {
        offerSignedBy("0c0d");
        loginToMain();
        File dir = download().getParentFile();
        // The test waits until the file was fetched once and the download folder is empty again,
        // which means the mismatched file was deleted.
        waitFor(() -> server.requests("files/app_4.apk") == 1 && dir.isDirectory() && dir.list().length == 0);
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) assertFalse(Intent.ACTION_VIEW.equals(next.getAction()));
    }

    @Test
    public void noDownloadWithoutANewerVersion() {
        server.offerUpdate(2, "version 2".getBytes());
        loginToMain();
        waitFor(() -> server.requests("api/center/version") == 1);
        // No request ever reached the offered file.
        assertEquals(0, server.requests("files/app_2.apk"));
    }
}
