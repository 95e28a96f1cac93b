/*
 * Shows a user's gifts, each as a small image with an "x" count, and reports a tap on an image
 * through the inherited item listener. The bound UserGiftB itself is stored as the image's tag.
 * onClick therefore hands that object to the listener rather than looking it up by position.
 */
package com.elvofen.app.main.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BasicRecycleAdapter;
import com.app.model.protocol.bean.UserGiftB;
import com.elvofen.app.main.R;

import com.bumptech.glide.Glide;

public class DetailsGiftAdapter extends BasicRecycleAdapter<UserGiftB>
        implements View.OnClickListener {

    /**
     * Used for Glide.with when loading the gift images.
     */
    private Context context;

    public DetailsGiftAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        GiftViewHolder holder = (GiftViewHolder) viewHolder;
        UserGiftB giftB = getItem(i);
        // A null item skips both the image and the count, so a recycled holder keeps whatever it
        // showed before; its tag still becomes null.
        if (giftB != null) {
            Glide
                    .with(context)
                    .load(giftB.getImage_small_url())
                    .into(holder.getPhotoImage(holder));

            // For example, a num of 3 shows as x3.
            holder.getNumText(holder).setText("x" + giftB.getNum());
        }
        holder.getPhotoImage(holder).setTag(giftB);
        holder.getPhotoImage(holder).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.item_img_my_detail_gift_photo) {
            UserGiftB user = (UserGiftB) view.getTag();
            // The position is always passed as 0; the listener tells gifts apart by the object
            // alone.
            mListener.onItemClick(0,user);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GiftViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_my_detail_gift, viewGroup, false));
    }


    public class GiftViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoImage;
        private TextView numText;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            photoImage = (ImageView) itemView.findViewById(R.id.item_img_my_detail_gift_photo);
            numText = (TextView) itemView.findViewById(R.id.item_txt_my_detail_gift_num);
        }

        public ImageView getPhotoImage(GiftViewHolder holder) {
            return holder.photoImage;
        }

        public TextView getNumText(GiftViewHolder holder) {
            return holder.numText;
        }
    }

}
