/*
 * Starts at the login screen on a 360 x 740 dp phone with native graphics and checks that every
 * control on the first screens lies on the screen and takes a real touch. press is the single
 * check used throughout: it finds the control's centre in window coordinates, asserts the control
 * is shown, has a size and lies inside the decor view, then sends a down event and requires the
 * control to report itself pressed. reach ends that gesture with a cancel, so nothing fires. tap
 * ends it with an up, so the click runs and the walk moves on to the next screen.
 */
package com.prirerel.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.main.ForgotPasswordActivity;
import com.prirerel.android.main.LoginActivity;
import com.prirerel.android.main.MainActivityCLCK;
import com.prirerel.android.main.SignUpActivity;
import com.prirerel.android.main.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The screens within three touches of the start, on a phone of 360 x 740 dp, walked by touch. */
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreenTest extends JobTest {

    @Test
    public void eachControlOnTheWayInIsOnTheScreenAndTakesATouch() {
        // Both links are tapped on the same login activity, and next picks up each screen it
        // started, so neither link has to navigate back.
        LoginActivity login = launch();
        reach(login, R.id.edtUser, R.id.edtPassword, R.id.btnBack);
        tap(login, login.findViewById(R.id.tvForgotPassword));
        reach(next(login, ForgotPasswordActivity.class), R.id.btnBack, R.id.edtEmail, R.id.btnSubmit);
        tap(login, login.findViewById(R.id.tvSignUp));
        reach(next(login, SignUpActivity.class), R.id.edtFirstName, R.id.edtPassword, R.id.btnSignUp);

        // A fresh login screen is used for the real login, because the walk through the links
        // above left the first one with started activities.
        LoginActivity again = launch();
        type(again, R.id.edtUser, "alice");
        type(again, R.id.edtPassword, "alice123");
        tap(again, again.findViewById(R.id.btnLogin));
        // A successful login finishes the login activity, so isFinishing is the sign that the
        // credentials were accepted.
        waitFor("login", again::isFinishing);
        MainActivityCLCK home = next(again, MainActivityCLCK.class);
        // The home content counts as loaded once playList is visible; checking rows earlier could
        // find an empty list.
        waitFor("home", () -> home.findViewById(R.id.playList).getVisibility() == View.VISIBLE);
        ListView menu = home.findViewById(R.id.MenuList);
        RecyclerView series = home.findViewById(R.id.rvPeople);
        // getChildAt returns laid-out rows only, so the menu's last child is the lowest row that
        // fits, and it must still be reachable on a 740 dp screen.
        reach(home, series.getChildAt(0));
        reach(home, menu.getChildAt(menu.getChildCount() - 1));

        // Menu row 0 opens the genre page; it has loaded when llProgress is no longer visible.
        tap(home, menu.getChildAt(0));
        waitFor("genre page", () -> home.findViewById(R.id.llProgress).getVisibility() != View.VISIBLE);
        RecyclerView tiles = home.findViewById(R.id.rvTiles);
        reach(home, R.id.realityBack);
        tap(home, tiles.getChildAt(0));
        waitFor("series", () -> home.findViewById(R.id.playALlGenres).getVisibility() == View.VISIBLE);
        reach(home, R.id.playALlGenres);
        reach(home, ((RecyclerView) home.findViewById(R.id.allGenres)).getChildAt(0));
        tap(home, home.findViewById(R.id.genreBack));

        // Menu row 4 opens the bag page, whose rows hold their own cart and remove buttons.
        tap(home, menu.getChildAt(4));
        waitFor("my bag", () -> ((RecyclerView) home.findViewById(R.id.rvTiles)).getChildCount() > 0);
        View bagRow = ((RecyclerView) home.findViewById(R.id.rvTiles)).getChildAt(0);
        reach(home, bagRow.findViewById(R.id.btnCart));
        reach(home, bagRow.findViewById(R.id.btnRemove));

        // Menu row 6 brings home back; playList becoming visible again shows the page was
        // switched.
        tap(home, menu.getChildAt(6));
        waitFor("home", () -> home.findViewById(R.id.playList).getVisibility() == View.VISIBLE);
        tap(home, home.findViewById(R.id.playList));
        VideoPlayerActivity player = next(home, VideoPlayerActivity.class);
        // Two seconds of main-looper time pass so that work the player posted on start runs before
        // btnPlay is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(player, player.findViewById(R.id.btnPlay));
        reach(player, R.id.ivClose, R.id.tvTitle, R.id.ivMovieActions, R.id.ivLove, R.id.btnReplay,
                R.id.btnForward, R.id.btnVolume, R.id.btnClosedCaption, R.id.btnShare, R.id.btnReport);
    }

    /**
     * Each id is looked up in the activity; an id missing from the current layout gives null and
     * fails inside press.
     */
    static void reach(Activity activity, int... ids) {
        for (int id : ids) {
            reach(activity, activity.findViewById(id));
        }
    }

    /** Presses the control at its centre: it must be shown, have a size, lie on the screen and be the one pressed. */
    static void reach(Activity activity, View control) {
        // ACTION_CANCEL clears the pressed state without a click, so reach checks a control
        // without leaving the screen.
        press(activity, control, MotionEvent.ACTION_CANCEL);
    }

    static void tap(Activity activity, View control) {
        // ACTION_UP on the still-pressed view makes it perform its click, which is what moves the
        // walk forward.
        press(activity, control, MotionEvent.ACTION_UP);
    }

    static void press(Activity activity, View control, int release) {
        // Rows of lists have no id, so their toString names them in failure messages.
        String name = control.getId() == View.NO_ID ? control.toString() : control.getResources().getResourceEntryName(control.getId());
        View screen = activity.getWindow().getDecorView();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // Centre in window pixels; at xhdpi a control at (20, 100) of 40 x 48 px gives (40, 124),
        // the same coordinates dispatchTouchEvent expects.
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        assertTrue(name + " is not shown", control.isShown());
        assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        // Only the right and bottom edges are checked: at xhdpi the screen is 720 x 1480 px, and a
        // centre beyond that means the layout pushed the control off it.
        assertTrue(name + " is off the screen", x < screen.getWidth() && y < screen.getHeight());
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Views inside scrolling parents delay their pressed state by the tap timeout, so 200 ms
        // pass before isPressed is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // False here means another view on top took the touch, or the control ignores touches.
        assertTrue(name + " is not reached by a touch", control.isPressed());
        // Same down time and 200 ms later, matching the looper time that passed, so the gesture
        // reads as one press and not as a long press.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, release, x, y, 0));
        // 300 ms let the click and any page change it posts run before the next step looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
