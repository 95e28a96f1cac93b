/*
 * Wraps UserApi in a process-wide singleton that builds request parameters, works out paging and
 * adds threading before returning RxJava streams. Most methods create the API through
 * ServiceCreator and pass the call through applySchedulers, so the request runs on the io
 * scheduler and results arrive on the Android main thread; a few return the raw stream. Login,
 * profile refresh and profile completion subscribe internally, report the response or null through
 * a DataCallback and then store the user through saveUserInfo. The current user is held in
 * currentUser and persisted in MMKV under the key userdetails, where getCachedUserInfo reloads it
 * when memory is empty.
 */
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

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.user.net.ServiceCreator;
import app.util.MmkvHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

public class UserRepository {
    private static UserRepository instance;

    /**
     * Creates the shared instance on first use; instance is checked again inside the class lock so
     * two threads that both passed the outer check do not each construct one.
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

    public Flowable<AgreementP> getDeviceAgreement() {
        return applySchedulers(ServiceCreator.create(UserApi.class).initializeDevice());
    }

    public Flowable<UserDetailP> getUserDetail() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getDetail());
    }

    public Flowable<UserDetailP> getEditDetail() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getEditDetail());
    }

    public Flowable<UserDetailP> getOtherUserDetail(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).getOtherUserDetail(uid));
    }

    public Flowable<UserDetailP> getEditOtherDetail(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).getEditOtherDetail(uid));
    }

    /**
     * Page rule shared by every paged loader here: a null current gives page 1, otherwise the next
     * page is requested while current_page is below total_page, and the count wraps back to 1
     * after the last page. For example, current_page 2 of total_page 5 requests page 3, while 5 of
     * 5 requests page 1 again. Fans, followers and friends ask for 10 items per page.
     */
    public Flowable<UserListP> getFans(UserListP current) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        return applySchedulers(ServiceCreator.create(UserApi.class).getFans(page, 10));
    }

    public Flowable<UserListP> getFollowers(UserListP current) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        return applySchedulers(ServiceCreator.create(UserApi.class).getFollowers(page, 10));
    }

    public Flowable<UserListP> getFriends(UserListP current) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        return applySchedulers(ServiceCreator.create(UserApi.class).getFriends(page, 10));
    }

    public Flowable<PopupP> getPopup(String type) {
        return applySchedulers(ServiceCreator.create(UserApi.class).getPopup(type));
    }

    /**
     * Returned without applySchedulers, so the subscriber decides which threads run the request
     * and receive the result; it passes tab_index 1, where getDefaultProductMenus passes 0.
     */
    public Flowable<MenuModelB> getProductMenus() {
        return ServiceCreator.create(UserApi.class).getMyMenus(1);
    }

    public Flowable<IndustriesP> getIndustries() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getIndustries());
    }

    public Flowable<NearCityUserListP> getVisitLookUsers(NearCityUserListP current) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        return applySchedulers(ServiceCreator.create(UserApi.class).lookVisitors(page, 10));
    }

    public Flowable<MenuModelB> getDefaultProductMenus() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getMyMenus(0));
    }

    public Flowable<NearCityUserListP> getNearbyUsers(NearCityUserListP current) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        // The nearby and home lists ask for 20 items per page, where the other paged lists ask for
        // 10.
        return applySchedulers(ServiceCreator.create(UserApi.class).getNearby(page, 20));
    }

    public Flowable<NearCityUserListP> getHomeUsers(NearCityUserListP current) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        // other_uid is sent as an empty string here; getHomeUsersByUid supplies a real uid and
        // uses 10 items per page instead.
        return applySchedulers(ServiceCreator.create(UserApi.class).getHome(page, 20, ""));
    }

    public Flowable<NearCityUserListP> getHomeUsersByUid(NearCityUserListP current, String other_uid) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        return applySchedulers(ServiceCreator.create(UserApi.class).getHome(page, 10, other_uid));
    }

    public Flowable<NearCityUserListP> getVisitors(NearCityUserListP current) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        return applySchedulers(ServiceCreator.create(UserApi.class).getVisitors(page, 10));
    }

    public Flowable<UserListP> getBlacks(UserListP current) {
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = 1 + current.getCurrent_page();
        }
        return applySchedulers(ServiceCreator.create(UserApi.class).getBlacks(page, 10));
    }

    public Flowable<AlbumP> getAlbums() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getAlbums());
    }

    public Flowable<EditDetailMacroP> getEditDetailMacro() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getEditDetailMacro());
    }

    public Flowable<MessageNoticeP> getMessageNotice() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getMessageNotice());
    }

    /**
     * ids is forwarded unchanged as the ids form field, so its format is up to the caller.
     */
    public Flowable<GeneralResultP> sortAlbums(String ids) {
        return applySchedulers(ServiceCreator.create(UserApi.class).editAlbumRank(ids));
    }

    public Flowable<GeneralResultP> setMessageNotice(String key, String value) {
        return applySchedulers(ServiceCreator.create(UserApi.class).setMessageNotice(key, value));
    }

    public Flowable<GeneralResultP> removeFollow(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).destroyFollower(uid));
    }

    public Flowable<UserGiftP> getUserGifts(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).getUserGifts(uid));
    }

    public Flowable<GeneralResultP> addFollow(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).createFollower(uid));
    }

    public Flowable<ProvincesP> getProvinces() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getProvinces());
    }

    public Flowable<ProvincesP> getCities(String pid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).getCities(pid));
    }

    public Flowable<IndustriesP> getIndustriesByParent(String pid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).getOccupations(pid));
    }

    public Flowable<VoiceSignatureP> getVoiceSignatures() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getVoiceSignatures());
    }

    public Flowable<GeneralResultP> cancelFan(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).cancelFans(uid));
    }

    public Flowable<GeneralResultP> removeBlack(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).destroyBlack(uid));
    }

    public Flowable<GeneralResultP> addBlack(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).createBlack(uid));
    }

    public Flowable<PerfectUserInfo> getPerfectUserInfo() {
        return applySchedulers(ServiceCreator.create(UserApi.class).getPerfectInfo());
    }

    /**
     * Arguments map by position: id to id, source to the type field and type to the status field.
     */
    public Flowable<GeneralResultP> reportShareResult(String id, int source, int type) {
        return applySchedulers(ServiceCreator.create(UserApi.class).reportShareResult(id, source, type));
    }

    /**
     * source becomes the type field, dataId the share_source field and userId the user_id field.
     */
    public Flowable<ShareCardB> getShareDetail(int source, String dataId, String userId) {
        return applySchedulers(ServiceCreator.create(UserApi.class).getShareDetail(source, dataId, userId));
    }

    public Flowable<GeneralResultP> clickBanner(String id) {
        return ServiceCreator.create(UserApi.class).clickBanner(id);
    }

    /**
     * Category 5 is the same one getNotifications requests; like clickBanner, getNotifications and
     * sendSmsCode, this stream has no schedulers applied.
     */
    public Flowable<NotificationCountDetailP> getUnreadCount() {
        return ServiceCreator.create(UserApi.class).getUnreadNum(5);
    }

    public Flowable<GeneralResultP> createPraise(String type, String userId, String userAlbumId) {
        return applySchedulers(ServiceCreator.create(UserApi.class).createPraise(type, userId, userAlbumId));
    }

    /**
     * page and perPage are passed straight through, so unlike the loaders above, paging is left to
     * the caller.
     */
    public Flowable<NotificationDetailP> getNotifications(int page, int perPage) {
        return ServiceCreator.create(UserApi.class).getMessages(5, page, perPage);
    }

    public Flowable<SmsP> sendSmsCode(String mobile) {
        return ServiceCreator.create(UserApi.class).sendAuth(mobile);
    }

    /**
     * Builds a multipart form from the optional avatar and every params entry as text parts.
     * OkHttp's MultipartBody.Builder.build throws IllegalStateException when no part was added, so
     * at least one of avatar or params must supply a part.
     */
    public Flowable<GeneralResultP> updateUserInfo(File avatar, HashMap<String, String> params) {
        MultipartBody.Part avatarPart = null;
        if (avatar != null) {
            RequestBody requestFile = RequestBody.create(MediaType.get("application/octet-stream"), avatar);
            // The part is named image_file followed by 0, giving image_file0; it carries the
            // file's own name and is sent as application/octet-stream.
            avatarPart = MultipartBody.Part.createFormData("image_file" + 0, avatar.getName(), requestFile);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (avatarPart != null) {
            builder.addPart(avatarPart);
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        return applySchedulers(ServiceCreator.create(UserApi.class).updateUser(builder.build()));
    }

    /**
     * Posts to the same updateUser endpoint as updateUserInfo; the file, when present, goes in the
     * voice_signature part.
     */
    public Flowable<GeneralResultP> uploadVoiceSignature(File voice, int duration) {
        MultipartBody.Part avatarPart = null;
        if (voice != null) {
            RequestBody requestFile = RequestBody.create(MediaType.get("application/octet-stream"), voice);
            avatarPart = MultipartBody.Part.createFormData("voice_signature", voice.getName(), requestFile);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (avatarPart != null) {
            builder.addPart(avatarPart);
        }
        // The duration part is always added, so the form is never empty, even when voice is null.
        builder.addFormDataPart("voice_signature_duration", String.valueOf(duration));
        return applySchedulers(ServiceCreator.create(UserApi.class).updateUser(builder.build()));
    }

    /**
     * Unlike updateUserInfo, params must be non-null because its entries are iterated without a
     * check. On success the callback receives the response first and the user is saved afterwards;
     * any error delivers null and saves nothing, both on the main thread.
     */
    public void uploadPerfectInfo(File avatar, HashMap<String, String> params, DataCallback<PerfectUserInfo> callback) {
        MultipartBody.Part avatarPart = null;
        if (avatar != null) {
            RequestBody requestFile = RequestBody.create(MediaType.get("application/octet-stream"), avatar);
            avatarPart = MultipartBody.Part.createFormData("image_file" + 0, avatar.getName(), requestFile);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (avatarPart != null) {
            builder.addPart(avatarPart);
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        applySchedulers(ServiceCreator.create(UserApi.class).postPerfectInfo(builder.build())).subscribe(
                perfectUserInfo -> {
                    callback.dataCallback(perfectUserInfo);
                    saveUserInfo(perfectUserInfo);
                }, throwable -> callback.dataCallback(null)
        ).isDisposed();
    }

    /**
     * Each map key becomes a part name and each file becomes its own part under its file name,
     * added in the HashMap's iteration order rather than insertion order. Because build needs at
     * least one part, avatars must be non-null and hold at least one file.
     */
    public Flowable<AlbumP> uploadAlbums(HashMap<String, File> avatars) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (avatars != null) {
            Iterator iterator = avatars.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, File> entry = (Map.Entry<String, File>) iterator.next();
                RequestBody requestFile = RequestBody.create(MediaType.get("application/octet-stream"), entry.getValue());
                builder.addPart(MultipartBody.Part.createFormData(entry.getKey(), entry.getValue().getName(), requestFile));
            }
        }

        return applySchedulers(ServiceCreator.create(UserApi.class).createAlbum(builder.build()));
    }

    public Flowable<GeneralResultP> deleteAlbum(String id) {
        return applySchedulers(ServiceCreator.create(UserApi.class).deleteAlbum(id));
    }

    public Flowable<GeneralResultP> removeFriend(String uid) {
        return applySchedulers(ServiceCreator.create(UserApi.class).destroyFriend(uid));
    }

    /**
     * The callback runs before saving, so a getCachedUserInfo call made inside the callback still
     * returns the previous user.
     */
    private void dispatchUser(DataCallback<UserBasicInfo> callback, UserBasicInfo result) throws Exception {
        callback.dataCallback(result);
        saveUserInfo(result);
    }

    /**
     * Fetches the signed-in user's basic info; success goes through dispatchUser, and any failure
     * reports null without touching the cache.
     */
    public void refreshCurrentUser(DataCallback<UserBasicInfo> callback) {
        applySchedulers(ServiceCreator.create(UserApi.class).getMyInfo())
                .subscribe(result -> dispatchUser(callback, result)
                        , throwable -> callback.dataCallback(null)
                ).isDisposed();
    }

    /**
     * Sends mobile together with the SMS code in the auth_code field. saveUserInfo accepts the
     * UserDetailP response, so it is a UserBasicInfo subtype; an error delivers null instead.
     */
    public void loginWithPassword(String mobile, String smsCode, DataCallback<UserDetailP> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("auth_code", smsCode);
        applySchedulers(ServiceCreator.create(UserApi.class).login(params))
                .subscribe(result -> {
                    callback.dataCallback(result);
                    saveUserInfo(result);
                }, throwable -> callback.dataCallback(null)
                ).isDisposed();
    }

    /**
     * Sends the token as access_token and follows the same callback-then-save flow as
     * loginWithPassword.
     */
    public void loginWithToken(String token, DataCallback<UserDetailP> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", token);
        applySchedulers(ServiceCreator.create(UserApi.class).mobileAutoLogin(params))
                .subscribe(result -> {
                    callback.dataCallback(result);
                    saveUserInfo(result);
                }, throwable -> callback.dataCallback(null)
                ).isDisposed();
    }

    /**
     * Only non-empty authB fields are added, so absent values are left out of the form rather than
     * sent as empty strings, and the appid goes under the key app_id; authB itself must be
     * non-null.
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
                .subscribe(result -> {
                    callback.dataCallback(result);
                    saveUserInfo(result);
                }, throwable -> {
                    // String.valueOf keeps the log call working when the throwable has no message.
                    Log.d("ThirdAuthB", String.valueOf(throwable.getMessage()));
                    callback.dataCallback(null);
                }).isDisposed();
    }

    /**
     * Serves from memory first; when memory is empty it parses the JSON stored under userdetails
     * with Gson and keeps it. It returns null while nothing has been saved, and later calls read
     * MMKV again until a user is found.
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
     * An error-free result replaces the in-memory user, is persisted as JSON under userdetails and
     * updates the session id in RuntimeData. An error result only updates the session id, and a
     * null result changes nothing.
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
     * Subscription and cancellation run on the io scheduler and downstream events are delivered on
     * the main thread, so subscribers can update views directly.
     */
    public <T> Flowable<T> applySchedulers(Flowable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wraps the text in a body typed multipart/form-data.
     */
    private RequestBody toFormBody(String text) {
        return RequestBody.create(MediaType.get("multipart/form-data"), text);
    }

    /**
     * The last user set by saveUserInfo or loaded by getCachedUserInfo; null until one of them
     * assigns it.
     */
    private UserBasicInfo currentUser;
}
