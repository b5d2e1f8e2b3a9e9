/*
 * Shows place search results in a grid backed by m_placeInfos. The constructor inflates the
 * layout, binds a GridPlaceAdapter and runs one search. The callback rebuilds the list from the
 * JSON reply, reading only name, picture, nickname and follow fields, then redraws. releaseView
 * cancels the requests and image loads tagged SEARCH_PLACES_TAG.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.prirerel.android.R;
import com.prirerel.android.adapter.GridPlaceAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.PlaceInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPlacesView extends SearchSectView {

    /**
     * The search request and the adapter both receive this tag, and releaseView cancels by it.
     */
    public static final String SEARCH_PLACES_TAG = "SearchPlacesView";

    GridView m_gvPlace;
    GridPlaceAdapter m_placeAdapter;
    /**
     * Filled in place and never replaced, so the adapter keeps reading the same object.
     */
    ArrayList<PlaceInfo> m_placeInfos = new ArrayList<>();

    ProgressBar m_pbProgress = null;

    /**
     * No activity field is kept here; the activity goes straight to initControls as a Context.
     */
    public SearchPlacesView(MainActivity activity, String strSearch) {
        super(activity, strSearch);

        inflate(activity, R.layout.view_search_places, this);

        // initControls must run before loadInfoList, which uses the adapter and progress bar it
        // sets up.
        initControls(activity);
        setEventListener();

        loadInfoList();
    }

    public void releaseView() {
        AppController.getInstance().cancelPendingRequests(SEARCH_PLACES_TAG);
        Picasso.get().cancelTag(SEARCH_PLACES_TAG);
    }

    protected void loadInfoList() {

        // An empty search clears the grid and returns before the spinner is touched, so the
        // spinner keeps whatever visibility it already had.
        if (m_strSearch.isEmpty()) {
            m_placeInfos.clear();
            m_placeAdapter.notifyDataSetChanged();

            return;
        }

        // The spinner is shown only when a request is actually sent; both callbacks hide it.
        m_pbProgress.setVisibility(View.VISIBLE);

        BonAPI.searchWithType(m_strSearch, "places", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                m_pbProgress.setVisibility(View.GONE);

                // Cleared before parsing, so a failed parse leaves an empty or partial grid
                // instead of the previous results.
                m_placeInfos.clear();

                Log.i(SEARCH_PLACES_TAG, result);

                JSONArray jsArray;
                try {
                    jsArray = new JSONArray(result);

                    int nCount = jsArray.length();

                    // No more than SEARCH_COUNT elements become items.
                    nCount = Math.min(nCount, SEARCH_COUNT);
                    for (int i = 0; i < nCount; i++) {
                        JSONObject jsComment = jsArray.getJSONObject(i);

                        PlaceInfo oInfo = new PlaceInfo();

                        oInfo.firstName = jsComment.has("firstName") ? Utils.convertEmojiFrom(jsComment.getString("firstName")) : "";
                        oInfo.lastName = jsComment.has("lastName") ? Utils.convertEmojiFrom(jsComment.getString("lastName")) : "";
                        oInfo.userId = jsComment.has("userId") ? jsComment.getString("userId") : "";
                        // The picture URL passes through Utils.makeAvaiableUrl; missing keys
                        // default to "".
                        oInfo.profilePicture = jsComment.has("profilePicture") ? Utils.makeAvaiableUrl(jsComment.getString("profilePicture")) : "";
                        oInfo.nickName = jsComment.has("nickName") ? jsComment.getString("nickName") : "";
						// Follow state is read straight from the reply's "following" boolean,
						// unlike the people view, which asks the activity.
						oInfo.bFollow = jsComment.has("following") ? jsComment.getBoolean("following") : false;

                        m_placeInfos.add(oInfo);
                    }

                } catch (JSONException e) {
                    // A parse error keeps the items already added, and the adapter is still
                    // notified below.
                    e.printStackTrace();
                }

                m_placeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object result) {
                // On error the list keeps its previous contents; only the spinner is hidden.
                m_pbProgress.setVisibility(View.GONE);
                Log.e(SEARCH_PLACES_TAG, result.toString());
            }
        }, SEARCH_PLACES_TAG);
    }

    private void initControls(Context context) {

        m_gvPlace = findViewById(R.id.gvPlace);

        // The adapter is built from the Context passed in, the shared list and the tag.
        m_placeAdapter = new GridPlaceAdapter(context, m_placeInfos, SEARCH_PLACES_TAG);
        m_gvPlace.setAdapter(m_placeAdapter);

        m_pbProgress = (ProgressBar)findViewById(R.id.pbProgress);
    }

    private void setEventListener() {
    }
}
