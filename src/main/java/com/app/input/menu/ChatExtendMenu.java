/*
 * A GridView used as an extension menu. Callers queue entries with addItem or addItemFromResource
 * and then call updateAdapter, which wraps the queued list in a MenuItemAdapter. The column count
 * comes from the numColumns styled attribute, or 4 if it is absent. Each cell is a MenuItemView
 * inflated from chat_menu_item. Tapping a cell calls that item's callback with the index the
 * caller supplied, not the cell's grid position.
 */
package com.app.input.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.input.R;
import lib.chat.widget.listener.OnMenuItemClickListener;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatExtendMenu extends GridView {
	
	/**
	 * Entries stay in insertion order; their index field does not reorder them.
	 */
	private List<MenuItem> items = new ArrayList<MenuItem>();
	
	public ChatExtendMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context, attrs);
	}

	public ChatExtendMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ChatExtendMenu(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		// Stored here because updateAdapter and addItemFromResource read this field; every
		// constructor runs init first.
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChatExtendMenu);
		// Falls back to 4 when attrs is null or the attribute is not set.
		int numColumns = a.getInt(R.styleable.ChatExtendMenu_numColumns, 4);
		a.recycle();
		
		this.setNumColumns(numColumns);
		this.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		this.setGravity(Gravity.CENTER_VERTICAL);
		// Converts 8dp to pixels for the gap between rows.
		this.setVerticalSpacing(AppUtils.dp2px(context, 8));
	}

	public void updateAdapter() {
		// Each call installs a new adapter over the current items list, so items should be added
		// before this runs.
		MenuItemAdapter adapter = new MenuItemAdapter(context, items);
		this.setAdapter(adapter);
	}

	public void addItemFromResource(int nameResId, int drawableId, int index, OnMenuItemClickListener callback) {
		// The string is resolved at once with the stored context, so later locale changes do not
		// affect this item.
		String name = context.getString(nameResId);
		addItem(name, drawableId, index, callback);
	}

	/**
	 * Duplicates are not checked. The index is returned unchanged to the callback when the item is
	 * clicked.
	 */
	public void addItem(String name, int drawableId, int index, OnMenuItemClickListener callback) {
		MenuItem item = new MenuItem();
		item.title = name;
		item.iconRes = drawableId;
		item.index = index;
		item.callback = callback;
		items.add(item);
	}

	public Context context;

	public class MenuItemView extends LinearLayout {

		private ImageView iconView;
		private TextView labelView;

		public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs);
			init(context, attrs);
		}

		public MenuItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context, attrs);
		}

		public MenuItemView(Context context) {
			super(context);
			init(context, null);
		}

		private void init(Context context, AttributeSet attrs) {
			LayoutInflater.from(context).inflate(R.layout.chat_menu_item, this);
			iconView = (ImageView) findViewById(R.id.image);
			labelView = (TextView) findViewById(R.id.text);
		}

		public void setIconResource(int resId) {
			// The icon is set as the view background instead of the image source, so it is drawn
			// stretched to the view's bounds.
			iconView.setBackgroundResource(resId);
		}
		
		public void setLabelResource(int resId) {
			labelView.setText(resId);
		}
		
		public void setLabel(String label) {
			labelView.setText(label);
		}
	}

	public class MenuItemAdapter extends ArrayAdapter<MenuItem> {

		private Context context;

		@SuppressLint("ResourceType")
		public MenuItemAdapter(Context context, List<MenuItem> list) {
			// The resource id 1 only satisfies ArrayAdapter's constructor; getView is overridden
			// and never inflates it, which is why the lint warning is suppressed.
			super(context, 1, list);
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new MenuItemView is built only when the grid has no recycled view to offer.
			if (convertView == null) {
				convertView = new MenuItemView(context);
			}
			MenuItemView menuItemView = (MenuItemView) convertView;
			menuItemView.setIconResource(getItem(position).iconRes);
			menuItemView.setLabel(getItem(position).title);
			// The listener is replaced on every bind, so a recycled view fires for the item now at
			// this position.
			menuItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Items with no callback ignore clicks.
					if (getItem(position).callback != null) {
						getItem(position).callback.onItemClick(getItem(position).index, view);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * A plain data holder that addItem fills in and MenuItemAdapter reads when binding each cell.
	 */
	public class MenuItem {
		public int iconRes;
		public String title;
		public int index;
		public OnMenuItemClickListener callback;
	}
}
