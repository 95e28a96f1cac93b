/*
 * View callbacks that show a text message and close loading.
 */
package app.ui.contract;

import app.base.view.BaseView;

public interface MessageView extends BaseView {
    void showMessage(String msg);
    void dismissLoading();
}
