/*
 * Wraps HTTPCaller requests in typed success and failure callbacks, and offers an RxJava helper
 * that runs a Flowable on the io scheduler and delivers it on the main thread. The public
 * overloads differ only in endpoint, params and the POST flag. All of them funnel into the private
 * send, which maps a null reply to failure.
 */
package app.net;

import com.app.model.APIDefineConst;
import com.app.model.BaseConst;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UpdateP;

import java.util.HashMap;

import app.user.api.DataCallback;
import app.util.AppUtils;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs requests off the main thread and delivers their replies on it.
 */
public class RequestSender {

    public static <T> Flowable<T> send(Flowable<T> request) {
        // subscribeOn moves the upstream work to io threads; observeOn then switches delivery to
        // the Android main thread.
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Login check: the reply carries the session id if it is still valid.
     */
    public static void send(ResultCallback<GeneralResultP> callback, HashMap<String, String> params) {
        send(BaseConst.API_USER_ACTIVE, GeneralResultP.class, params, true, callback);
    }

    /**
     * Logout of the current session.
     */
    public static void send(ResultCallback<GeneralResultP> callback) {
        // Null params: the logout request sends no extra fields.
        send(APIDefineConst.API_USER_LOGINOUT, GeneralResultP.class, null, true, callback);
    }

    public static void checkUpdate(ResultCallback<UpdateP> callback, HashMap<String, String> params) {
        // Writes into the caller's map, so params must be non-null and is changed for the caller
        // too.
        params.put("versionCode", String.valueOf(AppUtils.getVersionCode(RuntimeData.getInstance().getContext())));
        // Sent with the post flag false, unlike the login check and logout.
        send(APIDefineConst.API_SOFT_VERSIONS, UpdateP.class, params, false, callback);
    }

    private static <T> void send(String path, Class<T> cls, HashMap<String, String> params, boolean post, ResultCallback<T> callback) {
        HTTPCaller.Instance().request(cls, RuntimeData.getInstance().getURL(path), params, post, new DataCallback<T>() {
            @Override
            public void dataCallback(T data) {
                // A null reply is the only failure signal here; any non-null parsed reply,
                // whatever status it carries, reaches onSuccess.
                if (data == null) {
                    // Always the same fixed message, whatever the cause of the null reply.
                    callback.onFailure("网络异常");
                } else {
                    callback.onSuccess(data);
                }
            }
        });
    }
}
