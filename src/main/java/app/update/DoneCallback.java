/*
 * Callback interface with one no-argument method signalling that something finished.
 */
package app.update;

public interface DoneCallback {
    public void onDone();
}
