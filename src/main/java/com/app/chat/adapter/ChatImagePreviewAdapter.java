/*
 * Feeds a full-screen image preview list: each item loads into a PhotoView with Glide. The image
 * comes from its local URI when one is set, and otherwise from the image URL resolved through
 * RuntimeData. A shared request listener reports every finished load, success or failure, as
 * onImageLoaded. A tap on the image goes out as onImageTapped.
 */
package com.app.chat.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.chat.R;
import chat.entity.ImageListForm.ImageEntity;
import com.app.model.RuntimeData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.photoview.PhotoView;

import java.util.List;

public class ChatImagePreviewAdapter extends BaseQuickAdapter<ImageEntity, BaseViewHolder> {

    private PreviewListener listener;

    public ChatImagePreviewAdapter(@Nullable List<ImageEntity> data, PreviewListener listener) {
        super(R.layout.chat_adapter_image_preview_layout, data);
        this.listener = listener;
    }

    /**
     * Both callbacks return false, so Glide still handles showing the image or the failure itself.
     * The listener only learns that loading ended, not how it ended.
     */
    private final RequestListener<Drawable> imageLoadListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            if (listener != null)
                listener.onImageLoaded();
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (listener != null)
                listener.onImageLoaded();
            return false;
        }
    };

    @Override
    public void convert(@NonNull BaseViewHolder holder, ImageEntity item) {
        PhotoView photoView = holder.getView(R.id.photoView);
        // The transition name is "image:" plus the item's position, e.g. "image:2" for the third
        // item, so a shared-element transition can find this view.
        photoView.setTransitionName("image:" + getItemPosition(item));
        // A local URI takes precedence over the remote URL.
        if (item.getImageUri() != null) {
            Glide.with(getContext())
                    .load(Uri.parse(item.getImageUri()))
                    .listener(imageLoadListener)
                    .into(photoView);
        } else {
            String url = RuntimeData.getInstance().getURL(item.getImageUrl());
            Glide.with(getContext())
                    .load(url)
                    .listener(imageLoadListener)
                    .into(photoView);
        }
        photoView.setOnClickListener(this::onImageClick);
    }

    private void onImageClick(View v) {
        if (listener != null) {
            listener.onImageTapped();
        }
    }

    public interface PreviewListener {

        void onImageLoaded();

        void onImageTapped();
    }
}
