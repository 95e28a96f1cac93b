/*
 * Receives a RequestSender outcome: the parsed reply, or a failure message.
 */
package app.net;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(String message);
}
