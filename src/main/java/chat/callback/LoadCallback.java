/*
 * Delivers loaded user info as a map of ChatUserInfo by string key, or a result code with a
 * message; both methods are annotated to run on the main thread.
 */
package chat.callback;

import androidx.annotation.MainThread;

import app.chat.ChatUserInfo;

import java.util.Map;

public interface LoadCallback {
    @MainThread
    void onMapLoaded(Map<String, ChatUserInfo> map);

    @MainThread
    void onResult(int code, String message);
}
