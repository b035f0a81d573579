// Stand-in for the app's base framework (com.baseframe), which no registry serves: only the
// members the app's activities call.
package com.baseframe.core.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    protected BaseActivity mActivity;
    private ProgressDialog mProgress;

    public abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        initPre();
        setContentView(getLayoutResId());
        initUI(savedInstanceState);
    }

    /** Runs before the content view is set. */
    public void initPre() {
    }

    /** Runs after the content view is set. */
    public void initUI(Bundle savedInstanceState) {
    }

    public void onClick(View v) {
    }

    public void showProgress() {
        if (isFinishing()) return;
        if (mProgress == null) {
            mProgress = new ProgressDialog(this);
            mProgress.setMessage("加载中...");
        }
        if (!mProgress.isShowing()) mProgress.show();
    }

    public void hideProgress() {
        if (mProgress != null && mProgress.isShowing()) mProgress.dismiss();
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
