// Stand-in for org.videolan.libvlc.Media of libVLC for Android (org.videolan.android:libvlc-all),
// whose native library can't load on a JVM. It is NOT libVLC: a media keeps nothing; nothing is
// opened, parsed or decoded, so no track is ever known (MediaPlayer.getCurrentVideoTrack() is null).
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    public Media(LibVLC libVLC, Uri uri) {
    }

    /** The player that was given this media keeps it: nothing to free. */
    public void release() {
    }

    public static class VideoTrack {
        public static final class Orientation {
            public static final int LeftBottom = 5;
            public static final int RightTop = 6;

            private Orientation() {
            }
        }

        public int width;
        public int height;
        public int sarNum;
        public int sarDen;
        public int orientation;
    }
}
