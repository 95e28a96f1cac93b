// Stand-in for the Hyphenate IM SDK's com.hyphenate.chat.EMUserInfoManager: others' profiles come
// from the IM relay (/im/user), the own profile is published to it (/im/user/set, as the
// logged-in user). Callbacks come on the relay thread.
package com.hyphenate.chat;

import relay.Relay;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMUserInfoManager {

    private final EMClient client;

    EMUserInfoManager(EMClient client) {
        this.client = client;
    }

    /** Known users only: names the relay does not know are left out of the map. */
    public void fetchUserInfoByUserId(String[] userIds, EMValueCallBack<Map<String, EMUserInfo>> callback) {
        client.worker.execute(() -> {
            JsonObject reply = Relay.get("/im/user", "users", String.join(",", userIds));
            if (!Relay.ok(reply)) {
                callback.onError(1, Relay.error(reply));
                return;
            }
            Map<String, EMUserInfo> infos = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : reply.getAsJsonObject("users").entrySet()) {
                JsonObject u = e.getValue().getAsJsonObject();
                EMUserInfo info = new EMUserInfo();
                info.setUserId(Relay.str(u, "user"));
                info.setAvatarUrl(Relay.str(u, "avatar_url"));
                info.setExt(Relay.str(u, "ext"));
                String gender = Relay.str(u, "gender");
                info.setGender(gender == null || gender.isEmpty() ? 0 : Integer.parseInt(gender));
                infos.put(e.getKey(), info);
            }
            callback.onSuccess(infos);
        });
    }

    /** The relay answers with the whole profile; the types ask for nothing less. */
    public void fetchUserInfoByAttribute(String[] userIds, EMUserInfo.EMUserInfoType[] types, EMValueCallBack<Map<String, EMUserInfo>> callback) {
        fetchUserInfoByUserId(userIds, callback);
    }

    public void updateOwnInfo(EMUserInfo info, EMValueCallBack<String> callback) {
        JsonObject fields = new JsonObject();
        if (info.getAvatarUrl() != null) fields.addProperty("avatar_url", info.getAvatarUrl());
        fields.addProperty("gender", info.gender);
        if (info.getExt() != null) fields.addProperty("ext", info.getExt());
        publish(fields, callback);
    }

    public void updateOwnInfoByAttribute(EMUserInfo.EMUserInfoType type, String value, EMValueCallBack<String> callback) {
        JsonObject fields = new JsonObject();
        fields.addProperty(type.name().toLowerCase(), value);
        publish(fields, callback);
    }

    /** Sets the fields on the relay; success hands back the fields set, as JSON. */
    private void publish(JsonObject fields, EMValueCallBack<String> callback) {
        client.worker.execute(() -> {
            JsonObject body = fields.deepCopy();
            body.addProperty("user", client.currentUser);
            JsonObject reply = Relay.post("/im/user/set", body);
            if (Relay.ok(reply)) callback.onSuccess(fields.toString());
            else callback.onError(1, Relay.error(reply));
        });
    }
}
