/*
 * Binds each NearCityUserListB entry into a recycled list row: avatar, nickname, a location line,
 * age, height, occupation and a label. A mode set through setMode decides which of these fields
 * show. Modes 1 and 2 report themselves as the view type, show the creation time and a sex badge,
 * and return before any chat-up control is wired. Other modes show the about-me text and a chat-up
 * button, except on the cached current user's row. Tapping the button notifies the registered
 * OnHeatClickListener and starts an animation on the row's heat image. A background thread posts a
 * message to handler two seconds later so the animation is cancelled on the handler's thread.
 */
package com.elvofen.app.main.fragment.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.bean.NearCityUserListB;
import com.app.support.BaseRecyclerAdapter;
import com.app.support.RecyclerViewHolder;
import com.app.widget.CircleImageView;
import com.elvofen.app.main.R;

import app.user.api.UserRepository;
import app.util.ImageLoader;

import java.util.List;

public class NearCityFriendAdapter extends BaseRecyclerAdapter<NearCityUserListB> {
    private Context context;
    private OnHeatClickListener listener;
    /**
     * Mode chosen through setMode; it starts at 0, which uses the base view type and the city
     * branch in convert.
     */
    private int type = 0;
    // Stops the heat animation once the delayed message arrives
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only messages with what 101, as sent by the click thread, carry an Animator in obj;
            // any other message is ignored.
            if (msg.what == 101) {
               ((Animator)msg.obj).cancel();
            }
        }
    };
    public NearCityFriendAdapter(Context context, List<NearCityUserListB> data, int layoutId) {
        super(context, data, layoutId);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Modes 1 and 2 return the mode itself for every position, so all rows share one view
        // type; any other mode defers to the base adapter.
        if(type == 1 || type == 2) return type;
        return super.getItemViewType(position);
    }
    @Override
    public void convert(RecyclerViewHolder holder, int position) {
        NearCityUserListB item = getItem(position);

        CircleImageView mUserHeadImg = (CircleImageView) holder.getView(R.id.mUserHeadImg);
        mUserHeadImg.setSize(50, 50);
        TextView mUserNickNameTv = (TextView) holder.getView(R.id.mUserNickNameTv);
        mUserNickNameTv.setText(item.getNickname());

        TextView mUserCityTv = (TextView) holder.getView(R.id.mUserCityTv);
        // Each text field is cleared before it is filled because holders are recycled; without
        // this, a row whose value is empty would keep the previous item's text.
        mUserCityTv.setText("");
        String city_name = item.getCity_name();
        // Mode 3 shows the distance in this field instead of the city; an empty value leaves the
        // field blank.
        if(type == 3) {
            String distance = item.getDistance();
            if(!TextUtils.isEmpty(distance)){
                mUserCityTv.setText(distance + "");
            }
        } else {
            if (!TextUtils.isEmpty(city_name)) {
                mUserCityTv.setText(city_name + "");
            }
        }

        String mUserAge = item.getAge();
        TextView mUserAgeTv = (TextView) holder.getView(R.id.mUserAgeTv);
        mUserAgeTv.setText("");

        int height = item.getHeight();
        TextView mUserheighTv = (TextView) holder.getView(R.id.mUserheighTv);
        mUserheighTv.setText("");
        // A height of 0 or less counts as unknown and shows nothing; a height of 170 is shown as "
        // | 170cm".
        if (height > 0) {
            mUserheighTv.setText(String.format(" | %scm", height));
        }

        String occupation_name = item.getOccupation_name();
        TextView mUserJobTv = (TextView) holder.getView(R.id.mUserJobTv);
        mUserJobTv.setText("");
        if (!TextUtils.isEmpty(occupation_name)) {
            mUserJobTv.setText(String.format(" | %s", occupation_name));
        }

        TextView mUserLabelTv = (TextView) holder.getView(R.id.mUserLabelTv);
        mUserLabelTv.setText("");
        String about_me = item.getAbout_me();

        LinearLayout mToChatUpLayout = (LinearLayout) holder.getView(R.id.mToChatUpLayout);
        ImageLoader.loadImage(context, item.getAvatar_small_url(), mUserHeadImg);
        // Modes 1 and 2 hide the chat-up layout, put the creation time in the label field and show
        // the age with no separator or suffix. They then return, so the about-me text and the
        // click handler are never set for these rows.
        if(type == 1 || type == 2) {
            mToChatUpLayout.setVisibility(View.GONE);
            mUserLabelTv.setText(item.getCreated_at_time());
            ImageView mSexImg = (ImageView) holder.getView(R.id.mSexImg);
            LinearLayout mSexAgeLayout = (LinearLayout) holder.getView(R.id.mSexAgeLayout);
            String sex = item.getSex();

            // Sex "1" and "2" pick the badge icon and background; any other value leaves whatever
            // the recycled row's badge already shows.
            if (sex.equals("1")) {
                mSexImg.setImageResource(R.mipmap.icon_man);
                mSexAgeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_man_sex_bg));
            } else if (sex.equals("2")) {
                mSexImg.setImageResource(R.mipmap.icon_woman);
                mSexAgeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_women_sex_bg));
            }
            mUserAgeTv.setText(mUserAge);
            return;
        }
        // Age "25", for example, becomes " | 25" followed by a fixed suffix.
        if (!TextUtils.isEmpty(mUserAge)) {
            mUserAgeTv.setText(String.format(" | %s岁", mUserAge));
        }

        // No chat-up button on the current user's own entry
        UserBasicInfo info = UserRepository.getInstance().getCachedUserInfo();
        if (info != null && item.getId().equals(info.getId())) {
            mToChatUpLayout.setVisibility(View.GONE);
            return;
        }

        // VISIBLE must be restored here because a recycled holder may have been hidden by one of
        // the branches above.
        mUserLabelTv.setText(about_me);
        mToChatUpLayout.setVisibility(View.VISIBLE);

        // A new listener replaces the holder's previous one on each bind, so a click always passes
        // this position's item.
        mToChatUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered the click does nothing at all, not even the
                // animation.
                if(listener != null) {
                    listener.onHeatClick(item);

                    final Animator imgAnimator = AnimatorInflater.loadAnimator(mContext, R.animator.my_date_head);
                    imgAnimator.setTarget(holder.getView(R.id.mReadHeatImg));
                    imgAnimator.start();

                    // The thread sleeps two seconds and then hands the animator to handler as
                    // message 101, so cancel runs there rather than on this worker thread. If it
                    // is interrupted, no cancel message is sent.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                Message message = new Message();
                                message.what = 101;
                                message.obj = imgAnimator;
                                handler.sendMessage(message);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

            }
        });
    }

    /**
     * onClick reads this field on every tap, so the listener may be set or replaced after rows are
     * bound.
     */
    public void setHeatClickListener(OnHeatClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not refresh the list; rows bound earlier keep the previous mode's layout until they are
     * rebound.
     */
    public void setMode(int type) {
        this.type = type;
    }

    /**
     * Callback for a tap on a row's chat-up layout, passing that row's item.
     */
    public interface OnHeatClickListener {
        void onHeatClick(NearCityUserListB item);
    }
}
