/*
 * Runs a timed slideshow of products fetched from the buy-now endpoint, showing one product at a
 * time: its photo, name, user id, brand, description and up to four shop links. loadBuyNow fills
 * galleryList, loadGallery copies the item at showPosition into buyNowInfo, and
 * setCurrentProcductInfo and setControlData push that item onto the views. makeDownThumbnails
 * keeps a local thumbnail cache for the current item and its neighbours. One main-thread Handler
 * drives two runnables: one advances every SHOW_DELAY ms and reloads the list after the last item,
 * and the other hides the controls again after a quiet period. Buttons and dialogs open overlay
 * views in flSectArea, which hide the main panel until back is pressed.
 */
package com.prirerel.android.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.EshopSelectAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.SectView;
import com.prirerel.android.views.VideoBrandsBuyDetailView;
import com.prirerel.android.views.VideoProductAllView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each view click first restarts the idle timer, so controls the user opened stay up while they
 * interact. buyNowInfo must be set, by loadGallery or setShowPostion, before any button that reads
 * it is used.
 */
public class BuyNowActivity extends BaseActivity implements View.OnClickListener {
    private static final String BUYNOW_TAG = "BuyNowActivity";
    /**
     * Eight seconds, used both as the slide interval and as the idle time before hidden controls
     * let sliding resume.
     */
    public static final int SHOW_DELAY = 8 * 1000;

    /**
     * Brand and link of buyNowInfo; loadGallery clears them and setCurrentProcductInfo refills
     * them, and m_BrandName feeds onProduct.
     */
    String m_BuyNowLink, m_BrandName;
    /**
     * One flag per entry of the category dialog, kept across openings of the dialog; its length of
     * 22 must cover every item in R.array.search_option, or a tap indexes past the end.
     */
    boolean[] selectionArray = new boolean[22];

    ViewGroup flSectArea;
    LinearLayout llForAnim;
    ImageView ivPrev;
    ImageView ivNext;
    ImageView ivClose;
    ImageView ivPhoto;
    /**
     * Five thumbnail tiles: rlPhotoN receives the clicks, and onPhoto hides llPhotoN to mark the
     * tapped tile.
     */
    ImageView ivPhoto1, ivPhoto2, ivPhoto3, ivPhoto4, ivPhoto5;
    LinearLayout llPhoto1, llPhoto2, llPhoto3, llPhoto4, llPhoto5;
    RelativeLayout rlPhoto1, rlPhoto2, rlPhoto3, rlPhoto4, rlPhoto5;
    TextView tvName;
    TextView tvUser;
    TextView tvPrice;
    LinearLayout llVolume;

    TextView tvBy;
    TextView tvVolume;
    TextView tvDescription;
    Button btnAddWishlist;
    LinearLayout llMain;
    LinearLayout llPhotos;
    LinearLayout llBtnGroup;

    RadioGroup rgShopFor;

    LinearLayout llClose;
    LinearLayout llsearchButtonGroup;

    Button btnBrandname, btnShopReleated;

    Button m_btnStore1, m_btnStore2, m_btnStore3, m_btnStore4;

    Button m_btn_gen_cat_selection, m_btn_brand_Product_Merchant_search;

    LinearLayout button_group;

    ArrayList<ProductInfo> galleryList = new ArrayList<ProductInfo>();
    /**
     * Non-blank shop links of the current product, in shopLink1..5 order; store button n opens
     * entry n-1, and setControlData disables buttons beyond its size so those lookups stay in
     * range.
     */
    ArrayList<String> m_storenameList = new ArrayList<String>();

    /**
     * Product now on screen; null until the first loadGallery or setShowPostion, and dereferenced
     * by most button handlers.
     */
    ProductInfo buyNowInfo = null;

    /**
     * Index into galleryList of the shown item; onNext, onPrev and the reset to 0 after each
     * reload keep it within 0..size-1.
     */
    int showPosition = 0;

    /**
     * True while the prev/next, close, volume and search controls are visible; only showControlls
     * writes it.
     */
    boolean controlShow = false;
    /**
     * Created on the thread that builds the activity, so posted runnables run on the UI thread.
     * onDestroy sets it to null, and every poster checks for null, so nothing is rescheduled after
     * that.
     */
    Handler handler = new Handler();
    private Runnable runnableSliding = new Runnable() {

        @Override
        public void run() {
            // Advances and re-arms the timer while items remain. On the last item, or on an empty
            // list where size - 1 is -1, it reloads the list instead, and loadBuyNow's success
            // handler resets to item 0 and re-arms this runnable. With 3 items: positions 0, 1, 2
            // at 8 s steps, then a reload.
            if (showPosition < (galleryList.size() - 1)) {
                onNext();
                if (handler != null) {
                    handler.postDelayed(runnableSliding, SHOW_DELAY);
                }
            } else {
                m_pbProgress.setVisibility(View.VISIBLE);
                loadBuyNow(" ");
            }
        }
    };
    private Runnable runnableAutoSliding = new Runnable() {

        @Override
        public void run() {
            // Fires SHOW_DELAY after the last click; only if the controls are still showing does
            // it hide them and restart sliding at once, rather than after another interval.
            if (controlShow) {
                showControlls(false);
                if (handler != null) {
                    handler.post(runnableSliding);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        where = BUYNOW_TAG;
        // Exactly API level 26 gets an unspecified orientation; every other level is locked to
        // landscape.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        galleryList = new ArrayList<ProductInfo>();
        // The launching intent must carry a PeopleInfo under user_info; it is assigned before
        // super.onCreate runs.
        m_LoginUser = (PeopleInfo) getIntent().getSerializableExtra("user_info");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buynow1);

        initControls();
        setEventListener();
        // Starts the network load. The loadGallery posted a second later does nothing while the
        // list is still empty, because loadGallery checks bounds, and the success handler calls
        // loadGallery itself anyway.
        loadBuyNow(" ");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadGallery();
            }
        }, 1000);

        // The progress bar stays up until loadBuyNow succeeds. startSliding hides the controls and
        // arms the first slide step; the success handler later removes it and posts it again, so
        // only one stays pending.
        m_pbProgress.setVisibility(View.VISIBLE);
        startSliding();
        loadFollowingUserList(true);
        getWishlist();
        getMusicList();

        bIsFirst = false;
    }


    @Override
    public void finish() {
        // Every exit path, including ivClose and back, reports RESULT_OK with an empty intent.
        Intent backIntent = new Intent();
        setResult(RESULT_OK, backIntent);
        super.finish();
    }


    @Override
    public void onBackPressed() {

        // Back closes things in order: an open profile view first, then any overlay views in
        // flSectArea, and the activity itself only when neither is present.
        ViewGroup flSectArea = (ViewGroup) findViewById(R.id.flSectArea);
        if(removeProfileView()){
            return;
        }
        else if (flSectArea.getChildCount() > 0) {
            removeSectView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each overlay child is cast to SectView and released before removal, so only SectView
     * instances may be added to flSectArea. Afterwards the volume label and player volume are set
     * again from isVolumeOn, and the main panel is shown again.
     */
    private void removeSectView() {
        ViewGroup overlay = (ViewGroup) findViewById(R.id.flSectArea);
        if (overlay.getChildCount() > 0) {
            while (overlay.getChildCount() > 0) {
                SectView mSectView = (SectView) overlay.getChildAt(0);
                mSectView.releaseView();
                overlay.removeViewAt(0);
            }
            tvVolume.setText(isVolumeOn ? "ON" : "OFF");
            if (isVolumeOn) {
                setVolumeOn();
            } else {
                setVolumeOff();
            }

            llMain.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the screen awake only while the activity is in the foreground; onPause clears the
        // flag.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Teardown deletes the thumbnail cache, cancels network and image requests tagged
        // BUYNOW_TAG and cancels both runnables. It then sets handler to null, so late callbacks
        // such as a loadBuyNow reply cannot re-arm the slideshow.
        super.onDestroy();
        Utils.clearThumbnailsCacheDir(BuyNowActivity.this);
        AppController.getInstance().cancelPendingRequests(BUYNOW_TAG);
        Picasso.get().cancelTag(BUYNOW_TAG);
        stopSliding();
        handler.removeCallbacks(runnableSliding);
        handler.removeCallbacks(runnableAutoSliding);
        handler = null;

        // When preparePlayer is set, release is deferred by setting needRelease; otherwise the
        // music player is released immediately.
        if (preparePlayer) {
            needRelease = true;
        } else {
            releaseMusicPlayer();
        }
    }


    /**
     * Tapping the main panel toggles between two states. With the controls showing, the pending
     * idle timer is cancelled and sliding resumes with the controls hidden. With them hidden,
     * sliding stops and the controls appear. onClick has already re-armed runnableAutoSliding, and
     * the first branch removes it again.
     */
    public void onTouchStopStart() {
        if (controlShow) {
            if (handler != null) {
                handler.removeCallbacks(runnableAutoSliding);
            }
            startSliding();
        } else {
            stopSliding();
        }
    }

    /**
     * Hides the controls and schedules the next slide SHOW_DELAY ms from now; a slide step that is
     * already pending is not removed.
     */
    private void startSliding() {
        showControlls(false);
        if (handler != null)
            handler.postDelayed(runnableSliding, SHOW_DELAY);
    }

    private void stopSliding() {
        showControlls(true);
        if (handler != null)
            handler.removeCallbacks(runnableSliding);
    }

    /**
     * Removing before posting keeps one pending idle timer, so each interaction pushes the
     * deadline back by a full SHOW_DELAY.
     */
    private void startAutoSliding() {
        if (handler != null) {
            handler.removeCallbacks(runnableAutoSliding);
            handler.postDelayed(runnableAutoSliding, SHOW_DELAY);
        }
    }

    /**
     * Hidden prev/next use GONE, while the other groups use INVISIBLE and so keep their layout
     * space.
     */
    private void showControlls(boolean controlShow) {
        this.controlShow = controlShow;
        if (controlShow) {
            ivPrev.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.VISIBLE);
            llClose.setVisibility(View.VISIBLE);
            llVolume.setVisibility(View.VISIBLE);
            llsearchButtonGroup.setVisibility(View.VISIBLE);
        } else {
            ivPrev.setVisibility(View.GONE);
            ivNext.setVisibility(View.GONE);
            llClose.setVisibility(View.INVISIBLE);
            llVolume.setVisibility(View.INVISIBLE);
            llsearchButtonGroup.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run after setContentView, since every view comes from activity_buynow1; llBtnGroup and
     * button_group both bind to R.id.button_group.
     */
    private void initControls() {
        flSectArea = (ViewGroup) findViewById(R.id.flSectArea);
        ivPrev = (ImageView) findViewById(R.id.ivPrev);
        ivNext = (ImageView) findViewById(R.id.ivNext);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        ivPhoto1 = (ImageView) findViewById(R.id.ivPhoto1);
        ivPhoto2 = (ImageView) findViewById(R.id.ivPhoto2);
        ivPhoto3 = (ImageView) findViewById(R.id.ivPhoto3);
        ivPhoto4 = (ImageView) findViewById(R.id.ivPhoto4);
        ivPhoto5 = (ImageView) findViewById(R.id.ivPhoto5);
        llPhoto1 = (LinearLayout) findViewById(R.id.llPhoto1);
        llPhoto2 = (LinearLayout) findViewById(R.id.llPhoto2);
        llPhoto3 = (LinearLayout) findViewById(R.id.llPhoto3);
        llPhoto4 = (LinearLayout) findViewById(R.id.llPhoto4);
        llPhoto5 = (LinearLayout) findViewById(R.id.llPhoto5);
        rlPhoto1 = (RelativeLayout) findViewById(R.id.rlPhoto1);
        rlPhoto2 = (RelativeLayout) findViewById(R.id.rlPhoto2);
        rlPhoto3 = (RelativeLayout) findViewById(R.id.rlPhoto3);
        rlPhoto4 = (RelativeLayout) findViewById(R.id.rlPhoto4);
        rlPhoto5 = (RelativeLayout) findViewById(R.id.rlPhoto5);
        tvName = (TextView) findViewById(R.id.tvName);
        tvUser = (TextView) findViewById(R.id.tvUser);
        tvBy = (TextView) findViewById(R.id.tvBy);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvVolume = (TextView) findViewById(R.id.tvVolume);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        btnAddWishlist = (Button) findViewById(R.id.btnAddWishlist);
        llMain = (LinearLayout) findViewById(R.id.llMain);
        llForAnim = (LinearLayout) findViewById(R.id.llForAnim);
        llBtnGroup = (LinearLayout) findViewById(R.id.button_group);
        llPhotos = (LinearLayout) findViewById(R.id.llPhotos);
        rgShopFor = (RadioGroup) findViewById(R.id.rgShopFor);
        llClose = (LinearLayout) findViewById(R.id.llClose);
        llVolume = (LinearLayout) findViewById(R.id.llVolume);
        llsearchButtonGroup = (LinearLayout) findViewById(R.id.searchButtonGroup);
        m_pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
        btnBrandname = (Button) findViewById(R.id.btnBrandName);
        btnShopReleated = (Button) findViewById(R.id.btnShopReleated);

        m_btnStore1 = (Button) findViewById(R.id.btnstorename1);
        m_btnStore2 = (Button) findViewById(R.id.btnstorename2);
        m_btnStore3 = (Button) findViewById(R.id.btnstorename3);
        m_btnStore4 = (Button) findViewById(R.id.btnstorename4);
        button_group = (LinearLayout) findViewById(R.id.button_group);

        m_btn_gen_cat_selection = (Button) findViewById(R.id.btn_gen_cat_selection);
        m_btn_brand_Product_Merchant_search = (Button) findViewById(R.id.btn_brand_Product_Merchant_search);


    }

    private void setEventListener() {
        ivPrev.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        rlPhoto1.setOnClickListener(this);
        rlPhoto2.setOnClickListener(this);
        rlPhoto3.setOnClickListener(this);
        rlPhoto4.setOnClickListener(this);
        rlPhoto5.setOnClickListener(this);
        tvUser.setOnClickListener(this);
        btnAddWishlist.setOnClickListener(this);
        llMain.setOnClickListener(this);
        tvVolume.setOnClickListener(this);

        btnBrandname.setOnClickListener(this);
        btnShopReleated.setOnClickListener(this);

        m_btnStore1.setOnClickListener(this);
        m_btnStore2.setOnClickListener(this);
        m_btnStore3.setOnClickListener(this);
        m_btnStore4.setOnClickListener(this);

        m_btn_gen_cat_selection.setOnClickListener(this);
        m_btn_brand_Product_Merchant_search.setOnClickListener(this);

        // A change in the shop-for radio group only restarts the idle timer.
        rgShopFor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                startAutoSliding();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Restarting the idle timer before dispatch means even close or dialog clicks reset it.
        startAutoSliding();
        switch (v.getId()) {
            case R.id.ivPrev:
                onPrev();
                break;
            case R.id.ivNext:
                onNext();
                break;
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvUser:
                onProduct(false);
                break;
            case R.id.tvVolume:
                onVolume(tvVolume);
                break;
            case R.id.btnAddWishlist:
                onAddWishList();
                break;
            case R.id.ivPhoto:
                onProduct(true);
                break;
            case R.id.llMain:
                onTouchStopStart();
                break;
            case R.id.rlPhoto1:
                onPhoto(v, llPhoto1);
                break;
            case R.id.rlPhoto2:
                onPhoto(v, llPhoto2);
                break;
            case R.id.rlPhoto3:
                onPhoto(v, llPhoto3);
                break;
            case R.id.rlPhoto4:
                onPhoto(v, llPhoto4);
                break;
            case R.id.rlPhoto5:
                onPhoto(v, llPhoto5);
                break;

            case R.id.btnBrandName:
                onBrandDeatil();
                break;

            case R.id.btnShopReleated:
                onShopRelated();
                break;

            case R.id.btnstorename1:
                Utils.openWebPage(BuyNowActivity.this, m_storenameList.get(0));
                break;

            case R.id.btnstorename2:
                Utils.openWebPage(BuyNowActivity.this, m_storenameList.get(1));
                break;

            case R.id.btnstorename3:
                Utils.openWebPage(BuyNowActivity.this, m_storenameList.get(2));
                break;

            case R.id.btnstorename4:
                Utils.openWebPage(BuyNowActivity.this, m_storenameList.get(3));
                break;

            case R.id.btn_gen_cat_selection:
                onCategorySelection();
                break;

            case R.id.btn_brand_Product_Merchant_search:
                onBrand_search();
                break;

        }
    }

    /**
     * Both detail actions pass the current product to an overlay in flSectArea and hide the main
     * panel; back press removes the overlay through removeSectView.
     */
    private void onShopRelated() {
        setCurrentSearchKey(buyNowInfo.productName);
        setCurrentCategory(buyNowInfo.category);
        VideoProductAllView sectionView = new VideoProductAllView(BuyNowActivity.this, flSectArea, true);
        llMain.setVisibility(View.INVISIBLE);
        flSectArea.addView(sectionView);
    }

    private void onBrandDeatil() {
        setCurrentCategory(buyNowInfo.category);
        VideoBrandsBuyDetailView sectionView = new VideoBrandsBuyDetailView(BuyNowActivity.this, flSectArea, buyNowInfo.brandName);
        llMain.setVisibility(View.INVISIBLE);
        flSectArea.addView(sectionView);
    }

    private void onPhoto(View view, View hideView) {
        llPhoto1.setVisibility(View.VISIBLE);
        llPhoto2.setVisibility(View.VISIBLE);
        llPhoto3.setVisibility(View.VISIBLE);
        llPhoto4.setVisibility(View.VISIBLE);
        llPhoto5.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);

        Utils.setNetworkImage(ivPhoto, (String) view.getTag(), R.drawable.default_thumbnail, Utils.SHAPE_FIT, BUYNOW_TAG);
    }

    /**
     * Builds a reduced copy of the current product for the profile view. The brand comes from
     * m_BrandName, or an empty string when it is null, and the flag picks the product or Brand
     * view.
     */
    private void onProduct(boolean isProduct) {
        ProductInfo productInfo = new ProductInfo();
        productInfo.productId = buyNowInfo.productId;
        productInfo.productName = buyNowInfo.productName;
        productInfo.userId = buyNowInfo.userId;
        productInfo.productDescription = buyNowInfo.productDescription;
        productInfo.thumbnail = buyNowInfo.picture;
        if (m_BrandName != null) {
            productInfo.brandName = m_BrandName;
        } else {
            productInfo.brandName = "";
        }
        if (isProduct) {
            showProfileProductView(productInfo, "product");
        } else {
            showProfileProductView(productInfo, "Brand");
        }

    }

    /**
     * Sends only the id, user and url to the wishlist and marks the button as added at once,
     * without a reply. The button stays enabled until isInwishList next runs.
     */
    private void onAddWishList() {

        ProductInfo productInfo = new ProductInfo();
        productInfo.productId = buyNowInfo.productId;
        productInfo.userId = buyNowInfo.userId;
        productInfo.url = buyNowInfo.url;
        addProductToWishlist(productInfo);
        btnAddWishlist.setTextColor(getResources().getColor(R.color.dark_gray));
        btnAddWishlist.setText(R.string.added_to_wishlist);
        reloadWishList();
    }

    /**
     * Sets the wishlist button from containInWishlist: disabled and grey when the product is
     * already listed, enabled in the theme colour otherwise.
     */
    private void isInwishList() {
        if (containInWishlist(buyNowInfo.productId)) {
            btnAddWishlist.setTextColor(getResources().getColor(R.color.dark_gray));
            btnAddWishlist.setText(R.string.added_to_wishlist);
            btnAddWishlist.setEnabled(false);
        } else {
            btnAddWishlist.setEnabled(true);
            btnAddWishlist.setTextColor(getResources().getColor(R.color.theme_color));
            btnAddWishlist.setText(R.string.add_to_wishlist);
        }
    }

    /**
     * Stops at the last item without wrapping; only the slide timer turns the end of the list into
     * a reload.
     */
    private void onNext() {
        if (showPosition < (galleryList.size() - 1)) {
            showPosition++;
            loadGallery();
        }
    }

    private void onPrev() {
        if (showPosition > 0) {
            showPosition--;
            loadGallery();
        }
    }

    private void loadGallery() {
        // The bounds check makes this a no-op on an empty list or an out-of-range index. The brand
        // and link fields are cleared here and refilled from buyNowInfo by setCurrentProcductInfo.
        if (showPosition >= 0 && (galleryList.size() - 1) >= showPosition) {
            buyNowInfo = galleryList.get(showPosition);
            makeDownThumbnails();
            m_BuyNowLink = null;
            m_BrandName = null;

            setCurrentProcductInfo();
            isInwishList();

        }
    }

    /**
     * Shows a given product directly without changing showPosition, so next and prev continue from
     * the gallery index; sliding pauses and the controls are shown.
     */
    public void setShowPostion(ProductInfo productInfo) {
        this.buyNowInfo = productInfo;
        setControlData();
        stopSliding();
    }

    /**
     * Keeps the thumbnail cache to a window of the previous, current and next pictures. With 5
     * items at showPosition 0, urls holds the current item and item 1, two downloads start, and
     * each entry becomes its cache path, so the sweep below deletes every other file. The sweep
     * runs right after the tasks are queued and does not wait for their downloads.
     */
    private void makeDownThumbnails() {
        ArrayList<String> urls = new ArrayList<>();
        int pos = showPosition - 1;
        if (pos >= 0 && (galleryList.size() - 1) >= pos) {
            urls.add(galleryList.get(pos).picture);
        }

        urls.add(buyNowInfo.picture);

        pos = showPosition + 1;
        if (pos >= 0 && (galleryList.size() - 1) >= pos) {
            urls.add(galleryList.get(pos).picture);
        }
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            new DownloadThumbnailsTask(url).execute();
            // Each entry becomes a local path only after its task is created, because the task
            // needs the remote URL.
            urls.set(i, getProductLocalThumbnail(url));
        }
        // Drop cached thumbnails other than the current, previous and next ones
        File[] files = Utils.getThumbnailsCacheDir(BuyNowActivity.this).listFiles();
        // listFiles returns null when the directory is missing or cannot be read, and then nothing
        // is deleted.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            boolean pre = false;
            for (String url : urls) {
                if (url.equals(files[i].getAbsolutePath())) {
                    pre = true;
                    break;
                }
            }
            if (!pre) {
                files[i].delete();
            }
        }
    }

    /**
     * Async Task to make http request
     */
    class DownloadThumbnailsTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * The URL comes from the constructor; the arguments passed to execute are ignored.
         */
        private String imageUrl;

        public DownloadThumbnailsTask(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected Bitmap doInBackground(String... f_url) {
            // Null or empty URLs are skipped. The file name is the URL's last path segment, so
            // URLs ending in the same segment share one cache file, and an existing file is never
            // downloaded again. The result is always null; only the file on disk matters.
            if (imageUrl != null && !imageUrl.isEmpty()) {

                File thumbnailFile = new File(Utils.getThumbnailsCacheDir(BuyNowActivity.this) + "/" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
                if (!thumbnailFile.exists()) {
                    Utils.downloadFromUrl(imageUrl, thumbnailFile);
                }
            }
            return null;
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(Bitmap bitmap) {

        }
    }

    private void setCurrentProcductInfo() {
        m_BrandName = buyNowInfo.brandName;
        m_BuyNowLink = buyNowInfo.url;
        // While the large photo is still invisible, the widgets are revealed and filled without
        // animation. Later changes start a fade-out on the four panels, swap in the new data when
        // that animation starts, and then run a fade-in on the same panels.
        if (ivPhoto.getVisibility() == View.INVISIBLE) {
            ivPhoto.setVisibility(View.VISIBLE);
            rlPhoto1.setVisibility(View.VISIBLE);
            btnBrandname.setVisibility(View.VISIBLE);
            btnShopReleated.setVisibility(View.VISIBLE);
            button_group.setVisibility(View.VISIBLE);
            setControlData();

        } else {
            // One Animation instance is shared by the four views, so its single listener drives
            // the data swap for all of them.
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);

            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    setControlData();

                    Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                    llForAnim.startAnimation(fadeIn);
                    ivPhoto.startAnimation(fadeIn);
                    llPhotos.startAnimation(fadeIn);
                    llBtnGroup.startAnimation(fadeIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

            });
            llForAnim.startAnimation(animation);
            ivPhoto.startAnimation(animation);
            llPhotos.startAnimation(animation);
            llBtnGroup.startAnimation(animation);
        }
    }

    /**
     * Resets the photo strip to one tile for the current picture: only rlPhoto1 stays visible,
     * llPhoto1 is hidden as for a selected tile, and its tag holds the cached or remote image for
     * onPhoto.
     */
    private void setControlData() {
        llPhoto1.setVisibility(View.VISIBLE);
        llPhoto2.setVisibility(View.VISIBLE);
        llPhoto3.setVisibility(View.VISIBLE);
        llPhoto4.setVisibility(View.VISIBLE);
        llPhoto5.setVisibility(View.VISIBLE);

        rlPhoto2.setVisibility(View.GONE);
        rlPhoto3.setVisibility(View.GONE);
        rlPhoto4.setVisibility(View.GONE);
        rlPhoto5.setVisibility(View.GONE);

        rlPhoto1.setTag(getProductThumbnail(buyNowInfo.picture));

        llPhoto1.setVisibility(View.GONE);

        Utils.setNetworkImage(ivPhoto1, buyNowInfo.picture, R.drawable.default_thumbnail, Utils.SHAPE_FIT, BUYNOW_TAG);
        Utils.setNetworkImage(ivPhoto, buyNowInfo.picture, R.drawable.default_thumbnail, Utils.SHAPE_FIT, BUYNOW_TAG);
        tvName.setText(buyNowInfo.productName);
        tvUser.setText(buyNowInfo.userId);
        tvBy.setVisibility(View.VISIBLE);
        btnBrandname.setText(buyNowInfo.brandName);
        tvDescription.setText(buyNowInfo.productDescription);

        // Links are collected in shopLink1..5 order, skipping null, empty and space-only values,
        // so a blank shopLink1 moves shopLink2 onto the first button. Only the space character is
        // stripped, so a value made of other whitespace still counts as a link.
        m_storenameList.clear();

        if (buyNowInfo.shopLink1 != null && !buyNowInfo.shopLink1.isEmpty() && !buyNowInfo.shopLink1.replace(" ", "").isEmpty()) {
            m_storenameList.add(buyNowInfo.shopLink1);
        }

        if (buyNowInfo.shopLink2 != null && !buyNowInfo.shopLink2.isEmpty() && !buyNowInfo.shopLink2.replace(" ", "").isEmpty()) {
            m_storenameList.add(buyNowInfo.shopLink2);
        }

        if (buyNowInfo.shopLink3 != null && !buyNowInfo.shopLink3.isEmpty() && !buyNowInfo.shopLink3.replace(" ", "").isEmpty()) {
            m_storenameList.add(buyNowInfo.shopLink3);
        }

        if (buyNowInfo.shopLink4 != null && !buyNowInfo.shopLink4.isEmpty() && !buyNowInfo.shopLink4.replace(" ", "").isEmpty()) {
            m_storenameList.add(buyNowInfo.shopLink4);
        }

        if (buyNowInfo.shopLink5 != null && !buyNowInfo.shopLink5.isEmpty() && !buyNowInfo.shopLink5.replace(" ", "").isEmpty()) {
            m_storenameList.add(buyNowInfo.shopLink5);
        }

        // All four buttons are enabled first; those beyond the list size then get the no-shop text
        // and are disabled. With five links, only the first four get buttons.
        m_btnStore1.setEnabled(true);
        m_btnStore2.setEnabled(true);
        m_btnStore3.setEnabled(true);
        m_btnStore4.setEnabled(true);

        if (m_storenameList.size() >= 4) {

            m_btnStore1.setText(spliteHttp(m_storenameList.get(0)));
            m_btnStore2.setText(spliteHttp(m_storenameList.get(1)));
            m_btnStore3.setText(spliteHttp(m_storenameList.get(2)));
            m_btnStore4.setText(spliteHttp(m_storenameList.get(3)));

        } else if (m_storenameList.size() == 3) {
            m_btnStore1.setText(spliteHttp(m_storenameList.get(0)));
            m_btnStore2.setText(spliteHttp(m_storenameList.get(1)));
            m_btnStore3.setText(spliteHttp(m_storenameList.get(2)));
            m_btnStore4.setText(getString(R.string.no_shop));
            m_btnStore4.setEnabled(false);
        } else if (m_storenameList.size() == 2) {
            m_btnStore1.setText(spliteHttp(m_storenameList.get(0)));
            m_btnStore2.setText(spliteHttp(m_storenameList.get(1)));
            m_btnStore3.setText(getString(R.string.no_shop));
            m_btnStore4.setText(getString(R.string.no_shop));
            m_btnStore3.setEnabled(false);
            m_btnStore4.setEnabled(false);
        } else if (m_storenameList.size() == 1) {
            m_btnStore1.setText(spliteHttp(m_storenameList.get(0)));
            m_btnStore2.setText(getString(R.string.no_shop));
            m_btnStore3.setText(getString(R.string.no_shop));
            m_btnStore4.setText(getString(R.string.no_shop));
            m_btnStore2.setEnabled(false);
            m_btnStore3.setEnabled(false);
            m_btnStore4.setEnabled(false);
        } else if (m_storenameList.size() == 0) {
            m_btnStore1.setText(getString(R.string.no_shop));
            m_btnStore2.setText(getString(R.string.no_shop));
            m_btnStore3.setText(getString(R.string.no_shop));
            m_btnStore4.setText(getString(R.string.no_shop));
            m_btnStore1.setEnabled(false);
            m_btnStore2.setEnabled(false);
            m_btnStore3.setEnabled(false);
            m_btnStore4.setEnabled(false);
        }

    }

    private String spliteHttp(String strList) {
        String str = strList.replace("http://", "");
        str = str.replace("https://", "");
        String[] list = str.split("/");
        return list[0];
    }

    private String getProductThumbnail(String url) {
        File file = new File(Utils.getThumbnailsCacheDir(BuyNowActivity.this) + "/" + url.substring(url.lastIndexOf("/") + 1));
        if (!file.exists()) {
            return url;
        }
        return "file://" + file.getAbsolutePath();
    }

    /**
     * Cache path for a URL whether or not the file exists yet; makeDownThumbnails compares it with
     * the listFiles paths to decide what to keep.
     */
    private String getProductLocalThumbnail(String url) {
        File file = new File(Utils.getThumbnailsCacheDir(BuyNowActivity.this) + "/" + url.substring(url.lastIndexOf("/") + 1));
        return file.getAbsolutePath();
    }

    /**
     * Fetches the buy-now item list for the logged-in user, with spaces in the configured URL
     * encoded as %20.
     */
    public void loadBuyNow(final String s) {
        String url = getString(R.string.buy_now);
        BonAPI.getStationItems(url.replaceAll(" ", "%20"), getLoginUser().userId, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("VIdeoBrandDetailView", result);
                try {
                    // The whole list is replaced on each success. A JSONException part way through
                    // leaves the items parsed so far and skips the progress and timer updates
                    // below.
                    JSONArray itemsObj = new JSONArray(result);
                    galleryList.clear();

                    for (int i = 0; i < itemsObj.length(); i++) {
                        JSONObject productObj = itemsObj.getJSONObject(i);
                        ProductInfo info = new ProductInfo();
                        // Missing keys default to an empty string, and generalCategory is true
                        // only for the exact value Y.
                        info.productId = productObj.has("productId") ? productObj.getString("productId") : "";
                        info.productName = productObj.has("productName") ? Utils.makeAvaiableString(productObj.getString("productName"), true) : "";
                        info.productDescription = productObj.has("productDescription") ? Utils.makeAvaiableString(productObj.getString("productDescription"), true) : "";
                        info.brandName = productObj.has("brandName") ? productObj.getString("brandName") : "";
                        info.website = productObj.has("website") ? productObj.getString("website") : "";
                        info.picture = productObj.has("picture") ? Utils.makeAvaiableUrl(productObj.getString("picture")) : "";
                        info.thumbnail = productObj.has("thumbnail") ? Utils.makeAvaiableUrl(productObj.getString("thumbnail")) : "";
                        info.keywords = productObj.has("keywords") ? productObj.getString("keywords") : "";
                        info.description = productObj.has("description") ? productObj.getString("description") : "";
                        info.tags = productObj.has("tags") ? productObj.getString("tags") : "";
                        info.url = productObj.has("url") ? productObj.getString("url") : "";
                        info.category = productObj.has("category") ? productObj.getString("category") : "";
                        info.userId = productObj.has("userId") ? productObj.getString("userId") : "";
                        info.type = productObj.has("type") ? productObj.getString("type") : "";
                        info.shopLink1 = productObj.has("shopLink1") ? productObj.getString("shopLink1") : "";
                        info.shopLink2 = productObj.has("shopLink2") ? productObj.getString("shopLink2") : "";
                        info.shopLink3 = productObj.has("shopLink3") ? productObj.getString("shopLink3") : "";
                        info.shopLink4 = productObj.has("shopLink4") ? productObj.getString("shopLink4") : "";
                        info.shopLink5 = productObj.has("shopLink5") ? productObj.getString("shopLink5") : "";
                        info.generalCategory = productObj.has("generalCategory") ? productObj.getString("generalCategory").equals("Y") : false;
                        // Numeric fields are parsed only when present and non-empty; an unparsable
                        // value is logged and the field keeps its default.
                        if (productObj.has("latitude") && !productObj.getString("latitude").isEmpty())
                            try {
                                info.latitude = Float.parseFloat(productObj.getString("latitude"));
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                        if (productObj.has("longitude") && !productObj.getString("longitude").isEmpty())
                            try {
                                info.longitude = Float.parseFloat(productObj.getString("longitude"));
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                        if (productObj.has("distance") && !productObj.getString("distance").isEmpty())
                            try {
                                info.distance = Integer.parseInt(productObj.getString("distance"));
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                        galleryList.add(info);
                    }
                    m_pbProgress.setVisibility(View.GONE);
                    // Each reload restarts at the first item. A null handler means the activity
                    // was destroyed, so the gallery is neither shown nor re-armed; otherwise any
                    // pending slide step is removed before a fresh one is posted.
                    showPosition = 0;
                    if (handler != null) {
                        handler.removeCallbacks(runnableSliding);
                        loadGallery();
                        handler.postDelayed(runnableSliding, SHOW_DELAY);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                // Failures are only logged, and nothing is re-armed on this path, so it schedules
                // no further slide step.
                Log.e("VIdeoBrandDetailView", result.toString());
            }
        }, "VIdeoBrandDetailView");
    }


    private void onCategorySelection() {
        categorySelection();
    }

    /**
     * Category dialog: the list shows R.array.search_option with the selectionArray flags. A tap
     * flips that item's flag, stores its text in m_category and opens a product overlay, while OK
     * only closes the dialog. Sliding pauses while the dialog is up, because stopSliding runs
     * after show.
     */
    public void categorySelection() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_search, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(BuyNowActivity.this);
        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();
        final String[] arrStr = getResources().getStringArray(R.array.search_option);
        ListView lvSearch = (ListView) layout.findViewById(R.id.lvSearch);
        Button btnOk = (Button) layout.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        EshopSelectAdapter adapter = new EshopSelectAdapter(BuyNowActivity.this, arrStr, selectionArray);
        lvSearch.setAdapter(adapter);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectionArray[position] = !selectionArray[position];
                m_category = arrStr[position];
                alertDialog.dismiss();
                VideoProductAllView sectionView = new VideoProductAllView(BuyNowActivity.this, flSectArea, false);
                flSectArea.addView(sectionView);
            }
        });
        alertDialog.show();
        stopSliding();
    }


    public void onBrand_search() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_search_brand, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(BuyNowActivity.this);
        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();

        final EditText search_edit = (EditText) layout.findViewById(R.id.search_edit);
        Button btnOk = (Button) layout.findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // On OK every existing overlay is removed so only the new one remains, the main
                // panel is hidden, the typed text becomes the search key even when empty, and a
                // product overlay is added.
                if (flSectArea.getChildCount() != 0) {
                    while (flSectArea.getChildCount() > 0)

                    {
                        flSectArea.removeViewAt(0);
                    }
                }
                llMain.setVisibility(View.INVISIBLE);
                setCurrentSearchKey(search_edit.getText().toString());
                VideoProductAllView sectionView = new VideoProductAllView(BuyNowActivity.this, flSectArea, true);
                flSectArea.addView(sectionView);
            }
        });
        alertDialog.show();
        stopSliding();
    }
}
