/*
 * Shows people as rows with a name and a circular profile photo, bound from the list passed to the
 * constructor. Each holder forwards taps and long presses, with the row's layout position, to the
 * listener set on it at bind time. The adapter passes both kinds of click on to the subclass's
 * onItemClick, which decides what to do.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.model.ItemClickListener;
import com.prirerel.android.model.PeopleInfo;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public abstract class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.ViewHolder> {
    private ArrayList<PeopleInfo> peopleInfoList;
    Context context;
    protected PeopleAdapter(Context context, ArrayList<PeopleInfo> peopleInfoList) {
        this.context = context;
        this.peopleInfoList = peopleInfoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_people,parent,false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvName.setText(peopleInfoList.get(position).strName);
        // Prefixing "" turns profilePicture into a string before Picasso loads it into the
        // circular view.
        Picasso.get().load("" + peopleInfoList.get(position).profilePicture).into(holder.ivPhoto);

        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // Both plain and long clicks are forwarded, and the position comes from the
                // holder's getLayoutPosition, not from the bind-time position.
                onItemClick(isLongClick, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return peopleInfoList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public CircleImageView ivPhoto;
        public TextView tvName;
        private ItemClickListener clickListener;

        /**
         * Registers itself for both click and long-click on the whole row, so any tap on the row
         * is routed through clickListener.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (CircleImageView) itemView.findViewById(R.id.ivPhoto);
            tvName = (TextView) itemView.findViewById(R.id.tvName);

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
            // Consumes the long press so a plain click is not also reported.
            return true;
        }
    }

    /**
     * The position indexes the list given to the constructor, as laid out when the row was
     * clicked.
     */
    public abstract void onItemClick(boolean isLongClick, int position);
}
