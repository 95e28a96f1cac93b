/*
 * Extends the chat conversation list so that, when hosted in a MainActivity, it sends "chat" to
 * the activity once its views are set up. It also makes the search icon open user search.
 */
package com.elvofen.app.main.fragment;

import android.view.View;

import com.app.chat.ui.fragment.ChatConversationFragment;
import com.elvofen.app.main.R;
import com.elvofen.app.main.activity.MainActivity;
import com.elvofen.app.main.activity.SearchUserActivity;

public class MainChatConversationFragment extends ChatConversationFragment {


    private MainActivity activity3;

    @Override
    public void initViews(View view) {
        // The host is captured before super.initViews runs, and the field stays null under any
        // other activity, which skips the notification below.
        if(getActivity() instanceof MainActivity){
            activity3=(MainActivity) getActivity();
        }
        super.initViews(view);
        if(activity3!=null){
            activity3.sendChatText("chat");
        }
        // The inflated view must contain ivSearch, since the result of findViewById is used
        // without a check.
        view.findViewById(R.id.ivSearch).setOnClickListener(v -> onSearchClick(v));
    }

    private void onSearchClick(View view) {
        launchActivity(SearchUserActivity.class);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
