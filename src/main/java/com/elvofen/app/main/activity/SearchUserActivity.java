/*
 * Searches for users by the typed text and lists the results in a recycler view. The edit box, its
 * clear icon and the button share state: with text the button searches, with no text it reads
 * "cancel" and doSearch closes the screen. doSearch hands the trimmed query to the presenter, and
 * the result comes back through showNearCityList. That method fills the adapter and may jump
 * straight to a details screen. Tapping a row opens either the user's own details or the other
 * user's details, and the heat control sends a greeting through the same presenter.
 */
package com.elvofen.app.main.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseGiftActivity;
import com.app.model.protocol.NearCityUserListP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.bean.NearCityUserListB;
import com.app.support.BaseRecyclerAdapter;
import com.elvofen.app.main.R;
import com.elvofen.app.main.details.activity.MyDetailsActivity;
import com.elvofen.app.main.details.activity.OtherDetailsActivity;
import com.elvofen.app.main.fragment.adapter.NearCityFriendAdapter;

import app.user.api.UserRepository;
import app.base.form.FansFollowParams;
import app.base.presenter.BasePresenter;
import app.base.refresh.RefreshHelper;
import app.util.BaseUtils;
import app.util.MmkvHelper;
import app.presenter.ChatGreetPresenter;
import app.user.view.NearCityListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户
 */
public class SearchUserActivity extends BaseGiftActivity implements NearCityListView {
    /**
     * Wraps the recycler view so that the result handler can switch between the content and empty
     * states.
     */
    public RefreshHelper statusLayout;
    private EditText searchEdit;
    private RecyclerView userRecyclerView;
    private NearCityFriendAdapter adapter;
    /**
     * Handed to the adapter at construction; search results later replace it through
     * adapter.setData.
     */
    private List<NearCityUserListB> users = new ArrayList<>();
    private ChatGreetPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_user;
    }

    @Override
    public BasePresenter getNetworkMonitor() {
        // Created lazily and assigned only here, so doSearch and the heat click depend on this
        // having run first.
        if (presenter == null) {
            presenter = new ChatGreetPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showError(String error) {
        // Errors are shown through the gift-image display of the base class rather than as a
        // toast.
        showGiftImage(error,false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView clearImage = findViewById(R.id.mSearchClearImg);
        TextView searchBtn = findViewById(R.id.mSearchOrCancleBtn);
        searchEdit = findViewById(R.id.mSearchEdt);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the button label in step with doSearch: text means search, and empty means
                // cancel, which finishes the screen.
                if (s.length() > 0) {
                    clearImage.setVisibility(View.VISIBLE);
                    searchBtn.setText("搜索");
                } else {
                    clearImage.setVisibility(View.GONE);
                    searchBtn.setText("取消");
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions go on to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and icon are also reset here, in the same way the text watcher resets
                // them when the text is emptied.
                searchEdit.setText("");
                clearImage.setVisibility(View.GONE);
                searchBtn.setText("取消");
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        userRecyclerView = findViewById(R.id.mSearchUserRecyclerView);
        adapter = new NearCityFriendAdapter(this,users, R.layout.adapter_nearcity_friend_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        userRecyclerView.setLayoutManager(layoutManager);
        userRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                NearCityUserListB userBean = adapter.getItem(position);
                UserBasicInfo myInfo = UserRepository.getInstance().getCachedUserInfo();
                // Rows for the signed-in user, matched by id against the cached user info, open
                // the own-profile screen; other rows pass their id to the other-user screen. With
                // no cached info, every row counts as another user.
                if (myInfo != null && myInfo.getId().equals(userBean.getId())) {
                    openActivity(MyDetailsActivity.class);
                } else {
                    FansFollowParams forPar = new FansFollowParams();
                    forPar.user_id = userBean.getId();
                    openActivityWithForm(OtherDetailsActivity.class,forPar);
                }
            }
        });
        adapter.setHeatClickListener(new NearCityFriendAdapter.OnHeatClickListener() {
            @Override
            public void onHeatClick(NearCityUserListB data) {
                String uid = data.getId();
                presenter.sendChatGreet(uid);
            }
        });
        statusLayout = new RefreshHelper.Builder(userRecyclerView).build();
    }

    private void doSearch() {
        // A blank or whitespace-only query closes the screen instead of searching.
        if (!searchEdit.getText().toString().trim().isEmpty()) {
            presenter.searchUsers(searchEdit.getText().toString().trim());
        }else {
            this.finish();
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        InputMethodManager inputMethodManager= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard when the screen comes back to the front, showing it if hidden
        // and hiding it if shown.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void showNearCityList(NearCityUserListP userListP) {
        if (!BaseUtils.isListEmpty(userListP.getUsers())) {
            List<NearCityUserListB> searchResult = userListP.getUsers();
            adapter.setData(searchResult);
            // The stored uid is read from the "user_uid" key, and an exact match with the query
            // opens the own-profile screen. This return skips showContent, and the check only runs
            // when the search returned users.
            String myId = MmkvHelper.getString("user_uid");
            if (myId != null && myId.equals(searchEdit.getText().toString().trim())) {
                openActivity(MyDetailsActivity.class);
                return;
            }

            // The first result whose uid contains the query opens a details screen; later partial
            // matches open nothing.
            for (int i = 0; i < searchResult.size(); i++) {
                NearCityUserListB userInfo = searchResult.get(i);
                if (userInfo.getUid().contains(searchEdit.getText().toString().trim())) {

                    FansFollowParams similarUserDetailsPar = new FansFollowParams();
                    similarUserDetailsPar.user_id = userInfo.getId();
                    openActivityWithForm(OtherDetailsActivity.class, similarUserDetailsPar);
                    break;
                }
            }
            // Content is shown after any jump to a details screen, so the list is there when the
            // user comes back.
            statusLayout.showContent();
        } else {
            statusLayout.showEmpty("未搜索到好友");
            showToast("未搜索到好友");
        }
    }
}
