/*
 * Shows a grid of products that match the tapped tile. The constructor inflates the layout, binds
 * GridProductAdapter to m_ProductInfos and starts a keyword search. Before searching it writes the
 * tile's category and description into the activity as the current category and search key, and
 * the request reads them back from there, so that activity state becomes the query source and
 * outlives this view. Each JSON object in the response becomes a ProductInfo, with fallback keys
 * for the id and brand; an empty result reveals a message, and releaseView cancels tagged requests
 * and image loads.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.util.Log;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.GridProductAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.model.TileInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCategoryProductsView extends SectView {

    GridView m_gvProducts;

    GridProductAdapter m_ProductAdapter;
    /**
     * Passed to the adapter in initControls, so the callback clears and refills this same instance
     * instead of replacing it.
     */
    ArrayList<ProductInfo> m_ProductInfos = new ArrayList<ProductInfo>();

    ProgressBar m_pbProgress = null;
    /**
     * Made visible only when a successful response leaves the list empty; nothing in this class
     * hides it again.
     */
    TextView m_tvEmptyProduct;

    VideoPlayerActivity m_Activity;
    TileInfo m_TileInfo;

    /**
     * Groups this view's request and image loads so releaseView can cancel them together.
     */
    private static final String CATEGORY_PRODUCT_TAG = "CategoryProductsView";


    public VideoCategoryProductsView(VideoPlayerActivity activity, TileInfo tileInfo) {
        super(activity);
        m_Activity = activity;
        m_TileInfo = tileInfo;

        inflate(activity, R.layout.view_video_category_products, this);
        initControls(activity);
        setEventListener();

        setCategoryProductsData();
    }

    @Override
    public void releaseView(){
        AppController.getInstance().cancelPendingRequests(CATEGORY_PRODUCT_TAG);
        Picasso.get().cancelTag(CATEGORY_PRODUCT_TAG);
    }

    private void initControls(Context context) {
        m_gvProducts = findViewById(R.id.gvProduct);
        m_ProductAdapter = new GridProductAdapter(m_Activity, m_ProductInfos, "", CATEGORY_PRODUCT_TAG);
        m_gvProducts.setAdapter(m_ProductAdapter);

        m_pbProgress = findViewById(R.id.pbProgress);
        m_tvEmptyProduct = findViewById(R.id.tvEmptyProduct);
    }

    private void setEventListener() {
    }

    /**
     * Redraws the cells from the current list without fetching again; VideoCategoryView forwards
     * its own loadWishlist here while this page is shown.
     */
    public void loadWishlist()
    {
        m_ProductAdapter.notifyDataSetChanged();
    }

    private void setCategoryProductsData() {
        m_pbProgress.setVisibility(VISIBLE);
        m_Activity.getLoginUser();

        // These setters must run before the request, because its query arguments are read back
        // through the matching getters.
        m_Activity.setCurrentCategory(m_TileInfo.category);
        m_Activity.setCurrentSearchKey(m_TileInfo.desc);
        BonAPI.getProductsForKeyword(m_Activity.getCurrentSearchKey(), m_Activity.getCurrentCategory(), "no",
                new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        m_pbProgress.setVisibility(GONE);
                        Log.i(CATEGORY_PRODUCT_TAG, result);
                        try {
                            JSONArray productArray = new JSONArray(result);
                            m_ProductInfos.clear();
                            for (int i = 0; i < productArray.length(); i++) {
                                JSONObject productObject = productArray.getJSONObject(i);
                                ProductInfo productInfo = new ProductInfo();
                                // An absent or empty productId falls back to businessProductId;
                                // e.g. {"productId":"","businessProductId":"b7"} gives "b7", and
                                // if both are missing the id stays "".
                                productInfo.productId = productObject.has("productId") ? productObject.getString("productId") : "";
                                if (productInfo.productId.isEmpty()) {
                                    productInfo.productId = productObject.has("businessProductId") ? productObject.getString("businessProductId") : "";
                                }

                                productInfo.productName = productObject.has("productName") ? Utils.makeAvaiableString(productObject.getString("productName"), true) : "";
                                productInfo.productDescription = productObject.has("productDescription") ? Utils.makeAvaiableString(productObject.getString("productDescription"), true) : "";
                                productInfo.brandName = productObject.has("brandName") ? productObject.getString("brandName") : "";
                                // The same fallback applies to the brand: an absent or empty
                                // brandName takes businessName instead.
                                if (productInfo.brandName.isEmpty()) {
                                    productInfo.brandName = productObject.has("businessName") ? productObject.getString("businessName") : "";
                                }
                                productInfo.website = productObject.has("website") ? Utils.makeAvaiableUrl(productObject.getString("website")) : "";
                                productInfo.picture = productObject.has("picture") ? Utils.makeAvaiableUrl(productObject.getString("picture")) : "";
                                productInfo.thumbnail = productObject.has("thumbnail") ? Utils.makeAvaiableUrl(productObject.getString("thumbnail")) : "";

                                productInfo.keywords = productObject.has("keywords") ? productObject.getString("keywords") : "";
                                productInfo.description = productObject.has("description") ? productObject.getString("description") : "";
                                productInfo.tags = productObject.has("tags") ? productObject.getString("tags") : "";
                                productInfo.url = productObject.has("url") ? Utils.makeAvaiableUrl(productObject.getString("url")) : "";
                                productInfo.category = productObject.has("category") ? productObject.getString("category") : "";
                                productInfo.userId = productObject.has("userId") ? productObject.getString("userId") : "";
                                productInfo.shopLink1 = productObject.has("shopLink1") ? Utils.makeAvaiableUrl(productObject.getString("shopLink1")) : "";
                                productInfo.shopLink2 = productObject.has("shopLink2") ? Utils.makeAvaiableUrl(productObject.getString("shopLink2")) : "";
                                productInfo.shopLink3 = productObject.has("shopLink3") ? Utils.makeAvaiableUrl(productObject.getString("shopLink3")) : "";
                                productInfo.shopLink4 = productObject.has("shopLink4") ? Utils.makeAvaiableUrl(productObject.getString("shopLink4")) : "";
                                productInfo.shopLink5 = productObject.has("shopLink5") ? Utils.makeAvaiableUrl(productObject.getString("shopLink5")) : "";
                                // True only when the value is exactly "Y"; any other value or a
                                // missing key gives false.
                                productInfo.generalCategory = productObject.has("generalCategory") ? productObject.getString("generalCategory").equals("Y") : false;

                                // A coordinate is set only when its key is present, its text is
                                // not empty and it parses as a float; e.g. "12.5" gives 12.5f,
                                // while "" or "abc" leave the ProductInfo default. The try is the
                                // body of the inner if, and its catch keeps one bad field from
                                // stopping the loop.
                                if (productObject.has("latitude"))
                                    if(!productObject.getString("latitude").isEmpty())
                                    try {
                                            productInfo.latitude = Float.parseFloat(productObject.getString("latitude"));
                                    } catch (NumberFormatException e)
                                    {
                                        e.printStackTrace();
                                    }
                                if (productObject.has("longitude"))
                                    if (!productObject.getString("longitude").isEmpty())
                                    try {
                                            productInfo.longitude = Float.parseFloat(productObject.getString("longitude"));
                                    } catch (NumberFormatException e)
                                    {
                                        e.printStackTrace();
                                    }

                                // Parsed as an integer, so a decimal such as "3.2" throws
                                // NumberFormatException, is logged, and leaves distance at its
                                // default while the product is still added.
                                if (productObject.has("distance"))
                                    if (!productObject.getString("distance").isEmpty())
                                    try {
                                            productInfo.distance = Integer.parseInt(productObject.getString("distance"));
                                    } catch (NumberFormatException e)
                                    {
                                        e.printStackTrace();
                                    }

                                m_ProductInfos.add(productInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Notifies even after a JSONException, so any products parsed before the
                        // bad element are still displayed.
                        m_ProductAdapter.notifyDataSetChanged();

                        // Also true when parsing failed before the first add, so a malformed body
                        // shows the empty message too.
                        if(m_ProductInfos.size() == 0) {
                            m_tvEmptyProduct.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        // On error the list and the empty message are left unchanged, so the grid
                        // keeps whatever it showed before.
                        m_pbProgress.setVisibility(GONE);
                        Log.e(CATEGORY_PRODUCT_TAG, error.toString());
                    }
                }, CATEGORY_PRODUCT_TAG);
    }
}
