/*
 * Builds a brand detail panel inside the video player. It inflates a layout and tints the profile
 * plate from the activity's tile colors. It then starts four requests keyed on the brand name: the
 * brand profile, posts featuring it, its products and its sponsored products. Each JSON reply is
 * parsed into model objects held in lists this view owns, and each list feeds a horizontal
 * RecyclerView adapter; a 'no items' label appears when a parsed list is empty. The hosting
 * activity holds shared state: the product loaders write the brand as its current search key and
 * read its current category, and a non-empty sponsored reply overwrites that category with the
 * first sponsored product's.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.model.Product_BrandInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A section view for one brand; it keeps the container it was placed in so See All can stack a
 * product list into that same container.
 */
public class VideoBrandDetailView extends SectView implements View.OnClickListener
{

    ImageView m_btnBack;
    Button m_tvWebSite;
    Button m_btnSeeAll;
    LinearLayout m_llprofile;
    ImageView m_ivProfile;
    TextView m_tvHeading;
    TextView m_tvDescription;
    TextView m_tvSponsored;
    TextView m_tvbrand_featured_products;
    TextView m_tvposts_featuring_brand;
    TextView m_tvNoPost;
    TextView m_tvNoSponsoredProduct;
    TextView m_tvNoBrandProduct;

    RecyclerView m_rvPosts;
    RecyclerView m_rvMoreProduct;
    RecyclerView m_rvSponsoredProducts;

    /**
     * Each adapter is rebuilt on a successful load rather than refreshed, and is built around the
     * list it displays.
     */
    RecyclerView.Adapter m_PostAdapter;
    RecyclerView.Adapter m_ProductsAdapter;
    RecyclerView.Adapter m_SponsoredProductsAdapter;

    ImageView m_ivTransition;
    WebView wvTransition;

    /**
     * Kept from the constructor and cast to BaseActivity or VideoPlayerActivity throughout, so
     * this view must be created with an activity of those types or the casts throw
     * ClassCastException.
     */
    Context m_Context;

    /**
     * Link for the website button; null until the brand-info reply is parsed, and an empty string
     * if that reply had no 'website' key.
     */
    String m_webUrl;
    /**
     * The brand this panel describes: it is the lookup key for all four requests, the search key
     * written into the activity, and the text of the heading and section titles.
     */
    String m_brandName;

    /**
     * Container that stacks section views; it is handed to the product adapters and receives the
     * view opened by See All.
     */
    ViewGroup m_parentFlSectArea;

    /**
     * Wrap an image URL in an HTML body with a transparent flex background, ready to load into a
     * WebView.
     */
    private static final String TRANSITION_CONTENT_PRIFIX =
            "<body style=\"display:flex; background-color:transparent\"><img src=\"";
    private static final String TRANSITION_CONTENT_SUFFIX = "\"></body>";

    /**
     * Lists owned by this view; each loader clears its list only after its reply parses as an
     * array, so a repeated load replaces items rather than appending.
     */
    ArrayList<MediaInfo> m_ProductVideosInfos = new ArrayList<>();
    ArrayList<ProductInfo> m_ProductsInfos = new ArrayList<>();
    ArrayList<ProductInfo> m_SponsoredProductsInfos = new ArrayList<>();

    /**
     * Filled field by field from the brand-info reply; keys absent from the reply become empty
     * strings.
     */
    Product_BrandInfo m_productBrandInfo = new Product_BrandInfo();

    /**
     * Order matters: the layout must be inflated before initControls can find views, and views
     * must be bound before any loader callback touches them; listeners are attached last.
     */
    public VideoBrandDetailView(Context context, ViewGroup parent, String brandName) {
        super(context);

        m_Context = context;
        m_parentFlSectArea = parent;

        m_brandName = brandName;

        m_tag = "VIdeoBrandDetailView";

        inflate(m_Context, R.layout.view_brand_detail, this);

        initControls();
        loadBrandInfo();
        loadPostFeaturedInfo();
        loadProductsData();
        loadSpnsoredData();

        setEventListener();
    }

    /**
     * Cancels Volley requests and Picasso loads under the tag 'VideoInfoBrandView', the tag passed
     * by the product and sponsored loaders, the adapters and the profile image load.
     */
    @Override
    public void releaseView() {
        AppController.getInstance().cancelPendingRequests("VideoInfoBrandView");
        Picasso.get().cancelTag("VideoInfoBrandView");
    }

    /**
     * Called from the brand-info success callback even when parsing threw, so it shows whatever
     * fields were set before the error.
     */
    private void showInfo() {
        String url = Utils.makeAvaiableUrl(m_productBrandInfo.profilePicture);
        if (((VideoPlayerActivity)m_Context).getDownThumbnailHash().containsKey(url))
            url = "file://" + ((VideoPlayerActivity)m_Context).getDownThumbnailHash().get(url);
        Utils.setNetworkImage(m_ivProfile, url, R.drawable.default_thumbnail, Utils.SHAPE_FIT, "VideoInfoBrandView");

        // The heading shows the brand name passed to the constructor, not the brandName from the
        // reply; setSelected(true) is what starts scrolling if the layout gives this TextView
        // marquee ellipsizing.
        m_tvHeading.setText(m_brandName);
        m_tvHeading.setTextColor(((VideoPlayerActivity)getContext()).sectTileInfo.headingcolor);
        m_tvHeading.setSelected(true);

        m_tvDescription.setText(m_productBrandInfo.businessBio);
        m_tvDescription.setTextColor(((VideoPlayerActivity)getContext()).sectTileInfo.desccolor);

        // Appends to the label's current text, so it relies on showInfo running once per view; if
        // the layout text were 'Sponsored by' and the brand 'Acme', it would read 'Sponsored by
        // Acme'.
        m_tvSponsored.setText(m_tvSponsored.getText() + " " + m_brandName);
        m_tvbrand_featured_products.setText(m_brandName + " Featured Products");
        m_tvposts_featuring_brand.setText("Posts Featuring " + m_brandName
                + " ( tagged photos and videos )");
    }

    /**
     * Binds views from the inflated layout and gives each of the three lists its own horizontal,
     * non-reversed LinearLayoutManager; setHasFixedSize tells RecyclerView that adapter changes do
     * not alter its own size.
     */
    private void initControls() {
        m_btnBack = (ImageView) findViewById(R.id.btnBack);
        m_tvWebSite = (Button) findViewById(R.id.tvWebSite);
        m_llprofile = (LinearLayout) findViewById(R.id.llProfile);
        m_btnSeeAll = (Button) findViewById(R.id.see_all);

        m_ivProfile = (ImageView) findViewById(R.id.ivProfile);
        m_tvHeading = (TextView) findViewById(R.id.tvHeading);
        m_tvDescription = (TextView) findViewById(R.id.tvDescription);
        m_tvSponsored = (TextView) findViewById(R.id.tvSponsored);

        m_tvNoPost = (TextView) findViewById(R.id.tvNoPosts);
        m_tvNoSponsoredProduct = (TextView)findViewById(R.id.tvNoSponsoredProducts);
        m_tvNoBrandProduct = (TextView)findViewById(R.id.tvNoBrandProducts);

        m_tvposts_featuring_brand = (TextView)findViewById(R.id.tvposts_featuring_brand);
        m_tvbrand_featured_products = (TextView)findViewById(R.id.tvbrand_featured_products);

        m_rvPosts = (RecyclerView) findViewById(R.id.rvPostFeaturing);
        m_rvPosts.setHasFixedSize(true);
        LinearLayoutManager recentVideoLayoutManager =
                new LinearLayoutManager(m_Context, RecyclerView.HORIZONTAL, false);
        m_rvPosts.setLayoutManager(recentVideoLayoutManager);

        m_rvMoreProduct = (RecyclerView) findViewById(R.id.rvMoreProducts);
        m_rvMoreProduct.setHasFixedSize(true);
        LinearLayoutManager seenVideoLayoutManager =
                new LinearLayoutManager(m_Context, RecyclerView.HORIZONTAL, false);
        m_rvMoreProduct.setLayoutManager(seenVideoLayoutManager);

        m_rvSponsoredProducts = (RecyclerView) findViewById(R.id.rvSponsoredProducts);
        m_rvSponsoredProducts.setHasFixedSize(true);
        LinearLayoutManager sponsoredProductLayoutManager =
                new LinearLayoutManager(m_Context, RecyclerView.HORIZONTAL, false);
        m_rvSponsoredProducts.setLayoutManager(sponsoredProductLayoutManager);

        // Builds the plate color from the tile's platecolor with alpha taken from transparency, a
        // 0 to 1 fraction scaled to 0 to 255 and truncated. For transparency 0.5 and platecolor
        // 0xFF336699, 255 * 0.5 = 127.5 truncates to 127, giving 0x7F336699. platecolor's own
        // alpha is discarded.
        int alpha = Color.argb((int) (255 * ((VideoPlayerActivity)getContext()).sectTileInfo.transparency),
                Color.red(((VideoPlayerActivity)getContext()).sectTileInfo.platecolor),
                Color.green(((VideoPlayerActivity)getContext()).sectTileInfo.platecolor),
                Color.blue(((VideoPlayerActivity)getContext()).sectTileInfo.platecolor));
        m_llprofile.setBackgroundColor(alpha);

    }

    /**
     * Creates a fresh adapter over m_ProductsInfos and attaches it, replacing any earlier adapter;
     * the parent container and the cancel tag go along to the adapter.
     */
    private void initProductsAdapter() {
        m_ProductsAdapter = new RecyclerProductFeaturedBrandAdapter(getContext(), m_parentFlSectArea, m_ProductsInfos, "VideoInfoBrandView");
        m_rvMoreProduct.setAdapter(m_ProductsAdapter);
    }

    /**
     * Same pattern for posts; this adapter gets no parent container.
     */
    private void initPostsAdapter() {
        m_PostAdapter = new RecyclerFeaturingOverAdapter(m_Context, m_ProductVideosInfos, "VideoInfoBrandView");
        m_rvPosts.setAdapter(m_PostAdapter);
    }

    private void initSponsoredProductAdapter() {
        m_SponsoredProductsAdapter = new RecyclerSponsoredProductOverAdapter(m_Context, m_parentFlSectArea, m_SponsoredProductsInfos, "VideoInfoBrandView");
        m_rvSponsoredProducts.setAdapter(m_SponsoredProductsAdapter);
    }

    /**
     * Each control passes this view as its listener; onClick tells them apart by view id.
     */
    private void setEventListener() {
        m_btnSeeAll.setOnClickListener(VideoBrandDetailView.this);
        m_tvWebSite.setOnClickListener(VideoBrandDetailView.this);
        m_btnBack.setOnClickListener(VideoBrandDetailView.this);
    }

    @Override
    public void onClick(View v) {
        // A switch on R.id values needs them to be compile-time constants, which holds in an app
        // module but not in an Android library module.
        switch (v.getId()) {
            case R.id.see_all:
                onSeeAllProducts();
                break;
            case R.id.tvWebSite:
                // m_webUrl is null until brand info arrives and empty if the reply had no website;
                // either value goes straight to Utils.openWebPage.
                Utils.openWebPage(m_Context, m_webUrl);
                break;
            // Back is delegated to the activity's own back handling rather than this view removing
            // itself.
            case R.id.btnBack:
                ((VideoPlayerActivity)getContext()).onBackPressed();
                break;
        }
    }

    /**
     * Sets the activity's search key to the brand, then stacks a VideoProductAllView in the
     * parent. The current last child, drawn on top in a frame-style container, is set INVISIBLE
     * rather than removed, so it keeps its state. The parent must have at least one child, or
     * getChildAt(-1) returns null and setVisibility throws.
     */
    private void onSeeAllProducts() {
        ((BaseActivity)m_Context).setVolumeOn();

        ((BaseActivity)m_Context).setCurrentSearchKey(m_brandName);
        VideoProductAllView productAllView = new VideoProductAllView(getContext(), m_parentFlSectArea, false);
        m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount() - 1).setVisibility(View.INVISIBLE);
        m_parentFlSectArea.addView(productAllView);
    }

    /**
     * Requests the brand profile by name; the reply must be a single JSON object, and each known
     * key is copied into m_productBrandInfo.
     */
    private void loadBrandInfo() {
        BonAPI.getBrandInfo(m_brandName, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("VIdeoBrandDetailView", result);
                try {
                    JSONObject brandObject = new JSONObject(result);

                    m_productBrandInfo.productId = brandObject.has("productId") ? brandObject.getString("productId") : "";
                    m_productBrandInfo.productName = brandObject.has("productName") ? brandObject.getString("productName") : "";
                    m_productBrandInfo.brandName = brandObject.has("brandName") ? brandObject.getString("brandName") : "";
                    m_productBrandInfo.website = brandObject.has("website") ? brandObject.getString("website") : "";
                    m_productBrandInfo.shopLink1 = brandObject.has("shopLink1") ? brandObject.getString("shopLink1") : "";
                    m_productBrandInfo.shopLink2 = brandObject.has("shopLink2") ? brandObject.getString("shopLink2") : "";
                    m_productBrandInfo.shopLink3 = brandObject.has("shopLink3") ? brandObject.getString("shopLink3") : "";
                    m_productBrandInfo.shopLink4 = brandObject.has("shopLink4") ? brandObject.getString("shopLink4") : "";
                    m_productBrandInfo.businessBio = brandObject.has("businessBio") ? brandObject.getString("businessBio") : "";
                    m_productBrandInfo.profilePicture = brandObject.has("profilePicture") ? brandObject.getString("profilePicture") : "";

                    m_webUrl = m_productBrandInfo.website;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether or not parsing succeeded, so the heading and section titles are
                // filled even from a malformed reply.
                showInfo();
            }
            @Override
            public void onError(Object error) {
                // A failed request is only logged; showInfo never runs, so the titles keep their
                // layout text and no profile image is loaded.
                Log.e("VIdeoBrandDetailView", error.toString());
            }
        }, "VIdeoBrandDetailView");
    }

    /**
     * Fetches posts tagged with the brand. The reply must be a JSON array whose elements each wrap
     * the post in a 'media' object. An element without 'media' throws JSONException, which ends
     * the loop but keeps the posts parsed before it.
     */
    private void loadPostFeaturedInfo() {
        BonAPI.get441ForKeyword(m_brandName, "true", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("VIdeoBrandDetailView", result);

                try {
                    JSONArray postObjectArray = new JSONArray(result);
                    // Cleared only after the reply parses as an array, so a non-array reply leaves
                    // the previous list intact.
                    m_ProductVideosInfos.clear();
                    for (int i = 0; i < postObjectArray.length(); i++) {
                        JSONObject jsonObject = postObjectArray.getJSONObject(i).getJSONObject("media");

                        MediaInfo mediaInfo = new MediaInfo();

                        mediaInfo.mediaId = jsonObject.has("mediaId") ? jsonObject.getString("mediaId") : "";
                        mediaInfo.fileName = jsonObject.has("fileName") ? jsonObject.getString("fileName") : "";
                        mediaInfo.fileType = jsonObject.has("fileType") ? jsonObject.getString("fileType") : "";
                        mediaInfo.uploader = jsonObject.has("uploader") ? jsonObject.getString("uploader") : "";
                        mediaInfo.tags = jsonObject.has("tags") ? jsonObject.getString("tags") : "";
                        mediaInfo.path = jsonObject.has("path") ? jsonObject.getString("path") : "";
                        // These flags are true only for the exact string 'Y'; any other value or a
                        // missing key gives false.
                        mediaInfo.isAd = jsonObject.has("isAd") ? jsonObject.getString("isAd").equals("Y") : false;
                        mediaInfo.skipFlag = jsonObject.has("skipFlag") ? jsonObject.getString("skipFlag").equals("Y") : false;
                        mediaInfo.privilege = jsonObject.has("privilege") ? jsonObject.getString("privilege") : "";
                        mediaInfo.location = jsonObject.has("location") ? jsonObject.getString("location") : "";

                        // Numbers arrive as strings and are parsed only when present and
                        // non-empty; unparseable text such as '12.5km' is logged and the field
                        // keeps its prior value.
                        if (jsonObject.has("latitude") && !jsonObject.getString("latitude").isEmpty()) {
                            try {
                                mediaInfo.latitude = Float.parseFloat(jsonObject.getString("latitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonObject.has("longitude") && !jsonObject.getString("longitude").isEmpty()) {
                            try {
                                mediaInfo.longitude = Float.parseFloat(jsonObject.getString("longitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // mediaLength goes through Long.parseLong, so a decimal string such as
                        // '12.5' fails and is skipped the same way.
                        if (jsonObject.has("mediaLength") && !jsonObject.getString("mediaLength").isEmpty()) {
                            try {
                                mediaInfo.mediaLength = Long.parseLong(jsonObject.getString("mediaLength"));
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

                        // Display text goes through Utils.makeAvaiableString and image links
                        // through Utils.makeAvaiableUrl before storage, while ids and paths are
                        // kept as sent.
                        mediaInfo.artist = jsonObject.has("artist") ? Utils.makeAvaiableString(jsonObject.getString("artist"), true) : "";
                        mediaInfo.thumbnail = jsonObject.has("thumbnail") ? Utils.makeAvaiableUrl(jsonObject.getString("thumbnail")) : "";
                        mediaInfo.description = jsonObject.has("description") ? Utils.makeAvaiableString(jsonObject.getString("description"), true) : "";
                        mediaInfo.artistId = jsonObject.has("artistId") ? jsonObject.getString("artistId") : "";
                        mediaInfo.albumId = jsonObject.has("albumId") ? jsonObject.getString("albumId") : "";
                        mediaInfo.title = jsonObject.has("title") ? Utils.makeAvaiableString(jsonObject.getString("title"), true) : "";
                        mediaInfo.songTitle = jsonObject.has("songTitle") ? Utils.makeAvaiableString(jsonObject.getString("songTitle"), true) : "";
                        mediaInfo.edlFilePath = jsonObject.has("edlFilePath") ? jsonObject.getString("edlFilePath") : "";
                        // Unlike the 'Y' flags, isSkit is true only for the string 'true'.
                        mediaInfo.isSkit = jsonObject.has("isSkit") ? jsonObject.getString("isSkit").equals("true") : false;
                        mediaInfo.mediaDate = jsonObject.has("mediaDate") ? jsonObject.getString("mediaDate") : "";
                        mediaInfo.stationList = jsonObject.has("stationList") ? jsonObject.getString("stationList") : "";
                        mediaInfo.isFeatured = jsonObject.has("isFeatured") ? jsonObject.getString("isFeatured").equals("Y") : false;

                        mediaInfo.projectName = jsonObject.has("projectName") ? jsonObject.getString("projectName") : "";
                        mediaInfo.postType = jsonObject.has("postType") ? jsonObject.getString("postType") : "";
                        mediaInfo.userId = jsonObject.has("userId") ? jsonObject.getString("userId") : "";
                        mediaInfo.firstName = jsonObject.has("firstName") ? Utils.convertEmojiFrom(jsonObject.getString("firstName")) : "";
                        mediaInfo.lastName = jsonObject.has("lastName") ? Utils.convertEmojiFrom(jsonObject.getString("lastName")) : "";
                        mediaInfo.email = jsonObject.has("email") ? jsonObject.getString("email") : "";
                        mediaInfo.profilePicture = jsonObject.has("profilePicture") ? Utils.makeAvaiableUrl(jsonObject.getString("profilePicture")) : "";
                        mediaInfo.userType = jsonObject.has("userType") ? jsonObject.getString("userType") : "";
                        // likeFlag is read with getBoolean rather than compared as a string; a
                        // value getBoolean cannot read throws JSONException and ends the loop.
                        mediaInfo.likeFlag = jsonObject.has("likeFlag") ? jsonObject.getBoolean("likeFlag"): false;

                        mediaInfo.isScheduled = jsonObject.has("isScheduled") ? jsonObject.getString("isScheduled").equals("Y") : false;

                        m_ProductVideosInfos.add(mediaInfo);
                        // The adapter is recreated after every added post, so the list on screen
                        // covers the posts parsed so far even if a later element throws; with an
                        // empty array no adapter is attached.
                        initPostsAdapter();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Checked after both a clean parse and a parse failure, so any reply that yields
                // no posts shows the 'no posts' label.
                if (m_ProductVideosInfos.isEmpty())
                    m_tvNoPost.setVisibility(View.VISIBLE);
            }
            @Override
            public void onError(Object error) {
                // A failed request leaves the list and the 'no posts' label untouched.
                Log.e("VIdeoBrandDetailView", error.toString());
            }
        }, "VIdeoBrandDetailView");
    }

    /**
     * Writes the brand into the activity as the current search key and reads it straight back,
     * along with the current category, as request arguments; the third argument 'yes' is the only
     * difference from the sponsored request.
     */
    private void loadProductsData() {
        ((BaseActivity)m_Context).setCurrentSearchKey(m_brandName);
        BonAPI.getProductsBrandsRelatedTo3(((BaseActivity)m_Context).getCurrentSearchKey(),
                ((BaseActivity)m_Context).getCurrentCategory(),
                "yes", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("VideoInfoBrandView", result);

                try {
                    JSONArray productArray = new JSONArray(result);

                    m_ProductsInfos.clear();
                    for (int i = 0; i < productArray.length(); i++) {
                        JSONObject productObject = productArray.getJSONObject(i);

                        ProductInfo productInfo = new ProductInfo();
                        productInfo.productId = productObject.has("productId") ? productObject.getString("productId") : "";
                        // Product name and description are normalized with makeAvaiableString,
                        // while the plain 'description' field below is stored as sent.
                        productInfo.productName = productObject.has("productName")
                                ? Utils.makeAvaiableString(productObject.getString("productName"), true) : "";

                        productInfo.productDescription = productObject.has("productDescription")
                                ? Utils.makeAvaiableString(productObject.getString("productDescription"), true) : "";

                        productInfo.brandName = productObject.has("brandName") ? productObject.getString("brandName") : "";
                        productInfo.website = productObject.has("website") ? productObject.getString("website") : "";
                        productInfo.picture = productObject.has("picture") ? Utils.makeAvaiableUrl(productObject.getString("picture")) : "";
                        productInfo.thumbnail = productObject.has("thumbnail")
                                ? Utils.makeAvaiableUrl(productObject.getString("thumbnail")) : "";

                        productInfo.keywords = productObject.has("keywords") ? productObject.getString("keywords") : "";

                        productInfo.description = productObject.has("description") ? productObject.getString("description") : "";
                        productInfo.tags = productObject.has("tags") ? productObject.getString("tags") : "";

                        productInfo.url = productObject.has("url") ? productObject.getString("url") : "";
                        productInfo.category = productObject.has("category") ? productObject.getString("category") : "";

                        productInfo.userId = productObject.has("userId") ? productObject.getString("userId") : "";
                        productInfo.shopLink1 = productObject.has("shopLink1") ? productObject.getString("shopLink1") : "";
                        productInfo.shopLink2 = productObject.has("shopLink2") ? productObject.getString("shopLink2") : "";
                        productInfo.shopLink3 = productObject.has("shopLink3") ? productObject.getString("shopLink3") : "";
                        productInfo.shopLink4 = productObject.has("shopLink4") ? productObject.getString("shopLink4") : "";
                        productInfo.shopLink5 = productObject.has("shopLink5") ? productObject.getString("shopLink5") : "";

                        // true only for 'Y'; any other value or a missing key gives false.
                        productInfo.generalCategory = productObject.has("generalCategory")
                                ? productObject.getString("generalCategory").equals("Y") : false;

                        if (productObject.has("latitude") && !productObject.getString("latitude").isEmpty()) {
                            try {
                                productInfo.latitude = Float.parseFloat(productObject.getString("latitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (productObject.has("longitude") && !productObject.getString("longitude").isEmpty()) {
                            try {
                                productInfo.longitude = Float.parseFloat(productObject.getString("longitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // distance must be an integer string; '3.2' fails Integer.parseInt and
                        // leaves distance unchanged.
                        if (productObject.has("distance") && !productObject.getString("distance").isEmpty()) {
                            try {
                                productInfo.distance = Integer.parseInt(productObject.getString("distance"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        m_ProductsInfos.add(productInfo);
                        // Same per-item adapter rebuild as the posts list, with the same result on
                        // a partial parse or an empty array.
                        initProductsAdapter();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The 'no brand products' label shows when nothing was parsed, whether the array
                // was empty or its first element failed.
                if (m_ProductsInfos.isEmpty())
                    m_tvNoBrandProduct.setVisibility(View.VISIBLE);
            }
            @Override
            public void onError(Object error) {
                // Only logged; the list and label are left as they were.
                Log.e("VideoInfoBrandView", error.toString());
            }
        }, "VideoInfoBrandView");
    }

    /**
     * Same request as loadProductsData but with 'no' as the third argument. Both calls read
     * getCurrentCategory when they are issued, which in the constructor is before this reply can
     * change it.
     */
    private void loadSpnsoredData() {
        ((BaseActivity)m_Context).setCurrentSearchKey(m_brandName);
        BonAPI.getProductsBrandsRelatedTo3(((BaseActivity)m_Context).getCurrentSearchKey(),
                ((BaseActivity)m_Context).getCurrentCategory(),
                "no", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("VideoInfoBrandView", result);

                try {
                    JSONArray productArray = new JSONArray(result);

                    m_SponsoredProductsInfos.clear();
                    for (int i = 0; i < productArray.length(); i++) {
                        JSONObject productObject = productArray.getJSONObject(i);

                        ProductInfo productInfo = new ProductInfo();
                        productInfo.productId = productObject.has("productId") ? productObject.getString("productId") : "";
                        productInfo.productName = productObject.has("productName")
                                ? Utils.makeAvaiableString(productObject.getString("productName"), true) : "";

                        productInfo.productDescription = productObject.has("productDescription")
                                ? Utils.makeAvaiableString(productObject.getString("productDescription"), true) : "";

                        productInfo.brandName = productObject.has("brandName") ? productObject.getString("brandName") : "";
                        productInfo.website = productObject.has("website") ? productObject.getString("website") : "";
                        productInfo.picture = productObject.has("picture") ? Utils.makeAvaiableUrl(productObject.getString("picture")) : "";
                        productInfo.thumbnail = productObject.has("thumbnail")
                                ? Utils.makeAvaiableUrl(productObject.getString("thumbnail")) : "";

                        productInfo.keywords = productObject.has("keywords") ? productObject.getString("keywords") : "";

                        productInfo.description = productObject.has("description") ? productObject.getString("description") : "";
                        productInfo.tags = productObject.has("tags") ? productObject.getString("tags") : "";

                        productInfo.url = productObject.has("url") ? productObject.getString("url") : "";
                        productInfo.category = productObject.has("category") ? productObject.getString("category") : "";

                        productInfo.userId = productObject.has("userId") ? productObject.getString("userId") : "";
                        // Sponsored items also read 'type' but skip latitude, longitude and
                        // distance, which stay at whatever ProductInfo starts with.
                        productInfo.type = productObject.has("type") ? productObject.getString("type") : "";
                        productInfo.shopLink1 = productObject.has("shopLink1") ? productObject.getString("shopLink1") : "";
                        productInfo.shopLink2 = productObject.has("shopLink2") ? productObject.getString("shopLink2") : "";
                        productInfo.shopLink3 = productObject.has("shopLink3") ? productObject.getString("shopLink3") : "";
                        productInfo.shopLink4 = productObject.has("shopLink4") ? productObject.getString("shopLink4") : "";
                        productInfo.shopLink5 = productObject.has("shopLink5") ? productObject.getString("shopLink5") : "";

                        productInfo.generalCategory = productObject.has("generalCategory")
                                ? productObject.getString("generalCategory").equals("Y") : false;

                        // Unlike the other two list loaders, this one builds its adapter once,
                        // after the loop.
                        m_SponsoredProductsInfos.add(productInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An empty result hides See All with INVISIBLE, which keeps its space in the
                // layout, and shows the 'no sponsored products' label.
                if (m_SponsoredProductsInfos.isEmpty()) {
                    m_btnSeeAll.setVisibility(View.INVISIBLE);
                    m_tvNoSponsoredProduct.setVisibility(View.VISIBLE);
                }
                else {
                    // A non-empty result shows See All and sets the activity's current category to
                    // the first sponsored product's category, so that category is set in the
                    // activity before See All can be tapped.
                    m_btnSeeAll.setVisibility(View.VISIBLE);
                    ((BaseActivity)m_Context).setCurrentCategory(m_SponsoredProductsInfos.get(0).category);
                }

                // Attached even for an empty list, so once this reply arrives the RecyclerView has
                // an adapter.
                initSponsoredProductAdapter();
            }
            @Override
            public void onError(Object error) {
                // On failure, See All keeps its layout visibility and no label is shown.
                Log.e("VideoInfoBrandView", error.toString());
            }
        }, "VideoInfoBrandView");
    }
}
