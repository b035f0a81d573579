package com.brarorio.redcat.tourguide.trtc.trtccalling.model.impl;

import com.brarorio.redcat.tourguide.communication.TRTCEvent;

/**
 * Turns TRTCCalling's signal and room events into TRTCEvent posts, and keeps whether the last
 * invitation can still be answered.
 */
public class TRTCCallingDelegateWrapper {
    /** True from an invitation until it is cancelled, times out or is answered. */
    public static volatile boolean canAccept = false;

    public void onInvited(String sponsor) {
        canAccept = true;
        TRTCEvent.post(TRTCEvent.Event.Invite, sponsor);
    }

    public void onCallingCancel(String sponsor) {
        canAccept = false;
        TRTCEvent.post(TRTCEvent.Event.Cancel, sponsor);
    }

    public void onCallingTimeout(String sponsor) {
        canAccept = false;
        TRTCEvent.post(TRTCEvent.Event.Timeout, sponsor);
    }

    public void onReject(String userId) {
        TRTCEvent.post(TRTCEvent.Event.Reject, userId);
    }

    public void onLineBusy(String userId) {
        TRTCEvent.post(TRTCEvent.Event.Busy, userId);
    }

    public void onUserEnter(String userId) {
        TRTCEvent.post(TRTCEvent.Event.UserIn, userId);
    }

    public void onUserLeave(String userId) {
        TRTCEvent.post(TRTCEvent.Event.UserLeave, userId);
    }

    public void onUserAudioAvailable(String userId, boolean available) {
        TRTCEvent.post(available ? TRTCEvent.Event.AudioOpen : TRTCEvent.Event.AudioClose, userId);
    }

    public void onCallEnd() {
        TRTCEvent.post(TRTCEvent.Event.End, "");
    }

    public void onError(int code, String msg) {
        TRTCEvent.post(TRTCEvent.Event.Error, code + ": " + msg);
    }
}
