/*
 * Binds a list of series to RecyclerView rows that show a title and a thumbnail, and turns a short
 * tap on a row into a call to the abstract onItemClick, which each subclass supplies.
 * onBindViewHolder gives the holder a new listener on every bind. The holder forwards both kinds
 * of tap to it with a long-click flag, and only short taps reach onItemClick. The list given to
 * the constructor is kept by reference, and onUpdateItems refills that same list before telling
 * the view to redraw.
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
import com.prirerel.android.model.ItemClickListener;
import com.prirerel.android.model.SeriesInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public abstract class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.ViewHolder> {
    private ArrayList<SeriesInfo> seriesInfoList;
    Context context;

    protected SeriesAdapter(Context context, ArrayList<SeriesInfo> seriesInfoList) {
        this.context = context;
        this.seriesInfoList = seriesInfoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_series, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SeriesInfo seriesInfo = seriesInfoList.get(position);

        holder.tvTitle.setText(seriesInfo.title);

        // A null or empty thumbnail falls back to the default drawable; setting it explicitly
        // matters because a recycled holder would otherwise still show the previous series' image.
        if (seriesInfo.thumbnail != null && !seriesInfo.thumbnail.isEmpty()) {
            Picasso.get().load(seriesInfo.thumbnail).placeholder(R.drawable.default_thumbnail).into(holder.ivThumbnail);
        } else {
            holder.ivThumbnail.setImageResource(R.drawable.default_thumbnail);
        }

        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                if (!isLongClick) {
                    // The position is read from the holder at tap time, not from the bound
                    // position, so a tap after items have moved still picks the series now shown
                    // in that row.
                    onItemClick(seriesInfoList.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return seriesInfoList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView ivThumbnail;
        public TextView tvTitle;

        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            clickListener.onClick(view, getLayoutPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so Android performs no ordinary click after
            // it and onItemClick is not reached.
            clickListener.onClick(view, getLayoutPosition(), true);
            return true;
        }
    }

    public abstract void onItemClick(SeriesInfo seriesInfo);

    public void onUpdateItems(List<SeriesInfo> seriesInfoList) {
        this.seriesInfoList.clear();
        this.seriesInfoList.addAll(seriesInfoList);
        notifyDataSetChanged();
    }
}
