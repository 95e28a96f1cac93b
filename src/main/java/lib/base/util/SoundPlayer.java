package lib.base.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound at a time: a ringtone that loops until stop, or a sound played once.
 */
public class SoundPlayer {

    private static SoundPlayer instance;
    private MediaPlayer player;

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    public void playRingtone(Context context, int rawRes) {
        play(context, rawRes, true);
    }

    public void playSound(Context context, int rawRes) {
        play(context, rawRes, false);
    }

    private void play(Context context, int rawRes, boolean looping) {
        stop();
        // create returns null when the sound cannot be opened.
        player = MediaPlayer.create(context.getApplicationContext(), rawRes);
        if (player != null) {
            player.setLooping(looping);
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
