/*
 * Callback pair through which an AuthHelper hands back either a login token or an error message.
 */
package app.auth;

public interface AuthCallback {
    void onSuccess(String token);

    void onError(String error);
}
