/*
 * Shows wish-list entries in a RecyclerView, each row with a thumbnail, a name, and cart and
 * remove buttons. The adapter keeps the list object passed in by the caller and changes that same
 * list when an entry is deleted or when onUpdateItems replaces its contents. Binding uses the
 * product name and image when they are non-empty, and falls back to the title and product image
 * otherwise. Remove asks BonAPI to delete the entry and drops it locally only after a "200"
 * status, while plain taps reach the subclass through onItemClick.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.model.ItemClickListener;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.WishInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyBagAdapter extends RecyclerView.Adapter<MyBagAdapter.ViewHolder> {
    private ArrayList<WishInfo> wishInfoArrayList;
    Context context;

    /**
     * Supplies the user id and access token sent with every delete request.
     */
    private PeopleInfo userInfo;

    protected MyBagAdapter(Context context, ArrayList<WishInfo> peopleInfoList, PeopleInfo userInfo) {
        this.context = context;
        this.wishInfoArrayList = peopleInfoList;
        this.userInfo = userInfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mybag_adapter_item,parent,false));

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A null or empty productName falls back to title, so an entry with productName "" and
        // title "Lamp" shows "Lamp".
        if( wishInfoArrayList.get(position).productName != null && wishInfoArrayList.get(position).productName.length() > 0)
            holder.tvProductName.setText(wishInfoArrayList.get(position).productName);
        else
            holder.tvProductName.setText(wishInfoArrayList.get(position).title);

        holder.btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, not captured at bind time, because
                // earlier removals can shift this row's index after it was bound.
                final WishInfo wishInfo = wishInfoArrayList.get(holder.getAdapterPosition());
                BonAPI.deleteWishListItem(userInfo.userId, userInfo.accessToken, wishInfo.wishlistId, new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject resultObj = new JSONObject(result);
                            JSONObject statusObj = resultObj.getJSONObject("status");
                            // The status code is compared as a string, so a response carrying
                            // "200" counts as success and any other value is only logged.
                            if( statusObj.getString("responseStatus").equals("200")){
                                boolean resObj = resultObj.getBoolean("responseObj");
                                // Removes the captured entry object rather than an index, since
                                // the list may have changed while the request was in flight.
                                wishInfoArrayList.remove(wishInfo);
                                // Redraws the whole list, because the removed entry's current
                                // index is not tracked here.
                                notifyDataSetChanged();
                            }
                            else{
                                String msg = statusObj.getString("message");
                                Log.e("MyBagAdapter", msg);
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Object error) {
                        Log.e("MyBagAdapter", error.toString());
                    }
                }, "MyBagAdapter");
            }
        });

        // The same fallback as the name: imageSrc is used when non-empty, otherwise productImage.
        if( wishInfoArrayList.get(position).imageSrc != null && wishInfoArrayList.get(position).imageSrc.length() > 0)
            Picasso.get().load(wishInfoArrayList.get(position).imageSrc).into(holder.ivThumbnail);
        else
            Picasso.get().load(wishInfoArrayList.get(position).productImage).into(holder.ivThumbnail);

        // Only plain taps reach the subclass; long presses are consumed by the holder and ignored
        // here.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                if( !isLongClick){
                    onItemClick(wishInfoArrayList.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return wishInfoArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView ivThumbnail;
        public TextView tvProductName;
        public Button btnCart;
        public Button btnRemove;

        private ItemClickListener clickListener;

        /**
         * Looks up the row's child views once, so each rebind only sets their content.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
            ivThumbnail.setBackgroundColor(Color.WHITE);

            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            btnCart = (Button) itemView.findViewById(R.id.btnCart);
            btnRemove = (Button) itemView.findViewById(R.id.btnRemove);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            // Each holder needs setClickListener before it is tapped, which onBindViewHolder does
            // on every bind.
            clickListener.onClick(view, getLayoutPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onClick(view, getLayoutPosition(), true);
            // Returning true marks the long press as handled, so no plain click follows it.
            return true;
        }
    }

    public abstract void onItemClick(WishInfo wishInfo);

    /**
     * Clears and refills the adapter's existing list rather than swapping in the argument, so the
     * caller's list stays the one shown; passing that same list would leave it empty, because it
     * is cleared before the copy.
     */
    public void onUpdateItems(ArrayList<WishInfo> wishInfoArrayList) {
        this.wishInfoArrayList.clear();
        this.wishInfoArrayList.addAll( wishInfoArrayList);
        notifyDataSetChanged();
    }
}
