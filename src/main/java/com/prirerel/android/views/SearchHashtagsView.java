/*
 * Shows hashtag search results as a grid of media items. The constructor inflates the layout,
 * binds the grid to an adapter over m_hashtagInfos and sends one search request. The callback
 * refills that list from the JSON reply and tells the adapter to redraw. Like and flag actions
 * from the grid change the same list in place, and each change to it is followed by
 * notifyDataSetChanged. releaseView cancels the network requests and Picasso loads filed under
 * SEARCH_HASHTAGS_TAG.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.view.View;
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

public class SearchHashtagsView extends SearchSectView {

    /**
     * The search request and the adapter both receive this tag, and releaseView cancels pending
     * requests and image loads under it.
     */
    public static final String SEARCH_HASHTAGS_TAG = "SearchHashtagsView";

    GridView m_gvHashtag;
    GridVideoAdapter m_hashtagAdapter;
    /**
     * This is the list handed to the adapter; it is only cleared, added to or removed from, never
     * replaced, so the adapter keeps reading the same object.
     */
    ArrayList<MediaInfo> m_hashtagInfos = new ArrayList<>();

    ProgressBar m_pbProgress = null;

	/**
	 * The adapter and likeMedia use this, so it must be set before initControls runs.
	 */
	MainActivity m_Activity;

    public SearchHashtagsView(MainActivity activity, String strSearch) {
        super(activity, strSearch);
		// Assigned before initControls, which passes m_Activity to the adapter.
		m_Activity = activity;

        inflate(activity, R.layout.view_search_hashtags, this);

        // initControls must run before loadInfoList, because loadInfoList uses the adapter and
        // progress bar that initControls creates.
        initControls();
        setEventListener();

        // The spinner is turned on here rather than in loadInfoList; the empty-search branch,
        // onSuccess and onError each hide it again.
        m_pbProgress.setVisibility(View.VISIBLE);
        loadInfoList();
    }

    /**
     * Cancels in-flight search requests and image loads by tag; the list and grid are left as they
     * are.
     */
    public void releaseView() {
        AppController.getInstance().cancelPendingRequests(SEARCH_HASHTAGS_TAG);
        Picasso.get().cancelTag(SEARCH_HASHTAGS_TAG);
    }

    /**
     * Only redraws the grid from the current list; no request is sent.
     */
    public void loadFollowingInfos() {
        m_hashtagAdapter.notifyDataSetChanged();
    }

    protected void loadInfoList() {

        // An empty search never reaches the network: old results are dropped and the spinner is
        // hidden at once.
        if (m_strSearch.isEmpty()) {
            m_hashtagInfos.clear();
            m_hashtagAdapter.notifyDataSetChanged();

            m_pbProgress.setVisibility(View.GONE);
            return;
        }

        // Requests the "hashtags" search type; the last argument tags the request so releaseView
        // can cancel it.
        BonAPI.searchWithType(m_strSearch, "hashtags", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                m_pbProgress.setVisibility(View.GONE);

                // The list is cleared before parsing, so a reply that fails to parse leaves the
                // grid empty or partly filled instead of showing the previous results.
                m_hashtagInfos.clear();

                Log.i(SEARCH_HASHTAGS_TAG, result);

                JSONArray jsArray;
                try {
                    jsArray = new JSONArray(result);

                    int nCount = jsArray.length();

                    // Caps the items built; for example, a 40-element reply with a limit of 20
                    // yields items for elements 0 to 19 only.
                    nCount = Math.min(nCount, SEARCH_COUNT);
                    for (int i = 0; i < nCount; i++) {
                        JSONObject jsComment = jsArray.getJSONObject(i);
                        // Each element wraps its fields in a "media" object; an element without
                        // one throws JSONException, which ends the loop.
                        jsComment = jsComment.getJSONObject("media");

                        MediaInfo oInfo = new MediaInfo();
                        // Absent string keys fall back to "" and absent flags to false, so a
                        // missing key never leaves these fields null.
                        oInfo.mediaId = jsComment.has("mediaId") ? jsComment.getString("mediaId") : "";
                        oInfo.fileName = jsComment.has("fileName") ? jsComment.getString("fileName") : "";
                        oInfo.fileType = jsComment.has("fileType") ? jsComment.getString("fileType") : "";
                        oInfo.musicPrefId = jsComment.has("musicPrefId") ? jsComment.getString("musicPrefId") : "";
                        oInfo.uploader = jsComment.has("uploader") ? jsComment.getString("uploader") : "";
                        oInfo.tags = jsComment.has("tags") ? jsComment.getString("tags") : "";
                        oInfo.path = jsComment.has("path") ? jsComment.getString("path") : "";
                        // Text flags count as true only for the exact value "yes"; isSkit below
                        // compares with "true" instead, and likeFlag is read as a JSON boolean.
                        oInfo.isAd = jsComment.has("isAd") ? jsComment.getString("isAd").equals("yes") : false;
                        oInfo.skipFlag = jsComment.has("skipFlag") ? jsComment.getString("skipFlag").equals("yes") : false;
                        oInfo.location = jsComment.has("location") ? jsComment.getString("location") : "";
                        oInfo.privilege = jsComment.has("privilege") ? jsComment.getString("privilege") : "";
                        // Numbers arrive as strings. Empty ones are skipped, and a malformed one
                        // is logged and leaves that field untouched, so one bad value does not
                        // drop the whole item.
                        if (jsComment.has("latitude") && !jsComment.getString("latitude").isEmpty())
                            try {
                                oInfo.latitude = Float.parseFloat(jsComment.getString("latitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        if (jsComment.has("longitude") && !jsComment.getString("longitude").isEmpty())
                            try {
                                oInfo.longitude = Float.parseFloat(jsComment.getString("longitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        if (jsComment.has("mediaLength") && !jsComment.getString("mediaLength").isEmpty())
                            try {
                                oInfo.mediaLength = Long.parseLong(jsComment.getString("mediaLength"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        if (jsComment.has("rank") && !jsComment.getString("rank").isEmpty())
                            try {
                                oInfo.rank = Integer.parseInt(jsComment.getString("rank"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        oInfo.artist = jsComment.has("artist") ? Utils.makeAvaiableString(jsComment.getString("artist"), true) : "";
                        // Spaces in the thumbnail URL are encoded; for example "a b.jpg" becomes
                        // "a%20b.jpg".
                        oInfo.thumbnail = jsComment.has("thumbnail") ? jsComment.getString("thumbnail").replaceAll(" ", "%20") : "";
                        oInfo.description = jsComment.has("description") ? Utils.makeAvaiableString(jsComment.getString("description"), true) : "";
                        oInfo.artistId = jsComment.has("artistId") ? jsComment.getString("artistId") : "";
                        oInfo.albumId = jsComment.has("albumId") ? jsComment.getString("albumId") : "";
                        oInfo.title = jsComment.has("title") ? Utils.makeAvaiableString(jsComment.getString("title"), true) : "";
                        oInfo.songTitle = jsComment.has("songTitle") ? Utils.makeAvaiableString(jsComment.getString("songTitle"), true) : "";
                        oInfo.edlFilePath = jsComment.has("edlFilePath") ? jsComment.getString("edlFilePath") : "";
                        oInfo.isSkit = jsComment.has("isSkit") ? jsComment.getString("isSkit").equals("true") : false;
                        oInfo.mediaDate = jsComment.has("mediaDate") ? jsComment.getString("mediaDate") : "";
                        oInfo.stationList = jsComment.has("stationList") ? jsComment.getString("stationList") : "";
                        oInfo.isFeatured = jsComment.has("isFeatured") ? jsComment.getString("isFeatured").equals("yes") : false;
                        oInfo.projectName = jsComment.has("projectName") ? jsComment.getString("projectName") : "";
                        oInfo.postType = jsComment.has("postType") ? jsComment.getString("postType") : "";
                        oInfo.userId = jsComment.has("userId") ? jsComment.getString("userId") : "";
                        oInfo.firstName = jsComment.has("firstName") ? Utils.convertEmojiFrom(jsComment.getString("firstName")) : "";
                        oInfo.lastName = jsComment.has("lastName") ? Utils.convertEmojiFrom(jsComment.getString("lastName")) : "";
                        oInfo.email = jsComment.has("email") ? jsComment.getString("email") : "";
                        oInfo.profilePicture = jsComment.has("profilePicture") ? jsComment.getString("profilePicture") : "";
                        oInfo.likeFlag = jsComment.has("likeFlag") ? jsComment.getBoolean("likeFlag") : false;
                        oInfo.userType = jsComment.has("userType") ? jsComment.getString("userType") : "";
						oInfo.isScheduled = jsComment.has("isScheduled") ? jsComment.getString("isScheduled").equals("yes") : false;

                        m_hashtagInfos.add(oInfo);
                    }

                } catch (JSONException e) {
                    // A parse error stops the loop but keeps the items already added, and the
                    // adapter is still notified below.
                    e.printStackTrace();
                }

                m_hashtagAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object result) {
                // On error the list keeps its previous contents; only the spinner is hidden.
                m_pbProgress.setVisibility(View.GONE);

                Log.e(SEARCH_HASHTAGS_TAG, result.toString());
            }
        }, SEARCH_HASHTAGS_TAG);
    }

    private void initControls() {

        m_gvHashtag = findViewById(R.id.gvHashtag);
        // The adapter receives the activity, the shared list, this view and the tag.
        m_hashtagAdapter = new GridVideoAdapter(m_Activity, m_hashtagInfos, this, SEARCH_HASHTAGS_TAG);
        m_gvHashtag.setAdapter(m_hashtagAdapter);

        m_pbProgress = (ProgressBar)findViewById(R.id.pbProgress);
    }

    private void setEventListener() {
	}

	@Override
	public void updateLike(MediaInfo info) {
		// The new state is the inverse of the passed item's flag. It is read before the loop, so
		// the result is the same when info is itself the list entry being changed.
		boolean bLike = !info.likeFlag;

		// Only the first item with a matching mediaId is updated.
		for (MediaInfo oInfo : m_hashtagInfos) {
			if (oInfo.mediaId.equals(info.mediaId)) {
				oInfo.likeFlag = bLike;

				m_hashtagAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void likeMedia(MediaInfo info) {
		PeopleInfo oLoginInfo = m_Activity.getLoginUser();
		// The request follows the current flag: liked items are unliked and all others are liked.
		if (info.likeFlag)
			unlikeMedia(oLoginInfo.userId, oLoginInfo.accessToken, info.mediaId, SEARCH_HASHTAGS_TAG);
		else
			likeMedia(oLoginInfo.userId, oLoginInfo.accessToken, info.mediaId, SEARCH_HASHTAGS_TAG);

		// The local flag flips right away, without waiting for the request to finish.
		updateLike(info);
	}

	@Override
	public void flagMedia(MediaInfo info) {

		for (MediaInfo oInfo : m_hashtagInfos) {
			if (oInfo.mediaId.equals(info.mediaId)) {
				// Removing inside the for-each works only because the loop breaks right after;
				// iterating further could throw ConcurrentModificationException. Only the first
				// match is removed.
				m_hashtagInfos.remove(oInfo);
				m_hashtagAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
