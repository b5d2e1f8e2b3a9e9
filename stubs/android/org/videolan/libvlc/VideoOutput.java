// Part of the stand-in for libVLC for Android (org.videolan.android:libvlc-all), see IVLCVout.java:
// the IVLCVout of a stand-in MediaPlayer. It only keeps state.
package org.videolan.libvlc;

import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

class VideoOutput implements IVLCVout {
    private SurfaceView m_VideoView = null;
    private OnNewVideoLayoutListener m_LayoutListener = null;
    private boolean m_ViewsAttached = false;
    private final List<Callback> m_Callbacks = new ArrayList<>();
    private int m_WindowWidth = 0;
    private int m_WindowHeight = 0;

    @Override
    public void setVideoView(SurfaceView videoSurfaceView) {
        m_VideoView = videoSurfaceView;
    }

    @Override
    public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
        m_LayoutListener = onNewVideoLayoutListener;
        m_ViewsAttached = true;
    }

    @Override
    public void detachViews() {
        m_LayoutListener = null;
        m_ViewsAttached = false;
    }

    @Override
    public void addCallback(Callback callback) {
        if (!m_Callbacks.contains(callback))
            m_Callbacks.add(callback);
    }

    @Override
    public void removeCallback(Callback callback) {
        m_Callbacks.remove(callback);
    }

    @Override
    public void setWindowSize(int width, int height) {
        m_WindowWidth = width;
        m_WindowHeight = height;
    }
}
