/*
 * Fetches a media list for the profile currently shown by the activity and displays it in a
 * wrap-content-height pager through VideoGroup9Adapter. The constructor inflates the layout, binds
 * the pager and progress bar, shows the progress bar and starts loading. loadInfoList picks the
 * user or artist request; each success handler refills the shared m_OverviewInfos list, refreshes
 * the adapter and then chains getPostsUserTaggedIn, which appends tagged posts and hides the
 * progress bar. Every request carries one tag, so releaseView can cancel outstanding network calls
 * and Picasso loads together. Like toggles flip the flag on the matching list item locally.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.widget.ProgressBar;

import com.prirerel.android.R;
import com.prirerel.android.adapter.VideoGroup9Adapter;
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

public class ProfileArtistOverviewView extends SectView {
	
	/**
	 * Serves as the log tag, the Volley request tag, the Picasso cancel tag and the adapter's tag,
	 * so releaseView's cancellation reaches everything this view started.
	 */
	private static final String PROFILE_OVERVIEW_TAG = "ProfileOverviewView";
	
	BaseActivity m_Activity;

	WrapContentHeightViewPager m_OverviewView;
	VideoGroup9Adapter m_OverviewAdapter;
	/**
	 * The adapter receives this same list instance, so the callbacks mutate it in place and then
	 * call notifyDataSetChanged instead of handing over a new list.
	 */
	ArrayList<MediaInfo> m_OverviewInfos = new ArrayList<>();
	ProgressBar m_pbProgress = null;

	public ProfileArtistOverviewView(BaseActivity context) {
		super(context);
		m_Activity = context;
		// The layout must be inflated before initControls, because initControls looks up the pager
		// and progress bar by id and would get null otherwise.
		inflate(context, R.layout.view_profile_overview, this);
		initControls();
		setEventListener();
		// The progress bar stays visible until a request's error callback or the tagged-posts
		// success callback hides it.
		m_pbProgress.setVisibility(VISIBLE);

		loadInfoList();
	}

	@Override
	public void releaseView() {
		// Cancels pending Volley requests and Picasso loads that carry this view's tag, so
		// callbacks and image loads from a released view stop.
		AppController.getInstance().cancelPendingRequests(PROFILE_OVERVIEW_TAG);
		Picasso.get().cancelTag(PROFILE_OVERVIEW_TAG);
	}

	private void loadInfoList() {
		PeopleInfo otherUser = m_Activity.getOtherUser();
		// A missing other user or a non-artist goes to the user media request; for example, with
		// no other user, getUserOverview runs with an empty artistId. Only a non-null artist
		// reaches getArtistOverview.
		if (otherUser == null || otherUser.isArtist() == false)
			getUserOverview();
		else
			getArtistOverview();
	}

	private void getPostsUserTaggedIn() {
		PeopleInfo login = m_Activity.getLoginUser();
		PeopleInfo artist = m_Activity.getOtherUser();
		
		String artistId = "";
		// Falls back to userId when artistId is null or empty, for example artistId "" and userId
		// "42" sends "42"; with no other user the id stays an empty string.
		if (artist != null) artistId = (artist.artistId == null || artist.artistId.isEmpty()) ? artist.userId : artist.artistId;

		// Runs after the user or artist overview has already filled the list, so its results are
		// appended behind those items rather than replacing them.
		BonAPI.getPostsUserTaggedIn(login.userId, login.accessToken, artistId, "1", "100",
				new VolleyCallback() {
					@Override
					public void onSuccess(String result) {
						m_pbProgress.setVisibility(GONE);
						Log.i(PROFILE_OVERVIEW_TAG, result);

						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject statusObj = jsonObject.getJSONObject("status");

							// Only a responseStatus of exactly "200" is parsed; any other value
							// logs the server message and leaves the list as it was, but the
							// adapter is still notified below.
							if (statusObj.getString("responseStatus").equals("200")) {
								JSONArray jsonArray = jsonObject.getJSONArray("responseObj");
								for (int i=0; i<jsonArray.length(); i++) {
									JSONObject mediaObject = jsonArray.getJSONObject(i);
									JSONObject mObj = mediaObject.getJSONObject("media");
									JSONObject uObj = mediaObject.getJSONObject("user");

									MediaInfo mediaInfo = new MediaInfo();

									// Each missing key falls back to an empty string or false, so
									// absent fields never throw; only a missing media or user
									// object does.
									mediaInfo.mediaId = mObj.has("mediaId") ? mObj.getString("mediaId") : "";
									mediaInfo.fileName = mObj.has("fileName") ? mObj.getString("fileName") : "";
									mediaInfo.fileType = mObj.has("fileType") ? mObj.getString("fileType") : "";
									mediaInfo.uploader = mObj.has("uploader") ? mObj.getString("uploader") : "";
									mediaInfo.tags = mObj.has("tags") ? mObj.getString("tags") : "";
									mediaInfo.path = mObj.has("path") ? mObj.getString("path") : "";
									// Flags count as true only for the exact string "Y"; isSkit
									// instead compares against "true", and likeFlag is read with
									// getBoolean.
									mediaInfo.isAd = mObj.has("isAd") ? mObj.getString("isAd").equals("Y") : false;
									mediaInfo.skipFlag = mObj.has("skipFlag") ? mObj.getString("skipFlag").equals("Y") : false;
									mediaInfo.privilege = mObj.has("privilege") ? mObj.getString("privilege") : "";
									// Numeric fields are parsed only when present and non-empty;
									// "12.5" becomes 12.5f, while a value such as "abc" prints the
									// stack trace and leaves the MediaInfo default in place
									// without skipping the item.
									if (mObj.has("latitude") && !mObj.getString("latitude").isEmpty()) {
										try {
											mediaInfo.latitude = Float.parseFloat(mObj.getString("latitude"));
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}
									if (mObj.has("longitude") && !mObj.getString("longitude").isEmpty()) {
										try {
											mediaInfo.longitude = Float.parseFloat(mObj.getString("longitude"));
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}

									if (mObj.has("mediaLength") && !mObj.getString("mediaLength").isEmpty()) {
										try {
											mediaInfo.mediaLength = Long.parseLong(mObj.getString("mediaLength"));
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}

									if (mObj.has("rank") && !mObj.getString("rank").isEmpty()) {
										try {
											mediaInfo.rank = Integer.parseInt(mObj.getString("rank"));
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}

									mediaInfo.artist = mObj.has("artist") ? Utils.makeAvaiableString(mObj.getString("artist"), true) : "";
									mediaInfo.thumbnail = mObj.has("thumbnail") ? Utils.makeAvaiableUrl(mObj.getString("thumbnail")) : "";
									mediaInfo.description = mObj.has("description") ? Utils.makeAvaiableString(mObj.getString("description"), true) : "";
									mediaInfo.title = mObj.has("title") ? Utils.makeAvaiableString(mObj.getString("title"), true) : "";
									mediaInfo.songTitle = mObj.has("songTitle") ? Utils.makeAvaiableString(mObj.getString("songTitle"), true) : "";
									mediaInfo.edlFilePath = mObj.has("edlFilePath") ? mObj.getString("edlFilePath") : "";
									mediaInfo.isSkit = mObj.has("isSkit") ? mObj.getString("isSkit").equals("true") : false;
									mediaInfo.mediaDate = mObj.has("mediaDate") ? mObj.getString("mediaDate") : "";
									mediaInfo.isFeatured = mObj.has("isFeatured") ? mObj.getString("isFeatured").equals("Y") : false;
									mediaInfo.projectName	= mObj.has("projectName") ? mObj.getString("projectName") : "";
									mediaInfo.likeFlag		= mObj.has("likeFlag") ? mObj.getBoolean("likeFlag") : false;
									mediaInfo.isScheduled	= mObj.has("isScheduled") ? mObj.getString("isScheduled").equals("Y") : false;

									mediaInfo.email = uObj.has("email") ? uObj.getString("email") : "";
									mediaInfo.profilePicture = uObj.has("profilePicture") ? Utils.makeAvaiableUrl(uObj.getString("profilePicture")) : "";
									mediaInfo.userType = uObj.has("userType") ? uObj.getString("userType") : "";
									mediaInfo.userId = uObj.has("userId") ? uObj.getString("userId") : "";
									// Unlike the neighbouring fields, flag is read from the media
									// object, not from the user object.
									mediaInfo.flag = mObj.has("flag") ? mObj.getString("flag").equals("Y") : false;

									m_OverviewInfos.add(mediaInfo);

								}
							} else {
								String msg = statusObj.getString("message");
								Log.e(PROFILE_OVERVIEW_TAG, msg);
							}
						} catch (JSONException e) {
							// A JSONException ends the loop early, yet items added before it
							// remain in the list and the adapter is still notified.
							e.printStackTrace();
						}

						m_OverviewAdapter.notifyDataSetChanged();
					}

					@Override
					public void onError(Object result) {
						m_pbProgress.setVisibility(GONE);
						// A failed tagged-posts request only hides the progress bar and logs; the
						// items loaded by the earlier request stay on screen.
						Log.e(PROFILE_OVERVIEW_TAG, result.toString());
					}
				}, PROFILE_OVERVIEW_TAG);
	}

	private void getUserOverview() {
		PeopleInfo login = m_Activity.getLoginUser();
		PeopleInfo artist = m_Activity.getOtherUser();
		
		String artistId = "";
		// Only the other user's userId is sent here; artistId is not consulted on this path.
		if (artist != null) artistId = artist.userId;

		// The callback is tagged so releaseView can cancel it; the literal string arguments are
		// passed through to BonAPI unchanged.
		BonAPI.getUserMedia(login.userId, login.accessToken, "1", "100", "", "Y", artistId, new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				Log.i(PROFILE_OVERVIEW_TAG, result);

				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject statusObj = jsonObject.getJSONObject("status");

					if (statusObj.getString("responseStatus").equals("200")) {
						JSONArray jsonArray = jsonObject.getJSONArray("responseObj");
						// Clearing before refilling makes a reload replace the list instead of
						// duplicating it; the clear happens only on a "200" status.
						m_OverviewInfos.clear();
						for (int i=0; i<jsonArray.length(); i++) {
							JSONObject mediaObj = jsonArray.getJSONObject(i);
							JSONObject mObj = mediaObj.getJSONObject("media");
							JSONObject uObj = mediaObj.getJSONObject("user");

							MediaInfo mediaInfo = new MediaInfo();

							mediaInfo.mediaId = mObj.has("mediaId") ? mObj.getString("mediaId") : "";
							mediaInfo.fileName = mObj.has("fileName") ? mObj.getString("fileName") : "";
							mediaInfo.fileType = mObj.has("fileType") ? mObj.getString("fileType") : "";
							mediaInfo.uploader = mObj.has("uploader") ? mObj.getString("uploader") : "";
							mediaInfo.tags = mObj.has("tags") ? mObj.getString("tags") : "";
							mediaInfo.path = mObj.has("path") ? mObj.getString("path") : "";
							mediaInfo.isAd = mObj.has("isAd") ? mObj.getString("isAd").equals("Y") : false;
							mediaInfo.skipFlag = mObj.has("skipFlag") ? mObj.getString("skipFlag").equals("Y") : false;
							mediaInfo.privilege = mObj.has("privilege") ? mObj.getString("privilege") : "";
							if (mObj.has("latitude") && !mObj.getString("latitude").isEmpty()) {
								try {
									mediaInfo.latitude = Float.parseFloat(mObj.getString("latitude"));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
							if (mObj.has("longitude") && !mObj.getString("longitude").isEmpty()) {
								try {
									mediaInfo.longitude = Float.parseFloat(mObj.getString("longitude"));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}

							if (mObj.has("mediaLength") && !mObj.getString("mediaLength").isEmpty()) {
								try {
									mediaInfo.mediaLength = Long.parseLong(mObj.getString("mediaLength"));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}

							if (mObj.has("rank") && !mObj.getString("rank").isEmpty()) {
								try {
									mediaInfo.rank = Integer.parseInt(mObj.getString("rank"));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}

							mediaInfo.artist = mObj.has("artist") ? Utils.makeAvaiableString(mObj.getString("artist"), true) : "";
							mediaInfo.thumbnail = mObj.has("thumbnail") ? Utils.makeAvaiableUrl(mObj.getString("thumbnail")) : "";
							mediaInfo.description = mObj.has("description") ? Utils.makeAvaiableString(mObj.getString("description"), true) : "";
							mediaInfo.title = mObj.has("title") ? Utils.makeAvaiableString(mObj.getString("title"), true) : "";
							mediaInfo.songTitle = mObj.has("songTitle") ? Utils.makeAvaiableString(mObj.getString("songTitle"), true) : "";
							mediaInfo.edlFilePath = mObj.has("edlFilePath") ? mObj.getString("edlFilePath") : "";
							mediaInfo.isSkit = mObj.has("isSkit") ? mObj.getString("isSkit").equals("true") : false;
							mediaInfo.mediaDate = mObj.has("mediaDate") ? mObj.getString("mediaDate") : "";
							mediaInfo.isFeatured = mObj.has("isFeatured") ? mObj.getString("isFeatured").equals("Y") : false;
							mediaInfo.projectName	= mObj.has("projectName") ? mObj.getString("projectName") : "";
							mediaInfo.likeFlag		= mObj.has("likeFlag") ? mObj.getBoolean("likeFlag") : false;
							mediaInfo.isScheduled	= mObj.has("isScheduled") ? mObj.getString("isScheduled").equals("Y") : false;

							mediaInfo.email = uObj.has("email") ? uObj.getString("email") : "";
							mediaInfo.profilePicture = uObj.has("profilePicture") ? Utils.makeAvaiableUrl(uObj.getString("profilePicture")) : "";
							mediaInfo.userType = uObj.has("userType") ? uObj.getString("userType") : "";
							mediaInfo.userId = uObj.has("userId") ? uObj.getString("userId") : "";

							m_OverviewInfos.add(mediaInfo);
						}
					} else {
						String msg = statusObj.getString("message");
						Log.e(PROFILE_OVERVIEW_TAG, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The progress bar is deliberately not hidden here; it remains until
				// getPostsUserTaggedIn finishes.
				m_OverviewAdapter.notifyDataSetChanged();
				// Chaining from inside the success callback fixes the order: the user's own media
				// first, then tagged posts appended after them.
				getPostsUserTaggedIn();
			}

			@Override
			public void onError(Object result) {
				// On failure the tagged-posts request is never made, so the list keeps whatever it
				// held before.
				m_pbProgress.setVisibility(GONE);
				Log.e(PROFILE_OVERVIEW_TAG, result.toString());
			}
		}, PROFILE_OVERVIEW_TAG);
	}

	private void getArtistOverview() {
		PeopleInfo login = m_Activity.getLoginUser();
		PeopleInfo artist = m_Activity.getOtherUser();
		
		// Requires a non-null other user, which loadInfoList guarantees on this path; an empty
		// artistId falls back to userId.
		String artistId = (artist.artistId.isEmpty()) ? artist.userId : artist.artistId;
		BonAPI.getArtist441(login.userId, login.accessToken, artistId, artist.nickName, "people", "true", new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				Log.i(PROFILE_OVERVIEW_TAG, result);

				try {
					// This response is a bare JSON array with no status wrapper, so any parse
					// failure lands in the JSONException handler below.
					JSONArray jsonArray = new JSONArray(result);
					m_OverviewInfos.clear();
					// Each element's user fields (userId, names, email, picture, userType) are
					// read from the media object itself, not from a separate user object.
					for (int i=0; i<jsonArray.length(); i++) {

						JSONObject obj = jsonArray.getJSONObject(i);

						JSONObject object = obj.getJSONObject("media");
						MediaInfo mediaInfo = new MediaInfo();

						mediaInfo.mediaId = object.has("mediaId") ? object.getString("mediaId") : "";
						mediaInfo.fileName = object.has("fileName") ? object.getString("fileName") : "";
						mediaInfo.fileType = object.has("fileType") ? object.getString("fileType") : "";
						mediaInfo.uploader = object.has("uploader") ? object.getString("uploader") : "";
						mediaInfo.tags = object.has("tags") ? object.getString("tags") : "";
						mediaInfo.path = object.has("path") ? object.getString("path") : "";
						mediaInfo.isAd = object.has("isAd") ? object.getString("isAd").equals("Y") : false;
						mediaInfo.skipFlag = object.has("skipFlag") ? object.getString("skipFlag").equals("Y") : false;
						mediaInfo.privilege = object.has("privilege") ? object.getString("privilege") : "";
						// location, artistId, albumId, stationList, postType and the name fields
						// are filled only on this artist path, so they keep their defaults for
						// items from the other two requests.
						mediaInfo.location = object.has("location") ? object.getString("location") : "";
						if (object.has("latitude") && !object.getString("latitude").isEmpty()) {
							try {
								mediaInfo.latitude = Float.parseFloat(object.getString("latitude"));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						if (object.has("longitude") && !object.getString("longitude").isEmpty()) {
							try {
								mediaInfo.longitude = Float.parseFloat(object.getString("longitude"));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}

						if (object.has("mediaLength") && !object.getString("mediaLength").isEmpty()) {
							try {
								mediaInfo.mediaLength = Long.parseLong(object.getString("mediaLength"));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}

						if (object.has("rank") && !object.getString("rank").isEmpty()) {
							try {
								mediaInfo.rank = Integer.parseInt(object.getString("rank"));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}

						mediaInfo.artist = object.has("artist") ? Utils.makeAvaiableString(object.getString("artist"), true) : "";
						mediaInfo.thumbnail = object.has("thumbnail") ? Utils.makeAvaiableUrl(object.getString("thumbnail")) : "";
						mediaInfo.description = object.has("description") ? Utils.makeAvaiableString(object.getString("description"), true) : "";

						mediaInfo.artistId = object.has("artistId") ? object.getString("artistId") : "";
						mediaInfo.albumId = object.has("albumId") ? object.getString("albumId") : "";
						mediaInfo.title = object.has("title") ? Utils.makeAvaiableString(object.getString("title"), true) : "";
						mediaInfo.songTitle = object.has("songTitle") ? Utils.makeAvaiableString(object.getString("songTitle"), true) : "";
						mediaInfo.edlFilePath = object.has("edlFilePath") ? object.getString("edlFilePath") : "";
						mediaInfo.isSkit = object.has("isSkit") ? object.getString("isSkit").equals("true") : false;
						mediaInfo.mediaDate = object.has("mediaDate") ? object.getString("mediaDate") : "";
						mediaInfo.stationList = object.has("stationList") ? object.getString("stationList") : "";
						mediaInfo.isFeatured = object.has("isFeatured") ? object.getString("isFeatured").equals("Y") : false;
						mediaInfo.projectName	= object.has("projectName") ? object.getString("projectName") : "";
						mediaInfo.postType	= object.has("postType") ? object.getString("postType") : "";

						mediaInfo.userId = object.has("userId") ? object.getString("userId") : "";
						// Names go through Utils.convertEmojiFrom, while titles and descriptions
						// use makeAvaiableString, as on the other paths.
						mediaInfo.firstName = object.has("firstName") ? Utils.convertEmojiFrom(object.getString("firstName")) : "";
						mediaInfo.lastName = object.has("lastName") ? Utils.convertEmojiFrom(object.getString("lastName")) : "";
						mediaInfo.email = object.has("email") ? object.getString("email") : "";
						mediaInfo.profilePicture = object.has("profilePicture") ? Utils.makeAvaiableUrl(object.getString("profilePicture")) : "";
						mediaInfo.userType = object.has("userType") ? object.getString("userType") : "";
						mediaInfo.likeFlag  = object.has("likeFlag") ? object.getBoolean("likeFlag") : false;
						mediaInfo.isScheduled	= object.has("isScheduled") ? object.getString("isScheduled").equals("Y") : false;

						m_OverviewInfos.add(mediaInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// As on the user path, the adapter is refreshed before tagged posts are requested,
				// so artist media shows first and tagged posts are appended.
				m_OverviewAdapter.notifyDataSetChanged();
				getPostsUserTaggedIn();
			}

			@Override
			public void onError(Object result) {
				m_pbProgress.setVisibility(GONE);
				Log.e(PROFILE_OVERVIEW_TAG, result.toString());
			}
		}, PROFILE_OVERVIEW_TAG);
	}

	private void initControls() {
		m_OverviewView = findViewById(R.id.vpOverView);
		// The adapter gets this view as its callback target along with the shared list, which is
		// how likeMedia and updateLike are reached from its items.
		m_OverviewAdapter = new VideoGroup9Adapter(m_Activity, m_OverviewInfos, this, false, PROFILE_OVERVIEW_TAG);
		m_OverviewView.setAdapter(m_OverviewAdapter);

		m_pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
	}

	@Override
	public void updateLike(MediaInfo mediaInfo) {
		// The new state is the opposite of the passed item's flag, for example likeFlag true
		// becomes false, and it is written to the first list entry with the same mediaId; the loop
		// stops there, so duplicates beyond the first are not changed.
		boolean isLiked = !mediaInfo.likeFlag;
		for (MediaInfo mediaInfo1 : m_OverviewInfos) {
			if (mediaInfo1.mediaId.equals(mediaInfo.mediaId)) {
				mediaInfo1.likeFlag = isLiked;
				m_OverviewAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void likeMedia(MediaInfo mediaInfo) {
		PeopleInfo login = m_Activity.getLoginUser();
		// The current flag decides the call: a liked item gets unlikeMedia and an unliked item
		// gets the four-argument likeMedia overload inherited from the superclass, which is a
		// different method from this one.
		if (mediaInfo.likeFlag) {
			unlikeMedia(login.userId, login.accessToken, mediaInfo.mediaId, PROFILE_OVERVIEW_TAG);
		} else {
			likeMedia(login.userId, login.accessToken, mediaInfo.mediaId, PROFILE_OVERVIEW_TAG);
		}

		// The local flag and adapter are updated right after issuing the call, in the same method,
		// rather than inside any response handler.
		updateLike(mediaInfo);
	}

	private void setEventListener() {
	}

}
