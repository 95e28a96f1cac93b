/*
 * Receives the zero-based index of the row tapped in DialogHelper's bottom list dialog.
 */
package chat.dialog;

public interface OnItemSelectListener {
    void onItemSelected(int position);
}
