/*
 * Binds a list of PeopleInfo entries into item_people rows, each showing a display name, a round
 * profile photo and one action button. The adapter keeps the MainActivity it was built with and
 * asks it, both when binding and again when the button is tapped, whether the person is already
 * followed, so the button's label and its action come from the same check. Row taps go through
 * ViewHolder, which forwards short and long clicks to the ItemClickListener set during binding,
 * and that listener opens the person's profile.
 */
package com.prirerel.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.ItemClickListener;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

/**
 * Recycler item data adapter for People
 */

public class RecyclerPeopleAdapter extends RecyclerView.Adapter<RecyclerPeopleAdapter.ViewHolder> {
    /**
     * Backing list, held by reference; it is read by index on every bind and sized by
     * getItemCount.
     */
    ArrayList<PeopleInfo> peopleInfoList;
    /**
     * Passed unchanged to Utils.setNetworkImage with each photo load.
     */
    String tag;
    MainActivity activity;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView ivPhoto;
        public TextView tvName;
        public Button btnFollow;

        /**
         * Set by onBindViewHolder; onClick and onLongClick dereference it, so a holder must be
         * bound before its row can be clicked.
         */
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);

            ivPhoto = (ImageView)itemView.findViewById(R.id.ivPhoto);
            tvName = (TextView)itemView.findViewById(R.id.tvName);
            btnFollow = (Button)itemView.findViewById(R.id.btnFollow);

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
            // Long presses reuse the same listener with isLongClick true, and returning true
            // consumes the event so no short click follows.
            clickListener.onClick(view, getLayoutPosition(), true);
            return true;
        }
    }

    // Constructor
    public RecyclerPeopleAdapter(MainActivity activity, ArrayList<PeopleInfo> infoList, String tag) {
        super();
        this.activity = activity;
        peopleInfoList = infoList;
        this.tag = tag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_people, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Keeps this holder out of RecyclerView's reuse pool, so it is not rebound to another
        // position.
        viewHolder.setIsRecyclable(false);
        final PeopleInfo peopleInfo = peopleInfoList.get(position);

        // Picks the first usable name in this order: nickname, then first name (with last name
        // appended when usable), then userId, then name. A value counts as usable when it is
        // non-empty and not the literal text "null". For example, nickName "" with firstName "Ann"
        // and lastName "null" shows "Ann".
        if (peopleInfo.nickName != null && !peopleInfo.nickName.isEmpty() && !peopleInfo.nickName.equals("null")) {
            viewHolder.tvName.setText(peopleInfo.nickName);
        } else if (!peopleInfo.firstName.isEmpty() && !peopleInfo.firstName.equals("null")) {
            if (!peopleInfo.lastName.isEmpty() && !peopleInfo.lastName.equals("null")) {
                viewHolder.tvName.setText(peopleInfo.firstName + " " + peopleInfo.lastName);
            } else {
                viewHolder.tvName.setText(peopleInfo.firstName);
            }
        } else if (peopleInfo.userId != null && !peopleInfo.userId.isEmpty() && !peopleInfo.userId.equals("null")) {
            viewHolder.tvName.setText(peopleInfo.userId);
        } else if (peopleInfo.name != null && !peopleInfo.name.isEmpty() && !peopleInfo.name.equals("null")) {
            viewHolder.tvName.setText(peopleInfo.name);
        } else {
            viewHolder.tvName.setText("");
        }

        // Rows without a picture URL show user_icon directly instead of starting a network load.
        if (peopleInfo.profilePicture != null && !peopleInfo.profilePicture.isEmpty()) {
            Utils.setNetworkImage(viewHolder.ivPhoto, peopleInfo.profilePicture, R.drawable.user_icon, Utils.SHAPE_CIRCLE, tag);
        } else {
            viewHolder.ivPhoto.setImageResource(R.drawable.user_icon);
        }

        // The label uses the same test as the button's click handler below: followed artists get
        // Unfollow, other followed people get Message, and anyone not followed gets Follow.
        if(activity.containInFollowing(peopleInfo)) {
            if(peopleInfo.isArtist()) {
                viewHolder.btnFollow.setText(activity.getString(R.string.unfollow));
            } else {
                viewHolder.btnFollow.setText(activity.getString(R.string.message));
            }
        } else {
            viewHolder.btnFollow.setText(activity.getString(R.string.follow));
        }

        // Hide follow button for current sign-on user
        if(peopleInfo.userId != null && peopleInfo.userId.equals(activity.getLoginUser().userId)) {
            viewHolder.btnFollow.setVisibility(View.GONE);
        } else {
            viewHolder.btnFollow.setVisibility(View.VISIBLE);
        }

        // Re-checks the following state when tapped rather than relying on the label set at bind
        // time, so the action matches the activity's current list.
        viewHolder.btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.containInFollowing(peopleInfo)) {
                    if (peopleInfo.isArtist()) {
                        activity.deleteFollowing(peopleInfo);
                    } else {
                        activity.onProfileMessage(peopleInfo.userId);
                    }
                } else {
                    activity.addFollowing(peopleInfo);
                }
            }
        });

        // Short and long taps both open the person's profile; the position and long-click flag are
        // ignored.
        viewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                activity.showOtherProfile(peopleInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return peopleInfoList.size();
    }
}
