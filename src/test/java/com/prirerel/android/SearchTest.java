/*
 * Exercises the search screen of MainActivity: openSearch starts the main activity and picks menu
 * entry 5, search types into the field and sends a key press, and the test then reads the single
 * page in the search area, either the All view with its RecyclerView rows or a tab page with a
 * GridView. tab switches pages by clicking a TabLayout tab, and loaded waits for a page's progress
 * bar to be GONE. The row and cell helpers bring each position into view before reading it, and
 * rowTexts and cellTexts collect one text per item in adapter order. Follow and wishlist taps are
 * checked both on screen and in the server's follows and wishlist rows.
 */
package com.prirerel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prirerel.android.main.GalleryActivity;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.views.ProfilePlaceView;
import com.prirerel.android.views.ProfileUserView;
import com.prirerel.android.views.SearchAllView;
import com.prirerel.android.views.SearchHashtagsView;
import com.prirerel.android.views.SearchPeopleView;
import com.prirerel.android.views.SearchPlacesView;
import com.prirerel.android.views.SearchPostView;
import com.prirerel.android.views.SearchProductsView;
import com.prirerel.android.views.SearchView;
import com.prirerel.android.views.SearchVideosView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Search from MainActivity (menu 5), its All row view and its six tabs. */
public class SearchTest extends JobTest {

    /**
     * Clicks the tab's own view; in these tests positions 1 to 6 give the people, products,
     * places, posts, hashtags and videos pages.
     */
    static void tab(View page, int tabsId, int position) {
        TabLayout tabs = page.findViewById(tabsId);
        click(tabs.getTabAt(position).view);
    }

    /** Types the text into the search field and presses the key (down and up, as a keyboard sends it). */
    static void search(MainActivity main, String text, int keyCode) {
        EditText field = main.findViewById(R.id.edtSearch);
        field.setText(text);
        // Both ENTER and SEARCH key codes are used by the tests to start a search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Idling lets the page run the work the key press posted before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The search tab's page under the search field. */
    static View page(MainActivity main) {
        ViewGroup area = main.findViewById(R.id.flSearchArea);
        // Exactly one child is required, so after a tab switch the old page must already be gone.
        assertEquals(1, area.getChildCount());
        return area.getChildAt(0);
    }

    static void loaded(View page) {
        // A page is taken as loaded when its progress bar is GONE; the products tab is waited on
        // by item count instead.
        waitFor("search results", () -> page.findViewById(R.id.pbProgress).getVisibility() == View.GONE);
    }

    /** Scrolls the list to a row and returns that row's view, as the user sees it. */
    static View row(View page, int listId, int position) {
        // Finds the list in the page and hands it to the inherited row helper.
        return row(page.findViewById(listId), position);
    }

    static List<String> rowTexts(View page, int listId, int textId) {
        RecyclerView list = page.findViewById(listId);
        List<String> out = new ArrayList<>();
        // Each row is fetched through row, so it is scrolled into view before its text is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(page, listId, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Scrolls the grid to a cell and returns that cell's view, as the user sees it. */
    static View cell(View page, int gridId, int position) {
        GridView grid = page.findViewById(gridId);
        // setSelection scrolls the grid and the idle lets it lay out before its children are read.
        grid.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Grid children are only the visible cells, so the index is taken from the first visible
        // position: position 7 with cells 4 onward visible is child 3.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    static List<String> cellTexts(View page, int gridId, int textId) {
        GridView grid = page.findViewById(gridId);
        List<String> out = new ArrayList<>();
        // Reads every adapter item through cell, so each is scrolled to in turn.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(((TextView) cell(page, gridId, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    static MainActivity openSearch(String user, String password) {
        // Starts the main activity for the user, opens menu entry 5 and checks that a SearchView
        // is on top.
        MainActivity main = startMain(user, password, null, null);
        menu(main, 5);
        assertTrue(top(main) instanceof SearchView);
        return main;
    }

    @Test
    public void searchAllFillsEveryRowAndOpensAPlace() {
        MainActivity main = openSearch("alice", "alice123");
        View all = page(main);
        assertTrue(all instanceof SearchAllView);

        // For nimbus, people, products, posts, hashtags and videos each have results and places
        // has none.
        search(main, "nimbus", KeyEvent.KEYCODE_ENTER);
        loaded(all);
        assertEquals(List.of("Nimbus"), rowTexts(all, R.id.rvPeople, R.id.tvName));
        assertEquals(List.of("Nimbus X2 Headphones", "Nimbus Trail Runner", "Nimbus Smart Lamp", "Nimbus Trail Runner (in store)"),
                rowTexts(all, R.id.rvProducts, R.id.tvProductName));   // searchProduct, then searchUserBusinessProduct
        assertEquals(List.of("Nimbus X2 launch"), rowTexts(all, R.id.rvPost, R.id.tvTitle));
        assertTrue(rowTexts(all, R.id.rvHashtags, R.id.tvTitle).contains("Midnight Drive (Official Video)"));
        assertTrue(rowTexts(all, R.id.rvVideos, R.id.tvTitle).contains("Midnight Drive (Official Video)"));
        assertEquals(0, ((RecyclerView) all.findViewById(R.id.rvPlaces)).getAdapter().getItemCount());

        // A SEARCH key starts a search the same way ENTER does; music finds the MUSIC station.
        search(main, "music", KeyEvent.KEYCODE_SEARCH);
        loaded(all);
        assertEquals(List.of("MUSIC"), rowTexts(all, R.id.rvStations, R.id.tvStationName));

        search(main, "luna", KeyEvent.KEYCODE_ENTER);
        loaded(all);
        assertEquals(List.of("Cafe Luna"), rowTexts(all, R.id.rvPlaces, R.id.tvName));
        // Tapping the Cafe Luna row opens its place profile.
        click(row(all, R.id.rvPlaces, 0));
        ProfilePlaceView place = top(main);
        // its overview: its own posts, then the ones it is tagged in
        ProfileTest.see(main, "tvName: Cafe Luna", "tvDescription: Riverside cafe with fresh pastries every morning.",
                "tvFollow: 1 Posts, 0 Followers", "tvTitle1: Fresh croissants", "tvTitle2: Latte art");
        // Latte art is listed once only, as the second title.
        assertFalse(ProfileTest.screen(main).contains("tvTitle3: Latte art"));
        // The place profile has a single tab.
        assertEquals(1, ((TabLayout) place.findViewById(R.id.tlProfile)).getTabCount());
    }

    @Test
    public void peopleTabFollowsAndOpensAPerson() {
        MainActivity main = openSearch("carol", "carol123");
        // The query is entered first and the people tab opened afterwards.
        search(main, "bob", KeyEvent.KEYCODE_ENTER);
        tab(top(main), R.id.tlSearch, 1);
        View people = page(main);
        assertTrue(people instanceof SearchPeopleView);
        loaded(people);
        assertEquals(List.of("Bob Okafor"), cellTexts(people, R.id.gvPeople, R.id.tvName));

        // The follow button reads Follow until the server has stored the follow and the list is
        // refreshed, after which the same cell reads Message.
        TextView follow = cell(people, R.id.gvPeople, 0).findViewById(R.id.btnFollow);
        assertEquals("Follow", follow.getText().toString());
        click(follow);
        waitFor("follow", () -> server.rows("follows").stream().anyMatch(f -> is(f, "follower", "carol") && is(f, "target", "bob")));
        waitFor("following list", () -> "Message".equals(((TextView) cell(people, R.id.gvPeople, 0).findViewById(R.id.btnFollow)).getText().toString()));

        // Tapping the person's cell opens a user profile.
        click(cell(people, R.id.gvPeople, 0));
        assertTrue(top(main) instanceof ProfileUserView);
    }

    @Test
    public void productsTabTogglesTheWishlist() {
        MainActivity main = openSearch("bob", "bob123");   // bob's wishlist holds the Glow Serum
        search(main, "solstice", KeyEvent.KEYCODE_ENTER);
        tab(top(main), R.id.tlSearch, 2);
        View products = page(main);
        assertTrue(products instanceof SearchProductsView);
        // The products tab is waited on until it holds two items.
        waitFor("products", () -> ((GridView) products.findViewById(R.id.gvProduct)).getAdapter().getCount() == 2);
        assertEquals(List.of("Solstice Glow Serum", "Solstice Sun Hat"), cellTexts(products, R.id.gvProduct, R.id.tvProductName));
        // delete_queue marks a product already in the wishlist and add_queue one that is not; the
        // first icon may settle later, so it is waited for.
        waitFor("wishlist", () -> icon(cell(products, R.id.gvProduct, 0), R.id.ivAddWishlist) == R.drawable.delete_queue);
        assertEquals(R.drawable.add_queue, icon(cell(products, R.id.gvProduct, 1), R.id.ivAddWishlist));

        click(cell(products, R.id.gvProduct, 0).findViewById(R.id.ivAddWishlist));
        // Removing the serum leaves bob with no wishlist rows at all.
        waitFor("wishlist removal", () -> server.rows("wishlist").stream().noneMatch(w -> is(w, "userId", "bob")));
        assertEquals(R.drawable.add_queue, icon(cell(products, R.id.gvProduct, 0), R.id.ivAddWishlist));

        click(cell(products, R.id.gvProduct, 1).findViewById(R.id.ivAddWishlist));
        // Adding the Sun Hat stores a row with productId 506 and turns its icon to delete_queue.
        waitFor("wishlist add", () -> server.rows("wishlist").stream().anyMatch(w -> is(w, "userId", "bob") && is(w, "productId", "506")));
        assertEquals(R.drawable.delete_queue, icon(cell(products, R.id.gvProduct, 1), R.id.ivAddWishlist));
    }

    @Test
    public void placesTabShowsPlaces() {
        MainActivity main = openSearch("alice", "alice123");
        search(main, "luna", KeyEvent.KEYCODE_ENTER);
        tab(top(main), R.id.tlSearch, 3);
        View places = page(main);
        assertTrue(places instanceof SearchPlacesView);
        loaded(places);
        assertEquals(List.of("Cafe Luna"), cellTexts(places, R.id.gvPlace, R.id.tvName));
    }

    @Test
    public void postHashtagAndVideoTabsShowTheirResultsAndOpenThem() {
        MainActivity main = openSearch("alice", "alice123");
        search(main, "nimbus", KeyEvent.KEYCODE_ENTER);

        tab(top(main), R.id.tlSearch, 4);
        View posts = page(main);
        assertTrue(posts instanceof SearchPostView);
        loaded(posts);
        assertEquals(List.of("Nimbus X2 launch"), cellTexts(posts, R.id.gvPost, R.id.tvTitle));

        // her own post has no Report button; the next one, someone else's, has it again
        search(main, "morning", KeyEvent.KEYCODE_ENTER);
        // The morning results replace the nimbus ones on the same page.
        View mornings = page(main);
        // The wait ends when Morning run is among the titles; exactly two posts must match.
        waitFor("her morning posts", () -> cellTexts(mornings, R.id.gvPost, R.id.tvTitle).contains("Morning run"));
        List<String> found = cellTexts(mornings, R.id.gvPost, R.id.tvTitle);
        assertEquals(2, found.size());
        // The cell is found by title, since the test does not fix the order of the two posts.
        open(cell(mornings, R.id.gvPost, found.indexOf("Morning run")));
        GalleryActivity gallery = next(main, GalleryActivity.class);
        assertEquals(View.GONE, gallery.findViewById(R.id.ivReport).getVisibility());
        // Moves to the other post: next when Morning run is first, prev otherwise.
        click(gallery, found.indexOf("Morning run") == 0 ? R.id.ivNext : R.id.ivPrev);
        waitFor("the other post", () -> text(gallery, R.id.tvTitle).equals("Fresh croissants"));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.ivReport).getVisibility());
        // Searching nimbus again brings back the results the hashtag and video tabs are checked
        // with.
        search(main, "nimbus", KeyEvent.KEYCODE_ENTER);

        tab(top(main), R.id.tlSearch, 5);
        View hashtags = page(main);
        assertTrue(hashtags instanceof SearchHashtagsView);
        loaded(hashtags);
        List<String> tagged = cellTexts(hashtags, R.id.gvHashtag, R.id.tvTitle);
        assertEquals(List.of("Midnight Drive (Official Video)", "Nimbus X2 launch"), tagged);
        // Opening the first hashtag result starts the video player.
        open(cell(hashtags, R.id.gvHashtag, 0));
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tab(top(main), R.id.tlSearch, 6);
        View videos = page(main);
        assertTrue(videos instanceof SearchVideosView);
        loaded(videos);
        List<String> titles = cellTexts(videos, R.id.gvVideo, R.id.tvTitle);
        assertTrue(titles.toString(), titles.contains("Midnight Drive (Official Video)"));
        open(cell(videos, R.id.gvVideo, titles.indexOf("Midnight Drive (Official Video)")));
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The playlist starts with the tapped video.
        assertEquals("Midnight Drive (Official Video)", DataResult.getInstance().getMediaData().get(0).title);
    }

    @Test
    public void anEmptySearchClearsTheRowsAndTheGridTabsOpenEmpty() {
        MainActivity main = openSearch("alice", "alice123");
        View all = page(main);
        search(main, "nimbus", KeyEvent.KEYCODE_ENTER);
        loaded(all);
        assertEquals(1, ((RecyclerView) all.findViewById(R.id.rvPeople)).getAdapter().getItemCount());

        // An empty query empties all seven rows of the All view.
        search(main, "", KeyEvent.KEYCODE_ENTER);
        for (int list : new int[] {R.id.rvPeople, R.id.rvProducts, R.id.rvPlaces, R.id.rvPost, R.id.rvStations, R.id.rvHashtags, R.id.rvVideos}) {
            assertEquals(0, ((RecyclerView) all.findViewById(list)).getAdapter().getItemCount());
        }

        int[] grids = {R.id.gvPost, R.id.gvHashtag, R.id.gvVideo};
        for (int i = 0; i < grids.length; i++) {
            // Tabs 4, 5 and 6 are opened in turn, each paired with its grid id at the same index.
            tab(top(main), R.id.tlSearch, 4 + i);
            View grid = page(main);
            // With no query the grid pages show no progress and no items.
            assertEquals(View.GONE, grid.findViewById(R.id.pbProgress).getVisibility());
            assertEquals(0, ((GridView) grid.findViewById(grids[i])).getAdapter().getCount());
        }
    }

    @Test
    public void aVideoTilePlaysTheQueueFirstAndFollowsItsUploader() {
        MainActivity main = openSearch("alice", "alice123");
        search(main, "island", KeyEvent.KEYCODE_ENTER);
        tab(top(main), R.id.tlSearch, 6);
        View videos = page(main);
        loaded(videos);
        List<String> titles = cellTexts(videos, R.id.gvVideo, R.id.tvTitle);
        int one = titles.indexOf("Island Life - Episode 1");
        int two = titles.indexOf("Island Life - Episode 2");
        assertEquals(2, titles.size());

        // Adding episode 2 to the queue hides its add button while episode 1 still has one.
        click(cell(videos, R.id.gvVideo, two).findViewById(R.id.ivAddQueue));
        assertEquals(View.GONE, cell(videos, R.id.gvVideo, two).findViewById(R.id.ivAddQueue).getVisibility());
        View first = cell(videos, R.id.gvVideo, one);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivAddQueue).getVisibility());
        // Playing episode 1 starts the player with the tapped tile followed by the queued episode.
        open(first);
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        List<String> playlist = new ArrayList<>();
        DataResult.getInstance().getMediaData().forEach(m -> playlist.add(m.title));
        assertEquals(List.of("Island Life - Episode 1", "Island Life - Episode 2"), playlist);   // the tapped tile, then the queue

        // The tile also offers a follow of its uploader, clcknet.
        TextView follow = first.findViewById(R.id.tvbFollow);
        assertEquals("Follow", follow.getText().toString());
        click(follow);
        waitFor("follow", () -> server.rows("follows").stream().anyMatch(f -> is(f, "follower", "alice") && is(f, "target", "clcknet")));
        // The wait ends once the tile's follow text changes from Follow.
        waitFor("following list", () -> !"Follow".equals(((TextView) cell(videos, R.id.gvVideo, one).findViewById(R.id.tvbFollow)).getText().toString()));
    }

    static boolean is(JsonObject row, String key, String value) {
        // False when the row lacks the key; otherwise compares ignoring case, so a stored Bob
        // matches bob.
        return row.has(key) && row.get(key).getAsString().equalsIgnoreCase(value);
    }

    static int icon(View cell, int imageId) {
        // Same lookup as the player test's image helper, read from a view inside a cell.
        return shadowOf(((ImageView) cell.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    /** A grid tile opens on the second tap: the first one shows its details. */
    static void open(View tile) {
        click(tile.findViewById(R.id.ivVideo));
        // Between the two taps the tile's details must be showing.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.llMovieDetail).getVisibility());
        click(tile.findViewById(R.id.ivVideo));
    }
}
