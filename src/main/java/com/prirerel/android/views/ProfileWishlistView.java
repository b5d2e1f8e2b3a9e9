/*
 * Shows the logged-in user's wishlist in a grid. The constructor inflates the layout and binds the
 * grid to an adapter that shares the m_Wishlist list. It then requests the list right away, with
 * the progress bar showing. The response callback refills that shared list in place and notifies
 * the adapter, so the adapter must keep pointing at the same list object. loadWishlist later
 * prunes the list against the activity's current wishlist, and releaseView cancels pending network
 * and image work grouped under WISHLIST_TAG.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.prirerel.android.R;
import com.prirerel.android.adapter.GridWishlistAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.WishInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileWishlistView extends SectView {
    /**
     * Used both as the log tag and as the group tag for Volley requests and Picasso loads, so
     * releaseView can cancel them together.
     */
    public static final String WISHLIST_TAG = "ProfileWishlistView";

    GridView m_gvWishlist;
    GridWishlistAdapter m_WishlistAdapter;
    /**
     * Shared with the adapter by reference; it is only cleared and refilled, never replaced, so
     * notifyDataSetChanged sees the edits.
     */
    ArrayList<WishInfo> m_Wishlist = new ArrayList<WishInfo>();
    ProgressBar m_pbProgress = null;

    MainActivity m_Activity = null;

	/**
	 * The order matters: initControls must run before loadInfoList, because loading uses
	 * m_pbProgress and the callback uses m_WishlistAdapter.
	 */
	public ProfileWishlistView(MainActivity activity) { super(activity);
        m_Activity = activity;

        int layoutId = R.layout.view_profile_wishlist;
		inflate(activity, layoutId, this);

        // init controls
        initControls();

        // set event listener
        setEventListener();

        // load data list
        loadInfoList();
	}

    /**
     * Call when the view is discarded, so a late response or image load does not land on it.
     */
    public void releaseView() {
        AppController.getInstance().cancelPendingRequests(WISHLIST_TAG);
        Picasso.get().cancelTag(WISHLIST_TAG);
    }

	private void loadInfoList() {
        m_pbProgress.setVisibility(View.VISIBLE);
        getWishlist();
	}

    private void getWishlist(){
        PeopleInfo ptrUserInfo = m_Activity.getLoginUser();
        // Sends the user id and access token with the literals "1" and "100"; the request carries
        // WISHLIST_TAG so it can be cancelled.
        BonAPI.getWishList(ptrUserInfo.userId, ptrUserInfo.accessToken, "1", "100", new VolleyCallback() {

            @Override
            public void onSuccess(String result) {
                // The progress bar is hidden first, whether the parsing that follows succeeds or
                // not.
                m_pbProgress.setVisibility(View.GONE);
                Log.i(WISHLIST_TAG, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject statusObject = jsonObject.getJSONObject("status");
                    String status = statusObject.getString("responseStatus");
                    // Only a "200" status replaces the list; any other status logs the server
                    // message and keeps the existing entries.
                    if (status.equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("responseObj");
                        // Cleared only after responseObj was read, so a missing array throws
                        // before this point and the old list survives.
                        m_Wishlist.clear();
                        for(int i=0; i<jsonArray.length(); i++){
                            JSONObject dataObject = jsonArray.getJSONObject(i);
                            WishInfo wishInfo = new WishInfo();
                            // Each field is guarded by has(), so an absent key becomes "" instead
                            // of throwing.
                            wishInfo.wishlistId = dataObject.has("wishlistId") ?
                                    dataObject.getString("wishlistId") : "";
                            wishInfo.productId = dataObject.has("productId") ?
                                    dataObject.getString("productId") : "";
                            wishInfo.productSource = dataObject.has("productSource") ?
                                    dataObject.getString("productSource") : "";
                            wishInfo.productStore = dataObject.has("productStore") ?
                                    dataObject.getString("productStore") : "";
                            wishInfo.productHandle = dataObject.has("productHandle") ?
                                    dataObject.getString("productHandle") : "";
                            // Names and image URLs go through the Utils helpers before storing,
                            // while ids and dates are stored as received.
                            wishInfo.productName = dataObject.has("productName") ? Utils.makeAvaiableString(dataObject.getString("productName"), true) : "";
                            wishInfo.title = dataObject.has("title") ? Utils.makeAvaiableString(dataObject.getString("title"), true) : "";
                            wishInfo.productImage = dataObject.has("productImage") ? Utils.makeAvaiableUrl(dataObject.getString("productImage")) : "";
                            wishInfo.businessProductName = dataObject.has("businessProductName") ? dataObject.getString("businessProductName") : "";
                            wishInfo.businessProductImage = dataObject.has("businessProductImage") ? Utils.makeAvaiableUrl(dataObject.getString("businessProductImage")) : "";
                            wishInfo.businessProductThumbnail = dataObject.has("businessProductThumbnail") ? Utils.makeAvaiableUrl(dataObject.getString("businessProductThumbnail")) : "";
                            wishInfo.imageSrc = dataObject.has("imageSrc") ? Utils.makeAvaiableUrl(dataObject.getString("imageSrc")) : "";
                            wishInfo.title = dataObject.has("title") ? dataObject.getString("title") : "";
                            wishInfo.createdDate = dataObject.has("createdDate") ?
                                    dataObject.getString("createdDate") : "";
                            wishInfo.userId = dataObject.has("userId") ?
                                    dataObject.getString("userId") : "";
                            // If a JSONException occurs mid-loop, the entries added so far stay in
                            // the list.
                            m_Wishlist.add(wishInfo);
                        }
                    } else {
                        Log.e(WISHLIST_TAG, statusObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure, so the grid shows whatever the list holds at
                // that point.
                m_WishlistAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                // On error, the list and grid keep their previous contents.
                m_pbProgress.setVisibility(View.GONE);
                Log.e(WISHLIST_TAG, error.toString());
            }
        }, WISHLIST_TAG);
    }

    /**
     * Removes at most one entry: the first one whose productId the activity no longer reports as
     * wishlisted. The break right after remove stops the for-each iterator from advancing over a
     * list that was just modified.
     */
    @Override
    public void loadWishlist() {
        for(WishInfo wishInfo : m_Wishlist){
            if(m_Activity.containInWishlist(wishInfo.productId)){
                continue;
            }else{
                m_Wishlist.remove(wishInfo);
                break;
            }
        }
        m_WishlistAdapter.notifyDataSetChanged();
    }

    private void initControls() {
        // get gridview
        m_gvWishlist = (GridView) findViewById(R.id.gvProduct);

        // set adapter
        m_WishlistAdapter = new GridWishlistAdapter(m_Activity, m_Wishlist, WISHLIST_TAG);
        // The adapter is attached while the shared list is still empty; the entries arrive later
        // through the callback.
        m_gvWishlist.setAdapter(m_WishlistAdapter);

        m_pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
    }

    private void setEventListener() {

    }
}
