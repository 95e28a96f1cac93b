package app.net;

public interface ResultCallback2<T> {
    void onSuccess(T result);

    void onFailure(String message);
}
