/*
 * Shows a paged list of users in a RecyclerView inside a SmartRefreshLayout, fed by
 * UserListPresenter's fans calls: pull-down calls refreshFansList, pull-up calls loadNextFansPage,
 * and onUserListAppended replaces or extends the rows depending on the page number. A long press
 * opens a confirm dialog that asks the presenter to remove that fan, and the row's follow button
 * asks it to follow the user. Both record the row index in position, which onRefreshEnd and
 * onEmptyList later use to patch or drop that row. Changes travel on the "user_event" LiveEventBus
 * channel, which MyFollowFragment and MyFriendFragment also observe, so the three tabs stay in
 * step. onViewCreated and createPresenter must both run before loadData, since loadData uses
 * recyclerView and presenter.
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
import app.util.ToastUtil;
import app.chat.list.UserListPresenter;
import chat.view.UserListView;
import com.app.event.UserChangeEvent;
import app.base.form.FansFollowParams;
import app.base.presenter.BasePresenter;
import app.base.refresh.RefreshHelper;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

public class MyFansFragment extends BaseLazyFragment implements UserListView {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MyFriendsAdapter adapter;
    private List<UserListB> users = new ArrayList<>();
    private RefreshHelper pageHelper;
    private UserListPresenter presenter;
    /**
     * Confirm dialog created on the first long press and reused afterwards; its arguments and
     * listener are replaced on every press.
     */
    private DelFrdCanleFnaFowFragment delFragment;

    /**
     * Index of the row that the last confirmed removal or follow tap acted on. onRefreshEnd and
     * onEmptyList read whatever value was stored last, so a newer tap made before a reply arrives
     * moves them to the newer row.
     */
    private int position = 0;

    /**
     * presenter is built on the first call and reused after that; the returned presenter still
     * comes from the base class.
     */
    @Override
    public BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        return super.createPresenter();
    }

    @Override
    public void onUserListLoaded(UserListP userListP) {

    }

    @Override
    public void onFailure() {
        // Both the refresh header and the load-more footer are stopped, because the failed request
        // may have been either kind; otherwise the indicator keeps spinning.
        super.onFailure();
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadData() {
        // The last argument is this tab's value for the shared adapter: 2 here, while the follow
        // and friend tabs pass 1 and 0. The adapter wraps users, so it starts with no rows.
        adapter = new MyFriendsAdapter(getActivity(), users, R.layout.friend_fans_follow_adapter_layout, 2);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        //长按弹出自定义的弹窗
        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                if (delFragment == null) {
                    delFragment = new DelFrdCanleFnaFowFragment();
                }
                Bundle bundle = new Bundle();
                // uiType 2 is handed to the dialog as this tab's value, alongside 1 in the follow
                // tab and 0 in the friend tab.
                bundle.putInt("uiType", 2);
                delFragment.setArguments(bundle);
                delFragment.show(getFragmentManager(), "");
                // The listener is set after show and captures this press's row index. That index
                // is copied into position only when the user confirms, so a dismissed dialog
                // leaves the earlier index in place.
                delFragment.setListener(new DelFrdCanleFnaFowFragment.ActionListener() {
                    @Override
                    public void onConfirm() {
                        MyFansFragment.this.position = position;
                        UserListB userListB = adapter.getItem(position);
                        // The removal request is sent only when the adapter returns an item for
                        // the captured index.
                        if (userListB != null) {
                            presenter.removeFan(userListB.getId());
                        }
                    }
                });
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UserListB userListB = adapter.getItem(position);
                // The tapped row's user id goes into FansFollowParams, which the chat service uses
                // to open that user's profile.
                FansFollowParams userProfileP = new FansFollowParams();
                userProfileP.user_id = userListB.getId();
                ChatServices.getChatService().openUserProfile(userProfileP);
            }
        });

        // Starts the first fans request once the adapter is attached, so returned rows have a list
        // to land in.
        presenter.refreshFansList();

        adapter.setListener(new MyFriendsAdapter.OnFollowClickListener() {
            @Override
            public void onFollow(int position, String otherUserId) {
                // The index is stored before the request so that onRefreshEnd can mark this same
                // row as followed.
                MyFansFragment.this.position = position;
                presenter.followUser(otherUserId);
            }
        });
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
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.mFriendRecyclerView);

        refreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // With auto load-more off, the next page loads only on an explicit pull-up, not merely by
        // scrolling to the end of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        // The combined listener set just below installs both refresh and load-more handlers and
        // replaces this empty one.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayoutHolder) {
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayoutHolder) {
                presenter.refreshFansList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayoutHolder) {
                presenter.loadNextFansPage();
            }

        });

        // Bound to this fragment's lifecycle, so LiveEventBus stops delivering events to it once
        // the fragment is destroyed.
        LiveEventBus.get("user_event", UserChangeEvent.class).observe(this, new Observer<UserChangeEvent>() {
            @Override
            public void onChanged(UserChangeEvent event) {
                // Events with a null or empty action are dropped here, including the one
                // onEmptyList posts.
                if (event == null || TextUtils.isEmpty(event.action)) return;
                if (event.action.equals("remove_fans") || event.action.equals("black_user")) {
                    // Removal actions drop a single row without a reload. A UserListB that holds
                    // only the event's user id is passed to the adapter to pick that row.
                    UserListB userListB = new UserListB();
                    userListB.setId(event.userId);
                    if (adapter != null) {
                        adapter.removeItem(userListB, true);
                        // When the last row is removed, the empty-state message replaces the list.
                        if (adapter.getData().size() == 0) {
                            pageHelper.showEmpty("还没有粉丝");
                        }
                    }
                } else if (event.action.equals("delete_friedd") || event.action.equals("cancel_follow") || event.action.equals("follow_user")) {
                    // These actions reload the whole fans list instead of editing one row. Because
                    // onRefreshEnd in this fragment also posts "follow_user", a follow made from
                    // this tab triggers a reload here as well.
                    presenter.refreshFansList();
                }
            }
        });
        // RefreshHelper wraps the same refreshLayout and supplies the content and empty states
        // that onUserListAppended and the observer switch between.
        pageHelper = new RefreshHelper.Builder(refreshLayout).build();
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefreshEnd() {
        // Marks the row stored in position as followed (is_follow 1), writes it back and redraws.
        // It then posts "follow_user" with that user's id, which makes MyFollowFragment and
        // MyFriendFragment reload their lists.
        UserListB userListB = adapter.getItem(position);
        userListB.setIs_follow(1);
        adapter.getData().set(position, userListB);
        adapter.notifyDataSetChanged();

        UserChangeEvent event = new UserChangeEvent();
        event.action = "follow_user";
        event.userId = userListB.getId();
        LiveEventBus.get("user_event",
                UserChangeEvent.class)
                .post(event);
    }

    @Override
    public void onEmptyList() {
        // Drops the row stored in position, which is the last one whose removal was confirmed. It
        // then posts an event that carries neither an action nor a user id.
        adapter.getData().remove(position);
        adapter.notifyDataSetChanged();

        LiveEventBus.get("user_event",
                UserChangeEvent.class)
                .post(new UserChangeEvent());
    }

    @Override
    public void onRetryRequested() {

    }

    @Override
    public void onMoreLoaded() {

    }

    @Override
    public void onUserListAppended(UserListP p) {
        // A non-empty page 1 replaces every row, and later pages are appended. For example, with
        // 20 rows shown, an empty page 2 changes nothing, while an empty page 1 shows the empty
        // state.
        if (!BaseUtils.isListEmpty(p.getUsers())) {
            if (p.getCurrent_page() == 1) {
                adapter.setData(p.getUsers());
            } else {
                adapter.addData(p.getUsers());
            }
            pageHelper.showContent();
        } else if (p.getCurrent_page() == 1 || adapter.getData().size() == 0) {
            pageHelper.showEmpty("还没有粉丝");
        }
    }

    @Override
    public void onRequestFailed(String description) {
        super.onRequestFailed(description);
        // After the base handling, both indicators are stopped and the failure description is
        // shown as a toast.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        ToastUtil.show(getContext(), description);
    }
}
