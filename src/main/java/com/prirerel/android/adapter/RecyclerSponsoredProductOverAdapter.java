/*
 * Shows sponsored items as image cards; a tap on a card's image pushes a detail view into a
 * container shared with the caller. Items whose type is "brand" open a brand view keyed by
 * brandName, and all others open a product view for the item itself. Before stacking that view,
 * the tap turns the volume on and sets the current search key to the item's productName. When the
 * hosting activity's where field reads BuyNowActivity, the tap instead replaces the top view with
 * an all-products view.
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
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.ItemClickListener;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.VideoBrandDetailView;
import com.prirerel.android.views.VideoProductAllView;
import com.prirerel.android.views.VideoProductDetailView;

import java.util.ArrayList;

public class RecyclerSponsoredProductOverAdapter extends RecyclerView.Adapter<RecyclerSponsoredProductOverAdapter.ViewHolder> {

    /**
     * Items shown, one card each; read again by position when an image is tapped.
     */
    ArrayList<ProductInfo> mediaInfoList;
    /**
     * Container whose last child is the visible view; taps stack new views onto it.
     */
    ViewGroup m_parentFlSectArea;

    String tag;

    /**
     * Cast to BaseActivity on every image tap, so it must be one.
     */
    Context m_Context;


    public RecyclerSponsoredProductOverAdapter(Context mContext, ViewGroup parentFlSectArea, ArrayList<ProductInfo> sponsoredProductss, String tagName) {
        this.m_Context = mContext;
        this.mediaInfoList = sponsoredProductss;
        this.tag = tagName;
        this.m_parentFlSectArea = parentFlSectArea;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_featuring_over, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Holders are kept out of the recycle pool, so each keeps the position it was bound to.
        holder.setIsRecyclable(false);

        final ProductInfo featuringMediaInfo = mediaInfoList.get(position);

        holder.ivThumbnail.setVisibility(View.VISIBLE);
        holder.ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Only picture is used here; a null or empty picture shows the bundled default.
        if (featuringMediaInfo.picture != null && !featuringMediaInfo.picture.isEmpty()) {
            Utils.setNetworkImage(holder.ivThumbnail, featuringMediaInfo.picture, R.drawable.default_thumbnail, Utils.SHAPE_CROP, tag);
        } else {
            holder.ivThumbnail.setImageResource(R.drawable.default_thumbnail);
        }

        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {

            }
        });

        holder.ivThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This branch removes the top child instead of hiding it, so with n children the
                // count goes to n-1 and back to n after the new view is added.
                if(((BaseActivity)m_Context).where == "BuyNowActivity"){
                    // replace the top view with the product list
                    m_parentFlSectArea.removeViewAt(m_parentFlSectArea.getChildCount() - 1);
                    VideoProductAllView mediaView = new VideoProductAllView(m_Context, m_parentFlSectArea, false);
                   m_parentFlSectArea.addView(mediaView);
                    return;
                }



                ((BaseActivity)m_Context).setVolumeOn();
                ((BaseActivity)m_Context).setCurrentSearchKey(mediaInfoList.get(position).productName);
                // "Brand".toLowerCase() is "brand", so only a type of exactly "brand" opens the
                // brand view; a type of "Brand" takes the product branch.
                if(mediaInfoList.get(position).type.equals("Brand".toLowerCase())){
                    VideoBrandDetailView brandDetailView = new VideoBrandDetailView(m_Context, m_parentFlSectArea, mediaInfoList.get(position).brandName);

                    // Hiding must come before addView; after it, the last child would be the newly
                    // added view.
                    m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount() - 1).setVisibility(View.INVISIBLE);

                    m_parentFlSectArea.addView(brandDetailView);
                }else{
                    // The product view receives the whole item, whereas the brand view above
                    // receives only brandName.
                    VideoProductDetailView productDetailView = new VideoProductDetailView(m_Context, m_parentFlSectArea, mediaInfoList.get(position));

                    m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount() - 1).setVisibility(View.INVISIBLE);

                    m_parentFlSectArea.addView(productDetailView);
                }

            }
        });


    }

    @Override
    public int getItemCount() {

        return mediaInfoList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {


        public ImageView ivThumbnail;
        public TextView tvDescription;
        public TextView tvTitle, tvAuthor;

        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);

            ivThumbnail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
            tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);


            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);


        }

        public void setClickListener(ItemClickListener itemClickListener) {

            this.clickListener = itemClickListener;

        }

        /**
         * Plain clicks on the card are ignored; navigation runs from the image listener set in
         * onBindViewHolder.
         */
        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {

            // Long presses reach the listener set at bind time, whose body is empty, and are then
            // consumed.
            clickListener.onClick(v, getLayoutPosition(), true);

            return true;

        }

    }
}
