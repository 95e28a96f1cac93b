/*
 * Declares the Retrofit HTTP endpoints the app uses for account, profile, follow and block lists,
 * albums, messages, login and sharing. Each method maps to one request: GET arguments become query
 * parameters, @FormUrlEncoded POSTs send @Field values or a @FieldMap, and the profile and album
 * uploads take a prebuilt multipart RequestBody. Every method returns an RxJava Flowable, and
 * UserRepository obtains the implementation through ServiceCreator and usually adds thread
 * scheduling before handing the stream on.
 */
package app.user.api;

import com.app.model.protocol.AgreementP;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.EditDetailMacroP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.IndustriesP;
import com.app.model.protocol.MenuModelB;
import com.app.model.protocol.MessageNoticeP;
import com.app.model.protocol.NearCityUserListP;
import com.app.model.protocol.NotificationCountDetailP;
import com.app.model.protocol.NotificationDetailP;
import com.app.model.protocol.PerfectUserInfo;
import com.app.model.protocol.PopupP;
import com.app.model.protocol.ProvincesP;
import com.app.model.protocol.SmsP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserGiftP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.VoiceSignatureP;
import com.app.model.protocol.bean.ShareCardB;

import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation from these annotations, so paths, verbs and field or query
 * names must match the server exactly; renaming a Java parameter changes nothing on the wire,
 * while editing an annotation string does.
 */
public interface UserApi {

    //合规用户协议
    @GET("/api/devices/initialize")
    Flowable<AgreementP> initializeDevice();

    //基本信息
    @GET("/api/users/my")
    Flowable<UserBasicInfo> getMyInfo();

    //获取完善资料
    @GET("/api/users/perfect")
    Flowable<PerfectUserInfo> getPerfectInfo();

    //完善资料
    @POST("/api/users/perfect")
    Flowable<PerfectUserInfo> postPerfectInfo(@Body RequestBody requestBody);

    //附近数据
    @GET("/api/home/nearby")
    Flowable<NearCityUserListP> getNearby(@Query("page") int page, @Query("per_page") int per_page);

    //首页数据
    @GET("/api/home")
    Flowable<NearCityUserListP> getHome(@Query("page") int page, @Query("per_page") int per_page, @Query("other_uid") String other_uid);

    //市列表
    @FormUrlEncoded
    @POST("/api/cities")
    Flowable<ProvincesP> getCities(@Field("province_id") String province_id);

    //省
    @GET("/api/provinces")
    Flowable<ProvincesP> getProvinces();

    /**
     * Paged with the same page and per_page query pair as getVisitors;
     * UserRepository.getVisitLookUsers derives the page from the previous NearCityUserListP and
     * asks for 10 items.
     */
    @GET("/api/visitors/look")
    Flowable<NearCityUserListP> lookVisitors(@Query("page") int page, @Query("per_page") int per_page);

    //个人访客
    @GET("/api/visitors")
    Flowable<NearCityUserListP> getVisitors(@Query("page") int page, @Query("per_page") int per_page);

    /**
     * Takes no parameters and returns the same AlbumP type that createAlbum returns after an
     * upload.
     */
    @GET("/api/user_albums")
    Flowable<AlbumP> getAlbums();

    //上传图片
    @POST("/api/user_albums/create")
    Flowable<AlbumP> createAlbum(@Body RequestBody requestBody);

    /**
     * The whole ordering travels in one ids form field; the Java parameter is named pid, but only
     * the key ids reaches the server, and UserRepository.sortAlbums passes its string through
     * unchanged.
     */
    @FormUrlEncoded
    @POST("/api/user_albums/edit_rank")
    Flowable<GeneralResultP> editAlbumRank(@Field("ids") String pid);

    //移除用户相册图片
    @FormUrlEncoded
    @POST("/api/user_albums/destroy")
    Flowable<GeneralResultP> deleteAlbum(@Field("id") String id);

    //行业数据
    @GET("/api/industries")
    Flowable<IndustriesP> getIndustries();

    /**
     * tab_index is sent as a query parameter; UserRepository calls this with 1 for the product
     * menus and 0 for the default menus.
     */
    @GET("/api/product_channels/my_menus")
    Flowable<MenuModelB> getMyMenus(@Query("tab_index") int type);

    /**
     * Reads the notice settings; they are changed one at a time through setMessageNotice below.
     */
    @GET("/api/users/message_notice")
    Flowable<MessageNoticeP> getMessageNotice();


    /**
     * Each call updates a single setting, sent as the form fields name and value.
     */
    @FormUrlEncoded
    @POST("api/users/set_message_notice")
    Flowable<GeneralResultP> setMessageNotice(@Field("name") String name, @Field("value") String value);

    /**
     * The target user's id goes in the user_id form field; createFollower is the matching call
     * that adds the follow.
     */
    @FormUrlEncoded
    @POST("/api/followers/destroy")
    Flowable<GeneralResultP> destroyFollower(@Field("user_id") String id);

    /**
     * A POST rather than a GET, so the user id travels in the form body as user_id instead of in
     * the query string.
     */
    @FormUrlEncoded
    @POST("/api/user_gifts/index")
    Flowable<UserGiftP> getUserGifts(@Field("user_id") String id);

    //关注uid
    @FormUrlEncoded
    @POST("/api/followers/create")
    Flowable<GeneralResultP> createFollower(@Field("user_id") String id);

    /**
     * Only lists voice signatures; uploading one goes through updateUser with the multipart body
     * built in UserRepository.uploadVoiceSignature.
     */
    @GET("/api/voice_signatures/index")
    Flowable<VoiceSignatureP> getVoiceSignatures();

    //取消粉丝
    @FormUrlEncoded
    @POST("/api/followers/cancel_fans")
    Flowable<GeneralResultP> cancelFans(@Field("user_id") String id);

    //拉黑
    @FormUrlEncoded
    @POST("/api/blacks/create")
    Flowable<GeneralResultP> createBlack(@Field("user_id") String id);

    //移除黑名单
    @FormUrlEncoded
    @POST("/api/blacks/destroy")
    Flowable<GeneralResultP> destroyBlack(@Field("user_id") String id);

    //黑名单列表
    @GET("/api/blacks")
    Flowable<UserListP> getBlacks(@Query("page") int page, @Query("per_page") int per_page);

    //个人主页信息
    @GET("/api/users/detail")
    Flowable<UserDetailP> getDetail();

    //编辑资料信息
    @GET("/api/users/edit_detail")
    Flowable<UserDetailP> getEditDetail();

    //他人细信息
    @FormUrlEncoded
    @POST("/api/users/other_user_detail")
    Flowable<UserDetailP> getOtherUserDetail(@Field("user_id") String id);

    //他人编辑信息
    @FormUrlEncoded
    @POST("/api/users/edit_other_detail")
    Flowable<UserDetailP> getEditOtherDetail(@Field("user_id") String id);

    //关注的人
    @GET("/api/followers")
    Flowable<UserListP> getFollowers(@Query("page") int page, @Query("per_page") int per_page);

    //粉丝
    @GET("/api/followers/fans")
    Flowable<UserListP> getFans(@Query("page") int page, @Query("per_page") int per_page);

    //好友
    @GET("/api/friends")
    Flowable<UserListP> getFriends(@Query("page") int page, @Query("per_page") int per_page);

    //编辑资料枚举接口
    @GET("/api/users/edit_detail_macro")
    Flowable<EditDetailMacroP> getEditDetailMacro();

    //行业下职业
    @FormUrlEncoded
    @POST("/api/industries/occupation")
    Flowable<IndustriesP> getOccupations(@Field("parent_id") String parent_id);

    /**
     * 解除好友关系
     */
    @FormUrlEncoded
    @POST("/api/friends/destroy")
    Flowable<GeneralResultP> destroyFriend(@Field("user_id") String user_id);

    /**
     * 更新用户资料
     */
    @POST("/api/users/update")
    Flowable<GeneralResultP> updateUser(@Body RequestBody builder);

    /**
     * type selects the message category; UserRepository.getNotifications always passes 5, and
     * getUnreadCount calls getUnreadNum with the same 5.
     */
    @GET("/api/messages/index")
    Flowable<NotificationDetailP> getMessages(@Query("type") int type, @Query("page") int page, @Query("per_page") int per_page);

    //未读数量
    @GET("/api/messages/unread_num")
    Flowable<NotificationCountDetailP> getUnreadNum(@Query("type") int page);

    //手机号直接验证码登录
    @FormUrlEncoded
    @POST("/api/users/login")
    Flowable<UserDetailP> login(@FieldMap Map<String, String> params);

    //第三方登录
    @FormUrlEncoded
    @POST("/api/users/third_login")
    Flowable<UserDetailP> thirdLogin(@FieldMap Map<String, String> params);

    //token免密登录
    @FormUrlEncoded
    @POST("/api/users/mobile_auto_login")
    Flowable<UserDetailP> mobileAutoLogin(@FieldMap Map<String, String> params);

    //发送验证码
    @FormUrlEncoded
    @POST("/api/users/send_auth")
    Flowable<SmsP> sendAuth(@Field("mobile") String mobile);

    /**
     * The Java parameter is spelled click_form, but the query key sent is click_from.
     */
    @GET("/api/home/popup")
    Flowable<PopupP> getPopup(@Query("click_from") String click_form);

    /**
     * The fields are filled by position; UserRepository.getShareDetail passes source, dataId and
     * userId in that order, so dataId arrives as share_source.
     */
    @FormUrlEncoded
    @POST("/api/share_histories/detail")
    Flowable<ShareCardB> getShareDetail(@Field("type") int type, @Field("share_source") String share_source, @Field("user_id") String user_id);


    //分享结果上报
    @FormUrlEncoded
    @POST("/api/share_histories/result")
    Flowable<GeneralResultP> reportShareResult(@Field("id") String id, @Field("type") int source, @Field("status") int status);


    /**
     * UserRepository.clickBanner returns this stream without applying schedulers.
     */
    @FormUrlEncoded
    @POST("/api/banners/click")
    Flowable<GeneralResultP> clickBanner(@Field("id") String id);

    /**
     * The first argument is sent as the type field even though the Java parameter is named id;
     * user_id and user_album_id come from the other two arguments.
     */
    @FormUrlEncoded
    @POST("/api/praise/create")
    Flowable<GeneralResultP> createPraise(@Field("type") String id, @Field("user_id") String userId, @Field("user_album_id") String albumId);

}
