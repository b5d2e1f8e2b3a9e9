/*
 * Feeds a list view with one row per CommentInfo, showing the commenter's name, the comment text
 * and a circular profile picture. Rows are recycled, and each row keeps its child views in a
 * ViewHolder stored in its tag. The name falls back through several user fields in order.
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
import com.prirerel.android.model.CommentInfo;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CommentInfo> commentList;
	String tag;

	public CommentAdapter(Context context, ArrayList<CommentInfo> commentList, String tag) {
		this.context = context;
		this.commentList = commentList;
		this.tag = tag;
	}

	public int getCount() {
		return commentList.size();
	}

	public CommentInfo getItem(int position) {
		return commentList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;

		// A new row is inflated only when none is recycled, and its holder is cached in the tag.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.item_comment, null);

			holder = new ViewHolder();
			holder.tvName = (TextView) row.findViewById(R.id.tvName);
			holder.tvComment = (TextView) row.findViewById(R.id.tvComment);
			holder.ivPhoto = (ImageView) row.findViewById(R.id.ivPhoto);

			row.setTag(holder);
		}

		holder = (ViewHolder) row.getTag();

		CommentInfo commentInfo = commentList.get(position);

		// The name is chosen in order: nickname, then "first last", then first name alone, then
		// user id. A first or last name equal to the text "null" counts as missing.
		if (commentInfo.user.nickName != null && !commentInfo.user.nickName.isEmpty()) {
			holder.tvName.setText(commentInfo.user.nickName);
		} else {
			if (!commentInfo.user.firstName.isEmpty() && !commentInfo.user.firstName.equals("null")) {
				if (!commentInfo.user.lastName.isEmpty() && !commentInfo.user.lastName.equals("null")) {
					holder.tvName.setText(commentInfo.user.firstName + " " + commentInfo.user.lastName);
				} else {
					holder.tvName.setText(commentInfo.user.firstName);
				}
			} else {
				// When every field is missing, tvName is not set and keeps whatever text the
				// reused row already had.
				if (commentInfo.user.userId != null && !commentInfo.user.userId.isEmpty()) {
					holder.tvName.setText(commentInfo.user.userId);
				}
			}
		}

		holder.tvComment.setText(commentInfo.comment);

		// Without a picture URL, the default user icon is set directly, so a recycled row does not
		// keep the previous commenter's photo.
		if (commentInfo.user.profilePicture != null && !commentInfo.user.profilePicture.isEmpty()) {
			Utils.setNetworkImage(holder.ivPhoto, commentInfo.user.profilePicture, R.drawable.user_icon, Utils.SHAPE_CIRCLE, tag);
		} else {
			holder.ivPhoto.setImageResource(R.drawable.user_icon);
		}

		row.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});

		return row;
	}

	private static class ViewHolder {
		public TextView tvName;
		public TextView tvComment;
		public ImageView ivPhoto;
	}
}
