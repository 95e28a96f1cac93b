/*
 * Wraps the Hyphenate SDK user-info manager to fetch profiles by id or by attribute and to update
 * the signed-in user's own profile. SDK results arrive on the SDK's callback threads, and each is
 * reposted to a Handler on the main looper, so LoadCallback and ActionCallback run on the main
 * thread. Fetched EMUserInfo entries are turned into ChatUserInfo objects whose ext JSON is parsed
 * with Gson. getInstance lazily creates one shared instance with double-checked locking, although
 * the public constructor also allows others.
 */
package app.chat;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import chat.callback.ActionCallback;
import chat.callback.LoadCallback;
import app.util.ToastUtil;

import com.app.model.RuntimeData;
import com.google.gson.Gson;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMUserInfo;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public final class ChatUserInfoManager {
    private static final Object lock = new Object();
    /**
     * volatile makes the double-checked locking in getInstance safe, because another thread cannot
     * see a partly constructed instance.
     */
    private volatile static ChatUserInfoManager instance;
    /**
     * Bound to the main looper, so every posted callback runs on the main thread.
     */
    private final Handler handler;

    public ChatUserInfoManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static ChatUserInfoManager getInstance() {
        if (instance == null) {//第一个if不管有没有加锁，保证大多数情况下，单例对象创建后不需要进入同步语句块
            synchronized (lock) {//保证多线程情况下不会创建多个实例
                if (instance == null) {
                    instance = new ChatUserInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Success is converted and delivered through onMapLoaded, and errors go to onResult; both are
     * posted to the main thread.
     */
    public void fetchUserInfoByAttribute(String[] usernames, EMUserInfo.EMUserInfoType[] info_types, final LoadCallback callback) {
        EMValueCallBack<Map<String, EMUserInfo>> callBack = new EMValueCallBack<Map<String, EMUserInfo>>() {
            @Override
            public void onSuccess(final Map<String, EMUserInfo> value) {
                ChatUserInfoManager.this.handler.post(() -> deliverUserInfos(value, callback));
            }

            @Override
            public void onError(final int error, final String errorMsg) {
                ChatUserInfoManager.this.handler.post(() -> callback.onResult(error, errorMsg));
            }
        };

        EMClient.getInstance().userInfoManager().fetchUserInfoByAttribute(usernames, info_types, callBack);

    }


    /**
     * A null callback is allowed: the request is still sent and its result is dropped.
     */
    public void fetchUserInfoById(String[] usernames, final LoadCallback callback) {
        EMValueCallBack<Map<String, EMUserInfo>> callBack = new EMValueCallBack<Map<String, EMUserInfo>>() {

            @Override
            public void onSuccess(final Map<String, EMUserInfo> value) {
                if (callback != null) {
                    ChatUserInfoManager.this.handler.post(() -> deliverUserInfos(value, callback));
                }
            }

            @Override
            public void onError(final int error, final String errorMsg) {
                if (callback != null) {
                    ChatUserInfoManager.this.handler.post(() -> callback.onResult(error, errorMsg));

                }
            }
        };
        EMClient.getInstance().userInfoManager().fetchUserInfoByUserId(usernames, callBack);
    }


    /**
     * 更新自己在服务器的信息（头像、性别及扩展信息）
     */
    public void updateOwnInfo(@NonNull ChatUserInfo chatUserInfo, final ActionCallback callback) {
        // The ext field holds the Gson JSON of ExtUserInfo; convertUserInfos parses it back when
        // profiles are fetched, so the two sides must stay compatible.
        EMUserInfo emUserInfo = new EMUserInfo();
        emUserInfo.setAvatarUrl(chatUserInfo.getAvatarUrl());
        emUserInfo.setUserId(chatUserInfo.getUserId());
        emUserInfo.setGender(chatUserInfo.getGender());
        Gson gson = new Gson();
        emUserInfo.setExt(gson.toJson(chatUserInfo.getExtUserInfo()));
        EMValueCallBack<String> callBack = new EMValueCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                Timber.i("updateOwnInfo onSuccess: ");
                if (callback != null) {
                    // On success the callback gets onStart. On error it gets onComplete followed
                    // by a toast. updateOwnInfoByAttribute uses the same pairing.
                    ChatUserInfoManager.this.handler.post(callback::onStart);
                }
            }

            @Override
            public void onError(final int error, final String errorMsg) {
                Timber.i("updateOwnInfo onError: " + error + "," + errorMsg);
                if (callback != null) {
                    ChatUserInfoManager.this.handler.post(() -> {
                        callback.onComplete();

                        ToastUtil.show(RuntimeData.getInstance().getContext(), "上传环信用户信息失败：" + errorMsg);
                    });
                }
            }
        };

        EMClient.getInstance().userInfoManager().updateOwnInfo(emUserInfo, callBack);
    }

    /**
     * Runs on the main thread because both fetch methods post it through the handler.
     */
    private void deliverUserInfos(Map<String, EMUserInfo> userInfos, LoadCallback callback) {
        convertUserInfos(userInfos, callback);
    }

    /**
     * Builds one ChatUserInfo per returned entry, keyed by the map key. If an ext string fails to
     * parse, onResult(-1, message) is called, but the entry is still added without ext data.
     * onMapLoaded is then called exactly once with every entry, even for an empty map, so a caller
     * can get both onResult and onMapLoaded.
     */
    private void convertUserInfos(Map<String, EMUserInfo> userInfos, LoadCallback callback) {
        Gson gson = new Gson();
        Map<String, ChatUserInfo> targetUserInfos = new HashMap<>();
        for (Map.Entry<String, EMUserInfo> entry : userInfos.entrySet()) {
            ChatUserInfo chatUserInfo = new ChatUserInfo();
            String key = entry.getKey();
            EMUserInfo value = entry.getValue();
            String ext = value.getExt();
            chatUserInfo.setUserId(value.getUserId());
            chatUserInfo.setAvatarUrl(value.getAvatarUrl());
            try {
                chatUserInfo.setExtUserInfo(gson.fromJson(ext, ChatUserInfo.ExtUserInfo.class));
            } catch (Exception e) {
                callback.onResult(-1, e.getLocalizedMessage());
            }
            targetUserInfos.put(key, chatUserInfo);
        }
        callback.onMapLoaded(targetUserInfos);
    }

    /**
     * Updates a single attribute of the given type; success posts onStart, and an error posts
     * onComplete without a toast.
     */
    public void updateOwnInfoByAttribute(EMUserInfo.EMUserInfoType info_type, String info, final ActionCallback callback) {
        EMValueCallBack<String> callBack = new EMValueCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                if (callback != null) {
                    ChatUserInfoManager.this.handler.post(callback::onStart);
                }
            }

            @Override
            public void onError(final int error, final String errorMsg) {
                if (callback != null) {
                    ChatUserInfoManager.this.handler.post(callback::onComplete);
                }
            }
        };
        EMClient.getInstance().userInfoManager().updateOwnInfoByAttribute(info_type, info, callBack);
    }

}
