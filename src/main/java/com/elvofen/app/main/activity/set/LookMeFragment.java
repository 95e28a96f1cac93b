/*
 * Tab that lists the users who viewed the current user, built on BaseUserFragment like
 * ISeeFragment. refreshData and loadMore request the first or next page of visitors, and the rows
 * arrive through showNearCityMore.
 */
package com.elvofen.app.main.activity.set;

import com.app.model.protocol.NearCityUserListP;
import com.elvofen.app.main.fragment.BaseUserFragment;
import com.elvofen.app.main.fragment.adapter.NearCityFriendAdapter;

import app.util.BaseUtils;

public class LookMeFragment extends BaseUserFragment {
    @Override
    public void refreshData() {
        presenter.loadVisitors();
    }

    @Override
    public void loadMore() {
        presenter.loadMoreVisitors();
    }

    @Override
    public void onAdapterCreated(NearCityFriendAdapter adapter) {
        // Mode 1 here, against mode 2 in ISeeFragment.
        adapter.setMode(1);
    }

    @Override
    public void showLoading() {
        refreshHelper.showLoading();
    }

    @Override
    public void showNearCityUsers(NearCityUserListP p) {

    }

    /**
     * In this tab, rows arrive here rather than through showNearCityUsers. Page 1 replaces and
     * later pages append. As in ISeeFragment, showContent is called when rows arrive.
     */
    @Override
    public void showNearCityMore(NearCityUserListP p) {
        if(!BaseUtils.isListEmpty(p.getUsers())){
            // Here the content view is shown before the rows are set, the reverse of the order in
            // ISeeFragment.
            refreshHelper.showContent();
            if(p.getCurrent_page() == 1){
                adapter.setData(p.getUsers());
            }else {
                adapter.addData(p.getUsers());
            }
        }else if(p.getCurrent_page() == 1 || adapter.getItemCount() == 0){
            refreshHelper.showEmpty("还没有人过看我");
        }
    }
}
