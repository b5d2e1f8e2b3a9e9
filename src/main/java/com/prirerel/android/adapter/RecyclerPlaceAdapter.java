/*
 * Binds a list of PlaceInfo entries into item_place rows that show a name and a rounded picture.
 * Row clicks flow from ViewHolder's click and long-click handlers to the ItemClickListener set
 * during binding. That listener casts the hosting context to MainActivity and asks it to show the
 * place's profile view.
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
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.ItemClickListener;
import com.prirerel.android.model.PlaceInfo;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

/**
 * Recycler item data adapter for Place
 */

public class RecyclerPlaceAdapter extends RecyclerView.Adapter<RecyclerPlaceAdapter.ViewHolder> {
    /**
     * Held by reference; getItemCount and each bind read it directly.
     */
    private ArrayList<PlaceInfo> placeInfoList;
    Context context;
    String tag;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView ivPhoto;
        public TextView tvName;

        /**
         * Assigned in onBindViewHolder; both click handlers dereference it, so a holder must be
         * bound before it is tapped.
         */
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);

            ivPhoto = (ImageView)itemView.findViewById(R.id.ivPhoto);
            tvName = (TextView)itemView.findViewById(R.id.tvName);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View view) {
            clickListener.onClick(view, getLayoutPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so the short click handler does not also
            // fire.
            clickListener.onClick(view, getLayoutPosition(), true);
            return true;
        }
    }

    // Constructor
    public RecyclerPlaceAdapter(Context context, ArrayList<PlaceInfo> infoList, String tag) {
        super();
        this.context = context;
        placeInfoList = infoList;
        this.tag = tag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_place, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Keeps this holder out of the reuse pool, so it is not rebound to another position.
        viewHolder.setIsRecyclable(false);
        final PlaceInfo placeInfo = placeInfoList.get(position);

        // Unlike the people list, there is no fallback chain here: both name parts are joined with
        // a single space, so an empty last name leaves a trailing space.
        viewHolder.tvName.setText(placeInfo.firstName + " " + placeInfo.lastName);

        // Uses a rounded network image when a URL is present; otherwise it sets default_thumbnail
        // directly.
        if (placeInfo.profilePicture != null && !placeInfo.profilePicture.isEmpty()) {
            Utils.setNetworkImage(viewHolder.ivPhoto, placeInfo.profilePicture, R.drawable.default_thumbnail, Utils.SHAPE_ROUNDED, tag);
        } else {
            viewHolder.ivPhoto.setImageResource(R.drawable.default_thumbnail);
        }

        // The cast to MainActivity means the context given to the constructor must be a
        // MainActivity, or a tap throws ClassCastException.
        viewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                ((MainActivity)context).showProfilePlaceView(placeInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return placeInfoList.size();
    }
}
