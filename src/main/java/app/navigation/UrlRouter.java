/*
 * Answers every bridge and chat-listener callback with an empty body or a false result, except
 * setTabIndex, which brings MainActivity forward on a chosen tab. Each constructed router records
 * itself in a static field, so getInstance hands out the most recently built one.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;

import com.app.model.ShareB;
import com.app.model.form.PayForm;
import com.app.model.protocol.PaymentsP;
import com.elvofen.app.main.activity.MainActivity;

import app.base.form.FansFollowParams;
import app.user.api.ChatListener;
import app.user.api.DataCallback;

/**
 * The app's router (App sets it as appFunctionRouter); the actions it does not use do nothing.
 */
public class UrlRouter extends WebJsBridge implements ChatListener {
    /**
     * Shared by every caller of getInstance; it stays null until the first UrlRouter is
     * constructed.
     */
    private static UrlRouter instance;

    public UrlRouter() {
        // Each new router replaces the previous one, so the last constructed instance is the one
        // getInstance returns.
        instance = this;
    }

    /**
     * Returns null if no UrlRouter has been built yet.
     */
    public static UrlRouter getInstance() {
        return instance;
    }

    @Override
    public void onMessage(String body) {
    }

    @Override
    public void onStatusChanged(String userId, String status) {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void openWebPage(String url) {
    }

    @Override
    public boolean submitPayment(PayForm payForm) {
        // Always false: no payment form is ever accepted here.
        return false;
    }

    @Override
    public void resetPayState() {
    }

    @Override
    public void recordPayment(String payMethod, String orderNumber) {
    }

    @Override
    public void cancelCall(String callNo) {
    }

    @Override
    public void handleEvent(Object o) {
    }

    @Override
    public void updateStatus(String userId, String status) {
    }

    @Override
    public void shareContent(String title, String content, String url, boolean isSquare, boolean showVIP) {
    }

    @Override
    public void reportCall(String callNo, String chatStatus) {
    }

    @Override
    public void startCall(String target, String path, String url, boolean isCaller) {
    }

    @Override
    public boolean verifyCredentials(String loginId, String password) {
        // Always false for any login id and password.
        return false;
    }

    /**
     * MainActivity, brought to the front, shows the tab (0 home, 1 messages, 2 mine).
     */
    @Override
    public void setTabIndex(int tabIndex) {
        // The tab index is carried in the room_id field of the form handed to the page.
        FansFollowParams tab = new FansFollowParams();
        tab.room_id = tabIndex;
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and finishes the activities
        // above it, instead of stacking a second MainActivity.
        getActivityManager().openPageForResult(MainActivity.class, tab, false, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    public void startVideoCall(String userId, String nickName, String pic240, boolean isCaller) {
    }

    @Override
    public void showNotice(String text) {
    }

    @Override
    public void setNickname(String name) {
    }

    @Override
    public void removeChat(String userId) {
    }

    @Override
    public void deleteRecord(String callNo) {
    }

    @Override
    public void bindAccount(String value) {
    }

    @Override
    public void loadPayments(String payScheme, DataCallback<PaymentsP> paymentsPDataCallback) {
    }

    @Override
    public void copyText(Context context, String text) {
    }

    @Override
    public void clearHistory() {
    }
}
