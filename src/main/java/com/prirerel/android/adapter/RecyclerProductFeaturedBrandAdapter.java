/*
 * Shows products as image tiles and opens a product detail view when a tile's image is tapped. The
 * detail view is stacked in a caller-supplied container: the current top child is made invisible
 * and the new view is added above it. When the hosting activity's where field reads
 * BuyNowActivity, a tap instead hands the product back to that activity and runs its back action.
 * The tile image prefers thumbnail, then picture, then a bundled default.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.main.BuyNowActivity;
import com.prirerel.android.model.ItemClickListener;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.VideoProductDetailView;

import java.util.ArrayList;

public class RecyclerProductFeaturedBrandAdapter extends RecyclerView.Adapter<RecyclerProductFeaturedBrandAdapter.ViewHolder> {

    private ArrayList<ProductInfo> productInfos;
    /**
     * Cast to BaseActivity on every image tap, and to BuyNowActivity when its where field reads
     * BuyNowActivity, so it must be such an activity.
     */
    Context context;

    String tag;
    /**
     * Container for the stacked views; each detail view is added to it as its last child.
     */
    private ViewGroup m_parentFlSectArea;


    public RecyclerProductFeaturedBrandAdapter(Context context, ViewGroup m_parentFlSectArea, ArrayList<ProductInfo> productInfos, String tagName) {
        this.context = context;
        this.productInfos = productInfos;
        this.tag = tagName;
        this.m_parentFlSectArea = m_parentFlSectArea;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_featured_brand,viewGroup, false);

        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {

        // Holders are kept out of the recycle pool, so a bound holder is not reused for another
        // position.
        holder.setIsRecyclable(false);

        final ProductInfo productInfo = productInfos.get(position);

        // Empty strings count as missing, so an empty thumbnail falls back to picture and then to
        // the default drawable.
        if(productInfo.thumbnail != null && !productInfo.thumbnail.isEmpty()){
            Utils.setNetworkImage(holder.ivProduct, productInfo.thumbnail, R.drawable.default_thumbnail, Utils.SHAPE_FIT, tag);
        }else if(productInfo.picture != null && !productInfo.picture.isEmpty()){
            Utils.setNetworkImage(holder.ivProduct, productInfo.picture, R.drawable.default_thumbnail, Utils.SHAPE_FIT, tag);
        }else{
            holder.ivProduct.setImageResource(R.drawable.default_thumbnail);
        }


        // Long presses reach this listener, whose body is empty.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {

            }
        });

        holder.ivProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In this branch the product goes back to BuyNowActivity and the method returns,
                // so no detail view is stacked.
                if(((BaseActivity)context).where == "BuyNowActivity"){
                    ((BuyNowActivity)context).setShowPostion(productInfos.get(position));
                    ((BuyNowActivity)context).onBackPressed();
                    return;
                }


                productInfo.userId =productInfos.get(position).userId;
                onBrandDeatil(position);
            }
        });


    }


    /**
     * Requires the container to hold at least one child. INVISIBLE, unlike GONE, keeps the hidden
     * view's layout space and state.
     */
    private void onBrandDeatil(int position) {

        VideoProductDetailView brandDetailView = new VideoProductDetailView(context, m_parentFlSectArea, productInfos.get(position));

        // Must run before addView; once the detail view is added, the last child would be the new
        // view itself.
        m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount() - 1).setVisibility(View.INVISIBLE);

        m_parentFlSectArea.addView(brandDetailView);
    }
    @Override
    public int getItemCount() {

        return productInfos.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ItemClickListener clickListener;
        public ImageView ivProduct;

        public ViewHolder(View itemView) {
            super(itemView);

            ivProduct = (ImageView) itemView.findViewById(R.id.ivProduct);


            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);


        }

        public void setClickListener(ItemClickListener itemClickListener) {

            this.clickListener = itemClickListener;

        }

        /**
         * Plain clicks on the tile are ignored here; navigation runs from the image listener set
         * in onBindViewHolder.
         */
        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {

            // Long presses go to the listener set at bind time with isLongClick true.
            clickListener.onClick(v, getLayoutPosition(), true);

            return true;

        }

    }
}
