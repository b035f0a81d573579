/*
 * A started service that connects the signed-in guide's IM client to the rest of the app. start
 * and stop wrap startService and stopService. onCreate registers this object as IMDataRcvr's
 * service callback and as an IM message listener, then logs in with the user id and signature
 * stored in MMKV. onTIMMessage, the callback method, opens the call screen for an invite signal
 * and records the visitor's page address in sCurrentVRUrl. onDestroy undoes these registrations
 * and logs out.
 */
package com.brarorio.redcat.tourguide.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baseframe.core.utils.Print;
import com.brarorio.redcat.tourguide.activity.CallActivity;
import com.brarorio.redcat.tourguide.bean.IMCallInUsrBean;
import com.brarorio.redcat.tourguide.communication.IMDataRcvr;
import com.brarorio.redcat.tourguide.utils.GsonUtils;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

/**
 * Keeps the guide's IM client logged in while the guide is signed in, hands every received
 * message to IMDataRcvr, and opens the call screen for a visitor's invitation.
 */
public class CallService extends Service implements TIMManager.MessageListener, IMDataRcvr.IMDataCallback {
    /**
     * Static and shared: it holds the url of the latest invite, and stays "" until the first
     * invite arrives or when an invite carries no url.
     */
    public static String sCurrentVRUrl = "";

    public static void start(Context context) {
        context.startService(new Intent(context, CallService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CallService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IMDataRcvr.setServiceIMDataCallback(this);
        TIMManager.getInstance().addMessageListener(this);
        // The id and signature are read once, at creation, so MMKV must hold them before start; a
        // change after that takes effect only after a stop and a new start.
        TIMManager.getInstance().login(MMKV.defaultMMKV().decodeString("MMKV_USER_ID", ""),
                MMKV.defaultMMKV().decodeString("MMKV_USER_SIG", ""), new TIMValueCallBack<String>() {
                    @Override
                    public void onError(int code, String desc) {
                        // A failed login is only logged and the service keeps running, so no
                        // messages arrive until the service is restarted.
                        Print.e("IM login error " + code + ": " + desc);
                    }

                    @Override
                    public void onSuccess(String user) {
                        Print.d("IM login: " + user);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate: it stops listening before logging out, and clears the callback so that
        // IMDataRcvr no longer calls a destroyed service.
        TIMManager.getInstance().removeMessageListener(this);
        TIMManager.getInstance().logout();
        IMDataRcvr.setServiceIMDataCallback(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this service start-only; it cannot be bound.
        return null;
    }

    @Override
    public void onNewMessage(TIMMessage msg) {
        IMDataRcvr.onIMDataRcv(msg);
    }

    /**
     * A visitor's "invite" carries IMCallInUsrBean's fields plus roomId and url (the VR page).
     */
    @Override
    public void onTIMMessage(TIMMessage msg) {
        try {
            // Reads only the first element's bytes as JSON; a message with no element or with
            // non-JSON data throws, and the catch below ends the handling.
            JSONObject signal = new JSONObject(new String(msg.getElement(0).getData()));
            // For example {"type":"TRTCMsg","dataName":"cancel"} returns here; only an invite goes
            // on to open a screen.
            if (!"TRTCMsg".equals(signal.optString("type")) || !"invite".equals(signal.optString("dataName"))) {
                return;
            }
            JSONObject data = signal.getJSONObject("data");
            // If the data does not parse into the bean, or has no customer, the null that results
            // throws, and no screen opens.
            IMCallInUsrBean.CustomerBean customer = ((IMCallInUsrBean) GsonUtils.JsonToBean(data.toString(), IMCallInUsrBean.class)).getCustomer();
            // Set before the activity starts, so the screen sees this invite's address and not an
            // older one.
            sCurrentVRUrl = data.optString("url");
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context; the
            // whole data object also goes along as "userinfo".
            startActivity(new Intent(this, CallActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("usrID", customer.getCustomerAccid())
                    .putExtra("nickname", customer.getCustomerNickname())
                    .putExtra("headUrl", customer.getCustomerHeadImage())
                    .putExtra("h5im", customer.getH5_im())
                    .putExtra("userinfo", data.toString()));
        } catch (Exception e) {
            // Any failure is only logged, and the invite is dropped without a reply to the
            // visitor.
            Print.e("invite: " + e);
        }
    }
}
