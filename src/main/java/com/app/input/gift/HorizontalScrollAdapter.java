/*
 * Pages a list of gift groups through a ViewPager, giving each page a four-column RecyclerView
 * grid run by its own HorizontalScrollItemAdapter. This pager listens for item selection on every
 * grid. While a page is alive, its item adapter sits in adapters and is mapped to its gift group
 * in adapterGroups, so destroyItem must drop both entries. A click on any grid clears every live
 * grid, highlights the clicked cell, stores the chosen gift and reports the position to an
 * optional OnPageSelectListener.
 */
package com.app.input.gift;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.app.model.protocol.bean.GIftB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HorizontalScrollAdapter extends PagerAdapter implements HorizontalScrollItemAdapter.OnItemSelectListener {
    private Context context;
    private List<List<GIftB>> giftGroups;
    /**
     * The gift given to pages built later as their name-based preselection; a click replaces it
     * with the clicked gift.
     */
    private GIftB selectedGift;

    private OnPageSelectListener pageSelectListener;

    public HorizontalScrollAdapter(Context context, List<List<GIftB>> giftGroups, GIftB selectedGift) {
        this.context = context;
        this.giftGroups = giftGroups;
        this.selectedGift = selectedGift;
    }

    /**
     * Holds only the pages that are currently instantiated; instantiateItem adds to this and
     * adapterGroups, and destroyItem removes from both.
     */
    private List<HorizontalScrollItemAdapter> adapters = new ArrayList<HorizontalScrollItemAdapter>();
    private Map<HorizontalScrollItemAdapter, List<GIftB>> adapterGroups = new HashMap<HorizontalScrollItemAdapter, List<GIftB>>();

    @Override
    public void onItemSelected(int position, HorizontalScrollItemAdapter itemAdapter) {
        // The listener gets the item position inside the clicked page, not the pager's page index.
        if (pageSelectListener != null)
            pageSelectListener.onPageSelected(position);
        // A null group leaves selectedGift unchanged.
        List<GIftB> group = adapterGroups.get(itemAdapter);
        if (group != null)
            selectedGift = group.get(position);
        // Only one gift may be selected across all pages
        if (adapters.size() > 0) {
            // The clicked page is cleared too, which also drops every page's name-based
            // preselection, and selectPosition below then restores the one highlight.
            for (int i = 0; i < adapters.size(); i++) {
                adapters.get(i).clearSelection();
            }
        }
        itemAdapter.selectPosition(position);
    }

    public void setPageSelectListener(OnPageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the RecyclerView that instantiateItem returned, so its adapter is the key
        // used in both collections.
        RecyclerView.Adapter<?> pageAdapter = ((RecyclerView) object).getAdapter();
        adapters.remove(pageAdapter);
        adapterGroups.remove(pageAdapter);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return giftGroups.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        // A page rebuilt after a click highlights the last chosen gift by name, because
        // selectedGift was updated in onItemSelected.
        HorizontalScrollItemAdapter horizontalScrollItemAdapter = new HorizontalScrollItemAdapter(context, giftGroups.get(position), selectedGift);
        recyclerView.setAdapter(horizontalScrollItemAdapter);
        adapters.add(horizontalScrollItemAdapter);
        adapterGroups.put(horizontalScrollItemAdapter, giftGroups.get(position));
        horizontalScrollItemAdapter.setItemClickListener(this);
        container.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    public interface OnPageSelectListener {
        void onPageSelected(int position);
    }

}
