/*
 * Binds each blacklisted user to one row: the nickname goes into a text view, and the small avatar
 * is loaded into a circular image sized 50 by 50, using the context kept from the constructor.
 */
package com.elvofen.app.main.adapter;

import android.content.Context;
import android.widget.TextView;

import com.app.model.protocol.bean.UserListB;
import com.app.support.BaseRecyclerAdapter;
import com.app.support.RecyclerViewHolder;
import com.app.widget.CircleImageView;
import com.elvofen.app.main.R;

import app.util.ImageLoader;

import java.util.List;

/**
 * 黑名单列表
 */
public class BlackListAdapter extends BaseRecyclerAdapter<UserListB> {
    private Context context;

    public BlackListAdapter(Context context, List<UserListB> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(RecyclerViewHolder holder, int position) {
        // The row reads its user from the adapter's list by position on every bind, so it shows
        // whatever entry currently sits at that index.
        UserListB userListB = getItem(position);
        CircleImageView headerImg = holder.getView(R.id.mBlackHeaderImg);
        headerImg.setSize(50,50);
        TextView userNameTv = holder.getView(R.id.mBlackUserNameTv);
        userNameTv.setText(userListB.getNickname());

        ImageLoader.loadImage(context, userListB.getAvatar_small_url(), headerImg);
    }
}
