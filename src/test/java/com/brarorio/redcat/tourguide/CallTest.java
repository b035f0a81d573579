/*
 * Drives incoming calls from end to end. Each test logs the guide in to the main screen, builds
 * the CallService that the app started, logs in two more IM clients for the visitor and the
 * visitor's page, and has the visitor invite "im_guide01". Tests then answer, refuse, cancel or
 * time out through the call screen's buttons and its WebBridge interface. They check what reaches
 * the visitor's inbox, the visitor's room listener, the page's javascript: URLs, and the server's
 * status and logs.
 */
package com.brarorio.redcat.tourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.brarorio.redcat.tourguide.activity.CallActivity;
import com.brarorio.redcat.tourguide.service.CallService;
import com.brarorio.redcat.tourguide.service.EventProcessorNoCallback;
import com.brarorio.redcat.tourguide.trtc.trtccalling.model.impl.TRTCCallingDelegateWrapper;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.trtc.TRTCCloud;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 13 to 16: a visitor calls the logged-in guide. Test clients of the IM and room stand-ins
 * play the visitor ("visitor1") and the visitor's web page ("page1").
 */
public class CallTest extends AppTest {
    /**
     * The visitor's page address; invite sends it as data.url, and answering loads it in the
     * WebView.
     */
    private static final String URL = "http://127.0.0.1/vr/4321.html";
    /**
     * Created with new, so they are clients separate from TIMManager.getInstance(), which the app
     * uses.
     */
    private final TIMManager visitor = new TIMManager(), page = new TIMManager();
    private final TRTCCloud visitorRoom = new TRTCCloud();
    /**
     * The texts that the visitor and page clients receive, and the events the visitor's room
     * reports, in arrival order, for the tests to search.
     */
    private final List<String> toVisitor = new ArrayList<>(), toPage = new ArrayList<>(), inRoom = new ArrayList<>();
    private ServiceController<CallService> service;
    private ActivityController<CallActivity> call;
    private WebView web;

    /**
     * Shared callback: any IM error fails the test at once.
     */
    private static final TIMValueCallBack<Object> IGNORE = new TIMValueCallBack<Object>() {
        @Override
        public void onError(int code, String desc) {
            throw new AssertionError(desc);
        }

        @Override
        public void onSuccess(Object o) {
        }
    };

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void send(TIMManager from, String to, String data) {
        // The data goes in as a single custom element, the only element that CallService and
        // TRTCCalling read.
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        msg.addElement(elem);
        // The raw cast lets the Object-typed IGNORE serve as the callback for sendMessage.
        from.getConversation(TIMConversationType.C2C, to).sendMessage(msg, (TIMValueCallBack) IGNORE);
    }

    /**
     * "cancel" gives {"type":"TRTCMsg","dataName":"cancel","data":{}}, the exact text the tests
     * look for in the visitor's inbox.
     */
    private static String signal(String name) {
        return "{\"type\":\"TRTCMsg\",\"dataName\":\"" + name + "\",\"data\":{}}";
    }

    /** The guide on the main screen with CallService running; the visitor invites into room 4321. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private CallActivity invite(String url) {
        return invite(url, 4321);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private CallActivity invite(String url, int roomId) {
        // a device with a default ringtone and the ring volume up
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Logging in makes the app start CallService, and the next line builds the service from
        // that started intent.
        loginToMain();
        service = Robolectric.buildService(CallService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Waits until the guide is logged in to IM, so that the invite has a client to reach.
        waitFor(() -> "im_guide01".equals(TIMManager.getInstance().getLoginUser()));
        visitor.login("visitor1", "sig", (TIMValueCallBack) IGNORE);
        // Records the first element of each message as text, the same form that signal() produces.
        visitor.addMessageListener(m -> toVisitor.add(new String(m.getElement(0).getData())));
        page.login("page1", "sig", (TIMValueCallBack) IGNORE);
        page.addMessageListener(m -> toPage.add(new String(m.getElement(0).getData())));
        // Each room event becomes a short string such as "in im_guide01" or "audio im_guide01
        // true".
        visitorRoom.setListener(new TRTCCloud.Listener() {
            public void onRemoteUserEnterRoom(String userId) {
                inRoom.add("in " + userId);
            }

            public void onRemoteUserLeaveRoom(String userId, int reason) {
                inRoom.add("out " + userId);
            }

            public void onUserAudioAvailable(String userId, boolean available) {
                inRoom.add("audio " + userId + " " + available);
            }

            public void onError(int errCode, String errMsg) {
                inRoom.add("error " + errCode);
            }
        });
        // customer supplies the call screen's name, picture and page client; bussiness holds the
        // user_id and museum that the last test expects in the recorded log.
        send(visitor, "im_guide01", "{\"type\":\"TRTCMsg\",\"dataName\":\"invite\",\"data\":{\"roomId\":" + roomId + ",\"url\":\"" + url
                + "\",\"customer\":{\"customerAccid\":\"visitor1\",\"customerNickname\":\"游客小张\",\"customerHeadImage\":\"http://127.0.0.1/h.png\","
                + "\"h5_im\":\"page1\"},\"bussiness\":{\"museum\":\"2\",\"user_id\":\"u100\",\"bussinessHeadImage\":[\"http://127.0.0.1/b.png\"]}}}");
        // open waits until the app starts CallActivity, then builds it from that intent.
        call = open(CallActivity.class);
        web = call.get().findViewById(R.id.webview);
        return call.get();
    }

    private CallActivity.MyJavaSctiptInterface answer() {
        CallActivity screen = invite(URL);
        // ll_dialing is the answer button; answering must register the bridge on the WebView.
        click(screen.findViewById(R.id.ll_dialing));
        // The object that the screen registered on the WebView under the name "WebBridge".
        return (CallActivity.MyJavaSctiptInterface) shadowOf(web).getJavascriptInterface("WebBridge");
    }

    private void waitForPage(String js) {
        // The screen talks to the page by loading javascript: URLs, so each update shows up as the
        // WebView's last loaded URL.
        waitFor(() -> js.equals(shadowOf(web).getLastLoadedUrl()));
    }

    @After
    public void leave() {
        // Closes the screen if a test left it open; a test that destroys it itself sets call to
        // null.
        if (call != null) call.pause().stop().destroy();
        if (service != null) service.destroy();
        visitor.logout();
        page.logout();
        visitorRoom.exitRoom();
    }

    @Test
    public void invitationOpensRingingCallScreenAndHangUpRejects() {
        CallActivity screen = invite(URL);
        assertEquals("游客小张", text(screen, R.id.tv_usr_name));
        // The invite must have set canAccept before anything is answered.
        assertTrue(TRTCCallingDelegateWrapper.canAccept);
        // Reads the private static ringtone to check that the phone is ringing.
        Ringtone ring = ReflectionHelpers.getStaticField(EventProcessorNoCallback.class, "sRingtone");
        assertTrue(ring.isPlaying());
        // Hanging up before answering must close the screen, stop the ring and send "reject" to
        // the visitor.
        click(screen.findViewById(R.id.ll_hangup));
        assertTrue(screen.isFinishing());
        assertFalse(ring.isPlaying());
        waitFor(() -> toVisitor.contains(signal("reject")));
        assertFalse(TRTCCallingDelegateWrapper.canAccept);
    }

    @Test
    public void answeringShowsTheVisitorsPage() {
        answer();
        CallActivity screen = call.get();
        assertEquals(View.VISIBLE, web.getVisibility());
        // After answering, the page replaces the ringing layout.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_session).getVisibility());
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // The server must record "2" for isCall once the call is answered; hanging up later brings
        // it back to "1".
        waitFor(() -> "2".equals(server.status("guide01", "isCall")));
    }

    @Test
    public void cancelledInvitationClosesAndCanNoLongerBeAnswered() {
        CallActivity screen = invite(URL);
        // The cancel comes from the same visitor, so it matches the open invitation.
        send(visitor, "im_guide01", signal("cancel"));
        waitFor(screen::isFinishing);
        // Tapping answer after the cancel must show the timeout toast and must not reveal the
        // page.
        click(screen.findViewById(R.id.ll_dialing));
        assertEquals("连接已超时", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void pageAddressWithoutHttpIsRefused() {
        // An address without an http prefix must be refused when answering, and the screen must
        // close.
        CallActivity screen = invite("vr/4321.html");
        click(screen.findViewById(R.id.ll_dialing));
        assertEquals("URL异常", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bridgeAcceptsMutesSendsAndHangsUp() {
        CallActivity.MyJavaSctiptInterface bridge = answer();
        String user = bridge.getUserInfo();
        // The invite sent http addresses and a one-item list, while the user info must contain an
        // https: address and no brackets.
        assertTrue(user, user.contains("\"user_id\":\"u100\"") && user.contains("https:") && !user.contains("["));
        bridge.accept();
        // Accepting tells the page status "3" with an empty id.
        waitForPage("javascript:updateChatStatus(\"3\",\"\")");
        // The visitor joins the room that the invite named, 4321.
        visitorRoom.enterRoom("visitor1", 4321);
        waitFor(() -> inRoom.contains("in im_guide01") && inRoom.contains("audio im_guide01 true"));
        // Accepting sends the visitor two messages: the "accept" signal and a connectState
        // "accept".
        waitFor(() -> toVisitor.contains(signal("accept")) && toVisitor.contains("{\"type\":\"connectState\",\"dataName\":\"accept\"}"));
        // Muting shows up in the visitor's room as the guide's audio going off.
        bridge.mute();
        waitFor(() -> inRoom.contains("audio im_guide01 false"));
        inRoom.clear();
        bridge.unmute();
        waitFor(() -> inRoom.contains("audio im_guide01 true"));
        // Data from the bridge goes to the page's client, not to the visitor's.
        bridge.sendData("{\"pos\":7}");
        waitFor(() -> toPage.contains("{\"pos\":7}"));
        bridge.hangup();
        // Hanging up sends a connectState "hangup" and takes the guide out of the room.
        waitFor(() -> toVisitor.contains("{\"type\":\"connectState\",\"dataName\":\"hangup\"}") && inRoom.contains("out im_guide01"));
        assertTrue(call.get().isFinishing());
        waitFor(() -> "1".equals(server.status("guide01", "isCall")));
    }

    @Test
    public void bridgeRefusesAndCallsBack() {
        CallActivity.MyJavaSctiptInterface bridge = answer();
        bridge.refuse();
        waitForPage("javascript:updateChatStatus(\"5\",\"\")");
        waitFor(() -> toVisitor.contains(signal("reject")));
        bridge.call();
        waitFor(() -> toVisitor.stream().anyMatch(m -> m.contains("\"dataName\":\"invite\"")));
        String invite = toVisitor.stream().filter(m -> m.contains("\"dataName\":\"invite\"")).findFirst().get();
        // The guide's call uses a random room id; the regex extracts it, so ..."roomId":57,...
        // gives 57.
        visitorRoom.enterRoom("visitor1", Integer.parseInt(invite.replaceAll(".*\"roomId\":(\\d+).*", "$1")));
        // The visitor entering the room reaches the page as status "2" with the visitor's id.
        waitForPage("javascript:updateChatStatus(\"2\",\"visitor1\")");
        waitFor(() -> inRoom.contains("in im_guide01") && inRoom.contains("audio im_guide01 true"));
        // A busy signal gives status "4", and the reject that follows gives "5".
        send(visitor, "im_guide01", signal("busy"));
        waitForPage("javascript:updateChatStatus(\"4\",\"visitor1\")");
        send(visitor, "im_guide01", signal("reject"));
        waitForPage("javascript:updateChatStatus(\"5\",\"visitor1\")");
    }

    @Test
    public void timeoutTellsThePageAndCloses() {
        answer();
        // A timeout gives status "6", closes the screen and clears canAccept.
        send(visitor, "im_guide01", signal("timeout"));
        waitForPage("javascript:updateChatStatus(\"6\",\"visitor1\")");
        assertTrue(call.get().isFinishing());
        assertFalse(TRTCCallingDelegateWrapper.canAccept);
    }

    @Test
    public void roomErrorReachesThePage() {
        // The invite names room 0; once the call is accepted, entering that room fails and the
        // page gets status "9" followed by the error code.
        click(invite(URL, 0).findViewById(R.id.ll_dialing));
        ((CallActivity.MyJavaSctiptInterface) shadowOf(web).getJavascriptInterface("WebBridge")).accept();
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:updateChatStatus(\"9\",\"-3316"));
    }

    @Test
    public void visitorsDataAndRoomEventsReachThePageAndHangupCloses() {
        answer().accept();
        // Data from the page client reaches the page through onData, with its quotes escaped.
        send(page, "im_guide01", "{\"pos\":3}");
        waitForPage("javascript:onData(\"{\\\"pos\\\":3}\")");
        visitorRoom.enterRoom("visitor1", 4321);
        // The room events that follow map to statuses: entry "2", audio "101" on or off, and
        // leaving "7".
        waitForPage("javascript:updateChatStatus(\"2\",\"visitor1\")");
        visitorRoom.startLocalAudio();
        waitForPage("javascript:updateChatStatus(\"101\",\"on\")");
        visitorRoom.muteLocalAudio(true);
        waitForPage("javascript:updateChatStatus(\"101\",\"off\")");
        visitorRoom.exitRoom();
        waitForPage("javascript:updateChatStatus(\"7\",\"visitor1\")");
        // A hangup signal from the visitor closes the screen and sends status "8".
        send(visitor, "im_guide01", signal("hangup"));
        waitFor(call.get()::isFinishing);
        waitForPage("javascript:updateChatStatus(\"8\",\"\")");
    }

    @Test
    public void leavingAnAnsweredCallRecordsItAndLeavesTheRoom() {
        CallActivity.MyJavaSctiptInterface bridge = answer();
        bridge.getUserInfo();
        bridge.accept();
        visitorRoom.enterRoom("visitor1", 4321);
        waitFor(() -> inRoom.contains("in im_guide01"));
        // Destroying the answered screen without hanging up must still record one log entry and
        // take the guide out of the room.
        call.pause().stop().destroy();
        call = null;
        waitFor(() -> server.logs().size() == 1 && inRoom.contains("out im_guide01"));
        assertEquals("u100", server.logs().get(0).get("user_id"));
        assertEquals("2", server.logs().get(0).get("museum"));
        // The call is closed right after the visitor joins, so the recorded time must be "0".
        assertEquals("0", server.logs().get(0).get("time"));
    }
}
