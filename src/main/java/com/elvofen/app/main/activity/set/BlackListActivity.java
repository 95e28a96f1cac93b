/*
 * Shows the user's blocked-users list as a paged RecyclerView inside a SmartRefreshLayout, fed by
 * a UserListPresenter that calls back into the UserListPageView methods here. Pull-down reloads
 * page 1 through loadUserList and pull-up asks for loadNextPage, and hideLoading,
 * hideLoadingFinish and onRequestFailed stop both indicators afterwards. A long press opens a
 * NormalDialog whose onCancel handler saves the row index in the position field and sends
 * unblockUser; showUnblockResult later removes that index. A tap opens the user's detail page, and
 * a "cancle_black" LiveEventBus event updates the matching row.
 */
package com.elvofen.app.main.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.CoreActivity;
import com.app.dialog.NormalDialog;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.UserListB;
import com.app.support.BaseRecyclerAdapter;
import com.elvofen.app.main.R;
import com.elvofen.app.main.adapter.BlackListAdapter;
import com.elvofen.app.main.details.activity.OtherDetailsActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.base.form.FansFollowParams;
import app.base.presenter.BasePresenter;
import app.base.refresh.RefreshHelper;
import app.user.view.UserListPageView;
import app.presenter.UserListPresenter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import app.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends CoreActivity implements UserListPageView {

    /**
     * Assigned only in getNetworkMonitor, lazily; onCreate, the refresh listener and the dialog
     * handler all call it without a null check.
     */
    private UserListPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private BlackListAdapter adapter;
    /**
     * Switches the refresh area between its loading, content and empty views for showLoading,
     * showUserList and showUnblockResult.
     */
    private RefreshHelper stateView;
    /**
     * Empty starting list handed to the adapter; rows are then replaced or appended through
     * adapter.setData and addData.
     */
    private List<UserListB> users = new ArrayList<>();
    /**
     * One dialog is created on the first long press and reused after that; only its listener
     * changes on each press.
     */
    private NormalDialog dialog;

    @Override
    public BasePresenter getNetworkMonitor() {
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        return presenter;
    }


    /**
     * Page 1 replaces the rows and later pages append. An empty result shows the empty state only
     * on page 1 or when the list holds no rows.
     */
    @Override
    public void showUserList(UserListP p) {
        if(!BaseUtils.isListEmpty(p.getUsers())){
            if(p.getCurrent_page() == 1){
                adapter.setData(p.getUsers());
            }else {
                adapter.addData(p.getUsers());
            }
            // The content view is shown only when a page actually brought rows.
            stateView.showContent();
        }else if(p.getCurrent_page() == 1 || adapter.getItemCount() == 0){
            stateView.showEmpty("黑名单为空");
        }
    }

    @Override
    public void showBlockResult(GeneralResultP p) {

    }

    @Override
    public void showUnblockResult(GeneralResultP generalResultP) {
        // position is the field set just before unblockUser, not a parameter. Only one pending
        // removal is tracked at a time.
        adapter.getData().remove(position);
        // Rebinds every row after the removal; with rows A, B, C and position 1 the list becomes
        // A, C.
        adapter.notifyDataSetChanged();
        // Removing the last blocked user switches to the empty message.
        if(adapter.getItemCount() == 0){
            stateView.showEmpty("黑名单为空");
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Both are finished because the same callback ends either a pull-down refresh or a pull-up
        // load.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showEmpty() {
        // Marks the footer as having no more data, so further pull-ups stop asking for pages.
        refreshLayout.setNoMoreData(true);
    }

    /**
     * The unblock request got no answer.
     */
    @Override
    public void showError() {
        onNetUnavailable();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleText = findViewById(R.id.txt_top_center);
        titleText.setText("黑名单");

        ImageView leftImg = findViewById(R.id.iv_top_left);
        leftImg.setImageResource(R.mipmap.icon_back);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = findViewById(R.id.mBlackRefreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(BlackListActivity.this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // With auto load disabled, the next page is only requested when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        // Lets pull-up work even when a short list does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayoutH) {
                // Reloads from page 1, whose result replaces all rows in showUserList.
                presenter.loadUserList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayoutH) {
                presenter.loadNextPage();
            }
        });

        adapter = new BlackListAdapter(this, users, R.layout.blacklist_adapter_layout);
        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, int position) {
                if(dialog == null){
                    dialog = new NormalDialog();
                }
                // The listener is set again on every press so the handler below captures this
                // press's position.
                dialog.show(getSupportFragmentManager(),"");
                dialog.setListener(new NormalDialog.ButtonListener() {
                    @Override
                    public void onCancel() {

                        UserListB user = adapter.getItem(position);
                        // A missing row ends the handler before position is saved and before any
                        // request is sent.
                        if(user == null){
                            return;
                        }
                        // Saved for showUnblockResult, which removes this row once the reply
                        // arrives.
                        BlackListActivity.this.position = position;

                        presenter.unblockUser(user.getId());
                    }

                    @Override
                    public void onConfirm() {

                    }
                });
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Unlike the long-press path, the row is used here without a null check.
                UserListB userListB = adapter.getItem(position);
                FansFollowParams params = new FansFollowParams();
                params.user_id = userListB.getId();
                // The row's id reaches OtherDetailsActivity as user_id in a FansFollowParams form.
                openActivityWithForm(OtherDetailsActivity.class,params);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.mBlackListRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        presenter.loadUserList();

        // The observer is tied to this activity's lifecycle and compares the event's id with each
        // row's id.
        LiveEventBus.get("cancle_black",UserDetailP.class).observe(this, new Observer<UserDetailP>() {
            @Override
            public void onChanged(UserDetailP userDetail) {
                String userID = userDetail.getId();
                List<UserListB> list = adapter.getData();
                for(int i = 0;i < list.size(); i++){
                    UserListB user = list.get(i);
                    // Only the first row with an equal id is updated; if none matches, the list is
                    // left unchanged.
                    if(user.getId().equals(userID)){
                        adapter.updateItem(list.get(i),true);
                        break;
                    }
                }
            }
        });

        // Assigned after the first loadUserList request has already been sent.
        stateView = new RefreshHelper.Builder(refreshLayout).build();
    }

    /**
     * Index of the row waiting for an unblock reply; it starts at 0 and is overwritten by each
     * long-press onCancel that finds its row.
     */
    private int position = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_black_list;
    }

    @Override
    public void hideLoadingFinish() {
        // Same as hideLoading, but without calling the superclass.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showLoading() {
        stateView.showLoading();
    }


    @Override
    public void onRequestFailed(String error) {
        // Stops both indicators so neither keeps spinning after a failed request.
        super.onRequestFailed(error);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
