/*
 * Binds ProductInfo entries into item_product rows showing a name, an optional price, a fitted
 * image and a wishlist toggle. The BaseActivity passed in supplies the wishlist state and receives
 * every action. Tapping the image opens the product view, and tapping the wishlist icon adds or
 * removes the product by id. The user id given to the constructor is copied onto a product just
 * before its view opens.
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

/**
 * Recycler item data adapter for Product
 */

public class RecyclerProductAdapter extends RecyclerView.Adapter<RecyclerProductAdapter.ViewHolder> {
    /**
     * Held by reference; each bind reads it by position.
     */
    private ArrayList<ProductInfo> productInfoList;
    String tag;
    BaseActivity activity;
    /**
     * User id stamped onto each product when its image is tapped, before the product view opens.
     */
    String productUserId;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener , View.OnLongClickListener {
        public ImageView ivProduct;
        public TextView tvProductName;
        public TextView tvPrice;
        public ImageView ivAddWishlist;

        /**
         * Assigned during binding; both row click handlers dereference it, so a holder must be
         * bound before it is tapped.
         */
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);

            ivProduct = (ImageView)itemView.findViewById(R.id.ivProduct);
            tvProductName = (TextView)itemView.findViewById(R.id.tvProductName);
            tvPrice = (TextView)itemView.findViewById(R.id.tvPrice);
            ivAddWishlist = (ImageView)itemView.findViewById(R.id.ivAddWishlist);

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
            clickListener.onClick(view, getLayoutPosition(), true);
            return true;
        }
    }

    // Constructor
    public RecyclerProductAdapter(BaseActivity activity, ArrayList<ProductInfo> infoList, String puId, String tag) {
        super();
        this.activity = activity;
        productInfoList = infoList;
        productUserId = puId;
        this.tag = tag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Keeps this holder out of the reuse pool, so it is not rebound to another position.
        viewHolder.setIsRecyclable(false);
        final ProductInfo productInfo = productInfoList.get(position);

        viewHolder.tvProductName.setText(productInfo.productName);

        // The price view collapses when the price is null or empty, so no blank line is left in
        // the row.
        if(productInfo.price != null && !productInfo.price.isEmpty()) {
            viewHolder.tvPrice.setVisibility(View.VISIBLE);
            viewHolder.tvPrice.setText(productInfo.price);
        } else {
            viewHolder.tvPrice.setVisibility(View.GONE);
        }

        // Prefers thumbnail, then picture, then default_thumbnail; both network loads use the same
        // placeholder and the fit shape.
        if(productInfo.thumbnail != null && !productInfo.thumbnail.isEmpty()) {
            Utils.setNetworkImage(viewHolder.ivProduct, productInfo.thumbnail, R.drawable.default_thumbnail, Utils.SHAPE_FIT, tag);
        } else if(productInfo.picture != null && !productInfo.picture.isEmpty()) {
            Utils.setNetworkImage(viewHolder.ivProduct, productInfo.picture, R.drawable.default_thumbnail, Utils.SHAPE_FIT, tag);
        } else {
            viewHolder.ivProduct.setImageResource(R.drawable.default_thumbnail);
        }

        // Set so that ViewHolder's row click handlers always have a listener to call.
        viewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
            }
        });

        // The icon shows the wishlist state at bind time: delete_queue when the product id is
        // already in the wishlist, add_queue otherwise.
        if(activity.containInWishlist(productInfo.productId)) {
            viewHolder.ivAddWishlist.setImageResource(R.drawable.delete_queue);
        } else {
            viewHolder.ivAddWishlist.setImageResource(R.drawable.add_queue);
        }

        viewHolder.ivProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes to the ProductInfo held in the list, so the product view receives the
                // owner's id.
                productInfo.userId = productUserId;
                activity.showProfileProductView(productInfo, "product");
            }
        });

        viewHolder.ivAddWishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-checks the wishlist on each tap, so the action follows the current state
                // rather than the icon drawn at bind time.
                if(activity.containInWishlist(productInfo.productId)) {
                    activity.deleteWishListItem(productInfo.productId);
                } else {
                    activity.addProductToWishlist(productInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return productInfoList.size();
    }
}
