package app.base.iview;

import android.content.Intent;

/**
 * Receives CoreActivity's activity results once set with setActivityResultListener.
 */
public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
