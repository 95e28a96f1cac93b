/*
 * Lists profile rows of name and value. Only the first row's value can be copied, and a tap on any
 * row's container asks the GiftView callback to show loading. onBindViewHolder wires the clickable
 * views, giving them their position as a tag, and onClick dispatches by view id: the copy or value
 * views copy that row's value to the clipboard and show a confirmation toast.
 */
package com.elvofen.app.main.details.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BasicRecycleAdapter;
import com.app.model.protocol.bean.EditProfileB;
import com.elvofen.app.main.R;

import base.core.ui.Toaster;
import app.util.BaseUtils;
import app.ui.contract.GiftView;

public class DetailsDataAdapter extends BasicRecycleAdapter<EditProfileB>
        implements View.OnClickListener {

    private GiftView callback;

    public DetailsDataAdapter(Context context, GiftView callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        DataViewHolder holder = (DataViewHolder) viewHolder;
        // only the first row offers copying
        if (i == 0) {
            holder.copyText.setVisibility(View.VISIBLE);
            holder.copyText.setTag(i);
            holder.copyText.setOnClickListener(this);

            // Tapping the value text itself also copies, using the same position tag.
            holder.valueText.setTag(i);
            holder.valueText.setOnClickListener(this);
        } else {
            // Other rows undo what row 0 may have set on a recycled holder, so a reused holder
            // cannot copy another row's value.
            holder.copyText.setVisibility(View.GONE);
            holder.valueText.setOnClickListener(null);
            // This comes after clearing the listener because setOnClickListener marks a view
            // clickable again, even with a null listener.
            holder.valueText.setClickable(false);
            holder.valueText.setTag(null);
        }

        // Every row's container reaches the showGiftLoading branch of onClick, so this view needs
        // no tag.
        holder.rowView.setOnClickListener(this);

        EditProfileB profileB = getItem(i);
        holder.nameText.setText(profileB.getName());
        if (!TextUtils.isEmpty(profileB.getValue())) {
            holder.valueText.setText(profileB.getValue());
        } else {
            // The text is cleared explicitly so a recycled row shows no stale value when this
            // item's value is empty.
            holder.valueText.setText("");
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_item_data_copy || view.getId() == R.id.txt_item_data_value) {
            // Only row 0's copy and value views reach here, since only they get this listener
            // together with a tag.
            int position = (Integer) view.getTag();
            EditProfileB model = getItem(position);
            BaseUtils.copyToClipboard(model.getValue(), mContext);
            Toaster.getInstance().show(mContext, "复制成功！");
        } else if (view.getId() == R.id.view_my_dateils) {
            if (callback != null) {
                callback.showGiftLoading();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_my_dateils_data, viewGroup, false);
        return new DataViewHolder(v);
    }


    public class DataViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView valueText;
        public TextView copyText;
        public View rowView;

        public DataViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txt_item_data_name);
            valueText = (TextView) itemView.findViewById(R.id.txt_item_data_value);
            copyText = (TextView) itemView.findViewById(R.id.txt_item_data_copy);
            rowView = itemView.findViewById(R.id.view_my_dateils);
        }
    }

}
