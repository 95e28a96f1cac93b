/*
 * Serves as the base for dialog fragments shown in the middle of the screen, built like the bottom
 * variant: getLayoutId is inflated in onCreateView, initViews runs from onViewCreated, and onStart
 * styles the window. It also holds a public ItemClickListener for subclasses and an optional
 * KeyBackListener that hears back-key releases while the dialog is up.
 */
package com.app.dialogfragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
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

public abstract class BaseCenterDialogFragment extends DialogFragment {

    private View view;

    public interface ItemClickListener {
        public void onItemClick(int position, Object object);
    }

    /**
     * Stored by setOnClickListener for subclasses to call; this class never invokes it.
     */
    public ItemClickListener clickListener;
    private KeyBackListener keyBackListener;

    /**
     * Static accessor the key listener uses to reach the enclosing fragment's field.
     */
    public static KeyBackListener getKeyBackListener(BaseCenterDialogFragment fragment) {
        return fragment.keyBackListener;
    }

    public boolean canShow(FragmentManager manager) {
        // Unlike the bottom variant, the manager must not be null here; show returns without
        // committing when state has been saved.
        return !manager.isStateSaved();
    }


    @SuppressWarnings("unchecked")
    public <T extends View> T findChildView(int id) {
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
        // Gives the window a transparent background, the center animation, central gravity and the
        // full display width in pixels.
        Window window = getDialog().getWindow();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw);
        window.setWindowAnimations(R.style.popupwindow_anim_style_center);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        //设置宽度
        wlp.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(wlp);
        // Set on each onStart, replacing any earlier key listener on the same dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both key down and key up reach here; only key up calls onKeyBack, once per
                // back press.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    if (getKeyBackListener(BaseCenterDialogFragment.this) != null) {
                        getKeyBackListener(BaseCenterDialogFragment.this).onKeyBack();
                    }
                }
                // Returning false leaves the back key to the dialog's normal handling, so a
                // cancelable dialog still closes after onKeyBack runs.
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the inflated view is stored, so findChildView works inside initViews.
        initViews();
    }


    public void setOnClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    public void setOnKeyBackListener(KeyBackListener listener) {
        keyBackListener = listener;
    }


    public interface KeyBackListener {
        void onKeyBack();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (!canShow(manager)) return;
        super.show(manager, tag);
    }

}
