/*
 * Routes call events to static listener slots. post logs every event, then calls the one slot that
 * matches the event, if that slot is set. Listeners run synchronously on the thread that calls
 * post; nothing is queued or moved to another thread, and an empty slot drops the event. Each slot
 * holds one listener, so a second assignment replaces the first.
 */
package com.brarorio.redcat.tourguide.communication;

import android.util.Log;

public class TRTCEvent {

    public enum Event {
        UserIn,
        UserLeave,
        Busy,
        Invite,
        Reject,
        Cancel,
        Timeout,
        AudioClose,
        AudioOpen,
        NoResp,
        End,
        Error
    }

    /**
     * Receives the extra string given to post, unchanged, including null.
     */
    public interface EventCallback {
        void onEvent(String extra);
    }

    public static EventCallback mEventUserIn;          //有对方进入
    public static EventCallback mEventUserLv;          //对方离开
    public static EventCallback mEventBusy;
    public static EventCallback mEventInvite;          //有通话进入
    public static EventCallback mEventReject;
    public static EventCallback mEventCancel;
    public static EventCallback mEventTimeout;         //超时
    public static EventCallback mEventAudioClose;      //关闭音频
    public static EventCallback mEventAudioOpened;     //打开音频
    public static EventCallback mEventNoResp;
    public static EventCallback mEventEnd;
    public static EventCallback mEventError;           //报错

    /**
     * Logs at error level with the tag TRTCEvent for every event, even when no listener is set.
     * There is one case per enum value; UserLeave goes to mEventUserLv and AudioOpen goes to
     * mEventAudioOpened. A new enum value needs both a slot and a case here, otherwise it is only
     * logged.
     */
    public static void post(Event event, String extra) {
        Log.e("TRTCEvent", event.name() + ": " + extra);
        switch (event) {
            case UserIn:
                if (mEventUserIn != null) {
                    mEventUserIn.onEvent(extra);
                }
                break;
            case UserLeave:
                if (mEventUserLv != null) {
                    mEventUserLv.onEvent(extra);
                }
                break;
            case Busy:
                if (mEventBusy != null) {
                    mEventBusy.onEvent(extra);
                }
                break;
            case Invite:
                if (mEventInvite != null) {
                    mEventInvite.onEvent(extra);
                }
                break;
            case Reject:
                if (mEventReject != null) {
                    mEventReject.onEvent(extra);
                }
                break;
            case Cancel:
                if (mEventCancel != null) {
                    mEventCancel.onEvent(extra);
                }
                break;
            case Timeout:
                if (mEventTimeout != null) {
                    mEventTimeout.onEvent(extra);
                }
                break;
            case AudioClose:
                if (mEventAudioClose != null) {
                    mEventAudioClose.onEvent(extra);
                }
                break;
            case AudioOpen:
                if (mEventAudioOpened != null) {
                    mEventAudioOpened.onEvent(extra);
                }
                break;
            case NoResp:
                if (mEventNoResp != null) {
                    mEventNoResp.onEvent(extra);
                }
                break;
            case End:
                if (mEventEnd != null) {
                    mEventEnd.onEvent(extra);
                }
                break;
            case Error:
                if (mEventError != null) {
                    mEventError.onEvent(extra);
                }
                break;
        }

    }
}
