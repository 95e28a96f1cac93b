/*
 * Shows helper rows followed by conversation rows in one RecyclerView. The presenter delivers the
 * two lists separately: helper entries through onImageEntitiesLoaded and conversations through
 * onImageEntitiesUpdated. Each callback stores its list and rebuilds the combined rows, so either
 * may arrive first. A message listener added in initViews and removed in onDestroyView reloads
 * conversations on each incoming message. Clicks open a chat or a helper or friends screen, and a
 * long press asks before deleting a conversation.
 */
package com.app.chat.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.chat.NewLazyFragment;
import com.app.chat.R;
import com.app.chat.adapter.ChatConversationAdapter;
import com.app.chat.ui.activity.ChatLittleAssistantActivity;
import com.app.chat.ui.activity.FriendFansFollowActivity;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.base.presenter.BasePresenter;
import app.chat.ChatClient;
import app.chat.list.ChatListPresenter;
import app.user.api.ChatServices;
import chat.dialog.DialogHelper;
import chat.entity.ChatHelperItem;
import chat.entity.ConversationEntity;
import chat.view.ImageEntityView;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages tab: the helper and friends rows on top, then the IM conversations newest first. The
 * list is read again when the tab shows, on pull and when a message arrives.
 */
public class ChatConversationFragment extends NewLazyFragment implements ImageEntityView, ChatConversationAdapter.ConversationListener {

    /**
     * Assigned in createPresenter, and every load below goes through it.
     */
    private ChatListPresenter presenter;
    private ChatConversationAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Both lists start empty so showRows works before either callback has arrived. The callbacks
     * replace these references rather than copying into them.
     */
    private List<ChatHelperItem> helperItems = new ArrayList<>();
    private List<ChatHelperItem> conversationItems = new ArrayList<>();
    /**
     * Only onMessageReceived acts, and it reloads the conversation list, not the helper entries.
     */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            presenter.load();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.chat_fragment_conversation_layout;
    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new ChatListPresenter(this, this);
        return presenter;
    }

    @Override
    public void initViews(View view) {
        refreshLayout = view.findViewById(R.id.smartRefreshLayout);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new ChatConversationAdapter(getContext());
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Load-more is off because each load reads the whole list; only pull-to-refresh is
        // offered.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> refresh());
        // Paired with the removal in onDestroyView, so the listener is not left registered after
        // the view is gone.
        ChatClient.getInstance().addMessageListener(messageListener);
    }

    @Override
    public void onDestroyView() {
        ChatClient.getInstance().removeMessageListener(messageListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads both helper rows and conversations.
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible triggers a reload; hiding does not.
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        // Two independent presenter calls whose results come back separately through the two
        // callbacks below.
        presenter.loadHelperEntries();
        presenter.load();
    }

    @Override
    public void onImageEntitiesLoaded(List<ChatHelperItem> list) {
        helperItems = list;
        showRows();
    }

    @Override
    public void onImageEntitiesUpdated(List<ChatHelperItem> list) {
        conversationItems = list;
        showRows();
    }

    private void showRows() {
        // A fresh list each time, helper rows first. For example, 2 helper items and 5
        // conversations give 7 rows, with the helper rows at positions 0 and 1.
        List<ChatHelperItem> rows = new ArrayList<>(helperItems);
        rows.addAll(conversationItems);
        adapter.setList(rows);
    }

    @Override
    public void requestDataFinish() {
        // Stops the pull-to-refresh indicator once the presenter reports its request is done.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onConversationClick(ConversationEntity entity) {
        ChatServices.getChatService().openChat(entity.getChatUserInfo());
    }

    @Override
    public void onConversationLongClick(ConversationEntity entity) {
        DialogHelper.showConfirmDialog(getChildFragmentManager(), "删除该会话？", () -> {
            // Runs only on confirm, then reloads conversations so the deleted row disappears.
            ChatClient.getInstance().deleteConversation(entity.getUserId(), true);
            presenter.load();
        });
    }

    @Override
    public void onHelperClick() {
        launchActivity(ChatLittleAssistantActivity.class);
    }

    @Override
    public void onTopFriendClick() {
        launchActivity(FriendFansFollowActivity.class);
    }
}
