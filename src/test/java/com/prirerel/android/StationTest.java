/*
 * Drives the profile's station grid in Robolectric. Each test signs in as alice, opens the
 * Stations tab, taps a tile and takes the activity that tile started. It then works that screen
 * with taps and clock advances, and checks both the views and the rows the server stored. After a
 * click or a clock advance, work posted to the main looper is run with idle or idleFor so UI
 * updates land before the asserts. The Just For Pics tests rely on slide positions 0 to 7, where
 * position 6 holds a BUY NOW product whenever that station has products.
 */
package com.prirerel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.main.BuyNowActivity;
import com.prirerel.android.main.JustForPicsActivity;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.views.ProfileProductView;
import com.prirerel.android.views.VideoBrandsBuyDetailView;
import com.prirerel.android.views.VideoProductAllView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The Stations tab of one's profile (MainActivity), Buy Now and Just For Pics. */
public class StationTest extends JobTest {

    /**
     * Runs before every test so each MediaPlayer the activities build gets media info of 60000 ms
     * length and 0 ms preparation delay; without a provider the shadow has no info for a music
     * source, and volume() below could never see a playing player.
     */
    @Before
    public void backgroundMusicPlays() {
        // the media player stand-in: every music URL plays a minute, ready at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Profile (menu 6) → Stations tab: the grid of the user's stations. */
    static GridView stations(MainActivity main) {
        // Item 6 is clicked only once the start page's progress bar has stopped being VISIBLE, so
        // the menu adapter is filled by then.
        waitFor("start page", () -> main.findViewById(R.id.pbProgress).getVisibility() != View.VISIBLE);
        ListView menu = main.findViewById(R.id.MenuList);
        // The row view comes fresh from the adapter (null convertView); position and id are both
        // 6, the profile entry.
        menu.performItemClick(menu.getAdapter().getView(6, null, menu), 6, 6);
        // Runs the posted work of the menu click so the profile screen and its TabLayout exist
        // before tlProfile is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.tlProfile);
        // Tab index 3 is the Stations tab.
        click(tabs.getTabAt(3).view);
        GridView grid = main.findViewById(R.id.gvStations);
        // The grid counts as ready once its adapter holds at least one tile.
        waitFor("stations", () -> grid.getAdapter().getCount() > 0);
        // getNextStartedActivity removes each recorded intent, so after this loop the next intent
        // that open() or tapTile() sees can only come from a tile tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the start asked for (the storage permission)
        }
        return grid;
    }

    /**
     * Tile names in adapter order, so an index in this list is the adapter position that tapTile
     * clicks; duplicate names resolve to the first match of indexOf.
     */
    static List<String> tiles(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(text(grid.getAdapter().getView(i, null, grid), R.id.tvStationName));
        }
        return names;
    }

    /** Taps the tile of that station; returns the activity it opens. */
    static <T extends Activity> T open(MainActivity main, GridView grid, String station, Class<T> type) {
        // The tap leaves the intent unconsumed; next() then takes it and builds the activity of
        // the given type.
        tapTile(main, grid, station);
        return next(main, type);
    }

    /** Taps a station's tile and waits until it has asked for its activity (not yet built). */
    static void tapTile(MainActivity main, GridView grid, String station) {
        // The tile view is built fresh from the adapter at the position where the name sits in
        // tiles(grid).
        click(grid.getAdapter().getView(tiles(grid).indexOf(station), null, grid));
        // peekNextStartedActivity does not remove the intent, so next() can still take it; tests
        // use this gap to change the server or the shared data before the activity is built.
        waitFor(station, () -> shadowOf(main).peekNextStartedActivity() != null);
    }

    /**
     * A fresh sign-in and station grid for tests that need only one station's screen.
     */
    static <T extends Activity> T station(String station, Class<T> type) {
        MainActivity main = startMain("alice", "alice123", null, null);
        return open(main, stations(main), station, type);
    }

    /** A tap on what the screen shows. */
    static void tap(View view) {
        // isShown is true only if the view and all its ancestors are visible and attached, so
        // hidden controls fail here instead of being clicked silently.
        assertTrue("not shown: " + view, view.isShown());
        click(view);
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /**
     * Advances the main looper clock and runs every delayed post that falls due; the tests step
     * the Just For Pics show in 8-second steps.
     */
    static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The picture Just For Pics shows now (its tag is its position in the show). */
    static View picture(JustForPicsActivity pics) {
        // Slides are children of rlMain tagged with their show position; untagged children are
        // skipped.
        ViewGroup slides = pics.findViewById(R.id.rlMain);
        for (int i = 0; i < slides.getChildCount(); i++) {
            View slide = slides.getChildAt(i);
            // The first visible tagged child in child order counts as the current picture.
            if (slide.getTag() != null && slide.getVisibility() == View.VISIBLE) {
                return slide;
            }
        }
        throw new AssertionError("no picture shown");
    }

    static int slide(JustForPicsActivity pics) {
        // The tag is cast to Integer and unboxed; this holds only for slides picture() found.
        return (int) picture(pics).getTag();
    }

    static float volume(BaseActivity activity) {
        // Waits because the music player is created and started after the screen opens; the shadow
        // reports the left volume last set on it.
        waitFor("music", () -> activity.musicPlayer != null && activity.musicPlayer.isPlaying());
        return shadowOf(activity.musicPlayer).getLeftVolume();
    }

    /** The play counts the server stored, by media id. */
    Map<String, Integer> views() {
        // A media row without a views field counts as 0, so the first counted play is compared
        // from 0.
        Map<String, Integer> views = new HashMap<>();
        for (JsonObject m : server.rows("media")) {
            views.put(m.get("mediaId").getAsString(), m.has("views") ? m.get("views").getAsInt() : 0);
        }
        return views;
    }

    /**
     * The last child is drawn on top of the area, which is the section opened most recently; on an
     * empty area getChildAt(-1) returns null.
     */
    static View visibleChild(ViewGroup area) {
        return area.getChildAt(area.getChildCount() - 1);
    }

    @Test
    public void stationTilesPlayTheirItemsAndOpenJustForPicsAndBuyNow() {
        MainActivity main = startMain("alice", "alice123", null, null);
        GridView grid = stations(main);
        // Tiles appear in this exact order.
        assertEquals(Arrays.asList("BON2TV", "JUST FOR PICS", "BUY NOW"), tiles(grid));

        Set<String> onStation = new HashSet<>();
        // Snapshot of play counts taken before the player opens, so the wait below checks for
        // exactly one new play.
        Map<String, Integer> views = views();
        for (JsonObject m : server.rows("media")) {
            // stationList is comma-separated; split plus contains matches whole station names
            // only, not names that merely contain BON2TV.
            if (m.has("stationList") && Arrays.asList(m.get("stationList").getAsString().split(",")).contains("BON2TV")) {
                onStation.add(m.get("mediaId").getAsString());
            }
        }
        VideoPlayerActivity player = open(main, grid, "BON2TV", VideoPlayerActivity.class);
        // Copied so the checks below use the playlist the player received, even if the shared
        // DataResult list changes later.
        List<MediaInfo> playList = new ArrayList<>(DataResult.getInstance().getMediaData());
        Set<String> played = new HashSet<>();
        playList.forEach(m -> played.add(m.mediaId));
        assertEquals(onStation, played);
        assertEquals(playList.get(0).title, text(player, R.id.tvTitle));
        String first = playList.get(0).mediaId;
        // The left side is an Integer and the right side an int, so == unboxes and compares
        // numbers rather than references.
        waitFor("view counted", () -> views().get(first) == views.get(first) + 1);
        tap(player, R.id.btnNext);
        // btnNext moves the title to the second playlist item.
        assertEquals(playList.get(1).title, text(player, R.id.tvTitle));

        JustForPicsActivity pics = open(main, grid, "JUST FOR PICS", JustForPicsActivity.class);
        tap(picture(pics));
        // The first picture of the show is the "Sunset at the pier" post.
        assertEquals("Sunset at the pier", text(pics, R.id.tvTitle));
        assertEquals("by alice", text(pics, R.id.tvUploader));

        BuyNowActivity shop = open(main, grid, "BUY NOW", BuyNowActivity.class);
        waitFor("products", () -> !text(shop, R.id.tvName).isEmpty());
        // The product shown must exist on the server with buyNow set to "Y".
        assertTrue(has(server.rows("products"), "productName", text(shop, R.id.tvName), "buyNow", "Y"));
    }

    @Test
    public void buyNowShowsTheStationsProductsAndShopsThem() {
        BuyNowActivity shop = station("BUY NOW", BuyNowActivity.class);
        waitFor("products", () -> !text(shop, R.id.tvName).isEmpty());
        assertEquals("Threadline Denim Jacket", text(shop, R.id.tvName)); // the show starts at its first product
        // Background music starts at full volume, 1.
        assertEquals(1f, volume(shop), 0f);

        tap(shop, R.id.llMain); // a tap on the show brings its controls
        assertEquals(View.VISIBLE, shop.findViewById(R.id.ivPrev).getVisibility());
        // After prev the first product is still shown.
        tap(shop, R.id.ivPrev);
        assertEquals("Threadline Denim Jacket", text(shop, R.id.tvName));
        assertEquals("Threadline", text(shop, R.id.btnBrandName));
        // Tapping the first photo slot hides its llPhoto1 layout.
        tap(shop, R.id.rlPhoto1);
        assertEquals(View.GONE, shop.findViewById(R.id.llPhoto1).getVisibility());

        // two store links, then none
        assertFalse(shop.findViewById(R.id.btnstorename3).isEnabled());
        // The third store button is disabled and labelled no_shop because this product has only
        // two links.
        assertEquals(shop.getString(R.string.no_shop), text(shop, R.id.btnstorename3));
        tap(shop, R.id.btnstorename2);
        // Tapping a store link starts an ACTION_VIEW intent for that link's page.
        Intent web = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString(), web.getDataString().endsWith("/files/shop/501-b.html"));

        tap(shop, R.id.btnAddWishlist);
        // The wish row for product 501 must reach the server, and the button text then changes to
        // added_to_wishlist.
        waitFor("wish stored", () -> has(server.rows("wishlist"), "userId", "alice", "productId", "501"));
        assertEquals(shop.getString(R.string.added_to_wishlist), text(shop, R.id.btnAddWishlist));

        // The volume toggle shows OFF and sets the music to 0.
        tap(shop, R.id.tvVolume);
        assertEquals("OFF", text(shop, R.id.tvVolume));
        assertEquals(0f, volume(shop), 0f);

        // Taps push section views into flSectArea; onBackPressed removes the top one, as the child
        // counts below show.
        ViewGroup area = shop.findViewById(R.id.flSectArea);
        tap(shop, R.id.ivPhoto); // the product
        ProfileProductView product = (ProfileProductView) visibleChild(area);
        waitFor("product", () -> !text(product, R.id.tvProductBrandTitle).isEmpty());
        assertEquals("Threadline Denim Jacket", text(product, R.id.tvProductBrandTitle));
        // Back removes the product view and empties the area.
        shop.onBackPressed();
        assertEquals(0, area.getChildCount());

        tap(shop, R.id.tvUser); // its seller, as a brand
        // The seller also opens as a ProfileProductView, filled with brand fields.
        ProfileProductView brand = (ProfileProductView) visibleChild(area);
        waitFor("brand", () -> !text(brand, R.id.tvBrandDesc).isEmpty());
        assertEquals("Threadline", text(brand, R.id.tvBrandName));
        assertEquals(server.user("threadline").get("businessBio").getAsString(), text(brand, R.id.tvBrandDesc));
        shop.onBackPressed();

        tap(shop, R.id.btnBrandName);
        VideoBrandsBuyDetailView brandPage = (VideoBrandsBuyDetailView) visibleChild(area);
        waitFor("brand page", () -> !text(brandPage, R.id.tvDescription).isEmpty());
        // While the brand page is open the show itself (llMain) is INVISIBLE; back restores it.
        assertEquals(View.INVISIBLE, shop.findViewById(R.id.llMain).getVisibility());
        shop.onBackPressed();
        assertEquals(0, area.getChildCount());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.llMain).getVisibility());
    }

    @Test
    public void buyNowRelatedCategoryAndBrandSearchLeadBackToTheShow() {
        BuyNowActivity shop = station("BUY NOW", BuyNowActivity.class);
        waitFor("products", () -> !text(shop, R.id.tvName).isEmpty());
        ViewGroup area = shop.findViewById(R.id.flSectArea);

        // shop related: a product tapped there is shown in the slideshow, the list closes
        tap(shop, R.id.btnShopReleated);
        // The related list is the gvProductAll grid inside the section just opened.
        GridView related = visibleChild(area).findViewById(R.id.gvProductAll);
        waitFor("related", () -> related.getAdapter() != null && related.getAdapter().getCount() > 0);
        View item = related.getAdapter().getView(0, null, related);
        String name = text(item, R.id.tvProductName);
        // Clicking position 0 of the related grid; idle lets the show switch to that product and
        // close the list.
        related.performItemClick(item, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, area.getChildCount());
        assertEquals(name, text(shop, R.id.tvName));

        // a category from the dialog lists that category's products
        tap(shop, R.id.btn_gen_cat_selection);
        // The category picker is the most recently shown dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView categories = dialog.findViewById(R.id.lvSearch);
        // The Shoes position is looked up in the search_option array, so the test does not depend
        // on its place in the list.
        int shoes = Arrays.asList(shop.getResources().getStringArray(R.array.search_option)).indexOf("Shoes");
        categories.performItemClick(categories.getAdapter().getView(shoes, null, categories), shoes, shoes);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        VideoProductAllView byCategory = (VideoProductAllView) visibleChild(area);
        // The category view is ready once its selection button reads Shoes.
        waitFor("the category's products", () -> text(byCategory, R.id.btn_gen_cat_selection).equals("Shoes"));
        shop.onBackPressed();

        // a brand search lists the brand's products
        tap(shop, R.id.btn_brand_Product_Merchant_search);
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_edit)).setText("Nimbus");
        // OK starts the brand search with the typed text "Nimbus".
        tap(search.findViewById(R.id.btn_ok));
        GridView found = visibleChild(area).findViewById(R.id.gvProductAll);
        waitFor("found", () -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            // Every result row's product name must contain the search text.
            assertTrue(text(found.getAdapter().getView(i, null, found), R.id.tvProductName).contains("Nimbus"));
        }
        shop.onBackPressed();
        // Closing the search section brings the show back into view.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.llMain).getVisibility());
    }

    @Test
    public void justForPicsSlidesLikesCommentsAndSellsTheStationsProducts() {
        MainActivity main = startMain("alice", "alice123", null, null);
        GridView grid = stations(main);
        JustForPicsActivity pics = open(main, grid, "JUST FOR PICS", JustForPicsActivity.class);
        // Post details stay GONE until the first tap on the picture.
        assertEquals(View.GONE, pics.findViewById(R.id.llBottom).getVisibility());
        tap(picture(pics)); // a tap brings the post details and the controls
        assertEquals(View.VISIBLE, pics.findViewById(R.id.llBottom).getVisibility());
        assertEquals("Sunset at the pier", text(pics, R.id.tvTitle));

        tap(pics, R.id.ivLove);
        // The like is checked on the server for media 1201, the first picture.
        waitFor("like stored", () -> has(server.rows("likes"), "userId", "alice", "mediaId", "1201"));

        // Counts the comments stored for 1201 before the panel opens, so the list size can be
        // compared with it.
        long stored = server.rows("comments").stream().filter(c -> c.get("mediaId").getAsString().equals("1201")).count();
        tap(pics, R.id.ivComment);
        ListView comments = pics.findViewById(R.id.lvComments);
        // The panel lists exactly the stored comments.
        waitFor("comments", () -> comments.getAdapter().getCount() == stored);
        type(pics, R.id.edtComment, "Lovely light");
        tap(pics, R.id.btnPost);
        // Posting adds one row to the list.
        waitFor("comment shown", () -> comments.getAdapter().getCount() == stored + 1);
        assertTrue(has(server.rows("comments"), "userId", "alice", "mediaId", "1201", "comment", "TG92ZWx5IGxpZ2h0"));
        // A second tap on the comment icon closes the panel.
        tap(pics, R.id.ivComment);
        assertEquals(View.GONE, pics.findViewById(R.id.rlComment).getVisibility());

        assertEquals(1f, volume(pics), 0f);
        tap(pics, R.id.tvVolume);
        assertEquals("OFF", text(pics, R.id.tvVolume));
        assertEquals(0f, volume(pics), 0f);

        // Eight seconds without input move the show from slide 0 to slide 1.
        pass(8); // left alone, the show goes on
        assertEquals(1, slide(pics));
        assertEquals("Latte art", text(pics, R.id.tvTitle));
        // Steps 8 seconds at a time until position 6, the product slot.
        while (slide(pics) < 6) {
            pass(8);
        }
        // the sixth picture after the first is a product of the BUY NOW station, with no post details
        assertEquals(View.INVISIBLE, pics.findViewById(R.id.llBottom).getVisibility());
        // One tap on the product slide, reached by the timer, shows the controls, including
        // ivShowDetail.
        tap(picture(pics));
        tap(pics, R.id.ivShowDetail);
        assertEquals(View.VISIBLE, pics.findViewById(R.id.llProductDetail).getVisibility());
        assertEquals("Threadline Canvas Sneakers (in store)", text(pics, R.id.tvProductName));
        assertEquals("kicksmarket", text(pics, R.id.tvProductBy));
        assertEquals("65.00", text(pics, R.id.tvProductPrice));

        // Adding bp102 to the wish list disables the button once the row is stored.
        tap(pics, R.id.btnAddWishlist);
        waitFor("wish stored", () -> has(server.rows("wishlist"), "userId", "alice", "productId", "bp102"));
        assertFalse(pics.findViewById(R.id.btnAddWishlist).isEnabled());
        // Buy Now opens the product's shop page with ACTION_VIEW.
        tap(pics, R.id.btnBuyNow);
        Intent web = shadowOf(pics).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString(), web.getDataString().endsWith("/files/shop/bp102.html"));

        // Runs the show to position 7, the last picture.
        while (slide(pics) < 7) {
            pass(8);
        }
        // The wait covers the time the show takes to return to slide 0 after the wrap.
        pass(8); // after the last picture the show starts again, on the first
        waitFor("the first picture", () -> slide(pics) == 0);

        // opened again, the show knows the product is in the wish list
        JustForPicsActivity again = open(main, grid, "JUST FOR PICS", JustForPicsActivity.class);
        // A newly built Just For Pics loads alice's wish list from the server, so bp102 is known
        // without another tap.
        waitFor("the wish list", () -> again.containInWishlist("bp102"));
        tap(picture(again));
        // Six nexts from slide 0 reach position 6.
        for (int i = 0; i < 6; i++) {
            tap(again, R.id.ivNext);
        }
        // Arriving by ivNext, two taps on the picture are needed before ivShowDetail is shown,
        // unlike the single tap after the timed arrival above.
        tap(picture(again));
        tap(picture(again));
        tap(again, R.id.ivShowDetail);
        assertEquals(again.getString(R.string.added_to_wishlist), text(again, R.id.btnAddWishlist));
        assertFalse(again.findViewById(R.id.btnAddWishlist).isEnabled());
    }

    @Test
    public void justForPicsStillShowsItsPicturesWhenTheServerIsGone() {
        MainActivity main = startMain("alice", "alice123", null, null);
        GridView grid = stations(main);
        // The tile's intent is recorded but its activity is not built yet.
        tapTile(main, grid, "JUST FOR PICS");
        // Stopped before the activity exists, so all of its server calls fail.
        server.stop();
        // Emptied so the wait below cannot be met by a getWishList answer from before the stop.
        answered.clear();
        JustForPicsActivity pics = next(main, JustForPicsActivity.class);
        waitForAnswer("getWishList");   // failed: the server is gone
        // The failed wish-list call must not close the screen, and the show stays on its first
        // picture.
        assertFalse(pics.isFinishing());
        assertEquals(0, slide(pics));
    }

    @Test
    public void justForPicsShowsEveryPictureWhenBuyNowSellsNothing() {
        MainActivity main = startMain("alice", "alice123", null, null);
        GridView grid = stations(main);
        tapTile(main, grid, "JUST FOR PICS");
        // Emptied before the activity is built, so the show finds no BUY NOW product for its slot.
        DataResult.getInstance().getProductData().clear(); // the BUY NOW station has no products
        JustForPicsActivity pics = next(main, JustForPicsActivity.class);
        tap(picture(pics));
        for (int i = 0; i < 6; i++) {
            tap(pics, R.id.ivNext);
        }
        // Without products, position 6 keeps its own post, so llBottom stays VISIBLE and shows
        // that post's title.
        assertEquals(6, slide(pics)); // the product's slot shows its own picture, with its details
        assertEquals(View.VISIBLE, pics.findViewById(R.id.llBottom).getVisibility());
        assertEquals("Rainy street", text(pics, R.id.tvTitle));
    }

    @Test
    public void justForPicsPrevAndNextFindTheProductSlideBothWays() {
        // A one-station run with a fresh sign-in.
        JustForPicsActivity pics = station("JUST FOR PICS", JustForPicsActivity.class);
        tap(picture(pics));
        // Two nexts from slide 0 reach slide 2.
        tap(pics, R.id.ivNext);
        tap(pics, R.id.ivNext);
        tap(pics, R.id.ivPrev); // back on the second picture: a post, with its details
        assertEquals(1, slide(pics));
        assertEquals(View.VISIBLE, pics.findViewById(R.id.llBottom).getVisibility());
        assertEquals("Latte art", text(pics, R.id.tvTitle));
        // A second prev reaches slide 0.
        tap(pics, R.id.ivPrev);
        assertEquals(0, slide(pics));
        assertEquals("Sunset at the pier", text(pics, R.id.tvTitle));

        // Seven nexts from slide 0 reach slide 7, a post.
        for (int i = 0; i < 7; i++) {
            tap(pics, R.id.ivNext);
        }
        assertEquals(7, slide(pics));
        assertEquals(View.VISIBLE, pics.findViewById(R.id.llBottom).getVisibility());
        assertEquals("Old tram", text(pics, R.id.tvTitle));

        tap(pics, R.id.ivPrev); // back on the product slide: the same product as on the way forward
        assertEquals(6, slide(pics));
        assertEquals(View.INVISIBLE, pics.findViewById(R.id.llBottom).getVisibility());
        // Arriving by ivPrev, two taps on the picture are again needed before ivShowDetail is
        // shown.
        tap(picture(pics));
        tap(picture(pics));
        tap(pics, R.id.ivShowDetail);
        // On the way back the slot holds the same product it held on the way forward.
        assertEquals("Threadline Canvas Sneakers (in store)", text(pics, R.id.tvProductName));
        tap(pics, R.id.btnAddWishlist);
        // The wish for bp102 is stored from the slide reached backwards.
        waitFor("wish stored", () -> has(server.rows("wishlist"), "userId", "alice", "productId", "bp102"));

        tap(pics, R.id.ivPrev);
        // Prev from position 6 lands on slide 5, a post whose details are shown.
        assertEquals(5, slide(pics));
        assertEquals(View.VISIBLE, pics.findViewById(R.id.llBottom).getVisibility());
        assertEquals("Window display", text(pics, R.id.tvTitle));
    }
}
