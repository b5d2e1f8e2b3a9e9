/*
 * Inflates the video user album layout into this section view and keeps a reference to its
 * progress bar.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.widget.ProgressBar;

import com.prirerel.android.R;

public class VideoUserAlbumView extends SectView {

	/**
	 * controls
	 */
	ProgressBar m_pbProgress = null;

	public VideoUserAlbumView(Context context) {
		super(context);

		inflate(context, R.layout.view_video_user_album, this);

		// Must follow inflate, because findViewById only finds the progress bar once the layout is
		// attached here.
		initControls(context);
		setEventListener();
	}

	private void initControls(Context context) {

		m_pbProgress = findViewById(R.id.pbProgress);
	}

	private void setEventListener() {

	}

}
