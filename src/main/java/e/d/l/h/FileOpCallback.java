/*
 * Callback reporting whether an operation on a Uri completed, was cancelled or failed.
 */
package e.d.l.h;

import android.net.Uri;

public interface FileOpCallback {
    void onCompleted(Uri uri);

    void onCancelled(Uri uri);

    void onFailed(Uri uri);
}
