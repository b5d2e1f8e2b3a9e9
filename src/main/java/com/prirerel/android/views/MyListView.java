/*
 * Fills a two-column vertical staggered grid with ten placeholder VideoInfo tiles that all share
 * one title and one drawable. Construction inflates the layout, builds the list and then attaches
 * a TileAdapter over it.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prirerel.android.R;
import com.prirerel.android.adapter.TileAdapter;
import com.prirerel.android.model.VideoInfo;

import java.util.ArrayList;

public class MyListView extends FrameLayout {

    RecyclerView m_rvVideoView;
    RecyclerView.Adapter m_VideoAdapter;
    ArrayList<VideoInfo> m_VideoInfos;

    public MyListView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflate(context, R.layout.view_my_list, this);

        // The list is built before initControls because the adapter is created over m_VideoInfos,
        // which would still be null otherwise.
        loadInfoList();
        initControls(context);
        setEventListener();
    }

    private void loadInfoList() {
        m_VideoInfos = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            VideoInfo info = new VideoInfo();
            info.strTitle = "Video Title";
            info.resVideoId = R.drawable.item_video;

            m_VideoInfos.add(info);
        }
    }

    private void setEventListener() {

    }

    private void initControls(Context context) {
        m_rvVideoView = findViewById(R.id.rvTiles);
        m_rvVideoView.setHasFixedSize(true);
        // Two spans laid out vertically, so tiles fill two columns and the grid scrolls downward.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        m_rvVideoView.setLayoutManager(staggeredGridLayoutManager);
        m_VideoAdapter = new TileAdapter(context, m_VideoInfos);
        m_rvVideoView.setAdapter(m_VideoAdapter);
    }
}
