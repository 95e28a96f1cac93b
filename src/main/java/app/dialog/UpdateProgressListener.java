/*
 * Receives a download's total size, then bytes done and a speed text.
 */
package app.dialog;

public interface UpdateProgressListener {
    void setTotalSize(long totalSize);

    void setProgress(long progress);

    void setSpeed(String speed);

}
