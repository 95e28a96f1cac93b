/*
 * Callback for recorder events: elapsed-second ticks, volume, state changes, the saved file with
 * its duration, and error codes.
 */
package e.d.l.h;

import android.net.Uri;

public interface RecorderListener {
    void onTick(int secondsElapsed);
    void onVolume(int vol);
    void onPrepared();
    void onStart();
    void onFileSaved(Uri uri, int duration);
    void onPause();
    void onStop();
    void onError(int code);
    void onIdle();
    void onResume();
}
