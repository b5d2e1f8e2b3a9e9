/*
 * Drives the video player under Robolectric through its pause-time tiles and the shopping views
 * they open, and checks what each view shows, what the browser is asked to open and which wishlist
 * rows reach the test server. Each test logs in, pauses Island Life at a second with pausedAt,
 * then reads marker headings and cast names or taps them, asserting the type of the view on top
 * after every step. The static helpers walk view trees and adapters themselves: they build row
 * views with getView and idle the main looper after taps so that posted work runs before the
 * asserts. Data that loads over the network is awaited with waitFor polls, and browser launches
 * are read one by one from the activity shadow's queue of started intents. State shared across
 * helpers is the server and answered list from the superclass, plus the static media-info provider
 * installed before each test.
 */
package com.prirerel.android;

import static com.prirerel.android.PlayerTest.idleFor;
import static com.prirerel.android.PlayerTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirerel.android.main.MainActivityCLCK;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.TileInfo;
import com.prirerel.android.views.ProfileArtistView;
import com.prirerel.android.views.ProfileProductView;
import com.prirerel.android.views.ProfileUserView;
import com.prirerel.android.views.VideoBrandDetailView;
import com.prirerel.android.views.VideoBrandsBuyDetailView;
import com.prirerel.android.views.VideoCategoryBusinessView;
import com.prirerel.android.views.VideoCategoryProductsView;
import com.prirerel.android.views.VideoInfoBrandView;
import com.prirerel.android.views.VideoInfoView;
import com.prirerel.android.views.VideoMarkersView;
import com.prirerel.android.views.VideoProductAllView;
import com.prirerel.android.views.VideoProductBuyDetailView;
import com.prirerel.android.views.VideoProductDetailView;
import com.prirerel.android.views.VideoProductFromCommunityView;
import com.prirerel.android.views.VideoProductOnBon2View;
import com.prirerel.android.views.VideoProductProductsFromView;
import com.prirerel.android.views.VideoProductView;
import com.prirerel.android.views.VideoUserAlbumView;
import com.prirerel.android.views.VideoUserProfileView;
import com.prirerel.android.views.VideoUserSocialView;
import com.prirerel.android.views.VideoUserView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The player's tiles, and shopping from them. Island Life episode 1 carries the tiles. */
public class TileShopTest extends JobTest {

    /**
     * Robolectric keeps the media-info provider in a static, so it is set again before every test;
     * MediaInfo(60000, 0) gives each data source a 60000 ms duration and no preparation delay.
     */
    @Before
    public void musicDevice() {
        // the device plays any background music it is given (a minute long)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Island Life episode 1, paused at the given second (the tiles of that moment show). */
    static VideoPlayerActivity pausedAt(MainActivityCLCK home, int seconds) {
        // Playback is started once here; a pause at 0 seconds gets no further taps, so callers at
        // 0 see the tiles that show right after this first Play.
        VideoPlayerActivity player = play(home, "Island Life");
        click(player, R.id.btnPlay);
        // One Forward tap is made per whole ten seconds, by integer division: 40 gives four taps,
        // 45 also gives four, and 5 gives none.
        for (int i = 0; i < seconds / 10; i++) {
            click(player, R.id.btnForward);
        }
        // For any positive second, Play is tapped twice after the forward taps, which the tests
        // elsewhere also do to make the tiles of the new position show.
        if (seconds > 0) {
            click(player, R.id.btnPlay);
            click(player, R.id.btnPlay);
        }
        return player;
    }

    /**
     * Scans only the direct children of flSectArea and returns the first VideoMarkersView it
     * finds, or null; callers chain findViewById on the result, so a player without one fails with
     * a NullPointerException inside the helper.
     */
    static VideoMarkersView markers(VideoPlayerActivity player) {
        ViewGroup area = player.findViewById(R.id.flSectArea);
        for (int i = 0; i < area.getChildCount(); i++) {
            if (area.getChildAt(i) instanceof VideoMarkersView) {
                return (VideoMarkersView) area.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Headings come from each marker child's tag, cast to TileInfo, in child order, so the lists
     * the tests compare keep the on-screen order; a child tagged with anything else throws
     * ClassCastException.
     */
    static List<String> markerHeadings(VideoPlayerActivity player) {
        ViewGroup flMarkers = markers(player).findViewById(R.id.flMarkers);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < flMarkers.getChildCount(); i++) {
            out.add(((TileInfo) flMarkers.getChildAt(i).getTag()).heading);
        }
        return out;
    }

    /** Taps the marker of the tile with that heading. */
    static void tapMarker(VideoPlayerActivity player, String heading) {
        ViewGroup flMarkers = markers(player).findViewById(R.id.flMarkers);
        // An unknown heading gives index -1, and getChildAt returns null for an index out of
        // range, so click receives null.
        int i = markerHeadings(player).indexOf(heading);
        click(flMarkers.getChildAt(i));
    }

    /**
     * Every row is built fresh through getView with no view to reuse, and its name is read with
     * text, which ignores views nested inside inner lists.
     */
    static List<String> castNames(VideoPlayerActivity player) {
        ListView casts = markers(player).findViewById(R.id.lvCast);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < casts.getAdapter().getCount(); i++) {
            out.add(text(casts.getAdapter().getView(i, null, casts), R.id.tvName));
        }
        return out;
    }

    /** Lifts a finger off the cast row with that name (its rows answer the touch). */
    static void tapCast(VideoPlayerActivity player, String name) {
        ListView casts = markers(player).findViewById(R.id.lvCast);
        // The row touched is a freshly built one for that index, not the row attached to the
        // screen; it gets a lone ACTION_UP at time 0 and position (0, 0), with no ACTION_DOWN
        // before it, so the row itself must react to the up event.
        View row = casts.getAdapter().getView(castNames(player).indexOf(name), null, casts);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs everything the touch posted to the main looper, so the view it opens is already on
        // top when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the view's own field with that id (not one inside its lists' rows). */
    static String text(View view, int id) {
        // Fails with a NullPointerException when no view has that id and with ClassCastException
        // when the match is not a TextView.
        return ((TextView) field(view, id)).getText().toString();
    }

    /**
     * Depth-first search that checks the view itself before its children, in child order, and
     * returns the first match or null. It does not descend into RecyclerView, AdapterView or
     * ViewPager, so an id that also appears inside list rows or pages only matches the copy
     * outside them, unlike findViewById.
     */
    static View field(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup && !(view instanceof RecyclerView) && !(view instanceof AdapterView) && !(view instanceof ViewPager)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = field(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page the activity sent to the browser last (Utils.openWebPage). */
    static String web(Activity activity) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so
        // consecutive calls check consecutive launches in order; when nothing was started the
        // intent is null and getAction throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    String url(String path) {
        // Joins with one slash: the path "files/web/nimbus.html" becomes the server's base URL
        // followed by "/files/web/nimbus.html", the form the tests expect the browser to receive.
        return server.baseUrl() + "/" + path;
    }

    /**
     * getTabAt returns null for a position past the last tab, which throws here; the idle
     * afterwards lets the tab's listener swap the page before the caller reads it.
     */
    static void tab(View view, int tabsId, int position) {
        ((TabLayout) view.findViewById(tabsId)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String tabText(View view, int tabsId, int position) {
        return ((TabLayout) view.findViewById(tabsId)).getTabAt(position).getText().toString();
    }

    /**
     * Chooses how to count by the view's class: RecyclerView items, ViewPager pages, otherwise
     * AdapterView entries. A missing adapter counts as 0, which lets waitFor conditions such as
     * count > 0 keep polling until data arrives.
     */
    static int count(View view, int listId) {
        View list = view.findViewById(listId);
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }
        if (list instanceof ViewPager) {
            PagerAdapter pages = ((ViewPager) list).getAdapter();
            return pages == null ? 0 : pages.getCount();
        }
        // Any other kind of view fails this cast with ClassCastException.
        android.widget.Adapter adapter = ((AdapterView<?>) list).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The texts a grid or list shows in its rows' text view. */
    static List<String> texts(View view, int listId, int textId) {
        AdapterView<?> list = view.findViewById(listId);
        List<String> out = new ArrayList<>();
        // The adapter is checked on every pass, so a list without an adapter yields an empty list
        // instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list), textId));
        }
        return out;
    }

    static void tapItem(View view, int listId, int position) {
        AdapterView<?> list = view.findViewById(listId);
        // Clicks a freshly built view for that position, passing the position again as the item
        // id, then idles so the click's effects are in place.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        // Returns the dialog Robolectric recorded as shown last, so it must be read right after
        // the tap that opened it.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void pausingShowsTheTilesAndEachKindOpensItsView() {
        // At 0 seconds there are three tiles and one cast row; the cast header then toggles the
        // cast list, hidden after the first click and shown again after the second.
        VideoPlayerActivity player = pausedAt(login("alice", "alice123"), 0);
        assertEquals(List.of("Threadline Denim Jacket", "Running Shoes", "Maya Ray"), markerHeadings(player));
        assertEquals(List.of("DJ Nova"), castNames(player));
        click(markers(player).findViewById(R.id.llCastTop));
        assertFalse(markers(player).findViewById(R.id.lvCast).isShown());
        click(markers(player).findViewById(R.id.llCastTop));
        assertTrue(markers(player).findViewById(R.id.lvCast).isShown());

        // Running Shoes opens the product grid, and back returns to the markers view rather than
        // closing the player.
        tapMarker(player, "Running Shoes");
        assertTrue(top(player) instanceof VideoProductAllView);
        player.onBackPressed();
        assertTrue(top(player) instanceof VideoMarkersView);

        // Three more Forward taps and a re-pause bring up the tiles that tests paused at 40
        // seconds use, Beachwear and Nimbus, with a new cast.
        click(player, R.id.btnForward);
        click(player, R.id.btnForward);
        click(player, R.id.btnForward);
        click(player, R.id.btnPlay);
        click(player, R.id.btnPlay);
        assertEquals(List.of("Maya Ray", "Beachwear", "Nimbus"), markerHeadings(player));   // Beachwear's icon: its category's asset
        assertEquals(List.of("Nimbus X2 Headphones"), castNames(player));
    }

    @Test
    public void aProductTileSellsItsProduct() {
        // Title and description show at once from the tile, while the brand's description comes
        // from the server and is awaited before the brand heading is checked.
        VideoPlayerActivity player = pausedAt(login("alice", "alice123"), 0);
        tapMarker(player, "Threadline Denim Jacket");
        View info = top(player);
        assertEquals("Threadline Denim Jacket", text(info, R.id.tvProductTitle));
        assertEquals("The jacket Maya wears", text(info, R.id.tvProductDescription));
        waitFor("the brand", () -> text(info, R.id.tvDescription).equals("Threadline makes denim and linen in Lisbon."));
        assertEquals("Threadline", text(info, R.id.tvHeading));

        // Buy Now and Website both send the brand's page to the browser; each web call consumes
        // one launch, so both taps are checked.
        click(info.findViewById(R.id.btn_buy_now));
        assertEquals(url("files/web/threadline.html"), web(player));
        click(info.findViewById(R.id.btnWebsite));
        assertEquals(url("files/web/threadline.html"), web(player));

        // The wish button changes its text and disables itself on tap, while the server row
        // arrives later and is polled for; the match depends on userId appearing before productId
        // in the row's text.
        click(info.findViewById(R.id.btn_add_to_wishlist));
        assertEquals(player.getString(R.string.added_to_wishlist), text(info, R.id.btn_add_to_wishlist));
        assertFalse(info.findViewById(R.id.btn_add_to_wishlist).isEnabled());
        waitFor("the wish", () -> server.rows("wishlist").toString().contains("\"userId\":\"alice\",\"productId\":\"501\""));

        click(info.findViewById(R.id.btn_shop_related));
        View related = top(player);
        assertTrue(related instanceof VideoProductAllView);
        waitFor("related products", () -> count(related, R.id.gvProductAll) > 0);
        assertTrue(texts(related, R.id.gvProductAll, R.id.tvProductName).contains("Threadline Denim Jacket"));
        // Back from the related grid shows the same info view again, so the tile view stays alive
        // under the views it opens.
        player.onBackPressed();
        assertTrue(info.isShown());

        click(info.findViewById(R.id.tvHeading));
        assertTrue(top(player) instanceof VideoBrandDetailView);
        player.onBackPressed();

        // The photo is clicked on every poll until it opens the product view, because a click made
        // before the tile's data has loaded opens nothing.
        waitFor("the photo to open the product", () -> {
            info.findViewById(R.id.ivProfile).performClick();
            return top(player) instanceof VideoProductView;
        });
        View product = top(player);
        waitFor("the product", () -> text(product, R.id.tvProductBrandTitle).equals("Threadline Denim Jacket"));
    }

    @Test
    public void aPersonTileShowsTheirLinksAndProfiles() {
        // A person's tile is awaited with waitFor because it opens only after the server answers.
        VideoPlayerActivity player = pausedAt(login("alice", "alice123"), 0);
        tapMarker(player, "Maya Ray");
        waitFor("the person's tile", () -> top(player) instanceof VideoInfoView);
        View info = top(player);
        assertEquals("Maya Ray", text(info, R.id.tvHeading));
        assertEquals("Actor", text(info, R.id.tvDescription));
        click(info.findViewById(R.id.btnFacebook));
        // Each social button sends its own link to the browser, while this person's Pinterest
        // button stays hidden.
        assertEquals("http://social.example/facebook.com/mayaray", web(player));
        click(info.findViewById(R.id.btnInstagram));
        assertEquals("http://social.example/instagram/mayaray", web(player));
        click(info.findViewById(R.id.btnTwitter));
        assertEquals("http://social.example/twitter/mayaray", web(player));
        assertFalse(info.findViewById(R.id.btnPinterest).isShown());

        // The full-profile button is shown only after loading, so it is awaited before the tap.
        waitFor("the profile button", () -> info.findViewById(R.id.btnViewFullProfile).isShown());
        click(info.findViewById(R.id.btnViewFullProfile));
        assertTrue(top(player) instanceof ProfileArtistView);
        player.onBackPressed();
        assertTrue(top(player) instanceof VideoInfoView);

        waitFor("the photo to open the person", () -> {
            info.findViewById(R.id.ivProfile).performClick();
            return top(player) instanceof VideoUserView;
        });
        assertEquals("Maya Ray", text(top(player), R.id.tvName));
        // Back from the person view opened by the photo lands on the markers view, not on the
        // person's tile.
        player.onBackPressed();
        assertTrue(top(player) instanceof VideoMarkersView);
    }

    @Test
    public void aBrandTileShowsTheBrandAndItsProducts() {
        // Paused at 40 seconds, the Nimbus tile opens the brand view and fills its three lists
        // asynchronously.
        VideoPlayerActivity player = pausedAt(login("alice", "alice123"), 40);
        tapMarker(player, "Nimbus");
        waitFor("the brand's tile", () -> top(player) instanceof VideoInfoBrandView);
        View info = top(player);
        assertEquals("More From Nimbus", text(info, R.id.tvMoreFromBrandName));
        waitFor("its products, sponsored products and posts", () -> count(info, R.id.rvMoreProducts) > 0
                && count(info, R.id.rvSponsoredProducts) > 0 && count(info, R.id.rvPostFeaturing) > 0);
        // the brand page, closed, cancels the tile's requests: first the tile learns that Nimbus is a brand
        waitFor("the tile's overview", () -> answered.stream().anyMatch(url -> url.contains("?ja_id=Nimbus&")));
        // With the tile's overview answered, the more-products list holds exactly two entries.
        assertEquals(2, count(info, R.id.rvMoreProducts));
        click(info.findViewById(R.id.btnWebsite));
        assertEquals(url("files/web/nimbus.html"), web(player));
        click(info.findViewById(R.id.btnInstagram));
        assertEquals("http://social.example/instagram/nimbus", web(player));

        // The heading opens the brand detail page, whose description is awaited before going back.
        click(info.findViewById(R.id.tvHeading));
        View brand = top(player);
        assertTrue(brand instanceof VideoBrandDetailView);
        waitFor("the brand page", () -> text(brand, R.id.tvDescription).equals("Nimbus builds headphones and smart lamps."));
        player.onBackPressed();

        click(info.findViewById(R.id.btnSeeAll));
        View all = top(player);
        assertTrue(all instanceof VideoProductAllView);
        waitFor("the products", () -> count(all, R.id.gvProductAll) > 0);
        player.onBackPressed();

        // The photo is clicked on each poll until it opens the product view, which shows the
        // brand's name once loaded.
        waitFor("the photo to open the brand", () -> {
            info.findViewById(R.id.ivProfile).performClick();
            return top(player) instanceof VideoProductView;
        });
        View product = top(player);
        waitFor("the brand's profile", () -> text(product, R.id.tvBrandName).equals("Nimbus"));
        click(product.findViewById(R.id.btnVisitBrandProfile));
        assertTrue(top(player) instanceof ProfileUserView);
        assertEquals("nimbus", player.getOtherUser().userId);   // the brand's, not the video's uploader

        // after a brand's tile, a person of the cast still opens as a person
        while (!(top(player) instanceof VideoMarkersView)) {
            player.onBackPressed();
        }
        // Four Replay taps and a re-pause return to the cast that has DJ Nova, the cast tests
        // paused at 0 see.
        for (int i = 0; i < 4; i++) {
            click(player, R.id.btnReplay);
        }
        click(player, R.id.btnPlay);
        click(player, R.id.btnPlay);
        tapCast(player, "DJ Nova");
        assertTrue(top(player) instanceof VideoUserView);
    }

    @Test
    public void aCategoryTileShowsProductsAndBusinesses() {
        // The Beachwear tile opens a category view whose first page lists products.
        VideoPlayerActivity player = pausedAt(login("alice", "alice123"), 40);
        tapMarker(player, "Beachwear");
        View category = top(player);
        // The header joins the looking_for string, a space and the category heading.
        assertEquals(player.getString(R.string.looking_for) + " Beachwear", text(category, R.id.tvGeneralCategory));
        View products = ((ViewGroup) category.findViewById(R.id.flCategoryArea)).getChildAt(0);
        assertTrue(products instanceof VideoCategoryProductsView);
        waitFor("the products", () -> count(products, R.id.gvProduct) > 0);
        assertTrue(texts(products, R.id.gvProduct, R.id.tvProductName).contains("Threadline Linen Shirt"));

        // Tab 1 swaps the first child of flCategoryArea for the businesses page, so the page is
        // read again after the switch.
        tab(category, R.id.tlCategory, 1);
        View businesses = ((ViewGroup) category.findViewById(R.id.flCategoryArea)).getChildAt(0);
        assertTrue(businesses instanceof VideoCategoryBusinessView);
        waitFor("the businesses", () -> count(businesses, R.id.gvBusiness) > 0);
        assertEquals(List.of("Threadline"), texts(businesses, R.id.gvBusiness, R.id.tvBusinessName));

        // See-all opens the product grid on top; after back, the category's close button returns
        // to the markers view.
        click(category.findViewById(R.id.btnSeeAllRelated));
        View all = top(player);
        assertTrue(all instanceof VideoProductAllView);
        waitFor("related products", () -> count(all, R.id.gvProductAll) > 0);
        player.onBackPressed();
        click(category.findViewById(R.id.tvClose));
        assertTrue(top(player) instanceof VideoMarkersView);
    }

    static View page(View view, int areaId) {
        // Tests read child 0 again after each tab switch and find the new page's class there, so
        // index 0 is the page showing.
        return ((ViewGroup) view.findViewById(areaId)).getChildAt(0);
    }

    @Test
    public void aCastRowOpensThePersonOrTheProduct() {
        // The DJ Nova cast row opens a person view whose description loads from the server, with
        // three tabs labelled Social, Albums and Profile.
        VideoPlayerActivity player = pausedAt(login("alice", "alice123"), 0);
        tapCast(player, "DJ Nova");
        View user = top(player);
        assertTrue(user instanceof VideoUserView);
        assertEquals("DJ Nova", text(user, R.id.tvName));
        waitFor("the artist", () -> text(user, R.id.tvDescription).equals("DJ Nova mixes house and latin beats."));
        assertEquals(List.of("Social", "Albums", "Profile"), List.of(tabText(user, R.id.tlPeople, 0), tabText(user, R.id.tlPeople, 1), tabText(user, R.id.tlPeople, 2)));
        View social = page(user, R.id.flPeopleArea);
        assertTrue(social instanceof VideoUserSocialView);
        waitFor("the artist's videos", () -> count(social, R.id.vpSocial) > 0);
        tab(user, R.id.tlPeople, 1);
        assertTrue(page(user, R.id.flPeopleArea) instanceof VideoUserAlbumView);
        // The profile tab's links appear only after loading, so they are awaited before
        // nationality and the links are checked.
        tab(user, R.id.tlPeople, 2);
        View profile = page(user, R.id.flPeopleArea);
        assertTrue(profile instanceof VideoUserProfileView);
        waitFor("the artist's links", () -> profile.findViewById(R.id.btnFacebook).isShown());
        assertEquals("Spanish", text(profile, R.id.tvNationality));
        click(profile.findViewById(R.id.btnFacebook));
        assertEquals("http://social.example/facebook.com/djnova", web(player));
        click(profile.findViewById(R.id.btnPinterest));
        assertEquals("http://social.example/pinterest/djnova", web(player));
        // Visit Profile opens the artist profile; back then the person view's close button returns
        // to the markers view.
        click(user.findViewById(R.id.btnVisitProfile));
        assertTrue(top(player) instanceof ProfileArtistView);
        player.onBackPressed();
        click(user.findViewById(R.id.tvClose));
        assertTrue(top(player) instanceof VideoMarkersView);

        // Three Forward taps and a re-pause bring up the cast row of the Nimbus headphones, which
        // opens a product view.
        click(player, R.id.btnForward);
        click(player, R.id.btnForward);
        click(player, R.id.btnForward);
        click(player, R.id.btnPlay);
        click(player, R.id.btnPlay);
        tapCast(player, "Nimbus X2 Headphones");
        View product = top(player);
        assertTrue(product instanceof VideoProductView);
        // Tab 1's label only reads "Nimbus on Bon2" once the product's brand has loaded, so it is
        // awaited before checking the texts.
        waitFor("the product's brand", () -> tabText(product, R.id.tlProduct, 1).equals("Nimbus on Bon2"));
        assertEquals("Nimbus X2 Headphones", text(product, R.id.tvProductBrandTitle));
        assertEquals("Wireless noise-cancelling headphones.", text(product, R.id.tvProductBrandDesc));
        assertEquals("Nimbus X2 Headphones on Bon2", tabText(product, R.id.tlProduct, 0));
        View onBon2 = page(product, R.id.flProductArea);
        assertTrue(onBon2 instanceof VideoProductOnBon2View);
        waitFor("its videos", () -> count(onBon2, R.id.vpProductVideos) > 0);
        click(product.findViewById(R.id.btnShopThisProduct));
        assertEquals(url("files/shop/503.html"), web(player));

        // Tab 1 shows the brand's other products and tab 2 the community shops, exactly two of
        // them here.
        tab(product, R.id.tlProduct, 1);
        View from = page(product, R.id.flProductArea);
        assertTrue(from instanceof VideoProductProductsFromView);
        waitFor("the brand's products", () -> count(from, R.id.rvMoreProducts) > 0);
        tab(product, R.id.tlProduct, 2);
        View community = page(product, R.id.flProductArea);
        assertTrue(community instanceof VideoProductFromCommunityView);
        waitFor("the shops", () -> count(community, R.id.rvStores) > 0);
        assertEquals(2, count(community, R.id.rvStores));

        // Clicked again on each poll until the brand's profile opens, since the button needs the
        // brand loaded first.
        waitFor("the brand's profile", () -> {
            product.findViewById(R.id.btnVisitBrandProfile).performClick();
            return top(player) instanceof ProfileUserView;
        });
    }

    @Test
    public void aProductOfTheBrandOpensItsProductProfile() {
        // The cast row is tapped right after pausing at 40 seconds, then the product view's tab 1
        // lists the brand's products.
        VideoPlayerActivity player = pausedAt(login("alice", "alice123"), 40);
        tapCast(player, "Nimbus X2 Headphones");
        View product = top(player);
        tab(product, R.id.tlProduct, 1);
        View from = page(product, R.id.flProductArea);
        waitFor("the brand's products", () -> count(from, R.id.rvMoreProducts) > 0);
        RecyclerView products = from.findViewById(R.id.rvMoreProducts);
        // The name is read from the first row before its image is tapped, so the check does not
        // depend on which product the server lists first.
        String name = text(row(products, 0), R.id.tvProductName);
        click(row(products, 0).findViewById(R.id.ivProduct));
        View profile = top(player);
        assertTrue(profile instanceof ProfileProductView);
        assertEquals(name, text(profile, R.id.tvProductBrandTitle));
        waitFor("its brand", () -> text(profile, R.id.tvBrandName).equals("Nimbus"));
    }

    /** Picks the entry with that text in the dialog's list. */
    static void choose(AlertDialog dialog, int listId, int textId, String entry) {
        // Walks the rows in order and picks the first whose text matches, clicking it with its
        // position as the id and idling; a missing entry fails with an AssertionError naming it.
        ListView list = dialog.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, textId).equals(entry)) {
                list.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + entry);
    }

    /** Taps the grid's product with that name. */
    static void tapProduct(View view, int gridId, String name) {
        // The first product with that name is tapped; an absent name gives index -1, which is
        // passed on to tapItem.
        tapItem(view, gridId, texts(view, gridId, R.id.tvProductName).indexOf(name));
    }

    @Test
    public void browseRelatedProducts() {
        // The Running Shoes grid lists four entries in server order and names its category on the
        // category button.
        VideoPlayerActivity player = pausedAt(login("alice", "alice123"), 0);
        tapMarker(player, "Running Shoes");
        View all = top(player);
        waitFor("the products", () -> count(all, R.id.gvProductAll) > 0);
        assertEquals(List.of("Nimbus Trail Runner", "Threadline Canvas Sneakers", "Nimbus Trail Runner (in store)", "Threadline Canvas Sneakers (in store)"),
                texts(all, R.id.gvProductAll, R.id.tvProductName));
        assertEquals("Shoes", text(all, R.id.btn_gen_cat_selection));

        // The background music player is created and started asynchronously, so it is awaited
        // before the volume toggle is tested.
        waitFor("the background music", () -> player.musicPlayer != null && player.musicPlayer.isPlaying());
        assertEquals("ON", text(all, R.id.tvVolume));
        // Each tap of the volume label flips between OFF and ON, and the shadow's left volume
        // follows, 0 then 1.
        click(all.findViewById(R.id.tvVolume));
        assertEquals("OFF", text(all, R.id.tvVolume));
        assertEquals(0f, shadowOf(player.musicPlayer).getLeftVolume(), 0);
        click(all.findViewById(R.id.tvVolume));
        assertEquals("ON", text(all, R.id.tvVolume));
        assertEquals(1f, shadowOf(player.musicPlayer).getLeftVolume(), 0);

        // Searching for Nimbus narrows the grid to its two Nimbus entries, and OK closes the
        // dialog.
        click(all.findViewById(R.id.btn_brand_Product_Merchant_search));
        AlertDialog search = dialog();
        ((EditText) search.findViewById(R.id.search_edit)).setText("Nimbus");
        click(search.findViewById(R.id.btn_ok));
        assertFalse(search.isShowing());
        waitFor("the brand's products", () -> count(all, R.id.gvProductAll) == 2);
        assertEquals(List.of("Nimbus Trail Runner", "Nimbus Trail Runner (in store)"), texts(all, R.id.gvProductAll, R.id.tvProductName));

        // Choosing Electronics in the category dialog closes it and reloads the grid, which then
        // holds the headphones and a Nimbus entry, and the button shows the new category.
        click(all.findViewById(R.id.btn_gen_cat_selection));
        AlertDialog categories = dialog();
        choose(categories, R.id.lvSearch, R.id.tvSearch, "Electronics");
        assertFalse(categories.isShowing());
        waitFor("the category's products", () -> texts(all, R.id.gvProductAll, R.id.tvProductName).contains("Nimbus X2 Headphones"));
        assertEquals(List.of("Nimbus X2 Headphones", "Nimbus"), texts(all, R.id.gvProductAll, R.id.tvProductName));
        assertEquals("Electronics", text(all, R.id.btn_gen_cat_selection));

        // The Nimbus entry opens the brand's buy page, while the headphones open a product buy
        // page whose wish button already reads as added and is disabled, with no wish tapped in
        // this test.
        tapProduct(all, R.id.gvProductAll, "Nimbus");
        assertTrue(top(player) instanceof VideoBrandsBuyDetailView);
        player.onBackPressed();
        tapProduct(all, R.id.gvProductAll, "Nimbus X2 Headphones");
        View detail = top(player);
        assertTrue(detail instanceof VideoProductBuyDetailView);
        assertEquals("Nimbus X2 Headphones", text(detail, R.id.tvProductName));
        assertEquals(player.getString(R.string.added_to_wishlist), text(detail, R.id.btnAddWishlist));
        assertFalse(detail.findViewById(R.id.btnAddWishlist).isEnabled());
        click(all.findViewById(R.id.ivClose));
    }

    @Test
    public void buyAProduct() {
        // Logged in as bob, the jacket is reached through its tile's Shop Related grid.
        VideoPlayerActivity player = pausedAt(login("bob", "bob123"), 0);
        tapMarker(player, "Threadline Denim Jacket");
        click(top(player).findViewById(R.id.btn_shop_related));
        View all = top(player);
        waitFor("the products", () -> count(all, R.id.gvProductAll) > 0);
        tapProduct(all, R.id.gvProductAll, "Threadline Denim Jacket");
        View detail = top(player);
        assertTrue(detail instanceof VideoProductBuyDetailView);
        assertEquals("Denim jacket", text(detail, R.id.tvDescription));
        String shop = server.baseUrl().replace("http://", "");
        assertEquals(List.of(shop, shop, "No shop", "No shop"), List.of(text(detail, R.id.btnstorename1), text(detail, R.id.btnstorename2),
                text(detail, R.id.btnstorename3), text(detail, R.id.btnstorename4)));
        click(detail.findViewById(R.id.btnstorename1));
        assertEquals(url("files/shop/501-a.html"), web(player));
        click(detail.findViewById(R.id.btnstorename2));
        assertEquals(url("files/shop/501-b.html"), web(player));
        // The third store button is disabled, and tapping it starts no activity, so the shadow's
        // queue stays empty.
        assertFalse(detail.findViewById(R.id.btnstorename3).isEnabled());
        click(detail.findViewById(R.id.btnstorename3));
        assertEquals(null, shadowOf(player).getNextStartedActivity());

        // The wish is checked both on the button, whose text changes at once, and in the server's
        // wishlist rows, polled until bob's row for product 501 appears.
        click(detail.findViewById(R.id.btnAddWishlist));
        assertEquals(player.getString(R.string.added_to_wishlist), text(detail, R.id.btnAddWishlist));
        waitFor("the wish", () -> server.rows("wishlist").toString().contains("\"userId\":\"bob\",\"productId\":\"501\""));

        // The related grid from the buy page includes the linen shirt; after back, the brand
        // button opens the brand's buy page.
        click(detail.findViewById(R.id.btnShopReleated));
        View related = top(player);
        assertTrue(related instanceof VideoProductAllView);
        waitFor("related products", () -> count(related, R.id.gvProductAll) > 0);
        assertTrue(texts(related, R.id.gvProductAll, R.id.tvProductName).contains("Threadline Linen Shirt"));
        player.onBackPressed();
        assertEquals("Threadline", text(detail, R.id.btnBrandName));
        click(detail.findViewById(R.id.btnBrandName));
        assertTrue(top(player) instanceof VideoBrandsBuyDetailView);
    }

    /** Threadline's brand page, from the heading of the jacket's tile. */
    static View threadlinePage(VideoPlayerActivity player) {
        // Waits first for the tile's brand description, then for the brand page's description and
        // both product lists, so callers can count and tap rows at once.
        tapMarker(player, "Threadline Denim Jacket");
        View info = top(player);
        waitFor("the brand", () -> text(info, R.id.tvDescription).equals("Threadline makes denim and linen in Lisbon."));
        click(info.findViewById(R.id.tvHeading));
        View brand = top(player);
        waitFor("the brand page", () -> text(brand, R.id.tvDescription).equals("Threadline makes denim and linen in Lisbon.")
                && count(brand, R.id.rvMoreProducts) > 0 && count(brand, R.id.rvSponsoredProducts) > 0);
        return brand;
    }

    @Test
    public void aBrandPage() {
        VideoPlayerActivity player = pausedAt(login("alice", "alice123"), 0);
        // Threadline's page lists exactly one featured product, while posts featuring the brand
        // are awaited separately.
        View brand = threadlinePage(player);
        assertTrue(brand instanceof VideoBrandDetailView);
        assertEquals("Threadline", text(brand, R.id.tvHeading));
        assertEquals("Threadline Featured Products", text(brand, R.id.tvbrand_featured_products));
        assertEquals(1, count(brand, R.id.rvMoreProducts));
        waitFor("posts featuring the brand", () -> count(brand, R.id.rvPostFeaturing) > 0);
        click(brand.findViewById(R.id.tvWebSite));
        assertEquals(url("files/web/threadline.html"), web(player));

        RecyclerView sponsored = brand.findViewById(R.id.rvSponsoredProducts);
        // count minus one picks the last sponsored row, whose thumbnail opens another brand's
        // detail page.
        click(row(sponsored, count(brand, R.id.rvSponsoredProducts) - 1).findViewById(R.id.ivThumbnail));
        View other = top(player);
        assertTrue(other instanceof VideoBrandDetailView);
        waitFor("the sponsored brand", () -> text(other, R.id.tvDescription).equals("Solstice makes serums and sun hats."));
        player.onBackPressed();

        // See-all opens a grid that also lists Nimbus; that entry opens a brand buy page whose
        // description and two lists are awaited before its website and see-all are checked.
        click(brand.findViewById(R.id.see_all));
        View all = top(player);
        assertTrue(all instanceof VideoProductAllView);
        waitFor("the products", () -> texts(all, R.id.gvProductAll, R.id.tvProductName).contains("Nimbus"));
        tapProduct(all, R.id.gvProductAll, "Nimbus");
        View buyBrand = top(player);
        assertTrue(buyBrand instanceof VideoBrandsBuyDetailView);
        waitFor("the brand's shop page", () -> text(buyBrand, R.id.tvDescription).equals("Nimbus builds headphones and smart lamps.")
                && count(buyBrand, R.id.rvMoreProducts) > 0 && count(buyBrand, R.id.rvSponsoredProducts) > 0);
        assertEquals("Nimbus", text(buyBrand, R.id.tvHeading));
        click(buyBrand.findViewById(R.id.tvWebSite));
        assertEquals(url("files/web/nimbus.html"), web(player));
        click(buyBrand.findViewById(R.id.see_all));
        assertTrue(top(player) instanceof VideoProductAllView);
    }

    @Test
    public void aProductOfABrandPage() {
        // Logged in as bob, the first product of Threadline's page opens a product detail view.
        VideoPlayerActivity player = pausedAt(login("bob", "bob123"), 0);
        View brand = threadlinePage(player);
        click(row(brand.findViewById(R.id.rvMoreProducts), 0).findViewById(R.id.ivProduct));
        View product = top(player);
        assertTrue(product instanceof VideoProductDetailView);
        assertEquals("Threadline Denim Jacket", text(product, R.id.productTitle));
        assertEquals("Classic denim jacket, made in Lisbon.", text(product, R.id.tvDescription));

        // Buy From Stores sends the first store's page; the store list has two rows, and the
        // second is tapped for the second page.
        click(product.findViewById(R.id.btnBuyFromStores));
        assertEquals(url("files/shop/501-a.html"), web(player));
        RecyclerView stores = product.findViewById(R.id.rvStorenameList);
        assertEquals(2, stores.getAdapter().getItemCount());
        assertEquals(server.baseUrl().replace("http://", "").replaceAll(":.*", ""), text(row(stores, 1), R.id.tvStoreName));
        click(row(stores, 1));
        assertEquals(url("files/shop/501-b.html"), web(player));

        // The wish button disables at once and the server row is polled for.
        click(product.findViewById(R.id.btnAddwishList));
        assertFalse(product.findViewById(R.id.btnAddwishList).isEnabled());
        waitFor("the wish", () -> server.rows("wishlist").toString().contains("\"userId\":\"bob\",\"productId\":\"501\""));

        click(product.findViewById(R.id.btn_shop_related));
        View related = top(player);
        assertTrue(related instanceof VideoProductAllView);
        waitFor("related products", () -> count(related, R.id.gvProductAll) > 0);
        player.onBackPressed();
        click(product.findViewById(R.id.btnBrandName));
        View again = top(player);
        assertTrue(again instanceof VideoBrandDetailView);
        waitFor("the brand page", () -> text(again, R.id.tvHeading).equals("Threadline"));
        player.onBackPressed();
        // The back button returns to the very brand view threadlinePage returned, checked by
        // identity rather than by class.
        click(product.findViewById(R.id.btnBack));
        assertTrue(top(player) == brand);
    }

    @Test
    public void wishesAddedAndRemovedShowInMyBag() {
        // The home activity is kept so that the bag can be opened from its menu after the player
        // is closed.
        MainActivityCLCK home = login("alice", "alice123");
        VideoPlayerActivity player = pausedAt(home, 40);
        tapMarker(player, "Beachwear");
        View products = page(top(player), R.id.flCategoryArea);
        waitFor("the products", () -> count(products, R.id.gvProduct) > 0);
        List<String> names = texts(products, R.id.gvProduct, R.id.tvProductName);
        GridView grid = products.findViewById(R.id.gvProduct);
        // The shirt's row is built for its index among the grid's names, and its wish icon is
        // clicked.
        View shirt = grid.getAdapter().getView(names.indexOf("Threadline Linen Shirt"), null, grid);
        click(shirt.findViewById(R.id.ivAddWishlist));
        waitForAnswer("addProductToWishList");
        assertTrue(server.rows("wishlist").toString().contains("\"userId\":\"alice\",\"productId\":\"502\""));
        // The row is built again before the second tap so that it reflects the wish already added;
        // that tap removes the row from the server.
        shirt = grid.getAdapter().getView(names.indexOf("Threadline Linen Shirt"), null, grid);
        click(shirt.findViewById(R.id.ivAddWishlist));
        waitFor("the removal", () -> !server.rows("wishlist").toString().contains("\"productId\":\"502\""));
        View jacket = grid.getAdapter().getView(names.indexOf("Threadline Denim Jacket"), null, grid);
        click(jacket.findViewById(R.id.ivAddWishlist));
        waitFor("the wish", () -> server.rows("wishlist").toString().contains("\"userId\":\"alice\",\"productId\":\"501\""));

        // Closing the player and pressing back on home leaves the series page, and menu entry 4
        // opens the section whose rvTiles list is awaited until it holds four wishes.
        click(player, R.id.ivClose);
        home.onBackPressed();   // leaves the series page
        ListView menu = home.findViewById(R.id.MenuList);
        menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView bag = ((ViewGroup) home.findViewById(R.id.flSectArea)).getChildAt(0).findViewById(R.id.rvTiles);
        waitFor("my bag", () -> bag.getAdapter() != null && bag.getAdapter().getItemCount() == 4);
        List<String> wishes = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            wishes.add(text(row(bag, i), R.id.tvProductName));
        }
        // Of the two products tapped, only the jacket stays among the wishes; the shirt's added
        // and removed wish leaves no trace.
        assertTrue(wishes.toString(), wishes.contains("Threadline Denim Jacket"));
        assertFalse(wishes.contains("Threadline Linen Shirt"));
    }

    @Test
    public void withTheServerGoneATileShowsWhatItCarries() {
        VideoPlayerActivity player = pausedAt(login("alice", "alice123"), 0);
        // Stops the server before any tile is tapped, so every request the tiles make fails.
        server.stop();
        tapMarker(player, "Threadline Denim Jacket");
        View info = top(player);
        // Once the brand lookup fails, the tile shows its own heading and description in the brand
        // fields, and the heading stays visible.
        waitFor("the failed brand lookup", () -> text(info, R.id.tvHeading).equals("Threadline Denim Jacket"));
        assertEquals("The jacket Maya wears", text(info, R.id.tvDescription));
        assertTrue(info.findViewById(R.id.tvHeading).isShown());
        click(info.findViewById(R.id.ivProfile));
        assertTrue(top(player) == info);   // nothing known of the tile: the photo opens nothing

        // llRight is tapped before the next tile; the final check then finds the markers view on
        // top, not this info view.
        click(info.findViewById(R.id.llRight));
        tapMarker(player, "Maya Ray");
        idleFor(Duration.ofSeconds(1));
        assertTrue(top(player) instanceof VideoMarkersView);   // a person's tile needs the server's answer
    }
}
