/*
 * Exercises MainActivityCLCK, reached through LoginActivity, against the per-test backend: the
 * home carousel and play button, side-menu genre pages, series detail, the VideoPlayerActivity
 * round trip, the wish-list bag, and back navigation. The helpers read the screen as a user sees
 * it. page takes the first child of flSectArea, and rows scrolls each RecyclerView position into
 * view before reading its text. views and wishlist read what the server stored. The player is not
 * started by the system: player builds it from the intent the page started, and closePlayer
 * finishes it and hands its result back, after which the tests wait for the reloads that follow.
 */
package com.prirerel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.http.AppController;
import com.prirerel.android.main.MainActivityCLCK;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.views.ComedyView;
import com.prirerel.android.views.DramaView;
import com.prirerel.android.views.GenreDetailView;
import com.prirerel.android.views.HomeView;
import com.prirerel.android.views.KidsView;
import com.prirerel.android.views.MusicVideoView;
import com.prirerel.android.views.MyBagView;
import com.prirerel.android.views.RealityView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The CLCK home, genres, series detail, my bag, and back. */
public class ClckTest extends JobTest {

    /**
     * The six series captions. Tests compare them as sets, since carousel order is not checked.
     */
    static final List<String> SERIES = Arrays.asList("Island Life", "Open Mic Nights", "Studio Sessions",
            "Harbor Lights", "Little Explorers", "Chef Showdown");

    /** Logs in and waits until the home page has its carousel and play button. */
    MainActivityCLCK home(String user, String password) {
        MainActivityCLCK clck = login(user, password);
        // The play button becomes visible only once home has loaded, so this wait marks a usable
        // home page.
        waitFor("home", () -> clck.findViewById(R.id.playList).getVisibility() == View.VISIBLE);
        return clck;
    }

    static View page(MainActivityCLCK clck) {
        // Unlike JobTest.top, which takes the last child, this takes the first. The back test
        // checks that only one child remains there.
        return ((ViewGroup) clck.findViewById(R.id.flSectArea)).getChildAt(0);
    }

    /**
     * The CLCK menu is tapped directly, with no wait for a start-up spinner as MainActivity's
     * version needs.
     */
    static void menu(MainActivityCLCK clck, int position) {
        ListView list = clck.findViewById(R.id.MenuList);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each index goes through row, which scrolls that position into view first, so rows that start
     * off screen are read too.
     */
    static List<String> rows(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i), textId));
        }
        return out;
    }

    /** Opens the player the activity started (request code 1). */
    static VideoPlayerActivity player(Activity from) {
        // The peek leaves the intent queued, so next can still consume it. Request code 1 is the
        // one the page's result handling is given.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        return next(from, VideoPlayerActivity.class);
    }

    /** Closes the player and hands its result back to the page that started it. */
    static void closePlayer(MainActivityCLCK clck, VideoPlayerActivity player) {
        // Finishing the player and then calling receiveResult stands in for the system delivering
        // onActivityResult with the player's result code and intent. Idling afterwards runs the
        // reload requests that the result triggers.
        player.finish();
        shadowOf(clck).receiveResult(player.getIntent(), shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    int views(String mediaId) {
        for (com.google.gson.JsonObject m : server.rows("media")) {
            if (m.get("mediaId").getAsString().equals(mediaId)) {
                // A missing or empty views field counts as 0, so a media row that was never played
                // reads as 0 rather than failing.
                return m.has("views") && !m.get("views").getAsString().isEmpty() ? m.get("views").getAsInt() : 0;
            }
        }
        throw new AssertionError(mediaId);
    }

    static boolean follows(MainActivityCLCK clck, String userId, String artistId) {
        // Only userId and artistId are filled, the fields this lookup is given. bob is checked
        // with an empty artistId.
        PeopleInfo info = new PeopleInfo();
        info.userId = userId;
        info.artistId = artistId;
        return clck.containInFollowing(info);
    }

    @Test
    public void homeShowsTheSeriesAndPlaysTheNewestEpisode() {
        MainActivityCLCK clck = home("alice", "alice123");
        RecyclerView carousel = clck.findViewById(R.id.rvPeople);
        List<String> captions = rows(carousel, R.id.tvName);
        assertEquals(new HashSet<>(SERIES), new HashSet<>(captions));

        // The view count is captured before playing. Tapping play opens the newest episode, and
        // the server count for media 1011 must rise by exactly one.
        int before = views("1011");
        click(clck, R.id.playList);
        VideoPlayerActivity player = player(clck);
        assertEquals("Chef Showdown - Round 1", text(player.getWindow().getDecorView(), R.id.tvTitle));
        waitFor("view counted", () -> views("1011") == before + 1);
        closePlayer(clck, player);
    }

    @Test
    public void menuOpensEachGenreWithItsSeriesAndThePlayerReturnsToIt() {
        MainActivityCLCK clck = home("alice", "alice123");
        // Each row holds the menu position, the expected page class, its label, and its series
        // titles in grid order. Comedy is last so the grid read after the loop belongs to the
        // Comedy page.
        Object[][] genres = {
                {0, RealityView.class, "REALITY", Arrays.asList("Island Life", "Chef Showdown")},
                {2, MusicVideoView.class, "MUSIC", Arrays.asList("Studio Sessions")},
                {3, DramaView.class, "DRAMA", Arrays.asList("Harbor Lights")},
                {5, KidsView.class, "Kids", Arrays.asList("Little Explorers")},
                {1, ComedyView.class, "COMEDY", Arrays.asList("Open Mic Nights")},
        };
        for (Object[] genre : genres) {
            menu(clck, (Integer) genre[0]);
            View page = page(clck);
            assertTrue(page + "", ((Class<?>) genre[1]).isInstance(page));
            assertEquals(genre[2], text(page, R.id.realityBack));
            RecyclerView grid = page.findViewById(R.id.rvTiles);
            waitFor(genre[2] + " series", () -> grid.getAdapter().getItemCount() > 0);
            assertEquals(genre[3], rows(grid, R.id.tvTitle));
        }

        // Comedy: its series, then back from the player to the same pages
        RecyclerView grid = page(clck).findViewById(R.id.rvTiles);
        click(row(grid, 0));
        GenreDetailView detail = (GenreDetailView) ((ViewGroup) clck.findViewById(R.id.newLayout)).getChildAt(0);
        waitFor("episodes", () -> detail.findViewById(R.id.playALlGenres).getVisibility() == View.VISIBLE);
        assertEquals("Stand-up from small stages.", text(detail, R.id.genreDescription));
        // 503 is absent before playing. After the player returns, the test waits until the
        // reloaded wish list holds it and the followings hold bob and djnova.
        assertFalse(clck.containInWishlist("503"));
        click(detail.findViewById(R.id.playALlGenres));
        closePlayer(clck, player(clck));
        waitFor("wish list and followings reloaded",
                () -> clck.containInWishlist("503") && follows(clck, "bob", "") && follows(clck, "djnova", "djnova"));
        assertTrue(page(clck) instanceof ComedyView);
        // The same detail instance stays in newLayout, so returning from the player does not
        // rebuild the series page.
        assertEquals(detail, ((ViewGroup) clck.findViewById(R.id.newLayout)).getChildAt(0));
    }

    @Test
    public void seriesPageListsEpisodesAndPlaysThem() {
        MainActivityCLCK clck = home("alice", "alice123");
        RecyclerView carousel = clck.findViewById(R.id.rvPeople);
        click(row(carousel, rows(carousel, R.id.tvName).indexOf("Island Life")));
        GenreDetailView detail = (GenreDetailView) ((ViewGroup) clck.findViewById(R.id.newLayout)).getChildAt(0);
        RecyclerView episodes = detail.findViewById(R.id.allGenres);
        waitFor("episodes", () -> episodes.getAdapter().getItemCount() > 0);
        assertEquals("Cast: Maya Ray, Bob Okafor", text(detail, R.id.genreCast));
        assertEquals("Director: Rita Sousa", text(detail, R.id.genreDirector));
        assertEquals(Arrays.asList("Island Life - Episode 1", "Island Life - Episode 2"),
                rows(episodes, R.id.genreItemTitle));

        // Playing the second and last episode enables Previous and disables Next. Its view count
        // for media 1002 goes from 0 to 1.
        click(row(episodes, 1));
        VideoPlayerActivity player = player(clck);
        View screen = player.getWindow().getDecorView();
        assertEquals("Island Life - Episode 2", text(screen, R.id.tvTitle));
        assertTrue(screen.findViewById(R.id.btnPrev).isEnabled());
        assertFalse(screen.findViewById(R.id.btnNext).isEnabled());
        waitFor("view counted", () -> views("1002") == 1);
        closePlayer(clck, player);
        assertEquals(detail, ((ViewGroup) clck.findViewById(R.id.newLayout)).getChildAt(0));

        // Play all starts at episode 1, so Previous is disabled and Next is enabled.
        click(detail.findViewById(R.id.playALlGenres));
        player = player(clck);
        screen = player.getWindow().getDecorView();
        assertEquals("Island Life - Episode 1", text(screen, R.id.tvTitle));
        assertFalse(screen.findViewById(R.id.btnPrev).isEnabled());
        assertTrue(screen.findViewById(R.id.btnNext).isEnabled());
        closePlayer(clck, player);

        // The back label hides the newLayout overlay and shows mainPage again, with home
        // underneath.
        click(detail.findViewById(R.id.genreBack));
        assertEquals(View.GONE, clck.findViewById(R.id.newLayout).getVisibility());
        assertEquals(View.VISIBLE, clck.findViewById(R.id.mainPage).getVisibility());
        assertTrue(page(clck) instanceof HomeView);
    }

    @Test
    public void myBagListsTheWishListAndRemovesTheTappedItems() {
        MainActivityCLCK clck = home("alice", "alice123");
        menu(clck, 4);
        MyBagView bag = (MyBagView) page(clck);
        assertEquals("MY BAG", text(bag, R.id.realityBack));
        RecyclerView grid = bag.findViewById(R.id.rvTiles);
        waitFor("wish list", () -> grid.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Nimbus X2 Headphones", "Threadline Weekend Tote", "Nimbus Trail Runner (in store)"),
                rows(grid, R.id.tvProductName));

        // two Removes in a row, before the first answer is in
        grid.scrollToPosition(0);
        // Idling after scrolling lets view holders for positions 0 and 1 exist. performClick does
        // not idle, unlike click, so both remove requests are outstanding together.
        shadowOf(Looper.getMainLooper()).idle();
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(first.findViewById(R.id.btnRemove).performClick());
        assertTrue(second.findViewById(R.id.btnRemove).performClick());
        // Both removals must land: one item left on screen and one on the server for alice.
        waitFor("removed", () -> grid.getAdapter().getItemCount() == 1 && wishlist("alice").size() == 1);
        assertEquals(Arrays.asList("4003"), wishlist("alice"));
        assertEquals(Arrays.asList("Nimbus Trail Runner (in store)"), rows(grid, R.id.tvProductName));
        // Bob's wish-list row is untouched, so the removal only hits alice's items.
        assertEquals(Arrays.asList("4004"), wishlist("bob"));
    }

    /**
     * Collects the wishlistId of every stored wish-list row belonging to the user, in server
     * order.
     */
    List<String> wishlist(String userId) {
        List<String> ids = new ArrayList<>();
        for (com.google.gson.JsonObject w : server.rows("wishlist")) {
            if (w.get("userId").getAsString().equals(userId)) {
                ids.add(w.get("wishlistId").getAsString());
            }
        }
        return ids;
    }

    @Test
    public void backClosesTheSeriesPageThenGoesHomeThenLeaves() {
        // a genre opened, and left by its label, while home has some of its series and not yet the newest episode
        MainActivityCLCK clck = login("alice", "alice123");
        // Tasks run one at a time rather than idling, so the loop stops as soon as the first
        // series arrives and home is still only partly loaded. The 10-second bound matches
        // waitFor.
        long end = System.currentTimeMillis() + 10000;
        while (clck.m_PeopleInfos.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(clck.m_PeopleInfos.size() < SERIES.size() && clck.recentEpisodeItem == null);
        // Menu 5 opens Kids, and its label returns home. Home must still finish loading all six
        // series and the play button after being left mid-load.
        menu(clck, 5);
        click(page(clck).findViewById(R.id.realityBack));
        waitFor("home", () -> clck.findViewById(R.id.playList).getVisibility() == View.VISIBLE);
        RecyclerView carousel = clck.findViewById(R.id.rvPeople);
        assertEquals(SERIES.size(), rows(carousel, R.id.tvName).size());
        assertEquals(new HashSet<>(SERIES), new HashSet<>(rows(carousel, R.id.tvName)));

        click(row(carousel, 0));
        assertEquals(View.VISIBLE, clck.findViewById(R.id.newLayout).getVisibility());
        // Back with a series page open closes that page first: newLayout is hidden and emptied,
        // and home is shown.
        clck.onBackPressed();
        assertEquals(View.GONE, clck.findViewById(R.id.newLayout).getVisibility());
        assertEquals(0, ((ViewGroup) clck.findViewById(R.id.newLayout)).getChildCount());
        assertEquals(View.VISIBLE, clck.findViewById(R.id.mainPage).getVisibility());
        assertTrue(page(clck) instanceof HomeView);

        menu(clck, 3);
        assertTrue(page(clck) instanceof DramaView);
        // Back from a genre page returns to home, and flSectArea keeps a single child.
        clck.onBackPressed();
        assertTrue(page(clck) instanceof HomeView);
        assertEquals(1, ((ViewGroup) clck.findViewById(R.id.flSectArea)).getChildCount());
        // the home page comes back from what was loaded: carousel and play button at once
        assertEquals(View.VISIBLE, clck.findViewById(R.id.playList).getVisibility());
        assertEquals(new HashSet<>(SERIES), new HashSet<>(rows(clck.findViewById(R.id.rvPeople), R.id.tvName)));

        menu(clck, 4);
        // The bag's label returns home without finishing the activity. Only a back press on home
        // finishes it.
        click(page(clck).findViewById(R.id.realityBack));
        assertTrue(page(clck) instanceof HomeView);
        assertFalse(clck.isFinishing());

        clck.onBackPressed();
        assertTrue(clck.isFinishing());
    }

    @Test
    public void pagesHoldWhenTheServerIsGoneOrTheBagIsEmpty() {
        // carol has no wish-list rows, so the bag shows its empty-state text and an empty grid.
        MainActivityCLCK carol = home("carol", "carol123");
        menu(carol, 4);
        TextView empty = page(carol).findViewById(R.id.tv_noitems);
        waitFor("empty bag", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Items from your wishlist will appear here.", empty.getText().toString());
        assertEquals(0, ((RecyclerView) page(carol).findViewById(R.id.rvTiles)).getAdapter().getItemCount());

        // back from the player with the network gone: the reloads fail, the page stays
        menu(carol, 1);
        RecyclerView grid = page(carol).findViewById(R.id.rvTiles);
        waitFor("series", () -> grid.getAdapter().getItemCount() > 0);
        click(row(grid, 0));
        GenreDetailView detail = (GenreDetailView) ((ViewGroup) carol.findViewById(R.id.newLayout)).getChildAt(0);
        waitFor("episodes", () -> detail.findViewById(R.id.playALlGenres).getVisibility() == View.VISIBLE);
        click(detail.findViewById(R.id.playALlGenres));
        VideoPlayerActivity player = player(carol);
        // The server stops while the player is open. The listener records every request that
        // finishes, and after the player closes at least two reloads finish as failures.
        server.stop();
        List<String> failed = new ArrayList<>();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(r -> failed.add(r.getTag() + ""));
        closePlayer(carol, player);
        waitFor("reloads fail", () -> failed.size() >= 2);
        // Despite the failed reloads, the Comedy page stays and the activity is not finishing.
        assertTrue(page(carol) instanceof ComedyView);
        assertFalse(carol.isFinishing());
    }
}
