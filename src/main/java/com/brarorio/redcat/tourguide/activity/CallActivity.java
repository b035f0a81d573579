/*
 * Runs the incoming-call screen. The caller's avatar and name come from the launching Intent, and
 * a ringtone plays until the user answers or hangs up. Answering swaps the caller layout for a
 * WebView that loads CallService.sCurrentVRUrl. The page then drives the shared TRTCCalling
 * instance through the WebBridge JavaScript object, and TRTC events and incoming IM custom
 * messages are pushed back into the page by running its onData or updateChatStatus functions on
 * the WebView's thread. Leaving the screen, however it happens, stops the ringtone, uploads the
 * talk time if the call was accepted, and hangs up.
 */
package com.brarorio.redcat.tourguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baseframe.core.activity.BaseActivity;
import com.baseframe.core.utils.Print;
import com.bumptech.glide.Glide;
import com.brarorio.redcat.tourguide.R;
import com.brarorio.redcat.tourguide.app.App;
import com.brarorio.redcat.tourguide.bean.IMCusBean;
import com.brarorio.redcat.tourguide.communication.CommunicationConst;
import com.brarorio.redcat.tourguide.communication.IMDataRcvr;
import com.brarorio.redcat.tourguide.communication.IMSender;
import com.brarorio.redcat.tourguide.communication.TRTCEvent;
import com.brarorio.redcat.tourguide.resp.NetResponses;
import com.brarorio.redcat.tourguide.service.CallService;
import com.brarorio.redcat.tourguide.service.EventProcessorNoCallback;
import com.brarorio.redcat.tourguide.trtc.trtccalling.model.TRTCCalling;
import com.brarorio.redcat.tourguide.trtc.trtccalling.model.impl.TRTCCallingDelegateWrapper;
import com.brarorio.redcat.tourguide.utils.GsonUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CallActivity extends BaseActivity {
    /**
     * True only between onResume and onPause. It is static, so other code can check whether this
     * screen is in the foreground without holding an instance.
     */
    public static boolean isActive = false;
    @BindView(R.id.iv_usr_head)
    CircleImageView mCircleImageView;//对方用户头像
    @BindView(R.id.tv_usr_name)
    TextView tvUsrName;//名字
    @BindView(R.id.tv_jq_name)
    TextView tvJQName;
    @BindView(R.id.ll_dialing)
    LinearLayout mLayoutDialing;//接听视图
    /**
     * Filled in initData and used only by sendMsg to open C2C conversations.
     */
    private TIMManager mTIMManager;//服务器IM
    private TRTCCalling mTRTCCalling;//腾讯云音视频
    @BindView(R.id.webview)
    WebView wView;
    @BindView(R.id.layout_session)
    RelativeLayout layout_session;
    /**
     * ID of the other party, read from the "usrID" extra. It is the target of the TRTC call and of
     * the lite and extension IM messages sent from the bridge.
     */
    private String callInUsrID;
    /**
     * IM account the web page uses. Messages from it are forwarded raw to the page, and sendData
     * addresses it. A null value from the Intent means no sender ever matches it.
     */
    private String mH5IMUser = "";
    private String mUserId = "";
    private String mMuseum = "";
    /**
     * Static reference to the live instance. It is set in initUI and cleared in onDestroy so that
     * it does not outlive the screen.
     */
    private static Activity sActivity;
    /**
     * Set in milliseconds when the page accepts the call. Zero means the call was never accepted,
     * and onDestroy then skips the duration upload.
     */
    private long mStartTs = 0;
    /**
     * Registered with IMDataRcvr in initData. Messages from mH5IMUser go straight to the page. Any
     * other message is parsed as JSON, and only type "TRTCMsg" is acted on, through dealTRTCMsg.
     * Any exception drops the message silently, for example a first element that is not custom, a
     * payload that is not JSON, a missing key or a null sender.
     */
    IMDataRcvr.IMDataCallback imDataCallback = new IMDataRcvr.IMDataCallback() {
        @Override
        public void onTIMMessage(TIMMessage newMsg) {
            Print.i(newMsg);
            try {
                if (newMsg.getSender().equals(mH5IMUser)) {
                    TIMCustomElem timCustomElem = (TIMCustomElem) newMsg.getElement(0);
                    // The custom element's bytes are decoded with the platform default charset.
                    String expandData = new String(timCustomElem.getData());
                    //如果是H5发过来的 TRTCCalling校验信息
                    callOnData(expandData);
                    return;
                }
                //分析自定义消息
                TIMCustomElem me = (TIMCustomElem) newMsg.getElement(0);
                String msgData = new String(me.getData());
                JSONObject jsonObject = new JSONObject(msgData);
                String type = jsonObject.getString("type");
                //TRTC消息
                switch (type) {
                    case "TRTCMsg":
                        dealTRTCMsg(jsonObject.getString("dataName"));
                        break;
                    default:
                }
            } catch (Exception e) {
                return;
            }
        }

    };


    @Override
    public int getLayoutResId() {
        return R.layout.activity_main_call;
    }
    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void initPre() {
        super.initPre();
        mTRTCCalling = TRTCCalling.sharedInstance(this);
        // Keeps the display on for as long as this window is showing, so a call is not interrupted
        // by screen timeout.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        ButterKnife.bind(this);
        sActivity = this;
        // The WebView stays hidden until the user answers; before that only layout_session with
        // the caller details is visible.
        wView.setVisibility(View.GONE);
        WebSettings webSettings = wView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);
        // Exposes the bridge to page scripts as window.WebBridge. Page scripts can only reach it
        // because JavaScript is enabled above.
        wView.addJavascriptInterface(new MyJavaSctiptInterface(), "WebBridge");
        layout_session.setVisibility(View.VISIBLE);
        //获取对方用户信息
        initData();
        // Returning true for every URL means no navigation is followed, either inside this view or
        // by another app, so the view stays on the page it loaded.
        wView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        // The ringtone plays from the moment the screen is built. It is stopped by the answer or
        // hang-up button, and again in onDestroy.
        EventProcessorNoCallback.handleEvent(EventProcessorNoCallback.Event.PlayRingtone);
    }

    /**
     * The answer path first checks TRTCCallingDelegateWrapper.canAccept: an expired invite shows a
     * timeout toast and closes the screen. Otherwise it calls NetResponses.callStatus(false),
     * hides the caller views and loads the VR page. The TRTC accept itself happens later, when the
     * page calls WebBridge.accept.
     */
    @OnClick({R.id.ll_hangup, R.id.ll_dialing})
    public void onAnswerOrHangupClick(View view) {
        switch (view.getId()) {
            case R.id.ll_dialing:
                stopRingtone();
                if (!TRTCCallingDelegateWrapper.canAccept) {
                    Toast.makeText(App.mContext, "连接已超时", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                NetResponses.callStatus(false);
                mLayoutDialing.setVisibility(View.GONE);
                wView.setVisibility(View.VISIBLE);
                layout_session.setVisibility(View.GONE);
                // Any URL containing "http" is loaded, so "https" URLs pass as well. Anything else
                // shows a toast and closes the screen.
                if (CallService.sCurrentVRUrl.contains("http")) {
                    wView.loadUrl(CallService.sCurrentVRUrl);
                } else {
                    Toast.makeText(App.mContext, "URL异常", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case R.id.ll_hangup:
                // Rejects the still-pending invite. onDestroy will also call hangup on the same
                // shared instance.
                TRTCCalling.sharedInstance(this).reject();
                stopRingtone();
                finish();
                break;
            default:
                break;
        }
    }

    private void stopRingtone() {
        EventProcessorNoCallback.handleEvent(EventProcessorNoCallback.Event.StopRingtone);
    }

    /**
     * Order matters here: the header views are filled first, then the IM callback and the TRTC
     * event handlers are installed.
     */
    private void initData() {
        loadData(getIntent());
        mTIMManager = TIMManager.getInstance();
        IMDataRcvr.setWebIMDataCallback(imDataCallback);
        initTRTCEvent();
    }

    /**
     * Sends a C2C custom IM message built from IMCusBean. Type 9 sends a "reject" data message
     * with opCode 9 and closes the screen once delivery succeeds. Type 3 sends an "accept" data
     * message with opCode 7 and leaves the screen open. Any other type sends nothing.
     */
    private void sendMsg(String message, int type) {
        //此UserID
        callInUsrID = "00000000000";
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        switch (type) {
            case 9:
                IMCusBean bean2 = new IMCusBean();
                bean2.setType("dataMessage");
                bean2.setDataName("reject");
                IMCusBean.DataBean dataBean2 = new IMCusBean.DataBean();
                dataBean2.setOpCode(9);
                dataBean2.setOpDese("对方已拒绝...");
                bean2.setData(dataBean2);
                elem.setData(GsonUtils.BeanToJson(bean2).getBytes());
                msg.addElement(elem);
                TIMConversation conversation2 = mTIMManager.getConversation(
                        TIMConversationType.C2C,
                        callInUsrID);//会话类型：单聊
                Print.e("MSG SEND:" + msg.toString());
                // If no conversation is returned, the message is dropped without any callback.
                if (null != conversation2) {
                    conversation2.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                        @Override
                        public void onError(int code, String desc) {//发送消息失败
                            Log.e("PRETTYLOGGER", "send error: " + desc);
                        }

                        @Override
                        public void onSuccess(TIMMessage timMessage) {//发送消息成功
                            Log.e("PRETTYLOGGER", "send success");
                            if (type == 9) finish();
                        }
                    });
                }
                break;
            case 3:
                IMCusBean bean = new IMCusBean();
                bean.setType("dataMessage");
                bean.setDataName("accept");
                IMCusBean.DataBean dataBean = new IMCusBean.DataBean();
                dataBean.setOpCode(7);
                dataBean.setOpDese("Accept");
                bean.setData(dataBean);
                elem.setData(GsonUtils.BeanToJson(bean).getBytes());
                msg.addElement(elem);
                TIMConversation conversation = mTIMManager.getConversation(
                        TIMConversationType.C2C,
                        callInUsrID);//会话类型：单聊

                Print.e("MSG SEND:" + msg.toString());
                if (null != conversation) {
                    conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                        @Override
                        public void onError(int code, String desc) {//发送消息失败
                            Log.e("PRETTYLOGGER", "send error: " + desc);
                        }

                        @Override
                        public void onSuccess(TIMMessage timMessage) {//发送消息成功
                            Log.e("PRETTYLOGGER", "send success");
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles a new call delivered to the running instance. The stored Intent is replaced so that
     * getUserInfo reads the new "userinfo" extra, and the caller ID, H5 IM user, avatar and name
     * are refreshed. Nothing else, such as the WebView or the call state, is reset here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadData(intent);
    }

    /**
     * Reads the caller fields from the given Intent. A missing extra is stored as null.
     */
    private void loadData(Intent intent) {
        callInUsrID = intent.getStringExtra("usrID");
        Log.e("newIntent", "" + callInUsrID);
        String nickName = intent.getStringExtra("nickname");
        String headUrl = intent.getStringExtra("headUrl");
        mH5IMUser = intent.getStringExtra("h5im");//h5发送自定义消息的IM用户
        Glide.with(mActivity)
                .load(headUrl)
                .placeholder(R.drawable.iv_default_head)
                .error(R.drawable.iv_default_head)
                .into(mCircleImageView);
        tvUsrName.setText(nickName);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sActivity = null;
        EventProcessorNoCallback.handleEvent(EventProcessorNoCallback.Event.StopRingtone);
        if (mStartTs != 0) {
            // Duration is sent as whole seconds using integer division: for example, 125,900 ms
            // after accept gives "125".
            EventProcessorNoCallback.handleEvent(EventProcessorNoCallback.Event.UploadGuideDur, mUserId, mMuseum, "" + (System.currentTimeMillis() - mStartTs) / 1000);
        }
        //通话风险:主动挂断，或者接听或者被挂断,反正只要出页面,都要结束通话
        TRTCCalling.sharedInstance(CallActivity.this).hangup();
    }

    //===================H5接入TRTC的接口===================

    //H5获取本机信息
    public class MyJavaSctiptInterface {
        /**
         * Called by the page. It strips every "[" and "]" from the "userinfo" extra, so a
         * one-element JSON array becomes its object, and rewrites each "http:" to "https:". As a
         * side effect it stores bussiness.museum and bussiness.user_id for the upload in
         * onDestroy. If parsing fails, those fields keep their earlier values and the rewritten
         * string is still returned.
         */
        @JavascriptInterface
        public String getUserInfo() {
            Print.e("调用 getUserInfo");
            //返回本机信息
            String userinfo = getIntent().getStringExtra("userinfo");
            userinfo = userinfo.replace("[", "");
            userinfo = userinfo.replace("]", "");
            userinfo = userinfo.replace("http:", "https:");
            Print.e(userinfo);
            try {
                JSONObject jsonObject = new JSONObject(userinfo);
                JSONObject business = jsonObject.getJSONObject("bussiness");
                mMuseum = business.getString("museum");
                mUserId = business.getString("user_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return userinfo;
        }

        //H5请求使用TRTC发起呼叫
        @JavascriptInterface
        public void call() {
            // Calls the party in callInUsrID through the shared TRTCCalling instance.
            mTRTCCalling.call(callInUsrID, 1);
            Print.e("call()");
        }

        //H5请求 挂断TRTC电话
        @JavascriptInterface
        public void hangup() {
            // Steps in order: report the call ended with callStatus(true), notify the peer with a
            // lite message, tell the page, end TRTC, then close the screen, which triggers the
            // extra hangup in onDestroy.
            NetResponses.callStatus(true);
            Print.e("hangup()");
            IMSender.sendLiteMsg(callInUsrID, "hangup");//发送轻消息hangup
            updateH5Status(CommunicationConst.CALL_IN_HANGUP, "");
            mTRTCCalling.hangup();
            CallActivity.this.finish();
        }

        //H5请求拒绝TRTC电话
        @JavascriptInterface
        public void refuse() {
            // Unlike hangup, this leaves the screen open; it only informs the page and rejects the
            // invite.
            Print.e("refuse()");
            updateH5Status(CommunicationConst.CALL_IN_REFUSED, "");
            mTRTCCalling.reject();
        }

        //H5请求接受TRTC电话
        @JavascriptInterface
        public void accept() {
            // Uses the same canAccept guard as the answer button, because the invite can expire
            // while the page is loading.
            if (!TRTCCallingDelegateWrapper.canAccept) {
                Toast.makeText(App.mContext, "连接已超时", Toast.LENGTH_SHORT).show();
                CallActivity.this.finish();
                return;
            }
            Print.e("accept()");
            // Acceptance is signalled three ways: TRTC accept, an extension IM message and a lite
            // IM message. mStartTs then starts the duration that onDestroy uploads.
            mTRTCCalling.accept();
            //用扩展信息消息接通
            IMSender.sendExTRTCMsg(callInUsrID, "accept");
            //用轻消息接通
            IMSender.sendLiteMsg(callInUsrID, "accept");
            updateH5Status(CommunicationConst.CALL_IN_CONNECTED, "");
            mStartTs = System.currentTimeMillis();
        }

        //H5请求静音
        @JavascriptInterface
        public void mute() {
            Print.e("mute()");
            mTRTCCalling.setMicMute(true);
        }

        //H5请求取消静音
        @JavascriptInterface
        public void unmute() {
            Print.d("unmute()");
            mTRTCCalling.setMicMute(false);
        }

        //H5请求发送数据
        @JavascriptInterface
        public void sendData(final String data) {
            // Parses the data only to check that it is JSON; invalid text is logged and dropped.
            // Valid text is posted to the view's thread and sent unchanged to mH5IMUser, the same
            // peer whose replies imDataCallback forwards back through callOnData.
            Print.e(data);
            try {
                new JSONObject(data);
                wView.post(new Runnable() {
                    @Override
                    public void run() {
                        IMSender.sendMsg(mH5IMUser, data, IMSender.LogCallback);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //TRTC向H5发送onData 转发H5传来的数据
    public void callOnData(String data) {
        // Posting to wView moves loadUrl onto the view's thread whichever thread the caller runs
        // on.
        wView.post(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes
                // and control characters. For example, a"b becomes "a\"b", so the script stays a
                // single call with one string argument.
                String jsCode = "javascript:onData(" + JSONObject.quote(data) + ")";
                wView.loadUrl(jsCode);
            }
        });
    }

    //处理TRTC消息类型
    private void dealTRTCMsg(String dataName) {
        switch (dataName) {
            case "hangup"://对方挂断
                Toast.makeText(App.mContext, "对方已挂断", Toast.LENGTH_SHORT).show();
                NetResponses.callStatus(true);
                finish();
                break;
            case "cancel"://电话还没接就取消
            case "timeout":
                NetResponses.callStatus(true);
                finish();
                break;
        }
    }

    //向H5发送当前状态
    private void updateH5Status(final String type, final String reason) {
        // Calls the page's updateChatStatus(type, reason) with both arguments quoted as JavaScript
        // strings. An empty reason arrives as "".
        wView.post(new Runnable() {
            @Override
            public void run() {
                String jsCode = "javascript:updateChatStatus(" + JSONObject.quote(type) + "," + JSONObject.quote(reason) + ")";
                wView.loadUrl(jsCode);
            }
        });
    }

    /**
     * Sets static callbacks on TRTCEvent, so whichever CallActivity ran initData last receives the
     * TRTC events. Most events relay a status constant plus the event payload to the page. An
     * audio-closed event sends CALL_MUTE with "off" and an audio-opened event sends it with "on".
     * Cancel closes the screen, and invite does nothing.
     */
    private void initTRTCEvent() {
        TRTCEvent.mEventUserIn = invitingList -> updateH5Status(CommunicationConst.CALL_OUT_CONNECTED, invitingList);
        TRTCEvent.mEventUserLv = invitedList -> updateH5Status(CommunicationConst.CALL_IN_HANGUP, invitedList);
        TRTCEvent.mEventAudioClose = obj -> updateH5Status(CommunicationConst.CALL_MUTE, "off");
        TRTCEvent.mEventAudioOpened = obj -> updateH5Status(CommunicationConst.CALL_MUTE, "on");
        TRTCEvent.mEventBusy = obj -> updateH5Status(CommunicationConst.CALL_IN_BUSY, obj);
        TRTCEvent.mEventCancel = obj -> finish();
        TRTCEvent.mEventInvite = obj -> {};
        TRTCEvent.mEventReject = obj -> updateH5Status(CommunicationConst.CALL_IN_REFUSED, obj);
        TRTCEvent.mEventTimeout = obj -> updateH5Status(CommunicationConst.CALL_OUT_TIMEOUT, obj);
        TRTCEvent.mEventEnd = obj -> updateH5Status(CommunicationConst.CALL_OUT_HANGUP, obj);
        TRTCEvent.mEventError = obj -> updateH5Status(CommunicationConst.CALL_CONN_ERROR, obj);
    }

    /**
     * Serializable holder for one participant's avatar, ID and name, so that it can travel in an
     * Intent or Bundle.
     */
    public static class UserInfo implements Serializable {
        public String userAvatar;
        public String userId;
        public String userName;
    }

    /**
     * Wraps a UserInfo list in one Serializable object. The constructor stores the given list
     * reference as it is.
     */
    private static class IntentParams implements Serializable {
        public List<UserInfo> mUserInfos;

        public IntentParams(List<UserInfo> userInfos) {
            mUserInfos = userInfos;
        }
    }
}
