/*
 * Drives the business-account flows of MainActivity end to end against the per-test backend:
 * reaching profile settings, walking the five signup views, signing in through LoginButton's test
 * hooks, editing an existing business, and then reading the user rows the server stored. The
 * helpers settings, signupToStep5 and get are shared by the tests. signupToStep5 calls settings
 * and leaves the caller on view 5. Each test reads rows through get only after waitFor sees the
 * asynchronous update land. Uploads go to a fresh TemporaryFolder each test, and the Facebook test
 * sign-in is cleared after each test, so no test inherits another's photo files or login.
 */
package com.prirerel.android;

import static com.prirerel.android.SearchTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.facebook.login.widget.LoginButton;
import com.google.gson.JsonObject;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.views.BusinessEditView;
import com.prirerel.android.views.BusinessSignupView1;
import com.prirerel.android.views.BusinessSignupView2;
import com.prirerel.android.views.BusinessSignupView3;
import com.prirerel.android.views.BusinessSignupView4;
import com.prirerel.android.views.BusinessSignupView5;
import com.prirerel.android.views.ProfileEditView;
import com.prirerel.android.views.ProfileView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Link a business account (signup views 1-5 and the Facebook check), edit it. */
public class BusinessTest extends JobTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so the photo-upload
     * test always starts with no stored file.
     */
    @Rule
    public TemporaryFolder s3 = new TemporaryFolder();

    @Before
    public void storeUploadsInATemporaryFolder() {
        // Uploads are written under the s3.dir property. The photo test looks for its file under
        // this same root, so the property must be set before the app uploads anything.
        System.setProperty("s3.dir", s3.getRoot().getPath());
    }

    @After
    public void signOutOfFacebook() {
        // Drops the Facebook identity set by signInForTest. Without this, the test that expects
        // nobody to be signed in could see a login left over from an earlier test.
        LoginButton.signOutForTest();
    }

    /** Profile (menu 6) → settings tab (6): the ProfileEditView. */
    static View settings(MainActivity main) {
        // If a ProfileView is already on top, for example after signup closes back to it, that
        // view is reused. Otherwise side-menu entry 6 opens it. This lets settings be called
        // repeatedly within one test.
        View profile = top(main);
        if (!(profile instanceof ProfileView)) {
            menu(main, 6);
            profile = top(main);
        }
        // Moving to tab 0 first means the step to tab 6 is always a switch from another tab, even
        // when tab 6 was the one already selected.
        tab(profile, R.id.tlProfile, 0);
        tab(profile, R.id.tlProfile, 6);
        // The settings content is the first child of flProfileArea. The assertion fails the test
        // if another page sits there.
        View edit = ((ViewGroup) profile.findViewById(R.id.flProfileArea)).getChildAt(0);
        assertTrue(edit instanceof ProfileEditView);
        return edit;
    }

    /**
     * This View-based variant of JobTest's Activity version is needed because the signup and edit
     * fields live inside pages pushed onto flSectArea, not directly in the activity layout.
     */
    static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    /** Walks "link business" → views 1-4 with valid entries; returns view 5. */
    static View signupToStep5(MainActivity main, String businessEmail) {
        // Each successful Continue pushes the next view onto flSectArea, so top(main) after a
        // click is the next step. Each instanceof check fails fast if that step's validation
        // rejected the entries.
        click(settings(main).findViewById(R.id.btnLinkBussiness));
        assertTrue(top(main) instanceof BusinessSignupView1);
        click(top(main).findViewById(R.id.btnSignup));
        View step2 = top(main);
        assertTrue(step2 instanceof BusinessSignupView2);
        type(step2, R.id.edtBusinessName, "Green Threads");
        ((Spinner) step2.findViewById(R.id.spinBusinessCategory)).setSelection(3);   // Beauty
        // The quotes and the comma in the description let the first test's businessBio comparison
        // also check that such characters reach the server unchanged.
        type(step2, R.id.edtBusinessDescription, "Hand-made \"slow\" fashion, since 2020.");
        click(step2.findViewById(R.id.btnContinue));
        View step3 = top(main);
        assertTrue(step3 instanceof BusinessSignupView3);
        type(step3, R.id.edtBusinessEmail, businessEmail);
        type(step3, R.id.edtBusinessWebsite, "http://green.example");
        type(step3, R.id.edtPhone, "555-0999");
        click(step3.findViewById(R.id.btnContinue));
        View step4 = top(main);
        assertTrue(step4 instanceof BusinessSignupView4);
        // All three social links carry an http scheme. The edit test shows that schemeless links
        // are rejected there.
        type(step4, R.id.edtFacebookUrl, "http://social.example/fb/green");
        type(step4, R.id.edtInstagramUrl, "http://social.example/ig/green");
        type(step4, R.id.edtTwitterUrl, "http://social.example/tw/green");
        click(step4.findViewById(R.id.btnContinue));
        View step5 = top(main);
        assertTrue(step5 instanceof BusinessSignupView5);
        return step5;
    }

    /**
     * Returns null when the key is absent and the string value otherwise. The tests use this to
     * tell "never written" (null) from "written empty" (""): the first test expects "" for
     * uncollected fields but null for alice's own businessAddress.
     */
    static String get(JsonObject row, String key) {
        return row.has(key) ? row.get(key).getAsString() : null;
    }

    @Test
    public void linkABusinessAccountThroughTheFiveSignupViews() {
        MainActivity main = startMain("alice", "alice123", null, null);
        // Before any link exists, the button shows this literal text. Once a business is linked,
        // it shows edit_bussiness instead.
        assertEquals("Link Bussiness", text(settings(main), R.id.btnLinkBussiness));
        View step5 = signupToStep5(main, "shop@green.example");

        // The simulated Facebook login must exist before loginButton is clicked. Its email equals
        // the business email typed in view 3, which is the case the flow accepts.
        LoginButton.signInForTest("fb-4242", "Alice", "Green", "shop@green.example");
        click(step5.findViewById(R.id.loginButton));
        type(step5, R.id.edtPassword, "green123");
        click(step5.findViewById(R.id.btnCreateAcount));
        // Two waits are needed because the business row appears under the Facebook id before the
        // signup views close back to ProfileView.
        waitFor("business account", () -> server.user("fb-4242") != null);
        waitFor("signup closed", () -> top(main) instanceof ProfileView);

        JsonObject business = server.user("fb-4242");
        assertEquals("business", get(business, "userType"));
        assertEquals("green123", get(business, "password"));
        assertEquals("Alice", get(business, "firstName"));
        assertEquals("Green", get(business, "lastName"));
        assertEquals("Green Threads", get(business, "businessName"));
        assertEquals("Beauty", get(business, "category"));
        assertEquals("Hand-made \"slow\" fashion, since 2020.", get(business, "businessBio"));
        assertEquals("shop@green.example", get(business, "businessEmail"));
        assertEquals("http://green.example", get(business, "businessWebsite"));
        assertEquals("555-0999", get(business, "businessPhone"));
        assertEquals("http://social.example/fb/green", get(business, "businessFacebook"));
        assertEquals("http://social.example/ig/green", get(business, "businessInstagram"));
        assertEquals("http://social.example/tw/green", get(business, "businessTwitter"));
        // The picture is not uploaded here. It is the Graph picture URL built from the Facebook id
        // fb-4242.
        assertEquals("https://graph.facebook.com/fb-4242/picture?type=large", get(business, "businessProfilePicture"));
        // The personal account is tied to the new business by storing the Facebook id in alice's
        // businessUserId.
        assertEquals("fb-4242", get(server.user("alice"), "businessUserId"));
        // Fields that none of the five views ask for are stored as empty strings rather than left
        // out, so get returns "" and not null.
        for (String notCollected : new String[] {"phone", "businessAddress", "businessYoutube"}) {
            assertEquals(notCollected, "", get(business, notCollected));
        }

        assertEquals(main.getString(R.string.edit_bussiness), text(settings(main), R.id.btnLinkBussiness));

        // the link lasts: at the next login, Edit business edits the linked account
        MainActivity again = startMain("alice", "alice123", null, null);
        click(settings(again).findViewById(R.id.btnLinkBussiness));
        View edit = top(again);
        assertTrue(edit instanceof BusinessEditView);
        assertEquals("", text(edit, R.id.edtBusinessAddress));
        type(edit, R.id.edtBusinessAddress, "2 Quay Road");
        click(edit.findViewById(R.id.btnUpdate));
        // The address typed in the edit lands on the fb-4242 row only. Alice's own row has no such
        // key, so get returns null for it.
        waitFor("update", () -> "2 Quay Road".equals(get(server.user("fb-4242"), "businessAddress")));
        assertNull(get(server.user("alice"), "businessAddress"));
    }

    @Test
    public void editTheBusinessProfileWithANewPhoto() {
        // The threadline user already owns a business in the backend's data, so the button reads
        // edit_bussiness from the start and the edit view opens pre-filled.
        MainActivity main = startMain("threadline", "thread123", null, null);
        View settings = settings(main);
        assertEquals(main.getString(R.string.edit_bussiness), text(settings, R.id.btnLinkBussiness));
        click(settings.findViewById(R.id.btnLinkBussiness));
        View edit = top(main);
        assertTrue(edit instanceof BusinessEditView);
        assertEquals("Threadline", text(edit, R.id.edtBusinessName));
        assertEquals("Clothing", ((Spinner) edit.findViewById(R.id.spinBusinessCategory)).getSelectedItem());
        assertEquals("555-0202", text(edit, R.id.edtBusinessPhone));

        click(edit.findViewById(R.id.ivPhoto));
        // Clicking the photo shows a chooser dialog, and getLatestAlertDialog returns that dialog.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        ListView options = choice.getListView();
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);   // take photo
        // Robolectric records the camera intent instead of launching a camera. receiveResult then
        // feeds back an 8x8 bitmap under "data", the extra where ACTION_IMAGE_CAPTURE returns its
        // thumbnail when no output file is given.
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The upload is written below the s3 root at bucket/user/user.png. The
        // businessProfilePicture checked later names the same path under the S3 host.
        File stored = new File(s3.getRoot(), "com.example.userdatastore/threadline/threadline.png");
        waitFor("photo upload", stored::exists);

        type(edit, R.id.edtBusinessName, "Threadline Studio");
        type(edit, R.id.edtBusinessAddress, "14 Rua Nova, Lisbon");
        click(edit.findViewById(R.id.btnUpdate));
        // The server row is updated first, and the edit view then closes back to ProfileView, so
        // both conditions are waited for.
        waitFor("update", () -> "Threadline Studio".equals(get(server.user("threadline"), "businessName")));
        waitFor("edit view closed", () -> top(main) instanceof ProfileView);

        JsonObject threadline = server.user("threadline");
        assertEquals("14 Rua Nova, Lisbon", get(threadline, "businessAddress"));
        assertEquals("shop@threadline.example", get(threadline, "businessEmail"));
        assertEquals("https://s3-us-west-1.amazonaws.com/com.example.userdatastore/threadline/threadline.png",
                get(threadline, "businessProfilePicture"));
        // Besides the server row, the activity's cached login user also carries the new business
        // name.
        assertEquals("Threadline Studio", main.getLoginUser().businessName);
    }

    @Test
    public void eachSignupStepChecksItsFieldsAndBackStepsDown() {
        MainActivity main = startMain("alice", "alice123", null, null);
        click(settings(main).findViewById(R.id.btnLinkBussiness));
        click(top(main).findViewById(R.id.btnSignup));
        View step2 = top(main);
        // Continue with both fields empty shows both errors at once and leaves view 2 on top.
        click(step2.findViewById(R.id.btnContinue));
        assertEquals("Business Name is required.", text(step2, R.id.tvBusiNameError));
        assertEquals("Business Description is required.", text(step2, R.id.tvBusiDescError));
        assertTrue(top(main) instanceof BusinessSignupView2);

        type(step2, R.id.edtBusinessName, "Green Threads");
        type(step2, R.id.edtBusinessDescription, "Slow fashion.");
        click(step2.findViewById(R.id.btnContinue));
        View step3 = top(main);
        // This email lacks an @ and the website lacks a scheme, while the phone is left empty. All
        // three fields report their "required" message, even the two that were filled.
        type(step3, R.id.edtBusinessEmail, "shop-at-green");
        type(step3, R.id.edtBusinessWebsite, "green.example");
        click(step3.findViewById(R.id.btnContinue));
        assertEquals("Business Email is required.", text(step3, R.id.tvBusiEmailError));
        assertEquals("Business website url is required.", text(step3, R.id.tvBusiUrlError));
        assertEquals("Business phone number is required.", text(step3, R.id.tvBusiPhoneError));
        assertTrue(top(main) instanceof BusinessSignupView3);

        type(step3, R.id.edtBusinessEmail, "shop@green.example");
        // An https website passes as well as an http one.
        type(step3, R.id.edtBusinessWebsite, "https://green.example");
        type(step3, R.id.edtPhone, "555-0999");
        click(step3.findViewById(R.id.btnContinue));
        // View 4 continues with no social links typed, so those links are optional.
        click(top(main).findViewById(R.id.btnContinue));
        View step5 = top(main);
        // With no password, Create Account shows the password error and no request is made to
        // leave view 5.
        click(step5.findViewById(R.id.btnCreateAcount));
        assertEquals("Business password is required.", text(step5, R.id.tvPasswordError));
        assertTrue(top(main) instanceof BusinessSignupView5);

        // Each back press pops one view off flSectArea: from 5 down to 4, 3, 2, 1, and finally
        // ProfileView.
        Class<?>[] back = {BusinessSignupView4.class, BusinessSignupView3.class, BusinessSignupView2.class,
                BusinessSignupView1.class, ProfileView.class};
        for (Class<?> expected : back) {
            main.onBackPressed();
            assertEquals(expected, top(main).getClass());
        }
        // Nothing was created, so the activity still has no business user.
        assertNull(main.getBusinessUser());
    }

    @Test
    public void theFacebookEmailMustBeTheBusinessEmail() {
        MainActivity main = startMain("alice", "alice123", null, null);
        View step5 = signupToStep5(main, "shop@green.example");

        // With no Facebook identity set, the login is cancelled and the cancel_login toast
        // appears.
        click(step5.findViewById(R.id.loginButton));   // nobody signed in to Facebook
        // The toast is posted to the main looper, so the looper must be idled before the toast
        // text can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.cancel_login), ShadowToast.getTextOfLatestToast());
        type(step5, R.id.edtPassword, "green123");
        // Creating the account without a verified Facebook email shows the "Verify Business
        // Email!" dialog and drops back to view 3 with empty fields.
        click(step5.findViewById(R.id.btnCreateAcount));
        assertEquals("Verify Business Email!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        View step3 = top(main);
        assertTrue(step3 instanceof BusinessSignupView3);   // back to the business email, entered anew
        type(step3, R.id.edtBusinessEmail, "shop@green.example");
        type(step3, R.id.edtBusinessWebsite, "http://green.example");
        type(step3, R.id.edtPhone, "555-0999");
        click(step3.findViewById(R.id.btnContinue));
        click(top(main).findViewById(R.id.btnContinue));
        step5 = top(main);
        // This Facebook email differs from the business email, so the login is refused with
        // error_login and Create Account again returns to view 3.
        LoginButton.signInForTest("fb-4242", "Alice", "Green", "alice@other.example");
        click(step5.findViewById(R.id.loginButton));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.error_login), ShadowToast.getTextOfLatestToast());
        type(step5, R.id.edtPassword, "green123");
        click(step5.findViewById(R.id.btnCreateAcount));
        assertTrue(top(main) instanceof BusinessSignupView3);

        // Neither refused attempt writes anything: there is no business row, and alice has no
        // businessUserId key.
        assertNull(server.user("fb-4242"));
        assertFalse(server.user("alice").has("businessUserId"));
    }

    @Test
    public void theBusinessEditChecksItsFieldsCancelsAndKeepsTheStoredPicture() {
        MainActivity main = startMain("threadline", "thread123", null, null);
        click(settings(main).findViewById(R.id.btnLinkBussiness));
        View edit = top(main);
        // The name is empty, the email has no @, and the website and Twitter link have no scheme.
        // The stored Facebook link is not touched.
        type(edit, R.id.edtBusinessName, "");
        type(edit, R.id.edtBusinessEmail, "shop-at-threadline");
        type(edit, R.id.edtBusinessWebsite, "threadline.example");
        type(edit, R.id.edtBusinessTwitter, "twitter.example/threadline");
        click(edit.findViewById(R.id.btnUpdate));
        // Every URL-like field, email included, reports the same site_url_format_error text. The
        // empty name reuses the first_name_empty string.
        String urlError = main.getString(R.string.site_url_format_error);
        assertEquals(main.getString(R.string.first_name_empty), text(edit, R.id.tvBusiNameError));
        assertEquals(urlError, text(edit, R.id.tvBusiEmailError));
        assertEquals(urlError, text(edit, R.id.tvBusiWebsiteError));
        assertEquals(urlError, text(edit, R.id.tvBusiTWError));
        assertEquals("", text(edit, R.id.tvBusiFbError));   // a stored http link passes
        assertEquals(View.GONE, edit.findViewById(R.id.pbProgress).getVisibility());   // nothing was sent

        // Cancel closes the edit view without sending anything, so the stored name stays
        // Threadline.
        click(edit.findViewById(R.id.btnCancel));
        assertTrue(top(main) instanceof ProfileView);
        assertEquals("Threadline", get(server.user("threadline"), "businessName"));

        click(settings(main).findViewById(R.id.btnLinkBussiness));
        edit = top(main);
        assertEquals("Threadline", text(edit, R.id.edtBusinessName));
        type(edit, R.id.edtBusinessWebsite, "http://threadline.example/shop");
        click(edit.findViewById(R.id.btnUpdate));   // no new photo
        waitFor("update", () -> "http://threadline.example/shop".equals(get(server.user("threadline"), "businessWebsite")));
        // Without a new photo, the update keeps the picture that was already stored rather than
        // switching to the S3 upload path.
        String picture = get(server.user("threadline"), "businessProfilePicture");
        assertTrue(picture, picture.endsWith("files/users/threadline-business.png"));
    }
}
