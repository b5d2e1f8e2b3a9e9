/*
 * MainActivity runs the signed-in user's main screen: a menu list and one frame, flSectArea, that
 * holds one section page (m_sectAreaView) with optional overlays stacked above it for creating a
 * post, editing the profile, and the business signup or edit flow. onCreate reads the user and an
 * optional notification target from the launching Intent, builds the menu, asks Firebase for a
 * token to send to the server, and starts loading the following list with the progress bar shown.
 * When the base class calls initFollowings and no page is attached yet, the featured page opens
 * and any notification is sent to a profile or to GalleryActivity. Images returned to
 * onActivityResult are cached under a thumbnails directory and handed to whichever overlay is
 * open. onBackPressed closes overlays in a fixed order before a double press exits.
 */
package com.prirerel.android.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.prirerel.android.R;
import com.prirerel.android.adapter.MenuListAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.MenuActionItem;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.BusinessEditView;
import com.prirerel.android.views.BusinessSignupView1;
import com.prirerel.android.views.BusinessSignupView2;
import com.prirerel.android.views.BusinessSignupView3;
import com.prirerel.android.views.BusinessSignupView4;
import com.prirerel.android.views.BusinessSignupView5;
import com.prirerel.android.views.CreatePostView;
import com.prirerel.android.views.DiscoverView;
import com.prirerel.android.views.EditProfileView;
import com.prirerel.android.views.FeaturedView;
import com.prirerel.android.views.MyFeedView;
import com.prirerel.android.views.ProfileUserView;
import com.prirerel.android.views.ProfileView;
import com.prirerel.android.views.SearchView;
import com.prirerel.android.views.SectView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainActivity
 * Contains end user pages and detail pages.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Used as the log tag and as the tag on Volley requests and Picasso loads, so onDestroy can
     * cancel all of them with one call each.
     */
    private final static String MAIN_TAG = "MainActivity";

    /**
     * onActivityResult sends both the gallery code and the camera code through the same branch, so
     * they must stay distinct from each other and from FACEBOOK_REQUEST_CODE.
     */
    public static final int GALLERY_REQUEST_CODE = 2;
    public static final int CAMERA_REQUEST_CODE = 3;
    /**
     * Results with this code go only to the Facebook callback manager of BusinessSignupView5, and
     * only while that step is the attached business view.
     */
    public static final int FACEBOOK_REQUEST_CODE = 0xface;

    /**
     * onBackPressed checks this for null before asking whether the pane is open.
     */
    SlidingPaneLayout m_SlidingPanel;
    ListView m_MenuList;
    MenuListAdapter m_MenuAdapter;
    /**
     * Each overlay field is non-null exactly while its view is attached to flSectArea;
     * onBackPressed and onActivityResult read null as meaning that overlay is absent.
     */
    CreatePostView m_CreatePostView;
    EditProfileView m_editProfileView;
    /**
     * Holds whichever business signup step or BusinessEditView is attached; its runtime type tells
     * onBackPressed which step to go back to.
     */
    SectView m_signupBusinessView;
    /**
     * Set to a fresh PeopleInfo when signup state 0 starts and cleared by state 5; the signup
     * steps can reach it through getBusinessUser.
     */
    PeopleInfo m_BusinessUser;
    TextView tvBon2Studio, tvTermConditions, tvPrivacy;

    /**
     * Starts at 3 to match the featured page that initFollowings opens first; changeDetailPage
     * updates it for every index except 0 and then notifies the menu adapter.
     */
    int m_curIndex = 3;

    /**
     * Filled from the Intent extras "id" and "page"; initFollowings routes a notification only
     * when both are non-null.
     */
    String m_notificationId = null;
    String m_notificationType = null;
    /**
     * Firebase instance-ID token; it stays null until the async task succeeds, and
     * updateUserNotificationToken does nothing while it is null.
     */
    String token = null;

    /**
     * lifecycle methods
     */
    @Override
    protected String getTag() {
        return MAIN_TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initControls looks up MenuList and pbProgress.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The storage read permission is requested only at runtime on API 23 and above; request
        // code 4 differs from the gallery, camera and Facebook codes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
            }
        }

        // Fetched asynchronously. On a failed task the callback returns early, token stays null,
        // and nothing is sent to the server.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new Instance ID token
                        token = task.getResult().getToken();
                        // Sends the token as soon as it arrives, using m_LoginUser, which
                        // loadInitData sets during onCreate.
                        updateUserNotificationToken();
                    }
                });

        // layout initialization
        loadInitData();
        // Must run before the progress bar is shown below, because it assigns m_pbProgress;
        // setEventListener also needs the m_MenuList it creates.
        initControls();
        setEventListener();

        // While the bar is visible onItemClick ignores menu taps, so no page can be chosen before
        // the following list has loaded.
        m_pbProgress.setVisibility(View.VISIBLE);
        // The first section page isn't created here; it comes from initFollowings.
        loadFollowingUserList(true);
        getWishlist();
    }

    /**
     * Sends the login user's id, access token, an empty string and the Firebase token to the
     * server. A response whose status.responseStatus is "200" counts as success; any other status
     * logs status.message. Malformed JSON is only printed, and network errors are logged.
     */
    private void updateUserNotificationToken() {
        if (token == null)
            return;

        BonAPI.updateUserNotificationToken(
                m_LoginUser.userId,
                m_LoginUser.accessToken,
                "",
                token,
                new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject status = jsonObject.getJSONObject("status");
                            String responseStatus = status.getString("responseStatus");

                            // The boolean in responseObj is read, but the result doesn't change
                            // anything here.
                            if (responseStatus.equals("200")) {
                                jsonObject.getBoolean("responseObj");
                            } else {
                                String message = status.getString("message");
                                Log.e(getTag(), message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object obj) {
                        Log.e(MAIN_TAG, obj.toString());
                    }
                },
                MAIN_TAG
        );
    }

    /**
     * Opens the featured page (index 3) only when no section page exists yet, which is the state
     * right after onCreate. A later call with a page attached leaves the current page and the
     * notification alone. For example, launched with page="follow" and id set, the featured page
     * opens and then that user's profile opens on top at its followers.
     */
    @Override
    protected void initFollowings() {
        super.initFollowings();

        if (m_sectAreaView == null){
            changeDetailPage(3);
            if (m_notificationId != null && m_notificationType != null)
                notifiyFromBon2();
        }
    }

    /**
     * Handles picked or captured images and the Facebook login result. Where the image goes
     * depends on which overlay is open: create post gets a timestamped JPEG, while edit profile or
     * business edit gets a PNG named by user id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bitmap photo = null;
        String imagePath = "";

        // Any non-OK result, such as the user cancelling, takes the else branch, which clears the
        // create-post path to null.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case GALLERY_REQUEST_CODE:
                case CAMERA_REQUEST_CODE:
                    // With the create-post overlay open, gallery and camera are treated alike: a
                    // URI is resolved to a file path and decoded, and with no URI the small bitmap
                    // in the "data" extra is used.
                    if (m_CreatePostView != null) {
                        Uri selectedImageUri = data.getData();
                        if (selectedImageUri == null) {
                            photo = (Bitmap) data.getExtras().get("data");
                        } else {
                            imagePath = Utils.getPathFromUri(this, selectedImageUri);
                            photo = BitmapFactory.decodeFile(imagePath);
                        }

                        if (photo != null) {
                            // The thumbnails cache directory is created on first use; mkdir
                            // creates only the last level, so its parent must already exist.
                            File imageDir = Utils.getDiskCacheDir(this, "thumbnails");
                            if (!imageDir.exists()) {
                                imageDir.mkdir();
                            }

                            // Names the copy after the current time to the second in
                            // yyyyMMdd_HHmmss form, followed by .jpg, and saves it at JPEG quality
                            // 60.
                            SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            String filename = s.format(new Date());

                            File imgFile = new File(imageDir + "/" + filename + ".jpg");
                            try {
                                FileOutputStream out = new FileOutputStream(imgFile);
                                photo.compress(Bitmap.CompressFormat.JPEG, 60, out);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // The bitmap is recycled right after compressing and must not be used
                            // after this line.
                            photo.recycle();
                            // Replaces the original gallery path with the cached JPEG, so the
                            // create-post view always gets the recompressed copy when decoding
                            // succeeded.
                            imagePath = imgFile.getAbsolutePath();
                        }

                        // If the file couldn't be decoded and there was no URI path, imagePath is
                        // still empty and the post view is left unchanged.
                        if (!imagePath.isEmpty()) {
                            m_CreatePostView.setPostPath(imagePath);
                        }
                    } else {
                        // With no create-post overlay, the image is meant for a profile photo:
                        // gallery results are loaded through MediaStore and camera results come
                        // from the "data" extra.
                        if (requestCode == GALLERY_REQUEST_CODE) {
                            Uri selectedImageUri = data.getData();
                            try {
                                photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (requestCode == CAMERA_REQUEST_CODE) {
                            photo = (Bitmap) data.getExtras().get("data");
                        }

                        // The image is saved only when edit profile or business edit is open;
                        // otherwise the decoded bitmap is discarded.
                        if (photo != null && (m_editProfileView != null || m_signupBusinessView instanceof BusinessEditView)) {
                            File imageDir = Utils.getDiskCacheDir(this, "thumbnails");
                            if (!imageDir.exists()) {
                                imageDir.mkdir();
                            }

                            // Named after the user id, so each new pick overwrites that user's
                            // cached photo. PNG is lossless, so the quality value 100 has no
                            // effect.
                            File imgFile = new File(imageDir + "/" + m_LoginUser.userId + ".png");
                            try {
                                FileOutputStream out = new FileOutputStream(imgFile);
                                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            photo.recycle();

                            // If both are somehow open, the personal profile editor takes priority
                            // over the business editor.
                            if (m_editProfileView != null) {
                                m_editProfileView.setProfilePhoto(imgFile.getAbsolutePath());
                            } else if (m_signupBusinessView instanceof BusinessEditView)
                                ((BusinessEditView) m_signupBusinessView).setProfilePhoto(imgFile.getAbsolutePath());

                        }
                    }
                    break;
                case FACEBOOK_REQUEST_CODE:
                    // instanceof is already false for null, so the null test adds nothing; the
                    // result goes to step 5's Facebook callback manager.
                    if (m_signupBusinessView != null && m_signupBusinessView instanceof BusinessSignupView5)
                        ((BusinessSignupView5) m_signupBusinessView).getCallbackManager().onActivityResult(requestCode, resultCode, data);
                    break;
            }

        } else {
            if (m_CreatePostView != null)
                m_CreatePostView.setPostPath(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the section page, then cancels pending Volley requests and Picasso loads tagged
        // MAIN_TAG so their callbacks don't run against a destroyed activity.
        super.onDestroy();

        removeDetailPage();
        AppController.getInstance().cancelPendingRequests(MAIN_TAG);
        Picasso.get().cancelTag(MAIN_TAG);
    }

    @Override
    public void onProfileMessage(String senderId) {
        PeopleInfo user = null;
        for (PeopleInfo item : m_FollowingUsers) {
            if (item.userId.equals(senderId)) {
                user = new PeopleInfo(item);
                break;
            }
        }

        if (user == null)
            return;

        if (user.isArtist())
            showProfileArtistView(user);
        else
            showProfileUserView(user, ProfileUserView.GO_MESSAGE);
    }

    /**
     * Initialize data came from Intent.
     */
    private void loadInitData() {

        // get user data
        Intent intent = getIntent();
        // Reads the serialized PeopleInfo put under "user_info". When the notification extras are
        // absent, both fields stay null and initFollowings skips routing.
        m_LoginUser = (PeopleInfo) intent.getSerializableExtra("user_info");
        m_notificationId = getIntent().getStringExtra("id");
        m_notificationType = getIntent().getStringExtra("page");
    }

    /**
     * Initialize UI controls.
     */
    private void initControls() {
        m_MenuList = (ListView) findViewById(R.id.MenuList);
        // The adapter gets every MenuActionItem value in order, so a row's position is the index
        // that changeDetailPage switches on.
        m_MenuAdapter = new MenuListAdapter(R.layout.item_menu, this, MenuActionItem.values());
        m_MenuList.setAdapter(m_MenuAdapter);

        m_pbProgress = (ProgressBar) findViewById(R.id.pbProgress);

    }

    private void setEventListener() {
        m_MenuList.setOnItemClickListener(this);
    }

    /**
     * slide panel listener.
     */
    SlidingPaneLayout.PanelSlideListener panelListener = new SlidingPaneLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelOpened(View panel) {
            findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
        }

        @Override
        public void onPanelClosed(View panel) {
            findViewById(R.id.llBottom).setVisibility(View.GONE);
        }
    };

    /**
     * Event method
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps are dropped while loading is in progress, for example during the initial
        // following-list load started in onCreate.
        if (m_pbProgress.getVisibility() == View.VISIBLE)
            return;

        changeDetailPage(position);
    }

    /**
     * custom methods.
     */
    public int getCurIndex() {
        // Returns the menu index last set by changeDetailPage, starting at 3.
        return m_curIndex;
    }

    @Override
    public void onBackPressed() {
        if (m_CreatePostView != null)
            removeCreatePostView();
        else if (m_signupBusinessView != null) {
            // Step views are one ahead of their state numbers: BusinessSignupView5 is state 4, so
            // it goes back to state 3 (BusinessSignupView4). Going back from BusinessSignupView1
            // or BusinessEditView uses state 5, which removes the business view and clears
            // m_BusinessUser.
            if (m_signupBusinessView instanceof BusinessSignupView5)
                showSignupBusinessView(3);
            else if (m_signupBusinessView instanceof BusinessSignupView4)
                showSignupBusinessView(2);
            else if (m_signupBusinessView instanceof BusinessSignupView3)
                showSignupBusinessView(1);
            else if (m_signupBusinessView instanceof BusinessSignupView2)
                showSignupBusinessView(0);
            else if (m_signupBusinessView instanceof BusinessSignupView1)
                showSignupBusinessView(5);
            else if (m_signupBusinessView instanceof BusinessEditView)
                showSignupBusinessView(5);
        } else if (m_editProfileView != null)
            removeEditProfileView();
        else if (!removeProfileView()) {
            // The pane is closed only when it exists and is open; otherwise the press counts
            // toward exiting.
            if (m_SlidingPanel != null && m_SlidingPanel.isOpen())
                m_SlidingPanel.closePane();
            else {
                // A second press within the 2000 ms window calls the superclass handler and leaves
                // the activity.
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    return;
                }

                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, getString(R.string.exit_back), Toast.LENGTH_SHORT).show();

                // Resets the flag after 2000 ms, so a press after that needs a new pair of presses
                // to exit.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce=false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * custom methods
     */

    boolean doubleBackToExitPressedOnce = false;

    /**
     * Releases and removes any existing create-post overlay, then adds a new one at the end of
     * flSectArea so it draws above the section page. changeDetailPage passes null for menu index
     * 0.
     */
    public void showCreatePostView(MediaInfo mediaInfo) {
        ViewGroup flDetailArea = (ViewGroup) findViewById(R.id.flSectArea);

        if (m_CreatePostView != null) {
            m_CreatePostView.releaseView();
            flDetailArea.removeView(m_CreatePostView);
            m_CreatePostView = null;
        }

        m_CreatePostView = new CreatePostView(this, flDetailArea, mediaInfo);
        flDetailArea.addView(m_CreatePostView);
    }

    /**
     * Does nothing when no create-post overlay is open, which lets changeDetailPage call it on
     * every page switch.
     */
    public void removeCreatePostView() {
        ViewGroup flDetailArea = (ViewGroup) findViewById(R.id.flSectArea);

        if (m_CreatePostView != null) {
            // no releaseView() here: it would cancel the addUserMedia/editUserMedia request the view has just sent
            flDetailArea.removeView(m_CreatePostView);
            m_CreatePostView = null;
        }
    }

    /**
     * Replaces any open profile editor with a new one: the old one is released and removed first,
     * so at most one is attached.
     */
    public void showEditProfileView() {
        ViewGroup flDetailArea = (ViewGroup) findViewById(R.id.flSectArea);

        if (m_editProfileView != null) {
            m_editProfileView.releaseView();
            flDetailArea.removeView(m_editProfileView);
            m_editProfileView = null;
        }

        m_editProfileView = new EditProfileView(this);
        flDetailArea.addView(m_editProfileView);
    }

    /**
     * After removing the editor it refreshes the profile page, which requires m_sectAreaView to be
     * a ProfileView whenever this overlay is open. When no editor is open the cast is skipped,
     * which is the case changeDetailPage relies on.
     */
    public void removeEditProfileView() {
        ViewGroup flDetailArea = (ViewGroup) findViewById(R.id.flSectArea);

        if (m_editProfileView != null) {
            m_editProfileView.releaseView();
            flDetailArea.removeView(m_editProfileView);
            m_editProfileView = null;

            ((ProfileView) m_sectAreaView).setProfileInfo();
        }
    }

    /**
     * Replaces whatever business view is attached, whether a signup step or an editor, with a new
     * BusinessEditView; the old view is removed without a releaseView call.
     */
    public void showEditBusinessView() {
        ViewGroup flDetailArea = (ViewGroup) findViewById(R.id.flSectArea);

        if (m_signupBusinessView != null) {
            flDetailArea.removeView(m_signupBusinessView);
            m_signupBusinessView = null;
        }

        m_signupBusinessView = new BusinessEditView(this);
        flDetailArea.addView(m_signupBusinessView);
    }

    /**
     * Releases and removes the attached business view. Unlike state 5 of showSignupBusinessView,
     * it leaves m_BusinessUser unchanged.
     */
    public void removeEditBusinessProfileView() {
        ViewGroup flDetailArea = (ViewGroup) findViewById(R.id.flSectArea);

        if (m_signupBusinessView != null) {
            m_signupBusinessView.releaseView();
            flDetailArea.removeView(m_signupBusinessView);
            m_signupBusinessView = null;
        }
    }

    /**
     * States 0 to 4 show signup steps 1 to 5, and state 5 closes the flow. Each call first removes
     * the current business view, so at most one step is attached at a time.
     */
    public void showSignupBusinessView(int state) {
        ViewGroup flDetailArea = (ViewGroup) findViewById(R.id.flSectArea);

        if (m_signupBusinessView != null) {
            flDetailArea.removeView(m_signupBusinessView);
            m_signupBusinessView = null;
        }

        switch (state) {
            // Only state 0 creates a new m_BusinessUser, so data entered in later steps is kept
            // while the user moves back and forth between steps 1 to 5.
            case 0://SIGNUP 1
                m_BusinessUser = new PeopleInfo();
                m_signupBusinessView = new BusinessSignupView1(this);
                break;
            case 1://SIGNUP 2
                m_signupBusinessView = new BusinessSignupView2(this);
                break;
            case 2://SIGNUP 3
                m_signupBusinessView = new BusinessSignupView3(this);
                break;
            case 3://SIGNUP 4
                m_signupBusinessView = new BusinessSignupView4(this);
                break;
            case 4://SIGNUP 5
                m_signupBusinessView = new BusinessSignupView5(this);
                break;
            // The view was already removed above; this state also drops the business user and
            // returns before addView because there is nothing to attach.
            case 5: //REMOVE ALL
                m_BusinessUser = null;
                return;
        }

        flDetailArea.addView(m_signupBusinessView);
    }

    /**
     * Returns the PeopleInfo being filled during signup, or null before state 0 and after state 5.
     */
    public PeopleInfo getBusinessUser() {
        return m_BusinessUser;
    }

    /**
     * Creates Selected Detail View
     *
     * @param index
     */
    private void changeDetailPage(int index) {
        // Index 0 opens the create-post overlay over the current page and returns without changing
        // m_curIndex, the menu highlight or the page.
        if (index == 0) {
            showCreatePostView(null);
            return;
        } else {
            // Every other index clears all overlays and the viewed other user first, so the new
            // page never opens under a stale overlay.
            removeCreatePostView();
            removeAllProfileView();
            removeEditProfileView();
            showSignupBusinessView(5);
            setOtherUser(null);
        }

        m_curIndex = index;
        m_MenuAdapter.notifyDataSetChanged();

        ViewGroup flDetailArea = (ViewGroup) findViewById(R.id.flSectArea);

        // The previous page is released before it is removed, so whatever it started is stopped
        // before the new page is created.
        if (m_sectAreaView != null) {
            m_sectAreaView.releaseView();
            flDetailArea.removeView(m_sectAreaView);
            m_sectAreaView = null;
        }

        // Only indices 1, 2, 3, 5 and 6 create a page. For index 4 or an unknown index, the old
        // page is still removed and m_curIndex is still set, but the area stays empty because the
        // null check below returns early.
        switch (index) {
            case 1:
                m_sectAreaView = new MyFeedView(this);
                break;
            case 2:
                m_sectAreaView = new DiscoverView(this);
                break;
            case 3:
                m_sectAreaView = new FeaturedView(this);
                break;
            case 5:
                m_sectAreaView = new SearchView(this);
                break;
            case 6:
                m_sectAreaView = new ProfileView(this);
                break;
        }

        if (m_sectAreaView == null)
            return;

        // The new page runs the main_transition animation with no start delay as it is added.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.main_transition);
        animation.setStartOffset(0);
        m_sectAreaView.startAnimation(animation);
        flDetailArea.addView(m_sectAreaView);
    }

    /**
     * Removes the current detail page.
     */

    private void removeDetailPage() {
        // Same release-then-remove order as in changeDetailPage; called from onDestroy.
        ViewGroup flDetailArea = (ViewGroup) findViewById(R.id.flSectArea);
        if (m_sectAreaView != null) {
            m_sectAreaView.releaseView();
            flDetailArea.removeView(m_sectAreaView);
            m_sectAreaView = null;
        }
    }

    /**
     * "message" opens the sender's profile at messaging and "follow" opens it at followers; in
     * both cases the PeopleInfo carries only the userId. Every other type, including "comment",
     * treats the id as a media id and opens it in the gallery.
     */
    private void notifiyFromBon2() {
        if (m_notificationType.equals("message")) {
            PeopleInfo userItem = new PeopleInfo();
            userItem.userId = m_notificationId;
            showProfileUserView(userItem, ProfileUserView.GO_MESSAGE);
        } else if (m_notificationType.equals("follow")) {
            PeopleInfo userItem = new PeopleInfo();
            userItem.userId = m_notificationId;
            showProfileUserView(userItem, ProfileUserView.GO_FOLLOWER);
        } else
            getSpecificMedia(m_notificationId);

    }

    /**
     * Fetches one media item and, on status "200", copies responseObj.media into a MediaInfo, then
     * opens GalleryActivity on a one-item list at position 0. Other statuses log status.message,
     * and a JSON error stops the whole copy with nothing opened.
     */
    private void getSpecificMedia(String mediaId) {
        BonAPI.getSpecificMedia(
                m_LoginUser.userId,
                m_LoginUser.accessToken,
                mediaId,
                new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject status = jsonObject.getJSONObject("status");
                            String responseStatus = status.getString("responseStatus");

                            if (responseStatus.equals("200")) {
                                JSONObject responseObj = jsonObject.getJSONObject("responseObj");
                                JSONObject media = responseObj.getJSONObject("media");
                                MediaInfo mediaItem = new MediaInfo();
                                // A missing string field becomes an empty string rather than null.
                                mediaItem.mediaId = media.has("mediaId") ?
                                        media.getString("mediaId") : "";
                                mediaItem.fileName = media.has("fileName") ?
                                        media.getString("fileName") : "";
                                mediaItem.fileType = media.has("fileType") ?
                                        media.getString("fileType") : "";
                                mediaItem.uploader = media.has("uploader") ?
                                        media.getString("uploader") : "";
                                mediaItem.tags = media.has("tags") ?
                                        media.getString("tags") : "";
                                mediaItem.path = media.has("path") ?
                                        media.getString("path") : "";
                                // Most flags are true only for the string "Y", but isSkit compares
                                // against "true" and likeFlag is read as a JSON boolean.
                                mediaItem.isAd = (media.has("isAd") && media.getString("isAd").equals("Y"));
                                mediaItem.skipFlag = media.has("skipFlag") && media.getString("skipFlag").equals("Y");
                                mediaItem.privilege = media.has("privilege") ?
                                        media.getString("privilege") : "";
                                // Numeric fields are parsed only when present and non-empty; an
                                // unparsable value is printed, the field keeps its default, and
                                // parsing of the other fields continues.
                                if (media.has("latitude") && !media.getString("latitude").isEmpty()) {
                                    try {
                                        mediaItem.latitude = Float.parseFloat(media.getString("latitude"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (media.has("longitude") && !media.getString("longitude").isEmpty()) {
                                    try {
                                        mediaItem.longitude = Float.parseFloat(media.getString("longitude"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (media.has("mediaLength") && !media.getString("mediaLength").isEmpty()) {
                                    try {
                                        mediaItem.mediaLength = Long.parseLong(media.getString("mediaLength"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (media.has("rank") && !media.getString("rank").isEmpty()) {
                                    try {
                                        mediaItem.rank = Integer.parseInt(media.getString("rank"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Display text fields go through Utils.makeAvaiableString and the
                                // thumbnail goes through Utils.makeAvaiableUrl before being
                                // stored.
                                mediaItem.artist = media.has("artist") ?
                                        Utils.makeAvaiableString(media.getString("artist"), true) : "";
                                mediaItem.thumbnail = media.has("thumbnail") ?
                                        Utils.makeAvaiableUrl(media.getString("thumbnail")) : "";
                                mediaItem.description = media.has("description") ?
                                        Utils.makeAvaiableString(media.getString("description"), true) : "";
                                mediaItem.title = media.has("title") ?
                                        Utils.makeAvaiableString(media.getString("title"), true) : "";
                                mediaItem.songTitle = media.has("songTitle") ?
                                        Utils.makeAvaiableString(media.getString("songTitle"), true) : "";
                                mediaItem.edlFilePath = media.has("edlFilePath") ?
                                        media.getString("edlFilePath") : "";

                                mediaItem.isSkit = (media.has("isSkit") && media.getString("isSkit").equals("true"));

                                mediaItem.mediaDate = media.has("mediaDate") ?
                                        media.getString("mediaDate") : "";

                                mediaItem.isFeatured = (media.has("isFeatured") && media.getString("isFeatured").equals("Y"));
                                mediaItem.projectName = media.has("projectName") ?
                                        media.getString("projectName") : "";
                                mediaItem.likeFlag = (media.has("likeFlag") && media.getBoolean("likeFlag"));
                                mediaItem.isScheduled = (media.has("isScheduled") && media.getString("isScheduled").equals("Y"));

                                Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                                ArrayList<MediaInfo> mediaList = new ArrayList<>();
                                mediaList.add(mediaItem);

                                // The media list is handed over through the DataResult singleton
                                // rather than as an Intent extra; only the user and play position
                                // travel in the Intent.
                                DataResult.getInstance().setMediaData(mediaList);
                                intent.putExtra("user_info", m_LoginUser);
                                intent.putExtra("play_pos", 0);
                                // The "page" extra is set only for comment notifications, so
                                // GalleryActivity gets "comment" only in that case.
                                if (m_notificationType.equals("comment"))
                                    intent.putExtra("page", m_notificationType);
                                // Started for a result under VIDEO_REQUEST_CODE; that code isn't
                                // matched in this class's onActivityResult switch.
                                startActivityForResult(intent, VIDEO_REQUEST_CODE);

                            } else {
                                String message = status.getString("message");
                                Log.e(MAIN_TAG, message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object obj) {
                        Log.e(MAIN_TAG, obj.toString());
                    }
                },
                MAIN_TAG
        );
    }

    @Override
    public void onClick(View v) {
    }
}
