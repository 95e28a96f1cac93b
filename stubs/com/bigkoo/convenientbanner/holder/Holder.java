// Stand-in for ConvenientBanner's page holder (com.bigkoo.convenientbanner.holder.Holder).
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Holder<T> extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
    }

    /** Called once with the inflated page, before the first updateUI. */
    public abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
