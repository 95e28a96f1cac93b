/*
 * Single callback run when the user confirms; DialogHelper passes it to CustomDialogFragment.
 */
package chat.dialog;

public interface ConfirmListener {
    void confirm();
}
