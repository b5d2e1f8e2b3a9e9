/*
 * Plays one entry of a shared media list with LibVLC on a SurfaceView and wraps it in play/pause,
 * seek, previous/next, volume, like, share and report controls. On creation it takes the list and
 * the start index from DataResult and the intent, then fetches the video's edit tracks and tiles
 * over HTTP, downloads tile images one at a time into a thumbnail cache, and reads the like state.
 * The player is built in onStart and torn down in onStop, and reloadVideo repeats that teardown
 * and build for another list entry. LibVLC events drive the controller bar, seek bar and time
 * label, and reaching the end moves to the next entry, wrapping to the first. Pausing puts a
 * marker overlay into flSectArea, where tiles also open stacked section views that the back button
 * pops one at a time.
 */
package com.prirerel.android.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.MediaMetaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.TileInfo;
import com.prirerel.android.model.TrackInfo;
import com.prirerel.android.model.UserScheduledMediaInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.SectView;
import com.prirerel.android.views.VideoCategoryView;
import com.prirerel.android.views.VideoInfoBrandView;
import com.prirerel.android.views.VideoInfoProductView;
import com.prirerel.android.views.VideoInfoView;
import com.prirerel.android.views.VideoMarkersView;
import com.prirerel.android.views.VideoProductAllView;
import com.prirerel.android.views.VideoProductView;
import com.prirerel.android.views.VideoUserView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Acts as its own listener for clicks, vout surface callbacks, video layout changes, player events
 * and seek bar changes, so every one of those callbacks runs on this instance and shares its
 * fields.
 */
public class VideoPlayerActivity extends BaseActivity implements
        View.OnClickListener, IVLCVout.Callback,
        IVLCVout.OnNewVideoLayoutListener, MediaPlayer.EventListener, SeekBar.OnSeekBarChangeListener
{
    /**
     * Also labels every Volley request and is passed to Picasso, so onDestroy can cancel all
     * pending work for this screen with this one tag.
     */
    private static final String VIDEO_PLAYER_TAG = "VideoPlayerActivity";

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate to keep the play state
     * and position across recreation.
     */
    private static final String KEY_PLAY_WHEN_READY = "play_when_ready";
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";

    /**
     * Milliseconds from LibVLC getTime, captured by updateStartPosition; onSeekableChanged seeks
     * here once the new media becomes seekable.
     */
    private long playbackPosition;
    /**
     * Decides whether initializePlayer starts playback at once; it follows isPlaying at the last
     * release, so a video paused before leaving stays paused on return.
     */
    private boolean playWhenReady;

    /**
     * Step in milliseconds for forward and replay; from 95000 ms forward goes to 105000 ms,
     * clamped to the media length.
     */
    private static final int SEEK_OFFSET = 10 * 1000;
    /**
     * Created on the activity's thread, so the layout-change runnable and the seek bar spinner
     * updates run on the UI thread.
     */
    private final Handler mHandler = new Handler();

    public boolean volumeOn = false;

    String projectName = null;
    /**
     * The entry now playing, always playList.get(playPosition); reloadVideo and onCreate reassign
     * both together.
     */
    MediaInfo mediaInfo = null;
    ArrayList<TrackInfo> trackInfos = new ArrayList<>();
    /**
     * Queue of distinct tile image URLs; DownloadThumbnailTask takes the head each round and
     * removes it when done.
     */
    ArrayList<String> thumbnailList = new ArrayList<>();
    ArrayList<com.prirerel.android.model.MediaInfo> playList = new ArrayList<>();
    /**
     * Index into playList; onPrev, onNext and addContentInQueue all read or move it, and prev/next
     * button states follow it.
     */
    int playPosition = 0;
    /**
     * Set from outside through setProductBrand; when true openProfileDetail opens the product view
     * whatever the tile's asset type.
     */
    boolean bBrand = false;
    /**
     * Like flag as it was when the entry loaded; finish compares it with the current flag to
     * decide whether to return the entry.
     */
    boolean bLike = false;
    /**
     * When the screen was opened from the gallery, onDestroy keeps the thumbnail cache instead of
     * clearing it.
     */
    boolean bFromGallery = false;
    /**
     * Only ever 0 or 100, toggled by onVolume and passed straight to the player in setVolume.
     */
    int volume = 100;

    private ImageButton btnPlay;
    private ImageButton btnReplay;
    private ImageButton btnForward;
    private ImageButton btnPrev, btnNext, btnVolume, btnReport, btnClosedCaption, btnShare;
    private ImageView ivClose, ivLove;
    private TextView tvTitle, tvAuthor, tvLoveCount;

    private ImageView ivActions;
    private LinearLayout llActionDetail, llMovieDetail;
    private TextView tvShare, tvReport, tvMovieTitle, tvMovieDescription, tvMovieArtist;

    private LinearLayout llController;
    private TextView tvDuration;
    private SeekBar vlcSeekbar;

    /**
     * Minus one means the server count has not arrived yet; onLove ignores taps until
     * getMediaMetadata replaces it.
     */
    int likeCount = -1;

    /**
     * Separate handler used only for the delayed queueing of scheduled content.
     */
    Handler handler = new Handler();
    /**
     * Maps each image URL, after makeAvaiableUrl, to the absolute path of its cached file; filled
     * from the download task's background thread and read through getDownThumbnailHash.
     */
    HashMap<String, String> downThumbnailHash = new HashMap<>();
    ArrayList<String> transitionDownList = new ArrayList<>();

    /**
     * Copy of the tile that opened the current section view; the view constructors in
     * changeSectView read it.
     */
    public TileInfo sectTileInfo;
    /**
     * Marker overlay that exists only while paused: addMarkerView creates it, removeMarkerView
     * releases and clears it.
     */
    private VideoMarkersView makerView;

    /**
     * Type codes accepted by changeSectView, one per section view it can build.
     */
    private static final int SECT_VIEW_INFO = 0;
    private static final int SECT_VIEW_PRODUCT = 1;
    private static final int SECT_VIEW_USER = 2;
    private static final int SECT_VIEW_CATEGORY = 3;
    private static final int SECT_VIEW_INFO_PRODUCT = 4;
    private static final int SECT_VIEW_INFO_BRAND = 5;
    private static final int SECT_VIEW_BRAND = 6;

    private int playIndex = 0;

    /**
     * True after the user asked for playback and false after a pause; gates the buffering spinner
     * in onBuffering.
     */
    private boolean bPlayVideo = false;

    /**
     * UI
     */
    private SurfaceView mVideoSurface = null;
    /**
     * Parent of the video surface; it receives the tap-to-toggle touch listener and the layout
     * listener that resizes the video.
     */
    private FrameLayout mVideoSurfaceFrame = null;

    /**
     * LibVLC
     */
    private LibVLC mLibVLC = null;
    /**
     * Both LibVLC objects are created anew in every initializePlayer call and released in
     * releasePlayer, so they are valid only between onStart and onStop.
     */
    private MediaPlayer mMediaPlayer = null;

    /**
     * Adjusts the surface layout params when the frame layout changes
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = null;

    /**
     * Frame size reported by onNewVideoLayout; a product of zero sends updateVideoSurfaces down
     * the MediaPlayer-scaling path instead of sizing the view.
     */
    private int mVideoHeight = 0;
    private int mVideoWidth = 0;

    /**
     * Visible part of the frame, used for the aspect ratio in updateVideoSurfaces.
     */
    private int mVideoVisibleHeight = 0;
    private int mVideoVisibleWidth = 0;

    /**
     * Sample aspect ratio parts; when they are equal pixels are taken as square and the visible
     * width is used unchanged.
     */
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;

    /**
     * Reads the list and options before initControls, because initControlState reads mediaInfo and
     * playList; the player itself is built later in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        where = VIDEO_PLAYER_TAG;

        // The list comes from the shared DataResult singleton and play_pos indexes into it, so the
        // extra must be a valid index into that list.
        playList = DataResult.getInstance().getMediaData();
        bFromGallery = getIntent().getBooleanExtra("from_gallery", false);
        playPosition = getIntent().getIntExtra("play_pos", 0);
        mediaInfo = playList.get(playPosition);
        bLike = mediaInfo.likeFlag;
        // The login user must be present, as the API calls below read its userId and accessToken.
        m_LoginUser = (PeopleInfo) getIntent().getSerializableExtra("user_info");

        // An entry whose path fails the availability check closes the activity.
        if (!Utils.isAvaiableVideoPath(mediaInfo.path)) {
            finish();
        }

        // A fresh start plays from zero; a recreated activity picks up the state saved by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            playWhenReady = true;
            playbackPosition = 0;
        } else {
            playWhenReady = savedInstanceState.getBoolean(KEY_PLAY_WHEN_READY);
            playbackPosition = savedInstanceState.getLong(KEY_POSITION);
        }

        // Views are looked up before listeners are attached, since setEventListener uses the
        // fields initControls fills.
        initControls();
        setEventListener();
        // Starts the network requests: play count and details (which chain into metadata and
        // thumbnails), followed users, wishlist and scheduled content.
        loadVideoDetailInfo();
        loadFollowingUserList(true);
        getWishlist();
        getUserScheduledContent();
    }

    /**
     * Switches to another entry of the list without recreating the activity: overlays are removed,
     * the player is released, state is reset to play from zero, and the player, description
     * overlay and details are built again.
     */
    public void reloadVideo(ArrayList<com.prirerel.android.model.MediaInfo> _playList,
                            PeopleInfo _loginUser, int _playPosition) {
        playList = _playList;
        playPosition = _playPosition;
        mediaInfo = playList.get(playPosition);
        bLike = mediaInfo.likeFlag;
        m_LoginUser = _loginUser;

        // An entry that fails the path check returns here, before the cache, overlays or player
        // are touched.
        if (!Utils.isAvaiableVideoPath(mediaInfo.path)) {
            return;
        }

        Utils.clearThumbnailsCacheDir(this);

        // Overlays must go before the player is released, and releasePlayer must run before
        // initializePlayer, because initializePlayer creates fresh LibVLC objects and adds its
        // layout listener again.
        removeSubViews();
        releasePlayer();

        // A reloaded entry always starts at zero and plays at once, whatever the previous entry's
        // state was.
        playWhenReady = true;
        playbackPosition = 0;

        initControlState();
        initializePlayer();
        initializeMovieDescription();
        loadVideoDetailInfo();
    }

    /**
     * Back closes, in order of priority, an open profile view, then the top view in flSectArea,
     * and only when both are absent leaves the screen.
     */
    @Override
    public void onBackPressed() {
        ViewGroup flSectArea = (ViewGroup)findViewById(R.id.flSectArea);
        boolean rv = removeProfileView();
        if (rv)
            return;

        if (flSectArea.getChildCount() != 0) {
            removeSectView();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * When the like state changed during the visit, the entry's flag is inverted once more and the
     * entry is attached as media_info; opened liked (bLike true) and then unliked, it goes back
     * with the flag true. With no change the result intent carries no extra.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        if (bLike != mediaInfo.likeFlag) {
            mediaInfo.likeFlag = !mediaInfo.likeFlag;
            intent.putExtra("media_info", mediaInfo);
        }
        setResult(RESULT_OK, intent);

        super.finish();
    }

    /**
     * Looks up every view once, tints the seek bar, wires it to this activity and then fills the
     * controls for the current entry.
     */
    private void initControls() {
        mVideoSurface = (SurfaceView) findViewById(R.id.video_surface);
        mVideoSurfaceFrame = (FrameLayout) findViewById(R.id.video_surface_frame);

        vlcSeekbar = findViewById(R.id.vlc_seekbar);
        // SRC_IN keeps each drawable's alpha but replaces its colour with white, for both the
        // track and the thumb.
        vlcSeekbar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        vlcSeekbar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        tvDuration = findViewById(R.id.tvDuration);
        llController = findViewById(R.id.llController);

        // The progress spinner is a field of the base activity; buffering shows it and time or
        // position changes hide it.
        m_pbProgress = findViewById(R.id.progress_bar);

        btnPlay = findViewById(R.id.btnPlay);
        btnReplay = findViewById(R.id.btnReplay);
        btnForward = findViewById(R.id.btnForward);
        btnPrev = findViewById(R.id.btnPrev);
        btnNext = findViewById(R.id.btnNext);
        btnVolume = findViewById(R.id.btnVolume);
        btnReport = findViewById(R.id.btnReport);
        btnClosedCaption = findViewById(R.id.btnClosedCaption);
        btnShare = findViewById(R.id.btnShare);

        tvTitle = findViewById(R.id.tvTitle);
        tvAuthor = findViewById(R.id.tvAuthor);
        ivClose = findViewById(R.id.ivClose);
        ivLove = findViewById(R.id.ivLove);
        tvLoveCount = findViewById(R.id.tvLoveCount);

        ivActions = findViewById(R.id.ivMovieActions);
        llActionDetail = findViewById(R.id.llMovieActionDetail);
        tvShare = findViewById(R.id.tvMovieShare);
        tvReport = findViewById(R.id.tvMovieReport);

        llMovieDetail = findViewById(R.id.llMovieDetail);
        tvMovieArtist = findViewById(R.id.tvMovieArtist);
        tvMovieTitle = findViewById(R.id.tvMovieTitle);
        tvMovieDescription = findViewById(R.id.tvMovieDescription);

        vlcSeekbar.setOnSeekBarChangeListener(this);

        initControlState();
    }

    /**
     * Refreshes the per-entry labels and buttons; runs at creation and on every reload.
     */
    private void initControlState() {
        if (playList.size() > 0) {
            // Previous is disabled at index 0 and next at the last index; with three entries at
            // index 2, previous is on and next is off.
            btnPrev.setEnabled(playPosition != 0);
            btnNext.setEnabled(playPosition != playList.size() - 1);
        }

        if (!mediaInfo.title.isEmpty()) {
            tvTitle.setText(mediaInfo.title);
        }
        // The artist falls back to the uploader when it is null, empty or the literal text "null".
        if (mediaInfo.artist == null || mediaInfo.artist.equals("null") || mediaInfo.artist.isEmpty()) {
            if (!mediaInfo.uploader.isEmpty()) {
                tvAuthor.setText(mediaInfo.uploader);
            }
        }
        else {
            tvAuthor.setText(mediaInfo.artist);
        }

        // The like icon and count are cleared here and set again when getMediaMetadata answers.
        ivLove.setImageResource(R.drawable.love_blank);

        tvLoveCount.setText("");
        // Shown again for each entry, since reportMedia hides it after a report.
        btnReport.setVisibility(View.VISIBLE);

        boolean bShow = false;
        if (mediaInfo.uploader == null) {
            bShow = false;
        }
        else {
            if (mediaInfo.uploader.equals(getLoginUser().userId))
                bShow = false;
            else
                bShow = true;
        }
    }

    /**
     * Enables or disables the playback buttons as a group; previous, next and volume are not
     * included.
     */
    private void setEnableControls(boolean bEnable) {
        btnPlay.setEnabled(bEnable);
        btnReplay.setEnabled(bEnable);
        btnForward.setEnabled(bEnable);
        btnClosedCaption.setEnabled(bEnable);
        btnShare.setEnabled(bEnable);
    }

    /**
     * Every listener points at onClick, which dispatches by view id.
     */
    private void setEventListener() {
        btnPlay.setOnClickListener(this);
        btnForward.setOnClickListener(this);
        btnReplay.setOnClickListener(this);

        btnPrev.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnVolume.setOnClickListener(this);

        btnReport.setOnClickListener(this);
        btnClosedCaption.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        ivLove.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvAuthor.setOnClickListener(this);

        ivActions.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvReport.setOnClickListener(this);

        tvTitle.setOnClickListener(this);
    }

    /**
     * Sends two requests tagged with the screen tag: a play count whose result is ignored, then
     * the video details that fill trackInfos and thumbnailList.
     */
    private void loadVideoDetailInfo() {
        BonAPI.sendCountVideoPlay(mediaInfo.mediaId, m_LoginUser.userId, m_LoginUser.accessToken, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Object result) {
                Log.e(VIDEO_PLAYER_TAG, result.toString());
            }
        }, VIDEO_PLAYER_TAG);

        BonAPI.getVideoDetails(mediaInfo.mediaId, null, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(VIDEO_PLAYER_TAG, result);
                try {
                    // The details hold project.edits, an array of edits that each carry optional
                    // timing fields and a tiles array.
                    JSONObject resObj = new JSONObject(result);

                    JSONObject projectObj = resObj.getJSONObject("project");
                    JSONArray editArray = projectObj.getJSONArray("edits");
                    // projectName sits at the top level of the response, not inside project, and
                    // becomes empty when absent.
                    projectName = resObj.has("projectName") ? resObj.getString("projectName") : "";
                    // Both lists are cleared first because reloadVideo calls this again for a new
                    // entry; without clearing, tracks and images would pile up across entries.
                    trackInfos.clear();
                    thumbnailList.clear();

                    for (int k = 0; k < editArray.length(); k++) {
                        JSONObject editObj = editArray.getJSONObject(k);
                        TrackInfo trackInfo = new TrackInfo();
                        // Missing or empty numeric fields are skipped so the model's defaults
                        // remain.
                        if (editObj.has("frame_start_time") && !editObj.getString("frame_start_time").isEmpty()) {
                            trackInfo.frame_start_time = Float.parseFloat(editObj.getString("frame_start_time"));
                        }
                        if (editObj.has("frame_end_time") && !editObj.getString("frame_end_time").isEmpty()) {
                            trackInfo.frame_end_time = Float.parseFloat(editObj.getString("frame_end_time"));
                        }
                        if (editObj.has("position") && !editObj.getString("position").isEmpty()) {
                            trackInfo.position = Integer.parseInt(editObj.getString("position"));
                        }
                        JSONArray tileArray = editObj.getJSONArray("tiles");
                        for (int i = 0; i < tileArray.length(); i++) {
                            TileInfo tile = new TileInfo();
                            // Each array element wraps its tile data in a nested tile object.
                            JSONObject tileObj = tileArray.getJSONObject(i).getJSONObject("tile");

                            // Colour strings go through Color.parseColor, which raises
                            // IllegalArgumentException for text it cannot read; the handler below
                            // catches only JSONException.
                            if (tileObj.has("platecolor") && !tileObj.getString("platecolor").isEmpty()) {
                                tile.platecolor = Color.parseColor(tileObj.getString("platecolor"));
                            }
                            tile.audio_transition = tileObj.has("audio_transition") ? tileObj.getString("audio_transition") : "";
                            // Boolean tile options arrive as text, and only the exact value yes
                            // counts as true.
                            tile.descbold = tileObj.has("descbold") ? tileObj.getString("descbold").equals("yes") : false;
                            tile.twitter_Link = tileObj.has("twitter_Link") ? tileObj.getString("twitter_Link") : "";
                            tile.category = tileObj.has("category") ? tileObj.getString("category") : "";
                            tile.website_Link = tileObj.has("website_Link") ? tileObj.getString("website_Link") : "";
                            tile.use_profile_as_icon = tileObj.has("use_profile_as_icon") ? tileObj.getString("use_profile_as_icon").equals("yes") : false;
                            if (tileObj.has("desccolor") && !tileObj.getString("desccolor").isEmpty())
                                tile.desccolor = Color.parseColor(tileObj.getString("desccolor"));
                            tile.artist_id = tileObj.has("artist_id") ? tileObj.getString("artist_id") : "";
                            tile.descunderline = tileObj.has("descunderline") ? tileObj.getString("descunderline").equals("yes") : false;
                            tile.image = tileObj.has("image") ? tileObj.getString("image") : "";
                            // The JSON key is spelled pintrest_Link while the field is
                            // pinterest_Link.
                            tile.pinterest_Link = tileObj.has("pintrest_Link") ? tileObj.getString("pintrest_Link") : "";
                            tile.fb_Link = tileObj.has("fb_Link") ? tileObj.getString("fb_Link") : "";
                            // Only the thumbnail goes through makeAvaiableUrl here; the image URL
                            // stays as received and is converted later by the download task.
                            tile.thumbnail = tileObj.has("thumbnail") ? Utils.makeAvaiableUrl(tileObj.getString("thumbnail")) : "";
                            tile.show_tile_in_sidebox = tileObj.has("show_tile_in_sidebox") ? tileObj.getString("show_tile_in_sidebox").equals("yes") : false;
                            tile.link = tileObj.has("link") ? tileObj.getString("link") : "";
                            tile.heading = tileObj.has("heading") ? tileObj.getString("heading") : "";
                            tile.asset_type = tileObj.has("asset_type") ? tileObj.getString("asset_type") : "";
                            tile.headingunderline = tileObj.has("headingunderline") ? tileObj.getString("headingunderline").equals("yes") : false;
                            tile.product_id = tileObj.has("product_id") ? tileObj.getString("product_id") : "";
                            tile.headingitalic = tileObj.has("headingitalic") ? tileObj.getString("headingitalic").equals("yes") : false;
                            if (tileObj.has("transitionFrameCount") && !tileObj.getString("transitionFrameCount").isEmpty())
                                tile.transitionFrameCount = Integer.parseInt(tileObj.getString("transitionFrameCount"));
                            tile.headingbold = tileObj.has("headingbold") ? tileObj.getString("headingbold").equals("yes") : false;
                            if (tileObj.has("headingcolor") && !tileObj.getString("headingcolor").isEmpty())
                                tile.headingcolor = Color.parseColor(tileObj.getString("headingcolor"));
                            if (tileObj.has("x_pos") && !tileObj.getString("x_pos").isEmpty())
                                tile.x_pos = Float.parseFloat(tileObj.getString("x_pos"));
                            if (tileObj.has("y_pos") && !tileObj.getString("y_pos").isEmpty())
                                tile.y_pos = Float.parseFloat(tileObj.getString("y_pos"));
                            tile.desc = tileObj.has("desc") ? tileObj.getString("desc") : "";
                            if (tileObj.has("transparency") && !tileObj.getString("transparency").isEmpty())
                                tile.transparency = Float.parseFloat(tileObj.getString("transparency"));
                            tile.isGeneralCategory = tileObj.has("isGeneralCategory") ? tileObj.getString("isGeneralCategory").equals("yes") : false;
                            tile.is_tile_default = tileObj.has("is_tile_default") ? tileObj.getString("is_tile_default").equals("yes") : false;
                            tile.instagram_Link = tileObj.has("instagram_Link") ? tileObj.getString("instagram_Link") : "";
                            tile.transition = tileObj.has("transition") ? tileObj.getString("transition") : "";
                            tile.descitalic = tileObj.has("descitalic") ? tileObj.getString("descitalic").equals("yes") : false;

                            trackInfo.tiles.add(tile);

                            // Keeps each non-empty image once, in first-seen order; two tiles with
                            // the same image add one entry.
                            if (!tile.image.isEmpty() && !thumbnailList.contains(tile.image)) {
                                thumbnailList.add(tile.image);
                            }
                        }

                        trackInfos.add(trackInfo);
                    }

                    // Metadata and downloads start only after the details parsed, so the download
                    // chain sees a filled thumbnailList.
                    getMediaMetadata();
                    DownloadThumbnailTask mTask = new DownloadThumbnailTask();
                    mTask.execute();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                Log.e(VIDEO_PLAYER_TAG, result.toString());
            }
        }, VIDEO_PLAYER_TAG);
    }

    /**
     * Loads the like flag and like count for the current entry and updates the love icon and
     * count; reached after details load and whenever the last section view closes.
     */
    private void getMediaMetadata() {
        BonAPI.getMediaMetadata(m_LoginUser.userId, m_LoginUser.accessToken, mediaInfo.mediaId, "", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(VIDEO_PLAYER_TAG, result);
                try {
                    JSONObject resObj = new JSONObject(result);
                    JSONObject statusObj = resObj.getJSONObject("status");
                    // responseStatus is compared as the text 200, not as a number.
                    if (statusObj.getString("responseStatus").equals("200")) {
                        JSONObject responseObj = resObj.getJSONObject("responseObj");
                        MediaMetaInfo metaInfo = new MediaMetaInfo();
                        // Comment and loop counts are parsed too, but only the like flag and count
                        // reach the screen.
                        metaInfo.userLikeFlag = responseObj.has("userLikeFlag") ? responseObj.getBoolean("userLikeFlag") : false;
                        metaInfo.likeCount = responseObj.has("likeCount") ? responseObj.getInt("likeCount") : 0;
                        metaInfo.commentCount = responseObj.has("commentCount") ? responseObj.getInt("commentCount") : 0;
                        metaInfo.loopCount = responseObj.has("loopCount") ? responseObj.getInt("loopCount") : 0;

                        // From here likeCount is no longer minus one, which lets onLove act.
                        likeCount = metaInfo.likeCount;
                        // Overwrites the flag with the server value; finish later compares this
                        // with bLike.
                        mediaInfo.likeFlag = metaInfo.userLikeFlag;

                        if (mediaInfo.likeFlag) {
                            ivLove.setImageResource(R.drawable.love);
                        } else {
                            ivLove.setImageResource(R.drawable.love_blank);
                        }
                        setLikeCount();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                Log.e(VIDEO_PLAYER_TAG, result.toString());
            }
        }, VIDEO_PLAYER_TAG);
    }

    private void setLikeCount() {
        tvLoveCount.setText(String.valueOf(likeCount));
    }

    /**
     * Returns the live list field, so callers see later updates made by loadVideoDetailInfo.
     */
    public ArrayList<TrackInfo> getTrackInfos() {
        return trackInfos;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public String getProjectName() {
        return projectName;
    }

    /**
     * Builds a new LibVLC player for mediaInfo on the surface, starts it when playWhenReady is
     * set, listens for frame size changes and applies the current volume; must be paired with
     * releasePlayer.
     */
    private void initializePlayer() {
        mVideoSurfaceFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_DOWN is handled, and returning false lets the touch continue to
                // other handlers.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (btnPlay.isEnabled()) {
                            onPlay();
                        }
                }
                return false;
            }
        });

        // Create LibVLC
        ArrayList<String> options = new ArrayList<>();
        // Selects the Android display video output and turns on verbose LibVLC logging.
        options.add("--vout=android-display");
        options.add("-vvv");
        mLibVLC = new LibVLC(this, options);

        mMediaPlayer = new MediaPlayer(mLibVLC);

        final IVLCVout vlcVout = mMediaPlayer.getVLCVout();
        vlcVout.setVideoView(mVideoSurface);
        // Passing this as the layout listener is what makes LibVLC report frame sizes through
        // onNewVideoLayout.
        vlcVout.attachViews(this);

        mMediaPlayer.getVLCVout().addCallback(this);
        mMediaPlayer.setEventListener(this);

        Media media = new Media(mLibVLC, Uri.parse(Utils.makeAvaiableUrl(mediaInfo.path)));
        mMediaPlayer.setMedia(media);
        // setMedia keeps its own reference, so the local Media handle is released right away.
        media.release();

        if (playWhenReady) {
            mMediaPlayer.play();
        }

        // releasePlayer sets the listener to null, so every initialization after a release creates
        // a new one.
        if (mOnLayoutChangeListener == null) {
            mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                private final Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updateVideoSurfaces();
                    }
                };

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only real bound changes trigger a resize.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        // Removing before posting merges a burst of layout changes into a single
                        // updateVideoSurfaces run.
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.post(mRunnable);
                    }
                }
            };
        }

        mVideoSurfaceFrame.addOnLayoutChangeListener(mOnLayoutChangeListener);

        // Applies the stored volume to the new player, so a muted setting survives a reload.
        setVolume();
    }

    /**
     * Releases the player and LibVLC and detaches the surface; the position and play state are
     * saved first so the next initializePlayer can resume.
     */
    private void releasePlayer() {
        // Must run before stop, while getTime and isPlaying still describe the playing media.
        updateStartPosition();
        if (mOnLayoutChangeListener != null) {
            mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            mOnLayoutChangeListener = null;
        }
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mLibVLC.release();
        mMediaPlayer.getVLCVout().detachViews();
        mMediaPlayer.getVLCVout().removeCallback(this);
    }

    /**
     * Shows artist, title and description over the video and fades the panel out once 5000 ms
     * later, whatever its state is at that moment.
     */
    private void initializeMovieDescription() {
        tvMovieArtist.setText(mediaInfo.artist);
        tvMovieTitle.setText(mediaInfo.title);
        tvMovieDescription.setText(mediaInfo.description);

        llMovieDetail.setVisibility(View.VISIBLE);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(
                        getApplicationContext(),
                        R.anim.fade_out);
                llMovieDetail.startAnimation(animation);
                llMovieDetail.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * The player is created every time the screen becomes visible and released in onStop; a video
     * left at 40000 ms while playing resumes there and plays, because releasePlayer saved both
     * values and onSeekableChanged seeks back.
     */
    @Override
    public void onStart() {
        super.onStart();
        initializePlayer();
        initializeMovieDescription();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        releasePlayer();
    }

    /**
     * Emptying thumbnailList makes the next onPostExecute stop the download chain; requests and
     * image loads with this tag are cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        thumbnailList.clear();

        if (!bFromGallery) {
            Utils.clearThumbnailsCacheDir(this);
        }

        removeSubViews();
        AppController.getInstance().cancelPendingRequests(VIDEO_PLAYER_TAG);
        Picasso.get().cancelTag(VIDEO_PLAYER_TAG);

        // The base activity's music player is released now unless it is still preparing, in which
        // case needRelease defers it.
        if (preparePlayer == true) {
            needRelease = true;
        }
        else {
            releaseMusicPlayer();
        }
    }

    /**
     * Captures the live position first so the saved values match what is on screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        updateStartPosition();
        outState.putBoolean(KEY_PLAY_WHEN_READY, playWhenReady);
        outState.putLong(KEY_POSITION, playbackPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Any exception, for example when the player has not been created yet, is ignored and the
     * previous values stay.
     */
    private void updateStartPosition() {
        try {
            playbackPosition = mMediaPlayer.getTime();
            playWhenReady = mMediaPlayer.isPlaying();
        }
        catch (Exception e) {

        }
    }

    /**
     * Requests the user's scheduled items with the arguments 1 and 50, then looks up each returned
     * mediaId for its start time.
     */
    private void getUserScheduledContent() {
        BonAPI.getUserScheduledContent(m_LoginUser.userId, m_LoginUser.accessToken, "1", "50", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(VIDEO_PLAYER_TAG, result);
                try {
                    JSONObject resObj = new JSONObject(result);
                    JSONObject statusObj = resObj.getJSONObject("status");
                    if (statusObj.getString("responseStatus").equals("200")) {
                        JSONArray responseObj = resObj.getJSONArray("responseObj");
                        for (int i = 0; i < responseObj.length(); i++) {
                            JSONObject scheduleObj = responseObj.getJSONObject(i);
                            // Only mediaId is used afterwards; the other parsed fields stay on the
                            // discarded item.
                            UserScheduledMediaInfo item = new UserScheduledMediaInfo();
                            item.scheduledId = scheduleObj.getString("scheduleId");
                            item.mediaId = scheduleObj.getString("mediaId");
                            item.userId = scheduleObj.getString("userId");

                            getMediaInfoFromId(item.mediaId);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                Log.e(VIDEO_PLAYER_TAG, result.toString());
            }
        }, VIDEO_PLAYER_TAG);
    }

    /**
     * Reads the scheduled start time of one media and posts addContentInQueue to run at that time;
     * entries without a start time are not queued.
     */
    private void getMediaInfoFromId(String mediaId) {
        BonAPI.getVideoDetails(mediaId, "true", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(VIDEO_PLAYER_TAG, result);
                try {
                    JSONObject resObj = new JSONObject(result);
                    String scheduledStartTime = resObj.has("scheduledStartTime") ? resObj.getString("scheduledStartTime") : "";
                    String mediaId = resObj.has("mediaId") ? resObj.getString("mediaId") : "";

                    if (!scheduledStartTime.isEmpty()) {
                        long diffMs = Utils.getDiffMS(scheduledStartTime);
                        // Start times less than 20000 ms ahead, including past ones, are queued
                        // after 15000 ms; a start 60000 ms ahead waits 60000 ms, one 10000 ms
                        // ahead or already past waits 15000 ms.
                        if (diffMs - 20 * 1000 < 0) {
                            diffMs = 15 * 1000;
                        }

                        // The runnable captures this copy of the id read from the response.
                        String finalMediaId = mediaId;

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                addContentInQueue(finalMediaId);
                            }
                        }, diffMs);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                Log.e(VIDEO_PLAYER_TAG, result.toString());
            }
        }, VIDEO_PLAYER_TAG);
    }

    /**
     * Fetches the full record of a media and inserts it into playList directly after the current
     * entry, so it plays next.
     */
    private void addContentInQueue(String mediaId) {
        BonAPI.getSpecificMedia(m_LoginUser.userId, m_LoginUser.accessToken, mediaId, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resObj = new JSONObject(result);
                    JSONObject statusObj = resObj.getJSONObject("status");
                    if (statusObj.getString("responseStatus").equals("200")) {
                        JSONObject mediaObj = resObj.getJSONObject("responseObj");

                        // Local that shadows the field mediaInfo; the assignments below touch only
                        // the new entry.
                        com.prirerel.android.model.MediaInfo mediaInfo = new com.prirerel.android.model.MediaInfo();

                        mediaInfo.mediaId = mediaObj.has("mediaId") ? mediaObj.getString("mediaId") : "";
                        mediaInfo.fileName = mediaObj.has("fileName") ? mediaObj.getString("fileName") : "";
                        mediaInfo.fileType = mediaObj.has("fileType") ? mediaObj.getString("fileType") : "";
                        mediaInfo.uploader = mediaObj.has("uploader") ? mediaObj.getString("uploader") : "";
                        mediaInfo.tags = mediaObj.has("tags") ? mediaObj.getString("tags") : "";
                        mediaInfo.path = mediaObj.has("path") ? mediaObj.getString("path") : "";
                        mediaInfo.isAd = mediaObj.has("isAd") ? mediaObj.getString("isAd").equals("Y") : false;
                        mediaInfo.skipFlag = mediaObj.has("skipFlag") ? mediaObj.getString("skipFlag").equals("Y") : false;
                        mediaInfo.privilege = mediaObj.has("privilege") ? mediaObj.getString("privilege") : "";
                        // Each numeric field is parsed on its own, so one bad number leaves only
                        // that field at its default.
                        if (mediaObj.has("latitude") && !mediaObj.getString("latitude").isEmpty()) {
                            try {
                                mediaInfo.latitude = Float.parseFloat(mediaObj.getString("latitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (mediaObj.has("longitude") && !mediaObj.getString("longitude").isEmpty()) {
                            try {
                                mediaInfo.longitude = Float.parseFloat(mediaObj.getString("longitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (mediaObj.has("mediaLength") && !mediaObj.getString("mediaLength").isEmpty()) {
                            try {
                                mediaInfo.mediaLength = Long.parseLong(mediaObj.getString("mediaLength"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (mediaObj.has("rank") && !mediaObj.getString("rank").isEmpty()) {
                            try {
                                mediaInfo.rank = Integer.parseInt(mediaObj.getString("rank"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        mediaInfo.artist = mediaObj.has("artist") ? Utils.makeAvaiableString(mediaObj.getString("artist"), true) : "";
                        mediaInfo.thumbnail = mediaObj.has("thumbnail") ? Utils.makeAvaiableUrl(mediaObj.getString("thumbnail")) : "";
                        mediaInfo.description = mediaObj.has("description") ? Utils.makeAvaiableString(mediaObj.getString("description"), true) : "";
                        mediaInfo.title = mediaObj.has("title") ? Utils.makeAvaiableString(mediaObj.getString("title"), true) : "";
                        mediaInfo.songTitle = mediaObj.has("songTitle") ? Utils.makeAvaiableString(mediaObj.getString("songTitle"), true) : "";
                        mediaInfo.edlFilePath = mediaObj.has("edlFilePath") ? mediaObj.getString("edlFilePath") : "";
                        // Flags arrive as text: most count only when they equal Y, while isSkit
                        // counts only when it equals true.
                        mediaInfo.isSkit = mediaObj.has("isSkit") ? mediaObj.getString("isSkit").equals("true") : false;
                        mediaInfo.mediaDate = mediaObj.has("mediaDate") ? mediaObj.getString("mediaDate") : "";
                        mediaInfo.isFeatured = mediaObj.has("isFeatured") ? mediaObj.getString("isFeatured").equals("Y") : false;
                        mediaInfo.projectName = mediaObj.has("projectName") ? mediaObj.getString("projectName") : "";
                        mediaInfo.likeFlag = mediaObj.has("likeFlag") ? mediaObj.getBoolean("likeFlag") : false;
                        mediaInfo.isScheduled = mediaObj.has("isScheduled") ? mediaObj.getString("isScheduled").equals("Y") : false;

                        // At or past the last index the entry is appended, otherwise inserted
                        // after the current one; with five entries at index 4 it goes to the end,
                        // at index 1 it becomes index 2.
                        if (playList.size() - 1 <= playPosition) {
                            playList.add(mediaInfo);
                        }
                        else {
                            playList.add(playPosition+1, mediaInfo);
                        }
                    } else {
                        Log.e(VIDEO_PLAYER_TAG, statusObj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                Log.e(VIDEO_PLAYER_TAG, result.toString());
            }
        }, VIDEO_PLAYER_TAG);
    }

    /**
     * Dispatches clicks by view id; the share entry of the action panel wraps the checked
     * exception its method declares.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlay:
                onPlay();
                break;
            case R.id.btnForward:
                onForward();
                break;
            case R.id.btnReplay:
                onReplay();
                break;
            case R.id.btnPrev:
                onPrev();
                break;
            case R.id.btnNext:
                onNext();
                break;
            case R.id.ivLove:
                onLove();
                break;
            case R.id.tvAuthor:
                onAuthor();
                break;
            case R.id.ivClose:
                finish();
                break;
            case R.id.btnVolume:
                onVolume();
                break;
            case R.id.btnReport:
                onReport();
                break;
            case R.id.btnClosedCaption:
                onCC();
                break;
            case R.id.btnShare:
                onShare();
                break;
            case R.id.ivMovieActions:
                onViewActionDetails();
                break;
            case R.id.tvMovieReport:
                onViewReport();
                break;
            case R.id.tvMovieShare:
                try {
                    onViewShare();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvTitle:
                onViewMovieDescription();
                break;
        }
    }

    /**
     * Toggles the description panel with a fade-out or fade-in animation.
     */
    private void onViewMovieDescription() {
        if (llMovieDetail.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.fade_out);
            llMovieDetail.startAnimation(animation);
            llMovieDetail.setVisibility(View.GONE);
        }
        else {
            llMovieDetail.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.fade_in);
            llMovieDetail.startAnimation(animation);
        }
    }

    /**
     * Closes the action panel first, then reports the same way the report button does.
     */
    private void onViewReport() {
        if (llActionDetail.getVisibility() == View.VISIBLE) {
            llActionDetail.setVisibility(View.GONE);
        }
        onReport();
    }

    /**
     * Shares the media path as plain text through a chooser titled with the part of fileType
     * before its first dash, so a type of video-mp4 gives Share video.
     */
    private void onViewShare() throws UnsupportedEncodingException {
        if (llActionDetail.getVisibility() == View.VISIBLE) {
            llActionDetail.setVisibility(View.GONE);
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, mediaInfo.path);
        startActivity(Intent.createChooser(sendIntent, "Share " + mediaInfo.fileType.split("-")[0]));
    }

    /**
     * Shows the action panel or hides it, depending on its current visibility.
     */
    private void onViewActionDetails() {
        if (llActionDetail.getVisibility() == View.VISIBLE) {
            llActionDetail.setVisibility(View.GONE);
        }
        else {
            llActionDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Current playback time in milliseconds from LibVLC; only valid while a player exists.
     */
    public long getCurrentPosition() {
        return mMediaPlayer.getTime();
    }

    /**
     * Pixel size of the video frame, zero before the first layout pass.
     */
    public int getPlayerWidth() {
        return mVideoSurfaceFrame.getWidth();
    }

    public int getPlayerHeight() {
        return mVideoSurfaceFrame.getHeight();
    }

    /**
     * Toggles between pause and play based on the player's own playing state, not on bPlayVideo.
     */
    private void onPlay() {
        if (mMediaPlayer.isPlaying()) {
            onPauseVideo();
        }
        else {
            onPlayVideo();
        }
    }

    /**
     * Seeks ten seconds ahead, clamped to the length; at 115000 ms of a 120000 ms video it lands
     * on 120000, and the label is refreshed at once.
     */
    private void onForward() {
        long time = mMediaPlayer.getTime();
        long length = mMediaPlayer.getLength();

        time += SEEK_OFFSET;
        if (time > length) {
            time = length;
        }

        mMediaPlayer.setTime(time);
        onPositionChanged();
    }

    /**
     * Seeks ten seconds back, clamped to zero; from 5000 ms it lands on 0.
     */
    private void onReplay() {
        long time = mMediaPlayer.getTime();
        time -= SEEK_OFFSET;
        if (time < 0) {
            time = 0;
        }

        mMediaPlayer.setTime(time);
        onPositionChanged();
    }

    /**
     * Does nothing at the first entry; otherwise reloads the previous one.
     */
    private void onPrev() {
        if (playPosition > 0) {
            playPosition--;
            reloadVideo(playList, m_LoginUser, playPosition);
        }
    }

    /**
     * Switches between silent and full volume and applies it to the player and the icon.
     */
    private void onVolume() {
        if (volume == 0) {
            volume = 100;
        }
        else {
            volume = 0;
        }

        setVolume();
    }

    private void onReport() {
        reportMedia(null, mediaInfo);
    }

    /**
     * Hides the report button once reporting completes; initControlState shows it again for the
     * next entry.
     */
    @Override
    public void reportMedia() {
        btnReport.setVisibility(View.GONE);
    }

    private void onCC() {

    }

    private void onShare() {

    }

    /**
     * Keeps the icon in line with the volume value and pushes the value to the current player, so
     * a player must already exist.
     */
    private void setVolume() {
        if (volume == 0) {
            btnVolume.setImageResource(R.drawable.volume_off);
        }
        else {
            btnVolume.setImageResource(R.drawable.volume_on);
        }

        mMediaPlayer.setVolume(volume);
    }

    /**
     * Moves to the next entry and wraps to the first after the last; with three entries at index 2
     * it reloads index 0. onEndReached relies on this to keep playing.
     */
    private void onNext() {
        if (playPosition < playList.size()-1) {
            playPosition++;
            reloadVideo(playList, m_LoginUser, playPosition);
        }
        else {
            playPosition = 0;
            reloadVideo(playList, m_LoginUser, playPosition);
        }
    }

    /**
     * Builds a minimal profile from the entry's uploader and artist fields and opens it.
     */
    private void onAuthor() {
        PeopleInfo p = new PeopleInfo();
        p.userId = mediaInfo.uploader;
        p.artistId = mediaInfo.artistId;
        p.artistName = mediaInfo.artist;
        p.userType = mediaInfo.userType;
        showOtherProfile(p);
    }

    /**
     * Sends the like request and updates the screen right away without waiting for the answer; an
     * unliked entry with count 7 becomes liked with count 8.
     */
    private void onLove() {
        if (likeCount == -1) {
            return;
        }

        likeMedia(mediaInfo);

        mediaInfo.likeFlag = !mediaInfo.likeFlag;
        if (mediaInfo.likeFlag) {
            likeCount += 1;
        }
        else {
            likeCount -= 1;
        }

        setLikeCount();

        if (mediaInfo.likeFlag) {
            ivLove.setImageResource(R.drawable.love);
        }
        else {
            ivLove.setImageResource(R.drawable.love_blank);
        }
    }

    /**
     * Sets the flag before playing so buffering right after the call can show the spinner; the
     * action panel and marker overlay are removed.
     */
    private void onPlayVideo() {
        bPlayVideo = true;

        if (mMediaPlayer != null) {
            mMediaPlayer.play();
        }

        if (llActionDetail.getVisibility() == View.VISIBLE) {
            llActionDetail.setVisibility(View.GONE);
        }

        removeMarkerView();
    }

    /**
     * Clears the flag, pauses and then shows the marker overlay over the frozen frame.
     */
    private void onPauseVideo() {
        bPlayVideo = false;

        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }

        if (llActionDetail.getVisibility() == View.VISIBLE) {
            llActionDetail.setVisibility(View.GONE);
        }

        addMarkerView();
    }

    /**
     * Used when LibVLC draws the video itself: it scales the picture so it covers the whole
     * display, cropping the side that overflows.
     */
    private void changeMediaPlayerLayout(int displayW, int displayH) {
        /* Change the video placement using the MediaPlayer API */
        final Media.VideoTrack currentVideoTrack = mMediaPlayer.getCurrentVideoTrack();
        if (currentVideoTrack == null)
            return;
        // For rotated tracks width and height swap before the ratios are computed.
        boolean videoSwapped = currentVideoTrack.orientation == Media.VideoTrack.Orientation.LeftBottom ||
                currentVideoTrack.orientation == Media.VideoTrack.Orientation.RightTop;
        int videoWidth = videoSwapped ? currentVideoTrack.height : currentVideoTrack.width;
        int videoHeight = videoSwapped ? currentVideoTrack.width : currentVideoTrack.height;

        // apply the sample aspect ratio
        if (currentVideoTrack.sarNum != currentVideoTrack.sarDen)
            videoWidth = videoWidth * currentVideoTrack.sarNum / currentVideoTrack.sarDen;

        // A 640x480 video on a 1920x1080 display gives 1.33 against 1.78, so the scale is 1920/640
        // = 3 and the 1440-pixel height is cropped to 1080.
        float videoAR = (float) videoWidth / (float) videoHeight;
        float screenAR = (float) displayW / (float) displayH;

        if (videoAR <= screenAR) {
            mMediaPlayer.setScale((float) displayW / (float) videoWidth);
        } else {
            mMediaPlayer.setScale((float) displayH / (float) videoHeight);
        }

        // With a scale set, the aspect ratio is cleared so it does not override it.
        mMediaPlayer.setAspectRatio(null);
    }

    /**
     * Sizes the video to the window: with no known frame size it lets LibVLC scale within a
     * full-size surface, otherwise it sets the surface's own size to fit the video's aspect ratio.
     */
    private void updateVideoSurfaces() {
        int sw = getWindow().getDecorView().getWidth();
        int sh = getWindow().getDecorView().getHeight();

        // sanity check
        if (sw * sh == 0) {
            Log.e(VIDEO_PLAYER_TAG, "Invalid surface size");
            return;
        }

        // LibVLC needs the window size before it can place or scale the output.
        mMediaPlayer.getVLCVout().setWindowSize(sw, sh);

        ViewGroup.LayoutParams lp = mVideoSurface.getLayoutParams();
        if (mVideoWidth * mVideoHeight == 0) {
            // Case of OpenGL vouts: handles the placement of the video using MediaPlayer API
            lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoSurface.setLayoutParams(lp);

            lp = mVideoSurfaceFrame.getLayoutParams();
            lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoSurfaceFrame.setLayoutParams(lp);

            changeMediaPlayerLayout(sw, sh);
            return;
        } else {
            // A full-size surface left from the scaling path has its LibVLC scale and aspect
            // cleared so the view's size governs again.
            if (lp.width == lp.height && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                // We handle the placement of the video using Android View LayoutParams
                mMediaPlayer.setAspectRatio(null);
                mMediaPlayer.setScale(0);
            }
        }

        // Portrait windows are swapped so the longer side is treated as the width; a 1080x1920
        // window becomes 1920 by 1080.
        double dw = sw, dh = sh;
        final boolean isPortrait = sw < sh;

        // use the longer side as the width
        if (isPortrait) {
            double d = dw;
            dw = dh;
            dh = d;
        }

        // compute the aspect ratio
        double ar, vw;
        // With square pixels a 1280x720 visible area gives 1.78; with SAR 16:15 a 720x576 area
        // gives a width of 768 and a ratio of 1.33.
        if (mVideoSarDen == mVideoSarNum) {
            /* No indication about the density, assuming 1:1 */
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {
            /* Use the specified aspect ratio */
            vw = mVideoVisibleWidth * (double) mVideoSarNum / mVideoSarDen;
            ar = vw / mVideoVisibleHeight;
        }

        // compute the display aspect ratio
        double dar = dw / dh;

        //"Normal" video
        if (dar < ar)
            dh = dw / ar;
        else
            dw = dh * ar;

        // set display size
        lp.width  = (int) (dw);
        // For a 4:3 video in a 1920x1080 window the display ratio 1.78 is not below 1.33, so the
        // width becomes 1080 x 1.33 = 1440 and the size 1440x1080.
        lp.height = (int) (dh);
        mVideoSurface.setLayoutParams(lp);
        mVideoSurface.invalidate();
    }

    /**
     * IVLCVout.Callback implementation
     */
    @Override
    public void onSurfacesCreated(IVLCVout vout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vout) {

    }

    /**
     * Stores the new frame geometry reported by LibVLC and resizes at once.
     */
    @Override
    public void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mVideoSarNum = sarNum;
        mVideoSarDen = sarDen;

        updateVideoSurfaces();
    }

    /**
     * Clears every overlay: profile views, the top section view and the marker overlay.
     */
    private void removeSubViews() {
        removeAllProfileView();
        removeSectView();
        removeMarkerView();
    }

    /**
     * Releases the overlay before detaching it and clears the field, so the next pause creates a
     * new one.
     */
    private void removeMarkerView() {
        ViewGroup flSectArea = (ViewGroup)findViewById(R.id.flSectArea);
        if (makerView != null) {
            makerView.releaseView();
            flSectArea.removeView(makerView);
            makerView = null;
        }
    }

    /**
     * A pause with the overlay already present only asks it to load tiles again; otherwise a new
     * overlay is added on top of flSectArea.
     */
    private void addMarkerView() {

        if (makerView != null) {
            makerView.readyLoadTile();
        }
        else {
            ViewGroup flSectArea = (ViewGroup)findViewById(R.id.flSectArea);
            makerView = new VideoMarkersView(VideoPlayerActivity.this);
            flSectArea.addView(makerView);
        }
    }

    /**
     * Slides the controller up from below over 100 ms; the controller, love panel and close icon
     * become visible only when the animation ends.
     */
    private void showController() {
        Animation animation = new TranslateAnimation(0.0f, 0.0f, llController.getHeight(), 0.0f);
        animation.setDuration(100);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llController.setVisibility(View.VISIBLE);
                findViewById(R.id.llLove).setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        llController.startAnimation(animation);
    }

    /**
     * Slides the controller down over 100 ms and hides it with the love panel and close icon when
     * the animation ends.
     */
    private void hideController() {
        Animation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, llController.getHeight());
        animation.setDuration(100);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llController.setVisibility(View.GONE);
                findViewById(R.id.llLove).setVisibility(View.GONE);
                ivClose.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        llController.startAnimation(animation);
    }

    /**
     * Pops the top view of flSectArea after releasing it and shows the one beneath; with nothing
     * stacked it drops m_sectAreaView and reloads the like state.
     */
    private void removeSectView() {
        ViewGroup flSectArea = (ViewGroup)findViewById(R.id.flSectArea);
        if (flSectArea.getChildCount() > 0) {
            ((SectView)flSectArea.getChildAt(flSectArea.getChildCount() - 1)).releaseView();
            flSectArea.removeViewAt(flSectArea.getChildCount() - 1);
            if (flSectArea.getChildCount() >= 1) {
                flSectArea.getChildAt(flSectArea.getChildCount() - 1).setVisibility(View.VISIBLE);

                // When the revealed view is one of three product or brand views, its volume label
                // and the volume state are restored from isVolumeOn.
                if (((SectView)flSectArea.getChildAt(flSectArea.getChildCount() - 1)).m_tag == "VideoProductAllView"
                        || ((SectView)flSectArea.getChildAt(flSectArea.getChildCount() - 1)).m_tag == "VideoProductBuyDetailView"
                        || ((SectView)flSectArea.getChildAt(flSectArea.getChildCount() - 1)).m_tag == "VideoBrandsByDetailView") {
                    TextView tvVolume = (TextView)((SectView)flSectArea.getChildAt(flSectArea.getChildCount() - 1)).findViewById(R.id.tvVolume);
                    tvVolume.setText(isVolumeOn ? "ON" : "OFF");
                    if (isVolumeOn) {
                        setVolumeOn();
                    }
                    else {
                        setVolumeOff();
                    }
                }
                else {
                    // Any other revealed view stops a playing music player and sets bIsFirst
                    // again.
                    if (musicPlayer != null && musicPlayer.isPlaying()) {
                        releaseMusicPlayer();
                        bIsFirst = true;
                    }
                }
            }
        }
        else {
            if (m_sectAreaView != null) {
                m_sectAreaView.releaseView();
                flSectArea.removeView(m_sectAreaView);
                m_sectAreaView = null;
            }
            getMediaMetadata();
        }
    }

    /**
     * Replaces the current section view with a new one of the requested type built from
     * sectTileInfo, after closing profile views and releasing the previous view.
     */
    private void changeSectView(int sectType) throws InterruptedException {
        removeAllProfileView();

        ViewGroup flSectArea = (ViewGroup)findViewById(R.id.flSectArea);
        if (m_sectAreaView != null) {
            m_sectAreaView.releaseView();
            flSectArea.removeView(m_sectAreaView);
            m_sectAreaView = null;
        }

        switch (sectType) {
            case SECT_VIEW_INFO:
                m_sectAreaView = new VideoInfoView(VideoPlayerActivity.this, sectTileInfo);
                break;
            case SECT_VIEW_PRODUCT:
                m_sectAreaView = new VideoProductView(VideoPlayerActivity.this, sectTileInfo);
                break;
            case SECT_VIEW_USER:
                m_sectAreaView = new VideoUserView(VideoPlayerActivity.this, sectTileInfo);
                break;
            case SECT_VIEW_CATEGORY:
                m_sectAreaView = new VideoCategoryView(VideoPlayerActivity.this, flSectArea, sectTileInfo);
                break;
            case SECT_VIEW_INFO_PRODUCT:
                // A product tile whose description contains any name from the category array opens
                // the full product list with volume on, the heading as search key and the tile
                // category; otherwise the single product view opens.
                boolean bExistCategory = false;
                String[] arrayCategory = getResources().getStringArray(R.array.category);
                for (int i = 0; i< arrayCategory.length; i++) {
                    if (sectTileInfo.desc.contains(arrayCategory[i])) {
                        bExistCategory = true;
                        break;
                    }
                }
                if (bExistCategory) {
                    setVolumeOn();
                    setCurrentSearchKey(sectTileInfo.heading);
                    setCurrentCategory(sectTileInfo.category);
                    m_sectAreaView = new VideoProductAllView(VideoPlayerActivity.this, flSectArea, true);
                }
                else {
                    m_sectAreaView = new VideoInfoProductView(VideoPlayerActivity.this, flSectArea, sectTileInfo);
                }

                break;
            case SECT_VIEW_INFO_BRAND:
                m_sectAreaView = new VideoInfoBrandView(VideoPlayerActivity.this, flSectArea, sectTileInfo);
                break;
            case SECT_VIEW_BRAND:
                break;
        }

        flSectArea.addView(m_sectAreaView);
    }

    public void setProductBrand(boolean b) {
        bBrand = b;
    }

    /**
     * Opens a product view for tiles with no asset type, with asset type product, or while bBrand
     * is set; any other tile opens the user view.
     */
    public void openProfileDetail(TileInfo tile) throws InterruptedException {
        sectTileInfo = new TileInfo(tile);

        if (sectTileInfo.asset_type.isEmpty() || sectTileInfo.asset_type.equals("product") || bBrand) {
            changeSectView(SECT_VIEW_PRODUCT);
        }
        else {
            changeSectView(SECT_VIEW_USER);
        }
    }

    /**
     * Chooses a preview for a tile: products with category No Category open the product info view,
     * products with another non-empty category open the category view, and all other tiles,
     * including products with an empty category, ask the server about the artist first.
     */
    public void openTilePreview(TileInfo tile) throws InterruptedException {
        sectTileInfo = new TileInfo(tile);

        if (tile.asset_type.equals("product") && !tile.category.isEmpty() && tile.category.equals("No Category")) {
            changeSectView(SECT_VIEW_INFO_PRODUCT);
        }
        else if (tile.asset_type.equals("product") && !tile.category.isEmpty() && !tile.category.equals("No Category")) {
            changeSectView(SECT_VIEW_CATEGORY);
        }
        else {
            BonAPI.getArtistOverview(sectTileInfo.artist_id, sectTileInfo.asset_type, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // A response shorter than ten characters, such as an empty array, is
                        // treated as no data and opens the plain info view.
                        if (result.length() < 10) {
                            changeSectView(SECT_VIEW_INFO);
                            return;
                        }
                        JSONArray resObjArray = new JSONArray(result);
                        JSONObject object = resObjArray.getJSONObject(0);

                        // Only the first array element is read, and a GENERE of Brand selects the
                        // brand view.
                        String genere_type = object.has("GENERE") ? object.getString("GENERE") : "";
                        // Local flag that shadows the field bBrand; the field is left unchanged.
                        boolean bBrand = false;
                        if (!genere_type.isEmpty()) {
                            if (genere_type.equals("Brand")) {
                                bBrand = true;
                            }
                        }

                        if (bBrand) {
                            changeSectView(SECT_VIEW_INFO_BRAND);
                        }
                        else {
                            changeSectView(SECT_VIEW_INFO);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object result) {
                    Log.e(getTag(), result.toString());
                }
            }, getTag());
        }
    }

    /**
     * Downloads one thumbnail per task, in sequence: each task takes the head of thumbnailList
     * and, when done, removes that head and starts the next task. With [a, b] the tasks fetch a,
     * then b, then a third task with no URL ends the chain because the list is empty.
     */
    public class DownloadThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        private String imageUrl = null;

        public DownloadThumbnailTask() {
            // The URL is chosen on the creating thread; an empty list leaves it null so
            // doInBackground does nothing.
            if (thumbnailList.size() > 0) {
                imageUrl = thumbnailList.get(0);
                imageUrl = Utils.makeAvaiableUrl(imageUrl);
            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            if (imageUrl == null || imageUrl.isEmpty()) {
                return null;
            }

            // The cache file is named after the last path segment with %20 replaced by an
            // underscore, so .../my%20pic.png becomes my_pic.png.
            String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            fileName = fileName.replaceAll("%20", "_");
            File localFile = new File(Utils.getThumbnailsCacheDir(VideoPlayerActivity.this) + "/" + fileName);
            // An existing file is reused without downloading and still recorded in the map.
            if (localFile.exists()) {
                downThumbnailHash.put(imageUrl, localFile.getAbsolutePath());
                return null;
            }

            boolean r = Utils.downloadFromUrl(imageUrl, localFile);
            // A failed download leaves no map entry for the URL.
            if (r) {
                downThumbnailHash.put(imageUrl, localFile.getAbsolutePath());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The head is removed even when its download failed, so failed images are not tried
            // again.
            if (thumbnailList.size() != 0) {
                thumbnailList.remove(0);

                DownloadThumbnailTask mTask = new DownloadThumbnailTask();
                mTask.execute();

            }
        }
    }

    public void downloadTransitions() {

    }

    /**
     * Returns the live map, which download tasks may still be filling.
     */
    @Override
    public HashMap<String, String> getDownThumbnailHash() {
        return downThumbnailHash;
    }

    public ArrayList<String> getTransitionDownList() {
        return transitionDownList;
    }

    public ArrayList<String> getThumbnailList() {
        return thumbnailList;
    }

    /**
     * Builds the cache path from the raw last URL segment, without the %20-to-underscore change
     * DownloadThumbnailTask applies.
     */
    public File getLocalFileFromUrl(String url) {
        return new File(Utils.getThumbnailsCacheDir(VideoPlayerActivity.this) + "/" + url.substring(url.lastIndexOf("/") + 1));
    }

    /**
     * Routes each LibVLC player event to its handler; event types without a case are ignored.
     */
    @Override
    public void onEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.EndReached:
                onEndReached();
                break;
            case MediaPlayer.Event.Paused:
                onPaused();
                break;
            case MediaPlayer.Event.Playing:
                onPlaying();
                break;
            case MediaPlayer.Event.Stopped:
                onStopped();
                break;

            case MediaPlayer.Event.TimeChanged:
                onTimeChanged();
                break;
            case MediaPlayer.Event.PositionChanged:
                onPositionChanged();
                break;
            case MediaPlayer.Event.SeekableChanged:
                onSeekableChanged();
                break;
            case MediaPlayer.Event.PausableChanged:
                onPausableChanged();
                break;

            case MediaPlayer.Event.EncounteredError:
                onEncounteredError();
                break;
            case MediaPlayer.Event.ESAdded:
                onESAdded();
                break;
            case MediaPlayer.Event.ESDeleted:
                onESDeleted();
                break;
            case MediaPlayer.Event.MediaChanged:
                onMediaChanged();
                break;

            case MediaPlayer.Event.Opening:
                onOpening();
                break;
            case MediaPlayer.Event.Buffering:
                onBuffering();
                break;
            case MediaPlayer.Event.Vout:
                onVout();
                break;
        }
    }

    private void onMediaChanged() {

    }

    private void onOpening() {

    }

    /**
     * The spinner appears only after the user asked for playback; time and position changes hide
     * it again.
     */
    private void onBuffering() {
        if (bPlayVideo) {
            m_pbProgress.setVisibility(View.VISIBLE);
        }
    }

    private void onVout() {

    }

    private void onESAdded() {

    }

    private void onESDeleted() {

    }

    /**
     * Fills the bar and shows the full length on both sides of the label, so a 125000 ms video
     * reads 02:05 / 02:05, then moves to the next entry.
     */
    private void onEndReached() {
        if (mMediaPlayer != null) {
            long time = mMediaPlayer.getTime();
            float pos = mMediaPlayer.getPosition();
            if (time != -1 && pos != -1.0f) {
                long curTime = mMediaPlayer.getLength();
                long lenTime = mMediaPlayer.getLength();

                int curMin = (int)(curTime / (60 * 1000));
                int curSec = (int)((curTime / 1000) % 60);

                int lenMin = (int)(lenTime / (60 * 1000));
                int lenSec = (int)((lenTime / 1000) % 60);

                String duration = String.format("%02d:%02d / %02d:%02d",
                        curMin, curSec,
                        lenMin, lenSec);
                vlcSeekbar.setProgress(100);
                tvDuration.setText(duration);
            }
        }

        onNext();
    }

    private void onEncounteredError() {

    }

    private void onTimeChanged() {
        m_pbProgress.setVisibility(View.GONE);
    }

    /**
     * Updates the time label and seek bar from the player; minus one from either getTime or
     * getPosition means no usable position, and the update is skipped.
     */
    private void onPositionChanged() {
        m_pbProgress.setVisibility(View.GONE);

        if (mMediaPlayer != null) {
            long time = mMediaPlayer.getTime();
            float pos = mMediaPlayer.getPosition();
            if (time != -1 && pos != -1.0f) {
                long curTime = mMediaPlayer.getTime();
                long lenTime = mMediaPlayer.getLength();

                // Minutes do not wrap at an hour, so 3725000 ms is shown as 62:05.
                int curMin = (int)(curTime / (60 * 1000));
                int curSec = (int)((curTime / 1000) % 60);

                int lenMin = (int)(lenTime / (60 * 1000));
                int lenSec = (int)((lenTime / 1000) % 60);

                String duration = String.format("%02d:%02d / %02d:%02d",
                        curMin, curSec,
                        lenMin, lenSec);
                // The position fraction maps to a 0 to 100 progress, so 0.42 becomes 42.
                vlcSeekbar.setProgress((int)(mMediaPlayer.getPosition() * 100));
                tvDuration.setText(duration);
            }
        }
    }

    /**
     * Seeks to the saved position once the media accepts seeking; a fresh start or reload seeks to
     * zero.
     */
    private void onSeekableChanged() {
        mMediaPlayer.setTime(playbackPosition);
    }

    private void onPausableChanged() {

    }

    /**
     * Playing shows the pause icon and slides the controller away; pausing does the opposite.
     */
    private void onPlaying() {
        btnPlay.setImageResource(R.drawable.player_pause);
        hideController();
    }

    private void onPaused() {
        btnPlay.setImageResource(R.drawable.player_play);
        showController();
    }

    /**
     * Calls stop on the player again and shows the play icon.
     */
    private void onStopped() {
        mMediaPlayer.stop();
        btnPlay.setImageResource(R.drawable.player_play);
    }

    @Override
    protected String getTag() {
        return VIDEO_PLAYER_TAG;
    }

    /**
     * A user drag maps the percentage to milliseconds, so progress 25 of a 200000 ms video seeks
     * to 50000 ms. Programmatic updates from onPositionChanged also arrive here, so while paused
     * each one runs onPauseVideo and reloads the marker overlay.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setTime(progress * mMediaPlayer.getLength() / 100);
            }
        }

        if (!mMediaPlayer.isPlaying())
            onPauseVideo();

        // Hidden through a post so it runs after the current callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                m_pbProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
