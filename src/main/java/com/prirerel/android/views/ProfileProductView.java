/*
 * Shows a product or brand profile: a header with picture, title, description and a brand panel,
 * plus a tab strip whose selected tab decides which child page fills flProductArea. The
 * constructor inflates the layout, binds views and listeners, then setProductInfo starts one
 * lookup chosen by asset type and by the shape of the product id. Each lookup merges server data
 * into the shared m_ProductInfo, picks a shop link and sets tab titles, and hands on to
 * getUserDetails when a brand name was found. The callback that ends the chain hides the progress
 * bar and builds page 0 through changeSectPage, which releases any earlier child first. Every
 * request and image load carries PROFILE_PRODUCT_TAG, so releaseView can cancel them together.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.model.ShopifyInfo;
import com.prirerel.android.util.Utils;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own tab and click listener, so one onClick switch serves the close, shop and visit
 * buttons, and any tab selection goes straight to changeSectPage.
 */
public class ProfileProductView extends SectView implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    /**
     * Tag passed with every request and Picasso load in this class; releaseView cancels by it, so
     * a new request added without it would outlive the view.
     */
    static private final String PROFILE_PRODUCT_TAG = "ProfileProductView";
    /**
     * Child page currently added to flProductArea, or null before the first page is built and
     * after release; at most one exists at a time.
     */
    SectView m_sectProductView;

    TabLayout m_tlProduct;
    ImageView m_ivProduct;
    TextView m_tvProductBrandTitle;
    TextView m_tvProductBrandDesc;
    Button m_btnShopThisProduct;
    ImageView m_ivBrand;
    TextView m_tvBrandName;
    TextView m_tvBrandDesc;
    TextView m_tvClose;
    LinearLayout m_llProduct;
    LinearLayout m_llBrand;
    Button m_btnVisitBrandProfile;
    ProgressBar m_pbProgress = null;

    /**
     * Target of the shop button; stays null until a lookup finds a non-empty link, and while null
     * a tap on the button does nothing.
     */
    String m_ShopLink = null;
    /**
     * Fallback for the visit button, used only while m_brandInfo is null; set only when
     * getUserDetails gets a product-shaped reply.
     */
    String m_BrandShopLink = null;

    /**
     * Turns true only when getUserDetails parsed its reply without a JSONException; until then
     * showBrandInfo keeps the brand panel hidden.
     */
    boolean m_BrandLoad = false;

    /**
     * Non-null only after getUserDetails receives a brand-shaped reply; once set, the visit button
     * opens this profile instead of a web link.
     */
    PeopleInfo m_brandInfo = null;

    /**
     * Holds the caller's reference, so brandName and productDescription written below also change
     * the caller's object.
     */
    ProductInfo m_ProductInfo = null;
    BaseActivity m_Activity;

    /**
     * Compared with "product" to choose both the lookup chain in setProductInfo and the set of
     * pages in changeSectPage; any other value takes the brand path.
     */
    String m_assetType;
    
    /**
     * Order matters: views must exist before initControls looks them up, and listeners are
     * attached before setProductInfo starts network calls whose callbacks retitle tabs and build
     * pages.
     */
    public ProfileProductView(BaseActivity p_activity, ProductInfo p_productInfo, String p_assetType) {
        super(p_activity);
        m_Activity = p_activity;
        m_ProductInfo = p_productInfo;
        m_assetType = p_assetType;

        inflate(p_activity, R.layout.view_profileproduct, this);
        initControls(p_activity);
        setEventListener();
        setProductInfo();
    }

    /**
     * Cancels every tagged request and image load so no callback reaches this view after release,
     * then releases and removes the current child page.
     */
    public void releaseView() {
        AppController.getInstance().cancelPendingRequests(PROFILE_PRODUCT_TAG);
        Picasso.get().cancelTag(PROFILE_PRODUCT_TAG);

        removeSectPage();
    }

    /**
     * Binds view fields from the inflated layout; every later method assumes they are non-null.
     * The closing call hides the brand panel because m_BrandLoad is still false.
     */
    private void initControls(Context p_context) {
        m_tlProduct = (TabLayout) findViewById(R.id.tlProduct);

        m_ivProduct = (ImageView) findViewById(R.id.ivProduct);
        m_tvProductBrandTitle = (TextView) findViewById(R.id.tvProductBrandTitle);
        m_tvProductBrandDesc = (TextView) findViewById(R.id.tvProductBrandDesc);
        m_btnShopThisProduct = (Button)findViewById(R.id.btnShopThisProduct);
        m_ivBrand = (ImageView) findViewById(R.id.ivBrand);
        m_tvBrandName = (TextView) findViewById(R.id.tvBrandName);
        m_tvBrandDesc = (TextView) findViewById(R.id.tvBrandDesc);
        m_tvClose = (TextView) findViewById(R.id.tvClose);
        m_llProduct = (LinearLayout)findViewById(R.id.llProduct);
        m_llBrand = (LinearLayout)findViewById(R.id.llBrand);
        m_btnVisitBrandProfile = (Button)findViewById(R.id.btnVisitBrandProfile);

        m_pbProgress = (ProgressBar)findViewById(R.id.pbProgress);

        showBrandInfo(false);
    }

    /**
     * Replaces each tab's content with an item_single_tab view holding a copy of the tab text
     * taken at call time. That copy does not follow later setText calls, so this must run again
     * after titles change, as each lookup callback does.
     */
    public void setTabCustomView() {
        for (int index = 0; index < m_tlProduct.getTabCount(); index ++) {
            TabLayout.Tab tab = m_tlProduct.getTabAt(index);
            View tabView = LayoutInflater.from(m_Activity).inflate(R.layout.item_single_tab, null);

            TextView tvTabName = (TextView) tabView.findViewById(R.id.tvTabName);
            String strTabName = tab.getText().toString();

            tvTabName.setText(strTabName);
            tab.setCustomView(tabView);
        }
    }

    private void setEventListener() {
        // Adding the listener does not report the tab already selected, so the first page comes
        // from a callback calling changeSectPage(0).
        m_tlProduct.addOnTabSelectedListener(this);
        m_tvClose.setOnClickListener(this);
        m_btnShopThisProduct.setOnClickListener(this);
        m_btnVisitBrandProfile.setOnClickListener(this);
    }

    /**
     * Shows the brand panel only once brand details have loaded and either the product panel is
     * GONE or the caller asks for it while tab 1 is selected; otherwise INVISIBLE, which keeps its
     * space. Example: m_BrandLoad true, m_llProduct VISIBLE, tab 1 selected and argument true
     * gives VISIBLE; the same with tab 0 selected gives INVISIBLE.
     */
    private void showBrandInfo(boolean bIsSelectedBrandTab) {
        if (m_BrandLoad && (m_llProduct.getVisibility() == GONE || (bIsSelectedBrandTab && m_tlProduct.getSelectedTabPosition() == 1))) {
            m_llBrand.setVisibility(VISIBLE);
        } else m_llBrand.setVisibility(INVISIBLE);
    }

    /**
     * Same release-and-remove step that opens changeSectPage, but without adding a new page;
     * releaseView uses it.
     */
    private void removeSectPage() {
        ViewGroup flProductArea = findViewById(R.id.flProductArea);

        if (m_sectProductView != null) {
            m_sectProductView.releaseView();
            flProductArea.removeView(m_sectProductView);
            m_sectProductView = null;
        }
    }

    /**
     * Forwarded only to the current child page; with no page shown the call is dropped.
     */
    public void loadWishlist() {
        if (m_sectProductView != null) {
            m_sectProductView.loadWishlist();
        }
    }

    /**
     * Swaps the child page for a tab position, releasing the old one first so its own work stops
     * and flProductArea keeps a single child. Only positions 0, 1 and 2 create a page.
     */
    private void changeSectPage(int p_selectedPosition) {
        ViewGroup flProductArea = (ViewGroup)findViewById(R.id.flProductArea);

        if (m_sectProductView != null) {
            m_sectProductView.releaseView();
            flProductArea.removeView(m_sectProductView);
            m_sectProductView = null;
        }
        
        // Product assets keep the brand panel hidden except on tab 1; brand assets ask for it on
        // every position, and showBrandInfo still shows it only on tab 1 or when the product panel
        // is GONE.
        if (m_assetType.equals("product")) {
            // Hides the panel up front so positions 0 and 2 leave it hidden; only case 1 asks to
            // show it.
            showBrandInfo(false);

            switch (p_selectedPosition) {
                case 0: {
                    m_sectProductView = new ProfileProductOnBon2View(m_Activity, m_ProductInfo);
                    break;
                }
                case 1: {
                    showBrandInfo(true);
                    m_sectProductView = new ProfileProductProductsFromView(m_Activity, m_ProductInfo);
                    break;
                }
                case 2: {
                    m_sectProductView = new ProfileProductFromCommunityView(m_Activity, m_ProductInfo);
                    break;
                }
            }
        } else {
            // Called before the switch for every position; whether the panel appears still depends
            // on m_BrandLoad and the selected tab.
            showBrandInfo(true);

            switch (p_selectedPosition) {
                case 0: {
                    // Positions 0 and 1 both use the store front page and differ only in the
                    // boolean passed to it.
                    m_sectProductView = new ProfileProductStoreFrontView(m_Activity, m_ProductInfo, true);
                    break;
                }
                case 1: {
                    m_sectProductView = new ProfileProductStoreFrontView(m_Activity, m_ProductInfo, false);
                    break;
                }
                case 2: {
                    m_sectProductView = new ProfileProductFromCommunityView(m_Activity, m_ProductInfo);
                    break;
                }
            }
        }

        // Adds whatever page the switch created; this is the only place a child enters
        // flProductArea.
        flProductArea.addView(m_sectProductView);
    }

    /**
     * Every new selection builds a fresh page rather than reusing an earlier one.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        changeSectPage(tab.getPosition());
    }

    /**
     * Nothing to do here, since changeSectPage releases the outgoing page itself.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Tapping the current tab again keeps the existing page.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Starts the chain that fills the header. Brand assets go straight to getUserDetails; products
     * first show the title, description and picture the caller passed, then pick a lookup by the
     * shape of the id.
     */
    private void setProductInfo() {
        m_pbProgress.setVisibility(View.VISIBLE);

        if (!m_assetType.equals("product")) { // Setting for brand
            // An empty brand name is passed; getUserDetails also hides the progress bar and builds
            // tab 0.
            getUserDetails("");
        } else {
            // Cleared so the later isEmpty checks reflect only what a lookup returns: if nothing
            // matches, brandName stays empty and the tabs get product-only titles.
            m_ProductInfo.brandName = "";
            m_tvProductBrandTitle.setText(m_ProductInfo.productName);
            m_tvProductBrandDesc.setText(m_ProductInfo.productDescription);
            m_llProduct.setVisibility(View.VISIBLE);

            // Thumbnail wins over picture; with neither, the view keeps whatever the layout gave
            // it.
            if (m_ProductInfo.thumbnail != null && !m_ProductInfo.thumbnail.isEmpty()) {
                Utils.setNetworkImage(m_ivProduct, m_ProductInfo.thumbnail, R.drawable.default_thumbnail, Utils.SHAPE_FIT, PROFILE_PRODUCT_TAG);
            } else if (m_ProductInfo.picture != null && !m_ProductInfo.picture.isEmpty()) {
                Utils.setNetworkImage(m_ivProduct, m_ProductInfo.picture, R.drawable.default_thumbnail, Utils.SHAPE_FIT, PROFILE_PRODUCT_TAG);
            }

            // An id holding any ASCII letter goes to a brand lookup, an all-digit id to the artist
            // lookup. Example: "12345" gives getArtistOverview, "shopify_88" gives
            // getShopifyByVendor, "b77" gives getBusinessProductById; contains is case-sensitive,
            // so "Shopify1" takes the business path.
            if (m_ProductInfo.productId.matches(".*[A-Za-z].*")) {
                if (m_ProductInfo.productId.contains("shopify"))    // Brand shopify product
                    getShopifyByVendor();
                else
                    getBusinessProductById(); // Brand business product
            } else // Artist item
                getArtistOverview();
        }
    }

    /**
     * Requests the vendor's listings, with m_ProductInfo.userId as the vendor argument and the
     * fixed strings "1" and "100", then looks for the entry whose id equals productId.
     */
    private void getShopifyByVendor() {
        PeopleInfo userInfo = m_Activity.getLoginUser();
        BonAPI.getShopifyByVendor(userInfo.userId, userInfo.accessToken, m_ProductInfo.userId, "1", "100", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(PROFILE_PRODUCT_TAG, response);

                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject status = object.getJSONObject("status");
                    String responseStatus = status.getString("responseStatus");

                    // Only a responseStatus of exactly "200" is processed; any other status just
                    // hides the progress bar and builds tab 0, leaving the tab titles as they
                    // were.
                    if (responseStatus.equals("200")) {
                        JSONArray arrResult = object.getJSONArray("responseObj");
                        for (int index = 0; index < arrResult.length(); index++) {
                            JSONObject jsonCurrentObject = arrResult.getJSONObject(index);
                            ShopifyInfo shopifyInfo = new ShopifyInfo();

                            // Each entry is fully parsed before the id comparison below; missing
                            // keys become empty strings, never null.
                            shopifyInfo.shopifyProductId = jsonCurrentObject.has("shopifyProductId") ? jsonCurrentObject.getString("shopifyProductId") : "";
                            shopifyInfo.shopifyId = jsonCurrentObject.has("shopifyId") ? jsonCurrentObject.getString("shopifyId") : "";
                            shopifyInfo.title = jsonCurrentObject.has("title") ? jsonCurrentObject.getString("title") : "";
                            shopifyInfo.bodyHtml = jsonCurrentObject.has("bodyHtml") ? jsonCurrentObject.getString("bodyHtml") : "";
                            shopifyInfo.vendor = jsonCurrentObject.has("vendor") ? jsonCurrentObject.getString("vendor") : "";
                            shopifyInfo.tags = jsonCurrentObject.has("tags") ? jsonCurrentObject.getString("tags") : "";
                            shopifyInfo.imageId = jsonCurrentObject.has("imageId") ? jsonCurrentObject.getString("imageId") : "";
                            shopifyInfo.imageSrc = jsonCurrentObject.has("imageSrc") ? jsonCurrentObject.getString("imageSrc") : "";
                            shopifyInfo.businessUsername = jsonCurrentObject.has("businessUsername") ? jsonCurrentObject.getString("businessUsername") : "";
                            shopifyInfo.price = jsonCurrentObject.has("price") ? jsonCurrentObject.getString("price") : "";
                            shopifyInfo.createdBy = jsonCurrentObject.has("createdBy") ? jsonCurrentObject.getString("createdBy") : "";
                            shopifyInfo.buyNowNrl = jsonCurrentObject.has("buyNowNrl") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("buyNowNrl")) : "";

                            // The first matching entry is applied and the break ends the loop;
                            // with no match, m_ProductInfo stays as setProductInfo left it.
                            if (!m_ProductInfo.productId.equals(shopifyInfo.shopifyProductId))
                                continue;

                            m_ProductInfo.brandName = shopifyInfo.vendor;
                            m_tvBrandName.setText(m_ProductInfo.brandName);

                            // An empty link leaves any earlier m_ShopLink in place.
                            if (!shopifyInfo.buyNowNrl.isEmpty())
                                m_ShopLink = shopifyInfo.buyNowNrl;
                            // Server text fills the description only when the caller gave none;
                            // productDescription must be non-null for this isEmpty call.
                            if (m_ProductInfo.productDescription.isEmpty()) {
                                m_ProductInfo.productDescription = shopifyInfo.bodyHtml;
                                m_tvProductBrandDesc.setText(m_ProductInfo.productDescription);
                            }

                            break;
                        }

                        // Empty here means no match or an empty vendor. Then the page is built at
                        // once and the tabs get product-only titles; otherwise getUserDetails runs
                        // and builds the page when it answers.
                        if (m_ProductInfo.brandName.isEmpty()) {
                            m_pbProgress.setVisibility(View.GONE);
                            changeSectPage(0);
                            // getTabAt(0) and getTabAt(1) assume the layout defines at least two
                            // tabs.
                            m_tlProduct.getTabAt(0).setText(m_ProductInfo.productName + " " + m_Activity.getString(R.string.on_bon2));
                            m_tlProduct.getTabAt(1).setText(m_Activity.getString(R.string.products_from) + " " + m_ProductInfo.productName);
                        } else {
                            m_tlProduct.getTabAt(0).setText(m_ProductInfo.productName + " " + m_Activity.getString(R.string.on_bon2));
                            m_tlProduct.getTabAt(1).setText(m_ProductInfo.brandName + " " + m_Activity.getString(R.string.on_bon2));
                            getUserDetails(m_ProductInfo.brandName);
                        }

                        // Copies the new titles into fresh custom tab views.
                        setTabCustomView();
                    } else {
                        m_pbProgress.setVisibility(View.GONE);
                        changeSectPage(0);
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed: the progress bar stays visible and no page
                    // is built.
                    e.printStackTrace();
                }
            }

            // A network error hides the progress bar and logs, but builds no page, unlike the
            // error path of getUserDetails.
            @Override
            public void onError(Object error) {
                m_pbProgress.setVisibility(View.GONE);
                Log.e(PROFILE_PRODUCT_TAG, error.toString());
            }
        }, PROFILE_PRODUCT_TAG);
    }

    /**
     * Fetches one product object by id and merges it into m_ProductInfo: description only if
     * empty, brand name always, image when the server has one, and a shop link chosen by fixed
     * priority.
     */
    private void getBusinessProductById() {
        PeopleInfo userInfo = m_Activity.getLoginUser();
        BonAPI.getBusinessProductById(userInfo.userId, userInfo.accessToken, m_ProductInfo.productId, new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(PROFILE_PRODUCT_TAG, response);

                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject status = object.getJSONObject("status");
                    String responseStatus = status.getString("responseStatus");

                    if (responseStatus.equals("200")) {
                        JSONObject jsonCurrentObject = object.getJSONObject("responseObj");

                        ProductInfo productInfo = new ProductInfo();
                        // Same parse rules as the other lookups: a missing key becomes "", and
                        // text and URL fields pass through the Utils helpers.
                        productInfo.productName = jsonCurrentObject.has("productName") ? Utils.makeAvaiableString(jsonCurrentObject.getString("productName"), true) : "";
                        productInfo.description = jsonCurrentObject.has("description") ? jsonCurrentObject.getString("description") : "";
                        productInfo.productId = jsonCurrentObject.has("productId") ? jsonCurrentObject.getString("productId") : "";
                        productInfo.productDescription = jsonCurrentObject.has("productDescription") ? Utils.makeAvaiableString(jsonCurrentObject.getString("productDescription"), true) : "";
                        productInfo.brandName = jsonCurrentObject.has("brandName") ? jsonCurrentObject.getString("brandName") : "";
                        productInfo.picture = jsonCurrentObject.has("picture") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("picture")) : "";
                        productInfo.thumbnail = jsonCurrentObject.has("thumbnail") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("thumbnail")) : "";
                        productInfo.url = jsonCurrentObject.has("url") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("url")) : "";
                        productInfo.website = jsonCurrentObject.has("website") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("website")) : "";
                        productInfo.shopLink1 = jsonCurrentObject.has("shopLink1") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("shopLink1")) : "";
                        productInfo.shopLink2 = jsonCurrentObject.has("shopLink2") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("shopLink2")) : "";
                        productInfo.shopLink3 = jsonCurrentObject.has("shopLink3") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("shopLink3")) : "";
                        productInfo.shopLink4 = jsonCurrentObject.has("shopLink4") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("shopLink4")) : "";
                        productInfo.shopLink5 = jsonCurrentObject.has("shopLink5") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("shopLink5")) : "";
                        productInfo.userId = jsonCurrentObject.has("userId") ? jsonCurrentObject.getString("userId") : "";


                        // Falls back from productDescription to description; if both are empty the
                        // caller's text is kept, even when that is empty too.
                        if (m_ProductInfo.productDescription.isEmpty()) {
                            if (!productInfo.productDescription.isEmpty()) {
                                m_ProductInfo.productDescription = productInfo.productDescription;
                                m_tvProductBrandDesc.setText(m_ProductInfo.productDescription);
                            } else if (!productInfo.description.isEmpty()) {
                                m_ProductInfo.productDescription = productInfo.description;
                                m_tvProductBrandDesc.setText(m_ProductInfo.productDescription);
                            }
                        }

                        // Overwritten whatever the server sent, so an absent brandName leads to
                        // the product-only branch below.
                        m_ProductInfo.brandName = productInfo.brandName;
                        m_tvBrandName.setText(m_ProductInfo.brandName);

                        // Replaces the image set in setProductInfo only when the server supplies
                        // one.
                        if (productInfo.thumbnail != null && !productInfo.thumbnail.isEmpty()) {
                            Utils.setNetworkImage(m_ivProduct, productInfo.thumbnail, R.drawable.default_thumbnail, Utils.SHAPE_FIT, PROFILE_PRODUCT_TAG);
                        } else if (productInfo.picture != null && !productInfo.picture.isEmpty()) {
                            Utils.setNetworkImage(m_ivProduct, productInfo.picture, R.drawable.default_thumbnail, Utils.SHAPE_FIT, PROFILE_PRODUCT_TAG);
                        }

                        // The first non-empty of url, website and shopLink1 to shopLink5 wins.
                        // Example: url "" and website "w" gives w even if shopLink1 is set. If all
                        // are empty, m_ShopLink keeps its earlier value.
                        if (!productInfo.url.isEmpty())
                            m_ShopLink = productInfo.url;
                        else if (!productInfo.website.isEmpty())
                            m_ShopLink = productInfo.website;
                        else if (!productInfo.shopLink1.isEmpty())
                            m_ShopLink = productInfo.shopLink1;
                        else if (!productInfo.shopLink2.isEmpty())
                            m_ShopLink = productInfo.shopLink2;
                        else if (!productInfo.shopLink3.isEmpty())
                            m_ShopLink = productInfo.shopLink3;
                        else if (!productInfo.shopLink4.isEmpty())
                            m_ShopLink = productInfo.shopLink4;
                        else if (!productInfo.shopLink5.isEmpty())
                            m_ShopLink = productInfo.shopLink5;

                        // Same finish as getShopifyByVendor: product-only titles and the page now,
                        // or brand titles and a getUserDetails call.
                        if (m_ProductInfo.brandName.isEmpty()) {
                            m_pbProgress.setVisibility(View.GONE);
                            changeSectPage(0);
                            m_tlProduct.getTabAt(0).setText(m_ProductInfo.productName + " " + m_Activity.getString(R.string.on_bon2));
                            m_tlProduct.getTabAt(1).setText(m_Activity.getString(R.string.products_from) + " " + m_ProductInfo.productName);
                        } else {
                            m_tlProduct.getTabAt(0).setText(m_ProductInfo.productName + " " + m_Activity.getString(R.string.on_bon2));
                            m_tlProduct.getTabAt(1).setText(m_ProductInfo.brandName + " " + m_Activity.getString(R.string.on_bon2));
                            getUserDetails(m_ProductInfo.brandName);
                        }

                        setTabCustomView();
                    } else {
                        m_pbProgress.setVisibility(View.GONE);
                        changeSectPage(0);
                    }
                } catch (JSONException e) {
                    // As in the other lookups, a parse failure leaves the progress bar showing and
                    // no page built.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                m_pbProgress.setVisibility(View.GONE);
                Log.e(PROFILE_PRODUCT_TAG, error.toString());
            }
        }, PROFILE_PRODUCT_TAG);
    }

    /**
     * Looks the id up as an artist item; the reply is a bare JSON array with no status wrapper, so
     * there is no status check and no non-200 branch.
     */
    private void getArtistOverview() {
        PeopleInfo userInfo = m_Activity.getLoginUser();
        BonAPI.getArtistOverview(userInfo.userId, userInfo.accessToken, m_ProductInfo.productId, m_ProductInfo.productName, "product", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(PROFILE_PRODUCT_TAG, response);

                try {
                    JSONArray arrResult = new JSONArray(response);
                    for (int index = 0; index < arrResult.length(); index++) {
                        JSONObject jsonCurrentObject = arrResult.getJSONObject(index);

                        ProductInfo productInfo = new ProductInfo();
                        productInfo.productName = jsonCurrentObject.has("productName") ? Utils.makeAvaiableString(jsonCurrentObject.getString("productName"), true) : "";
                        productInfo.description = jsonCurrentObject.has("description") ? jsonCurrentObject.getString("description") : "";
                        productInfo.productId = jsonCurrentObject.has("productId") ? jsonCurrentObject.getString("productId") : "";
                        productInfo.productDescription = jsonCurrentObject.has("productDescription") ? Utils.makeAvaiableString(jsonCurrentObject.getString("productDescription"), true) : "";
                        productInfo.brandName = jsonCurrentObject.has("brandName") ? jsonCurrentObject.getString("brandName") : "";
                        productInfo.picture = jsonCurrentObject.has("picture") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("picture")) : "";
                        productInfo.thumbnail = jsonCurrentObject.has("thumbnail") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("thumbnail")) : "";
                        productInfo.url = jsonCurrentObject.has("url") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("url")) : "";
                        productInfo.website = jsonCurrentObject.has("website") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("website")) : "";
                        productInfo.shopLink1 = jsonCurrentObject.has("shopLink1") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("shopLink1")) : "";
                        productInfo.shopLink2 = jsonCurrentObject.has("shopLink2") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("shopLink2")) : "";
                        productInfo.shopLink3 = jsonCurrentObject.has("shopLink3") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("shopLink3")) : "";
                        productInfo.shopLink4 = jsonCurrentObject.has("shopLink4") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("shopLink4")) : "";
                        productInfo.shopLink5 = jsonCurrentObject.has("shopLink5") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("shopLink5")) : "";
                        productInfo.userId = jsonCurrentObject.has("userId") ? jsonCurrentObject.getString("userId") : "";


                        // Only the entry whose productId equals the shown one is applied; with no
                        // match brandName stays "" and the tabs get product-only titles.
                        if (!m_ProductInfo.productId.equals(productInfo.productId))
                            continue;

                        // Set before the description check, so even an empty brandName from the
                        // match sends the code to the product-only branch.
                        m_ProductInfo.brandName = productInfo.brandName;
                        if (m_ProductInfo.productDescription.isEmpty()) {
                            if (!productInfo.productDescription.isEmpty()) {
                                m_ProductInfo.productDescription = productInfo.productDescription;
                                m_tvProductBrandDesc.setText(m_ProductInfo.productDescription);
                            } else if (!productInfo.description.isEmpty()) {
                                m_ProductInfo.productDescription = productInfo.description;
                                m_tvProductBrandDesc.setText(m_ProductInfo.productDescription);
                            }
                        }
                        m_tvBrandName.setText(m_ProductInfo.brandName);

                        if (productInfo.thumbnail != null && !productInfo.thumbnail.isEmpty()) {
                            Utils.setNetworkImage(m_ivProduct, productInfo.thumbnail, R.drawable.default_thumbnail, Utils.SHAPE_FIT, PROFILE_PRODUCT_TAG);
                        } else if (productInfo.picture != null && !productInfo.picture.isEmpty()) {
                            Utils.setNetworkImage(m_ivProduct, productInfo.picture, R.drawable.default_thumbnail, Utils.SHAPE_FIT, PROFILE_PRODUCT_TAG);
                        }

                        if (!productInfo.url.isEmpty())
                            m_ShopLink = productInfo.url;
                        else if (!productInfo.website.isEmpty())
                            m_ShopLink = productInfo.website;
                        else if (!productInfo.shopLink1.isEmpty())
                            m_ShopLink = productInfo.shopLink1;
                        else if (!productInfo.shopLink2.isEmpty())
                            m_ShopLink = productInfo.shopLink2;
                        else if (!productInfo.shopLink3.isEmpty())
                            m_ShopLink = productInfo.shopLink3;
                        else if (!productInfo.shopLink4.isEmpty())
                            m_ShopLink = productInfo.shopLink4;
                        else if (!productInfo.shopLink5.isEmpty())
                            m_ShopLink = productInfo.shopLink5;

                        // Stops after the first match; later entries with the same id are ignored.
                        break;
                    }

                    // Also runs for an empty array, which ends in the product-only branch.
                    if (m_ProductInfo.brandName.isEmpty()) {
                        m_pbProgress.setVisibility(View.GONE);
                        changeSectPage(0);
                        m_tlProduct.getTabAt(0).setText(m_ProductInfo.productName + " " + m_Activity.getString(R.string.on_bon2));
                        m_tlProduct.getTabAt(1).setText(m_Activity.getString(R.string.products_from) + " " + m_ProductInfo.productName);
                    } else {
                        m_tlProduct.getTabAt(0).setText(m_ProductInfo.productName + " " + m_Activity.getString(R.string.on_bon2));
                        m_tlProduct.getTabAt(1).setText(m_ProductInfo.brandName + " " + m_Activity.getString(R.string.on_bon2));
                        getUserDetails(m_ProductInfo.brandName);
                    }

                    setTabCustomView();
                } catch (JSONException e) {
                    // A parse failure leaves the progress bar showing and builds no page.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                m_pbProgress.setVisibility(View.GONE);
                Log.e(PROFILE_PRODUCT_TAG, error.toString());
            }
        }, PROFILE_PRODUCT_TAG);
    }

    /**
     * Last step of every chain: fetches details for m_ProductInfo.userId as the logged-in user,
     * with the given brand name, and fills the brand panel, the visit target and, for brand
     * assets, the tab titles.
     */
    private void getUserDetails(String p_BrandName) {
        PeopleInfo userInfo = m_Activity.getLoginUser();
        BonAPI.getUserDetails(m_ProductInfo.userId, userInfo.userId, userInfo.accessToken, p_BrandName, new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                // Progress is hidden and page 0 built before parsing, so the screen has content
                // even if the body cannot be parsed.
                m_pbProgress.setVisibility(View.GONE);
                changeSectPage(0);
                Log.i(PROFILE_PRODUCT_TAG, response);

                try {
                    JSONObject jsonCurrentObject = new JSONObject(response);
                    // The kind of reply is decided on the raw text: any occurrence of "productId",
                    // even inside a value, selects the product branch.
                    if (!response.contains("productId")) {   // Brand
                        // A brand-shaped reply fills m_brandInfo, which makes the visit button
                        // open this profile.
                        m_brandInfo = new PeopleInfo();
                        m_brandInfo.name = jsonCurrentObject.has("name") ? jsonCurrentObject.getString("name") : "";

                        m_brandInfo.artistId = jsonCurrentObject.has("artistId") ? jsonCurrentObject.getString("artistId") : "";
                        m_brandInfo.profilePicture = jsonCurrentObject.has("profilePicture") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("profilePicture")) : "";
                        m_brandInfo.description = jsonCurrentObject.has("description") ? Utils.makeAvaiableString(jsonCurrentObject.getString("description"), true) : "";
                        m_brandInfo.artistDescription = jsonCurrentObject.has("artistDescription") ? Utils.makeAvaiableString(jsonCurrentObject.getString("artistDescription"), true) : "";
                        m_brandInfo.firstName = jsonCurrentObject.has("firstName") ? Utils.convertEmojiFrom(jsonCurrentObject.getString("firstName")) : "";
                        m_brandInfo.lastName = jsonCurrentObject.has("lastName") ? Utils.convertEmojiFrom(jsonCurrentObject.getString("lastName")) : "";
                        m_brandInfo.businessName = jsonCurrentObject.has("businessName") ? jsonCurrentObject.getString("businessName") : "";
                        m_brandInfo.nickName = jsonCurrentObject.has("nickName") ? jsonCurrentObject.getString("nickName") : "";
                        m_brandInfo.genre = jsonCurrentObject.has("genre") ? jsonCurrentObject.getString("genre") : "";
                        m_brandInfo.businessBio = jsonCurrentObject.has("businessBio") ? jsonCurrentObject.getString("businessBio") : "";
                        m_brandInfo.userId = jsonCurrentObject.has("userId") ? jsonCurrentObject.getString("userId") : "";

                        // Defaults to false when the key is absent.
                        m_brandInfo.bIsArtist = jsonCurrentObject.has("is_artist") ? jsonCurrentObject.getBoolean("is_artist") : false;

                        // Brand assets get their tab titles here, from the brandName the caller
                        // put in m_ProductInfo, and page 0 is built again after the titles change.
                        if (!m_assetType.equals("product")) {   // Not product
                            m_tvBrandName.setText(m_ProductInfo.brandName);
                            m_tlProduct.getTabAt(0).setText(m_Activity.getString(R.string.products_from) + " " + m_ProductInfo.brandName);
                            m_tlProduct.getTabAt(1).setText(m_ProductInfo.brandName + " " + m_Activity.getString(R.string.on_bon2));
                            setTabCustomView();

                            changeSectPage(0);
                        }

                        // The literal text "null" is treated like an empty bio and leaves the
                        // description view unchanged.
                        if (!m_brandInfo.businessBio.isEmpty() && !m_brandInfo.businessBio.equals("null"))
                            m_tvBrandDesc.setText(m_brandInfo.businessBio);
                        if (!m_brandInfo.profilePicture.isEmpty()) {
                            Utils.setNetworkImage(m_ivBrand, m_brandInfo.profilePicture, R.drawable.default_thumbnail, Utils.SHAPE_FIT, PROFILE_PRODUCT_TAG);
                        }
                        m_btnVisitBrandProfile.setText(m_Activity.getString(R.string.visit_full_profile));
                    } else {
                        // A product-shaped reply leaves m_brandInfo null and instead stores a web
                        // link for the visit button.
                        ProductInfo productInfo = new ProductInfo();

                        productInfo.productId = jsonCurrentObject.has("productId") ? jsonCurrentObject.getString("productId") : "";
                        productInfo.productName = jsonCurrentObject.has("productName") ? Utils.makeAvaiableString(jsonCurrentObject.getString("productName"), true) : "";
                        productInfo.productDescription = jsonCurrentObject.has("productDescription") ? Utils.makeAvaiableString(jsonCurrentObject.getString("productDescription"), true) : "";
                        productInfo.brandName = jsonCurrentObject.has("brandName") ? jsonCurrentObject.getString("brandName") : "";
                        productInfo.website = jsonCurrentObject.has("website") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("website")) : "";
                        productInfo.picture = jsonCurrentObject.has("picture") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("picture")) : "";
                        productInfo.profilePicture = jsonCurrentObject.has("profilePicture") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("profilePicture")) : "";
                        productInfo.thumbnail = jsonCurrentObject.has("thumbnail") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("thumbnail")) : "";
                        productInfo.keywords = jsonCurrentObject.has("keywords") ? jsonCurrentObject.getString("keywords") : "";
                        productInfo.description = jsonCurrentObject.has("description") ? jsonCurrentObject.getString("description") : "";
                        productInfo.tags = jsonCurrentObject.has("tags") ? jsonCurrentObject.getString("tags") : "";
                        productInfo.url = jsonCurrentObject.has("url") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("url")) : "";
                        productInfo.category = jsonCurrentObject.has("category") ? jsonCurrentObject.getString("category") : "";
                        productInfo.userId = jsonCurrentObject.has("userId") ? jsonCurrentObject.getString("userId") : "";

                        productInfo.shopLink1 = jsonCurrentObject.has("shopLink1") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("shopLink1")) : "";
                        productInfo.shopLink2 = jsonCurrentObject.has("shopLink2") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("shopLink2")) : "";
                        productInfo.shopLink3 = jsonCurrentObject.has("shopLink3") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("shopLink3")) : "";
                        productInfo.shopLink4 = jsonCurrentObject.has("shopLink4") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("shopLink4")) : "";
                        productInfo.shopLink5 = jsonCurrentObject.has("shopLink5") ? Utils.makeAvaiableUrl(jsonCurrentObject.getString("shopLink5")) : "";

                        productInfo.businessBio = jsonCurrentObject.has("businessBio") ? jsonCurrentObject.getString("businessBio") : "";
                        // Stored as true only for the exact value "Y".
                        productInfo.generalCategory = jsonCurrentObject.has("generalCategory") ? jsonCurrentObject.getString("generalCategory").equals("Y") : false;

                        // Each coordinate and the distance is parsed on its own; an empty or
                        // unparsable value leaves that field at its default without stopping the
                        // rest.
                        if (jsonCurrentObject.has("latitude") && !jsonCurrentObject.getString("latitude").isEmpty()) {
                            try {
                                productInfo.latitude = Float.parseFloat(jsonCurrentObject.getString("latitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonCurrentObject.has("longitude") && !jsonCurrentObject.getString("longitude").isEmpty()) {
                            try {
                                productInfo.longitude = Float.parseFloat(jsonCurrentObject.getString("longitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonCurrentObject.has("distance") && !jsonCurrentObject.getString("distance").isEmpty()) {
                            try {
                                productInfo.distance = Integer.parseInt(jsonCurrentObject.getString("distance"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // Same priority as m_ShopLink (url, website, shopLink1 to shopLink5), but
                        // the literal "null" is skipped too. Example: url "null", website "" and
                        // shopLink1 "s" gives s.
                        if (!productInfo.url.equals("null") && !productInfo.url.isEmpty())
                            m_BrandShopLink = productInfo.url;
                        else if (!productInfo.website.equals("null") && !productInfo.website.isEmpty())
                            m_BrandShopLink = productInfo.website;
                        else if (!productInfo.shopLink1.equals("null") && !productInfo.shopLink1.isEmpty())
                            m_BrandShopLink = productInfo.shopLink1;
                        else if (!productInfo.shopLink2.equals("null") && !productInfo.shopLink2.isEmpty())
                            m_BrandShopLink = productInfo.shopLink2;
                        else if (!productInfo.shopLink3.equals("null") && !productInfo.shopLink3.isEmpty())
                            m_BrandShopLink = productInfo.shopLink3;
                        else if (!productInfo.shopLink4.equals("null") && !productInfo.shopLink4.isEmpty())
                            m_BrandShopLink = productInfo.shopLink4;
                        else if (!productInfo.shopLink5.equals("null") && !productInfo.shopLink5.isEmpty())
                            m_BrandShopLink = productInfo.shopLink5;

                        if (!productInfo.businessBio.isEmpty() && !productInfo.businessBio.equals("null"))
                            m_tvBrandDesc.setText(productInfo.businessBio);
                        if (!productInfo.profilePicture.isEmpty()) {
                            Utils.setNetworkImage(m_ivBrand, productInfo.profilePicture, R.drawable.default_thumbnail, Utils.SHAPE_FIT, PROFILE_PRODUCT_TAG);
                        }
                    }

                    // Reached only if every getter above succeeded; a JSONException skips it, so
                    // the brand panel stays hidden.
                    m_BrandLoad = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after success and after a parse failure alike; with m_BrandLoad still false
                // it keeps the panel hidden.
                showBrandInfo(true);
            }

            // Still builds page 0 so the screen works without brand details; m_BrandLoad stays
            // false and the brand panel hidden.
            @Override
            public void onError(Object error) {
                m_pbProgress.setVisibility(View.GONE);
                changeSectPage(0);
                Log.e(PROFILE_PRODUCT_TAG, error.toString());
            }
        }, PROFILE_PRODUCT_TAG);
    }

    /**
     * One handler for the three clickable views, told apart by id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvClose: {
                // Close hands off to the activity's back handling.
                m_Activity.onBackPressed();
                break;
            }
            case R.id.btnShopThisProduct: {
                // Ignored until a lookup has set a link.
                if (m_ShopLink != null)
                    Utils.openWebPage(m_Activity, m_ShopLink);
                break;
            }
            case R.id.btnVisitBrandProfile: {
                onVisitBrand();
                break;
            }
        }
    }

    /**
     * Prefers the in-app profile from a brand-shaped reply, then the web link from a
     * product-shaped one; with neither, the tap does nothing.
     */
    private void onVisitBrand() {
        if (m_brandInfo != null) {
            m_Activity.showOtherProfile(m_brandInfo);
        } else if (m_BrandShopLink != null) {
            Utils.openWebPage(m_Activity, m_BrandShopLink);
        }
    }

    /**
     * Forwarded to the current child page; dropped when none is shown.
     */
    public void updateLike(MediaInfo p_mediaInfo) {
        if (m_sectProductView != null) {
            m_sectProductView.updateLike(p_mediaInfo);
        }
    }
}
