package app.user.net;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services on the app's server, sent through HTTPCaller's client (common fields and
 * session added to each request).
 */
public final class ServiceCreator {

    public static <T> T create(Class<T> service) {
        return create(service, null);
    }

    /**
     * An empty baseUrl means the app's server.
     */
    public static <T> T create(Class<T> service, String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = RuntimeData.getInstance().getAppConfig().ip;
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HTTPCaller.Instance().getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
