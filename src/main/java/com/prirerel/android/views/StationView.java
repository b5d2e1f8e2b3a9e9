/*
 * Runs the stations screen: a fixed list of station names, a description panel with a play button
 * for three of them, and a video area for the rest that holds an on-demand or scheduled sub-view.
 * At construction it fetches the user's favorite stations into m_StationInfos. That list drives
 * both heart icons through setFavorite, and onLove keeps it and the server in step through add and
 * delete requests. The play button fetches station items, parses them into media or product lists,
 * hands them to the DataResult singleton and starts a player, pictures or buy-now activity.
 * m_selectedTabString is the state most methods read, and the play callbacks check it again so a
 * late reply for a station the user has left does not open anything. Every request and image load
 * carries STATION_TAG so releaseView can cancel them together.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.StationListAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.main.BuyNowActivity;
import com.prirerel.android.main.JustForPicsActivity;
import com.prirerel.android.main.MainActivityCLCK;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.model.StationInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.util.Utils;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TabLayout listener methods are empty; all real input arrives through onClick and the list's
 * item click listener.
 */
public class StationView extends SectView implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Serves as the log tag, the request-queue tag and the Picasso tag, so one value lets
     * releaseView cancel everything this view started.
     */
    public static final String STATION_TAG = "StationView";

    /**
     * Panel with title, description and play button, shown by showBackView for list positions 0, 2
     * and 3.
     */
    LinearLayout m_llBack;
    /**
     * Area holding the on-demand/scheduled buttons and the sub-view container, shown by
     * showVideoView for every other list position.
     */
    RelativeLayout m_rlVideos;
    ListView m_lvStations;
    TextView m_tvBon2Play;
    ImageView m_ivBon2Play;
    TextView m_tvTitle;
    TextView m_tvDescription;
    RadioButton m_btnOnDemand;
    RadioButton m_btnScheduled;
    /**
     * The sub-view currently attached to flSubStationsArea, or null when none is attached; only
     * changeSubPage and removeSubPage replace or clear it.
     */
    SectView m_SubStationArea;
    /**
     * Shown when a request starts and hidden by its success or error callback, and also hidden
     * whenever the user picks another list entry.
     */
    ProgressBar m_pbProgress;
    ImageView m_ivLove;
    ImageView m_ivLoveBack;

    /**
     * Display text of the selected station; it starts as the first list entry and is later taken
     * from the clicked adapter item. It is compared exactly with string resources to choose play
     * actions, and case-insensitively with stationName to find favorites.
     */
    String m_selectedTabString;
    /**
     * Media parsed by whichever of loadBon2TVinfo or loadJustForPic answered last; each successful
     * parse clears it first, and the same list object is passed to DataResult.
     */
    ArrayList<MediaInfo> m_bon2tvInfo = new ArrayList<>();
    /**
     * Products parsed by loadBuyNow or by the second request in loadJustForPic, cleared before
     * each parse.
     */
    ArrayList<ProductInfo> m_buyNowList = new ArrayList<>();
    View m_oldSelection = null;
    /**
     * The user's favorite stations: the server list from loadInfoList plus local entries added or
     * removed by onLove before the server answers.
     */
    ArrayList<StationInfo> m_StationInfos = new ArrayList<>();

    /**
     * List position of the last clicked station, exposed through getCurIndex; the adapter is built
     * with this view and is refreshed right after this value changes.
     */
    int m_curIndex = 0;
    /**
     * Countdown for loadJustForPic: set to 2 before its two requests go out and decremented once
     * per successful reply in openJustForPicsWhenReady.
     */
    int m_pendingPicRequests = 0;

    /**
     * Kept as the concrete activity type because getLoginUser and startActivityForResult are
     * called on it throughout.
     */
    MainActivityCLCK m_Activity;

    /**
     * The order matters: the controls must be looked up before showBackView writes to them, and
     * m_selectedTabString must be set before showBackView compares it. loadInfoList comes last;
     * its callback calls setFavorite again once the real favorites arrive.
     */
    public StationView(MainActivityCLCK activity) {
        super(activity);
        m_Activity = activity;

        // Passing this as the root attaches the inflated layout directly to this view, so the
        // findViewById calls in initControls search it.
        inflate(activity, R.layout.view_stations, this);

        initControls(activity);
        setEventListener();

        // Starts on the first list entry, matching the default of m_curIndex, so the first screen
        // is the description panel for that station.
        m_selectedTabString = m_Activity.getString(R.string.bon2tv_upper);
        // At this point m_StationInfos is still empty, so the hearts start blank until
        // loadInfoList answers.
        showBackView();
        loadInfoList();
    }

    /**
     * Cancellation runs before the sub-view is torn down, so requests tagged here are cancelled
     * before their views are detached.
     */
    @Override
    public void releaseView() {
        AppController.getInstance().cancelPendingRequests(STATION_TAG);
        Picasso.get().cancelTag(STATION_TAG);
        // Also calls releaseView on the current sub-view, letting it cancel its own work.
        removeSubPage();
    }

    /**
     * Fetches the user's stations and rebuilds m_StationInfos from the reply, then refreshes the
     * hearts. The two string arguments "1" and "100" are passed through as given.
     */
    private void loadInfoList() {
        m_pbProgress.setVisibility(VISIBLE);
        PeopleInfo userInfo = m_Activity.getLoginUser();
        Log.v("LoggedUserInfo ::: ", ""+userInfo);
        // Throws NullPointerException if no user is logged in, because userId is read before the
        // call.
        BonAPI.getUserStation(userInfo.userId, userInfo.accessToken, "1", "100", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                m_pbProgress.setVisibility(GONE);
                Log.i(STATION_TAG, result);

                try {
                    // Expects an object with a "status" object and a "responseObj" array; any
                    // other shape throws JSONException, which is printed and skipped.
                    JSONObject mainJson = new JSONObject(result);
                    JSONObject status = mainJson.getJSONObject("status");
                    String responseStatus = status.getString("responseStatus");
                    // The status code is compared as a string, so a numeric 200 in the JSON still
                    // matches because getString converts it, but "200 " or any other text does
                    // not.
                    if (responseStatus.equals("200")) {

                        // The old list is cleared only after the array is found, so a bad reply
                        // leaves the previous favorites in place. A failure partway through the
                        // loop keeps only the stations parsed before it.
                        JSONArray arrayRespObj = mainJson.getJSONArray("responseObj");
                        m_StationInfos.clear();
                        for (int i = 0; i < arrayRespObj.length(); i++) {
                            JSONObject jsonStation = arrayRespObj.getJSONObject(i);
                            StationInfo station = new StationInfo();

                            station.userId = jsonStation.has("userId") ? jsonStation.getString("userId") : "";
                            station.stationId = jsonStation.has("stationId") ? jsonStation.getString("stationId") : "";
                            station.stationName = jsonStation.has("stationName") ? jsonStation.getString("stationName") : "";
                            station.activityId = jsonStation.has("activityId") ? jsonStation.getString("activityId") : "";
                            station.musicPrefId = jsonStation.has("musicPrefId") ? jsonStation.getString("musicPrefId") : "";
                            station.privilege = jsonStation.has("privilege") ? jsonStation.getString("privilege") : "";
                            // Every absent field becomes an empty string rather than null; the
                            // thumbnail alone is passed through Utils.makeAvaiableUrl.
                            station.thumbnail = jsonStation.has("thumbnail") ? Utils.makeAvaiableUrl(jsonStation.getString("thumbnail")) : "";

                            m_StationInfos.add(station);
                        }
                    } else {
                        // A non-200 reply leaves m_StationInfos unchanged and only logs the server
                        // message.
                        Log.e(STATION_TAG, status.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after success and after a parse failure alike, so the hearts always reflect
                // whatever the list holds now; onError skips it.
                setFavorite();
            }

            @Override
            public void onError(Object result) {
                // On a network error the list and hearts stay as they were.
                m_pbProgress.setVisibility(GONE);
                Log.e(STATION_TAG, result.toString());
            }
        }, STATION_TAG);
    }

    /**
     * Registers the selected station as a favorite on the server and stores the returned id on the
     * matching local entry. It relies on onLove having already added that placeholder entry,
     * because the reply only updates an existing entry.
     */
    private void addUserStation() {
        // The name is captured once, so a tab switch while the request is in flight does not
        // change which entry receives the id.
        final String stationName = m_selectedTabString;
        PeopleInfo user = m_Activity.getLoginUser();
        // Sends "public" as privilege and empty strings for the two remaining arguments, matching
        // the placeholder built in onLove.
        BonAPI.addUserStation(user.userId, user.accessToken, stationName, "public", "", "", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(STATION_TAG, result);

                try {
                    JSONObject mainJson = new JSONObject(result);
                    JSONObject status = mainJson.getJSONObject("status");
                    String responseStatus = status.getString("responseStatus");
                    if (responseStatus.equals("200")) {

                        // On success responseObj holds the new station id as a string.
                        String responseObj = mainJson.getString("responseObj");

                        // Only the first entry whose name matches, ignoring letter case, gets the
                        // id; with no match the id is dropped.
                        for (StationInfo station : m_StationInfos) {
                            if (station.stationName.toLowerCase().equals(stationName.toLowerCase())) {
                                station.stationId = responseObj;
                                break;
                            }
                        }
                    } else {
                        Log.e(STATION_TAG, status.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                Log.e(STATION_TAG, result.toString());
            }
        }, STATION_TAG);
    }

    /**
     * Asks the server to remove the station with this id; local state is not touched here because
     * onLove has already removed the entry and cleared the hearts.
     */
    private void deleteUserStation(final String stationId) {
        PeopleInfo user = m_Activity.getLoginUser();

        BonAPI.deleteUserStation(user.userId, user.accessToken, stationId, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(STATION_TAG, result);

                try {
                    JSONObject mainJson = new JSONObject(result);
                    JSONObject status = mainJson.getJSONObject("status");
                    String responseStatus = status.getString("responseStatus");
                    if (responseStatus.equals("200")) {

                       // The boolean result is read but unused; a missing or non-boolean value
                       // throws JSONException, which is caught and printed.
                       mainJson.getBoolean("responseObj");

                    } else {
                        Log.e(STATION_TAG, status.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                Log.e(STATION_TAG, result.toString());
            }
        }, STATION_TAG);
    }

    /**
     * Looks up the child views, then fills the station list with 25 fixed names. Their order
     * matters: the click switch below and the exact-name checks in onPlay and showBackView depend
     * on positions 0 to 3 holding these particular names.
     */
    private void initControls(Context context) {
        m_tvTitle = this.findViewById(R.id.tvTitle);
        m_tvDescription = this.findViewById(R.id.tvDescription);
        m_btnOnDemand = this.findViewById(R.id.btnOnDemand);
        m_btnScheduled = this.findViewById(R.id.btnScheduled);
        m_ivLove = this.findViewById(R.id.ivLove);
        m_ivLoveBack = this.findViewById(R.id.ivLoveBack);
        m_llBack = this.findViewById(R.id.llBack);
        m_rlVideos = this.findViewById(R.id.rlVideos);
        m_ivBon2Play = this.findViewById(R.id.ivPlay);
        m_tvBon2Play = this.findViewById(R.id.tvPlay);
        m_pbProgress = this.findViewById(R.id.pbProgress);
        m_lvStations = this.findViewById(R.id.lvStations);

        // Positions run 0 to 24: 0 is bon2tv, 1 is bon2news, 2 is buy now, 3 is just for pics, and
        // the rest follow in the order added.
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add(m_Activity.getString(R.string.bon2tv_upper));
        itemList.add(m_Activity.getString(R.string.bon2news_upper));
        itemList.add(m_Activity.getString(R.string.buy_now_upper));
        itemList.add(m_Activity.getString(R.string.just_for_pics_upper));
        itemList.add(m_Activity.getString(R.string.fashion_upper));
        itemList.add(m_Activity.getString(R.string.recipe305_upper));
        itemList.add(m_Activity.getString(R.string.travelninja_upper));
        itemList.add(m_Activity.getString(R.string.nowthis_upper));
        itemList.add(m_Activity.getString(R.string.watchmojo_upper));
        itemList.add(m_Activity.getString(R.string.promethus_upper));
        itemList.add(m_Activity.getString(R.string.shandy_upper));
        itemList.add(m_Activity.getString(R.string.lifestyle_upper));
        itemList.add(m_Activity.getString(R.string.sports_upper));
        itemList.add(m_Activity.getString(R.string.health_beauty_upper));
        itemList.add(m_Activity.getString(R.string.music_upper));
        itemList.add(m_Activity.getString(R.string.food_upper));
        itemList.add(m_Activity.getString(R.string.diy_howto_upper));
        itemList.add(m_Activity.getString(R.string.kids_upper));
        itemList.add(m_Activity.getString(R.string.travel_upper));
        itemList.add(m_Activity.getString(R.string.comedy_upper));
        itemList.add(m_Activity.getString(R.string.skits_upper));
        itemList.add(m_Activity.getString(R.string.short_films_upper));
        itemList.add(m_Activity.getString(R.string.dance_upper));
        itemList.add(m_Activity.getString(R.string.clck_uppper));
        itemList.add(m_Activity.getString(R.string.movie_trailer_upper));

        // The adapter receives this view, which gives it access to getCurIndex for the highlighted
        // row.
        StationListAdapter itemsAdapter = new StationListAdapter(getContext(), R.layout.item_station_list, itemList, this);

        m_lvStations.setAdapter(itemsAdapter);
        // Blocking focus on row children keeps clickable items inside a row from taking focus, so
        // taps still reach the list's OnItemClickListener.
        m_lvStations.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        m_lvStations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The index is stored before the refresh so rows redraw against the new selection.
                setCurIndex(i);
                itemsAdapter.notifyDataSetChanged();

                // Hides any spinner left by a request for the station being left; that request's
                // callback later checks m_selectedTabString and does nothing.
                m_pbProgress.setVisibility(View.GONE);
                // The adapter items are the same strings added above, so this text equals the
                // matching string resource exactly.
                m_selectedTabString = m_lvStations.getAdapter().getItem(i).toString();

                // For example, tapping position 3 selects the just-for-pics name and opens the
                // description panel, while tapping position 1 opens the video area with a
                // StationDemandView for bon2news.
                switch (i) {
                    case 0:
                    case 2:
                    case 3:
                        showBackView();
                        break;
                    case 1:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        // Positions 1 and 4 to 24 all use the same video area; only the station
                        // name passed to the sub-view differs.
                        showVideoView();
                        break;
                }
            }
        });
    }

    /**
     * Current list position, last set by an item click.
     */
    public int getCurIndex() {
        return m_curIndex;
    }

    public void setCurIndex(int newIndex) {
        m_curIndex = newIndex;
    }

    /**
     * Sends all five controls to onClick; both heart images share one action because each panel
     * shows its own heart.
     */
    private void setEventListener() {
        m_btnOnDemand.setOnClickListener(this);
        m_btnScheduled.setOnClickListener(this);
        m_ivBon2Play.setOnClickListener(this);
        m_ivLove.setOnClickListener(this);
        m_ivLoveBack.setOnClickListener(this);
    }

    /**
     * This method and the two below forward to the current sub-view and do nothing when none is
     * attached, for example while the description panel is shown.
     */
    @Override
    public void loadFollowingInfos() {
        if (m_SubStationArea != null) {
            m_SubStationArea.loadFollowingInfos();
        }
    }

    @Override
    public void updateLike(MediaInfo info) {
        if (m_SubStationArea != null) {
            m_SubStationArea.updateLike(info);
        }
    }

    @Override
    public void likeMedia(MediaInfo info) {
        if (m_SubStationArea != null) {
            m_SubStationArea.likeMedia(info);
        }
    }

    /**
     * Required by TabLayout.OnTabSelectedListener; selection is handled by the ListView instead.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    /**
     * Matches by name, ignoring letter case, not by id, so a placeholder added by onLove counts
     * before the server returns its id. It returns false for any name while the list is empty, for
     * example before loadInfoList answers.
     */
    private boolean isFavorite(String stationName) {
        boolean isFavorite = false;
        for (StationInfo station: m_StationInfos) {
            if (station.stationName.toLowerCase().equals(stationName.toLowerCase())) {
                isFavorite = true;
                break;
            }
        }

        return isFavorite;
    }

    /**
     * Dispatches by view id: both hearts toggle the favorite, the play image starts the station,
     * and the two mode buttons swap the sub-view.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivLove:
            case R.id.ivLoveBack:
                onLove();
                break;
            case R.id.ivPlay:
                onPlay();
                break;
            // Each mode button rebuilds the sub-view and unchecks the other button here, so only
            // one stays checked.
            case R.id.btnOnDemand:
                changeSubPage(0);
                m_btnScheduled.setChecked(false);
                break;
            case R.id.btnScheduled:
                changeSubPage(1);
                m_btnOnDemand.setChecked(false);
                break;
        }
    }

    /**
     * Toggles the selected station as a favorite: it updates the local list and both hearts at
     * once and sends the matching add or delete request without waiting for the reply.
     */
    private void onLove() {
        if (isFavorite(m_selectedTabString)) {
            for (StationInfo station: m_StationInfos) {
                if (station.stationName.toLowerCase().equals(m_selectedTabString.toLowerCase())) {
                    // The delete uses whatever stationId the entry holds; for a placeholder whose
                    // add reply has not arrived yet, that is still null.
                    deleteUserStation(station.stationId);
                    m_StationInfos.remove(station);
                    // The break is required: removing from m_StationInfos during the for-each loop
                    // would make the next iteration throw ConcurrentModificationException.
                    break;
                }
            }

            // Both hearts change together so the panel that is not visible is already correct when
            // the user switches.
            m_ivLove.setImageResource(R.drawable.love_blank);
            m_ivLoveBack.setImageResource(R.drawable.love_blank);
        } else {
            // The placeholder has no stationId yet; addUserStation fills it from the server reply.
            StationInfo favStation = new StationInfo();
            favStation.userId = m_Activity.getLoginUser().userId;
            favStation.stationName = m_selectedTabString;
            favStation.privilege = "public";

            // The entry is added before the request so isFavorite reports true straight away and a
            // second tap deletes it.
            m_StationInfos.add(favStation);
            addUserStation();

            m_ivLove.setImageResource(R.drawable.love);
            m_ivLoveBack.setImageResource(R.drawable.love);
        }
    }

    /**
     * Only three station names have a play action, matched exactly against their string resources;
     * for any other name the tap does nothing.
     */
    private void onPlay() {

        if (m_selectedTabString.equals(m_Activity.getString(R.string.bon2tv_upper))) {
            loadBon2TVinfo();
        } else if (m_selectedTabString.equals(m_Activity.getString(R.string.just_for_pics_upper))) {
            loadJustForPic();
        } else if (m_selectedTabString.equals(m_Activity.getString(R.string.buy_now_upper))) {
            loadBuyNow();
        }
    }


    /**
     * Shows the description panel for the selected station and sets its title and heart. The
     * description and play label are set only for the three names handled in onPlay, which are the
     * only ones the list click sends here.
     */
    private void showBackView() {
        m_llBack.setVisibility(View.VISIBLE);
        m_rlVideos.setVisibility(View.GONE);

        m_tvTitle.setText(m_selectedTabString);
        // Called on every switch because the heart state depends on which station is now selected.
        setFavorite();

        if (m_selectedTabString.equals(m_Activity.getString(R.string.bon2tv_upper))) {
            m_tvDescription.setText(R.string.bon2tv_text);
            m_tvBon2Play.setText(m_Activity.getString(R.string.play_bon2tv));
        } else if (m_selectedTabString.equals(m_Activity.getString(R.string.just_for_pics_upper))) {
            m_tvDescription.setText(R.string.justforpic_text);
            m_tvBon2Play.setText(m_Activity.getString(R.string.play_justforpic));
        } else if (m_selectedTabString.equals(m_Activity.getString(R.string.buy_now_upper))) {
            m_tvDescription.setText(R.string.buynow_text);
            m_tvBon2Play.setText(m_Activity.getString(R.string.play_buynow));
        }
    }

    /**
     * Sets both heart images from isFavorite for the selected station: filled when it is a
     * favorite, blank otherwise.
     */
    private void setFavorite() {
        if (isFavorite(m_selectedTabString)) {
            m_ivLove.setImageResource(R.drawable.love);
            m_ivLoveBack.setImageResource(R.drawable.love);
        } else {
            m_ivLove.setImageResource(R.drawable.love_blank);
            m_ivLoveBack.setImageResource(R.drawable.love_blank);
        }
    }

    /**
     * Switches to the video area and always resets it to on-demand mode, whatever mode was showing
     * for the previous station.
     */
    private void showVideoView() {

        m_llBack.setVisibility(View.GONE);
        m_rlVideos.setVisibility(View.VISIBLE);

        setFavorite();

        // setChecked does not fire the click listener, so changeSubPage is called explicitly
        // below.
        m_btnOnDemand.setChecked(true);
        m_btnScheduled.setChecked(false);
        changeSubPage(0);
    }

    /**
     * Detaches the current sub-view after letting it release its own work; it does nothing when
     * none is attached.
     */
    private void removeSubPage() {
        ViewGroup flSubStations = findViewById(R.id.flSubStationsArea);

        if (null != m_SubStationArea) {
            // Release comes before removal so the sub-view can cancel its work while it is still
            // attached.
            m_SubStationArea.releaseView();
            flSubStations.removeView(m_SubStationArea);
            m_SubStationArea = null;
        }
    }

    /**
     * Replaces the sub-view with a new one for the selected station. Index 0 builds the on-demand
     * view and 1 the scheduled view; the callers pass only these two values.
     */
    private void changeSubPage(int nIndex) {
        ViewGroup flSubStations = findViewById(R.id.flSubStationsArea);

        // The old view is released, hidden and removed first so at most one sub-view sits in the
        // container.
        if (null != m_SubStationArea) {
            m_SubStationArea.releaseView();
            m_SubStationArea.setVisibility(View.GONE);
            flSubStations.removeView(m_SubStationArea);
            m_SubStationArea = null;
        }

        // A new view is built on every call, even for the same mode, so the station name passed in
        // is always current.
        switch (nIndex) {
            case 0:
                m_SubStationArea = new StationDemandView(m_Activity, m_selectedTabString);
                m_SubStationArea.setVisibility(View.VISIBLE);
                break;

            case 1:
                m_SubStationArea = new StationScheduledView(m_Activity, m_selectedTabString);
                m_SubStationArea.setVisibility(View.VISIBLE);
                break;
        }

        // For example, tapping Scheduled on the fashion station releases the on-demand view and
        // adds a new StationScheduledView built with the fashion name.
        flSubStations.addView(m_SubStationArea);
    }

    /**
     * Fetches bon2tv items, rebuilds m_bon2tvInfo from them and opens the video player at a random
     * item. It requests the upper-case station name as is, unlike the two other loaders, which use
     * lower-case names with spaces encoded.
     */
    private void loadBon2TVinfo() {
        m_pbProgress.setVisibility(VISIBLE);

        // Throws NullPointerException if no user is logged in, because userId is read while
        // building the call.
        BonAPI.getStationItems(m_Activity.getString(R.string.bon2tv_upper), m_Activity.getLoginUser().userId, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(STATION_TAG, result);
                m_pbProgress.setVisibility(GONE);

                // The spinner is hidden first so it clears even when the reply is ignored because
                // the user has moved to another station.
                if(!m_selectedTabString.equals(m_Activity.getString(R.string.bon2tv_upper))) {
                    return;
                }

                try {
                    // The reply must be a JSON array whose items each hold a "media" object; a
                    // missing "media" throws JSONException and ends parsing, keeping only the
                    // items added so far.
                    JSONArray respObj = new JSONArray(result);
                    m_bon2tvInfo.clear();

                    if (respObj.length() > 0) {

                        for (int i = 0; i < respObj.length(); i++) {
                            JSONObject jsonBon2tvinfo = respObj.getJSONObject(i).getJSONObject("media");

                            MediaInfo bon2tvInfo = new MediaInfo();
                            bon2tvInfo.mediaId = jsonBon2tvinfo.has("mediaId") ? jsonBon2tvinfo.getString("mediaId") : "";
                            bon2tvInfo.fileName = jsonBon2tvinfo.has("fileName") ? jsonBon2tvinfo.getString("fileName") : "";
                            bon2tvInfo.fileType = jsonBon2tvinfo.has("fileType") ? jsonBon2tvinfo.getString("fileType") : "";
                            bon2tvInfo.musicPrefId = jsonBon2tvinfo.has("musicPrefId") ? jsonBon2tvinfo.getString("musicPrefId") : "";
                            bon2tvInfo.uploader = jsonBon2tvinfo.has("uploader") ? jsonBon2tvinfo.getString("uploader") : "";
                            bon2tvInfo.tags = jsonBon2tvinfo.has("tags") ? jsonBon2tvinfo.getString("tags") : "";
                            bon2tvInfo.path = jsonBon2tvinfo.has("path") ? jsonBon2tvinfo.getString("path") : "";
                            // Flags are true only for the exact text "yes"; isSkit below checks
                            // for "true" instead, and likeFlag is read as a JSON boolean.
                            bon2tvInfo.isAd = jsonBon2tvinfo.has("isAd") && jsonBon2tvinfo.getString("isAd").equals("yes");
                            bon2tvInfo.skipFlag = jsonBon2tvinfo.has("skipFlag") && jsonBon2tvinfo.getString("skipFlag").equals("yes");
                            bon2tvInfo.location = jsonBon2tvinfo.has("location") ? jsonBon2tvinfo.getString("location") : "";
                            bon2tvInfo.privilege = jsonBon2tvinfo.has("privilege") ? jsonBon2tvinfo.getString("privilege") : "";

                            // Numbers are parsed only when present and non-empty. A value that
                            // fails to parse, for example "12.5" for the integer rank, is printed
                            // and leaves that field unchanged.
                            if (jsonBon2tvinfo.has("latitude") && !jsonBon2tvinfo.getString("latitude").isEmpty()) {
                                try {
                                    bon2tvInfo.latitude = Float.parseFloat(jsonBon2tvinfo.getString("latitude"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (jsonBon2tvinfo.has("longitude") && !jsonBon2tvinfo.getString("longitude").isEmpty()) {
                                try {
                                    bon2tvInfo.longitude = Float.parseFloat(jsonBon2tvinfo.getString("longitude"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (jsonBon2tvinfo.has("mediaLength") && !jsonBon2tvinfo.getString("mediaLength").isEmpty()) {
                                try {
                                    bon2tvInfo.mediaLength = Long.parseLong(jsonBon2tvinfo.getString("mediaLength"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (jsonBon2tvinfo.has("rank") && !jsonBon2tvinfo.getString("rank").isEmpty()) {
                                try {
                                    bon2tvInfo.rank = Integer.parseInt(jsonBon2tvinfo.getString("rank"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            bon2tvInfo.artist = jsonBon2tvinfo.has("artist") ? Utils.makeAvaiableString(jsonBon2tvinfo.getString("artist"), true) : "";
                            bon2tvInfo.thumbnail = jsonBon2tvinfo.has("thumbnail") ? Utils.makeAvaiableUrl(jsonBon2tvinfo.getString("thumbnail")) : "";
                            bon2tvInfo.description = jsonBon2tvinfo.has("description") ? Utils.makeAvaiableString(jsonBon2tvinfo.getString("description"), true) : "";
                            bon2tvInfo.artistId = jsonBon2tvinfo.has("artist_id") ? jsonBon2tvinfo.getString("artist_id") : "";
                            bon2tvInfo.albumId = jsonBon2tvinfo.has("albumId") ? jsonBon2tvinfo.getString("albumId") : "";
                            bon2tvInfo.title = jsonBon2tvinfo.has("title") ? Utils.makeAvaiableString(jsonBon2tvinfo.getString("title"), true) : "";
                            bon2tvInfo.songTitle = jsonBon2tvinfo.has("songTitle") ? Utils.makeAvaiableString(jsonBon2tvinfo.getString("songTitle"), true) : "";
                            bon2tvInfo.edlFilePath = jsonBon2tvinfo.has("edlFilePath") ? jsonBon2tvinfo.getString("edlFilePath") : "";
                            bon2tvInfo.isSkit = jsonBon2tvinfo.has("isSkit") && jsonBon2tvinfo.getString("isSkit").equals("true");
                            bon2tvInfo.mediaDate = jsonBon2tvinfo.has("mediaDate") ? jsonBon2tvinfo.getString("mediaDate") : "";
                            bon2tvInfo.stationList = jsonBon2tvinfo.has("stationList") ? jsonBon2tvinfo.getString("stationList") : "";
                            bon2tvInfo.isFeatured = jsonBon2tvinfo.has("isFeatured") && jsonBon2tvinfo.getString("isFeatured").equals("yes");
                            bon2tvInfo.projectName = jsonBon2tvinfo.has("projectName") ? jsonBon2tvinfo.getString("projectName") : "";
                            bon2tvInfo.postType = jsonBon2tvinfo.has("postType") ? jsonBon2tvinfo.getString("postType") : "";
                            // getBoolean accepts a JSON boolean or the strings "true" and "false";
                            // any other value throws JSONException and stops the whole loop.
                            bon2tvInfo.likeFlag = jsonBon2tvinfo.has("likeFlag") && jsonBon2tvinfo.getBoolean("likeFlag");
                            bon2tvInfo.isScheduled = jsonBon2tvinfo.has("isScheduled") && jsonBon2tvinfo.getString("isScheduled").equals("yes");

                            m_bon2tvInfo.add(bon2tvInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The list goes to DataResult before the empty check, so an empty result still
                // replaces the shared media data.
                Intent intent;
                intent = new Intent(m_Activity, VideoPlayerActivity.class);
                DataResult.getInstance().setMediaData(m_bon2tvInfo);
                intent.putExtra("user_info", m_Activity.getLoginUser());

                // nothing to pick a random start position from
                if (m_bon2tvInfo.isEmpty()) {
                    return;
                }

                // Picks a start position in 0 to size minus 1; for example, with 5 items pos is
                // between 0 and 4.
                Random random = new Random();
                int pos = random.nextInt(m_bon2tvInfo.size());
                intent.putExtra("play_pos", pos);
                m_Activity.startActivity(intent);
            }

            @Override
            public void onError(Object result) {
                m_pbProgress.setVisibility(GONE);
                Log.e(STATION_TAG, result.toString());
            }
        }, STATION_TAG);
    }

    /**
     * Sends two requests at once, one for the picture media and one for buy-now products, and
     * opens the pictures activity only after both have succeeded. Each success stores its data in
     * DataResult before calling openJustForPicsWhenReady.
     */
    private void loadJustForPic() {
        m_pbProgress.setVisibility(VISIBLE);
        // Set before either request goes out, so a reply cannot arrive and count down before the
        // counter holds 2.
        m_pendingPicRequests = 2;

        // Spaces in the station name are encoded for the request; for example, a name "a b" is
        // sent as "a%20b".
        BonAPI.getStationItems(m_Activity.getString(R.string.just_for_pics).replaceAll(" ", "%20"), m_Activity.getLoginUser().userId, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(STATION_TAG, result);
                m_pbProgress.setVisibility(GONE);

                // A reply that arrives after the user left this station returns here, before the
                // media data is stored or the countdown moves.
                if(!m_selectedTabString.equals(m_Activity.getString(R.string.just_for_pics_upper))) {
                    return;
                }

                try {
                    JSONArray respObj = new JSONArray(result);
                    m_bon2tvInfo.clear();

                    if (respObj.length() > 0) {

                        for (int i = 0; i < respObj.length(); i++) {
                            JSONObject jsonBon2tvinfo = respObj.getJSONObject(i).getJSONObject("media");

                            MediaInfo bon2tvInfo = new MediaInfo();
                            bon2tvInfo.mediaId = jsonBon2tvinfo.has("mediaId") ? jsonBon2tvinfo.getString("mediaId") : "";
                            bon2tvInfo.fileName = jsonBon2tvinfo.has("fileName") ? jsonBon2tvinfo.getString("fileName") : "";
                            bon2tvInfo.fileType = jsonBon2tvinfo.has("fileType") ? jsonBon2tvinfo.getString("fileType") : "";
                            bon2tvInfo.musicPrefId = jsonBon2tvinfo.has("musicPrefId") ? jsonBon2tvinfo.getString("musicPrefId") : "";
                            bon2tvInfo.uploader = jsonBon2tvinfo.has("uploader") ? jsonBon2tvinfo.getString("uploader") : "";
                            bon2tvInfo.tags = jsonBon2tvinfo.has("tags") ? jsonBon2tvinfo.getString("tags") : "";
                            bon2tvInfo.path = jsonBon2tvinfo.has("path") ? jsonBon2tvinfo.getString("path") : "";
                            bon2tvInfo.isAd = jsonBon2tvinfo.has("isAd") && jsonBon2tvinfo.getString("isAd").equals("yes");
                            bon2tvInfo.skipFlag = jsonBon2tvinfo.has("skipFlag") && jsonBon2tvinfo.getString("skipFlag").equals("yes");
                            bon2tvInfo.location = jsonBon2tvinfo.has("location") ? jsonBon2tvinfo.getString("location") : "";
                            bon2tvInfo.privilege = jsonBon2tvinfo.has("privilege") ? jsonBon2tvinfo.getString("privilege") : "";

                            if (jsonBon2tvinfo.has("latitude") && !jsonBon2tvinfo.getString("latitude").isEmpty()) {
                                try {
                                    bon2tvInfo.latitude = Float.parseFloat(jsonBon2tvinfo.getString("latitude"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (jsonBon2tvinfo.has("longitude") && !jsonBon2tvinfo.getString("longitude").isEmpty()) {
                                try {
                                    bon2tvInfo.longitude = Float.parseFloat(jsonBon2tvinfo.getString("longitude"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (jsonBon2tvinfo.has("mediaLength") && !jsonBon2tvinfo.getString("mediaLength").isEmpty()) {
                                try {
                                    bon2tvInfo.mediaLength = Long.parseLong(jsonBon2tvinfo.getString("mediaLength"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (jsonBon2tvinfo.has("rank") && !jsonBon2tvinfo.getString("rank").isEmpty()) {
                                try {
                                    bon2tvInfo.rank = Integer.parseInt(jsonBon2tvinfo.getString("rank"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            bon2tvInfo.artist = jsonBon2tvinfo.has("artist") ? Utils.makeAvaiableString(jsonBon2tvinfo.getString("artist"), true) : "";
                            bon2tvInfo.thumbnail = jsonBon2tvinfo.has("thumbnail") ? Utils.makeAvaiableUrl(jsonBon2tvinfo.getString("thumbnail")) : "";
                            bon2tvInfo.description = jsonBon2tvinfo.has("description") ? Utils.makeAvaiableString(jsonBon2tvinfo.getString("description"), true) : "";
                            bon2tvInfo.artistId = jsonBon2tvinfo.has("artist_id") ? jsonBon2tvinfo.getString("artist_id") : "";
                            bon2tvInfo.albumId = jsonBon2tvinfo.has("albumId") ? jsonBon2tvinfo.getString("albumId") : "";
                            bon2tvInfo.title = jsonBon2tvinfo.has("title") ? Utils.makeAvaiableString(jsonBon2tvinfo.getString("title"), true) : "";
                            bon2tvInfo.songTitle = jsonBon2tvinfo.has("songTitle") ? Utils.makeAvaiableString(jsonBon2tvinfo.getString("songTitle"), true) : "";
                            bon2tvInfo.edlFilePath = jsonBon2tvinfo.has("edlFilePath") ? jsonBon2tvinfo.getString("edlFilePath") : "";
                            bon2tvInfo.isSkit = jsonBon2tvinfo.has("isSkit") && jsonBon2tvinfo.getString("isSkit").equals("true");
                            bon2tvInfo.mediaDate = jsonBon2tvinfo.has("mediaDate") ? jsonBon2tvinfo.getString("mediaDate") : "";
                            bon2tvInfo.stationList = jsonBon2tvinfo.has("stationList") ? jsonBon2tvinfo.getString("stationList") : "";
                            bon2tvInfo.isFeatured = jsonBon2tvinfo.has("isFeatured") && jsonBon2tvinfo.getString("isFeatured").equals("yes");
                            bon2tvInfo.projectName = jsonBon2tvinfo.has("projectName") ? jsonBon2tvinfo.getString("projectName") : "";
                            bon2tvInfo.postType = jsonBon2tvinfo.has("postType") ? jsonBon2tvinfo.getString("postType") : "";
                            bon2tvInfo.likeFlag = jsonBon2tvinfo.has("likeFlag") && jsonBon2tvinfo.getBoolean("likeFlag");
                            bon2tvInfo.isScheduled = jsonBon2tvinfo.has("isScheduled") && jsonBon2tvinfo.getString("isScheduled").equals("yes");

                            m_bon2tvInfo.add(bon2tvInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stored even when parsing failed or the list is empty, so the pictures activity
                // sees this response's result.
                DataResult.getInstance().setMediaData(m_bon2tvInfo);
                openJustForPicsWhenReady();
            }

            @Override
            public void onError(Object result) {
                m_pbProgress.setVisibility(GONE);
                Log.e(STATION_TAG, result.toString());
            }
        }, STATION_TAG);

        // The products request has no tab check of its own; openJustForPicsWhenReady performs the
        // check for both replies.
        BonAPI.getStationItems(m_Activity.getString(R.string.buy_now).replaceAll(" ", "%20"), m_Activity.getLoginUser().userId, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(STATION_TAG, result);
                m_pbProgress.setVisibility(GONE);

                try {
                    JSONArray respObj = new JSONArray(result);
                    m_buyNowList.clear();

                    if (respObj.length() > 0) {

                        for (int i = 0; i < respObj.length(); i++) {
                            JSONObject jsonBuyNowInfo = respObj.getJSONObject(i);

                            ProductInfo productInfo = new ProductInfo();
                            productInfo.productId = jsonBuyNowInfo.has("productId") ? jsonBuyNowInfo.getString("productId") : "";
                            productInfo.productName = jsonBuyNowInfo.has("productName") ? Utils.makeAvaiableString(jsonBuyNowInfo.getString("productName"), true) : "";
                            productInfo.productDescription = jsonBuyNowInfo.has("productDescription") ? Utils.makeAvaiableString(jsonBuyNowInfo.getString("productDescription"), true) : "";
                            productInfo.brandName = jsonBuyNowInfo.has("brandName") ? jsonBuyNowInfo.getString("brandName") : "";
                            productInfo.website = jsonBuyNowInfo.has("website") ? jsonBuyNowInfo.getString("website") : "";
                            productInfo.picture = jsonBuyNowInfo.has("picture") ? Utils.makeAvaiableUrl(jsonBuyNowInfo.getString("picture")) : "";
                            productInfo.thumbnail = jsonBuyNowInfo.has("thumbnail") ? Utils.makeAvaiableUrl(jsonBuyNowInfo.getString("thumbnail")) : "";
                            productInfo.keywords = jsonBuyNowInfo.has("keywords") ? jsonBuyNowInfo.getString("keywords") : "";
                            productInfo.description = jsonBuyNowInfo.has("description") ? jsonBuyNowInfo.getString("description") : "";
                            productInfo.tags = jsonBuyNowInfo.has("tags") ? jsonBuyNowInfo.getString("tags") : "";
                            productInfo.url = jsonBuyNowInfo.has("url") ? jsonBuyNowInfo.getString("url") : "";
                            productInfo.category = jsonBuyNowInfo.has("category") ? jsonBuyNowInfo.getString("category") : "";
                            productInfo.userId = jsonBuyNowInfo.has("userId") ? jsonBuyNowInfo.getString("userId") : "";
                            productInfo.type = jsonBuyNowInfo.has("type") ? jsonBuyNowInfo.getString("type") : "";
                            productInfo.shopLink1 = jsonBuyNowInfo.has("shopLink1") ? jsonBuyNowInfo.getString("shopLink1") : "";
                            productInfo.shopLink2 = jsonBuyNowInfo.has("shopLink2") ? jsonBuyNowInfo.getString("shopLink2") : "";
                            productInfo.shopLink3 = jsonBuyNowInfo.has("shopLink3") ? jsonBuyNowInfo.getString("shopLink3") : "";
                            productInfo.shopLink4 = jsonBuyNowInfo.has("shopLink4") ? jsonBuyNowInfo.getString("shopLink4") : "";
                            productInfo.shopLink5 = jsonBuyNowInfo.has("shopLink5") ? jsonBuyNowInfo.getString("shopLink5") : "";
                            productInfo.generalCategory = jsonBuyNowInfo.has("generalCategory") && jsonBuyNowInfo.getString("generalCategory").equals("Y");

                            m_buyNowList.add(productInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These products replace any product list earlier stored by loadBuyNow.
                DataResult.getInstance().setProductData(m_buyNowList);
                openJustForPicsWhenReady();
            }

            @Override
            public void onError(Object result) {
                m_pbProgress.setVisibility(GONE);
                Log.e(STATION_TAG, result.toString());
            }
        }, STATION_TAG);
    }

    /**
     * Called once by each successful reply in loadJustForPic and starts the pictures activity on
     * the last of them. For example, starting at 2, the first reply lowers the counter to 1 and
     * returns, and the second lowers it to 0 and continues if the station is still selected.
     */
    private void openJustForPicsWhenReady() {
        // The decrement happens before the comparison and even when the station check fails, so
        // each call uses up one pending reply.
        if (--m_pendingPicRequests > 0 || !m_selectedTabString.equals(m_Activity.getString(R.string.just_for_pics_upper))) {
            return;
        }

        Intent intent = new Intent(m_Activity, JustForPicsActivity.class);
        intent.putExtra("user_info", m_Activity.getLoginUser());
        // Started with VIDEO_REQUEST_CODE, so the result comes back to the activity's request-code
        // handling.
        m_Activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);
    }

    /**
     * Fetches buy-now products, rebuilds m_buyNowList and opens the buy-now activity only when at
     * least one product was parsed.
     */
    private void loadBuyNow() {
        m_pbProgress.setVisibility(VISIBLE);
        BonAPI.getStationItems(m_Activity.getString(R.string.buy_now).replaceAll(" ", "%20"), m_Activity.getLoginUser().userId, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(STATION_TAG, result);
                m_pbProgress.setVisibility(GONE);

                // A late reply for a station the user has left only hides the spinner and stops
                // here.
                if(!m_selectedTabString.equals(m_Activity.getString(R.string.buy_now_upper))) {
                    return;
                }

                try {
                    JSONArray respObj = new JSONArray(result);
                    m_buyNowList.clear();

                    if (respObj.length() > 0) {

                        for (int i = 0; i < respObj.length(); i++) {
                            JSONObject jsonBuyNowInfo = respObj.getJSONObject(i);

                            ProductInfo productInfo = new ProductInfo();
                            productInfo.productId = jsonBuyNowInfo.has("productId") ? jsonBuyNowInfo.getString("productId") : "";
                            productInfo.productName = jsonBuyNowInfo.has("productName") ? Utils.makeAvaiableString(jsonBuyNowInfo.getString("productName"), true) : "";
                            productInfo.productDescription = jsonBuyNowInfo.has("productDescription") ? Utils.makeAvaiableString(jsonBuyNowInfo.getString("productDescription"), true) : "";
                            productInfo.brandName = jsonBuyNowInfo.has("brandName") ? jsonBuyNowInfo.getString("brandName") : "";
                            productInfo.website = jsonBuyNowInfo.has("website") ? jsonBuyNowInfo.getString("website") : "";
                            productInfo.picture = jsonBuyNowInfo.has("picture") ? Utils.makeAvaiableUrl(jsonBuyNowInfo.getString("picture")) : "";
                            productInfo.thumbnail = jsonBuyNowInfo.has("thumbnail") ? Utils.makeAvaiableUrl(jsonBuyNowInfo.getString("thumbnail")) : "";
                            productInfo.keywords = jsonBuyNowInfo.has("keywords") ? jsonBuyNowInfo.getString("keywords") : "";
                            productInfo.description = jsonBuyNowInfo.has("description") ? jsonBuyNowInfo.getString("description") : "";
                            productInfo.tags = jsonBuyNowInfo.has("tags") ? jsonBuyNowInfo.getString("tags") : "";
                            productInfo.url = jsonBuyNowInfo.has("url") ? jsonBuyNowInfo.getString("url") : "";
                            productInfo.category = jsonBuyNowInfo.has("category") ? jsonBuyNowInfo.getString("category") : "";
                            productInfo.userId = jsonBuyNowInfo.has("userId") ? jsonBuyNowInfo.getString("userId") : "";
                            productInfo.type = jsonBuyNowInfo.has("type") ? jsonBuyNowInfo.getString("type") : "";
                            productInfo.shopLink1 = jsonBuyNowInfo.has("shopLink1") ? jsonBuyNowInfo.getString("shopLink1") : "";
                            productInfo.shopLink2 = jsonBuyNowInfo.has("shopLink2") ? jsonBuyNowInfo.getString("shopLink2") : "";
                            productInfo.shopLink3 = jsonBuyNowInfo.has("shopLink3") ? jsonBuyNowInfo.getString("shopLink3") : "";
                            productInfo.shopLink4 = jsonBuyNowInfo.has("shopLink4") ? jsonBuyNowInfo.getString("shopLink4") : "";
                            productInfo.shopLink5 = jsonBuyNowInfo.has("shopLink5") ? jsonBuyNowInfo.getString("shopLink5") : "";
                            productInfo.generalCategory = jsonBuyNowInfo.has("generalCategory") && jsonBuyNowInfo.getString("generalCategory").equals("Y");

                            m_buyNowList.add(productInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An empty result or a reply that failed at the first item opens nothing and
                // leaves the shared product data in DataResult unchanged.
                if (null != m_buyNowList && !m_buyNowList.isEmpty()) {
                    DataResult.getInstance().setProductData(m_buyNowList);
                    Intent intent = new Intent(m_Activity, BuyNowActivity.class);
                    intent.putExtra("user_info", m_Activity.getLoginUser());
                    m_Activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);
                }
            }

            @Override
            public void onError(Object result) {
                m_pbProgress.setVisibility(GONE);
                Log.e(STATION_TAG, result.toString());
            }
        }, STATION_TAG);
    }
}
