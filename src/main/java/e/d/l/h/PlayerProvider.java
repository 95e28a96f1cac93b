package e.d.l.h;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * Plays one voice clip at a time over MediaPlayer. A new play or stop cancels the clip that is
 * playing, whose callback gets onCancelled.
 */
public class PlayerProvider {
    private static PlayerProvider instance;
    private MediaPlayer player;
    private Uri uri;
    private FileOpCallback callback;

    public static PlayerProvider getInstance() {
        if (instance == null) {
            instance = new PlayerProvider();
        }
        return instance;
    }

    public void play(Context context, Uri uri, FileOpCallback callback) {
        stop();
        this.uri = uri;
        this.callback = callback;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(MediaPlayer::start);
        mp.setOnCompletionListener(p -> finish(p, false));
        mp.setOnErrorListener((p, what, extra) -> finish(p, true));
        try {
            mp.setDataSource(context, uri);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            finish(mp, true);
        }
    }

    public void stop() {
        if (player == null) {
            return;
        }
        player.release();
        player = null;
        callback.onCancelled(uri);
    }

    /**
     * Only the clip still playing reports; a released one is ignored.
     */
    private boolean finish(MediaPlayer mp, boolean failed) {
        if (mp != player) {
            return true;
        }
        player.release();
        player = null;
        if (failed) {
            callback.onFailed(uri);
        } else {
            callback.onCompleted(uri);
        }
        return true;
    }
}
