/*
 * Displays one notice handed over in intent extras by MessageActivity: a header chosen by type,
 * the title, the time, and the content rendered as rich text. It also toggles
 * NetResponses.loginStatus on resume and pause, and frees RichText's resources for this activity
 * on destroy.
 */
package com.brarorio.redcat.tourguide.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baseframe.core.activity.BaseActivity;
import com.brarorio.redcat.tourguide.R;
import com.brarorio.redcat.tourguide.resp.NetResponses;
import com.zzhoujay.richtext.RichText;

public class MessageDailsActivity extends BaseActivity {

    @BindView(R.id.tv_message_title)
    TextView tvTitle;
    @BindView(R.id.tvContentTitle)
    TextView tvContentTitle;
    @BindView(R.id.tvContentTime)
    TextView tvContentTime;
    @BindView(R.id.tvContent)
    TextView tvContent;

    private String title = "";
    private String time = "";
    private String content = "";
    private String type = "";

    @Override
    public void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        ButterKnife.bind(this);
        // Each extra is null if absent. The header check below is written as "0".equals(type), so
        // a null type still works and gets the second label.
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        time = getIntent().getStringExtra("time");
        content = getIntent().getStringExtra("content");
        tvTitle.setText("0".equals(type) ? "升级维修" : "预约提示");
        tvContentTitle.setText(title);
        tvContentTime.setText(time);
        // Binding the load to this ties it to the activity, which is what RichText.clear(this) in
        // onDestroy releases.
        RichText.from(content)
                .bind(this)
                .showBorder(false)
                .size(Integer.MAX_VALUE, Integer.MIN_VALUE)
                .into(tvContent);
    }

    @Override
    protected void onResume() {
        NetResponses.loginStatus(true);
        super.onResume();
    }

    @Override
    protected void onPause() {
        NetResponses.loginStatus(false);
        super.onPause();
    }

    @OnClick({R.id.ivClose})
    @Override
    public void onClick(View view) {
        // ivClose is the only bound id, so the switch has one case.
        switch (view.getId()) {
            case R.id.ivClose:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_message_dails;
    }

    @Override
    protected void onDestroy() {
        NetResponses.loginStatus(true);
        RichText.clear(this);
        super.onDestroy();
    }
}
