/*
 * Shows another user's storefront products in a horizontal list inside a profile section. The
 * constructor inflates the layout, connects the RecyclerView to an adapter built over
 * m_ProductsInfos, then shows a progress bar and requests the artist overview with the "shopify"
 * argument. The success callback clears and refills that same list from a JSON array and notifies
 * the adapter, while both callbacks hide the progress bar. Network requests and the adapter are
 * given PROFILE_STOREFRONT_TAG, so releaseView can cancel pending requests and image loads
 * together.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.RecyclerProductCoupleAdapter;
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

public class ProfileStoreFrontView extends SectView {

    /**
     * Shared tag for request cancellation, Picasso cancellation (also handed to the adapter) and
     * log output.
     */
    private static final String PROFILE_STOREFRONT_TAG = "ProfileStoreFrontView";

    /**
     * The success callback clears and adds to this list in place, then notifies the adapter that
     * was constructed with it.
     */
    ArrayList<ProductInfo> m_ProductsInfos = new ArrayList<>();

    RecyclerView.Adapter m_ProductsAdapter;
    RecyclerView m_rvProductsView;

    TextView m_tvMoreProducts;

    ProgressBar m_pbProgress = null;

    BaseActivity m_Activity;

    public ProfileStoreFrontView(BaseActivity activity) {
        super(activity);
        m_Activity = activity;

        inflate(activity, R.layout.view_profile_storefront, this);

        // Order matters: setProductsData uses m_pbProgress, and its callback uses the adapter and
        // text view, all of which initControls assigns first.
        initControls();
        setEventListener();
        setProductsData();
    }

    @Override
    public void releaseView() {
        // Cancels network requests and image loads made under this view's tag in one call each.
        AppController.getInstance().cancelPendingRequests(PROFILE_STOREFRONT_TAG);
        Picasso.get().cancelTag(PROFILE_STOREFRONT_TAG);
    }

    private void initControls() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(m_Activity, RecyclerView.HORIZONTAL, false);

        m_rvProductsView = (RecyclerView) findViewById(R.id.rvMoreProducts);
        m_rvProductsView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(m_Activity, RecyclerView.HORIZONTAL, false);
        m_rvProductsView.setLayoutManager(layoutManager);

        // Needs getOtherUser() to be non-null at construction, since its userId is read here.
        m_ProductsAdapter = new RecyclerProductCoupleAdapter(m_Activity, m_ProductsInfos, m_Activity.getOtherUser().userId, PROFILE_STOREFRONT_TAG);
        m_rvProductsView.setAdapter(m_ProductsAdapter);

        m_tvMoreProducts = (TextView) findViewById(R.id.tvMoreProducts);

        m_pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
    }

    private void setEventListener() {

    }

    @Override
    public void loadWishlist() {
        // Only redraws the items already in the list, without fetching again.
        m_ProductsAdapter.notifyDataSetChanged();
    }

    private void setProductsData() {
        m_pbProgress.setVisibility(VISIBLE);
        getArtistOverview();
    }

    private void getArtistOverview() {
        PeopleInfo loginuser = m_Activity.getLoginUser();
        final PeopleInfo otherInfo = m_Activity.getOtherUser();

        // Tagged with PROFILE_STOREFRONT_TAG so releaseView can cancel it if the view goes away
        // before a response.
        BonAPI.getArtistOverview(loginuser.userId, loginuser.accessToken, "", otherInfo.userId, "shopify", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                m_pbProgress.setVisibility(GONE);

                Log.i(PROFILE_STOREFRONT_TAG, result);
                try {
                    JSONArray resData = new JSONArray(result);

                    // Clearing first keeps a repeated successful response from duplicating
                    // products.
                    m_ProductsInfos.clear();
                    for (int i = 0; i < resData.length(); i++) {
                        JSONObject objProduct = resData.getJSONObject(i);

                        ProductInfo product = new ProductInfo();

                        // Each absent key yields an empty string, so an object holding only
                        // "title":"Mug" becomes a product named "Mug" with every other field
                        // empty.
                        product.productId = objProduct.has("shopifyProductId") ? objProduct.getString("shopifyProductId") : "";
                        product.productName = objProduct.has("title") ? objProduct.getString("title") : "";
                        product.productDescription = objProduct.has("bodyHtml") ? objProduct.getString("bodyHtml") : "";
                        product.brandName = objProduct.has("vendor") ? objProduct.getString("vendor") : "";
                        product.picture = objProduct.has("imageSrc") ? Utils.makeAvaiableUrl(objProduct.getString("imageSrc")) : "";
                        product.tags = objProduct.has("tags") ? objProduct.getString("tags") : "";
                        product.url = objProduct.has("buyNowNrl") ? objProduct.getString("buyNowNrl") : "";
                        product.price = objProduct.has("price") ? objProduct.getString("price") : "";
                        product.userId = objProduct.has("businessUsername") ? objProduct.getString("businessUsername") : "";

                        m_ProductsInfos.add(product);
                    }

                    // Header reads the more_products string, a space, then the viewed user's
                    // business name.
                    m_tvMoreProducts.setText(m_Activity.getString(R.string.more_products) + " " + otherInfo.businessName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure, so any partially filled list is still
                // displayed.
                m_ProductsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                // On failure the progress bar is hidden too, and the list keeps whatever it held
                // before.
                m_pbProgress.setVisibility(GONE);

                Log.e(PROFILE_STOREFRONT_TAG, error.toString());
            }
        }, PROFILE_STOREFRONT_TAG);
    }
}
