/*
 * Binds one page of gifts into grid cells that show the name, a small image loaded with Glide, and
 * the amount followed by 金币. A cell is highlighted when its position equals selectedPosition or
 * when its gift's name equals the preselected gift's name. A click drops the preselection, records
 * the clicked position and passes it, with this adapter, to the OnItemSelectListener. That
 * listener then calls clearSelection and selectPosition, and each of these calls
 * notifyDataSetChanged so that every cell rebinds.
 */
package com.app.input.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.input.R;
import com.app.model.protocol.bean.GIftB;
import com.bumptech.glide.Glide;

import java.util.List;

public class HorizontalScrollItemAdapter extends RecyclerView.Adapter<HorizontalScrollItemAdapter.GiftAdapterHolder> {
    private List<GIftB> gifts;
    private Context context;

    /**
     * -1 means nothing has been clicked, and it never equals a valid position.
     */
    private int selectedPosition = -1;
    /**
     * A name-based preselection; null turns that check off.
     */
    private GIftB selectedGift;

    public HorizontalScrollItemAdapter(Context context, List<GIftB> gifts, GIftB selectedGift) {
        this.context = context;
        this.gifts = gifts;
        this.selectedGift = selectedGift;
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GiftAdapterHolder holder, int position) {
        GIftB gift = gifts.get(position);
        holder.bind(gift);
        // Highlight the clicked item, or the gift that was preselected by name
        if (selectedPosition == position || (selectedGift != null && selectedGift.getName().equals(gift.getName()))) {
            holder.root.setBackground(context.getResources().getDrawable(R.drawable.shape_select_gift_bg));
        } else {
            // The background must be reset because holders are recycled and would otherwise keep
            // an old highlight.
            holder.root.setBackground(null);
        }
    }

    @NonNull
    @Override
    public GiftAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.adapter_gift_layout, parent, false);
        final GiftAdapterHolder holder = new GiftAdapterHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the preselection so that only the clicked position counts from now on.
                selectedGift = null;
                // The position is read at click time instead of at creation, because a holder is
                // rebound to different positions as it is reused.
                selectedPosition = holder.getAdapterPosition();
                if (itemClickListener != null)
                    itemClickListener.onItemSelected(selectedPosition, HorizontalScrollItemAdapter.this);
            }
        });
        return holder;
    }

    public class GiftAdapterHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView valueView;

        public void bind(GIftB gift) {
            nameView.setText(gift.getName());
            Glide.with(context).load(gift.getImage_small_url()).into(iconView);
            // For example, an amount of 100 is shown as "100金币".
            valueView.setText(String.format("%s金币", gift.getAmount()));
        }

        private View root;

        public GiftAdapterHolder(View itemView) {
            super(itemView);
            root = itemView;
            iconView = itemView.findViewById(R.id.mGiftIconImg);
            nameView = itemView.findViewById(R.id.mGiftNametv);
            valueView = itemView.findViewById(R.id.mGiftValuetv);
        }
    }

    private OnItemSelectListener itemClickListener;

    public void setItemClickListener(OnItemSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position, HorizontalScrollItemAdapter itemAdapter);
    }

    public void clearSelection() {
        // Clears both forms of selection, so that no cell on this page stays highlighted until
        // selectPosition runs again.
        selectedPosition = -1;
        selectedGift = null;
        this.notifyDataSetChanged();
    }

    public void selectPosition(int position) {
        selectedPosition = position;
        this.notifyDataSetChanged();
    }

}
