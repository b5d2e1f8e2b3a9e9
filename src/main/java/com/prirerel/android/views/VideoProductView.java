/*
 * Shows the product and brand panel for one video tile: the constructor fills the header from the
 * TileInfo, starts an artist-overview request and opens the first of three tab pages. The overview
 * response takes one of two paths. For "product" tiles it looks for the matching product entry
 * and, if that entry names a brand, makes a second request for that brand's details. For other
 * asset types it uses the matching artist entry directly. Both paths fill the shop link, brand
 * link, brand profile and brand-loaded flag that the click handlers and showBrandInfo read later.
 * releaseView cancels every request and image load started under the shared tag, and frees the
 * current tab page.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.model.TileInfo;
import com.prirerel.android.util.Utils;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Also acts as the listener for its tabs and buttons, and forwards wishlist and like updates to
 * whichever tab page is currently hosted.
 */
public class VideoProductView extends SectView implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * One value serves as the log tag, the image-load tag and the network request tag, so
     * releaseView can cancel everything this view started in one pass.
     */
    private static final String VIDEO_PRODUCT_TAG = "VideoProductView";

    VideoPlayerActivity m_Activity;
    /**
     * The one tab page hosted in flProductArea; it is null between a release and the next
     * changeSectPage.
     */
    SectView    m_sectProductView;

    /**
     * Filled only when a product entry's productId matches the tile's artist_id; while it is null
     * the shop button does nothing.
     */
    String  m_ShopLink = null;
    /**
     * Filled from a product-shaped user-details response; onVisitBrand uses it only when
     * m_brandInfo is null.
     */
    String  m_BrandShopLink = null;
    /**
     * Becomes true only after brand data has been parsed in a success callback; until then
     * showBrandInfo keeps the brand panel invisible.
     */
    boolean m_BrandLoad = false;
    /**
     * Once non-null, the visit button opens an in-app profile instead of the brand link.
     */
    PeopleInfo  m_brandInfo = null;

    GifImageView m_gfLoading;

    TabLayout m_tlProduct;
    TextView m_tvClose;
    ImageView   m_ivProductBrand;
    TextView    m_tvProductBrandTitle;
    TextView    m_tvProductBrandDesc;
    Button      m_btnShopThisProduct;
    ImageView   m_ivBrandProfile;
    TextView    m_tvBrandName;
    TextView    m_tvBrandDesc;
    Button      m_btnVisitBrandProfile;

    LinearLayout m_llProduct;
    LinearLayout m_llProductBrand;
    LinearLayout m_llBrand;
    TileInfo    m_TileInfo;

    /**
     * The order matters: initControls must fill the view fields before setEventListener and
     * setProductInfo use them. setProductInfo only starts an asynchronous request, so
     * changeSectPage(0) shows the first page before any server data arrives.
     */
    public VideoProductView(VideoPlayerActivity activity, TileInfo tileInfo) {
        super(activity);
        m_Activity = activity;
        m_TileInfo = tileInfo;

        m_tag = VIDEO_PRODUCT_TAG;
        inflate(m_Activity, R.layout.view_video_product, this);

        initControls(activity);
        setEventListener();
        setProductInfo();

        changeSectPage(0);
    }

    @Override
    public void releaseView() {
        // Requests and image loads are cancelled first, so no late callback or image can reach
        // this view after it is released.
        AppController.getInstance().cancelPendingRequests(VIDEO_PRODUCT_TAG);
        Picasso.get().cancelTag(VIDEO_PRODUCT_TAG);
        removeSectPage();
    }

    private void initControls(Context context) {
        m_tlProduct = findViewById(R.id.tlProduct);
        m_ivProductBrand = findViewById(R.id.ivProductBrand);
        m_tvProductBrandTitle = findViewById(R.id.tvProductBrandTitle);
        m_tvProductBrandDesc = findViewById(R.id.tvProductBrandDesc);
        m_btnShopThisProduct = findViewById(R.id.btnShopThisProduct);

        m_ivBrandProfile = findViewById(R.id.ivBrandProfile);
        m_tvBrandName = findViewById(R.id.tvBrandName);
        m_tvBrandDesc = findViewById(R.id.tvBrandDesc);
        m_tvClose = findViewById(R.id.tvClose);

        m_llProduct = findViewById(R.id.llProduct);
        m_llProductBrand = findViewById(R.id.llProductBrand);
        m_llBrand = findViewById(R.id.llBrand);
        m_btnVisitBrandProfile = findViewById(R.id.btnVisitBrandProfile);
        m_gfLoading = findViewById(R.id.gfLoading);

        // m_BrandLoad is still false here, so this call always sets the brand panel INVISIBLE.
        showBrandInfo(false);
    }

    /**
     * Each tab's title is copied once into a newly inflated item_single_tab view. The success
     * callback therefore calls this only after it has set the tab texts. Every call replaces the
     * custom view of every tab.
     */
    public void setTabCustomView() {
        for (int i = 0; i < m_tlProduct.getTabCount(); i++) {
            TabLayout.Tab tab = m_tlProduct.getTabAt(i);

            View view = LayoutInflater.from(m_Activity).inflate(R.layout.item_single_tab, null);
            TextView textView = view.findViewById(R.id.tvTabName);
            textView.setText(tab.getText().toString());

            tab.setCustomView(view);
        }
    }

    /**
     * One listener handles every click; onClick tells the controls apart by view id.
     */
    private void setEventListener() {
        m_tlProduct.addOnTabSelectedListener(this);
        m_tvClose.setOnClickListener(this);
        m_btnShopThisProduct.setOnClickListener(this);
        m_btnVisitBrandProfile.setOnClickListener(this);
    }

    // The brand panel is shown only once brand data is loaded and either no product panel is shown
    // or the second tab is selected.
    private void showBrandInfo(boolean bLoad) {
        // Example: after the product path has made llProductBrand visible, a call with bLoad true
        // while tab 1 is selected shows the panel. A call while tab 0 is selected, or with bLoad
        // false, makes it INVISIBLE rather than GONE, so the panel keeps its layout space.
        if (m_BrandLoad && (m_llProductBrand.getVisibility() == GONE || (bLoad && m_tlProduct.getSelectedTabPosition() == 1))) { 
            m_llBrand.setVisibility(View.VISIBLE);
        }
        else {
            m_llBrand.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The page is released before it is detached, and the reference is cleared so that
     * loadWishlist and updateLike skip it afterwards.
     */
    private void removeSectPage() {
        ViewGroup viewGroup = findViewById(R.id.flProductArea);
        if (m_sectProductView != null) {
            m_sectProductView.releaseView();
            viewGroup.removeView(m_sectProductView);
            m_sectProductView = null;
        }
    }

    @Override
    public void loadWishlist() {
        // Only the current page is refreshed; pages that were already replaced are gone.
        if (m_sectProductView != null) {
            m_sectProductView.loadWishlist();
        }
    }

    /**
     * The index is a tab position. Values 0 to 2 each build a fresh page from the same tile, and
     * the switch has no default case.
     */
    private void changeSectPage(int nPageIndex) {
        ViewGroup viewGroup = findViewById(R.id.flProductArea);
        // Only one page exists at a time, so the old page is released and removed before its
        // replacement is built.
        if (m_sectProductView != null) {
            m_sectProductView.releaseView();
            viewGroup.removeView(m_sectProductView);
            m_sectProductView = null;
        }

        // The brand panel is hidden for every page first. Case 1 then checks again with bLoad
        // true, which shows the panel on the second tab once brand data is in.
        showBrandInfo(false);
        switch (nPageIndex) {
            case 0:
                m_sectProductView = new VideoProductOnBon2View(m_Activity, m_TileInfo);
                break;
            case 1:
                showBrandInfo(true);
                m_sectProductView = new VideoProductProductsFromView(m_Activity, m_TileInfo);
                break;
            case 2:
                m_sectProductView = new VideoProductFromCommunityView(m_Activity, m_TileInfo);
                break;
        }

        // The new page is added to the same container that the removal step above cleared.
        viewGroup.addView(m_sectProductView);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Selecting a tab rebuilds its page from scratch. Reselecting the current tab does
        // nothing, because onTabReselected is empty.
        changeSectPage(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void setProductInfo() {
        // The loading spinner stays visible until a callback hides it. On the product path with a
        // brand name, that happens only in getUserDetails.
        m_gfLoading.setVisibility(View.VISIBLE);
        // Transparency is a fraction scaled to an alpha byte, and the plate colour's own alpha is
        // replaced. For example, transparency 0.5 gives (int)127.5 = 127 as alpha, while red,
        // green and blue come unchanged from platecolor.
        int nPlateColor = Color.argb((int)(m_TileInfo.transparency * 255),
                Color.red(m_TileInfo.platecolor),
                Color.green(m_TileInfo.platecolor),
                Color.blue(m_TileInfo.platecolor));

        m_llProduct.setBackgroundColor(nPlateColor);

        String url = Utils.makeAvaiableUrl(m_TileInfo.image);
        // The downloaded-thumbnail map is keyed by the normalised URL. On a hit, the image is
        // loaded from the local file path instead of the network.
        if (m_Activity.getDownThumbnailHash().containsKey(url)) {
            url = "file://" + m_Activity.getDownThumbnailHash().get(url);
        }
        Utils.setNetworkImage(m_ivProductBrand, url,
                R.drawable.item_default, Utils.SHAPE_FIT, VIDEO_PRODUCT_TAG);

        PeopleInfo loginUser = m_Activity.getLoginUser();

        // The request carries VIDEO_PRODUCT_TAG, so releaseView can cancel it if the view goes
        // away first.
        BonAPI.getArtistOverview(loginUser.userId, loginUser.accessToken, m_TileInfo.artist_id, m_TileInfo.heading,
                m_TileInfo.asset_type, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(VIDEO_PRODUCT_TAG, result);
                try {
                    // The body must be a JSON array. Any JSONException from parsing or from a
                    // getter jumps to the catch, which skips the tab titles and setTabCustomView.
                    JSONArray jsonArray = new JSONArray(result);

                    String brandName = "";
                    String brandDesc = "";
                    // For product tiles the tile's artist_id is compared against each entry's
                    // productId, not an artist id.
                    if (m_TileInfo.asset_type.equals("product")) {
                        JSONObject  jsonObject;
                        for (int i=0; i<jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);

                            ProductInfo productInfo = new ProductInfo();

                            // A missing key becomes an empty string, so the isEmpty checks below
                            // treat absent and empty fields alike.
                            productInfo.productName = jsonObject.has("productName") ? Utils.makeAvaiableString(jsonObject.getString("productName"), true) : "";
                            productInfo.description = jsonObject.has("description") ? jsonObject.getString("description") : "";
                            productInfo.productId = jsonObject.has("productId") ? jsonObject.getString("productId") : "";
                            productInfo.productDescription = jsonObject.has("productDescription") ? Utils.makeAvaiableString(jsonObject.getString("productDescription"), true) : "";
                            productInfo.brandName = jsonObject.has("brandName") ? jsonObject.getString("brandName") : "";
                            productInfo.url = jsonObject.has("url") ? Utils.makeAvaiableUrl(jsonObject.getString("url")) : "";
                            productInfo.website = jsonObject.has("website") ? Utils.makeAvaiableUrl(jsonObject.getString("website")) : "";
                            productInfo.shopLink1 = jsonObject.has("shopLink1") ? Utils.makeAvaiableUrl(jsonObject.getString("shopLink1")) : "";
                            productInfo.shopLink2 = jsonObject.has("shopLink2") ? Utils.makeAvaiableUrl(jsonObject.getString("shopLink2")) : "";
                            productInfo.shopLink3 = jsonObject.has("shopLink3") ? Utils.makeAvaiableUrl(jsonObject.getString("shopLink3")) : "";
                            productInfo.shopLink4 = jsonObject.has("shopLink4") ? Utils.makeAvaiableUrl(jsonObject.getString("shopLink4")) : "";
                            productInfo.shopLink5 = jsonObject.has("shopLink5") ? Utils.makeAvaiableUrl(jsonObject.getString("shopLink5")) : "";

                            // The first matching entry wins and the loop stops. If nothing
                            // matches, brandName and brandDesc stay empty and m_ShopLink stays
                            // null.
                            if (m_TileInfo.artist_id.equals(productInfo.productId)) {
                                brandName = productInfo.brandName;
                                brandDesc = productInfo.productDescription;
                                m_tvBrandName.setText(brandName);

                                // The shop link is the first non-empty field in the order url,
                                // website, shopLink1 to shopLink5. Example: with url and website
                                // empty and shopLink1 set, the link is shopLink1.
                                if (!productInfo.url.isEmpty()) {
                                    m_ShopLink = productInfo.url;
                                }
                                else if (!productInfo.website.isEmpty()) {
                                    m_ShopLink = productInfo.website;
                                }
                                else if (!productInfo.shopLink1.isEmpty()) {
                                    m_ShopLink = productInfo.shopLink1;
                                }
                                else if (!productInfo.shopLink2.isEmpty()) {
                                    m_ShopLink = productInfo.shopLink2;
                                }
                                else if (!productInfo.shopLink3.isEmpty()) {
                                    m_ShopLink = productInfo.shopLink3;
                                }
                                else if (!productInfo.shopLink4.isEmpty()) {
                                    m_ShopLink = productInfo.shopLink4;
                                }
                                else if (!productInfo.shopLink5.isEmpty()) {
                                    m_ShopLink = productInfo.shopLink5;
                                }
                                break;
                            }
                        }

                        m_tvProductBrandTitle.setText(m_TileInfo.heading);
                        m_tvProductBrandDesc.setText(brandDesc);
                        // With the product panel visible, showBrandInfo stops treating it as gone
                        // and shows the brand panel only on tab 1.
                        m_llProductBrand.setVisibility(View.VISIBLE);

                        // An empty brand name leaves nothing to look up, so the spinner is hidden
                        // here. Otherwise getUserDetails hides it when its own request finishes.
                        if (brandName.isEmpty()) {
                            m_gfLoading.setVisibility(View.GONE);
                            m_tlProduct.getTabAt(0).setText(m_TileInfo.heading + " " + m_Activity.getString(R.string.on_bon2));
                            m_tlProduct.getTabAt(1).setText(m_Activity.getString(R.string.products_from) + " " + m_TileInfo.heading);
                        }
                        else {
                            m_tlProduct.getTabAt(0).setText(m_TileInfo.heading + " " + m_Activity.getString(R.string.on_bon2));
                            // With a known brand, the second tab is titled after the brand rather
                            // than after the tile heading.
                            m_tlProduct.getTabAt(1).setText(brandName + " " + m_Activity.getString(R.string.on_bon2));

                            getUserDetails(brandName);
                        }
                    }
                    else {
                        // The brand name defaults to the tile heading. A matching entry replaces
                        // it only if the entry has a non-empty name.
                        brandName = m_TileInfo.heading;
                        brandDesc = "";
                        JSONObject  jsonObject;
                        for (int i=0; i<jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);

                            // A new object is assigned on every pass. If no entry matches,
                            // m_brandInfo is left holding the last entry parsed, or null for an
                            // empty array.
                            m_brandInfo = new PeopleInfo();

                            m_brandInfo.name = jsonObject.has("name") ? jsonObject.getString("name") : "";
                            m_brandInfo.artistId = jsonObject.has("artistId") ? jsonObject.getString("artistId") : "";
                            m_brandInfo.profilePicture = jsonObject.has("profilePicture") ? Utils.makeAvaiableUrl(jsonObject.getString("profilePicture")) : "";
                            m_brandInfo.description = jsonObject.has("description") ? Utils.makeAvaiableString(jsonObject.getString("description"), true) : "";
                            m_brandInfo.artistDescription = jsonObject.has("artistDescription") ? Utils.makeAvaiableString(jsonObject.getString("artistDescription"), true) : "";
                            m_brandInfo.firstName = jsonObject.has("firstName") ? Utils.convertEmojiFrom(jsonObject.getString("firstName")) : "";
                            m_brandInfo.lastName = jsonObject.has("lastName") ? Utils.convertEmojiFrom(jsonObject.getString("lastName")) : "";
                            m_brandInfo.nickName = jsonObject.has("nickName") ? jsonObject.getString("nickName") : "";
                            m_brandInfo.genre = jsonObject.has("genre") ? jsonObject.getString("genre") : "";
                            m_brandInfo.userId = jsonObject.has("userId") ? jsonObject.getString("userId") : "";
                            m_brandInfo.bIsArtist = jsonObject.has("is_artist") ? jsonObject.getBoolean("is_artist") : false;

                            // Entries are matched on artistId here, unlike the productId match in
                            // the product path.
                            if (m_TileInfo.artist_id.equals(m_brandInfo.artistId)) {
                                if (!m_brandInfo.name.isEmpty()) {
                                    brandName = m_brandInfo.name;
                                }
                                brandDesc = m_brandInfo.artistDescription;
                                break;
                            }
                        }

                        m_tvBrandName.setText(brandName);
                        m_tvBrandDesc.setText(brandDesc);
                        m_btnVisitBrandProfile.setText(m_Activity.getString(R.string.visit_full_profile));

                        // The brand image reuses the tile's own image through the same
                        // thumbnail-cache lookup, but with a different placeholder.
                        String url = Utils.makeAvaiableUrl(m_TileInfo.image);
                        if (m_Activity.getDownThumbnailHash().containsKey(url)) {
                            url = "file://" + m_Activity.getDownThumbnailHash().get(url);
                        }
                        Utils.setNetworkImage(m_ivBrandProfile, url,
                                R.drawable.default_thumbnail, Utils.SHAPE_FIT, VIDEO_PRODUCT_TAG);

                        m_gfLoading.setVisibility(View.GONE);
                        m_tlProduct.getTabAt(0).setText(m_TileInfo.heading + " " + m_Activity.getString(R.string.on_bon2));
                        m_tlProduct.getTabAt(1).setText(brandName + " " + m_Activity.getString(R.string.on_bon2));

                        // No second request is made on this path, so brand data counts as loaded
                        // right away and the panel visibility is checked again.
                        m_BrandLoad = true;
                        showBrandInfo(true);
                    }
                    // Runs for both asset types, after the tab texts are final, so the custom tab
                    // views copy the right titles.
                    setTabCustomView();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                // After a failure m_BrandLoad stays false, so the brand panel stays invisible and
                // the tab titles keep whatever the layout gave them.
                m_gfLoading.setVisibility(View.GONE);
                Log.e(VIDEO_PRODUCT_TAG, result.toString());
            }
        }, VIDEO_PRODUCT_TAG);
    }

    /**
     * Called only from the product path, with a non-empty brand name. It pairs the playing media's
     * uploader with the login user's credentials to look that brand up.
     */
    private void getUserDetails(String brandName) {
        PeopleInfo loginUser = m_Activity.getLoginUser();
        BonAPI.getUserDetails(m_Activity.getMediaInfo().uploader, loginUser.userId, loginUser.accessToken, brandName, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                // The spinner is hidden before parsing, so a malformed response still clears it.
                m_gfLoading.setVisibility(View.GONE);
                Log.i(VIDEO_PRODUCT_TAG, result);
                try {
                    JSONObject  jsonObject;
                    jsonObject = new JSONObject(result);
                    // The response shape is chosen by searching the raw text for "productId", not
                    // by checking the parsed keys. A match takes the product branch, anything else
                    // the person branch.
                    if (result.contains("productId")) {
                        ProductInfo productInfo = new ProductInfo();

                        productInfo.productId = jsonObject.has("productId") ? jsonObject.getString("productId") : "";
                        productInfo.productName = jsonObject.has("productName") ? Utils.makeAvaiableString(jsonObject.getString("productName"), true) : "";
                        productInfo.productDescription = jsonObject.has("productDescription") ? Utils.makeAvaiableString(jsonObject.getString("productDescription"), true) : "";
                        productInfo.brandName = jsonObject.has("brandName") ? jsonObject.getString("brandName") : "";

                        productInfo.website = jsonObject.has("website") ? Utils.makeAvaiableUrl(jsonObject.getString("website")) : "";
                        productInfo.picture = jsonObject.has("picture") ? Utils.makeAvaiableUrl(jsonObject.getString("picture")) : "";
                        productInfo.profilePicture = jsonObject.has("profilePicture") ? Utils.makeAvaiableUrl(jsonObject.getString("profilePicture")) : "";
                        productInfo.thumbnail = jsonObject.has("thumbnail") ? Utils.makeAvaiableUrl(jsonObject.getString("thumbnail")) : "";
                        productInfo.keywords = jsonObject.has("keywords") ? jsonObject.getString("keywords") : "";
                        productInfo.description = jsonObject.has("description") ? jsonObject.getString("description") : "";
                        productInfo.tags = jsonObject.has("tags") ? jsonObject.getString("tags") : "";
                        productInfo.url = jsonObject.has("url") ? Utils.makeAvaiableUrl(jsonObject.getString("url")) : "";
                        productInfo.category = jsonObject.has("category") ? jsonObject.getString("category") : "";
                        productInfo.userId = jsonObject.has("userId") ? jsonObject.getString("userId") : "";
                        productInfo.shopLink1 = jsonObject.has("shopLink1") ? Utils.makeAvaiableUrl(jsonObject.getString("shopLink1")) : "";
                        productInfo.shopLink2 = jsonObject.has("shopLink2") ? Utils.makeAvaiableUrl(jsonObject.getString("shopLink2")) : "";
                        productInfo.shopLink3 = jsonObject.has("shopLink3") ? Utils.makeAvaiableUrl(jsonObject.getString("shopLink3")) : "";
                        productInfo.shopLink4 = jsonObject.has("shopLink4") ? Utils.makeAvaiableUrl(jsonObject.getString("shopLink4")) : "";
                        productInfo.shopLink5 = jsonObject.has("shopLink5") ? Utils.makeAvaiableUrl(jsonObject.getString("shopLink5")) : "";
                        productInfo.businessBio = jsonObject.has("businessBio") ? jsonObject.getString("businessBio") : "";
                        // generalCategory is true only when the field is exactly "Y".
                        productInfo.generalCategory = jsonObject.has("generalCategory") ? jsonObject.getString("generalCategory").equals("Y") : false;

                        // Empty strings are skipped. A value that will not parse is logged, and
                        // the field keeps its default.
                        if (jsonObject.has("latitude") && !jsonObject.getString("latitude").isEmpty()) {
                            try {
                                productInfo.latitude = Float.parseFloat(jsonObject.getString("latitude"));
                            }
                            catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonObject.has("longitude") && !jsonObject.getString("longitude").isEmpty()) {
                            try {
                                productInfo.longitude = Float.parseFloat(jsonObject.getString("longitude"));
                            }
                            catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonObject.has("distance") && !jsonObject.getString("distance").isEmpty()) {
                            try {
                                productInfo.distance = Integer.parseInt(jsonObject.getString("distance"));
                            }
                            catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // The same priority order as the overview path, but a literal "null"
                        // string also counts as absent. Example: url "null", website "" and
                        // shopLink1 set give shopLink1. If every field is absent, m_BrandShopLink
                        // keeps its earlier value.
                        if (productInfo.url.equals("null") || productInfo.url.isEmpty()) {
                            if (productInfo.website.equals("null") || productInfo.website.isEmpty()) {
                                if (productInfo.shopLink1.equals("null") || productInfo.shopLink1.isEmpty()) {
                                    if (productInfo.shopLink2.equals("null") || productInfo.shopLink2.isEmpty()) {
                                        if (productInfo.shopLink3.equals("null") || productInfo.shopLink3.isEmpty()) {
                                            if (productInfo.shopLink4.equals("null") || productInfo.shopLink4.isEmpty()) {
                                                if (productInfo.shopLink5.equals("null") || productInfo.shopLink5.isEmpty()) {
                                                }
                                                else {
                                                    m_BrandShopLink = productInfo.shopLink5;
                                                }
                                            }
                                            else {
                                                m_BrandShopLink = productInfo.shopLink4;
                                            }
                                        }
                                        else {
                                            m_BrandShopLink = productInfo.shopLink3;
                                        }
                                    }
                                    else {
                                        m_BrandShopLink = productInfo.shopLink2;
                                    }
                                }
                                else {
                                    m_BrandShopLink = productInfo.shopLink1;
                                }
                            }
                            else {
                                m_BrandShopLink = productInfo.website;
                            }
                        }
                        else {
                            m_BrandShopLink = productInfo.url;
                        }

                        // The bio replaces the brand description only when it holds a real value;
                        // empty or "null" leaves the text untouched.
                        if (!productInfo.businessBio.isEmpty() && !productInfo.businessBio.equals("null")) {
                            m_tvBrandDesc.setText(productInfo.businessBio);
                        }

                        // Without a profile picture, the brand image keeps whatever it already
                        // shows.
                        if (!productInfo.profilePicture.isEmpty()) {
                            Utils.setNetworkImage(m_ivBrandProfile, productInfo.profilePicture,
                                    R.drawable.default_thumbnail, Utils.SHAPE_FIT, VIDEO_PRODUCT_TAG);
                        }
                    }
                    else {
                        // Keeping this object makes the visit button open the in-app profile,
                        // which onVisitBrand prefers over any brand link.
                        m_brandInfo = new PeopleInfo();
                        m_brandInfo.name = jsonObject.has("name") ? jsonObject.getString("name") : "";
                        m_brandInfo.artistId = jsonObject.has("artistId") ? jsonObject.getString("artistId") : "";
                        m_brandInfo.profilePicture = jsonObject.has("profilePicture") ? Utils.makeAvaiableUrl(jsonObject.getString("profilePicture")) : "";
                        m_brandInfo.description = jsonObject.has("description") ? Utils.makeAvaiableString(jsonObject.getString("description"), true) : "";
                        m_brandInfo.artistDescription = jsonObject.has("artistDescription") ? Utils.makeAvaiableString(jsonObject.getString("artistDescription"), true) : "";
                        m_brandInfo.firstName = jsonObject.has("firstName") ? Utils.convertEmojiFrom(jsonObject.getString("firstName")) : "";
                        m_brandInfo.lastName = jsonObject.has("lastName") ? Utils.convertEmojiFrom(jsonObject.getString("lastName")) : "";
                        m_brandInfo.nickName = jsonObject.has("nickName") ? jsonObject.getString("nickName") : "";
                        m_brandInfo.genre = jsonObject.has("genre") ? jsonObject.getString("genre") : "";
                        m_brandInfo.businessBio = jsonObject.has("businessBio") ? jsonObject.getString("businessBio") : "";
                        m_brandInfo.userId = jsonObject.has("userId") ? jsonObject.getString("userId") : "";
                        m_brandInfo.bIsArtist = jsonObject.has("is_artist") ? jsonObject.getBoolean("is_artist") : false;

                        if (!m_brandInfo.businessBio.isEmpty() && ! m_brandInfo.businessBio.equals("null")) {
                            m_tvBrandDesc.setText(m_brandInfo.businessBio);
                        }

                        if (!m_brandInfo.profilePicture.isEmpty()) {
                            Utils.setNetworkImage(m_ivBrandProfile, m_brandInfo.profilePicture,
                                    R.drawable.default_thumbnail, Utils.SHAPE_FIT, VIDEO_PRODUCT_TAG);
                        }
                        m_btnVisitBrandProfile.setText(m_Activity.getString(R.string.visit_full_profile));
                    }

                    // Reached only if parsing succeeded. showBrandInfo below runs either way, but
                    // it shows the panel only once this flag is true.
                    m_BrandLoad = true;

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                showBrandInfo(true);
            }

            @Override
            public void onError(Object result) {
                // The spinner is cleared on failure too. m_BrandLoad is not set, so the brand
                // panel stays hidden.
                m_gfLoading.setVisibility(View.GONE);
                Log.e(VIDEO_PRODUCT_TAG, result.toString());
            }
        }, VIDEO_PRODUCT_TAG);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by id, and an id with no case is ignored.
        switch (view.getId()) {
            case R.id.tvClose:
                m_Activity.onBackPressed();
                break;
            case R.id.btnShopThisProduct:
                // The button does nothing until a shop link has been found.
                if (m_ShopLink != null) {
                    Utils.openWebPage(m_Activity, m_ShopLink);
                }
                break;
            case R.id.btnVisitBrandProfile:
                onVisitBrand();
                break;
        }
    }

    /**
     * The in-app profile takes precedence over the brand link. When neither has been loaded, the
     * tap does nothing.
     */
    private void onVisitBrand() {
        if (m_brandInfo != null) {
            m_Activity.showOtherProfile(m_brandInfo);
        }
        else if (m_BrandShopLink != null) {
            Utils.openWebPage(m_Activity, m_BrandShopLink);
        }
    }

    @Override
    public void updateLike(MediaInfo mediaInfo) {
        // Like updates go only to the page currently shown; nothing happens while no page is
        // attached.
        if (m_sectProductView != null) {
            m_sectProductView.updateLike(mediaInfo);
        }
    }
}
