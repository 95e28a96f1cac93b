/*
 * An interface with one method, showPopupMenu, that implementers provide.
 */
package base.core.view;

public interface CameraView {
    void showPopupMenu();
}
