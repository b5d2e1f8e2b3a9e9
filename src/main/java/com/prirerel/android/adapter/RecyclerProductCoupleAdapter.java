/*
 * Shows a product list two per row: row position p maps to products at indexes 2p and 2p+1, and
 * either half is hidden when its index runs past the list. Binding fills the name, price, image
 * and wishlist icon of each half through one shared helper. Taps on the image and the icon go to
 * BaseActivity, which opens the product view or changes the wishlist. The list is held by
 * reference, so the row count follows whatever the list holds when RecyclerView asks.
 */
package com.prirerel.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.ItemClickListener;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

public class RecyclerProductCoupleAdapter extends RecyclerView.Adapter<RecyclerProductCoupleAdapter.ViewHolder> {
    /**
     * Flat product list; rows are derived from it by index arithmetic and are not stored
     * separately.
     */
    private ArrayList<ProductInfo> productInfoList;
    BaseActivity activity;
    /**
     * Passed to Utils.setNetworkImage with each image load.
     */
    String tag;
    /**
     * Written into a product's userId just before a tap on its image opens the product view.
     */
    String productUserId;

    public RecyclerProductCoupleAdapter(BaseActivity activity, ArrayList<ProductInfo> productInfoList, String productUserId, String tagName) {
        this.activity = activity;
        this.productInfoList = productInfoList;
        this.productUserId = productUserId;
        this.tag = tagName;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_couple,viewGroup, false);

        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Holders are kept out of the recycle pool, so a bound holder is not handed to another
        // position.
        holder.setIsRecyclable(false);
        // Row 2 covers products 4 and 5; with 5 products, index 4 is shown and index 5 hides the
        // second half.
        int firstIndex = position * 2;

        // First product
        if (firstIndex < productInfoList.size()) {
            holder.llProduct1.setVisibility(View.VISIBLE);
            setProductData(holder.ivProduct1, holder.tvProductName1, holder.tvPrice1, holder.ivAddWishlist1, firstIndex);
        } else {
            holder.llProduct1.setVisibility(View.GONE);
        }

        // Second product
        int secondIndex = firstIndex + 1;
        if (secondIndex < productInfoList.size()) {
            holder.llProduct2.setVisibility(View.VISIBLE);
            setProductData(holder.ivProduct2, holder.tvProductName2, holder.tvPrice2, holder.ivAddWishlist2, secondIndex);
        } else {
            holder.llProduct2.setVisibility(View.GONE);
        }
        // The row-level listener has an empty body, so row taps forwarded by ViewHolder stop here;
        // product actions come from the image and icon listeners.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
            }
        });
    }

    /**
     * Fills one half of a row from the product at index; index must be below the list size, which
     * onBindViewHolder checks before calling.
     */
    private void setProductData(ImageView ivProduct, TextView tvProductName, TextView tvPrice, ImageView ivAddWishlist, int index) {
        final ProductInfo productInfo = productInfoList.get(index);

        tvProductName.setText(productInfo.productName);
        // A null or empty price hides the price view instead of showing blank text.
        if(productInfo.price != null && !productInfo.price.isEmpty()){
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(productInfo.price);
        }else{
            tvPrice.setVisibility(View.GONE);
        }
        // Image source order: thumbnail, then picture, then the bundled default; empty strings
        // count as missing.
        if (productInfo.thumbnail != null && !productInfo.thumbnail.isEmpty()) {
            Utils.setNetworkImage(ivProduct, productInfo.thumbnail, R.drawable.default_thumbnail, Utils.SHAPE_ROUNDED, tag);
        } else if (productInfo.picture != null && !productInfo.picture.isEmpty()) {
            Utils.setNetworkImage(ivProduct, productInfo.picture, R.drawable.default_thumbnail, Utils.SHAPE_ROUNDED, tag);
        } else {
            ivProduct.setImageResource(R.drawable.default_thumbnail);
        }
        // The icon reflects wishlist state at bind time: delete_queue when the product is already
        // there, add_queue otherwise.
        if (activity.containInWishlist(productInfo.productId)) {
            ivAddWishlist.setImageResource(R.drawable.delete_queue);
        } else {
            ivAddWishlist.setImageResource(R.drawable.add_queue);
        }

        ivProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites userId on the item held in the shared list with productUserId before
                // handing the object to the activity.
                productInfo.userId = productUserId;
                activity.showProfileProductView(productInfo, "product");
            }
        });

        ivAddWishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Membership is checked again at tap time, so the tap removes or adds according to
                // the current wishlist, not the state when the row was bound.
                if (activity.containInWishlist(productInfo.productId)) {
                    activity.deleteWishListItem(productInfo.productId);
                } else {
                    activity.addProductToWishlist(productInfo);
                }

            }
        });

    }


    /**
     * Rounds up: 5 products give (5+1)/2 = 3 rows, 4 give 2, and an empty list gives 0.
     */
    @Override
    public int getItemCount() {

        // each row holds two products
        return (productInfoList.size() + 1) / 2;
    }

    /**
     * Holds both halves of one row and forwards taps and long presses on the whole row to the
     * listener set in onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView ivProduct1;
        public TextView tvProductName1, tvPrice1;
        public ImageView ivAddWishlist1;

        public ImageView ivProduct2;
        public TextView tvProductName2, tvPrice2;
        public ImageView ivAddWishlist2;

        public LinearLayout llProduct1, llProduct2;

        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);



            ivProduct1 = (ImageView) itemView.findViewById(R.id.ivProduct1);
            tvProductName1 = (TextView) itemView.findViewById(R.id.tvProductName1);
            tvPrice1 = (TextView) itemView.findViewById(R.id.tvPrice1);
            ivAddWishlist1 = (ImageView) itemView.findViewById(R.id.ivAddWishlist1);

            ivProduct2 = (ImageView) itemView.findViewById(R.id.ivProduct2);
            tvProductName2 = (TextView) itemView.findViewById(R.id.tvProductName2);
            tvPrice2 = (TextView) itemView.findViewById(R.id.tvPrice2);
            ivAddWishlist2 = (ImageView) itemView.findViewById(R.id.ivAddWishlist2);

            llProduct1 = (LinearLayout) itemView.findViewById(R.id.llProduct1);
            llProduct2 = (LinearLayout) itemView.findViewById(R.id.llProduct2);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        public void setClickListener(ItemClickListener itemClickListener) {

            this.clickListener = itemClickListener;

        }

        @Override
        public void onClick(View v) {

            // getLayoutPosition is a row index, so the first product of the tapped row sits at
            // twice this value in the list.
            clickListener.onClick(v, getLayoutPosition(), false);

        }

        @Override
        public boolean onLongClick(View v) {

            // Returning true consumes the long press, so no ordinary click is dispatched after it.
            clickListener.onClick(v, getLayoutPosition(), true);

            return true;

        }

    }
}
