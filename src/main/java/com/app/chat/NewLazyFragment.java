/*
 * Base fragment that inflates the layout given by getLayoutId, hands the view to initViews, and
 * defers loading to resume time. On the first onResume after each view creation, lazyLoad and then
 * afterLazyLoad run once, guarded by needLoad, which onDestroyView sets again.
 */
package com.app.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.fragment.CoreFragment;

public abstract class NewLazyFragment extends CoreFragment {

    private boolean needLoad = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is not used as a root, so layout_ attributes on the layout's root element
        // are not applied.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view must load again, so the flag is set again when the view is destroyed.
        needLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared only after both hooks have run.
        if (needLoad) {
            lazyLoad();
            afterLazyLoad();
            needLoad = false;
        }
    }

    //懒加载数据
    public void lazyLoad() {
    }


    public void afterLazyLoad() {
    }

    public abstract int getLayoutId();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(View view) {
    }
}
