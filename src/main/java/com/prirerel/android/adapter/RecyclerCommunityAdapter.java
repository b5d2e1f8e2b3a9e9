/*
 * Fills a RecyclerView with one card per person from a shared PeopleInfo list, showing the
 * business name and a rounded profile picture. onCreateViewHolder inflates the card, and
 * onBindViewHolder fills it and gives the holder its click listener. The holder then routes taps
 * and long taps to that listener along with the current layout position.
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
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

public class RecyclerCommunityAdapter extends RecyclerView.Adapter<RecyclerCommunityAdapter.ViewHolder> {
    private ArrayList<PeopleInfo> peopleInfoList;
    Context context;
    String tag;

    public RecyclerCommunityAdapter(Context context, ArrayList<PeopleInfo> peopleInfoList, String tag) {
        this.context = context;
        this.peopleInfoList = peopleInfoList;
        this.tag = tag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Marks the holder as not recyclable, so the RecyclerView drops it instead of reusing it
        // for another row.
        holder.setIsRecyclable(false);

        final PeopleInfo peopleInfo = peopleInfoList.get(position);
        holder.tvProductName.setText(peopleInfo.businessName);

        // A missing or empty picture URL shows the user icon with no network request; the same
        // icon is the placeholder while a picture loads.
        if(peopleInfo.profilePicture != null && !peopleInfo.profilePicture.isEmpty()){
            Utils.setNetworkImage(holder.ivProduct, peopleInfo.profilePicture, R.drawable.user_icon, Utils.SHAPE_ROUNDED, tag);
        }
        else {
            holder.ivProduct.setImageResource(R.drawable.user_icon);
        }
        // This listener does nothing, so taps and long taps on a card have no effect. The holder's
        // onClick and onLongClick call whichever listener was last set here, so one must be set
        // before any click arrives.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return peopleInfoList.size();
    }

    /**
     * Caches the card's views and turns both kinds of click into one ItemClickListener callback,
     * whose flag tells a long press from a short tap.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener{
        public ImageView ivProduct;
        public TextView tvProductName;
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            ivProduct = (ImageView) itemView.findViewById(R.id.ivProduct);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);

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
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }
}
