/*
 * Shows a list of notices split into two tabs, tv01 for type "0" and tv02 for type "1". initUI
 * reads the token and app key from MMKV, styles tab "0" and starts the first fetch; each tab click
 * restyles the tabs, sets type and fetches again. getData posts to the NoticeList endpoint and
 * puts the reply's content into messageAdapter. A 402 reply asks NetResponses to refresh the token
 * and report back through the refreshToken handler, which rereads the token and repeats the fetch.
 * Tapping an item opens MessageDailsActivity with that notice's fields.
 */
package com.brarorio.redcat.tourguide.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baseframe.core.activity.BaseActivity;
import com.baseframe.core.utils.Print;
import com.baseframe.core.utils.ToastUtil;
import com.google.gson.Gson;
import com.brarorio.redcat.tourguide.R;
import com.brarorio.redcat.tourguide.adapter.MessageAdapter;
import com.brarorio.redcat.tourguide.bean.MessageBean;
import com.brarorio.redcat.tourguide.resp.NetResponses;
import com.brarorio.redcat.tourguide.utils.UrlUtil;
import com.tencent.mmkv.MMKV;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

public class MessageActivity extends BaseActivity {

    @BindView(R.id.tv01)
    TextView tv01;
    @BindView(R.id.tv02)
    TextView tv02;
    @BindView(R.id.view01)
    View view01;
    @BindView(R.id.view02)
    View view02;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    String token = "";
    String app_key = "";
    private String type = "0";//0:升级维修   1:预约提示

    /**
     * Created with an empty list so that setNewData works from the first reply, whether or not the
     * adapter has been attached yet.
     */
    private MessageAdapter messageAdapter = new MessageAdapter(new ArrayList<>());

    @Override
    protected void onResume() {
        // loginStatus is set true while this screen is in the foreground and false once it pauses.
        NetResponses.loginStatus(true);
        super.onResume();
    }

    @Override
    protected void onPause() {
        NetResponses.loginStatus(false);
        super.onPause();
    }

    /**
     * 获取list
     */
    private void getData() {
        // Every callback path hides the progress indicator. The request reads type, token and
        // app_key at the moment it is built. A reply for a tab that is no longer selected is
        // dropped.
        final String sentType = type;
        OkHttpUtils.post()
                .url(UrlUtil.Url + "api/museum/NoticeList")
                .addParams("access_token", token)
                .addParams("app_key", app_key)
                .addParams("type", type)//0:升级维修   1:预约提示
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgress();
                        Print.d("NoticeList: error:" + e);
                        ToastUtil.showToast(MessageActivity.this, "数据加载异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideProgress();
                        Print.d(response);
                        if (!sentType.equals(type)) return;
                        MessageBean messageBean = new Gson().fromJson(response, MessageBean.class);
                        // Code 402 starts a token refresh and shows progress again until the
                        // refreshToken handler runs. Code 200 replaces the whole list. Any other
                        // code shows the server's msg.
                        if (messageBean.getCode() == 402) {
                            NetResponses.refreshToken(refreshToken);
                            showProgress();
                        } else if (messageBean.getCode() == 200) {
                            messageAdapter.setNewData(messageBean.getContent());
                        } else {
                            ToastUtil.showToast(MessageActivity.this, messageBean.getMsg());
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showProgress();
                    }
                });
    }

    /**
     * Built on the main looper so handleMessage can touch views and the progress indicator. A what
     * of 0 means the refresh worked: the new token is read back from MMKV and getData runs again
     * for the current type. Any other value only shows an error toast.
     */
    private Handler refreshToken = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            hideProgress();
            switch (msg.what) {
                case 0:
                    token = MMKV.defaultMMKV().decodeString("MMKV_USER_TOKEN", "");
                    getData();
                    break;
                default:
                    ToastUtil.showToast(MessageActivity.this, "信息刷新出错");
                    break;
            }
        }
    };

    @Override
    public void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        ButterKnife.bind(this);
        token = MMKV.defaultMMKV().decodeString("MMKV_USER_TOKEN", "");
        app_key = MMKV.defaultMMKV().decodeString("MMKV_APP_KEY", "");
        RichText.initCacheDir(this);
        // The list is fetched before the RecyclerView is set up; the reply goes through
        // messageAdapter, which already exists.
        showProgress();
        getData();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The item is taken from the adapter's current data. Replies for another tab are
            // dropped, so that data belongs to the current type passed on as "type".
            MessageBean.Content content = (MessageBean.Content) adapter.getData().get(position);

            startActivity(new Intent(MessageActivity.this, MessageDailsActivity.class)
                            .putExtra("type", type)
                            .putExtra("title", content.getTitle())
                            .putExtra("time", content.getCreate_time_text())
                            .putExtra("content", content.getContent())
            );
        });
        // Starts on tab "0" to match the initial value of type. The highlighted tab is red at 16sp
        // with its underline shown; the other is grey at 14sp with its underline invisible, so it
        // still takes up space.
        tv01.setTextColor(Color.parseColor("#DA211E"));
        tv01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view01.setVisibility(View.VISIBLE);
        tv02.setTextColor(Color.parseColor("#666666"));
        tv02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view02.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.ivClose, R.id.tv01, R.id.tv02})
    @Override
    public void onClick(View view) {
        // The close icon ends the activity. The two tab branches mirror each other, and both
        // refetch even when their tab is already selected.
        switch (view.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.tv01:
                tv01.setTextColor(Color.parseColor("#DA211E"));
                tv01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                view01.setVisibility(View.VISIBLE);
                tv02.setTextColor(Color.parseColor("#666666"));
                tv02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                view02.setVisibility(View.INVISIBLE);
                showProgress();
                type = "0";
                getData();
                break;
            case R.id.tv02:
                tv02.setTextColor(Color.parseColor("#DA211E"));
                tv02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                view02.setVisibility(View.VISIBLE);
                tv01.setTextColor(Color.parseColor("#666666"));
                tv01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                view01.setVisibility(View.INVISIBLE);
                showProgress();
                // type must be set before getData because both the request and sentType read it
                // then. For example, tapping tv02 while a type "0" fetch is pending leaves that
                // reply with sentType "0", which differs from "1", so the reply is dropped.
                type = "1";
                getData();
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_message;
    }
}
