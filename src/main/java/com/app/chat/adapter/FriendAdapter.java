/*
 * List adapter over ConversationEntity items that hands friend_adapter_layout to
 * BaseRecyclerAdapter as the row layout. FriendHolder looks up the row's avatar, name,
 * sex-and-age, voice tag, city and intimacy views once, when it is created.
 */
package com.app.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chat.R;
import chat.entity.ConversationEntity;
import com.app.support.BaseRecyclerAdapter;
import com.app.support.RecyclerViewHolder;

import java.util.List;

public class FriendAdapter extends BaseRecyclerAdapter<ConversationEntity> {

    public FriendAdapter(Context context, List<ConversationEntity> list) {
        super(context, list, R.layout.friend_adapter_layout);
    }

    @Override
    public void convert(RecyclerViewHolder holder, int position) {

    }


    /**
     * Inner (non-static) holder, so each instance is tied to an adapter instance. Its fields are
     * found by id in the item view passed to the constructor.
     */
    public class FriendHolder extends RecyclerViewHolder{
        public ImageView headerImg;
        public TextView nameText;
        public TextView sexAgeText;
        public TextView voiceTagText;
        public TextView cityText;
        public TextView intimacyText;



        public FriendHolder(View itemView) {
            super(itemView);
            headerImg = (ImageView) itemView.findViewById(R.id.mHeaderImg);
            nameText = (TextView) itemView.findViewById(R.id.mNameTv);
            sexAgeText = (TextView) itemView.findViewById(R.id.mSexAgeTv);
            voiceTagText = (TextView) itemView.findViewById(R.id.mVoiceTagTv);
            cityText = (TextView) itemView.findViewById(R.id.mCityTv);
            intimacyText = (TextView) itemView.findViewById(R.id.mIntimacyTv);
        }
    }
}
