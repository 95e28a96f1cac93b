/*
 * Lets subclasses obtain an image through a lazily built ImagePicker, either straight from camera
 * or album, or by letting the user choose in a dialog or a full-screen popup. Each entry point
 * first makes sure the picker exists and registers the callback and class before anything opens,
 * so results go to the latest caller. The dialog and popup reuse the picker prepared by
 * handleOption, and the popup's extra button is handed to the subclass through onPopNormalClick.
 */
package com.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.app.activity.R;

import app.user.api.DataCallback;
import base.core.presenter.ImagePicker;
import base.core.view.CameraView;

public abstract class CameraFragment extends SimpleCoreFragment implements CameraView {
    public final int modeCamera = 0;
    public final int modeAlbum = 1;
    private ImagePicker imagePicker = null;

    /**
     * Builds the picker only once per fragment instance, with scale 1.0; later calls keep the
     * existing picker and its settings.
     */
    private void initPicker() {
        if (imagePicker == null) {
            imagePicker = new ImagePicker(this, getActivity());
            imagePicker.setScale(1.0F);
        }
    }

    public void takePhoto(DataCallback<String> dataCallback, Class<?> classs) {
        initPicker();
        imagePicker.setCallback(dataCallback, classs);
        imagePicker.openCamera();
    }

    public void pickFromAlbum(DataCallback<String> dataCallback, Class<?> classs) {
        initPicker();
        imagePicker.setCallback(dataCallback, classs);
        imagePicker.openAlbum();
    }

    /**
     * Uses imagePicker without initializing it, so it must follow initPicker, as handleOption
     * does. Item positions map 0 to camera, 1 to album and 2 to cancel, so the string array must
     * list them in that order.
     */
    public void showPickDialog() {
        String[] items = getResources().getStringArray(R.array.array_takepic);
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        imagePicker.openCamera();
                        break;
                    case 1:
                        imagePicker.openAlbum();
                        break;
                    case 2:
                        dialog.cancel();
                        break;
                }
            }
        }).setCancelable(false).show();
    }

    /**
     * modeAlbum opens the choice dialog and modeCamera opens the popup menu; any other value only
     * sets the callback and shows nothing.
     */
    public void handleOption(DataCallback<String> dataCallback, Class<?> classs, int modeSeting) {
        initPicker();
        imagePicker.setCallback(dataCallback, classs);
        if (modeSeting == modeAlbum) {
            showPickDialog();
        } else if (modeSeting == modeCamera) {
            showPopupMenu();
        }
    }
    /**
     * Returns null until one of the picker methods has run on that fragment.
     */
    public static ImagePicker getImagePicker(CameraFragment cameraFragment){
        return cameraFragment.imagePicker;

    }

    public abstract void onPopNormalClick();

    
    @Override
    public void showPopupMenu() {

        final View v = View.inflate(getActivity(), R.layout.camera_pop_menu_normal, null);
        Button camera = (Button) v.findViewById(R.id.btn_camera_pop_camera);
        Button album = (Button) v.findViewById(R.id.btn_camera_pop_album);
        Button cancel = (Button) v.findViewById(R.id.btn_camera_pop_cancel);
        Button normal = (Button) v.findViewById(R.id.btn_camera_pop_normal);

        // The popup is sized to the full display, so its translucent background covers the screen
        // behind the menu.
        int wid = getResources().getDisplayMetrics().widthPixels;
        int hig = getResources().getDisplayMetrics().heightPixels;

        final PopupWindow popupWindow = new PopupWindow(v, wid, hig);
        popupWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (view == camera) {
                    imagePicker.openCamera();
                } else if (view == album) {
                    imagePicker.openAlbum();
                } else if (view == cancel) {
                } else if (view == normal) {
                    onPopNormalClick();
                }

                // Every button, including cancel, closes the popup after its action.
                popupWindow.dismiss();
            }
        };

        camera.setOnClickListener(listener);
        album.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        normal.setOnClickListener(listener);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        popupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
