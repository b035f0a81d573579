// Stand-in for the audio-room cloud SDK, which can't be had here: clients enter and leave rooms
// by id and turn their local audio on, off or mute; the others in the room are told through their
// listener, on the main thread. No sound is carried. sharedInstance is the app's client; a run or
// test plays a visitor with a second client, new TRTCCloud().
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TRTCCloud {
    public interface Listener {
        void onRemoteUserEnterRoom(String userId);

        void onRemoteUserLeaveRoom(String userId, int reason);

        void onUserAudioAvailable(String userId, boolean available);

        void onError(int errCode, String errMsg);
    }

    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private static final HashMap<Integer, List<TRTCCloud>> sRooms = new HashMap<>();
    private static TRTCCloud sInstance;
    private Listener mListener;
    private String mUserId;
    private int mRoomId;
    private boolean mAudio, mMuted;

    /**
     * The context is ignored here, while the real SDK's sharedInstance uses it to set itself up.
     */
    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) sInstance = new TRTCCloud();
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void enterRoom(String userId, int roomId) {
        if (roomId <= 0 || userId == null) {
            post(this, l -> l.onError(-3316, "invalid room id or user id"));
            return;
        }
        exitRoom();
        synchronized (sRooms) {
            List<TRTCCloud> room = sRooms.get(roomId);
            if (room == null) sRooms.put(roomId, room = new ArrayList<>());
            for (TRTCCloud other : room) {
                post(other, l -> l.onRemoteUserEnterRoom(userId));
                post(this, l -> l.onRemoteUserEnterRoom(other.mUserId));
                if (other.audible()) post(this, l -> l.onUserAudioAvailable(other.mUserId, true));
            }
            room.add(this);
            mUserId = userId;
            mRoomId = roomId;
        }
    }

    public void exitRoom() {
        synchronized (sRooms) {
            if (mRoomId == 0) return;
            List<TRTCCloud> room = sRooms.get(mRoomId);
            room.remove(this);
            if (room.isEmpty()) sRooms.remove(mRoomId);
            String user = mUserId;
            // Those still in the room are always told reason 0, a voluntary exit; the real SDK
            // also reports other reasons, such as a timeout or being removed from the room.
            for (TRTCCloud other : room) post(other, l -> l.onRemoteUserLeaveRoom(user, 0));
            mRoomId = 0;
            mAudio = mMuted = false;
        }
    }

    public void startLocalAudio() {
        setAudio(true, mMuted);
    }

    public void stopLocalAudio() {
        setAudio(false, mMuted);
    }

    public void muteLocalAudio(boolean mute) {
        setAudio(mAudio, mute);
    }

    private boolean audible() {
        return mAudio && !mMuted;
    }

    private void setAudio(boolean on, boolean muted) {
        synchronized (sRooms) {
            boolean was = audible();
            mAudio = on;
            mMuted = muted;
            boolean now = audible();
            if (mRoomId == 0 || was == now) return;
            String user = mUserId;
            for (TRTCCloud other : sRooms.get(mRoomId)) {
                if (other != this) post(other, l -> l.onUserAudioAvailable(user, now));
            }
        }
    }

    private interface Call {
        void on(Listener l);
    }

    private static void post(TRTCCloud to, Call call) {
        sMain.post(() -> {
            if (to.mListener != null) call.on(to.mListener);
        });
    }
}
