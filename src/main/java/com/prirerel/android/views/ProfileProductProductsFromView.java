/*
 * Builds a product-profile section with two horizontal lists: one of products from the same source
 * and one of videos featuring the brand. The constructor inflates the layout, binds both adapters
 * to the two field lists, then picks one of three first requests based on the product id's format.
 * Each first request works out a brand value, sets both headings and then starts two follow-up
 * requests. getProfileTabs refills the product list and get441ForKeywork refills the video list.
 * Both follow-ups edit the shared lists in place and then notify their adapter. releaseView
 * cancels everything issued under the shared tag.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.RecyclerProductAdapter;
import com.prirerel.android.adapter.RecyclerVideoOverAdapter;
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

public class ProfileProductProductsFromView extends SectView {

    /**
     * Horizontal list of videos, bound in initControls to m_VideosAdapter, which reads from
     * m_VideosInfos.
     */
    RecyclerView m_rvVideosView;
    RecyclerView.Adapter m_VideosAdapter;

    /**
     * Horizontal list of products, bound to m_ProductsAdapter, which reads from m_ProductsInfos.
     */
    RecyclerView m_rvProductsView;
    RecyclerView.Adapter m_ProductsAdapter;

    /**
     * Both lists are created once and handed to the adapters in initControls. Callbacks only clear
     * and add to them, so reassigning either field would leave its adapter showing a stale list.
     */
    ArrayList<MediaInfo> m_VideosInfos = new ArrayList<>();
    ArrayList<ProductInfo> m_ProductsInfos = new ArrayList<>();

    TextView m_tvPostFeauturing;
    TextView m_tvMoreProducts;

    /**
     * The product this section was opened for. Its productId selects the loading path, and its
     * userId and brandName feed the requests and headings.
     */
    ProductInfo m_ProductInfo;

    /**
     * Made visible when loading starts. It is hidden by whichever of getProfileTabs or
     * get441ForKeywork answers first, or by the business request's error callback.
     */
    ProgressBar m_pbProgress = null;

    BaseActivity m_Activity;
    /**
     * Tag attached to every BonAPI request and to both adapters here, so releaseView can cancel
     * all pending work for this view by this one value.
     */
    private static final String PROFILE_PRODUCTSFROM_TAG = "ProductProductsFromView";

    /**
     * info must be non-null with a non-null productId, since initControls reads info.userId and
     * setVidoeProductsData calls matches on info.productId.
     */
    public ProfileProductProductsFromView(BaseActivity activity, ProductInfo info) {
        super(activity);
        m_Activity = activity;

        m_ProductInfo = info;
        // The layout must be inflated into this view before initControls, because findViewById
        // only finds children that already exist.
        inflate(m_Activity, R.layout.view_profileproduct_productsfrom, this);
        // Runs before loading starts, since every callback writes to the headings, the progress
        // bar and the adapters set up here.
        initControls();
        setEventListener();
        // Starts the asynchronous chain. The headings and lists stay empty until the first
        // response arrives.
        setVidoeProductsData();
    }

    /**
     * Cancels in-flight network requests and Picasso image loads tagged with
     * PROFILE_PRODUCTSFROM_TAG. This stops callbacks from this view after it is released.
     */
    @Override
    public void releaseView() {
        AppController.getInstance().cancelPendingRequests(PROFILE_PRODUCTSFROM_TAG);
        Picasso.get().cancelTag(PROFILE_PRODUCTSFROM_TAG);
    }

    /**
     * Looks up the child views and wires each RecyclerView to a horizontal LinearLayoutManager and
     * its adapter. The adapters hold the field lists, which start empty.
     */
    private void initControls() {
        m_rvVideosView = findViewById(R.id.rvPostFeaturing);
        m_rvVideosView.setHasFixedSize(true);

        RecyclerView.LayoutManager VideosLayoutManager = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvVideosView.setLayoutManager(VideosLayoutManager);

        m_VideosAdapter = new RecyclerVideoOverAdapter(m_Activity, m_VideosInfos, PROFILE_PRODUCTSFROM_TAG);
        m_rvVideosView.setAdapter(m_VideosAdapter);

        m_rvProductsView = findViewById(R.id.rvMoreProducts);
        m_rvProductsView.setHasFixedSize(true);

        RecyclerView.LayoutManager ProductsLayoutManager = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvProductsView.setLayoutManager(ProductsLayoutManager);

        // The product adapter also receives the viewed product's userId, read at construction
        // time. It does not follow later changes to m_ProductInfo.
        m_ProductsAdapter = new RecyclerProductAdapter(m_Activity, m_ProductsInfos, m_ProductInfo.userId, PROFILE_PRODUCTSFROM_TAG);
        m_rvProductsView.setAdapter(m_ProductsAdapter);

        m_tvPostFeauturing = findViewById(R.id.tvPostFeauturing);
        m_tvMoreProducts = findViewById(R.id.tvMoreProducts);
        m_pbProgress = findViewById(R.id.pbProgress);
    }

    /**
     * Rebinds the product list from m_ProductsInfos without reloading, so changes already made to
     * the ProductInfo objects show up.
     */
    @Override
    public void loadWishlist() {
        m_ProductsAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses the first request from the id's form. For example, "12345" has no letter and goes to
     * getArtistOverview. "shopify_987" contains "shopify" and goes to getArtistOverviewForShopify.
     * "abc123" goes to getBusinessProductById. The contains check is case-sensitive, so
     * "Shopify_987" takes the business path.
     */
    private void setVidoeProductsData() {
        // Shown before any branch runs. Each branch finishes asynchronously.
        m_pbProgress.setVisibility(VISIBLE);

        // ids containing letters are shopify or business products, numeric ids are regular products
        if (m_ProductInfo.productId.matches(".*[A-Za-z].*")) {
            if (m_ProductInfo.productId.contains("shopify")) { // shopify product
                getArtistOverviewForShopify();
            } else { // business product
                getBusinessProductById();
            }
        } else {
            getArtistOverview();
        }
    }

    /**
     * Fetches one business product for the logged-in user's credentials. It only proceeds when
     * status.responseStatus is "200", and any other status starts no follow-up requests. On
     * success it settles a brand name and passes it to both follow-up requests.
     */
    private void getBusinessProductById() {
        PeopleInfo user = m_Activity.getLoginUser();
        BonAPI.getBusinessProductById(user.userId, user.accessToken, m_ProductInfo.productId, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(PROFILE_PRODUCTSFROM_TAG, result);
                try {
                    JSONObject resultObject = new JSONObject(result);
                    JSONObject statusObject = resultObject.getJSONObject("status");
                    String responseStatus = statusObject.getString("responseStatus");

                    // The status is compared as a string, so a numeric 200 in the JSON is read
                    // through getString before the comparison.
                    if (responseStatus.equals("200")) {
                        JSONObject responseObject = resultObject.getJSONObject("responseObj");
                        // Defaults to the viewed product's name. For example, with productName
                        // "Red Mug" and a response whose brandName is "", both headings read "...
                        // Red Mug".
                        String brandName = m_ProductInfo.productName;

                        ProductInfo item = new ProductInfo();
                        item.productName = responseObject.has("productName") ? Utils.makeAvaiableString(responseObject.getString("productName"), true) : "";

                        item.description = responseObject.has("description") ? responseObject.getString("description") : "";
                        item.productId = responseObject.has("productId") ? responseObject.getString("productId") : "";
                        item.productDescription = responseObject.has("productDescription") ? Utils.makeAvaiableString(responseObject.getString("productDescription"), true) : "";
                        item.brandName = responseObject.has("brandName") ? responseObject.getString("brandName") : "";
                        item.picture = responseObject.has("picture") ? Utils.makeAvaiableUrl(responseObject.getString("picture")) : "";
                        item.thumbnail = responseObject.has("thumbnail") ? Utils.makeAvaiableUrl(responseObject.getString("thumbnail")) : "";
                        item.url = responseObject.has("url") ? Utils.makeAvaiableUrl(responseObject.getString("url")) : "";

                        item.shopLink1 = responseObject.has("shopLink1") ? Utils.makeAvaiableUrl(responseObject.getString("shopLink1")) : "";
                        item.shopLink2 = responseObject.has("shopLink2") ? Utils.makeAvaiableUrl(responseObject.getString("shopLink2")) : "";
                        item.shopLink3 = responseObject.has("shopLink3") ? Utils.makeAvaiableUrl(responseObject.getString("shopLink3")) : "";
                        item.shopLink4 = responseObject.has("shopLink4") ? Utils.makeAvaiableUrl(responseObject.getString("shopLink4")) : "";
                        item.shopLink5 = responseObject.has("shopLink5") ? Utils.makeAvaiableUrl(responseObject.getString("shopLink5")) : "";

                        item.userId = responseObject.has("userId") ? responseObject.getString("userId") : "";
                        // A non-empty brandName from the response overrides the default. That
                        // value is used for the headings and as the brand argument of both
                        // follow-ups.
                        if (!item.brandName.isEmpty()) {
                            brandName = item.brandName;
                        }

                        m_tvPostFeauturing.setText(m_Activity.getString(R.string.post_featuring) + " " + brandName);
                        m_tvMoreProducts.setText(m_Activity.getString(R.string.more_products) + " " + brandName);

                        // The two follow-ups run concurrently. getProfileTabs refills products and
                        // get441ForKeywork refills videos, and each hides the progress bar when it
                        // answers.
                        getProfileTabs(brandName);
                        get441ForKeywork(brandName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                // On a failed request, the progress bar is hidden here because no follow-up will
                // be issued to hide it.
                m_pbProgress.setVisibility(GONE);
                Log.e(PROFILE_PRODUCTSFROM_TAG, error.toString());
            }
        }, PROFILE_PRODUCTSFROM_TAG);
    }

    /**
     * Asks getArtistOverview with the viewed product's userId and the literal source value instead
     * of a product name. It maps each returned element's own key names onto ProductInfo.
     */
    private void getArtistOverviewForShopify() {
        PeopleInfo user = m_Activity.getLoginUser();
        // Passed as the request's type argument in place of the "product" value used by
        // getArtistOverview.
        String shopifyArtistIdStr = "shopify";
        BonAPI.getArtistOverview(user.userId, user.accessToken, m_ProductInfo.productId, m_ProductInfo.userId, shopifyArtistIdStr, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(PROFILE_PRODUCTSFROM_TAG, result);
                try {
                    JSONArray resultArray = new JSONArray(result);

                    // The list is rebuilt from scratch, but the adapter is not notified here. The
                    // refresh happens in getProfileTabs, which replaces this list unless its
                    // result is empty.
                    m_ProductsInfos.clear();
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject object = resultArray.getJSONObject(i);

                        ProductInfo item = new ProductInfo();
                        // Key names differ from the other responses. For example, title becomes
                        // productName, vendor becomes brandName, buyNowNrl becomes url and
                        // businessUsername becomes userId.
                        item.productId = object.has("shopifyProductId") ? object.getString("shopifyProductId") : "";
                        item.productName = object.has("title") ? object.getString("title") : "";
                        item.productDescription = object.has("bodyHtml") ? object.getString("bodyHtml") : "";
                        item.brandName = object.has("vendor") ? object.getString("vendor") : "";
                        item.picture = object.has("imageSrc") ? Utils.makeAvaiableUrl(object.getString("imageSrc")) : "";
                        item.tags = object.has("tags") ? object.getString("tags") : "";
                        item.url = object.has("buyNowNrl") ? object.getString("buyNowNrl") : "";
                        item.price = object.has("price") ? object.getString("price") : "";
                        item.userId = object.has("businessUsername") ? object.getString("businessUsername") : "";

                        m_ProductsInfos.add(item);
                    }

                    // Headings use the viewed product's brandName rather than a value from the
                    // response.
                    m_tvPostFeauturing.setText(m_Activity.getString(R.string.post_featuring) + " " + m_ProductInfo.brandName);
                    m_tvMoreProducts.setText(m_Activity.getString(R.string.more_products) + " " + m_ProductInfo.brandName);

                    // Both follow-ups receive m_ProductInfo.userId as their brand argument on this
                    // path, so getProfileTabs sends the userId in both its user and brand
                    // parameters.
                    getProfileTabs(m_ProductInfo.userId);
                    get441ForKeywork(m_ProductInfo.userId);
                } catch (JSONException e) {
                    // A parse failure here leaves any items added so far in m_ProductsInfos, sets
                    // no headings and starts no follow-ups. The progress bar then stays visible.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                Log.e(PROFILE_PRODUCTSFROM_TAG, error.toString());
            }
        }, PROFILE_PRODUCTSFROM_TAG);
    }

    /**
     * Fetches the products related to a numeric product id, passing the product name and "product"
     * as request arguments. It parses the array into m_ProductsInfos and picks the brand name from
     * the entry whose id matches the viewed product.
     */
    private void getArtistOverview() {
        PeopleInfo user = m_Activity.getLoginUser();
        BonAPI.getArtistOverview(user.userId, user.accessToken, m_ProductInfo.productId, m_ProductInfo.productName, "product", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(PROFILE_PRODUCTSFROM_TAG, result);
                try {
                    JSONArray resultArray = new JSONArray(result);

                    m_ProductsInfos.clear();
                    // Starts as the viewed product's name and is replaced only if an element's
                    // productId equals m_ProductInfo.productId.
                    String brandName = m_ProductInfo.productName;
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject object = resultArray.getJSONObject(i);

                        ProductInfo item = new ProductInfo();
                        item.productId = object.has("productId") ? object.getString("productId") : "";
                        item.productName = object.has("productName") ? Utils.makeAvaiableString(object.getString("productName"), true) : "";
                        item.productDescription = object.has("productDescription") ? Utils.makeAvaiableString(object.getString("productDescription"), true) : "";
                        item.brandName = object.has("brandName") ? object.getString("brandName") : "";
                        item.website = object.has("website") ? object.getString("website") : "";
                        item.picture = object.has("picture") ? Utils.makeAvaiableUrl(object.getString("picture")) : "";
                        item.thumbnail = object.has("thumbnail") ? Utils.makeAvaiableUrl(object.getString("thumbnail")) : "";
                        item.keywords = object.has("keywords") ? object.getString("keywords") : "";

                        item.description = object.has("description") ? object.getString("description") : "";
                        item.tags = object.has("tags") ? object.getString("tags") : "";
                        item.url = object.has("url") ? object.getString("url") : "";
                        item.category = object.has("category") ? object.getString("category") : "";
                        item.userId = object.has("userId") ? object.getString("userId") : "";

                        item.shopLink1 = object.has("shopLink1") ? object.getString("shopLink1") : "";
                        item.shopLink2 = object.has("shopLink2") ? object.getString("shopLink2") : "";
                        item.shopLink3 = object.has("shopLink3") ? object.getString("shopLink3") : "";
                        item.shopLink4 = object.has("shopLink4") ? object.getString("shopLink4") : "";
                        item.shopLink5 = object.has("shopLink5") ? object.getString("shopLink5") : "";

                        // Only the exact string "Y" sets the flag. For example, "y", "N", "" or a
                        // missing key all give false.
                        item.generalCategory = object.has("generalCategory") ? object.getString("generalCategory").equals("Y") : false;

                        // Numeric fields arrive as strings. Empty strings are skipped and
                        // unparsable ones are logged, so latitude keeps its default. For example,
                        // "40.7" becomes 40.7f, and "abc" is left unset.
                        if (object.has("latitude") && !object.getString("latitude").isEmpty()) {
                            try {
                                item.latitude = Float.parseFloat(object.getString("latitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if (object.has("longitude") && !object.getString("longitude").isEmpty()) {
                            try {
                                item.longitude = Float.parseFloat(object.getString("longitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // Parsed as an int, so a value such as "12.5" throws and is skipped,
                        // leaving distance at its default.
                        if (object.has("distance") && !object.getString("distance").isEmpty()) {
                            try {
                                item.distance = Integer.parseInt(object.getString("distance"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // If several elements share the viewed id, the last one wins. For example,
                        // elements with ids "7" and "7" and brands "A" and "B" yield "B". If none
                        // match, the default product name stays, even when a matched brandName is
                        // empty.
                        if (m_ProductInfo.productId.equals(item.productId)) {
                            brandName = item.brandName;
                        }
                        m_ProductsInfos.add(item);
                    }

                    m_tvPostFeauturing.setText(m_Activity.getString(R.string.post_featuring) + " " + brandName);
                    m_tvMoreProducts.setText(m_Activity.getString(R.string.more_products) + " " + brandName);

                    // The settled brand name drives both the product follow-up and the video
                    // keyword search.
                    getProfileTabs(brandName);
                    get441ForKeywork(brandName);

                } catch (JSONException e) {
                    // Any JSONException stops the loop. Items already added stay in the list, and
                    // the headings and follow-ups are skipped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                Log.e(PROFILE_PRODUCTSFROM_TAG, error.toString());
            }
        }, PROFILE_PRODUCTSFROM_TAG);
    }

    /**
     * Requests the profile's product tab for m_ProductInfo.userId filtered by brandName, using the
     * logged-in user's credentials. It refills m_ProductsInfos with the result and is the step
     * that notifies the product adapter.
     */
    private void getProfileTabs(String brandName) {
        PeopleInfo user = m_Activity.getLoginUser();
        // The first, third and fourth arguments are fixed literals sent unchanged on every call.
        BonAPI.getProfileTabs("5", m_ProductInfo.userId, "true", "true", brandName, user.userId, user.accessToken, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Hidden as soon as this response arrives, even if get441ForKeywork is still
                // pending.
                m_pbProgress.setVisibility(GONE);
                Log.i(PROFILE_PRODUCTSFROM_TAG, result);
                try {
                    JSONArray resultArray = new JSONArray(result);
                    // An empty array keeps whatever the first request loaded. For example, three
                    // items from getArtistOverviewForShopify remain visible when this returns [].
                    if (resultArray.length() > 0) {
                        m_ProductsInfos.clear();
                    }
                    // Field parsing mirrors getArtistOverview, including the "Y" flag test and the
                    // skip-on-empty, log-on-failure numeric fields.
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject object = resultArray.getJSONObject(i);
                        ProductInfo item = new ProductInfo();
                        item.productId = object.has("productId") ? object.getString("productId") : "";
                        item.productName = object.has("productName") ? Utils.makeAvaiableString(object.getString("productName"), true) : "";
                        item.productDescription = object.has("productDescription") ? Utils.makeAvaiableString(object.getString("productDescription"), true) : "";
                        item.brandName = object.has("brandName") ? object.getString("brandName") : "";
                        item.website = object.has("website") ? object.getString("website") : "";
                        item.picture = object.has("picture") ? Utils.makeAvaiableUrl(object.getString("picture")) : "";
                        item.thumbnail = object.has("thumbnail") ? Utils.makeAvaiableUrl(object.getString("thumbnail")) : "";
                        item.keywords = object.has("keywords") ? object.getString("keywords") : "";
                        item.description = object.has("description") ? object.getString("description") : "";
                        item.tags = object.has("tags") ? object.getString("tags") : "";
                        item.url = object.has("url") ? object.getString("url") : "";
                        item.category = object.has("category") ? object.getString("category") : "";
                        item.userId = object.has("userId") ? object.getString("userId") : "";

                        item.shopLink1 = object.has("shopLink1") ? object.getString("shopLink1") : "";
                        item.shopLink2 = object.has("shopLink2") ? object.getString("shopLink2") : "";
                        item.shopLink3 = object.has("shopLink3") ? object.getString("shopLink3") : "";
                        item.shopLink4 = object.has("shopLink4") ? object.getString("shopLink4") : "";
                        item.shopLink5 = object.has("shopLink5") ? object.getString("shopLink5") : "";

                        item.generalCategory = object.has("generalCategory") ? object.getString("generalCategory").equals("Y") : false;

                        if (object.has("latitude") && !object.getString("latitude").isEmpty()) {
                            try {
                                item.latitude = Float.parseFloat(object.getString("latitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if (object.has("longitude") && !object.getString("longitude").isEmpty()) {
                            try {
                                item.longitude = Float.parseFloat(object.getString("longitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if (object.has("distance") && !object.getString("distance").isEmpty()) {
                            try {
                                item.distance = Integer.parseInt(object.getString("distance"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        m_ProductsInfos.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the adapter is refreshed even when parsing stopped
                // partway, showing the items added before the failure.
                m_ProductsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                // An error leaves m_ProductsInfos as the first request left it, and that data was
                // never signalled to the adapter from here.
                m_pbProgress.setVisibility(GONE);
                Log.e(PROFILE_PRODUCTSFROM_TAG, error.toString());
            }
        }, PROFILE_PRODUCTSFROM_TAG);
    }

    /**
     * Searches media by the brand value with a fixed "true" flag. It rebuilds m_VideosInfos from
     * the "media" object inside each array element, then refreshes the video list.
     */
    private void get441ForKeywork(String brandName) {
        BonAPI.get441ForKeyword(brandName, "true", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                m_pbProgress.setVisibility(GONE);
                Log.i(PROFILE_PRODUCTSFROM_TAG, result);
                try {
                    JSONArray resultArray = new JSONArray(result);
                    // Cleared unconditionally, unlike the product list, so an empty result empties
                    // the video row.
                    m_VideosInfos.clear();
                    for (int i = 0; i < resultArray.length(); i++) {
                        // An element without a "media" object throws JSONException, which ends the
                        // loop and keeps only the earlier items.
                        JSONObject object = resultArray.getJSONObject(i).getJSONObject("media");

                        MediaInfo item = new MediaInfo();
                        item.mediaId = object.has("mediaId") ? object.getString("mediaId") : "";
                        item.fileName = object.has("fileName") ? object.getString("fileName") : "";
                        item.fileType = object.has("fileType") ? object.getString("fileType") : "";
                        item.uploader = object.has("uploader") ? object.getString("uploader") : "";
                        item.tags = object.has("tags") ? object.getString("tags") : "";
                        item.path = object.has("path") ? object.getString("path") : "";
                        // Flags such as isAd, skipFlag, isFeatured and isScheduled are true only
                        // for the exact string "Y".
                        item.isAd = object.has("isAd") ? object.getString("isAd").equals("Y") : false;
                        item.skipFlag = object.has("skipFlag") ? object.getString("skipFlag").equals("Y") : false;
                        item.privilege = object.has("privilege") ? object.getString("privilege") : "";
                        item.location = object.has("location") ? object.getString("location") : "";

                        if (object.has("latitude") && !object.getString("latitude").isEmpty()) {
                            try {
                                item.latitude = Float.parseFloat(object.getString("latitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if (object.has("longitude") && !object.getString("longitude").isEmpty()) {
                            try {
                                item.longitude = Float.parseFloat(object.getString("longitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if (object.has("mediaLength") && !object.getString("mediaLength").isEmpty()) {
                            try {
                                // Parsed as a long, so a non-integer length string is logged and
                                // mediaLength keeps its default.
                                item.mediaLength = Long.parseLong(object.getString("mediaLength"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if (object.has("rank") && !object.getString("rank").isEmpty()) {
                            try {
                                item.rank = Integer.parseInt(object.getString("rank"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        item.artist = object.has("artist") ? Utils.makeAvaiableString(object.getString("artist"), true) : "";
                        item.thumbnail = object.has("thumbnail") ? Utils.makeAvaiableUrl(object.getString("thumbnail")) : "";
                        item.description = object.has("description") ? Utils.makeAvaiableString(object.getString("description"), true) : "";
                        item.artistId = object.has("artistId") ? object.getString("artistId") : "";
                        item.albumId = object.has("albumId") ? object.getString("albumId") : "";
                        item.title = object.has("title") ? Utils.makeAvaiableString(object.getString("title"), true) : "";
                        item.songTitle = object.has("songTitle") ? Utils.makeAvaiableString(object.getString("songTitle"), true) : "";
                        item.edlFilePath = object.has("edlFilePath") ? object.getString("edlFilePath") : "";
                        // Unlike the "Y" flags, isSkit is true only for the exact string "true".
                        item.isSkit = object.has("isSkit") ? object.getString("isSkit").equals("true") : false;
                        item.mediaDate = object.has("mediaDate") ? object.getString("mediaDate") : "";
                        item.stationList = object.has("stationList") ? object.getString("stationList") : "";
                        item.isFeatured = object.has("isFeatured") ? object.getString("isFeatured").equals("Y") : false;
                        item.projectName = object.has("projectName") ? object.getString("projectName") : "";
                        item.postType = object.has("postType") ? object.getString("postType") : "";
                        item.userId = object.has("userId") ? object.getString("userId") : "";
                        // Name fields go through Utils.convertEmojiFrom, while text fields such as
                        // the artist and the title go through makeAvaiableString.
                        item.firstName = object.has("firstName") ? Utils.convertEmojiFrom(object.getString("firstName")) : "";
                        item.lastName = object.has("lastName") ? Utils.convertEmojiFrom(object.getString("lastName")) : "";
                        item.email = object.has("email") ? object.getString("email") : "";
                        item.profilePicture = object.has("profilePicture") ? Utils.makeAvaiableUrl(object.getString("profilePicture")) : "";
                        item.userType = object.has("userType") ? object.getString("userType") : "";
                        // Read as a JSON boolean rather than compared to a string. Its value is
                        // what updateLike later inverts.
                        item.likeFlag = object.has("likeFlag") ? object.getBoolean("likeFlag") : false;
                        item.isScheduled = object.has("isScheduled") ? object.getString("isScheduled").equals("Y") : false;
                        m_VideosInfos.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also outside the try block, so a partial list from a failed parse is still
                // shown.
                m_VideosAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                // On error the video list keeps its previous contents, which are empty on first
                // load.
                m_pbProgress.setVisibility(GONE);
                Log.e(PROFILE_PRODUCTSFROM_TAG, error.toString());
            }
        }, PROFILE_PRODUCTSFROM_TAG);
    }

    private void setEventListener() {

    }

    /**
     * Inverts the like state of the first video whose mediaId matches the given item and refreshes
     * the list. If no id matches, nothing changes.
     */
    @Override
    public void updateLike(MediaInfo item) {
        // Computed from the passed item, not from the stored entry. For example, item.likeFlag
        // true sets the matching stored entry to false, whatever the stored entry held.
        boolean newFlag = item.likeFlag ? false : true;
        for (MediaInfo info : m_VideosInfos) {
            if (info.mediaId.equals(item.mediaId)) {
                info.likeFlag = newFlag;
                m_VideosAdapter.notifyDataSetChanged();
                // Returns after the first match, so a duplicate mediaId later in the list keeps
                // its old flag.
                return;
            }
        }
    }
}
