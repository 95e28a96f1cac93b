package app.base.ui;

import android.content.DialogInterface;

/**
 * Button callback of the confirm dialogs: which is 0 for the positive button and 1 for the
 * negative one; dialog may be null when the dialog has already been dismissed.
 */
public interface ClickCallback {
    void onClick(DialogInterface dialog, int which);
}
