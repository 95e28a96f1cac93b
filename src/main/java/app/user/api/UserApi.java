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

import k.d0;

import p.b0.a_2;
import p.b0.c_2;
import p.b0.d_2;
import p.b0.e_2;

/**
 * Endpoint declarations for user data. Where an annotation names a query or form field, that
 * string is what the server receives. In several methods below it differs from the Java parameter
 * name.
 */
public interface UserApi {

    //合规用户协议
    @p.b0.f_2("/api/devices/initialize")
    g.b.l_2<AgreementP> initializeDevice();

    //基本信息
    @p.b0.f_2("/api/users/my")
    g.b.l_2<UserBasicInfo> getMyInfo();

    //获取完善资料
    @p.b0.f_2("/api/users/perfect")
    g.b.l_2<PerfectUserInfo> getPerfectInfo();

    //完善资料
    @p.b0.o_2("/api/users/perfect")
    g.b.l_2<PerfectUserInfo> postPerfectInfo(@a_2 d0 requestBody);

    //附近数据
    @p.b0.f_2("/api/home/nearby")
    g.b.l_2<NearCityUserListP> getNearby(@p.b0.t("page") int page, @p.b0.t("per_page") int per_page);

    //首页数据
    @p.b0.f_2("/api/home")
    g.b.l_2<NearCityUserListP> getHome(@p.b0.t("page") int page, @p.b0.t("per_page") int per_page, @p.b0.t("other_uid") String other_uid);

    //市列表
    @e_2
    @p.b0.o_2("/api/cities")
    g.b.l_2<ProvincesP> getCities(@c_2("province_id") String province_id);

    //省
    @p.b0.f_2("/api/provinces")
    g.b.l_2<ProvincesP> getProvinces();

    /**
     * Paged visitor list. getVisitLookUsers asks for 10 per page using the shared paging rule.
     */
    @p.b0.f_2("/api/visitors/look")
    g.b.l_2<NearCityUserListP> lookVisitors(@p.b0.t("page") int page, @p.b0.t("per_page") int per_page);

    //个人访客
    @p.b0.f_2("/api/visitors")
    g.b.l_2<NearCityUserListP> getVisitors(@p.b0.t("page") int page, @p.b0.t("per_page") int per_page);

    /**
     * Returns the album list that sortAlbums and deleteAlbum refer to by id.
     */
    @p.b0.f_2("/api/user_albums")
    g.b.l_2<AlbumP> getAlbums();

    //上传图片
    @p.b0.o_2("/api/user_albums/create")
    g.b.l_2<AlbumP> createAlbum(@a_2 d0 requestBody);

    /**
     * The field is "ids", even though the Java parameter is named pid. sortAlbums passes its ids
     * string straight through.
     */
    @e_2
    @p.b0.o_2("/api/user_albums/edit_rank")
    g.b.l_2<GeneralResultP> editAlbumRank(@c_2("ids") String pid);

    //移除用户相册图片
    @e_2
    @p.b0.o_2("/api/user_albums/destroy")
    g.b.l_2<GeneralResultP> deleteAlbum(@c_2("id") String id);

    //行业数据
    @p.b0.f_2("/api/industries")
    g.b.l_2<IndustriesP> getIndustries();

    /**
     * getProductMenus sends tab_index 1, and getDefaultProductMenus sends 0.
     */
    @p.b0.f_2("/api/product_channels/my_menus")
    g.b.l_2<MenuModelB> getMyMenus(@p.b0.t("tab_index") int type);

    @p.b0.f_2("/api/users/message_notice")
    g.b.l_2<MessageNoticeP> getMessageNotice();


    /**
     * The repository's key argument is sent as the field "name", and its value as "value".
     */
    @e_2
    @p.b0.o_2("api/users/set_message_notice")
    g.b.l_2<GeneralResultP> setMessageNotice(@c_2("name") String name, @c_2("value") String value);

    /**
     * Reached from removeFollow. cancelFans below uses a different path under /api/followers with
     * the same user_id field.
     */
    @e_2
    @p.b0.o_2("/api/followers/destroy")
    g.b.l_2<GeneralResultP> destroyFollower(@c_2("user_id") String id);

    @e_2
    @p.b0.o_2("/api/user_gifts/index")
    g.b.l_2<UserGiftP> getUserGifts(@c_2("user_id") String id);

    //关注uid
    @e_2
    @p.b0.o_2("/api/followers/create")
    g.b.l_2<GeneralResultP> createFollower(@c_2("user_id") String id);

    @p.b0.f_2("/api/voice_signatures/index")
    g.b.l_2<VoiceSignatureP> getVoiceSignatures();

    //取消粉丝
    @e_2
    @p.b0.o_2("/api/followers/cancel_fans")
    g.b.l_2<GeneralResultP> cancelFans(@c_2("user_id") String id);

    //拉黑
    @e_2
    @p.b0.o_2("/api/blacks/create")
    g.b.l_2<GeneralResultP> createBlack(@c_2("user_id") String id);

    //移除黑名单
    @e_2
    @p.b0.o_2("/api/blacks/destroy")
    g.b.l_2<GeneralResultP> destroyBlack(@c_2("user_id") String id);

    //黑名单列表
    @p.b0.f_2("/api/blacks")
    g.b.l_2<UserListP> getBlacks(@p.b0.t("page") int page, @p.b0.t("per_page") int per_page);

    //个人主页信息
    @p.b0.f_2("/api/users/detail")
    g.b.l_2<UserDetailP> getDetail();

    //编辑资料信息
    @p.b0.f_2("/api/users/edit_detail")
    g.b.l_2<UserDetailP> getEditDetail();

    //他人细信息
    @e_2
    @p.b0.o_2("/api/users/other_user_detail")
    g.b.l_2<UserDetailP> getOtherUserDetail(@c_2("user_id") String id);

    //他人编辑信息
    @e_2
    @p.b0.o_2("/api/users/edit_other_detail")
    g.b.l_2<UserDetailP> getEditOtherDetail(@c_2("user_id") String id);

    //关注的人
    @p.b0.f_2("/api/followers")
    g.b.l_2<UserListP> getFollowers(@p.b0.t("page") int page, @p.b0.t("per_page") int per_page);

    //粉丝
    @p.b0.f_2("/api/followers/fans")
    g.b.l_2<UserListP> getFans(@p.b0.t("page") int page, @p.b0.t("per_page") int per_page);

    //好友
    @p.b0.f_2("/api/friends")
    g.b.l_2<UserListP> getFriends(@p.b0.t("page") int page, @p.b0.t("per_page") int per_page);

    //编辑资料枚举接口
    @p.b0.f_2("/api/users/edit_detail_macro")
    g.b.l_2<EditDetailMacroP> getEditDetailMacro();

    //行业下职业
    @e_2
    @p.b0.o_2("/api/industries/occupation")
    g.b.l_2<IndustriesP> getOccupations(@c_2("parent_id") String parent_id);

    /**
     * 解除好友关系
     */
    @e_2
    @p.b0.o_2("/api/friends/destroy")
    g.b.l_2<GeneralResultP> destroyFriend(@c_2("user_id") String user_id);

    /**
     * 更新用户资料
     */
    @p.b0.o_2("/api/users/update")
    g.b.l_2<GeneralResultP> updateUser(@a_2 d0 builder);

    /**
     * UserRepository sends type 5 here and also to getUnreadNum below.
     */
    @p.b0.f_2("/api/messages/index")
    g.b.l_2<NotificationDetailP> getMessages(@p.b0.t("type") int type, @p.b0.t("page") int page, @p.b0.t("per_page") int per_page);

    //未读数量
    @p.b0.f_2("/api/messages/unread_num")
    g.b.l_2<NotificationCountDetailP> getUnreadNum(@p.b0.t("type") int page);

    //手机号直接验证码登录
    @e_2
    @p.b0.o_2("/api/users/login")
    g.b.l_2<UserDetailP> login(@d_2 Map<String, String> params);

    //第三方登录
    @e_2
    @p.b0.o_2("/api/users/third_login")
    g.b.l_2<UserDetailP> thirdLogin(@d_2 Map<String, String> params);

    //token免密登录
    @e_2
    @p.b0.o_2("/api/users/mobile_auto_login")
    g.b.l_2<UserDetailP> mobileAutoLogin(@d_2 Map<String, String> params);

    //发送验证码
    @e_2
    @p.b0.o_2("/api/users/send_auth")
    g.b.l_2<SmsP> sendAuth(@c_2("mobile") String mobile);

    /**
     * The query name is click_from, while the Java parameter is spelled click_form.
     */
    @p.b0.f_2("/api/home/popup")
    g.b.l_2<PopupP> getPopup(@p.b0.t("click_from") String click_form);

    /**
     * The order differs from the repository: getShareDetail(source, dataId, userId) sends source
     * as "type" and dataId as "share_source". reportShareResult below also renames its fields,
     * sending source as "type" and type as "status".
     */
    @e_2
    @p.b0.o_2("/api/share_histories/detail")
    g.b.l_2<ShareCardB> getShareDetail(@c_2("type") int type, @c_2("share_source") String share_source, @c_2("user_id") String user_id);


    //分享结果上报
    @e_2
    @p.b0.o_2("/api/share_histories/result")
    g.b.l_2<GeneralResultP> reportShareResult(@c_2("id") String id, @c_2("type") int source, @c_2("status") int status);


    /**
     * Called from clickBanner without applySchedulers.
     */
    @e_2
    @p.b0.o_2("/api/banners/click")
    g.b.l_2<GeneralResultP> clickBanner(@c_2("id") String id);

    /**
     * The first parameter, named id, carries the praise type in the field "type".
     */
    @e_2
    @p.b0.o_2("/api/praise/create")
    g.b.l_2<GeneralResultP> createPraise(@c_2("type") String id, @c_2("user_id") String userId, @c_2("user_album_id") String albumId);

}
