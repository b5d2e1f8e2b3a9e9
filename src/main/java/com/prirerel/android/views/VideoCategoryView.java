/*
 * Panel opened for a tapped tile over the video. It plays a 60-frame transition from the app
 * assets, shows the category icon and a "looking for" heading, and sizes the top spacer from the
 * tile's vertical position. A tab area holds one child page at a time in flCategoryArea: products
 * for tab 0 and businesses for tab 1. Each swap releases the old page before it is removed, which
 * cancels that page's network and image work. "See all related" stacks a VideoProductAllView onto
 * the parent section area, and close is handed to the activity's back handling.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.TileInfo;
import com.facebook.FacebookSdk;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.io.InputStream;

public class VideoCategoryView extends SectView implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    TabLayout m_tlCategory;

    RelativeLayout m_rlVideoCategory;
    ImageView m_ivProduct;
    TextView m_tvProductName;
    TextView m_tvProductDescription;
    Button m_btnProductProfile;
    ImageView m_ivBrand;
    TextView m_tvBrandName;
    TextView m_tvBrandDescription;
    Button m_btnBrandProfile;
    ImageView m_ivGeneralCategory;
    TextView m_tvGeneralCategory;
    ImageView m_ivTransition;
    LinearLayout m_llTop;

    TextView m_tvClose;
    Button m_btnSeeAllRelated;

    /**
     * Frame-name prefix, chosen by whether the tile sits in the lower or upper half of the player.
     */
    String m_transitionBaseName;

    VideoPlayerActivity m_Activity;
    TileInfo m_TileInfo;

    /**
     * The container this panel lives in; the see-all view is stacked onto it.
     */
    ViewGroup m_parentFlSectArea;

    /**
     * The page currently in flCategoryArea, or null when none is attached.
     */
    SectView m_sectCategoryView;
    SectView m_sectAreaView;

    public VideoCategoryView(VideoPlayerActivity activity, ViewGroup flSectArea, TileInfo tileInfo) {
        super(activity);
        m_parentFlSectArea = flSectArea;
        m_Activity = activity;
        m_TileInfo = tileInfo;
        m_tag = "VideoCategoryView";

        inflate(activity, R.layout.view_video_category, this);
        initControls(activity);
        setEventListener();

        // The transition starts before the data is set. changeSectPage(0) builds the products page
        // directly, so content appears without waiting for a tab selection event.
        loadAndPLayTransitions();
        setCategoryData();


        changeSectPage(0);
    }

    private void initControls(Context context) {
        m_tlCategory = findViewById(R.id.tlCategory);
        m_ivProduct = findViewById(R.id.ivProduct);
        m_tvProductName = findViewById(R.id.tvProductName);
        m_tvProductDescription = findViewById(R.id.tvProductDescription);
        m_btnProductProfile = findViewById(R.id.btnProductProfile);
        m_ivBrand = findViewById(R.id.ivBrand);
        m_tvBrandName = findViewById(R.id.tvBrandName);
        m_tvBrandDescription = findViewById(R.id.tvBrandDescription);
        m_btnBrandProfile = findViewById(R.id.btnBrandProfile);
        m_ivGeneralCategory = findViewById(R.id.ivGeneralCategory);
        m_tvGeneralCategory = findViewById(R.id.tvGeneralCategory);
        m_tvClose = findViewById(R.id.tvClose);
        m_llTop = findViewById(R.id.llTop);

        m_ivTransition = findViewById(R.id.ivTransition);
        m_rlVideoCategory = findViewById(R.id.rlVideoCategory);
        m_btnSeeAllRelated = findViewById(R.id.btnSeeAllRelated);
    }

    private void setEventListener() {
        m_tlCategory.addOnTabSelectedListener(this);
        m_tvClose.setOnClickListener(this);
        m_btnSeeAllRelated.setOnClickListener(this);
    }

    /**
     * Passes the call on to the current page only; it does nothing when no page is attached.
     */
    public void loadWishlist()
    {
        if(m_sectCategoryView != null)
            m_sectCategoryView.loadWishlist();
    }

    /**
     * Releases only the hosted page; the see-all view added to the parent is not touched here.
     */
    @Override
    public void releaseView(){
        removeSectPage();
    }

    private void removeSectPage() {
        ViewGroup flSectArea = findViewById(R.id.flCategoryArea);
        if(m_sectCategoryView != null){
            m_sectCategoryView.releaseView();
            flSectArea.removeView(m_sectCategoryView);
            m_sectCategoryView = null;
        }
    }

    /**
     * y_pos is a percentage from the top, so 100 - y_pos is the share below the tile: y_pos 70
     * gives 30 < 50 and picks Bottom, while y_pos 40 gives 60 and, like exactly 50, picks Top.
     */
    private void loadAndPLayTransitions() {
        if (100.0f - m_TileInfo.y_pos < 50)
            m_transitionBaseName = "General_Transitions.Bottom.000";
        else
            m_transitionBaseName = "General_Transitions.Top.000";
        Handler mMessageHandler = new Handler();

        // Shows the transition frames from the assets one after another
        final Runnable updateRunnable = new Runnable() {
            // Frames run from 0 to 59; each name is the prefix plus a two-digit index, e.g. frame
            // 7 gives the prefix followed by "07.png".
            static final int frames = 60;
            int frame = 0;
            @Override
            public void run() {
                String fileName = String.format("%s%02d.png", m_transitionBaseName, frame);
                try {
                    InputStream is = m_Activity.getAssets().open(fileName);
                    Drawable drawable = Drawable.createFromStream(is, null);
                    m_ivTransition.setImageDrawable(drawable);
                    is.close();
                } catch (IOException e) {
                    // A missing or unreadable frame is only logged; the counter still advances, so
                    // playback skips it and carries on.
                    e.printStackTrace();
                }
                frame++;
                // Each run reposts itself after 1 ms until 60 frames have run, so the frames show
                // about as fast as the main thread can decode them, and the last one stays on
                // screen.
                if (frame < frames) {
                    mMessageHandler.postDelayed(this, 1);
                }
            }
        };

        mMessageHandler.post(updateRunnable);
    }

    /**
     * Same prefix choice as above, but it loads only frame 59 as the panel background and then
     * plays the main_transition animation over it for 1000 ms.
     */
    private void loadAndPLayTransitions1() {
        if (100.0f - m_TileInfo.y_pos < 50)
            m_transitionBaseName = "General_Transitions.Bottom.000";
        else
            m_transitionBaseName = "General_Transitions.Top.000";

        String fileName = m_transitionBaseName + "59.png";

        try {
            InputStream is = m_Activity.getAssets().open(fileName);
            Drawable drawable = Drawable.createFromStream(is, null);
            m_rlVideoCategory.setBackground(drawable);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Animation transition = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.main_transition);
        transition.setDuration(1000);
        m_rlVideoCategory.startAnimation(transition);
    }

    /**
     * The old page is released before it is removed, so at most one page sits in the area and its
     * pending requests and image loads are cancelled first.
     */
    private void changeSectPage(int position) {
        ViewGroup flSectArea = findViewById(R.id.flCategoryArea);
        if(m_sectCategoryView != null){
            m_sectCategoryView.releaseView();
            flSectArea.removeView(m_sectCategoryView);
            m_sectCategoryView = null;
        }

        // Tab positions map straight to pages: 0 is products and 1 is businesses.
        if (position == 0) {
            m_sectCategoryView = new VideoCategoryProductsView(m_Activity, m_TileInfo);
        } else if (position == 1) {
            m_sectCategoryView = new VideoCategoryBusinessView(m_Activity, m_TileInfo);
        }
        flSectArea.addView(m_sectCategoryView);
    }

    private void setCategoryData(){
        // The icon asset is named after the tile's category; if it is missing, the error is logged
        // and the image is left unchanged.
        String fileName = m_TileInfo.category + ".png";
        try {
            InputStream is = m_Activity.getAssets().open(fileName);
            Drawable drawable = Drawable.createFromStream(is, null);
            m_ivGeneralCategory.setImageDrawable(drawable);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        m_tvGeneralCategory.setText(m_Activity.getString(R.string.looking_for) + " " + m_TileInfo.heading);

        // Pixel height of the player area below the tile; e.g. y_pos 20 with a 1000-pixel player
        // gives 0.8 × 1000 = 800.
        float percentage = (100.0f - m_TileInfo.y_pos) / 100.0f;
        float height = percentage * this.m_Activity.getPlayerHeight();

        // 800 is more than half of 1000, so the spacer gets weight 0 and collapses. For a tile in
        // the lower half, e.g. y_pos 70 giving 300, the spacer gets weight 1 and takes its share
        // of the free space.
        if(height > this.m_Activity.getPlayerHeight() / 2){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,
                    0f);
            m_llTop.setLayoutParams(params);
        } else{
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,
                    1f);
            m_llTop.setLayoutParams(params);
        }
    }

    private void onSeeAllRelated(){
        // Stores the tile's description as the activity's search key before the new view is
        // constructed.
        m_Activity.setCurrentSearchKey(m_TileInfo.desc);
        m_sectAreaView = new VideoProductAllView(getContext(), m_parentFlSectArea, false);
        // The parent's topmost child is hidden rather than removed, and the new view is added
        // above it.
        m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount() - 1).setVisibility(View.INVISIBLE);
        m_parentFlSectArea.addView(m_sectAreaView);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        changeSectPage(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btnSeeAllRelated:
            {
                onSeeAllRelated();
            }
            break;
            case R.id.tvClose: {
                m_Activity.onBackPressed();
            }
            break;
        }
    }
}
