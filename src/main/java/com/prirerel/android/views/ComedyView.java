/*
 * Shows the series of one category in a two-column staggered grid, keeping only series whose ids
 * also appear in the activity's clckSeriesInfos. The parsed response is cached on the activity in
 * comedySeriesResponse. The first construction fetches it with BonAPI.getSeries and stores it, and
 * later constructions filter the cached copy without a request. Tapping a tile opens a
 * GenreDetailView through the activity, and tapping the back label calls the subclass's
 * onBackClick.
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

public abstract class ComedyView extends SectView {
    MainActivityCLCK m_Activity;
    SeriesAdapter seriesAdapter;
    PeopleInfo userInfo;
    RecyclerView m_rvVideoView;
    TextView noItems;
    /**
     * Category is both the filter sent to getSeries and the text of the back label.
     */
    String Category;

    TextView comedyBack;
    public static final String COMEDY_TAG = "ComedyView";

    LinearLayout comedyViewProgress;

    public ComedyView(Context context, String category) {
        super(context);
        Category = category;
        inflate( context, R.layout.view_reality, this );
        // The cast requires a MainActivityCLCK context; it must precede initControls, which reads
        // m_Activity and its cached data.
        m_Activity = (MainActivityCLCK) context;
        userInfo = m_Activity.getLoginUser();
        initControls( context );
    }

    private void initControls( Context context ) {
        m_rvVideoView = (RecyclerView) this.findViewById(R.id.rvTiles);
        noItems = (TextView) this.findViewById(R.id.tv_noitems);
        comedyBack = (TextView) this.findViewById(R.id.realityBack);
        comedyBack.setText(Category);
        comedyViewProgress = this.findViewById(R.id.llProgress);
        m_rvVideoView.setHasFixedSize(true);
        // Two spans, and orientation 1 is StaggeredGridLayoutManager.VERTICAL, so tiles fill two
        // columns and scroll vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, 1);
        m_rvVideoView.setLayoutManager(staggeredGridLayoutManager);

        // Starts with an empty list, and items arrive later through onUpdateItems; the anonymous
        // subclass routes each tap to the activity.
        seriesAdapter = new SeriesAdapter(context, new ArrayList<>()) {
            @Override
            public void onItemClick(SeriesInfo series) {
                m_Activity.onChangeMainView(new GenreDetailView(ComedyView.this.getContext(), series));
            }
        };
        m_rvVideoView.setAdapter(seriesAdapter);
        // A null cache means no fetch has succeeded yet, so the request is made; otherwise the
        // cached response is reused.
        if (m_Activity.comedySeriesResponse == null) {
            onGetSeries();
        } else {
            if (seriesAdapter != null && !m_Activity.comedySeriesResponse.getSeriesInfos().isEmpty()) {
                noItems.setVisibility(View.GONE);
                SeriesResponse responseWithPaginator = m_Activity.comedySeriesResponse;
                ArrayList<SeriesInfo> seriesInfos = new ArrayList<>();
                // Keeps a response item only if its seriesId equals some id in clckSeriesInfos, in
                // response order. For response ids [a,b,c] and allowed ids [b,c,d], the result is
                // [b,c].
                for (int i = 0; i < responseWithPaginator.getSeriesInfos().size(); i++) {
                    boolean find = false;
                    for (int j = 0; j < m_Activity.clckSeriesInfos.size(); j++) {
                        if (responseWithPaginator.getSeriesInfos().get(i).seriesId.equals(m_Activity.clckSeriesInfos.get(j).seriesId)) {
                            find = true;
                            break;
                        }
                    }
                    if (find) {
                        seriesInfos.add(responseWithPaginator.getSeriesInfos().get(i));
                    }
                }

                // When nothing survives the filter, the placeholder text is shown instead of an
                // empty grid.
                if (seriesInfos.size() > 0) {
                    seriesAdapter.onUpdateItems(seriesInfos);
                } else {
                    noItems.setVisibility(View.VISIBLE);
                    noItems.setText("SPRING 2020");
                }

            } else {
                noItems.setVisibility(View.VISIBLE);
                noItems.setText("SPRING 2020");
            }
            // No request is pending on this path, so the progress overlay is hidden at once.
            comedyViewProgress.setVisibility(View.GONE);
        }

        comedyBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });
    }

    /**
     * Hides the placeholder and shows progress, then asks for page "1" with up to "100" items,
     * using the login user's id and token.
     */
    private void onGetSeries(){
        noItems.setVisibility(View.GONE);
        comedyViewProgress.setVisibility(View.VISIBLE);
        BonAPI.getSeries(Category, userInfo.userId, userInfo.accessToken, "1", "100", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The response is cached before filtering, so a later view reuses it even when the
                // filter leaves nothing to show.
                m_Activity.comedySeriesResponse = gson.fromJson(result, SeriesResponse.class);

                if (seriesAdapter != null && !m_Activity.comedySeriesResponse.getSeriesInfos().isEmpty()) {
                    noItems.setVisibility(View.GONE);
                    // Parses the same JSON a second time; filtering reads this separate object,
                    // which has the same content as the cached one.
                    SeriesResponse responseWithPaginator = gson.fromJson(result, SeriesResponse.class);
                    ArrayList<SeriesInfo> seriesInfos = new ArrayList<>();
                    for (int i = 0; i < responseWithPaginator.getSeriesInfos().size(); i++) {
                        boolean find = false;
                        for (int j = 0; j < m_Activity.clckSeriesInfos.size(); j++) {
                            if (responseWithPaginator.getSeriesInfos().get(i).seriesId.equals(m_Activity.clckSeriesInfos.get(j).seriesId)) {
                                find = true;
                                break;
                            }
                        }
                        if (find) {
                            seriesInfos.add(responseWithPaginator.getSeriesInfos().get(i));
                        }
                    }

                    if (seriesInfos.size() > 0) {
                        seriesAdapter.onUpdateItems(seriesInfos);
                    } else {
                        noItems.setVisibility(View.VISIBLE);
                        noItems.setText("SPRING 2020");
                    }

                } else {
                    noItems.setVisibility(View.VISIBLE);
                    noItems.setText("SPRING 2020");
                }
                comedyViewProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError(Object error) {
                // Only the overlay is hidden; the cache stays null, so the next construction tries
                // the request again.
                comedyViewProgress.setVisibility(View.GONE);
            }
        }, COMEDY_TAG);
    }

    /**
     * Subclasses decide what tapping the back label does.
     */
    abstract public void onBackClick();
}
