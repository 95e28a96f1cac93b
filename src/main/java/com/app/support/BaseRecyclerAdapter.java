/*
 * Base adapter for lists whose rows all share one layout; subclasses supply convert, which binds
 * the row at the given position. The list is held by reference and not copied, so setData,
 * addData, removeItem and updateItem change the caller's list too, then notify RecyclerView. The
 * listeners are read when a click happens, so they can be set before or after rows are created.
 */
package com.app.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One item layout for every view type; rows bound in convert; item clicks and long clicks
 * reported with the adapter position. getData is the live list.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context mContext;
    /**
     * May be null, which gives a count of 0. getItem needs a non-null list, and addData,
     * removeItem and updateItem also need it to be mutable.
     */
    private List<T> data;
    private final int itemLayoutId;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public BaseRecyclerAdapter(Context context, List<T> data, int itemLayoutId) {
        this.mContext = context;
        this.data = data;
        this.itemLayoutId = itemLayoutId;
    }

    public abstract void convert(RecyclerViewHolder holder, int position);

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(itemLayoutId, parent, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(view);
        view.setOnClickListener(v -> {
            // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the row is being removed
            // or before layout catches up, so listeners may receive -1.
            if (clickListener != null) clickListener.onItemClick(v, holder.getAdapterPosition());
        });
        view.setOnLongClickListener(v -> {
            // Returning false when no listener is set leaves the long press unconsumed.
            if (longClickListener == null) return false;
            longClickListener.onItemLongClick(v, holder.getAdapterPosition());
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // viewType is never used; every row shares the one layout.
        convert(holder, position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> list) {
        data = list;
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes the row equal to item; animate = notify only that row.
     */
    public void removeItem(T item, boolean animate) {
        // indexOf matches by equals, so only the first equal row is removed, and item need not be
        // the same instance.
        int index = data.indexOf(item);
        if (index < 0) return;
        data.remove(index);
        if (animate) {
            // A single-row notice lets RecyclerView animate the removal and shift the later
            // positions.
            notifyItemRemoved(index);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the row equal to item and rebinds it; animate = notify only that row.
     */
    public void updateItem(T item, boolean animate) {
        int index = data.indexOf(item);
        if (index < 0) return;
        // Stores the passed instance, so an equal object with newer contents replaces the old one.
        data.set(index, item);
        if (animate) {
            notifyItemChanged(index);
        } else {
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
