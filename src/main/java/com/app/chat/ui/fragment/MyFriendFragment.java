/*
 * Shows a paged list of users in a RecyclerView inside a SmartRefreshLayout, fed by
 * UserListPresenter's friend calls: pull-down calls refreshFriendList, pull-up calls
 * loadNextFriendPage, and onUserListLoaded replaces or extends the rows by page number. A long
 * press opens the shared confirm dialog; confirming stores the row index in position and asks the
 * presenter to delete that friend. onMoreLoaded then clears the chat conversation, broadcasts
 * "delete_friedd" and removes the row. The "user_event" LiveEventBus channel keeps this tab in
 * step with MyFansFragment and MyFollowFragment. pageHelper is created in loadData, so loadData
 * must run before any callback that shows content or empty states, and before onRelease.
 */
package com.app.chat.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.chat.R;
import com.app.chat.adapter.MyFriendsAdapter;
import com.app.fragment.BaseLazyFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.UserListB;
import com.app.support.BaseRecyclerAdapter;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.user.api.ChatServices;
import app.util.BaseUtils;
import app.chat.ChatClient;
import app.chat.list.UserListPresenter;
import chat.view.UserListView;
import com.app.event.UserChangeEvent;
import app.base.form.FansFollowParams;
import app.base.presenter.BasePresenter;
import app.base.refresh.RefreshHelper;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

public class MyFriendFragment extends BaseLazyFragment implements UserListView {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MyFriendsAdapter adapter;
    private List<UserListB> users = new ArrayList<>();
    private UserListPresenter presenter;
    private RefreshHelper pageHelper;
    /**
     * Confirm dialog created on the first long press and reused, with new arguments and a new
     * listener each time.
     */
    private DelFrdCanleFnaFowFragment delFragment;
    /**
     * Index of the row whose deletion was last confirmed; onMoreLoaded reads it to find the user
     * and the row to remove.
     */
    private int position = 0;

    @Override
    public BasePresenter createPresenter() {
        // presenter is built once and reused; the returned presenter comes from the base class.
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        return super.createPresenter();
    }

    @Override
    public void onFailure() {
        // Both indicators are stopped, because the failed request may have been a refresh or a
        // load-more.
        super.onFailure();
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadData() {
        // Passes 0 as this tab's adapter value; the follow and fans tabs pass 1 and 2. users
        // starts empty.
        adapter = new MyFriendsAdapter(getActivity(), users, R.layout.friend_fans_follow_adapter_layout, 0);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UserListB userListB = adapter.getItem(position);
                FansFollowParams userProfileP = new FansFollowParams();
                // The tapped row's user id is placed in FansFollowParams, which opens that user's
                // profile through the chat service.
                userProfileP.user_id = userListB.getId();
                ChatServices.getChatService().openUserProfile(userProfileP);
            }
        });
        //自定义删除好友的弹窗
        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                if (delFragment == null) {
                    delFragment = new DelFrdCanleFnaFowFragment();
                }
                Bundle bundle = new Bundle();
                // uiType 0 is this tab's value for the dialog, matching the 0 given to the
                // adapter.
                bundle.putInt("uiType", 0);
                delFragment.setArguments(bundle);
                delFragment.show(getFragmentManager(), "");
                delFragment.setListener(new DelFrdCanleFnaFowFragment.ActionListener() {
                    @Override
                    public void onConfirm() {
                        // The index is stored only on confirmation; a dismissed dialog leaves
                        // position unchanged.
                        MyFriendFragment.this.position = position;
                        UserListB userListB = adapter.getItem(position);
                        // The delete request is sent only when the adapter has an item at that
                        // index.
                        if (userListB != null) {
                            presenter.deleteFriend(userListB.getId());
                        }
                    }
                });
            }
        });

        presenter.refreshFriendList();
        // Built after the first request is issued, so pageHelper must already be set by the time
        // the presenter calls back into onUserListLoaded or onMoreLoaded.
        pageHelper = new RefreshHelper.Builder(refreshLayout).build();
    }

    @Override
    public void onUserListLoaded(UserListP userListP) {
        if (!BaseUtils.isListEmpty(userListP.getUsers())) {
            // Page 1 replaces the rows; later pages append. An empty result shows the empty state
            // on page 1 or when no rows are held.
            if (userListP.getCurrent_page() == 1) {
                adapter.setData(userListP.getUsers());
            } else {
                adapter.addData(userListP.getUsers());
            }
            pageHelper.showContent();
        } else if (userListP.getCurrent_page() == 1 || adapter.getItemCount() == 0) {
            pageHelper.showEmpty("还没有好友");
        }
    }

    @Override
    public void onMoreLoaded() {
        // 删除好友
        List<UserListB> userListBs = adapter.getData();
        // The row stored in position supplies two values: the emchat id, whose conversation
        // ChatClient deletes, and the user id for the event.
        String emchatId = userListBs.get(position).getEmchat_id();
        ChatClient.getInstance().deleteConversation(emchatId, true);
        UserChangeEvent event = new UserChangeEvent();
        event.userId = userListBs.get(position).getId();
        event.action = "delete_friedd";
        // On this event, MyFollowFragment drops the user and MyFansFragment reloads its list. This
        // fragment's own observer ignores "delete_friedd", so the row is removed locally below.
        LiveEventBus.get("user_event", UserChangeEvent.class).post(event);

        // Removal comes after the event because the reads above still need the row at position.
        adapter.getData().remove(position);
        adapter.notifyDataSetChanged();

        // Once the last friend is removed, the empty-state message replaces the list.
        if (adapter.getItemCount() == 0) {
            pageHelper.showEmpty("还没有好友");
        }
    }

    @Override
    public void onUserListRefreshed(UserListP p) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_child, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        recyclerView =  view.findViewById(R.id.mFriendRecyclerView);

        refreshLayout =  view.findViewById(R.id.mSwipeRefreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Auto load-more is off, so the next page is requested only on an explicit pull-up.
        refreshLayout.setEnableAutoLoadMore(false);

        // The combined listener set just below installs both handlers and replaces this empty one.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayoutHolder) {
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayoutHolder) {
                presenter.refreshFriendList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayoutHolder) {
                presenter.loadNextFriendPage();
            }
        });

        // Registered with this fragment as lifecycle owner, so delivery stops once the fragment is
        // destroyed.
        LiveEventBus.get("user_event", UserChangeEvent.class).observe(this, new Observer<UserChangeEvent>() {
            @Override
            public void onChanged(UserChangeEvent event) {
                if (event == null || TextUtils.isEmpty(event.action)) return;
                // Unfollow, fan removal and blocking drop the matching row without a reload. The
                // key is a UserListB holding only the event's user id, and this tab passes false
                // as removeItem's second argument where the other two tabs pass true.
                if (event.action.equals("cancel_follow") || event.action.equals("remove_fans") || event.action.equals("black_user")) {
                    UserListB userListB = new UserListB();
                    userListB.setId(event.userId);
                    if (adapter != null) {
                        adapter.removeItem(userListB, false);
                        if (adapter.getData().size() == 0) {
                            pageHelper.showEmpty("还没有好友");
                        }
                    }
                } else if (event.action.equals("follow_user")) {
                    // "follow_user", posted by MyFansFragment's onRefreshEnd, reloads the whole
                    // friend list.
                    presenter.refreshFriendList();
                }
            }
        });
    }

    @Override
    public void onRelease() {
        // Releases the RefreshHelper that loadData built.
        pageHelper.release();
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefreshEnd() {

    }

    @Override
    public void onRetryRequested() {

    }

    @Override
    public void onEmptyList() {

    }

    @Override
    public void onUserListAppended(UserListP p) {

    }

    @Override
    public void onRequestFailed(String description) {
        super.onRequestFailed(description);
        // Stops both indicators after the base handling; this tab shows no toast.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
