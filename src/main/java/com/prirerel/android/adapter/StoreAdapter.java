/*
 * Lists shop links as rows labelled by each link's host, and opens the full link through
 * Utils.openWebPage on a short tap. Each bind gives the holder a new listener that captures that
 * row's link. The holder sends both kinds of tap to it with a long-click flag, and a long press is
 * consumed without opening anything.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.model.ItemClickListener;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.ViewHolder> {
    ArrayList<String> storeLinkList;
    Context m_Context;

    public StoreAdapter(Context context, ArrayList<String> storeLinkList, String tag) {
        this.m_Context = context;
        this.storeLinkList = storeLinkList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so the click listener made below opens the link of the row as it was
        // bound.
        final String storeLink = storeLinkList.get(position);

        // the store is named by the host of its shop link
        String storeName = Uri.parse(storeLink.trim()).getHost();
        // Uri.parse does not reject text that has no scheme or host; a bare word parses with no
        // host, so the whole link is shown instead of a blank label.
        if (storeName == null || storeName.isEmpty()) {
            storeName = storeLink;
        }
        holder.tvStoreName.setText(storeName);

        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                if (!isLongClick) {
                    Utils.openWebPage(m_Context, storeLink);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return storeLinkList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public TextView tvStoreName;
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            tvStoreName = (TextView) itemView.findViewById(R.id.tvStoreName);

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
            clickListener.onClick(view, getLayoutPosition(), true);
            // Returning true marks the long press as handled, so no ordinary click, and therefore
            // no page, follows it.
            return true;
        }
    }
}
