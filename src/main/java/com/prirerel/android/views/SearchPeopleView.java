/*
 * Shows people search results in a grid backed by m_peopleInfos. The constructor inflates the
 * layout, binds a GridPeopleAdapter to the list and calls loadInfoList, which shows the spinner
 * and hands off to loadPeopleInfo for the request. Each JSON element in the reply becomes a
 * PeopleInfo whose bFollowing comes from the activity's containInFollowing check rather than from
 * the reply. releaseView cancels the requests and image loads tagged SEARCH_PEOPLE_TAG.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.prirerel.android.R;
import com.prirerel.android.adapter.GridPeopleAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPeopleView extends SearchSectView {

    /**
     * The search request and the adapter both receive this tag, and releaseView cancels by it.
     */
    public static final String SEARCH_PEOPLE_TAG = "SearchPeopleView";

    GridView m_gvPeople;
    GridPeopleAdapter m_peopleAdapter;
    /**
     * Filled in place and never replaced, so the adapter always reads the current contents.
     */
    ArrayList<PeopleInfo> m_peopleInfos = new ArrayList<>();

    ProgressBar m_pbProgress = null;

	/**
	 * The adapter and the follow check in onSuccess both use this, so it must be set before
	 * initControls.
	 */
	MainActivity m_Activity;

    public SearchPeopleView(MainActivity activity, String strSearch) {

        super(activity, strSearch);
		m_Activity = activity;

        inflate(activity, R.layout.view_search_people, this);

        // initControls must come first, since loadInfoList uses the adapter and progress bar it
        // creates.
        initControls();
        setEventListener();

        loadInfoList();

    }

    /**
     * Cancels pending requests and image loads by tag; the list is left as it is.
     */
    public void releaseView() {
        AppController.getInstance().cancelPendingRequests(SEARCH_PEOPLE_TAG);
        Picasso.get().cancelTag(SEARCH_PEOPLE_TAG);
    }

    protected void loadInfoList() {

        // The spinner is shown on every load, including an empty search, where loadPeopleInfo
        // hides it again right away.
        m_pbProgress.setVisibility(View.VISIBLE);
        loadPeopleInfo();
    }

    /**
     * Redraws from the current list; bFollowing values are not recomputed here.
     */
    public void loadFollowingInfos() {
        m_peopleAdapter.notifyDataSetChanged();
    }

    private void loadPeopleInfo() {

        // An empty search sends no request and empties the grid.
        if (m_strSearch.isEmpty()) {
            m_peopleInfos.clear();
            m_peopleAdapter.notifyDataSetChanged();

            m_pbProgress.setVisibility(View.GONE);
            return;
        }

        // Requests the "people" search type, tagged for cancellation by releaseView.
        BonAPI.searchWithType(m_strSearch, "people", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                m_pbProgress.setVisibility(View.GONE);

                // Cleared before parsing, so a failed parse leaves an empty or partial grid
                // instead of the previous results.
                m_peopleInfos.clear();

                Log.i(SEARCH_PEOPLE_TAG, result);

                JSONArray jsArray;
                try {
                    jsArray = new JSONArray(result);

                    int nCount = jsArray.length();

                    // No more than SEARCH_COUNT elements are turned into items, however long the
                    // reply is.
                    nCount = Math.min(nCount, SEARCH_COUNT);
                    for (int i = 0; i < nCount; i++) {
                        // Each element is the person object itself, with no "media" wrapper as in
                        // the hashtag results.
                        JSONObject jsComment = jsArray.getJSONObject(i);

                        PeopleInfo oInfo = new PeopleInfo();

                        // Missing keys default to "" or false, so no field set here is null
                        // because of a missing key.
                        oInfo.firstName = jsComment.has("firstName") ? Utils.convertEmojiFrom(jsComment.getString("firstName")) : "";
                        oInfo.lastName = jsComment.has("lastName") ? Utils.convertEmojiFrom(jsComment.getString("lastName")) : "";
                        oInfo.userId = jsComment.has("userId") ? jsComment.getString("userId") : "";
                        oInfo.email = jsComment.has("email") ? jsComment.getString("email") : "";
                        oInfo.phone = jsComment.has("phone") ? jsComment.getString("phone") : "";
                        oInfo.profilePicture = jsComment.has("profilePicture") ?  Utils.makeAvaiableUrl(jsComment.getString("profilePicture")) : "";
                        oInfo.userType = jsComment.has("userType") ? jsComment.getString("userType") : "";
                        oInfo.location = jsComment.has("location") ? jsComment.getString("location") : "";
                        oInfo.userId = jsComment.has("userId") ? jsComment.getString("userId") : "";

						// Notification settings are true only for the exact string "Y".
						oInfo.sendCommentNotification = jsComment.has("sendCommentNotification") ? jsComment.getString("sendCommentNotification").equals("Y") : false;
						oInfo.sendFollowNotification = jsComment.has("sendFollowNotification") ? jsComment.getString("sendFollowNotification").equals("Y") : false;
						oInfo.sendLikeNotification = jsComment.has("sendLikeNotification") ? jsComment.getString("sendLikeNotification").equals("Y") : false;
						oInfo.sendMessageNotification = jsComment.has("sendMessageNotification") ? jsComment.getString("sendMessageNotification").equals("Y") : false;
						oInfo.bio = jsComment.has("bio") ? jsComment.getString("bio") : "";
						oInfo.category = jsComment.has("category") ? jsComment.getString("category") : "";
						oInfo.artistUserId = jsComment.has("artistUserId") ? jsComment.getString("artistUserId") : "";
						oInfo.businessEmail = jsComment.has("businessEmail") ? jsComment.getString("businessEmail") : "";
						oInfo.businessName = jsComment.has("businessName") ? jsComment.getString("businessName") : "";
						oInfo.businessAddress = jsComment.has("businessAddress") ? jsComment.getString("businessAddress") : "";
						oInfo.businessPhone = jsComment.has("businessPhone") ? jsComment.getString("businessPhone") : "";
						oInfo.businessBio = jsComment.has("businessBio") ? jsComment.getString("businessBio") : "";
						oInfo.businessWebsite = jsComment.has("businessWebsite") ? jsComment.getString("businessWebsite") : "";
						oInfo.businessFacebook = jsComment.has("businessFacebook") ? jsComment.getString("businessFacebook") : "";
						oInfo.businessTwitter = jsComment.has("businessTwitter") ? jsComment.getString("businessTwitter") : "";
						oInfo.businessInstagram = jsComment.has("businessInstagram") ? jsComment.getString("businessInstagram") : "";
						oInfo.businessYoutube = jsComment.has("businessYoutube") ? jsComment.getString("businessYoutube") : "";
						oInfo.description = jsComment.has("description") ? Utils.makeAvaiableString(jsComment.getString("description"), true) : "";
						oInfo.artistDescription = jsComment.has("artistDescription") ? Utils.makeAvaiableString(jsComment.getString("artistDescription"), true) : "";
						oInfo.nickName = jsComment.has("nickName") ? jsComment.getString("nickName") : "";
						oInfo.artistId = jsComment.has("artistId") ? jsComment.getString("artistId") : "";
						// A value that is neither a boolean nor the text true or false makes
						// getBoolean throw JSONException, which ends the loop.
						oInfo.bIsArtist = jsComment.has("is_artist") ? jsComment.getBoolean("is_artist") : false;
						// An artist without its own artistId falls back to userId; for example,
						// is_artist true, artistId "" and userId "42" give artistId "42".
						if (oInfo.bIsArtist && oInfo.artistId.length() == 0)
							oInfo.artistId = oInfo.userId;

                        // Follow state is taken from the activity, not from the reply.
                        oInfo.bFollowing = m_Activity.containInFollowing(oInfo);

                        m_peopleInfos.add(oInfo);
                    }

                } catch (JSONException e) {
                    // A parse error keeps the items already added, and the adapter is still
                    // notified below.
                    e.printStackTrace();
                }

                m_peopleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object result) {
               // On error the list keeps its previous contents; only the spinner is hidden.
               m_pbProgress.setVisibility(View.GONE);
                Log.e(SEARCH_PEOPLE_TAG, result.toString());
            }
        }, SEARCH_PEOPLE_TAG);
    }

    private void initControls() {

        m_gvPeople = findViewById(R.id.gvPeople);

        // The adapter receives the activity, the shared list, a true flag and the tag.
        m_peopleAdapter = new GridPeopleAdapter(m_Activity, m_peopleInfos, true, SEARCH_PEOPLE_TAG);
        m_gvPeople.setAdapter(m_peopleAdapter);

        m_pbProgress = (ProgressBar)findViewById(R.id.pbProgress);
    }

    private void setEventListener() {
    }
}
