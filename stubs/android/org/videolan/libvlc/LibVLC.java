// Stand-in for org.videolan.libvlc.LibVLC of libVLC for Android (org.videolan.android:libvlc-all),
// whose native library can't load on a JVM. It is NOT libVLC: it keeps the options it is given and
// creates nothing; the players made with it are the plain stand-in in MediaPlayer.java.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    private final List<String> m_Options;

    public LibVLC(Context context, List<String> options) {
        m_Options = new ArrayList<>(options);
    }

    public void release() {
    }
}
