/*
 * Binds station records to rows that show a name and a circular image, with a bundled default when
 * the thumbnail is null or empty. Taps and long presses on a row go through ViewHolder to a
 * listener installed at bind time, flagged false and true.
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
import com.prirerel.android.model.StationInfo;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

public class RecyclerStationAdapter extends RecyclerView.Adapter<RecyclerStationAdapter.ViewHolder> {
    private ArrayList<StationInfo> stationInfoList;
    Context context;

    String tag;


    /**
     * Keeps the caller's list by reference; the item count and each bind read it directly.
     */
    public RecyclerStationAdapter(Context context, ArrayList<StationInfo> stationInfos, String tagName) {
        this.context = context;
        this.stationInfoList = stationInfos;
        this.tag = tagName;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_station,viewGroup, false);

        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {

        // Holders are kept out of the recycle pool, so a bound row is not reused for another
        // station.
        holder.setIsRecyclable(false);

        final StationInfo stationInfo = stationInfoList.get(position);

        holder.tvStationName.setText(stationInfo.stationName);

        if(stationInfo.thumbnail != null && !stationInfo.thumbnail.isEmpty()){
            // Asks Utils.setNetworkImage for the SHAPE_CIRCLE shape, with item_default shown as
            // the fallback drawable.
            Utils.setNetworkImage(holder.ivStation, stationInfo.thumbnail, R.drawable.item_default, Utils.SHAPE_CIRCLE, tag);
        }else{
            holder.ivStation.setImageResource(R.drawable.item_default);
        }


        // Replaced on each bind; its body is empty, so row taps forwarded by ViewHolder stop here.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {

            }
        });



    }

    @Override
    public int getItemCount() {

        return stationInfoList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView ivStation;
        public TextView tvStationName;

        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);

            ivStation = (ImageView) itemView.findViewById(R.id.ivStation);
            tvStationName = (TextView) itemView.findViewById(R.id.tvStationName);




            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);


        }

        public void setClickListener(ItemClickListener itemClickListener) {

            this.clickListener = itemClickListener;

        }

        @Override
        public void onClick(View v) {

            // getLayoutPosition matches the list index here, since each row holds exactly one
            // station.
            clickListener.onClick(v, getLayoutPosition(), false);

        }

        @Override
        public boolean onLongClick(View v) {

            clickListener.onClick(v, getLayoutPosition(), true);

            // Returning true consumes the long press, so no ordinary click follows.
            return true;

        }

    }
}
