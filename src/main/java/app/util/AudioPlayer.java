/*
 * Keeps a single MediaPlayer and the listener of the play that owns it. Each playUri first stops
 * and releases the previous player, so only one clip is heard. Playback ends through completion, a
 * setup failure or the next play, and each of these fires the owner's onStop exactly once.
 */
package app.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Plays one voice message at a time: a new play stops the previous one, whose onStop fires.
 */
public class AudioPlayer {
    private static AudioPlayer instance;
    private final Context context;
    private MediaPlayer player;
    private PlayListener listener;

    private AudioPlayer(Context context) {
        // The application context is kept so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer(context);
        }
        return instance;
    }

    /**
     * The local file when it exists, else the remote url.
     */
    public void playUri(String remoteUrl, Uri localUri, PlayListener playListener) {
        // Releases the previous player and fires its onStop before the listener is replaced.
        stop();
        listener = playListener;
        player = new MediaPlayer();
        try {
            // Plays from the local file when it exists; otherwise it streams remoteUrl, even when
            // localUri is set.
            if (localUri != null && new File(localUri.getPath()).exists()) {
                player.setDataSource(context, localUri);
            } else {
                player.setDataSource(remoteUrl);
            }
            player.setOnPreparedListener(mp -> {
                mp.start();
                playListener.onStart();
            });
            // Also called after an error.
            player.setOnCompletionListener(mp -> stop());
            // Prepares without blocking the caller; playback and onStart happen in the prepared
            // callback.
            player.prepareAsync();
        } catch (IOException e) {
            LogUtil.error("AudioPlayer", e.toString());
            // After a setup failure the caller gets onStop without ever getting onStart.
            stop();
        }
    }

    private void stop() {
        // The null check makes repeated stops harmless, so onStop fires once per play.
        if (player == null) return;
        player.release();
        player = null;
        // listener is always set together with player in playUri, so it is non-null here.
        listener.onStop();
        listener = null;
    }

    public interface PlayListener {
        void onStart();

        void onStop();
    }
}
