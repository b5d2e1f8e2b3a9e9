/*
 * Runs a full-screen slideshow of media pictures taken from DataResult, stepping forward every
 * SHOW_DELAY milliseconds through a Handler and reloading the station list from BonAPI once the
 * last item is reached. Tapping a picture toggles an overlay of controls: showing it pauses
 * sliding and arms an idle timer that hides the overlay and resumes, and each click handled by
 * onClick restarts that timer. Slides at certain positions show a product from productList instead
 * of a post, with wishlist and buy actions. The current item in mediaInfo is shared by the like
 * and comment requests, whose Volley callbacks update the views, and finish hands the item back
 * when the love button was used. Only the previous, current and next pictures are kept as views in
 * rlMain, each tagged with its gallery position.
 */
package com.prirerel.android.main;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.CommentAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.model.CommentInfo;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JustForPicsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serves as the log tag and also as the tag on Volley requests and Picasso loads, which
     * onDestroy cancels by this same value.
     */
    private final static String JUSTFORPICS_TAG = "JustForPicsActivity";

    RelativeLayout rlMain;

    /**
     * Delay in milliseconds (8 × 1000 = 8000). It is used both between automatic slides and as the
     * idle time before hidden controls resume sliding.
     */
    public final static int SHOW_DELAY = 8 * 1000;
    /**
     * Items are shown in list order and showPosition indexes into this list. loadJustForPic
     * replaces its contents when the end is reached.
     */
    ArrayList<MediaInfo> galleryList = new ArrayList<>();
    /**
     * Positions map into this list by modulo its size. For example, showPosition 7 with 3 products
     * gives product 1.
     */
    ArrayList<ProductInfo> productList = new ArrayList<>();
    RelativeLayout  rlComment;
    EditText edtComment;
    Button btnPost;
    ListView lvComments;
    CommentAdapter commentAdapter;
    ArrayList<CommentInfo> commentList = new ArrayList<>();

    ArrayList<String> musicList = new ArrayList<>();

    LinearLayout llProductDetail;

    ImageView ivPrev, ivNext, ivLove, ivClose, ivComment, ivPicture;
    TextView tvTitle, tvUploader, tvVolume, tvProductName, tvProductBy, tvProductPrice, tvProductDescription;

    LinearLayout llBottom, llClose, llVolume;

    /**
     * Holds the item at showPosition, refreshed by loadGallery and setCurrentPostInfo. The like
     * and comment requests act on this item.
     */
    MediaInfo mediaInfo = null;
    int showPosition = 0;
    /**
     * Set once the love button is pressed. finish checks it to decide whether to attach the media
     * to the result.
     */
    boolean bLike = false;
    PeopleInfo userInfo = null;

    Button btnAddWishlist, btnBuyNow;
    /**
     * True while the controls are visible and automatic sliding is paused. The touch toggle and
     * the idle runnable both read it.
     */
    boolean controlShow = false;

    Handler handler = new Handler();
    ProgressBar pbProgress;

    int playIndex = 0;

    /**
     * True when the current slot shows a product. In that case, showing the controls displays the
     * product detail toggle instead of the post info bar.
     */
    boolean isProduct = false;
    ImageView ivShowDetail;
    MediaPlayer musicPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both values are read before super.onCreate. getLoginUser returns the user passed in the
        // "user_info" extra.
        galleryList = DataResult.getInstance().getMediaData();
        userInfo = (PeopleInfo)getIntent().getSerializableExtra("user_info");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_justforpics);

        // Views must be bound before listeners are attached and before loadGallery touches them.
        // startSliding then hides the controls and schedules the first advance after SHOW_DELAY.
        initControls();
        setEventListener();

        loadGallery();

        startSliding();

        getWishlist();
        getMusicList();
    }

    @Override
    public void finish() {

        // The result is RESULT_OK in every case. The "media_info" extra is attached only after the
        // love button was used, carrying the current item with its flag toggled here.
        Intent intent = new Intent();
        if( bLike == true ) {
            mediaInfo.likeFlag = !mediaInfo.likeFlag;
            intent.putExtra("media_info", mediaInfo);
        }

        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }


    @Override
    public void onResume() {
        super.onResume();

        // The screen is kept on only while the activity is in the foreground; onPause clears the
        // flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void likeMedia(MediaInfo media){
        if(media.likeFlag)  unlikeMedia(media.mediaId);
        else  likeMedia(media.mediaId);
    }

    private void likeMedia(String mediaId){

        PeopleInfo user = getLoginUser();
        // The reply only matters for logging. On a 200 status nothing changes locally, since
        // onLove already flipped the flag and icon; any other status logs the server message.
        BonAPI.likeMedia(user.userId, mediaId, user.accessToken, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                try {

                    JSONObject jsonObject = new JSONObject(result);

                    JSONObject jsonStatus = jsonObject.getJSONObject("status");

                    // responseStatus is compared as the string "200". A missing status or
                    // responseObj key raises JSONException, which is only printed.
                    if( jsonStatus.getString("responseStatus").equals("200") == true ){

                        boolean isLiked = jsonObject.getBoolean("responseObj");
                    }
                    else{
                        Log.e(JUSTFORPICS_TAG, jsonStatus.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                Log.e(JUSTFORPICS_TAG, result.toString());
            }
        }, JUSTFORPICS_TAG);
    }

    private void unlikeMedia(String mediaId){

        PeopleInfo user = getLoginUser();
        // Follows the same flow as likeMedia(String), but against the unlike endpoint.
        BonAPI.unlikeMedia(user.userId, mediaId, user.accessToken, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                try {

                    JSONObject jsonObject = new JSONObject(result);

                    JSONObject jsonStatus = jsonObject.getJSONObject("status");

                    if( jsonStatus.getString("responseStatus").equals("200") == true ){

                        boolean isLiked = jsonObject.getBoolean("responseObj");
                    }
                    else{
                        Log.e(JUSTFORPICS_TAG, jsonStatus.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                Log.e(JUSTFORPICS_TAG, result.toString());
            }
        }, JUSTFORPICS_TAG);
    }

    @Override
    public PeopleInfo getLoginUser() {

        // The user comes from the intent extra, so the caller must pass "user_info". Otherwise
        // every request that reads userId or accessToken would dereference null.
        return userInfo;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Pending Volley requests and Picasso loads tagged with JUSTFORPICS_TAG are cancelled, so
        // their callbacks and image loads stop reaching this activity's views.
        AppController.getInstance().cancelPendingRequests(JUSTFORPICS_TAG);
        Picasso.get().cancelTag(JUSTFORPICS_TAG);

        // stopSliding re-posts runnableAutoSliding through startAutoSliding. The removeCallbacks
        // after it is what leaves neither slide runnable queued.
        stopSliding();
        handler.removeCallbacks(runnableAutoSliding);

        // While preparePlayer is set, the release is deferred by setting needRelease instead of
        // releasing the player now.
        if( preparePlayer )
            needRelease = true;
        else releaseMusicPlayer();
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open comment panel; only the next press leaves the activity.
        if( rlComment.getVisibility() == View.VISIBLE )
        {
            hideComment();
        }
        else super.onBackPressed();
    }

    private void loadJustForPic(){

        // Fetches the station named by the just_for_pics string, with spaces encoded as %20 (so "a
        // b" becomes "a%20b").
        BonAPI.getStationItems(getString(R.string.just_for_pics).replaceAll(" ", "%20"), getLoginUser().userId, new VolleyCallback() {

            @Override
            public void onSuccess(String result) {

                Log.i(JUSTFORPICS_TAG, result);

                try {

                    JSONArray postListArray = new JSONArray(result);
                    // The list is cleared before parsing. A JSONException partway, such as an
                    // entry without a "media" object, leaves only the items parsed so far and
                    // skips the restart below.
                    galleryList.clear();

                    for (int i = 0; i < postListArray.length(); i++) {

                        JSONObject jsonObject = postListArray.getJSONObject(i);
                        JSONObject jsonMedia = jsonObject.getJSONObject("media");

                        MediaInfo mediaInfo = new MediaInfo();
                        // Missing keys fall back to "" or false. Flag strings count as true only
                        // when equal to "yes", except isSkit, which needs "true", and likeFlag,
                        // which is read as a JSON boolean.
                        mediaInfo.mediaId = jsonMedia.has("mediaId") ? jsonMedia.getString("mediaId") : "";
                        mediaInfo.fileName = jsonMedia.has("fileName") ? jsonMedia.getString("fileName") : "";
                        mediaInfo.fileType = jsonMedia.has("fileType") ? jsonMedia.getString("fileType") : "";
                        mediaInfo.musicPrefId = jsonMedia.has("musicPrefId") ? jsonMedia.getString("musicPrefId") : "";
                        mediaInfo.uploader = jsonMedia.has("uploader") ? jsonMedia.getString("uploader") : "";
                        mediaInfo.tags = jsonMedia.has("tags") ? jsonMedia.getString("tags") : "";
                        mediaInfo.path = jsonMedia.has("path") ? jsonMedia.getString("path") : "";
                        mediaInfo.isAd = jsonMedia.has("isAd") ? jsonMedia.getString("isAd").equals("yes") : false;
                        mediaInfo.skipFlag = jsonMedia.has("skipFlag") ? jsonMedia.getString("skipFlag").equals("yes") : false;
                        mediaInfo.location = jsonMedia.has("location") ? jsonMedia.getString("location") : "";
                        mediaInfo.privilege = jsonMedia.has("privilege") ? jsonMedia.getString("privilege") : "";
                        // Numeric fields are parsed only when present and non-empty. A value that
                        // fails to parse is printed and leaves the field at its default.
                        if (jsonMedia.has("latitude") && !jsonMedia.getString("latitude").isEmpty() == true) {
                            try {
                                mediaInfo.latitude = Float.parseFloat(jsonMedia.getString("latitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonMedia.has("longitude") && !jsonMedia.getString("longitude").isEmpty() == true) {
                            try {
                                mediaInfo.longitude = Float.parseFloat(jsonMedia.getString("longitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonMedia.has("mediaLength") && !jsonMedia.getString("mediaLength").isEmpty() == true) {
                            try {
                                mediaInfo.mediaLength = Long.parseLong(jsonMedia.getString("mediaLength"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonMedia.has("rank") && !jsonMedia.getString("rank").isEmpty() == true) {
                            try {
                                mediaInfo.rank = Integer.parseInt(jsonMedia.getString("rank"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        mediaInfo.artist = jsonMedia.has("artist") ? Utils.makeAvaiableString(jsonMedia.getString("artist"), true) : "";
                        mediaInfo.thumbnail = jsonMedia.has("thumbnail") ? Utils.makeAvaiableUrl(jsonMedia.getString("thumbnail")) : "";
                        mediaInfo.description = jsonMedia.has("description") ? Utils.makeAvaiableString(jsonMedia.getString("description"), true) : "";
                        mediaInfo.artistId = jsonMedia.has("artist_id") ? jsonMedia.getString("artist_id") : "";
                        mediaInfo.albumId = jsonMedia.has("albumId") ? jsonMedia.getString("albumId") : "";
                        mediaInfo.title = jsonMedia.has("title") ? Utils.makeAvaiableString(jsonMedia.getString("title"), true) : "";
                        mediaInfo.songTitle = jsonMedia.has("songTitle") ? Utils.makeAvaiableString(jsonMedia.getString("songTitle"), true) : "";
                        mediaInfo.edlFilePath = jsonMedia.has("edlFilePath") ? jsonMedia.getString("edlFilePath") : "";
                        mediaInfo.isSkit = jsonMedia.has("isSkit") ? jsonMedia.getString("isSkit").equals("true") : false;
                        mediaInfo.mediaDate = jsonMedia.has("mediaDate") ? jsonMedia.getString("mediaDate") : "";
                        mediaInfo.stationList = jsonMedia.has("stationList") ? jsonMedia.getString("stationList") : "";
                        mediaInfo.isFeatured = jsonMedia.has("isFeatured") ? jsonMedia.getString("isFeatured").equals("yes") : false;
                        mediaInfo.projectName = jsonMedia.has("projectName") ? jsonMedia.getString("projectName") : "";
                        mediaInfo.postType = jsonMedia.has("postType") ? jsonMedia.getString("postType") : "";
                        mediaInfo.likeFlag = jsonMedia.has("likeFlag") ? jsonMedia.getBoolean("likeFlag") : false;
                        mediaInfo.isScheduled = jsonMedia.has("isScheduled") ? jsonMedia.getString("isScheduled").equals("yes") : false;
                        galleryList.add(mediaInfo);
                    }

                    // Restarts at the first item of the refreshed list and schedules the next
                    // advance, so the slideshow keeps looping through fresh data.
                    showPosition = 0;
                    loadGallery();
                    handler.postDelayed(runnableSliding, SHOW_DELAY);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                // On error only a log line is written and nothing is rescheduled. The slideshow
                // then stays on the last item until the user navigates.
                Log.e(JUSTFORPICS_TAG, result.toString());
            }
        }, JUSTFORPICS_TAG);
    }

    /**
     * Called when a picture is tapped. With controls shown, it cancels the idle timer and resumes
     * sliding with the controls hidden; with controls hidden, it shows them and pauses sliding.
     */
    public void onTouchStopStart() {

        if( controlShow == true ) {
            handler.removeCallbacks(runnableAutoSliding);
            startSliding();
        }
        else{
            stopSliding();
        }
    }

    /**
     * Advances one slide and re-posts itself every SHOW_DELAY. On the last index it reloads the
     * station instead, and that request's success handler restarts the cycle. For example, with 4
     * items the runs at positions 0, 1 and 2 advance, and the run at 3 starts the reload.
     */
    private Runnable runnableSliding = new Runnable() {
        @Override
        public void run() {
            if( showPosition < galleryList.size() - 1) {
                onNext();
                handler.postDelayed(runnableSliding, SHOW_DELAY);
            }
            else{
                loadJustForPic();
            }
        }
    };

    private void startSliding(){

        // Hiding the controls also sets controlShow to false, which the touch toggle and the idle
        // runnable read.
        showControlls(false);
        handler.postDelayed(runnableSliding, SHOW_DELAY);
    }

    private void stopSliding(){

        showControlls(true);
        // Removing the pending slide pauses the slideshow. startAutoSliding then arms the idle
        // timer that will resume it.
        handler.removeCallbacks(runnableSliding);

        startAutoSliding();
    }

    /**
     * Fires after SHOW_DELAY without a handled click. If the controls are still up, it hides them
     * and posts a slide at once, so the next advance happens immediately rather than after another
     * delay.
     */
    private Runnable runnableAutoSliding = new Runnable() {
        @Override
        public void run() {

            if( controlShow == true ) {
                showControlls(false);
                handler.post(runnableSliding);
            }
        }
    };

    private void startAutoSliding(){

        // Removing first keeps at most one idle timer queued, so each call restarts the full 8000
        // ms countdown.
        handler.removeCallbacks(runnableAutoSliding);
        handler.postDelayed(runnableAutoSliding, SHOW_DELAY);
    }

    private void showControlls(boolean control){

        // Recorded before the views change, so the touch toggle and the idle runnable see the new
        // state.
        controlShow = control;

        if( control == true ) {
            // A product slot fills the detail panel and shows its toggle button; any other slot
            // shows the post info bar.
            if( isProduct == true )
            {
                setProductDetail();
                ivShowDetail.setVisibility(View.VISIBLE);
            }
            else
                llBottom.setVisibility(View.VISIBLE);
            ivPrev.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.VISIBLE);
            llClose.setVisibility(View.VISIBLE);
            llVolume.setVisibility(View.VISIBLE);
        } else {
            // Hiding also closes the comment panel without clearing its list, resets the comment
            // icon and hides the progress bar.
            ivShowDetail.setVisibility(View.INVISIBLE);
            llProductDetail.setVisibility(View.INVISIBLE);
            ivPrev.setVisibility(View.GONE);
            ivNext.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            llClose.setVisibility(View.INVISIBLE);
            llVolume.setVisibility(View.INVISIBLE);

            rlComment.setVisibility(View.GONE);
            ivComment.setImageResource(R.drawable.comment);

            pbProgress.setVisibility(View.GONE);
        }
    }

    private void initControls() {

        // This layout holds its own untagged views plus the position-tagged picture views that
        // addPictureView adds.
        rlMain = findViewById(R.id.rlMain);

        lvComments = (ListView) findViewById(R.id.lvComments);
        commentAdapter = new CommentAdapter(JustForPicsActivity.this, commentList, JUSTFORPICS_TAG);
        lvComments.setAdapter(commentAdapter);

        ivPrev = findViewById(R.id.ivPrev);
        ivNext = findViewById(R.id.ivNext);
        ivLove = findViewById(R.id.ivLove);
        ivClose = findViewById(R.id.ivClose);

        tvTitle = findViewById(R.id.tvTitle);
        tvUploader = findViewById(R.id.tvUploader);

        rlComment = findViewById(R.id.rlComment);
        edtComment = findViewById(R.id.edtComment);
        btnPost = findViewById(R.id.btnPost);
        ivComment = findViewById(R.id.ivComment);

        llBottom = findViewById(R.id.llBottom);
        llClose = findViewById(R.id.llClose);
        llVolume = findViewById(R.id.llVolume);
        tvVolume = findViewById(R.id.tvVolume);
        pbProgress = findViewById(R.id.pbProgress);
        // The same progress bar is also stored in m_pbProgress.
        m_pbProgress = pbProgress;

        llProductDetail = (LinearLayout)findViewById(R.id.llProductDetail);
        tvProductName = (TextView)findViewById(R.id.tvProductName);
        tvProductBy= (TextView)findViewById(R.id.tvProductBy);
        tvProductPrice = (TextView)findViewById(R.id.tvProductPrice);
        tvProductDescription = (TextView)findViewById(R.id.tvProductDescription);
        btnAddWishlist = (Button)findViewById(R.id.btnAddWishlist);
        btnBuyNow = (Button)findViewById(R.id.btnBuyNow);
        ivShowDetail = (ImageView)findViewById(R.id.ivShowDetail);
        // Products come from the shared DataResult store, just as the gallery does in onCreate.
        productList = DataResult.getInstance().getProductData();
    }

    private void setEventListener(){

        ivPrev.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivLove.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btnPost.setOnClickListener(this);
        ivComment.setOnClickListener(this);
        tvVolume.setOnClickListener(this);
        btnAddWishlist.setOnClickListener(this);
        btnBuyNow.setOnClickListener(this);

        ivShowDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Every handled click restarts the idle countdown, so the controls stay visible while the
        // user keeps interacting.
        startAutoSliding();
        switch (v.getId())
        {
            case R.id.btnAddWishlist:
                onAddWishList();
                break;
            case R.id.btnBuyNow:
                onBuyNow();
                break;
            case R.id.btnPost:
                onPostComment();
                break;
            case R.id.ivClose:
                // Leaves through the overridden finish, which sets the result.
                finish();
                break;
            case R.id.ivComment:
                onComment();
                break;
            case R.id.ivLove:
                onLove();
                break;
            case R.id.ivNext:
                onNext();
                break;
            case R.id.ivPrev:
                onPrev();
                break;
            case R.id.tvVolume:
                onVolume(tvVolume);
                break;
            case R.id.ivShowDetail:
                onShowDetail();
                break;
        }
    }

    private void onShowDetail(){
        // Reveals the product panel and hides the toggle that opened it.
        llProductDetail.setVisibility(View.VISIBLE);
        ivShowDetail.setVisibility(View.INVISIBLE);
    }
    /**
     * The button is reached through the product panel, which only opens on slots where isProduct
     * was set with a non-empty productList, so the modulo has a non-zero divisor on that path.
     * After the request the button stays disabled until setProductDetail re-enables it for a
     * product not in the wishlist.
     */
    private void onAddWishList(){
        ProductInfo prodInfo = new ProductInfo();
        prodInfo.productId = productList.get(showPosition % productList.size()).productId;
        prodInfo.userId = productList.get(showPosition % productList.size()).userId;
        prodInfo.url = productList.get(showPosition % productList.size()).url;
        addProductToWishlist(prodInfo);
        btnAddWishlist.setText(R.string.added_to_wishlist);
        btnAddWishlist.setEnabled(false);
    }
    private void onBuyNow(){
        // Opens shopLink1 only when it is non-null and non-empty. Otherwise the press does nothing
        // beyond restarting the idle timer.
        if(productList.get(showPosition % productList.size()).shopLink1 != null){
            if(!productList.get(showPosition % productList.size()).shopLink1.isEmpty()){
                Utils.openWebPage(JustForPicsActivity.this, productList.get(showPosition % productList.size()).shopLink1);
            }
        }
    }

    private void onNext(){

        // Product mode is decided from the position before it advances: at showPosition 5, 10, 15
        // and so on, with products available, the info bar gives way to product detail; position 0
        // never qualifies. The step itself only happens below the last index, so at the end the
        // mode can change while the slide stays.
        llProductDetail.setVisibility(View.INVISIBLE);
        ivShowDetail.setVisibility(View.INVISIBLE);

        // every fifth slot shows a product instead of the post details
        if(showPosition % 5 == 0 && showPosition != 0 && !productList.isEmpty()){
            setProductDetail();
            isProduct = true;
            llBottom.setVisibility(View.INVISIBLE);
        }
        else{
            isProduct = false;
            llBottom.setVisibility(View.VISIBLE);
        }

        if( showPosition < galleryList.size() - 1 ) {

            showPosition ++;
            loadGallery();
        }
    }

    private void onPrev(){

        // Product mode here is chosen when showPosition % 5 equals 2 and the position is not 2,
        // for example at 7 or 12. At position 0 no slide changes.
        ivShowDetail.setVisibility(View.INVISIBLE);
        llProductDetail.setVisibility(View.INVISIBLE);
        if((showPosition % 5) - 2 == 0 && showPosition != 2 && !productList.isEmpty()){
            isProduct = true;
            setProductDetail();
            llBottom.setVisibility(View.INVISIBLE);
        }
        else{
            isProduct = false;
            llBottom.setVisibility(View.VISIBLE);
        }
        if( showPosition > 0 ) {

            loadGallery();
            showPosition --;
        }
    }

    private void onLove(){

        // Records that a toggle happened, for finish to act on.
        bLike = true;

        // likeMedia is called before the flip so it reads the old state. The icon then follows the
        // new flag without waiting for the server.
        likeMedia(mediaInfo);
        mediaInfo.likeFlag = !mediaInfo.likeFlag;

        if( mediaInfo.likeFlag == true ) ivLove.setImageResource(R.drawable.love);
        else ivLove.setImageResource(R.drawable.love_blank);
    }

    private void onComment(){

        // Closing the panel restarts the idle timer. Opening it cancels the timer so the controls
        // stay up, blurs the current picture behind the panel and fetches the comments.
        if( rlComment.getVisibility() == View.VISIBLE ){

            startAutoSliding();
            hideComment();
        }
        else{

            handler.removeCallbacks(runnableAutoSliding);

            ivComment.setImageResource(R.drawable.comment_empty);
            rlComment.setVisibility(View.VISIBLE);
            Utils.applyBlur(JustForPicsActivity.this, ivPicture, rlComment);
            getMediaComments();
        }
    }

    private void hideComment(){

        // Clearing the list and notifying the adapter empties the panel, so the next item does not
        // show old comments.
        ivComment.setImageResource(R.drawable.comment);
        rlComment.setVisibility(View.GONE);
        commentList.clear();
        commentAdapter.notifyDataSetChanged();
    }

    private void getMediaComments(){

        // The progress bar stays visible until either callback hides it.
        pbProgress.setVisibility(View.VISIBLE);

        PeopleInfo user = getLoginUser();
        BonAPI.getMediaComments(user.userId, user.accessToken, mediaInfo.mediaId, "1", "30", new VolleyCallback() {

            @Override
            public void onSuccess(String result) {

                pbProgress.setVisibility(View.GONE);

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    JSONObject jsonStatus = jsonObject.getJSONObject("status");

                    // On a 200 status the list is rebuilt from responseObj. Comment text arrives
                    // Base64-encoded, names go through convertEmojiFrom, and missing keys become
                    // "" or false.
                    if( jsonStatus.getString("responseStatus").equals("200") == true ){

                        JSONArray jsonArray = jsonObject.getJSONArray("responseObj");
                        commentList.clear();

                        for(int i=0; i < jsonArray.length(); i++){

                            JSONObject jsonComment = jsonArray.getJSONObject(i);
                            CommentInfo commentInfo = new CommentInfo();
                            commentInfo.mediaId = jsonComment.has("mediaId") ? jsonComment.getString("mediaId") : "";
                            commentInfo.comment = jsonComment.has("comment") ? Utils.convertFromBase64(jsonComment.getString("comment")) : "";
                            commentInfo.userId = jsonComment.has("userId") ? jsonComment.getString("userId") : "";
                            commentInfo.commentId = jsonComment.has("commentId") ? jsonComment.getString("commentId") : "";
                            commentInfo.commentDate = jsonComment.has("commentDate") ? jsonComment.getString("commentDate") : "";
                            commentInfo.tags = jsonComment.has("tags") ? jsonComment.getString("tags") : "";

                            // Each entry must carry a "user" object. Without one, JSONException
                            // stops the parse and keeps only the comments added so far.
                            JSONObject jsonUser = jsonComment.getJSONObject("user");
                            commentInfo.user.firstName = jsonUser.has("firstName") ? Utils.convertEmojiFrom(jsonUser.getString("firstName")) : "";
                            commentInfo.user.lastName = jsonUser.has("lastName") ? Utils.convertEmojiFrom(jsonUser.getString("lastName")) : "";
                            commentInfo.user.userId = jsonUser.has("userId") ? jsonUser.getString("userId") : "";
                            commentInfo.user.email = jsonUser.has("email") ? jsonUser.getString("email") : "";
                            commentInfo.user.phone = jsonUser.has("phone") ? jsonUser.getString("phone") : "";
                            commentInfo.user.profilePicture = jsonUser.has("profilePicture") ? Utils.makeAvaiableUrl(jsonUser.getString("profilePicture")) : "";
                            commentInfo.user.userType = jsonUser.has("userType") ? jsonUser.getString("userType") : "";
                            commentInfo.user.location = jsonUser.has("location") ? jsonUser.getString("location") : "";
                            commentInfo.user.userId = jsonUser.has("userId") ? jsonUser.getString("userId") : "";

                            // The notification and partner flags are true only for the string "Y",
                            // while following is read as a JSON boolean.
                            commentInfo.user.sendCommentNotification = jsonUser.has("sendCommentNotification") ? jsonUser.getString("sendCommentNotification").equals("Y") : false;
                            commentInfo.user.sendFollowNotification = jsonUser.has("sendFollowNotification") ? jsonUser.getString("sendFollowNotification").equals("Y") : false;
                            commentInfo.user.sendLikeNotification = jsonUser.has("sendLikeNotification") ? jsonUser.getString("sendLikeNotification").equals("Y") : false;
                            commentInfo.user.sendMessageNotification = jsonUser.has("sendMessageNotification") ? jsonUser.getString("sendMessageNotification").equals("Y") : false;
                            commentInfo.user.bFollowing = jsonUser.has("following") ? jsonUser.getBoolean("following") : false;
                            commentInfo.user.bio = jsonUser.has("bio") ? jsonUser.getString("bio") : "";
                            commentInfo.user.category = jsonUser.has("category") ? jsonUser.getString("category") : "";

                            commentInfo.user.artistUserId = jsonUser.has("artistUserId") ? jsonUser.getString("artistUserId") : "";
                            commentInfo.user.businessEmail = jsonUser.has("businessEmail") ? jsonUser.getString("businessEmail") : "";
                            commentInfo.user.businessName = jsonUser.has("businessName") ? jsonUser.getString("businessName") : "";
                            commentInfo.user.businessAddress = jsonUser.has("businessAddress") ? jsonUser.getString("businessAddress") : "";
                            commentInfo.user.businessPhone = jsonUser.has("businessPhone") ? jsonUser.getString("businessPhone") : "";
                            commentInfo.user.businessProfilePicture = jsonUser.has("businessProfilePicture") ? Utils.makeAvaiableUrl(jsonUser.getString("businessProfilePicture")) : "";
                            commentInfo.user.businessBio = jsonUser.has("businessBio") ? jsonUser.getString("businessBio") : "";
                            commentInfo.user.businessWebsite = jsonUser.has("businessWebsite") ? jsonUser.getString("businessWebsite") : "";
                            commentInfo.user.businessFacebook = jsonUser.has("businessFacebook") ? jsonUser.getString("businessFacebook") : "";
                            commentInfo.user.businessTwitter = jsonUser.has("businessTwitter") ? jsonUser.getString("businessTwitter") : "";
                            commentInfo.user.businessInstagram = jsonUser.has("businessInstagram") ? jsonUser.getString("businessInstagram") : "";
                            commentInfo.user.businessYoutube = jsonUser.has("businessYoutube") ? jsonUser.getString("businessYoutube") : "";

                            commentInfo.user.isStationPartner = jsonUser.has("isStationPartner") ? jsonUser.getString("isStationPartner").equals("Y") : false;
                            commentInfo.user.privacySetting = jsonUser.has("privacySetting") ? jsonUser.getString("privacySetting") : "";

                            commentList.add(commentInfo);
                        }
                    }
                    else{
                        Log.e(JUSTFORPICS_TAG, jsonStatus.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after both success and a failed parse, so the adapter shows whatever the
                // list holds.
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object result) {
                pbProgress.setVisibility(View.GONE);
                Log.e(JUSTFORPICS_TAG, result.toString());
            }
        }, JUSTFORPICS_TAG);
    }

    private void addMediaComment(String comment){

        pbProgress.setVisibility(View.VISIBLE);

        PeopleInfo user = getLoginUser();
        BonAPI.addMediaComment(user.userId, user.accessToken, mediaInfo.mediaId, comment, "", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // The input is cleared on any reply that reaches onSuccess, whatever its status.
                // The follow-up getMediaComments reloads the list and hides the progress bar.
                edtComment.setText("");
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    JSONObject jsonStatus = jsonObject.getJSONObject("status");

                    if( jsonStatus.getString("responseStatus").equals("200") == true ){

                        boolean isCommented = jsonObject.getBoolean("responseObj");
                    }
                    else{
                        Log.e(JUSTFORPICS_TAG, jsonStatus.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                getMediaComments();
            }

            @Override
            public void onError(Object result) {
                pbProgress.setVisibility(View.GONE);
                Log.e(JUSTFORPICS_TAG, result.toString());
            }
        }, JUSTFORPICS_TAG);
    }

    private void onPostComment(){

        String comment = edtComment.getText().toString();
        // Empty input is ignored. The text is sent Base64-encoded, matching the decoding in
        // getMediaComments.
        if( comment.isEmpty() ) return;

        addMediaComment(Utils.convertToBase64(comment));
    }

    private void loadGallery(){

        // Out-of-range positions are ignored, so callers may call this without checking bounds;
        // with an empty gallery nothing is shown.
        if( showPosition < 0 )  return;
        if( galleryList.size() - 1 < showPosition )  return;

        mediaInfo = galleryList.get(showPosition);

        // Every newly shown item closes the comment panel first.
        hideComment();

        setCurrentPostInfo();
    }

    private void setCurrentPostInfo(){

        // When a picture is already shown, it fades out, and the new title, uploader, like icon
        // and picture are set as that fade begins; the new picture then fades in. The first time,
        // with no picture yet, the same steps run directly.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                mediaInfo = galleryList.get(showPosition);
                tvTitle.setText(mediaInfo.title);
                tvUploader.setText(getString(R.string.by) + " " + mediaInfo.uploader);

                if( mediaInfo.likeFlag == true ) ivLove.setImageResource(R.drawable.love);
                else ivLove.setImageResource(R.drawable.love_blank);

                setCurPicture();

                // By this point setCurPicture has reassigned ivPicture, so the fade-in plays on
                // the new view rather than on the one fading out.
                Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                ivPicture.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        if( ivPicture != null)
            ivPicture.startAnimation(animation);
        else{

            mediaInfo = galleryList.get(showPosition);
            tvTitle.setText(mediaInfo.title);
            tvUploader.setText(getString(R.string.by) + " " + mediaInfo.uploader);

            if( mediaInfo.likeFlag == true ) ivLove.setImageResource(R.drawable.love);
            else ivLove.setImageResource(R.drawable.love_blank);

            setCurPicture();

            Animation _animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            ivPicture.startAnimation(_animation);
        }
    }

    private void setCurPicture(){

        // keep views only for the previous, current and next positions
        ArrayList<Integer> curList = new ArrayList<>();
        // For example, showPosition 3 with 10 items keeps 2, 3 and 4. At 0 it keeps 0 and 1, and
        // at the last index it keeps that index and the one before.
        int nPos = showPosition - 1;
        if( nPos >= 0 && galleryList.size() - 1 >= nPos )   curList.add(nPos);
        curList.add(showPosition);
        nPos = showPosition + 1;
        if( nPos >= 0 && galleryList.size() - 1 >= nPos )   curList.add(nPos);

        // Every tagged view is hidden first, and untagged layout views are skipped. Views outside
        // the window are removed 100 ms later through the handler rather than inside this loop.
        for(int i=rlMain.getChildCount()-1;i>=0;i--) {
            final View view = rlMain.getChildAt(i);
            if( view.getTag() == null ) continue;

            view.setVisibility(View.GONE);
            boolean bShow = false;

            for(Integer pos:curList) {
                if( pos == (int)view.getTag() ){
                    bShow = true;
                    break;
                }
            }
            if( bShow == false )
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rlMain.removeView(view);
                    }
                }, 100);
        }

        // Each position in the window that has no view yet gets a new one, so the neighbours are
        // already loading before they are shown.
        for(int nCurPosition:curList) {

            boolean  bExist = false;
            for (int i = 0; i < rlMain.getChildCount(); i++) {

                final View view = rlMain.getChildAt(i);
                if( view.getTag() == null ) continue;
                if( nCurPosition == (int)view.getTag() ) {
                    bExist = true;
                    break;
                }
            }

            if( bExist == false) {
                addPictureView(nCurPosition);
            }
        }

        // The view tagged with showPosition becomes ivPicture and is the only tagged view made
        // visible.
        for (int i = 0; i < rlMain.getChildCount(); i++) {

            final View view = rlMain.getChildAt(i);
            if( view.getTag() == null ) continue;
            if( showPosition == (int)view.getTag() ) {
                ivPicture = (ImageView)view;
                ivPicture.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Creates a full-size hidden picture view tagged with its gallery position. Inserting at index
     * 0 places it beneath the layout's other children, so the controls stay on top, and tapping it
     * toggles the controls through onTouchStopStart.
     */
    private void addPictureView(int tag){

        ImageView imageView = new ImageView(JustForPicsActivity.this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView.setTag(tag);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setVisibility(View.INVISIBLE);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onTouchStopStart();
            }
        });

        // Tags 6, 11, 16 and so on show a product picture when products exist, chosen by tag
        // modulo the product count; tag 6 with 4 products gives product 2. Other tags show the
        // gallery thumbnail, and an empty URL leaves the view blank.
        if( (tag - 1) % 5 == 0 && tag - 1 != 0 && !productList.isEmpty()){
            ProductInfo prodInfo = productList.get(tag % productList.size());
            if(!prodInfo.picture.isEmpty())
                Utils.setNetworkImage(imageView, prodInfo.picture, R.drawable.default_thumbnail, Utils.SHAPE_CROP, JUSTFORPICS_TAG);
        }
        else{
            MediaInfo mediaInfo = galleryList.get(tag);
            if(!mediaInfo.thumbnail.isEmpty())
                Utils.setNetworkImage(imageView, mediaInfo.thumbnail, R.drawable.default_thumbnail, Utils.SHAPE_CROP, JUSTFORPICS_TAG);
        }

        rlMain.addView(imageView, 0, params);
    }

    private void setProductDetail(){

        if( productList == null)
            return;

        // Uses showPosition modulo the list size, so showPosition 5 with 3 products shows product
        // 2. The wishlist button is set to its disabled "added" state when containInWishlist
        // reports the product, and enabled otherwise.
        int pos = showPosition % productList.size();

        tvProductName.setText(productList.get(pos).productName);
        tvProductBy.setText(productList.get(pos).userId);
        tvProductPrice.setText(productList.get(pos).price);
        tvProductDescription.setText(productList.get(pos).productDescription);

        if(containInWishlist(productList.get(pos).productId) == true){
            btnAddWishlist.setText(R.string.added_to_wishlist);
            btnAddWishlist.setEnabled(false);

        }else{
            btnAddWishlist.setEnabled(true);
            btnAddWishlist.setText(R.string.add_to_wishlist);
        }
    }
}
