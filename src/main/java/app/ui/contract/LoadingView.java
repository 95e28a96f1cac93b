package app.ui.contract;

import lib.base.mvp.BaseView;

/**
 * Contract for a view that switches from loading to content.
 */
public interface LoadingView extends BaseView {
    void showContent();
}
