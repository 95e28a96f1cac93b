/*
 * Contract for app-wide actions that other modules call without knowing the implementation: user
 * refresh, navigation to web pages and routes, payments, voice and video calls, sharing,
 * notifications, update checks and chat cleanup. Asynchronous results (general result, update
 * check, payment list) come back through DataCallback instead of return values. ChatServices
 * obtains an instance from AppEngine.getActions and casts it to WebJsBridge.
 */
package app.user.api;

import android.content.Context;

import com.app.model.ShareB;
import com.app.model.form.PayForm;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.UpdateP;

/**
 * 对外提供的接口
 */
public interface AppActions {

    //更新用户信息
    void refreshUser();

    void dismissLoading();

    //打开web浏览器
    void openWebPage(String url);

    /**
     * Opens an app route or web address (see BaseUrlHandler).
     */
    void openUrl(String url);

    //打开web
    void openDeepLink(String url);

    /**
     * 执行支付
     *
     * @param payForm 支付信息
     */
    public boolean submitPayment(PayForm payForm);

    public void resetPayState();

    public boolean isPaid(String payMethod);

    public void recordPayment(String payMethod, String orderNumber);

    /**
     * Queried with a call identifier as its only argument.
     */
    boolean isCallActive(String s);

    void setMuted(String callNo, boolean muted);

    void cancelCall(String callNo);

    void rejectCall(String callNo);

    void handleEvent(Object o);

    void updateStatus(String userId, String status);

    void openPaymentPage(String url);

    void shareContent(String title, String content, String url, boolean isSquare, boolean showVIP);

    void reportCall(String callNo, String chatStatus);

    String getAccessToken();

    void startCall(String target, String path, String url, boolean isCaller);

    boolean verifyCredentials(String loginId, String password);

    /**
     * Delivers its result later through the callback's dataCallback overloads.
     */
    void requestGeneralResult(DataCallback<GeneralResultP> callback);

    boolean isPaymentValid(PayForm payForm);

    void setTabIndex(int tabIndex);

    void startVideoCall(String userId, String nickName, String pic240, boolean isCaller);

    void showNotice(String text);

    void setNickname(String name);

    boolean canPay(PayForm payForm);

    boolean payWithWallet(PayForm payForm);

    void setNotificationsEnabled(boolean checked);

    void refreshBalance();

    void removeChat(String userId);


    /**
     * showUpdateTip is passed along with a callback that receives the UpdateP result.
     */
    void checkForUpdate(boolean showUpdateTip, DataCallback<UpdateP> updateDataCallback);

    void shareItem(ShareB shareB);

    void deleteRecord(String callNo);

    void bindAccount(String value);

    void clearAllNotifications();

    /**
     * Payments for the given scheme arrive through the callback rather than being returned.
     */
    void loadPayments(String payScheme, DataCallback<PaymentsP> paymentsPDataCallback);

    /**
     * Takes an explicit Context in addition to the text to copy.
     */
    void copyText(Context context, String text);

    void sendReadReceipt(String targetUid, String msgId);

    void clearHistory();
}
