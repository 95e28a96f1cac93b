package com.elvofen.app.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.BaseGiftActivity;
import com.app.model.protocol.PopupP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.bean.PopupB;
import com.elvofen.app.main.R;
import com.elvofen.app.main.dialog.FateFragment;
import com.elvofen.app.main.dialog.NewUserRewardFragment;
import com.elvofen.app.main.dialog.PosterFragment;
import com.elvofen.app.main.fragment.HomeFragment;
import com.elvofen.app.main.fragment.MainChatConversationFragment;
import com.elvofen.app.main.fragment.MineFragment;

import app.base.form.FansFollowParams;
import app.chat.ChatClient;
import app.chat.ChatUserInfo;
import app.presenter.ChatPresenter;
import app.user.api.AppHub;
import app.user.api.ChatServices;
import app.user.api.UserRepository;
import app.user.view.PopupView;
import app.util.BaseUtils;
import app.websocket.WebSocketManager;
import e.s.call.RtmClient;

import java.util.Arrays;

/**
 * Main screen: the tabs Home, Messages and Mine, the server's pop-ups for the tab being shown, the
 * tab a route asks for (a FansFollowParams' room_id) and the chat a tapped notification asks for
 * (extras jumpToChatMessage and chatUserId).
 */
public class MainActivity extends BaseGiftActivity implements PopupView, View.OnClickListener {

    private ChatPresenter presenter;
    private TextView[] tabViews;
    private final Fragment[] fragments = new Fragment[3];

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public ChatPresenter getNetworkMonitor() {
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabViews = new TextView[]{findViewById(R.id.tv_main_home), findViewById(R.id.tv_main_msg), findViewById(R.id.tv_main_mine)};
        for (TextView tabView : tabViews) {
            tabView.setOnClickListener(this);
        }
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        showTab(0);
        // The session is known here (after login, or at start with a saved one): log into IM and RTM,
        // and start the WebSocket presence channel.
        ChatClient.getInstance().loginCurrentUser();
        UserBasicInfo me = UserRepository.getInstance().getCachedUserInfo();
        RtmClient.getInstance(this).login(Integer.parseInt(me.getId()), me.getAgora_rtm_token(), null);
        WebSocketManager.getInstance().start();
        openFromIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openFromIntent(intent);
    }

    /**
     * A route's tab is shown; a notification's chat user is looked up by IM id, showDialog then
     * opens the chat.
     */
    private void openFromIntent(Intent intent) {
        FansFollowParams tab = AppHub.getAppEngine().readExtra(intent);
        if (tab != null) {
            showTab(tab.room_id);
        }
        if (intent.getBooleanExtra("jumpToChatMessage", false)) {
            presenter.loadChatSession(intent.getStringExtra("chatUserId"), true);
        }
    }

    @Override
    public void onClick(View v) {
        showTab(Arrays.asList(tabViews).indexOf(v));
    }

    /**
     * A tab's fragment is added the first time it is chosen, since the lazy fragments load only when
     * resumed while shown; the others are hidden. Mine reloads the user when shown again.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            tabViews[i].setSelected(i == index);
            if (i != index && fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new MainChatConversationFragment() : new MineFragment();
            transaction.add(R.id.fl_main_content, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
            if (fragments[index] instanceof MineFragment) {
                ((MineFragment) fragments[index]).refreshUserInfo();
            }
        }
        transaction.commit();
    }

    /**
     * A tab ("home", "chat") reports it is showing; the server's pop-ups for it are asked for.
     */
    public void sendChatText(String tab) {
        presenter.showPopup(tab);
    }

    /**
     * The greet lists hand over a gift image url here; false runs the animation from the bottom.
     */
    public void showToast(String url, boolean top) {
        showGiftImage(url, top);
    }

    @Override
    public void showPopup(PopupP popupP, String otherChatId) {
        if (BaseUtils.isListEmpty(popupP.getPopup())) {
            return;
        }
        for (PopupB popup : popupP.getPopup()) {
            if (PopupB.TODAY_RECOMMEND.equals(popup.getAction())) {
                FateFragment fateFragment = new FateFragment(popup);
                fateFragment.clickListener = (position, ids) -> presenter.sendChatGreetings((String[]) ids);
                fateFragment.show(getSupportFragmentManager(), "FateFragment");
            } else if (PopupB.NEW_USER_AWARD.equals(popup.getAction())) {
                new NewUserRewardFragment(popup).show(getSupportFragmentManager(), "NewUserRewardFragment");
            } else if (PopupB.POSTER.equals(popup.getAction())) {
                PosterFragment posterFragment = new PosterFragment(popup);
                posterFragment.clickListener = (position, url) -> {
                    if (position == 0) {
                        ChatServices.getChatService().openUrl((String) url);
                    }
                };
                posterFragment.show(getSupportFragmentManager(), "PosterFragment");
            }
        }
    }

    @Override
    public void showDialog(ChatUserInfo chatUserInfo, boolean isNeedAlert) {
        ChatServices.getChatService().openChat(chatUserInfo);
    }
}
