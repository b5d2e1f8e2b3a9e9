/*
 * Builds a featured screen with three horizontal sections (a media feed, a people list and a paged
 * video group) and fills each one from its own server request. The constructor inflates the
 * layout, binds each view to an adapter built over one of the three lists, and then starts all
 * three requests at once. Each success callback clears its list, parses the JSON into model
 * objects, refills the list and notifies its adapter. A shared completion counter hides the
 * progress bar after the third callback, whether it succeeded or failed. Like and flag actions
 * update both media lists by mediaId, and releaseView cancels work by tag.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.RecyclerPeopleAdapter;
import com.prirerel.android.adapter.RecyclerPostAdapter;
import com.prirerel.android.adapter.VideoGroup9Adapter;
import com.prirerel.android.control.WrapContentHeightViewPager;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedView extends SectView {
    /**
     * Used as the log tag, the Volley request tag and the Picasso tag. It is also passed to every
     * adapter, so releaseView can cancel everything started under this one value.
     */
    public static final String FEATURED_TAG = "FeaturedView";
    MainActivity m_Activity;

    RecyclerView m_rvFeedView;
    RecyclerView m_rvPeopleView;
    WrapContentHeightViewPager m_VideoGroupView;
    RecyclerView.Adapter m_FeedAdapter;
    RecyclerView.Adapter m_PeopleAdapter;
    VideoGroup9Adapter m_VideoGroupAdapter;
    /**
     * The three lists are handed to their adapters in initControls. The callbacks clear and refill
     * these same instances and never reassign them, so notifyDataSetChanged is enough to redraw
     * each section.
     */
    ArrayList<MediaInfo> m_FeedInfos = new ArrayList<>();
    ArrayList<PeopleInfo> m_PeopleInfos = new ArrayList<>();
    ArrayList<MediaInfo> m_VideoGroupInfos = new ArrayList<>();

    ProgressBar m_pbProgress = null;
    /**
     * Counts finished requests, successes and errors alike. loadInfoList resets it to zero and
     * checkProgressComplete compares it with 3.
     */
    int m_nProgressCompletCount = 0;

    public FeaturedView(MainActivity activity) {
        super(activity);
        m_Activity = activity;

        // Inflation has to come first, because initControls looks up child views by id and would
        // get null before the layout exists.
        inflate(activity, R.layout.view_featured, this);

        initControls();
        setEventListener();
        // Runs last because it shows m_pbProgress, and its callbacks notify adapters that
        // initControls creates.
        loadInfoList();
    }

    @Override
    public void releaseView() {
        // Cancels pending network requests and Picasso image loads that carry FEATURED_TAG,
        // including loads started by the adapters, which were given the same tag.
        AppController.getInstance().cancelPendingRequests(FEATURED_TAG);
        Picasso.get().cancelTag(FEATURED_TAG);
    }

    private void loadInfoList() {
        // The bar stays visible until checkProgressComplete has been called three times, once per
        // request below.
        m_pbProgress.setVisibility(VISIBLE);
        m_nProgressCompletCount = 0;
        // The three requests are started without waiting for one another, so their callbacks can
        // arrive in any order. None of them depends on another's list.
        loadPublicFeed();
        loadPeopleInfo();
        loadVideoInfo();
    }

    @Override
    public void loadFollowingInfos() {
        // Only redraws the people list. Each item's bFollowing value was computed during parsing
        // and is not recomputed here.
        m_PeopleAdapter.notifyDataSetChanged();
    }

    private void loadPeopleInfo() {
        // The logged-in user's id and access token authenticate the request.
        final PeopleInfo user = m_Activity.getLoginUser();
        BonAPI.getFeaturedPeople(user.userId, user.accessToken, new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                // The counter is bumped before parsing, so a malformed response still counts
                // toward hiding the progress bar.
                checkProgressComplete();
                Log.i(FEATURED_TAG, response);
                try {
                    // The people endpoint returns a bare JSON array with no status wrapper, unlike
                    // the two media requests.
                    JSONArray peopleArray = new JSONArray(response);
                    // The list is cleared before the loop. If a JSONException stops parsing
                    // partway, the people parsed so far stay in the list and are shown.
                    m_PeopleInfos.clear();
                    for (int i = 0; i < peopleArray.length(); i++) {
                        JSONObject peopleObject = peopleArray.getJSONObject(i);
                        PeopleInfo info = new PeopleInfo();

                        // Every missing key becomes an empty string rather than null. A key that
                        // is present but holds a non-string value is read through getString, which
                        // converts it to text.
                        info.firstName = peopleObject.has("firstName") ? Utils.convertEmojiFrom(peopleObject.getString("firstName")) : "";
                        info.lastName = peopleObject.has("lastName") ? Utils.convertEmojiFrom(peopleObject.getString("lastName")) : "";
                        info.userId = peopleObject.has("userId") ? peopleObject.getString("userId") : "";
                        info.email = peopleObject.has("email") ? peopleObject.getString("email") : "";
                        info.phone = peopleObject.has("phone") ? peopleObject.getString("phone") : "";
                        info.profilePicture = peopleObject.has("profilePicture") ? Utils.makeAvaiableUrl(peopleObject.getString("profilePicture")) : "";
                        info.userType = peopleObject.has("userType") ? peopleObject.getString("userType") : "";
                        info.location = peopleObject.has("location") ? peopleObject.getString("location") : "";
                        info.userId = peopleObject.has("userId") ? peopleObject.getString("userId") : "";

                        // Notification flags are true only for the exact string "Y". Any other
                        // value, including "y", gives false, as does a missing key.
                        info.sendCommentNotification = peopleObject.has("sendCommentNotification") ? peopleObject.getString("sendCommentNotification").equals("Y") : false;
                        info.sendFollowNotification = peopleObject.has("sendFollowNotification") ? peopleObject.getString("sendFollowNotification").equals("Y") : false;
                        info.sendLikeNotification = peopleObject.has("sendLikeNotification") ? peopleObject.getString("sendLikeNotification").equals("Y") : false;
                        info.sendMessageNotification = peopleObject.has("sendMessageNotification") ? peopleObject.getString("sendMessageNotification").equals("Y") : false;

                        info.bio = peopleObject.has("bio") ? peopleObject.getString("bio") : "";
                        info.category = peopleObject.has("category") ? peopleObject.getString("category") : "";
                        info.artistUserId = peopleObject.has("artistUserId") ? peopleObject.getString("artistUserId") : "";

                        /*
                        Business
                         */

                        info.businessEmail = peopleObject.has("businessEmail") ? peopleObject.getString("businessEmail") : "";
                        info.businessName = peopleObject.has("businessName") ? peopleObject.getString("businessName") : "";
                        info.businessAddress = peopleObject.has("businessAddress") ? peopleObject.getString("businessAddress") : "";
                        info.businessPhone = peopleObject.has("businessPhone") ? peopleObject.getString("businessPhone") : "";
                        info.businessBio = peopleObject.has("businessBio") ? peopleObject.getString("businessBio") : "";
                        info.businessWebsite = peopleObject.has("businessWebsite") ? peopleObject.getString("businessWebsite") : "";
                        info.businessFacebook = peopleObject.has("businessFacebook") ? peopleObject.getString("businessFacebook") : "";
                        info.businessTwitter = peopleObject.has("businessTwitter") ? peopleObject.getString("businessTwitter") : "";
                        info.businessInstagram = peopleObject.has("businessInstagram") ? peopleObject.getString("businessInstagram") : "";
                        info.businessYoutube = peopleObject.has("businessYoutube") ? peopleObject.getString("businessYoutube") : "";

                        /*
                        Artist
                         */
                        info.description = peopleObject.has("description") ? Utils.makeAvaiableString(peopleObject.getString("description"), true) : "";
                        info.artistDescription = peopleObject.has("artistDescription") ? Utils.makeAvaiableString(peopleObject.getString("artistDescription"), true) : "";
                        info.nickName = peopleObject.has("nickName") ? peopleObject.getString("nickName") : "";
                        info.artistId = peopleObject.has("artistId") ? peopleObject.getString("artistId") : "";
                        // getBoolean accepts a JSON boolean or the strings "true" or "false". Any
                        // other value throws JSONException, which ends the loop for this and every
                        // later entry.
                        info.bIsArtist = peopleObject.has("is_artist") ? peopleObject.getBoolean("is_artist") : false;

                        // An artist with no artistId falls back to the userId read above. For
                        // example, is_artist true with artistId "" and userId "42" gives artistId
                        // "42". Non-artists keep an empty artistId.
                        if (info.bIsArtist && info.artistId.length() == 0)
                            info.artistId = info.userId;
                        // The following flag is taken from the activity's current following list
                        // when the data is parsed, not from the response.
                        info.bFollowing = m_Activity.containInFollowing(info);
                        m_PeopleInfos.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the catch as well, so the adapter is refreshed even when parsing
                // stopped early.
                m_PeopleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object e) {
                // Failed requests still count toward hiding the progress bar. Without this call,
                // one network error would leave the bar visible for good.
                checkProgressComplete();
                Log.e(FEATURED_TAG, e.toString());
            }
        }, FEATURED_TAG);
    }

    private void loadPublicFeed() {
        final PeopleInfo user = m_Activity.getLoginUser();
        // The three literal arguments are passed to the API as strings exactly as written.
        BonAPI.getPublicFeed(user.userId, user.accessToken, "1", "36", "business", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                checkProgressComplete();
                Log.i(FEATURED_TAG, response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    JSONObject statusObject = responseObject.getJSONObject("status");
                    // The status is compared as the string "200". On any other status the message
                    // is logged and m_FeedInfos keeps its previous contents, yet the sort and
                    // notify below still run.
                    if (!statusObject.getString("responseStatus").equals("200")) {
                        Log.e(FEATURED_TAG, statusObject.getString("message"));
                    } else {
                        JSONArray mediaArray = responseObject.getJSONArray("responseObj");
                        m_FeedInfos.clear();
                        for (int i = 0; i < mediaArray.length(); i++) {
                            JSONObject mediaObject = mediaArray.getJSONObject(i);
                            // Each entry must hold both "media" and "user" objects. If either is
                            // missing, getJSONObject throws and parsing stops at that entry, with
                            // earlier entries kept.
                            JSONObject pmediaObject = mediaObject.getJSONObject("media");
                            JSONObject userObject = mediaObject.getJSONObject("user");
                            MediaInfo info = new MediaInfo();
                            info.mediaId = pmediaObject.has("mediaId") ? pmediaObject.getString("mediaId") : "";
                            info.fileName = pmediaObject.has("fileName") ? pmediaObject.getString("fileName") : "";
                            info.fileType = pmediaObject.has("fileType") ? pmediaObject.getString("fileType") : "";
                            info.uploader = pmediaObject.has("uploader") ? pmediaObject.getString("uploader") : "";
                            info.tags = pmediaObject.has("tags") ? pmediaObject.getString("tags") : "";
                            info.path = pmediaObject.has("path") ? pmediaObject.getString("path") : "";
                            // As in the people parsing, flags are true only for an exact "Y".
                            info.isAd = pmediaObject.has("isAd") ? pmediaObject.getString("isAd").equals("Y") : false;
                            info.skipFlag = pmediaObject.has("skipFlag") ? pmediaObject.getString("skipFlag").equals("Y") : false;
                            info.privilege = pmediaObject.has("privilege") ? pmediaObject.getString("privilege") : "";
                            // Numeric fields are parsed from strings. A missing or empty value
                            // leaves the MediaInfo default in place. A malformed value such as
                            // "abc" throws NumberFormatException, which is logged, and that field
                            // keeps its default while the rest of the entry still parses.
                            if (pmediaObject.has("latitude") && !pmediaObject.getString("latitude").isEmpty()) {
                                try {
                                    info.latitude = Float.parseFloat(pmediaObject.getString("latitude"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (pmediaObject.has("longitude") && !pmediaObject.getString("longitude").isEmpty()) {
                                try {
                                    info.longitude = Float.parseFloat(pmediaObject.getString("longitude"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (pmediaObject.has("mediaLength") && !pmediaObject.getString("mediaLength").isEmpty()) {
                                try {
                                    info.mediaLength = Long.parseLong(pmediaObject.getString("mediaLength"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (pmediaObject.has("rank") && !pmediaObject.getString("rank").isEmpty()) {
                                try {
                                    info.rank = Integer.parseInt(pmediaObject.getString("rank"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            info.artist = pmediaObject.has("artist") ? Utils.makeAvaiableString(pmediaObject.getString("artist"), true) : "";
                            info.thumbnail = pmediaObject.has("thumbnail") ? Utils.makeAvaiableUrl(pmediaObject.getString("thumbnail")) : "";
                            info.description = pmediaObject.has("description") ? Utils.makeAvaiableString(pmediaObject.getString("description"), true) : "";
                            info.artistId = pmediaObject.has("artistId") ? pmediaObject.getString("artistId") : "";
                            info.title = pmediaObject.has("title") ? Utils.makeAvaiableString(pmediaObject.getString("title"), true) : "";
                            info.songTitle = pmediaObject.has("songTitle") ? Utils.makeAvaiableString(pmediaObject.getString("songTitle"), true) : "";
                            info.edlFilePath = pmediaObject.has("edlFilePath") ? pmediaObject.getString("edlFilePath") : "";
                            // Unlike the other flags, isSkit checks for the string "true", not
                            // "Y".
                            info.isSkit = pmediaObject.has("isSkit") ? pmediaObject.getString("isSkit").equals("true") : false;
                            info.mediaDate = pmediaObject.has("mediaDate") ? pmediaObject.getString("mediaDate") : "";
                            info.isFeatured = pmediaObject.has("isFeatured") ? pmediaObject.getString("isFeatured").equals("Y") : false;
                            info.projectName = pmediaObject.has("projectName") ? pmediaObject.getString("projectName") : "";
                            // getBoolean here follows the same rule as is_artist. An unparseable
                            // likeFlag aborts the remaining entries.
                            info.likeFlag = pmediaObject.has("likeFlag") ? pmediaObject.getBoolean("likeFlag") : false;
                            info.isScheduled = pmediaObject.has("isScheduled") ? pmediaObject.getString("isScheduled").equals("Y") : false;

                            // The uploader's email, picture, type and id come from the sibling
                            // "user" object, not from "media".
                            info.email = userObject.has("email") ? userObject.getString("email") : "";
                            info.profilePicture = userObject.has("profilePicture") ? Utils.makeAvaiableUrl(userObject.getString("profilePicture")) : "";
                            info.userType = userObject.has("userType") ? userObject.getString("userType") : "";
                            info.userId = userObject.has("userId") ? userObject.getString("userId") : "";
                            m_FeedInfos.add(info);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The arguments are swapped (m2 before m1), so the feed is put in the reverse of
                // the order compareStringDate defines on mediaDate. The sort also runs after a
                // non-200 status or a parse failure, so it re-sorts whatever the list already
                // holds.
                Collections.sort(m_FeedInfos, new Comparator<MediaInfo>() {
                    @Override
                    public int compare(MediaInfo m1, MediaInfo m2) {
                        return Utils.compareStringDate(m2.mediaDate, m1.mediaDate);
                    }
                });
                m_FeedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object e) {
                checkProgressComplete();
                Log.e(FEATURED_TAG, e.toString());
            }
        }, FEATURED_TAG);
    }

    private void loadVideoInfo() {
        final PeopleInfo user = m_Activity.getLoginUser();
        // Same response shape as the public feed. The results fill the video pager list instead of
        // the feed.
        BonAPI.searchMedia(user.userId, user.accessToken, "1", "100", "", "Y", "", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                checkProgressComplete();
                Log.i(FEATURED_TAG, response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    JSONObject statusObject = responseObject.getJSONObject("status");
                    if (!statusObject.getString("responseStatus").equals("200")) {
                        Log.e(FEATURED_TAG, statusObject.getString("message"));
                    } else {
                        JSONArray mediaArray = responseObject.getJSONArray("responseObj");
                        // The parsing below matches loadPublicFeed field for field, so a format
                        // change must be made in both places.
                        m_VideoGroupInfos.clear();
                        for (int i = 0; i < mediaArray.length(); i++) {
                            JSONObject mediaObject = mediaArray.getJSONObject(i);
                            JSONObject pmediaObject = mediaObject.getJSONObject("media");
                            JSONObject userObject = mediaObject.getJSONObject("user");
                            MediaInfo info = new MediaInfo();
                            info.mediaId = pmediaObject.has("mediaId") ? pmediaObject.getString("mediaId") : "";
                            info.fileName = pmediaObject.has("fileName") ? pmediaObject.getString("fileName") : "";
                            info.fileType = pmediaObject.has("fileType") ? pmediaObject.getString("fileType") : "";
                            info.uploader = pmediaObject.has("uploader") ? pmediaObject.getString("uploader") : "";
                            info.tags = pmediaObject.has("tags") ? pmediaObject.getString("tags") : "";
                            info.path = pmediaObject.has("path") ? pmediaObject.getString("path") : "";
                            info.isAd = pmediaObject.has("isAd") ? pmediaObject.getString("isAd").equals("Y") : false;
                            info.skipFlag = pmediaObject.has("skipFlag") ? pmediaObject.getString("skipFlag").equals("Y") : false;
                            info.privilege = pmediaObject.has("privilege") ? pmediaObject.getString("privilege") : "";
                            if (pmediaObject.has("latitude") && !pmediaObject.getString("latitude").isEmpty()) {
                                try {
                                    info.latitude = Float.parseFloat(pmediaObject.getString("latitude"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (pmediaObject.has("longitude") && !pmediaObject.getString("longitude").isEmpty()) {
                                try {
                                    info.longitude = Float.parseFloat(pmediaObject.getString("longitude"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (pmediaObject.has("mediaLength") && !pmediaObject.getString("mediaLength").isEmpty()) {
                                try {
                                    info.mediaLength = Long.parseLong(pmediaObject.getString("mediaLength"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (pmediaObject.has("rank") && !pmediaObject.getString("rank").isEmpty()) {
                                try {
                                    info.rank = Integer.parseInt(pmediaObject.getString("rank"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            info.artist = pmediaObject.has("artist") ? Utils.makeAvaiableString(pmediaObject.getString("artist"), true) : "";
                            info.thumbnail = pmediaObject.has("thumbnail") ? Utils.makeAvaiableUrl(pmediaObject.getString("thumbnail")) : "";
                            info.description = pmediaObject.has("description") ? Utils.makeAvaiableString(pmediaObject.getString("description"), true) : "";
                            info.artistId = pmediaObject.has("artistId") ? pmediaObject.getString("artistId") : "";
                            info.title = pmediaObject.has("title") ? Utils.makeAvaiableString(pmediaObject.getString("title"), true) : "";
                            info.songTitle = pmediaObject.has("songTitle") ? Utils.makeAvaiableString(pmediaObject.getString("songTitle"), true) : "";
                            info.edlFilePath = pmediaObject.has("edlFilePath") ? pmediaObject.getString("edlFilePath") : "";
                            info.isSkit = pmediaObject.has("isSkit") ? pmediaObject.getString("isSkit").equals("true") : false;
                            info.mediaDate = pmediaObject.has("mediaDate") ? pmediaObject.getString("mediaDate") : "";
                            info.isFeatured = pmediaObject.has("isFeatured") ? pmediaObject.getString("isFeatured").equals("Y") : false;
                            info.projectName = pmediaObject.has("projectName") ? pmediaObject.getString("projectName") : "";
                            info.likeFlag = pmediaObject.has("likeFlag") ? pmediaObject.getBoolean("likeFlag") : false;
                            info.isScheduled = pmediaObject.has("isScheduled") ? pmediaObject.getString("isScheduled").equals("Y") : false;

                            info.email = userObject.has("email") ? userObject.getString("email") : "";
                            info.profilePicture = userObject.has("profilePicture") ? Utils.makeAvaiableUrl(userObject.getString("profilePicture")) : "";
                            info.userType = userObject.has("userType") ? userObject.getString("userType") : "";
                            info.userId = userObject.has("userId") ? userObject.getString("userId") : "";
                            m_VideoGroupInfos.add(info);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The video list is left in server order, with no date sort like the feed's.
                m_VideoGroupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object e) {
                checkProgressComplete();
                Log.e(FEATURED_TAG, e.toString());
            }
        }, FEATURED_TAG);
    }

    // Hides the progress bar once all three requests have finished.
    private void checkProgressComplete() {
        // Each of the three callbacks calls this method exactly once. Using >= rather than ==
        // keeps the bar hidden even if extra callbacks push the count past 3.
        m_nProgressCompletCount++;
        if (m_nProgressCompletCount >= 3) {
            m_pbProgress.setVisibility(GONE);
        }
    }

    private void initControls() {
        m_rvFeedView = findViewById(R.id.rvEventShops);
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so notifyDataSetChanged does not force the whole list to be laid out again.
        m_rvFeedView.setHasFixedSize(true);

        // Each section gets its own LinearLayoutManager, because a layout manager can be attached
        // to only one RecyclerView at a time.
        LinearLayoutManager eventManager = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvFeedView.setLayoutManager(eventManager);

        // The feed adapter is given this view as well as the list, which lets it route item
        // actions such as like and flag back to the overrides below.
        RecyclerPostAdapter feedAdapter = new RecyclerPostAdapter(m_Activity, m_FeedInfos, this, FEATURED_TAG);
        m_FeedAdapter = feedAdapter;
        m_rvFeedView.setAdapter(feedAdapter);

        m_rvPeopleView = findViewById(R.id.rvPeople);
        m_rvPeopleView.setHasFixedSize(true);

        LinearLayoutManager recommendedPeopleManger = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvPeopleView.setLayoutManager(recommendedPeopleManger);

        RecyclerPeopleAdapter peopleAdapter = new RecyclerPeopleAdapter(m_Activity, m_PeopleInfos, FEATURED_TAG);
        m_PeopleAdapter = peopleAdapter;
        m_rvPeopleView.setAdapter(peopleAdapter);

        m_VideoGroupView = findViewById(R.id.vpVideos);
        // The pager's adapter is kept under its concrete type so that the callbacks and updateLike
        // can notify it directly.
        VideoGroup9Adapter videoGroupAdapter = new VideoGroup9Adapter(m_Activity, m_VideoGroupInfos, this, true, FEATURED_TAG);
        m_VideoGroupAdapter = videoGroupAdapter;
        m_VideoGroupView.setAdapter(videoGroupAdapter);
        // The progress bar is looked up here, before loadInfoList runs, because loadInfoList
        // dereferences it straight away.
        m_pbProgress = findViewById(R.id.pbProgress);
    }

    private void setEventListener() {
    }

    @Override
    public void updateLike(MediaInfo info) {
        // The new value is computed once from the incoming item before any list is changed. If
        // info is itself an element of m_FeedInfos, the first loop flips its flag, and reading
        // info.likeFlag again would give the video list the opposite value. For example, false
        // gives newLike true for both lists.
        boolean newLike = !info.likeFlag;

        for (MediaInfo media : m_FeedInfos) {
            // The same media can appear in both the feed and the video group, so each list is
            // searched separately. Only the first match in each list is updated.
            if (media.mediaId.equals(info.mediaId)) {
                media.likeFlag = newLike;
                m_FeedAdapter.notifyDataSetChanged();
                break;
            }
        }

        for (MediaInfo media : m_VideoGroupInfos) {
            if (media.mediaId.equals(info.mediaId)) {
                media.likeFlag = newLike;
                m_VideoGroupAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void likeMedia(MediaInfo mediaInfo) {
        PeopleInfo user = m_Activity.getLoginUser();
        // The current flag decides the call: a liked item is unliked and an unliked one is liked.
        // The four-argument overloads are inherited.
        if (mediaInfo.likeFlag) {
            unlikeMedia(user.userId, user.accessToken, mediaInfo.mediaId, FEATURED_TAG);
        } else {
            likeMedia(user.userId, user.accessToken, mediaInfo.mediaId, FEATURED_TAG);
        }

        // The local state is flipped right after the request is issued, without waiting for a
        // server reply, so the UI reflects the change at once.
        updateLike(mediaInfo);
    }

    @Override
    public void flagMedia(MediaInfo mediaInfo) {
        for (MediaInfo media : m_FeedInfos) {
            if (media.mediaId.equals(mediaInfo.mediaId)) {
                // Removing from the list while iterating over it is only safe because of the break
                // that follows. Another step of the for-each loop after remove would throw
                // ConcurrentModificationException.
                m_FeedInfos.remove(media);
                m_FeedAdapter.notifyDataSetChanged();
                break;
            }
        }

        // The item is removed from the video group too, if present. As in the feed loop, only the
        // first entry with a matching mediaId is removed.
        for (MediaInfo media : m_VideoGroupInfos) {
            if (media.mediaId.equals(mediaInfo.mediaId)) {
                m_VideoGroupInfos.remove(media);
                m_VideoGroupAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

}
