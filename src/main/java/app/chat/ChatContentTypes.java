/*
 * String constants for chat message content types. ChatClient switches on several of them to pick
 * a builder, and custom messages use them as their event.
 */
package app.chat;

/**
 * 聊天消息内容类型
 */
public class ChatContentTypes {
    // 普通的文本消息
    public static final String TEXT_PLAIN = "text/plain";
    // 图片消息
    public static final String IMAGE_IMAGE = "image/image";

    public static final String IMAGE_GIF = "image/gif";

    /**
     * The gift, tips and greet types are built as custom messages whose event is this string.
     */
    public static final String GOODS_GIFT = "goods/gift";

    public static final String AUDIO_MP3 = "audio/mp3";

    public static final String VIDEO_MP4 = "video/mp4";

    public static final String TEXT_TIPS = "text/tips";

    public static final String TEXT_GREET = "text/greet";

    public static final String TEXT_CUPID = "text/cupid";

    /**
     * The literals that ChatClient uses for call events equal these two values.
     */
    public static final String VIDEO_CALL = "video/call";

    public static final String VOICE_CALL = "voice/call";

    public static final String ADMIN_MESSAGE = "admin_message";
}
