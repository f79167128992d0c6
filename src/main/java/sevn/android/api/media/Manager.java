package sevn.android.api.media;

import android.media.MediaPlayer;

import com.obvator.thor4.GameActivity;

/**
 * J2ME MMAPI 的 Manager。与 J2ME 不同，createPlayer 接收 Android 的 raw 资源号。
 */
public class Manager {
    public static Player createPlayer(int rawResId) {
        MediaPlayer mp = MediaPlayer.create(GameActivity.getInstance(), rawResId);
        return mp == null ? null : new Player(mp);
    }
}
