/*
 * Builds the brand information panel shown over a video player's section area for one tile. The
 * constructor fills the header and colored plate from the TileInfo and starts four requests tagged
 * with m_tag: posts, brand products, sponsored products, and an artist overview whose genre tells
 * the activity whether the tile is a brand. It also derives a list of transition frames, checks a
 * key image with a HEAD request, downloads missing frames one at a time through chained
 * AsyncTasks, then plays them as one faded image or a 50 ms frame sequence. Clicks open links, go
 * back, or push child views onto the parent container.
 */
package com.prirerel.android.views;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.RecyclerFeaturingOverAdapter;
import com.prirerel.android.adapter.RecyclerProductFeaturedBrandAdapter;
import com.prirerel.android.adapter.RecyclerSponsoredProductOverAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.model.TileInfo;
import com.prirerel.android.util.Utils;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;

import info.guardianproject.netcipher.NetCipher;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * The two transition lists are shared by every task below. transitionDownList is a queue of remote
 * frame URLs consumed from its head. transitionList collects absolute local paths in the order
 * frames become available, and playback walks it.
 */
public class VideoInfoBrandView extends SectView implements View.OnClickListener {
    /**
     * These two halves wrap one image URL in an HTML page with a transparent flex body, so the
     * WebView shows the key transition image over the panel; the URL is inserted raw between them.
     */
    private static final String TRANSITION_CONTENT_PRIFIX = "<body style=\"display:flex; background-color:transparent\"><img src=\"";
    private static final String TRANSITION_CONTENT_SUFFIX = "\"></body>";

    RelativeLayout m_rlVideoInfoView;
    ImageView m_ivProfile;
    LinearLayout m_llProfile;
    Button m_tvHeading;
    TextView m_tvDescription;
    /**
     * m_genre stays null until the artist overview response is parsed, and onProfile uses that
     * null to ignore profile taps until then. setTileInfo fills the link fields once and onClick
     * reads them.
     */
    String m_webUrl, m_fbUrl, m_instagramUrl, m_pinterestUrl, m_twUrl, m_genre;
    ImageView m_btnFacebook, m_btnInstagram, m_btnPinterest, m_btnTwitter, m_btnWebsite;
    ImageView m_ivTransitions, m_ivTransitionRight, m_ivTransitionLeft;
    TextView m_tvMoreFromBrandName, m_tvBrandFeaturedProducts, m_tvSponsoredProductsAndBrandsRelatedToBrand, m_tvPostsFeaturedBrand;
    TextView m_tvNoPost, m_tvNoSponsoredProduct, m_tvNoBrandProduct;
    WebView wvTransition;
    /**
     * Last remote URL queued by makeAndDownTransitionList. In single-frame mode every queued entry
     * is the same URL, so this is the one image loadAndPlaySingleFrameTransition looks for on
     * disk.
     */
    String m_pathSingleTrasition;
    /**
     * True when the tile's frame count is below 2; it decides which of the two playback methods
     * ends the download chain.
     */
    boolean isSingle = false;

    RecyclerView m_rvPosts, m_rvMoreProduct, m_rvSponsoredProducts;
    RecyclerView.Adapter m_PostAdapter, m_ProductsAdapter, m_SponsoredProductsAdapter;
    /**
     * Backing lists handed to the adapters. Each success callback clears and refills its list
     * before building the adapter.
     */
    ArrayList<MediaInfo> m_ProductVideosInfos = new ArrayList<>();
    ArrayList<ProductInfo> m_ProductsInfos = new ArrayList<>();
    ArrayList<ProductInfo> m_SponsoredProductsInfos = new ArrayList<>();

    Button m_btnSeeAll;
    VideoPlayerActivity m_Activity;
    ViewGroup m_parentFlSectArea;
    SectView m_sectAreaView;
    LinearLayout m_llLeft, m_llRight;
    TileInfo m_TileInfo;
    GifImageView m_gfLoading;
    /**
     * releaseView clears only the download queue; transitionList keeps whatever paths were
     * appended.
     */
    ArrayList<String> transitionDownList = new ArrayList<>();
    ArrayList<String> transitionList = new ArrayList<>();

    /**
     * Order matters. The layout must be inflated before initControls looks views up, and m_tag
     * must be set before any request is tagged with it. The views must exist before the
     * asynchronous callbacks and transition tasks touch them.
     */
    public VideoInfoBrandView(VideoPlayerActivity context, ViewGroup m_parentFlSectArea, TileInfo tileInfo) {
        super(context);
        this.m_parentFlSectArea = m_parentFlSectArea;
        m_Activity = context;
        m_TileInfo = tileInfo;
        m_tag = "VideoInfoBrandView";


        inflate(context, R.layout.view_video_info_brand, this);
        initControls();

        loadPostFeaturedInfo();
        loadProductsData();
        loadSpnsoredData();
        setEventListener();
        setTileInfo();
        checkTileForBrand();
        makeAndDownTransitionList();
    }

    /**
     * Reads only the first element of the overview array. A genre of exactly "Brand" sets the
     * activity's brand flag to true; a missing genre becomes "" and any other value such as
     * "Music" gives false. An empty array makes getJSONObject(0) throw, which is caught, leaving
     * m_genre null and the flag unset.
     */
    private void checkTileForBrand()
    {
        PeopleInfo loginUser = m_Activity.getLoginUser();
        BonAPI.getArtistOverview(loginUser.userId, loginUser.accessToken, m_TileInfo.artist_id, m_TileInfo.heading, m_TileInfo.asset_type, new VolleyCallback() {
            @Override
            public void onSuccess(String res) {
                Log.i(m_tag, res);
                try {
                    JSONArray jsonArray = new JSONArray(res);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    m_genre = jsonObject.has("genre") ? jsonObject.getString("genre") : "";
                    boolean isBrand = !m_genre.isEmpty() && m_genre.equals("Brand");
                    m_Activity.setProductBrand(isBrand);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object err) {
                Log.e(m_tag, err.toString());
            }
        }, m_tag);
    }

    /**
     * Cancels every request and Picasso load tagged with m_tag and clears the WebView cache,
     * including disk files. Emptying the download queue ends the download chain, since a finishing
     * DownloadTransitionTask only starts a successor while entries remain.
     */
    @Override
    public void releaseView() {
        transitionDownList.clear();
        wvTransition.clearCache(true);
        AppController.getInstance().cancelPendingRequests(m_tag);
        Picasso.get().cancelTag(m_tag);
    }

    /**
     * Looks up every child view from the inflated layout and prepares the three horizontal lists,
     * the transition WebView and the section titles.
     */
    private void initControls() {
        m_btnFacebook = findViewById(R.id.btnFacebook);
        m_btnInstagram = findViewById(R.id.btnInstagram);
        m_btnPinterest = findViewById(R.id.btnPinterest);
        m_btnTwitter = findViewById(R.id.btnTwitter);
        m_btnWebsite = findViewById(R.id.btnWebsite);
        m_ivProfile = findViewById(R.id.ivProfile);
        m_ivTransitionRight = findViewById(R.id.ivTransitionRight);
        m_ivTransitionLeft = findViewById(R.id.ivTransitionLeft);
        m_tvHeading = findViewById(R.id.tvHeading);
        m_tvDescription = findViewById(R.id.tvDescription);
        m_llProfile = findViewById(R.id.llProfile);
        m_tvNoPost = findViewById(R.id.tvNoPosts);
        m_tvNoSponsoredProduct = findViewById(R.id.tvNoSponsoredProducts);
        m_tvNoBrandProduct = findViewById(R.id.tvNoBrandProducts);
        m_llLeft = findViewById(R.id.llLeft);
        m_llRight = findViewById(R.id.llRight);
        m_gfLoading = findViewById(R.id.gfLoading);
        m_btnSeeAll = findViewById(R.id.btnSeeAll);


        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView.
        m_rvPosts = findViewById(R.id.rvPostFeaturing);
        m_rvPosts.setHasFixedSize(true);
        LinearLayoutManager linearLayout = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvPosts.setLayoutManager(linearLayout);

        m_rvMoreProduct = findViewById(R.id.rvMoreProducts);
        m_rvMoreProduct.setHasFixedSize(true);
        LinearLayoutManager linearProductManager = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvMoreProduct.setLayoutManager(linearProductManager);

        m_rvSponsoredProducts = findViewById(R.id.rvSponsoredProducts);
        m_rvSponsoredProducts.setHasFixedSize(true);
        LinearLayoutManager sponsoredProductManager = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvSponsoredProducts.setLayoutManager(sponsoredProductManager);

        // Overview mode with a wide viewport scales the loaded page to the WebView width. The
        // transparent background lets the panel show through the transparent HTML body.
        wvTransition = findViewById(R.id.wvTransition);
        wvTransition.getSettings().setLoadWithOverviewMode(true);
        wvTransition.getSettings().setUseWideViewPort(true);
        wvTransition.setBackgroundColor(Color.TRANSPARENT);

        m_rlVideoInfoView = findViewById(R.id.rlVideoInfoView);

        m_tvMoreFromBrandName = findViewById(R.id.tvMoreFromBrandName);
        m_tvBrandFeaturedProducts = findViewById(R.id.tvBrandFeaturedProducts);
        m_tvSponsoredProductsAndBrandsRelatedToBrand = findViewById(R.id.tvSponsoredProductsAndBrandsRelatedToBrand);
        m_tvPostsFeaturedBrand = findViewById(R.id.tvPostsFeaturedBrand);

        // Section titles embed the tile heading: a heading X gives "More From X" and "X Featured
        // Products".
        m_tvMoreFromBrandName.setText("More From " + m_TileInfo.heading);
        m_tvSponsoredProductsAndBrandsRelatedToBrand.setText("Sponsored Products and Brands Related to " + m_TileInfo.heading);
        m_tvBrandFeaturedProducts.setText(m_TileInfo.heading + " Featured Products");
        m_tvPostsFeaturedBrand.setText("Posts Featuring " + m_TileInfo.heading + " ( tagged photos and videos )");

        m_ivTransitions = findViewById(R.id.ivTransition);
    }

    /**
     * Each init method builds a fresh adapter over the shared list and attaches it, passing m_tag
     * to the adapter as well.
     */
    private void initPostsAdapter() {
        m_PostAdapter = new RecyclerFeaturingOverAdapter(m_Activity, m_ProductVideosInfos, m_tag);
        m_rvPosts.setAdapter(m_PostAdapter);
    }

    private void initProductsAdapter() {
        m_ProductsAdapter = new RecyclerProductFeaturedBrandAdapter(getContext(), m_parentFlSectArea, m_ProductsInfos, m_tag);
        m_rvMoreProduct.setAdapter(m_ProductsAdapter);
    }

    private void initSponsoredProductAdapter() {
        m_SponsoredProductsAdapter = new RecyclerSponsoredProductOverAdapter(getContext(), m_parentFlSectArea, m_SponsoredProductsInfos, m_tag);
        m_rvSponsoredProducts.setAdapter(m_SponsoredProductsAdapter);
    }

    /**
     * Stores the tile heading and category as the activity's current search key and category, then
     * queries with them. loadSpnsoredData calls the same endpoint with "no" instead of "yes" as
     * the third argument. Each result object becomes a ProductInfo, and absent keys are left as
     * empty strings or false.
     */
    private void loadProductsData() {
        m_Activity.setCurrentSearchKey(m_TileInfo.heading);
        m_Activity.setCurrentCategory(m_TileInfo.category);
        BonAPI.getProductsBrandsRelatedTo3(m_Activity.getCurrentSearchKey(), m_Activity.getCurrentCategory(),
                "yes", new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i(m_tag, result);
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            // Cleared first so a repeated response replaces the list rather than
                            // appending to it.
                            m_ProductsInfos.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ProductInfo productFeaturedInfo = new ProductInfo();
                                productFeaturedInfo.productId = jsonObject.has("productId") ? jsonObject.getString("productId") : "";
                                productFeaturedInfo.productName = jsonObject.has("productName") ? Utils.makeAvaiableString(jsonObject.getString("productName"), true) : "";
                                productFeaturedInfo.productDescription = jsonObject.has("productDescription") ? Utils.makeAvaiableString(jsonObject.getString("productDescription"), true) : "";
                                productFeaturedInfo.brandName = jsonObject.has("brandName") ? jsonObject.getString("brandName") : "";
                                productFeaturedInfo.website = jsonObject.has("website") ? jsonObject.getString("website") : "";
                                productFeaturedInfo.picture = jsonObject.has("picture") ? Utils.makeAvaiableUrl(jsonObject.getString("picture")) : "";
                                productFeaturedInfo.thumbnail = jsonObject.has("thumbnail") ? Utils.makeAvaiableUrl(jsonObject.getString("thumbnail")) : "";
                                productFeaturedInfo.keywords = jsonObject.has("keywords") ? jsonObject.getString("keywords") : "";
                                productFeaturedInfo.description = jsonObject.has("description") ? jsonObject.getString("description") : "";
                                productFeaturedInfo.tags = jsonObject.has("tags") ? jsonObject.getString("tags") : "";
                                productFeaturedInfo.url = jsonObject.has("url") ? jsonObject.getString("url") : "";
                                productFeaturedInfo.category = jsonObject.has("category") ? jsonObject.getString("category") : "";
                                productFeaturedInfo.userId = jsonObject.has("userId") ? jsonObject.getString("userId") : "";
                                productFeaturedInfo.shopLink1 = jsonObject.has("shopLink1") ? jsonObject.getString("shopLink1") : "";
                                productFeaturedInfo.shopLink2 = jsonObject.has("shopLink2") ? jsonObject.getString("shopLink2") : "";
                                productFeaturedInfo.shopLink3 = jsonObject.has("shopLink3") ? jsonObject.getString("shopLink3") : "";
                                productFeaturedInfo.shopLink4 = jsonObject.has("shopLink4") ? jsonObject.getString("shopLink4") : "";
                                productFeaturedInfo.shopLink5 = jsonObject.has("shopLink5") ? jsonObject.getString("shopLink5") : "";
                                // Only the exact string "Y" counts as true; "y" or "yes" give
                                // false.
                                productFeaturedInfo.generalCategory = jsonObject.has("generalCategory") ? jsonObject.getString("generalCategory").equals("Y") : false;

                                // Numeric fields are parsed only when present and non-empty. A
                                // value such as "12.5km" throws NumberFormatException, which is
                                // logged, and the field keeps its default.
                                if (jsonObject.has("latitude") && !jsonObject.getString("latitude").isEmpty()) {
                                    try {
                                        productFeaturedInfo.latitude = Float.parseFloat(jsonObject.getString("latitude"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (jsonObject.has("longitude") && !jsonObject.getString("longitude").isEmpty()) {
                                    try {
                                        productFeaturedInfo.longitude = Float.parseFloat((jsonObject.getString("longitude")));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (jsonObject.has("distance") && !jsonObject.getString("distance").isEmpty()) {
                                    try {
                                        productFeaturedInfo.distance = Integer.parseInt((jsonObject.getString("distance")));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                m_ProductsInfos.add(productFeaturedInfo);

                                // The adapter is built inside the loop, so it exists only when at
                                // least one product parsed. An empty array leaves the list without
                                // an adapter and shows the empty label below.
                                initProductsAdapter();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (m_ProductsInfos.isEmpty()) {
                            m_tvNoBrandProduct.setVisibility(VISIBLE);
                        }
                    }

                    // Errors are only logged; the list, adapter and empty label stay as they were.
                    @Override
                    public void onError(Object err) {
                        Log.e(m_tag, err.toString());
                    }
                }, m_tag);
    }

    /**
     * Loads posts tagged with the tile heading. Each array element wraps the post under a "media"
     * key. An element without that key throws JSONException and ends parsing, keeping the earlier
     * posts.
     */
    private void loadPostFeaturedInfo() {
        BonAPI.get441ForKeyword(m_TileInfo.heading, "true",
                new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i(m_tag, result);
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            m_ProductVideosInfos.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject mediaFeaturedObj = jsonArray.getJSONObject(i);
                                JSONObject jsonObject = mediaFeaturedObj.getJSONObject("media");
                                MediaInfo mediaInfo = new MediaInfo();
                                mediaInfo.mediaId = (jsonObject.has("mediaId") ? jsonObject.getString("mediaId") : "");
                                mediaInfo.fileName = (jsonObject.has("fileName") ? jsonObject.getString("fileName") : "");
                                mediaInfo.fileType = (jsonObject.has("fileType") ? jsonObject.getString("fileType") : "");
                                mediaInfo.uploader = (jsonObject.has("uploader") ? jsonObject.getString("uploader") : "");
                                mediaInfo.tags = (jsonObject.has("tags") ? jsonObject.getString("tags") : "");
                                mediaInfo.path = (jsonObject.has("path") ? jsonObject.getString("path") : "");
                                // Flags are true only for "Y". The exceptions are isSkit, which
                                // compares with "true", and likeFlag, which is read as a JSON
                                // boolean.
                                mediaInfo.isAd = jsonObject.has("isAd") ? jsonObject.getString("isAd").equals("Y") : false;
                                mediaInfo.skipFlag = jsonObject.has("skipFlag") ? jsonObject.getString("skipFlag").equals("Y") : false;
                                mediaInfo.privilege = jsonObject.has("privilege") ? jsonObject.getString("privilege") : "";
                                mediaInfo.location = jsonObject.has("location") ? jsonObject.getString("location") : "";
                                if (jsonObject.has("latitude") && !jsonObject.getString("latitude").isEmpty()) {
                                    try {
                                        mediaInfo.latitude = Float.parseFloat(jsonObject.getString("latitude"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (jsonObject.has("longitude") && !jsonObject.getString("longitude").isEmpty()) {
                                    try {
                                        mediaInfo.longitude = Float.parseFloat((jsonObject.getString("longitude")));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // mediaLength parses as a long and rank as an int; both keep their
                                // defaults when empty or not numeric.
                                if (jsonObject.has("mediaLength") && !jsonObject.getString("mediaLength").isEmpty()) {
                                    try {
                                        mediaInfo.mediaLength = Long.parseLong((jsonObject.getString("mediaLength")));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (jsonObject.has("rank") && !jsonObject.getString("rank").isEmpty()) {
                                    try {
                                        mediaInfo.rank = Integer.parseInt(jsonObject.getString("rank"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mediaInfo.artist = jsonObject.has("artist") ? Utils.makeAvaiableString(jsonObject.getString("artist"), true) : "";
                                mediaInfo.thumbnail = jsonObject.has("thumbnail") ? Utils.makeAvaiableUrl(jsonObject.getString("thumbnail")) : "";
                                mediaInfo.description = jsonObject.has("description") ? Utils.makeAvaiableString(jsonObject.getString("description"), true) : "";
                                mediaInfo.artistId = (jsonObject.has("artistId") ? jsonObject.getString("artistId") : "");
                                mediaInfo.albumId = (jsonObject.has("albumId") ? jsonObject.getString("albumId") : "");
                                mediaInfo.title = jsonObject.has("title") ? Utils.makeAvaiableString(jsonObject.getString("title"), true) : "";
                                mediaInfo.songTitle = jsonObject.has("songTitle") ? Utils.makeAvaiableString(jsonObject.getString("songTitle"), true) : "";
                                mediaInfo.edlFilePath = (jsonObject.has("edlFilePath") ? jsonObject.getString("edlFilePath") : "");
                                mediaInfo.isSkit = jsonObject.has("isSkit") ? jsonObject.getString("isSkit").equals("true") : false;
                                mediaInfo.mediaDate = (jsonObject.has("mediaDate") ? jsonObject.getString("mediaDate") : "");
                                mediaInfo.stationList = (jsonObject.has("stationList") ? jsonObject.getString("stationList") : "");
                                mediaInfo.isFeatured = jsonObject.has("isFeatured") ? jsonObject.getString("isFeatured").equals("Y") : false;
                                mediaInfo.projectName = (jsonObject.has("projectName") ? jsonObject.getString("projectName") : "");
                                mediaInfo.postType = (jsonObject.has("postType") ? jsonObject.getString("postType") : "");
                                mediaInfo.userId = (jsonObject.has("userId") ? jsonObject.getString("userId") : "");
                                // Name parts pass through Utils.convertEmojiFrom and titles and
                                // descriptions through Utils.makeAvaiableString. Image links go
                                // through Utils.makeAvaiableUrl.
                                mediaInfo.firstName = (jsonObject.has("firstName") ? Utils.convertEmojiFrom(jsonObject.getString("firstName")) : "");
                                mediaInfo.lastName = (jsonObject.has("lastName") ? Utils.convertEmojiFrom(jsonObject.getString("lastName")) : "");
                                mediaInfo.email = (jsonObject.has("email") ? jsonObject.getString("email") : "");
                                mediaInfo.profilePicture = (jsonObject.has("profilePicture") ? Utils.makeAvaiableUrl(jsonObject.getString("profilePicture")) : "");
                                mediaInfo.userType = (jsonObject.has("userType") ? jsonObject.getString("userType") : "");
                                mediaInfo.likeFlag = jsonObject.has("likeFlag") ? jsonObject.getBoolean("likeFlag") : false;
                                mediaInfo.isScheduled = jsonObject.has("isScheduled") ? jsonObject.getString("isScheduled").equals("Y") : false;
                                m_ProductVideosInfos.add(mediaInfo);

                                // Same in-loop adapter creation as the product list: no adapter is
                                // attached when no post parses.
                                initPostsAdapter();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (m_ProductVideosInfos.isEmpty()) {
                            m_tvNoPost.setVisibility(VISIBLE);
                        }

                    }

                    @Override
                    public void onError(Object err) {
                        Log.e(m_tag, err.toString());
                    }
                }, m_tag);
    }

    /**
     * Same request as loadProductsData with "no" as the third argument. Both methods set the
     * search key and category synchronously before sending, so both requests carry the tile's
     * values even if the responses arrive in either order. This parser also reads "type" and skips
     * the location and distance fields.
     */
    private void loadSpnsoredData() {
        m_Activity.setCurrentSearchKey(m_TileInfo.heading);
        m_Activity.setCurrentCategory(m_TileInfo.category);
        BonAPI.getProductsBrandsRelatedTo3(m_Activity.getCurrentSearchKey(), m_Activity.getCurrentCategory(),
                "no", new VolleyCallback() {
                    @Override
                    public void onSuccess(String res) {
                        Log.i(m_tag, res);
                        try {
                            JSONArray jsonArray = new JSONArray(res);
                            m_SponsoredProductsInfos.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ProductInfo productInfo = new ProductInfo();
                                productInfo.productId = jsonObject.has("productId") ? jsonObject.getString("productId") : "";
                                productInfo.productName = jsonObject.has("productName") ? Utils.makeAvaiableString(jsonObject.getString("productName"), true) : "";
                                productInfo.productDescription = jsonObject.has("productDescription") ? Utils.makeAvaiableString(jsonObject.getString("productDescription"), true) : "";
                                productInfo.brandName = jsonObject.has("brandName") ? jsonObject.getString("brandName") : "";
                                productInfo.website = jsonObject.has("website") ? jsonObject.getString("website") : "";
                                productInfo.picture = jsonObject.has("picture") ? Utils.makeAvaiableUrl(jsonObject.getString("picture")) : "";
                                productInfo.thumbnail = jsonObject.has("thumbnail") ? Utils.makeAvaiableUrl(jsonObject.getString("thumbnail")) : "";
                                productInfo.keywords = jsonObject.has("keywords") ? jsonObject.getString("keywords") : "";
                                productInfo.description = jsonObject.has("description") ? jsonObject.getString("description") : "";
                                productInfo.tags = jsonObject.has("tags") ? jsonObject.getString("tags") : "";
                                productInfo.url = jsonObject.has("url") ? jsonObject.getString("url") : "";
                                productInfo.category = jsonObject.has("category") ? jsonObject.getString("category") : "";
                                productInfo.userId = jsonObject.has("userId") ? jsonObject.getString("userId") : "";
                                productInfo.type = jsonObject.has("type") ? jsonObject.getString("type") : "";
                                productInfo.shopLink1 = jsonObject.has("shopLink1") ? jsonObject.getString("shopLink1") : "";
                                productInfo.shopLink2 = jsonObject.has("shopLink2") ? jsonObject.getString("shopLink2") : "";
                                productInfo.shopLink3 = jsonObject.has("shopLink3") ? jsonObject.getString("shopLink3") : "";
                                productInfo.shopLink4 = jsonObject.has("shopLink4") ? jsonObject.getString("shopLink4") : "";
                                productInfo.shopLink5 = jsonObject.has("shopLink5") ? jsonObject.getString("shopLink5") : "";
                                productInfo.generalCategory = jsonObject.has("generalCategory") ? jsonObject.getString("generalCategory").equals("Y") : false;

                                m_SponsoredProductsInfos.add(productInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (m_SponsoredProductsInfos.isEmpty()) {
                            // INVISIBLE hides the button but keeps its layout space.
                            m_btnSeeAll.setVisibility(INVISIBLE);
                            m_tvNoSponsoredProduct.setVisibility(VISIBLE);
                        } else {
                            m_btnSeeAll.setVisibility(VISIBLE);
                            // With results, the activity's current category is replaced by the
                            // first sponsored product's category, so later readers of
                            // getCurrentCategory see that value rather than the tile's category.
                            m_Activity.setCurrentCategory(m_SponsoredProductsInfos.get(0).category);
                            initSponsoredProductAdapter();
                        }
                    }

                    @Override
                    public void onError(Object err) {
                        Log.e(m_tag, err.toString());
                    }
                }, m_tag);
    }

    /**
     * Fills the header from the tile. Four social links are found by substring among all link
     * fields, and the website falls back to the generic link when website_Link is empty. Each
     * button is shown only when its URL is non-empty.
     */
    private void setTileInfo() {
        final float x_pos = m_TileInfo.x_pos;
        m_fbUrl = getFindUrl("facebook.com");
        m_instagramUrl = getFindUrl("instagram");
        m_pinterestUrl = getFindUrl("pinterest");
        m_twUrl = getFindUrl("twitter");
        m_webUrl = m_TileInfo.website_Link;
        if (m_webUrl.isEmpty() && !m_TileInfo.link.isEmpty())
            m_webUrl = m_TileInfo.link;

        if (!m_fbUrl.isEmpty()) m_btnFacebook.setVisibility(VISIBLE);
        if (!m_instagramUrl.isEmpty()) m_btnInstagram.setVisibility(VISIBLE);
        if (!m_pinterestUrl.isEmpty()) m_btnPinterest.setVisibility(VISIBLE);
        if (!m_twUrl.isEmpty()) m_btnTwitter.setVisibility(VISIBLE);
        if (!m_webUrl.isEmpty()) m_btnWebsite.setVisibility(VISIBLE);

        // An x_pos below 50 gives the left column weight 4 and the right column zero width; 50 or
        // more does the reverse. Both columns act as back buttons in onClick.
        if (x_pos < 50) {
            LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 4);
            m_llLeft.setLayoutParams(lpLeft);

            LinearLayout.LayoutParams lpRight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0);
            m_llRight.setLayoutParams(lpRight);
        } else {
            LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0);
            m_llLeft.setLayoutParams(lpLeft);

            LinearLayout.LayoutParams lpRight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 4);
            m_llRight.setLayoutParams(lpRight);
        }

        String imgUrl = Utils.makeAvaiableUrl(m_TileInfo.image);
        if (m_Activity.getDownThumbnailHash().containsKey(imgUrl)) {
            imgUrl = "file://" + m_Activity.getDownThumbnailHash().get(imgUrl);
        }
        Utils.setNetworkImage(m_ivProfile, imgUrl, R.drawable.user_icon, Utils.SHAPE_FIT, m_tag);
        m_tvHeading.setText(m_TileInfo.heading);
        m_tvDescription.setText(m_TileInfo.desc);
        m_tvDescription.setTextColor(m_TileInfo.desccolor);

        int platColor = m_TileInfo.platecolor;
        float alphaTransparency = m_TileInfo.transparency;

        // transparency is expected in 0..1: 0.5 gives (int)127.5 = 127, and 1.0 gives 255. The
        // plate keeps its RGB and takes only this alpha.
        int alpha = (int) (255 * alphaTransparency);
        int finalColor = Color.argb(alpha, Color.red(platColor), Color.green(platColor), Color.blue(platColor));

        m_llProfile.setBackgroundColor(finalColor);
    }

    /**
     * Shows the single-frame transition on both side images. If the file is not on disk yet and
     * URLs remain queued, it starts the download chain and returns; the chain's last task calls
     * this method again. With nothing queued and no file, nothing is shown.
     */
    private void loadAndPlaySingleFrameTransition(){
        m_gfLoading.setVisibility(GONE);
        if(!m_Activity.getLocalFileFromUrl(m_pathSingleTrasition).exists()){
            if(transitionDownList.size() > 0)
                new DownloadTransitionTask().execute();
            return;
        }

        File localImage = m_Activity.getLocalFileFromUrl(m_pathSingleTrasition);
        m_ivTransitionRight.setImageURI(Uri.fromFile(localImage));
        m_ivTransitionLeft.setImageURI(Uri.fromFile(localImage));

        // One fade-in Animation instance is started on both views, so they fade together.
        Animation animationFadeIn = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.fade_in);
        m_ivTransitionRight.startAnimation(animationFadeIn);
        m_ivTransitionLeft.startAnimation(animationFadeIn);
    }

    /**
     * Plays transitionList once, one frame every 50 ms, so 20 frames take about one second.
     * Returns at once for an empty list.
     */
    private void loadAndPLayTransitions(){
        m_gfLoading.setVisibility(GONE);
        if(transitionList.size()==0)
            return;
        // new Handler() binds to the calling thread's Looper. The callers here are the constructor
        // path and AsyncTask.onPostExecute, which runs on the UI thread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            // i is the index of the next frame and lives in the Runnable, so each playback keeps
            // its own position.
            int i=0;
            @Override
            public void run() {
                // A missing file ends playback without advancing or rescheduling.
                File localImage = new File(transitionList.get(i));
                if(!localImage.exists())
                    return;

                m_ivTransitions.setImageURI(Uri.fromFile(localImage));
                i++;
                // Reschedules itself only while frames remain; there is no loop back to the first
                // frame.
                if(i<transitionList.size()){
                    handler.postDelayed(this, 50);
                }
            }
        };
        handler.postDelayed(runnable, 50);
    }

    /**
     * Called only while frames still need downloading, so the WebView shows the key image from its
     * remote URL until playback starts.
     */
    private void loadTransitionImage(String url) {
        String content = TRANSITION_CONTENT_PRIFIX + url + TRANSITION_CONTENT_SUFFIX;
        wvTransition.setVisibility(VISIBLE);
        wvTransition.loadData(content, "text/html", "utf-8");
    }

    /**
     * Scans the five link fields in a fixed order and returns the first non-empty one that
     * contains findFlag, or "" if none does. A link stored in the wrong field is still found: an
     * Instagram address placed in fb_Link is returned by getFindUrl("instagram").
     */
    private String getFindUrl(String findFlag) {
        if (!m_TileInfo.fb_Link.isEmpty() && m_TileInfo.fb_Link.contains(findFlag))
            return m_TileInfo.fb_Link;
        else if (!m_TileInfo.instagram_Link.isEmpty() && m_TileInfo.instagram_Link.contains(findFlag))
            return m_TileInfo.instagram_Link;
        else if (!m_TileInfo.pinterest_Link.isEmpty() && m_TileInfo.pinterest_Link.contains(findFlag))
            return m_TileInfo.pinterest_Link;
        else if (!m_TileInfo.twitter_Link.isEmpty() && m_TileInfo.twitter_Link.contains(findFlag))
            return m_TileInfo.twitter_Link;
        else if (!m_TileInfo.website_Link.isEmpty() && m_TileInfo.website_Link.contains(findFlag))
            return m_TileInfo.website_Link;

        return "";
    }

    /**
     * Every clickable view routes to onClick, which dispatches on the view ID.
     */
    private void setEventListener() {
        m_ivProfile.setOnClickListener(this);
        m_llLeft.setOnClickListener(this);
        m_llRight.setOnClickListener(this);
        m_btnFacebook.setOnClickListener(this);
        m_btnInstagram.setOnClickListener(this);
        m_btnPinterest.setOnClickListener(this);
        m_btnTwitter.setOnClickListener(this);
        m_btnWebsite.setOnClickListener(this);
        m_tvHeading.setOnClickListener(this);
        m_btnSeeAll.setOnClickListener(this);
    }

    /**
     * Builds the frame URL queue for the tile's transition and chooses how to load it. The side
     * token in the file name is rewritten to match the column chosen by x_pos, and frames already
     * on disk go straight into transitionList. The remaining URLs are queued, then a HEAD request
     * on the key image decides between loadTransitionApng and a plain download chain.
     */
    public void makeAndDownTransitionList() {
        transitionDownList.clear();
        int transitionFrameCount = m_TileInfo.transitionFrameCount;
        String transition = m_TileInfo.transition;
        // An empty transition name means no animation, so the loader is hidden and nothing is
        // queued.
        if (transition.isEmpty()) {
            m_gfLoading.setVisibility(GONE);
            //no transition
            return;
        }

        boolean flag1 = false;
        if (!(m_TileInfo.x_pos < 50)) flag1 = true;

        // An x_pos of 50 or more maps ".left." and ".Left." in the name to their right-hand forms;
        // smaller values map the other way.
        if (flag1) {
            if (!transition.contains(".right.") || !transition.contains(".Right."))
                transition = transition.replace(".left.", ".right.").replace(".Left.", ".Right.");
        } else {
            if (!transition.contains(".left.") || !transition.contains(".Left."))
                transition = transition.replace(".right.", ".left.").replace(".Right.", ".Left.");
        }

        m_gfLoading.setVisibility(VISIBLE);
        // Remote frames live under a fixed media host, followed by the uploader and project name
        // of the activity's current media.
        String baseURL = "https://media-cdn.example/" + m_Activity.getMediaInfo().uploader + "/" + m_Activity.getProjectName() + "/";
        // The key image name drops the last 10 characters of the transition name and re-appends
        // its extension. For a 20-character name ending in "07.png", the key name is the first 10
        // characters plus ".png".
        String keyURL = baseURL + transition.substring(0, transition.length() - 10) + transition.substring(transition.lastIndexOf("."));
        keyURL = Utils.makeAvaiableUrl(keyURL);
        int totalPlayLen = transitionFrameCount, nStartFrame = 0;

        // A frame count below 2 means one whole image named by the transition itself, with start
        // frame 0.
        if (totalPlayLen < 2) {
            isSingle = true;
        } else {
            isSingle = false;
            // Multi-frame names must end in two digits before a four-character extension; parseInt
            // throws on anything else, and nothing here catches it. For that 20-character name the
            // start frame is 7, and the frame prefix is its first 14 characters.
            nStartFrame = Integer.parseInt(transition.substring(transition.length() - 6, transition.length() - 4));
            transition = transition.substring(0, transition.length() - 6);
        }

        // The bound is inclusive, so the loop visits frameCount + 1 indices: a count of 3 starting
        // at 7 yields frames 07, 08, 09 and 10. In single mode each pass builds the same URL.
        totalPlayLen += nStartFrame;
        for (int i = nStartFrame; i <= totalPlayLen; i++) {
            String strCurUrl = "";
            if (!isSingle)
                strCurUrl = String.format("%s%s%02d.png", baseURL, transition, i);
            else
                strCurUrl = String.format("%s%s", baseURL, transition);
            strCurUrl = Utils.makeAvaiableUrl(strCurUrl);

            // Local frame paths sit in the directory of the key image's local file. The absolute
            // path is split on "/", and every part except the file name is rejoined, keeping the
            // trailing slash.
            String[] parts = m_Activity.getLocalFileFromUrl(keyURL).getAbsolutePath().split("/");
            String localPath = "";
            for (int j = 0; j < parts.length - 1; j++) {
                localPath += parts[j] + "/";
            }
            localPath += (!isSingle ? String.format("%s%02d.png", transition, i) : transition);
            // Only multi-frame files already on disk skip the queue. Single images are always
            // queued, and DownloadTransitionTask then finds them on disk without downloading.
            if (!isSingle && m_Activity.getLocalFileFromUrl(localPath).exists()) {
                transitionList.add(localPath);
                continue;
            }

            // Checked only on passes whose frame is missing locally. Once the collected paths
            // reach the frame count, playback starts and the HEAD check is skipped.
            if (transitionList.size() == m_TileInfo.transitionFrameCount) {
                loadAndPLayTransitions();
                return;
            }

            // Ends up holding the last queued URL, which in single mode is the only image.
            m_pathSingleTrasition = strCurUrl;
            transitionDownList.add(strCurUrl);
        }

        // Runs after the queue is complete, because both outcomes of the check consume
        // transitionDownList.
        CheckUrlExists loadTransition = new CheckUrlExists(keyURL);
        loadTransition.execute();
    }

    /**
     * Runs when the key image exists remotely. It rebuilds the activity's shared transition
     * download list with the queued URLs not yet on disk. If any are missing, the key image is
     * shown in the WebView and the download chain starts; otherwise every queued file's local path
     * is appended and playback begins right away.
     */
    private void loadTransitionApng(String keyURL) {
        boolean isExists = true;
        m_Activity.getTransitionDownList().clear();
        for (String fileUrl : transitionDownList) {
            File imageFile = m_Activity.getLocalFileFromUrl(fileUrl);
            if (!imageFile.exists()) {
                m_Activity.getTransitionDownList().add(fileUrl);
                isExists = false;
            }
        }

        if (!isExists) {
            loadTransitionImage(keyURL);
            new DownloadTransitionTask().execute();
        } else {
            for (String fileUrl : transitionDownList)
                transitionList.add(m_Activity.getLocalFileFromUrl(fileUrl).getAbsolutePath());
            if(isSingle)
                loadAndPlaySingleFrameTransition();
            else
                loadAndPLayTransitions();
        }
    }

    /**
     * Both side columns act as back. The social and website buttons open the URLs set by
     * setTileInfo through Utils.openWebPage.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llRight:
            case R.id.llLeft:
                m_Activity.onBackPressed();
                break;
            case R.id.btnFacebook:
                Utils.openWebPage(m_Activity, m_fbUrl);
                break;
            case R.id.btnInstagram:
                Utils.openWebPage(m_Activity, m_instagramUrl);
                break;
            case R.id.btnPinterest:
                Utils.openWebPage(m_Activity, m_pinterestUrl);
                break;
            case R.id.btnTwitter:
                Utils.openWebPage(m_Activity, m_twUrl);
                break;
            case R.id.btnWebsite:
                Utils.openWebPage(m_Activity, m_webUrl);
                break;

            case R.id.tvHeading:
                onBrandDeatil();
                break;

            case R.id.ivProfile:
                try {
                    onProfile();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btnSeeAll:
                onSeeAllProducts();
                break;
        }
    }

    /**
     * Turns the volume on through the activity, which needs the context to be a BaseActivity, then
     * pushes a product list view. The parent container's current top child is hidden with
     * INVISIBLE, which keeps it in the hierarchy, and the new view is added above it.
     */
    private void onSeeAllProducts() {
        ((BaseActivity) getContext()).setVolumeOn();
        m_Activity.setCurrentSearchKey(m_TileInfo.heading);
        m_sectAreaView = new VideoProductAllView(getContext(), m_parentFlSectArea, false);
        m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount() - 1).setVisibility(INVISIBLE);
        m_parentFlSectArea.addView(m_sectAreaView);
    }

    /**
     * Acts only after the overview response assigned m_genre. A response without a genre still
     * counts, since it stores "" rather than null.
     */
    private void onProfile() throws InterruptedException {
        if (m_genre != null) {
            m_Activity.openProfileDetail(m_TileInfo);
        }
    }

    /**
     * Pushes a brand detail view for the heading, hiding the current top child the same way as
     * onSeeAllProducts.
     */
    private void onBrandDeatil() {
        m_sectAreaView = new VideoBrandDetailView(getContext(), m_parentFlSectArea, m_TileInfo.heading);
        m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount() - 1).setVisibility(INVISIBLE);
        m_parentFlSectArea.addView(m_sectAreaView);
    }

    /**
     * Downloads the head of transitionDownList and chains the next task, so downloads run strictly
     * one at a time. For a queue [a, b], task(a) runs and its onPostExecute removes a and starts
     * task(b). That one removes b and starts a task with no URL, which does nothing in the
     * background and then starts playback.
     */
    class DownloadTransitionTask extends AsyncTask<Void, Void, Bitmap> {
        private String imageUrl = null;

        /**
         * The URL is captured on the thread that constructs the task, before execute is called.
         */
        public DownloadTransitionTask() {
            if (transitionDownList.size() > 0) {
                imageUrl = transitionDownList.get(0);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // A file already on disk is recorded without downloading. A failed download records
            // nothing, and the chain still moves on.
            if (imageUrl != null && !imageUrl.isEmpty()) {
                File imageFile = m_Activity.getLocalFileFromUrl(imageUrl);
                if(imageFile.exists()){
                    transitionList.add(imageFile.getAbsolutePath());
                    return null;
                }

                if (Utils.downloadFromUrl(imageUrl, imageFile)) {
                    transitionList.add(imageFile.getAbsolutePath());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Removing index 0 drops the entry this task handled, since the queue is only consumed
            // from its head.
            if (transitionDownList.size() != 0) {
                transitionDownList.remove(0);
                new DownloadTransitionTask().execute();
            }else{
                // An empty queue ends the chain and starts playback in the mode chosen by
                // makeAndDownTransitionList.
                if(isSingle)
                    loadAndPlaySingleFrameTransition();
                else
                    loadAndPLayTransitions();
            }
        }
    }

    /**
     * Asks the server with a HEAD request whether the key transition image exists. It routes to
     * loadTransitionApng when it does, or straight to the download chain when it does not.
     */
    private class CheckUrlExists extends AsyncTask<Void, Void, Boolean> {
        String transitionUrl;

        CheckUrlExists(String url) {
            transitionUrl = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // setFollowRedirects is static, so redirects stay off for every HttpURLConnection
                // created afterwards in the process. A redirect therefore returns its 3xx code and
                // counts as missing.
                HttpURLConnection.setFollowRedirects(false);

                HttpURLConnection urlConnection = NetCipher.getHttpsURLConnection(transitionUrl);
                urlConnection.setRequestMethod("HEAD");
                int exist = urlConnection.getResponseCode();
                // Only 200 counts as present; any other code or any exception yields false.
                if (exist == HttpURLConnection.HTTP_OK) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean exist) {
            if (exist) {
                loadTransitionApng(transitionUrl);
            } else {
                // A missing key image keeps the loader visible and still downloads the queued
                // frames; playback follows once the queue is empty.
                m_gfLoading.setVisibility(VISIBLE);
                new DownloadTransitionTask().execute();
            }
        }
    }
}
