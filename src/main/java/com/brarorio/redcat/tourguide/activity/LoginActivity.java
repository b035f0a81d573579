/*
 * Password login screen. It prefills the stored account and password, requires the agreement
 * toggle to be on, then posts name, password and app_key to the login endpoint. A 200 response
 * carrying a client name and user info saves the credentials and the session values in MMKV, opens
 * MainActivity and closes this screen. At startup it sends the user to the system
 * overlay-permission page when drawing over other apps is not allowed, and closes itself if that
 * permission is still missing on return.
 */
package com.brarorio.redcat.tourguide.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baseframe.core.activity.BaseActivity;
import com.baseframe.core.utils.Print;
import com.baseframe.core.utils.ToastUtil;
import com.brarorio.redcat.tourguide.DataLocation;
import com.brarorio.redcat.tourguide.R;
import com.brarorio.redcat.tourguide.bean.LoginBean;
import com.brarorio.redcat.tourguide.utils.GenerateTestUserSig;
import com.brarorio.redcat.tourguide.utils.GsonUtils;
import com.brarorio.redcat.tourguide.utils.UrlUtil;
import com.tencent.mmkv.MMKV;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class LoginActivity extends BaseActivity {
    public static String AwakeFromBG = "awake_bg";
    @BindView(R.id.et_account)
    EditText et_account;
    @BindView(R.id.pasword)
    EditText et_pasword;
    @BindView(R.id.iv_seleter)
    ImageView iv_seleter;
    @BindString(R.string.title_login)
    String loginTitle;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        ButterKnife.bind(LoginActivity.this);


        et_account.setText(DataLocation.getLoginAccount());
        et_pasword.setText(DataLocation.getLoginPwd());

        et_pasword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Pressing Done on the keyboard submits just like the login button. Returning true
        // consumes every editor action, not only Done.
        et_pasword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                login();
            }
            return true;
        });

        // Each tap flips isCheckXieYi and swaps the icon to match the new state.
        iv_seleter.setOnClickListener(view -> {
            if (isCheckXieYi) {
                iv_seleter.setImageResource(R.mipmap.icon_xieyi_false);
                isCheckXieYi = false;
            } else {
                iv_seleter.setImageResource(R.mipmap.icon_xieye_true);
                isCheckXieYi = true;
            }
        });

    }

    /**
     * Agreement toggle state. It starts false on every new screen, so the user has to tick it
     * before login proceeds.
     */
    private boolean isCheckXieYi = false;

    @OnClick({R.id.iv_agreement2, R.id.iv_agreement3})
    public void onCheckXieyi(View v) {
        switch (v.getId()) {
            case R.id.iv_agreement2:
                // Both links open XieYiActivty and differ only in the "type" extra, "0" or "1".
                startActivity(new Intent(LoginActivity.this, XieYiActivty.class).putExtra("type", "0"));
                break;
            case R.id.iv_agreement3:
                startActivity(new Intent(LoginActivity.this, XieYiActivty.class).putExtra("type", "1"));
                break;
        }
    }

    /**
     * 登录
     */
    @OnClick(R.id.btn_login)
    public void login() {
        if (!isCheckXieYi) {
            ToastUtil.showToast(this, "请勾选协议");
            return;
        }
        final String account = et_account.getText().toString().trim();
        final String pasword = et_pasword.getText().toString().trim();
        Print.d(account + "_" + UrlUtil.app_key);
        String app_key = UrlUtil.app_key;
        // Form-encoded POST to Url + "api/login/password_login". The spinner is shown in onBefore
        // and hidden in both onError and onResponse.
        OkHttpUtils.post().url(UrlUtil.Url + "api/login/password_login")
                .addParams("name", account)
                .addParams("password", pasword)
                .addParams("app_key", app_key)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideProgress();
                Print.d("登录: error:" + e);
                ToastUtil.showToast(mActivity, "登录失败，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                hideProgress();
                Print.d(response);
                // A null bean means the body could not be mapped to LoginBean, which produces the
                // coded error toast.
                LoginBean result = (LoginBean) GsonUtils.JsonToBean(response, LoginBean.class);
                if (result == null) {
                    ToastUtil.showToast(mActivity, "登录异常_LoginActivity_9001");
                    return;
                }
                if (result.getCode() == 200) {
                    // A 200 response without a client name does nothing visible: no toast and no
                    // navigation.
                    if (result.getContent().getClient() != null && result.getContent().getClient().getName() != null) {
                        String clientId = result.getContent().getClient().getName();//会话id
                        MMKV.defaultMMKV().encode("MMKV_USER_ID", clientId);
                        // This check runs after MMKV_USER_ID is written, so failing here leaves
                        // the new user ID stored but the credentials and the other keys unchanged.
                        if (result.getContent().getClient().getUserInfo() == null) {
                            ToastUtil.showToast(mActivity, "登录失败，请稍后重试：获取用户信息异常");
                            return;
                        }
                        DataLocation.storageLoginAccount(account);
                        DataLocation.storageLoginPwd(pasword);
                        LoginBean.ContentBean.ClientBean.UserInfoBean userInfoBean = result.getContent().getClient().getUserInfo();
                        MMKV.defaultMMKV().encode("MMKV_USER_NAME", userInfoBean.getNickname());
                        MMKV.defaultMMKV().encode("MMKV_USER_AVATAR", userInfoBean.getAvatar());
                        // The IM signature is generated on the device from the client name rather
                        // than read from the response.
                        MMKV.defaultMMKV().encode("MMKV_USER_SIG", GenerateTestUserSig.genTestUserSig(clientId));//app用户的签名
                        MMKV.defaultMMKV().encode("MMKV_USER_TOKEN", result.getContent().getAccess_token());
                        MMKV.defaultMMKV().encode("MMKV_APP_KEY", app_key);
                        // Finishing the login screen removes it from the back stack, so Back from
                        // MainActivity does not return here.
                        startActivity(new Intent(mActivity, MainActivity.class));
                        LoginActivity.this.finish();
                    }
                } else {
                    ToastUtil.showToast(mActivity, result.getMsg());
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showProgress();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is examined; the loop stops at the first denied result, and the
        // method returns in either case.
        if (requestCode == 100) {
            boolean basicPermissionResult = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    basicPermissionResult = false;
                    break;
                }
            }
            if (!basicPermissionResult) {
                return;
            }
        }
    }

    @Override
    public void initPre() {
        super.initPre();
        Intent intent = getIntent();
        boolean isAwakeFromBG = intent.getBooleanExtra(AwakeFromBG, false);//判断是否从后台被拉回来的
        if (!Settings.canDrawOverlays(this)) {
            Intent intent2 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent2.setData(Uri.parse("package:" + getPackageName()));
            // 1792 is the request code that onActivityResult matches.
            startActivityForResult(intent2, 1792);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the permission itself rather than resultCode; if drawing over other apps is still
        // not allowed, the screen closes.
        if (requestCode == 1792) {
            if (!Settings.canDrawOverlays(this)) {
                finish();
            }
        }
    }
}
