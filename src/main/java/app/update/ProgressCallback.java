/*
 * Callback reporting a state as an int code; two codes are predefined.
 */
package app.update;

public interface ProgressCallback {
    public final static int CODE_FIRST = 1;
    public final static int CODE_SECOND = 2;

    public void onState(int code);
}
