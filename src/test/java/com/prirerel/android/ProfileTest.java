/*
 * Logs in on MainActivity and walks the profile area: own and other profiles, follows, media
 * tiles, a storefront, the wishlist, messages, notification switches, profile editing, logout and
 * starts from a notification, checking both the screen and the rows the test server keeps. Nearly
 * every step clicks a view and then uses waitFor on the shown text or on server.rows, because
 * results arrive on the main looper after network replies. screen renders the top page as one
 * "Type id: text" line per shown TextView, and see polls that text for substrings. find, row, tile
 * and inTile locate views by their exact shown text. The tab indexes passed to tab are positions
 * in tlProfile and shift with the kind of profile shown.
 */
package com.prirerel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.prirerel.android.host.AppHost;
import com.prirerel.android.main.GalleryActivity;
import com.prirerel.android.main.LoginActivity;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.views.EditProfileView;
import com.prirerel.android.views.ProfileArtistView;
import com.prirerel.android.views.ProfileProductView;
import com.prirerel.android.views.ProfileUserView;
import com.prirerel.android.views.ProfileView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

/** Profiles, messages and account settings on the Bon2 side (MainActivity). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends JobTest {

    /**
     * Image bytes decoded once at class load; the gallery test writes them to a temporary file,
     * and the stored upload must decode back to a bitmap with a width.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mNwy1tAEmIY1TCqYfhqAABniFQQG2DVogAAAABJRU5ErkJggg==");

    /**
     * A new folder for each test, deleted after it; the upload tests point s3.dir at it and look
     * for the stored picture there.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetS3Folder() {
        // The system property outlives the test, so it is cleared to keep later tests from storing
        // into a folder that no longer exists.
        System.clearProperty("s3.dir");
    }

    // ---- own profile

    @Test
    public void ownProfileShowsCountsAndEveryTab() {
        // Menu row 6 opens the logged-in user's own ProfileView, the starting point of most tests
        // below.
        MainActivity main = start("alice", "alice123");
        menu(main, 6);
        ProfileView profile = top(main);
        see(main, "tvName: Alice Moreno", "tvUser: alice", "tvDescription: Runner, reader, sunset chaser.",
                "tvFollow: 3 Following, 2 Followers", "tvTitle: Morning run", "tvTitle: Sunset at the pier");
        tab(profile, 3);
        see(main, "tvStationName: BON2TV", "tvStationName: BUY NOW");
        tab(profile, 4);
        see(main, "tvName: Bob Okafor", "tvName: Threadline", "tvName: DJ Nova");
        // Tab 4 lists the three accounts followed and tab 5 the two followers, matching "3
        // Following, 2 Followers"; the business account is followed but not a follower.
        tab(profile, 5);
        see(main, "tvName: Bob Okafor", "tvName: Nova Reyes");
        // An immediate check with no wait; it is valid only because see has just waited for tab 5
        // to show.
        assertFalse(screen(main).contains("tvName: Threadline"));
        tab(profile, 6);
        see(main, "tvEmail: alice@mail.example", "btnEditProfile: Edit Profile", "btnLogout: Logout");
    }

    // ---- another user's profile, follow and unfollow

    @Test
    public void anotherUsersProfileFollowsAndUnfollows() {
        MainActivity main = start("alice", "alice123");
        menu(main, 6);
        tab(top(main), 4);
        // From the following list (tab 4) the other user's profile opens; open waits until
        // tvFollow is filled in.
        ProfileUserView bob = open(main, "Bob Okafor");
        see(main, "tvName: Bob Okafor", "tvUserId: bob", "tvFollow: 2 Following, 1 Followers", "btnFollow: Unfollow",
                "tvTitle: Latte art", "tvTitle: Family dinner");
        // Five tabs; the storefront profile below has six.
        assertEquals(5, ((TabLayout) bob.findViewById(R.id.tlProfile)).getTabCount());   // no storefront

        tab(bob, 2);
        see(main, "tvName: Alice Moreno", "tvName: Maya Ray");
        tab(bob, 3);
        see(main, "tvName: Alice Moreno");
        tab(bob, 4);
        see(main, "tvTitle1: Latte art");

        // The button reads Unfollow because a follow row exists, so the tap deletes it; follows
        // polls the server rows until it is gone.
        tap(bob, R.id.btnFollow);
        waitFor("unfollow", () -> !follows("alice", "bob"));
        assertEquals("Follow", text(bob, R.id.btnFollow));
        main.onBackPressed();
        menu(main, 6);
        // The own following count drops from 3 to 2, while followers stay at 2.
        see(main, "tvFollow: 2 Following, 2 Followers");

        // The other user still follows back, so the followers tab (5) reaches the same profile,
        // now with a Follow button.
        tab(top(main), 5);
        open(main, "Bob Okafor");
        see(main, "tvUserId: bob", "btnFollow: Follow");
        tap(top(main), R.id.btnFollow);
        waitFor("follow", () -> follows("alice", "bob"));
        assertEquals("Unfollow", text(top(main), R.id.btnFollow));
    }

    /** One's own ProfileUserView (reached from a list) hides the follow button and the Messages tab. */
    @Test
    public void ownProfileFromAListHasNoFollowNorMessages() {
        MainActivity main = start("alice", "alice123");
        menu(main, 6);
        tab(top(main), 5);
        // Tab 3 of the other user's profile lists their followers, which include the logged-in
        // user, so own ProfileUserView can be opened from a list.
        tab(open(main, "Bob Okafor"), 3);
        ProfileUserView me = open(main, "Alice Moreno");
        see(main, "tvUserId: alice", "tvFollow: 3 Following, 2 Followers", "tvTitle: Morning run");
        assertEquals(View.GONE, me.findViewById(R.id.btnFollow).getVisibility());
        TabLayout tabs = me.findViewById(R.id.tlProfile);
        // Without Messages only four tabs remain and each index shifts down by one, so tab 1 is
        // Following here but Messages on another user's profile.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Following", String.valueOf(tabs.getTabAt(1).getText()));
        tab(me, 1);
        see(main, "tvName: Threadline", "tvName: DJ Nova");
    }

    // ---- an artist's profile

    @Test
    public void artistProfileFollowsAndShowsItsTabs() {
        MainActivity main = start("alice", "alice123");
        menu(main, 6);
        tab(top(main), 4);
        ProfileArtistView nova = open(main, "DJ Nova");
        // "Posts, 2 Followers" is part of a longer line; see matches substrings.
        see(main, "tvName: DJ Nova", "tvDescription: DJ Nova mixes house and latin beats.", "btnFollow: Unfollow",
                "Posts, 2 Followers");
        tab(nova, 1);
        see(main, "tvNickname: DJ Nova", "tvNationality: Spanish", "tvAge: 29");
        tab(nova, 2);
        see(main, "tvName: Alice Moreno", "tvName: Maya Ray");

        tap(nova, R.id.btnFollow);
        waitFor("unfollow", () -> !follows("alice", "djnova"));
        assertEquals("Follow", text(nova, R.id.btnFollow));
        tap(nova, R.id.btnFollow);
        waitFor("follow", () -> follows("alice", "djnova"));
        assertEquals("Unfollow", text(nova, R.id.btnFollow));
        // Artist follows are stored with kind "artist" in the same follows table that follows
        // reads.
        assertTrue(server.rows("follows").stream().anyMatch(f -> f.get("follower").getAsString().equals("alice")
                && f.get("target").getAsString().equals("djnova") && f.get("kind").getAsString().equals("artist")));
    }


    // ---- overview and tagged media; the owner disputes a flag

    @Test
    public void overviewOpensMediaAndTheOwnerDisputesAFlag() {
        MainActivity main = start("bob", "bob123");
        menu(main, 6);
        // Tab 7 is the overview: the user's own posts first, then media they are tagged in,
        // numbered 1 to 4 across the tiles.
        tab(top(main), 7);
        see(main, "tvTitle1: Latte art", "tvTitle2: Concert tonight", "tvTitle3: Family dinner",
                "tvTitle4: Sunset at the pier", "tvAuthor4: alice");   // bob's posts, then the one he is tagged in
        // ivFlag is visible only on flagged media.
        assertEquals(View.VISIBLE, inTile(main, "Concert tonight", "ivFlag").getVisibility());
        assertEquals(View.GONE, inTile(main, "Latte art", "ivFlag").getVisibility());

        click(inTile(main, "Concert tonight", "ivMore"));
        // ivMore opens a PopupWindow; the latest one is taken from the application's shadow.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Dispute", text(popup, R.id.tvReport));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.llReport).getVisibility());
        tap(popup, R.id.llReport);
        // On the owner's media the report row reads Dispute, and disputing removes the flag row;
        // the table ends empty, so this was the only flag.
        waitFor("dispute", () -> server.rows("flags").isEmpty());
        assertEquals(View.GONE, inTile(main, "Concert tonight", "ivFlag").getVisibility());

        click(tile(main, "Family dinner"));
        Intent gallery = started(main, GalleryActivity.class);
        // play_pos indexes DataResult's media list; the third tile must resolve to media 1205.
        assertEquals("1205", DataResult.getInstance().getMediaData().get(gallery.getIntExtra("play_pos", -1)).mediaId);
    }

    /** On another user's overview: the heart likes, "Report" flags and hides, "Message" opens the chat. */
    @Test
    public void othersOverviewLikesReportsAndMessages() {
        MainActivity main = start("alice", "alice123");
        menu(main, 6);
        tab(top(main), 4);
        tab(open(main, "Bob Okafor"), 4);
        see(main, "tvTitle1: Latte art", "tvTitle2: Concert tonight", "tvTitle3: Family dinner");
        // drawable compares the resource the icon was created from: love means liked, love_blank
        // not liked.
        assertEquals(R.drawable.love, drawable((ImageView) inTile(main, "Latte art", "ivLove")));
        click(inTile(main, "Latte art", "ivLove"));
        // The heart toggles, so tapping a liked item deletes the like row of that user and media
        // 1203.
        waitFor("unlike", () -> server.rows("likes").stream().noneMatch(l -> l.get("userId").getAsString().equals("alice")
                && l.get("mediaId").getAsString().equals("1203")));
        assertEquals(R.drawable.love_blank, drawable((ImageView) inTile(main, "Latte art", "ivLove")));

        click(inTile(main, "Concert tonight", "ivMore"));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Report", text(popup, R.id.tvReport));
        assertEquals("Message", text(popup, R.id.tvFollow));
        tap(popup, R.id.llReport);
        ListView reasons = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvReport);
        // The stored reason must equal entry 1 of R.array.report, the same position clicked in the
        // dialog's list.
        String reason = main.getResources().getStringArray(R.array.report)[1];
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        waitFor("report", () -> server.rows("flags").stream().anyMatch(f -> f.get("userId").getAsString().equals("alice")
                && f.get("mediaId").getAsString().equals("1204") && f.get("reason").getAsString().equals(reason)));
        // A reported item leaves this overview at once, so its title is gone from the screen.
        assertFalse(screen(main).contains("Concert tonight"));

        click(inTile(main, "Family dinner", "ivMore"));
        // The popup's llFollow row is labelled Message on others' media and opens the uploader's
        // profile on the chat tab, index 1.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.llFollow);
        waitFor("chat", () -> !text(top(main), R.id.tvFollow).isEmpty());
        assertEquals(1, ((TabLayout) top(main).findViewById(R.id.tlProfile)).getSelectedTabPosition());
        see(main, "tvMessage: Deal. See you there!");
    }

    // ---- a business storefront

    @Test
    public void storefrontOpensAProductAndAddsToTheWishlist() {
        MainActivity main = start("alice", "alice123");
        menu(main, 6);
        tab(top(main), 4);
        ProfileUserView shop = open(main, "Threadline");
        see(main, "tvUserId: threadline", "btnFollow: Unfollow");
        // Six tabs: a storefront profile gains the products tab at index 5.
        assertEquals(6, ((TabLayout) shop.findViewById(R.id.tlProfile)).getTabCount());
        tab(shop, 5);
        see(main, "tvMoreProducts: More products Threadline", "tvProductName1: Threadline Weekend Tote", "tvPrice1: 45.00",
                "tvProductName2: Threadline Wool Scarf");
        // delete_queue marks a product already in the wishlist and add_queue one that is not.
        assertEquals(R.drawable.delete_queue, drawable(shop.findViewById(R.id.ivAddWishlist1)));   // already wished
        assertEquals(R.drawable.add_queue, drawable(shop.findViewById(R.id.ivAddWishlist2)));

        // The row itself has no effect; the identity check proves the top page did not change.
        click(row(main, "Threadline Wool Scarf"));   // a tap on the row beside the pictures does nothing
        assertTrue(top(main) == shop);
        tap(shop, R.id.ivAddWishlist2);
        // Checked right after the tap, before the server confirms, so the icon changes at once
        // rather than after the reply.
        assertEquals(R.drawable.delete_queue, drawable(shop.findViewById(R.id.ivAddWishlist2)));
        waitFor("wish", () -> wish("alice", "shopify-9002") != null);
        // The wishlist row records where the product comes from and which store sells it, not only
        // its id.
        assertEquals("shopify", wish("alice", "shopify-9002").get("productSource").getAsString());
        assertEquals("threadline", wish("alice", "shopify-9002").get("productStore").getAsString());

        tap(shop, R.id.ivProduct2);
        assertTrue(top(main) instanceof ProfileProductView);
        see(main, "tvProductBrandTitle: Threadline Wool Scarf", "tvBrandName: Threadline");
    }

    // ---- the wishlist tab

    @Test
    public void wishlistTabOpensAndRemovesItems() {
        MainActivity main = start("alice", "alice123");
        menu(main, 6);
        // Tab 2 of one's own profile is the wishlist, three items to start with.
        tab(top(main), 2);
        see(main, "tvProductName: Nimbus X2 Headphones", "tvProductName: Threadline Weekend Tote",
                "tvProductName: Nimbus Trail Runner (in store)");
        // In the wishlist the same icon removes, so product 503 disappears and 2 of the 3 rows
        // remain.
        click(row(main, "Nimbus X2 Headphones").findViewById(R.id.ivAddWishlist));
        waitFor("removal", () -> wish("alice", "503") == null);
        assertFalse(screen(main).contains("Nimbus X2 Headphones"));
        assertEquals(2, server.rows("wishlist").stream().filter(w -> w.get("userId").getAsString().equals("alice")).count());

        click(row(main, "Threadline Weekend Tote").findViewById(R.id.ivProduct));
        assertTrue(top(main) instanceof ProfileProductView);
        // The description is shown as its raw HTML text, tags included.
        see(main, "tvProductBrandTitle: Threadline Weekend Tote", "tvProductBrandDesc: <p>Sturdy canvas tote.</p>");
        main.onBackPressed();

        // a store's product: its brand tab asks for the products of the store that sells it
        click(row(main, "Nimbus Trail Runner (in store)").findViewById(R.id.ivProduct));
        // The product page has loaded when its brand button shows the visit_full_profile string.
        waitFor("its brand", () -> text(top(main), R.id.btnVisitBrandProfile).equals(main.getString(R.string.visit_full_profile)));
        click(((TabLayout) top(main).findViewById(R.id.tlProduct)).getTabAt(1).view);
        // answered holds the request URLs the server replied to; the trailing & makes the store id
        // match as a whole parameter value and not as a prefix.
        waitFor("the store's products", () -> answered.stream().anyMatch(u -> u.contains("any_user_id=kicksmarket&")));
    }

    // ---- messages

    @Test
    public void messagesListThreadsSendAndPoll() throws IOException {
        MainActivity main = start("alice", "alice123");
        menu(main, 6);
        tab(top(main), 1);
        // With no contact chosen, the Messages tab opens the thread of the newest contact.
        see(main, "tvName: Bob Okafor", "tvName: Nova Reyes", "tvMessage: Hey Alice, coffee tomorrow?",
                "tvMessage: Sure, Cafe Luna at 9?", "tvMessage: Deal. See you there!");   // the newest contact's thread
        RecyclerView thread = main.findViewById(R.id.rvMessages);
        // side reads each bubble's gravity: START for messages received, END for those sent.
        assertEquals(Gravity.START, side(thread, 0));   // bob's
        assertEquals(Gravity.END, side(thread, 1));     // mine

        // A click would not choose a contact; ContactAdapter acts on ACTION_UP, so touch sends a
        // down and an up.
        touch(row(main, "Nova Reyes"));
        // Waiting for the previous thread's text to vanish shows the switch, since the new
        // contact's last message already appears in her contact row.
        waitFor("nova's thread", () -> !screen(main).contains("Hey Alice"));   // her last message is in her contact row too
        see(main, "tvMessage: Thanks for the follow!");

        type(main, R.id.edtMessage, "See you at the show");
        click(main, R.id.btnSend);
        // notified appears on the stored message once the server has sent the push notification
        // for it.
        waitFor("sent and notified", () -> message("alice", "djnova", "See you at the show") != null
                && message("alice", "djnova", "See you at the show").has("notified"));
        assertEquals("", text(main, R.id.edtMessage));
        send("djnova", "alice", "Front row!");
        // The open thread is re-read every 2 s, so a message posted from outside shows after two
        // seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the thread is polled every 2 s
        see(main, "tvMessage: See you at the show", "tvMessage: Front row!");
        // Index 0 holds the older message, 1 the one just sent and 2 the reply, so the sides go
        // END then START.
        assertEquals(Gravity.END, side(thread, 1));
        assertEquals(Gravity.START, side(thread, 2));
    }

    /** Another user's Messages tab holds only that one thread; an empty text is not sent. */
    @Test
    public void userMessagesTabShowsOneThreadAndSkipsEmptyText() {
        MainActivity main = start("alice", "alice123");
        menu(main, 6);
        tab(top(main), 4);
        tab(open(main, "Bob Okafor"), 1);
        see(main, "tvMessage: Hey Alice, coffee tomorrow?", "tvMessage: Deal. See you there!");
        // A zero-width contact list means a single user's Messages tab has no contact column.
        assertEquals(0, main.findViewById(R.id.lvContacts).getWidth());
        assertFalse(screen(main).contains("Thanks for the follow!"));

        int before = server.rows("messages").size();
        click(main, R.id.btnSend);
        type(main, R.id.edtMessage, "Running late");
        click(main, R.id.btnSend);
        waitFor("sent", () -> message("alice", "bob", "Running late") != null);
        // The first send had empty text and stored nothing, so the count grows by exactly one.
        assertEquals(before + 1, server.rows("messages").size());
    }

    // ---- notification preferences

    @Test
    public void notificationSwitchesStoreTheirOwnPreference() {
        MainActivity main = start("alice", "alice123");
        menu(main, 6);
        tab(top(main), 6);
        for (int id : new int[] {R.id.swComments, R.id.swLikes, R.id.swFollow, R.id.swMessages}) {
            // All four switches start on for this user.
            assertTrue(((Switch) main.findViewById(id)).isChecked());
        }
        click(main, R.id.swLikes);
        // prefs lists comment, follow, like and message, so turning likes off changes the third
        // flag: Y Y N Y.
        waitFor("likes off", () -> prefs("alice").equals("Y Y N Y"));
        assertFalse(((Switch) main.findViewById(R.id.swLikes)).isChecked());
        click(main, R.id.swMessages);
        waitFor("messages off", () -> prefs("alice").equals("Y Y N N"));
        click(main, R.id.swComments);
        // Each switch changes only its own flag: after messages and comments go off the string is
        // N Y N N, and likes on gives N Y Y N.
        waitFor("comments off", () -> prefs("alice").equals("N Y N N"));
        click(main, R.id.swLikes);
        waitFor("likes on", () -> prefs("alice").equals("N Y Y N"));
        click(main, R.id.swFollow);
        waitFor("follow off", () -> prefs("alice").equals("N N Y N"));

        // A new login on a new activity shows the switches as read back from the server, not from
        // the previous screen.
        MainActivity again = start("alice", "alice123");   // a new login reads them back
        menu(again, 6);
        tab(top(again), 6);
        assertFalse(((Switch) again.findViewById(R.id.swComments)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.swFollow)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.swLikes)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.swMessages)).isChecked());
    }

    // ---- edit the profile, with a photo from the gallery

    @Test
    public void editProfileStoresFieldsAndGalleryPhoto() throws IOException {
        // s3.dir sends uploads to the temporary folder, where they are stored under
        // bucket/user/user.png.
        System.setProperty("s3.dir", folder.getRoot().getPath());
        MainActivity main = start("alice", "alice123");
        menu(main, 6);
        tab(top(main), 6);
        tap(top(main), R.id.btnEditProfile);
        see(main, "tvUserName: alice", "edtFirstName: Alice", "edtLastName: Moreno", "edtEmail: alice@mail.example",
                "edtPhone: 555-0101", "edtLocation: Lisbon", "edtDescription: Runner, reader, sunset chaser.");

        tap(top(main), R.id.ivPhoto);
        // Dialog item 1 picks from the gallery and item 0 takes a photo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // choose from gallery
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.GALLERY_REQUEST_CODE, pick.requestCode);
        File photo = folder.newFile("photo.png");
        Files.write(photo.toPath(), PNG);
        // The picked file comes back as a file Uri in the result, as a gallery app would return
        // it.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        File stored = new File(folder.getRoot(), "com.bon2.userdatastore/alice/alice.png");
        waitFor("upload", stored::exists);
        assertTrue(BitmapFactory.decodeFile(stored.getPath()).getWidth() > 0);

        type(main, R.id.edtFirstName, "Alicia");
        type(main, R.id.edtDescription, "Trail runner.");
        tap(top(main), R.id.btnUpdate);
        waitFor("update", () -> top(main) instanceof ProfileView);
        JsonObject alice = server.user("alice");
        assertEquals("Alicia", alice.get("firstName").getAsString());
        assertEquals("Trail runner.", alice.get("bio").getAsString());
        assertEquals("Moreno", alice.get("lastName").getAsString());
        // The stored picture field holds the full public address of the uploaded object, while the
        // untouched last name shows the update kept the other fields.
        assertEquals("https://s3-us-west-1.amazonaws.com/com.bon2.userdatastore/alice/alice.png",
                alice.get("profilePicture").getAsString());
        see(main, "tvName: Alicia Moreno", "tvDescription: Trail runner.");
    }

    /** A camera photo is uploaded too; a cancelled pick uploads nothing; Cancel, or a failed update, stores nothing. */
    @Test
    public void cameraPhotoUploadsButCancelStoresNothing() {
        System.setProperty("s3.dir", folder.getRoot().getPath());
        MainActivity main = start("bob", "bob123");
        menu(main, 6);
        tab(top(main), 6);
        tap(top(main), R.id.btnEditProfile);
        File stored = new File(folder.getRoot(), "com.bon2.userdatastore/bob/bob.png");

        tap(top(main), R.id.ivPhoto);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // take a photo
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(MainActivity.CAMERA_REQUEST_CODE, camera.requestCode);
        // A cancelled capture brings null data and must store nothing.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(stored.exists());

        // A camera result carries its bitmap in the "data" extra rather than a Uri.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, shot);
        waitFor("upload", stored::exists);

        type(main, R.id.edtFirstName, "Robert");
        tap(top(main), R.id.btnCancel);
        assertTrue(top(main) instanceof ProfileView);
        see(main, "tvName: Bob Okafor");
        assertEquals("Bob", server.user("bob").get("firstName").getAsString());
        // Cancel keeps the old name and the old relative picture path, so the upload alone did not
        // change the user row.
        assertEquals("files/users/bob.png", server.user("bob").get("profilePicture").getAsString());

        tap(top(main), R.id.btnEditProfile);   // the backend can't be reached: the form stays, with a message
        EditProfileView form = top(main);
        // With the server stopped the update request fails; pbProgress going GONE marks the end of
        // the attempt.
        server.stop();
        tap(form, R.id.btnUpdate);
        waitFor("failure", () -> form.findViewById(R.id.pbProgress).getVisibility() == View.GONE);
        assertEquals(main.getString(R.string.fail_update_profile), ShadowToast.getTextOfLatestToast());
        assertTrue(top(main) == form);
    }

    // ---- log out

    @Test
    public void logoutGoesBackToLogin() {
        MainActivity main = start("alice", "alice123");
        menu(main, 6);
        tab(top(main), 6);
        tap(top(main), R.id.btnLogout);
        // Logout finishes MainActivity and starts LoginActivity, which is built from that intent
        // to check its screen.
        assertTrue(main.isFinishing());
        Intent login = started(main, LoginActivity.class);
        assertTrue(screen(Robolectric.buildActivity(LoginActivity.class, login).setup().get()).contains("Button btnLogin: Login"));
    }

    // ---- the push token, and a start from a notification

    @Test
    public void startSendsThePushTokenAndAMessageNotificationOpensTheChat() {
        // startMain's last two arguments give the notification page and its id, as a start from a
        // push notification would.
        MainActivity main = startMain("alice", "alice123", "message", "bob");
        // The token the app stored locally must be the one sent to the server.
        String token = main.getSharedPreferences("firebase_iid_standin", Context.MODE_PRIVATE).getString("token", null);
        waitFor("token", () -> server.user("alice").has("notificationToken"));
        assertEquals(token, server.user("alice").get("notificationToken").getAsString());

        waitFor("chat", () -> top(main) instanceof ProfileUserView);
        see(main, "tvUserId: bob", "tvMessage: Hey Alice, coffee tomorrow?", "tvMessage: Deal. See you there!");
        assertEquals(1, ((TabLayout) top(main).findViewById(R.id.tlProfile)).getSelectedTabPosition());
    }

    /** follow opens the follower tab; any other page opens the media (comment ones with their page) or nothing. */
    @Test
    public void notificationPagesOpenFollowersOrTheMedia() {
        MainActivity follow = startMain("alice", "alice123", "follow", "bob");
        waitFor("profile", () -> top(follow) instanceof ProfileUserView);
        see(follow, "tvUserId: bob", "tvName: Alice Moreno");
        // A follow notification opens the follower's profile on tab 3, their followers list.
        assertEquals(3, ((TabLayout) top(follow).findViewById(R.id.tlProfile)).getSelectedTabPosition());

        MainActivity like = startMain("alice", "alice123", "like", "1203");
        Intent gallery = started(like, GalleryActivity.class);
        assertEquals("Latte art", DataResult.getInstance().getMediaData().get(0).title);
        assertEquals("bob", DataResult.getInstance().getMediaData().get(0).uploader);
        // For a like the gallery opens on the single media loaded into DataResult, with no page
        // extra; a comment sets page to "comment".
        assertNull(gallery.getStringExtra("page"));

        MainActivity comment = startMain("alice", "alice123", "comment", "1201");
        assertEquals("comment", started(comment, GalleryActivity.class).getStringExtra("page"));
        assertEquals("1201", DataResult.getInstance().getMediaData().get(0).mediaId);

        MainActivity gone = startMain("alice", "alice123", "like", "9999");
        waitFor("featured page", () -> top(gone) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the featured page loads and another second passes, nothing has been started for a
        // media id the server lacks.
        assertNull(started(gone));
    }

    // ---- helpers

    static MainActivity start(String user, String password) {
        // The start page is ready once pbProgress is no longer visible.
        MainActivity main = startMain(user, password, null, null);
        waitFor("start page", () -> main.findViewById(R.id.pbProgress).getVisibility() != View.VISIBLE);
        return main;
    }

    static void tab(View page, int index) {
        // getTabAt returns null for an index past the last tab, so a wrong index fails with a
        // NullPointerException.
        TabLayout tabs = page.findViewById(R.id.tlProfile);
        click(tabs.getTabAt(index).view);
    }

    /**
     * The whole activity through AppHost.screen; a MainActivity argument statically picks the
     * top-page overload below instead.
     */
    static String screen(Activity activity) {
        return AppHost.screen(activity);
    }

    /** What the top page of the main area shows, one "Type id: text" a line (as AppHost.screen). */
    static String screen(MainActivity main) {
        StringBuilder out = new StringBuilder();
        // top(main) may be null, in which case print adds nothing and the screen is empty.
        print(top(main), out);
        return out.toString();
    }

    private static void print(View view, StringBuilder out) {
        // Hidden subtrees are skipped, so text in unselected tabs or gone views never matches.
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            // A line such as "  TextView tvTitle: Morning run"; a view without an id prints an
            // empty id before the colon.
            out.append("  ").append(view.getClass().getSimpleName()).append(' ').append(id).append(": ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Waits until the top page of the main area shows all these lines (or line parts). */
    static void see(MainActivity main, String... parts) {
        see(() -> screen(main), parts);
    }

    static void see(Activity activity, String... parts) {
        see(() -> screen(activity), parts);
    }

    private static void see(java.util.function.Supplier<String> screen, String... parts) {
        try {
            // The screen is rendered again on every poll, and each part is a substring, so half a
            // line such as "tvName: X" also matches "tvName: X Y".
            waitFor(String.join(", ", parts), () -> {
                String shown = screen.get();
                for (String part : parts) {
                    if (!shown.contains(part)) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            // On timeout the failure carries the last screen, to show what was shown instead.
            throw new AssertionError(e.getMessage() + " on\n" + screen.get());
        }
    }

    static void tap(View page, int id) {
        click(page.findViewById(id));
    }

    /** Taps the row (the nearest clickable parent) of the shown text. */
    static void clickText(MainActivity main, String text) {
        // ": " before the text waits for a line whose value begins with it; find then needs an
        // exact match.
        see(main, ": " + text);
        clickText(top(main), text);
    }

    /** Taps a person in a list of the top page and waits for the profile it opens to load. */
    static <T extends View> T open(MainActivity main, String name) {
        clickText(main, name);
        // The profile counts as loaded when tvFollow has text; the returned page is cast to the
        // caller's type, so a different page fails at the assignment.
        waitFor(name + "'s profile", () -> !text(top(main), R.id.tvFollow).isEmpty());
        return top(main);
    }

    static void clickText(View root, String text) {
        View view = find(root, text);
        // The text must lie inside an ancestor with a click listener; the walk climbs from the
        // text view to the first one found.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** The row (an adapter's item) that shows the text. */
    static View row(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Stops at the item root, the ancestor whose parent is a list, RecyclerView or ViewPager.
        while (!(view.getParent() instanceof android.widget.AdapterView) && !(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)
                && !(view.getParent() instanceof androidx.viewpager.widget.ViewPager)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The tile (rlGroupN) of a 9-tile page that shows the text. */
    static View tile(Activity activity, String text) {
        // The text view's direct parent is taken as the tile.
        return (View) find(activity.getWindow().getDecorView(), text).getParent();
    }

    /** The view of that tile whose id starts with the prefix (ivFlagN, ivMoreN…). */
    static View inTile(Activity activity, String text, String prefix) {
        ViewGroup tile = (ViewGroup) tile(activity, text);
        for (int i = 0; i < tile.getChildCount(); i++) {
            View child = tile.getChildAt(i);
            // The prefix matches numbered ids, so "ivFlag" finds ivFlag3 in the third tile; every
            // child needs an id for the name lookup.
            if (activity.getResources().getResourceEntryName(child.getId()).startsWith(prefix)) {
                return child;
            }
        }
        throw new AssertionError(prefix + " in " + text);
    }

    static int drawable(ImageView view) {
        // The resource id the drawable was loaded from, so icons compare as R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * First wishlist row of that user and product, or null.
     */
    JsonObject wish(String user, String productId) {
        for (JsonObject w : server.rows("wishlist")) {
            if (w.get("userId").getAsString().equals(user) && w.get("productId").getAsString().equals(productId)) {
                return w;
            }
        }
        return null;
    }

    /** The next activity this one started, passing over the permission request its start makes; or null. */
    static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Intents without a component, such as the permission request made at start, are passed
        // over.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** Waits for this one to start an activity of that type. */
    static Intent started(Activity activity, Class<? extends Activity> type) {
        Intent[] intent = new Intent[1];
        // The array carries the intent out of the lambda; each poll takes intents off the queue,
        // so the first one with a component decides, and a wrong class fails the next assert.
        waitFor(type.getSimpleName(), () -> (intent[0] = started(activity)) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** The side (Gravity.START or END) of a shown chat bubble. */
    static int side(RecyclerView thread, int index) {
        // Vertical bits are masked off: END | CENTER_VERTICAL gives END.
        return ((LinearLayout) thread.getChildAt(index)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
    }

    /** A finger lifted on the view (ContactAdapter picks a contact on ACTION_UP). */
    static void touch(View view) {
        // Sent straight to the view at its own (1, 1), not through the activity; the up comes 10
        // ms after the down.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another user sends a message (from another device). */
    void send(String from, String to, String text) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/api-messages.php").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Only the text is URL-encoded; the two user ids go into the body as they are.
        connection.getOutputStream().write(("login_user_id=" + from + "&specific_chat_id=" + to + "&chat_msg="
                + URLEncoder.encode(text, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
        // Closing the stream ends the exchange after the 200 status.
        connection.getInputStream().close();
    }

    /**
     * First stored message with that sender, receiver and exact text, or null.
     */
    JsonObject message(String from, String to, String text) {
        for (JsonObject m : server.rows("messages")) {
            if (m.get("from_user_id").getAsString().equals(from) && m.get("to_user_id").getAsString().equals(to)
                    && m.get("message").getAsString().equals(text)) {
                return m;
            }
        }
        return null;
    }

    /** The stored comment, follow, like and message notification settings. */
    String prefs(String user) {
        JsonObject u = server.user(user);
        // Always in the order comment, follow, like, message, the order the switch test expects.
        return u.get("sendCommentNotification").getAsString() + " " + u.get("sendFollowNotification").getAsString() + " "
                + u.get("sendLikeNotification").getAsString() + " " + u.get("sendMessageNotification").getAsString();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched from last to first, so of two equal texts the one drawn on top
            // is found.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Any follow row of the pair counts, whatever its kind.
     */
    boolean follows(String follower, String target) {
        for (JsonObject f : server.rows("follows")) {
            if (f.get("follower").getAsString().equals(follower) && f.get("target").getAsString().equals(target)) {
                return true;
            }
        }
        return false;
    }
}
