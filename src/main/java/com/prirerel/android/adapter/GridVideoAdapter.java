/*
 * Backs a grid of media items from a MediaInfo list, binding each cell's thumbnail, uploader
 * photo, texts, follow button and add-to-queue button. Views are reused through a ViewHolder
 * stored as the view's tag. Follow actions and the logged-in user come from the BaseActivity. The
 * SectView's videoQueue is shared state: the add button appends to it, and opening the player
 * reads it and then clears it. Tapping a thumbnail a second time opens VideoPlayerActivity or
 * GalleryActivity, passing the playlist through DataResult and the start position as an intent
 * extra.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.main.GalleryActivity;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.SectView;

import java.util.ArrayList;

public class GridVideoAdapter extends BaseAdapter {
	private BaseActivity activity;
	private ArrayList<MediaInfo> videoInfoList;
	/**
	 * Holds the videoQueue that the add button fills and the video launch consumes.
	 */
	private SectView sectView;

	/**
	 * Forwarded unchanged to each Utils.setNetworkImage call made by this adapter.
	 */
	String tag;
	
	public GridVideoAdapter(BaseActivity activity, ArrayList<MediaInfo> videoInfoList, SectView sectView, String tag) {
		super();
		this.activity = activity;
		this.sectView = sectView;
		this.videoInfoList = videoInfoList;
		this.tag = tag;
	}
	/**
	 * Caches a cell's child views so a recycled view skips the findViewById lookups.
	 */
	private static class ViewHolder {
		ImageView ivVideo;
		public ImageView ivPhoto;
		public TextView tvName;
		public TextView tvTitle;
		ImageView ivAddQueue;
		TextView tvbFollow;
		TextView tvMovieTitle;
		TextView tvMovieArtist;
		TextView tvMovieDescription;
		LinearLayout llMovieDetail;
	}
	
	@Override
	public int getCount() {
		return videoInfoList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	/**
	 * fileType value that marks an item as a video; any other value is routed to the gallery.
	 */
	private static final String VIDEO = "video";
	@Override
	public View getView(int i, View view, ViewGroup arg2) {
		// Inflate and cache child views only for a new cell; a recycled view already carries its
		// holder in its tag.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_video, null);
			ViewHolder holder = new ViewHolder();
			holder.ivVideo = (ImageView) view.findViewById(R.id.ivVideo);
			holder.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
			holder.tvbFollow = (TextView) view.findViewById(R.id.tvbFollow);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			holder.ivAddQueue = (ImageView) view.findViewById(R.id.ivAddQueue);
			holder.tvMovieArtist = (TextView) view.findViewById(R.id.tvMovieArtist);
			holder.tvMovieTitle = (TextView) view.findViewById(R.id.tvMovieTitle);
			holder.tvMovieDescription = (TextView) view.findViewById(R.id.tvMovieDescription);
			holder.llMovieDetail = (LinearLayout) view.findViewById(R.id.llMovieDetail);
			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		final MediaInfo videoInfo = videoInfoList.get(i);
		final ViewHolder fHolder = holder;
		holder.ivVideo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Missing or empty URLs fall back to the bundled drawable, so a recycled cell does not
		// keep the previous item's image.
		if (videoInfo.thumbnail != null && !videoInfo.thumbnail.isEmpty()) {
			Utils.setNetworkImage(holder.ivVideo, videoInfo.thumbnail, R.drawable.item_video, Utils.SHAPE_CROP, tag);
		} else
			holder.ivVideo.setImageResource(R.drawable.item_video);

		if (videoInfo.profilePicture != null && !videoInfo.profilePicture.isEmpty()) {
			Utils.setNetworkImage(holder.ivPhoto, videoInfo.profilePicture, R.drawable.user_icon, Utils.SHAPE_CIRCLE, tag);
		} else
			holder.ivPhoto.setImageResource(R.drawable.user_icon);

		// The literal string "null" is treated like a missing value here, as in the uploader and
		// artistId checks below.
		if (videoInfo.artist != null && !videoInfo.artist.equals("null") && !videoInfo.artist.isEmpty()) {
			holder.tvMovieArtist.setText(videoInfo.artist);
		} else {
			holder.tvMovieArtist.setText("");
		}
		if (videoInfo.uploader == null || videoInfo.uploader.equals("null") || videoInfo.uploader.isEmpty())
			holder.tvName.setText("");
		else
			holder.tvName.setText(videoInfo.artist);
		holder.tvTitle.setText(videoInfo.title);
		holder.tvMovieTitle.setText(videoInfo.title);
		holder.tvMovieDescription.setText(videoInfo.description);

		// The label follows the same three-way choice as the click handler below: not following
		// shows follow, following with a usable artistId shows unfollow, and following without one
		// shows message.
		if (activity.containInFollowing(videoInfo)) {
			if (videoInfo.artistId == null || videoInfo.artistId.equals("null") || videoInfo.artistId.isEmpty())
				holder.tvbFollow.setText(activity.getString(R.string.message));
			else
				holder.tvbFollow.setText(activity.getString(R.string.unfollow));
		} else {
			holder.tvbFollow.setText(activity.getString(R.string.follow));
		}
		
		// The button is hidden only when the uploader equals the logged-in user's id; a null
		// uploader still shows it.
		if (videoInfo.uploader == null
				|| !videoInfo.uploader.equals(activity.getLoginUser().userId))
			holder.tvbFollow.setVisibility(View.VISIBLE);
		else
			holder.tvbFollow.setVisibility(View.GONE);
		

		// Listeners are reattached on every bind so they capture the current item rather than the
		// one a recycled view showed before.
		holder.tvbFollow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.containInFollowing(videoInfo)) {
					if (videoInfo.artistId == null || videoInfo.artistId.equals("null") || videoInfo.artistId.isEmpty())
						activity.onProfileMessage(videoInfo.uploader);
					else
						activity.deleteFollowing(videoInfo);
				} else {
					activity.addFollowing(videoInfo);
				}
			}
		});
		holder.ivVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// First tap reveals the details, a further tap opens the player or gallery
				if (fHolder.llMovieDetail.getVisibility() == View.INVISIBLE) {
					fHolder.llMovieDetail.setVisibility(View.VISIBLE);
				} else {
					int playPos = 0; 
					ArrayList<MediaInfo> playlist = new ArrayList<MediaInfo>();
					if (videoInfo.fileType.equals(VIDEO)) {
						Intent intent = new Intent(activity, VideoPlayerActivity.class);
						intent.putExtra("user_info", activity.getLoginUser());
						
						// With a non-empty queue, the tapped video plays first, followed by the
						// queued ones in order, starting at position 0.
						if (sectView.videoQueue.size() > 0) {
							playlist.add(videoInfo);
							for(MediaInfo video : sectView.videoQueue){
								playlist.add(video);
							}
							DataResult.getInstance().setMediaData(playlist);
							intent.putExtra("play_pos", playPos);
						} else {
							// Without a queue, every video in this adapter's list forms the
							// playlist and playback starts at the tapped one. For example, the
							// list [video A, photo B, video C] with a tap on C gives [A, C] and
							// play_pos 1. If indexOf returns -1, the position falls back to 0.
							for (MediaInfo tmpMediaInfo : videoInfoList) {
								if (tmpMediaInfo.fileType.equals(VIDEO)) playlist.add(tmpMediaInfo);
							}
							playPos = playlist.indexOf(videoInfo);
							if (playPos < 0) playPos = 0;
							DataResult.getInstance().setMediaData(playlist);
							intent.putExtra("play_pos", playPos);
						}
						// The queue is emptied on every video launch, so each queued item is used
						// once.
						sectView.videoQueue.clear();
						activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);
					}
					else {
						// Non-video items are gathered the same way; in the example above, a tap
						// on B gives [B] and play_pos 0.
						Intent intent = new Intent(activity, GalleryActivity.class);
						for (MediaInfo tmpMediaInfo : videoInfoList) {
							if (!tmpMediaInfo.fileType.equals(VIDEO)) playlist.add(tmpMediaInfo);
						}
						playPos = playlist.indexOf(videoInfo);
						if (playPos < 0) playPos = 0;
						DataResult.getInstance().setMediaData(playlist);
						intent.putExtra("user_info", activity.getLoginUser());
						intent.putExtra("play_pos", playPos);
						activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);
					}
				}
			}
		});
		// The add button appears only for videos that are not already in the queue.
		if (videoInfo.fileType.equals(VIDEO) && (sectView.videoQueue.size() <= 0 || !sectView.videoQueue.contains(videoInfo))) {
			holder.ivAddQueue.setVisibility(View.VISIBLE);
		} else {
			holder.ivAddQueue.setVisibility(View.GONE);
		}
		holder.ivAddQueue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Refreshing the adapter rebinds the cells, so this item's add button is hidden.
				sectView.videoQueue.add(videoInfo);
				notifyDataSetChanged();
			}

		});
		return view;
	}
}
