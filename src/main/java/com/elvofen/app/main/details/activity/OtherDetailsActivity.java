/*
 * Shows another user's profile. onCreate reads the user id from the launch form and asks the
 * ChatPresenter for the details, and showUserDetail then fills an album banner, a horizontal album
 * strip, a two-column data grid, two tag flows, a gift grid, the voice signature and the follow
 * and block states. The GiftSendView callbacks change the cached userDetail and the views in place
 * and post change events on LiveEventBus. Every view click goes through one onClick switch to
 * popups, call and gift dialogs, chat or InformationDetailsActivity. The title bar fades from
 * transparent to white as the page scrolls.
 */
package com.elvofen.app.main.details.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatUserInfo;
import app.user.api.AppHub;
import app.user.api.ChatServices;
import app.base.dialog.call.CallTypeDialog;
import com.app.event.UserChangeEvent;
import app.base.form.CallInfo;
import app.base.form.FansFollowParams;
import app.util.AppUtils;
import app.util.BaseUtils;
import app.util.ImageLoader;
import app.util.ScreenUtils;
import app.ui.contract.GiftSendView;
import app.ui.dialog.OtherGiftDialog;
import app.ui.popup.FriendDetailsMenuPopup;
import app.ui.presenter.ChatPresenter;
import app.details.view.RecordView;

import com.app.activity.BaseGiftActivity;
import com.app.adapter.BasicRecycleAdapter;
import com.app.input.GiftDialogFragment;
import com.app.model.form.Form;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.SendGiftP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserGiftP;
import com.app.model.protocol.bean.AlbumB;
import com.app.model.protocol.bean.EditProfileB;
import com.app.model.protocol.bean.SendGiftB;
import com.app.model.protocol.bean.TagMenuB;
import com.app.model.protocol.bean.UserGiftB;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.elvofen.app.main.R;
import com.elvofen.app.main.details.adapter.DetailsAlbumAdapter;
import com.elvofen.app.main.details.adapter.DetailsDataAdapter;
import com.elvofen.app.main.details.adapter.DetailsGiftAdapter;
import com.elvofen.app.main.details.popWindow.SharePopupWindow;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every bound view, as the scroll listener that drives the
 * title-bar fade, and as the banner's page-click listener through onItemClick(int).
 */
public class OtherDetailsActivity extends BaseGiftActivity implements View.OnClickListener, GiftSendView, NestedScrollView.OnScrollChangeListener,
        OnItemClickListener {

    private View topView, titleView;
    private RecyclerView dataRecycler;
    private ConvenientBanner banner;
    private RecyclerView albumRecycler;
    private TextView wealthText, charmText, praisedText;
    private TextView distanceText;

    private View dataView, recordingView;
    private DetailsDataAdapter dataAdapter;
    private DetailsAlbumAdapter albumAdapter;
    private ImageView wealthImage, charmImage, praisedImage;
    private ImageView avatarImage;
    private TextView aboutMeText, mateAskText;
    private RecyclerView giftRecycler;
    /**
     * Cleared and rebuilt by fillProfileItems on every showUserDetail call, then handed to
     * dataAdapter.
     */
    public List<EditProfileB> profileItems = new ArrayList<>();
    public float screenWidth;
    private NestedScrollView scrollView;
    private ImageView backButton;
    private TextView titleText;
    private ImageView rightButton;
    /**
     * Scroll distance in pixels over which the title bar fades in. bindListeners sets it to
     * screenWidth minus 200, so bindViews must already have read screenWidth.
     */
    private int scrollThreshold;
    private LinearLayout myTagLayout, flowTagLayout;
    private TagFlowLayout myTagFlow, flowTagFlow;
    private LinearLayout aboutMeLayout, albumLayout, giftLayout;
    private LinearLayout mateAskLayout;
    private TextView voiceButton;
    private TextView letterButton;
    /**
     * The full album list last passed to setupBanner, first image included. Banner page clicks
     * index into it, and LargeImageActivity receives it.
     */
    public List<AlbumB> albumList;
    /**
     * Holds every album except the first, for the horizontal strip. setAlbums clears and refills
     * it on each call.
     */
    private List<AlbumB> otherAlbums = new ArrayList<>();
    private RecordView voicePlayer;

    public String userId;
    private LinearLayout avatarLayout;
    /**
     * Null until showUserDetail runs. The onClick branches that read it return early while it is
     * null, and the GiftSendView callbacks change its follow, fans, black and praised fields
     * locally, without a reload.
     */
    public UserDetailP userDetail;
    private TextView followText;

    private RelativeLayout blackLayout;
    public CallTypeDialog callTypeDialog;
    private boolean navigatingToInfo = false;
    /**
     * Assigned only in getNetworkMonitor. onCreate and the click handlers use the field directly,
     * so getNetworkMonitor must have been called before them.
     */
    private ChatPresenter presenter;
    /**
     * giftDialog opens from the follow button once this user is followed, and giftSendDialog opens
     * from a tap on a received gift. Each is created on first use and then reused.
     */
    private GiftDialogFragment giftDialog;
    public OtherGiftDialog giftSendDialog;
    public SharePopupWindow sharePopup;
    private DetailsGiftAdapter giftAdapter;
    /**
     * Bound to dataAdapter in bindViews before any data arrives. Nothing in this class adds to it,
     * so the grid starts empty until fillProfileItems swaps in profileItems.
     */
    public List<EditProfileB> placeholderProfileItems = new ArrayList<>();
    /**
     * Set when a chat is opened from this page, so that the next onResume reloads the details once
     * and then clears the flag.
     */
    public boolean refreshOnResume = false;

    @Override
    public ChatPresenter getNetworkMonitor() {
        // Created lazily, so every call returns the same presenter instance.
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showSendFailed() {
        // Puts the page back into the not-followed state: is_follow 0, the follow label and icon
        // on the bottom button, and a cancel_follow event on the user_event channel carrying this
        // user's id.
        userDetail.setIs_follow(0);
        followText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.image_other_datails_follow), null, null);
        followText.setText("关注");
        UserChangeEvent event = new UserChangeEvent();
        event.action = "cancel_follow";
        event.userId = userDetail.getId();
        LiveEventBus.get("user_event", UserChangeEvent.class)
                .post(event);

    }


    @Override
    public void showGiftEmpty() {
        // Adds one to the cached praised count and shows it, so a count of 5 becomes 6 without a
        // reload.
        userDetail.setCount_praised_num(userDetail.getCount_praised_num() + 1);
        praisedText.setText("" + userDetail.getCount_praised_num());
    }

    @Override
    public void showGiftLoading() {
        // Opens InformationDetailsActivity with only the user id set. This is the same target as
        // tapping the data grid or the about-me block.
        if (userDetail == null) {
            return;
        }
        FansFollowParams params = new FansFollowParams();
        params.user_id = userDetail.getId();
        openActivityWithForm(InformationDetailsActivity.class, params);
    }

    @Override
    public void showError(String message) {
        showGiftImage(message, false);
    }

    @Override
    public void hideTipDialog() {
        // Marks the user as blocked, shows the black overlay (tapping it unblocks), and posts a
        // black_user event with the user id.
        userDetail.setIs_black(1);
        blackLayout.setVisibility(View.VISIBLE);
        UserChangeEvent event = new UserChangeEvent();
        event.action = "black_user";
        event.userId = userDetail.getId();
        LiveEventBus.get("user_event", UserChangeEvent.class)
                .post(event);

    }

    @Override
    public void showSendGiftSuccess() {
        // The share popup is built once and reused. The user id is set after show and only when
        // userId is non-empty.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow();
        }
        sharePopup.show(getSupportFragmentManager(), "share_pop");
        if (sharePopup != null && !TextUtils.isEmpty(userId)) {
            sharePopup.setUserId(userId);
        }
    }

    @Override
    public void showCoinLack() {
        // Reverses the block state, hides the overlay, and posts a UserDetailP that carries only
        // the id on the cancle_black channel, which is separate from user_event.
        userDetail.setIs_black(0);
        blackLayout.setVisibility(View.GONE);
        UserDetailP userDetailP = new UserDetailP();
        userDetailP.setId(userId);
        LiveEventBus.get("cancle_black", UserDetailP.class)
                .post(userDetailP);
    }

    @Override
    public void showGiftDetail() {
        // Only clears the cached fans flag and posts remove_fans. No view on this page shows that
        // flag.
        userDetail.setIs_fans(0);
        UserChangeEvent event = new UserChangeEvent();
        event.action = "remove_fans";
        event.userId = userDetail.getId();
        LiveEventBus.get("user_event", UserChangeEvent.class)
                .post(event);

    }

    @Override
    public void showGiftBalance() {
        // Posts follow_user, then sets is_follow to 1 and turns the bottom button into the gift
        // button. The next tap on it then opens showGiftDialog instead of following.
        UserChangeEvent event = new UserChangeEvent();
        event.action = "follow_user";
        event.userId = userDetail.getId();
        LiveEventBus.get("user_event", UserChangeEvent.class)
                .post(event);

        userDetail.setIs_follow(1);
        followText.setText("送礼物");
        followText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.icon_other_details_bottom_gift), null, null);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Ids with no matching branch do nothing.
        if (view.getId() == R.id.iv_title_back) {
            finish();
        } else if (view.getId() == R.id.tv_title_right) {
            if (userDetail == null) {
                return;
            }
            // A new popup is built on each tap and gets the loaded userDetail and the presenter.
            PopupWindow popupWindow = new FriendDetailsMenuPopup(OtherDetailsActivity.this, userDetail, presenter);
            // Dims the whole window to 30% alpha while the popup is open. The dismiss listener
            // below restores it to 1.
            setWindowAlpha(0.3f);
            // 设置popWindow弹出窗体可点击
            popupWindow.setFocusable(true);
            // 在右上角按钮下方弹出
            popupWindow.showAsDropDown(rightButton);
            // 监听popwindow消失事件，消失时恢复背景透明
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 设置恢复屏幕不透明度
                    setWindowAlpha(1f);
                }
            });

        } else if (view.getId() == R.id.view_my_dateils_data ||
                view.getId() == R.id.linear_details_about_me) {
            if (userDetail == null) {
                return;
            }
            // The data grid and the about-me block open the info screen with no src, while the two
            // tag areas below add src "tag".
            FansFollowParams params = new FansFollowParams();
            params.user_id = userDetail.getId();
            openActivityWithForm(InformationDetailsActivity.class, params);
        } else if (view.getId() == R.id.linear_details_flow_tag ||
                view.getId() == R.id.linear_details_my_tag) {
            if (userDetail == null) {
                return;
            }
            FansFollowParams params = new FansFollowParams();
            params.src = "tag";
            params.user_id = userDetail.getId();
            openActivityWithForm(InformationDetailsActivity.class, params);
        } else if (view.getId() == R.id.view_other_dateils_personal_head) {
            // Uses userId from the launch form rather than userDetail, so the request goes out
            // even before the details have loaded.
            presenter.loadChatGreetMessages(userId);
        } else if (view.getId() == R.id.txt_other_dateils_follow) {
            // An is_follow of 1 means the button reads "送礼物" and opens the gift dialog. Any other
            // value calls presenter.followUser.
            if (userDetail == null) {
                return;
            }
            if (userDetail.getIs_follow() == 1) {
                showGiftDialog();
            } else {
                presenter.followUser(userId);
            }
        } else if (view.getId() == R.id.txt_other_dateils_voice) {
            if (userDetail == null) {
                return;
            }
            // When both the voice and the video price texts are empty, no call dialog is offered
            // at all.
            if (TextUtils.isEmpty(userDetail.getVoice_price_text()) && TextUtils.isEmpty(userDetail.getVideo_price_text())) {
                return;
            }
            // The dialog is created once, but its prices and listener are set again on every tap
            // so they follow the latest userDetail.
            if (callTypeDialog == null) {
                callTypeDialog = new CallTypeDialog(this, 2);
            }
            callTypeDialog.setPrices(userDetail.getVoice_price_text(), userDetail.getVideo_price_text());
            callTypeDialog.show();
            callTypeDialog.setOnCallTypeListener(new CallTypeDialog.OnCallTypeListener() {
                @Override
                public void onVideoCall() {
                    // Video maps to call type 2 and voice maps to call type 1 in startCall.
                    startCall(2);
                }

                @Override
                public void onVoiceCall() {
                    startCall(1);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }
            });

        } else if (view.getId() == R.id.txt_other_dateils_personal_letter) {
            if (userDetail != null) {
                // The chat target uses the chat id from getEmchat_id, while the ext info carries
                // the app-level id and nickname.
                ChatUserInfo userInfo = new ChatUserInfo();
                // The first album's image, when there is one, becomes the chat avatar.
                if (userDetail.getAlbums() != null && userDetail.getAlbums().size() > 0) {
                    userInfo.setAvatarUrl(userDetail.getAlbums().get(0).getImage_url());
                }
                userInfo.setUserId(userDetail.getEmchat_id());
                ChatUserInfo.ExtUserInfo extInfo = new ChatUserInfo.ExtUserInfo();
                extInfo.setNickname(userDetail.getNickname());
                extInfo.setId(userDetail.getId());
                userInfo.setExtUserInfo(extInfo);
                ChatServices.getChatService().openChat(
                        userInfo);
                // Returning from the chat screen then triggers a fresh loadUserDetail in onResume.
                refreshOnResume = true;
            }
        } else if (view.getId() == R.id.relative_details_black) {
            // Tapping the black overlay sends the unblock request for userId.
            presenter.unblockUser(userId);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param alpha 窗口透明度
     */
    public void setWindowAlpha(float alpha) {
        // Reads the window attributes, changes alpha and sets them back, because a change to the
        // copy alone is not applied to the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * call_type is 1 for voice or 2 for video, as chosen in the call-type dialog. The CallInfo
     * carries the app id, the nickname and the chat id.
     */
    public void startCall(int call_type) {
        CallInfo callInfo = new CallInfo();
        if (userDetail != null) {
            // Does nothing when the profile has not loaded yet. The first album's image, when
            // there is one, is used as the call avatar.
            if (userDetail.getAlbums() != null && userDetail.getAlbums().size() > 0) {
                callInfo.avatar_url = userDetail.getAlbums().get(0).getImage_url();
            }
            callInfo.user_id = userDetail.getId();
            callInfo.nickName = userDetail.getNickname();
            callInfo.call_type = call_type;
            callInfo.emchat_id = userDetail.getEmchat_id();
            ChatServices.getChatService().startCall(callInfo
            );
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so the window flags are set before anything the base class
        // does with the window.
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        // bindViews must come first: bindListeners needs the bound views, screenWidth and
        // albumAdapter, which all come from it.
        bindViews();
        bindListeners();
        if (getIntent() != null) {
            // The launch form is cast to FansFollowParams. An empty user_id finishes the activity.
            FansFollowParams params = (FansFollowParams) getExtraData();
            userId = params.user_id;
            if (TextUtils.isEmpty(userId)) {
                finish();
            }
        }
        presenter.loadUserDetail(userId);
        // The voice player is tied to this user. showUserDetail later binds the signature URL,
        // duration and praised count into it.
        voicePlayer = new RecordView(this, this, userId);
    }

    public void bindViews() {
        // Read first because squareView and, later, scrollThreshold both derive from it.
        screenWidth = ScreenUtils.getScreenWidth();
        topView = findViewById(R.id.view_top_all);
        titleView = findViewById(R.id.view_title);
        scrollView = findViewById(R.id.scrollview_my_date);
        backButton = findViewById(R.id.iv_title_back);
        titleText = findViewById(R.id.tv_title_content);
        rightButton = findViewById(R.id.tv_title_right);
        dataRecycler = findViewById(R.id.recyclerView_my_dateils_data);
        banner = findViewById(R.id.convenient_banner);
        albumRecycler = findViewById(R.id.recyclerView_my_dateils_album);
        dataView = findViewById(R.id.view_my_dateils_data);
        recordingView = findViewById(R.id.view_my_details_recording);
        avatarImage = findViewById(R.id.image_other_dateils_personal_head);
        albumLayout = findViewById(R.id.linear_details_album);

        distanceText = findViewById(R.id.txt_details_distance);
        wealthText = findViewById(R.id.txt_details_wealth_value);
        charmText = findViewById(R.id.txt_details_charm_value);
        praisedText = findViewById(R.id.txt_details_praised_value);
        aboutMeText = findViewById(R.id.txt_details_about_me);

        mateAskText = findViewById(R.id.txt_details_mate_ask);
        aboutMeLayout = findViewById(R.id.linear_details_about_me);
        myTagLayout = findViewById(R.id.linear_details_my_tag);
        flowTagLayout = findViewById(R.id.linear_details_flow_tag);
        myTagFlow = findViewById(R.id.flow_details_my_tag);
        flowTagFlow = findViewById(R.id.flow_details_flow_tag);
        mateAskLayout = findViewById(R.id.linear_details_mate_ask);
        giftRecycler = findViewById(R.id.recyclerview_details_gift);
        avatarLayout = findViewById(R.id.view_other_dateils_personal_head);
        followText = findViewById(R.id.txt_other_dateils_follow);
        giftLayout = findViewById(R.id.linear_details_gift);
        letterButton = findViewById(R.id.txt_other_dateils_personal_letter);
        voiceButton = findViewById(R.id.txt_other_dateils_voice);
        blackLayout = findViewById(R.id.relative_details_black);
        wealthImage = findViewById(R.id.img_details_wealth);
        charmImage = findViewById(R.id.img_details_charm);
        praisedImage = findViewById(R.id.img_details_praised);

        // Makes the recording view a square one screen wide, for example 1080 by 1080 pixels on a
        // 1080-pixel screen.
        squareView(recordingView);
        // The status bar is transparent and the layout is drawn under it (see
        // setTransparentStatusBar), so topView is pushed down by the status bar height.
        setTopMargin(topView);
        // A two-column grid with nested scrolling off, so the outer NestedScrollView scrolls the
        // whole page as one.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        dataRecycler.setNestedScrollingEnabled(false);
        dataRecycler.setLayoutManager(layoutManager);
        dataAdapter = new DetailsDataAdapter(this, this);
        dataRecycler.setAdapter(dataAdapter);
        dataAdapter.setData(placeholderProfileItems);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        albumRecycler.setNestedScrollingEnabled(false);
        albumRecycler.setLayoutManager(linearLayoutManager);
        albumAdapter = new DetailsAlbumAdapter(this, false);
        albumRecycler.setAdapter(albumAdapter);

        // Received gifts are shown five per row.
        GridLayoutManager giftLayoutManager = new GridLayoutManager(this, 5);
        giftRecycler.setLayoutManager(giftLayoutManager);
        giftAdapter = new DetailsGiftAdapter(this);
        giftRecycler.setAdapter(giftAdapter);

        // Loads the avatar animator from resources and starts it once, at bind time.
        Animator animator = AnimatorInflater.loadAnimator(this,
                R.animator.my_date_head);
        animator.setTarget(avatarImage);
        animator.start();

    }

    private void squareView(View view) {
        // Uses the screenWidth already read in bindViews for both sides.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) screenWidth;
        layoutParams.height = (int) screenWidth;
        view.setLayoutParams(layoutParams);
    }

    public void bindListeners() {
        // For example, a 1080-pixel-wide screen gives a threshold of 880.
        scrollThreshold = (int) (screenWidth - 200);
        scrollView.setOnScrollChangeListener(this);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        followText.setOnClickListener(this);
        flowTagLayout.setOnClickListener(this);
        myTagLayout.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        dataView.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        letterButton.setOnClickListener(this);
        blackLayout.setOnClickListener(this);
        aboutMeLayout.setOnClickListener(this);
        // Passes the tapped album together with the full albumList rather than otherAlbums, so the
        // viewer gets every image, the banner's first one included.
        albumAdapter.setOnItemClickListener(new BasicRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                AlbumB albumB = (AlbumB) data;
                openLargeImage(albumB, albumList);
            }
        });

        giftAdapter.setOnItemClickListener(new BasicRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                UserGiftB userGiftB = (UserGiftB) data;
                // A null item is ignored. Otherwise the reused dialog is bound to the tapped gift
                // and shown, with presenter, userId and the source "profile" fixed when it is
                // first built.
                if (userGiftB == null) {
                    return;
                }
                if (giftSendDialog == null) {
                    giftSendDialog = new OtherGiftDialog(OtherDetailsActivity.this, presenter, userId, "profile");
                }
                giftSendDialog.bindGift(userGiftB);
                giftSendDialog.show();
            }
        });

    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                               int oldScrollY) {
        // There are three states: at the top the bar is fully transparent with white text and
        // icons, inside the threshold it fades in, and past the threshold it is opaque white with
        // dark text and icons.
        if (scrollY <= 0) {
            titleText.setTextColor(Color.parseColor("#FFFFFF"));
            rightButton.setImageResource(R.drawable.icon_other_details_right);
            backButton.setImageResource(R.drawable.image_white_return);
            distanceText.setTextColor(Color.parseColor("#FFFFFF"));
            distanceText.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.icon_other_details_distance), null, null, null);
            titleView.setBackgroundColor(Color.argb(0, 255, 255, 255));
        } else if (scrollY > 0 && scrollY <= scrollThreshold) {
            // 滑动高度在0到阈值之间时，标题栏背景逐渐变为白色，超过三分之一后图标和字体变黑
            float scale = (float) scrollY / scrollThreshold;
            // For example, with threshold 880 and scrollY 440, scale is 0.5 and alpha is 127 after
            // the cast. Icons turn dark once scrollY passes 880 / 3 = 293 under integer division.
            float alpha = 255 * scale;
            if (scrollY <= scrollThreshold / 3) {
                titleText.setTextColor(Color.parseColor("#FFFFFF"));
                distanceText.setTextColor(Color.parseColor("#FFFFFF"));
                rightButton.setImageResource(R.drawable.icon_other_details_right);
                backButton.setImageResource(R.drawable.image_white_return);
                distanceText.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.icon_other_details_distance), null, null, null);
            } else {
                backButton.setImageResource(R.drawable.icon_back_finish);
                titleText.setTextColor(Color.parseColor("#333333"));
                rightButton.setImageResource(R.drawable.icon_other_details_right_black);
                distanceText.setTextColor(Color.parseColor("#333333"));
                distanceText.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.icon_other_details_distance_black), null, null, null);
            }
            titleView.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        } else {
            // Past the threshold, alpha is fixed at 255, so fast flings that skip the middle range
            // still end fully opaque.
            backButton.setImageResource(R.drawable.icon_back_finish);
            titleText.setTextColor(Color.parseColor("#333333"));
            distanceText.setTextColor(Color.parseColor("#333333"));
            distanceText.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.icon_other_details_distance_black), null, null, null);
            rightButton.setImageResource(R.drawable.icon_other_details_right_black);
            titleView.setBackgroundColor(Color.argb(255, 255, 255, 255));
        }
    }

    /**
     * @param tips    可上浮至清除状态栏的区域， 如toolbar,标题栏，注意：须赋高度constraintlayout无效
     */
    public void setTopMargin(View tips) {
        // Replaces the view's layout params with full-width, 1dp-high LinearLayout params whose
        // top margin is the status bar height.
        int topMargin = BaseUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtils.dp2px(this, 1.0F));
        linearLayout.setMargins(0, topMargin, 0, 0);
        tips.setLayoutParams(linearLayout);
    }


    public void setTransparentStatusBar() {
        int version = android.os.Build.VERSION.SDK_INT;
        // 安卓5.0,6.0的实现
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and newer, the content is laid out under the status bar, the system bar
            // background is drawn by the window, and the status bar color is set to transparent.
            View decorView = getWindow().getDecorView();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // 安卓4.4的实现
        else if (version >= Build.VERSION_CODES.KITKAT) {
            // On KitKat, only ORs FLAG_TRANSLUCENT_STATUS into the window's current attribute
            // flags.
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }

    /**
     * Banner page holder. As an inner class it uses OtherDetailsActivity.this as the ImageLoader
     * context.
     */
    public class AlbumImageHolder extends com.bigkoo.convenientbanner.holder.Holder<AlbumB> {
        private ImageView postImage;

        public AlbumImageHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up the image view that updateUI binds into.
         */
        @Override
        public void initView(View itemView) {
            postImage = (ImageView) itemView.findViewById(R.id.ivPost);
        }

        @Override
        public void updateUI(AlbumB data) {
            // Skips binding if initView has not found the image view yet, or if the album has no URL.
            if (postImage == null) {
                return;
            }
            if (!TextUtils.isEmpty(data.getImage_url())) {
                ImageLoader.loadImage(OtherDetailsActivity.this, data.getImage_url(), postImage);
            }
        }
    }

    private void openLargeImage(AlbumB data, List<AlbumB> imageList) {
        // Request code 12 is the one onActivityResult matches to read back praise counts and the
        // album list.
        AlbumP albumP = new AlbumP();
        albumP.setUser_albums(imageList);
        albumP.setAlbum_user_id(userId);
        albumP.setAlbum(data);
        openActivityWithFormAndCode(LargeImageActivity.class, albumP, 12);
    }


    private void setupBanner(List<AlbumB> itemDataList) {
        // Stored before the guards, so albumList follows the latest list even when the banner
        // itself is not rebuilt.
        this.albumList = itemDataList;
        if (itemDataList == null) {
            return;
        }
        if (banner == null) {
            return;
        }
        // No pages are set once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Every album becomes a banner page using item_localimage_large, with the page indicator
        // shown and page taps routed to onItemClick(int).
        banner
                .setPages(new CBViewHolderCreator() {
                    @Override
                    public AlbumImageHolder createHolder(View itemView) {
                        return new AlbumImageHolder(itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_localimage_large;
                    }
                }, itemDataList).setPointViewVisible(true)
                .setOnItemClickListener(this);

    }

    public void setAlbums(List<AlbumB> albums) {
        // For example, 3 albums give 3 banner pages and 2 strip items. 1 album gives an empty
        // strip and hides albumLayout. A null or empty list hides albumLayout and leaves the
        // banner as it was.
        if (albums != null && albums.size() > 0) {
            setupBanner(albums);
            // 第一张在轮播图中显示，其余放入相册列表
            otherAlbums.clear();
            otherAlbums.addAll(albums);
            if (otherAlbums.size() > 0) {
                otherAlbums.remove(0);
            }
            albumLayout.setVisibility(View.VISIBLE);
            if (otherAlbums.size() > 0) {
                albumLayout.setVisibility(View.VISIBLE);
            } else {
                albumLayout.setVisibility(View.GONE);
            }
            albumAdapter.setData(otherAlbums);
        } else {
            albumLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUserDetail(UserDetailP data) {
        // A null titleText means the views are not bound yet, and then the result is dropped
        // without being cached.
        if (titleText == null) {
            return;
        }
        // Cached before the views are filled, so the click handlers and callbacks see the new
        // data.
        this.userDetail = data;

        setAlbums(data.getAlbums());
        titleText.setText(data.getNickname());
        // Optional texts overwrite the view only when non-empty. Otherwise the view keeps whatever
        // it already shows.
        if (!TextUtils.isEmpty(data.getWealth_value_text())) {
            wealthText.setText(data.getWealth_value_text());
        }

        if (!TextUtils.isEmpty(data.getCharm_value_text())) {
            charmText.setText(data.getCharm_value_text());
        }

        praisedText.setText("" + data.getCount_praised_num());

        if (!TextUtils.isEmpty(data.getAbout_me())) {
            aboutMeLayout.setVisibility(View.VISIBLE);
            aboutMeText.setText(data.getAbout_me());
        } else {
            aboutMeLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getUser_mate_ask())) {
            mateAskLayout.setVisibility(View.VISIBLE);
            mateAskText.setText(data.getUser_mate_ask());
        } else {
            mateAskLayout.setVisibility(View.GONE);
        }

        // An empty image URL makes the badge INVISIBLE rather than GONE, so it still takes up its
        // space in the row.
        if (!TextUtils.isEmpty(data.getCharm_image_url())) {
            charmImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, data.getCharm_image_url(), charmImage);
        } else {
            charmImage.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(data.getWealth_image_url())) {
            wealthImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, data.getWealth_image_url(), wealthImage);
        } else {
            wealthImage.setVisibility(View.INVISIBLE);
        }
        fillProfileItems(data);
        // The user's own tags all share one background and text color and go into myTagFlow.
        if (data.getMy_tags() != null && data.getMy_tags().length > 0) {
            List<TagMenuB> tagMenuBList = new ArrayList<>();
            for (int i = 0; i < data.getMy_tags().length; i++) {
                TagMenuB tagMenuB = new TagMenuB(data.getMy_tags()[i], R.drawable.shape_my_tag, R.color.color_D26F49);
                tagMenuBList.add(tagMenuB);
            }
            setupTags(tagMenuBList, myTagFlow);
        } else {
            myTagLayout.setVisibility(View.GONE);
        }
        // The interest tags are merged into one list in a fixed order: sports, music, food, movie,
        // book or animation, then footprint. Each category has its own background drawable and
        // text color.
        List<TagMenuB> tagMenuBList = new ArrayList<>();
        if (data.getSports_tags() != null && data.getSports_tags().length > 0) {
            for (int i = 0; i < data.getSports_tags().length; i++) {
                TagMenuB tagMenuB = new TagMenuB(data.getSports_tags()[i], R.drawable.shape_tag_movement, R.color.color_5562CB);
                tagMenuBList.add(tagMenuB);
            }
        }
        if (data.getMusic_tags() != null && data.getMusic_tags().length > 0) {
            for (int i = 0; i < data.getMusic_tags().length; i++) {
                TagMenuB tagMenuB = new TagMenuB(data.getMusic_tags()[i], R.drawable.shape_tag_music, R.color.color_DA4951);
                tagMenuBList.add(tagMenuB);
            }
        }

        if (data.getFood_tags() != null && data.getFood_tags().length > 0) {
            for (int i = 0; i < data.getFood_tags().length; i++) {
                TagMenuB tagMenuB = new TagMenuB(data.getFood_tags()[i], R.drawable.shape_tag_food, R.color.color_DD6D0A);
                tagMenuBList.add(tagMenuB);
            }
        }

        if (data.getMovie_tags() != null && data.getMovie_tags().length > 0) {
            for (int i = 0; i < data.getMovie_tags().length; i++) {
                TagMenuB tagMenuB = new TagMenuB(data.getMovie_tags()[i], R.drawable.shape_tag_movie, R.color.color_1573C0);
                tagMenuBList.add(tagMenuB);
            }
        }

        if (data.getBook_animation_tags() != null && data.getBook_animation_tags().length > 0) {
            for (int i = 0; i < data.getBook_animation_tags().length; i++) {
                TagMenuB tagMenuB = new TagMenuB(data.getBook_animation_tags()[i], R.drawable.shape_tag_books, R.color.color_189562);
                tagMenuBList.add(tagMenuB);
            }
        }

        if (data.getFootprint_tags() != null && data.getFootprint_tags().length > 0) {
            for (int i = 0; i < data.getFootprint_tags().length; i++) {
                TagMenuB tagMenuB = new TagMenuB(data.getFootprint_tags()[i], R.drawable.shape_tag_travel, R.color.color_0098A7);
                tagMenuBList.add(tagMenuB);
            }
        }
        // The interest flow is shown only if at least one category had tags.
        if (tagMenuBList.size() > 0) {
            flowTagLayout.setVisibility(View.VISIBLE);
            setupTags(tagMenuBList, flowTagFlow);
        } else {
            flowTagLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getDistance())) {
            distanceText.setText(data.getDistance());
        }
        // The first gift list comes with the details. Later refreshes go through loadUserGift and
        // showGiftList.
        if (data.getUser_gifts() != null && data.getUser_gifts().size() > 0) {
            giftAdapter.setData(data.getUser_gifts());
            giftLayout.setVisibility(View.VISIBLE);
        } else {
            giftLayout.setVisibility(View.GONE);
        }

        voicePlayer.bindRecord(data.getVoice_signature_url(), data.getVoice_signature_duration(), data.getVoice_signatures_praised_num());
        // Only 0 shows the follow label and icon. Any other value shows the gift label, matching
        // the onClick check that opens the gift dialog when the value is 1.
        if (data.getIs_follow() == 0) {
            followText.setText("关注");
            followText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.image_other_datails_follow), null, null);
        } else {
            followText.setText("送礼物");
            followText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.icon_other_details_bottom_gift), null, null);
        }
        // The black overlay is shown for any nonzero is_black.
        if (data.getIs_black() == 0) {
            blackLayout.setVisibility(View.GONE);
        } else {
            blackLayout.setVisibility(View.VISIBLE);
        }
    }

    private void fillProfileItems(UserDetailP data) {
        // Rebuilt from scratch each time. ID, sex and age are always added, and the rest only when
        // present, so a user with uid 123, sex 2, age 25 and nothing else gets exactly three rows.
        profileItems.clear();
        EditProfileB index1 = new EditProfileB("ID:", String.valueOf(data.getUid()));
        profileItems.add(index1);
        // Sex 1 maps to the male label, and every other value, 0 included, maps to the female
        // label.
        EditProfileB index2 = new EditProfileB("性别:", data.getSex() == 1 ? "男" : "女");
        profileItems.add(index2);
        EditProfileB index3 = new EditProfileB("年龄:", String.valueOf(data.getAge()));
        profileItems.add(index3);

        // A height of 0 or below is left out rather than shown as 0.
        if (data.getHeight() > 0) {
            EditProfileB index4 = new EditProfileB("身高:", String.valueOf(data.getHeight()));
            profileItems.add(index4);
        }
        if (!TextUtils.isEmpty(data.getCity_name())) {
            EditProfileB index5 = new EditProfileB("所在地:", data.getCity_name());
            profileItems.add(index5);
        }
        if (!TextUtils.isEmpty(data.getMarital_status_text())) {
            EditProfileB index6 = new EditProfileB("情感状态:", data.getMarital_status_text());
            profileItems.add(index6);
        }
        if (!TextUtils.isEmpty(data.getEducation_text())) {
            EditProfileB index7 = new EditProfileB("学历:", data.getEducation_text());
            profileItems.add(index7);
        }
        if (!TextUtils.isEmpty(data.getOccupation_name())) {
            EditProfileB index8 = new EditProfileB("职业:", data.getOccupation_name());
            profileItems.add(index8);
        }
        if (!TextUtils.isEmpty(data.getIncome_text())) {
            EditProfileB index9 = new EditProfileB("年收入:", data.getIncome_text());
            profileItems.add(index9);
        }
        if (!TextUtils.isEmpty(data.getEducation_name())) {
            EditProfileB index10 = new EditProfileB("毕业院校:", data.getEducation_name());
            profileItems.add(index10);
        }

        dataAdapter.setData(profileItems);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The banner's auto-scroll and voice playback stop while the page is not in front.
        // onResume restarts the banner but not the voice.
        if (banner != null) {
            banner.stopTurning();
        }
        if (voicePlayer != null) {
            voicePlayer.pausePlayback();
        }
    }

    @Override
    public boolean isImmersionBarEnabled() {
        // This screen sets up its own status bar in setTransparentStatusBar and reports false here
        // to the base class.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null) {
            banner.startTurning();
        }
        // The flag is cleared even when userId is empty, so at most one reload happens per opened
        // chat.
        if (refreshOnResume) {
            if (!TextUtils.isEmpty(userId)) {
                presenter.loadUserDetail(userId);
            }
            refreshOnResume = false;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_details;
    }

    public void setupTags(List<TagMenuB> tags, TagFlowLayout flowLayout) {
        // Each tag is inflated from item_tag and given its name, its background drawable and its
        // text color resource.
        TagAdapter<TagMenuB> tagAdapter = new TagAdapter<TagMenuB>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, TagMenuB tagMenuB) {
                TextView tv = (TextView) LayoutInflater.from(OtherDetailsActivity.this)
                        .inflate(R.layout.item_tag, parent, false);
                tv.setText(tagMenuB.getName());
                tv.setBackground(OtherDetailsActivity.this.getDrawable(tagMenuB.getTagBg()));
                tv.setTextColor(OtherDetailsActivity.this.getResources().getColor(tagMenuB.getTextColor()));
                return tv;
            }
        };
        // The listener is set on every call. A click on any tag opens the info screen for this
        // userId with src "tag" and returns false.
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                navigatingToInfo = true;
                FansFollowParams params = new FansFollowParams();
                params.user_id = userId;
                params.src = "tag";
                openActivityWithForm(InformationDetailsActivity.class, params);
                return false;
            }
        });
        flowLayout.setAdapter(tagAdapter);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes albumList, which holds every album, the first one included.
        openLargeImage(albumList.get(position), albumList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent changes nothing.
        if (data == null) {
            return;
        }
        // Code 12 comes from openLargeImage. The returned count is added to the praised total, so
        // 10 plus 3 shows 13, and the returned albums replace the banner and strip.
        if (requestCode == 12) {
            AlbumP albumP = (AlbumP) AppHub.getAppEngine().readExtra(data);
            if (albumP != null && albumP.getUser_albums() != null) {
                userDetail.setCount_praised_num(userDetail.getCount_praised_num() + albumP.getCount_num());
                praisedText.setText("" + userDetail.getCount_praised_num());
                setAlbums(albumP.getUser_albums());
            }
        }
    }

    @Override
    public void showSendGiftResult(SendGiftP result) {
        // Closes the tapped-gift dialog if one exists, shows the sent gift's small image, and then
        // reloads the gift list, which showGiftList applies.
        if (giftSendDialog != null) {
            giftSendDialog.dismiss();
        }
        showGiftImage(result.getGift_data().getImage_small_url(),false);
        presenter.loadUserGift(userId);
    }

    @Override
    public void showSendResult(HashMap<String, String> result) {
    }

    @Override
    public void showGiftList(UserGiftP userGiftP) {
        // A null result, a null list or an empty list all hide the gift section.
        if (userGiftP == null || userGiftP.getUser_gifts() == null || userGiftP.getUser_gifts().size() <= 0) {
            giftLayout.setVisibility(View.GONE);
        } else {
            giftAdapter.setData(userGiftP.getUser_gifts());
            giftLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showGiftDialog() {
        // Built once. Its send listener closes it, shows the sent gift's image and reloads the
        // gift list, the same steps as showSendGiftResult.
        if (giftDialog == null) {
            giftDialog = new GiftDialogFragment();
            giftDialog.setGiftSendListener(new GiftDialogFragment.GiftSendListener() {
                @Override
                public void onGiftSent(SendGiftB gift) {
                    giftDialog.dismiss();
                    showGiftImage(gift.getImage_small_url(), false);
                    presenter.loadUserGift(userId);
                }
            });
        }
        // The target user and the source "profile" are set again on each open, and only when
        // userId is non-empty.
        if (!TextUtils.isEmpty(userId)) {
            giftDialog.setParams(userId, "profile");
        }
        giftDialog.show(getSupportFragmentManager(), "details_gift");
    }

    @Override
    public void jumpTo(Class<? extends Activity> activityClass, Form form) {

    }
}
