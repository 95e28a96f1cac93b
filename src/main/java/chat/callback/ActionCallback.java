/*
 * Callback pair that marks when an action starts and when it completes.
 */
package chat.callback;

public interface ActionCallback {
    void onComplete();

    void onStart();
}
