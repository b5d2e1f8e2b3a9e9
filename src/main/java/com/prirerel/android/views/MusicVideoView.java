/*
 * Shows a two-column grid of music video series under a back label set from the category argument.
 * It reads the login user from the hosting MainActivityCLCK and reuses the activity's
 * musicSeriesResponse when one exists; otherwise it fetches and stores a fresh one. Each response
 * is narrowed to series whose seriesId also appears in the activity's clckSeriesInfos before it
 * reaches the adapter. Tapping a tile hands a new GenreDetailView to the activity, and tapping the
 * label calls the subclass's onBackClick.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prirerel.android.R;
import com.prirerel.android.adapter.SeriesAdapter;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.MainActivityCLCK;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.SeriesInfo;
import com.prirerel.android.model.SeriesResponse;
import com.google.gson.Gson;

import java.util.ArrayList;

public abstract class MusicVideoView extends SectView {
    public static final String MUSIC_TAG = "MusicView";
    MainActivityCLCK m_Activity;
    PeopleInfo userInfo;
    RecyclerView m_rvVideoView;
    SeriesAdapter seriesAdapter;
    String Category;
    TextView noItems;
    TextView musicBack;
    LinearLayout musicViewProgress;

    /**
     * The context must be a MainActivityCLCK, or the cast throws. Category and userInfo are
     * assigned first because initControls reads both, for the label text and for the request
     * credentials.
     */
    public MusicVideoView(final Context context, String category) {
        super(context);
        Category = category;
        inflate(context, R.layout.view_reality, this);
        m_Activity = (MainActivityCLCK) context;
        userInfo = m_Activity.getLoginUser();
        initControls(context);
    }

    private void initControls(final Context context) {
        m_rvVideoView = (RecyclerView) findViewById(R.id.rvTiles);
        noItems = (TextView) findViewById(R.id.tv_noitems);
        musicBack = (TextView) findViewById(R.id.realityBack);
        musicBack.setText(Category);
        musicViewProgress = (LinearLayout) findViewById(R.id.llProgress);
        m_rvVideoView.setHasFixedSize(true);

        StaggeredGridLayoutManager mLayoutManager =
                new StaggeredGridLayoutManager(2, 1);
        m_rvVideoView.setLayoutManager(mLayoutManager);

        // Tile taps build a GenreDetailView from this view's own context and let the activity swap
        // it in as the main view.
        seriesAdapter = new SeriesAdapter(context, new ArrayList<SeriesInfo>()) {
            @Override
            public void onItemClick(SeriesInfo item) {
                m_Activity.onChangeMainView(new GenreDetailView(MusicVideoView.this.getContext(), item));
            }
        };
        m_rvVideoView.setAdapter(seriesAdapter);

        // A response already on the activity means no request is made; the grid is rebuilt from it
        // right away.
        if(m_Activity.musicSeriesResponse == null){
            onGetSeries();
        } else{
            if (seriesAdapter != null && !m_Activity.musicSeriesResponse.getSeriesInfos().isEmpty()) {
                noItems.setVisibility(View.GONE);
                SeriesResponse musicSeriesResponse = m_Activity.musicSeriesResponse;
                ArrayList<SeriesInfo> seriesInfoList = new ArrayList<SeriesInfo>();
                // Only series found in clckSeriesInfos are kept, in response order, and the break
                // stops one series from being added twice. For response ids x, y and
                // clckSeriesInfos ids y, z, only y is shown.
                for(int i=0; i<musicSeriesResponse.getSeriesInfos().size(); i++) {
                    for(int j = 0; j < m_Activity.clckSeriesInfos.size(); j++) {
                        if(musicSeriesResponse.getSeriesInfos().get(i).seriesId.equals(m_Activity.clckSeriesInfos.get(j).seriesId)){
                            seriesInfoList.add(musicSeriesResponse.getSeriesInfos().get(i));
                            break;
                        }
                    }
                }
                if(seriesInfoList.size() > 0){
                    seriesAdapter.onUpdateItems(seriesInfoList);
                }else{
                    noItems.setVisibility(View.VISIBLE);
                    noItems.setText("SPRING 2020");
                }
            }else {
                noItems.setVisibility(View.VISIBLE);
                noItems.setText("SPRING 2020");
            }
            // The spinner is hidden here only for the stored-response path; on the fetch path the
            // callbacks hide it.
            musicViewProgress.setVisibility(View.GONE);
        }

        musicBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    /**
     * The request always asks for the fixed "Music Videos" category, while the label shows
     * Category. The parsed result is saved on the activity before filtering, so it is reused later
     * even if no series matched.
     */
    private void onGetSeries() {
        noItems.setVisibility(View.GONE);
        musicViewProgress.setVisibility(View.VISIBLE);
        BonAPI.getSeries("Music Videos", userInfo.userId, userInfo.accessToken, "1", "100", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                m_Activity.musicSeriesResponse = gson.fromJson(result, SeriesResponse.class);
                if (seriesAdapter != null && !m_Activity.musicSeriesResponse.getSeriesInfos().isEmpty()) {
                    noItems.setVisibility(View.GONE);
                    SeriesResponse musicSeriesResponse = gson.fromJson(result, SeriesResponse.class);
                    ArrayList<SeriesInfo> seriesInfoList = new ArrayList<SeriesInfo>();
                    for(int i=0; i<musicSeriesResponse.getSeriesInfos().size(); i++) {
                        for(int j = 0; j < m_Activity.clckSeriesInfos.size(); j++) {
                            if(musicSeriesResponse.getSeriesInfos().get(i).seriesId.equals(m_Activity.clckSeriesInfos.get(j).seriesId)){
                                seriesInfoList.add(musicSeriesResponse.getSeriesInfos().get(i));
                                break;
                            }
                        }
                    }
                    // An empty match leaves any earlier items in place and shows the no-items text
                    // over them.
                    if(seriesInfoList.size() > 0){
                        seriesAdapter.onUpdateItems(seriesInfoList);
                    }else{
                        noItems.setVisibility(View.VISIBLE);
                        noItems.setText("SPRING 2020");
                    }
                }else {
                    noItems.setVisibility(View.VISIBLE);
                    noItems.setText("SPRING 2020");
                }
                musicViewProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError(Object result) {
                // A failed request only hides the spinner; the grid and the hidden no-items text
                // are left unchanged.
                musicViewProgress.setVisibility(View.GONE);
            }
        }, MUSIC_TAG);
    }

    /**
     * Runs when the label is tapped; each subclass decides what back does.
     */
    public abstract void onBackClick();
}
