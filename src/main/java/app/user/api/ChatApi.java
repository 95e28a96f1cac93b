/*
 * Retrofit endpoints for the chat server: entering a chat, greeting several users, sending a
 * message, reading system helper entries and paged helper messages, and fetching the chat-account
 * user info. Every endpoint returns an Observable.
 */
package app.user.api;

import com.app.model.protocol.ChatGreetSendMessageP;
import com.app.model.protocol.ChatProxySendMessageP;
import com.app.model.protocol.ChatSystemLittleHelperMessageP;
import com.app.model.protocol.ChatSystemLittleHelperP;
import com.app.model.protocol.ChatUserModelP;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ChatApi {

    /**
     * 进入聊天
     */
    @FormUrlEncoded
    @POST("/api/chats/enter")
    Observable<ChatProxySendMessageP> enterChat(@Field("user_id") String uid);


    /**
     * user_ids is one comma-joined string, which ChatRepository.greetUsers builds.
     */
    @FormUrlEncoded
    @POST("/api/chats/greet")
    Observable<ChatGreetSendMessageP> greetUsers(@Field("user_ids") String userIds);

    /**
     * The map holds user_id, content_type and, when present, content, as filled in by
     * ChatRepository.sendMessage.
     */
    @FormUrlEncoded
    @POST("/api/chats")
    Observable<ChatProxySendMessageP> sendMessage(@FieldMap Map<String, String> params);

    /**
     * 获取系统聊天小助手
     */
    @GET("/api/chats")
    Observable<ChatSystemLittleHelperP> fetchSystemHelper();


    /**
     * 获取小助手分页消息
     */
    @GET("/api/chats/list")
    Observable<ChatSystemLittleHelperMessageP> fetchHelperMessages(@Query("user_id") String uid, @Query("page") int pageIndex, @Query("per_page") int perPageSize);


    /**
     * 获取用户聊天信息
     */
    @FormUrlEncoded
    @POST("/api/users/emchat")
    Observable<ChatUserModelP> fetchEmchatUser(@FieldMap HashMap<String, String> params);

}
