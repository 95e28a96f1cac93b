/*
 * Lists nearby users in a RecyclerView inside a SmartRefreshLayout, where pull-to-refresh and
 * footer load-more drive NearbyUserPresenter's city paging. The presenter answers through
 * NearCityView callbacks: showNearCityFirstPage fills the adapter, showEmpty marks the end of the
 * data, and requestDataFinish or onRequestFailed stop the animations. Tapping a row opens that
 * user's detail screen, and tapping its greeting control sends a chat greeting. The adapter and
 * refresh layout are created in onViewCreated, and these callbacks depend on them.
 */
package com.elvofen.app.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fragment.BaseLazyFragment;
import com.app.model.protocol.NearCityUserListP;
import com.app.model.protocol.bean.NearCityUserListB;
import com.app.support.BaseRecyclerAdapter;
import com.elvofen.app.main.R;
import com.elvofen.app.main.activity.MainActivity;
import com.elvofen.app.main.details.activity.OtherDetailsActivity;
import com.elvofen.app.main.fragment.adapter.NearCityFriendAdapter;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.base.presenter.BasePresenter;
import app.base.form.FansFollowParams;
import app.util.BaseUtils;
import app.presenter.NearbyUserPresenter;
import app.user.view.NearCityView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近
 */
public class NearbyFragment extends BaseLazyFragment implements NearCityView {
    /**
     * Created once in createPresenter and reused if that method runs again.
     */
    private NearbyUserPresenter presenter;

    private RecyclerView recyclerView;
    private NearCityFriendAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Initial list given to the adapter when it is built.
     */
    private List<NearCityUserListB> users = new ArrayList<>();

    @Override
    public BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new NearbyUserPresenter(this);
        }
        return super.createPresenter();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both animations are stopped because this one callback ends either a pull-down refresh or
        // a footer load-more.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadData() {
        // The first lazy load asks for the first page of nearby users.
        presenter.refreshCityPage();
    }

    @Override
    public void showNearCityFirstPage(NearCityUserListP cityUserListP) {
        // An empty page changes nothing, so old rows stay after a refresh that returns no users.
        // Page 1 replaces the adapter's contents and later pages are appended: page 1 with 20
        // users shows 20 rows, then page 2 with 20 more shows 40.
        if (!BaseUtils.isListEmpty(cityUserListP.getUsers())) {
            if (cityUserListP.getCurrent_page() == 1) {
                adapter.setData(cityUserListP.getUsers());
            } else {
                adapter.addData(cityUserListP.getUsers());
            }
        }
    }

    @Override
    public void showNearCityMore(NearCityUserListP cityUserListP) {

    }

    @Override
    public void showMessage(String message) {
        FragmentActivity activity = getActivity();
        // Messages are dropped when the host is not MainActivity.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showToast(message, false);
        }
    }

    @Override
    public void showNearCityUsers(NearCityUserListP cityUserListP) {

    }

    @Override
    public void showRefreshed() {

    }

    @Override
    public void showEmpty() {
        // Blocks further load-more, and the footer switches to its no-more-data state.
        refreshLayout.setNoMoreData(true);
    }

    @Override
    public void onRequestFailed(String error) {
        // Stops both animations, as requestDataFinish does, so a failed request does not leave a
        // spinner running.
        super.onRequestFailed(error);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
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
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));//刷新头部
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));//加载更多
        // Load-more starts only when the user drags the footer, not when the list reaches its end.
        // The next setting allows this even when the list is shorter than the screen.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        adapter = new NearCityFriendAdapter(getActivity(), users, R.layout.adapter_nearcity_friend_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setMode(3);
        // setOnRefreshLoadMoreListener below registers its own load-more handler, which replaces
        // this empty one.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayoutHolder) {

            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayoutHolder) {
                // A pull-down restarts paging from the first page; a footer drag asks for the next
                // page.
                presenter.refreshCityPage();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayoutHolder) {
                presenter.loadNextCityPage();
            }
        });
        adapter.setHeatClickListener(new NearCityFriendAdapter.OnHeatClickListener() {
            @Override
            public void onHeatClick(NearCityUserListB nearCityUserListB) {
                // The greeting is sent to the user id of the tapped row.
                final String userId = nearCityUserListB.getId();
                presenter.sendChatGreet(userId);
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current data. That item's id goes in the
                // user_id field of the form passed to the detail screen.
                final NearCityUserListB item = adapter.getItem(position);
                final FansFollowParams params = new FansFollowParams();
                params.user_id = item.getId();
                launchActivityWithForm(OtherDetailsActivity.class, params);
            }
        });
    }
}
