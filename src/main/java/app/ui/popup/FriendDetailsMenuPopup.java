/*
 * Shows a popup of actions on another user's profile and sends each choice to a ChatPresenter. The
 * constructor stores the UserDetailP, inflates the layout, applies the window settings and binds
 * the buttons. Binding ends with updateVisibility, which uses the user's fans, black and follow
 * flags to decide which rows appear. onClick either sends the chosen action with the user's id to
 * the presenter or opens the report page, and then always dismisses the popup.
 */
package app.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.model.protocol.UserDetailP;
import com.elvofen.main.R;

import app.ui.presenter.ChatPresenter;
import app.util.BaseUtils;

public class FriendDetailsMenuPopup extends PopupWindow implements android.view.View.OnClickListener {
    public View contentView;
    public UserDetailP user;
    public ChatPresenter listener;
    private TextView shareButton;
    private TextView reportButton;
    private TextView blockButton;
    private TextView followButton;
    private TextView fansButton;
    private View fansView;
    private View followView;
    private View blackView;
    private Context context;

    public FriendDetailsMenuPopup(Context context, UserDetailP user, ChatPresenter listener) {
        super(context);
        this.context = context;
        if (user == null) {
            dismiss();
        }
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);
        this.listener = listener;
        // user must be set before bindViews runs, because updateVisibility reads its flags during
        // binding.
        this.user = user;
        initPopup();
        bindViews(contentView);
    }

    private void bindViews(View views) {
        shareButton = (TextView) views.findViewById(R.id.btn_sinformation_share);
        reportButton = (TextView) views.findViewById(R.id.btn_sinformation_report);
        blockButton = (TextView) views.findViewById(R.id.btn_sinformation_block);
        followButton = (TextView) views.findViewById(R.id.btn_sinformation_follow);
        fansButton = (TextView) views.findViewById(R.id.btn_sinformation_fans);
        fansView = views.findViewById(R.id.view_fans);
        followView = views.findViewById(R.id.view_follow);
        blackView = views.findViewById(R.id.view_black);
        shareButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        blockButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        fansButton.setOnClickListener(this);
        updateVisibility();
    }

    private void updateVisibility() {
        // Each flag counts as set only when it equals 1, so any other value, including 0, takes
        // the else branch.
        if (user.getIs_fans() == 1) {
            fansButton.setVisibility(View.VISIBLE);
            fansView.setVisibility(View.VISIBLE);
        } else {
            fansButton.setVisibility(View.GONE);
            fansView.setVisibility(View.GONE);
        }
        // Blocking is offered only while the user's is_black flag is not 1.
        if (user.getIs_black() == 1) {
            blockButton.setVisibility(View.GONE);
            blackView.setVisibility(View.GONE);
        } else {
            blockButton.setVisibility(View.VISIBLE);
            blackView.setVisibility(View.VISIBLE);
        }
        // The follow row appears only when the user is already followed, and its label is then set
        // to the Chinese for unfollow. When the user is not followed the row is hidden, so with
        // this visibility the follow branch in onClick is only reached for an unfollow.
        if (user.getIs_follow() == 1) {
            followButton.setVisibility(View.VISIBLE);
            followButton.setText("取消关注");
            followView.setVisibility(View.VISIBLE);
        } else {
            followView.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
        }
    }

    public void initPopup() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sinformation_share) {
            listener.dismissLoading();
        } else if (v.getId() == R.id.btn_sinformation_report) {

            // Opens the report page through BaseUtils.openUrl and passes the user's id as the
            // report_user_id query parameter.
            BaseUtils.openUrl("url://m/report/index?report_user_id=" + user.getId());

        } else if (v.getId() == R.id.btn_sinformation_block) {
            listener.blockUser(user.getId());
        } else if (v.getId() == R.id.btn_sinformation_follow) {
            // The current is_follow flag decides the direction: 1 calls unfollowUser and any other
            // value calls followUser.
            if (user.getIs_follow() == 1) {
                listener.unfollowUser(user.getId());
            } else {
                listener.followUser(user.getId());
            }
        } else if (v.getId() == R.id.btn_sinformation_fans) {
            listener.removeFan(user.getId());
        }
        // This runs after every branch, including a click whose id matches none of them, so every
        // tap closes the menu.
        dismiss();
    }

    public int getLayoutId() {
        return R.layout.pop_friend_details_menu;
    }
}
