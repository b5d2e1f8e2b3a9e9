/*
 * Shows search results of type posts in a grid. The constructor inflates the layout, binds the
 * grid to an adapter over m_PostInfos and starts a query; the query's callback rebuilds that list
 * from the JSON response and refreshes the adapter. m_PostInfos is the shared state that the
 * adapter displays and that the like and flag handlers change in place, each change followed by
 * notifyDataSetChanged. The request, the adapter and the log lines all use SEARCH_POST_TAG, so
 * releaseView can cancel the pending work through that one value.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.prirerel.android.R;
import com.prirerel.android.adapter.GridVideoAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPostView extends SearchSectView {

    /**
     * Passed to the search request and to the adapter, and used by releaseView to cancel Volley
     * requests and Picasso loads carrying this tag.
     */
    private static final String SEARCH_POST_TAG = "SearchPostView";

    GridView m_gvPost;

    /**
     * Given to the adapter in initControls and only cleared, filled or trimmed afterwards, never
     * replaced, so the adapter keeps reading the same list object.
     */
    ArrayList<MediaInfo> m_PostInfos = new ArrayList<MediaInfo>();
    GridVideoAdapter m_PostAdapter;

    ProgressBar m_pbProgress = null;

    MainActivity m_Activity;
    public SearchPostView(MainActivity activity, String strSearch) {
        super(activity, strSearch);

        m_Activity = activity;

        // The layout must be inflated before initControls, whose findViewById calls look up views
        // inside it, and initControls must run before loadInfoList, which uses the adapter and
        // progress bar it assigns.
        inflate(activity, R.layout.view_search_post, this);

        initControls();
        setEventListener();

        // Hidden again by whichever path getSearchPost ends on: the empty-query return, onSuccess
        // or onError.
        m_pbProgress.setVisibility(VISIBLE);
        loadInfoList();
    }

    @Override
    public void releaseView() {
        AppController.getInstance().cancelPendingRequests(SEARCH_POST_TAG);
        Picasso.get().cancelTag(SEARCH_POST_TAG);
    }

    @Override
    protected void loadInfoList() {
        getSearchPost();
    }

    private void getSearchPost() {
        // An empty query sends no request and just empties the grid.
        if(m_strSearch.isEmpty()) {
            m_PostInfos.clear();
            m_PostAdapter.notifyDataSetChanged();
            m_pbProgress.setVisibility(GONE);
            return;
        }
        BonAPI.searchWithType(m_strSearch, "posts", new VolleyCallback() {

            @Override
            public void onSuccess(String strResultData) {
                m_pbProgress.setVisibility(GONE);
                Log.i(SEARCH_POST_TAG, strResultData);
                try {
                    JSONArray postArray = new JSONArray(strResultData);
                    // Cleared only after the body has parsed as an array, so a response that is
                    // not a JSON array leaves the previous results in the list.
                    m_PostInfos.clear();
                    // At most SEARCH_COUNT posts are kept, so a response of 80 posts fills the
                    // grid with the first 50.
                    int i, count = Math.min(postArray.length(), SEARCH_COUNT);
                    for(i = 0; i < count; i ++) {
                        JSONObject json = postArray.getJSONObject(i);
                        JSONObject mediaInfo = json.getJSONObject("media");
                        JSONObject userInfo = json.getJSONObject("user");
                        MediaInfo mi = new MediaInfo();
                        // Absent string fields become empty strings, and flags count as true only
                        // for the string "Y", except isSkit, which compares with "true", and
                        // likeFlag, which is read as a JSON boolean.
                        mi.mediaId = mediaInfo.has("mediaId") ? mediaInfo.getString("mediaId"):"";
                        mi.fileName = mediaInfo.has("fileName") ? mediaInfo.getString("fileName"):"";
                        mi.fileType = mediaInfo.has("fileType") ? mediaInfo.getString("fileType"):"";
                        mi.uploader = mediaInfo.has("uploader") ? mediaInfo.getString("uploader"):"";
                        mi.tags = mediaInfo.has("tags") ? mediaInfo.getString("tags"):"";
                        mi.path = mediaInfo.has("path") ? mediaInfo.getString("path"):"";
                        mi.isAd = mediaInfo.has("isAd") ? mediaInfo.getString("isAd").equals("Y"):false;
                        mi.skipFlag = mediaInfo.has("skipFlag") ? mediaInfo.getString("skipFlag").equals("Y"):false;
                        mi.privilege = mediaInfo.has("privilege") ? mediaInfo.getString("privilege"):"";
                        // Numeric fields keep the MediaInfo default when absent, empty or
                        // unparseable; a parse failure only skips that field and the post is still
                        // added.
                        if(mediaInfo.has("latitude") && !mediaInfo.getString("latitude").isEmpty()) {
                            try {
                                mi.latitude = Float.parseFloat(mediaInfo.getString("latitude"));
                            } catch(NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if(mediaInfo.has("longitude") && !mediaInfo.getString("longitude").isEmpty()) {
                            try {
                                mi.longitude = Float.parseFloat(mediaInfo.getString("longitude"));
                            } catch(NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (mediaInfo.has("mediaLength") && !mediaInfo.getString("mediaLength").isEmpty()) {
                            try {
                                mi.mediaLength = Long.parseLong(mediaInfo.getString("mediaLength"));
                            } catch(NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if(mediaInfo.has("rank") && !mediaInfo.getString("rank").isEmpty()) {
                            try {
                                mi.rank = Integer.parseInt(mediaInfo.getString("rank"));
                            } catch(NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // artist, description, title and songTitle pass through
                        // Utils.makeAvaiableString, and the two image URLs through
                        // Utils.makeAvaiableUrl; the other strings are stored as received.
                        mi.artist = mediaInfo.has("artist") ? Utils.makeAvaiableString(mediaInfo.getString("artist"), true):"";
                        mi.thumbnail = mediaInfo.has("thumbnail") ? Utils.makeAvaiableUrl(mediaInfo.getString("thumbnail")):"";
                        mi.description = mediaInfo.has("description") ? Utils.makeAvaiableString(mediaInfo.getString("description"), true):"";
                        mi.title = mediaInfo.has("title") ? Utils.makeAvaiableString(mediaInfo.getString("title"), true):"";
                        mi.songTitle = mediaInfo.has("songTitle") ? Utils.makeAvaiableString(mediaInfo.getString("songTitle"), true):"";
                        mi.edlFilePath = mediaInfo.has("edlFilePath") ? mediaInfo.getString("edlFilePath"):"";
                        mi.isSkit = mediaInfo.has("isSkit") ? mediaInfo.getString("isSkit").equals("true"):false;
                        mi.mediaDate = mediaInfo.has("mediaDate") ? mediaInfo.getString("mediaDate"):"";
                        mi.isFeatured = mediaInfo.has("isFeatured") ? mediaInfo.getString("isFeatured").equals("Y"):false;
                        mi.projectName = mediaInfo.has("projectName") ? mediaInfo.getString("projectName"):"";
                        mi.likeFlag = mediaInfo.has("likeFlag") ? mediaInfo.getBoolean("likeFlag"):false;
                        mi.isScheduled = mediaInfo.has("isScheduled") ? mediaInfo.getString("isScheduled").equals("Y"):false;
                        mi.email = userInfo.has("email") ? userInfo.getString("email"):"";
                        mi.profilePicture = userInfo.has("profilePicture") ? Utils.makeAvaiableUrl(userInfo.getString("profilePicture")):"";
                        mi.userType = userInfo.has("userType") ? userInfo.getString("userType"):"";
                        mi.userId = userInfo.has("userId") ? userInfo.getString("userId"):"";

                        m_PostInfos.add(mi);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs whether or not parsing failed, so the grid shows whatever the list now
                // holds.
                m_PostAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object strErrorData) {
                m_pbProgress.setVisibility(GONE);
                // Only hides the progress bar and logs, so the grid keeps its earlier contents.
                Log.e(SEARCH_POST_TAG, strErrorData.toString());
            }
        }, SEARCH_POST_TAG);
    }

    private void initControls() {
        m_gvPost = findViewById(R.id.gvPost);
        m_PostAdapter = new GridVideoAdapter(m_Activity, m_PostInfos, this, SEARCH_POST_TAG);
        m_gvPost.setAdapter(m_PostAdapter);
        m_pbProgress = findViewById(R.id.pbProgress);
    }

    private void setEventListener() {
    }

    @Override
    public void updateLike(MediaInfo mi) {
        // The new state comes from the passed item, not from the matched entry: if mi.likeFlag is
        // true, the first entry with the same mediaId is set to false.
        boolean bLikeFlag = !mi.likeFlag;
        for(MediaInfo mediaInfo:m_PostInfos) {
            if(mediaInfo.mediaId.equals(mi.mediaId)) {
                mediaInfo.likeFlag = bLikeFlag;

                m_PostAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void likeMedia(MediaInfo mi) {
        PeopleInfo loginUser = m_Activity.getLoginUser();
        // The request is chosen from the current flag, and updateLike flips the local flag
        // straight after it is issued.
        if(mi.likeFlag)
            unlikeMedia(loginUser.userId, loginUser.accessToken, mi.mediaId, SEARCH_POST_TAG);
        else
            likeMedia(loginUser.userId, loginUser.accessToken, mi.mediaId, SEARCH_POST_TAG);

        updateLike(mi);
    }

    @Override
    public void flagMedia(MediaInfo mi) {
        for(MediaInfo mediaInfo:m_PostInfos) {
            if(mediaInfo.mediaId.equals(mi.mediaId)) {
                // The break right after the removal stops the for-each from advancing its iterator
                // over the changed list; only the first entry with that mediaId is removed.
                m_PostInfos.remove(mediaInfo);
                m_PostAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
