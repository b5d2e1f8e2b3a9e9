package com.prirerel.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.host.AppHost;
import com.prirerel.android.http.AppController;
import com.prirerel.android.main.LoginActivity;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.main.MainActivityCLCK;
import com.prirerel.backend.BonServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Base of the job tests: a fresh backend replacement per test, the app started as its host starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected BonServer server;

    /** The URLs of the requests whose answers (or failures) the app has taken in. */
    protected final List<String> answered = new CopyOnWriteArrayList<>();

    @Before
    public void startBackend() {
        server = BonServer.start(0);
        System.setProperty("bon.backend", server.baseUrl());
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> answered.add(request.getUrl()));
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (replies from the server arrive there). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only while the condition is false, so a condition met late
            // still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause gives background threads time to deliver replies to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle runs the tasks posted alongside the one that met the condition before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitForAnswer(String call) {
        waitFor("the answer to " + call, () -> answered.stream().anyMatch(url -> url.endsWith("/" + call)));
    }

    /** Scrolls the list to a row and returns that row's view, as the user sees it. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // This is null for a row that has not been laid out; the scroll and idle above make it
        // exist.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        // performClick returns false when the view has no click listener, so a dead button fails
        // here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Builds the activity that the given one started last (as the system would start it). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // This takes the intent off the started list, so a second call yields the activity started
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps an entry of MainActivity's side menu, once its start-up spinner is gone (taps are ignored till then). */
    static void menu(MainActivity main, int position) {
        waitFor("start-up", () -> main.m_pbProgress.getVisibility() != View.VISIBLE);
        ListView menu = main.findViewById(R.id.MenuList);
        // A freshly built row view is passed, with the position also used as the id.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page on top of the activity's flSectArea (null when there is none). */
    @SuppressWarnings("unchecked")
    static <T extends View> T top(Activity activity) {
        ViewGroup area = activity.findViewById(R.id.flSectArea);
        // The last child is drawn over the others, so it is the page on top.
        return area.getChildCount() == 0 ? null : (T) area.getChildAt(area.getChildCount() - 1);
    }

    /** Whether one of the stored rows holds all the key/value pairs. */
    static boolean has(List<JsonObject> rows, String... keyValues) {
        for (JsonObject row : rows) {
            boolean all = true;
            // keyValues come in key, value pairs, e.g. ("qty", "2"); an odd count throws on the
            // missing value.
            for (int i = 0; i < keyValues.length; i += 2) {
                all &= row.has(keyValues[i]) && row.get(keyValues[i]).getAsString().equals(keyValues[i + 1]);
            }
            if (all) {
                return true;
            }
        }
        return false;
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
        // The app must have started the next activity by the time LoginActivity finishes.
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
            // The id travels only with a page.
            intent.putExtra("page", page).putExtra("id", id);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }
}
