/*
 * Backs a grid of wishlist entries, showing a name, a thumbnail and a delete button for each
 * WishInfo. Cells are recycled through a ViewHolder kept in the view's tag. Tapping the image
 * builds a ProductInfo from the entry and hands it to MainActivity.showProfileProductView. Tapping
 * delete passes the entry's productId to MainActivity.deleteWishListItem.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.model.WishInfo;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

public class GridWishlistAdapter extends BaseAdapter {
	private MainActivity activity;
	private ArrayList<WishInfo> wishInfoList;
	/**
	 * Forwarded unchanged to the Utils.setNetworkImage call for each cell.
	 */
	String tag;
	public GridWishlistAdapter(MainActivity activity, ArrayList<WishInfo> wishInfoList, String tag) {
		super();
		this.activity = activity;
		this.wishInfoList = wishInfoList;
		this.tag = tag;
	}

	@Override
	public int getCount() {
		return wishInfoList.size();
	}

	@Override
	public WishInfo getItem(int arg0) {
		return wishInfoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	/**
	 * Caches the cell's child views so a recycled view skips the findViewById lookups.
	 */
	private static class ViewHolder {
		public ImageView ivAddWishlist;
		public TextView tvProductName;
		public ImageView ivProduct;
	}

	@Override
	public View getView(int i, View view, ViewGroup arg2) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_product, null);
			ViewHolder holder = new ViewHolder();
			holder.tvProductName = (TextView) view.findViewById(R.id.tvProductName);
			holder.ivProduct = (ImageView) view.findViewById(R.id.ivProduct);
			holder.ivAddWishlist = (ImageView) view.findViewById(R.id.ivAddWishlist);
			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		final WishInfo wishInfo = wishInfoList.get(i);
		// The name falls back from productName to businessProductName to title, and stays empty if
		// all three are empty. Unlike the image fields below, these three are dereferenced
		// directly, so each must be non-null.
		String productName = "";
		if (!wishInfo.productName.isEmpty())
			productName = wishInfo.productName;
		else if (!wishInfo.businessProductName.isEmpty())
			productName = wishInfo.businessProductName;
		else if (!wishInfo.title.isEmpty())
			productName = wishInfo.title;
		holder.tvProductName.setText(productName);
		// The thumbnail uses the first non-null, non-empty URL among productImage,
		// businessProductThumbnail and imageSrc. With none, the default drawable is set directly.
		String productThumbnail = "";
		if (wishInfo.productImage != null && !wishInfo.productImage.isEmpty())
			productThumbnail = wishInfo.productImage;
		else if (wishInfo.businessProductThumbnail != null && !wishInfo.businessProductThumbnail.isEmpty())
			productThumbnail = wishInfo.businessProductThumbnail;
		else if (wishInfo.imageSrc != null && !wishInfo.imageSrc.isEmpty())
			productThumbnail = wishInfo.imageSrc;
		
		if (!productThumbnail.isEmpty())
			Utils.setNetworkImage(holder.ivProduct, productThumbnail, R.drawable.default_thumbnail, Utils.SHAPE_ROUNDED, tag);
		else
			holder.ivProduct.setImageResource(R.drawable.default_thumbnail);
		
		// Final copies let the click listener reuse the name and thumbnail chosen during this
		// bind.
		final String finalProductName = productName;
		final String finalProductThumbnail = productThumbnail;
		holder.ivProduct.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProductInfo product = new ProductInfo();
				product.productId = wishInfo.productId;
				product.productName = finalProductName;
				// The product's owner is productStore when it is non-empty, otherwise the wish
				// entry's own userId.
				product.userId = wishInfo.productStore == null || wishInfo.productStore.isEmpty() ? wishInfo.userId : wishInfo.productStore;
				product.productDescription = "";
				product.thumbnail = finalProductThumbnail;
				activity.showProfileProductView(product, "product");
			}
		});
		// The image is set on every bind because this button acts as the delete control in this
		// grid.
		holder.ivAddWishlist.setImageResource(R.drawable.delete_queue);
		holder.ivAddWishlist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activity.deleteWishListItem(wishInfo.productId);
			}
		});
		return view;
	}

}
