package app.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.app.activity.WebActivity;
import com.app.chat.ui.activity.ChatMessageActivity;
import com.app.model.AppActionConst;
import com.app.model.AppWebConstant;
import com.app.model.BaseConstants;
import com.app.model.MkvKeyConst;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.model.protocol.UserBasicInfo;
import com.elvofen.app.main.activity.LoginActivity;
import com.elvofen.app.main.activity.set.NoticeSetActivity;
import com.elvofen.app.main.details.activity.AlbumActivity;
import com.elvofen.app.main.details.activity.EditProfileActivity;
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
 * screens (AppActionConst, AppWebConstant, BaseConstants' main tabs; other routes do nothing).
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
     * One entry for every link: "app://share?..." shares, other app routes open their screens;
     * "url://path", "/path", "path" and http(s) addresses open in WebActivity, with the common
     * query fields on the app's own server only.
     */
    public void openUrl(String url) {
        if (url.startsWith("app://")) {
            if (url.startsWith("app://share")) {
                handleShareUri(Uri.parse(url));
            } else {
                openRoute(url.split("\\?")[0], Uri.parse(url).getQueryParameter("user_id"));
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

    public abstract void closeWebView();

    private void openRoute(String route, String userId) {
        FansFollowParams params = new FansFollowParams();
        params.user_id = userId;
        switch (route) {
            case AppActionConst.URL_APP_USER_OTHER_DETAILS:
                openUserProfile(params);
                break;
            case AppActionConst.URL_APP_USER_DETAILS:
                getActivityManager().openPage(MyDetailsActivity.class, null);
                break;
            case AppActionConst.URL_APP_USER_EDIT_DETAILS:
                getActivityManager().openPage(EditProfileActivity.class, null);
                break;
            case AppActionConst.URL_APP_USER_ALBUMS:
                getActivityManager().openPage(AlbumActivity.class, null);
                break;
            case AppActionConst.URL_APP_USER_MESSAGE_SETTING:
                getActivityManager().openPage(NoticeSetActivity.class, null);
                break;
            case AppActionConst.URL_APP_USER_VOICE_SIGNATURES:
                openVoiceSignature(0);
                break;
            case AppActionConst.URL_APP_TO_CHAT_USER:
                openChatWith(userId);
                break;
            case AppActionConst.URL_APP_USER_LOGIN_OUT:
                logout("", "");
                break;
            case AppWebConstant.URL_BACK:
            case AppWebConstant.URL_CLOSE_GAME_WEB:
                closeWebView();
                break;
            case AppWebConstant.URL_APP_HOME:
            case BaseConstants.APP_MAIN_HOME:
                setTabIndex(0);
                break;
            case BaseConstants.APP_HOME_TAB_MESSAGE:
                setTabIndex(1);
                break;
            case BaseConstants.APP_MAIN_USER:
                setTabIndex(2);
                break;
        }
    }

    /**
     * The chat with a user known by app id: the profile gives the IM id, name and avatar.
     */
    private void openChatWith(String userId) {
        UserRepository.getInstance().getOtherUserDetail(userId).subscribe(detail -> {
            if (detail.isErrorNone()) {
                ChatUserInfo user = new ChatUserInfo();
                user.setUserId(detail.getEmchat_id());
                user.setAvatarUrl(detail.getAvatar_url());
                ChatUserInfo.ExtUserInfo ext = new ChatUserInfo.ExtUserInfo();
                ext.setId(detail.getId());
                ext.setNickname(detail.getNickname());
                user.setExtUserInfo(ext);
                openChat(user);
            }
        }, error -> {
        });
    }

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
        ChatClient.getInstance().logout();
        getActivityManager().openPageForResult(LoginActivity.class, null, false, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
