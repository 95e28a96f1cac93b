package app.user.api;

/**
 * 消息监听类
 */
public interface ChatListener {

    /**
     * 收到普通消息
     */
    void onMessage(String body);

    /**
     * 在线状态消息
     *
     * @param userId 用户id
     * @param status 在线状态
     */
    void onStatusChanged(String userId, String status);

}
