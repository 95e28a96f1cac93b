package app.user.api.state;

/**
 * Told when the update tip shows (true) and when it is ignored (false).
 */
public interface BackStateListener {
    void onBackStateChanged(boolean isBack);
}
