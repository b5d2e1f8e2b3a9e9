/*
 * Shows a grid of business profiles for one tile's category. The constructor inflates the layout,
 * binds an adapter to the shared list m_BusinessInfos and at once starts a network request. On
 * success the JSON array is parsed into PeopleInfo records that refill that list, and the adapter
 * is told to redraw; on error the progress bar is hidden and the error is logged. One tag string
 * labels the request, the adapter and Picasso, so releaseView can cancel both the pending request
 * and the image loads for this view.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.prirerel.android.R;
import com.prirerel.android.adapter.GridBusinessAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.TileInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCategoryBusinessView extends SectView {

    GridView m_gvBusiness;

    GridBusinessAdapter m_BusinessAdapter;
    /**
     * The same list object is handed to the adapter in initControls, so the success callback
     * clears and refills it rather than assigning a new list.
     */
    ArrayList<PeopleInfo> m_BusinessInfos = new ArrayList<PeopleInfo>();

    ProgressBar m_pbProgress = null;

    VideoPlayerActivity m_Activity;
    TileInfo m_TileInfo;

    /**
     * Only its identity as a grouping key matters: requests and image loads started under it are
     * the ones releaseView cancels.
     */
    private static final String CATEGORY_BUSINESS_TAG = "CategoryBisnessView";

    /**
     * Order matters: inflate must come first so initControls can find the children, and
     * initControls must run before the fetch because both callbacks use m_pbProgress and
     * m_BusinessAdapter.
     */
    public VideoCategoryBusinessView(VideoPlayerActivity activity, TileInfo tileInfo) {
        super(activity);
        m_Activity = activity;
        m_TileInfo = tileInfo;

        inflate(activity, R.layout.view_video_category_business, this);
        initControls();
        setEventListener();

        setCategoryBusinessData();
    }

    /**
     * Called by VideoCategoryView before it removes this page from its area, so outstanding work
     * stops targeting a detached view.
     */
    @Override
    public void releaseView(){
        AppController.getInstance().cancelPendingRequests(CATEGORY_BUSINESS_TAG);
        Picasso.get().cancelTag(CATEGORY_BUSINESS_TAG);
    }

    private void initControls() {
        m_gvBusiness = findViewById(R.id.gvBusiness);
        m_BusinessAdapter = new GridBusinessAdapter(m_Activity, m_BusinessInfos, CATEGORY_BUSINESS_TAG);
        m_gvBusiness.setAdapter(m_BusinessAdapter);

        m_pbProgress = findViewById(R.id.pbProgress);
    }

    private void setEventListener() {

    }

    /**
     * Queries by the tile's category and description with the "business" type, and sends the
     * logged-in user's id and access token; the progress bar stays visible until either callback
     * runs.
     */
    private void setCategoryBusinessData() {
        m_pbProgress.setVisibility(VISIBLE);
        PeopleInfo userInfo = m_Activity.getLoginUser();
        BonAPI.getGeneralCategoryBusiness(m_TileInfo.category, m_TileInfo.desc, "business", userInfo.userId, userInfo.accessToken, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                m_pbProgress.setVisibility(GONE);
                Log.i(CATEGORY_BUSINESS_TAG, result);
                try {
                    JSONArray businessArray = new JSONArray(result);
                    // The list is cleared only after the body parses as a JSON array, so a
                    // malformed body throws first and leaves the earlier contents intact.
                    m_BusinessInfos.clear();
                    for (int i = 0; i < businessArray.length(); i++) {
                        JSONObject businessObject = businessArray.getJSONObject(i);
                        PeopleInfo peopleInfo = new PeopleInfo();

                        // Every field falls back to an empty string when its key is absent, so a
                        // missing field never throws; names go through Utils.convertEmojiFrom, the
                        // two picture fields through Utils.makeAvaiableUrl, and the rest are
                        // stored raw.
                        peopleInfo.firstName    = businessObject.has("firstName") ? Utils.convertEmojiFrom(businessObject.getString("firstName")) : "";
                        peopleInfo.lastName     = businessObject.has("lastName") ? Utils.convertEmojiFrom(businessObject.getString("lastName")) : "";
                        peopleInfo.email        = businessObject.has("email") ? businessObject.getString("email") : "";
                        peopleInfo.phone        = businessObject.has("phone") ? businessObject.getString("phone") : "";
                        peopleInfo.profilePicture
                                = businessObject.has("profilePicture") ? Utils.makeAvaiableUrl(businessObject.getString("profilePicture")) : "";
                        peopleInfo.userType     = businessObject.has("userType") ? businessObject.getString("userType") : "";
                        peopleInfo.location     = businessObject.has("location") ? businessObject.getString("location") : "";
                        peopleInfo.userId       = businessObject.has("userId") ? businessObject.getString("userId") : "";

                        // Each notification flag is true only for the exact string "Y"; "y", "yes"
                        // or a missing key all give false.
                        peopleInfo.sendCommentNotification = businessObject.has("sendCommentNotification") ? businessObject.getString("sendCommentNotification").equals("Y") : false;
                        peopleInfo.sendFollowNotification = businessObject.has("sendFollowNotification") ? businessObject.getString("sendFollowNotification").equals("Y") : false;
                        peopleInfo.sendLikeNotification = businessObject.has("sendLikeNotification") ? businessObject.getString("sendLikeNotification").equals("Y") : false;
                        peopleInfo.sendMessageNotification = businessObject.has("sendMessageNotification") ? businessObject.getString("sendMessageNotification").equals("Y") : false;
                        // Unlike the flags above, this is read as a JSON boolean, and a value that
                        // cannot be read as one throws JSONException, which ends the whole loop.
                        peopleInfo.bFollowing = businessObject.has("following") ? businessObject.getBoolean("following") : false;

                        peopleInfo.bio = businessObject.has("bio") ? businessObject.getString("bio"): "";

                        peopleInfo.category     = businessObject.has("category") ? businessObject.getString("category") : "";

                        peopleInfo.artistUserId = businessObject.has("artistUserId") ? businessObject.getString("artistUserId") : "";
                        peopleInfo.businessEmail = businessObject.has("businessEmail") ? businessObject.getString("businessEmail") : "";
                        peopleInfo.businessName = businessObject.has("businessName") ? businessObject.getString("businessName") : "";
                        peopleInfo.businessProfilePicture
                                = businessObject.has("businessProfilePicture") ? Utils.makeAvaiableUrl(businessObject.getString("businessProfilePicture")) : "";
                        peopleInfo.businessAddress = businessObject.has("businessAddress") ? businessObject.getString("businessAddress") : "";
                        peopleInfo.businessPhone = businessObject.has("businessPhone") ? businessObject.getString("businessPhone") : "";
                        peopleInfo.businessBio = businessObject.has("businessBio") ? businessObject.getString("businessBio") : "";
                        peopleInfo.businessWebsite = businessObject.has("businessWebsite") ? businessObject.getString("businessWebsite") : "";
                        peopleInfo.businessFacebook = businessObject.has("businessFacebook") ? businessObject.getString("businessFacebook") : "";
                        peopleInfo.businessTwitter = businessObject.has("businessTwitter") ? businessObject.getString("businessTwitter") : "";
                        peopleInfo.businessInstagram = businessObject.has("businessInstagram") ? businessObject.getString("businessInstagram") : "";
                        peopleInfo.businessYoutube = businessObject.has("businessYoutube") ? businessObject.getString("businessYoutube") : "";
                        m_BusinessInfos.add(peopleInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so entries added before the failing element are
                // still shown; e.g. a failure at index 3 leaves entries 0 to 2 in the grid.
                m_BusinessAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                // The error path leaves the list as it was and shows no empty-state message.
                m_pbProgress.setVisibility(GONE);
                Log.e(CATEGORY_BUSINESS_TAG, error.toString());
            }
        }, CATEGORY_BUSINESS_TAG);

    }
}
