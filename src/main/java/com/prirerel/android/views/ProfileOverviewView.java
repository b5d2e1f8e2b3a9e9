/*
 * Shows a profile's media in a paged grid. The constructor inflates the layout, binds a pager to
 * an adapter over one list, shows a spinner and starts loading. If the viewed person is an artist,
 * the first request is the artist feed; otherwise it is the user's own media. Either success
 * refreshes the adapter and then chains into the tagged-posts request, which appends entries and
 * hides the spinner. Every request is tagged with one string, so releaseView can cancel all of
 * them together. Like and flag callbacks find entries in the same list by mediaId, then update or
 * remove them.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.prirerel.android.R;
import com.prirerel.android.adapter.MediaGroup9Adapter;
import com.prirerel.android.control.WrapContentHeightViewPager;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileOverviewView extends SectView {
	/**
	 * Tag shared by the network requests, the adapter and Picasso, so that one cancel call in
	 * releaseView stops all of this view's pending work.
	 */
	private static final String PROFILE_OVERVIEW_TAG = "ProfileOverviewView";

	WrapContentHeightViewPager m_OverviewView;
	MediaGroup9Adapter m_OverviewAdapter;
	BaseActivity m_Activity;

	/**
	 * Backing list for the adapter; the field is never reassigned, only cleared, appended to or
	 * edited, and every change is followed by notifyDataSetChanged.
	 */
	ArrayList<MediaInfo> m_OverviewInfos = new ArrayList<>();

	/**
	 * Stays null until initControls runs, so nothing may touch it before that call.
	 */
	ProgressBar m_pbProgress = null;

	/**
	 * Order matters here: initControls must run before the spinner is shown and before
	 * loadInfoList, because the callbacks use both the adapter and the progress bar that
	 * initControls assigns.
	 */
	public ProfileOverviewView(BaseActivity activity) {
		super(activity);
		m_Activity = activity;

		inflate(activity, R.layout.view_profile_overview, this);

		initControls();
		setEventListener();

		m_pbProgress.setVisibility(View.VISIBLE);
		loadInfoList();

	}

	@Override
	public void releaseView() {
		// Stops queued requests and image loads so their callbacks do not run against a view that
		// is going away.
		AppController.getInstance().cancelPendingRequests(PROFILE_OVERVIEW_TAG);
		Picasso.get().cancelTag(PROFILE_OVERVIEW_TAG);
	}

	/**
	 * A null otherUser means the profile belongs to the logged-in user, so it falls to
	 * getUserOverview, which then sends an empty target id.
	 */
	private void loadInfoList() {
		PeopleInfo otherUser = m_Activity.getOtherUser();
		if(otherUser != null && otherUser.isArtist()){
            getArtistOverview();
        } else {
            getUserOverview();
        }
	}

	/**
	 * Third and last request in the chain; it runs only after either overview request succeeds,
	 * and it alone hides the spinner on success.
	 */
	private void getPostsUserTaggedIn(){
		PeopleInfo loginUser = m_Activity.getLoginUser();
		PeopleInfo otherUser = m_Activity.getOtherUser();
		String taggedId = "";
		// The id is the artistId when it is non-null and non-empty, otherwise the userId; for
		// example, artistId "" with userId "u7" gives "u7". With no otherUser it stays empty.
		if(otherUser != null){
			if(otherUser.artistId != null && !otherUser.artistId.isEmpty()){
				taggedId = otherUser.artistId;
			}else {
				taggedId = otherUser.userId;
			}
		}

		BonAPI.getPostsUserTaggedIn(loginUser.userId, loginUser.accessToken, taggedId,"1", "100", new VolleyCallback() {
					@Override
					public void onSuccess(String result) {
						// Hidden before parsing so the spinner disappears even if the JSON turns
						// out to be malformed.
						m_pbProgress.setVisibility(View.GONE);

						Log.i(PROFILE_OVERVIEW_TAG, result);
						try {
							JSONObject jobStatus = new JSONObject(result);

							JSONObject status = jobStatus.getJSONObject("status");
							// A status other than "200" only logs the message; entries already in
							// the list from the first request stay as they are.
							if (!status.getString("responseStatus").equals("200")) {
								Log.e(PROFILE_OVERVIEW_TAG, status.getString("message"));
							} else {
								// Unlike the two overview requests, this one does not clear the
								// list: tagged posts are appended after the media already loaded,
								// with no check for mediaIds already present.
								JSONArray mediaArray = jobStatus.getJSONArray("responseObj");
								for(int i = 0; i < mediaArray.length(); i++) {
									JSONObject jobInfo = mediaArray.getJSONObject(i);
									JSONObject jobMediaInfo = jobInfo.getJSONObject("media");
									// getJSONObject throws if "media" or "user" is absent, which
									// ends the loop early; items added before that point stay in
									// the list.
									JSONObject jobUserInfo = jobInfo.getJSONObject("user");

									MediaInfo mediaInfo = new MediaInfo();
									// Absent keys default to an empty string, so later equals
									// calls on these fields never meet null.
									mediaInfo.mediaId = jobMediaInfo.has("mediaId") ? jobMediaInfo.getString("mediaId") : "";
									mediaInfo.fileName = jobMediaInfo.has("fileName") ? jobMediaInfo.getString("fileName") : "";
									mediaInfo.fileType = jobMediaInfo.has("fileType") ? jobMediaInfo.getString("fileType") : "";
									mediaInfo.uploader = jobMediaInfo.has("uploader") ? jobMediaInfo.getString("uploader") : "";
									mediaInfo.tags = jobMediaInfo.has("tags") ? jobMediaInfo.getString("tags") : "";
									mediaInfo.path = jobMediaInfo.has("path") ? jobMediaInfo.getString("path") : "";
									// Flags count as true only for the exact string "Y"; any other
									// value, including "y", gives false.
									mediaInfo.isAd = jobMediaInfo.has("isAd") ? jobMediaInfo.getString("isAd").equals("Y") : false;
									mediaInfo.skipFlag = jobMediaInfo.has("skipFlag") ? jobMediaInfo.getString("skipFlag").equals("Y") : false;
									mediaInfo.privilege = jobMediaInfo.has("privilege") ? jobMediaInfo.getString("privilege") : "";

									// Empty or unparseable coordinates leave the field at its
									// MediaInfo default; a parse failure is printed and skipped
									// rather than dropping the whole item.
									if(jobMediaInfo.has("latitude") && !jobMediaInfo.getString("latitude").isEmpty()) {
										try {
											mediaInfo.latitude = Float.parseFloat(jobMediaInfo.getString("latitude"));
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}

									if(jobMediaInfo.has("longitude") && !jobMediaInfo.getString("longitude").isEmpty()) {
										try {
											mediaInfo.longitude = Float.parseFloat(jobMediaInfo.getString("longitude"));
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}

									if(jobMediaInfo.has("mediaLength") && !jobMediaInfo.getString("mediaLength").isEmpty()) {
										try {
											mediaInfo.mediaLength = Long.parseLong(jobMediaInfo.getString("mediaLength"));
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}

									if(jobMediaInfo.has("rank") && !jobMediaInfo.getString("rank").isEmpty()) {
										try {
											mediaInfo.rank = Integer.parseInt(jobMediaInfo.getString("rank"));
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}

									mediaInfo.artist = jobMediaInfo.has("artist") ? Utils.makeAvaiableString(jobMediaInfo.getString("artist"), true) : "";
									mediaInfo.thumbnail = jobMediaInfo.has("thumbnail") ? Utils.makeAvaiableUrl(jobMediaInfo.getString("thumbnail")) : "";
									mediaInfo.description = jobMediaInfo.has("description") ? Utils.makeAvaiableString(jobMediaInfo.getString("description"), true) : "";
									mediaInfo.title = jobMediaInfo.has("title") ? Utils.makeAvaiableString(jobMediaInfo.getString("title"), true) : "";
									mediaInfo.songTitle = jobMediaInfo.has("songTitle") ? Utils.makeAvaiableString(jobMediaInfo.getString("songTitle"), true) : "";
									mediaInfo.edlFilePath = jobMediaInfo.has("edlFilePath") ? jobMediaInfo.getString("edlFilePath") : "";
									// isSkit is compared against "true", not "Y" like the other
									// flags.
									mediaInfo.isSkit = jobMediaInfo.has("isSkit") ? jobMediaInfo.getString("isSkit").equals("true") : false;
									mediaInfo.mediaDate = jobMediaInfo.has("mediaDate") ? jobMediaInfo.getString("mediaDate") : "";
									mediaInfo.isFeatured = jobMediaInfo.has("isFeatured") ? jobMediaInfo.getString("isFeatured").equals("Y") : false;
									mediaInfo.projectName = jobMediaInfo.has("projectName") ? jobMediaInfo.getString("projectName") : "";
									// getBoolean accepts a JSON boolean or the strings
									// "true"/"false" and throws otherwise, which would end the
									// loop.
									mediaInfo.likeFlag = jobMediaInfo.has("likeFlag") ? jobMediaInfo.getBoolean("likeFlag") : false;
									mediaInfo.isScheduled = jobMediaInfo.has("isScheduled") ? jobMediaInfo.getString("isScheduled").equals("Y") : false;
									// Account fields come from the sibling "user" object, not from
									// "media".
									mediaInfo.email = jobUserInfo.has("email") ? jobUserInfo.getString("email") : "";
									mediaInfo.profilePicture = jobUserInfo.has("profilePicture") ? Utils.makeAvaiableUrl(jobUserInfo.getString("profilePicture")) : "";
									mediaInfo.userType = jobUserInfo.has("userType") ? jobUserInfo.getString("userType") : "";
									mediaInfo.userId = jobUserInfo.has("userId") ? jobUserInfo.getString("userId") : "";
									mediaInfo.flag = jobMediaInfo.has("flag") ? jobMediaInfo.getString("flag").equals("Y") : false;

									m_OverviewInfos.add(mediaInfo);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Runs even after an error status or a parse exception, so any items added
						// before the failure are still shown.
						m_OverviewAdapter.notifyDataSetChanged();
					}

					@Override
					public void onError(Object result) {
						// A failed request ends the chain here; the list keeps whatever the first
						// request loaded.
						m_pbProgress.setVisibility(View.GONE);

						Log.e(PROFILE_OVERVIEW_TAG, result.toString());
					}
				}, PROFILE_OVERVIEW_TAG);
	}

	/**
	 * Loads media for the viewed user, or for the logged-in user when targetId stays empty.
	 */
	private void getUserOverview() {
		PeopleInfo loginUser = m_Activity.getLoginUser();
		PeopleInfo otherUser = m_Activity.getOtherUser();
		String targetId = "";
		if(otherUser != null){
			targetId = otherUser.userId;
		}

		BonAPI.getUserMedia(loginUser.userId, loginUser.accessToken, "1", "100", "", "Y", targetId, new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				Log.i(PROFILE_OVERVIEW_TAG, result);
				try {
					JSONObject jobStatus = new JSONObject(result);

					JSONObject status = jobStatus.getJSONObject("status");
					// On an error status the list is left uncleared and the tagged request still
					// follows below.
					if (!status.getString("responseStatus").equals("200")) {
						Log.e(PROFILE_OVERVIEW_TAG, status.getString("message"));
					} else {
						JSONArray mediaArray = jobStatus.getJSONArray("responseObj");
						// Cleared only after a "200" status, so a failed refresh leaves the
						// previous entries in place.
						m_OverviewInfos.clear();
						for(int i = 0; i < mediaArray.length(); i++) {
							JSONObject jobInfo = mediaArray.getJSONObject(i);
							JSONObject jobMediaInfo = jobInfo.getJSONObject("media");
							JSONObject jobUserInfo = jobInfo.getJSONObject("user");

							MediaInfo mediaInfo = new MediaInfo();
							mediaInfo.mediaId = jobMediaInfo.has("mediaId") ? jobMediaInfo.getString("mediaId") : "";
							mediaInfo.fileName = jobMediaInfo.has("fileName") ? jobMediaInfo.getString("fileName") : "";
							mediaInfo.fileType = jobMediaInfo.has("fileType") ? jobMediaInfo.getString("fileType") : "";
							mediaInfo.uploader = jobMediaInfo.has("uploader") ? jobMediaInfo.getString("uploader") : "";
							mediaInfo.tags = jobMediaInfo.has("tags") ? jobMediaInfo.getString("tags") : "";
							mediaInfo.path = jobMediaInfo.has("path") ? jobMediaInfo.getString("path") : "";
							mediaInfo.isAd = jobMediaInfo.has("isAd") ? jobMediaInfo.getString("isAd").equals("Y") : false;
							mediaInfo.skipFlag = jobMediaInfo.has("skipFlag") ? jobMediaInfo.getString("skipFlag").equals("Y") : false;
							mediaInfo.privilege = jobMediaInfo.has("privilege") ? jobMediaInfo.getString("privilege") : "";

							if(jobMediaInfo.has("latitude") && !jobMediaInfo.getString("latitude").isEmpty()) {
								try {
									mediaInfo.latitude = Float.parseFloat(jobMediaInfo.getString("latitude"));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}

							if(jobMediaInfo.has("longitude") && !jobMediaInfo.getString("longitude").isEmpty()) {
								try {
									mediaInfo.longitude = Float.parseFloat(jobMediaInfo.getString("longitude"));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}

							if(jobMediaInfo.has("mediaLength") && !jobMediaInfo.getString("mediaLength").isEmpty()) {
								try {
									mediaInfo.mediaLength = Long.parseLong(jobMediaInfo.getString("mediaLength"));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}

							if(jobMediaInfo.has("rank") && !jobMediaInfo.getString("rank").isEmpty()) {
								try {
									mediaInfo.rank = Integer.parseInt(jobMediaInfo.getString("rank"));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}

							mediaInfo.artist = jobMediaInfo.has("artist") ? Utils.makeAvaiableString(jobMediaInfo.getString("artist"), true) : "";
							mediaInfo.thumbnail = jobMediaInfo.has("thumbnail") ? Utils.makeAvaiableUrl(jobMediaInfo.getString("thumbnail")) : "";
							mediaInfo.description = jobMediaInfo.has("description") ? Utils.makeAvaiableString(jobMediaInfo.getString("description"), true) : "";
							mediaInfo.title = jobMediaInfo.has("title") ? Utils.makeAvaiableString(jobMediaInfo.getString("title"), true) : "";
							mediaInfo.songTitle = jobMediaInfo.has("songTitle") ? Utils.makeAvaiableString(jobMediaInfo.getString("songTitle"), true) : "";
							mediaInfo.edlFilePath = jobMediaInfo.has("edlFilePath") ? jobMediaInfo.getString("edlFilePath") : "";
							mediaInfo.isSkit = jobMediaInfo.has("isSkit") ? jobMediaInfo.getString("isSkit").equals("true") : false;
							mediaInfo.mediaDate = jobMediaInfo.has("mediaDate") ? jobMediaInfo.getString("mediaDate") : "";
							mediaInfo.isFeatured = jobMediaInfo.has("isFeatured") ? jobMediaInfo.getString("isFeatured").equals("Y") : false;
							mediaInfo.projectName = jobMediaInfo.has("projectName") ? jobMediaInfo.getString("projectName") : "";
							mediaInfo.likeFlag = jobMediaInfo.has("likeFlag") ? jobMediaInfo.getBoolean("likeFlag") : false;
							mediaInfo.isScheduled = jobMediaInfo.has("isScheduled") ? jobMediaInfo.getString("isScheduled").equals("Y") : false;
							mediaInfo.email = jobUserInfo.has("email") ? jobUserInfo.getString("email") : "";
							mediaInfo.profilePicture = jobUserInfo.has("profilePicture") ? Utils.makeAvaiableUrl(jobUserInfo.getString("profilePicture")) : "";
							mediaInfo.userType = jobUserInfo.has("userType") ? jobUserInfo.getString("userType") : "";
							mediaInfo.userId = jobUserInfo.has("userId") ? jobUserInfo.getString("userId") : "";
							mediaInfo.flag = jobMediaInfo.has("flag") ? jobMediaInfo.getString("flag").equals("Y") : false;

							m_OverviewInfos.add(mediaInfo);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The spinner stays visible here; getPostsUserTaggedIn hides it when it finishes.
				m_OverviewAdapter.notifyDataSetChanged();
				getPostsUserTaggedIn();
			}

			@Override
			public void onError(Object result) {
				// Error path hides the spinner itself because the chained tagged request will not
				// run.
				m_pbProgress.setVisibility(View.GONE);

				Log.e(PROFILE_OVERVIEW_TAG, result.toString());
			}
		}, PROFILE_OVERVIEW_TAG);
	}

    /**
     * Only reached when otherUser is non-null and an artist; artistId is assumed non-null because
     * isEmpty is called on it directly.
     */
    private void getArtistOverview() {
        PeopleInfo loginUser = m_Activity.getLoginUser();
        PeopleInfo otherUser = m_Activity.getOtherUser();
        // Falls back to userId when artistId is empty, so "" with "u7" targets "u7".
        String targetId = otherUser.artistId.isEmpty() ? otherUser.userId : otherUser.artistId;

        BonAPI.getArtist441(loginUser.userId, loginUser.accessToken, targetId, otherUser.nickName, "people", "true", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(PROFILE_OVERVIEW_TAG, result);
                try {
                    // This response is a bare JSON array with no status wrapper, so any parsable
                    // array is treated as success.
                    JSONArray jaryStatus = new JSONArray(result);
                    // Cleared as soon as the array parses, before any item is read; if an item
                    // then throws, only the items before it remain.
                    m_OverviewInfos.clear();
                    for (int i = 0; i < jaryStatus.length(); i++) {
                        JSONObject jobInfo = jaryStatus.getJSONObject(i);
                        // Only the "media" object is read; account fields such as email and
                        // userType come from inside it, not from a separate "user" object.
                        JSONObject jobMediaInfo = jobInfo.getJSONObject("media");

						MediaInfo mediaInfo = new MediaInfo();
						mediaInfo.mediaId = jobMediaInfo.has("mediaId") ? jobMediaInfo.getString("mediaId") : "";
						mediaInfo.fileName = jobMediaInfo.has("fileName") ? jobMediaInfo.getString("fileName") : "";
						mediaInfo.fileType = jobMediaInfo.has("fileType") ? jobMediaInfo.getString("fileType") : "";
						mediaInfo.uploader = jobMediaInfo.has("uploader") ? jobMediaInfo.getString("uploader") : "";
						mediaInfo.tags = jobMediaInfo.has("tags") ? jobMediaInfo.getString("tags") : "";
						mediaInfo.path = jobMediaInfo.has("path") ? jobMediaInfo.getString("path") : "";
						mediaInfo.isAd = jobMediaInfo.has("isAd") ? jobMediaInfo.getString("isAd").equals("Y") : false;
						mediaInfo.skipFlag = jobMediaInfo.has("skipFlag") ? jobMediaInfo.getString("skipFlag").equals("Y") : false;
						mediaInfo.privilege = jobMediaInfo.has("privilege") ? jobMediaInfo.getString("privilege") : "";
						// location, artistId, albumId, stationList, postType and the name fields
						// are filled only on this path; entries from the other requests keep the
						// defaults.
						mediaInfo.location = jobMediaInfo.has("location") ? jobMediaInfo.getString("location") : "";

						if(jobMediaInfo.has("latitude") && !jobMediaInfo.getString("latitude").isEmpty()) {
							try {
								mediaInfo.latitude = Float.parseFloat(jobMediaInfo.getString("latitude"));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}

						if(jobMediaInfo.has("longitude") && !jobMediaInfo.getString("longitude").isEmpty()) {
							try {
								mediaInfo.longitude = Float.parseFloat(jobMediaInfo.getString("longitude"));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}

						if(jobMediaInfo.has("mediaLength") && !jobMediaInfo.getString("mediaLength").isEmpty()) {
							try {
								mediaInfo.mediaLength = Long.parseLong(jobMediaInfo.getString("mediaLength"));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}

						if(jobMediaInfo.has("rank") && !jobMediaInfo.getString("rank").isEmpty()) {
							try {
								mediaInfo.rank = Integer.parseInt(jobMediaInfo.getString("rank"));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}

						mediaInfo.artist = jobMediaInfo.has("artist") ? Utils.makeAvaiableString(jobMediaInfo.getString("artist"), true) : "";
						mediaInfo.thumbnail = jobMediaInfo.has("thumbnail") ? Utils.makeAvaiableUrl(jobMediaInfo.getString("thumbnail")) : "";
						mediaInfo.description = jobMediaInfo.has("description") ? Utils.makeAvaiableString(jobMediaInfo.getString("description"), true) : "";
						mediaInfo.artistId = jobMediaInfo.has("artistId") ? jobMediaInfo.getString("artistId") : "";
						mediaInfo.albumId = jobMediaInfo.has("albumId") ? jobMediaInfo.getString("albumId") : "";
						mediaInfo.title = jobMediaInfo.has("title") ? Utils.makeAvaiableString(jobMediaInfo.getString("title"), true) : "";
						mediaInfo.songTitle = jobMediaInfo.has("songTitle") ? Utils.makeAvaiableString(jobMediaInfo.getString("songTitle"), true) : "";
						mediaInfo.edlFilePath = jobMediaInfo.has("edlFilePath") ? jobMediaInfo.getString("edlFilePath") : "";
						mediaInfo.isSkit = jobMediaInfo.has("isSkit") ? jobMediaInfo.getString("isSkit").equals("true") : false;
						mediaInfo.mediaDate = jobMediaInfo.has("mediaDate") ? jobMediaInfo.getString("mediaDate") : "";
						mediaInfo.stationList = jobMediaInfo.has("stationList") ? jobMediaInfo.getString("stationList") : "";
						mediaInfo.isFeatured = jobMediaInfo.has("isFeatured") ? jobMediaInfo.getString("isFeatured").equals("Y") : false;
						mediaInfo.projectName = jobMediaInfo.has("projectName") ? jobMediaInfo.getString("projectName") : "";
						mediaInfo.postType = jobMediaInfo.has("postType") ? jobMediaInfo.getString("postType") : "";
						mediaInfo.userId = jobMediaInfo.has("userId") ? jobMediaInfo.getString("userId") : "";
						// Names pass through emoji conversion, unlike the plain string fields
						// around them.
						mediaInfo.firstName = jobMediaInfo.has("firstName") ? Utils.convertEmojiFrom(jobMediaInfo.getString("firstName")) : "";
						mediaInfo.lastName = jobMediaInfo.has("lastName") ? Utils.convertEmojiFrom(jobMediaInfo.getString("lastName")) : "";
						mediaInfo.email = jobMediaInfo.has("email") ? jobMediaInfo.getString("email") : "";
						mediaInfo.profilePicture = jobMediaInfo.has("profilePicture") ? Utils.makeAvaiableUrl(jobMediaInfo.getString("profilePicture")) : "";
						mediaInfo.userType = jobMediaInfo.has("userType") ? jobMediaInfo.getString("userType") : "";
						mediaInfo.likeFlag = jobMediaInfo.has("likeFlag") ? jobMediaInfo.getBoolean("likeFlag") : false;
						mediaInfo.isScheduled = jobMediaInfo.has("isScheduled") ? jobMediaInfo.getString("isScheduled").equals("Y") : false;

						m_OverviewInfos.add(mediaInfo);
					}
				} catch (JSONException e) {
                    e.printStackTrace();
                }

				m_OverviewAdapter.notifyDataSetChanged();
				// Chained even when parsing failed, so tagged posts may still appear after a
				// partial or empty artist list.
				getPostsUserTaggedIn();
            }

            @Override
            public void onError(Object result) {
				// As in the user path, an error stops the chain and hides the spinner directly.
				m_pbProgress.setVisibility(View.GONE);

				Log.e(PROFILE_OVERVIEW_TAG, result.toString());
            }
        }, PROFILE_OVERVIEW_TAG);

	}

	private void initControls() {
		// The profile counts as the user's own exactly when the activity holds no other user.
		boolean isMine = m_Activity.getOtherUser() == null;

		m_OverviewView = findViewById(R.id.vpOverView);
		// The adapter receives the list and the tag; later changes reach it only through
		// notifyDataSetChanged.
		m_OverviewAdapter = new MediaGroup9Adapter(m_Activity, m_OverviewInfos, this, true, isMine, PROFILE_OVERVIEW_TAG);
		m_OverviewView.setAdapter(m_OverviewAdapter);

		m_pbProgress = findViewById(R.id.pbProgress);
	}

	private void setEventListener() {
	}

	@Override
	public void updateLike(MediaInfo mediaInfo){
		// The new value is the inverse of the passed object's flag, not of each list entry's flag;
		// a passed flag of true sets the match to false.
		boolean likedFlag = !mediaInfo.likeFlag;
		// Only the first entry with a matching mediaId changes; later duplicates keep their old
		// flag.
		for(MediaInfo info : m_OverviewInfos){
			if(info.mediaId.equals(mediaInfo.mediaId)){
				info.likeFlag = likedFlag;
				m_OverviewAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void likeMedia(MediaInfo mediaInfo){
		PeopleInfo loginUser = m_Activity.getLoginUser();
		if(mediaInfo.likeFlag){
			unlikeMedia(loginUser.userId, loginUser.accessToken, mediaInfo.mediaId, PROFILE_OVERVIEW_TAG);
		} else {
			likeMedia(loginUser.userId, loginUser.accessToken, mediaInfo.mediaId, PROFILE_OVERVIEW_TAG);
		}

		// The list is updated right away, without waiting for the server, so the grid reflects the
		// tap immediately.
		updateLike(mediaInfo);
	}

	@Override
	public void flagMedia(MediaInfo mediaInfo){
		for(MediaInfo info : m_OverviewInfos){
			if(info.mediaId.equals(mediaInfo.mediaId)){
				// The break right after remove is required, since continuing the for-each after a
				// structural change would throw ConcurrentModificationException.
				m_OverviewInfos.remove(info);
				m_OverviewAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void unFlagMedia(MediaInfo mediaInfo){
		for(MediaInfo info : m_OverviewInfos){
			if(info.mediaId.equals(mediaInfo.mediaId)){
				info.flag = !info.flag;
				m_OverviewAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
