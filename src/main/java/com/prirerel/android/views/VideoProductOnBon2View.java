/*
 * Shows a pager of videos matched to the tile heading and lets the user toggle likes on them. The
 * constructor inflates the layout, binds a WrapContentHeightViewPager to a VideoGroup9Adapter over
 * m_ProductVideosInfos, and calls setProductVideosData. That method writes the heading and starts
 * a keyword request. Its handler parses each entry's nested "media" object into a MediaInfo,
 * refills the shared list in place, and notifies the adapter. likeMedia sends a like or unlike
 * through the inherited four-argument helpers and then flips the matching list item's flag
 * locally. releaseView cancels the tagged requests and image loads.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.VideoGroup9Adapter;
import com.prirerel.android.control.WrapContentHeightViewPager;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.TileInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoProductOnBon2View extends SectView {
    /**
     * The log tag and request tag, also passed to the adapter, so releaseView can cancel
     * everything started under it.
     */
    private final static String VIDEO_PRODUCTVIDEO_TAG = "VideoProductOnBon2View";
    VideoPlayerActivity m_Activity;
    WrapContentHeightViewPager m_ProductVideosView;
    VideoGroup9Adapter m_ProductVideosAdapter;
    TextView m_tvPostFeauturing;

	/**
	 * The same instance is handed to the adapter; loadVideoInfo clears and refills it rather than
	 * replacing it.
	 */
	ArrayList<MediaInfo> m_ProductVideosInfos = new ArrayList<>();
	ProgressBar m_pbProgress = null;
	TileInfo m_TileInfo;

	/**
	 * initControls must run after inflate, which provides the views it looks up, and before
	 * setProductVideosData, which uses the heading and progress bar it assigns.
	 */
	public VideoProductOnBon2View(VideoPlayerActivity activity, TileInfo tileInfo) {
		super(activity);
		m_Activity = activity;
		m_TileInfo = tileInfo;

		inflate(activity, R.layout.view_video_product_onbon2, this);
		initControls(activity);
		setEventListener();
		setProductVideosData();
	}
	
	@Override
    public void releaseView() {
		AppController.getInstance().cancelPendingRequests(VIDEO_PRODUCTVIDEO_TAG);
		Picasso.get().cancelTag(VIDEO_PRODUCTVIDEO_TAG);
	}
	
	private void initControls(Context context) {
        m_ProductVideosView = findViewById(R.id.vpProductVideos);
		// The adapter receives this view as well as the activity, the list and the tag.
		m_ProductVideosAdapter = new VideoGroup9Adapter(m_Activity, m_ProductVideosInfos, this, false, VIDEO_PRODUCTVIDEO_TAG);
        m_ProductVideosView.setAdapter(m_ProductVideosAdapter);

        m_tvPostFeauturing = findViewById(R.id.tvPostFeauturing);
        m_pbProgress = findViewById(R.id.pbProgress);
    }

	/**
	 * Sets the matching item's flag to the opposite of the argument's current flag. Example: an
	 * argument with likeFlag true sets the item with the same mediaId to false. Only the first
	 * item with that mediaId is changed, and the adapter is notified only when a match is found.
	 */
	@Override
	public void updateLike(MediaInfo mediaInfo) {
		// Read before the loop, so the new value is fixed even when the argument is itself the
		// list element being changed.
		boolean like = !mediaInfo.likeFlag;
		for (MediaInfo mediaInfo1 : m_ProductVideosInfos) {
			if (mediaInfo1.mediaId.equals(mediaInfo.mediaId)) {
				mediaInfo1.likeFlag = like;
				m_ProductVideosAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * The request direction is chosen from the flag before it is flipped: true sends unlike, false
	 * sends like. updateLike must therefore come after the request call.
	 */
	@Override
	public void likeMedia(MediaInfo mediaInfo) {
		// Requires a logged-in user, because its fields are read without a null check.
		PeopleInfo peopleInfo = m_Activity.getLoginUser();
		if (mediaInfo.likeFlag)
			unlikeMedia(peopleInfo.userId, peopleInfo.accessToken, mediaInfo.mediaId, VIDEO_PRODUCTVIDEO_TAG);
		else
			likeMedia(peopleInfo.userId, peopleInfo.accessToken, mediaInfo.mediaId, VIDEO_PRODUCTVIDEO_TAG);

		// update UI
		updateLike(mediaInfo);
	}

	/**
	 * Requests media for the tile heading as a keyword; results replace the current list.
	 */
	private void loadVideoInfo() {
        BonAPI.get441ForKeyword(m_TileInfo.heading, "true",
                new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Hidden before parsing, so it goes away even when the body is not valid
                        // JSON.
                        m_pbProgress.setVisibility(GONE);
                        Log.i(VIDEO_PRODUCTVIDEO_TAG, result);
                        try {
                            JSONArray mediaArray = new JSONArray(result);
                            MediaInfo mediaInfo;
                            JSONObject mediaInfoObject;
                            JSONObject mediaObject;
                            // Clearing first makes a repeated response replace the rows; if an
                            // entry fails part-way through, the entries parsed before it stay in
                            // the list.
                            m_ProductVideosInfos.clear();
                            for (int i=0; i<mediaArray.length(); i++) {
                                mediaInfoObject = mediaArray.getJSONObject(i);
                                // Each entry must hold a "media" object; without one,
                                // getJSONObject throws and ends the loop at that entry.
                                mediaObject = mediaInfoObject.getJSONObject("media");

                                mediaInfo = new MediaInfo();
                                mediaInfo.mediaId = mediaObject.has("mediaId")?mediaObject.getString("mediaId"):"";
                                mediaInfo.fileName = mediaObject.has("fileName")?mediaObject.getString("fileName"):"";
                                mediaInfo.fileType = mediaObject.has("fileType")?mediaObject.getString("fileType"):"";
                                mediaInfo.uploader = mediaObject.has("uploader")?mediaObject.getString("uploader"):"";
                                mediaInfo.tags = mediaObject.has("tags")?mediaObject.getString("tags"):"";
                                mediaInfo.path = mediaObject.has("path")?mediaObject.getString("path"):"";
                                // Flags like this one are true only for the exact string "Y",
                                // while isSkit below compares against "true" instead.
                                mediaInfo.isAd = mediaObject.has("isAd")?mediaObject.getString("isAd").equals("Y"):false;
                                mediaInfo.skipFlag = mediaObject.has("skipFlag")?mediaObject.getString("skipFlag").equals("Y"):false;
                                mediaInfo.privilege = mediaObject.has("privilege")?mediaObject.getString("privilege"):"";
                                mediaInfo.location = mediaObject.has("location")?mediaObject.getString("location"):"";
                                // A missing, empty or unparsable value leaves the field at its
                                // default; the parse error is logged and not fatal.
                                if (mediaObject.has("latitude") && (!mediaObject.getString("latitude").isEmpty())) {
                                    try {
                                        mediaInfo.latitude = Float.parseFloat(mediaObject.getString("latitude"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (mediaObject.has("longitude") && (!mediaObject.getString("longitude").isEmpty())) {
                                    try {
                                        mediaInfo.longitude = Float.parseFloat(mediaObject.getString("longitude"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Parsed as a long, so a decimal string such as "12.5" fails and
                                // leaves mediaLength unset.
                                if (mediaObject.has("mediaLength") && (!mediaObject.getString("mediaLength").isEmpty())) {
                                    try {
                                        mediaInfo.mediaLength = Long.parseLong(mediaObject.getString("mediaLength"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (mediaObject.has("rank") && (!mediaObject.getString("rank").isEmpty())) {
                                    try {
                                        mediaInfo.rank = Integer.parseInt(mediaObject.getString("rank"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mediaInfo.artist = mediaObject.has("artist") ? Utils.makeAvaiableString(mediaObject.getString("artist"), true):"";
                                mediaInfo.thumbnail = mediaObject.has("thumbnail")?Utils.makeAvaiableUrl(mediaObject.getString("thumbnail")):"";
                                mediaInfo.description = mediaObject.has("description")?Utils.makeAvaiableString(mediaObject.getString("description"), true):"";
                                mediaInfo.artistId = mediaObject.has("artistId")?mediaObject.getString("artistId"):"";
                                mediaInfo.albumId = mediaObject.has("albumId")?mediaObject.getString("albumId"):"";
                                mediaInfo.title = mediaObject.has("title") ? Utils.makeAvaiableString(mediaObject.getString("title"), true):"";
                                mediaInfo.songTitle = mediaObject.has("songTitle") ? Utils.makeAvaiableString(mediaObject.getString("songTitle"), true):"";
                                mediaInfo.edlFilePath = mediaObject.has("edlFilePath")?mediaObject.getString("edlFilePath"):"";
                                mediaInfo.isSkit = mediaObject.has("isSkit")?mediaObject.getString("isSkit").equals("true"):false;
                                mediaInfo.mediaDate = mediaObject.has("mediaDate")?mediaObject.getString("mediaDate"):"";
                                mediaInfo.stationList = mediaObject.has("stationList")?mediaObject.getString("stationList"):"";
                                mediaInfo.isFeatured = mediaObject.has("isFeatured")?mediaObject.getString("isFeatured").equals("Y"):false;
                                mediaInfo.projectName = mediaObject.has("projectName")?mediaObject.getString("projectName"):"";
                                mediaInfo.postType = mediaObject.has("postType")?mediaObject.getString("postType"):"";
                                mediaInfo.userId = mediaObject.has("userId")?mediaObject.getString("userId"):"";
                                mediaInfo.firstName = mediaObject.has("firstName")?Utils.convertEmojiFrom(mediaObject.getString("firstName")):"";
                                mediaInfo.lastName = mediaObject.has("lastName")?Utils.convertEmojiFrom(mediaObject.getString("lastName")):"";
                                mediaInfo.email = mediaObject.has("email")?mediaObject.getString("email"):"";
                                mediaInfo.profilePicture = mediaObject.has("profilePicture")?Utils.makeAvaiableUrl(mediaObject.getString("profilePicture")):"";
                                mediaInfo.userType = mediaObject.has("userType")?mediaObject.getString("userType"):"";
                                // Unlike the string flags, this uses getBoolean, which accepts a
                                // JSON boolean or the strings "true" and "false"; any other value
                                // throws and ends the loop.
                                mediaInfo.likeFlag = mediaObject.has("likeFlag")?mediaObject.getBoolean("likeFlag"):false;
                                mediaInfo.isScheduled = mediaObject.has("isScheduled")?mediaObject.getString("isScheduled").equals("Y"):false;

                                m_ProductVideosInfos.add(mediaInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This sits outside the try, so the pager refreshes even after a parse
                        // error.
                        m_ProductVideosAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Object result) {
                        // Logs the error; the list and pager keep their previous contents.
                        m_pbProgress.setVisibility(GONE);
                        Log.e(VIDEO_PRODUCTVIDEO_TAG, result.toString());
                    }
                },
                VIDEO_PRODUCTVIDEO_TAG);
    }

	/**
	 * Shows the progress bar and heading before the request is sent.
	 */
	private void setProductVideosData() {
        m_pbProgress.setVisibility(VISIBLE);
        // For a heading "Sneakers", this shows the post_featuring string, a space, then
        // "Sneakers".
        m_tvPostFeauturing.setText(m_Activity.getString(R.string.post_featuring) + " " + m_TileInfo.heading);
		loadVideoInfo();
	}
	
	/**
	 * Empty, though the constructor still calls it.
	 */
	private void setEventListener() {
		
	}
}
