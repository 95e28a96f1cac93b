/*
 * Tab that lists the users the current user has viewed, reusing BaseUserFragment's presenter,
 * adapter and refresh helper. refreshData and loadMore ask the presenter for the first or next
 * page of seen users, and the results arrive in showNearCityUsers.
 */
package com.elvofen.app.main.activity.set;

import com.app.model.protocol.NearCityUserListP;
import com.elvofen.app.main.fragment.BaseUserFragment;
import com.elvofen.app.main.fragment.adapter.NearCityFriendAdapter;

import app.util.BaseUtils;

public class ISeeFragment extends BaseUserFragment {
    @Override
    public void refreshData() {
        presenter.loadSeenUsers();
    }

    @Override
    public void loadMore() {
        presenter.loadMoreSeenUsers();
    }

    @Override
    public void onAdapterCreated(NearCityFriendAdapter adapter) {
        // Puts the shared adapter in mode 2; LookMeFragment uses mode 1 for its list.
        adapter.setMode(2);
    }

    @Override
    public void showLoading() {
        refreshHelper.showLoading();
    }

    /**
     * Page 1 replaces the rows and later pages append. An empty page shows the empty message on page
     * 1 or when no rows are held.
     */
    @Override
    public void showNearCityUsers(NearCityUserListP p) {
        if(!BaseUtils.isListEmpty(p.getUsers())){
            if(p.getCurrent_page() == 1){
                adapter.setData(p.getUsers());
            }else {
                adapter.addData(p.getUsers());
            }
            refreshHelper.showContent();
        }else if(p.getCurrent_page() == 1 || adapter.getItemCount() == 0){
            refreshHelper.showEmpty("还没有看过的人");
        }
    }

    /**
     * Left empty in this tab, whose pages arrive through showNearCityUsers.
     */
    @Override
    public void showNearCityMore(NearCityUserListP p) {

    }

}
