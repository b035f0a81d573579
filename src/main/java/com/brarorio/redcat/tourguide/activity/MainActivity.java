/*
 * Drives the home screen. On start it fetches the guide's profile and the museum list over HTTP,
 * using the stored token and app key. The museum list fills the main list and the place picker,
 * and its first entry plus the date label select the museum and range used to request guide
 * statistics. Each request handles a 402 reply by refreshing the token and retrying through its
 * own main-looper Handler. The date and place pickers share one mask layer, and opening one
 * disables the other card until a choice closes it. An agreement overlay blocks first use until it
 * is accepted, and the lifecycle methods manage a call service, a 1x1 overlay view and the login
 * status.
 */
package com.brarorio.redcat.tourguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baseframe.core.activity.BaseActivity;
import com.baseframe.core.utils.Print;
import com.baseframe.core.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.brarorio.redcat.tourguide.R;
import com.brarorio.redcat.tourguide.adapter.ChooseAdapter;
import com.brarorio.redcat.tourguide.adapter.MainAdapter;
import com.brarorio.redcat.tourguide.app.App;
import com.brarorio.redcat.tourguide.bean.MuseumListBean;
import com.brarorio.redcat.tourguide.bean.UsrHeadBean;
import com.brarorio.redcat.tourguide.resp.DataCenter;
import com.brarorio.redcat.tourguide.resp.NetResponses;
import com.brarorio.redcat.tourguide.service.CallService;
import com.brarorio.redcat.tourguide.service.EventProcessorNoCallback;
import com.brarorio.redcat.tourguide.utils.CalendarUtils;
import com.brarorio.redcat.tourguide.utils.GsonUtils;
import com.brarorio.redcat.tourguide.utils.PermissionUtils;
import com.brarorio.redcat.tourguide.utils.UrlUtil;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tencent.mmkv.MMKV;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class MainActivity extends BaseActivity {

    /**
     * Static flag shared across instances: it starts true, turns false in onResume and turns true
     * again in onPause.
     */
    public static boolean sInBackground = true;
    /**
     * Kept in memory only, so the checkbox resets with each new activity; only the accepted
     * outcome is persisted, under MMKV_NEW_SINGLE.
     */
    private boolean isCheckXieYi = false;
    /**
     * mainAdapter is built around this same list in initUI, so getBWGList's addData calls grow it.
     */
    List<MuseumListBean.ContentDTO> listData = new ArrayList<>();
    String token;
    String app_key;
    private MainAdapter mainAdapter;
    /**
     * Handles the result of the token refresh that getBWGList starts on a 402 reply. what == 0
     * counts as success: the new token is re-read from MMKV and the museum list is requested
     * again. Any other value only shows an error toast.
     */
    private Handler refreshToken = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            hideProgress();
            if (msg.what == 0) {
                token = MMKV.defaultMMKV().decodeString("MMKV_USER_TOKEN", "");
                getBWGList();
            } else {
                ToastUtil.showToast(MainActivity.this, "信息刷新出错");
            }

        }
    };
    /**
     * Works like refreshToken but retries getUsrInfo, so each request resumes only itself after a
     * refresh.
     */
    private Handler refreshTokenForUsrInfo = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            hideProgress();
            if (msg.what == 0) {
                token = MMKV.defaultMMKV().decodeString("MMKV_USER_TOKEN", "");
                getUsrInfo();
            } else {
                ToastUtil.showToast(MainActivity.this, "信息刷新出错");
            }
        }
    };


    @BindView(R.id.tv_choose_date) TextView tv_choose_date;
    @BindView(R.id.tv_choose_place) TextView tv_choose_place;
    @BindView(R.id.tv_title) TextView mTvTitle;
    @BindString(R.string.title_home) String homeTitle;
    @BindView(R.id.layout_choose_date) CardView mCvCDate;
    @BindView(R.id.layout_choose_place) CardView mCvCPlace;
    @BindView(R.id.rv_choose_date) RecyclerView mRvCDate;
    @BindView(R.id.rv_choose_place) RecyclerView mRvCPlace;
    @BindView(R.id.recyclerview) RecyclerView recyclerview;
    @BindView(R.id.fl_mask) FrameLayout mFlMask;
    @BindView(R.id.flXieyi) FrameLayout flXieyi;
    //登录头像
    @BindView(R.id.iv_head) CircleImageView iv_head;
    //姓名
    @BindView(R.id.tv_usr_name) TextView tv_usr_name;
    //总计带看数
    @BindView(R.id.tv_look_num) TextView tv_look_num;
    //接待时长累积
    @BindView(R.id.tv_look_time) TextView tv_look_time;
    @BindView(R.id.iv_seleter) ImageView iv_seleter;

    /**
     * Static, so it is shared by every instance; onDestroy removes it only when this activity
     * created it.
     */
    public static View mFloatView; // 悬浮视图

    /**
     * flXieyi has no case below, but registering a listener still makes the overlay clickable, so
     * taps on it are consumed instead of reaching the views beneath.
     */
    @OnClick({R.id.iv_agreement2,R.id.iv_agreement3,R.id.iv_seleter,R.id.tvIn,R.id.tvOut,R.id.flXieyi})
    public void onAgreementClick(View view){
        switch (view.getId()){
            case R.id.iv_seleter:
                // The flag and the icon are switched together so they stay in step.
                if (isCheckXieYi){
                    iv_seleter.setImageResource(R.mipmap.icon_xieyi_false);
                    isCheckXieYi=false;
                }else {
                    iv_seleter.setImageResource(R.mipmap.icon_xieye_true);
                    isCheckXieYi=true;
                }
                break;
            case R.id.iv_agreement2:
                  // Both agreement images open the same XieYiActivty and differ only in the type
                  // extra.
                  startActivity(new Intent(this, XieYiActivty.class).putExtra("type","0"));
                break;
            case R.id.iv_agreement3:
                startActivity(new Intent(this, XieYiActivty.class).putExtra("type","1"));
                break;
            case R.id.tvIn:
                // Acceptance is saved only when the checkbox is set, so later launches hide the
                // overlay in initUI. A missing record permission only produces a tip; the overlay
                // still closes.
                if (isCheckXieYi){
                    MMKV.defaultMMKV().encode("MMKV_NEW_SINGLE", true);
                    flXieyi.setVisibility(View.GONE);
                    if (!PermissionUtils.checkRecordPermission(mActivity)) {
                        ToastUtil.showToast(mActivity, getString(R.string.trtcliveroom_tips_start_camera_audio));
                    }
                }else {
                    ToastUtil.showToast(MainActivity.this,"请勾选协议");
                }
                break;
            case R.id.tvOut:
                // Declining the agreement closes this activity.
                finish();
                break;
        }
    }


    @Override
    public void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        CallService.start(this);
        ButterKnife.bind(this);
        // The token and app_key are read once here and sent with both requests; only the refresh
        // handlers update token later.
        token = MMKV.defaultMMKV().decodeString("MMKV_USER_TOKEN", "");

        app_key = MMKV.defaultMMKV().decodeString("MMKV_APP_KEY", "");
        // Logs only whether a token exists, never its value.
        Print.e("请求token：" + (TextUtils.isEmpty(token) ? "" : "***"));
        // Both requests run asynchronously, and each shows and hides the shared progress indicator
        // on its own.
        getUsrInfo();
        getBWGList();

        NetResponses.checkVersion(this);

        //默认设置为当天
        tv_choose_date.setText(new SimpleDateFormat("yyyy.MM.dd-yyyy.MM.dd").format(new Date()));

        recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        mainAdapter = new MainAdapter(listData);
        recyclerview.setAdapter(mainAdapter);
        // Must follow ButterKnife.bind, because initRecyclers works on the bound RecyclerViews.
        initRecyclers();
        mFlMask.setVisibility(View.GONE);

        iv_head.setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));

        // Tapping an item opens MainDateilsActivity with that museum's url.
        mainAdapter.setOnItemClickListener((adapter, view, position) -> {
            MuseumListBean.ContentDTO bean = (MuseumListBean.ContentDTO) adapter.getData().get(position);
            Intent intent = new Intent(this, MainDateilsActivity.class);
            intent.putExtra("url", bean.getUrl());
            startActivity(intent);
        });

        //判断是否需要显示协议
         boolean newSingle = MMKV.defaultMMKV().decodeBool("MMKV_NEW_SINGLE");
         // decodeBool returns false when the key was never written, so a first launch shows the
         // agreement overlay.
         if (newSingle){
             flXieyi.setVisibility(View.GONE);
         }else {
             flXieyi.setVisibility(View.VISIBLE);
         }

    }


    private void getBWGList() {
        OkHttpUtils.post().url(UrlUtil.Url + "api/museum/MuseumList").addParams("access_token", token).addParams("app_key", app_key).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgress();
                        Print.e("获取博物馆列表: error:" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Print.e("获取博物馆列表: " + response);
                        hideProgress();
                        // A null result is treated as an unreadable response.
                        MuseumListBean bean = (MuseumListBean) GsonUtils.JsonToBean(response, MuseumListBean.class);
                        if (bean == null) {
                            ToastUtil.showToast(mActivity, "获取博物馆列表出错");
                        } else {
                            // The name-to-id map is handed to DataCenter so loadGuideInfo can turn
                            // the chosen name back into an id. With duplicate names the map keeps
                            // the last id, while mCPlaceList lists the name twice.
                            HashMap<String, Integer> map = new HashMap<>();
                            // On 402 the progress indicator stays on until the refreshToken
                            // handler hides it and retries.
                            if (bean.getCode() == 402) {
                                NetResponses.refreshToken(refreshToken);
                                showProgress();
                            } else if (bean.getCode() == 200 && bean.getContent() != null) {
                                for (MuseumListBean.ContentDTO contentsDTO : bean.getContent()) {
                                    // Items are appended rather than replaced, so mCPlaceList and
                                    // the adapter data grow in the same order.
                                    mainAdapter.addData(contentsDTO);
                                    map.put(contentsDTO.getName(), contentsDTO.getId());
                                    mCPlaceList.add(contentsDTO.getName());
                                }
                                mPlaceAdapter.notifyDataSetChanged();
                                DataCenter.putMuseums(map);

                                // The first museum becomes the default place. Together with the
                                // date text set in initUI, this gives loadGuideInfo both values it
                                // needs for the first statistics load.
                                if (mainAdapter.getData() != null && mainAdapter.getData().size() > 0) {
                                    tv_choose_place.setText(mainAdapter.getData().get(0).getName());
                                    // 主界面 加载带看信息
                                    mTimeArea = tv_choose_date.getText().toString();
                                    mMuseum = mainAdapter.getData().get(0).getName();
                                    loadGuideInfo();
                                }

                            } else {
                                ToastUtil.showToast(mActivity, bean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showProgress();
                    }
                });
    }

    private void getUsrInfo() {
        OkHttpUtils.post().url(UrlUtil.Url + "api/center/GuideUserInfo").addParams("access_token", token).addParams("app_key", app_key).
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideProgress();
                Print.d("获取用户信息: error:" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Print.d("获取用户信息:" + response);
                hideProgress();
                UsrHeadBean bean = (UsrHeadBean) GsonUtils.JsonToBean(response, UsrHeadBean.class);
                if (bean == null) {
                    ToastUtil.showToast(mActivity, "获取用户信息_MainActivity_9001");
                } else {
                    // 402 refreshes the token, and the refreshTokenForUsrInfo handler then retries
                    // this request.
                    if (bean.getCode() == 402) {
                        NetResponses.refreshToken(refreshTokenForUsrInfo);
                        showProgress();
                    } else if (bean.getCode() == 200) {
                        // A 200 reply marks the user as logged in before the header is filled.
                        NetResponses.loginStatus(true);
                    Log.e("usr info",response);
                        // s stays empty when the avatar list is empty; the default head drawable
                        // is set as both placeholder and error image.
                        String s = "";
                        if (bean.getContent().getAvatar().size() > 0) {

                            s = bean.getContent().getAvatar().get(0);

                        }
                        Glide.with((Activity) mActivity).load(s)
                                .placeholder(R.drawable.iv_default_head)
                                .error(R.drawable.iv_default_head)
                                .into(iv_head);

                        tv_usr_name.setText(bean.getContent().getNickname());
                    } else {
                        ToastUtil.showToast(mActivity, bean.getMsg());
                    }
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
    protected void onResume() {
        // Login status is set true on every resume and false on pause, so it follows whether this
        // screen is in the foreground.
        NetResponses.loginStatus(true);
        super.onResume();
        sInBackground = false;
        // Refreshes the statistics on each resume; the call does nothing until both place and date
        // are known.
        loadGuideInfo();
    }

    @Override
    protected void onPause() {
        NetResponses.loginStatus(false);
        super.onPause();
        sInBackground = true;
    }

    @OnClick({R.id.ivMessage, R.id.layout_choose_date, R.id.layout_choose_place})
    public void onMessageOrPickerClick(View view) {
        switch (view.getId()) {
            case R.id.ivMessage:
                startActivity(new Intent(this, MessageActivity.class));
                break;
            case R.id.layout_choose_date:
                doCDate();
                break;
            case R.id.layout_choose_place:
                // mCPlaceList is filled in the same loop as the adapter data, so this check
                // ensures freshCPlace has a name to index.
                if (mainAdapter.getData() == null || mainAdapter.getData().size() <= 0) {
                    ToastUtil.showToast(mActivity, "数据加载异常，请稍后重试");
                    return;
                }
                doCPlace();
                break;
            default:
                break;
        }
    }

    /**
     * Field initializers run in textual order, so this list must be declared above mDateAdapter,
     * which is built from it; the same holds for mCPlaceList.
     */
    private ArrayList<String> mCDateList = new ArrayList<>();

    //日期选择后的回调，刷新布局UI
    private void freshCDate() {
        // Shared close path for both an item pick and a tap on the mask. It hides the list and
        // mask, copies the checked entry into the label and mTimeArea, undoes doCDate's dimming
        // and disabling of the place card, and reloads the statistics.
        mDateAdapter.notifyDataSetChanged();
        mRvCDate.setVisibility(View.GONE);
        mFlMask.setVisibility(View.GONE);
        tv_choose_date.setText(mCDateList.get(mDateAdapter.getCheckedIndex()));
        mTimeArea = mCDateList.get(mDateAdapter.getCheckedIndex());
        tv_choose_place.setBackground(mWhiteDrawable);
        mCvCPlace.setEnabled(true);

        loadGuideInfo();
    }

    private ArrayList<String> mCPlaceList = new ArrayList<>();

    //场馆选择后的回调，刷新布局UI
    private void freshCPlace() {
        // Mirrors freshCDate for the place picker: it stores the chosen name in mMuseum and
        // re-enables the date card.
        mPlaceAdapter.notifyDataSetChanged();
        mRvCPlace.setVisibility(View.GONE);
        mFlMask.setVisibility(View.GONE);
        tv_choose_place.setText(mCPlaceList.get(mPlaceAdapter.getCheckedIndex()));
        mMuseum = mCPlaceList.get(mPlaceAdapter.getCheckedIndex());
        tv_choose_date.setBackground(mWhiteDrawable);
        mCvCDate.setEnabled(true);


        loadGuideInfo();
    }

    private void initRecyclers() {
        mCDateList.clear();
        // The list is cleared first so a repeated call does not duplicate the date options.
        Collections.addAll(mCDateList, CalendarUtils.getDateBeforeNow(5));
        mRvCDate.setLayoutManager(new LinearLayoutManager(this));
        mRvCPlace.setLayoutManager(new LinearLayoutManager(this));
        mRvCDate.setAdapter(mDateAdapter);
        mRvCPlace.setAdapter(mPlaceAdapter);

        // Both pickers start hidden; only doCDate and doCPlace open them.
        mRvCDate.setVisibility(View.GONE);
        mRvCPlace.setVisibility(View.GONE);
    }

    /**
     * White restores a label's background. 0x66000000 is black at alpha 0x66 (102 of 255, about
     * 40%) and dims the other picker's label while one picker is open.
     */
    private ColorDrawable mWhiteDrawable = new ColorDrawable(0xFFFFFFFF);
    private ColorDrawable mMaskDrawable = new ColorDrawable(0x66000000);

    /**
     * After a selection, each adapter calls back into freshCDate or freshCPlace, which closes its
     * picker.
     */
    private ChooseAdapter mDateAdapter = new ChooseAdapter(mCDateList, () -> freshCDate()),
            mPlaceAdapter = new ChooseAdapter(mCPlaceList, () -> freshCPlace());

    /**
     * Opens the date list over the mask, then dims the place label and disables its card so only
     * one picker is open. The mask listener is replaced on each open, so a tap on the mask closes
     * whichever picker opened last.
     */
    private void doCDate() {
        mDateAdapter.notifyDataSetChanged();
        mFlMask.setVisibility(View.VISIBLE);
        mRvCDate.setVisibility(View.VISIBLE);
        tv_choose_place.setBackground(mMaskDrawable);
        mFlMask.setOnClickListener(v -> freshCDate());
        mCvCPlace.setEnabled(false);
    }

    /**
     * Mirrors doCDate for the place list, disabling the date card instead.
     */
    private void doCPlace() {
        mPlaceAdapter.notifyDataSetChanged();
        mFlMask.setVisibility(View.VISIBLE);
        mRvCPlace.setVisibility(View.VISIBLE);
        tv_choose_date.setBackground(mMaskDrawable);
        mFlMask.setOnClickListener(v -> freshCPlace());
        mCvCDate.setEnabled(false);
    }
    //展示点击之后是否退出APP
    @Override
    public void onBackPressed() {

        // super is never called, so Back closes the activity only after the user confirms, which
        // also stops CallService.
        QMUIDialog.MessageDialogBuilder messageDialogBuilder = new QMUIDialog.MessageDialogBuilder(mActivity);
        messageDialogBuilder
                .setTitle("温馨提示")
                .setMessage("确定要退出APP吗？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        CallService.stop(mActivity);
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetResponses.loginStatus(false);
        EventProcessorNoCallback.handleEvent(EventProcessorNoCallback.Event.StopRingtone);
        CallService.stop(mActivity);
        // The context check keeps this instance from removing a view owned by another
        // MainActivity.
        if (mFloatView != null && mFloatView.getContext() == this) {
            getWindowManager().removeView(mFloatView);
            mFloatView = null;
        }
    }

    @Override
    public void initPre() {
        super.initPre();

        // App keeps a static reference to this instance.
        App.mMainActivity = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android 6.0 及以上
            // Settings.canDrawOverlays 只能 23 以上才能使用
            if (Settings.canDrawOverlays(this)) { // 已有显示在最上层的权限
                // 为了确保 WindowManager 的顶部权限
                mFloatView = new View(this);
                WindowManager.LayoutParams param = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    param.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    param.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                param.format = PixelFormat.TRANSLUCENT;
                // 设置 Window flag
                param.flags = param.flags
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                // The 1x1 view is not focusable and not touch modal, so it takes no input focus
                // and lets touches outside it pass through.
                param.width = 1;
                param.height = 1;
                getWindowManager().addView(mFloatView, param);
            }
        }

        //获取Guide信息后更新带看次数与带看时间
        NetResponses.setGuideInfoCallback((callTimeCount, serveTimeCount) -> {
            tv_look_num.setText("带看次数："+callTimeCount);
            tv_look_time.setText("带看时间："+serveTimeCount);
        });
    }

    /**
     * Both stay empty until getBWGList sets a default museum and reads the date text;
     * loadGuideInfo ignores calls until both are set.
     */
    private String mTimeArea = "", mMuseum = "";

    private void loadGuideInfo() {
        if (TextUtils.isEmpty(mTimeArea) || TextUtils.isEmpty(mMuseum)) return;
        // The museum id is looked up by name in the map stored by getBWGList and passed as a
        // string, together with the date range.
        EventProcessorNoCallback.handleEvent(EventProcessorNoCallback.Event.LoadUserGuideInfo, "" + DataCenter.getMuseumId(mMuseum), mTimeArea);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }
}
