/*
 * Shows the signed-in user's profile card (avatar, nickname, ID, sex icon, friend/follow/fan
 * counts, points and gold) and sends taps on its entries to other screens or in-app URLs.
 * UserInfoPresenter fetches the profile on every onStart and whenever a "user_event"
 * UserChangeEvent arrives. It then calls back showUserBasicInfo, which renders the profile and
 * stores it in MMKV. When a stored profile exists at view creation, the card first shows
 * UserRepository's cached user so it is not blank while the fetch runs. The view fields are bound
 * in onViewCreated, so showUserInfo must not run before it.
 */
package com.elvofen.app.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.app.chat.ui.activity.FriendFansFollowActivity;
import com.app.fragment.BaseLazyFragment;
import com.app.input.InputTestActivity;
import com.app.model.protocol.UserBasicInfo;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.app.widget.CircleImageView;
import com.google.gson.Gson;
import com.elvofen.app.main.R;
import com.elvofen.app.main.activity.set.MyVisitorActivity;
import com.elvofen.app.main.activity.set.SetActivity;
import com.elvofen.app.main.details.activity.MyDetailsActivity;
import com.elvofen.app.main.widget.DoubleTextArrowView;

import app.user.api.AppHub;
import app.user.api.UserRepository;
import app.base.presenter.BasePresenter;
import com.app.event.UserChangeEvent;
import app.base.form.FansFollowParams;
import app.util.ImageLoader;
import app.util.LogUtil;
import app.util.MmkvHelper;
import app.util.ToastUtil;
import app.presenter.UserInfoPresenter;
import app.user.view.UserBasicInfoView;

/**
 * 个人信息
 */
public class MineFragment extends BaseLazyFragment implements View.OnClickListener, UserBasicInfoView {

    private final String TAG = "MineFragment";
    private CircleImageView headImg;
    private TextView nicknameText;
    private TextView idText;
    private ImageView sexImg;
    private TextView friendNumText;
    private TextView followNumText;
    private TextView fansNumText;
    private TextView integralText;
    private TextView goldText;
    /**
     * Assigned in createPresenter. onStart and the event observer call it without a null check,
     * while refreshUserInfo checks for null first.
     */
    private UserInfoPresenter presenter;
    /**
     * Last profile passed to showUserInfo; null until the first render.
     */
    public UserBasicInfo userInfo;

    /**
     * 刷新数据
     * @param userInfo 用户信息
     */
    private void showUserInfo(UserBasicInfo userInfo) {
        this.userInfo = userInfo;
        String nickName = userInfo.getNickname();
        nicknameText.setText(nickName);

        String userID = userInfo.getUid();
        idText.setText(String.format("ID:%s", userID));

        // Sex 1 picks the male icon and 2 the female icon; any other value keeps whatever icon the
        // layout or an earlier render set.
        final int sex = userInfo.getSex();
        if (sex == 1) {
            sexImg.setImageResource(R.mipmap.icon_mine_man);
        } else if (sex == 2) {
            sexImg.setImageResource(R.mipmap.icon_mini_woman);
        }

        friendNumText.setText(userInfo.getFriend_num());
        followNumText.setText(userInfo.getFollow_num());
        fansNumText.setText(userInfo.getFans_num());
        final String integral = userInfo.getIntegral();
        // An empty points string keeps the previous text; a value of "30" becomes "30积分". Gold
        // below follows the same rule with "金币".
        if (!TextUtils.isEmpty(integral)) {
            integralText.setText(String.format("%s积分", integral));
        }
        final String gold = userInfo.getGold();
        if (!TextUtils.isEmpty(gold)) {
            goldText.setText(String.format("%s金币", gold));
        }
        ImageLoader.loadImage(getActivity(), userInfo.getAvatar_small_url(), headImg);
    }

    public void showToast(String text) {
        ToastUtil.show(getActivity(), text);
    }

    /**
     * The tab index is carried in the room_id field of the form; onClick passes 0 for friends, 1
     * for follows and 2 for fans.
     */
    private void openFansFollowPage(int tabIndex) {
        final FansFollowParams params = new FansFollowParams();
        params.room_id = tabIndex;
        launchActivityWithForm(FriendFansFollowActivity.class, params);
    }

    @Override
    public BasePresenter createPresenter() {
        // Kept in a field as well as returned, so lifecycle methods and the event observer can
        // call loadUserBasicInfo on it.
        presenter = new UserInfoPresenter(this);
        return presenter;
    }

    @Override
    public void loadData() {
        // The lazy first-load hook only logs; the profile is fetched in onStart instead.
        LogUtil.debug(TAG, "lazyInit");
    }

    @Override
    public void showUserBasicInfo(UserBasicInfo userInfo) {
        showUserInfo(userInfo);
        // Stored as JSON under "mine_user_info", with the raw uid under "user_uid". onViewCreated
        // checks only that this key is non-empty before showing the repository's cached user.
        MmkvHelper.putString("mine_user_info", new Gson().toJson(userInfo));
        MmkvHelper.putString("user_uid",userInfo.getUid());
    }

    @Override
    public void onClick(View view) {
        // Some ids share a branch. The recharge button and the payment row both open the products
        // URL, and the points text and the earnings row both open the integral page. Ids not
        // listed here do nothing.
        switch (view.getId()) {
            case R.id.my_visitor:
                launchActivity(MyVisitorActivity.class);
                break;
            case R.id.get_coin:
                launchActivity(InputTestActivity.class);
                break;
            case R.id.my_car:
                // This entry only shows a toast and opens no screen.
                showToast("我的座驾");
                break;
            case R.id.set:
                launchActivity(SetActivity.class);
                break;
            case R.id.mFriendArrowView:
                openFansFollowPage(0);
                break;
            case R.id.mFollowArrowView:
                openFansFollowPage(1);
                break;
            case R.id.mFansArrowView:
                openFansFollowPage(2);
                break;
            case R.id.mToRechargeBtn://账户充值
            case R.id.layout_payment:
                AppHub.getAppEngine().getActions().openUrl("url://m/products");
                break;
            case R.id.mIntegralNumberTv://积分
            case R.id.layout_my_earnings:
                AppHub.getAppEngine().getActions().openUrl("url://m/integral/index");
                break;
            case R.id.mToMidUserInfoLayout://个人详情
                launchActivity(MyDetailsActivity.class);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to this screen fetches the profile again.
        presenter.loadUserBasicInfo();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headImg = view.findViewById(R.id.mHeadImg);
        headImg.setSize(50,50);
        nicknameText = view.findViewById(R.id.mUserNameTv);
        idText = view.findViewById(R.id.mUserIdTv);
        sexImg = view.findViewById(R.id.mUserSex);

        view.findViewById(R.id.mToMidUserInfoLayout).setOnClickListener(this);
        DoubleTextArrowView friendArrowView = view.findViewById(R.id.mFriendArrowView);
        friendArrowView.setOnClickListener(this);
        // Each DoubleTextArrowView row has its own child with id mDoubleTextNumberTv. The lookup
        // is made inside each row so that each of the three counts gets its own TextView.
        friendNumText = friendArrowView.findViewById(R.id.mDoubleTextNumberTv);
        DoubleTextArrowView followArrowView = view.findViewById(R.id.mFollowArrowView);
        followArrowView.setOnClickListener(this);
        followNumText = followArrowView.findViewById(R.id.mDoubleTextNumberTv);
        DoubleTextArrowView fansArrowView = view.findViewById(R.id.mFansArrowView);
        fansArrowView.setOnClickListener(this);
        fansNumText = fansArrowView.findViewById(R.id.mDoubleTextNumberTv);
        integralText = view.findViewById(R.id.mIntegralNumberTv);
        integralText.setOnClickListener(this);
        goldText = view.findViewById(R.id.mMyCoinNumbertv);
        view.findViewById(R.id.mToRechargeBtn).setOnClickListener(this);

        view.findViewById(R.id.my_visitor).setOnClickListener(this);
        view.findViewById(R.id.get_coin).setOnClickListener(this);
        view.findViewById(R.id.my_car).setOnClickListener(this);
        view.findViewById(R.id.set).setOnClickListener(this);

        view.findViewById(R.id.layout_payment).setOnClickListener(this);
        view.findViewById(R.id.layout_my_earnings).setOnClickListener(this);

        // The observer is bound to this fragment's lifecycle, so events reach it only while the
        // fragment is active, and it is removed when the fragment is destroyed.
        LiveEventBus.get("user_event", UserChangeEvent.class).observe(this, new Observer<UserChangeEvent>() {
            @Override
            public void onChanged(UserChangeEvent userChangeEvent) {
                //刷新头像，昵称
                presenter.loadUserBasicInfo();
            }
        });

        // The stored JSON acts only as a flag here. The data shown come from UserRepository's
        // cache, not from parsing this string.
        final String mine_user_info = MmkvHelper.getString("mine_user_info");
        if (!mine_user_info.isEmpty()){
            UserBasicInfo cachedUserInfo = UserRepository.getInstance().getCachedUserInfo();
            showUserInfo(cachedUserInfo);//增加一个默认显示
        }
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // Null before createPresenter has run; in that case the reload is skipped rather than
        // queued.
        if(presenter != null)
            presenter.loadUserBasicInfo();
    }

}
