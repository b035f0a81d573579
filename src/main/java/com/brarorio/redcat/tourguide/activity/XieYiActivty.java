/*
 * Shows either the user agreement or the privacy policy as rich text loaded from the server. The
 * "type" extra picks the title, the request field and the response key in the same way. A progress
 * indicator is shown while the request runs and hidden on success or error. RichText content bound
 * to this activity is cleared in onDestroy.
 */
package com.brarorio.redcat.tourguide.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baseframe.core.activity.BaseActivity;
import com.baseframe.core.utils.Print;
import com.brarorio.redcat.tourguide.R;
import com.brarorio.redcat.tourguide.utils.UrlUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zzhoujay.richtext.RichText;

import okhttp3.Call;

import org.json.JSONObject;

public class XieYiActivty extends BaseActivity {
    @BindView(R.id.tv_message_title)
    TextView tv_message_title;
    @BindView(R.id.text)
    TextView text;
    /**
     * This default is always replaced in initUI. If the extra is absent, type becomes null, and
     * the "0".equals checks then choose the privacy policy.
     */
    private String type = "0";//默认0，1为隐私协议

    @Override
    public void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        ButterKnife.bind(this);
        type = getIntent().getStringExtra("type");
        // For example, type "0" shows the agreement title, while type "1" or null shows the
        // privacy title.
        tv_message_title.setText("0".equals(type) ? "星河软件许可及服务协议" : "星河导览隐私政策");
        // Shown here and again in onBefore. Both the onError and onResponse paths call
        // hideProgress.
        showProgress();
        getData();
    }

    @OnClick(R.id.ivClose)
    public void onCLick(View view) {
        int id = view.getId();
        if (id == R.id.ivClose) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the rich text that was bound with this activity as its tag, before the base
        // class finishes tearing the activity down.
        RichText.clear(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_xie_yi_activty;
    }

    private void getData() {
        // The field posted here must match the key read from "content" in onResponse, because both
        // come from the same type test.
        OkHttpUtils.post().url(UrlUtil.Url + "api/center/set")
                .addParams("field", "0".equals(type) ? "app_user_agreement" : "app_privacy_agreement")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgress();
                        Print.d("set: error:" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideProgress();
                        Print.d(response);
                        try {
                            // A response that is not JSON, or one with no "content" object, throws
                            // inside this try block. The exception is only printed, and the text
                            // view stays empty.
                            JSONObject jsonObject = new JSONObject(response);
                            RichText.from(jsonObject.optJSONObject("content").optString("0".equals(type) ? "app_user_agreement" : "app_privacy_agreement"))
                                    .bind(XieYiActivty.this).showBorder(false)   // 不显示图片边框
                                    .size(Integer.MAX_VALUE, Integer.MIN_VALUE)   // 图片占位区域的最大宽高
                                    .into(text);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onBefore(okhttp3.Request request, int id) {
                        super.onBefore(request, id);
                        showProgress();
                    }

                });
    }

}
