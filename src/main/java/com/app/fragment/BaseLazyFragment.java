/*
 * Defers a subclass's loadData until the first resume while visible, and re-arms that load
 * whenever the view is destroyed.
 */
package com.app.fragment;

import android.view.View;

import app.base.presenter.BasePresenter;

public abstract class BaseLazyFragment extends CoreFragment {
    private boolean loaded = false;

    public abstract void loadData();

    public <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag makes the next visible resume reload data for the recreated view.
        loaded = false;
    }

    /**
     * Loads data once, on the first resume while the fragment is not hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && !loaded) {
            loadData();
            loaded = true;
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
