/*
 * Builds a horizontal strip of store cards for a video tile by chaining two requests. The
 * constructor inflates the layout and binds a RecyclerView to an adapter built over m_StoreInfos.
 * It then starts a request for the tile artist's overview. The success handler of that request
 * scans the product records to choose a business name, writes the heading text, and only then asks
 * for business profiles. The results of that second request are written into the same list
 * instance, and the adapter is notified. Every request and the adapter share one tag, so
 * releaseView can cancel them together.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.RecyclerCommunityAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.model.TileInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoProductFromCommunityView extends SectView {
    /**
     * Used as the log tag and the request tag, and passed to the adapter, so all work started for
     * this view can be cancelled as one group in releaseView.
     */
    private final static String VIDEO_COMMUNITY_TAG = "VideoCommunityView";
    VideoPlayerActivity m_Activity;
    RecyclerView m_rvStoreView;
    RecyclerView.Adapter m_StoreAdapter;
    TextView m_tvPostFeauturing;

	/**
	 * Given to the adapter in initControls and refilled in place by getBusinessProfiles, never
	 * replaced, so the adapter's notifyDataSetChanged sees the new rows.
	 */
	ArrayList<PeopleInfo> m_StoreInfos = new ArrayList<>();
	/**
	 * Null until initControls runs; setStoreData and both callbacks dereference it.
	 */
	ProgressBar m_pbProgress = null;
	TileInfo m_TileInfo;

	/**
	 * The order is required: the layout must be inflated before initControls can find its views,
	 * and setStoreData needs the progress bar and heading that initControls assigns.
	 */
	public VideoProductFromCommunityView(VideoPlayerActivity activity, TileInfo tileInfo) {
		super(activity);
		m_Activity = activity;
		m_TileInfo = tileInfo;

		inflate(activity, R.layout.view_video_product_fromcommunity, this);
		initControls(activity);
		setEventListener();
		setStoreData();
	}
	
	@Override
    public void releaseView() {
		// Both calls use the same tag, so pending API requests and image loads started under it
		// are dropped when the view is released.
		AppController.getInstance().cancelPendingRequests(VIDEO_COMMUNITY_TAG);
		Picasso.get().cancelTag(VIDEO_COMMUNITY_TAG);
	}
	
	private void initControls(Context context) {
        m_rvStoreView = findViewById(R.id.rvStores);
        // Tells RecyclerView that item changes do not alter its own size, so notifyDataSetChanged
        // does not force the parent to re-measure it.
        m_rvStoreView.setHasFixedSize(true);
        // Items are laid out left to right; false means the order is not reversed.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        m_rvStoreView.setLayoutManager(mLayoutManager);
        m_StoreAdapter = new RecyclerCommunityAdapter(context, m_StoreInfos, VIDEO_COMMUNITY_TAG);
        m_rvStoreView.setAdapter(m_StoreAdapter);

        m_tvPostFeauturing = findViewById(R.id.tvPostFeauturing);
        m_pbProgress = findViewById(R.id.pbProgress);
    }

	private void setStoreData() {
        // Hidden again in either error handler or once the business-profiles response arrives.
        m_pbProgress.setVisibility(VISIBLE);
		// Requires a logged-in user, because userId and accessToken are read without a null check.
		PeopleInfo accountInfo = m_Activity.getLoginUser();
        BonAPI.getArtistOverview(accountInfo.userId, accountInfo.accessToken, m_TileInfo.artist_id, m_TileInfo.heading,
                m_TileInfo.asset_type, new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i(VIDEO_COMMUNITY_TAG, result);
                        try {
                            JSONArray mediaArray = new JSONArray(result);
                            ProductInfo productInfo;
                            JSONObject mediaObject;
                            // The tile heading is kept as the fallback when no record's productId
                            // equals the tile's artist_id. Example: artist_id "42" with records
                            // whose productIds are "17" and "42" takes the brandName of the second
                            // record and stops the loop.
                            String businessName = m_TileInfo.heading;
                            for (int i=0; i<mediaArray.length(); i++) {
                                mediaObject = mediaArray.getJSONObject(i);
                                productInfo = new ProductInfo();
                                // Each absent key defaults to an empty string, so the fields below
                                // are never null.
                                productInfo.productId = mediaObject.has("productId")?mediaObject.getString("productId"):"";
                                productInfo.productName = mediaObject.has("productName")?Utils.makeAvaiableString(mediaObject.getString("productName"), true):"";
                                productInfo.productDescription = mediaObject.has("productDescription")?Utils.makeAvaiableString(mediaObject.getString("productDescription"), true):"";
                                productInfo.brandName = mediaObject.has("brandName")?mediaObject.getString("brandName"):"";
                                productInfo.website = mediaObject.has("website")?Utils.makeAvaiableUrl(mediaObject.getString("website")):"";
                                productInfo.picture = mediaObject.has("picture")?Utils.makeAvaiableUrl(mediaObject.getString("picture")):"";
                                productInfo.thumbnail = mediaObject.has("thumbnail")?Utils.makeAvaiableUrl(mediaObject.getString("thumbnail")):"";
                                productInfo.keywords = mediaObject.has("keywords")?mediaObject.getString("keywords"):"";
                                productInfo.description = mediaObject.has("description")?mediaObject.getString("description"):"";
                                productInfo.tags = mediaObject.has("tags")?mediaObject.getString("tags"):"";
                                productInfo.url = mediaObject.has("url")?Utils.makeAvaiableUrl(mediaObject.getString("url")):"";
                                productInfo.category = mediaObject.has("category")?mediaObject.getString("category"):"";
                                productInfo.userId = mediaObject.has("userId")?mediaObject.getString("userId"):"";
                                productInfo.shopLink1 = mediaObject.has("shopLink1")? Utils.makeAvaiableUrl(mediaObject.getString("shopLink1")):"";
                                productInfo.shopLink2 = mediaObject.has("shopLink2")? Utils.makeAvaiableUrl(mediaObject.getString("shopLink2")):"";
                                productInfo.shopLink3 = mediaObject.has("shopLink3")? Utils.makeAvaiableUrl(mediaObject.getString("shopLink3")):"";
                                productInfo.shopLink4 = mediaObject.has("shopLink4")? Utils.makeAvaiableUrl(mediaObject.getString("shopLink4")):"";
                                productInfo.shopLink5 = mediaObject.has("shopLink5")? Utils.makeAvaiableUrl(mediaObject.getString("shopLink5")):"";
                                // Only the exact string "Y" gives true, so "y" or "yes" give
                                // false.
                                productInfo.generalCategory = mediaObject.has("generalCategory")?mediaObject.getString("generalCategory").equals("Y"):false;
                                // An empty or unparsable value leaves the field at its default;
                                // the NumberFormatException is logged and parsing continues with
                                // the next field.
                                if (mediaObject.has("latitude") && (!mediaObject.getString("latitude").isEmpty())) {
                                    try {
                                        productInfo.latitude = Float.parseFloat(mediaObject.getString("latitude"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (mediaObject.has("longitude") && (!mediaObject.getString("longitude").isEmpty())) {
                                    try {
                                        productInfo.longitude = Float.parseFloat(mediaObject.getString("longitude"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The distance is parsed as an int, so a value such as "1.5" fails
                                // here and the field stays unset.
                                if (mediaObject.has("distance") && (!mediaObject.getString("distance").isEmpty())) {
                                    try {
                                        productInfo.distance = Integer.parseInt(mediaObject.getString("distance"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The artist_id must be non-null because equals is called on it;
                                // the first match wins and the remaining records are not read.
                                if (m_TileInfo.artist_id.equals(productInfo.productId)) {
                                    businessName = productInfo.brandName;
                                    break;
                                }
                            }

                            // update the business name
                            m_tvPostFeauturing.setText(businessName + " " + m_Activity.getString(R.string.local_business));
                            // get store info
                            getBusinessProfiles(businessName);
                        } catch (JSONException e) {
                            // When the response is not a JSON array, or an entry is not an object,
                            // the heading is not set and getBusinessProfiles is never called.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object result) {
                        // There is no retry; the list keeps whatever it held before.
                        m_pbProgress.setVisibility(GONE);
                        Log.e(VIDEO_COMMUNITY_TAG, result.toString());
                    }
                }, VIDEO_COMMUNITY_TAG);
    }

	/**
	 * The second stage is called only from the overview success handler, with either the matched
	 * brand name or the tile heading.
	 */
	private void getBusinessProfiles(String businessName) {
        BonAPI.getBusinessProfiles(businessName, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Hidden before parsing, so it goes away even if the JSON is malformed.
                m_pbProgress.setVisibility(GONE);
                Log.i(VIDEO_COMMUNITY_TAG, result);
                try {
                    JSONArray storeArray = new JSONArray(result);
                    JSONObject storeObject;
                    PeopleInfo storeInfo;
                    // Clearing first makes each response replace the rows instead of appending to
                    // them; if a later entry throws, the rows added before it remain.
                    m_StoreInfos.clear();
                    for (int i=0; i<storeArray.length(); i++) {
                        storeObject = storeArray.getJSONObject(i);
                        storeInfo = new PeopleInfo();
                        // Only the name and picture are taken from each profile; missing keys
                        // become empty strings.
                        storeInfo.businessName = storeObject.has("business_name")?storeObject.getString("business_name"):"";
                        storeInfo.profilePicture = storeObject.has("profile_picture")?Utils.makeAvaiableUrl(storeObject.getString("profile_picture")):"";
                        m_StoreInfos.add(storeInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the adapter is refreshed even after a parse error
                // and shows a partial or empty list.
                m_StoreAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object result) {
                m_pbProgress.setVisibility(GONE);
                Log.e(VIDEO_COMMUNITY_TAG, result.toString());
            }
        }, VIDEO_COMMUNITY_TAG);
    }
	
	/**
	 * Empty, though the constructor still calls it.
	 */
	private void setEventListener() {
		
	}
}
