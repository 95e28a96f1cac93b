/*
 * Supplies empty static bodies for two EMMessageListener group-read callbacks, each taking the
 * listener as its first argument.
 */
package e.chat;

import com.hyphenate.EMMessageListener;

import java.util.List;

public final class EMMessageListenerDefaults {
    public static void $default$onGroupMessageRead(EMMessageListener listener, List messages) {
    }

    public static void $default$onReadAckForGroupMessageUpdated(EMMessageListener listener) {
    }
}
