/*
 * Eagerly created singleton that holds one ChatApi service and exposes the chat endpoints. Most
 * methods pass straight through; greetUsers joins ids into one string and sendMessage builds the
 * form map. Returned Observables have no schedulers applied here.
 */
package app.user.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.app.model.protocol.ChatGreetSendMessageP;
import com.app.model.protocol.ChatProxySendMessageP;
import com.app.model.protocol.ChatSystemLittleHelperMessageP;
import com.app.model.protocol.ChatSystemLittleHelperP;
import com.app.model.protocol.ChatUserModelP;

import app.user.net.ServiceCreator;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class ChatRepository {

    /**
     * Created once in the constructor and shared by every call on the singleton.
     */
    private final ChatApi api;

    private static final ChatRepository instance = new ChatRepository();

    private ChatRepository() {
        api = ServiceCreator.create(ChatApi.class);
    }

    public static ChatRepository getInstance() {
        return instance;
    }


    public Observable<ChatProxySendMessageP> enterChat(String userId) {
        return api.enterChat(userId);
    }


    /**
     * Appends each id followed by a comma, then deletes the last character. For example, "a","b"
     * gives "a,b," and then "a,b". At least one id is required, since with none the delete gets
     * start -1 and throws StringIndexOutOfBoundsException.
     */
    public Observable<ChatGreetSendMessageP> greetUsers(String... userIds) {
        StringBuilder userIdSb = new StringBuilder();
        for (String uid : userIds) {
            userIdSb.append(uid).append(",");
        }
        userIdSb.delete(userIdSb.length() - 1, userIdSb.length());
        return api.greetUsers(userIdSb.toString());
    }

    /**
     * 发送消息
     *
     * @param userId     用户id
     * @param textMsg    文字消息
     * @param contentype 消息体类别
     */
    public Observable<ChatProxySendMessageP> sendMessage(@NonNull String userId, String textMsg, @NonNull String contentype) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // The content field is left out for null or empty text, so the request then carries only
        // user_id and content_type.
        if (textMsg != null && !TextUtils.isEmpty(textMsg)) {
            params.put("content", textMsg);
        }

        params.put("content_type", contentype);
        return api.sendMessage(params);
    }

    /**
     * 获取系统聊天功能
     */
    public Observable<ChatSystemLittleHelperP> fetchSystemHelper() {
        return api.fetchSystemHelper();
    }


    /**
     * 装载小助手分页消息
     */
    public Observable<ChatSystemLittleHelperMessageP> fetchHelperMessages(String uid, int pageIndex, int perPageSize) {
        return api.fetchHelperMessages(uid, pageIndex, perPageSize);
    }


    /**
     * 获取用户聊天信息
     */
    public Observable<ChatUserModelP> fetchEmchatUser() {
        // Sends the request with an empty form map.
        HashMap<String, String> params = new HashMap<>();
        return api.fetchEmchatUser(params);
    }

}
