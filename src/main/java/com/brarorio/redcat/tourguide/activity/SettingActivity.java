/*
 * Runs the settings screen, where the user can close it, open the agreement screen in one of two
 * modes, or log out after confirming in a dialog. Clicks reach onClick through the generated
 * binding that ButterKnife.bind installs in initUI. Logging out stops the call service, sets the
 * login status to false, stops the ringtone, then opens the login screen and closes this one.
 */
package com.brarorio.redcat.tourguide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baseframe.core.activity.BaseActivity;
import com.brarorio.redcat.tourguide.R;
import com.brarorio.redcat.tourguide.resp.NetResponses;
import com.brarorio.redcat.tourguide.service.CallService;
import com.brarorio.redcat.tourguide.service.EventProcessorNoCallback;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public class SettingActivity extends BaseActivity {
    @Override
    public void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        // Installs SettingActivity_ViewBinding, which wires all four clickable views to onClick;
        // without this call no button on the screen responds.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.ivClose, R.id.tvYinsi, R.id.tvUser, R.id.tvOut})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvYinsi:
                // XieYiActivty reads the "type" extra: "1" (or any value other than "0") shows the
                // privacy policy, and "0" shows the user agreement.
                startActivity(new Intent(this, XieYiActivty.class).putExtra("type", "1"));
                break;
            case R.id.tvUser:
                startActivity(new Intent(this, XieYiActivty.class).putExtra("type", "0"));
                break;
            case R.id.tvOut:
                new QMUIDialog.MessageDialogBuilder(mActivity)
                        .setTitle("温馨提示")
                        .setMessage("确定要退出登录吗？")
                        .addAction("取消", (dialog, index) -> dialog.dismiss())
                        .addAction("确定", (dialog, index) -> {
                            CallService.stop(mActivity);
                            dialog.dismiss();
                            NetResponses.loginStatus(false);
                            //停止铃声播放
                            EventProcessorNoCallback.handleEvent(EventProcessorNoCallback.Event.StopRingtone);
                            CallService.stop(mActivity);
                            // CLEAR_TOP removes any activities above an existing login screen in
                            // the task, and finish() then takes this screen off the back stack.
                            startActivity(new Intent(mActivity, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                        }).show();
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting;
    }

}
