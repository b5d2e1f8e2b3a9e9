/*
 * Shows, for one product, either a horizontal row of related products or a horizontal row of
 * related videos, as the storeFront flag chooses. The constructor wires both rows to their
 * adapters and then starts a two-stage request chain. A first request, chosen from the shape of
 * the product id, resolves a keyword. That keyword then drives two further requests, which refill
 * the product list and the video list in place and notify the adapters. Every request carries one
 * shared tag, so releaseView can cancel them all together.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.RecyclerProductCoupleAdapter;
import com.prirerel.android.adapter.RecyclerVideoOverCoupleAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileProductStoreFrontView  extends SectView {
    /**
     * Sent with every network request and passed to both adapters. releaseView cancels pending
     * requests and image loads by this value, so a request added without it would keep running
     * after release.
     */
    private final static String PROFILE_PRODUCTSFROM_TAG = "ProductProductsFromView";

    RecyclerView m_rvVideosView;
    RecyclerView m_rvProductsView;
    /**
     * These list objects are passed to the adapters when the adapters are built. The callbacks
     * clear and refill the same objects and never reassign the fields, then call
     * notifyDataSetChanged.
     */
    ArrayList<MediaInfo> m_VideosInfos = new ArrayList<>();
    ArrayList<ProductInfo> m_ProductsInfos = new ArrayList<>();

    /**
     * Raw adapter types are enough here because this class only ever calls notifyDataSetChanged on
     * them.
     */
    RecyclerView.Adapter m_VideosAdapter;
    RecyclerView.Adapter m_ProductsAdapter;

    BaseActivity m_Activity;
    /**
     * Must be non-null by the time initControls runs, because its userId goes to the products
     * adapter. Its productId, productName, brandName and userId feed the requests below.
     */
    ProductInfo m_ProductInfo;

    /**
     * True shows only the products row and its label; false shows only the videos row and its
     * label. Both lists are still fetched and filled in either mode.
     */
    boolean m_StoreFront;

    /**
     * Headings over the two rows. The lookup callbacks set them to a localized prefix, a space and
     * the resolved brand name.
     */
    TextView m_tvPostFeauturing;
    TextView m_tvMoreProducts;
    /**
     * Made visible when loading starts. It is hidden by whichever follow-up callback returns
     * first, success or error, or by an error on the business product lookup.
     */
    ProgressBar m_pbProgress = null;

    /**
     * The order matters. initControls reads m_Activity, m_ProductInfo and m_StoreFront, and it
     * needs the layout inflated so that findViewById finds the rows. Loading starts last because
     * its callbacks use the progress bar, labels and adapters that initControls sets up.
     */
    public ProfileProductStoreFrontView(BaseActivity activity, ProductInfo productInfo, boolean storeFront) {
        super(activity);
        m_Activity = activity;
        m_ProductInfo = productInfo;
        m_StoreFront = storeFront;

        inflate(activity, R.layout.view_profileproduct_productsfrom, this);

        initControls();
        setEventListener();

        setVideoProductsData();
    }

    @Override
    public void releaseView() {
        // Both cancellations key on the shared tag, which every request in this view and both
        // adapters receive.
        AppController.getInstance().cancelPendingRequests(PROFILE_PRODUCTSFROM_TAG);
        Picasso.get().cancelTag(PROFILE_PRODUCTSFROM_TAG);
    }

    private void initControls() {
        m_rvVideosView = findViewById(R.id.rvPostFeaturing);
        m_rvVideosView.setHasFixedSize(true);
        // Each RecyclerView gets its own LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView at a time. Both rows scroll horizontally and are not
        // reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvVideosView.setLayoutManager(linearLayoutManager);
        m_VideosAdapter = new RecyclerVideoOverCoupleAdapter(m_Activity, m_VideosInfos, PROFILE_PRODUCTSFROM_TAG);
        m_rvVideosView.setAdapter(m_VideosAdapter);

        m_rvProductsView = findViewById(R.id.rvMoreProducts);
        m_rvProductsView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutProductManager = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvProductsView.setLayoutManager(linearLayoutProductManager);
        // The products adapter also receives the owner's userId from m_ProductInfo, so a null
        // m_ProductInfo fails here with a NullPointerException.
        m_ProductsAdapter = new RecyclerProductCoupleAdapter(m_Activity, m_ProductsInfos, m_ProductInfo.userId, PROFILE_PRODUCTSFROM_TAG);
        m_rvProductsView.setAdapter(m_ProductsAdapter);

        m_tvPostFeauturing = findViewById(R.id.tvPostFeauturing);
        m_tvMoreProducts = findViewById(R.id.tvMoreProducts);

        m_pbProgress = findViewById(R.id.pbProgress);

        // GONE removes the hidden row and its label from the layout entirely, so the visible row
        // takes up the freed space.
        if (m_StoreFront) {
            m_rvVideosView.setVisibility(View.GONE);
            m_tvPostFeauturing.setVisibility(View.GONE);
        } else {
            m_rvProductsView.setVisibility(View.GONE);
            m_tvMoreProducts.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadWishlist() {
        // Rebinds every product row without changing the list, so each item picks up whatever the
        // products adapter reads at bind time.
        m_ProductsAdapter.notifyDataSetChanged();
    }

    /**
     * The bar is shown before the lookup is chosen. Every branch ends in callbacks that either
     * hide it or start the follow-ups that hide it.
     */
    private void setVideoProductsData() {
        m_pbProgress.setVisibility(VISIBLE);
        // matches() needs the whole id to fit, and the leading and trailing .* let a letter sit
        // anywhere. For example, "10452" has no ASCII letter and goes to getArtistOverview, while
        // "ab12" goes on to the substring test. Letters outside A-Z and a-z don't count.
        if (!m_ProductInfo.productId.matches(".*[A-Za-z].*")) {
            getArtistOverview();
        } else {
            // Ids that contain a letter are split by this marker substring. Ids containing it go
            // to the store overview request; all others go to the business product lookup.
            if (m_ProductInfo.productId.contains("shopify")) {
                getArtistOverviewForShopify();
            }
            else {
                getBusinessProductById();
            }
        }
    }

    /**
     * Resolves the keyword for a business product. It fetches the product by id, takes its brand
     * name (or the current product name as a fallback) for both labels, then passes that name to
     * getProfileTabs and get441ForKeywork.
     */
    private void getBusinessProductById() {
        PeopleInfo peopleInfo = m_Activity.getLoginUser();
        // Uses the logged-in user's id and token, so a null login user fails here before any
        // request is sent.
        BonAPI.getBusinessProductById(peopleInfo.userId, peopleInfo.accessToken, m_ProductInfo.productId, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(PROFILE_PRODUCTSFROM_TAG, result);
                try {
                    JSONObject jsonReslut = new JSONObject(result);
                    String strStatus = jsonReslut.getJSONObject("status").getString("responseStatus");
                    // Any other status ends here: no labels are set, no follow-up request starts,
                    // and the progress bar stays visible.
                    if (strStatus.equals("200")) {
                        JSONObject jsonResponse = jsonReslut.getJSONObject("responseObj");

                        String brandName = m_ProductInfo.productName;
                        ProductInfo info = new ProductInfo();
                        info.productName = jsonResponse.has("productName") ? Utils.makeAvaiableString(jsonResponse.getString("productName"), true) : "";
                        info.description = jsonResponse.has("description") ? jsonResponse.getString("description") : "";
                        info.productId = jsonResponse.has("productId") ? jsonResponse.getString("productId") : "";
                        info.productDescription = jsonResponse.has("productDescription") ? Utils.makeAvaiableString(jsonResponse.getString("productDescription"), true) : "";
                        info.brandName = jsonResponse.has("brandName") ? jsonResponse.getString("brandName") : "";
                        info.picture = jsonResponse.has("picture") ? Utils.makeAvaiableUrl(jsonResponse.getString("picture")) : "";
                        info.thumbnail = jsonResponse.has("thumbnail") ? Utils.makeAvaiableUrl(jsonResponse.getString("thumbnail")) : "";
                        info.url = jsonResponse.has("url") ? Utils.makeAvaiableUrl(jsonResponse.getString("url")) : "";
                        info.shopLink1 = jsonResponse.has("shopLink1") ? Utils.makeAvaiableUrl(jsonResponse.getString("shopLink1")) : "";
                        info.shopLink2 = jsonResponse.has("shopLink2") ? Utils.makeAvaiableUrl(jsonResponse.getString("shopLink2")) : "";
                        info.shopLink3 = jsonResponse.has("shopLink3") ? Utils.makeAvaiableUrl(jsonResponse.getString("shopLink3")) : "";
                        info.shopLink4 = jsonResponse.has("shopLink4") ? Utils.makeAvaiableUrl(jsonResponse.getString("shopLink4")) : "";
                        info.shopLink5 = jsonResponse.has("shopLink5") ? Utils.makeAvaiableUrl(jsonResponse.getString("shopLink5")) : "";
                        info.userId = jsonResponse.has("userId") ? jsonResponse.getString("userId") : "";

                        // Fallback example: with productName "Blue Mug" and brandName "", both
                        // labels end in " Blue Mug". A brandName of "BrandX" replaces it, and
                        // "BrandX" also becomes the keyword.
                        if (!info.brandName.isEmpty()) brandName = info.brandName;
                        m_tvPostFeauturing.setText(m_Activity.getString(R.string.post_featuring) + " " + brandName);
                        m_tvMoreProducts.setText(m_Activity.getString(R.string.more_products) + " " + brandName);
                        // Both follow-ups start together with the same keyword. Each callback
                        // hides the progress bar, so the bar disappears when the first of them
                        // returns.
                        getProfileTabs(brandName);
                        get441ForKeywork(brandName);
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged. No follow-up starts, so the lists and
                    // labels keep their earlier state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                // Without a keyword no follow-up request will run, so the bar is hidden here
                // instead.
                m_pbProgress.setVisibility(View.GONE);
                Log.e(PROFILE_PRODUCTSFROM_TAG, result.toString());
            }
        }, PROFILE_PRODUCTSFROM_TAG);
    }

    /**
     * Store variant of the overview lookup. It maps the title, bodyHtml, vendor, imageSrc, tags,
     * buyNowNrl and price keys onto ProductInfo and fills the product list directly.
     */
    private void getArtistOverviewForShopify() {
        PeopleInfo peopleInfo = m_Activity.getLoginUser();
        // Passes the owner's userId and this lookup's type string where getArtistOverview passes
        // productName and "product".
        BonAPI.getArtistOverview(peopleInfo.userId, peopleInfo.accessToken, m_ProductInfo.productId, m_ProductInfo.userId, "shopify", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(PROFILE_PRODUCTSFROM_TAG, result);
                try {
                    JSONArray jsonReslut = new JSONArray(result);
                    // The list is cleared before parsing, so a failure partway keeps only the
                    // items read so far. No adapter is notified here. These items appear only when
                    // getProfileTabs later calls notifyDataSetChanged, and only if its response is
                    // empty, because a non-empty response clears them first.
                    m_ProductsInfos.clear();

                    for (int i = 0; i < jsonReslut.length(); i++) {
                        JSONObject jsonResponse = jsonReslut.getJSONObject(i);

                        ProductInfo info = new ProductInfo();
                        info.productId = jsonResponse.has("shopifyProductId") ? jsonResponse.getString("shopifyProductId") : "";
                        info.productName = jsonResponse.has("title") ? jsonResponse.getString("title") : "";
                        info.productDescription = jsonResponse.has("bodyHtml") ? jsonResponse.getString("bodyHtml") : "";
                        info.brandName = jsonResponse.has("vendor") ? jsonResponse.getString("vendor") : "";
                        info.picture = jsonResponse.has("imageSrc") ? Utils.makeAvaiableUrl(jsonResponse.getString("imageSrc")) : "";
                        info.tags = jsonResponse.has("tags") ? jsonResponse.getString("tags") : "";
                        info.url = jsonResponse.has("buyNowNrl") ? jsonResponse.getString("buyNowNrl") : "";
                        info.price = jsonResponse.has("price") ? jsonResponse.getString("price") : "";
                        // The owner id comes from the businessUsername key in this response, not
                        // from a userId key.
                        info.userId = jsonResponse.has("businessUsername") ? jsonResponse.getString("businessUsername") : "";
                        m_ProductsInfos.add(info);
                    }

                    // Unlike the other two lookups, the labels here use the brand name the view
                    // was created with. The keyword for both follow-ups is the owner's userId
                    // rather than a brand name.
                    m_tvPostFeauturing.setText(m_Activity.getString(R.string.post_featuring) + " " + m_ProductInfo.brandName);
                    m_tvMoreProducts.setText(m_Activity.getString(R.string.more_products) + " " + m_ProductInfo.brandName);
                    getProfileTabs(m_ProductInfo.userId);
                    get441ForKeywork(m_ProductInfo.userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                Log.e(PROFILE_PRODUCTSFROM_TAG, result.toString());
            }
        }, PROFILE_PRODUCTSFROM_TAG);
    }

    /**
     * Lookup for ids with no letters. It asks for the overview by product id and name, keeps every
     * returned product, and takes the keyword from the entry whose id matches this product.
     */
    private void getArtistOverview() {
        PeopleInfo peopleInfo = m_Activity.getLoginUser();
        BonAPI.getArtistOverview(peopleInfo.userId, peopleInfo.accessToken, m_ProductInfo.productId, m_ProductInfo.productName, "product", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(PROFILE_PRODUCTSFROM_TAG, result);
                try {
                    JSONArray jsonReslut = new JSONArray(result);
                    m_ProductsInfos.clear();

                    // Default keyword. Each element whose productId equals this product's id
                    // overwrites it, so the last match wins, and a match with an empty brandName
                    // makes the keyword "". Example: with this id "17" and a response of
                    // [{productId "9", brandName "A"}, {productId "17", brandName "B"}], the
                    // keyword is "B". With no match, productName stays.
                    String brandName = m_ProductInfo.productName;
                    for (int i = 0; i < jsonReslut.length(); i++) {
                        JSONObject jsonResponse = jsonReslut.getJSONObject(i);

                        ProductInfo info = new ProductInfo();
                        info.productId = jsonResponse.has("productId") ? jsonResponse.getString("productId") : "";
                        info.productName = jsonResponse.has("productName") ? Utils.makeAvaiableString(jsonResponse.getString("productName"), true) : "";
                        info.productDescription = jsonResponse.has("productDescription") ? Utils.makeAvaiableString(jsonResponse.getString("productDescription"), true) : "";
                        info.brandName = jsonResponse.has("brandName") ? jsonResponse.getString("brandName") : "";
                        info.website = jsonResponse.has("website") ? jsonResponse.getString("website") : "";
                        info.picture = jsonResponse.has("picture") ? Utils.makeAvaiableUrl(jsonResponse.getString("picture")) : "";
                        info.thumbnail = jsonResponse.has("thumbnail") ? Utils.makeAvaiableUrl(jsonResponse.getString("thumbnail")) : "";
                        info.keywords = jsonResponse.has("keywords") ? jsonResponse.getString("keywords") : "";
                        info.description = jsonResponse.has("description") ? jsonResponse.getString("description") : "";
                        info.tags = jsonResponse.has("tags") ? jsonResponse.getString("tags") : "";
                        info.url = jsonResponse.has("url") ? jsonResponse.getString("url") : "";
                        info.category = jsonResponse.has("category") ? jsonResponse.getString("category") : "";
                        info.userId = jsonResponse.has("userId") ? jsonResponse.getString("userId") : "";
                        // Unlike the business lookup, shop links here are stored as received,
                        // without Utils.makeAvaiableUrl.
                        info.shopLink1 = jsonResponse.has("shopLink1") ? jsonResponse.getString("shopLink1") : "";
                        info.shopLink2 = jsonResponse.has("shopLink2") ? jsonResponse.getString("shopLink2") : "";
                        info.shopLink3 = jsonResponse.has("shopLink3") ? jsonResponse.getString("shopLink3") : "";
                        info.shopLink4 = jsonResponse.has("shopLink4") ? jsonResponse.getString("shopLink4") : "";
                        info.shopLink5 = jsonResponse.has("shopLink5") ? jsonResponse.getString("shopLink5") : "";
                        // Only the exact string "Y" sets the flag. "y", "yes" or a missing key all
                        // give false.
                        info.generalCategory = jsonResponse.has("generalCategory") ? jsonResponse.getString("generalCategory").equals("Y") : false;
                        // Coordinates and distance are optional. A missing key or an empty string
                        // leaves the field as the new ProductInfo had it. A value that fails to
                        // parse, such as "12.5" for the integer distance, is logged and also left
                        // unset, and the item is still added.
                        if (jsonResponse.has("latitude")) {
                            String latitude = jsonResponse.getString("latitude");
                            if (!latitude.isEmpty()) {
                                try {
                                    info.latitude = Float.parseFloat(latitude);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (jsonResponse.has("longitude")) {
                            String longitude = jsonResponse.getString("longitude");
                            if (!longitude.isEmpty()) {
                                try {
                                    info.longitude = Float.parseFloat(longitude);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (jsonResponse.has("distance")) {
                            String distance = jsonResponse.getString("distance");
                            if (!distance.isEmpty()) {
                                try {
                                    info.distance = Integer.parseInt(distance);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (m_ProductInfo.productId.equals(info.productId)) brandName = info.brandName;
                        m_ProductsInfos.add(info);
                    }

                    m_tvPostFeauturing.setText(m_Activity.getString(R.string.post_featuring) + " " + brandName);
                    m_tvMoreProducts.setText(m_Activity.getString(R.string.more_products) + " " + brandName);
                    getProfileTabs(brandName);
                    get441ForKeywork(brandName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                Log.e(PROFILE_PRODUCTSFROM_TAG, result.toString());
            }
        }, PROFILE_PRODUCTSFROM_TAG);
    }

    /**
     * Fills the product list for the owner of m_ProductInfo, filtered by the keyword. The "5" and
     * the two "true" arguments are passed to BonAPI as given, along with the login user's id and
     * token.
     */
    private void getProfileTabs(String keyword) {
        PeopleInfo peopleInfo = m_Activity.getLoginUser();
        BonAPI.getProfileTabs("5", m_ProductInfo.userId, "true", "true", keyword,
                peopleInfo.userId, peopleInfo.accessToken, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Hidden on any success before parsing starts, so a malformed body still ends the
                // loading state.
                m_pbProgress.setVisibility(View.GONE);
                Log.i(PROFILE_PRODUCTSFROM_TAG, result);
                try {
                    JSONArray jsonReslut = new JSONArray(result);
                    // An empty array keeps the current list, which may hold items from an overview
                    // lookup; a non-empty array replaces it. Example: the overview gave 3 items. A
                    // [] response here shows those 3 after the notify below, while a 2-element
                    // response shows exactly those 2.
                    if (jsonReslut.length() > 0) {
                        m_ProductsInfos.clear();
                    }

                    for (int i = 0; i < jsonReslut.length(); i++) {
                        JSONObject jsonResponse = jsonReslut.getJSONObject(i);

                        ProductInfo info = new ProductInfo();
                        info.productId = jsonResponse.has("productId") ? jsonResponse.getString("productId") : "";
                        info.productName = jsonResponse.has("productName") ? Utils.makeAvaiableString(jsonResponse.getString("productName"), true) : "";
                        info.productDescription = jsonResponse.has("productDescription") ? Utils.makeAvaiableString(jsonResponse.getString("productDescription"), true) : "";
                        info.brandName = jsonResponse.has("brandName") ? jsonResponse.getString("brandName") : "";
                        info.website = jsonResponse.has("website") ? jsonResponse.getString("website") : "";
                        info.picture = jsonResponse.has("picture") ? Utils.makeAvaiableUrl(jsonResponse.getString("picture")) : "";
                        info.thumbnail = jsonResponse.has("thumbnail") ? Utils.makeAvaiableUrl(jsonResponse.getString("thumbnail")) : "";
                        info.keywords = jsonResponse.has("keywords") ? jsonResponse.getString("keywords") : "";
                        info.description = jsonResponse.has("description") ? jsonResponse.getString("description") : "";
                        info.tags = jsonResponse.has("tags") ? jsonResponse.getString("tags") : "";
                        info.url = jsonResponse.has("url") ? jsonResponse.getString("url") : "";
                        info.category = jsonResponse.has("category") ? jsonResponse.getString("category") : "";
                        info.userId = jsonResponse.has("userId") ? jsonResponse.getString("userId") : "";
                        info.shopLink1 = jsonResponse.has("shopLink1") ? jsonResponse.getString("shopLink1") : "";
                        info.shopLink2 = jsonResponse.has("shopLink2") ? jsonResponse.getString("shopLink2") : "";
                        info.shopLink3 = jsonResponse.has("shopLink3") ? jsonResponse.getString("shopLink3") : "";
                        info.shopLink4 = jsonResponse.has("shopLink4") ? jsonResponse.getString("shopLink4") : "";
                        info.shopLink5 = jsonResponse.has("shopLink5") ? jsonResponse.getString("shopLink5") : "";
                        info.generalCategory = jsonResponse.has("generalCategory") ? jsonResponse.getString("generalCategory").equals("Y") : false;
                        if (jsonResponse.has("latitude")) {
                            String latitude = jsonResponse.getString("latitude");
                            if (!latitude.isEmpty()) {
                                try {
                                    info.latitude = Float.parseFloat(latitude);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (jsonResponse.has("longitude")) {
                            String longitude = jsonResponse.getString("longitude");
                            if (!longitude.isEmpty()) {
                                try {
                                    info.longitude = Float.parseFloat(longitude);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (jsonResponse.has("distance")) {
                            String distance = jsonResponse.getString("distance");
                            if (!distance.isEmpty()) {
                                try {
                                    info.distance = Integer.parseInt(distance);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        m_ProductsInfos.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try block, so the row refreshes even when parsing stops
                // partway, showing the items added before the failure.
                m_ProductsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object result) {
                m_pbProgress.setVisibility(View.GONE);
                Log.e(PROFILE_PRODUCTSFROM_TAG, result.toString());
            }
        }, PROFILE_PRODUCTSFROM_TAG);
    }

    /**
     * Fills the videos row with media found for the keyword. Unlike the other requests, it sends
     * no user id or access token.
     */
    private void get441ForKeywork(String keyword) {
        BonAPI.get441ForKeyword(keyword, "true", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                m_pbProgress.setVisibility(View.GONE);
                Log.i(PROFILE_PRODUCTSFROM_TAG, result);
                try {
                    JSONArray jsonReslutAll = new JSONArray(result);
                    // Cleared unconditionally, so an empty array empties the videos row.
                    // getProfileTabs, by contrast, keeps the old list on an empty response.
                    m_VideosInfos.clear();

                    for (int k = 0; k < jsonReslutAll.length(); k++) {
                        JSONObject jsonObject = jsonReslutAll.getJSONObject(k);
                        // Each element must wrap its fields in a "media" object. An element
                        // without one throws JSONException, which ends the loop and keeps the
                        // items parsed before it.
                        JSONObject jsonResult = jsonObject.getJSONObject("media");
                        MediaInfo mediaInfo = new MediaInfo();
                        mediaInfo.mediaId = jsonResult.has("mediaId") ? jsonResult.getString("mediaId") : "";
                        mediaInfo.fileName = jsonResult.has("fileName") ? jsonResult.getString("fileName") : "";
                        mediaInfo.fileType = jsonResult.has("fileType") ? jsonResult.getString("fileType") : "";
                        mediaInfo.uploader = jsonResult.has("uploader") ? jsonResult.getString("uploader") : "";
                        mediaInfo.tags = jsonResult.has("tags") ? jsonResult.getString("tags") : "";
                        mediaInfo.path = jsonResult.has("path") ? jsonResult.getString("path") : "";
                        // The flags use different encodings: isAd, skipFlag, isFeatured and
                        // isScheduled are true only for "Y", isSkit only for "true", and likeFlag
                        // is read with getBoolean.
                        mediaInfo.isAd = jsonResult.has("isAd") ? jsonResult.getString("isAd").equals("Y") : false;
                        mediaInfo.skipFlag = jsonResult.has("skipFlag") ? jsonResult.getString("skipFlag").equals("Y") : false;
                        mediaInfo.privilege = jsonResult.has("privilege") ? jsonResult.getString("privilege") : "";
                        mediaInfo.location = jsonResult.has("location") ? jsonResult.getString("location") : "";
                        if (jsonResult.has("latitude")) {
                            String strLatitude = jsonResult.getString("latitude");
                            if (!strLatitude.isEmpty()) {
                                try {
                                    mediaInfo.latitude = Float.parseFloat(strLatitude);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (jsonResult.has("longitude")) {
                            String strLongitude = jsonResult.getString("longitude");
                            if (!strLongitude.isEmpty()) {
                                try {
                                    mediaInfo.longitude = Float.parseFloat(strLongitude);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // mediaLength is parsed as a long and rank as an int. Empty strings are
                        // skipped, and unparsable values are logged and leave the field unset, as
                        // with the coordinates.
                        if (jsonResult.has("mediaLength")) {
                            String strMediaLength = jsonResult.getString("mediaLength");
                            if (!strMediaLength.isEmpty()) {
                                try {
                                    mediaInfo.mediaLength = Long.parseLong(strMediaLength);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (jsonResult.has("rank")) {
                            String strRank = jsonResult.getString("rank");
                            if (!strRank.isEmpty()) {
                                try {
                                    mediaInfo.rank = Integer.parseInt(strRank);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        mediaInfo.artist = jsonResult.has("artist") ? Utils.makeAvaiableString(jsonResult.getString("artist"), true) : "";
                        mediaInfo.thumbnail = jsonResult.has("thumbnail") ? Utils.makeAvaiableUrl(jsonResult.getString("thumbnail")) : "";
                        mediaInfo.description = jsonResult.has("description") ? Utils.makeAvaiableString(jsonResult.getString("description"), true) : "";
                        mediaInfo.artistId = jsonResult.has("artistId") ? jsonResult.getString("artistId") : "";
                        mediaInfo.albumId = jsonResult.has("albumId") ? jsonResult.getString("albumId") : "";
                        mediaInfo.title = jsonResult.has("title") ? Utils.makeAvaiableString(jsonResult.getString("title"), true) : "";
                        mediaInfo.songTitle = jsonResult.has("songTitle") ? Utils.makeAvaiableString(jsonResult.getString("songTitle"), true) : "";
                        mediaInfo.edlFilePath = jsonResult.has("edlFilePath") ? jsonResult.getString("edlFilePath") : "";
                        mediaInfo.isSkit = jsonResult.has("isSkit") ? jsonResult.getString("isSkit").equals("true") : false;
                        mediaInfo.mediaDate = jsonResult.has("mediaDate") ? jsonResult.getString("mediaDate") : "";
                        mediaInfo.stationList = jsonResult.has("stationList") ? jsonResult.getString("stationList") : "";
                        mediaInfo.isFeatured = jsonResult.has("isFeatured") ? jsonResult.getString("isFeatured").equals("Y") : false;
                        mediaInfo.projectName = jsonResult.has("projectName") ? jsonResult.getString("projectName") : "";
                        mediaInfo.postType = jsonResult.has("postType") ? jsonResult.getString("postType") : "";
                        mediaInfo.userId = jsonResult.has("userId") ? jsonResult.getString("userId") : "";
                        mediaInfo.firstName = jsonResult.has("firstName") ? Utils.convertEmojiFrom(jsonResult.getString("firstName")) : "";
                        mediaInfo.lastName = jsonResult.has("lastName") ? Utils.convertEmojiFrom(jsonResult.getString("lastName")) : "";
                        mediaInfo.email = jsonResult.has("email") ? jsonResult.getString("email") : "";
                        mediaInfo.profilePicture = jsonResult.has("profilePicture") ? Utils.makeAvaiableUrl(jsonResult.getString("profilePicture")) : "";
                        mediaInfo.userType = jsonResult.has("userType") ? jsonResult.getString("userType") : "";
                        // getBoolean accepts a JSON boolean or the strings "true" or "false" in
                        // any case. Any other value throws JSONException and ends the loop,
                        // whereas a bad "Y"-style flag just reads as false.
                        mediaInfo.likeFlag = jsonResult.has("likeFlag") ? jsonResult.getBoolean("likeFlag") : false;
                        mediaInfo.isScheduled = jsonResult.has("isScheduled") ? jsonResult.getString("isScheduled").equals("Y") : false;
                        m_VideosInfos.add(mediaInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also runs after a parse failure, so the row shows whatever was added before it.
                m_VideosAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object result) {
                m_pbProgress.setVisibility(View.GONE);
                Log.e(PROFILE_PRODUCTSFROM_TAG, result.toString());
            }
        }, PROFILE_PRODUCTSFROM_TAG);
    }

    private void setEventListener() {

    }

    /**
     * Toggles the like state of one video in the list. The new value is the inverse of the flag on
     * the passed object, not on the list entry. Example: if the passed likeFlag is true, the first
     * entry with the same mediaId is set to false, even if that entry was already false. Only the
     * first match changes. With no match, nothing changes and nothing is refreshed.
     */
    @Override
    public void updateLike(MediaInfo productInfo) {
        boolean like = !productInfo.likeFlag;

        for (MediaInfo info : m_VideosInfos) {
            if (info.mediaId.equals(productInfo.mediaId)) {
                info.likeFlag = like;
                // The whole row is rebound, since the loop keeps no index for a single-item
                // notify.
                m_VideosAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
