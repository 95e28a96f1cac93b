package app.user.api;

import android.text.TextUtils;
import android.util.Log;

import com.app.model.RuntimeData;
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
import com.app.model.protocol.bean.ThirdAuthB;
import com.google.gson.Gson;

import g.b.e1.b_2;
import g.b.s0.d.a_2;

import app.user.network.ServiceCreator;
import app.util.MmkvHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import k.d0;
import k.x;
import k.y;

/**
 * Entry point for the user endpoints. Every call builds a fresh UserApi through ServiceCreator,
 * and most pass through applySchedulers before being returned. The class also keeps the last user
 * accepted by saveUserInfo in memory.
 */
public class UserRepository {
    private static UserRepository instance;

    /**
     * Creates the shared instance lazily. The second null check inside the lock makes two threads
     * that both pass the first check create only one instance.
     */
    public static UserRepository getInstance() {
        if (instance == null) {
            synchronized (UserRepository.class) {
                if (instance == null) {
                    instance = new UserRepository();
                }
            }
        }
        return instance;
    }

    public g.b.l_2<AgreementP> getDeviceAgreement() {
        return applySchedulers(ServiceCreator.create(UserApi.class).initializeDevice());
    }

    public g.b.l_2<UserDetailP> getUserDetail() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getDetail());
    }

    public g.b.l_2<UserDetailP> getEditDetail() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getEditDetail());
    }

    public g.b.l_2<UserDetailP> getOtherUserDetail(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).getOtherUserDetail(uid));
    }

    public g.b.l_2<UserDetailP> getEditOtherDetail(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).getEditOtherDetail(uid));
    }

    /**
     * Paging rule shared by the list methods below. A null current asks for page 1. Otherwise it
     * asks for the next page while current_page is below total_page, and wraps to page 1 once the
     * last page is reached. Example: page 2 of 3 gives page 3, and page 3 of 3 gives page 1. This
     * list uses 10 per page.
     */
    public g.b.l_2<UserListP> getFans(UserListP current) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        return applySchedulers(ServiceCreator.create(UserApi.class).getFans(page, 10));
    }

    public g.b.l_2<UserListP> getFollowers(UserListP current) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        return applySchedulers(ServiceCreator.create(UserApi.class).getFollowers(page, 10));
    }

    public g.b.l_2<UserListP> getFriends(UserListP current) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        return applySchedulers(ServiceCreator.create(UserApi.class).getFriends(page, 10));
    }

    public g.b.l_2<PopupP> getPopup(String type) {
        return applySchedulers(ServiceCreator.create(UserApi.class).getPopup(type));
    }

    /**
     * This call is returned without applySchedulers, unlike getDefaultProductMenus, so callers
     * must add any scheduling themselves. The same holds for clickBanner, getUnreadCount,
     * getNotifications and sendSmsCode.
     */
    public g.b.l_2<MenuModelB> getProductMenus() {
        return ServiceCreator.create(UserApi.class).getMyMenus(1);
    }

    public g.b.l_2<IndustriesP> getIndustries() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getIndustries());
    }

    public g.b.l_2<NearCityUserListP> getVisitLookUsers(NearCityUserListP current) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        return applySchedulers(ServiceCreator.create(UserApi.class).lookVisitors(page, 10));
    }

    public g.b.l_2<MenuModelB> getDefaultProductMenus() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getMyMenus(0));
    }

    /**
     * Same paging rule as getFans, but 20 per page.
     */
    public g.b.l_2<NearCityUserListP> getNearbyUsers(NearCityUserListP current) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        return applySchedulers(ServiceCreator.create(UserApi.class).getNearby(page, 20));
    }

    public g.b.l_2<NearCityUserListP> getHomeUsers(NearCityUserListP current) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        // Sends an empty other_uid for the general home list. getHomeUsersByUid sends a real uid
        // and asks for 10 per page instead of 20.
        return applySchedulers(ServiceCreator.create(UserApi.class).getHome(page, 20, ""));
    }

    public g.b.l_2<NearCityUserListP> getHomeUsersByUid(NearCityUserListP current, String other_uid) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        return applySchedulers(ServiceCreator.create(UserApi.class).getHome(page, 10, other_uid));
    }

    public g.b.l_2<NearCityUserListP> getVisitors(NearCityUserListP current) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        return applySchedulers(ServiceCreator.create(UserApi.class).getVisitors(page, 10));
    }

    public g.b.l_2<UserListP> getBlacks(UserListP current) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        return applySchedulers(ServiceCreator.create(UserApi.class).getBlacks(page, 10));
    }

    public g.b.l_2<AlbumP> getAlbums() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getAlbums());
    }

    public g.b.l_2<EditDetailMacroP> getEditDetailMacro() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getEditDetailMacro());
    }

    public g.b.l_2<MessageNoticeP> getMessageNotice() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getMessageNotice());
    }

    public g.b.l_2<GeneralResultP> sortAlbums(String ids) {
        return applySchedulers(ServiceCreator.create(UserApi.class).editAlbumRank(ids));
    }

    public g.b.l_2<GeneralResultP> setMessageNotice(String key, String value) {
        return applySchedulers(ServiceCreator.create(UserApi.class).setMessageNotice(key, value));
    }

    public g.b.l_2<GeneralResultP> removeFollow(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).destroyFollower(uid));
    }

    public g.b.l_2<UserGiftP> getUserGifts(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).getUserGifts(uid));
    }

    public g.b.l_2<GeneralResultP> addFollow(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).createFollower(uid));
    }

    public g.b.l_2<ProvincesP> getProvinces() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getProvinces());
    }

    public g.b.l_2<ProvincesP> getCities(String pid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).getCities(pid));
    }

    public g.b.l_2<IndustriesP> getIndustriesByParent(String pid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).getOccupations(pid));
    }

    public g.b.l_2<VoiceSignatureP> getVoiceSignatures() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getVoiceSignatures());
    }

    public g.b.l_2<GeneralResultP> cancelFan(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).cancelFans(uid));
    }

    public g.b.l_2<GeneralResultP> removeBlack(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).destroyBlack(uid));
    }

    public g.b.l_2<GeneralResultP> addBlack(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).createBlack(uid));
    }

    public g.b.l_2<PerfectUserInfo> getPerfectUserInfo() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getPerfectInfo());
    }

    public g.b.l_2<GeneralResultP> reportShareResult(String id, int source, int type) {
        return applySchedulers(ServiceCreator.create(UserApi.class).reportShareResult(id, source, type));
    }

    public g.b.l_2<ShareCardB> getShareDetail(int source, String dataId, String userId) {
        return applySchedulers(ServiceCreator.create(UserApi.class).getShareDetail(source, dataId, userId));
    }

    public g.b.l_2<GeneralResultP> clickBanner(String id) {
        return ServiceCreator.create(UserApi.class).clickBanner(id);
    }

    public g.b.l_2<NotificationCountDetailP> getUnreadCount() {
        // Sends type 5, the same value getNotifications sends; keep the two in step if either
        // changes.
        return ServiceCreator.create(UserApi.class).getUnreadNum(5);
    }

    public g.b.l_2<GeneralResultP> createPraise(String type, String userId, String userAlbumId) {
        return applySchedulers(ServiceCreator.create(UserApi.class).createPraise(type, userId, userAlbumId));
    }

    public g.b.l_2<NotificationDetailP> getNotifications(int page, int perPage) {
        return ServiceCreator.create(UserApi.class).getMessages(5, page, perPage);
    }

    public g.b.l_2<SmsP> sendSmsCode(String mobile) {
        return ServiceCreator.create(UserApi.class).sendAuth(mobile);
    }

    /**
     * Builds a multipart body with an optional file part named "image_file0" (the literal 0 is
     * appended to the name) and one text field per params entry. Both arguments may be null, and a
     * null map adds no fields.
     */
    public g.b.l_2<GeneralResultP> updateUserInfo(File avatar, HashMap<String, String> params) {
        y.b_2 avatarPart = null;
        if (avatar != null) {
            d0 requestFile = d0.create(x.d("application/octet-stream"), avatar);
            avatarPart = y.b_2.e("image_file" + 0, avatar.getName(), requestFile);
        }

        y.a_2 builder = new y.a_2();
        builder.g(y.j);
        if (avatarPart != null) {
            builder.d(avatarPart);
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.a(entry.getKey(), entry.getValue());
            }
        }
        return applySchedulers(ServiceCreator.create(UserApi.class).updateUser(builder.f()));
    }

    /**
     * The duration field is added even when voice is null, so a call with no file still sends
     * voice_signature_duration.
     */
    public g.b.l_2<GeneralResultP> uploadVoiceSignature(File voice, int duration) {
        y.b_2 avatarPart = null;
        if (voice != null) {
            d0 requestFile = d0.create(x.d("application/octet-stream"), voice);
            avatarPart = y.b_2.e("voice_signature", voice.getName(), requestFile);
        }

        y.a_2 builder = new y.a_2();
        builder.g(y.j);
        if (avatarPart != null) {
            builder.d(avatarPart);
        }
        builder.a("voice_signature_duration", String.valueOf(duration));
        return applySchedulers(ServiceCreator.create(UserApi.class).updateUser(builder.f()));
    }

    /**
     * Uses the same body layout as updateUserInfo, but params is iterated without a null check, so
     * it must not be null. The result goes to the callback instead of being returned, and on
     * failure the callback receives null.
     */
    public void uploadPerfectInfo(File avatar, HashMap<String, String> params, DataCallback<PerfectUserInfo> callback) {
        y.b_2 avatarPart = null;
        if (avatar != null) {
            d0 requestFile = d0.create(x.d("application/octet-stream"), avatar);
            avatarPart = y.b_2.e("image_file" + 0, avatar.getName(), requestFile);
        }

        y.a_2 builder = new y.a_2();
        builder.g(y.j);
        if (avatarPart != null) {
            builder.d(avatarPart);
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.a(entry.getKey(), entry.getValue());
        }
        applySchedulers(ServiceCreator.create(UserApi.class).postPerfectInfo(builder.f())).e6(
                perfectUserInfo -> {
                    // The callback runs before saveUserInfo, so code in the callback that reads
                    // getCachedUserInfo still sees the previous user.
                    callback.dataCallback(perfectUserInfo);
                    saveUserInfo(perfectUserInfo);
                }, throwable -> callback.dataCallback(null)
        ).isDisposed();
    }

    /**
     * Each map key becomes the part name, and the file's own name becomes the file name. A null
     * File value would fail on getName. HashMap order is unspecified, so the parts are not sent in
     * any guaranteed order.
     */
    public g.b.l_2<AlbumP> uploadAlbums(HashMap<String, File> avatars) {
        y.a_2 builder = new y.a_2();
        builder.g(y.j);
        if (avatars != null) {
            Iterator iterator = avatars.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, File> entry = (Map.Entry<String, File>) iterator.next();
                d0 requestFile = d0.create(x.d("application/octet-stream"), entry.getValue());
                builder.d(y.b_2.e(entry.getKey(), entry.getValue().getName(), requestFile));
            }
        }

        return applySchedulers(ServiceCreator.create(UserApi.class).createAlbum(builder.f()));
    }

    public g.b.l_2<GeneralResultP> deleteAlbum(String id) {
        return applySchedulers(ServiceCreator.create(UserApi.class).deleteAlbum(id));
    }

    public g.b.l_2<GeneralResultP> removeFriend(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).destroyFriend(uid));
    }

    /**
     * Hands the result to the callback first and caches it second, the same order the login
     * methods use.
     */
    private void dispatchUser(DataCallback<UserBasicInfo> callback, UserBasicInfo result) throws Exception {
        callback.dataCallback(result);
        saveUserInfo(result);
    }

    /**
     * On error the callback receives null and nothing is cached.
     */
    public void refreshCurrentUser(DataCallback<UserBasicInfo> callback) {
        applySchedulers(ServiceCreator.create(UserApi.class).getMyInfo())
                .e6(result -> dispatchUser(callback, result)
                        , throwable -> callback.dataCallback(null)
                ).isDisposed();
    }

    /**
     * Sends mobile and auth_code, the SMS code, to the login endpoint. The result is cached only
     * after the callback has run.
     */
    public void loginWithPassword(String mobile, String smsCode, DataCallback<UserDetailP> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("auth_code", smsCode);
        applySchedulers(ServiceCreator.create(UserApi.class).login(params))
                .e6(result -> {
                    callback.dataCallback(result);
                    saveUserInfo(result);
                }, throwable -> callback.dataCallback(null)
                ).isDisposed();
    }

    public void loginWithToken(String token, DataCallback<UserDetailP> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", token);
        applySchedulers(ServiceCreator.create(UserApi.class).mobileAutoLogin(params))
                .e6(result -> {
                    callback.dataCallback(result);
                    saveUserInfo(result);
                }, throwable -> callback.dataCallback(null)
                ).isDisposed();
    }

    /**
     * Only non-empty fields of authB are added, so a missing value leaves its key out rather than
     * sending it empty. authB itself must not be null. appid is sent under the key "app_id".
     */
    public void loginThird(ThirdAuthB authB, DataCallback<UserDetailP> callback) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(authB.getThird_name())) {
            params.put("third_name", authB.getThird_name());
        }
        if (!TextUtils.isEmpty(authB.getOpenid())) {
            params.put("openid", authB.getOpenid());
        }
        if (!TextUtils.isEmpty(authB.getAccess_token())) {
            params.put("access_token", authB.getAccess_token());
        }
        if (!TextUtils.isEmpty(authB.getAppid())) {
            params.put("app_id", authB.getAppid());
        }
        applySchedulers(ServiceCreator.create(UserApi.class).thirdLogin(params))
                .e6(result -> {
                    callback.dataCallback(result);
                    saveUserInfo(result);
                }, throwable -> {
                    // String.valueOf turns a null message into the text "null", so the log call
                    // always gets a string.
                    Log.d("ThirdAuthB", String.valueOf(throwable.getMessage()));
                    callback.dataCallback(null);
                }).isDisposed();
    }

    /**
     * Reads the JSON stored under "userdetails", the key saveUserInfo writes, on first access.
     * Returns null when nothing is stored or the stored string is empty. Once loaded, the
     * in-memory copy is returned without rereading storage.
     */
    public UserBasicInfo getCachedUserInfo() {
        if (currentUser == null) {
            String data = MmkvHelper.getString("userdetails");
            if (!TextUtils.isEmpty(data)) {
                currentUser = new Gson().fromJson(data, UserBasicInfo.class);
            }
        }
        return currentUser;
    }

    /**
     * A null result is ignored. The session id is copied to RuntimeData for any non-null result.
     * The in-memory user and the stored JSON are replaced only when isErrorNone() holds, so a
     * failed response keeps the previous cached user.
     */
    public void saveUserInfo(UserBasicInfo result) {
        if (result != null && result.isErrorNone()) {
            currentUser = result;
            MmkvHelper.putString("userdetails", new Gson().toJson(result));
            RuntimeData.getInstance().setSid(result.getSid());
        } else if (result != null) {
            RuntimeData.getInstance().setSid(result.getSid());
        }
    }

    /**
     * Every wrapped call in this class goes through this chain, so changing it changes all of them
     * except the unwrapped ones listed at getProductMenus.
     */
    public <T> g.b.l_2<T> applySchedulers(g.b.l_2<T> observable) {
        return observable.j6(b_2.d())
                .Q7(b_2.d())
                .j4(a_2.c());
    }

    private d0 toFormBody(String text) {
        return d0.create(x.d("multipart/form-data"), text);
    }

    /**
     * Set by saveUserInfo or by the first getCachedUserInfo read, and null until one of them sets
     * it.
     */
    private UserBasicInfo currentUser;
}
