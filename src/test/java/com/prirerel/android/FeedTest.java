/*
 * Exercises MainActivity's shell, its feeds, the post form and the gallery against the test
 * server. The helpers find views by the text they show rather than by position in a list. The
 * current page is the top child of the flSectArea container. A nine-tile group maps a title view
 * to the thumbnail, heart or more button of the same tile by index into parallel id arrays.
 * Started activities, popups, dialogs and toasts are read from Robolectric shadows. The lists
 * handed to started activities come from the DataResult singleton, and backend effects from the
 * server's stored rows once waitFor sees them.
 */
package com.prirerel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prirerel.android.main.GalleryActivity;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.views.CreatePostView;
import com.prirerel.android.views.DiscoverView;
import com.prirerel.android.views.FeaturedView;
import com.prirerel.android.views.MyFeedView;
import com.prirerel.android.views.ProfileArtistView;
import com.prirerel.android.views.ProfileUserView;
import com.prirerel.android.views.ProfileView;
import com.prirerel.android.views.SearchView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The Bon2 side (MainActivity): the shell, the feeds, posts and the gallery. */
@Config(shadows = FeedTest.FileImageDecoder.class)
public class FeedTest extends JobTest {

    /**
     * Robolectric 4.18 (legacy graphics) leaves SDK 35's ImageDecoder.nCreate(FileDescriptor, long, boolean, Source)
     * unshadowed, so ImageView.setImageURI(file) (CreatePostView's preview) fails; this decodes such a file through the
     * stream path Robolectric does shadow.
     */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Keeps the native signature the framework calls for a file-backed source. The length
         * argument is not used: the descriptor is wrapped in a stream and decoded with an
         * 8192-byte scratch buffer.
         */
        @Implementation(minSdk = 34)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src)
                throws IOException {
            return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
        }
    }

    /**
     * A fresh folder for each test holds the picked picture and the upload folder that the s3.dir
     * property points at.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A system property outlives the test that set it, so it is cleared after each test and the
     * next test starts without it.
     */
    @After
    public void forgetUploadFolder() {
        System.clearProperty("s3.dir");
    }

    /**
     * Index i in every one of these arrays is the same tile. tile() finds which TITLES entry a
     * title sits in and takes the view at that index from GROUPS, THUMBS, LOVES or MORES, so all
     * five arrays must stay in tile order.
     */
    static final int[] TITLES = {R.id.tvTitle1, R.id.tvTitle2, R.id.tvTitle3, R.id.tvTitle4, R.id.tvTitle5,
            R.id.tvTitle6, R.id.tvTitle7, R.id.tvTitle8, R.id.tvTitle9};
    static final int[] GROUPS = {R.id.rlGroup1, R.id.rlGroup2, R.id.rlGroup3, R.id.rlGroup4, R.id.rlGroup5,
            R.id.rlGroup6, R.id.rlGroup7, R.id.rlGroup8, R.id.rlGroup9};
    static final int[] THUMBS = {R.id.ivThumbnail1, R.id.ivThumbnail2, R.id.ivThumbnail3, R.id.ivThumbnail4,
            R.id.ivThumbnail5, R.id.ivThumbnail6, R.id.ivThumbnail7, R.id.ivThumbnail8, R.id.ivThumbnail9};
    static final int[] LOVES = {R.id.ivLove1, R.id.ivLove2, R.id.ivLove3, R.id.ivLove4, R.id.ivLove5,
            R.id.ivLove6, R.id.ivLove7, R.id.ivLove8, R.id.ivLove9};
    static final int[] MORES = {R.id.ivMore1, R.id.ivMore2, R.id.ivMore3, R.id.ivMore4, R.id.ivMore5,
            R.id.ivMore6, R.id.ivMore7, R.id.ivMore8, R.id.ivMore9};

    // ---- helpers: driving the screens

    static void idle() {
        // Runs the tasks queued on the main looper, so click handlers and posted UI updates land
        // before the next assertion reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in and starts MainActivity as its host does; returns it once the start page (Featured) has loaded. */
    MainActivity start(String user, String password) {
        MainActivity main = startMain(user, password, null, null);
        // Featured being on top is not enough: both the activity's progress bar and the page's own
        // must be gone, which means its lists are filled before a test reads them.
        waitFor("the start page", () -> page(main) instanceof FeaturedView
                && main.findViewById(R.id.pbProgress).getVisibility() == View.GONE
                && page(main).findViewById(R.id.pbProgress).getVisibility() == View.GONE);
        return main;
    }

    /** The view on top of the activity's page area. */
    static View page(Activity activity) {
        ViewGroup area = activity.findViewById(R.id.flSectArea);
        // Pages stack in the container, so the last child is the one on top. An empty container
        // gives null, which the gallery tests use to see that a pushed profile page was popped.
        return area.getChildCount() == 0 ? null : area.getChildAt(area.getChildCount() - 1);
    }

    /** The shown text view under root whose text is text (null if none). */
    static TextView shown(View root, String text) {
        // collect skips hidden views, so a text found only in hidden views gives null; with
        // several matches, the first one in depth-first order wins.
        List<TextView> found = new ArrayList<>();
        if (root != null) {
            collect(root, text, found);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** In a 9-tile group, the view (one of ids, by tile) of the tile titled title. */
    static View tile(View root, String title, int[] ids) {
        List<TextView> found = new ArrayList<>();
        collect(root, title, found);
        for (TextView t : found) {
            // Only text views that carry one of the nine title ids count, so the same text in a
            // popup or an ordinary row is passed over. For example, a title held in tvTitle3 gives
            // the view ids[2] nearest to it.
            for (int i = 0; i < 9; i++) {
                if (t.getId() == TITLES[i]) {
                    return near(t, ids[i]);
                }
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** In a list of single posts or people, the view id of the row showing text in its view textId. */
    static View row(View root, String text, int textId, int id) {
        // A match must sit in the view textId, so a name that also appears as a title elsewhere on
        // the page is not taken for this row.
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        for (TextView t : found) {
            if (t.getId() == textId) {
                return near(t, id);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The view id in the nearest group around the text view that holds one. */
    static View near(View text, int id) {
        View group = (View) text.getParent();
        // Climbs from the text view one parent at a time until a group contains id. The first such
        // group is the row or tile that holds the text, so the view returned belongs to that row
        // rather than to a neighbour.
        while (group.findViewById(id) == null) {
            group = (View) group.getParent();
        }
        return group.findViewById(id);
    }

    static void collect(View root, String text, List<TextView> out) {
        // isShown is false when the view or any of its ancestors is not visible, so a whole hidden
        // subtree is cut off here.
        if (!root.isShown()) {
            return;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            out.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), text, out);
            }
        }
    }

    static int drawable(View image) {
        // Reads the resource id that Robolectric recorded when the drawable was made, which tells
        // the love and love_blank hearts apart.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    static PopupWindow popup() {
        // Takes the popup window shown most recently anywhere in the app and requires that it is
        // still showing, so calling this after a dismiss fails.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        return popup;
    }

    /** Picks a reason in the report dialog that is showing. */
    static void reportReason(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView reasons = dialog.findViewById(R.id.lvReport);
        // Clicking the row view that the adapter builds for index fires the list's item listener
        // as a tap would; idle then lets the work queued by the choice run.
        reasons.performItemClick(reasons.getAdapter().getView(index, null, reasons), index, index);
        idle();
    }

    /** The intent of the activity started last, checked to start type. */
    static Intent started(Activity from, Class<?> type) {
        // Each call consumes the next recorded start, so two calls in a row expect two started
        // activities.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The titles of the list handed to the started activity (DataResult). */
    static List<String> handedOver() {
        List<String> titles = new ArrayList<>();
        // Reads the media list that the last start left in the DataResult singleton, by title, so
        // it reflects only the most recent hand-over.
        for (MediaInfo info : DataResult.getInstance().getMediaData()) {
            titles.add(info.title);
        }
        return titles;
    }

    /**
     * Back on an activity that then closes. On a device Activity.onBackPressed ends in finish(), which GalleryActivity
     * overrides to hand its result back; Robolectric's shadow of onBackPressed only marks the activity finished, so the
     * override is called here as the device calls it.
     */
    static void leave(Activity activity) {
        activity.onBackPressed();
        // The shadowed onBackPressed must already have marked the activity finishing before
        // finish() is called to run the override.
        assertTrue(activity.isFinishing());
        activity.finish();
        idle();
    }

    static void touch(View view, float x, float y) {
        // Both events share one timestamp and one point, so the view sees a single tap at (x, y)
        // in its own coordinates.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Checks a radio button (a checkable has no click listener, so performClick answers false). */
    static void choose(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    // ---- helpers: what the server stored

    JsonObject media(String mediaId) {
        // Scans the stored media rows by id and gives null when none match, so a caller that
        // chains get on the result needs the row to exist.
        for (JsonObject m : server.rows("media")) {
            if (m.get("mediaId").getAsString().equals(mediaId)) {
                return m;
            }
        }
        return null;
    }

    JsonObject mediaTitled(String title) {
        for (JsonObject m : server.rows("media")) {
            // Rows without a title field are skipped rather than failing on get.
            if (m.has("title") && m.get("title").getAsString().equals(title)) {
                return m;
            }
        }
        return null;
    }

    boolean has(String table, String... keyValues) {
        // Passes one table's rows to the JobTest matcher; keyValues alternate key and value, e.g.
        // likes with userId and mediaId pairs.
        return has(server.rows(table), keyValues);
    }

    // ---- 1. the shell

    @Test
    public void menuOpensEachPageAndBackTwiceLeaves() {
        MainActivity main = start("alice", "alice123");
        assertNotNull(shown(page(main), "Bob Okafor"));

        // menu indices used in these tests: 0 create post, 1 my feed, 2 discover, 3 featured, 5
        // search, 6 profile.
        menu(main, 1);
        assertTrue(page(main) instanceof MyFeedView);
        menu(main, 2);
        assertTrue(page(main) instanceof DiscoverView);
        menu(main, 3);
        assertTrue(page(main) instanceof FeaturedView);
        menu(main, 5);
        assertTrue(page(main) instanceof SearchView);
        menu(main, 6);
        assertTrue(page(main) instanceof ProfileView);
        // Switching pages replaces the container's child rather than stacking on it, so after five
        // switches exactly one page remains.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.flSectArea)).getChildCount());

        // The first back only shows the exit_back toast and keeps the activity; a second back
        // finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exit_back), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aUserWhoFollowsNobodyGetsTheStartPageAndTheMenu() {
        // A user who follows nobody still lands on a filled Featured page.
        MainActivity main = start("carol", "carol123");
        assertNotNull(shown(page(main), "Nimbus X2 launch"));

        menu(main, 1);
        assertTrue(page(main) instanceof MyFeedView);
        waitFor("the empty feed", () -> page(main).findViewById(R.id.pbProgress).getVisibility() == View.GONE);
        // My Feed for that user loads to an empty list once its progress bar is gone.
        assertEquals(0, ((ListView) page(main).findViewById(R.id.lvVideos)).getAdapter().getCount());
    }

    // ---- 2. feeds

    @Test
    public void myFeedOpensPostsAndVideosLikesAndQueues() {
        MainActivity main = start("alice", "alice123");
        menu(main, 1);
        View feed = page(main);
        waitFor("the feed", () -> shown(feed, "Latte art") != null);
        assertNotNull(shown(feed, "Midnight Drive (Official Video)"));
        assertNull(shown(feed, "Sunset at the pier"));          // her own posts are not in her feed

        // a post opens the gallery on it, among the feed's posts
        click(tile(feed, "Latte art", GROUPS));
        // The gallery is handed only the feed's posts, not its videos, and play_pos indexes the
        // tapped post in that list.
        Intent gallery = started(main, GalleryActivity.class);
        assertFalse(handedOver().contains("Midnight Drive (Official Video)"));
        assertEquals("Latte art", handedOver().get(gallery.getIntExtra("play_pos", -1)));

        // the heart: she liked it already, so it unlikes
        assertEquals(R.drawable.love, drawable(tile(feed, "Latte art", LOVES)));
        // The heart changes at once on click, before any reply; the wait then confirms the server
        // removed the like row.
        click(tile(feed, "Latte art", LOVES));
        assertEquals(R.drawable.love_blank, drawable(tile(feed, "Latte art", LOVES)));
        waitFor("the unlike", () -> !has("likes", "userId", "alice", "mediaId", "1203"));

        // "more" on a video by an artist she follows offers to unfollow the artist
        click(tile(feed, "Midnight Drive (Official Video)", MORES));
        assertEquals(main.getString(R.string.unfollow), ((TextView) popup().getContentView().findViewById(R.id.tvFollow)).getText());
        popup().dismiss();

        // "more" → add to queue; the next video tapped plays first, then the queue
        click(tile(feed, "How our denim is made", MORES));
        PopupWindow more = popup();
        assertEquals(main.getString(R.string.message), ((TextView) more.getContentView().findViewById(R.id.tvFollow)).getText());
        click(more.getContentView().findViewById(R.id.llAddQueue));
        assertFalse(more.isShowing());
        click(tile(feed, "Midnight Drive (Official Video)", GROUPS));
        Intent player = started(main, VideoPlayerActivity.class);
        // With a queued video, the tapped video goes to position 0 and the queue follows it, in
        // that order.
        assertEquals(0, player.getIntExtra("play_pos", -1));
        assertEquals(List.of("Midnight Drive (Official Video)", "How our denim is made"), handedOver());

        // the queue was used up: the next tap plays the feed's videos from the tapped one
        click(tile(feed, "How our denim is made", GROUPS));
        player = started(main, VideoPlayerActivity.class);
        assertEquals("How our denim is made", handedOver().get(player.getIntExtra("play_pos", -1)));
        assertTrue(handedOver().contains("Midnight Drive (Official Video)"));
    }

    @Test
    public void discoverShowsPeoplePostsAndVideosAndFollows() {
        MainActivity main = start("alice", "alice123");
        menu(main, 2);
        View discover = page(main);
        waitFor("discover", () -> discover.findViewById(R.id.pbProgress).getVisibility() == View.GONE
                && shown(discover, "Carol Chen") != null);
        // The discover people list must have been fetched over https from its PHP endpoint.
        assertTrue(answered.stream().anyMatch(url -> url.startsWith("https://") && url.contains("/ajax-get-discover-people.php")));

        // people she doesn't follow: follow one, who can then get a message
        TextView follow = (TextView) row(discover, "Carol Chen", R.id.tvName, R.id.btnFollow);
        assertEquals(main.getString(R.string.follow), follow.getText());
        click(follow);
        waitFor("the follow", () -> has("follows", "follower", "alice", "target", "carol"));
        // After the follow is stored, idle lets the row redraw; its button then reads message
        // instead of follow.
        idle();
        assertEquals(main.getString(R.string.message),
                ((TextView) row(discover, "Carol Chen", R.id.tvName, R.id.btnFollow)).getText());

        // posts of people she follows → the gallery
        click(row(discover, "Latte art", R.id.tvTitle, R.id.ivThumbnail));
        started(main, GalleryActivity.class);
        assertTrue(handedOver().contains("Latte art"));

        // videos that are not featured → the player
        click(tile(discover, "Behind the Scenes: Harbor Lights", THUMBS));
        Intent player = started(main, VideoPlayerActivity.class);
        assertEquals("Behind the Scenes: Harbor Lights", handedOver().get(player.getIntExtra("play_pos", -1)));
        assertFalse(handedOver().contains("Island Life - Episode 1"));   // featured

        // "more" → follow on an artist's video follows the artist
        click(tile(discover, "Behind the Scenes: Harbor Lights", MORES));
        click(popup().getContentView().findViewById(R.id.llFollow));
        // Following from a video's menu stores the follow with the artist kind, unlike the person
        // follow from the people row above.
        waitFor("the artist follow", () -> has("follows", "follower", "alice", "target", "mayaray", "kind", "artist"));
    }

    @Test
    public void featuredLikesFollowsAndReports() {
        MainActivity main = start("alice", "alice123");
        View featured = page(main);
        // An account the user already follows shows message on its follow button, not follow.
        assertEquals(main.getString(R.string.message),
                ((TextView) row(featured, "Bob Okafor", R.id.tvName, R.id.btnFollow)).getText());

        // the business feed: like the newest, then follow its uploader from "more"
        View love = row(featured, "Coming Soon: Deep Blue", R.id.tvTitle, R.id.ivLove);
        click(love);
        waitFor("the like", () -> has("likes", "userId", "alice", "mediaId", "1101"));
        click(row(featured, "Coming Soon: Deep Blue", R.id.tvTitle, R.id.ivMore));
        PopupWindow more = popup();
        assertEquals(main.getString(R.string.follow), ((TextView) more.getContentView().findViewById(R.id.tvFollow)).getText());
        click(more.getContentView().findViewById(R.id.llFollow));
        waitFor("the follow", () -> has("follows", "follower", "alice", "target", "reelstudio"));

        // featured videos: the artist she follows can be unfollowed; report one, and it leaves the list
        click(tile(featured, "Midnight Drive (Official Video)", MORES));
        assertEquals(main.getString(R.string.unfollow), ((TextView) popup().getContentView().findViewById(R.id.tvFollow)).getText());
        popup().dismiss();
        click(tile(featured, "Chef Showdown - Round 1", MORES));
        click(popup().getContentView().findViewById(R.id.llReport));
        reportReason(0);
        String reason = main.getResources().getStringArray(R.array.report)[0];
        // The stored flag carries the reason text at the chosen index of the report array, not the
        // index itself.
        waitFor("the report", () -> has("flags", "userId", "alice", "mediaId", "1011", "reason", reason));
        idle();
        // A reported video leaves the shown list, and below it is also missing from what the
        // player is handed.
        assertNull(shown(featured, "Chef Showdown - Round 1"));
        click(tile(featured, "Midnight Drive (Official Video)", THUMBS));
        started(main, VideoPlayerActivity.class);
        assertFalse(handedOver().contains("Chef Showdown - Round 1"));
    }

    @Test
    public void morePopupOffersWhatFitsTheMediaAndTheUser() {
        // threadline's own media: no follow or report; a post of its own has no "more" at all
        MainActivity shop = start("threadline", "thread123");
        View featured = page(shop);
        assertEquals(View.GONE, tile(featured, "New autumn collection", MORES).getVisibility());
        menu(shop, 2);
        View discover = page(shop);
        waitFor("discover", () -> shown(discover, "How our denim is made") != null);
        click(tile(discover, "How our denim is made", MORES));
        View own = popup().getContentView();
        // For the user's own video, only add to queue stays offered; follow and report are hidden.
        assertEquals(View.VISIBLE, own.findViewById(R.id.llAddQueue).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.llFollow).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.llReport).getVisibility());
        // once queued, a video isn't offered for the queue again
        click(own.findViewById(R.id.llAddQueue));
        click(tile(discover, "How our denim is made", MORES));
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.llAddQueue).getVisibility());
    }

    @Test
    public void followingSomeonesMediaOffersAMessageInstead() {
        MainActivity main = start("alice", "alice123");
        menu(main, 1);
        View feed = page(main);
        waitFor("the feed", () -> shown(feed, "Latte art") != null);
        click(tile(feed, "Latte art", MORES));
        View more = popup().getContentView();
        assertEquals(main.getString(R.string.message), ((TextView) more.findViewById(R.id.tvFollow)).getText());
        click(more.findViewById(R.id.llFollow));
        // Choosing message for a followed uploader opens that user's profile inside MainActivity,
        // and the wait is for its message box to be shown.
        assertTrue(page(main) instanceof ProfileUserView);
        assertEquals("bob", main.getOtherUser().userId);
        waitFor("his messages tab", () -> {
            View box = page(main).findViewById(R.id.edtMessage);
            return box != null && box.isShown();
        });
        // Back pops the profile and returns to the feed page that was under it.
        main.onBackPressed();
        assertTrue(page(main) instanceof MyFeedView);
    }

    // ---- 3. posts

    File picture() throws IOException {
        File png = folder.newFile("beach.png");
        // A blank 40 by 30 PNG written with ImageIO is enough for the picker, the preview and the
        // upload.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        return png;
    }

    @Test
    public void createAPostWithAPictureAndATag() throws IOException {
        File s3 = folder.newFolder("s3");
        // s3.dir points the upload at the temporary folder, which is checked at the end for the
        // stored file under the bucket folder and the user id.
        System.setProperty("s3.dir", s3.getPath());
        File png = picture();
        MainActivity main = start("alice", "alice123");

        menu(main, 0);
        assertTrue(page(main) instanceof CreatePostView);
        type(main, R.id.edtPostTitle, "Beach day");
        type(main, R.id.edtPostDescription, "Sand and sun");
        // Choosing only-me and then followers checks that the last choice wins: the stored
        // privilege is followers.
        choose(main, R.id.btnOnlyMe);
        choose(main, R.id.btnFollowers);

        // add media → photos → the picture picked in the gallery
        click(main, R.id.btnAddMedia);
        click(popup().getContentView().findViewById(R.id.llPhotos));
        // The pick result is fed back by hand with a file URI. The form shows it as its preview,
        // and decoding that file is what FileImageDecoder serves.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.GALLERY_REQUEST_CODE, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivThumbnail).getVisibility());

        // tag bob: tag → touch the picture → type → pick him in the list
        click(main, R.id.btnTag);
        // Tag mode hides the main form layout once a picture is attached; the text-post test shows
        // it refused without one.
        assertEquals(View.GONE, main.findViewById(R.id.llMain).getVisibility());
        ViewGroup tags = main.findViewById(R.id.flTagArea);
        // The touch on the tag area comes before the typing, and the suggestion list is waited for
        // because it fills only after the text is set.
        touch(tags, 100, 120);
        AutoCompleteTextView tag = main.findViewById(R.id.edtTag);
        tag.setText("Bob");
        waitFor("people to tag", () -> tag.getAdapter().getCount() > 0);
        tag.showDropDown();
        ListView people = (ListView) popup().getContentView();
        // Clicking the first suggestion adds one tag view to the area, holding the chosen person's
        // name.
        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
        idle();
        assertEquals(1, tags.getChildCount());
        assertEquals("Bob Okafor", ((TextView) tags.getChildAt(0).findViewById(R.id.tvTagName)).getText().toString());
        click(main, R.id.llReturnToPost);

        click(main, R.id.btnCreatePost);
        // The toast and the return to Featured happen at once on submit, so the stored row is
        // waited for afterwards.
        assertEquals(main.getString(R.string.post_submit), ShadowToast.getTextOfLatestToast());
        assertTrue(page(main) instanceof FeaturedView);
        waitFor("the post", () -> mediaTitled("Beach day") != null);
        JsonObject post = mediaTitled("Beach day");
        assertEquals("alice", post.get("uploader").getAsString());
        assertEquals("image-post", post.get("fileType").getAsString());
        assertEquals("followers", post.get("privilege").getAsString());
        assertEquals("Sand and sun", post.get("description").getAsString());
        // Tags are stored as names each followed by a comma, so a single tag ends in a trailing
        // comma; the tagged user's id is kept in tagList.
        assertEquals("Bob Okafor,", post.get("tags").getAsString());
        assertEquals("bob", post.getAsJsonArray("tagList").get(0).getAsJsonObject().get("id").getAsString());
        String fileName = post.get("fileName").getAsString();
        // For a picture post, path is the upload URL built from the user id and the stored file
        // name, and the thumbnail is that same URL.
        assertEquals("https://media.example/alice/" + fileName, post.get("path").getAsString());
        assertEquals(post.get("path"), post.get("thumbnail"));
        // The uploaded bytes must land in the upload folder under the bucket folder and the user
        // id, with the same file name.
        assertTrue(new File(s3, "YOUR_S3_BUCKET/alice/" + fileName).length() > 0);
    }

    @Test
    public void editAPostFromTheProfilePostsTab() {
        MainActivity main = start("alice", "alice123");
        menu(main, 6);
        waitFor("her posts", () -> shown(page(main), "Sunset at the pier") != null);
        click(row(page(main), "Sunset at the pier", R.id.tvTitle, R.id.ivEditPost));

        assertTrue(page(main) instanceof CreatePostView);
        assertEquals("Sunset at the pier", text(main, R.id.edtPostTitle));
        assertEquals(main.getString(R.string.edit_post), text(main, R.id.btnCreatePost));
        ViewGroup tags = page(main).findViewById(R.id.flTagArea);
        // The post's two stored tags are put in the area after the form opens, so their count is
        // waited for.
        waitFor("its tags", () -> tags.getChildCount() == 2);

        type(main, R.id.edtPostTitle, "Sunset at the old pier");   // only the title: the post stays public
        click(main, R.id.btnCreatePost);
        // Editing returns to the profile page, whereas creating a post returns to Featured.
        assertTrue(page(main) instanceof ProfileView);
        waitFor("the edit", () -> media("1201").get("title").getAsString().equals("Sunset at the old pier"));
        JsonObject post = media("1201");
        assertEquals("public", post.get("privilege").getAsString());
        assertEquals("image-post", post.get("fileType").getAsString());
        assertEquals("Bob Okafor,DJ Nova,", post.get("tags").getAsString());
        assertEquals(2, post.getAsJsonArray("tagList").size());
        // The media path stays as it was when only the title changes.
        assertTrue(post.get("path").getAsString().endsWith("/files/media/1201.png"));
    }

    @Test
    public void deleteAPostFromTheProfilePostsTab() {
        MainActivity main = start("alice", "alice123");
        menu(main, 6);
        waitFor("her posts", () -> shown(page(main), "Morning run") != null);
        click(row(page(main), "Morning run", R.id.tvTitle, R.id.ivDeletePost));
        idle();
        // The deleted row leaves the list at once, while the other post stays.
        assertNull(shown(page(main), "Morning run"));
        assertNotNull(shown(page(main), "Sunset at the pier"));
        // The server keeps the deleted row and marks it with deleted set to Y.
        waitFor("the deletion", () -> media("1202").has("deleted"));
        assertEquals("Y", media("1202").get("deleted").getAsString());
    }

    @Test
    public void postFormRulesTitleTextPostsCameraCancelAndBack() {
        MainActivity main = start("alice", "alice123");
        // Counts the stored media before the steps below. Exactly one row must be added, the text
        // post, since the camera post is cancelled and the last form is left with back.
        int stored = server.rows("media").size();

        // no title: a hint, nothing sent, the form stays
        menu(main, 0);
        click(main, R.id.btnCreatePost);
        assertEquals(main.getString(R.string.input_post_title), ShadowToast.getTextOfLatestToast());
        assertTrue(page(main) instanceof CreatePostView);

        // a text post can't be tagged, and a cancelled pick keeps it a text post
        click(main, R.id.btnTag);
        // With no media attached, tag mode does nothing and the main form stays visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llMain).getVisibility());
        click(main, R.id.btnAddMedia);
        click(popup().getContentView().findViewById(R.id.llPhotos));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // A cancelled pick comes back with no data intent and leaves the post a text post.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        type(main, R.id.edtPostTitle, "Quiet morning");
        click(main, R.id.btnCreatePost);
        waitFor("the text post", () -> mediaTitled("Quiet morning") != null);
        assertEquals("text-post", mediaTitled("Quiet morning").get("fileType").getAsString());
        // A text post is stored with an empty path.
        assertEquals("", mediaTitled("Quiet morning").get("path").getAsString());

        // the camera's picture makes it a picture post; cancel drops it
        menu(main, 0);
        click(main, R.id.btnAddMedia);
        click(popup().getContentView().findViewById(R.id.llCamera));
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.CAMERA_REQUEST_CODE, camera.requestCode);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivThumbnail).getVisibility());
        click(main, R.id.btnTag);
        assertEquals(View.GONE, main.findViewById(R.id.llMain).getVisibility());
        // Cancel drops the camera post and returns to Featured without sending it.
        click(main, R.id.btnCancel);
        assertTrue(page(main) instanceof FeaturedView);

        // back closes the form, not the app
        menu(main, 0);
        // Back on the open form closes it and shows Featured, instead of counting toward leaving
        // the app.
        main.onBackPressed();
        assertTrue(page(main) instanceof FeaturedView);
        assertFalse(main.isFinishing());
        idle();
        // The count check runs after idle, so any request still queued by cancel or back would
        // already show here.
        assertEquals(stored + 1, server.rows("media").size());
    }

    // ---- 4. the gallery

    /** Opens bob's feed and, from it, the gallery on the post titled title. */
    GalleryActivity galleryFromBobsFeed(MainActivity[] mainOut, String title) {
        MainActivity main = start("bob", "bob123");
        // The array carries the main activity out to the caller, which needs it to feed the
        // gallery's result back.
        mainOut[0] = main;
        menu(main, 1);
        waitFor("the feed", () -> shown(page(main), title) != null);
        click(tile(page(main), title, GROUPS));
        GalleryActivity gallery = next(main, GalleryActivity.class);
        waitFor("the post", () -> text(gallery, R.id.tvTitle).equals(title));
        return gallery;
    }

    static View shownPicture(GalleryActivity gallery) {
        ViewGroup pictures = gallery.findViewById(R.id.flThumbnails);
        for (int i = 0; i < pictures.getChildCount(); i++) {
            // The picture on screen is the first visible child of flThumbnails.
            if (pictures.getChildAt(i).getVisibility() == View.VISIBLE) {
                return pictures.getChildAt(i);
            }
        }
        throw new AssertionError("no picture shown");
    }

    @Test
    public void galleryBrowsesLikesCommentsTagsSharesAndReports() {
        GalleryActivity gallery = galleryFromBobsFeed(new MainActivity[1], "Sunset at the pier");
        assertEquals("alice", text(gallery, R.id.tvUploader));
        // A picture post hides the play icon; the video post below shows it.
        assertEquals(View.GONE, gallery.findViewById(R.id.ivPlay).getVisibility());

        // previous: her video post, which plays in the player
        click(gallery, R.id.ivPrev);
        waitFor("the previous post", () -> text(gallery, R.id.tvTitle).equals("Morning run"));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.ivPlay).getVisibility());
        click(shownPicture(gallery));
        Intent player = started(gallery, VideoPlayerActivity.class);
        // From the gallery, the player is marked with from_gallery and handed only this one video.
        assertTrue(player.getBooleanExtra("from_gallery", false));
        assertEquals(List.of("Morning run"), handedOver());
        click(gallery, R.id.ivNext);
        waitFor("the next post", () -> text(gallery, R.id.tvTitle).equals("Sunset at the pier"));

        // like (he liked it: unlike)
        click(gallery, R.id.ivLove);
        waitFor("the unlike", () -> !has("likes", "userId", "bob", "mediaId", "1201"));

        // comments: read, then add one
        click(gallery, R.id.ivComment);
        View comments = gallery.findViewById(R.id.rlComment);
        waitFor("the comments", () -> shown(comments, "What a view!") != null);
        assertNotNull(shown(comments, "Thanks Bob!"));
        type(gallery, R.id.edtComment, "Great light");
        click(gallery, R.id.btnPost);
        waitFor("the new comment", () -> text(gallery, R.id.edtComment).isEmpty() && shown(comments, "Great light") != null);
        // Comments are stored Base64-encoded with NO_WRAP, so the stored row is matched on the
        // encoded text.
        assertTrue(has("comments", "mediaId", "1201", "userId", "bob",
                "comment", Base64.encodeToString("Great light".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
        click(gallery, R.id.ivComment);
        // The comment button toggles the panel, so a second click hides it.
        assertEquals(View.GONE, comments.getVisibility());

        // tags on, a tag → that profile; back; tags off
        ViewGroup tags = gallery.findViewById(R.id.flTagArea);
        click(gallery, R.id.ivTags);
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertNotNull(shown(tags, "DJ Nova"));
        click(row(tags, "DJ Nova", R.id.tvTagName, R.id.ivTag));
        assertTrue(page(gallery) instanceof ProfileArtistView);
        gallery.onBackPressed();
        // Back from a profile pushed inside the gallery pops it and leaves the page area empty.
        assertNull(page(gallery));
        click(gallery, R.id.ivTags);
        assertEquals(View.GONE, tags.getVisibility());

        // the uploader: details, then the full profile
        click(gallery, R.id.tvUploader);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.llPhotoDetail).getVisibility());
        assertEquals("Alice Moreno", text(gallery, R.id.tvUploaderName));
        click(gallery, R.id.btnViewFullProfile);
        assertTrue(page(gallery) instanceof ProfileUserView);
        assertEquals("alice", gallery.getOtherUser().userId);
        gallery.onBackPressed();
        assertNull(page(gallery));

        // actions → share: the picture goes to the share chooser
        click(gallery, R.id.ivActions);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.llActionDetail).getVisibility());
        click(gallery, R.id.tvShare);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The shared stream is the post's media file path, and the share intent is wrapped in a
        // chooser.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/files/media/1201.png"));
        // Choosing share also closes the actions panel.
        assertEquals(View.GONE, gallery.findViewById(R.id.llActionDetail).getVisibility());

        // report: stored, and the post leaves the gallery
        click(gallery, R.id.ivReport);
        reportReason(1);
        String reason = gallery.getResources().getStringArray(R.array.report)[1];
        waitFor("the report", () -> has("flags", "userId", "bob", "mediaId", "1201", "reason", reason));
        // After the report, the gallery moves on to the remaining post.
        waitFor("the other post", () -> text(gallery, R.id.tvTitle).equals("Morning run"));
    }

    @Test
    public void galleryStopsAtItsEndsHandsTheLikeBackAndClosesWhenAllAreReported() {
        MainActivity[] mainOut = new MainActivity[1];
        GalleryActivity gallery = galleryFromBobsFeed(mainOut, "Morning run");
        MainActivity main = mainOut[0];

        // Previous does nothing on the first post, and next does nothing on the last one below.
        click(gallery, R.id.ivPrev);                               // the first: stays
        assertEquals("Morning run", text(gallery, R.id.tvTitle));
        click(gallery, R.id.ivLove);
        waitFor("the like", () -> has("likes", "userId", "bob", "mediaId", "1202"));
        leave(gallery);
        // The gallery's result code and intent are passed to MainActivity by hand, so the feed can
        // show the like made in the gallery.
        shadowOf(main).receiveResult(new Intent(main, GalleryActivity.class),
                shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        idle();
        assertEquals(R.drawable.love, drawable(tile(page(main), "Morning run", LOVES)));

        click(tile(page(main), "Sunset at the pier", GROUPS));
        GalleryActivity again = next(main, GalleryActivity.class);
        waitFor("the post", () -> text(again, R.id.tvTitle).equals("Sunset at the pier"));
        click(again, R.id.ivNext);                                  // the last: stays
        assertEquals("Sunset at the pier", text(again, R.id.tvTitle));
        click(again, R.id.ivReport);
        reportReason(0);
        waitFor("the other post", () -> text(again, R.id.tvTitle).equals("Morning run"));
        click(again, R.id.ivReport);
        reportReason(0);
        // Reporting the last remaining post finishes the gallery; the two flags are then waited
        // for on the server.
        assertTrue(again.isFinishing());
        waitFor("both reports", () -> has("flags", "userId", "bob", "mediaId", "1201")
                && has("flags", "userId", "bob", "mediaId", "1202"));
    }
}
