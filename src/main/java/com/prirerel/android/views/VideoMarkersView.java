/*
 * Builds the overlay of clickable markers on a video player, picking from the activity's tracks
 * the tiles that are default or active at the current playback position. readyLoadTile sorts those
 * tiles into a deduplicated side list, shown through a CastAdapter, and a set of on-video markers
 * that loadTiles draws as positioned views. Images that still need fetching go into a queue that a
 * chain of DownloadThumbnailTask instances works through one at a time. Each finished download is
 * recorded in the activity's thumbnail map, which loadTiles checks before falling back to a
 * network load. The constructor wires the views before loading tiles, because readyLoadTile
 * touches the cast views and adapter.
 */
package com.prirerel.android.views;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.CastAdapter;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.TileInfo;
import com.prirerel.android.model.TrackInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Marker views store their TileInfo as the view tag, so the single onClick handler can tell them
 * apart from the cast header by id.
 */
public class VideoMarkersView extends SectView implements View.OnClickListener {

    /**
     * Tag passed to every network image load made here, so releaseView can cancel all of them at
     * once.
     */
    private static final String MARKER_TAG = "VideoMarkersView";

    LinearLayout m_llCast;

    FrameLayout m_flMarkers;
    GifImageView m_gfLoading;

    /**
     * Queue of image URLs waiting for download; DownloadThumbnailTask always takes index 0 and
     * removes it when done, and the list is not cleared between reloads.
     */
    ArrayList<String> thumbnailList = new ArrayList<String>();

    ArrayList<TileInfo> tileList = new ArrayList<TileInfo>();
    /**
     * Shared by reference with m_CastAdapter, so clearing and refilling it followed by
     * notifyDataSetChanged updates the list.
     */
    ArrayList<TileInfo> castList = new ArrayList<TileInfo>();

    LinearLayout m_llCastMarkers, m_llCastTop;
    ListView m_lvCasts;

    CastAdapter m_CastAdapter;

    /**
     * Truncation limit for marker captions, used by getSafeSubstring.
     */
    int MARKER_TEXT_MAX_LENGTH = 26;

    VideoPlayerActivity m_Activity;
    public VideoMarkersView(VideoPlayerActivity _videoPlayerActivity) {
        super(_videoPlayerActivity);
        m_Activity = _videoPlayerActivity;

        inflate(m_Activity, R.layout.view_video_markers, this);

        // initControls must run before readyLoadTile, which uses m_llCast and m_CastAdapter.
        initControls();
        setEventListener();

        readyLoadTile();
    }

    @Override
    public void releaseView() {
        Picasso.get().cancelTag(MARKER_TAG);
    }

    public void readyLoadTile() {

        // Both lists are rebuilt from scratch on each call so tiles from an earlier position do
        // not linger.
        tileList.clear();
        castList.clear();

        ArrayList<TrackInfo> trackInfos = m_Activity.getTrackInfos();

        // Headings already placed in castList; only the first sidebox tile for each heading is
        // kept.
        ArrayList<String> lstHeading = new ArrayList<>();

        for(int i=0; i<trackInfos.size(); i++) {

            TrackInfo trackInfo = trackInfos.get(i);
            // Frame bounds are in seconds and are converted to milliseconds to compare with the
            // player position, e.g. 2.5 becomes 2500.
            long from = (long) (trackInfo.frame_start_time * 1000);
            long to = (long) (trackInfo.frame_end_time * 1000);
            long time = m_Activity.getCurrentPosition();

            for(int j=0; j<trackInfo.tiles.size(); j++) {
                TileInfo tileInfo = trackInfo.tiles.get(j);

                // The range check is inclusive at both ends; default tiles are shown whatever the
                // position.
                if(tileInfo.is_tile_default ||
                        (time >= from && time <= to)) {

                    if(tileInfo.show_tile_in_sidebox) {

                        if(!lstHeading.contains(tileInfo.heading)) {
                            castList.add(tileInfo);
                            lstHeading.add(tileInfo.heading);
                        }

                    } else {

                        tileList.add(tileInfo);

                        String image = tileInfo.image;

                        if(!image.isEmpty()) {
                            // Only profile-icon and product tiles get downloaded thumbnails,
                            // matching the branch in loadTiles that reads the thumbnail map.
                            if(tileInfo.use_profile_as_icon ||  tileInfo.asset_type.equals("product")) {

                                image = Utils.makeAvaiableUrl(image);

                                // The map is keyed by the converted URL, while the queue holds the
                                // raw image string, which DownloadThumbnailTask converts again.
                                if (!m_Activity.getDownThumbnailHash().containsKey(image) &&
                                        !thumbnailList.contains(tileInfo.image))
                                    thumbnailList.add(tileInfo.image);
                            }
                        }
                    }
                }
            }

        }

        if(castList.size() > 0) {

            m_llCast.setVisibility(VISIBLE);
            m_CastAdapter.notifyDataSetChanged();

        } else {
            m_llCast.setVisibility(GONE);
        }

        // Downloads run in the background, so loadTiles below runs first and tiles whose thumbnail
        // is not yet cached load their image over the network instead.
        if(thumbnailList.size() > 0)
            new DownloadThumbnailTask().execute();

        loadTiles();
    }

    private void loadTiles() {

        // Clears the previous markers so repeated calls do not stack duplicate views.
        m_flMarkers.removeAllViews();

        for(int i=0; i<tileList.size(); i++) {

            TileInfo tileInfo = tileList.get(i);

            boolean bCategoryTag = false;

            String[] categories = getResources().getStringArray(R.array.category);
            // A tile counts as a category tag when its description contains any entry of the
            // category string array; the first match ends the search.
            for(int j=0; j<categories.length; j++) {
                String category = categories[j];
                if(tileInfo.desc.contains(category)) {
                    bCategoryTag = true;
                    break;
                }
            }

            FrameLayout.LayoutParams layoutParams;

            if(bCategoryTag) {
                LinearLayout linearLayout = new LinearLayout(m_Activity);
                int tile_size = getResources().getDimensionPixelSize(R.dimen.tile_size);
                // Category markers are 1.5 times the normal size, e.g. a 40px tile_size gives a
                // 60px box.
                tile_size = tile_size * 3 / 2;
                layoutParams = new FrameLayout.LayoutParams(tile_size, tile_size);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                // Positions are percentages of the player size; y is measured from the bottom
                float xPos = (tileInfo.x_pos / 100) * m_Activity.getPlayerWidth();
                float yPos = ((100 - tileInfo.y_pos) / 100) * m_Activity.getPlayerHeight();
                linearLayout.setX(xPos);
                linearLayout.setY(yPos);

                ImageView imageView = new ImageView(m_Activity);
                // With a 60px box the icon is 20x20 and the 20px left margin centres it
                // horizontally; the margins take effect because lp is the same object already set
                // on the view.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tile_size / 3, tile_size / 3);
                imageView.setLayoutParams(lp);
                lp.setMargins(tile_size / 3, 0, 0, 10);

                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // drawCircle gives the icon an oval white background.
                imageView.setBackground(drawCircle(getResources().getColor(android.R.color.white),
                        getResources().getColor(android.R.color.black)));

                linearLayout.addView(imageView);

                TextView textView = new TextView(m_Activity);
                textView.setWidth(tile_size);
                textView.setHeight(tile_size / 2);

                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundColor(getResources().getColor(android.R.color.black));
                textView.setMaxLines(2);

                String sTitle = "Shop Related\n" + tileInfo.heading;
                // The caption is limited to MARKER_TEXT_MAX_LENGTH characters plus an ellipsis, on
                // at most two lines.
                sTitle = getSafeSubstring(sTitle, MARKER_TEXT_MAX_LENGTH);

                textView.setText(sTitle);
                textView.setTextColor(getResources().getColor(android.R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.xsmall_text_size));
                linearLayout.addView(textView);

                linearLayout.setTag(tileInfo);
                linearLayout.setOnClickListener(this);

                m_flMarkers.addView(linearLayout);

            } else {

                RelativeLayout rlLayout = new RelativeLayout(m_Activity);

                int tile_size = getResources().getDimensionPixelSize(R.dimen.tile_size);
                layoutParams = new FrameLayout.LayoutParams(tile_size, tile_size);
                rlLayout.setLayoutParams(layoutParams);

                ImageView imageView = new ImageView(m_Activity);
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(tile_size, tile_size);
                p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                imageView.setLayoutParams(p);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                float xPos = (tileInfo.x_pos / 100) * m_Activity.getPlayerWidth();
                // For y_pos 25 and a player height of 400 this gives 0.75 times 400, so the
                // marker's top edge sits at 300px.
                float yPos = ((100 - tileInfo.y_pos) / 100) * m_Activity.getPlayerHeight();
                rlLayout.setX(xPos);
                rlLayout.setY(yPos);

                rlLayout.setTag(tileInfo);

                rlLayout.addView(imageView);
                rlLayout.setOnClickListener(this);

                if(!tileInfo.image.isEmpty() &&
                        (tileInfo.use_profile_as_icon || tileInfo.asset_type.equals("product"))) {
                    String image = Utils.makeAvaiableUrl(tileInfo.image);
                    // A thumbnail that is already downloaded is read from its local file;
                    // otherwise it is fetched with item_default as the placeholder.
                    if (m_Activity.getDownThumbnailHash().containsKey(image)) {
                        imageView.setImageDrawable(Drawable.createFromPath(
                                m_Activity.getDownThumbnailHash().get(image)));
                    } else {
                        Utils.setNetworkImage(imageView, image, R.drawable.item_default, Utils.SHAPE_FIT, MARKER_TAG);
                    }


                    rlLayout.setBackgroundResource(R.drawable.marker);
                    m_flMarkers.addView(rlLayout);

                } else {

                    // Non-product tiles use a bundled asset image named after the thumbnail, or
                    // after the category when one is set and is not "No Category".
                    String sImageName = tileInfo.thumbnail + ".png";
                    if (!tileInfo.category.isEmpty() && !tileInfo.category.equals("No Category"))
                        sImageName = tileInfo.category + ".png";

                    // Encoded spaces are turned back into real spaces to match the asset file
                    // names.
                    sImageName = sImageName.replaceAll("%20", " ");

                    try {
                        InputStream is = m_Activity.getAssets().open(sImageName);
                        Drawable d = Drawable.createFromStream(is, null);

                        imageView.setImageDrawable(d);

                        // The view is added only after the asset opens, so a tile whose image file
                        // is missing is left off the overlay.
                        m_flMarkers.addView(rlLayout);

                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    private void initControls() {

        m_flMarkers = (FrameLayout) findViewById(R.id.flMarkers);
        m_gfLoading = (GifImageView) findViewById(R.id.gfLoading);

        m_lvCasts = (ListView) findViewById(R.id.lvCast);
        m_CastAdapter = new CastAdapter(m_Activity, castList, this, MARKER_TAG);
        m_lvCasts.setAdapter(m_CastAdapter);
        // Lets focusable views inside the cast rows take focus and clicks.
        m_lvCasts.setItemsCanFocus(true);

        m_llCastMarkers = (LinearLayout) findViewById(R.id.llCastMarkers);
        m_llCast = (LinearLayout) findViewById(R.id.llCast);
        m_llCastTop = (LinearLayout) findViewById(R.id.llCastTop);

    }

    private void setEventListener() {
        m_llCastTop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The cast header toggles the list; every other view reaching this handler is expected to
        // carry a TileInfo tag.
        if(v.getId() == R.id.llCastTop) {
            if(m_lvCasts.getVisibility() == VISIBLE)
                hideCasts();
            else
                showCasts();

        } else {
            TileInfo tileInfo = (TileInfo) v.getTag();
            try {
                m_Activity.openTilePreview(tileInfo);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void showCasts() {

        // The dim background and the visible list go together, and hideCasts undoes both.
        m_llCastMarkers.setBackgroundColor(m_Activity.getResources().getColor(R.color.black_trans_color2));
        m_lvCasts.setVisibility(VISIBLE);
    }

    public void hideCasts() {

        m_llCastMarkers.setBackgroundColor(Color.TRANSPARENT);
        m_lvCasts.setVisibility(GONE);
    }

    /**
     * Collapses the cast list before opening the profile detail, with the product-brand flag
     * cleared.
     */
    public void onCastTilePreview(TileInfo tileInfo) throws InterruptedException {

        hideCasts();
        m_Activity.setProductBrand(false);
        m_Activity.openProfileDetail(tileInfo);
    }

    public String getSafeSubstring(String s, int maxLength){
        if(!TextUtils.isEmpty(s)){
            // Strings of length maxLength or more are cut and given "...", so a 26-character
            // string becomes 29 characters; null or empty input is returned unchanged.
            if(s.length() >= maxLength){
                return s.substring(0, maxLength)+ "...";
            }
        }
        return s;
    }

    public static GradientDrawable drawCircle(int bgColor, int strokeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        // The corner radii have no effect on an oval.
        shape.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 });
        shape.setColor(bgColor);
        // A zero stroke width means the stroke colour is never drawn.
        shape.setStroke(0, strokeColor);
        return shape;
    }

    /**
     * Downloads one queued thumbnail per instance; onPostExecute then starts the next, so the
     * queue drains one item at a time.
     */
    public class DownloadThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        private String imageUrl = null;
        public DownloadThumbnailTask() {
            // Captures the head of the queue when the task is created; an empty queue leaves
            // imageUrl null and the task does nothing in the background.
            if(thumbnailList.size() > 0)
                imageUrl = thumbnailList.get(0);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            if(imageUrl != null && !imageUrl.isEmpty()) {
                // The cache file is named after the last URL path segment, with encoded spaces
                // turned into underscores.
                String filename = imageUrl.substring(imageUrl.lastIndexOf("/") + 1).replaceAll("%20", "_");

                File toFile = new File(Utils.getThumbnailsCacheDir(m_Activity) + "/" + filename);

                String availableUrl = Utils.makeAvaiableUrl(imageUrl);
                // Skips the download if another pass already cached this URL; the head of the
                // queue is still removed in onPostExecute.
                if (m_Activity.getDownThumbnailHash().containsKey(availableUrl)) {
                    return null;
                }

                // Drops the URL from the activity's own thumbnail list before the download starts.
                m_Activity.getThumbnailList().remove(imageUrl);

                if (Utils.downloadFromUrl(availableUrl, toFile)) {
                    String sThumbnail_path = toFile.getAbsolutePath();

                    // Only a successful download is recorded, so a failed one leaves no map entry
                    // and loadTiles keeps using the network fallback.
                    m_Activity.getDownThumbnailHash().put(availableUrl, sThumbnail_path);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // For a queue [a, b], the tasks handle a, then b, and then a third task with a null
            // URL finds the list empty here and hides the loading animation.
            if(thumbnailList.size() == 0) {
                m_gfLoading.setVisibility(GONE);
                return;
            }

            // onPostExecute runs on the UI thread, so the queue is updated there rather than in
            // doInBackground.
            thumbnailList.remove(0);
            new DownloadThumbnailTask().execute();
        }
    }
}
