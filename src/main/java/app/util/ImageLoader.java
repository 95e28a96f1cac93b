/*
 * Wraps Glide requests that load images into ImageViews. Every public method except the local-Uri
 * variant first resolves its url through RuntimeData's getURL, then adds its own options before
 * into(). The two rounded variants share loadRounded, so remote and local images get the same
 * centre-crop and corner treatment. The avatar, blur and plain loaders each build their own
 * request.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.app.model.RuntimeData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elvofen.app.main.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Glide facade. Server paths go through RuntimeData.getURL first; a null url shows the
 * placeholder.
 */
public final class ImageLoader {

    /**
     * No placeholder or error image is set, so the view keeps whatever it showed until the load
     * replaces it.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(RuntimeData.getInstance().getURL(url)).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        // One resource serves as both placeholder and error image, so a failed load leaves the
        // placeholder showing.
        Glide.with(context).load(RuntimeData.getInstance().getURL(url)).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadAvatar(Context context, String url, ImageView imageView) {
        // circleCrop clips the result to a circle, and the default image shows while loading and
        // on failure.
        Glide.with(context).load(RuntimeData.getInstance().getURL(url)).placeholder(R.mipmap.img_load_default)
                .error(R.mipmap.img_load_default).circleCrop().into(imageView);
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView, int placeholder, int radius) {
        loadRounded(context, RuntimeData.getInstance().getURL(url), imageView, placeholder, radius);
    }

    public static void loadRoundedLocalImage(Context context, Uri uri, ImageView imageView, int placeholder, int radius) {
        loadRounded(context, uri, imageView, placeholder, radius);
    }

    /**
     * placeholder 0 = none; radius in px, above 0.
     */
    private static void loadRounded(Context context, Object model, ImageView imageView, int placeholder, int radius) {
        // CenterCrop comes before RoundedCorners so the corners are cut on the bitmap that already
        // fills the view. In the reverse order, the rounded corners could be cropped away.
        Glide.with(context).load(model).placeholder(placeholder).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }

    public static void loadBlurImage(Context context, String url, ImageView imageView, int radius) {
        // bitmapTransform makes the blur the request's only bitmap transformation, and radius goes
        // straight to BlurTransformation.
        Glide.with(context).load(RuntimeData.getInstance().getURL(url))
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(radius))).into(imageView);
    }
}
