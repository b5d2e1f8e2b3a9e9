/*
 * Binds products to grid cells showing a picture and a single-line name. getView inflates
 * item_product_all only for a new cell and keeps its two child views in a ViewHolder stored in the
 * view's tag. It then sets the image and text for the product at that position. The constructor
 * also stores a SectView and a tag string, and the tag is passed to each network image load.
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
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.SectView;

import java.util.ArrayList;

public class GridProductAllAdapter extends BaseAdapter{

	private static final String VIDEO = "video"; 

	private Context context;
	private ArrayList<ProductInfo> productInfoList;
	private SectView sectView;
	String tag;
	
	public GridProductAllAdapter(Context context, ArrayList<ProductInfo> productInfoList, SectView sectView, String t)
	{
		this.context = context;
		this.sectView = sectView;
		this.productInfoList = productInfoList;
		tag = t;
	}

	@Override
	public int getCount() {
		return productInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows cannot be fetched through the adapter, since this returns null for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_product_all, null);
			viewHolder = new ViewHolder();

			viewHolder.ivProduct = (ImageView) view.findViewById(R.id.ivProduct);
			viewHolder.tvProductName = (TextView) view.findViewById(R.id.tvProductName);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// initialize ui elements
		final ProductInfo productInfo = productInfoList.get(position);
		
		// The scale type is set before the image request, so the placeholder and the loaded
		// picture are both shown CENTER_INSIDE.
		viewHolder.ivProduct.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Only picture is used here, with SHAPE_CROP and item_default as the fallback. Setting the
		// fallback explicitly clears images left by a recycled cell.
		if(productInfo.picture != null && !productInfo.picture.isEmpty())
			Utils.setNetworkImage(viewHolder.ivProduct, productInfo.picture, R.drawable.item_default, Utils.SHAPE_CROP, tag);
		else
			viewHolder.ivProduct.setImageResource(R.drawable.item_default);

		// A null or empty name is written as "" rather than skipped, so a recycled cell never
		// shows the previous product's name.
		if(productInfo.productName != null && productInfo.productName.length()!=0)
			viewHolder.tvProductName.setText(productInfo.productName);
		else
			viewHolder.tvProductName.setText("");
		// A TextView's marquee scrolling runs only while it is selected, so this lets long names
		// scroll if the layout uses marquee ellipsizing.
		viewHolder.tvProductName.setSelected(true);
		
		return view;
	}
	
	//View holder pattern
	private static class ViewHolder
	{
		public ImageView ivProduct;
		public TextView tvProductName;
	}
}
