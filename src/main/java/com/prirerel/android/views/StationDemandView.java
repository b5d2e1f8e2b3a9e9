/*
 * Fetches the media list for one station tab, turns each entry's "media" JSON object into a
 * MediaInfo record and shows the records in a grid. The constructor inflates the layout, binds the
 * controls and shows the progress bar and the empty-state panel, then starts the request. The
 * success callback refills m_VideoInfos, the same list passed to the adapter, and notifies the
 * adapter. Like requests flip the local flag on the matching entry. releaseView cancels network
 * requests and Picasso loads that share the tag.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.GridVideoAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.MainActivityCLCK;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationDemandView extends SectView{

    /**
     * One key for requests, image loads, the adapter and logging, so releaseView can cancel all
     * pending work with a single tag.
     */
    public static final String STATION_DEMAND_TAG = "StationDemandView";

    GridView m_gvVideoDemandView;
    GridVideoAdapter m_VideoAdapter;

    /**
     * This instance goes to the adapter in initControls and is only changed in place with clear
     * and add, followed by a notify; assigning a new list here would leave the adapter unaware of
     * it.
     */
    ArrayList<MediaInfo> m_VideoInfos = new ArrayList<MediaInfo>();
    ProgressBar m_pbProgress=null;
    LinearLayout m_llBack;
    TextView m_tvDemandTitle, m_tvDemandDesc;
    String m_tabString;
    MainActivityCLCK m_Activity;

    public StationDemandView(final MainActivityCLCK context, String tab) {
        super(context);

        m_tabString = tab;
        m_Activity = context;
        // The layout must be inflated before initControls, because findViewById there needs the
        // inflated children; loadInfoList runs last, once every control it touches is bound.
        inflate(m_Activity, R.layout.view_stations_demand, this);
        initControls();
        setEventListener();

        // Starts in the loading state: the grid stays hidden until a non-empty result arrives.
        m_pbProgress.setVisibility(VISIBLE);
        m_llBack.setVisibility(VISIBLE);
        m_gvVideoDemandView.setVisibility(GONE);
        loadInfoList();
    }



    @Override
    public void releaseView () {
        AppController.getInstance().cancelPendingRequests(STATION_DEMAND_TAG);
        Picasso.get().cancelTag(STATION_DEMAND_TAG);

    }

    @Override
    public void loadFollowingInfos () {
        // No further page is fetched here; the current list is only re-rendered.
        m_VideoAdapter.notifyDataSetChanged();
    }

    private void loadInfoList () {

        // Only spaces are encoded, for example "Hip Hop" becomes "Hip%20Hop"; other characters
        // pass through unchanged.
        BonAPI.getStationItems(m_tabString.replaceAll(" ", "%20"), m_Activity.getLoginUser().userId,
                new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(STATION_DEMAND_TAG, result);
                // The progress bar is hidden on any success, even when parsing later fails.
                m_pbProgress.setVisibility(GONE);
                try {
                    JSONArray jsonResult = new JSONArray(result);
                    // An empty array leaves the empty-state panel visible, the grid hidden and the
                    // previous list contents untouched.
                    if( jsonResult.length() > 0) {
                        m_llBack.setVisibility(GONE);
                        m_gvVideoDemandView.setVisibility(VISIBLE);
                        // Clearing first stops a repeated load from duplicating entries.
                        m_VideoInfos.clear();
                        for (int i = 0; i < jsonResult.length(); i++) {
                            JSONObject stationJsonObj = jsonResult.getJSONObject(i);

                            // If "media" is missing or not an object, a JSONException ends the
                            // loop. Entries already added stay, later ones are skipped, and the
                            // grid remains visible.
                            JSONObject videoObject = stationJsonObj.getJSONObject("media");

                            MediaInfo videoInfo = new MediaInfo();

                            // A missing string key becomes "", so these fields are not left null
                            // by this parser.
                            videoInfo.mediaId = videoObject.has("mediaId") ? videoObject.getString("mediaId") : "";
                            videoInfo.fileName = videoObject.has("fileName") ? videoObject.getString("fileName") : "";
                            videoInfo.fileType = videoObject.has("fileType") ? videoObject.getString("fileType") : "";
                            videoInfo.musicPrefId = videoObject.has("musicPrefId") ? videoObject.getString("musicPrefId") : "";
                            videoInfo.uploader = videoObject.has("uploader") ? videoObject.getString("uploader") : "";
                            videoInfo.tags = videoObject.has("tags") ? videoObject.getString("tags") : "";
                            videoInfo.path = videoObject.has("path") ? videoObject.getString("path") : "";
                            // Flags are true only for the exact string "yes". isSkit instead
                            // compares with "true", and likeFlag is read as a JSON boolean.
                            videoInfo.isAd = videoObject.has("isAd") ? videoObject.getString("isAd").equals("yes") : false;
                            videoInfo.skipFlag = videoObject.has("skipFlag") ? videoObject.getString("skipFlag").equals("yes") : false;
                            videoInfo.location = videoObject.has("location") ? videoObject.getString("location") : "";
                            videoInfo.privilege = videoObject.has("privilege") ? videoObject.getString("privilege") : "";

                            // Numeric fields are parsed only when present and non-empty. "12.5"
                            // gives 12.5f, while "abc" prints a stack trace and leaves the field
                            // unchanged, so one bad number does not drop the entry.
                            if( videoObject.has("latitude") && !videoObject.getString("latitude").isEmpty()) {
                                try {
                                    videoInfo.latitude = Float.parseFloat(videoObject.getString("latitude"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if( videoObject.has("longitude") && !videoObject.getString("longitude").isEmpty()) {
                                try {
                                    videoInfo.longitude = Float.parseFloat(videoObject.getString("longitude"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            if( videoObject.has("mediaLength") && !videoObject.getString("mediaLength").isEmpty()) {
                                try {
                                    videoInfo.mediaLength = Long.parseLong(videoObject.getString("mediaLength"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            if( videoObject.has("rank") && !videoObject.getString("rank").isEmpty()) {
                                try {
                                    videoInfo.rank = Integer.parseInt(videoObject.getString("rank"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Text shown to the user passes through Utils.makeAvaiableString and
                            // the thumbnail through Utils.makeAvaiableUrl; the other strings are
                            // stored as received.
                            videoInfo.artist = videoObject.has("artist") ? Utils.makeAvaiableString(videoObject.getString("artist"), true) : "";
                            videoInfo.thumbnail = videoObject.has("thumbnail") ? Utils.makeAvaiableUrl(videoObject.getString("thumbnail")) : "";
                            videoInfo.description = videoObject.has("description") ? Utils.makeAvaiableString(videoObject.getString("description"), true) : "";
                            videoInfo.artistId = videoObject.has("artistId") ? videoObject.getString("artistId") : "";
                            videoInfo.albumId = videoObject.has("albumId") ? videoObject.getString("albumId") : "";
                            videoInfo.title = videoObject.has("title") ? Utils.makeAvaiableString(videoObject.getString("title"), true) : "";
                            videoInfo.songTitle = videoObject.has("songTitle") ? Utils.makeAvaiableString(videoObject.getString("songTitle"), true): "";
                            videoInfo.edlFilePath = videoObject.has("edlFilePath") ? videoObject.getString("edlFilePath") : "";
                            videoInfo.isSkit = videoObject.has("isSkit") ? videoObject.getString("isSkit").equals("true") : false;
                            videoInfo.mediaDate = videoObject.has("mediaDate") ? videoObject.getString("mediaDate") : "";
                            videoInfo.stationList = videoObject.has("stationList") ? videoObject.getString("stationList") : "";
                            videoInfo.isFeatured = videoObject.has("isFeatured") ? videoObject.getString("isFeatured").equals("yes") : false;
                            videoInfo.profilePicture = videoObject.has("profilePicture") ? videoObject.getString("profilePicture") : "";
                            videoInfo.projectName = videoObject.has("projectName") ? videoObject.getString("projectName") : "";
                            videoInfo.postType = videoObject.has("postType") ? videoObject.getString("postType") : "";
                            videoInfo.likeFlag =videoObject.has("likeFlag") ? videoObject.getBoolean("likeFlag") : false;
                            videoInfo.isScheduled = videoObject.has("isScheduled") ? videoObject.getString("isScheduled").equals("yes") : false;

                            m_VideoInfos.add(videoInfo);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after both full and partial parses, so the grid reflects whatever was
                // added.
                m_VideoAdapter.notifyDataSetChanged();
            }

                    @Override
                    public void onError(Object error) {
                        // On failure the empty-state panel is shown again, while the list keeps
                        // whatever it held before.
                        m_pbProgress.setVisibility(GONE);
                        m_llBack.setVisibility(VISIBLE);
                        m_VideoAdapter.notifyDataSetChanged();
                        Log.e(STATION_DEMAND_TAG, error.toString());
                    }
                },
                STATION_DEMAND_TAG);
    }


    private void initControls () {

        m_gvVideoDemandView = (GridView) findViewById(R.id.gvVideosDemand);
        // The adapter receives the activity, the shared list, this view and the tag.
        m_VideoAdapter = new GridVideoAdapter(m_Activity, m_VideoInfos, this, STATION_DEMAND_TAG);
        m_gvVideoDemandView.setAdapter(m_VideoAdapter);
        m_pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
        m_llBack = (LinearLayout)findViewById(R.id.llBackDemand);
        m_tvDemandTitle = (TextView)findViewById(R.id.tvDemandTitle);
        m_tvDemandDesc = (TextView)findViewById(R.id.tvDemandDescription);
        m_tvDemandTitle.setText(m_tabString);
        // The tab name fills the placeholder in the bethefirst_text format resource.
        String descText = String.format(m_Activity.getString(R.string.bethefirst_text),m_tabString);
        m_tvDemandDesc.setText(descText);

    }

    private void setEventListener () {

    }

    @Override
    public void updateLike (MediaInfo mediaInfo) {

        // The new state is computed before the loop, so it is still correct when mediaInfo is the
        // same object as the list entry being changed. Only the first entry with an equal mediaId
        // is flipped; if none matches, nothing changes and the adapter is not notified.
        boolean bLiked = !mediaInfo.likeFlag;
        for(MediaInfo li : m_VideoInfos) {
            if (li.mediaId.equals(mediaInfo.mediaId)) {
                li.likeFlag = bLiked;
                m_VideoAdapter.notifyDataSetChanged();

                break;
            }
        }
    }

    @Override
    public void likeMedia (MediaInfo mediaInfo) {

        PeopleInfo user = m_Activity.getLoginUser();

        // A liked item sends an unlike request, otherwise a like request. Either way the local
        // flag is flipped right after the call returns, without checking the server's answer.
        if (mediaInfo.likeFlag == true) {
            unlikeMedia(user.userId, user.accessToken, mediaInfo.mediaId, STATION_DEMAND_TAG);

        } else {
            likeMedia(user.userId, user.accessToken, mediaInfo.mediaId, STATION_DEMAND_TAG);

        }

        updateLike(mediaInfo);
    }
}
