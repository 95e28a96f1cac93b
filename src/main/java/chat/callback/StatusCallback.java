/*
 * Reports success with no payload, or failure with an int code and a message.
 */
package chat.callback;

public interface StatusCallback {
    void onFailure(int code, String message);

    void onSuccess();
}
