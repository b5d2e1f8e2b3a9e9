/*
 * Drives the video player through user flows on Robolectric's main looper: a test logs in, opens a
 * series from the CLCK home carousel, starts all its episodes, then taps player controls and
 * checks the screen, the activity's result and the rows the test server stores. The helpers are
 * layered: playSeries calls play, which calls openSeries, then takes the started
 * VideoPlayerActivity and waits for its like count to show. Player time moves only when the test
 * advances the main looper's clock, through idleFor or an explicit idle, so every position or
 * end-of-video assertion rests on how far the clock was moved. The media helper reads the server's
 * media rows so a test can see view counts the app reported.
 */
package com.prirerel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prirerel.android.main.MainActivityCLCK;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.views.ProfileArtistView;
import com.prirerel.android.views.ProfileUserView;
import com.prirerel.android.views.VideoMarkersView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The video player, opened from a series of the CLCK home. */
public class PlayerTest extends JobTest {

    /**
     * Reads which drawable resource the ImageView's current drawable was created from, through its
     * Robolectric shadow; tests compare it with R.drawable ids to tell which icon a button shows,
     * such as player_play while paused and player_pause while playing.
     */
    static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Lets the main looper clock run (the player's time goes with it). */
    static void idleFor(Duration duration) {
        // Runs every task due within the duration, so advancing 5 seconds after a resume at 00:10
        // makes the duration text read 00:15 in watchAPlayList.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Returns the first media row whose mediaId string equals the id, or null when none does. A
     * caller that chains get("views") throws on a null row, or on a row with no views field, so a
     * waitFor condition built that way holds only once the row has the field.
     */
    static JsonObject media(JobTest test, String mediaId) {
        for (JsonObject m : test.server.rows("media")) {
            if (m.get("mediaId").getAsString().equals(mediaId)) {
                return m;
            }
        }
        return null;
    }

    /** Logs in, opens the series with that title from the home carousel and plays all its episodes. */
    static VideoPlayerActivity playSeries(String user, String password, String series) {
        return play(login(user, password), series);
    }

    /** From the CLCK home: opens the series with that title from the carousel and plays all its episodes. */
    static VideoPlayerActivity play(MainActivityCLCK home, String series) {
        // The series must be found and its episodes loaded before the play-all button is clicked.
        openSeries(home, series);
        click(home.getWindow().getDecorView().findViewById(R.id.playALlGenres));
        // The player is the activity the home started in answer to the click.
        VideoPlayerActivity player = next(home, VideoPlayerActivity.class);
        // The like count text is the sign that the player has its media details; play returns only
        // once it is non-empty, which is why the server-gone test repeats these steps by hand
        // instead of calling play.
        waitFor("the like count", () -> !text(player, R.id.tvLoveCount).isEmpty());
        return player;
    }

    /** From the CLCK home: opens the series with that title from the carousel, and waits for its episodes. */
    static void openSeries(MainActivityCLCK home, String series) {
        RecyclerView carousel = home.findViewById(R.id.rvPeople);
        // Rows can only be read once the carousel has an adapter.
        waitFor("carousel", () -> carousel.getAdapter() != null);
        // The scan has no upper bound and stops only on a matching name, so the title must be
        // present in the carousel.
        int position = 0;
        while (!text(row(carousel, position), R.id.tvName).equals(series)) {
            position++;
        }
        click(row(carousel, position));
        RecyclerView episodes = home.getWindow().getDecorView().findViewById(R.id.allGenres);
        // Waits until the episode list has at least one item, so that playing all of them has
        // something to play.
        waitFor("episodes", () -> episodes.getAdapter().getItemCount() > 0);
    }

    @Test
    public void watchAPlayList() {
        VideoPlayerActivity player = playSeries("alice", "alice123", "Island Life");
        assertEquals("Island Life - Episode 1", text(player, R.id.tvTitle));
        assertEquals("0", text(player, R.id.tvLoveCount));
        // Opening the first episode raises its stored view count; reaching 121 here and 122 after
        // returning to it later shows one count per opening.
        waitFor("the view count", () -> media(this, "1001").get("views").getAsString().equals("121"));

        // Pausing swaps the button to the play icon and lays a VideoMarkersView over the player,
        // showing the uploader's name.
        click(player, R.id.btnPlay);
        assertEquals(R.drawable.player_play, image(player, R.id.btnPlay));
        assertTrue(top(player) instanceof VideoMarkersView);
        assertTrue(((TextView) top(player).findViewById(R.id.tvName)).getText().toString().equals("DJ Nova"));
        // Two forward steps from the start reach 00:20, so each step is 10 seconds; replay then
        // steps back 10 to 00:10.
        click(player, R.id.btnForward);
        click(player, R.id.btnForward);
        assertEquals("00:20 / 01:00", text(player, R.id.tvDuration));
        click(player, R.id.btnReplay);
        assertEquals("00:10 / 01:00", text(player, R.id.tvDuration));
        // A down touch on the video surface, with the looper idled, resumes playback and removes
        // the overlay.
        player.findViewById(R.id.video_surface_frame).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.player_pause, image(player, R.id.btnPlay));
        assertNull(top(player));
        idleFor(Duration.ofSeconds(5));
        assertEquals("00:15 / 01:00", text(player, R.id.tvDuration));

        click(player, R.id.btnVolume);
        assertEquals(R.drawable.volume_off, image(player, R.id.btnVolume));
        click(player, R.id.btnVolume);
        assertEquals(R.drawable.volume_on, image(player, R.id.btnVolume));

        // The description is hidden until the title is tapped.
        assertFalse(player.findViewById(R.id.tvMovieDescription).isShown());
        click(player, R.id.tvTitle);
        assertTrue(player.findViewById(R.id.tvMovieDescription).isShown());
        assertEquals("Arrival on the island.", text(player, R.id.tvMovieDescription));

        // Episode 2 is the last of the series, so next is disabled there; its views field
        // appearing shows the server counted its playback.
        click(player, R.id.btnNext);
        waitFor("the next episode", () -> media(this, "1002").has("views"));
        assertEquals("Island Life - Episode 2", text(player, R.id.tvTitle));
        assertFalse(player.findViewById(R.id.btnNext).isEnabled());
        click(player, R.id.btnPrev);
        assertEquals("Island Life - Episode 1", text(player, R.id.tvTitle));
        waitFor("the view count", () -> media(this, "1001").get("views").getAsString().equals("122"));

        // Closing finishes the player with RESULT_OK.
        click(player, R.id.ivClose);
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
    }

    @Test
    public void likeAVideo() {
        VideoPlayerActivity player = playSeries("bob", "bob123", "Island Life");
        // A like raises the count from 0 to 1, fills the heart icon and stores a likes row for
        // this user and media.
        click(player, R.id.ivLove);
        assertEquals("1", text(player, R.id.tvLoveCount));
        assertEquals(R.drawable.love, image(player, R.id.ivLove));
        waitFor("the like", () -> server.rows("likes").toString().contains("{\"userId\":\"bob\",\"mediaId\":\"1001\"}"));

        click(player, R.id.ivClose);
        // The result intent carries the changed MediaInfo under the key media_info.
        MediaInfo changed = (MediaInfo) shadowOf(player).getResultIntent().getSerializableExtra("media_info");
        assertEquals("1001", changed.mediaId);
        assertFalse(changed.likeFlag);   // the flag the caller had: its updateLike turns it over
    }

    @Test
    public void reportAVideo() {
        VideoPlayerActivity player = playSeries("carol", "carol123", "Island Life");
        // The report dialog's description is the prefix string followed by the uploader name and a
        // question mark.
        click(player, R.id.btnReport);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(player.getString(R.string.report_desc_prefix) + " clcknet ?", ((TextView) dialog.findViewById(R.id.tvReportDesc)).getText().toString());
        ListView reasons = dialog.findViewById(R.id.lvReport);
        // The reason at index 1 of the report array is both the text of row 1 and the value the
        // server must store.
        String reason = player.getResources().getStringArray(R.array.report)[1];
        assertEquals(reason, text(reasons.getAdapter().getView(1, null, reasons), R.id.tvReport));
        // Choosing a reason and idling the looper closes the dialog, hides the report button and
        // sends a flags row with the reason text.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, player.findViewById(R.id.btnReport).getVisibility());
        waitFor("the flag", () -> server.rows("flags").toString().contains("{\"userId\":\"carol\",\"mediaId\":\"1001\",\"reason\":\"" + reason + "\"}"));
        click(player, R.id.btnNext);   // the next item can be reported in its turn
        assertEquals(View.VISIBLE, player.findViewById(R.id.btnReport).getVisibility());
    }

    @Test
    public void shareFromTheActionsMenu() {
        VideoPlayerActivity player = playSeries("alice", "alice123", "Island Life");
        // The actions menu shows share and report; choosing share closes it and starts a chooser.
        click(player, R.id.ivMovieActions);
        assertTrue(player.findViewById(R.id.tvMovieShare).isShown());
        assertTrue(player.findViewById(R.id.tvMovieReport).isShown());
        click(player, R.id.tvMovieShare);

        assertFalse(player.findViewById(R.id.tvMovieShare).isShown());
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share video", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps an ACTION_SEND whose text is the media file's URL on the test server.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(server.baseUrl() + "/files/media/1001.mp4", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aRemindedShowIsQueuedAfterTheCurrentOne() {
        VideoPlayerActivity player = playSeries("alice", "alice123", "Island Life");
        click(player, R.id.btnPlay);
        // Each check of the condition advances the looper by one minute, so the wait ends once
        // enough clock time has passed and the playlist holds three items.
        waitFor("the reminded show", () -> {   // 30 minutes ahead, on the looper's clock once its details arrive
            idleFor(Duration.ofMinutes(1));
            return DataResult.getInstance().getMediaData().size() == 3;
        });
        // The reminded show comes right after the current item and before episode 2.
        click(player, R.id.btnNext);
        assertEquals("How our denim is made", text(player, R.id.tvTitle));
        click(player, R.id.btnNext);
        assertEquals("Island Life - Episode 2", text(player, R.id.tvTitle));
    }

    @Test
    public void theEndOfAVideoPlaysTheNextAndTheLastLeadsBackToTheFirst() {
        VideoPlayerActivity player = playSeries("carol", "carol123", "Island Life");
        // On the first item prev is disabled and next enabled.
        assertFalse(player.findViewById(R.id.btnPrev).isEnabled());
        assertTrue(player.findViewById(R.id.btnNext).isEnabled());
        // 61 seconds is past the 60 second length the duration text shows, so the episode ends and
        // the next one starts.
        idleFor(Duration.ofSeconds(61));
        assertEquals("Island Life - Episode 2", text(player, R.id.tvTitle));
        assertTrue(player.findViewById(R.id.btnPrev).isEnabled());
        assertFalse(player.findViewById(R.id.btnNext).isEnabled());
        // Ending the last episode leads back to the first.
        idleFor(Duration.ofSeconds(61));
        assertEquals("Island Life - Episode 1", text(player, R.id.tvTitle));
        // Episode 1 is counted twice in all (122) and episode 2 once.
        waitFor("the view counts", () -> media(this, "1001").get("views").getAsString().equals("122")
                && media(this, "1002").get("views").getAsString().equals("1"));
    }

    @Test
    public void withTheServerGoneThePlayerStillPlaysButTakesNoLike() {
        MainActivityCLCK home = login("bob", "bob123");
        openSeries(home, "Island Life");
        // The server stops after the episodes are listed but before playback starts, so play
        // cannot be used: it waits for a like count that never comes.
        server.stop();
        click(home.getWindow().getDecorView().findViewById(R.id.playALlGenres));
        VideoPlayerActivity player = next(home, VideoPlayerActivity.class);
        assertEquals("Island Life - Episode 1", text(player, R.id.tvTitle));
        idleFor(Duration.ofSeconds(3));
        assertEquals(R.drawable.player_pause, image(player, R.id.btnPlay));
        // The pattern accepts 1 to 3 seconds played, since the test does not pin when playback
        // starts within the 3 seconds.
        assertTrue(text(player, R.id.tvDuration).matches("00:0[1-3] / 01:00"));
        assertEquals("", text(player, R.id.tvLoveCount));

        // Without the server the like changes neither the count nor the blank heart, and the
        // result carries no media_info.
        click(player, R.id.ivLove);
        assertEquals("", text(player, R.id.tvLoveCount));
        assertEquals(R.drawable.love_blank, image(player, R.id.ivLove));
        click(player, R.id.btnNext);
        assertEquals("Island Life - Episode 2", text(player, R.id.tvTitle));
        click(player, R.id.ivClose);
        assertFalse(shadowOf(player).getResultIntent().hasExtra("media_info"));
    }

    @Test
    public void theAuthorOpensTheUploadersProfile() {
        // The first Studio Sessions item was uploaded by DJ Nova, whose name opens an artist
        // profile; back removes it.
        VideoPlayerActivity player = playSeries("alice", "alice123", "Studio Sessions");
        assertEquals("DJ Nova", text(player, R.id.tvAuthor));
        click(player, R.id.tvAuthor);
        assertTrue(top(player) instanceof ProfileArtistView);
        player.onBackPressed();
        assertNull(top(player));

        // The next item's uploader, clcknet, opens a user profile instead.
        click(player, R.id.btnNext);
        assertEquals("clcknet", text(player, R.id.tvAuthor));
        click(player, R.id.tvAuthor);
        assertTrue(top(player) instanceof ProfileUserView);
    }
}
