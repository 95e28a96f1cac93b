/*
 * Looks up child views through the row's view once per id and caches them, so rebinding skips the
 * repeated findViewById calls.
 */
package com.app.support;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder that caches the child views it has looked up.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        // A missing id caches null, so the lookup is simply tried again next time.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked; a wrong target type fails with ClassCastException where the
        // caller assigns it.
        return (V) view;
    }
}
