/*
 * Delivers an EMMessage once it is ready, or signals an error without details.
 */
package chat.callback;

import com.hyphenate.chat.EMMessage;

public interface MessageCallback {
    void onError();

    void onMessageReady(EMMessage message);
}
