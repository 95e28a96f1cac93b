/*
 * Shows the little-helper message list: the presenter is created first, the views are wired, and
 * then the first load is requested. The same loadMessages call serves both the first load and
 * every pull-to-refresh. Each batch the presenter delivers is reversed and inserted above the rows
 * already shown. onRequestFinished closes the refresh header.
 */
package com.app.chat.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.list.LittleHelperPresenter;
import chat.view.LittleHelperView;
import com.app.activity.CoreActivity;
import com.app.chat.R;
import com.app.chat.adapter.ChatLittleAssistantAdapter;
import com.app.chat.widget.ChatCommonToolBarViewParent;
import com.app.model.protocol.bean.ChatSystemLittleHelperMessageB;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.Collections;
import java.util.List;

public class ChatLittleAssistantActivity extends CoreActivity
        implements LittleHelperView {

    private SmartRefreshLayout refreshLayout;
    private LittleHelperPresenter presenter;
    private ChatLittleAssistantAdapter chatLittleAssistantAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.chat_activity_little_assistant_layout;
    }

    private void loadData() {
        presenter.loadMessages();
    }

    private void initViews(){
        ChatCommonToolBarViewParent titleBarView = findViewById(R.id.topBarParent);
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        chatLittleAssistantAdapter = new ChatLittleAssistantAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Without reverseLayout, index 0 is the top row, and stackFromEnd keeps a short list
        // pinned to the bottom of the screen.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(chatLittleAssistantAdapter);

        // A pull-to-refresh loads another batch rather than replacing the list, because
        // onLittleHelperMessagesLoaded prepends whatever arrives.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        titleBarView.getToolBar().setNavigationOnClickListener(this::onBackClicked);
    }

    private void onRefresh(RefreshLayout holder) {
        presenter.loadMessages();
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onLittleHelperMessagesLoaded(List<ChatSystemLittleHelperMessageB> messages) {
        // The list passed in is reversed in place and then inserted at position 0. For example, a
        // batch [a, b, c] becomes the rows c, b, a above the existing ones.
        Collections.reverse(messages);
        chatLittleAssistantAdapter.addData(0, messages);
    }


    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        // Stops the header spinner whether or not any messages arrived.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before initViews and loadData run, since the refresh listener
        // and loadData both call it.
        presenter = new LittleHelperPresenter(this, this);
        initViews();
        loadData();
    }
}
