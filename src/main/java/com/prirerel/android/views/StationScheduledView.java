/*
 * A station screen section that lists scheduled media for one tab string, filtered by a selected
 * time tab, and shows details for a chosen item. The constructor inflates the layout, finds the
 * controls, attaches listeners and calls loadInfoList. On success, loadInfoList fills
 * m_ScheduledInfos and then calls getUserScheduledContent, which fills the reminder records in
 * m_usmiInfos and refreshes the adapter. The adapter holds the same m_ScheduledInfos list and a
 * reference to this view, so that list is only ever cleared and refilled in place. Adding or
 * deleting a reminder reloads the reminders, and changing the tab reloads everything; all requests
 * carry STATION_SCHEDULED_TAG so releaseView can cancel them.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.RecyclerStationScheduledAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.MainActivityCLCK;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.UserScheduledMediaInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.util.Utils;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationScheduledView extends SectView implements
		TabLayout.OnTabSelectedListener, View.OnClickListener {

	/**
	 * Used as the log tag, as the Volley request tag and as the Picasso image tag, which lets
	 * releaseView cancel both kinds of pending work at once.
	 */
	public static final String STATION_SCHEDULED_TAG = "StationScheduledView";

	RecyclerView m_ScheduledView;
	RecyclerView.Adapter m_ScheduledAdapter;
	/**
	 * The same list object is handed to the adapter in initControls. Assigning a new list here
	 * would leave the adapter showing the old one, so the code only clears it and adds to it.
	 */
	public ArrayList<MediaInfo> m_ScheduledInfos = new ArrayList<>();
	/**
	 * Reminder records for the logged-in user. getRemindSchedule matches them to media by mediaId.
	 */
	ArrayList<UserScheduledMediaInfo> m_usmiInfos = new ArrayList<>();
	ImageView m_ivBackgroundThumbnail,
			  m_ivVideoThumbnail,
			  m_ivArtist;
	TextView m_tvDescription,
			 m_tvTitle,
			 m_tvArtistInImage,
			 m_tvTags,
			 m_tvSchTitle,
			 m_tvSchDesc;
	TabLayout m_tlScheduledTime;
	RelativeLayout m_rlVideosScheduledDescription;
	LinearLayout m_llBack;
	ScrollView m_svSchedule;

	Button m_btnVisitProfile, m_btnFollow;

	/**
	 * Sent as a request parameter to the scheduled-content call and shown in the empty-state title
	 * and description.
	 */
	String m_tabString;
	ProgressBar m_pbProgressBar;
	/**
	 * The item last passed to setDescription, and null until then. Play, visit-profile and follow
	 * all act on it.
	 */
	MediaInfo m_DescMediaInfo;
	/**
	 * Time-tab position passed to Utils.isScheduledAvaiableInRange to filter items; it starts at
	 * 0, the first tab.
	 */
	int m_selectedTabPos;

	MainActivityCLCK m_Activity;

	/**
	 * Order matters here: m_Activity must be set before inflate uses it, and inflate must run
	 * before initControls so findViewById can see the children. Controls must exist before
	 * setEventListener and loadInfoList touch them.
	 */
	public StationScheduledView(MainActivityCLCK activity, String tab) {
		super(activity);

		m_tabString = tab;
		m_Activity = activity;

		inflate(m_Activity, R.layout.view_stations_scheduled, this);

		initControls(m_Activity);
		setEventListener();
		m_selectedTabPos = 0;
		loadInfoList();
	}

	@Override
	public void releaseView() {
		// Cancels the tagged network requests and image loads together, so no callback from this
		// view runs after release.
		AppController.getInstance().cancelPendingRequests(STATION_SCHEDULED_TAG);
		Picasso.get().cancelTag(STATION_SCHEDULED_TAG);
	}

	/**
	 * Shows the progress bar and the empty state while requesting page "1" of up to "50" items for
	 * the tab. The progress bar is hidden later by getUserScheduledContent, not here.
	 */
	private void loadInfoList() {
		m_pbProgressBar.setVisibility(View.VISIBLE);
		m_llBack.setVisibility(View.VISIBLE);
		m_svSchedule.setVisibility(View.GONE);

		PeopleInfo userInfo = m_Activity.getLoginUser();
		BonAPI.getScheduledContent(userInfo.userId, userInfo.accessToken, "1", "50", m_tabString,
				new VolleyCallback() {

			@Override
			public void onSuccess(String response) {
				Log.i(STATION_SCHEDULED_TAG, response);
				int i = 0;
				try {
					JSONObject mainResponse = new JSONObject(response);
					String status = mainResponse.getJSONObject("status").getString("responseStatus");
					// The status is compared as the string "200". On any other status the list is
					// left untouched and the empty state stays visible.
					if (status.equals("200")) {
						JSONArray jArr = mainResponse.getJSONArray("responseObj");
						m_ScheduledInfos.clear();
						// The scroll view is shown as soon as the array has any entry. The check
						// after the loop hides it again if the time filter keeps nothing.
						if (jArr.length() > 0) {
							m_llBack.setVisibility(View.GONE);
							m_svSchedule.setVisibility(View.VISIBLE);
						}
						for (; i < jArr.length(); i++) {
							JSONObject obj = jArr.getJSONObject(i);
							JSONObject jMedia = obj.getJSONObject("media");
							MediaInfo mediaInfo = new MediaInfo();
							// A missing key becomes "" or false instead of throwing. The "media"
							// and "user" objects themselves are required: a missing one throws
							// JSONException, which ends the loop and keeps the items already
							// added.
							mediaInfo.mediaId = jMedia.has("mediaId") ? jMedia.getString("mediaId") : "";
							mediaInfo.fileName = jMedia.has("fileName") ? jMedia.getString("fileName") : "";
							mediaInfo.fileType = jMedia.has("fileType") ? jMedia.getString("fileType") : "";
							mediaInfo.musicPrefId = jMedia.has("musicPrefId") ? jMedia.getString("musicPrefId") : "";
							mediaInfo.uploader = jMedia.has("uploader") ? jMedia.getString("uploader") : "";
							mediaInfo.tags = jMedia.has("tags") ? jMedia.getString("tags") : "";
							mediaInfo.path = jMedia.has("path") ? jMedia.getString("path") : "";
							// isAd, skipFlag, isFeatured and isScheduled are true only for "yes".
							// isSkit below is true only for "true", and likeFlag is read as a JSON
							// boolean.
							mediaInfo.isAd = jMedia.has("isAd") ? jMedia.getString("isAd").equals("yes") : false;
							mediaInfo.skipFlag = jMedia.has("skipFlag") ? jMedia.getString("skipFlag").equals("yes") : false;
							mediaInfo.location = jMedia.has("location") ? jMedia.getString("location") : "";
							mediaInfo.privilege = jMedia.has("privilege") ? jMedia.getString("privilege") : "";
							// Numeric fields are parsed only when present and non-empty. An
							// unparsable value is logged and the field keeps the MediaInfo
							// default, so one bad number does not drop the item.
							if (jMedia.has("latitude") && !jMedia.getString("latitude").isEmpty()) {
								try {
									mediaInfo.latitude = Float.parseFloat(jMedia.getString("latitude"));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
							if (jMedia.has("longitude") && !jMedia.getString("longitude").isEmpty()) {
								try {
									mediaInfo.longitude = Float.parseFloat(jMedia.getString("longitude"));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
							if (jMedia.has("mediaLength") && !jMedia.getString("mediaLength").isEmpty()) {
								try {
									mediaInfo.mediaLength = Long.parseLong(jMedia.getString("mediaLength"));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
							if (jMedia.has("rank") && !jMedia.getString("rank").isEmpty()) {
								try {
									mediaInfo.rank = Integer.parseInt(jMedia.getString("rank"));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
							// Only artist, description, title and songTitle pass through
							// Utils.makeAvaiableString, and thumbnail through
							// Utils.makeAvaiableUrl. The other strings are stored as received.
							mediaInfo.artist = jMedia.has("artist") ? Utils.makeAvaiableString(jMedia.getString("artist"), true) : "";
							mediaInfo.thumbnail = jMedia.has("thumbnail") ? Utils.makeAvaiableUrl(jMedia.getString("thumbnail")) : "";
							mediaInfo.description = jMedia.has("description") ? Utils.makeAvaiableString(jMedia.getString("description"), true) : "";
							mediaInfo.artistId = jMedia.has("artist_id") ? jMedia.getString("artist_id") : "";
							mediaInfo.albumId = jMedia.has("albumId") ? jMedia.getString("albumId") : "";
							mediaInfo.title = jMedia.has("title") ? Utils.makeAvaiableString (jMedia.getString("title"), true) : "";
							mediaInfo.songTitle = jMedia.has("songTitle") ? Utils.makeAvaiableString(jMedia.getString("songTitle"), true) : "";
							mediaInfo.edlFilePath = jMedia.has("edlFilePath") ? jMedia.getString("edlFilePath") : "";
							mediaInfo.isSkit = jMedia.has("isSkit") ? jMedia.getString("isSkit").equals("true") : false;
							mediaInfo.mediaDate = jMedia.has("mediaDate") ? jMedia.getString("mediaDate") : "";
							mediaInfo.stationList = jMedia.has("stationList") ? jMedia.getString("stationList") : "";
							mediaInfo.isFeatured = jMedia.has("isFeatured") ? jMedia.getString("isFeatured").equals("yes") : false;
							mediaInfo.projectName = jMedia.has("projectName") ? jMedia.getString("projectName") : "";
							mediaInfo.postType = jMedia.has("postType") ? jMedia.getString("postType") : "";
							mediaInfo.likeFlag = jMedia.has("likeFlag") ? jMedia.getBoolean("likeFlag") : false;
							mediaInfo.isScheduled = jMedia.has("isScheduled") ? jMedia.getString("isScheduled").equals("yes") : false;
							mediaInfo.scheduledStartTime = jMedia.has("scheduledStartTime") ? jMedia.getString("scheduledStartTime") : "";
							mediaInfo.scheduledEndTime = jMedia.has("scheduledEndTime") ? jMedia.getString("scheduledEndTime") : "";

							JSONObject jUser = obj.getJSONObject("user");
							mediaInfo.email = jUser.has("email") ? jUser.getString("email") : "";
							mediaInfo.profilePicture = jUser.has("profilePicture") ? jUser.getString("profilePicture") : "";
							mediaInfo.userType = jUser.has("userType") ? jUser.getString("userType") : "";
							mediaInfo.userId = jUser.has("userId") ? jUser.getString("userId") : "";

							// Keep only items that are still running and fall into the selected tab's time range
							if (!mediaInfo.scheduledEndTime.isEmpty() && Utils.isScheduledAvaiable(mediaInfo.scheduledEndTime)) {
								if (Utils.isScheduledAvaiableInRange(mediaInfo.scheduledStartTime, mediaInfo.scheduledEndTime, m_selectedTabPos)) {
									m_ScheduledInfos.add(mediaInfo);
								}
							}
						}
						if (m_ScheduledInfos.isEmpty()) {
							m_svSchedule.setVisibility(View.GONE);
							m_llBack.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs whether or not parsing succeeded, so the reminder list is always refreshed
				// and the progress bar always reaches its hide step.
				getUserScheduledContent();
			}

			@Override
			public void onError(Object error) {
				// A failed load hides the progress bar and shows the empty state. Reminders are
				// not fetched, and the scroll view stays hidden from the start of loadInfoList.
				m_pbProgressBar.setVisibility(View.GONE);
				m_llBack.setVisibility(View.VISIBLE);
				Log.e(STATION_SCHEDULED_TAG, error.toString());
			}
		}, STATION_SCHEDULED_TAG);
	}

	/**
	 * Fetches the user's reminder records. The list is cleared before parsing, so a failed parse
	 * leaves it empty. scheduleId, mediaId and userId are required keys, and a missing one stops
	 * the loop at that entry. The adapter is notified at the end in every success case, so the
	 * items redraw against the current reminders.
	 */
	private void getUserScheduledContent() {
		m_pbProgressBar.setVisibility(View.VISIBLE);

		PeopleInfo userInfo = m_Activity.getLoginUser();
		BonAPI.getUserScheduledContent(userInfo.userId, userInfo.accessToken, "1", "50", new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				Log.i(STATION_SCHEDULED_TAG, result);
				m_pbProgressBar.setVisibility(View.GONE);
				m_usmiInfos.clear();
				try {
					JSONObject mainResponse = new JSONObject(result);
					String status = mainResponse.getJSONObject("status").getString("responseStatus");
					if (status.equals("200")) {
						JSONArray jArr = mainResponse.getJSONArray("responseObj");

						for (int i = 0; i < jArr.length(); i++) {
							JSONObject obj = jArr.getJSONObject(i);
							UserScheduledMediaInfo usmi = new UserScheduledMediaInfo();
							usmi.scheduledId = obj.getString("scheduleId");
							usmi.mediaId = obj.getString("mediaId");
							usmi.userId = obj.getString("userId");

							m_usmiInfos.add(usmi);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				m_ScheduledAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Object error) {
				// On error the old reminders are kept and the list is redrawn with them.
				m_ScheduledView.setVisibility(View.VISIBLE);
				m_ScheduledAdapter.notifyDataSetChanged();
				m_pbProgressBar.setVisibility(View.GONE);
				Log.e(STATION_SCHEDULED_TAG, error.toString());
			}
		}, STATION_SCHEDULED_TAG);
	}

	/**
	 * Linear search that returns the first reminder whose mediaId equals the argument, or null.
	 * For example, with reminders for "A" and "B", "B" returns the second and "C" returns null.
	 * mediaId must not be null, because equals is called on it.
	 */
	public UserScheduledMediaInfo getRemindSchedule(String mediaId) {
		for (int i = 0; i < m_usmiInfos.size(); i++) {
			if (mediaId.equals(m_usmiInfos.get(i).mediaId))
				return m_usmiInfos.get(i);
		}
		return null;
	}

	/**
	 * Must run after inflate. The recycler scrolls horizontally and uses setHasFixedSize, and its
	 * adapter gets the shared m_ScheduledInfos list plus this view. The empty-state texts are
	 * built from m_tabString, which is formatted into R.string.bethefirst_text.
	 */
	private void initControls(Context context) {
		m_ScheduledView = (RecyclerView) findViewById(R.id.rvStationScheduled);
		m_ScheduledView.setHasFixedSize(true);
		LinearLayoutManager layoutManager =
				new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		m_ScheduledView.setLayoutManager(layoutManager);
		m_ScheduledAdapter = new RecyclerStationScheduledAdapter(m_Activity,
				context, m_ScheduledInfos, this);
		m_ScheduledView.setAdapter(m_ScheduledAdapter);

		m_ivBackgroundThumbnail = (ImageView) findViewById(R.id.ivBackgroundThumbnail);
		m_tvDescription = (TextView) findViewById(R.id.tvDescription);
		m_tvTitle = (TextView) findViewById(R.id.tvTitle);
		m_ivVideoThumbnail = (ImageView) findViewById(R.id.ivVideoThumbnail);
		m_ivArtist = (ImageView) findViewById(R.id.ivArtist);
		m_tvArtistInImage = (TextView) findViewById(R.id.tvArtistInImage);
		m_tvTags = (TextView) findViewById(R.id.tvTags);
		m_tlScheduledTime = (TabLayout) findViewById(R.id.tlScheduled);
		m_rlVideosScheduledDescription = (RelativeLayout) findViewById(R.id.rlVideosScheduledDescription);
		m_llBack = (LinearLayout) findViewById(R.id.llBackSchedule);
		m_svSchedule = (ScrollView) findViewById(R.id.svScheduled);
		m_tvSchTitle = (TextView) findViewById(R.id.tvSchTitle);
		m_tvSchDesc = (TextView) findViewById(R.id.tvSchDescription);
		m_btnVisitProfile = (Button) findViewById(R.id.btnVisitProfile);
		m_btnFollow = (Button) findViewById(R.id.btnFollow);
		m_tvSchTitle.setText(m_tabString);
		String desc = String.format(m_Activity.getString(R.string.bethefirst_text), m_tabString);
		m_tvSchDesc.setText(desc);
		m_pbProgressBar = (ProgressBar) findViewById(R.id.pbProgress);
	}

	private void setEventListener() {
		m_tlScheduledTime.addOnTabSelectedListener(this);
		m_ivVideoThumbnail.setOnClickListener(this);
		m_btnVisitProfile.setOnClickListener(this);
		m_btnFollow.setOnClickListener(this);
	}

	/**
	 * Shows the details panel for an item and remembers it for play, profile and follow. Images
	 * load only when their URL is non-empty; otherwise the image views keep what they showed
	 * before. The follow button text is not updated here.
	 */
	public void setDescription(MediaInfo mediaInfo) {
		m_DescMediaInfo = mediaInfo;
		m_rlVideosScheduledDescription.setVisibility(View.VISIBLE);
		m_tvDescription.setText(m_DescMediaInfo.description);
		m_tvArtistInImage.setText(m_DescMediaInfo.artist);
		m_tvTags.setText(m_DescMediaInfo.tags);
		m_tvTitle.setText(m_DescMediaInfo.title);
		if (m_DescMediaInfo.thumbnail != null && !m_DescMediaInfo.thumbnail.isEmpty()) {
			Utils.setNetworkImage(m_ivBackgroundThumbnail,
					m_DescMediaInfo.thumbnail, R.drawable.item_video,
					Utils.SHAPE_CROP, STATION_SCHEDULED_TAG);
			Utils.setNetworkImage(m_ivVideoThumbnail,
					m_DescMediaInfo.thumbnail, R.drawable.item_video,
					Utils.SHAPE_CROP, STATION_SCHEDULED_TAG);
		}
		if (m_DescMediaInfo.profilePicture != null && !m_DescMediaInfo.profilePicture.isEmpty()) {
			Utils.setNetworkImage(m_ivArtist, m_DescMediaInfo.profilePicture,
					R.drawable.user_icon, Utils.SHAPE_CIRCLE, STATION_SCHEDULED_TAG);
		}
	}

	/**
	 * On success the reminders are reloaded whatever the status was. getUserScheduledContent then
	 * shows the progress bar again and hides it when done.
	 */
	public void sendAddScheduledContent(String mediaId) {
		m_pbProgressBar.setVisibility(View.VISIBLE);

		PeopleInfo userInfo = m_Activity.getLoginUser();
		BonAPI.addScheduledContent(userInfo.userId, userInfo.accessToken, mediaId, new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				Log.i(STATION_SCHEDULED_TAG, result);

				m_pbProgressBar.setVisibility(View.GONE);
				try {
					JSONObject mainResponse = new JSONObject(result);
					String status = mainResponse.getJSONObject("status").getString("responseStatus");
					if (status.equals("200")) {
						Log.e(STATION_SCHEDULED_TAG, "Success");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				getUserScheduledContent();
			}

			@Override
			public void onError(Object error) {
				Log.e(STATION_SCHEDULED_TAG, error.toString());
			}
		}, STATION_SCHEDULED_TAG);
	}

	/**
	 * The reminder's scheduledId is looked up from the mediaId, so a reminder for that media must
	 * already be in m_usmiInfos. The progress bar is hidden by the chained getUserScheduledContent
	 * call.
	 */
	public void sendDeleteScheduledContont(String mediaId) {
		m_pbProgressBar.setVisibility(View.VISIBLE);

		UserScheduledMediaInfo usmi = getRemindSchedule(mediaId);
		PeopleInfo userInfo = m_Activity.getLoginUser();
		BonAPI.deleteScheduledContent(userInfo.userId, userInfo.accessToken, usmi.scheduledId, new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				Log.i(STATION_SCHEDULED_TAG, result);

				try {
					JSONObject mainResponse = new JSONObject(result);
					String status = mainResponse.getJSONObject("status").getString("responseStatus");
					if (status.equals("200")) {
						Log.e(STATION_SCHEDULED_TAG, "Success");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				getUserScheduledContent();
			}

			@Override
			public void onError(Object error) {
				Log.e(STATION_SCHEDULED_TAG, error.toString());
			}
		}, STATION_SCHEDULED_TAG);
	}

	/**
	 * The list is cleared and the adapter notified before reloading, so the old tab's items vanish
	 * at once rather than after the request. m_DescMediaInfo is not reset; only its panel is
	 * hidden.
	 */
	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		m_rlVideosScheduledDescription.setVisibility(View.GONE);
		m_selectedTabPos = tab.getPosition();
		m_ScheduledInfos.clear();
		m_ScheduledAdapter.notifyDataSetChanged();
		loadInfoList();
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	/**
	 * Passes a one-item list through the DataResult singleton, plus the user as an extra. play_pos
	 * 0 points at that single item.
	 */
	private void onVideoPlay() {
		Intent intent = new Intent(m_Activity, VideoPlayerActivity.class);
		ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
		mediaInfos.add(m_DescMediaInfo);
		DataResult.getInstance().setMediaData(mediaInfos);
		intent.putExtra("user_info", m_Activity.getLoginUser());
		intent.putExtra("play_pos", 0);
		m_Activity.startActivity(intent);
	}

	/**
	 * Only the three views registered in setEventListener reach this method.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ivVideoThumbnail:
				onVideoPlay();
				break;
			case R.id.btnVisitProfile:
				onVisitProfile();
				break;
			case R.id.btnFollow:
				onFollow();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the uploader's profile, because the uploader field is used as the userId.
	 */
	private void onVisitProfile() {
		if (m_DescMediaInfo == null) return;

		PeopleInfo artistInfo = new PeopleInfo();
		artistInfo.userId = m_DescMediaInfo.uploader;
		m_Activity.showOtherProfile(artistInfo);
	}

	/**
	 * Toggles following based on the activity's own following list. The button text is set to the
	 * next action: "unfollow" after adding and "follow" after deleting.
	 */
	private void onFollow() {
		if (m_DescMediaInfo == null) return;
		if (m_Activity.containInFollowing(m_DescMediaInfo)) {
			m_Activity.deleteFollowing(m_DescMediaInfo);
			m_btnFollow.setText(m_Activity.getString(R.string.follow));
		} else {
			m_Activity.addFollowing(m_DescMediaInfo);
			m_btnFollow.setText(m_Activity.getString(R.string.unfollow));
		}
	}
}
