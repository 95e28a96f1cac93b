/*
 * Reports a chat send's outcome: an error code, or each resulting message.
 */
package app.chat.list;

import com.hyphenate.chat.EMMessage;

public interface ChatSendCallback {
    void onSendError(int code);

    void onSendSuccess(EMMessage message);
}
