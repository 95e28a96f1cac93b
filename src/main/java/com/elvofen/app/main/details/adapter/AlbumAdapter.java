/*
 * Shows a grid of album photos followed by one add cell, and forwards taps to the AlbumView
 * callback. getItemCount reports one more cell than there are photos, and onBindViewHolder treats
 * any position past the last photo as the add cell. Each photo cell carries its position as a view
 * tag, which onClick reads back to tell the callback which photo was tapped; the add cell calls
 * showEmpty instead.
 */
package com.elvofen.app.main.details.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BasicRecycleAdapter;
import com.app.model.protocol.bean.AlbumB;
import com.app.widget.CircleImageView;
import com.elvofen.app.main.R;

import app.util.BaseUtils;
import app.util.ImageLoader;
import app.ui.presenter.AlbumPresenter;
import app.ui.contract.AlbumView;

public class AlbumAdapter extends BasicRecycleAdapter<AlbumB>
        implements View.OnClickListener {

    public Context context;

    public AlbumView callback;

    public AlbumPresenter clickListener;

    public AlbumAdapter(Context context, AlbumView callback, AlbumPresenter clickListener) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // one extra cell at the end for the add button
        return getList() != null ? getList().size()+1 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        // The bounds check sends the extra last position, and every position when the list is
        // null, to the add branch instead of calling getItem out of range.
        if (getList() != null && i < getList().size()){
            AlbumB albumB = getItem(i);
            holder.addImage.setVisibility(View.GONE);
            // The placeholder is set first so a recycled cell whose new item has no URL does not
            // keep the previous photo.
            holder.photoImage.setImageResource(R.drawable.icon_item_album_bg);
            if (!TextUtils.isEmpty(albumB.getImage_url())){
                ImageLoader.loadImage(mContext, albumB.getImage_url(), holder.photoImage);
            }
            holder.photoImage.setRadius(BaseUtils.spToPx(context, 5.0F), BaseUtils.spToPx(context, 5.0F));
            holder.photoImage.setVisibility(View.VISIBLE);
            holder.photoImage.setOnClickListener(this);
            // onClick casts this tag back to Integer to report the photo's position.
            holder.photoImage.setTag(i);
        }else {
            // Both views are toggled in each branch because a holder can be reused between photo
            // and add positions.
            holder.photoImage.setVisibility(View.GONE);
            holder.addImage.setVisibility(View.VISIBLE);
            holder.addImage.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id: the add cell triggers showEmpty, and a photo reports its bound
        // position through showPhotoCount.
        if (view.getId() == R.id.item_img_add){
            callback.showEmpty();
        }else if (view.getId() == R.id.item_img_photo){
            Integer position = (Integer) view.getTag();
            callback.showPhotoCount(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AlbumViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_album, viewGroup, false));
    }



    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView photoImage;
        public ImageView addImage;


        public AlbumViewHolder(View itemView) {
            super(itemView);
            photoImage = (CircleImageView) itemView.findViewById(R.id.item_img_photo);
            addImage = (ImageView) itemView.findViewById(R.id.item_img_add);
        }
    }
}
