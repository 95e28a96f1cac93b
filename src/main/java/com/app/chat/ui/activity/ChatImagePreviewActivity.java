/*
 * Full-screen image gallery opened with an ImageListForm as extra data. It pages through the
 * form's images, starting at the selected position, with shared-element transitions. Each page is
 * a PhotoView named "image:" plus its position, loaded by Glide from a local URI when there is
 * one, and otherwise from the URL resolved through RuntimeData. The enter transition waits for the
 * first Glide result, whether success or failure. Save downloads the current page's file and
 * writes it to the album, and back uses the shared-element return only while the visible page is
 * still the one it opened on.
 */
package com.app.chat.ui.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.ChangeClipBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.CoreActivity;
import com.app.chat.R;
import chat.entity.ImageListForm;
import com.app.chat.util.ImageSaver;
import com.app.model.RuntimeData;
import com.luck.picture.lib.photoview.PhotoView;
import com.umeng.socialize.utils.ContextUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.List;

public class ChatImagePreviewActivity extends CoreActivity {
    private List<ImageListForm.ImageEntity> images;
    /**
     * Page the gallery opened on. onBackPressed compares it with currentPos.
     */
    private int initialPos;
    /**
     * Kept current by the page-change listener and read by save and back.
     */
    private int currentPos;
    /**
     * Makes sure startPostponedEnterTransition runs once, even though every page load reports to
     * drawableTarget.
     */
    private boolean transitionDone = false;

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void showSaveSuccess() {
        showToast("保存成功");
    }
    /**
     * Download listener for saving. Returning false in both callbacks leaves Glide's default
     * handling in place. A failed download saves nothing and shows no toast.
     */
    private final RequestListener<File> fileTarget = new RequestListener<File>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(final File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
            saveToAlbum(file);
            return false;
        }
    };
    private void saveImage(Uri imageUri, String imageUrl) {
        // downloadOnly fetches the image as a file rather than a decoded picture, and submit
        // starts the request without a view target.
        final RequestBuilder<File> fileRequest = Glide.with(this)
                .downloadOnly()
                .listener(fileTarget);
        // The URI is preferred. If both arguments are null, nothing is requested and no toast
        // appears.
        if (imageUri != null) {
            fileRequest.load(imageUri)
                    .submit();
        } else if (imageUrl != null) {
            fileRequest.load(RuntimeData.getInstance().getURL(imageUrl))
                    .submit();
        }
    }

    /**
     * Writes the downloaded file through ImageSaver. The toast is posted to the UI thread
     * whichever thread delivered the file.
     */
    private void saveToAlbum(File file) {
        // Save to album.
        ImageSaver.save(this, file);

        // Toast back.
        runOnUiThread(() -> showSaveSuccess());
    }



    /**
     * The same set drives the shared-element enter and the return, while the rest of the window
     * fades. The status-bar and navigation-bar backgrounds are excluded, so they stay out of the
     * fades.
     */
    private void setupTransitions() {
        TransitionSet set = new TransitionSet();
        set.addTransition(new ChangeClipBounds());
        set.addTransition(new ChangeTransform());
        set.addTransition(new ChangeBounds());
        set.addTransition(new ChangeImageTransform());
        getWindow().setSharedElementEnterTransition(set);
        getWindow().setSharedElementExitTransition(set);
        getWindow().setExitTransition(new Fade());
        getWindow().setEnterTransition(new Fade());

        Transition enterTransition = getWindow().getEnterTransition();
        Transition exitTransition = getWindow().getExitTransition();
        if (enterTransition != null) {
            enterTransition.excludeTarget("android:status:background", true);
            enterTransition.excludeTarget("android:navigation:background", true);
        }
        if (exitTransition != null) {
            exitTransition.excludeTarget("android:status:background", true);
            exitTransition.excludeTarget("android:navigation:background", true);
        }
    }

    private void initViews() {
        // Without an ImageListForm the activity closes at once and no views are wired.
        final ImageListForm listForm = (ImageListForm) getExtraData();
        if (listForm == null) {
            finish();
            return;
        }
        images = listForm.getImageEntities();

        final ViewPager viewPager = findViewById(R.id.viewPager);
        final ImageView ivSaveAlbum = findViewById(R.id.ivSaveAlbum);
        ivSaveAlbum.setOnClickListener(view -> onSaveClick(view));
        // Both positions start equal, so going back without swiping uses the shared-element
        // return.
        initialPos = currentPos = listForm.getSelectPos();
        viewPager.setAdapter(new ImagePagerAdapter());
        // false jumps straight to the opening page with no scroll animation.
        viewPager.setCurrentItem(currentPos, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The enter transition waits until the first image has loaded or failed; drawableTarget
        // then starts it.
        postponeEnterTransition();
    }

    private PhotoView createPhotoView(int position) {
        PhotoView photoView = new PhotoView(this);
        // The shared element is matched by this name; page 2 is "image:2".
        photoView.setTransitionName("image:" + position);

        final ImageListForm.ImageEntity entity = images.get(position);
        // A local URI takes priority. Otherwise the stored URL is resolved through
        // RuntimeData.getURL before loading.
        if (entity.getImageUri() != null) {
            Glide.with(ContextUtil.getContext())
                    .load(Uri.parse(entity.getImageUri()))
                    .listener(drawableTarget).into(photoView);
        } else {
            String imgURL = RuntimeData.getInstance().getURL(entity.getImageUrl());
            Glide.with(ContextUtil.getContext())
                    .load(imgURL)
                    .listener(drawableTarget).into(photoView);
        }
        // Tapping the image acts like back.
        photoView.setOnClickListener(view -> onBackClick(view));
        return photoView;
    }

    private void onSaveClick(View view) {
        final ImageListForm.ImageEntity imageEntity = images.get(currentPos);
        // imagerUrl holds the entity's URI and imagerUri its URL. The URI is parsed when present,
        // and the URL is passed along as the fallback.
        final String imagerUrl = imageEntity.getImageUri();
        final String imagerUri = imageEntity.getImageUrl();
        saveImage(imagerUrl != null ? Uri.parse(imagerUrl) : null, imagerUri);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_activity_image_preview_layout;
    }

    @Override
    public void onBackPressed() {
        // Example: opened at 0 and now at 2 gives a plain finish with a fade-out animation. Opened
        // and still at 0 uses the default back with the shared-element return.
        if (initialPos != currentPos) {
            // The page changed, so finish with a fade instead of the shared-element return
            finish();
            overridePendingTransition(0, R.anim.chat_anim_fade);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // requestFeature must come before content is set, which is why this runs ahead of
        // super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        setupTransitions();
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the list obtained from the form when the activity is destroyed.
        if (images != null) {
            images.clear();
        }
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * Both callbacks return false, so Glide still places the result or its error handling into the
     * PhotoView. The first result of either kind starts the postponed transition.
     */
    private final RequestListener<Drawable> drawableTarget = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            if (!transitionDone) {
                startPostponedEnterTransition();
                transitionDone = true;
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (!transitionDone) {
                startPostponedEnterTransition();
                transitionDone = true;
            }
            return false;
        }
    };

    /**
     * One PhotoView per page. The view itself serves as the page key, so isViewFromObject compares
     * identity and destroyItem removes that same view.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = createPhotoView(position);
            container.addView(photoView);
            return photoView;
        }
    }
}
