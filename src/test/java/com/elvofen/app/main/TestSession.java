package com.elvofen.app.main;

import com.app.model.protocol.UserDetailP;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.user.api.UserRepository;
import app.util.MmkvHelper;
import server.TestServer;

/**
 * A signed-in user for tests that start past the login: a server session and the login reply,
 * kept by the app's own UserRepository (and the uid in MMKV) as after a login.
 */
public final class TestSession {
    private TestSession() {
    }

    /** Signs the seeded user in (e.g. "10001") and returns the session id. */
    public static String signIn(String userId) {
        Screens.awaitRequestsBack(); // an earlier user's replies carry that user's session
        String sid = TestServer.store().newSession(userId);
        JsonObject reply = TestServer.store().user(userId).deepCopy();
        reply.addProperty("sid", sid);
        UserRepository.getInstance().saveUserInfo(new Gson().fromJson(reply, UserDetailP.class));
        MmkvHelper.putString("user_uid", reply.get("uid").getAsString()); // as LoginActivity keeps it
        return sid;
    }
}
