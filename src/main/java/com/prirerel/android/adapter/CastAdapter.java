/*
 * Feeds a list view with one row per TileInfo, showing its heading, description and an icon, and
 * passes a finished touch on a row to the VideoMarkersView given at construction. Rows are
 * recycled, and each row keeps its child views in a ViewHolder stored in its tag. Profile-style
 * and product tiles get a network icon, or a local copy when the activity has recorded one for
 * that URL. Every other tile gets a bundled PNG asset chosen by category or thumbnail name.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.TileInfo;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.VideoMarkersView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CastAdapter extends BaseAdapter {
	private VideoPlayerActivity activity;
	private ArrayList<TileInfo> castList;
	VideoMarkersView videoTileView;
	String tag;

	public CastAdapter(VideoPlayerActivity activity, ArrayList<TileInfo> castList, VideoMarkersView videoTileView, String tag) {
		this.activity = activity;
		this.castList = castList;
		this.videoTileView = videoTileView;
		this.tag = tag;
	}

	public int getCount() {
		return castList.size();
	}

	public TileInfo getItem(int position) {
		return castList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;

		// A new row is inflated only when the list has none to recycle, and its holder is cached
		// in the tag so later binds skip the findViewById lookups.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.item_cast, null);

			holder = new ViewHolder();
			holder.tvName = (TextView) row.findViewById(R.id.tvName);
			holder.tvDescription = (TextView) row.findViewById(R.id.tvDescription);
			holder.ivPhoto = (ImageView) row.findViewById(R.id.ivPhoto);

			row.setTag(holder);
		}

		holder = (ViewHolder) row.getTag();

		final TileInfo tileInfo = castList.get(position);

		holder.tvName.setText(tileInfo.heading);
		holder.tvDescription.setText(tileInfo.desc);

		// The network path needs a non-empty image and a tile that either uses its profile as icon
		// or has the asset type "product".
		if (!tileInfo.image.isEmpty() && (tileInfo.use_profile_as_icon || tileInfo.asset_type.equals("product"))) {
			String _url = Utils.makeAvaiableUrl(tileInfo.image);
			// prefer the locally downloaded thumbnail when available
			if (activity.getDownThumbnailHash().containsKey(_url)) {
				_url = "file://" + activity.getDownThumbnailHash().get(_url); 
			}
			Utils.setNetworkImage(holder.ivPhoto, _url, R.drawable.item_default, Utils.SHAPE_ROUNDED, tag);
		} else {
			String fileName = tileInfo.thumbnail + ".png";
			// The category overrides the thumbnail name unless it is empty or "No Category": a
			// category of "Music" gives "Music.png".
			if (!tileInfo.category.isEmpty() && !tileInfo.category.equals("No Category")) {
				fileName = tileInfo.category + ".png";
			}

			// Asset names use real spaces, so "Hip%20Hop.png" becomes "Hip Hop.png" before lookup.
			fileName = fileName.replaceAll("%20", " ");
			try {
				// If the asset cannot be opened, the stack trace is printed and the image view is
				// left as it was.
				InputStream ims = activity.getAssets().open(fileName);
				Drawable d = Drawable.createFromStream(ims, null);
				holder.ivPhoto.setImageDrawable(d);
				ims.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}

		}

		// The listener is set again on every bind, so a recycled row previews the tile it shows
		// now.
		row.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					try {
						videoTileView.onCastTilePreview(tileInfo);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Returning false leaves the event unconsumed, so the list's own touch handling
				// still runs.
				return false;
			}
		});

		return row;
	}

	private static class ViewHolder {
		public TextView tvName;
		public TextView tvDescription;
		public ImageView ivPhoto;
	}

}
