package sevn.android.api.media;

import android.media.MediaPlayer;

/**
 * J2ME 的 Player，包着 android.media.MediaPlayer。
 * getState() 只在播放中返回 400(STARTED)。
 */
public class Player {
    public static final int CLOSED = 0;
    public static final int PREFETCHED = 300;
    public static final int STARTED = 400;

    private final MediaPlayer mp;
    private boolean closed;

    Player(MediaPlayer mp) {
        this.mp = mp;
    }

    public int getState() {
        if (closed) {
            return CLOSED;
        }
        return mp.isPlaying() ? STARTED : PREFETCHED;
    }

    /** -1 为无限循环 */
    public void setLoopCount(int count) {
        mp.setLooping(count == -1);
    }

    public void realize() {
    }

    public void prefetch() {
    }

    public void start() {
        mp.start();
    }

    public void stop() {
        if (mp.isPlaying()) {
            mp.pause();
        }
    }

    public void deallocate() {
        stop();
    }

    public void close() {
        closed = true;
        mp.release();
    }

    public VolumeControl getControl(String type) {
        return "VolumeControl".equals(type) ? new VolumeControl(mp) : null;
    }
}
