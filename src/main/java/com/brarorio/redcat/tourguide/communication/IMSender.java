/*
 * Sends one-to-one custom IM messages whose payload is a JSON string. sendLiteMsg and
 * sendExTRTCMsg each build a body with a type and a dataName and pass it to sendMsg. sendMsg wraps
 * the bytes in a custom element and sends it on the C2C conversation with the target account,
 * reporting through LogCallback.
 */
package com.brarorio.redcat.tourguide.communication;

import com.baseframe.core.utils.Print;
import com.google.gson.Gson;
import com.brarorio.redcat.tourguide.bean.IMCusBean;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

public class IMSender {
    private static Gson sGson = new Gson();

    public static void sendLiteMsg(String tarId, String state) {
        IMCusBean bean = new IMCusBean();
        bean.setType("connectState");
        bean.setDataName(state);
        sendMsg(tarId, sGson.toJson(bean), LogCallback);
    }

    /**
     * Only logs: the error code with its description, or the sent message on success.
     */
    public static TIMValueCallBack<TIMMessage> LogCallback = new TIMValueCallBack<TIMMessage>() {
        @Override
        public void onError(int code, String desc) {
            Print.e(code + ": error -- " + desc);
        }

        @Override
        public void onSuccess(TIMMessage msg) {
            Print.e(msg);
        }
    };

    public static void sendExTRTCMsg(String tarId, String state) {
        // Hand-built JSON with type TRTCMsg, the given state as dataName and an empty data object.
        sendMsg(tarId, String.format("{\"type\":\"TRTCMsg\",\"dataName\":\"%s\",\"data\":{}}", state), LogCallback);
    }

    private static TIMManager getIMManager() {
        return TIMManager.getInstance();
    }

    /**
     * 给通话进行的对方发送
     */
    public static void sendMsg(String accId, String msg, final TIMValueCallBack<TIMMessage> back) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem ext = new TIMCustomElem();
        // Bytes use the platform default charset, which is UTF-8 on Android.
        ext.setData(msg.getBytes());
        message.addElement(ext);
        Print.e("tar user:" + accId);
        getIMManager().getConversation(TIMConversationType.C2C, accId).sendMessage(message, back);
    }

}
