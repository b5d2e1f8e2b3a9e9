/*
 * Shows chat messages in a RecyclerView with two row layouts, one for the user's own messages and
 * one for everyone else's. getItemViewType tells RecyclerView which kind each position is, so
 * onCreateViewHolder inflates the matching layout and holders are recycled only among rows of the
 * same kind. Both layouts must contain tvMessage and tvTime, because one ViewHolder class serves
 * both.
 */
package com.prirerel.android.chatting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ViewHolder> {
    private static final int VIEW_TYPE_MINE = 0;
    private static final int VIEW_TYPE_OTHER = 1;

    private ArrayList<ChatMessage> chatMessageList;
    Context context;

    /**
     * Built once per adapter with the device locale at that moment; the pattern gives an
     * abbreviated month, the day of the month, then a 12-hour time with an AM/PM marker.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MMM d, h:mm a", Locale.getDefault());

    public ChatMessageAdapter(Context context, ArrayList<ChatMessage> chatMessageList) {
        this.context = context;
        this.chatMessageList = chatMessageList;
    }

    @Override
    public int getItemViewType(int position) {
        return chatMessageList.get(position).isMine() ? VIEW_TYPE_MINE : VIEW_TYPE_OTHER;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == VIEW_TYPE_MINE ? R.layout.item_chat_mine : R.layout.item_chat_other;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChatMessage chatMessage = chatMessageList.get(position);

        holder.tvMessage.setText(chatMessage.getContent());
        // The stored time is taken as milliseconds since the epoch, which is what the Date
        // constructor expects.
        holder.tvTime.setText(timeFormat.format(new Date(chatMessage.getTime())));
    }

    @Override
    public int getItemCount() {
        return chatMessageList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMessage;
        public TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }
}
