/*
 * Shows the artist or user behind a video tile: a header tinted with the tile's plate color, the
 * tile heading and photo, a tab strip that swaps sub-views into a content area, and a button that
 * opens the matched artist's profile. The constructor inflates the layout, finds controls, wires
 * listeners, starts loading and shows the first tab. Loading is chained: the followed-artists
 * request runs first, and its success callback starts the artist-overview request, so each
 * overview entry can be marked as followed or not. Both requests and the photo load carry
 * VIDEO_USER_TAG, which releaseView uses to cancel them along with the current tab's sub-view.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.TileInfo;
import com.prirerel.android.util.Utils;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Listens to its own tab strip and to clicks on the close text and the visit-profile button; each
 * callback routes to a private handler.
 */
public class VideoUserView extends SectView implements TabLayout.OnTabSelectedListener , View.OnClickListener {

    /**
     * Used as the log tag and as the Volley and Picasso request tag, so releaseView can cancel
     * every request this view started.
     */
    private static final String VIDEO_USER_TAG = "VideoUserView";

    /**
     * Sub-view for the selected tab, hosted in flPeopleArea; it is null after a release and before
     * the next tab view is created.
     */
    SectView m_sectPeopleView;

    // controls
    TabLayout m_tlPeople;
    ImageView m_ivPhoto;
    TextView m_tvName;
    TextView m_tvDescription;
    TextView m_tvClose;
    LinearLayout m_llUser;
    Button m_btnVisitProfile;
    GifImageView m_gfLoading;

    VideoPlayerActivity m_Activity;
    TileInfo m_TileInfo;
    /**
     * Stays null until an overview entry matches the tile; the visit-profile button does nothing
     * while it is null.
     */
    PeopleInfo m_artistInfo = null;

    /**
     * Filled by getFollowingArtistList and read by the overview callback to set each entry's
     * bFollowing flag.
     */
    ArrayList<PeopleInfo> m_FollowingArtists = new ArrayList<PeopleInfo>();

    /**
     * The call order matters: controls must be found before listeners are attached and before
     * changeSectPage(0) reads tab 0, or those calls would hit null fields.
     */
    public VideoUserView(final VideoPlayerActivity activity, TileInfo tileInfo) {
        super(activity);

        m_Activity = activity;
        m_TileInfo = tileInfo;
        m_tag = VIDEO_USER_TAG;

        // The layout is attached to this view, which is what lets the later findViewById calls
        // find its children.
        inflate(activity, R.layout.view_video_user, this);

        initControls(activity);
        setEventListener();
        setUserInfo();
        changeSectPage(0);

    }

    @Override
    public void releaseView() {
        // Cancels in-flight requests and image loads tagged with this view's tag, then releases
        // the current tab's sub-view.
        AppController.getInstance().cancelPendingRequests(VIDEO_USER_TAG);
        Picasso.get().cancelTag(VIDEO_USER_TAG);

        releaseSectPage();
    }


    private void initControls(final Context context) {

        m_tlPeople = findViewById(R.id.tlPeople);
        m_ivPhoto = findViewById(R.id.ivPhoto);
        m_tvName = findViewById(R.id.tvName);
        m_tvDescription = findViewById(R.id.tvDescription);
        m_tvClose = findViewById(R.id.tvClose);
        m_llUser = findViewById(R.id.llUser);
        m_btnVisitProfile = findViewById( R.id.btnVisitProfile );
        m_gfLoading = findViewById(R.id.gfLoading);
    }

    private void setEventListener() {

        m_tlPeople.addOnTabSelectedListener(this);
        m_tvClose.setOnClickListener( this );
        m_btnVisitProfile.setOnClickListener( this );
    }


    /**
     * Fills the header from the tile and starts the request chain; the loading spinner stays
     * visible until a request callback hides it.
     */
    private void setUserInfo(){

        m_gfLoading.setVisibility(View.VISIBLE);

        // Keeps the plate color's RGB and replaces its alpha with the tile transparency scaled to
        // 0-255; for example, transparency 0.5 gives alpha (int) 127.5 = 127.
        int platecolor = Color.argb((int) (m_TileInfo.transparency * 255),
                Color.red(m_TileInfo.platecolor), Color.green(m_TileInfo.platecolor), Color.blue(m_TileInfo.platecolor));
        m_llUser.setBackgroundColor( platecolor);

        m_tvName.setText( m_TileInfo.heading);

        String image_url = Utils.makeAvaiableUrl(m_TileInfo.image);
        String url = image_url;
        if( m_Activity.getDownThumbnailHash().containsKey( url)) {
            url = "file://" + m_Activity.getDownThumbnailHash().get(url);
        }
        Utils.setNetworkImage(m_ivPhoto, url, R.drawable.user_icon, Utils.SHAPE_CIRCLE, VIDEO_USER_TAG);

        getFollowingArtistList();
    }

    /**
     * Fetches overview entries for the tile's artist, picks the entry that matches the tile into
     * m_artistInfo, and shows its description.
     */
    private void getArtistOverview(){
        final PeopleInfo loginUser = m_Activity.getLoginUser();
        final String loginUserId = loginUser.userId;
        final String loginToken = loginUser.accessToken;

        final String profileArtistId = m_TileInfo.artist_id;
        final String profileUserName = m_TileInfo.heading;
        final String profileUserType = m_TileInfo.asset_type;

        BonAPI.getArtistOverview(loginUserId, loginToken, profileArtistId, profileUserName, profileUserType, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                m_gfLoading.setVisibility(View.GONE);
                Log.i(VIDEO_USER_TAG, result);

                String name, artistId, profilePicture, description, artistDescription, firstName, lastName, nickName;
                String genre, userId;
                boolean bIsArtist;

                try {
                    // This response is parsed as a top-level JSON array, unlike the
                    // followed-artists response, which wraps its data in a status object.
                    JSONArray jsonObject = new JSONArray(result);
                    for (int i = 0; i < jsonObject.length(); i++) {

                        JSONObject object = jsonObject.getJSONObject(i);
                        genre = object.has("genre") ? object.getString("genre") : "";
                        // When the tile's asset_type is "product", every entry is skipped, so no
                        // artist is matched; entries whose genre is "Brand" are skipped for any
                        // tile.
                        if ((m_TileInfo.asset_type.equals( "product")) || (genre.equals("Brand"))) {
                            continue;
                        }

                        PeopleInfo artistInfo = new PeopleInfo();
                        name = object.has("name") ? object.getString("name") : "";
                        artistId = object.has("artistId") ? object.getString("artistId") : "";
                        profilePicture = object.has("profilePicture") ? Utils.makeAvaiableUrl(object.getString("profilePicture")) : "";
                        description = object.has("description") ? Utils.makeAvaiableString(object.getString("description"), true) : "";
                        artistDescription = object.has("artistDescription") ? Utils.makeAvaiableString(object.getString("artistDescription"), true) : "";
                        firstName = object.has("firstName") ? Utils.convertEmojiFrom(object.getString("firstName")) : "";
                        lastName = object.has("lastName") ? Utils.convertEmojiFrom(object.getString("lastName")) : "";
                        nickName = object.has("nickName") ? object.getString("nickName") : "";
                        genre = object.has("genre") ? object.getString("genre") : "";
                        userId = object.has("userId") ? object.getString("userId") : "";
                        bIsArtist = object.has("is_artist") ? object.getBoolean("is_artist") : false;

                        artistInfo.name = name;
                        artistInfo.artistId = artistId;
                        artistInfo.profilePicture = profilePicture;
                        artistInfo.description = description;
                        artistInfo.artistDescription = artistDescription;
                        artistInfo.firstName = firstName;
                        artistInfo.lastName = lastName;
                        artistInfo.nickName = nickName;
                        artistInfo.genre = genre;
                        artistInfo.userId = userId;
                        artistInfo.bIsArtist = bIsArtist;

                        // An entry counts as followed only if its artistId appears in
                        // m_FollowingArtists; with an empty list every entry stays unfollowed.
                        artistInfo.bFollowing = false;
                        for( PeopleInfo people : m_FollowingArtists) {
                            if( people.artistId.equals( artistInfo.artistId)) {
                                artistInfo.bFollowing = true;
                                break;
                            }
                        }

                        // Without an artist_id on the tile, an entry matches by its profile
                        // picture URL equal to the tile image, or else by its nickName equal to
                        // the tile heading; with an artist_id, only an equal artistId matches. The
                        // first match ends the loop.
                        if( m_TileInfo.artist_id.isEmpty()) {
                            String avaiableUrl = Utils.makeAvaiableUrl( m_TileInfo.image );
                            if( avaiableUrl.equals( artistInfo.profilePicture)) {
                                m_artistInfo = artistInfo;
                                break;
                            } else if( m_TileInfo.heading.equals( artistInfo.nickName)) {
                                m_artistInfo = artistInfo;
                                break;
                            }
                        } else {
                            if( m_TileInfo.artist_id.equals( artistInfo.artistId)) {
                                m_artistInfo = artistInfo;
                                break;
                            }
                        }

                    }

                    // The artist's own description is preferred over the tile's desc; if no entry
                    // matched, the description text is left as it was.
                    if( m_artistInfo != null ) {
                        String strDescription = m_TileInfo.desc;
                        if (!m_artistInfo.artistDescription.isEmpty()) {
                            strDescription = m_artistInfo.artistDescription;
                        }
                        m_tvDescription.setText(strDescription);

                        if (!m_artistInfo.genre.isEmpty()) {
                            String genre_text = m_artistInfo.genre.toLowerCase();
                            if (genre_text.contains("singer") || genre_text.contains("dancer") ||
                                    genre_text.contains("rap") || genre_text.contains("hop") ||
                                    genre_text.contains("pop") || genre_text.contains("metal") ||
                                    genre_text.contains("rnb") || genre_text.contains("r&b") ||
                                    genre_text.contains("rock") || genre_text.contains("latin")) {

                            }
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {

                // A failed overview request only hides the spinner and logs; m_artistInfo stays
                // unset.
                m_gfLoading.setVisibility(View.GONE);
                Log.e(VIDEO_USER_TAG, result.toString());
            }
        }, VIDEO_USER_TAG );
    }

    /**
     * Loads the login user's followed artists into m_FollowingArtists, then starts the overview
     * request.
     */
    private void getFollowingArtistList(){
        final PeopleInfo loginUser = m_Activity.getLoginUser();
        final String loginUserId = loginUser.userId;
        final String loginToken = loginUser.accessToken;

        BonAPI.getFollowingArtistList(loginUserId, loginToken, "", "1", "50", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                Log.i("VideoUserView Artist ", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String responseStatus = status.getString("responseStatus");
                    // The status code is compared as the string "200"; any other value logs the
                    // server message and leaves the list untouched.
                    if (responseStatus.equals("200")) {

                        jsonObject = jsonObject.getJSONObject("responseObj");
                        JSONArray jsonArray = jsonObject.getJSONArray("followers");
                        // Cleared before refilling so that a repeated response does not add the
                        // same artists twice.
                        m_FollowingArtists.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            jsonObject = jsonArray.getJSONObject(i);

                            PeopleInfo artistInfo = new PeopleInfo();
                            artistInfo.artistId = jsonObject.has("artistId") ? jsonObject.getString("artistId") : "";
                            artistInfo.firstName = jsonObject.has("firstName") ? Utils.convertEmojiFrom(jsonObject.getString("firstName")) : "";
                            artistInfo.lastName = jsonObject.has("lastName") ? Utils.convertEmojiFrom(jsonObject.getString("lastName")) : "";
                            artistInfo.nickName = jsonObject.has("nickName") ? jsonObject.getString("nickName") : "";
                            artistInfo.profilePicture = jsonObject.has("profilePicture") ? Utils.makeAvaiableUrl(jsonObject.getString("profilePicture")) : "";
                            artistInfo.artistDescription = jsonObject.has("artistDescription") ? Utils.makeAvaiableString(jsonObject.getString("artistDescription"), true) : "";

                            artistInfo.tags = jsonObject.has("tags") ? jsonObject.getString("tags") : "";
                            artistInfo.nationality = jsonObject.has("nationality") ? jsonObject.getString("nationality") : "";
                            artistInfo.age = jsonObject.has("age") ? jsonObject.getString("age") : "";
                            artistInfo.genre = jsonObject.has("genre") ? jsonObject.getString("genre") : "";
                            artistInfo.fbUrl = jsonObject.has("fbUrl") ? jsonObject.getString("fbUrl") : "";
                            artistInfo.instagramUrl = jsonObject.has("instagramUrl") ? jsonObject.getString("instagramUrl") : "";
                            artistInfo.pintrestUrl = jsonObject.has("pintrestUrl") ? jsonObject.getString("pintrestUrl") : "";
                            artistInfo.youtubeUrl = jsonObject.has("youtubeUrl") ? jsonObject.getString("youtubeUrl") : "";
                            artistInfo.bon2Url = jsonObject.has("bon2Url") ? jsonObject.getString("bon2Url") : "";
                            artistInfo.uploader = jsonObject.has("uploader") ? jsonObject.getString("uploader") : "";

                            artistInfo.bFollowing = jsonObject.has("following") ? jsonObject.getBoolean("following") : false;
                            m_FollowingArtists.add( artistInfo);
                        }
                    } else {
                        String message = status.getString("message");
                        Log.e("VideoUserView", message);
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so the overview request starts after a 200 response,
                // a non-200 status or a parse failure; it does not start from onError, which hides
                // the spinner instead.
                getArtistOverview();
            }

            @Override
            public void onError(Object result) {

                m_gfLoading.setVisibility(View.GONE);
                Log.e("VideoUserView", result.toString());
            }
        }, VIDEO_USER_TAG );
    }

    /**
     * Releases the sub-view before removing it from the container; the null check makes a second
     * call do nothing.
     */
    private void releaseSectPage() {

        ViewGroup view = findViewById(R.id.flPeopleArea);
        if (m_sectPeopleView != null) {
            m_sectPeopleView.releaseView();
            view.removeView(m_sectPeopleView);
            m_sectPeopleView=null;
        }
    }

    /**
     * Releases any current sub-view, then builds the sub-view for the tab at the given position
     * and adds it to flPeopleArea.
     */
    private void changeSectPage(int position) {

        ViewGroup view = findViewById(R.id.flPeopleArea);
        if ( m_sectPeopleView != null ) {
            m_sectPeopleView.releaseView();
            view.removeView( m_sectPeopleView );
            m_sectPeopleView = null;
        }

        TabLayout.Tab tab;

        tab = m_tlPeople.getTabAt(position);
        // The sub-view is chosen by comparing the tab's text with the localized string resources,
        // not by position; for example, if tab 0 reads the profile string, changeSectPage(0)
        // builds a VideoUserProfileView. Only the social and profile views receive the tile.
        if( tab.getText().toString().equals( m_Activity.getString( R.string.social) ) ) {
            m_sectPeopleView = new VideoUserSocialView(m_Activity, m_TileInfo);
        } else if( tab.getText().toString().equals( m_Activity.getString( R.string.albums) ) ) {
            m_sectPeopleView = new VideoUserAlbumView(m_Activity);
        } else if( tab.getText().toString().equals( m_Activity.getString( R.string.profile) ) ) {
            m_sectPeopleView = new VideoUserProfileView( m_Activity, m_TileInfo );
        }
        view.addView(m_sectPeopleView);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the two handlers; clicks on any other id are ignored.
        int id = v.getId();
        switch (id) {
            case R.id.btnVisitProfile:
                onVisitProfile();
                break;
            case R.id.tvClose:
                // Closing is delegated to the activity's back navigation rather than removing this
                // view here.
                m_Activity.onBackPressed();
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Each tab change rebuilds the sub-view; reselecting the current tab calls
        // onTabReselected, which leaves the existing sub-view in place.
        changeSectPage(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Opens the matched artist's profile through the activity; until the overview has matched an
     * entry, the button has no effect.
     */
    private void onVisitProfile() {

        if( m_artistInfo != null ) {
            m_Activity.showOtherProfile( m_artistInfo );
        }
    }

}
