// Part of the stand-in for libVLC for Android (org.videolan.android:libvlc-all), see IVLCVout.java:
// the IVLCVout of a stand-in MediaPlayer. It keeps nothing.
package org.videolan.libvlc;

import android.view.SurfaceView;

class VideoOutput implements IVLCVout {
    @Override
    public void setVideoView(SurfaceView videoSurfaceView) {
    }

    @Override
    public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
    }

    @Override
    public void detachViews() {
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public void setWindowSize(int width, int height) {
    }
}
