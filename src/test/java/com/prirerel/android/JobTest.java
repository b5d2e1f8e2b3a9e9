package com.prirerel.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.prirerel.android.host.AppHost;
import com.prirerel.android.main.LoginActivity;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.main.MainActivityCLCK;
import com.prirerel.backend.BonServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Base of the job tests: a fresh backend replacement per test, the app started as its host starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected BonServer server;

    @Before
    public void startBackend() {
        server = BonServer.start(0);
        System.setProperty("bon.backend", server.baseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (replies from the server arrive there). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Builds the activity that the given one started last (as the system would start it). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static LoginActivity launch() {
        return (LoginActivity) AppHost.launch();
    }

    /** Logs in through LoginActivity; returns the CLCK home it opens. */
    protected static MainActivityCLCK login(String user, String password) {
        LoginActivity login = launch();
        type(login, R.id.edtUser, user);
        type(login, R.id.edtPassword, password);
        click(login, R.id.btnLogin);
        waitFor("login", login::isFinishing);
        return next(login, MainActivityCLCK.class);
    }

    /** Logs in, then starts MainActivity with the user_info LoginActivity hands on, as its host does. */
    protected static MainActivity startMain(String user, String password, String page, String id) {
        LoginActivity login = launch();
        type(login, R.id.edtUser, user);
        type(login, R.id.edtPassword, password);
        click(login, R.id.btnLogin);
        waitFor("login", login::isFinishing);
        Intent intent = new Intent(login, MainActivity.class)
                .putExtra("user_info", shadowOf(login).getNextStartedActivity().getSerializableExtra("user_info"));
        if (page != null) {
            intent.putExtra("page", page).putExtra("id", id);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }
}
