/*
 * Abstract base for a screen that lists the series of one category in a two-column staggered grid;
 * subclasses supply onBackClick for the header label. On construction it either reuses the
 * activity's cached realitySeriesResponse or fetches series for the category and caches the parsed
 * response on the activity. Either way, only series whose seriesId also appears in the activity's
 * clckSeriesInfos are shown, in the order of the fetched list, and a fixed text is shown when none
 * match. Tapping a series asks the activity to switch to a GenreDetailView for it.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.view.View;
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

public abstract class RealityView extends SectView {
	public static final String REALITY_TAG = "RealityView";
	RecyclerView m_rvVideoView;
	LinearLayout realityViewProgress;
	MainActivityCLCK m_Activity = null;
	SeriesAdapter seriesAdapter;
	TextView noItems;
	TextView realityBack;
	PeopleInfo userInfo;
	String Category;

	/**
	 * The context must be a MainActivityCLCK, or the cast below throws ClassCastException;
	 * category sets both the header text and the request.
	 */
	public RealityView(Context context, String category) {
		super(context);
		Category = category;
		int layoutId = R.layout.view_reality;
		inflate(context, layoutId, this);
		m_Activity = (MainActivityCLCK) context;
		userInfo = m_Activity.getLoginUser();
		// init controls
		initControls(context);
	}

	private void initControls(final Context context) {
		m_rvVideoView = (RecyclerView) findViewById(R.id.rvTiles);
		noItems = (TextView) findViewById(R.id.tv_noitems);
		realityBack = (TextView) findViewById(R.id.realityBack);
		realityBack.setText(Category);
		realityViewProgress = (LinearLayout) findViewById(R.id.llProgress);
		m_rvVideoView.setHasFixedSize(true);
		StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		m_rvVideoView.setLayoutManager(sglm);
		seriesAdapter = new SeriesAdapter(context, new ArrayList<SeriesInfo>()) {
			@Override
			public void onItemClick(SeriesInfo seriesInfo) {
				RealityView.this.m_Activity.onChangeMainView(new GenreDetailView(RealityView.this.getContext(), seriesInfo));
			}
		};
		m_rvVideoView.setAdapter(seriesAdapter);
		// The cache is a single field on the activity, not keyed by category, so once it is set,
		// later instances reuse it whatever Category they were given.
		if (m_Activity.realitySeriesResponse == null) {
			onGetSeries();
		} else {
			if (seriesAdapter != null && !m_Activity.realitySeriesResponse.getSeriesInfos().isEmpty()) {
				noItems.setVisibility(GONE);
				
				SeriesResponse responseNew = m_Activity.realitySeriesResponse;
				List<SeriesInfo> totalInfos = responseNew.getSeriesInfos();
				List<SeriesInfo> clckInfos = m_Activity.clckSeriesInfos;
				ArrayList<SeriesInfo> tempInfos = new ArrayList<>();
				// The nested scan keeps each fetched series at most once, in fetched order: for
				// example, fetched A, B, C with clck entries C, A gives A, C.
				for (int i = 0; i < totalInfos.size(); i++) {
					for (int j = 0; j < clckInfos.size(); j++) {
						if (totalInfos.get(i).seriesId.equals(clckInfos.get(j).seriesId)) {
							tempInfos.add(totalInfos.get(i));
							break;
						}
					}
				}
				
				// The adapter is updated only when something matched; otherwise it keeps its
				// previous items, which start out empty.
				if(tempInfos.size() > 0) {
					seriesAdapter.onUpdateItems(tempInfos);
				}else {
					noItems.setVisibility(VISIBLE);
					noItems.setText("SPRING 2020");
				}
			} else {
				noItems.setVisibility(VISIBLE);
				noItems.setText("SPRING 2020");
			}
			// On the cached path the progress bar is hidden here; on the network path the
			// callbacks hide it.
			realityViewProgress.setVisibility(GONE);
		}
		realityBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackClick();
			}
		});
	}

	private void onGetSeries() {
		noItems.setVisibility(GONE);
		realityViewProgress.setVisibility(VISIBLE);
		BonAPI.getSeries(Category, userInfo.userId, userInfo.accessToken, "1", "100", new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				// The unfiltered response is cached before filtering, so later instances filter it
				// again against the current clckSeriesInfos.
				m_Activity.realitySeriesResponse = gson.fromJson(result, SeriesResponse.class);
				if (seriesAdapter != null && !m_Activity.realitySeriesResponse.getSeriesInfos().isEmpty()) {
					noItems.setVisibility(GONE);
					
					SeriesResponse responseNew = gson.fromJson(result, SeriesResponse.class);
					List<SeriesInfo> totalInfos = responseNew.getSeriesInfos();
					List<SeriesInfo> clckInfos = m_Activity.clckSeriesInfos;
					ArrayList<SeriesInfo> tempInfos = new ArrayList<>();
					for (int i = 0; i < totalInfos.size(); i++) {
						for (int j = 0; j < clckInfos.size(); j++) {
							if (totalInfos.get(i).seriesId.equals(clckInfos.get(j).seriesId)) {
								tempInfos.add(totalInfos.get(i));
								break;
							}
						}
					}
					
					if(tempInfos.size() > 0) {
						seriesAdapter.onUpdateItems(tempInfos);
					}else {
						noItems.setVisibility(VISIBLE);
						noItems.setText("SPRING 2020");
					}
				} else {
					noItems.setVisibility(VISIBLE);
					noItems.setText("SPRING 2020");
				}
				realityViewProgress.setVisibility(GONE);
			}

			@Override
			public void onError(Object error) {
				// On error nothing is cached, so the next instance fetches again, and no message
				// is shown.
				realityViewProgress.setVisibility(GONE);
			}
		}, REALITY_TAG);
	}

	/**
	 * Subclasses decide what a tap on the header label does.
	 */
	public abstract void onBackClick();

}
