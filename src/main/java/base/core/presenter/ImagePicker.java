package base.core.presenter;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

import app.user.api.DataCallback;
import base.app.image.PictureEngine;

/**
 * Takes a photo or picks one from the album for a fragment (through PictureSelector, as
 * WebActivity does), crops it to the set scale and hands the file path to the callback.
 */
public class ImagePicker {
    private final Fragment fragment;
    private float scale = 1.0F;
    private DataCallback<String> callback;

    public ImagePicker(Fragment fragment, Activity activity) {
        this.fragment = fragment;
    }

    /**
     * Width to height of the crop, e.g. 1.0 for a square.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * The class argument is not needed here: PictureSelector returns the result itself.
     */
    public void setCallback(DataCallback<String> callback, Class<?> cls) {
        this.callback = callback;
    }

    public void openCamera() {
        pick(PictureSelector.create(fragment).openCamera(PictureMimeType.ofImage()));
    }

    public void openAlbum() {
        pick(PictureSelector.create(fragment).openGallery(PictureMimeType.ofImage()));
    }

    private void pick(PictureSelectionModel model) {
        model.imageEngine(PictureEngine.createEngine()).selectionMode(PictureConfig.SINGLE)
                .isEnableCrop(true).withAspectRatio(100, Math.round(100 / scale))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> list) {
                        LocalMedia media = list.get(0);
                        callback.dataCallback(media.isCut() ? media.getCutPath() : media.getRealPath());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
