/*
 * Builds the full-screen info panel for a video tile and animates a frame-by-frame transition
 * beside it. The constructor fills the views from the TileInfo. It then starts three server paths.
 * The first is a brand check. The second loads the following list, which then triggers an artist
 * overview lookup. The third builds a transition frame list. Frames that are not on disk are
 * queued in transitionDownList and downloaded one per AsyncTask. Their local paths collect in
 * transitionList, which a Handler plays into the WebView every 50 ms. releaseView cancels the
 * Volley requests and Picasso loads tagged with VIDEO_INFO_TAG.
 */
package com.prirerel.android.views;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.PeopleInfo;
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

public class VideoInfoView  extends SectView implements View.OnClickListener{
    private static final String VIDEO_INFO_TAG = "VideoInfoView";
    /**
     * Prefix and suffix wrap an image path in a transparent flex body, so loadTransitionImage can
     * show one frame through the WebView.
     */
    private static final String TRANSITION_CONTENT_PRIFIX = "<body style=\"display:flex; background-color:transparent\"><img src=\"";
    private static final String TRANSITION_CONTENT_SUFFIX = "\"></body>";

    RelativeLayout m_rlVideoInfoView;

    ImageView m_ivProfile;
    ImageView m_ivTransitionLeft;
    ImageView m_ivTransitionRight;
    GifImageView m_gfLoading;
    WebView  wvTransition;
    TextView  m_tvHeading;
    TextView  m_tvDescription;
    Button m_btnViewFullProfile;

    LinearLayout m_llProfile;
    LinearLayout m_llLeft;
    LinearLayout m_llRight;

    ImageView m_btnFacebook;
    ImageView m_btnInstagram;
    ImageView m_btnPinterest;
    ImageView m_btnTwitter;
    ImageView m_btnWebsite;

    ImageView m_ivTransitions;
    String m_fbUrl;
    String m_instagramUrl;
    String m_pinterestUrl;
    String m_twUrl;
    String m_webUrl;

    /**
     * Stays null until the brand check parses a response; onProfile ignores taps while it is null.
     */
    String m_genre;

    VideoPlayerActivity m_Activity;
    TileInfo m_TileInfo;

    /**
     * Set by makeAndDownTransitionList: true when transitionFrameCount is below 2. It picks which
     * player runs once downloads finish.
     */
    boolean isSingle = false;
    /**
     * Holds the last URL queued for download. In single mode that is the one transition image,
     * checked on disk before it is shown.
     */
    String m_pathSingleTrasition;
    /**
     * Set only when getArtistOverview finds a matching entry; onFullProfileView does nothing while
     * it is null.
     */
    PeopleInfo m_artistInfo = null;
    /**
     * Filled by getFollowingArtistList before getArtistOverview runs, so overview entries can be
     * marked as followed.
     */
    ArrayList<PeopleInfo> m_FollowingArtists = new ArrayList<PeopleInfo>();
    /**
     * Remote URLs still to fetch. The head is the one the current DownloadTransitionTask handles,
     * and onPostExecute removes it.
     */
    ArrayList<String> transitionDownList = new ArrayList<String>();
    /**
     * Local absolute paths of frames ready to play, in play order. makeAndDownTransitionList does
     * not clear it, so a second call appends to the frames already there.
     */
    ArrayList<String> transitionList = new ArrayList<String>();

    /**
     * Views must be found and listeners set before setTileInfo touches them. The three network
     * paths that follow run on their own and may finish in any order.
     */
    public VideoInfoView(final VideoPlayerActivity activity, final TileInfo tileinfo) {
        super(activity);
        m_Activity = activity;
        m_TileInfo = tileinfo;
        m_tag = VIDEO_INFO_TAG;
        inflate(m_Activity, R.layout.view_video_info, this);
        initControls();
        setEventListener();
        setTileInfo();
        checkTileForBrand();
        getFollowingArtistList();
        makeAndDownTransitionList();
    }

    private void checkTileForBrand()
    {
        PeopleInfo userInfo = m_Activity.getLoginUser();
        // Uses the same overview request as getArtistOverview, but reads only the first entry's
        // genre to tell the activity whether the tile is a brand.
        BonAPI.getArtistOverview(userInfo.userId, userInfo.accessToken, m_TileInfo.artist_id,
                m_TileInfo.heading, m_TileInfo.asset_type, new VolleyCallback() {

                    @Override
                    public void onSuccess(String response) {
                        Log.i(VIDEO_INFO_TAG, response);
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // An empty array makes getJSONObject(0) throw. The exception is
                            // caught, m_genre stays null, and profile taps keep being ignored.
                            JSONObject contact = jsonArray.getJSONObject(0);

                            m_genre = contact.has("genre") ? contact.getString("genre") : "";
                            m_Activity.setProductBrand(!m_genre.isEmpty() && m_genre.equals("Brand"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        Log.e(VIDEO_INFO_TAG, error.toString());
                    }
                }, VIDEO_INFO_TAG);

    }

    /**
     * Emptying transitionDownList makes the next chained DownloadTransitionTask get no URL, which
     * ends the download chain.
     */
    @Override
    public void releaseView()
    {


        transitionDownList.clear();
        wvTransition.clearCache(true);

        AppController.getInstance().cancelPendingRequests(VIDEO_INFO_TAG);
        Picasso.get().cancelTag(VIDEO_INFO_TAG);
    }

    private void initControls()
    {
        m_btnFacebook = (ImageView) findViewById(R.id.btnFacebook);
        m_btnInstagram = (ImageView) findViewById(R.id.btnInstagram);
        m_btnPinterest = (ImageView) findViewById(R.id.btnPinterest);
        m_btnTwitter = (ImageView) findViewById(R.id.btnTwitter);
        m_btnWebsite = (ImageView) findViewById(R.id.btnWebsite);

        m_ivProfile = (ImageView) findViewById(R.id.ivProfile);
        m_ivTransitionRight = (ImageView) findViewById(R.id.ivTransitionRight);
        m_ivTransitionLeft = (ImageView) findViewById(R.id.ivTransitionLeft);
        m_tvHeading = (TextView) findViewById(R.id.tvHeading);
        m_tvDescription = (TextView) findViewById(R.id.tvDescription);

        m_llProfile = (LinearLayout) findViewById(R.id.llProfile);

        m_llLeft = (LinearLayout) findViewById(R.id.llLeft);
        m_llRight = (LinearLayout) findViewById(R.id.llRight);

        m_ivTransitions = (ImageView) findViewById(R.id.ivTransition);
        m_gfLoading = (GifImageView) findViewById(R.id.gfLoading);

        wvTransition = (WebView) findViewById(R.id.wvTransition);
        // Overview mode together with a wide viewport makes the WebView zoom out so the whole
        // frame image fits its width.
        wvTransition.getSettings().setLoadWithOverviewMode(true);
        wvTransition.getSettings().setUseWideViewPort(true);
        wvTransition.setBackgroundColor(Color.TRANSPARENT);

        m_rlVideoInfoView = (RelativeLayout)findViewById(R.id.rlVideoInfoView);
        m_btnViewFullProfile = (Button) findViewById(R.id.btnViewFullProfile);
        // Made visible only in getArtistOverview's success callback, after the following list has
        // been loaded.
        m_btnViewFullProfile.setVisibility(INVISIBLE);
    }

    private void setTileInfo()
    {
        float x_pox = m_TileInfo.x_pos;
        // Each key is matched as a substring against every link field in a fixed order. The button
        // shows whichever link contains it, not necessarily the field with that name.
        m_fbUrl = getFindUrl("facebook.com");
        m_instagramUrl = getFindUrl("instagram");
        m_pinterestUrl = getFindUrl("pinterest");
        m_twUrl = getFindUrl("twitter");

        m_webUrl = m_TileInfo.website_Link;
        // Falls back to the tile's general link when no website link is set; the website button is
        // hidden only when both are empty.
        if(m_webUrl.isEmpty() && !m_TileInfo.link.isEmpty())
            m_webUrl = m_TileInfo.link;


        if(!m_fbUrl.isEmpty())
            m_btnFacebook.setVisibility(VISIBLE);
        if(!m_instagramUrl.isEmpty())
            m_btnInstagram.setVisibility(VISIBLE);
        if(!m_pinterestUrl.isEmpty())
            m_btnPinterest.setVisibility(VISIBLE);
        if(!m_twUrl.isEmpty())
            m_btnTwitter.setVisibility(VISIBLE);
        if(!m_webUrl.isEmpty())
            m_btnWebsite.setVisibility(VISIBLE);


        // The side panels split the row by weight. With x_pos 30 the left panel gets weight 4 and
        // the right gets 0, so the left takes all the spare width. Any x_pos of 50 or more gives
        // the space to the right panel instead.
        if(x_pox < 50) {

            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    4);
            m_llLeft.setLayoutParams(ll);

            ll = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0);
            m_llRight.setLayoutParams(ll);


        }
        else
        {
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0);
            m_llLeft.setLayoutParams(ll);

            ll = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    4);
            m_llRight.setLayoutParams(ll);
        }

        String strUrl = Utils.makeAvaiableUrl(m_TileInfo.image);
        // The thumbnail map is keyed by the normalized URL. A hit replaces the remote image with
        // the already downloaded local file.
        if(m_Activity.getDownThumbnailHash().containsKey(strUrl))
            strUrl = "file://"+m_Activity.getDownThumbnailHash().get(strUrl);
        Utils.setNetworkImage(m_ivProfile, strUrl, R.drawable.user_icon, Utils.SHAPE_FIT, VIDEO_INFO_TAG);

        m_tvHeading.setText(m_TileInfo.heading);
        m_tvHeading.setTextColor(m_TileInfo.headingcolor);

        m_tvDescription.setText(m_TileInfo.desc);
        m_tvDescription.setTextColor(m_TileInfo.desccolor);

        // transparency is a 0..1 fraction scaled to an alpha byte. For example, 0.5 gives
        // (int)127.5 = 127, combined with the plate colour's RGB.
        int transparency = Color.argb((int) (m_TileInfo.transparency *255),
                Color.red(m_TileInfo.platecolor), Color.green(m_TileInfo.platecolor), Color.blue(m_TileInfo.platecolor));
        m_llProfile.setBackgroundColor(transparency);
    }

    /**
     * Runs after downloads finish. If the image is still not on disk, it starts another download
     * task, but only while URLs remain queued; otherwise nothing is shown.
     */
    private void loadAndPlaySingleFrameTransition(){

        m_gfLoading.setVisibility(View.GONE);
        if(!m_Activity.getLocalFileFromUrl(m_pathSingleTrasition).exists())
        {
            if(!transitionDownList.isEmpty())
                new DownloadTransitionTask().execute();
        }
        else {

            File imgFile = m_Activity.getLocalFileFromUrl(m_pathSingleTrasition);
            m_ivTransitionRight.setImageURI(Uri.fromFile(imgFile));
            // The same local image fills both side views and both fade in together, whichever
            // panel is collapsed.
            m_ivTransitionLeft.setImageURI(Uri.fromFile(imgFile));

            Animation animFadeIn = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(),
                    R.anim.fade_in);
            m_ivTransitionRight.startAnimation(animFadeIn);
            m_ivTransitionLeft.startAnimation(animFadeIn);
        }
    }

    private void loadAndPLayTransitions() {
        m_gfLoading.setVisibility(GONE);
        // An empty list hides the loader and plays nothing.
        if(transitionList.size() == 0) return;

        // The Handler uses the calling thread's looper. Callers reach this from the constructor or
        // from onPostExecute, both on the UI thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            // The frame index lives in the Runnable, so each reposting of this same object moves
            // one frame forward.
            int i = 0;

            @Override
            public void run() {

                File imgFile = new File(transitionList.get(i));
                if (!imgFile.exists())
                    return;

                loadTransitionImage(Uri.fromFile(imgFile).toString());
                i++;
                // One frame every 50 ms, about 20 per second. Ten frames take about 500 ms after
                // the first delay.
                if(i < transitionList.size())
                    handler.postDelayed(this, 50);
            }
        }, 50);
    }


    private void loadTransitionImage(String path) {
        String text = TRANSITION_CONTENT_PRIFIX + path + TRANSITION_CONTENT_SUFFIX;
        wvTransition.setVisibility(View.VISIBLE);
        wvTransition.loadDataWithBaseURL("file:///", text, "text/html", "utf-8", null);
    }

    /**
     * Checks the facebook, instagram, pinterest, twitter and website fields in that order and
     * returns the first non-empty one containing strKey, or "" if none does.
     */
    private String getFindUrl(String strKey) {
        if(!m_TileInfo.fb_Link.isEmpty() &&  m_TileInfo.fb_Link.contains(strKey))
            return  m_TileInfo.fb_Link;
        if(!m_TileInfo.instagram_Link.isEmpty() && m_TileInfo.instagram_Link.contains(strKey))
            return  m_TileInfo.instagram_Link;
        if(!m_TileInfo.pinterest_Link.isEmpty() && m_TileInfo.pinterest_Link.contains(strKey))
            return  m_TileInfo.pinterest_Link;
        if(!m_TileInfo.twitter_Link.isEmpty() && m_TileInfo.twitter_Link.contains(strKey))
            return  m_TileInfo.twitter_Link;
        if(!m_TileInfo.website_Link.isEmpty() && m_TileInfo.website_Link.contains(strKey))
            return  m_TileInfo.website_Link;

        return "";
    }


    private void setEventListener() {
        m_ivProfile.setOnClickListener(this);

        m_llLeft.setOnClickListener(this);
        m_llRight.setOnClickListener(this);

        m_btnFacebook.setOnClickListener(this);
        m_btnInstagram.setOnClickListener(this);
        m_btnPinterest.setOnClickListener(this);
        m_btnTwitter.setOnClickListener(this);
        m_btnWebsite.setOnClickListener(this);
        m_btnViewFullProfile.setOnClickListener(this);
    }

    /**
     * Derives every frame URL from tile.transition and checks the local disk for each frame. It
     * queues the missing ones, then starts a HEAD check of the combined image URL to choose
     * between showing that image and downloading frames.
     */
    public void makeAndDownTransitionList(){
        transitionDownList.clear();
        int frameCount = m_TileInfo.transitionFrameCount;
        String strTransition = m_TileInfo.transition;
        boolean b_Left = false;
        // With no transition name, the loader is hidden and no list, check or download is started.
        if (strTransition.isEmpty()) {
            m_gfLoading.setVisibility(GONE);
            return; }

        b_Left = m_TileInfo.x_pos < 50 ? true : false;
        // The side marker in the file name is swapped to match the panel side chosen by x_pos.
        // Left is used below 50 and right otherwise.
        if(!b_Left)
        {
            if(!strTransition.contains(".right.") || !strTransition.contains(".Right."))
                strTransition = strTransition.replace(".left.", ".right.").replace(".Left.", ".Right.");
        }
        else
        {
            if(!strTransition.contains(".left.") || !strTransition.contains(".Left."))
                strTransition = strTransition.replace(".right.", ".left.").replace(".Right.", ".Left.");
        }

        m_gfLoading.setVisibility(View.VISIBLE);
        String strUserProjectUrl = "https://d1l8q1srslkzna.cloudfront.net/" + m_Activity.getMediaInfo().uploader + "/"
                + m_Activity.getProjectName() + "/";

        // Drops the last ten characters and re-adds the extension. For example,
        // "wipe.right_seq01.png" becomes "wipe.right.png" under the project URL.
        String checkUrl = strTransition.substring(0, strTransition.length() - 10);
        String checkUrl1 = strTransition.substring(strTransition.lastIndexOf("."));
        checkUrl = Utils.makeAvaiableUrl(strUserProjectUrl + checkUrl + checkUrl1);

        int startIndex = 0;
        // Below two frames the name is used as one whole file. Otherwise the two characters before
        // ".png" give the first frame number.
        if(frameCount < 2) {
            isSingle = true;
        }
        else {
            isSingle = false;
            // the two digits before the extension give the first frame index
            String strIndex = strTransition.substring(strTransition.length() - 6, strTransition.length()-4);
            // For "wipe.right_seq01.png", characters 14 to 16 are "01", so startIndex is 1 and the
            // stem becomes "wipe.right_seq". Non-digit characters there throw
            // NumberFormatException.
            startIndex = Integer.parseInt(strIndex);
            strTransition = strTransition.substring(0, strTransition.length() - 6);
        }

        String path = "";
        // The loop includes endIndex, so it runs frameCount + 1 times. With frameCount 4 and start
        // 1 it builds frames 01 through 05.
        int endIndex = frameCount + startIndex;
        for(int i = startIndex; i <= endIndex; i++){
            String strUrl = Utils.makeAvaiableUrl(!isSingle?
                    String.format("%s%s%02d.png", strUserProjectUrl, strTransition, i)
                    : String.format("%s%s", strUserProjectUrl, strTransition));

            // Frames are looked for in the same local directory as the combined image's local
            // file. Splitting an absolute path leaves a leading empty element, which puts back the
            // leading slash.
            String[] strFiles = m_Activity.getLocalFileFromUrl(checkUrl).getAbsolutePath().split("/");
            path ="";
            for(int j = 0; j < strFiles.length-1; j++)
                path = path + strFiles[j] + "/";
            path = path + (isSingle ? strTransition : String.format("%s%02d.png", strTransition, i));

            if (!isSingle && m_Activity.getLocalFileFromUrl(path).exists()){
                transitionList.add(path);
            }else{
                // Once as many local frames as transitionFrameCount are found, the next missing
                // one is not needed. For example, frames 01–04 on disk with 05 missing starts
                // playback and skips the HEAD check.
                if(transitionList.size() == m_TileInfo.transitionFrameCount) {
                    loadAndPLayTransitions();
                    return;
                }
                m_pathSingleTrasition = strUrl;
                transitionDownList.add(strUrl);
            }
        }
        // Runs off the UI thread. Its result decides between loadTransitionApng and the frame
        // download chain.
        new CheckUrlExists(checkUrl).execute();
    }

    private class CheckUrlExists extends AsyncTask<Void, Void, Boolean> {
        String transitionUrl;

        CheckUrlExists(String url){
            this.transitionUrl = url;
        }
        @Override
        protected void onPreExecute() {}

        @Override
        protected Boolean doInBackground(Void... voids) {

            try {
                // This is a static setting, so it turns off redirect following for every
                // HttpURLConnection in the process, not just this one.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection con = NetCipher.getHttpsURLConnection(transitionUrl);
                con.setRequestMethod("HEAD");
                // Only an exact 200 counts as present. A redirect, any other status or any
                // exception gives false.
                return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // onPostExecute runs on the UI thread, so it may touch views and start the next task.
            if(aBoolean)
                loadTransitionApng(transitionUrl);
            else {
                m_gfLoading.setVisibility(View.VISIBLE);
                new DownloadTransitionTask().execute();
            }
        }
    }

    private void loadTransitionApng(String transitionUrl){
        // The activity's shared download list is rebuilt here to hold only the queued URLs with no
        // local file.
        m_Activity.getTransitionDownList().clear();

        boolean downloadAll = true;
        for (String strFile: transitionDownList ) {
            if(!m_Activity.getLocalFileFromUrl(strFile).exists()) {
                m_Activity.getTransitionDownList().add(strFile);
                downloadAll = false;
            }
        }


        // If any frame is missing, the combined remote image is shown at once while the frames
        // download. Otherwise every queued file's local path is added and playback starts right
        // away.
        if(downloadAll == false) {
            loadTransitionImage(transitionUrl);
            new DownloadTransitionTask().execute();
        }else {
            for (String strFile: transitionDownList )
                transitionList.add(m_Activity.getLocalFileFromUrl(strFile).getAbsolutePath());
            if (isSingle)
                loadAndPlaySingleFrameTransition();
            else
                loadAndPLayTransitions();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // onProfile declares InterruptedException, so the call has to be wrapped here.
            case R.id.ivProfile:
                try {
                    onProfile();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            // Taps on either side panel close the screen by acting like the back button.
            case R.id.llLeft:
            case R.id.llRight:
                m_Activity.onBackPressed();
                break;

            case R.id.btnViewFullProfile:
                onFullProfileView();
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
            default:
                break;
        }
    }

    /**
     * Each task handles one URL, the queue head at construction time. onPostExecute then removes
     * that head and starts a new task, which forms a chain over transitionDownList.
     */
    class DownloadTransitionTask extends AsyncTask<Void, Void, Bitmap> {
        private String imageUrl = null;
        public  DownloadTransitionTask()
        {
            if(transitionDownList.size() > 0)
            {
                imageUrl = transitionDownList.get(0);
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // A task built with an empty queue has no URL. It does nothing and goes straight to
            // onPostExecute, which starts playback.
            if(imageUrl == null ||imageUrl.isEmpty()) return null;

            File file = m_Activity.getLocalFileFromUrl(imageUrl);
            // A file already on disk is added without downloading.
            if(file.exists()){
                transitionList.add(file.getAbsolutePath());
                return null;
            }

            // A failed download is not added to transitionList, but its URL is still removed from
            // the queue in onPostExecute.
            if(Utils.downloadFromUrl(imageUrl, file))
                transitionList.add(file.getAbsolutePath());

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // Removing the last URL still starts one more task. That task finds the queue empty,
            // so playback begins one task after the final download.
            if(transitionDownList.size() != 0) {
                transitionDownList.remove(0);
                new DownloadTransitionTask().execute();
            }
            else
            {
                if (isSingle)
                    loadAndPlaySingleFrameTransition();
                else
                    loadAndPLayTransitions();
            }

        }
    }
    private void onFullProfileView()
    {
        if(m_artistInfo != null)
        {
            m_Activity.showOtherProfile(m_artistInfo);
        }
    }
    /**
     * Does nothing until the brand check has set m_genre, including when that check failed to
     * parse.
     */
    private void onProfile() throws InterruptedException {
        if(m_genre == null)
            return;

        m_Activity.openProfileDetail(m_TileInfo);
    }

    /**
     * Fetches the overview entries and builds a PeopleInfo for each. It keeps the first entry that
     * matches this tile as m_artistInfo. It is called only after the following list response, so
     * follow flags can be set.
     */
    private void getArtistOverview() {

        PeopleInfo userInfo = m_Activity.getLoginUser();
        BonAPI.getArtistOverview(userInfo.userId, userInfo.accessToken, m_TileInfo.artist_id,
                m_TileInfo.heading, m_TileInfo.asset_type, new VolleyCallback() {

                    @Override
                    public void onSuccess(String response) {
                        m_gfLoading.setVisibility(View.GONE);

                        Log.i(VIDEO_INFO_TAG, response);
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject contact = jsonArray.getJSONObject(i);
                                String genre = contact.has("genre") ? contact.getString("genre") : "";
                                // Every entry is skipped when the tile is a product, and Brand
                                // entries are always skipped. In either case m_artistInfo stays
                                // null.
                                if( m_TileInfo.asset_type.equals("product") || genre.equals("Brand"))
                                    continue;

                                PeopleInfo artist = new PeopleInfo();
                                artist.name = contact.has("name") ? contact.getString("name") : "";
                                artist.artistId = contact.has("artistId") ? contact.getString("artistId") : "";
                                artist.profilePicture = contact.has("profilePicture") ? Utils.makeAvaiableUrl(contact.getString("profilePicture")) : "";

                                artist.description = contact.has("description") ?
                                        Utils.makeAvaiableString(contact.getString("description"), true) : "";
                                artist.artistDescription = contact.has("artistDescription") ?
                                        Utils.makeAvaiableString(contact.getString("artistDescription"), true) : "";

                                artist.firstName = contact.has("firstName") ? Utils.convertEmojiFrom(contact.getString("firstName")) : "";
                                artist.lastName = contact.has("lastName") ? Utils.convertEmojiFrom(contact.getString("lastName")) : "";

                                artist.nickName = contact.has("nickName") ? contact.getString("nickName") : "";

                                artist.genre = contact.has("genre")?contact.getString("genre"):"";
                                artist.userId = contact.has("userId") ? contact.getString("userId") : "";
                                artist.bIsArtist = contact.has("is_artist") ? contact.getBoolean("is_artist") : false;

                                // Marked as followed when its artistId appears in
                                // m_FollowingArtists.
                                artist.bFollowing = false;
                                for(PeopleInfo followArtist : m_FollowingArtists)
                                {
                                    if(followArtist.artistId.equals(artist.artistId))
                                    {
                                        artist.bFollowing = true;
                                        break;
                                    }
                                }

                                // Without an artist_id on the tile, an entry matches by normalized
                                // tile image equal to its profile picture, or else by tile heading
                                // equal to its nickName.
                                if (m_TileInfo.artist_id.isEmpty()) {
                                    String image1 = Utils.makeAvaiableUrl(m_TileInfo.image);
                                    String image2 = artist.profilePicture;
                                    String key1 = m_TileInfo.heading;
                                    String key2 = artist.nickName;

                                    if(image1.equals(image2)) {
                                        m_artistInfo = artist;
                                        break;
                                    } else if(key1.equals(key2))
                                    {
                                        m_artistInfo = artist;
                                        break;
                                    }
                                } else if (m_TileInfo.artist_id.equals(artist.artistId)) {
                                    m_artistInfo = artist;
                                    break;
                                }
                            }

                            // Shown after the loop whether or not a match was found; a tap with no
                            // match does nothing.
                            m_btnViewFullProfile.setVisibility(VISIBLE);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        m_gfLoading.setVisibility(View.GONE);
                        Log.e(VIDEO_INFO_TAG, error.toString());
                    }
                }, VIDEO_INFO_TAG);
        // Runs right after the request call returns. The callbacks later set the loader to GONE
        // when the response arrives.
        m_gfLoading.setVisibility(View.INVISIBLE);
    }

    private void getFollowingArtistList() {
        m_gfLoading.setVisibility(View.VISIBLE);

        String keyword = "";
        String sortType = "1";
        // Asks for one page of up to 50 followed artists with no keyword filter.
        String pageSize = "50";

        PeopleInfo userInfo = m_Activity.getLoginUser();
        BonAPI.getFollowingArtistList(userInfo.userId, userInfo.accessToken, keyword, sortType, pageSize, new VolleyCallback() {

            @Override
            public void onSuccess(String response) {
                Log.i(VIDEO_INFO_TAG + " Artist ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonStatus = jsonObject.getJSONObject("status");
                    String strStatus = jsonStatus.getString("responseStatus");

                    // The status code arrives as a string inside the "status" object. Only "200"
                    // replaces the list; anything else logs the server message.
                    if (strStatus.equals("200")) {
                        JSONObject jsonArtistAll = jsonObject.getJSONObject("responseObj");
                        JSONArray jsonArray = jsonArtistAll.getJSONArray("followers");

                        // The list is cleared before refilling, so repeat calls do not pile up
                        // duplicate entries.
                        m_FollowingArtists.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonArtist = jsonArray.getJSONObject(i);
                            PeopleInfo artist = new PeopleInfo();
                            artist.artistId = jsonArtist.has("artistId") ? jsonArtist.getString("artistId") : "";
                            artist.firstName = jsonArtist.has("firstName") ? Utils.convertEmojiFrom(jsonArtist.getString("firstName")) : "";
                            artist.lastName = jsonArtist.has("lastName") ? Utils.convertEmojiFrom(jsonArtist.getString("lastName")) : "";
                            artist.nickName = jsonArtist.has("nickName") ? jsonArtist.getString("nickName") : "";

                            artist.profilePicture = jsonArtist.has("profilePicture") ?  Utils.makeAvaiableUrl(jsonArtist.getString("profilePicture")) : "";
                            artist.artistDescription = jsonArtist.has("artistDescription") ?
                                    Utils.makeAvaiableString(jsonArtist.getString("artistDescription"), true) : "";
                            artist.tags = jsonArtist.has("tags") ? jsonArtist.getString("tags") : "";
                            artist.nationality = jsonArtist.has("nationality") ? jsonArtist.getString("nationality") : "";
                            artist.age = jsonArtist.has("age") ? jsonArtist.getString("age") : "";
                            artist.genre = jsonArtist.has("genre") ? jsonArtist.getString("genre") : "";
                            artist.fbUrl = jsonArtist.has("fbUrl") ? jsonArtist.getString("fbUrl") : "";
                            artist.instagramUrl = jsonArtist.has("instagramUrl") ? jsonArtist.getString("instagramUrl") : "";
                            artist.pintrestUrl = jsonArtist.has("pintrestUrl") ? jsonArtist.getString("pintrestUrl") : "";
                            artist.youtubeUrl = jsonArtist.has("youtubeUrl") ? jsonArtist.getString("youtubeUrl") : "";
                            artist.bon2Url = jsonArtist.has("bon2Url") ? jsonArtist.getString("bon2Url") : "";
                            artist.uploader = jsonArtist.has("uploader") ? jsonArtist.getString("uploader") : "";
                            artist.bFollowing = jsonArtist.has("following") ? jsonArtist.getBoolean("following") : false;
                            m_FollowingArtists.add(artist);
                        }
                    } else {
                        String strMsg = jsonStatus.getString("message");
                        Log.e(VIDEO_INFO_TAG, strMsg);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sits outside the try, so the overview lookup runs even after a non-200 status or
                // a parse error, just with fewer or no follow matches.
                getArtistOverview();
            }

            // On a network error the overview lookup never runs. m_artistInfo stays null and the
            // full-profile button stays invisible.
            @Override
            public void onError(Object error) {
                m_gfLoading.setVisibility(View.GONE);
                Log.e(VIDEO_INFO_TAG, error.toString());

            }
        }, VIDEO_INFO_TAG);

    }

}
