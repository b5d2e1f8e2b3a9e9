/*
 * Shows a grid of products that match a search string, fetched from the server for the logged-in
 * user. The constructor inflates the layout, binds the grid to an adapter over m_ProductInfos,
 * then starts loadInfoList. A successful product search replaces the list with at most
 * SEARCH_COUNT entries and then starts a business-product search that appends its results to the
 * same list. Both requests carry SEARCH_PRODUCTS_TAG, so releaseView can cancel any still pending,
 * along with Picasso work under that tag.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.util.Log;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.prirerel.android.R;
import com.prirerel.android.adapter.GridProductAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchProductsView extends SearchSectView {

    /**
     * Used as the log tag, as the Volley request tag and as the Picasso cancel tag, and also
     * handed to the adapter, so one value ties all of this view's background work together.
     */
    public static final String SEARCH_PRODUCTS_TAG = "SearchProductsView";

    GridView m_gvProducts;

    /**
     * The adapter holds this same list object from initControls on, so the callbacks change it in
     * place and must call notifyDataSetChanged afterwards for the grid to show the change.
     */
    ArrayList<ProductInfo> m_ProductInfos = new ArrayList<ProductInfo>();
    GridProductAdapter m_ProductAdapter;

    /**
     * Stays null until initControls runs, so loadInfoList must not be called before it.
     */
    ProgressBar m_pbProgress = null;

    public SearchProductsView(MainActivity activity, String strSearch) {
        super(activity, strSearch);
        // Must come before initControls, because findViewById there looks up children of this
        // inflated layout.
        inflate(activity, R.layout.view_search_products, this);

        initControls(activity);
        setEventListener();

        // Called last because it uses the adapter and the progress bar that initControls creates.
        loadInfoList();
    }

    @Override
    public void releaseView() {
        // Cancels whichever of the two search requests is still in flight, so their callbacks do
        // not later touch this released view.
        AppController.getInstance().cancelPendingRequests(SEARCH_PRODUCTS_TAG);
        Picasso.get().cancelTag(SEARCH_PRODUCTS_TAG);
    }

    @Override
    protected void loadInfoList() {
        // An empty search sends no request and empties the grid; the progress bar is not shown.
        if(m_strSearch.isEmpty()) {
            m_ProductInfos.clear();
            m_ProductAdapter.notifyDataSetChanged();
            return;
        }

        // Hidden again by either callback of this request; the follow-up business search does not
        // change it.
        m_pbProgress.setVisibility(VISIBLE);

        PeopleInfo loginUser = m_Activity.getLoginUser();
        BonAPI.searchProduct(loginUser.userId, loginUser.accessToken, "1", "100", m_strSearch, new VolleyCallback() {
                @Override
                public void onSuccess(String strResultData) {
                    m_pbProgress.setVisibility(GONE);
                    Log.i(SEARCH_PRODUCTS_TAG, strResultData);

                    try {
                        JSONObject json = new JSONObject(strResultData);

                        JSONObject status = json.getJSONObject("status");
                        // The status is compared as text, so only the exact string "200" counts as
                        // success; anything else logs the server message and leaves the previous
                        // results in the list.
                        if(!status.getString("responseStatus").equals("200")) {
                            Log.e(SEARCH_PRODUCTS_TAG, status.getString("message"));
                        } else {
                            JSONArray productsArray = json.getJSONArray("responseObj");
                            // Clearing only after a successful status means a failed search keeps
                            // showing the last results.
                            m_ProductInfos.clear();
                            // Caps the first batch: a response of 5 entries with a larger
                            // SEARCH_COUNT yields 5 items, while a longer response is cut to
                            // SEARCH_COUNT.
                            int i, count = Math.min(productsArray.length(), SEARCH_COUNT);
                            for(i = 0; i < count; i ++) {
                                JSONObject productInfo = productsArray.getJSONObject(i);
                                ProductInfo pi = new ProductInfo();
                                // Every optional text key falls back to an empty string when
                                // absent, so a missing field never raises JSONException.
                                pi.productId = productInfo.has("productId") ? productInfo.getString("productId"):"";
                                pi.productName = productInfo.has("productName") ? Utils.makeAvaiableString(productInfo.getString("productName"), true):"";
                                pi.productDescription = productInfo.has("productDescription") ? Utils.makeAvaiableString(productInfo.getString("productDescription"), true):"";
                                pi.brandName = productInfo.has("brandName") ? productInfo.getString("brandName"):"";
                                pi.website = productInfo.has("website") ? productInfo.getString("website"):"";
                                pi.picture = productInfo.has("picture") ? Utils.makeAvaiableUrl(productInfo.getString("picture")):"";
                                pi.thumbnail = productInfo.has("thumbnail") ? Utils.makeAvaiableUrl(productInfo.getString("thumbnail")):"";
                                pi.keywords = productInfo.has("keywords") ? productInfo.getString("keywords"):"";
                                pi.description = productInfo.has("description") ? productInfo.getString("description"):"";
                                pi.tags = productInfo.has("tags") ? productInfo.getString("tags"):"";
                                pi.url = productInfo.has("url") ? productInfo.getString("url"):"";
                                pi.category = productInfo.has("category") ? productInfo.getString("category"):"";
                                pi.userId = productInfo.has("userId") ? productInfo.getString("userId"):"";
                                pi.shopLink1 = productInfo.has("shopLink1") ? productInfo.getString("shopLink1"):"";
                                pi.shopLink2 = productInfo.has("shopLink2") ? productInfo.getString("shopLink2"):"";
                                pi.shopLink3 = productInfo.has("shopLink3") ? productInfo.getString("shopLink3"):"";
                                pi.shopLink4 = productInfo.has("shopLink4") ? productInfo.getString("shopLink4"):"";
                                pi.shopLink5 = productInfo.has("shopLink5") ? productInfo.getString("shopLink5"):"";

                                // True only for the exact value "Y"; any other value or a missing
                                // key gives false.
                                pi.generalCategory = productInfo.has("generalCategory") ? productInfo.getString("generalCategory").equals("Y"):false;
                                // Numeric fields are parsed only when present and non-empty; a
                                // value that fails to parse is logged and leaves the field at its
                                // ProductInfo default without stopping the loop.
                                if(productInfo.has("latitude") && !productInfo.getString("latitude").isEmpty())
                                    try {
                                        pi.latitude = Float.parseFloat(productInfo.getString("latitude"));
                                    } catch(NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                if(productInfo.has("longitude") && !productInfo.getString("longitude").isEmpty())
                                    try {
                                        pi.longitude = Float.parseFloat(productInfo.getString("longitude"));
                                    } catch(NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                if(productInfo.has("distance") && !productInfo.getString("distance").isEmpty())
                                    try {
                                        // Distance must be whole-number text, so a value such as
                                        // "12.5" throws here and is skipped.
                                        pi.distance = Integer.parseInt(productInfo.getString("distance"));
                                    } catch(NumberFormatException e) {
                                        e.printStackTrace();
                                    }

                                m_ProductInfos.add(pi);
                            }
                            // Runs only after a successful first response, so the business results
                            // always follow the capped product batch in the list.
                            searchUserBusinessProduct();
                        }
                    } catch (JSONException e) {
                        // An exception partway through the loop keeps the entries added so far,
                        // and the business search is not started.
                        e.printStackTrace();
                    }

                    // Runs on every success path, including an error status or a parse failure, so
                    // the grid always matches the list's current contents.
                    m_ProductAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Object strErrorData) {
                    // On a network error, the list and grid keep their previous contents and no
                    // business search is made.
                    m_pbProgress.setVisibility(GONE);
                    Log.e(SEARCH_PRODUCTS_TAG, strErrorData.toString());
                }
            }, SEARCH_PRODUCTS_TAG);
    }

    /**
     * Fills products with the same field mapping as loadInfoList, but with no cap and without
     * clearing, so its entries are appended after the first batch. It is called only from the
     * first search's success callback. Here the search text comes before the "1" and "100"
     * arguments, the reverse of the first call, and two extra empty strings follow.
     */
    private void searchUserBusinessProduct() {
        PeopleInfo loginUser = m_Activity.getLoginUser();
        BonAPI.searchUserBusinessProduct(loginUser.userId, loginUser.accessToken, m_strSearch, "1", "100", "", "",
                new VolleyCallback() {
                    @Override
                    public void onSuccess(String strResultData) {
                        Log.i(SEARCH_PRODUCTS_TAG, strResultData);

                        try {
                            JSONObject json = new JSONObject(strResultData);

                            JSONObject status = json.getJSONObject("status");
                            if (!status.getString("responseStatus").equals("200"))
                                Log.e(SEARCH_PRODUCTS_TAG, status.getString("message"));
                            else {
                                JSONArray productsArray = json.getJSONArray("responseObj");
                                // No SEARCH_COUNT limit here, so every returned entry is added.
                                for(int i = 0; i < productsArray.length(); i ++) {
                                    JSONObject productInfo = productsArray.getJSONObject(i);
                                    ProductInfo pi = new ProductInfo();
                                    pi.productId = productInfo.has("productId") ? productInfo.getString("productId"):"";
                                    pi.productName = productInfo.has("productName") ? Utils.makeAvaiableString(productInfo.getString("productName"), true):"";
                                    pi.productDescription = productInfo.has("productDescription") ? Utils.makeAvaiableString(productInfo.getString("productDescription"), true):"";
                                    pi.brandName = productInfo.has("brandName") ? productInfo.getString("brandName"):"";
                                    pi.website = productInfo.has("website") ? productInfo.getString("website"):"";
                                    pi.picture = productInfo.has("picture") ? Utils.makeAvaiableUrl(productInfo.getString("picture")):"";
                                    pi.thumbnail = productInfo.has("thumbnail") ? Utils.makeAvaiableUrl(productInfo.getString("thumbnail")):"";
                                    pi.keywords = productInfo.has("keywords") ? productInfo.getString("keywords"):"";
                                    pi.description = productInfo.has("description") ? productInfo.getString("description"):"";
                                    pi.tags = productInfo.has("tags") ? productInfo.getString("tags"):"";
                                    pi.url = productInfo.has("url") ? productInfo.getString("url"):"";
                                    pi.category = productInfo.has("category") ? productInfo.getString("category"):"";
                                    pi.userId = productInfo.has("userId") ? productInfo.getString("userId"):"";
                                    pi.shopLink1 = productInfo.has("shopLink1") ? productInfo.getString("shopLink1"):"";
                                    pi.shopLink2 = productInfo.has("shopLink2") ? productInfo.getString("shopLink2"):"";
                                    pi.shopLink3 = productInfo.has("shopLink3") ? productInfo.getString("shopLink3"):"";
                                    pi.shopLink4 = productInfo.has("shopLink4") ? productInfo.getString("shopLink4"):"";
                                    pi.shopLink5 = productInfo.has("shopLink5") ? productInfo.getString("shopLink5"):"";

                                    pi.generalCategory = productInfo.has("generalCategory") ? productInfo.getString("generalCategory").equals("Y"):false;
                                    if(productInfo.has("latitude") && !productInfo.getString("latitude").isEmpty())
                                        try {
                                            pi.latitude = Float.parseFloat(productInfo.getString("latitude"));
                                        } catch(NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    if(productInfo.has("longitude") && !productInfo.getString("longitude").isEmpty())
                                        try {
                                            pi.longitude = Float.parseFloat(productInfo.getString("longitude"));
                                        } catch(NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    if(productInfo.has("distance") && !productInfo.getString("distance").isEmpty())
                                        try {
                                            pi.distance = Integer.parseInt(productInfo.getString("distance"));
                                        } catch(NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    // Nothing filters out duplicates, so a product returned by
                                    // both searches appears twice in the grid.
                                    m_ProductInfos.add(pi);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Refreshes the grid even when the status was not "200" or parsing failed,
                        // keeping it in step with whatever the first batch left.
                        m_ProductAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Object strErrorData) {
                        // A failure here leaves the first batch on screen, and the progress bar
                        // was already hidden by the first callback.
                        Log.e(SEARCH_PRODUCTS_TAG, strErrorData.toString());
                    }
                }, SEARCH_PRODUCTS_TAG);
    }

    private void initControls(Context context) {
        m_gvProducts = findViewById(R.id.gvProduct);
        // The adapter gets the list itself, not a copy, together with the tag that releaseView
        // later cancels.
        m_ProductAdapter = new GridProductAdapter(context, m_ProductInfos, "", SEARCH_PRODUCTS_TAG);
        m_gvProducts.setAdapter(m_ProductAdapter);

        m_pbProgress = findViewById(R.id.pbProgress);
    }

    /**
     * Registers no listeners; the constructor still calls it after initControls.
     */
    private void setEventListener() {

    }

    @Override
    public void loadWishlist() {
        // Only redraws the grid from the current list; it sends no request.
        m_ProductAdapter.notifyDataSetChanged();
    }
}
