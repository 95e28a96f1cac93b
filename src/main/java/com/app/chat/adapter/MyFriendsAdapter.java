/*
 * Binds one UserListB to each row of a user list: avatar, nickname, a sex and age badge, the city
 * with a location icon, a voice-signature duration and, in mode 2, a follow button. convert runs
 * for every bind of a reused row, so the sex, city and voice branches each set both the shown and
 * the cleared state; otherwise a row would keep the previous user's values. Follow taps go to the
 * listener set through setListener, with the row position and the user id.
 */
package com.app.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.chat.R;
import com.app.model.protocol.bean.UserListB;
import com.app.support.BaseRecyclerAdapter;
import com.app.support.RecyclerViewHolder;
import app.util.ImageLoader;
import com.app.widget.CircleImageView;

import java.util.List;

public class MyFriendsAdapter extends BaseRecyclerAdapter<UserListB> {
    /**
     * Display mode from the constructor. Only the value 2 changes behaviour, by turning on the
     * follow-button handling in convert.
     */
    private int mode = 0;
    private Context context;
    /**
     * Public and may be null; the follow click checks for null before calling it.
     */
    public OnFollowClickListener listener;

    public MyFriendsAdapter(Context context, List<UserListB> datas, int layoutId, int mode) {
        super(context, datas, layoutId);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final int position) {

        final UserListB userB = getItem(position);

        CircleImageView headerImg = (CircleImageView) holder.getView(R.id.mHeaderImg);
        headerImg.setSize(50, 50);

        ImageLoader.loadImage(context, userB.getAvatar_small_url(), headerImg);

        TextView nameTv = (TextView) holder.getView(R.id.mNameTv);
        nameTv.setText(userB.getNickname());
        TextView ageBtn = (TextView) holder.getView(R.id.mAgeTV);
        ImageView sexImg = (ImageView) holder.getView(R.id.mSexImg);
        TextView cityBtn = (TextView) holder.getView(R.id.mCityTv);
        TextView NoticeBtn = (TextView) holder.getView(R.id.mIntimacyTv);
        LinearLayout mSexAgeNameLayout = (LinearLayout) holder.getView(R.id.mSexAgeLayout);
        String sex = userB.getSex();
        // Sex is a string code: "1" gets the male icon and badge, "2" the female ones. Any other
        // value clears both.
        if (sex.equals("1")) {
            sexImg.setImageResource(R.mipmap.icon_man);
            mSexAgeNameLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_man_sex_bg));
        } else if (sex.equals("2")) {
            sexImg.setImageResource(R.mipmap.icon_woman);
            mSexAgeNameLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_women_sex_bg));
        } else {
            sexImg.setImageDrawable(null);
            mSexAgeNameLayout.setBackground(null);
        }
        ageBtn.setText(userB.getAge());

        ImageView mLocate = (ImageView) holder.getView(R.id.mLocate);
        // TextUtils.isEmpty treats null and "" alike. In both cases the city text is cleared and
        // the location icon is removed from layout.
        if (!TextUtils.isEmpty(userB.getCity_name())) {
            cityBtn.setText(userB.getCity_name());
            mLocate.setVisibility(View.VISIBLE);
        } else {
            cityBtn.setText("");
            mLocate.setVisibility(View.GONE);
        }


        //签名
        TextView mVoicelSizeTV = (TextView) holder.getView(R.id.mVoicelSizeTV);
        LinearLayout mVoiceLayout = (LinearLayout) holder.getView(R.id.mVoiceLayout);
        // The voice layout is shown only when a voice signature URL exists. The duration is
        // printed with a trailing double-quote mark, so 12 shows as 12".
        if (TextUtils.isEmpty(userB.getVoice_signature_url())){
            mVoiceLayout.setVisibility(View.GONE);
        }else {
            mVoiceLayout.setVisibility(View.VISIBLE);
            mVoicelSizeTV.setText(userB.getVoice_signature_duration()+"\"");
            mVoiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }



        // In mode 2 the follow button shows only while is_follow is 0. Any other value, such as 1,
        // hides it.
        if (mode == 2) {
            int isFollow = userB.getIs_follow();
            TextView followBtn = (TextView) holder.getView(R.id.mToFollowBtn);
            if (isFollow == 0) {
                followBtn.setVisibility(View.VISIBLE);
                // The listener captures the final position and userB of this bind. A later bind of
                // the same row replaces it with new values.
                followBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (null != listener)
                            listener.onFollow(position, userB.getId());

                    }
                });
            } else {
                followBtn.setVisibility(View.GONE);
            }
        }
    }

    public void setListener(OnFollowClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position of the tapped row and the id of the user to follow.
     */
    public interface OnFollowClickListener {
        void onFollow(int postion, String userId);
    }
}
