/*
 * Checks how the app starts under Robolectric. The application object must be App and must set
 * App.mContext. The manifest's launcher intent must open LoginActivity with the account, password,
 * agreement and login views. The login screen must ask for the draw-over-other-apps permission,
 * close when that request is refused and stay open when it is granted. AppTest's setup allows
 * overlays before each test, so the permission tests turn them off first.
 */
package com.brarorio.redcat.tourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarorio.redcat.tourguide.activity.LoginActivity;
import com.brarorio.redcat.tourguide.app.App;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/** Job 1, and the README's start command: App and the launcher activity, as Android starts them. */
public class AppStartTest extends AppTest {
    @Test
    public void startShowsTheLoginScreen() {
        // Robolectric builds the application class that the manifest names, so this checks that
        // declaration.
        assertTrue(app instanceof App);
        assertEquals(app, App.mContext);
        assertNotNull(MMKV.defaultMMKV());
        // Resolves the activity that the manifest marks as launcher, so the screen starts from the
        // same intent a launcher would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, postCreate, resume and makes the window visible.
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        StringBuilder screen = new StringBuilder();
        describe(login.findViewById(android.R.id.content), screen, "");
        // Printed only to read in the test output; nothing asserts on it.
        System.out.println("First screen (" + login.getClass().getSimpleName() + "):\n" + screen);
        assertTrue(login.findViewById(R.id.et_account) instanceof EditText);
        assertTrue(login.findViewById(R.id.pasword) instanceof EditText);
        assertNotNull(login.findViewById(R.id.iv_seleter));
        // The button's label must match exactly.
        assertEquals("登录", text(login, R.id.btn_login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void overlayPermissionIsAskedForAndRefusalCloses() {
        // Turned off before setup so LoginActivity finds overlays refused as it starts.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The first activity started for a result must be the overlay settings screen.
        Intent ask = shadowOf(login.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        // For the package "com.x", the data must be "package:com.x".
        assertEquals("package:" + app.getPackageName(), ask.getDataString());
        // A cancelled settings screen must end with the login screen finishing.
        shadowOf(login.get()).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void grantedOverlayPermissionKeepsLoginOpen() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Intent ask = shadowOf(login.get()).getNextStartedActivityForResult().intent;
        // Granted before the result comes back, so a RESULT_OK with the permission in place leaves
        // the screen open.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(login.get()).receiveResult(ask, Activity.RESULT_OK, null);
        assertFalse(login.get().isFinishing());
    }

    /**
     * Walks the views depth first, two spaces per level, one line each; a Button with id btn_login
     * prints as Button #btn_login followed by its quoted label.
     */
    private static void describe(View v, StringBuilder out, String indent) {
        // Views without an id print no #name, because getResourceEntryName cannot resolve NO_ID.
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String hint = v instanceof EditText ? " hint \"" + ((EditText) v).getHint() + "\"" : "";
        out.append(indent).append(v.getClass().getSimpleName()).append(id).append(text).append(hint).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), out, indent + "  ");
        }
    }
}
