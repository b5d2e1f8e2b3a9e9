/*
 * Shows a product tile over the video player: brand and product details, social and shop buttons,
 * wish-list state, and an animated transition placed on the side given by the tile's x position.
 * The constructor inflates the layout, binds the views and fills them from the tile. It also
 * starts three network requests whose callbacks later set the heading, description, profile image
 * and genre. Transition frames are resolved from the tile's transition name. A HEAD request on the
 * combined file strIOS decides whether it is shown in the WebView while frames download, and
 * DownloadTransitionTask fetches queued URLs one at a time before frame playback starts. Taps open
 * links, update the wish list, open the profile, stack a new view onto the parent area or go back;
 * releaseView cancels the tagged requests and image loads.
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

import com.prirerel.android.R;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.model.Product_BrandInfo;
import com.prirerel.android.model.TileInfo;
import com.prirerel.android.util.Utils;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;

import info.guardianproject.netcipher.NetCipher;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class VideoInfoProductView extends SectView implements View.OnClickListener{
    /**
     * Used as the log tag and as the tag on Volley requests and Picasso loads, so releaseView can
     * cancel them by this same value.
     */
    private static final String VIDEO_INFO_PRODUCT_TAG = "VideoInfoProductView";

    /**
     * Together with the suffix, wraps an image URL in a minimal HTML page with a transparent
     * background, so the WebView shows only the image over whatever lies behind it.
     */
    private static final String TRANSITION_CONTENT_PRIFIX =
            "<body style=\"display:flex; background-color:transparent\"><img src=\"";

    private static final String TRANSITION_CONTENT_SUFFIX = "\"></body>";

    RelativeLayout m_rlVideoInfoView;
    LinearLayout m_llProfile, m_llLeft, m_llRight;
    ImageView m_ivProduct, m_ivProfile, m_ivTransitionLeft, m_ivTransitionRight;
    WebView wvTransition;
    ImageView m_btnFacebook, m_btnInstagram, m_btnPinterest, m_btnTwitter, m_btnWebsite;
    TextView m_tvDescription, m_tvProductTitle, m_tvProductDescription, m_tvMoreFromBrandName;
    /**
     * Set only when the product request answers with status "200"; it stays null until then.
     */
    ProductInfo m_ProductInfo;
    /* Progress */
    GifImageView m_gfLoading;
    Button m_btn_buy_now, m_btn_shop_related, m_btn_add_to_wishlist;
    Button m_tvHeading;
    /**
     * Link URLs are set once by setTileInfo and are empty when the tile has none. m_genre stays
     * null until checkTileForBrand parses a response, and onProfile ignores taps until then.
     */
    String m_fbUrl, m_instagramUrl, m_pinterestUrl, m_twUrl, m_webUrl, m_genre;
    ImageView m_ivTransitions;
    /**
     * Download URLs still to fetch. DownloadTransitionTask reads the head and its onPostExecute
     * removes it, so the list drains one entry per task.
     */
    ArrayList<String> transitionDownList = new ArrayList<>();
    /**
     * Absolute local paths of frames in play order. It is appended to but never cleared in this
     * class, so repeated calls of makeAndDownTransitionList add to the same list.
     */
    ArrayList<String> transitionList = new ArrayList<String>();
    VideoPlayerActivity m_Activity;
    /**
     * True when the tile has fewer than two frames; after downloads it chooses between
     * single-image and frame-by-frame playback.
     */
    boolean isSingle = false;
    TileInfo m_TileInfo;
    /**
     * The download URL last queued by makeAndDownTransitionList; for a single-frame tile every
     * loop iteration queues the same URL.
     */
    String m_pathSingleTrasition;
    /**
     * Acts as a stack of views: detail views are added on top and the previous top child is
     * hidden.
     */
    ViewGroup m_parentFlSectArea;


    /**
     * Field initializers, including m_productBrandInfo and both lists, run right after super(), so
     * they exist before the steps below use them. initControls must bind the views before any
     * later step dereferences them. The network calls fill the view when they respond.
     */
    public VideoInfoProductView(VideoPlayerActivity m_Activity, ViewGroup m_parentFlSectArea, TileInfo m_TileInfo)
            throws InterruptedException {
        super(m_Activity);
        this.m_Activity = m_Activity;
        this.m_TileInfo = m_TileInfo;
        this.m_parentFlSectArea = m_parentFlSectArea;
        m_tag = VIDEO_INFO_PRODUCT_TAG;
        /* init */
        View.inflate(m_Activity, R.layout.view_video_info_product, this);
        initControls();
        loadBrandInfo();
        getBusinessProductById();
        setEventListener();
        /* set tile infomation */
        setTileInfo();
        checkTileForBrand();

        /* check product whether in wish list */
        isInwishList();
        /* load transition */
        makeAndDownTransitionList();
    }

    /**
     * Logs at warning level with the current time appended as HH:mm:ss, e.g. "loaded:14:03:27".
     */
    private void setLog(String msg) {
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Log.w(VIDEO_INFO_PRODUCT_TAG, msg + ":" + sdf.format(currentTime));

    }

    /**
     * Asks for the artist overview and reads only the first element of the returned array. The
     * activity is told the tile is a brand only when genre is exactly "Brand"; a missing genre
     * becomes "" and counts as not a brand. An empty array makes getJSONObject(0) throw
     * JSONException, which is printed and leaves m_genre null.
     */
    private void checkTileForBrand() {
        PeopleInfo me = m_Activity.getLoginUser();
        BonAPI.getArtistOverview(me.userId, me.accessToken,
                m_TileInfo.artist_id, m_TileInfo.heading, m_TileInfo.asset_type,
                new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i(VIDEO_INFO_PRODUCT_TAG, result);
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            m_genre = jsonObject.has("genre") ? jsonObject.getString("genre") : "";
                            m_Activity.setProductBrand(!m_genre.isEmpty() && m_genre.equals("Brand"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Object error) {
                        Log.e(VIDEO_INFO_PRODUCT_TAG, error.toString());
                    }
                }, VIDEO_INFO_PRODUCT_TAG);
    }

    /**
     * Clearing transitionDownList makes a download task in flight stop chaining once it finishes;
     * its completion then falls through to playback.
     */
    @Override
    public void releaseView() {
        transitionDownList.clear();
        wvTransition.clearCache(true);
        AppController.getInstance().cancelPendingRequests(VIDEO_INFO_PRODUCT_TAG);
        Picasso.get().cancelTag(VIDEO_INFO_PRODUCT_TAG);
    }

    /**
     * Must run before every other setup step, since later methods use these fields without null
     * checks.
     */
    private void initControls()  {
        m_btnFacebook = (ImageView) findViewById(R.id.btnFacebook);
        m_btnInstagram = (ImageView) findViewById(R.id.btnInstagram);
        m_btnPinterest = (ImageView) findViewById(R.id.btnPinterest);
        m_btnTwitter = (ImageView) findViewById(R.id.btnTwitter);
        m_btnWebsite = (ImageView) findViewById(R.id.btnWebsite);

        m_ivProfile = (ImageView) findViewById(R.id.ivProfile);
        m_ivProduct = (ImageView) findViewById(R.id.ivProduct);
        m_tvMoreFromBrandName = (TextView) findViewById(R.id.tvMoreFromBrandName);
        m_ivTransitionRight = findViewById(R.id.ivTransitionRight);
        m_ivTransitionLeft = findViewById(R.id.ivTransitionLeft);
        m_tvHeading = findViewById(R.id.tvHeading);
        m_tvDescription = findViewById(R.id.tvDescription);
        m_tvProductTitle = findViewById(R.id.tvProductTitle);
        m_tvProductDescription = findViewById(R.id.tvProductDescription);

        m_llProfile = findViewById(R.id.llProfile);
        m_llLeft = findViewById(R.id.llLeft);
        m_llRight = findViewById(R.id.llRight);
        m_gfLoading = findViewById(R.id.gfLoading);

        m_btn_buy_now = findViewById(R.id.btn_buy_now);
        m_btn_shop_related = findViewById(R.id.btn_shop_related);
        m_btn_add_to_wishlist = findViewById(R.id.btn_add_to_wishlist);

        wvTransition = findViewById(R.id.wvTransition);
        // Overview mode with a wide viewport scales the page to the WebView's width. A background
        // of 0, a fully transparent ARGB value, lets the transparent HTML body show what lies
        // behind it.
        wvTransition.getSettings().setLoadWithOverviewMode(true);
        wvTransition.getSettings().setUseWideViewPort(true);
        wvTransition.setBackgroundColor(0);
        m_ivTransitions = VideoInfoProductView.this.findViewById(R.id.ivTransitions);
           }

    /**
     * Fills the view from the tile alone, without waiting on the network; brand info may later
     * replace the description, heading and profile image.
     */
    private void setTileInfo()  {
        float x_pos = m_TileInfo.x_pos;
        // Each social URL is whichever tile link contains the key text, not necessarily that
        // network's own field; see getFindUrl.
        m_fbUrl = getFindUrl("facebook.com");
        m_instagramUrl = getFindUrl("instagram");
        m_pinterestUrl = getFindUrl("pinterest");
        m_twUrl = getFindUrl("twitter");
        m_webUrl = m_TileInfo.website_Link;
        // The website button falls back to the tile's generic link. For example, an empty
        // website_Link with a non-empty link makes the button open link.
        if (m_webUrl.isEmpty() && !m_TileInfo.link.isEmpty()) {
            m_webUrl = m_TileInfo.link;
        }
        /* show button if url is not empty */
        if (!m_fbUrl.isEmpty()) {
            // Buttons are only ever made visible in this class, never hidden, so their default
            // state comes from the layout.
            m_btnFacebook.setVisibility(VISIBLE);
        }
        if (!m_instagramUrl.isEmpty()) {
            m_btnInstagram.setVisibility(VISIBLE);
        }
        if (!m_pinterestUrl.isEmpty()) {
            m_btnPinterest.setVisibility(VISIBLE);
        }
        if (!m_twUrl.isEmpty()) {
            m_btnTwitter.setVisibility(VISIBLE);
        }
        if (!m_webUrl.isEmpty()) {
            m_btnWebsite.setVisibility(VISIBLE);
        }
        // An x_pos below 50 puts the panel on the left: llLeft gets weight 4, while llRight gets
        // zero width and zero weight and takes no space. An x_pos of 50 or more mirrors this, e.g.
        // 30 fills llLeft and 50 fills llRight.
        if (x_pos < 50) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 4);
            m_llLeft.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
            m_llRight.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
            m_llLeft.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 4);
            m_llRight.setLayoutParams(params);
        }


        String strImage = Utils.makeAvaiableUrl(m_TileInfo.image);
        if (m_Activity.getDownThumbnailHash().containsKey(strImage))
            strImage = "file://" + m_Activity.getDownThumbnailHash().get(strImage);

        String strThumb = Utils.makeAvaiableUrl(m_TileInfo.thumbnail);
        if (m_Activity.getDownThumbnailHash().containsKey(strThumb))
            strThumb = "file://" + m_Activity.getDownThumbnailHash().get(strThumb);

        Utils.setNetworkImage(m_ivProduct, strImage, R.drawable.user_icon, Utils.SHAPE_FIT, VIDEO_INFO_PRODUCT_TAG);
        Utils.setNetworkImage(m_ivProfile, strThumb, R.drawable.user_icon, Utils.SHAPE_FIT, VIDEO_INFO_PRODUCT_TAG);

        
        m_tvProductTitle.setText(m_TileInfo.heading);
        m_tvDescription.setText("");
        m_tvDescription.setTextColor(m_TileInfo.desccolor);
        m_tvProductDescription.setText(m_TileInfo.desc);

        // Transparency is scaled to an alpha byte while the plate colour's RGB is kept; e.g. 0.5
        // gives (int) 127.5 = 127. Values outside 0..1 fall outside the 0..255 alpha range.
        int transColor = Color.argb(
                (int) (255 * m_TileInfo.transparency),
                Color.red(m_TileInfo.platecolor),
                Color.green(m_TileInfo.platecolor),
                Color.blue(m_TileInfo.platecolor));
        m_llProfile.setBackgroundColor(transColor);


    }

    /**
     * Shows the single transition image on both side image views with a fade-in. If the file is
     * not on disk yet and downloads are queued, it starts the download chain and returns;
     * DownloadTransitionTask calls back here when the chain ends for a single-frame tile. With
     * nothing queued and no file, it just returns and no transition is shown.
     */
    private void loadAndPlaySingleFrameTransition() {
        m_gfLoading.setVisibility(GONE);
        if (!m_Activity.getLocalFileFromUrl(m_pathSingleTrasition).exists()) {
            if (transitionDownList.size() > 0) {
                new DownloadTransitionTask().execute();
            }
            return;
        }
        File downloaded_file = m_Activity.getLocalFileFromUrl(m_pathSingleTrasition);
        m_ivTransitionRight.setImageURI(Uri.fromFile(downloaded_file));
        m_ivTransitionLeft.setImageURI(Uri.fromFile(downloaded_file));

        // One Animation instance drives both views, so they fade together.
        Animation fadeIn = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.fade_in);
        m_ivTransitionRight.startAnimation(fadeIn);
        m_ivTransitionLeft.startAnimation(fadeIn);
    }

    /**
     * Plays the frames in transitionList, one every 50 ms, on a Handler bound to the calling
     * thread's looper. The runnable keeps its own frame counter and reposts itself until the last
     * frame; a frame file missing from disk stops playback at that frame. E.g. three frames appear
     * at about 50, 100 and 150 ms, and the third stays shown.
     */
    private void loadAndPLayTransitions() {
        m_gfLoading.setVisibility(GONE);
        if (transitionList.size() == 0) {
            return;
        }

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            int frame_counter = 0;

            @Override
            public void run() {
                File downloaded_file = new File(transitionList.get(frame_counter));
                if (!downloaded_file.exists()) {
                    return;
                }
                m_ivTransitions.setImageURI(Uri.fromFile(downloaded_file));
                frame_counter++;

                // continue until the last frame has been shown
                if (frame_counter < transitionList.size()) {
                    handler.postDelayed(this, 50);
                }
            }
        };

        handler.postDelayed(runnable, 50);
    }

    /**
     * Makes the WebView visible; nothing in this class hides it again.
     */
    private void loadTransitionImage(String path) {
        String htmlSourceCode = TRANSITION_CONTENT_PRIFIX + path + TRANSITION_CONTENT_SUFFIX;
        wvTransition.setVisibility(VISIBLE);
        wvTransition.loadData(htmlSourceCode, "text/html", "utf-8");
    }

    /**
     * Returns the first non-empty tile link that contains strTruly, or "" if none does, checking
     * in the order Facebook, Instagram, Pinterest, Twitter, website. The match is a case-sensitive
     * substring test. E.g. with fb_Link empty and website_Link holding a Twitter address,
     * getFindUrl("twitter") returns website_Link.
     */
    private String getFindUrl(String strTruly)  {
        String url = "";
        if (!m_TileInfo.fb_Link.isEmpty() && m_TileInfo.fb_Link.contains(strTruly)) {
            return m_TileInfo.fb_Link;
        }
        if (!m_TileInfo.instagram_Link.isEmpty() && m_TileInfo.instagram_Link.contains(strTruly)) {
            return m_TileInfo.instagram_Link ;
        } 
        if (!m_TileInfo.pinterest_Link.isEmpty() && m_TileInfo.pinterest_Link.contains(strTruly)) {
            return m_TileInfo.pinterest_Link;
        } 
        if (!m_TileInfo.twitter_Link.isEmpty() && m_TileInfo.twitter_Link.contains(strTruly)) {
            return m_TileInfo.twitter_Link;
        } 
        if (!m_TileInfo.website_Link.isEmpty() && m_TileInfo.website_Link.contains(strTruly)) {
            return m_TileInfo.website_Link;
        }
        return url;
    }

    /**
     * All taps route to onClick, which dispatches on the view id.
     */
    private void setEventListener()  {
        m_ivProfile.setOnClickListener(this);
        m_tvHeading.setOnClickListener(this);
        m_btnFacebook.setOnClickListener(this);
        m_btnInstagram.setOnClickListener(this);
        m_btnPinterest.setOnClickListener(this);
        m_btnTwitter.setOnClickListener(this);
        m_btnTwitter.setOnClickListener(this);
        m_btnWebsite.setOnClickListener(this);

        m_btn_buy_now.setOnClickListener(this);
        m_btn_shop_related.setOnClickListener(this);
        m_btn_add_to_wishlist.setOnClickListener(this);
        m_llLeft.setOnClickListener(this);
        m_llRight.setOnClickListener(this);
    }

    /**
     * Fetches the product record and accepts it only when status.responseStatus is the string
     * "200". Each absent key becomes ""; names and descriptions pass through
     * Utils.makeAvaiableString, and links through Utils.makeAvaiableUrl. On a non-200 status, a
     * JSON error or a request error, m_ProductInfo keeps its previous value.
     */
    private void getBusinessProductById()  {
        PeopleInfo me = m_Activity.getLoginUser();
        BonAPI.getBusinessProductById(me.userId, me.accessToken, m_TileInfo.product_id, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    JSONObject resStatus = jsonResult.getJSONObject("status");
                    String responseStatus = resStatus.getString("responseStatus");
                    if (responseStatus.equals("200")) {
                        JSONObject jsonObj = jsonResult.getJSONObject("responseObj");
                        ProductInfo productInfo = new ProductInfo();
                        productInfo.productName = (jsonObj.has("productName")) ?
                                Utils.makeAvaiableString(jsonObj.getString("productName"), true) : "";
                        productInfo.description = (jsonObj.has("description")) ? jsonObj.getString("description") : "";
                        productInfo.productId = (jsonObj.has("productId")) ? jsonObj.getString("productId") : "";
                        productInfo.productDescription = (jsonObj.has("productDescription")) ?
                                Utils.makeAvaiableString(jsonObj.getString("productDescription"), true) : "";
                        productInfo.brandName = (jsonObj.has("brandName")) ? jsonObj.getString("brandName") : "";
                        productInfo.picture = (jsonObj.has("picture")) ?
                                Utils.makeAvaiableUrl(jsonObj.getString("picture")) : "";
                        productInfo.thumbnail = (jsonObj.has("thumbnail")) ?
                                Utils.makeAvaiableUrl(jsonObj.getString("thumbnail")) : "";
                        productInfo.url = (jsonObj.has("url")) ? Utils.makeAvaiableUrl(jsonObj.getString("url")) : "";
                        productInfo.shopLink1 = (jsonObj.has("shopLink1")) ?
                                Utils.makeAvaiableUrl(jsonObj.getString("shopLink1")) : "";
                        productInfo.shopLink2 = (jsonObj.has("shopLink2")) ?
                                Utils.makeAvaiableUrl(jsonObj.getString("shopLink2")) : "";
                        productInfo.shopLink3 = (jsonObj.has("shopLink3")) ?
                                Utils.makeAvaiableUrl(jsonObj.getString("shopLink3")) : "";
                        productInfo.shopLink4 = (jsonObj.has("shopLink4")) ?
                                Utils.makeAvaiableUrl(jsonObj.getString("shopLink4")) : "";
                        productInfo.shopLink5 = (jsonObj.has("shopLink5")) ?
                                Utils.makeAvaiableUrl(jsonObj.getString("shopLink5")) : "";
                        productInfo.userId = (jsonObj.has("userId")) ? jsonObj.getString("userId") : "";
                        /* show the brand name as heading */
                        if (!productInfo.brandName.isEmpty()) {
                            // An empty brand name leaves the heading unchanged.
                            String brandName = productInfo.brandName;
                            m_tvHeading.setText(brandName);
                        }
                        m_ProductInfo = productInfo;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                Log.e(VIDEO_INFO_PRODUCT_TAG, error.toString());
            }
        }, VIDEO_INFO_PRODUCT_TAG);
    }
         
    /**
     * Resolves the tile's transition into local frame paths (transitionList) and URLs still to
     * download (transitionDownList), then checks with a HEAD request whether the combined file
     * strIOS exists. Only transitionDownList is cleared first. An empty transition name hides the
     * loader and ends here.
     */
    public void makeAndDownTransitionList() throws InterruptedException {
        transitionDownList.clear();
        int transitionFrameCount = m_TileInfo.transitionFrameCount;
        boolean left = m_TileInfo.x_pos < 50;
        String strTransition = m_TileInfo.transition;
        if (strTransition.isEmpty()) {
            m_gfLoading.setVisibility(GONE);
            return;
        }

        // The name is moved to the tile's side unless it already contains both the lower- and
        // upper-case side markers; e.g. for a left tile "x.right.05.png" becomes "x.left.05.png".
        if (left) {
            if (!(strTransition.contains(".left.") && strTransition.contains(".Left.")))
                strTransition = strTransition.replace(".right.", ".left.").replace(".Right.", ".Left.");
        } else {
            if (!(strTransition.contains(".right.") && strTransition.contains(".Right.")))
                strTransition = strTransition.replace(".left.", ".right.").replace(".Left.", ".Right.");
        }

        m_gfLoading.setVisibility(VISIBLE);


        String uploader = m_Activity.getMediaInfo().uploader;
        String strProject = m_Activity.getProjectName();
        // Remote files live under the uploader's and the project's folder on the media host.
        String root_path_aws = "https://media-cdn.example/" + uploader + "/" + strProject + "/";
        // strIOS drops the last 10 characters of the name and re-adds the text from its last dot;
        // e.g. a 20-character name ending in ".png" keeps its first 10 characters plus ".png". A
        // name shorter than 10 characters makes substring throw.
        String strIOS = root_path_aws + strTransition.substring(0, strTransition.length() - 10)
                + strTransition.substring(strTransition.lastIndexOf("."));
        strIOS = Utils.makeAvaiableUrl(strIOS);
        int start_index;
        // A count of 0 or 1 is treated as one still image, whose whole name is downloaded as is.
        if (transitionFrameCount < 2) {
            isSingle = true;
            start_index = 0;
        } else {
            isSingle = false;
            // the two digits before the extension give the first frame number
            String frame_index_string = strTransition.substring(strTransition.length() - 6, strTransition.length() - 4);
            // This assumes a four-character extension: "x.left.05.png" gives start_index 5 and the
            // prefix "x.left.". Non-digit characters in that position throw NumberFormatException.
            start_index = Integer.parseInt(frame_index_string);
            strTransition = strTransition.substring(0, strTransition.length() - 6);
        }

        // The bound is inclusive, so the loop runs transitionFrameCount + 1 times; e.g. start 5
        // and count 3 visit 05, 06, 07 and 08.
        for (int i = start_index; i <= start_index + transitionFrameCount; i++) {
            String strDownPath = "";
            if (isSingle) {
                strDownPath = root_path_aws + strTransition;
            } else {
                strDownPath = root_path_aws + strTransition + String.format("%02d.png", i);
            }
            strDownPath = Utils.makeAvaiableUrl(strDownPath);

            // Local frame names are placed in the same folder as the local file mapped for strIOS,
            // keeping every path segment but the last.
            File apng_file = m_Activity.getLocalFileFromUrl(strIOS);
            String apng_file_url_split[] = apng_file.getAbsolutePath().split("/");
            String localeFileName = "";
            for (int k = 0; k < apng_file_url_split.length - 1; k++) {
                localeFileName += apng_file_url_split[k] + "/";
            }

            if (isSingle) {
                localeFileName += strTransition;
            } else {
                localeFileName += strTransition + String.format("%02d.png", i);
            }
            // Multi-frame frames already on disk go straight to transitionList. Other frames are
            // queued for download until transitionList holds transitionFrameCount entries; at that
            // point playback starts and the HEAD check is skipped. Single-frame tiles always take
            // the queue branch while that count is not reached.
            if (!isSingle && m_Activity.getLocalFileFromUrl(localeFileName).exists()) {
                transitionList.add(localeFileName);
                continue;
            } else if (transitionList.size() != m_TileInfo.transitionFrameCount) {
                m_pathSingleTrasition = strDownPath;
                transitionDownList.add(strDownPath);
            } else {
                loadAndPLayTransitions();
                return;
            }
        }
        // Reached whenever playback did not already start; the result chooses between showing the
        // combined file and downloading frames.
        CheckUrlExists checkUrlExists = new CheckUrlExists(strIOS);
        checkUrlExists.execute();
    }


    /**
     * Called after the HEAD request found strIOS. Queued URLs whose file is missing are copied
     * into the activity's transition list. If any file is missing, strIOS is shown in the WebView
     * while DownloadTransitionTask fetches this view's queue one by one. When everything is
     * already on disk, the files join transitionList and play at once, as a single image or as
     * frames.
     */
    private void loadTransitionApng(String strIOSTransition) {
        m_Activity.getTransitionDownList().clear();
        boolean alreadyExist = true;
        for (String transitionUrl : transitionDownList) {
            File downloaded_file = m_Activity.getLocalFileFromUrl(transitionUrl);

            if (!downloaded_file.exists()) {
                m_Activity.getTransitionDownList().add(transitionUrl);
                alreadyExist = false;
            }
        }
        if (alreadyExist == false) {
            loadTransitionImage(strIOSTransition);
            DownloadTransitionTask downloadTransitionTask = new DownloadTransitionTask();
            downloadTransitionTask.execute();
            return;
        }
        for (String transitionUrl : transitionDownList)
            transitionList.add(m_Activity.getLocalFileFromUrl(transitionUrl).getAbsolutePath());
        if (isSingle) {
            loadAndPlaySingleFrameTransition();
        } else {
            loadAndPLayTransitions();
        }
    }

    /**
     * The heading tap opens a brand detail view named from m_productBrandInfo as filled so far.
     * The side panels go back through the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivProfile:
        try {
        onProfile();
        } catch (InterruptedException e) {
        e.printStackTrace();
        }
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
            case R.id.btn_buy_now:
                onBuyNow();
                break;
            case R.id.btn_shop_related:
                onShopRelated();
                break;
            case R.id.btn_add_to_wishlist:
                onAddWishList();
                break;
            case R.id.llLeft:
            case R.id.llRight:
                m_Activity.onBackPressed();
                break;
            case R.id.tvHeading:
                m_Activity.setCurrentSearchKey(m_TileInfo.heading);
                m_Activity.setCurrentCategory(m_TileInfo.category);
                VideoBrandDetailView videoBrandDetailView = new VideoBrandDetailView(getContext(),
                        m_parentFlSectArea, m_productBrandInfo.brandName);
                // The previous top child is hidden before the new view is added, so the view just
                // added is the last child and the one shown.
                m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount() - 1).setVisibility(INVISIBLE);
                m_parentFlSectArea.addView(videoBrandDetailView);
                break;
        }
    }

    /**
     * Adds the tile's product with the logged-in user and the tile link. The button is then
     * disabled and shows the "added" text, so a second tap cannot add it again; the activity's
     * wish list is reloaded afterwards.
     */
    private void onAddWishList() {
        ProductInfo info = new ProductInfo();
        info.productId = m_TileInfo.product_id;
        info.userId = ((VideoPlayerActivity) getContext()).getLoginUser().userId;
        info.url = m_TileInfo.link;
        m_Activity.addProductToWishlist(info);
        m_btn_add_to_wishlist.setTextColor(getResources().getColor(R.color.dark_gray));
        m_btn_add_to_wishlist.setText(R.string.added_to_wishlist);
        m_btn_add_to_wishlist.setEnabled(false);
        m_Activity.reloadWishList();
    }

    /**
     * Applies the same disabled "added" state at construction when the activity already lists this
     * product id.
     */
    private void isInwishList() {
        if (m_Activity.containInWishlist(m_TileInfo.product_id)) {
            m_btn_add_to_wishlist.setTextColor(getResources().getColor(R.color.dark_gray));
            m_btn_add_to_wishlist.setText(R.string.added_to_wishlist);
            m_btn_add_to_wishlist.setEnabled(false);
        }
    }

    /**
     * Does nothing when the tile has no link.
     */
    private void onBuyNow() {
        if (m_TileInfo.link != null && !m_TileInfo.link.isEmpty()) {
            Utils.openWebPage(getContext(), m_TileInfo.link);
        }
    }

    /**
     * Turns the volume on and records the tile's heading and category as the activity's search
     * state. It then stacks a product list view over the current top child, which is hidden.
     */
    private void onShopRelated() {
        ((BaseActivity) getContext()).setVolumeOn();
        m_Activity.setCurrentSearchKey(m_TileInfo.heading);
        m_Activity.setCurrentCategory(m_TileInfo.category);
        VideoProductAllView allView = new VideoProductAllView(getContext(), m_parentFlSectArea, true);
        m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount() - 1).setVisibility(INVISIBLE);
        m_parentFlSectArea.addView(allView);
    }

    /**
     * Ignores taps until checkTileForBrand has set m_genre, which includes the case where the
     * genre parsed as empty.
     */
    private void onProfile() throws InterruptedException {
        if (m_genre != null) {
            m_Activity.openProfileDetail(m_TileInfo);
        }
    }

    /**
     * Fetches brand details for the product under its own request tag. On success each missing key
     * becomes "" and showInfo paints the values; a JSON error leaves the view as it was. On a
     * request error, the tile's description and heading are shown instead.
     */
    private void loadBrandInfo() {
        BonAPI.getBrandInfoFromProductId(m_TileInfo.product_id,
                new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("VIdeoBrandDetailView", result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                        m_productBrandInfo.productId = jsonObject.has("productId") ? jsonObject.getString("productId") : "";
                        m_productBrandInfo.productName = jsonObject.has("productName") ? jsonObject.getString("productName") : "";
                        m_productBrandInfo.brandName = jsonObject.has("brandName") ? jsonObject.getString("brandName") : "";
                        m_productBrandInfo.website = jsonObject.has("website") ? jsonObject.getString("website") : "";
                        m_productBrandInfo.shopLink1 = jsonObject.has("shopLink1") ? jsonObject.getString("shopLink1") : "";
                        m_productBrandInfo.shopLink2 = jsonObject.has("shopLink2") ? jsonObject.getString("shopLink2") : "";
                        m_productBrandInfo.shopLink3 = jsonObject.has("shopLink3") ? jsonObject.getString("shopLink3") : "";
                        m_productBrandInfo.shopLink4 = jsonObject.has("shopLink4") ? jsonObject.getString("shopLink4") : "";
                        m_productBrandInfo.businessBio = jsonObject.has("businessBio") ? jsonObject.getString("businessBio") : "";
                        m_productBrandInfo.profilePicture = jsonObject.has("profilePicture") ? jsonObject.getString("profilePicture") : "";

                    showInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                m_tvDescription.setText(m_TileInfo.desc);
                m_tvDescription.setTextColor(((VideoPlayerActivity) getContext()).sectTileInfo.desccolor);
                // The name is appended to the label's current text, so each call adds another
                // name.
                m_tvMoreFromBrandName.setText(m_tvMoreFromBrandName.getText() + " " + m_TileInfo.heading);
                m_tvMoreFromBrandName.setSelected(true);
                m_tvHeading.setText(m_TileInfo.heading);
                m_tvHeading.setVisibility(VISIBLE);
                Log.e("VIdeoBrandDetailView", error.toString());
            }
        }, "VIdeoBrandDetailView");
    }

    /**
     * Created with the instance, before the constructor body runs, so loadBrandInfo and the
     * heading tap can use it before any response arrives.
     */
    Product_BrandInfo m_productBrandInfo = new Product_BrandInfo();
    /**
     * Paints brand data: the profile picture (taken from the local thumbnail cache when present),
     * the business bio in the section's description colour, and the brand name as the heading and
     * in the "more from" label.
     */
    private void showInfo() {
        String strProfilePicture = Utils.makeAvaiableUrl(m_productBrandInfo.profilePicture);
        if (((VideoPlayerActivity) getContext()).getDownThumbnailHash().containsKey(strProfilePicture))
            strProfilePicture = "file://" + ((VideoPlayerActivity) getContext()).getDownThumbnailHash().get(strProfilePicture);
        Utils.setNetworkImage(m_ivProfile, strProfilePicture, R.drawable.user_icon, Utils.SHAPE_FIT, "VideoInfoBrandView");
        m_tvDescription.setText(m_productBrandInfo.businessBio);
        m_tvDescription.setTextColor(((VideoPlayerActivity) getContext()).sectTileInfo.desccolor);
        m_tvMoreFromBrandName.setText(m_tvMoreFromBrandName.getText() + " " + m_productBrandInfo.brandName);
        m_tvMoreFromBrandName.setSelected(true);
        m_tvHeading.setText(m_productBrandInfo.brandName);
        m_tvHeading.setVisibility(VISIBLE);
    }

    /**
     * Tests off the main thread whether a URL answers a HEAD request with 200, then chooses on the
     * main thread how to show the transition.
     */
    private class CheckUrlExists extends AsyncTask<Void, Void, Boolean> {

        String transitionUrl;

        CheckUrlExists(String strIOSTransition) {
            this.transitionUrl = strIOSTransition;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // setFollowRedirects is static, so this turns off redirect following for every
                // HttpURLConnection created afterwards in the process. A redirect here yields a
                // 3xx code and counts as missing.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection con = NetCipher.getHttpsURLConnection(transitionUrl);
                con.setRequestMethod("HEAD");
                return (con.getResponseCode() == HttpURLConnection.HTTP_OK);

            } catch (Exception e) {
                // Any failure, including no network, counts as not found and falls back to frame
                // downloads.
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A true result shows the combined file and downloads only the missing frames; false
            // keeps the loader visible and downloads the queued frames.
            if (result) {
                loadTransitionApng(transitionUrl);
            } else {
                m_gfLoading.setVisibility(VISIBLE);
                DownloadTransitionTask downloadTransitionTask = new DownloadTransitionTask();
                downloadTransitionTask.execute();
            }
        }
    }

    /**
     * Each task downloads one URL, the head of transitionDownList taken at construction.
     * onPostExecute removes that head and starts the next task, so downloads run strictly one
     * after another. E.g. a queue [A, B] runs three tasks: A, then B, then one with no URL, after
     * which the empty queue triggers playback.
     */
    class DownloadTransitionTask extends AsyncTask<Void, Void, Bitmap> {
        private String imageUrl = null;

        public DownloadTransitionTask() {
            if (transitionDownList.size() > 0) {
                imageUrl = transitionDownList.get(0);
            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Bitmap doInBackground(Void... values) {
            // A file already on disk is reused. A failed download adds nothing, so transitionList
            // can end up shorter than the queue.
            if (imageUrl != null && !imageUrl.isEmpty()) {
                File downloaded_file = m_Activity.getLocalFileFromUrl(imageUrl);
                if (! downloaded_file.exists()) {
                    if (Utils.downloadFromUrl(imageUrl, downloaded_file)) {
                        transitionList.add(downloaded_file.getAbsolutePath());
                          }
             } else {
                    transitionList.add(downloaded_file.getAbsolutePath());
                   }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (transitionDownList.size() != 0) {
                transitionDownList.remove(0);
                DownloadTransitionTask downloadTransitionTask = new DownloadTransitionTask();
                downloadTransitionTask.execute();
            } else if(isSingle){
                loadAndPlaySingleFrameTransition();
            }
            else {
                loadAndPLayTransitions();
            }
        }

    }
}
