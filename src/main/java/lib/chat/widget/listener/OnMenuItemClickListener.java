package lib.chat.widget.listener;

import android.view.View;

/**
 * A tap on an item of the chat extend menu; itemId is the id the item was added with.
 */
public interface OnMenuItemClickListener {
    void onItemClick(int itemId, View view);
}
