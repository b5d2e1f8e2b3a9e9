/*
 * Shows a horizontal strip of business profiles tied to a product's brand, loaded by two chained
 * network requests. The constructor inflates the layout, wires the RecyclerView to m_StoreInfos,
 * then calls setStoreData. That method asks for the product's artist overview, picks the brand
 * name of the entry whose productId matches, writes the header and passes that name to
 * getBusinessProfiles. The second call refills m_StoreInfos in place and notifies the adapter.
 * Both requests carry PROFILE_COMMUNITY_TAG, so releaseView can cancel them along with Picasso
 * loads under the same tag.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.RecyclerCommunityAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileProductFromCommunityView extends SectView {
    /**
     * One tag is used for network requests, Picasso cancellation, the adapter and log output;
     * releaseView depends on every request using it.
     */
    private static final String PROFILE_COMMUNITY_TAG = "ProfileCommunityView";

    RecyclerView m_rvStoreView;
    TextView m_tvPostFeauturing;

    RecyclerView.Adapter m_StoreAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, never reassigned,
     * so the adapter keeps seeing the same object.
     */
    ArrayList<PeopleInfo> m_StoreInfos = new ArrayList<>();
    /**
     * Made visible when loading starts, and hidden on the second request's reply or on either
     * request's error.
     */
    ProgressBar m_pbProgress = null;

    BaseActivity m_Activity;

    ProductInfo m_ProductInfo;

    public ProfileProductFromCommunityView(BaseActivity activity, ProductInfo productInfo) {
        super(activity);

        m_Activity = activity;
        m_ProductInfo = productInfo;

        // Inflation must come before initControls, whose findViewById lookups would otherwise find
        // no children.
        inflate(m_Activity, R.layout.view_profileproduct_fromcommunity, this);

        initControls(activity);
        setEventListener();
        // Runs last because it uses m_pbProgress and m_tvPostFeauturing, which initControls
        // assigns.
        setStoreData();
    }

    @Override
    public void releaseView() {
        // Cancels both the overview and business-profile requests, since both are issued with this
        // tag, so their callbacks do not reach a released view.
        AppController.getInstance().cancelPendingRequests(PROFILE_COMMUNITY_TAG);
        Picasso.get().cancelTag(PROFILE_COMMUNITY_TAG);
    }

    private void initControls(Context context) {
        m_rvStoreView = (RecyclerView) findViewById(R.id.rvStores);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it need not
        // remeasure itself on notifyDataSetChanged.
        m_rvStoreView.setHasFixedSize(true);
        // Horizontal and not reversed, so stores scroll side to side in the order the reply gives
        // them.
        RecyclerView.LayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        m_rvStoreView.setLayoutManager(llm);
        m_StoreAdapter = new RecyclerCommunityAdapter(context, m_StoreInfos, PROFILE_COMMUNITY_TAG);
        m_rvStoreView.setAdapter(m_StoreAdapter);

        m_tvPostFeauturing = (TextView) findViewById(R.id.tvPostFeauturing);

        m_pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
    }

    private void setEventListener() {
    }

    private void setStoreData() {
        m_pbProgress.setVisibility(View.VISIBLE);
        // The login user is dereferenced without a check, so the activity must have a logged-in
        // user before this view is built.
        PeopleInfo loginInfo = m_Activity.getLoginUser();

        // The product's id and name, with the "product" argument, select the overview for this
        // product; the reply is parsed as a JSON array of product objects.
        BonAPI.getArtistOverview(loginInfo.userId, loginInfo.accessToken, m_ProductInfo.productId, m_ProductInfo.productName, "product", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(PROFILE_COMMUNITY_TAG, result);

                try {
                    JSONArray array = new JSONArray(result);
                    // Use the brand name of the matching product, falling back to the product name
                    String productBrandName = m_ProductInfo.productName;
                    // Each entry is parsed in full, but only the brandName of the first entry
                    // whose productId equals ours is kept; e.g. entries with ids "7" and "42" and
                    // our id "42" stop at the second and take its brandName.
                    for(int index = 0; index < array.length(); index ++)
                    {
                        JSONObject json = array.getJSONObject(index);
                        ProductInfo productInfo = new ProductInfo();

                        productInfo.productId = json.has("productId") ? json.getString("productId") : "";
                        productInfo.productName = json.has("productName") ? Utils.makeAvaiableString(json.getString("productName"), true) : "";
                        productInfo.productDescription = json.has("productDescription") ? Utils.makeAvaiableString(json.getString("productDescription"), true) : "";
                        productInfo.brandName = json.has("brandName") ? json.getString("brandName") : "";
                        productInfo.website = json.has("website") ? Utils.makeAvaiableUrl(json.getString("website")) : "";
                        productInfo.picture = json.has("picture") ? Utils.makeAvaiableUrl(json.getString("picture")) : "";
                        productInfo.thumbnail = json.has("thumbnail") ? Utils.makeAvaiableUrl(json.getString("thumbnail")) : "";
                        productInfo.keywords = json.has("keywords") ? json.getString("keywords") : "";
                        productInfo.description = json.has("description") ? json.getString("description") : "";
                        productInfo.tags = json.has("tags") ? json.getString("tags") : "";
                        productInfo.url = json.has("url") ? Utils.makeAvaiableUrl(json.getString("url")) : "";
                        productInfo.category = json.has("category") ? json.getString("category") : "";
                        productInfo.userId = json.has("userId") ? json.getString("userId") : "";

                        productInfo.shopLink1 = json.has("shopLink1") ? Utils.makeAvaiableUrl(json.getString("shopLink1")) : "";
                        productInfo.shopLink2 = json.has("shopLink2") ? Utils.makeAvaiableUrl(json.getString("shopLink2")) : "";
                        productInfo.shopLink3 = json.has("shopLink3") ? Utils.makeAvaiableUrl(json.getString("shopLink3")) : "";
                        productInfo.shopLink4 = json.has("shopLink4") ? Utils.makeAvaiableUrl(json.getString("shopLink4")) : "";
                        productInfo.shopLink5 = json.has("shopLink5") ? Utils.makeAvaiableUrl(json.getString("shopLink5")) : "";

                        // Only the exact string "Y" counts as true; a missing key or any other
                        // value gives false.
                        productInfo.generalCategory = json.has("generalCategory") ? json.getString("generalCategory").equals("Y") : false;

                        // Empty strings are skipped and unparsable numbers are only logged, so the
                        // field keeps its default and the rest of the entry is still read.
                        if(json.has("latitude") && !json.getString("latitude").isEmpty())
                        {
                            try {
                                productInfo.latitude = Float.parseFloat(json.getString("latitude"));
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        if(json.has("longitude") && !json.getString("longitude").isEmpty())
                        {
                            try {
                                productInfo.longitude = Float.parseFloat(json.getString("longitude"));
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        if(json.has("distance") && !json.getString("distance").isEmpty())
                        {
                            try {
                                productInfo.distance = Integer.parseInt(json.getString("distance"));
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        if(m_ProductInfo.productId.equals(productInfo.productId))
                        {
                            productBrandName = productInfo.brandName;
                            // The first match wins; later entries with the same productId are
                            // never looked at.
                            break;
                        }
                    }

                    // With no match the header falls back to the product name, e.g. name "P" with
                    // no matching id gives "P " followed by the local_business text.
                    m_tvPostFeauturing.setText(productBrandName + " " + m_Activity.getString(R.string.local_business));
                    // The second request starts only after the first reply parses; a JSONException
                    // in this block skips it.
                    getBusinessProfiles(productBrandName);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                // Hides the spinner here because no second request will follow.
                m_pbProgress.setVisibility(View.GONE);
                Log.e(PROFILE_COMMUNITY_TAG, error.toString());
            }
        }, PROFILE_COMMUNITY_TAG);
    }

    private void getBusinessProfiles(String brandName) {
        BonAPI.getBusinessProfiles(brandName, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Hidden before parsing, so it disappears even if the reply is malformed.
                m_pbProgress.setVisibility(View.GONE);
                Log.i(PROFILE_COMMUNITY_TAG, result);
                try {
                    JSONArray array = new JSONArray(result);
                    // Cleared before refilling so a repeat call does not append; if parsing fails
                    // midway, the entries added so far remain.
                    m_StoreInfos.clear();
                    for(int index = 0; index < array.length(); index ++)
                    {
                        JSONObject json = array.getJSONObject(index);
                        PeopleInfo businessInfo = new PeopleInfo();
                        // Only the name and picture are read from each business object, and these
                        // keys are snake_case, unlike the camelCase keys of the overview reply.
                        businessInfo.businessName = json.has("business_name") ? json.getString("business_name") : "";
                        businessInfo.profilePicture = json.has("profile_picture") ? Utils.makeAvaiableUrl(json.getString("profile_picture")) : "";

                        m_StoreInfos.add(businessInfo);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Called after the try block, so the list redraws even when parsing stopped early.
                m_StoreAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                m_pbProgress.setVisibility(View.GONE);
                Log.e(PROFILE_COMMUNITY_TAG, error.toString());
            }
        }, PROFILE_COMMUNITY_TAG);
    }
}
