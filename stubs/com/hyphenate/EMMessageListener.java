// Stand-in for the Hyphenate IM SDK's com.hyphenate.EMMessageListener. The stand-in
// EMChatManager calls onMessageReceived (on the main thread) with the messages fetched from the
// IM relay; the relay carries no read, delivery, recall or change events.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRecalled(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
