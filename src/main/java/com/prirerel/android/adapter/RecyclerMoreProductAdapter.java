/*
 * Fills a RecyclerView with product cards that show a name, a description, a rounded image and a
 * wishlist heart. Product taps and wishlist toggles go to the hosting BaseActivity. The activity
 * owns the wishlist: each bind asks it whether the product is saved, and each heart tap asks again
 * before adding or removing. productUserId is kept apart from the list and is written onto a
 * product only when its image is tapped, so setProductUserId can change it later.
 */
package com.prirerel.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.ItemClickListener;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

public class RecyclerMoreProductAdapter extends RecyclerView.Adapter<RecyclerMoreProductAdapter.ViewHolder> {
    private ArrayList<ProductInfo> productInfoList;
    String tag, productUserId;
    /**
     * The host that holds the wishlist and shows product details; every click path goes through
     * it.
     */
    BaseActivity activity;

    public RecyclerMoreProductAdapter(BaseActivity a, ArrayList<ProductInfo> productInfoList, String userId, String tag) {
        this.activity = a;
        this.productInfoList = productInfoList;
        this.productUserId = userId;
        this.tag = tag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_more, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Applies to clicks made after this call, even on rows already bound, because the image
     * listener reads this field at tap time.
     */
    public void setProductUserId(String userId) {
        this.productUserId = userId;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setIsRecyclable(false);

        final ProductInfo productInfo = productInfoList.get(position);
        // productName must be non-null; an empty name falls back to brandName.
        if( !productInfo.productName.isEmpty())
            holder.tvProductName.setText(productInfo.productName);
        else
            holder.tvProductName.setText(productInfo.brandName);

        holder.tvDescription.setText(productInfo.description);

        // Image sources are tried in order: thumbnail, then picture, then the default drawable
        // when both are null or empty.
        if ( productInfo.thumbnail != null && !productInfo.thumbnail.isEmpty()){
            Utils.setNetworkImage(holder.ivProduct, productInfo.thumbnail, R.drawable.default_thumbnail, Utils.SHAPE_ROUNDED, tag);
        }
       else if ( productInfo.picture != null && !productInfo.picture.isEmpty()){
            Utils.setNetworkImage(holder.ivProduct, productInfo.picture, R.drawable.default_thumbnail, Utils.SHAPE_ROUNDED, tag);
        }
        else {
            holder.ivProduct.setImageResource(R.drawable.default_thumbnail);
        }

        // This listener does nothing, so the card itself reacts to no click; only the image and
        // the heart do.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
            }
        });

        // The heart's state is read from the activity at bind time; love means the product is
        // already in the wishlist.
        if( activity.containInWishlist(productInfo.productId)){
            holder.ivAddWishlist.setImageResource(R.drawable.love);
        }
        else
            holder.ivAddWishlist.setImageResource(R.drawable.love_blank);

        holder.ivProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the owner id onto the shared ProductInfo before showing it, so the
                // product in the list keeps that id afterwards.
                productInfo.userId = productUserId;
                activity.showProfileProductView(productInfo, "product");

            }
        });

        holder.ivAddWishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Membership is checked again at tap time rather than taken from the bind-time
                // state, so the tap toggles whatever the activity holds now. A present item is
                // deleted by id; an absent one is added as a whole object.
                if( activity.containInWishlist(productInfo.productId))
                    activity.deleteWishListItem(productInfo.productId);
                else
                    activity.addProductToWishlist(productInfo);
            }
        });
    }
    @Override
    public int getItemCount() {
        return productInfoList.size();
    }

    /**
     * Caches the card's views and routes card taps and long taps to one ItemClickListener along
     * with the current layout position.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener{
        public ImageView ivProduct;
        public ImageView ivAddWishlist;
        public TextView tvProductName;
        public TextView tvDescription;
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            ivProduct = (ImageView) itemView.findViewById(R.id.ivProduct);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
            ivAddWishlist = itemView.findViewById(R.id.ivAddWishlist);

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
            // Returning true consumes the long press, so no short click follows it.
            return true;
        }
    }
}
