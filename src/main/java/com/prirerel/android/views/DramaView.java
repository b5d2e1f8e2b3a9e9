/*
 * Shows one category's series in a two-column staggered grid, keeping only series whose seriesId
 * also appears in the activity's clckSeriesInfos list. The constructor casts the context to
 * MainActivityCLCK, so any other context throws, then initControls wires the views and fills the
 * grid. A response already cached on the activity is filtered at once; otherwise onGetSeries
 * fetches it, caches it on the activity and filters it the same way. Subclasses decide what a tap
 * on the category title does through onBackClick.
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
import java.util.List;

public abstract class DramaView extends SectView {
    public static final String DRAMA_TAG = "RealityView";

    MainActivityCLCK m_Activity;
    PeopleInfo userInfo;
    RecyclerView m_rvVideoView;
    SeriesAdapter seriesAdapter;
    String Category;
    TextView noItems;
    TextView dramaBack;
    LinearLayout dramaViewProgress;

    public DramaView(Context context,String m_category){
        super(context);
        inflate(context, R.layout.view_reality, this);
        m_Activity=(MainActivityCLCK)context;
        Category = m_category;
        // The login user is read once here; its userId and accessToken are used later by
        // onGetSeries.
        userInfo=m_Activity.getLoginUser();
        initControls(context);
    }
    private void initControls(final Context context) {
        m_rvVideoView = findViewById(R.id.rvTiles);
        noItems = findViewById(R.id.tv_noitems);
        dramaBack = findViewById(R.id.realityBack);
        dramaBack.setText(Category);
        dramaViewProgress = findViewById(R.id.llProgress);
        m_rvVideoView.setHasFixedSize(true);
        // Two columns, scrolling vertically; items may differ in height.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        m_rvVideoView.setLayoutManager(gridLayoutManager);
        // The adapter starts empty and is filled only after filtering; tapping a tile replaces the
        // main view with a GenreDetailView for that series.
        seriesAdapter = new SeriesAdapter(context, new ArrayList<SeriesInfo>()) {
            @Override
            public void onItemClick(SeriesInfo seriesInfo) {
                m_Activity.onChangeMainView(new GenreDetailView(getContext(), seriesInfo));
            }
        };
        m_rvVideoView.setAdapter(seriesAdapter);
        // The cache is one activity field and Category is not checked against it, so any later
        // DramaView reuses this response whatever its category.
        if (m_Activity.dramaSeriesResponse != null){
            //setList
            if (seriesAdapter != null && !m_Activity.dramaSeriesResponse.getSeriesInfos().isEmpty()){
                noItems.setVisibility(View.GONE);
                SeriesResponse seriesResponse =  m_Activity.dramaSeriesResponse;
                List<SeriesInfo> seriesInfoList = new ArrayList<>();
                // Keeps the response's order and adds each response item at most once, because of
                // the break. For example, response ids A, B, C and clck ids C, A give A, C. The
                // cost is response size times clck size.
                for (int i=0; i<seriesResponse.getSeriesInfos().size();i++){
                    for (int j=0;j<m_Activity.clckSeriesInfos.size();j++){
                        if (seriesResponse.getSeriesInfos().get(i).seriesId.equals(m_Activity.clckSeriesInfos.get(j).seriesId)) {
                            seriesInfoList.add(seriesResponse.getSeriesInfos().get(i));
                            break;
                        }
                    }
                }
                // An empty match shows the same text as an empty response.
                if (seriesInfoList.size() >0){
                    seriesAdapter.onUpdateItems(seriesInfoList);
                } else {
                    noItems.setVisibility(View.VISIBLE);
                    noItems.setText("SPRING 2020");
                }
            }else {
                noItems.setVisibility(View.VISIBLE);
                noItems.setText("SPRING 2020");
            }
            // The progress bar is hidden in both cached branches; no request is made.
            dramaViewProgress.setVisibility(GONE);
        }
        else onGetSeries();
        dramaBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });
    }
    private void onGetSeries() {
        noItems.setVisibility(View.GONE);
        dramaViewProgress.setVisibility(View.VISIBLE);
        // Requests page "1" with up to "100" items; both are passed as strings.
        BonAPI.getSeries(Category,userInfo.userId, userInfo.accessToken, "1", "100", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The response is cached before the emptiness check, so even an empty result stops
                // later views from fetching again.
                m_Activity.dramaSeriesResponse =gson.fromJson(result, SeriesResponse.class);
                if (seriesAdapter != null && !m_Activity.dramaSeriesResponse.getSeriesInfos().isEmpty()){
                    noItems.setVisibility(View.GONE);
                    // The JSON is parsed a second time, so the list filtered here is a separate
                    // object from the cached one.
                    SeriesResponse seriesResponse = gson.fromJson(result, SeriesResponse.class);
                    List<SeriesInfo> seriesInfoList = new ArrayList<>();
                    for (int i=0; i<seriesResponse.getSeriesInfos().size();i++){
                        for (int j=0;j<m_Activity.clckSeriesInfos.size();j++){
                            if (seriesResponse.getSeriesInfos().get(i).seriesId.equals(m_Activity.clckSeriesInfos.get(j).seriesId)) {
                                seriesInfoList.add(seriesResponse.getSeriesInfos().get(i));
                                break;
                            }
                        }
                    }
                    if (seriesInfoList.size() >0){
                        seriesAdapter.onUpdateItems(seriesInfoList);
                    } else {
                        noItems.setVisibility(View.VISIBLE);
                        noItems.setText("SPRING 2020");
                    }
                }else {
                    noItems.setVisibility(View.VISIBLE);
                    noItems.setText("SPRING 2020");
                }
                dramaViewProgress.setVisibility(GONE);
            }

            @Override
            public void onError(Object result) {
                // On error only the progress bar is hidden. noItems stays gone and the grid stays
                // empty. The cache is not set, so the next DramaView fetches again.
                dramaViewProgress.setVisibility(View.GONE);
            }
        }, DRAMA_TAG);
    }

    public abstract void onBackClick();
}
