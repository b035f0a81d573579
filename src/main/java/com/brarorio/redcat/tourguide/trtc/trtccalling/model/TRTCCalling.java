/*
 * Runs one audio call at a time for the guide. A single shared instance listens to IM messages and
 * to the room client, turns incoming TRTCMsg signals into state changes and delegate events, and
 * enters or leaves an audio room. An invite sets mInviter and mInviteRoomId, and accept, reject,
 * cancel or timeout clears mInviter; enter sets mInRoom and hangup clears it. The methods that
 * change state, and onNewMessage, are synchronized on the instance, so signals and UI calls do not
 * interleave.
 */
package com.brarorio.redcat.tourguide.trtc.trtccalling.model;

import android.content.Context;

import com.brarorio.redcat.tourguide.communication.IMSender;
import com.brarorio.redcat.tourguide.trtc.trtccalling.model.impl.TRTCCallingDelegateWrapper;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.trtc.TRTCCloud;

import org.json.JSONObject;

import java.util.Random;

/**
 * Audio calls over IM signals and an audio room. A signal is an IM custom message
 * {"type":"TRTCMsg","dataName":name,"data":{...}}; an "invite" carries the room id in data.roomId.
 */
public class TRTCCalling implements TIMManager.MessageListener, TRTCCloud.Listener {
    private static TRTCCalling sInstance;
    private final TRTCCloud mTRTCCloud;
    private final TRTCCallingDelegateWrapper mDelegate = new TRTCCallingDelegateWrapper();
    private String mInviter;        // the sender of the open invitation
    /**
     * The room named by the latest invite, or 0 when that invite had no data or no roomId.
     */
    private int mInviteRoomId;
    /**
     * True from the moment entry is requested, not from a confirmed entry, until hangup runs.
     */
    private boolean mInRoom;

    public static synchronized TRTCCalling sharedInstance(Context context) {
        // The context is used only on the first call; later calls return the same instance and
        // ignore their argument.
        if (sInstance == null) sInstance = new TRTCCalling(context);
        return sInstance;
    }

    private TRTCCalling(Context context) {
        mTRTCCloud = TRTCCloud.sharedInstance(context.getApplicationContext());
        mTRTCCloud.setListener(this);
        TIMManager.getInstance().addMessageListener(this);
    }

    /** Invites userId into a new room and waits there with local audio on. */
    public synchronized void call(String userId, int type) {
        // nextInt(MAX_VALUE - 1) returns 0 to MAX_VALUE - 2, so roomId runs from 1 to MAX_VALUE -
        // 1 and is never 0; a draw of 0 gives room 1.
        int roomId = 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        // Enters before the invite goes out, so the guide is already in the room that the message
        // names.
        enter(roomId);
        // The message sent is, for example,
        // {"type":"TRTCMsg","dataName":"invite","data":{"roomId":57,"callType":1}}, with both
        // numbers unquoted.
        IMSender.sendMsg(userId, "{\"type\":\"TRTCMsg\",\"dataName\":\"invite\",\"data\":{\"roomId\":" + roomId
                + ",\"callType\":" + type + "}}", IMSender.LogCallback);
    }

    /** Answers the open invitation by entering its room with local audio on. */
    public synchronized void accept() {
        // With no open invitation this does nothing, so a second accept is harmless.
        if (mInviter == null) return;
        // Cleared before entering, so a later cancel or timeout from the same inviter no longer
        // matches and is ignored.
        mInviter = null;
        TRTCCallingDelegateWrapper.canAccept = false;
        enter(mInviteRoomId);
    }

    /** Answers the open invitation with "reject". */
    public synchronized void reject() {
        if (mInviter == null) return;
        IMSender.sendExTRTCMsg(mInviter, "reject");
        mInviter = null;
        TRTCCallingDelegateWrapper.canAccept = false;
    }

    /** Leaves the room, if in one. */
    public synchronized void hangup() {
        // Repeated hangups, or a hangup signal while outside a room, do nothing and post no End
        // event.
        if (!mInRoom) return;
        mInRoom = false;
        mTRTCCloud.stopLocalAudio();
        mTRTCCloud.exitRoom();
        mDelegate.onCallEnd();
    }

    public void setMicMute(boolean mute) {
        mTRTCCloud.muteLocalAudio(mute);
    }

    private void enter(int roomId) {
        mInRoom = true;
        // The room's user id is the current IM login user, so IM should be logged in before a call
        // starts.
        mTRTCCloud.enterRoom(TIMManager.getInstance().getLoginUser(), roomId);
        mTRTCCloud.startLocalAudio();
    }

    @Override
    public synchronized void onNewMessage(TIMMessage msg) {
        JSONObject signal;
        try {
            signal = new JSONObject(new String(msg.getElement(0).getData()));
        } catch (Exception e) {
            // Messages whose first element is not JSON are dropped without notice.
            return;
        }
        if (!"TRTCMsg".equals(signal.optString("type"))) return;
        String sender = msg.getSender();
        // A dataName not listed here falls through the switch and is ignored.
        switch (signal.optString("dataName")) {
            case "invite":
                JSONObject data = signal.optJSONObject("data");
                // A new invite replaces any open one without answering it.
                mInviter = sender;
                // data {"roomId":4321} gives 4321; a missing data object or missing roomId gives
                // 0.
                mInviteRoomId = data == null ? 0 : data.optInt("roomId");
                mDelegate.onInvited(sender);
                break;
            case "cancel":
            case "timeout":
                // Only the sender of the open invite can cancel it or time it out; with no open
                // invite mInviter is null, equals returns false, and the signal is dropped.
                if (!sender.equals(mInviter)) return;
                mInviter = null;
                if ("cancel".equals(signal.optString("dataName"))) {
                    mDelegate.onCallingCancel(sender);
                } else {
                    mDelegate.onCallingTimeout(sender);
                }
                break;
            case "reject":
                // reject and busy are only passed on and change no state here.
                mDelegate.onReject(sender);
                break;
            case "busy":
                mDelegate.onLineBusy(sender);
                break;
            case "hangup":
                // A hangup from any sender leaves the room; the nested synchronized call takes the
                // lock this method already holds.
                hangup();
                break;
        }
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        // Room callbacks are not synchronized and go straight to the delegate.
        mDelegate.onUserEnter(userId);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        mDelegate.onUserLeave(userId);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        mDelegate.onUserAudioAvailable(userId, available);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        mDelegate.onError(errCode, errMsg);
    }
}
