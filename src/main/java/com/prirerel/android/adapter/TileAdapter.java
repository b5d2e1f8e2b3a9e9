/*
 * Shows video tiles in a RecyclerView, each with its title and an image taken from a drawable
 * resource id stored in the VideoInfo rather than loaded from a URL. Rows get no click handling
 * here. The list passed in is kept by reference, so changes to it appear only after the caller
 * notifies the adapter.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.model.VideoInfo;

import java.util.ArrayList;

public class TileAdapter extends RecyclerView.Adapter<TileAdapter.ViewHolder> {
    private ArrayList<VideoInfo> videoInfoList;
    Context context;

    public TileAdapter(Context context, ArrayList<VideoInfo> videoInfoList) {
        this.context = context;
        this.videoInfoList = videoInfoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tile, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoInfo videoInfo = videoInfoList.get(position);

        holder.tvTitle.setText(videoInfo.strTitle);
        // resVideoId must be a valid drawable resource id; the image is set on every bind, so a
        // recycled tile never keeps an earlier picture.
        holder.ivThumbnail.setImageResource(videoInfo.resVideoId);
    }

    @Override
    public int getItemCount() {
        return videoInfoList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivThumbnail;
        public TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }
}
