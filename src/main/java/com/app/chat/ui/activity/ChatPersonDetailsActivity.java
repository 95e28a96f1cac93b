/*
 * Shows a chat partner's avatar and nickname and lets the user clear the local conversation,
 * report, block or unblock, follow or unfollow, and open the partner's profile. onCreate reads the
 * chat id, user id and starting follow and block flags from the intent, then builds the views and
 * asks UserRelationPresenter to load user info. The ChatBaseView callbacks do not show progress
 * here: showLoading clears the follow state, hideLoading sets it, onEmpty clears the block and
 * onRetry sets it. Two LiveEventBus observers apply the same changes from app-wide events, and
 * onBackPressed hands the three flags back to the caller.
 */
package com.app.chat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.app.activity.CoreActivity;
import com.app.chat.R;
import com.app.chat.widget.ChatCommonToolBarViewParent;
import com.app.dialog.NormalDialog;
import com.app.model.protocol.UserDetailP;

import com.jeremyliao.liveeventbus.LiveEventBus;
import app.chat.ChatUserInfo;
import app.chat.list.UserRelationPresenter;
import chat.view.ChatBaseView;
import com.app.event.UserChangeEvent;
import app.util.ImageLoader;
import app.base.form.FansFollowParams;
import app.user.api.AppHub;
import app.user.api.ChatServices;

/**
 * 用户详情
 */
public class ChatPersonDetailsActivity extends CoreActivity implements ChatBaseView {
    private ImageView headerImage;
    private TextView nickNameText, followButton, blockButton;
    private UserRelationPresenter presenter;
    private String chatId;
    private String userId;
    /**
     * Seeded from the intent extras, these drive the button text and visibility and are returned
     * as isBlack and isFollow in onBackPressed.
     */
    private boolean isBlacklisted, isFollowing;
    /**
     * Set only when the clear dialog is confirmed, and returned as isClearEmMessage.
     */
    private boolean messagesCleared;

    @Override
    public int getLayoutId() {
        return R.layout.chat_activity_person_details_layout;
    }

    private void initViews() {
        headerImage = findViewById(R.id.ivHeader);
        blockButton = findViewById(R.id.tvBlock);
        followButton = findViewById(R.id.tvFollow);
        nickNameText = findViewById(R.id.tvNickName);
        ChatCommonToolBarViewParent mToolBarView = findViewById(R.id.commonToolBar);
        RelativeLayout rlClearEmMessage = findViewById(R.id.rlClearEmMessage); // 清除聊天记录
        RelativeLayout rlReport = findViewById(R.id.rlReport); // 举报
        RelativeLayout rlBlock = findViewById(R.id.rlBlock);
        RelativeLayout rlTopParent = findViewById(R.id.rlTopParent);
        // The presenter is created before any listener is attached and before loadChatInfo runs,
        // so every click handler and onCreate can use it.
        presenter = new UserRelationPresenter(this);
        // A blocked user gets no follow button; it reappears only when the block is lifted.
        if (isBlacklisted) {
            blockButton.setText("取消拉黑");
            followButton.setVisibility(View.GONE);
        } else {
            blockButton.setText("拉黑");
            followButton.setVisibility(View.VISIBLE); // 显示关注按钮
        }
        if (isFollowing) {
            followButton.setText("取消关注");
            followButton.setTextColor(getResources().getColor(R.color.color_999999));
            followButton.setBackground(getResources().getDrawable(R.drawable.shape_cancle_follow_bg));
        } else {
            followButton.setText("关注");
            followButton.setTextColor(getResources().getColor(R.color.color_white));
        }
        rlClearEmMessage.setOnClickListener(view -> onClearMessageClick(view));
        rlReport.setOnClickListener(view -> onReportClick(view));
        rlBlock.setOnClickListener(view -> onBlockClick(view));
        followButton.setOnClickListener(view -> onFollowClick(view));
        mToolBarView.getToolBar().setNavigationOnClickListener(view -> onBackClick(view));
        rlTopParent.setOnClickListener(view -> onTopParentClick(view));
    }

    private void bindUserInfo(ChatUserInfo user) {
        // The avatar is always requested, with a default image as placeholder, while the nickname
        // is set only when the extended info is present.
        ImageLoader.loadImage(this, user.getAvatarUrl(), headerImage, R.mipmap.img_load_default);
        if (user.getExtUserInfo() != null) nickNameText.setText(user.getExtUserInfo().getNickname());
    }

    /**
     * 清除聊天记录
     * 确定->请确认是否清空聊天记录
     */
    private void onClearMessageClick(View view) {
        NormalDialog normalDialog = new NormalDialog();
        Bundle bundle = new Bundle();
        bundle.putString("leftBtn", "确定");
        bundle.putString("rightBtn", "取消");
        bundle.putBoolean("isShowTitle", false);
        bundle.putString("contenText", "清空后不可恢复，请确认是否清空聊天记录");
        normalDialog.setArguments(bundle);
        normalDialog.setListener(new NormalDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                // The flag is set before the delete call, so going back reports the clearing to
                // the caller.
                messagesCleared = true;
                presenter.deleteLocalConversation(chatId);
            }

            @Override
            public void onCancel() {

            }
        });
        normalDialog.show(getSupportFragmentManager(), "");
    }


    /**
     * 举报
     */
    private void onReportClick(View view) {
        // The report page is opened through an app URL, with the user id as a query parameter.
        String urls = "url://m/report/index?report_user_id=" + userId;
        AppHub.getAppEngine().getActions().openUrl(urls);
    }

    /**
     * 拉黑
     * 确定->请确认是否拉黑对方
     * 已拉黑时：是否将他移出黑名单
     */
    private void onBlockClick(View view) {
        NormalDialog normalDialog = new NormalDialog();
        Bundle bundle = new Bundle();
        bundle.putString("leftBtn", "确定");
        bundle.putString("rightBtn", "取消");
        bundle.putBoolean("isShowTitle", false);
        if (isBlacklisted) {
            bundle.putString("contenText", "是否将他移出黑名单");
        } else {
            bundle.putString("contenText", "请确认是否拉黑对方");
        }
        normalDialog.setArguments(bundle);
        normalDialog.setListener(new NormalDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                // The current blocked state is passed so the presenter can choose between blocking
                // and unblocking; isBlacklisted itself changes only when onEmpty, onRetry or a bus
                // event runs.
                presenter.updateBlock(isBlacklisted, userId);
            }

            @Override
            public void onCancel() {

            }
        });
        normalDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * 关注
     */
    private void onFollowClick(View view) {
        // The local flag is not changed here; the button flips only when hideLoading, showLoading
        // or a user_event arrives.
        if (isFollowing) { // 取消关注，调解除关注接口
            presenter.unfollowUser(userId);
        } else {
            presenter.followUser(userId);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * 查看名片
     */
    private void onTopParentClick(View view) {
        FansFollowParams params = new FansFollowParams();
        params.user_id = userId;
        ChatServices.getChatService().openUserProfile(params);
    }

    /**
     * This is the shared "not following" state, used after unfollowing, after blocking and when a
     * block is lifted.
     */
    private void resetFollowButton() {
        isFollowing = false;
        followButton.setTextColor(getResources().getColor(R.color.color_white));
        followButton.setText("关注");
        followButton.setBackground(getResources().getDrawable(R.drawable.chat_btn_enable_state_bg));
    }

    private void loadChatInfo() {
        presenter.loadUserInfo(chatId);
    }

    @Override
    public void onUserInfoChanged(ChatUserInfo user) {
        // The binding is posted to the UI thread, so views are touched on the main thread
        // whichever thread calls this.
        runOnUiThread(() -> bindUserInfo(user));
    }

    @Override
    public void showLoading() {
        // This callback acts as "unfollowed": it resets the button and notifies other user_event
        // observers.
        resetFollowButton();
        LiveEventBus.get("user_event", UserChangeEvent.class).post(new UserChangeEvent());
    }

    @Override
    public void hideLoading() {
        // This callback acts as "followed", setting the flag and the grey cancel style.
        isFollowing = true;
        followButton.setText("取消关注");
        followButton.setTextColor(getResources().getColor(R.color.color_999999));
        followButton.setBackground(getResources().getDrawable(R.drawable.shape_cancle_follow_bg));
    }

    @Override
    public void onEmpty() {
        // This callback acts as "unblocked": the follow button returns, showing the not-following
        // state.
        isBlacklisted = false;
        blockButton.setText("拉黑");
        followButton.setVisibility(View.VISIBLE); // 显示关注按钮
        resetFollowButton();
    }

    @Override
    public void onRetry() {
        // This callback acts as "blocked", hiding the follow button; the follow flag is left as it
        // was.
        isBlacklisted = true;
        blockButton.setText("取消拉黑");
        followButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Whatever path closes the screen, the caller gets RESULT_OK with the three current flags.
        Intent intent = new Intent();
        intent.putExtra("isFollow", isFollowing);
        intent.putExtra("isBlack", isBlacklisted);
        intent.putExtra("isClearEmMessage", messagesCleared); // 告诉上个界面是否清空了聊天记录
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.chatId = getIntent().getStringExtra("emChatId");
        this.userId = getIntent().getStringExtra("user_id");
        this.isFollowing = getIntent().getBooleanExtra("isFollow", false);
        this.isBlacklisted = getIntent().getBooleanExtra("isBlack", false);
        // Without a chat id nothing can be loaded or cleared, so the screen closes before any view
        // is bound.
        if (chatId == null || TextUtils.isEmpty(chatId)) {
            finish();
            return;
        }
        initViews();
        loadChatInfo();
        // The observer is bound to this activity's lifecycle, so events are delivered only while
        // it is active.
        LiveEventBus.get("user_event", UserChangeEvent.class).observe(this, new Observer<UserChangeEvent>() {
            @Override
            public void onChanged(UserChangeEvent userChangeEvent) {
                if (userChangeEvent != null && !TextUtils.isEmpty(userChangeEvent.action)) {
                    String eventString = userChangeEvent.action;
                    if (eventString.equals("black_user")) { // 拉黑
                        // Blocking also clears the follow state, so the hidden follow button shows
                        // "关注" if the block is later lifted.
                        onRetry();
                        resetFollowButton();
                    } else if (eventString.equals("follow_user")) { // 关注
                        hideLoading();
                    } else if (eventString.equals("cancel_follow")) { // 取消关注
                        resetFollowButton();
                    }
                }
            }
        });
        LiveEventBus.get("cancle_black", UserDetailP.class).observe(this, new Observer<UserDetailP>() {
            @Override
            public void onChanged(UserDetailP netUserBean) { // 取消拉黑了
                // Only an unblock event for this screen's user applies; the result matches
                // onEmpty.
                String id = netUserBean.getId();
                if (userId.equals(id)) {
                    isBlacklisted = false;
                    blockButton.setText("拉黑");
                    followButton.setVisibility(View.VISIBLE);
                    resetFollowButton();
                }
            }
        });
    }
}
