package com.brarorio.redcat.tourguide;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarorio.redcat.tourguide.activity.LoginActivity;
import com.brarorio.redcat.tourguide.activity.MainActivity;
import com.brarorio.redcat.tourguide.utils.UrlUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app as Android starts it (Robolectric builds App from the manifest) against the backend
 * stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        UrlUtil.Url = server.url();
        ShadowSettings.setCanDrawOverlays(true);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until cond holds; the app's replies arrive from okhttp's threads. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps a view and lets its debouncing listener re-arm. */
    protected static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next activity the app starts of that class (null: an implicit intent), skipping others. */
    protected Intent started(Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            String name = i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
            if (i != null && (cls == null ? name == null : cls.getName().equals(name))) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    protected <T extends Activity> ActivityController<T> open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup();
    }

    /** Logs in through the login screen, with the agreement ticked. */
    protected LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.pasword)).setText(password);
        click(login.findViewById(R.id.iv_seleter));
        click(login.findViewById(R.id.btn_login));
        return login;
    }

    /** Logs in and opens the main screen once its museums are shown. */
    protected ActivityController<MainActivity> loginToMain() {
        login("guide01", "pass0001");
        ActivityController<MainActivity> main = open(MainActivity.class);
        RecyclerView list = main.get().findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3 && server.requests("api/center/GuideLog") > 0);
        return main;
    }

    /** A list's row, laid out on a phone-sized screen. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view showing text, in a dialog or screen. */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        click(v);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
