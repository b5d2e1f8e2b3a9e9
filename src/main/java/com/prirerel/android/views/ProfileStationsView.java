/*
 * Shows the logged-in user's stations in a grid and, when a station is opened, fetches that
 * station's items and hands them to the next screen. The constructor inflates the layout, binds
 * the grid to an adapter over the shared station list and requests the stations; the
 * status-wrapped JSON reply is parsed into StationInfo objects that refill that list in place.
 * openStation takes one of three paths by station name. A video station's media open
 * VideoPlayerActivity. The Just For Pics media fetch chains into the Buy Now fetch and then opens
 * JustForPicsActivity. The Buy Now station alone opens BuyNowActivity. Parsed lists reach those
 * screens through the DataResult singleton rather than the intent, and every request carries
 * PROFILE_STATION_TAG so releaseView can cancel them all at once.
 */
package com.prirerel.android.views;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.prirerel.android.R;
import com.prirerel.android.adapter.GridStationAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.main.BuyNowActivity;
import com.prirerel.android.main.JustForPicsActivity;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.BusinessProductInfo;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.StationInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SectView and overrides its releaseView; the host MainActivity supplies the login user,
 * string resources and activity starts for every request made here.
 */
public class ProfileStationsView extends SectView {
    /**
     * Serves as the Volley request tag, the log tag and the tag handed to the adapter, so one
     * string ties this view's requests to the cancellation in releaseView.
     */
    final static public String      PROFILE_STATION_TAG = "ProfileStationsView";
    /**
     * Handed by reference to the adapter in initControls; loadInfoList clears and refills this
     * same object instead of assigning a new list, then notifies the adapter.
     */
    ArrayList<StationInfo>          m_StationInfos = new ArrayList<>();
    GridView                        m_gvStation;

    GridStationAdapter              m_StationAdapter;

    /**
     * Null until initControls runs; loadInfoList and openStation show it, and each request
     * callback hides it on both success and error.
     */
    ProgressBar                     m_pbProgress = null;

    MainActivity                    m_Activity;

    /**
     * Order matters: the layout must be inflated before initControls can find the grid and
     * progress bar, and initControls must run before loadInfoList, which shows the progress bar
     * and later notifies the adapter, both null until then.
     */
    public ProfileStationsView(MainActivity activity) {
        super(activity);
        m_Activity = activity;

        inflate(activity, R.layout.view_profile_stations, this);

        initControls();
        setEventListener();

        loadInfoList();
    }

    @Override
    public void releaseView() {
        AppController.getInstance().cancelPendingRequests(PROFILE_STATION_TAG);
        Picasso.get().cancelTag(PROFILE_STATION_TAG);
    }

    private void loadInfoList() {
        m_pbProgress.setVisibility(View.VISIBLE);
        // The login user's id and access token are sent with the station request.
        PeopleInfo userInfo = m_Activity.getLoginUser();
        BonAPI.getUserStation(userInfo.userId, userInfo.accessToken, "1", "100", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Hidden before parsing starts, so a reply that later fails to parse still clears
                // the spinner.
                m_pbProgress.setVisibility(View.GONE);
                Log.i(PROFILE_STATION_TAG, result);
                try {
                    JSONObject rootObj = new JSONObject(result);
                    JSONObject statusObj = rootObj.getJSONObject("status");
                    // Only a "200" responseStatus replaces the list; any other status logs the
                    // server's message and leaves the previous stations in place, though the
                    // adapter is still notified below.
                    if (statusObj.getString("responseStatus").equals("200")) {
                        JSONArray entries = rootObj.getJSONArray("responseObj");
                        // Cleared only after the status check passes; if a later entry throws
                        // JSONException, the entries parsed before it stay in the list and the
                        // rest are dropped.
                        m_StationInfos.clear();
                        for (int i=0; i<entries.length(); i++) {
                            JSONObject obj = entries.getJSONObject(i);
                            StationInfo stationInfo = new StationInfo();

                            // A missing key becomes an empty string rather than null, so every
                            // field set here is non-null for the adapter.
                            stationInfo.userId = obj.has("userId") ? obj.getString("userId") : "";
                            stationInfo.stationId = obj.has("stationId") ? obj.getString("stationId") : "";
                            stationInfo.stationName = obj.has("stationName") ? obj.getString("stationName") : "";
                            stationInfo.activityId = obj.has("activityId") ? obj.getString("activityId") : "";
                            stationInfo.musicPrefId = obj.has("musicPrefId") ? obj.getString("musicPrefId") : "";
                            stationInfo.privilege = obj.has("privilege") ? obj.getString("privilege") : "";
                            // Only the thumbnail passes through Utils.makeAvaiableUrl, and only
                            // when the key is present; an absent thumbnail stays empty.
                            stationInfo.thumbnail = obj.has("thumbnail") ? Utils.makeAvaiableUrl(obj.getString("thumbnail")) : "";

                            m_StationInfos.add(stationInfo);

                        }

                    } else {
                        Log.e(PROFILE_STATION_TAG, statusObj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sits after the try block, so the grid is refreshed after success, after a
                // non-200 status and after a parse failure alike.
                m_StationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                // A failed request only hides the spinner and logs; the grid keeps whatever
                // stations it already showed.
                m_pbProgress.setVisibility(View.GONE);
                Log.e(PROFILE_STATION_TAG, error.toString());
            }
        }, PROFILE_STATION_TAG);
    }

    private void initControls() {
        m_gvStation = findViewById(R.id.gvStations);
        // Besides the station list, the adapter receives this view and the shared tag.
        m_StationAdapter = new GridStationAdapter(m_Activity, m_StationInfos, this, PROFILE_STATION_TAG);
        m_gvStation.setAdapter(m_StationAdapter);
        m_pbProgress = findViewById(R.id.pbProgress);
    }

    private void setEventListener() {
    }

    /**
     * Compares the lower-cased name with the lower-cased just_for_pics_upper and buy_now_upper
     * strings, so a name differing from either only in letter case still matches; any other name
     * is treated as a video station. The spinner is shown here, not in the three loaders, so
     * calling a loader directly leaves it hidden.
     */
    public void openStation(String stationName) {
        m_pbProgress.setVisibility(View.VISIBLE);
        if (stationName.toLowerCase().equals(m_Activity.getString(R.string.just_for_pics_upper).toLowerCase())) {
            loadJustForPic();
        } else if (stationName.toLowerCase().equals(m_Activity.getString(R.string.buy_now_upper).toLowerCase())) {
            loadBuyNow(BuyNowActivity.class);
        } else {
            loadStationVideo(stationName);
        }
    }

    /**
     * Passes the station name to getStationItems unchanged, while the two other loaders first
     * replace spaces with %20. A non-empty reply opens VideoPlayerActivity at the first item; an
     * empty array only hides the spinner and opens nothing.
     */
    private void loadStationVideo(String stationName) {
        BonAPI.getStationItems(stationName, m_Activity.getLoginUser().userId, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                m_pbProgress.setVisibility(View.GONE);

                Log.i(PROFILE_STATION_TAG, result);
                try {
                    // This reply is a bare array of entries, unlike the status-wrapped reply of
                    // the station list.
                    JSONArray entries = new JSONArray(result);
                    if (entries.length() > 0) {
                        ArrayList<MediaInfo> subMedias = new ArrayList<>();
                        for (int i=0; i<entries.length(); i++) {
                            // An entry without a media object throws JSONException, which abandons
                            // the whole list and starts no player.
                            JSONObject mediaSubObj = entries.getJSONObject(i).getJSONObject("media");
                            MediaInfo mediaInfo = new MediaInfo();
                            mediaInfo.mediaId = mediaSubObj.has("mediaId") ? mediaSubObj.getString("mediaId") : "";
                            mediaInfo.fileName = mediaSubObj.has("fileName") ? mediaSubObj.getString("fileName") : "";
                            mediaInfo.fileType = mediaSubObj.has("fileType") ? mediaSubObj.getString("fileType") : "";
                            mediaInfo.musicPrefId = mediaSubObj.has("musicPrefId") ? mediaSubObj.getString("musicPrefId") : "";
                            mediaInfo.uploader = mediaSubObj.has("uploader") ? mediaSubObj.getString("uploader") : "";
                            mediaInfo.tags = mediaSubObj.has("tags") ? mediaSubObj.getString("tags") : "";
                            mediaInfo.path = mediaSubObj.has("path") ? mediaSubObj.getString("path") : "";
                            // isAd, skipFlag, isFeatured and isScheduled are true only for the
                            // exact text "yes"; isSkit instead needs "true", so "Yes" or "TRUE"
                            // reads as false.
                            mediaInfo.isAd = mediaSubObj.has("isAd") ? (mediaSubObj.getString("isAd").equals("yes") ? true : false) : false;
                            mediaInfo.skipFlag = mediaSubObj.has("skipFlag") ? (mediaSubObj.getString("skipFlag").equals("yes") ? true : false) : false;
                            mediaInfo.location = mediaSubObj.has("location") ? mediaSubObj.getString("location") : "";
                            mediaInfo.privilege = mediaSubObj.has("privilege") ? mediaSubObj.getString("privilege") : "";
                            // Numeric fields arrive as strings: an absent or empty value leaves
                            // the field at MediaInfo's default, and unparsable text such as "abc"
                            // throws NumberFormatException, caught per field, so one bad number
                            // keeps the default without dropping the item.
                            String latitude = mediaSubObj.has("latitude") ? mediaSubObj.getString("latitude") : "";
                            if (!latitude.isEmpty()) {
                                try {
                                    mediaInfo.latitude = Float.parseFloat(latitude);
                                } catch (NumberFormatException e) { e.printStackTrace(); }
                            }
                            String longitude = mediaSubObj.has("longitude") ? mediaSubObj.getString("longitude") : "";
                            if (!longitude.isEmpty()) {
                                try {
                                    mediaInfo.longitude = Float.parseFloat(longitude);
                                } catch (NumberFormatException e) { e.printStackTrace(); }
                            }
                            // mediaLength is parsed as a long and rank as an int; a rank of
                            // "3000000000" exceeds the int range, is caught, and leaves rank at
                            // its default.
                            String mediaLength = mediaSubObj.has("mediaLength") ? mediaSubObj.getString("mediaLength") : "";
                            if (!mediaLength.isEmpty()) {
                                try {
                                    mediaInfo.mediaLength = Long.parseLong(mediaLength);
                                } catch (NumberFormatException e) { e.printStackTrace(); }
                            }
                            String rank = mediaSubObj.has("rank") ? mediaSubObj.getString("rank") : "";
                            if (!rank.isEmpty()) {
                                try {
                                    mediaInfo.rank = Integer.parseInt(rank);
                                } catch (NumberFormatException e) { e.printStackTrace(); }
                            }
                            mediaInfo.artist = mediaSubObj.has("artist") ? Utils.makeAvaiableString(mediaSubObj.getString("artist"), true) : "";
                            mediaInfo.thumbnail = mediaSubObj.has("thumbnail") ? Utils.makeAvaiableUrl(mediaSubObj.getString("thumbnail")) : "";
                            mediaInfo.description = mediaSubObj.has("description") ? Utils.makeAvaiableString(mediaSubObj.getString("description"), true) : "";
                            // This key is artist_id in snake case, unlike the camel-case keys read
                            // around it.
                            mediaInfo.artistId = mediaSubObj.has("artist_id") ? mediaSubObj.getString("artist_id") : "";
                            mediaInfo.albumId = mediaSubObj.has("albumId") ? mediaSubObj.getString("albumId") : "";
                            mediaInfo.title = mediaSubObj.has("title") ? Utils.makeAvaiableString(mediaSubObj.getString("title"), true) : "";
                            mediaInfo.songTitle = mediaSubObj.has("songTitle") ? Utils.makeAvaiableString(mediaSubObj.getString("songTitle"), true) : "";
                            mediaInfo.edlFilePath = mediaSubObj.has("edlFilePath") ? mediaSubObj.getString("edlFilePath") : "";
                            mediaInfo.isSkit = mediaSubObj.has("isSkit") ? (mediaSubObj.getString("isSkit").equals("true") ? true : false) : false;
                            mediaInfo.mediaDate = mediaSubObj.has("mediaDate") ? mediaSubObj.getString("mediaDate") : "";
                            mediaInfo.stationList = mediaSubObj.has("stationList") ? mediaSubObj.getString("stationList") : "";
                            mediaInfo.isFeatured = mediaSubObj.has("isFeatured") ? (mediaSubObj.getString("isFeatured").equals("yes") ? true : false) : false;
                            mediaInfo.projectName = mediaSubObj.has("projectName") ? mediaSubObj.getString("projectName") : "";
                            mediaInfo.postType = mediaSubObj.has("postType") ? mediaSubObj.getString("postType") : "";
                            // getBoolean accepts a JSON boolean or the text true or false in any
                            // letter case; any other value throws JSONException and abandons the
                            // whole reply, unlike the yes-text flags, which fall back to false.
                            mediaInfo.likeFlag = mediaSubObj.has("likeFlag") ? mediaSubObj.getBoolean("likeFlag") : false;
                            mediaInfo.isScheduled = mediaSubObj.has("isScheduled") ? (mediaSubObj.getString("isScheduled").equals("yes") ? true : false) : false;

                            subMedias.add(mediaInfo);
                        }

                        Intent intent = new Intent(m_Activity, VideoPlayerActivity.class);
                        // The list travels through the DataResult singleton and is stored before
                        // startActivity; only the login user and start position 0 go in the
                        // extras.
                        DataResult.getInstance().setMediaData(subMedias);
                        intent.putExtra("user_info", m_Activity.getLoginUser());
                        intent.putExtra("play_pos", 0);
                        m_Activity.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                m_pbProgress.setVisibility(View.GONE);
                Log.e(PROFILE_STATION_TAG, error.toString());
            }
        }, PROFILE_STATION_TAG);
    }

    private void loadJustForPic() {
        // First half of a two-request chain: the Just For Pics media are stored in DataResult,
        // then loadBuyNow fetches the Buy Now products and opens JustForPicsActivity with both
        // sets in place. If this first request fails, the chain stops and no screen opens.
        BonAPI.getStationItems(m_Activity.getString(R.string.just_for_pics).replaceAll(" ", "%20"), m_Activity.getLoginUser().userId, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                // Hidden here even though the Buy Now request still follows, so no spinner shows
                // during that second request.
                m_pbProgress.setVisibility(View.GONE);

                Log.i(PROFILE_STATION_TAG, result);

                // Created outside the try, so after a parse failure the items parsed so far,
                // possibly none, are still stored and the chain continues; loadStationVideo
                // instead opens nothing in that case.
                ArrayList<MediaInfo> subMedias = new ArrayList<>();

                try {
                    JSONArray entries = new JSONArray(result);
                    if (entries.length() > 0) {
                        for (int i=0; i<entries.length(); i++) {
                            JSONObject subObj = entries.getJSONObject(i);
                            JSONObject mediaSubObj = subObj.getJSONObject("media");
                            MediaInfo mediaInfo = new MediaInfo();
                            mediaInfo.mediaId = mediaSubObj.has("mediaId") ? mediaSubObj.getString("mediaId") : "";
                            mediaInfo.fileName = mediaSubObj.has("fileName") ? mediaSubObj.getString("fileName") : "";
                            mediaInfo.fileType = mediaSubObj.has("fileType") ? mediaSubObj.getString("fileType") : "";
                            mediaInfo.musicPrefId = mediaSubObj.has("musicPrefId") ? mediaSubObj.getString("musicPrefId") : "";
                            mediaInfo.uploader = mediaSubObj.has("uploader") ? mediaSubObj.getString("uploader") : "";
                            mediaInfo.tags = mediaSubObj.has("tags") ? mediaSubObj.getString("tags") : "";
                            mediaInfo.path = mediaSubObj.has("path") ? mediaSubObj.getString("path") : "";
                            mediaInfo.isAd = mediaSubObj.has("isAd") ? (mediaSubObj.getString("isAd").equals("yes") ? true : false) : false;
                            mediaInfo.skipFlag = mediaSubObj.has("skipFlag") ? (mediaSubObj.getString("skipFlag").equals("yes") ? true : false) : false;
                            mediaInfo.location = mediaSubObj.has("location") ? mediaSubObj.getString("location") : "";
                            mediaInfo.privilege = mediaSubObj.has("privilege") ? mediaSubObj.getString("privilege") : "";
                            String latitude = mediaSubObj.has("latitude") ? mediaSubObj.getString("latitude") : "";
                            if (!latitude.isEmpty()) {
                                try {
                                    mediaInfo.latitude = Float.parseFloat(latitude);
                                } catch (NumberFormatException e) { e.printStackTrace(); }
                            }
                            String longitude = mediaSubObj.has("longitude") ? mediaSubObj.getString("longitude") : "";
                            if (!longitude.isEmpty()) {
                                try {
                                    mediaInfo.longitude = Float.parseFloat(longitude);
                                } catch (NumberFormatException e) { e.printStackTrace(); }
                            }
                            String mediaLength = mediaSubObj.has("mediaLength") ? mediaSubObj.getString("mediaLength") : "";
                            if (!mediaLength.isEmpty()) {
                                try {
                                    mediaInfo.mediaLength = Long.parseLong(mediaLength);
                                } catch (NumberFormatException e) { e.printStackTrace(); }
                            }
                            String rank = mediaSubObj.has("rank") ? mediaSubObj.getString("rank") : "";
                            if (!rank.isEmpty()) {
                                try {
                                    mediaInfo.rank = Integer.parseInt(rank);
                                } catch (NumberFormatException e) { e.printStackTrace(); }
                            }
                            mediaInfo.artist = mediaSubObj.has("artist") ? Utils.makeAvaiableString(mediaSubObj.getString("artist"), true) : "";
                            mediaInfo.thumbnail = mediaSubObj.has("thumbnail") ? Utils.makeAvaiableUrl(mediaSubObj.getString("thumbnail")) : "";
                            mediaInfo.description = mediaSubObj.has("description") ? Utils.makeAvaiableString(mediaSubObj.getString("description"), true) : "";
                            mediaInfo.artistId = mediaSubObj.has("artist_id") ? mediaSubObj.getString("artist_id") : "";
                            mediaInfo.albumId = mediaSubObj.has("albumId") ? mediaSubObj.getString("albumId") : "";
                            mediaInfo.title = mediaSubObj.has("title") ? Utils.makeAvaiableString(mediaSubObj.getString("title"), true) : "";
                            mediaInfo.songTitle = mediaSubObj.has("songTitle") ? Utils.makeAvaiableString(mediaSubObj.getString("songTitle"), true) : "";
                            mediaInfo.edlFilePath = mediaSubObj.has("edlFilePath") ? mediaSubObj.getString("edlFilePath") : "";
                            mediaInfo.isSkit = mediaSubObj.has("isSkit") ? (mediaSubObj.getString("isSkit").equals("true") ? true : false) : false;
                            mediaInfo.mediaDate = mediaSubObj.has("mediaDate") ? mediaSubObj.getString("mediaDate") : "";
                            mediaInfo.stationList = mediaSubObj.has("stationList") ? mediaSubObj.getString("stationList") : "";
                            mediaInfo.isFeatured = mediaSubObj.has("isFeatured") ? (mediaSubObj.getString("isFeatured").equals("yes") ? true : false) : false;
                            mediaInfo.projectName = mediaSubObj.has("projectName") ? mediaSubObj.getString("projectName") : "";
                            mediaInfo.postType = mediaSubObj.has("postType") ? mediaSubObj.getString("postType") : "";
                            mediaInfo.likeFlag = mediaSubObj.has("likeFlag") ? mediaSubObj.getBoolean("likeFlag") : false;
                            mediaInfo.isScheduled = mediaSubObj.has("isScheduled") ? (mediaSubObj.getString("isScheduled").equals("yes") ? true : false) : false;

                            subMedias.add(mediaInfo);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Stored before loadBuyNow runs, so JustForPicsActivity finds this media list and
                // the products that loadBuyNow stores in DataResult.
                DataResult.getInstance().setMediaData(subMedias);
                // its product slides show the BUY NOW products, handed on by loadBuyNow
                loadBuyNow(JustForPicsActivity.class);
            }

            @Override
            public void onError(Object error) {
                m_pbProgress.setVisibility(View.GONE);
                Log.e(PROFILE_STATION_TAG, error.toString());
            }
        }, PROFILE_STATION_TAG);
    }

    /**
     * next is the screen to open once the products are parsed: BuyNowActivity from openStation,
     * JustForPicsActivity at the end of the Just For Pics chain.
     */
    private void loadBuyNow(final Class<?> next) {
        // Spaces in the station name are replaced with %20 before the request.
        BonAPI.getStationItems(m_Activity.getString(R.string.buy_now_upper).replaceAll(" ", "%20"), m_Activity.getLoginUser().userId, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                m_pbProgress.setVisibility(View.GONE);

                Log.i(PROFILE_STATION_TAG, result);

                ArrayList<BusinessProductInfo> subMedias = new ArrayList<>();

                try {
                    JSONArray entries = new JSONArray(result);
                    if (entries.length() > 0) {
                        for (int i=0; i<entries.length(); i++) {
                            JSONObject subObj = entries.getJSONObject(i);
                            JSONObject mediaSubObj = subObj.getJSONObject("media");

                            BusinessProductInfo productInfo = new BusinessProductInfo();
                            productInfo.businessProductId = mediaSubObj.has("businessProductId") ? mediaSubObj.getString("businessProductId") : "";
                            productInfo.businessName = mediaSubObj.has("businessName") ? mediaSubObj.getString("businessName") : "";
                            productInfo.url = mediaSubObj.has("url") ? Utils.makeAvaiableUrl(mediaSubObj.getString("url")) : "";
                            productInfo.userId = mediaSubObj.has("userId") ? mediaSubObj.getString("userId") : "";
                            productInfo.title = mediaSubObj.has("title") ? mediaSubObj.getString("title") : "";
                            productInfo.productDescription = mediaSubObj.has("productDescription") ? mediaSubObj.getString("productDescription") : "";
                            productInfo.price = mediaSubObj.has("price") ? mediaSubObj.getString("price") : "";
                            // Example of the cut: "img/B.PNG?x=1" lowercases to "img/b.png?x=1",
                            // the last ".png" is at 5, and the original is cut to its first 9
                            // characters, "img/B.PNG". Searching the lower-cased copy makes the
                            // match ignore case while the cut keeps the original's case. ".jpg" is
                            // tried only when no ".png" is found, and a match must be past
                            // position 0; otherwise the url is left whole.
                            productInfo.image = mediaSubObj.has("image") ? Utils.makeAvaiableUrl(mediaSubObj.getString("image")) : "";
                            // Cut the image url right after its file extension
                            String image = productInfo.image.toLowerCase();
                            String token = ".png";
                            int index = image.lastIndexOf(token);
                            if (index > 0) {
                                productInfo.image = productInfo.image.substring(0, index + token.length());
                            } else {
                                token = ".jpg";
                                index = image.lastIndexOf(token);
                                if (index > 0) {
                                    productInfo.image = productInfo.image.substring(0, index + token.length());
                                }
                            }
                            String pictures = mediaSubObj.has("pictures") ? Utils.makeAvaiableUrl(mediaSubObj.getString("pictures")) : "";
                            if (!pictures.isEmpty()) {
                                // makeAvaiableUrl runs on the whole comma-separated string before
                                // the split; a string without commas yields a single entry.
                                productInfo.pictures = pictures.split(",");
                                for (String pic : productInfo.pictures) {
                                    image = Utils.makeAvaiableUrl(pic).toLowerCase();
                                    token = ".png";
                                    index = image.lastIndexOf(token);
                                    if (index > 0) {
                                        image = image.substring(0, index + token.length());
                                    } else {
                                        token = ".jpg";
                                        index = image.lastIndexOf(token);
                                        if (index > 0) {
                                            image = image.substring(0, index + token.length());
                                        }
                                    }
                                }
                            }
                            productInfo.storeType = mediaSubObj.has("storeType") ? mediaSubObj.getString("storeType") : "";

                            subMedias.add(productInfo);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // next is started even when the reply was empty or failed to parse, with whatever
                // products were collected; the list is stored in DataResult before the start.
                Intent intent = new Intent(m_Activity, next);
                DataResult.getInstance().setBusinessProductData(subMedias);
                intent.putExtra("user_info", m_Activity.getLoginUser());
                // Started for a result with VIDEO_REQUEST_CODE, so the outcome returns to
                // MainActivity's onActivityResult.
                m_Activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);
            }

            @Override
            public void onError(Object error) {
                // A failed Buy Now request opens no screen; in the Just For Pics chain, the media
                // list already stored in DataResult stays there.
                m_pbProgress.setVisibility(View.GONE);
                Log.e(PROFILE_STATION_TAG, error.toString());
            }
        }, PROFILE_STATION_TAG);
    }
}
