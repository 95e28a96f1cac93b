// Stand-in for hongyang's TagFlowLayout (com.zhy.view.flowlayout.TagFlowLayout): a FlowLayout of
// the adapter's tag views; a tap toggles the tag's selection (reported to the adapter) and then
// reaches the click listener. With a maximum set, a tap on an unselected tag while that many are
// selected selects nothing.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnTagClickListener listener;
    private final Set<Integer> selected = new HashSet<>();
    private int maxSelectCount = -1;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        bindTags();
    }

    @SuppressWarnings("unchecked")
    void bindTags() {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            View view = adapter.getView(this, i, item);
            int position = i;
            view.setOnClickListener(v -> onTagTapped(v, position));
            addView(view);
            if (adapter.setSelected(i, item)) {
                selected.add(i);
                adapter.onSelected(i, view);
            }
        }
    }

    private void onTagTapped(View view, int position) {
        if (selected.remove(position)) {
            adapter.unSelected(position, view);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            selected.add(position);
            adapter.onSelected(position, view);
        }
        if (listener != null) {
            listener.onTagClick(view, position, this);
        }
    }
}
