/*
 * Shows a list of scheduled media items, each with its start time, title, artist or uploader, time
 * remaining and a remind toggle. Reminder state is read from the parent StationScheduledView, and
 * remind requests and the tapped item go back to it. The adapter tracks one selected position, and
 * a row tap rebinds all rows so only that row's thumbnail is green. Each ViewHolder sends row
 * clicks, long clicks and remind-label clicks to one ItemClickListener that is set during binding.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.main.MainActivityCLCK;
import com.prirerel.android.model.ItemClickListener;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.StationScheduledView;

import java.util.ArrayList;

public class RecyclerStationScheduledAdapter extends RecyclerView.Adapter<RecyclerStationScheduledAdapter.ViewHolder>
{
    MainActivityCLCK m_activity;
    Context context;
    ArrayList<MediaInfo> mediaInfoList;
    /**
     * The view given to the constructor is cast to StationScheduledView, so passing any other view
     * type throws ClassCastException at construction.
     */
    StationScheduledView vParent;
    /**
     * -1 matches no position, so every thumbnail starts white until a row is tapped.
     */
    int selectPosition = -1;
    public RecyclerStationScheduledAdapter(MainActivityCLCK activity, Context context, ArrayList<MediaInfo> items, View view)
    {
        m_activity = activity;
        this.context = context;
        mediaInfoList = items;
        vParent = (StationScheduledView) view;

    }
    @Override
    public RecyclerStationScheduledAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stations_scheduled, parent, false);
        RecyclerStationScheduledAdapter.ViewHolder vh = new RecyclerStationScheduledAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerStationScheduledAdapter.ViewHolder viewHolder, final int position)
    {
        // Marks the holder as not recyclable, so RecyclerView does not reuse it to show another
        // position.
        viewHolder.setIsRecyclable(false);
        final MediaInfo mediaInfo = mediaInfoList.get(position);

        viewHolder.tvStartingAt.setText(mediaInfo.scheduledStartTime);
        viewHolder.tvTitle.setText(mediaInfo.title);
        // An empty artist falls back to the uploader, and artist must be non-null or isEmpty
        // throws.
        if(!mediaInfo.artist.isEmpty())
            viewHolder.tvArtist.setText(mediaInfo.artist);
        else
            viewHolder.tvArtist.setText(mediaInfo.uploader);

        if(selectPosition != position)
            viewHolder.ivThumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.round_button_white));
        else
            viewHolder.ivThumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.round_button_green));

        // A negative difference means the start time has passed, which shows the started text;
        // otherwise Utils.getDiffDate formats the time left.
        if(Utils.getDiffMS(mediaInfo.scheduledStartTime) < 0)
            viewHolder.tvRemainingTime.setText(context.getResources().getString(R.string.started));
        else
            viewHolder.tvRemainingTime.setText(Utils.getDiffDate(mediaInfo.scheduledStartTime));

        // A non-null reminder from the parent gives the check icon, the accent colour and the
        // remove label; otherwise the plus icon and the remind-me label.
        if(vParent.getRemindSchedule(mediaInfo.mediaId) != null)
        {
            viewHolder.ivAlarm.setImageResource(R.drawable.alarm_check);
            viewHolder.tvRemind.setTextColor(context.getResources().getColor(R.color.colorAccent));
            viewHolder.tvRemind.setText(context.getResources().getString(R.string.remove));
        }
        else
        {
            viewHolder.ivAlarm.setImageResource(R.drawable.alarm_plus);
            viewHolder.tvRemind.setTextColor(context.getResources().getColor(R.color.lightBlue));
            viewHolder.tvRemind.setText(context.getResources().getString(R.string.remind_me));
        }
        viewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                if (view.getId() == R.id.tvRemind)
                {
                    // The label set during binding stands for the reminder state, so the branch is
                    // picked by comparing tvRemind's text with the remind_me string. The position
                    // used is the one the holder reports at click time.
                    if(viewHolder.tvRemind.getText().equals(context.getResources().getString(R.string.remind_me)))
                    {
                        //send add remind request
                        vParent.sendAddScheduledContent(mediaInfoList.get(position).mediaId);
                    }
                    else
                    {
                        //send remove remind request
                      vParent.sendDeleteScheduledContont(mediaInfoList.get(position).mediaId);
                    }
                }
                else
                {
                    // Any click outside tvRemind, including a long click, selects the row, and
                    // notifyDataSetChanged rebinds every row so the previous selection turns
                    // white.
                    selectPosition = position;
                    notifyDataSetChanged();
                    // Context.getDrawable exists only from API 21, so on older devices the green
                    // thumbnail waits for the rebind.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        viewHolder.ivThumbnail.setImageDrawable(context.getDrawable(R.drawable.round_button_green));
                    vParent.setDescription(mediaInfoList.get(position));
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mediaInfoList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView ivThumbnail, ivAlarm;
        public TextView tvStartingAt, tvTitle, tvArtist, tvRemind, tvRemainingTime;
        private ItemClickListener clickListener;
        public ViewHolder(View v) {
            super(v);
            ivThumbnail = v.findViewById(R.id.ivThumbnail);
            tvStartingAt = v.findViewById(R.id.tvStartingAt);
            tvTitle = v.findViewById(R.id.tvTitle);
            tvArtist = v.findViewById(R.id.tvArtist);
            ivAlarm = v.findViewById(R.id.ivAlarm);
            tvRemind = v.findViewById(R.id.tvRemind);
            tvRemainingTime = v.findViewById(R.id.tvRemaingTime);


            // tvRemind and the whole row share this holder as their click listener, so onClick
            // gets the clicked view and the handler tells them apart by id.
            v.setClickable(true);
            tvRemind.setOnClickListener(this);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);

        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // clickListener is set only in onBindViewHolder, so a click before binding would throw
            // NullPointerException.
            clickListener.onClick(v, getLayoutPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onClick(v, getLayoutPosition(), true);
            // Returning true consumes the long click, so no normal click follows it.
            return true;
        }


    }


}
