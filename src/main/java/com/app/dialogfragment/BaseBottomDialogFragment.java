/*
 * Serves as the base for dialog fragments that slide in at the bottom of the screen. Subclasses
 * supply a layout id and an initViews hook. The base inflates the layout, keeps its root for
 * findChildView, and calls initViews once the view exists. onStart styles the window, and show
 * skips the commit once the manager has saved its state.
 */
package com.app.dialogfragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.app.activity.R;

public abstract class BaseBottomDialogFragment extends DialogFragment {

    private View view;

    public boolean canShow(FragmentManager manager) {
        // A null manager passes this check. Otherwise show returns quietly instead of committing a
        // transaction after state is saved, which would throw.
        return manager == null || !manager.isStateSaved();
    }


    @SuppressWarnings("unchecked")
    public <T extends View> T findChildView(int id) {
        // Returns null before onCreateView has run; because of the unchecked cast, a wrong T fails
        // with ClassCastException at the caller.
        if (view == null) return null;
        return (T) view.findViewById(id);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }


    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw);
        window.setWindowAnimations(R.style.popupwindow_anim_style_bottom);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Pins the window to the bottom edge and stretches it to the full display width in pixels.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(wlp);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        if (!canShow(manager)) return;
        super.show(manager, tag);

    }
}
