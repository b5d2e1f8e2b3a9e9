// Stand-in for org.videolan.libvlc.MediaPlayer of libVLC for Android (org.videolan.android:libvlc-all),
// whose native library can't load on a JVM. It is NOT libVLC: a plain player device that decodes
// nothing and never reads the media. It keeps the state callers read (the media, playing or paused,
// time, length) and sends its events to the listener on the main thread, through a Handler
// on the main Looper (under Robolectric: by idling or advancing the main looper clock).
//  - Every media is LENGTH_MS (60 s) long: a length can't be known without decoding.
//  - play() from stopped: Opening, Playing, SeekableChanged, PausableChanged; then, while playing,
//    the time follows SystemClock.uptimeMillis() and TimeChanged + PositionChanged come every
//    TICK_MS; at the length: EndReached (the player then stays ended, its time at the length).
//  - pause(): Paused; play() again: Playing. stop(): Stopped (nothing when already stopped).
//    setTime(): TimeChanged + PositionChanged. setMedia(): MediaChanged.
//  - With no input (stopped), getTime() is -1 and getPosition() -1, as in libVLC.
//  - release() drops the listener and the events not yet sent.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class MediaPlayer {
    public static final long LENGTH_MS = 60 * 1000;
    private static final long TICK_MS = 250;

    private static final int STATE_STOPPED = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_ENDED = 3;

    public static class Event {
        public static final int MediaChanged = 0x100;
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;
        public static final int SeekableChanged = 0x10d;
        public static final int PausableChanged = 0x10e;
        public static final int Vout = 0x112;
        public static final int ESAdded = 0x114;
        public static final int ESDeleted = 0x115;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    private final VideoOutput m_VideoOutput = new VideoOutput();
    private EventListener m_Listener = null;
    private Media m_Media = null;
    private int m_State = STATE_STOPPED;
    // the time at m_Since (uptime) while playing; the time itself otherwise
    private long m_Time = 0;
    private long m_Since = 0;

    private final Runnable m_Tick = new Runnable() {
        @Override
        public void run() {
            if (m_State != STATE_PLAYING)
                return;
            long time = getTime();
            if (time >= LENGTH_MS) {
                m_State = STATE_ENDED;
                m_Time = LENGTH_MS;
                send(Event.EndReached);
                return;
            }
            send(Event.TimeChanged);
            send(Event.PositionChanged);
            m_Handler.postDelayed(this, Math.min(TICK_MS, LENGTH_MS - time));
        }
    };

    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return m_VideoOutput;
    }

    public void setEventListener(EventListener listener) {
        m_Listener = listener;
    }

    public void setMedia(Media media) {
        m_Handler.removeCallbacks(m_Tick);
        m_Media = media;
        m_State = STATE_STOPPED;
        m_Time = 0;
        send(Event.MediaChanged);
    }

    public void play() {
        if (m_Media == null || m_State == STATE_PLAYING)
            return;
        if (m_State == STATE_PAUSED) {
            m_State = STATE_PLAYING;
            m_Since = SystemClock.uptimeMillis();
            send(Event.Playing);
        } else {
            m_State = STATE_PLAYING;
            m_Time = 0;
            m_Since = SystemClock.uptimeMillis();
            send(Event.Opening);
            send(Event.Playing);
            send(Event.SeekableChanged);
            send(Event.PausableChanged);
        }
        m_Handler.removeCallbacks(m_Tick);
        m_Handler.postDelayed(m_Tick, TICK_MS);
    }

    public void pause() {
        if (m_State != STATE_PLAYING)
            return;
        m_Time = getTime();
        m_State = STATE_PAUSED;
        m_Handler.removeCallbacks(m_Tick);
        send(Event.Paused);
    }

    public void stop() {
        if (m_State == STATE_STOPPED)
            return;
        m_Handler.removeCallbacks(m_Tick);
        m_State = STATE_STOPPED;
        m_Time = 0;
        send(Event.Stopped);
    }

    public void release() {
        m_Handler.removeCallbacksAndMessages(null);
        m_Listener = null;
        m_State = STATE_STOPPED;
        m_Time = 0;
    }

    public boolean isPlaying() {
        return m_State == STATE_PLAYING;
    }

    public long getTime() {
        if (m_State == STATE_STOPPED)
            return -1;
        if (m_State == STATE_PLAYING)
            return Math.min(m_Time + SystemClock.uptimeMillis() - m_Since, LENGTH_MS);
        return m_Time;
    }

    public void setTime(long time) {
        if (m_State == STATE_STOPPED || m_State == STATE_ENDED)
            return;
        m_Time = Math.max(0, Math.min(time, LENGTH_MS));
        m_Since = SystemClock.uptimeMillis();
        send(Event.TimeChanged);
        send(Event.PositionChanged);
    }

    public float getPosition() {
        if (m_State == STATE_STOPPED)
            return -1.0f;
        return (float) getTime() / LENGTH_MS;
    }

    public long getLength() {
        return m_Media == null ? -1 : LENGTH_MS;
    }

    public void setVolume(int volume) {
    }

    public void setScale(float scale) {
    }

    public void setAspectRatio(String aspect) {
    }

    /** Nothing is decoded, so no track is known: always null. */
    public Media.VideoTrack getCurrentVideoTrack() {
        return null;
    }

    // the event goes to the listener set when it is delivered, on the main thread
    private void send(final int type) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_Listener != null)
                    m_Listener.onEvent(new Event(type));
            }
        });
    }
}
