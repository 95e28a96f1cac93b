package app.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.app.activity.WebActivity;
import com.app.chat.ui.activity.ChatMessageActivity;
import com.app.model.MkvKeyConst;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.model.protocol.UserBasicInfo;
import com.elvofen.app.main.activity.LoginActivity;
import com.elvofen.app.main.details.activity.MakingFriendsManifestoActivity;
import com.elvofen.app.main.details.activity.MyDetailsActivity;
import com.elvofen.app.main.details.activity.OtherDetailsActivity;
import com.io.agoralib.activity.CallActivity;

import app.base.form.CallInfo;
import app.base.form.FansFollowParams;
import app.chat.ChatClient;
import app.chat.ChatUserInfo;
import app.user.api.AppActions;
import app.user.api.AppEngine;
import app.user.api.AppHub;
import app.user.api.UserRepository;
import app.util.MmkvHelper;
import app.websocket.WebSocketManager;

/**
 * The app's URL and route handler: "url://m/..." and relative paths open a web page of the
 * server (config ip) in WebActivity, "app://share?..." shares, and the native routes open their
 * screens.
 */
public abstract class BaseUrlHandler implements AppActions {

    public AppEngine getActivityManager() {
        return AppHub.getAppEngine();
    }

    /**
     * Opens url in cls (WebActivity) with a WebForm.
     */
    public void openWebPage(Class<? extends Activity> cls, String url, boolean isRight) {
        WebForm form = new WebForm();
        form.setUrl(url);
        getActivityManager().openPage(cls, form);
    }

    /**
     * One entry for every link: "app://share?..." shares; "url://path", "/path", "path" and
     * http(s) addresses open in WebActivity with the common query fields.
     */
    public void openUrl(String url) {
        if (url.startsWith("app://")) {
            if (url.startsWith("app://share")) {
                handleShareUri(Uri.parse(url));
            }
            return;
        }
        if (url.startsWith("url://")) {
            url = url.substring("url://".length());
        }
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("/")) {
            url = "/" + url;
        }
        openWebPage(WebActivity.class, RuntimeData.getInstance().getURL(url, true), false);
    }

    public abstract void handleShareUri(Uri uri);

    /**
     * Page links: app routes are handled here (true); other addresses load in the page (false).
     */
    public boolean isPaid(String url) {
        if (url.startsWith("url://") || url.startsWith("app://")) {
            openUrl(url);
            return true;
        }
        return false;
    }

    /**
     * Whether back closes the page at once instead of stepping back in its history.
     */
    public boolean isCallActive(String url) {
        return false;
    }

    public void openDeepLink(String url) {
        openUrl(url);
    }

    public void sendReadReceipt(String uid, String msgId) {
    }

    public void openChat(ChatUserInfo user) {
        getActivityManager().openPage(ChatMessageActivity.class, user);
    }

    /**
     * Outgoing call: this user calls.
     */
    public void startCall(CallInfo callInfo) {
        callInfo.call_from = 1;
        getActivityManager().openPage(CallActivity.class, callInfo);
    }

    /**
     * Brings the minimized call screen back, as its floating window does.
     */
    public void restoreCall(CallInfo callInfo) {
        getActivityManager().openPageForResult(CallActivity.class, null, false, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public void openVoiceSignature(int count) {
        getActivityManager().openPage(MakingFriendsManifestoActivity.class, null);
    }

    /**
     * Own id opens the own details screen, any other the other user's.
     */
    public void openUserProfile(FansFollowParams params) {
        UserBasicInfo me = UserRepository.getInstance().getCachedUserInfo();
        if (me != null && me.getId().equals(params.user_id)) {
            getActivityManager().openPage(MyDetailsActivity.class, null);
        } else {
            getActivityManager().openPage(OtherDetailsActivity.class, params);
        }
    }

    /**
     * A chat send refused for want of coins: the recharge page.
     */
    public void onSendRejected() {
        openUrl("m/products");
    }

    /**
     * Keeps the session id the server returned (empty after a logout), forgets the user's notice
     * switches, closes the WebSocket presence channel, leaves the chat and goes to login.
     */
    public void logout(String sid, String reason) {
        RuntimeData.getInstance().setSid(sid);
        MmkvHelper.putString(MkvKeyConst.KEY_CHAT_NOTICE, "");
        WebSocketManager.getInstance().disconnect();
        ChatClient.getInstance().logout2();
        getActivityManager().openPageForResult(LoginActivity.class, null, false, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
