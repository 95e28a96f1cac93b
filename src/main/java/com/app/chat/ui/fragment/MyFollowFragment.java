/*
 * Shows a paged list of users in a RecyclerView inside a SmartRefreshLayout, fed by
 * UserListPresenter's follow-list calls: pull-down calls refreshFollowList, pull-up calls
 * loadNextFollowPage, and onUserListRefreshed replaces or extends the rows by page number. A long
 * press opens the shared confirm dialog; confirming stores the row index in position and asks the
 * presenter to unfollow that user, and onRetryRequested then broadcasts "cancel_follow" for that
 * row. The "user_event" LiveEventBus channel links this tab with MyFansFragment and
 * MyFriendFragment. Here it reloads on "follow_user" and drops a row on friend deletion, blocking
 * or unfollow. loadData needs recyclerView and pageHelper from onViewCreated and presenter from
 * createPresenter.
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
import app.chat.list.UserListPresenter;
import chat.view.UserListView;
import com.app.event.UserChangeEvent;
import app.base.form.FansFollowParams;
import app.base.presenter.BasePresenter;
import app.base.refresh.RefreshHelper;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

public class MyFollowFragment extends BaseLazyFragment implements UserListView {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MyFriendsAdapter adapter;
    private List<UserListB> users = new ArrayList<>();
    private UserListPresenter presenter;
    private RefreshHelper pageHelper;
    /**
     * One dialog instance is shared by every long press; its arguments and listener are reset each
     * time.
     */
    private DelFrdCanleFnaFowFragment delFragment;
    /**
     * Row index of the last confirmed unfollow, read later by onRetryRequested to find the user id
     * and the row.
     */
    private int position = 0;

    @Override
    public void onUserListLoaded(UserListP userListP) {
    }

    @Override
    public void onMoreLoaded() {

    }

    @Override
    public void onUserListRefreshed(UserListP p) {
        if (!BaseUtils.isListEmpty(p.getUsers())) {
            // Page 1 replaces the rows; later pages append. An empty result shows the empty state
            // only when no rows are shown.
            if (p.getCurrent_page() == 1) {
                adapter.setData(p.getUsers());
            } else {
                adapter.addData(p.getUsers());
            }
            pageHelper.showContent();
        } else if (p.getCurrent_page() == 1 || adapter.getData().size() == 0) {
            pageHelper.showEmpty("还没有关注");
        } else {
            // An empty later page with rows already held keeps the content visible. For example,
            // 15 rows and an empty page 2 leave those 15 rows on screen.
            pageHelper.showContent();
        }
    }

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
        super.onFailure();
        // Both indicators are stopped, because the failure may belong to either a refresh or a
        // load-more.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadData() {
        // Passes 1 as this tab's adapter value; the fans and friend tabs pass 2 and 0. users
        // starts empty until the first page arrives.
        adapter = new MyFriendsAdapter(getActivity(), users, R.layout.friend_fans_follow_adapter_layout, 1);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        //自定义删除关注的弹窗
        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                if (delFragment == null) {
                    delFragment = new DelFrdCanleFnaFowFragment();
                }
                Bundle bundle = new Bundle();
                // uiType 1 is this tab's value for the dialog, matching the 1 given to the
                // adapter.
                bundle.putInt("uiType", 1);
                delFragment.setArguments(bundle);
                delFragment.show(getFragmentManager(), "");
                delFragment.setListener(new DelFrdCanleFnaFowFragment.ActionListener() {
                    @Override
                    public void onConfirm() {
                        // The captured index is copied into position only on confirmation, so a
                        // dismissed dialog leaves the earlier index unchanged.
                        MyFollowFragment.this.position = position;
                        UserListB userListB = adapter.getItem(position);
                        if (userListB != null) {
                            // The unfollow request is sent only when the adapter has an item at
                            // that index.
                            presenter.unfollowUser(userListB.getId());
                        }
                    }
                });
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UserListB userListB = adapter.getItem(position);
                // The tapped row's user id is packed into FansFollowParams for the chat service's
                // profile screen.
                FansFollowParams userProfileP = new FansFollowParams();
                userProfileP.user_id = userListB.getId();
                ChatServices.getChatService().openUserProfile(userProfileP);
            }
        });

        // Requests the first page of the follow list once the adapter is attached.
        presenter.refreshFollowList();

        // Registered here in loadData with this fragment as lifecycle owner, so events reach this
        // tab only after loadData has run and stop when the fragment is destroyed.
        LiveEventBus.get("user_event", UserChangeEvent.class).observe(this, new Observer<UserChangeEvent>() {
            @Override
            public void onChanged(UserChangeEvent event) {
                if (event == null || TextUtils.isEmpty(event.action)) return;
                // "follow_user", which MyFansFragment's onRefreshEnd posts, reloads the whole
                // follow list rather than inserting a row.
                if (event.action.equals("follow_user")) {
                    presenter.refreshFollowList();
                } else if (event.action.equals("delete_friedd") || event.action.equals("black_user") || event.action.equals("cancel_follow")) {
                    // The matching row is picked with a UserListB that holds only the event's user
                    // id. The "cancel_follow" case also receives this tab's own post from
                    // onRetryRequested.
                    UserListB userListB = new UserListB();
                    userListB.setId(event.userId);
                    if (adapter != null) {
                        adapter.removeItem(userListB, true);
                        if (adapter.getData().size() == 0) {
                            // The empty-state message appears once the last row is gone.
                            pageHelper.showEmpty("还没有关注");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRetryRequested() {
        // The event names the chosen row's user; this tab's own "cancel_follow" observer removes
        // that row.
        UserChangeEvent event = new UserChangeEvent();
        event.action = "cancel_follow";
        // The id comes from the row stored in position. The same event makes MyFansFragment reload
        // its list and MyFriendFragment drop that user.
        event.userId = adapter.getData().get(position).getId();
        LiveEventBus.get("user_event", UserChangeEvent.class).post(event);

        adapter.notifyDataSetChanged();

        // The empty state is shown only if the adapter holds no rows at this point.
        if (adapter.getItemCount() == 0) {
            pageHelper.showEmpty("还没有关注");
        }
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
        // Auto load-more is off, so the next page is fetched only on an explicit pull-up.
        refreshLayout.setEnableAutoLoadMore(false);

        // The combined listener below sets both handlers and replaces this empty load-more
        // listener.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayoutHolder) {
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayoutHolder) {
                presenter.refreshFollowList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayoutHolder) {
                presenter.loadNextFollowPage();
            }
        });

        // Built at the end of onViewCreated; onUserListRefreshed, the observer and onRelease all
        // rely on it existing.
        pageHelper = new RefreshHelper.Builder(refreshLayout).build();
    }

    @Override
    public void onRelease() {
        // Releases the RefreshHelper built in onViewCreated.
        pageHelper.release();
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefreshEnd() {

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
