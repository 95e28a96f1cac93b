/*
 * Wraps an EMMessage for a list with several view types and derives the view type from the
 * message. getItemType first splits on whether the message was received or sent, then on its type.
 * For custom messages it also switches on the event string of the custom body. Any case it does
 * not match returns -1.
 */
package chat.entity;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The numeric constants name the values getItemType() returns. Odd numbers are mostly received messages and
 * even numbers sent ones, but SEND_VOICE_CALL is 16, and TIPS 19 and CUPID 24 are shared by both
 * directions.
 */
public class MessageTypeItem implements MultiItemEntity {
    public static final int CUPID = 24;
    public static final int RECEIVE_GIFT = 21;
    public static final int RECEIVE_GREET = 23;
    public static final int RECEIVE_IMAGE = 3;
    public static final int RECEIVE_TEXT = 1;
    public static final int RECEIVE_VIDEO = 5;
    public static final int RECEIVE_VIDEO_CALL = 17;
    public static final int RECEIVE_VOICE = 7;
    public static final int RECEIVE_VOICE_CALL = 9;
    public static final int SEND_GIFT = 20;
    public static final int SEND_GREET = 22;
    public static final int SEND_IMAGE = 4;
    public static final int SEND_TEXT = 2;
    public static final int SEND_VIDEO = 6;
    public static final int SEND_VIDEO_CALL = 18;
    public static final int SEND_VOICE = 8;
    public static final int SEND_VOICE_CALL = 16;
    public static final int TIPS = 19;
    /**
     * Can be replaced with setMessage, and getItemType reads it on every call, so the reported
     * type follows the current message.
     */
    private EMMessage message;

    public MessageTypeItem(EMMessage message) {
        this.message = message;
    }

    // item type derived from message direction, type and custom event
    @Override
    public int getItemType() {
        EMMessage message = this.message;
        if (message == null) {
            // With no message there is no view type; -1 is also the fallback for every unmatched
            // case below.
            return -1;
        }
        EMMessage.Direct direct = message.direct();
        EMMessage.Type type = this.message.getType();
        // A direction other than RECEIVE or SEND falls through to default and returns -1.
        switch (direct) {
            case RECEIVE:
                if (type == EMMessage.Type.TXT) {
                    // The returned values are literals that equal the constants above, for example
                    // 1 is RECEIVE_TEXT; changing a constant alone would stop it matching what is
                    // returned.
                    return 1;
                }
                if (type == EMMessage.Type.IMAGE) {
                    return 3;
                }
                if (type == EMMessage.Type.VOICE) {
                    return 7;
                }
                if (type == EMMessage.Type.VIDEO) {
                    return 5;
                }
                if (type == EMMessage.Type.CUSTOM) {
                    // The cast assumes every CUSTOM message carries an EMCustomMessageBody; a null
                    // event would make the String switch throw NullPointerException.
                    String event = ((EMCustomMessageBody) this.message.getBody()).event();
                    // Example: a received custom message with event "goods/gift" returns 21
                    // (RECEIVE_GIFT), while the same event on a sent message returns 20
                    // (SEND_GIFT).
                    switch (event) {
                        case "video/call":
                            return 17;
                        case "voice/call":
                            return 9;
                        case "text/tips":
                            return 19;
                        case "goods/gift":
                            return 21;
                        case "text/cupid":
                            return 24;
                        case "text/greet":
                            return 23;
                        default:
                            break;
                    }
                }
                // Reached for a received custom message with an unlisted event, or for a received
                // message whose type is not one of the four checked above.
                return -1;
            case SEND:
                if (type == EMMessage.Type.TXT) {
                    return 2;
                }
                if (type == EMMessage.Type.IMAGE) {
                    return 4;
                }
                if (type == EMMessage.Type.VOICE) {
                    return 8;
                }
                if (type == EMMessage.Type.VIDEO) {
                    return 6;
                }
                if (type == EMMessage.Type.CUSTOM) {
                    String event = ((EMCustomMessageBody) this.message.getBody()).event();
                    switch (event) {
                        case "video/call":
                            return 18;
                        case "voice/call":
                            // A sent voice call returns 16 (SEND_VOICE_CALL), while a received one
                            // returns 9.
                            return 16;
                        case "text/tips":
                            // Tips, like cupid below, return the same code as on the receive side,
                            // so the type alone does not show which direction these messages took.
                            return 19;
                        case "goods/gift":
                            return 20;
                        case "text/cupid":
                            return 24;
                        case "text/greet":
                            return 22;
                        default:
                            break;
                    }
                }
                return -1;
            default:
                return -1;
        }
    }

    public EMMessage getMessage() {
        return this.message;
    }

    public void setMessage(EMMessage message) {
        this.message = message;
    }
}
