/*
 * Covers the main screen after login: the guide's name and museum list, the date and place pickers
 * and the figures they reload, token refresh, and presence reporting on pause and resume. It also
 * covers the first-run agreement panel, opening a museum's page, and leaving with the back key.
 * Most tests reach the screen through loginToMain and then poll with waitFor, because names, lists
 * and figures all come from asynchronous replies. Request counts and stored status values are read
 * back from server, so the tests check both what the screen shows and what it sent.
 */
package com.brarorio.redcat.tourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarorio.redcat.tourguide.activity.MainActivity;
import com.brarorio.redcat.tourguide.activity.MainDateilsActivity;
import com.brarorio.redcat.tourguide.activity.XieYiActivty;
import com.brarorio.redcat.tourguide.resp.NetResponses;
import com.brarorio.redcat.tourguide.service.CallService;
import com.brarorio.redcat.tourguide.utils.UrlUtil;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Jobs 4 to 7 and 10: the main screen, its pickers, first-run panel, museum page and leaving. */
public class MainScreenTest extends AppTest {
    /**
     * Builds the single-day range text that the date field shows. It formats the date back days
     * before today as yyyy.MM.dd and joins it to itself with a dash, so a day shown as A gives
     * "A-A".
     */
    private static String day(int back) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls the month and year over, so day(4) near the start of a month still
        // gives the correct earlier date.
        c.add(Calendar.DAY_OF_MONTH, -back);
        String d = new SimpleDateFormat("yyyy.MM.dd").format(c.getTime());
        return d + "-" + d;
    }

    @Test
    public void mainShowsGuideMuseumsAndTodaysFigures() {
        MainActivity main = loginToMain().get();
        // CallService must be the next service the screen started; getNextStartedService takes it
        // off the queue.
        assertEquals(CallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        waitFor(() -> "导游小王".equals(text(main, R.id.tv_usr_name)));
        // Row 0 holds the first museum of the list.
        View first = row(main.findViewById(R.id.recyclerview), 0);
        assertEquals("示例历史博物馆", text(first, R.id.tv_name));
        assertEquals("国家一级博物馆", text(first, R.id.tv_bname));
        // Before any pick, the place field shows the first museum and the date field shows today's
        // single-day range.
        assertEquals("示例历史博物馆", text(main, R.id.tv_choose_place));
        assertEquals(day(0), text(main, R.id.tv_choose_date));
        // The figures arrive after the museum list, and both are zero because nothing has been
        // logged yet.
        waitFor(() -> "带看次数：0".equals(text(main, R.id.tv_look_num)));
        assertEquals("带看时间：0", text(main, R.id.tv_look_time));
        // Opening the screen sends exactly one version check.
        assertEquals(1, server.requests("api/center/version"));
    }

    @Test
    public void staleTokenIsRefreshedAndTheRequestsRepeated() {
        login("guide01", "pass0001");
        started(MainActivity.class);
        // A token that server never issued makes every token-bearing call of the next screen fail
        // first.
        MMKV.defaultMMKV().encode("MMKV_USER_TOKEN", "stale");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // The test waits for both the three museums and the name, so both loads must have
        // recovered from the refused token.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && "导游小王".equals(text(main, R.id.tv_usr_name)));
        // The museum list is requested once with the stale token and once more after a refresh,
        // and the refresh endpoint is hit twice in total.
        assertEquals(2, server.requests("api/login/App_refresh"));
        assertEquals(2, server.requests("api/museum/MuseumList"));
        assertFalse("stale".equals(MMKV.defaultMMKV().decodeString("MMKV_USER_TOKEN", "")));
    }

    @Test
    public void unreadableRefreshReplyReportsFailure() {
        // The update file answers 200 with a body that is not JSON, as an error page would.
        server.offerUpdate(3, "<html>502 Bad Gateway</html>".getBytes());
        UrlUtil.Url = server.url() + "files/app_3.apk?";
        // An array lets the anonymous handler write the result; -1 means no message has arrived
        // yet.
        int[] what = {-1};
        NetResponses.refreshToken(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        });
        // what 1 is the failure report; waitFor polls until the handler has run on the main
        // looper.
        waitFor(() -> what[0] == 1);
    }

    @Test
    public void figuresShowWithoutOverlayPermission() {
        // With overlay drawing denied, the figures must still load.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = loginToMain().get();
        waitFor(() -> "带看次数：0".equals(text(main, R.id.tv_look_num)));
    }

    @Test
    public void pickersChangeDateAndMuseumAndReloadFigures() {
        login("guide01", "pass0001");
        started(MainActivity.class);
        // Logs one session with time 30 for visitor1 at museum "1". The record is made before the
        // screen that asks for the figures is opened.
        NetResponses.uploadGuideDur("visitor1", "1", "30");
        // The screen is opened only after the record is stored, so its first figures already
        // include it.
        waitFor(() -> server.logs().size() == 1);
        MainActivity main = loginToMain().get();
        // Museum "1" is the default place, so the default figures for today show the one logged
        // session and its time of 30.
        waitFor(() -> "带看次数：1".equals(text(main, R.id.tv_look_num)) && "带看时间：30".equals(text(main, R.id.tv_look_time)));

        click(main.findViewById(R.id.layout_choose_date));
        // The date picker offers five single-day ranges, newest first: row 0 is today and row 4 is
        // four days back.
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.rv_choose_date)).getAdapter().getItemCount());
        assertEquals(day(4), text(row(main.findViewById(R.id.rv_choose_date), 4), R.id.tv_i_choosed));
        click(row(main.findViewById(R.id.rv_choose_date), 1));
        assertEquals(day(1), text(main, R.id.tv_choose_date));
        // Picking yesterday reloads the figures to zero, since the only record is dated today.
        waitFor(() -> "带看次数：0".equals(text(main, R.id.tv_look_num)));

        click(main.findViewById(R.id.layout_choose_date));
        click(row(main.findViewById(R.id.rv_choose_date), 0));
        // Returning to today brings the count back to 1.
        waitFor(() -> "带看次数：1".equals(text(main, R.id.tv_look_num)));
        click(main.findViewById(R.id.layout_choose_place));
        // Picking the second museum reloads the figures to zero, because the record belongs to
        // museum "1".
        click(row(main.findViewById(R.id.rv_choose_place), 1));
        assertEquals("示例自然博物馆", text(main, R.id.tv_choose_place));
        waitFor(() -> "带看次数：0".equals(text(main, R.id.tv_look_num)));
    }

    @Test
    public void presenceFollowsTheScreens() {
        ActivityController<MainActivity> main = loginToMain();
        // While the screen is in front, server holds login status "1" for the guide.
        waitFor(() -> "导游小王".equals(text(main.get(), R.id.tv_usr_name)) && "1".equals(server.status("guide01", "login")));
        // Pausing reports status "2" and sets the static sInBackground flag; resuming reports "1"
        // again and clears the flag.
        main.pause();
        waitFor(() -> "2".equals(server.status("guide01", "login")));
        assertTrue(MainActivity.sInBackground);
        main.resume();
        waitFor(() -> "1".equals(server.status("guide01", "login")));
        assertFalse(MainActivity.sInBackground);
    }

    @Test
    public void placePickerWaitsForMuseums() {
        login("guide01", "pass0001");
        started(MainActivity.class);
        // An unknown base path makes the museum list fail, so the place picker has nothing to
        // show.
        UrlUtil.Url = server.url() + "missing/";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.layout_choose_place));
        // Opening the place picker before any museums have arrived shows a toast and leaves the
        // list hidden.
        assertEquals("数据加载异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.rv_choose_place).getVisibility());
    }

    @Test
    public void firstRunPanelNeedsTheTickAndStaysAccepted() {
        MainActivity main = loginToMain().get();
        View panel = main.findViewById(R.id.flXieyi);
        // On first run, the agreement panel covers the screen.
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(main.findViewById(R.id.iv_agreement2));
        assertEquals("0", started(XieYiActivty.class).getStringExtra("type"));
        click(main.findViewById(R.id.iv_agreement3));
        assertEquals("1", started(XieYiActivty.class).getStringExtra("type"));
        click(main.findViewById(R.id.tvIn));
        // Entering without the tick only shows a toast, and the panel stays visible.
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(main.findViewById(R.id.iv_seleter));
        // With the tick on, entering hides the panel, asks for the microphone permission and shows
        // the camera/audio tip toast.
        click(main.findViewById(R.id.tvIn));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(main.getString(R.string.trtcliveroom_tips_start_camera_audio), ShadowToast.getTextOfLatestToast());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second MainActivity starts with the panel hidden, so acceptance is kept beyond the
        // first instance.
        assertEquals(View.GONE, again.findViewById(R.id.flXieyi).getVisibility());
    }

    @Test
    public void firstRunPanelOutCloses() {
        MainActivity main = loginToMain().get();
        // Declining the first-run panel closes the main screen.
        click(main.findViewById(R.id.tvOut));
        assertTrue(main.isFinishing());
    }

    @Test
    public void museumOpensItsPage() {
        MainActivity main = loginToMain().get();
        // Clicking row 2, the third museum, opens the details page, whose WebView loads that
        // museum's page URL.
        click(row(main.findViewById(R.id.recyclerview), 2));
        MainDateilsActivity page = open(MainDateilsActivity.class).get();
        assertEquals("http://example.invalid/museums/3.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void backAsksThenStopsCallServiceAndCloses() {
        ActivityController<MainActivity> controller = loginToMain();
        MainActivity main = controller.get();
        // The back key shows a confirmation dialog instead of finishing at once.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickText(dialog.getWindow().getDecorView(), "取消");
        // Cancelling dismisses the dialog and leaves the screen open.
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // Confirming finishes the screen and stops CallService.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(main.isFinishing());
        assertEquals(CallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The static overlay view outlives finish and stays attached until the activity is
        // destroyed.
        View overlay = MainActivity.mFloatView;
        assertTrue(overlay.isAttachedToWindow());
        controller.pause().stop().destroy();
        // Idling the main looper runs any work posted during destroy before the detach is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(overlay.isAttachedToWindow());
    }
}
