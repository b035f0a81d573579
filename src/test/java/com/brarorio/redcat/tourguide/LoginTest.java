/*
 * Drives the login screen under Robolectric and checks what a login leaves behind: the MMKV
 * session keys, the account and password kept by DataLocation, the toasts, and which activity
 * starts next. Each test either builds its own LoginActivity or uses the inherited login helper.
 * Tests then poll with waitFor wherever the result depends on a reply from server. The agreement
 * tick must be on before the screen sends anything, so tests that submit by hand click it first.
 */
package com.brarorio.redcat.tourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.brarorio.redcat.tourguide.activity.LoginActivity;
import com.brarorio.redcat.tourguide.activity.MainActivity;
import com.brarorio.redcat.tourguide.activity.XieYiActivty;
import com.brarorio.redcat.tourguide.utils.UrlUtil;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 2: log in. */
public class LoginTest extends AppTest {
    @Test
    public void goodLoginStoresTheSessionAndOpensMain() {
        LoginActivity login = login("guide01", "pass0001");
        started(MainActivity.class);
        assertTrue(login.isFinishing());
        MMKV kv = MMKV.defaultMMKV();
        assertEquals("im_guide01", kv.decodeString("MMKV_USER_ID", ""));
        assertEquals("导游小王", kv.decodeString("MMKV_USER_NAME", ""));
        assertEquals("http://example.invalid/avatars/guide01.png", kv.decodeString("MMKV_USER_AVATAR", ""));
        assertEquals(UrlUtil.app_key, kv.decodeString("MMKV_APP_KEY", ""));
        // The signature and token are not pinned to a value here; the test only requires both to
        // be stored.
        assertFalse(kv.decodeString("MMKV_USER_SIG", "").isEmpty());
        assertFalse(kv.decodeString("MMKV_USER_TOKEN", "").isEmpty());
        assertEquals("guide01", DataLocation.getLoginAccount());
        assertEquals("pass0001", DataLocation.getLoginPwd());

        // the next start fills the stored account in
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh LoginActivity reads the account and password that DataLocation kept from the
        // good login and fills both fields with them.
        assertEquals("guide01", text(again, R.id.et_account));
        assertEquals("pass0001", text(again, R.id.pasword));
    }

    @Test
    public void tickTogglesAndIsRequired() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ImageView tick = login.findViewById(R.id.iv_seleter);
        // The tick starts off. One click shows the ticked icon and a second click restores the
        // unticked one, which leaves it off for the login attempt below.
        click(tick);
        assertEquals(R.mipmap.icon_xieye_true, shadowOf(tick.getDrawable()).getCreatedFromResId());
        click(tick);
        assertEquals(R.mipmap.icon_xieyi_false, shadowOf(tick.getDrawable()).getCreatedFromResId());
        click(login.findViewById(R.id.btn_login));
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast());
        // A request count of zero proves that the refused attempt only showed a toast and never
        // reached the login endpoint.
        assertEquals(0, server.requests("api/login/password_login"));
        click(login.findViewById(R.id.iv_agreement2));
        // The first agreement icon opens XieYiActivty with type "0" and the second with type "1".
        assertEquals("0", started(XieYiActivty.class).getStringExtra("type"));
        click(login.findViewById(R.id.iv_agreement3));
        assertEquals("1", started(XieYiActivty.class).getStringExtra("type"));
    }

    @Test
    public void doneKeyLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("guide02");
        EditText password = login.findViewById(R.id.pasword);
        password.setText("pass0002");
        // Without the tick, the done key would only show the agreement toast, as the button does.
        click(login.findViewById(R.id.iv_seleter));
        // The done action on the password field submits the form just as the login button does.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        started(MainActivity.class);
        assertEquals("im_guide02", MMKV.defaultMMKV().decodeString("MMKV_USER_ID", ""));
    }

    @Test
    public void refusedLoginToastsTheServersMessage() {
        LoginActivity login = login("guide01", "wrong");
        // The refusal arrives asynchronously, so the test polls until the server's msg text
        // appears as the toast.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The empty account shows that nothing is remembered after a refused login.
        assertEquals("", DataLocation.getLoginAccount());
        // No activity was started, so the screen neither opened MainActivity nor moved anywhere
        // else.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unreadableReplyToastsLoginError() {
        // the update file is served with 200 but is no JSON
        UrlUtil.Url = server.url() + "files/app_3.apk?";
        login("guide01", "pass0001");
        // The toast carries the screen name and a fixed code rather than any message from the
        // reply, because the body could not be read.
        waitFor(() -> "登录异常_LoginActivity_9001".equals(ShadowToast.getTextOfLatestToast()));
    }
}
