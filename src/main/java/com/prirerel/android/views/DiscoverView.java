/*
 * Builds the discover screen: a horizontal row of suggested people, a horizontal row of posts from
 * the following feed, and a pager of videos, all filled by three network requests started when the
 * view is created. Each request's callback parses its JSON into PeopleInfo or MediaInfo objects,
 * refills one of three lists in place and tells the matching adapter to redraw. A shared counter
 * hides the progress bar once all three requests have answered, whether they succeeded or failed.
 * Like and flag actions from the adapters come back through updateLike, likeMedia and flagMedia,
 * which edit the post and video lists by mediaId. releaseView cancels outstanding network and
 * image work under the one shared tag.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverView extends SectView {
    /**
     * One tag serves three purposes: log output, the tag on every BonAPI request (cancelled in
     * releaseView), and the tag handed to each adapter, matching the Picasso tag cancelled there.
     */
    public static final String DISCOVER_TAG = "DiscoverView";

    /**
     * Source of the logged-in user for every request, and of the following check used while
     * parsing people.
     */
    MainActivity m_Activity = null;

    RecyclerView m_rvPostView, m_rvPeopleView;
    RecyclerView.Adapter m_PostAdapter, m_PeopleAdapter;
    /**
     * These three lists are handed to the adapters in initControls and are only cleared and
     * refilled afterwards, never reassigned, so each callback keeps working on the objects the
     * adapters were given.
     */
    ArrayList<PeopleInfo> m_PeopleInfos = new ArrayList<>();
    ArrayList<MediaInfo> m_PostInfos = new ArrayList<>();

    WrapContentHeightViewPager m_VideoGroupView;
    VideoGroup9Adapter m_VideoGroupAdapter;
    ArrayList<MediaInfo> m_VideoGroupInfos = new ArrayList<>();

    ProgressBar m_pbProgress = null;
    /**
     * Number of the three startup requests that have answered; reset in loadInfoList and advanced
     * by checkProgressComplete.
     */
    int m_nProgressCompletCount = 0;

    public DiscoverView(MainActivity p_activity) {
        super(p_activity);

        m_Activity = p_activity;

        // The layout must be inflated before initControls, because findViewById there only finds
        // children that already exist.
        inflate(m_Activity, R.layout.view_discover, this);

        // Runs before loadInfoList because loadInfoList touches m_pbProgress at once, and every
        // response callback calls an adapter; either field would still be null otherwise.
        initControls();

        setEventListener();

        loadInfoList();
    }

    private void setEventListener() {


    }

    private void loadInfoList() {
        // Shows the bar and restarts the count from zero before the three requests go out, so the
        // bar hides only after three fresh answers.
        m_pbProgress.setVisibility(VISIBLE);
        m_nProgressCompletCount = 0;
        loadPeopleInfo();
        loadFollowingFeed();
        loadVideoInfo();
    }

    @Override
    public void loadFollowingInfos() {
        // Redraws only the people row; the post and video rows are left as they are.
        m_PeopleAdapter.notifyDataSetChanged();
    }

    private void loadPeopleInfo() {
        // Needs a logged-in user, because curUser's userId and accessToken are read with no null
        // check; the same holds in the other two loaders.
        PeopleInfo curUser = m_Activity.getLoginUser();

        BonAPI.getDiscoverPeople(curUser.userId, curUser.accessToken, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Counted first, before parsing, so a response that later fails to parse still
                // counts toward hiding the progress bar.
                checkProgressComplete();
                Log.i(DISCOVER_TAG, result);

                try {
                    // This endpoint is parsed as a bare JSON array, unlike the feed and media
                    // responses, which are objects carrying a status header and a responseObj
                    // array.
                    JSONArray jsonObjList = new JSONArray(result);
                    // Cleared only after the array parses, so a body that is not an array leaves
                    // the previous people in place. If a later element fails, the people parsed
                    // before it stay in the list, because the catch falls through to the redraw.
                    m_PeopleInfos.clear();

                    for (int i = 0; i < jsonObjList.length(); ++i) {
                        JSONObject jsonPeopleObj = jsonObjList.getJSONObject(i);
                        PeopleInfo newPeople = new PeopleInfo();
                        // Names go through Utils.convertEmojiFrom here; the feed loader stores its
                        // user names as received.
                        newPeople.firstName = jsonPeopleObj.has("firstName") ? Utils.convertEmojiFrom(jsonPeopleObj.getString("firstName")) : "";
                        newPeople.lastName = jsonPeopleObj.has("lastName") ? Utils.convertEmojiFrom(jsonPeopleObj.getString("lastName")) : "";
                        newPeople.userId = jsonPeopleObj.has("userId") ? jsonPeopleObj.getString("userId") : "";
                        newPeople.email = jsonPeopleObj.has("email") ? jsonPeopleObj.getString("email") : "";
                        newPeople.phone = jsonPeopleObj.has("phone") ? jsonPeopleObj.getString("phone") : "";
                        newPeople.profilePicture = jsonPeopleObj.has("profilePicture") ? Utils.makeAvaiableUrl(jsonPeopleObj.getString("profilePicture")) : "";
                        newPeople.userType = jsonPeopleObj.has("userType") ? jsonPeopleObj.getString("userType") : "";
                        newPeople.location = jsonPeopleObj.has("location") ? jsonPeopleObj.getString("location") : "";
                        newPeople.userId = jsonPeopleObj.has("userId") ? jsonPeopleObj.getString("userId") : "";

                        // Only the exact text "Y" gives true; "N", "y", an empty value or a
                        // missing key all give false.
                        newPeople.sendCommentNotification = jsonPeopleObj.has("sendCommentNotification") ? jsonPeopleObj.getString("sendCommentNotification").equals("Y") : false;
                        newPeople.sendFollowNotification = jsonPeopleObj.has("sendFollowNotification") ? jsonPeopleObj.getString("sendFollowNotification").equals("Y") : false;
                        newPeople.sendLikeNotification = jsonPeopleObj.has("sendLikeNotification") ? jsonPeopleObj.getString("sendLikeNotification").equals("Y") : false;
                        newPeople.sendMessageNotification = jsonPeopleObj.has("sendMessageNotification") ? jsonPeopleObj.getString("sendMessageNotification").equals("Y") : false;
                        newPeople.bio = jsonPeopleObj.has("bio") ? jsonPeopleObj.getString("bio") : "";
                        newPeople.category = jsonPeopleObj.has("category") ? jsonPeopleObj.getString("category") : "";

                        newPeople.artistUserId = jsonPeopleObj.has("artistUserId") ? jsonPeopleObj.getString("artistUserId") : "";
                        newPeople.businessEmail = jsonPeopleObj.has("businessEmail") ? jsonPeopleObj.getString("businessEmail") : "";
                        newPeople.businessName = jsonPeopleObj.has("businessName") ? jsonPeopleObj.getString("businessName") : "";
                        newPeople.businessAddress = jsonPeopleObj.has("businessAddress") ? jsonPeopleObj.getString("businessAddress") : "";
                        newPeople.businessPhone = jsonPeopleObj.has("businessPhone") ? jsonPeopleObj.getString("businessPhone") : "";
                        newPeople.businessBio = jsonPeopleObj.has("businessBio") ? jsonPeopleObj.getString("businessBio") : "";
                        newPeople.businessWebsite = jsonPeopleObj.has("businessWebsite") ? jsonPeopleObj.getString("businessWebsite") : "";
                        newPeople.businessFacebook = jsonPeopleObj.has("businessFacebook") ? jsonPeopleObj.getString("businessFacebook") : "";
                        newPeople.businessTwitter = jsonPeopleObj.has("businessTwitter") ? jsonPeopleObj.getString("businessTwitter") : "";
                        newPeople.businessInstagram = jsonPeopleObj.has("businessInstagram") ? jsonPeopleObj.getString("businessInstagram") : "";
                        newPeople.businessYoutube = jsonPeopleObj.has("businessYoutube") ? jsonPeopleObj.getString("businessYoutube") : "";
                        newPeople.description = jsonPeopleObj.has("description") ? Utils.makeAvaiableString(jsonPeopleObj.getString("description"), true) : "";
                        newPeople.artistDescription = jsonPeopleObj.has("artistDescription") ? Utils.makeAvaiableString(jsonPeopleObj.getString("artistDescription"), true) : "";

                        newPeople.nickName = jsonPeopleObj.has("nickName") ? jsonPeopleObj.getString("nickName") : "";
                        newPeople.artistId = jsonPeopleObj.has("artistId") ? jsonPeopleObj.getString("artistId") : "";
                        // org.json getBoolean takes a boolean or the text "true"/"false" in any
                        // case; any other value throws JSONException, which ends the loop and
                        // drops this person and all after it.
                        newPeople.bIsArtist = jsonPeopleObj.has("is_artist") ? jsonPeopleObj.getBoolean("is_artist") : false;
                        // An artist without an artistId falls back to the userId, so an entry with
                        // is_artist true, userId "u1" and no artistId ends with artistId "u1".
                        if(newPeople.bIsArtist && newPeople.artistId.isEmpty())
                            newPeople.artistId = newPeople.userId;

                        // The following state is taken from the activity once, when the response
                        // is parsed.
                        newPeople.bFollowing = m_Activity.containInFollowing(newPeople);
                        m_PeopleInfos.add(newPeople);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs on success and after a parse failure alike, so the row shows whatever the
                // list holds at that point.
                m_PeopleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                checkProgressComplete();
                // The progress count is advanced before logging, so a failed request still lets
                // the bar hide.
                Log.e(DISCOVER_TAG, error.toString());
            }
        }, DISCOVER_TAG);
    }

    private void loadFollowingFeed() {
        PeopleInfo curUser = m_Activity.getLoginUser();
        // Requests the following feed with a blank third argument and the fixed string arguments
        // "1" and "100".
        BonAPI.getUserFollowingFeedList(curUser.userId, curUser.accessToken, "", "1", "100", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                checkProgressComplete();
                Log.i(DISCOVER_TAG, result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // handling header
                    JSONObject jsonHeader = jsonObj.getJSONObject("status");
                    String responseStatus = jsonHeader.getString("responseStatus");

                    // A status other than "200" logs the server message and redraws with the old
                    // posts, since the clear below has not run yet.
                    if(!responseStatus.equals("200")) {
                        Log.e(DISCOVER_TAG, jsonHeader.getString("message"));
                        m_PostAdapter.notifyDataSetChanged();
                        return;
                    }

                    JSONArray jsonObjList = jsonObj.getJSONArray("responseObj");
                    // From here on, a JSONException part way through keeps the posts already added
                    // and drops the failing one and the rest.
                    m_PostInfos.clear();
                    for(int i = 0; i < jsonObjList.length(); ++i) {
                        JSONObject jsonObj1 = jsonObjList.getJSONObject(i);
                        // Each element must hold both a "media" and a "user" object; a missing one
                        // throws and stops the loop at that element.
                        JSONObject jsonMedia = jsonObj1.getJSONObject("media");
                        JSONObject jsonUser = jsonObj1.getJSONObject("user");
                        MediaInfo newMedia = new MediaInfo();
                        newMedia.mediaId = jsonMedia.has("mediaId") ? jsonMedia.getString("mediaId") : "";
                        newMedia.fileName = jsonMedia.has("fileName") ? jsonMedia.getString("fileName") : "";
                        newMedia.fileType = jsonMedia.has("fileType") ? jsonMedia.getString("fileType") : "";
                        newMedia.uploader = jsonMedia.has("uploader") ? jsonMedia.getString("uploader") : "";
                        newMedia.tags = jsonMedia.has("tags") ? jsonMedia.getString("tags") : "";
                        newMedia.path = jsonMedia.has("path") ? jsonMedia.getString("path") : "";
                        newMedia.isAd = jsonMedia.has("isAd") ? jsonMedia.getString("isAd").equals("Y") : false;
                        newMedia.skipFlag = jsonMedia.has("skipFlag") ? jsonMedia.getString("skipFlag").equals("Y") : false;
                        newMedia.privilege = jsonMedia.has("privilege") ? jsonMedia.getString("privilege") : "";
                        // Numeric fields are optional: a missing or empty value is skipped, and
                        // text that does not parse, such as "abc", is logged and leaves the field
                        // as MediaInfo initialises it, while the rest of the item is still read.
                        if (jsonMedia.has("latitude") && !jsonMedia.getString("latitude").isEmpty()) {
                            try {
                                newMedia.latitude = Float.parseFloat(jsonMedia.getString("latitude"));
                            }catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonMedia.has("longitude") && !jsonMedia.getString("longitude").isEmpty()) {
                            try {
                                newMedia.longitude = Float.parseFloat(jsonMedia.getString("longitude"));
                            }catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // mediaLength must be a whole number for Long.parseLong; "12.5" is
                        // rejected and leaves the field unchanged.
                        if (jsonMedia.has("mediaLength") && !jsonMedia.getString("mediaLength").isEmpty()) {
                            try {
                                newMedia.mediaLength = Long.parseLong(jsonMedia.getString("mediaLength"));
                            }catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // rank must fit Integer.parseInt; "3000000000" overflows int, so it throws
                        // and is skipped the same way.
                        if (jsonMedia.has("rank") && !jsonMedia.getString("rank").isEmpty()) {
                            try {
                                newMedia.rank = Integer.parseInt(jsonMedia.getString("rank"));
                            }catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        newMedia.artist = jsonMedia.has("artist") ? Utils.makeAvaiableString(jsonMedia.getString("artist"), true) : "";
                        newMedia.thumbnail = jsonMedia.has("thumbnail") ? Utils.makeAvaiableUrl(jsonMedia.getString("thumbnail")) : "";
                        newMedia.description = jsonMedia.has("description") ? Utils.makeAvaiableString(jsonMedia.getString("description"), true) : "";
                        newMedia.artistId = jsonMedia.has("artistId") ? jsonMedia.getString("artistId") : "";
                        newMedia.title = jsonMedia.has("title") ? Utils.makeAvaiableString(jsonMedia.getString("title"), true) : "";
                        newMedia.songTitle = jsonMedia.has("songTitle") ? Utils.makeAvaiableString(jsonMedia.getString("songTitle"), true) : "";
                        newMedia.edlFilePath = jsonMedia.has("edlFilePath") ? jsonMedia.getString("edlFilePath") : "";
                        // isSkit checks for the text "true", unlike the "Y" flags around it.
                        newMedia.isSkit = jsonMedia.has("isSkit") ? jsonMedia.getString("isSkit").equals("true") : false;
                        newMedia.mediaDate = jsonMedia.has("mediaDate") ? jsonMedia.getString("mediaDate") : "";
                        newMedia.isFeatured = jsonMedia.has("isFeatured") ? jsonMedia.getString("isFeatured").equals("Y") : false;
                        newMedia.projectName = jsonMedia.has("projectName") ? jsonMedia.getString("projectName") : "";
                        // likeFlag is read with getBoolean, so a value other than a boolean or
                        // "true"/"false" throws and ends the loop here.
                        newMedia.likeFlag = jsonMedia.has("likeFlag") ? jsonMedia.getBoolean("likeFlag") : false;
                        newMedia.isScheduled = jsonMedia.has("isScheduled") ? jsonMedia.getString("isScheduled").equals("Y") : false;

                        // load user info
                        newMedia.email = jsonUser.has("email") ? jsonUser.getString("email") : "";
                        // User fields describe the post's owner and are copied onto the same
                        // MediaInfo, so the post adapter needs only one object per item.
                        newMedia.firstName = jsonUser.has("firstName") ? jsonUser.getString("firstName") : "";
                        newMedia.lastName = jsonUser.has("lastName") ? jsonUser.getString("lastName") : "";
                        newMedia.profilePicture = jsonUser.has("profilePicture") ? Utils.makeAvaiableUrl(jsonUser.getString("profilePicture")) : "";
                        newMedia.userType = jsonUser.has("userType") ? jsonUser.getString("userType") : "";
                        newMedia.userId = jsonUser.has("userId") ? jsonUser.getString("userId") : "";

                        m_PostInfos.add(newMedia);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after a full parse or a caught exception, so the row always redraws once
                // a 200 response has been processed.
                m_PostAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                checkProgressComplete();
                Log.e(DISCOVER_TAG, error.toString());
            }
        }, DISCOVER_TAG);
    }

    private void loadVideoInfo() {
        PeopleInfo curUser = m_Activity.getLoginUser();
        // Searches media with the fixed arguments "1", "100", "N" and two blank strings; only
        // video items from the answer are kept below.
        BonAPI.searchMedia(curUser.userId, curUser.accessToken, "1", "100", "", "N", "", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                checkProgressComplete();
                Log.i(DISCOVER_TAG, result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // handling header
                    JSONObject jsonHeader = jsonObj.getJSONObject("status");
                    String responseStatus = jsonHeader.getString("responseStatus");

                    // As in the feed loader, a status other than "200" keeps the old videos and
                    // only redraws.
                    if(!responseStatus.equals("200")) {
                        Log.e(DISCOVER_TAG, jsonHeader.getString("message"));
                        m_VideoGroupAdapter.notifyDataSetChanged();
                        return;
                    }

                    JSONArray jsonObjList = jsonObj.getJSONArray("responseObj");
                    m_VideoGroupInfos.clear();
                    for(int i = 0; i < jsonObjList.length(); ++i) {
                        JSONObject jsonObj1 = jsonObjList.getJSONObject(i);
                        JSONObject jsonMedia = jsonObj1.getJSONObject("media");
                        JSONObject jsonUser = jsonObj1.getJSONObject("user");
                        MediaInfo newMedia = new MediaInfo();
                        newMedia.mediaId = jsonMedia.has("mediaId") ? jsonMedia.getString("mediaId") : "";
                        newMedia.fileName = jsonMedia.has("fileName") ? jsonMedia.getString("fileName") : "";
                        newMedia.fileType = jsonMedia.has("fileType") ? jsonMedia.getString("fileType") : "";
                        newMedia.uploader = jsonMedia.has("uploader") ? jsonMedia.getString("uploader") : "";
                        newMedia.tags = jsonMedia.has("tags") ? jsonMedia.getString("tags") : "";
                        newMedia.path = jsonMedia.has("path") ? jsonMedia.getString("path") : "";
                        newMedia.isAd = jsonMedia.has("isAd") ? jsonMedia.getString("isAd").equals("Y") : false;
                        newMedia.skipFlag = jsonMedia.has("skipFlag") ? jsonMedia.getString("skipFlag").equals("Y") : false;
                        newMedia.privilege = jsonMedia.has("privilege") ? jsonMedia.getString("privilege") : "";
                        if (jsonMedia.has("latitude") && !jsonMedia.getString("latitude").isEmpty()) {
                            try {
                                newMedia.latitude = Float.parseFloat(jsonMedia.getString("latitude"));
                            }catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonMedia.has("longitude") && !jsonMedia.getString("longitude").isEmpty()) {
                            try {
                                newMedia.longitude = Float.parseFloat(jsonMedia.getString("longitude"));
                            }catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if (jsonMedia.has("mediaLength") && !jsonMedia.getString("mediaLength").isEmpty()) {
                            try {
                                newMedia.mediaLength = Long.parseLong(jsonMedia.getString("mediaLength"));
                            }catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonMedia.has("rank") && !jsonMedia.getString("rank").isEmpty()) {
                            try {
                                newMedia.rank = Integer.parseInt(jsonMedia.getString("rank"));
                            }catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        newMedia.artist = jsonMedia.has("artist") ? Utils.makeAvaiableString(jsonMedia.getString("artist"), true) : "";
                        newMedia.thumbnail = jsonMedia.has("thumbnail") ? Utils.makeAvaiableUrl(jsonMedia.getString("thumbnail")) : "";
                        newMedia.description = jsonMedia.has("description") ? Utils.makeAvaiableString(jsonMedia.getString("description"), true) : "";
                        newMedia.artistId = jsonMedia.has("artistId") ? jsonMedia.getString("artistId") : "";
                        newMedia.title = jsonMedia.has("title") ? Utils.makeAvaiableString(jsonMedia.getString("title"), true) : "";
                        newMedia.songTitle = jsonMedia.has("songTitle") ? Utils.makeAvaiableString(jsonMedia.getString("songTitle"), true) : "";
                        newMedia.edlFilePath = jsonMedia.has("edlFilePath") ? jsonMedia.getString("edlFilePath") : "";
                        newMedia.isSkit = jsonMedia.has("isSkit") ? jsonMedia.getString("isSkit").equals("true") : false;
                        newMedia.mediaDate = jsonMedia.has("mediaDate") ? jsonMedia.getString("mediaDate") : "";
                        newMedia.isFeatured = jsonMedia.has("isFeatured") ? jsonMedia.getString("isFeatured").equals("Y") : false;
                        newMedia.projectName = jsonMedia.has("projectName") ? jsonMedia.getString("projectName") : "";
                        newMedia.likeFlag = jsonMedia.has("likeFlag") ? jsonMedia.getBoolean("likeFlag") : false;
                        newMedia.isScheduled = jsonMedia.has("isScheduled") ? jsonMedia.getString("isScheduled").equals("Y") : false;

                        // load user info
                        newMedia.email = jsonUser.has("email") ? jsonUser.getString("email") : "";
                        newMedia.profilePicture = jsonUser.has("profilePicture") ? Utils.makeAvaiableUrl(jsonUser.getString("profilePicture")) : "";
                        newMedia.userType = jsonUser.has("userType") ? jsonUser.getString("userType") : "";
                        newMedia.userId = jsonUser.has("userId") ? jsonUser.getString("userId") : "";

                        // Filters the results by exact, case-sensitive match: if 100 items come
                        // back and 30 have fileType "video", the pager gets 30 entries, and
                        // "Video" would be dropped.
                        if(newMedia.fileType.equals("video")) m_VideoGroupInfos.add(newMedia);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                m_VideoGroupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                checkProgressComplete();
                Log.e(DISCOVER_TAG, error.toString());
            }
        }, DISCOVER_TAG);
    }

    @Override
    public void releaseView() {
        // Cancels every queued request made with this view's tag, so no callback refills the lists
        // or touches adapters after the view is released.
        AppController.getInstance().cancelPendingRequests(DISCOVER_TAG);
        // Cancels image loads under the same tag that the adapters were given.
        Picasso.get().cancelTag(DISCOVER_TAG);
    }

    private void initControls() {
        m_rvPostView = findViewById(R.id.rvPosts);
        // The rows are declared fixed size, so adapter content changes do not make the
        // RecyclerView re-measure itself.
        m_rvPostView.setHasFixedSize(true);
        // Both rows scroll horizontally, each with its own layout manager, since one LayoutManager
        // cannot be attached to two RecyclerViews.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(m_Activity,LinearLayoutManager.HORIZONTAL,false);
        m_rvPostView.setLayoutManager(layoutManager);
        // The post adapter receives this view, which is how its like and flag actions reach
        // likeMedia and flagMedia here.
        m_PostAdapter = new RecyclerPostAdapter(m_Activity, m_PostInfos, this, DISCOVER_TAG);
        m_rvPostView.setAdapter(m_PostAdapter);


        m_rvPeopleView = findViewById(R.id.rvPeople);
        m_rvPeopleView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(m_Activity,LinearLayoutManager.HORIZONTAL,false);
        m_rvPeopleView.setLayoutManager(layoutManager1);
        m_PeopleAdapter = new RecyclerPeopleAdapter(m_Activity, m_PeopleInfos, DISCOVER_TAG);
        m_rvPeopleView.setAdapter(m_PeopleAdapter);

        m_VideoGroupView = findViewById(R.id.vpVideos);
        // The video adapter also receives this view, so like and flag actions on videos come back
        // here as well.
        m_VideoGroupAdapter = new VideoGroup9Adapter(m_Activity, m_VideoGroupInfos, this, true, DISCOVER_TAG);
        m_VideoGroupView.setAdapter(m_VideoGroupAdapter);

        m_pbProgress = findViewById(R.id.pbProgress);
    }

    private void checkProgressComplete() {
        // The bar hides on the third answer of any kind. For example, people succeeds (1), the
        // feed errors (2), media succeeds (3), and the bar goes; the >= keeps it hidden if more
        // answers arrive.
        if (++m_nProgressCompletCount >= 3)
            m_pbProgress.setVisibility(GONE);
    }

    @Override
    public void updateLike(MediaInfo info) {
        // The new flag is computed once, before either loop, because info may be the very object
        // held in the lists; flipping it in the first loop must not change what the second loop
        // sets. If info.likeFlag is false, every match in both lists becomes true.
        boolean bLikeFlag = !info.likeFlag;
        for (MediaInfo item : m_PostInfos) {
            if(item.mediaId.equals(info.mediaId)) {
                item.likeFlag = bLikeFlag;
                // Only the first matching item in each list is changed; the same mediaId can
                // appear once in posts and once in videos.
                m_PostAdapter.notifyDataSetChanged();
                break;
            }
        }

        for (MediaInfo item : m_VideoGroupInfos) {
            if(item.mediaId.equals(info.mediaId)) {
                item.likeFlag = bLikeFlag;
                m_VideoGroupAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void likeMedia(MediaInfo info) {
        PeopleInfo curUser = m_Activity.getLoginUser();
        // The current flag picks the request: a liked item gets the inherited unlikeMedia
        // overload, an unliked one the four-argument likeMedia overload, both tagged so
        // releaseView can cancel them.
        if (info.likeFlag)
            unlikeMedia(curUser.userId, curUser.accessToken, info.mediaId, DISCOVER_TAG);
        else
            likeMedia(curUser.userId, curUser.accessToken, info.mediaId, DISCOVER_TAG);

        // The local flag flips right after the request is issued, not in a response callback, so
        // the row shows the new state at once.
        updateLike(info);
    }

    @Override
    public void flagMedia(MediaInfo info) {
        // Removes the first item with this mediaId from each list, so a flagged video disappears
        // from both rows.
        for (MediaInfo item : m_PostInfos) {
            if(item.mediaId.equals(info.mediaId)) {
                m_PostInfos.remove(item);
                m_PostAdapter.notifyDataSetChanged();
                // Breaking right after the removal is required; continuing the enhanced for loop
                // after changing the list would throw ConcurrentModificationException on the next
                // step.
                break;
            }
        }

        for (MediaInfo item : m_VideoGroupInfos) {
            if(item.mediaId.equals(info.mediaId)) {
                m_VideoGroupInfos.remove(item);
                m_VideoGroupAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
