/*
 * Carries out fire-and-forget events in a static, synchronized switch. The ringtone events share
 * one static Ringtone, and the network events pass their positional string args on to
 * NetResponses.
 */
package com.brarorio.redcat.tourguide.service;

import android.media.Ringtone;
import android.media.RingtoneManager;

import com.brarorio.redcat.tourguide.app.App;
import com.brarorio.redcat.tourguide.resp.NetResponses;

/**
 * Runs app events that report nothing back to the caller.
 */
public class EventProcessorNoCallback {
    public enum Event {
        PlayRingtone,
        StopRingtone,
        UploadGuideDur,     //args: userId, museum, seconds
        LoadUserGuideInfo   //args: museumId, timeArea
    }

    public interface GuideInfoCallback {
        void onGuideInfo(int num, String time);
    }

    /**
     * The ringtone that is playing now, or null; only handleEvent reads or writes it, and always
     * while holding the class lock.
     */
    private static Ringtone sRingtone;

    public static synchronized void handleEvent(Event event, String... args) {
        switch (event) {
            case PlayRingtone:
                // Stops any earlier ringtone first so that at most one plays; the nested call
                // takes the same lock again without blocking.
                handleEvent(Event.StopRingtone);
                // getRingtone can return null, for example when there is no default ringtone,
                // hence the check before play.
                sRingtone = RingtoneManager.getRingtone(App.mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                if (sRingtone != null) sRingtone.play();
                break;
            case StopRingtone:
                if (sRingtone != null) sRingtone.stop();
                sRingtone = null;
                break;
            case UploadGuideDur:
                // args must hold at least the number of values listed for the event; fewer throw
                // ArrayIndexOutOfBoundsException.
                NetResponses.uploadGuideDur(args[0], args[1], args[2]);
                break;
            case LoadUserGuideInfo:
                NetResponses.loadGuideInfo(args[0], args[1]);
                break;
        }
    }
}
