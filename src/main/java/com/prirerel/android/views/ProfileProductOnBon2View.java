/*
 * Shows a pager of videos found by a product's name and lets the user like or unlike them. The
 * constructor inflates the layout and binds a VideoGroup9Adapter to m_ProductVideosInfos. It then
 * calls setProductVideosData, which writes the header and calls loadVideoInfo. That method fetches
 * media by the product name, parses each entry's nested "media" object into a MediaInfo and
 * refills the list in place. Like taps arrive through the likeMedia override, which sends a
 * request and then flips the local flag through updateLike. Requests share PRODUCT_ONBON2_TAG, so
 * releaseView can cancel them together with tagged Picasso loads.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.VideoGroup9Adapter;
import com.prirerel.android.control.WrapContentHeightViewPager;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileProductOnBon2View extends SectView {
    /**
     * Tag given to the requests, to the adapter and to Picasso cancellation; releaseView relies on
     * it.
     */
    private static final String PRODUCT_ONBON2_TAG = "ProductOnBon2View";

    WrapContentHeightViewPager m_ProductVideosView;
    TextView m_tvPostFeauturing;

    VideoGroup9Adapter m_ProductVideosAdapter;
    /**
     * Shared with the adapter; it is cleared and refilled in place, so the adapter keeps the same
     * list object.
     */
    ArrayList<MediaInfo> m_ProductVideosInfos = new ArrayList<>();
    ProgressBar m_pbProgress = null;

    BaseActivity m_Activity;

    ProductInfo m_ProductInfo;

    public ProfileProductOnBon2View(BaseActivity activity, ProductInfo productInfo) {
        super(activity);

        m_Activity = activity;
        m_ProductInfo = productInfo;

        // Must precede initControls, so that the findViewById lookups find the inflated children.
        inflate(m_Activity, R.layout.view_profileproduct_onbon2, this);

        initControls(activity);
        setEventListener();
        setProductVideosData();
    }

    @Override
    public void releaseView() {
        // Cancels any pending video or like request issued under this tag, so their callbacks
        // cannot update a released view.
        AppController.getInstance().cancelPendingRequests(PRODUCT_ONBON2_TAG);
        Picasso.get().cancelTag(PRODUCT_ONBON2_TAG);
    }

    private void initControls(Context context) {
        m_ProductVideosView = (WrapContentHeightViewPager) findViewById(R.id.vpProductVideos);
        // Gets the shared list, this view and the tag, so the pager pages over
        // m_ProductVideosInfos.
        m_ProductVideosAdapter = new VideoGroup9Adapter(m_Activity, m_ProductVideosInfos, this, false, PRODUCT_ONBON2_TAG);
        m_ProductVideosView.setAdapter(m_ProductVideosAdapter);

        m_tvPostFeauturing = (TextView) findViewById(R.id.tvPostFeauturing);

        m_pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
    }

    private void setEventListener() {

    }

    @Override
    public void likeMedia(MediaInfo mediaInfo)
    {
        PeopleInfo loginUserInfo = m_Activity.getLoginUser();
        // The current flag picks the request: a liked item gets unlikeMedia, an unliked one
        // likeMedia, both with the logged-in user's id and access token.
        if(mediaInfo.likeFlag)
            unlikeMedia(loginUserInfo.userId, loginUserInfo.accessToken, mediaInfo.mediaId, PRODUCT_ONBON2_TAG);
        else
            likeMedia(loginUserInfo.userId, loginUserInfo.accessToken, mediaInfo.mediaId, PRODUCT_ONBON2_TAG);
        // Applied right after the request is sent, so the list shows the new state before any
        // reply arrives.
        updateLike(mediaInfo);
    }

    @Override
    public void updateLike(MediaInfo mediaInfo)
    {
        // Computed from the argument before the loop, so it stays correct even when the argument
        // is the same object as the list entry; e.g. likeFlag false becomes true.
        boolean likeFlag = !mediaInfo.likeFlag;
        for(MediaInfo info: m_ProductVideosInfos)
        {
            // Matches by mediaId, not by reference, and stops at the first match; if nothing
            // matches, no flag changes and no redraw happens.
            if(info.mediaId.equals(mediaInfo.mediaId))
            {
                info.likeFlag = likeFlag;
                m_ProductVideosAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void loadVideoInfo() {
        // The product name is sent as the keyword; the reply is parsed as a JSON array whose items
        // wrap the media fields in a "media" object.
        BonAPI.get441ForKeyword(m_ProductInfo.productName, "true", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Hidden before parsing, so the spinner stops even on a malformed reply.
                m_pbProgress.setVisibility(View.GONE);
                Log.i(PRODUCT_ONBON2_TAG, result);
                try {
                    JSONArray array = new JSONArray(result);
                    // Cleared first so a reload replaces rather than appends; a parse error later
                    // leaves the items added before it.
                    m_ProductVideosInfos.clear();
                    for(int index = 0; index < array.length(); index ++)
                    {
                        JSONObject mediaJson = array.getJSONObject(index);
                        // getJSONObject throws when "media" is missing or is not an object, which
                        // ends the loop for that item and all remaining ones.
                        JSONObject json = mediaJson.getJSONObject("media");
                        MediaInfo mediaInfo = new MediaInfo();

                        mediaInfo.mediaId = json.has("mediaId") ? json.getString("mediaId") : "";
                        mediaInfo.fileName = json.has("fileName") ? json.getString("fileName") : "";
                        mediaInfo.fileType = json.has("fileType") ? json.getString("fileType") : "";
                        mediaInfo.uploader = json.has("uploader") ? json.getString("uploader") : "";
                        mediaInfo.tags = json.has("tags") ? json.getString("tags") : "";
                        mediaInfo.path = json.has("path") ? json.getString("path") : "";
                        // Flags use different encodings: "Y" for isAd, skipFlag, isFeatured and
                        // isScheduled, "true" for isSkit, and a JSON boolean for likeFlag; a
                        // missing key gives false.
                        mediaInfo.isAd = json.has("isAd") ? json.getString("isAd").equals("Y") : false;
                        mediaInfo.skipFlag = json.has("skipFlag") ? json.getString("skipFlag").equals("Y") : false;
                        mediaInfo.privilege = json.has("privilege") ? json.getString("privilege") : "";
                        mediaInfo.location = json.has("location") ? json.getString("location") : "";
                        // Empty strings are skipped and bad numbers are only logged, leaving the
                        // field at its default while the rest of the entry is still parsed.
                        if(json.has("latitude") && !json.getString("latitude").isEmpty())
                        {
                            try {
                                mediaInfo.latitude = Float.parseFloat(json.getString("latitude"));
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        if(json.has("longitude") && !json.getString("longitude").isEmpty())
                        {
                            try {
                                mediaInfo.longitude = Float.parseFloat(json.getString("longitude"));
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        if(json.has("mediaLength") && !json.getString("mediaLength").isEmpty())
                        {
                            try {
                                // Parsed as a long, so lengths beyond the int range are kept.
                                mediaInfo.mediaLength = Long.parseLong(json.getString("mediaLength"));
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        if(json.has("rank") && !json.getString("rank").isEmpty())
                        {
                            try {
                                mediaInfo.rank = Integer.parseInt(json.getString("rank"));
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        mediaInfo.artist = json.has("artist") ? Utils.makeAvaiableString(json.getString("artist"), true) : "";
                        mediaInfo.thumbnail = json.has("thumbnail") ? Utils.makeAvaiableUrl(json.getString("thumbnail")) : "";
                        mediaInfo.description = json.has("description") ? Utils.makeAvaiableString(json.getString("description"), true) : "";
                        mediaInfo.artistId = json.has("artistId") ? json.getString("artistId") : "";
                        mediaInfo.albumId = json.has("albumId") ? json.getString("albumId") : "";
                        mediaInfo.title = json.has("title") ? Utils.makeAvaiableString(json.getString("title"), true) : "";
                        mediaInfo.songTitle = json.has("songTitle") ? Utils.makeAvaiableString(json.getString("songTitle"), true) : "";
                        mediaInfo.edlFilePath = json.has("edlFilePath") ? json.getString("edlFilePath") : "";
                        mediaInfo.isSkit = json.has("isSkit") ? json.getString("isSkit").equals("true") : false;
                        mediaInfo.mediaDate = json.has("mediaDate") ? json.getString("mediaDate") : "";
                        mediaInfo.stationList = json.has("stationList") ? json.getString("stationList") : "";
                        mediaInfo.isFeatured = json.has("isFeatured") ? json.getString("isFeatured").equals("Y") : false;;
                        mediaInfo.projectName = json.has("projectName") ? json.getString("projectName") : "";
                        mediaInfo.postType = json.has("postType") ? json.getString("postType") : "";

                        mediaInfo.userId = json.has("userId") ? json.getString("userId") : "";
                        mediaInfo.firstName = json.has("firstName") ? Utils.convertEmojiFrom(json.getString("firstName")) : "";
                        mediaInfo.lastName = json.has("lastName") ? Utils.convertEmojiFrom(json.getString("lastName")) : "";
                        mediaInfo.email = json.has("email") ? json.getString("email") : "";
                        mediaInfo.profilePicture = json.has("profilePicture") ? Utils.makeAvaiableUrl(json.getString("profilePicture")) : "";

                        mediaInfo.userType = json.has("userType") ? json.getString("userType") : "";

                        // getBoolean accepts a JSON boolean or the strings "true" and "false" in
                        // any case; any other value throws JSONException and stops parsing.
                        mediaInfo.likeFlag = json.has("likeFlag") ? json.getBoolean("likeFlag") : false;
                        mediaInfo.isScheduled = json.has("isScheduled") ? json.getString("isScheduled").equals("Y") : false;

                        m_ProductVideosInfos.add(mediaInfo);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Outside the try, so the pager redraws whatever was parsed, even after an error.
                m_ProductVideosAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                // Hides the spinner; the list keeps its previous contents.
                m_pbProgress.setVisibility(View.GONE);
                Log.e(PRODUCT_ONBON2_TAG, error.toString());
            }
        }, PRODUCT_ONBON2_TAG);
    }

    private void setProductVideosData() {
        // Stays visible until loadVideoInfo's callback hides it on success or error.
        m_pbProgress.setVisibility(View.VISIBLE);
        // The header reads the post_featuring text, a space, then the product name.
        m_tvPostFeauturing.setText(m_Activity.getString(R.string.post_featuring) + " " + m_ProductInfo.productName);
        loadVideoInfo();
    }
}
