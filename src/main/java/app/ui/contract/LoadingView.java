/*
 * Base view plus one callback that reveals the loaded content.
 */
package app.ui.contract;

import app.base.view.BaseView;

public interface LoadingView extends BaseView {
    void showContent();
}
