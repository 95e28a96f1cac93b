/*
 * Base for lazily loaded lists of nearby city users, shown in a RecyclerView inside a
 * pull-to-refresh layout. onViewCreated finds the views and maps pull-down to refreshData and
 * pull-up to loadMore. loadData then builds the adapter over a shared list, lets the subclass
 * configure it through onAdapterCreated, and triggers the first refresh. Subclasses supply the
 * requests through the presenter built in createPresenter. Results come back through the
 * NearCityUserView callbacks, and both success and failure end the refresh and load-more
 * animations.
 */
package com.elvofen.app.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fragment.BaseLazyFragment;
import com.app.model.protocol.bean.NearCityUserListB;
import com.app.support.BaseRecyclerAdapter;
import com.elvofen.app.main.R;
import com.elvofen.app.main.details.activity.OtherDetailsActivity;
import com.elvofen.app.main.fragment.adapter.NearCityFriendAdapter;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.base.form.FansFollowParams;
import app.base.presenter.BasePresenter;
import app.base.refresh.RefreshHelper;
import app.presenter.NearbyUserListPresenter;
import app.user.view.NearCityUserView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseUserFragment extends BaseLazyFragment implements NearCityUserView{

    /**
     * Built at the end of onViewCreated around refreshLayout, so it is null until the view exists.
     */
    public RefreshHelper refreshHelper;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    public NearCityFriendAdapter adapter;
    public NearbyUserListPresenter presenter;

    /**
     * Handed to each adapter built in loadData, so every adapter shares this same list instance.
     */
    private List<NearCityUserListB> userList = new ArrayList<>();
    @Override
    public BasePresenter createPresenter() {
        // The presenter is built once and kept in the public field for subclasses. The value
        // returned is whatever the base class gives, not this presenter.
        if (presenter == null) {
            presenter = new NearbyUserListPresenter(this);
        }
        return super.createPresenter();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both finish calls run, so whichever gesture is in progress, pull-down or pull-up, is
        // ended by one callback.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void loadData() {
        // Needs recyclerView, which is set in onViewCreated, so this must run after the view has
        // been created.
        adapter=new NearCityFriendAdapter(getActivity(),userList,R.layout.adapter_visitor_layout);
        adapter.setHeatClickListener(NearCityUserListB -> {
        });
        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Subclasses get the adapter after it is attached but before the click listeners are set
        // and before the first refreshData, so they can configure it before any data arrives.
        onAdapterCreated(adapter);
        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A row tap opens the detail page for that row's user, passing its id in a
                // FansFollowParams form.
                NearCityUserListB item = adapter.getItem(position);
                FansFollowParams params=new FansFollowParams();
                params.user_id=item.getId();
                launchActivityWithForm(OtherDetailsActivity.class,params);
            }
        });
        // The first request is started only after the adapter is attached, so results have a list
        // to land in.
        refreshData();
    }

    @Override
    public void showEmpty() {
        // An empty result only marks the footer as having no more data; the list content is not
        // cleared here.
        refreshLayout.setNoMoreData(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_child,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView=view.findViewById(R.id.mFriendRecyclerView);
        refreshLayout=view.findViewById(R.id.mSwipeRefreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Auto load-more is off, so loadMore runs only when the user pulls up. Pulling up is still
        // allowed when the list does not fill the screen.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        refreshHelper=new RefreshHelper.Builder(refreshLayout).build();
    }

    @Override
    public void requestDataFail() {
        super.requestDataFail();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Called from loadData and on every pull-down, so it must start a fresh first-page request.
     */
    public abstract void refreshData();
    /**
     * Called only from a user pull-up, since auto load-more is disabled.
     */
    public abstract void loadMore();
    public abstract void onAdapterCreated(NearCityFriendAdapter adapter);
}
