/*
 * Shows album photos as square cells sized to a fifth of the screen width, optionally preceded by
 * an add cell. setData inserts a marker AlbumB flagged as add at index 0, and getItemViewType
 * reads that flag to choose between the photo and add layouts. onBindViewHolder sizes each cell
 * and tags it with its position. onClick looks the item up by that tag and hands both position and
 * item to the inherited item listener, which can tell the add cell from a photo by the item's add
 * flag.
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
import com.bumptech.glide.Glide;
import com.elvofen.app.main.R;

import app.util.ImageLoader;
import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailsAlbumAdapter extends BasicRecycleAdapter<AlbumB>
        implements View.OnClickListener {

    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_ADD = 2;

    private int spacing = ScreenUtils.dp2px(3.0F);
    /**
     * This is the side length of each square cell: a fifth of the screen width minus the spacing.
     * For example, a 1080 px wide screen at 3 px per dp gives 1080 / 5 - 9 = 207 px.
     */
    private int itemSize = ScreenUtils.getScreenWidth() / 5 - spacing;

    /**
     * Fixed at construction; it decides whether setData prepends the add marker.
     */
    private boolean showAddItem;

    public DetailsAlbumAdapter(Context context, boolean showAddItem) {
        super(context);
        this.showAddItem = showAddItem;
    }

    /**
     * resizeView and resizeImage apply the same square size. Both need the view to already have
     * layout params from inflation.
     */
    private void resizeView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = lp.height = itemSize;
        view.setLayoutParams(lp);
    }

    private void resizeImage(ImageView imageView) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = lp.height = itemSize;
        imageView.setLayoutParams(lp);
    }

    @Override
    public void setData(List<AlbumB> albums) {
        // A null list is replaced so the add marker can still be inserted and the adapter never
        // holds null.
        if (albums == null) {
            albums = new ArrayList<AlbumB>();
        }
        // the add button sits in front of the photos
        if (showAddItem) {
            AlbumB addBean = new AlbumB();
            addBean.setAdd(true);
            // The marker goes into the list passed in, not a copy, and it shifts each photo one
            // position later. With the add cell on, the photo at list index 0 is bound at position
            // 1.
            albums.add(0, addBean);
        }
        this.mData = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item must be non-null, since isAdd is read at every position.
        AlbumB info = getItem(position);
        if (info.isAdd()) {
            return TYPE_ADD;
        } else {
            return TYPE_PHOTO;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (getItemViewType(i) == TYPE_PHOTO) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            resizeImage(holder.getPhotoImage(holder));
            AlbumB albumB = getItem(i);
            if (!TextUtils.isEmpty(albumB.getImage_url())) {
                ImageLoader.loadImage(mContext, albumB.getImage_url(), holder.getPhotoImage(holder));
            } else {
                // Clearing cancels any pending load into a recycled view and drops its old image
                // when the item has no URL.
                Glide.with(mContext).clear(holder.getPhotoImage(holder));
            }
            holder.getPhotoImage(holder).setTag(i);
            holder.getPhotoImage(holder).setOnClickListener(this);
        } else if (getItemViewType(i) == TYPE_ADD) {
            AddViewHolder holder = (AddViewHolder) viewHolder;
            resizeView(holder.getAddView(holder));
            holder.getAddView(holder).setTag(i);
            holder.getAddView(holder).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_bum_two_image || view.getId() == R.id.view_bum_three_add) {
            // Both the photo and add views carry their bound position as an Integer tag.
            int position = (Integer) view.getTag();
            AlbumB albumB = getItem(position);
            if (mListener != null) {
                mListener.onItemClick(position, albumB);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == TYPE_PHOTO) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_my_dateils_bum_two, viewGroup, false);
            return new PhotoViewHolder(v);
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_my_dateils_bum_three, viewGroup, false);
            return new AddViewHolder(v);
        }

    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView photoImage;


        public PhotoViewHolder(View view) {
            super(view);
            photoImage = (CircleImageView) view.findViewById(R.id.image_bum_two_image);
            // The corner radius is set once here, since the holder keeps it across rebinds.
            photoImage.setRadius(6, 6);
        }

        /**
         * Returns the field of the holder passed in, not of this one; callers pass the holder
         * itself.
         */
        public CircleImageView getPhotoImage(PhotoViewHolder holder) {
            return holder.photoImage;
        }

    }

    public class AddViewHolder extends RecyclerView.ViewHolder {

        private View addView;

        public AddViewHolder(View itemView) {
            super(itemView);
            addView = itemView.findViewById(R.id.view_bum_three_add);
        }

        public View getAddView(AddViewHolder holder) {
            return holder.addView;
        }
    }


}
