package app.base.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.app.model.protocol.BaseProtocol;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import app.base.BaseApplication;
import app.base.view.BaseView;

/**
 * Base of every presenter. Subclasses take their own typed view in the constructor and return it
 * from getView().
 */
public abstract class BasePresenter {

    public abstract BaseView getView();

    /**
     * Subclasses already hold the view they were created with, so nothing is kept here.
     */
    public void setView(BaseView view) {
    }

    /**
     * True for any result, error or not (callers test isErrorNone() themselves). A null result
     * means the request got no answer: the view hears onNetUnavailable and false is returned.
     * With showTip an error result's error_reason is also shown.
     */
    protected boolean checkCallbackData(BaseProtocol data, boolean showTip) {
        if (data == null) {
            getView().onNetUnavailable();
            return false;
        }
        if (showTip && !data.isErrorNone()) {
            getView().showTip(data.getError_reason());
        }
        return true;
    }

    /**
     * The view must be an RxAppCompatActivity.
     */
    @SuppressWarnings("unchecked")
    protected LifecycleProvider<ActivityEvent> getLifecycleProvider() {
        return (LifecycleProvider<ActivityEvent>) getView();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Tries to switch Wi-Fi on; callers poll isNetworkAvailable() afterwards and open the system
     * settings when that does not help (Android 10 and later ignore the request).
     */
    public void openNetwork() {
        WifiManager wifi = (WifiManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
    }
}
