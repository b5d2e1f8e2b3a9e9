/*
 * Shows products in a grid, each with a name, a picture and a wishlist toggle icon. getView
 * recycles cells through a ViewHolder kept in the view's tag, then binds the product at that
 * position. When the context is a BaseActivity, that activity supplies the wishlist membership
 * used for the icon and receives the add and remove calls. productUserId is the fallback owner id
 * for products that arrive without one.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

/**
 * Grid product list adapter
 */
public class GridProductAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<ProductInfo> productInfoList;
	/**
	 * Copied into a product's userId when that product is tapped and has no userId of its own.
	 */
	String productUserId;
	String tag;
	
	public GridProductAdapter(Context context, ArrayList<ProductInfo> _productInfoList, String userId, String tag)
	{
		this.context = context;
		this.productInfoList = _productInfoList;
		this.productUserId = userId;
		this.tag = tag;
	}

	@Override
	public int getCount() {
		return productInfoList.size();
	}

	@Override
	public ProductInfo getItem(int position) {
		// Unlike getItemId, this returns the real ProductInfo at the position.
		return productInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if(view == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_product, null);
			viewHolder = new ViewHolder();
		
			viewHolder.tvProductName = (TextView)view.findViewById(R.id.tvProductName);
			viewHolder.ivProduct = (ImageView)view.findViewById(R.id.ivProduct);
			viewHolder.ivAddWishlist = (ImageView)view.findViewById(R.id.ivAddWishlist);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)view.getTag();
		}
		
		//initialize ui elements
		final ProductInfo productInfo = productInfoList.get(position);
		viewHolder.tvProductName.setText(productInfo.productName);
		// The thumbnail is preferred over the full picture, and both are scaled with SHAPE_FIT.
		// The default_thumbnail branch clears a recycled cell's old image.
		if(productInfo.thumbnail != null && !productInfo.thumbnail.isEmpty())
			Utils.setNetworkImage(viewHolder.ivProduct, productInfo.thumbnail, R.drawable.default_thumbnail, Utils.SHAPE_FIT, tag);
		else if(productInfo.picture != null && !productInfo.picture.isEmpty())
			Utils.setNetworkImage(viewHolder.ivProduct, productInfo.picture, R.drawable.default_thumbnail, Utils.SHAPE_FIT, tag);
		else
			viewHolder.ivProduct.setImageResource(R.drawable.default_thumbnail);

		// The context is fixed for the adapter's life, so either every row gets the wishlist icon
		// and listeners or none does.
		if(context instanceof BaseActivity) 
		{
			// The icon reflects membership only at bind time: delete_queue if the product is
			// already wishlisted, add_queue otherwise.
			if(((BaseActivity)context).containInWishlist(productInfo.productId))
				viewHolder.ivAddWishlist.setImageResource(R.drawable.delete_queue);
			else
				viewHolder.ivAddWishlist.setImageResource(R.drawable.add_queue);

			viewHolder.ivProduct.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This mutates the ProductInfo held in the shared list, so the filled-in owner
					// id persists for later binds and for other holders of that object.
					if(productInfo.userId == null || productInfo.userId.isEmpty()) {
						productInfo.userId = productUserId;
					}
				}
			});
			
			viewHolder.ivAddWishlist.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Membership is re-checked at tap time, so repeated taps alternate between
					// removing and adding according to the activity's current wishlist.
					if(((BaseActivity)context).containInWishlist(productInfo.productId))
					{
						((BaseActivity)context).deleteWishListItem(productInfo.productId);
					}
					else
					{
						((BaseActivity)context).addProductToWishlist(productInfo);
					}
				}
			});
		}
		
		// Applied on every bind, after the image request, so each cell ends up with CENTER_INSIDE
		// whatever scale type it had before.
		viewHolder.ivProduct.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		return view;
	}
	
	//View holder pattern
	private static class ViewHolder
	{
		public TextView tvProductName;
		public ImageView ivProduct;
		public ImageView ivAddWishlist;
	}
}
