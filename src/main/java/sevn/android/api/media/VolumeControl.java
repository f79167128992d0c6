package sevn.android.api.media;

import android.media.MediaPlayer;

/**
 * J2ME 的 VolumeControl：音量 0..100。
 */
public class VolumeControl {
    private final MediaPlayer mp;

    VolumeControl(MediaPlayer mp) {
        this.mp = mp;
    }

    public int setLevel(int level) {
        mp.setVolume(level / 100f, level / 100f);
        return level;
    }
}
