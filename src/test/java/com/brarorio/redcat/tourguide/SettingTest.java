/*
 * Reaches settings through the main screen's avatar. It checks the two agreement pages, which load
 * their text from server, and log out with its confirm dialog. Confirming log out stops
 * CallService, starts LoginActivity with CLEAR_TOP and reports login status "2". Cancelling leaves
 * settings open until its close button is pressed.
 */
package com.brarorio.redcat.tourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brarorio.redcat.tourguide.activity.LoginActivity;
import com.brarorio.redcat.tourguide.activity.MainActivity;
import com.brarorio.redcat.tourguide.activity.SettingActivity;
import com.brarorio.redcat.tourguide.activity.XieYiActivty;
import com.brarorio.redcat.tourguide.service.CallService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 9 (settings and log out) and job 3 (the agreements, from settings). */
public class SettingTest extends AppTest {
    private SettingActivity openSettings() {
        MainActivity main = loginToMain().get();
        click(main.findViewById(R.id.iv_head));
        return open(SettingActivity.class).get();
    }

    @Test
    public void agreementsOpenAndShowTheServersText() {
        SettingActivity settings = openSettings();
        click(settings.findViewById(R.id.tvUser));
        XieYiActivty user = open(XieYiActivty.class).get();
        // The agreement text loads asynchronously, so the test polls the text view; the title is
        // fixed for each agreement.
        waitFor(() -> text(user, R.id.text).contains("这是测试用的用户协议文本。"));
        assertEquals("星河软件许可及服务协议", text(user, R.id.tv_message_title));
        click(user.findViewById(R.id.ivClose));
        assertTrue(user.isFinishing());

        click(settings.findViewById(R.id.tvYinsi));
        XieYiActivty privacy = open(XieYiActivty.class).get();
        waitFor(() -> text(privacy, R.id.text).contains("这是测试用的隐私政策文本。"));
        assertEquals("星河导览隐私政策", text(privacy, R.id.tv_message_title));
    }

    @Test
    public void logoutAsksThenStopsCallServiceReportsAndReturnsToLogin() {
        SettingActivity settings = openSettings();
        click(settings.findViewById(R.id.tvOut));
        // clickText presses the dialog button that carries the confirm label.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(settings.isFinishing());
        assertEquals(CallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent login = started(LoginActivity.class);
        // CLEAR_TOP removes any screens above an existing login screen, so back cannot return to
        // the signed-in pages.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The logout status report reaches server after the screen has finished, so the test polls
        // for it.
        waitFor(() -> "2".equals(server.status("guide01", "login")));
    }

    @Test
    public void logoutCancelStaysSignedIn() {
        SettingActivity settings = openSettings();
        click(settings.findViewById(R.id.tvOut));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertFalse(settings.isFinishing());
        click(settings.findViewById(R.id.ivClose));
        assertTrue(settings.isFinishing());
    }
}
