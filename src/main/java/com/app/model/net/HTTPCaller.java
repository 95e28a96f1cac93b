/*
 * Sends the app's requests through one shared OkHttpClient. Its interceptor appends the common
 * fields, and the session id when there is one, to every URL, so each call uses the current sid
 * without any new registration. request builds a GET with query parameters or a POST form and
 * enqueues it. It parses the body with Gson into the requested class and posts the result to the
 * main thread, or null when the call or the parsing fails. The field map is guarded by the
 * instance lock, so fields may be added from any thread.
 */
package com.app.model.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.user.api.DataCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP client of the app. Every request it sends (Retrofit's too, see ServiceCreator) carries the
 * common fields and the session id as query parameters.
 */
public class HTTPCaller {
    /**
     * Created lazily by Instance under the class lock, giving one client and one field map per
     * process.
     */
    private static HTTPCaller instance;

    /**
     * Insertion order is the order the fields take in every URL; putting an existing key replaces
     * its value but keeps its place.
     */
    private final Map<String, String> commonFields = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    /**
     * OkHttp runs its callbacks on worker threads; posting through this handler makes DataCallback
     * run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * addQueryParameter appends rather than replaces, so a parameter already in the URL stays and
     * a field of the same name is added after it.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
        HttpUrl.Builder url = chain.request().url().newBuilder();
        for (Map.Entry<String, String> field : getCommonFields().entrySet()) {
            url.addQueryParameter(field.getKey(), field.getValue());
        }
        return chain.proceed(chain.request().newBuilder().url(url.build()).build());
    }).build();

    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    public synchronized void addCommonField(String key, String value) {
        commonFields.put(key, value);
    }

    /**
     * Returns a copy taken under the lock, so the interceptor can iterate while another thread
     * adds fields.
     */
    private synchronized Map<String, String> getCommonFields() {
        Map<String, String> fields = new LinkedHashMap<>(commonFields);
        // The sid is read on every call, so a login or logout shows up on the next request. An
        // empty sid is left out, and a common field named "sid" is overwritten by the session
        // value.
        String sid = RuntimeData.getInstance().getSid();
        if (!TextUtils.isEmpty(sid)) {
            fields.put("sid", sid);
        }
        return fields;
    }

    /**
     * "k1=v1&k2=v2", URL-encoded, without a leading "?".
     */
    public String getCommonFieldString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> field : getCommonFields().entrySet()) {
            // Example: a field "ver" = "1.0" and sid "a b" give "ver=1.0&sid=a%20b".
            query.append(query.length() > 0 ? "&" : "").append(Uri.encode(field.getKey())).append('=').append(Uri.encode(field.getValue()));
        }
        return query.toString();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public <T> void get(Class<T> cls, String url, DataCallback<T> callback) {
        // No parameters, so the URL carries only what it already has plus the interceptor's
        // fields.
        request(cls, url, null, false, callback);
    }

    public <T> void get(Class<T> cls, String url, List<NameValuePair> params, DataCallback<T> callback) {
        Map<String, String> query = new LinkedHashMap<>();
        // params must not be null; a repeated name keeps its first position but takes the last
        // value.
        for (NameValuePair param : params) {
            query.put(param.name, param.value);
        }
        request(cls, url, query, false, callback);
    }

    /**
     * Sends params as query (GET) or form (POST) fields and hands the reply, parsed into cls, to
     * the callback on the main thread; null when the request or the parsing fails.
     */
    public <T> void request(Class<T> cls, String url, Map<String, String> params, boolean post, DataCallback<T> callback) {
        Request.Builder request = new Request.Builder();
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Null-valued entries are left out of the form.
                    if (param.getValue() != null) {
                        form.add(param.getKey(), param.getValue());
                    }
                }
            }
            // Request.Builder.url throws IllegalArgumentException for an unparsable URL, on the
            // caller's thread and before anything is enqueued.
            request.url(url).post(form.build());
        } else {
            // HttpUrl.get also throws for an unparsable URL; the callback is then never called.
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    query.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            request.url(query.build());
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancellations all arrive here and reach the
                // caller only as null.
                handler.post(() -> callback.dataCallback(null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                T data = null;
                try {
                    // The status code is not checked, so an error reply with a JSON body is parsed
                    // like a success; an empty body yields null.
                    data = gson.fromJson(response.body().charStream(), cls);
                } catch (RuntimeException e) {
                    // not a reply of the expected shape
                } finally {
                    // Closing in finally frees the connection even when parsing throws.
                    response.close();
                }
                // data is reassigned above, so the lambda needs an effectively final copy.
                T result = data;
                handler.post(() -> callback.dataCallback(result));
            }
        });
    }
}
