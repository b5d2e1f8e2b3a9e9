// Stand-in for org.videolan.libvlc.LibVLC of libVLC for Android (org.videolan.android:libvlc-all),
// whose native library can't load on a JVM. It is NOT libVLC: it keeps nothing and creates
// nothing; the players made with it are the plain stand-in in MediaPlayer.java.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
