/*
 * Builds the home screen: a horizontal row of series and a play button for the newest featured
 * episode. If the activity already holds recentEpisodeItem, the view reuses the activity's
 * m_PeopleInfos and clckSeriesInfos lists. Otherwise it clears them and starts a chain.
 * loadInfoList fetches the series, loadEpisodeFromSeries sends one media request per series and
 * counts the replies in nResponseEpisodeCount, and when every reply is in, showLoadedEpisodes
 * builds the adapter and picks the newest episode by mediaDate. If no featured episode was
 * collected, loadVideoInfo falls back to a general media search. setMediaInfo turns each
 * media/user pair into an entry of episodeList, which both paths read.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.PeopleAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.main.MainActivityCLCK;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.SeriesInfo;
import com.prirerel.android.model.StationInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.listener.BackPressedListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeView extends SectView implements BackPressedListener {
    /**
     * This tag marks the series-list request and is the one cancelled on a fresh load.
     */
    public static final String   HOME_TAG       = "HomeView";
    RecyclerView	            m_rvPeopleView;
    RecyclerView.Adapter        m_PeopleAdapter;
    ImageView                   thumbnail, playList;
    MainActivityCLCK            m_Activity;
    RelativeLayout              frameLayout;
    ArrayList<StationInfo>      stationInfos = new ArrayList<>();
    /**
     * Holds one parsed entry per item of the series reply; loadEpisodeFromSeries matches media
     * seriesIds against it and compares its size with the reply count.
     */
    ArrayList<SeriesInfo>       seriesInfos = new ArrayList<>();
    /**
     * Counts the per-series replies, both successes and errors; display happens when it equals
     * seriesInfos.size().
     */
    int nResponseEpisodeCount   = 0;
    /**
     * Featured episodes appended by setMediaInfo in reply order; showLoadedEpisodes and
     * loadVideoInfo choose from it.
     */
    ArrayList<MediaInfo>        episodeList = new ArrayList<>();
    LinearLayout                llProgress;

    public HomeView(Context context) {
        super(context);
        inflate(context, R.layout.view_home, this);
        // The cast requires a MainActivityCLCK context, or it throws ClassCastException.
        m_Activity  = (MainActivityCLCK) context;
        thumbnail       = findViewById(R.id.thumbnail);
        playList        = findViewById(R.id.playList);
        llProgress      = findViewById(R.id.llProgress);
        initControls(context);
        // A non-null recentEpisodeItem means an earlier load finished, so the activity's lists are
        // shown again without a refetch.
        if (m_Activity.recentEpisodeItem == null){
            // a home page left while loading: its pending replies would add the series a second time
            AppController.getInstance().cancelPendingRequests(HOME_TAG);
            // The per-series requests use this tag, and so does GenreDetailView's request.
            AppController.getInstance().cancelPendingRequests("RealityDetailView");
            // Both lists are cleared before loading because loadEpisodeFromSeries only appends to
            // them.
            m_Activity.m_PeopleInfos.clear();
            m_Activity.clckSeriesInfos.clear();
            loadInfoList();
        } else {
            Picasso.get().load(m_Activity.recentEpisodeItem.thumbnail).into(m_Activity.getMainPageLinearLayout());

            // A click position indexes clckSeriesInfos, which stays aligned with m_PeopleInfos
            // because the two are always appended together.
            m_PeopleAdapter = new PeopleAdapter(getContext(), m_Activity.m_PeopleInfos) {
                @Override
                public void onItemClick(boolean isSelected, int position) {
                    if(m_Activity != null)
                        m_Activity.onChangeMainView(new GenreDetailView(HomeView.this.getContext(), m_Activity.clckSeriesInfos.get(position)));
                }
            };
            m_rvPeopleView.setAdapter(m_PeopleAdapter);

            playList.setVisibility(View.VISIBLE);
            llProgress.setVisibility(View.INVISIBLE);
        }
    }

    private void loadVideoInfo() {
        PeopleInfo userInfo = m_Activity.getLoginUser();
        // This is reached only from showLoadedEpisodes when no featured episode was collected, so
        // episodeList is empty on entry.
        BonAPI.searchMedia(userInfo.userId, userInfo.accessToken, "1", "500", "", "Y", "", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("FeaturedView", response);

                try {
                    // The play button is shown before parsing; its click handler returns early
                    // while recentEpisodeItem is still null.
                    playList.setVisibility(View.VISIBLE);
                    llProgress.setVisibility(View.INVISIBLE);
                    JSONObject json = new JSONObject(response);
                    JSONObject status = json.getJSONObject("status");
                    String responseCode = status.getString("responseStatus");
                    if(responseCode.equals("200")) {
                        JSONArray jsonObj = json.getJSONArray("responseObj");
                        if(jsonObj.length() > 0) {
                            for(int i = 0; i < jsonObj.length(); i++) {
                                JSONObject jResult = jsonObj.getJSONObject(i);
                                JSONObject jUser = jResult.getJSONObject("user");
                                String email = jUser.getString("email");
                                // The first entry whose uploader email lacks "@studio.example" is
                                // parsed. Because episodeList was empty, that entry is at index 0,
                                // and the break stops after this one entry.
                                if(!email.contains("@studio.example")) {
                                    setMediaInfo(jResult);

                                    m_Activity.recentEpisodeItem = episodeList.get(0);
                                    Picasso.get().load(m_Activity.recentEpisodeItem.thumbnail).into(m_Activity.getMainPageLinearLayout());

                                    break;
                                }
                            }
                        }
                    } else {
                        String message = status.getString("message");
                        Log.e("FeaturedView", message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                Log.e("FeaturedView", error.toString());
            }
        }, "FeaturedView");
    }

    private void loadInfoList() {

        // Nothing is requested without an activity, so the chain never starts.
        if(m_Activity != null) {
            PeopleInfo userInfo = m_Activity.getLoginUser();
            Log.v("LoggedUserInfo ::: ", "" + userInfo);

            BonAPI.getSeries("", userInfo.userId, userInfo.accessToken, "1", "100", new VolleyCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject res_json = new JSONObject(response);
                        JSONObject resp_status = res_json.getJSONObject("status");
                        String code = resp_status.getString("responseStatus");
                        if (code.equals("200")) {
                            JSONArray jsonObj = res_json.getJSONArray("responseObj");
                            for (int i = 0; i < jsonObj.length(); i++) {
                                JSONObject jResult = jsonObj.getJSONObject(i);
                                StationInfo stationInfo = new StationInfo();
                                // Each missing key becomes "", so later equals calls on these
                                // fields get a non-null string.
                                stationInfo.userId = jResult.has("userId") ? jResult.getString("userId") : "";
                                stationInfo.stationId = jResult.has("stationId") ? jResult.getString("stationId") : "";
                                stationInfo.stationName = jResult.has("stationName") ? jResult.getString("stationName") : "";
                                stationInfo.activityId = jResult.has("activityId") ? jResult.getString("activityId") : "";
                                stationInfo.musicPrefId = jResult.has("musicPrefId") ? jResult.getString("musicPrefId") : "";
                                stationInfo.privilege = jResult.has("privilege") ? jResult.getString("privilege") : "";
                                // The station URLs pass through makeAvaiableUrl, but seriesInfo
                                // keeps the raw thumbnail and featuredImage strings that
                                // GenreDetailView loads.
                                stationInfo.thumbnail = jResult.has("thumbnail") ? Utils.makeAvaiableUrl(jResult.getString("thumbnail")) : "";
                                stationInfo.featuredImage = jResult.has("featuredImage") ? Utils.makeAvaiableUrl(jResult.getString("featuredImage")) : "";
                                stationInfo.title = jResult.has("title") ? jResult.getString("title") : "";

                                stationInfos.add(stationInfo);

                                SeriesInfo seriesInfo = new SeriesInfo();
                                seriesInfo.seriesId = jResult.has("seriesId") ? jResult.getString("seriesId") : "";
                                seriesInfo.isFeatured = jResult.has("isFeatured") ? jResult.getString("isFeatured") : "";
                                seriesInfo.thumbnail = jResult.has("thumbnail") ? jResult.getString("thumbnail") : "";
                                seriesInfo.description = jResult.has("description") ? jResult.getString("description") : "";
                                seriesInfo.cast = jResult.has("cast") ? jResult.getString("cast") : "";
                                seriesInfo.director = jResult.has("director") ? jResult.getString("director") : "";
                                seriesInfo.featuredImage = jResult.has("featuredImage") ? jResult.getString("featuredImage") : "";
                                // The title is copied from the station parsed from the same entry.
                                seriesInfo.title = stationInfo.title;
                                seriesInfos.add(seriesInfo);
                            }

                        } else {
                            String message = resp_status.getString("message");
                            Log.e(HomeView.HOME_TAG, message);
                        }
                        // This runs even after a non-200 status. With seriesInfos empty no request
                        // is sent, so showLoadedEpisodes is never called.
                        loadEpisodeFromSeries();

                    } catch (JSONException e) {
                        // Malformed JSON skips loadEpisodeFromSeries, so no episodes are
                        // requested.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object error) {
                    Log.e(HomeView.HOME_TAG, error.toString());

                }
            }, HomeView.HOME_TAG);
        }
    }

    private void loadEpisodeFromSeries() {
        // One request per series is sent at once, and the replies may return in any order.
        for(int i = 0; i < seriesInfos.size(); i++) {
            SeriesInfo seriesInfo = seriesInfos.get(i);
            PeopleInfo userInfo = m_Activity.getLoginUser();

            BonAPI.getSeriesMedia(seriesInfo.seriesId, userInfo.userId, userInfo.accessToken, "1", "100", new VolleyCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // The count is raised before parsing, so each reply counts even when the
                        // status check returns early.
                        nResponseEpisodeCount++;
                        JSONObject res_json = new JSONObject(response);
                        JSONObject resp_status = res_json.getJSONObject("status");
                        String code = resp_status.getString("responseStatus");

                        if(!code.equals("200"))
                            return;

                        JSONArray jsonObj = res_json.getJSONArray("responseObj");
                        // This flag makes one reply add its series to the activity lists at most
                        // once, even when several of its media items match.
                        boolean isExistStation = false;
                        for (int i = 0; i < jsonObj.length(); i++) {
                            JSONObject jResult = jsonObj.getJSONObject(i);
                            JSONObject jsonMedia = jResult.getJSONObject("media");
                            String seriesId = jsonMedia.has("seriesId") ? jsonMedia.getString("seriesId") : "";

                            JSONObject jUser = jResult.getJSONObject("user");
                            String email = jUser.getString("email");

                            // Only media whose uploader email contains "@network.example" count
                            // toward episodes or the series row.
                            if(!email.contains("@network.example"))
                                continue;

                            // Featured media become candidates for the recent episode in
                            // showLoadedEpisodes.
                            if(jsonMedia.getString("isFeatured").equals("Y")) {
                                setMediaInfo(jResult);
                            }

                            if(!isExistStation){
                                // The series row follows the order in which replies arrive, not
                                // the order of the series list. Name and thumbnail are copied from
                                // the matching SeriesInfo.
                                for(int j = 0; j < seriesInfos.size(); j++) {
                                    SeriesInfo clckSeriesInfo = seriesInfos.get(j);
                                    if (clckSeriesInfo.seriesId.equals(seriesId)) {
                                        PeopleInfo    peopleInfo  = new PeopleInfo();
                                        peopleInfo.strName        = clckSeriesInfo.title;
                                        peopleInfo.profilePicture = clckSeriesInfo.thumbnail;
                                        m_Activity.m_PeopleInfos.add(peopleInfo);
                                        m_Activity.clckSeriesInfos.add(clckSeriesInfo);
                                        isExistStation  = true;
                                        break;
                                    }
                                }
                            }
                        }

                        // Continue only once every series request has answered
                        if (nResponseEpisodeCount != seriesInfos.size())
                            return;

                        showLoadedEpisodes();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object error) {
                    // Errors count as replies too, so a failing last reply still triggers
                    // showLoadedEpisodes.
                    nResponseEpisodeCount++;
                    if (nResponseEpisodeCount == seriesInfos.size())
                        showLoadedEpisodes();
                }
            },"RealityDetailView");

        }
    }

    private void showLoadedEpisodes() {
        // The adapter is rebuilt on the activity lists, and a click opens GenreDetailView for the
        // SeriesInfo at the same position.
        m_PeopleAdapter = new PeopleAdapter(getContext(), m_Activity.m_PeopleInfos) {
            @Override
            public void onItemClick(boolean isSelected, int position) {
                if(m_Activity != null)
                    m_Activity.onChangeMainView(new GenreDetailView(HomeView.this.getContext(), m_Activity.clckSeriesInfos.get(position)));
            }
        };
        m_rvPeopleView.setAdapter(m_PeopleAdapter);

        // The newest episode is found by keeping the first item and replacing it whenever it is
        // before another. For items A, B and C with B the latest, A is replaced by B, and C, being
        // earlier than B, leaves B in place.
        if(episodeList.size() > 0) {
            m_Activity.recentEpisodeItem = episodeList.get(0);

            for (int i = 0; i < episodeList.size(); i++){
                MediaInfo mediaInfo = episodeList.get(i);
                try {
                    // The Date(String) constructor throws IllegalArgumentException for an
                    // unparsable value such as "", so that item is skipped and the current pick
                    // stays.
                    if(new Date(m_Activity.recentEpisodeItem.mediaDate).before(new Date(mediaInfo.mediaDate))) {
                        m_Activity.recentEpisodeItem = mediaInfo;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            Picasso.get().load(m_Activity.recentEpisodeItem.thumbnail).into(m_Activity.getMainPageLinearLayout());

            playList.setVisibility(View.VISIBLE);
            llProgress.setVisibility(View.INVISIBLE);

        }else{
            // With no featured episode, the search fallback supplies one.
            loadVideoInfo();
        }
    }

    private void initControls(Context context) {
        m_rvPeopleView  = findViewById(R.id.rvPeople);
        frameLayout     = findViewById(R.id.frameLayout);

        LinearLayoutManager people = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        m_rvPeopleView.setLayoutManager(people);

        // The button plays only recentEpisodeItem, as a one-item list starting at position 0.
        playList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.equals(playList)){
                    // The item is null until one of the load paths sets it.
                    if(m_Activity.recentEpisodeItem == null)
                        return;

                    Intent intent = new Intent(m_Activity, VideoPlayerActivity.class);
                    intent.putExtra("user_info", m_Activity.getLoginUser());

                    ArrayList<MediaInfo> mediaData = new ArrayList<>();
                    mediaData.add(m_Activity.recentEpisodeItem);

                    DataResult.getInstance().setMediaData(mediaData);
                    intent.putExtra("play_pos", 0);
                    m_Activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole activity instead of returning to an earlier view.
        m_Activity.finish();
    }

    /**
     * Missing string keys default to "". Most flags are true only for "Y", but isSkit needs
     * "true". Numbers are parsed only when present and non-empty, and malformed ones leave the
     * field's default. Any other exception, such as a missing "media" object, drops the item
     * without appending it.
     */
    void setMediaInfo(JSONObject jResult){
        try {
            JSONObject jsonMedia = jResult.getJSONObject("media");
            JSONObject jUser = jResult.getJSONObject("user");

            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.mediaId       = jsonMedia.has("mediaId") ? jsonMedia.getString("mediaId") : "";
            mediaInfo.fileName      = jsonMedia.has("fileName") ? jsonMedia.getString("fileName") : "";
            mediaInfo.fileType      = jsonMedia.has("fileType") ? jsonMedia.getString("fileType") : "";
            mediaInfo.uploader      = jsonMedia.has("uploader") ? jsonMedia.getString("uploader") : "";
            mediaInfo.tags          = jsonMedia.has("tags") ? jsonMedia.getString("tags") : "";
            mediaInfo.path          = jsonMedia.has("path") ? jsonMedia.getString("path") : "";
            mediaInfo.isAd          = jsonMedia.has("isAd") ? jsonMedia.getString("isAd").equals("Y") : false;
            mediaInfo.skipFlag      = jsonMedia.has("skipFlag") ? jsonMedia.getString("skipFlag").equals("Y") : false;
            mediaInfo.privilege     = jsonMedia.has("privilege") ? jsonMedia.getString("privilege") : "";
            if(jsonMedia.has("latitude") && !jsonMedia.getString("latitude").isEmpty()){
                try {
                    mediaInfo.latitude      = Float.parseFloat(jsonMedia.getString("latitude"));
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }

            }
            if(jsonMedia.has("longitude") && !jsonMedia.getString("longitude").isEmpty()){
                try {
                    mediaInfo.longitude     = Float.parseFloat(jsonMedia.getString("longitude"));
                } catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
            if(jsonMedia.has("mediaLength") && !jsonMedia.getString("mediaLength").isEmpty()){
                try {
                    mediaInfo.mediaLength   = Long.parseLong(jsonMedia.getString("mediaLength"));
                } catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
            if(jsonMedia.has("rank")  && !jsonMedia.getString("rank").isEmpty()){
                try {
                    mediaInfo.rank          = Integer.parseInt(jsonMedia.getString("rank"));
                } catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
            mediaInfo.artist            = jsonMedia.has("artist") ? Utils.makeAvaiableString(jsonMedia.getString("artist"), true) : "";
            mediaInfo.thumbnail         = jsonMedia.has("thumbnail") ? Utils.makeAvaiableUrl(jsonMedia.getString("thumbnail")) : "";
            mediaInfo.description       = jsonMedia.has("description") ? Utils.makeAvaiableString(jsonMedia.getString("description"),true) : "";
            mediaInfo.title             = jsonMedia.has("title") ? Utils.makeAvaiableString(jsonMedia.getString("title"),true) : "";
            mediaInfo.songTitle         = jsonMedia.has("songTitle") ? Utils.makeAvaiableString(jsonMedia.getString("songTitle"),true) : "";
            mediaInfo.edlFilePath       = jsonMedia.has("edlFilePath") ? jsonMedia.getString("edlFilePath") : "";
            mediaInfo.isSkit            = jsonMedia.has("isSkit") ? jsonMedia.getString("isSkit").equals("true") : false;
            mediaInfo.mediaDate         = jsonMedia.has("mediaDate") ? jsonMedia.getString("mediaDate") : "";
            mediaInfo.isFeatured        = jsonMedia.has("isFeatured") ? jsonMedia.getString("isFeatured").equals("Y") : false;
            mediaInfo.projectName       = jsonMedia.has("projectName") ? jsonMedia.getString("projectName") : "";
            // likeFlag is read as a JSON boolean, unlike the "Y" string flags.
            mediaInfo.likeFlag          = jsonMedia.has("likeFlag") ? jsonMedia.getBoolean("likeFlag") : false;

            mediaInfo.isScheduled       = jsonMedia.has("isScheduled") ? jsonMedia.getString("isScheduled").equals("Y") : false;
            mediaInfo.email             = jUser.has("email") ? jUser.getString("email") : "";
            mediaInfo.profilePicture    = jUser.has("profilePicture") ? Utils.makeAvaiableUrl(jUser.getString("profilePicture")) : "";
            mediaInfo.userType          = jUser.has("userType") ? jUser.getString("userType") : "";
            mediaInfo.userId            = jUser.has("userId") ? jUser.getString("userId") : "";

            // The item is appended only after every field has parsed, so a failure earlier leaves
            // episodeList unchanged.
            episodeList.add(mediaInfo);

        }catch (Exception e){

        }
    }
}
