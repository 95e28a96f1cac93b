/*
 * Full-screen image gallery on a ViewPager2, fed by an ImageListForm from extra data and starting
 * at its selected position. Page creation and loading belong to ChatImagePreviewAdapter. It calls
 * back when an image has loaded, which starts the postponed enter transition, and when an image is
 * tapped, which goes back. Save downloads the current page's image file through Glide, writes it
 * to the album and shows a toast. Transitions are configured only on Lollipop and above, pairing
 * ImageTransform with the clip, transform and bounds changes.
 */
package com.app.chat.ui.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.ChangeClipBounds;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.app.activity.CoreActivity;
import com.app.chat.R;
import com.app.chat.adapter.ChatImagePreviewAdapter;
import chat.entity.ImageListForm;
import com.app.chat.util.ImageSaver;
import com.app.chat.util.ImageTransform;
import com.app.model.RuntimeData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.List;

public class ChatImagePreviewTwoActivity extends CoreActivity {
    private List<ImageListForm.ImageEntity> images;
    /**
     * Starts at the form's selected position and is updated on each page change; save reads it.
     */
    private int currentPos;

    private void setupTransitions() {
        // The same set drives the shared-element enter and the return, while the rest of the
        // window fades. The status-bar and navigation-bar backgrounds are kept out of those fades.
        final TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition(new ChangeClipBounds());
        transitionSet.addTransition(new ChangeTransform());
        transitionSet.addTransition(new ChangeBounds());
        transitionSet.addTransition(new ImageTransform());
        getWindow().setSharedElementEnterTransition(transitionSet);
        getWindow().setSharedElementExitTransition(transitionSet);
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
        final ViewPager2 viewPager2 = findViewById(R.id.viewPager2);
        final ImageView ivSaveAlbum = this.findViewById(R.id.ivSaveAlbum);
        ivSaveAlbum.setOnClickListener(view -> onSaveClick(view));
        // images must already be set when this runs, as onCreate ensures; the adapter receives the
        // list directly.
        final ChatImagePreviewAdapter previewAdapter = new ChatImagePreviewAdapter(images, new ChatImagePreviewAdapter.PreviewListener() {
            @Override
            public void onImageLoaded() {
                startPostponedEnterTransition();
            }

            @Override
            public void onImageTapped() {
                onBackPressed();
            }
        });
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager2.setAdapter(previewAdapter);
        // Called after setAdapter so the position exists. false shows the opening page without a
        // scroll animation.
        viewPager2.setCurrentItem(currentPos, false);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                super.onPageSelected(position);
            }
        });
        // The enter transition is held until the adapter reports a loaded image through
        // onImageLoaded.
        postponeEnterTransition();
    }

    private void onSaveClick(View view) {
        final ImageListForm.ImageEntity imageEntity = images.get(currentPos);
        final String imagerUrl = imageEntity.getImageUri();
        final String imagerUri = imageEntity.getImageUrl();
        // The entity's URI (held in imagerUrl) is preferred. The URL is used only when there is no
        // URI.
        if (imagerUrl != null){
            saveImage(Uri.parse(imagerUrl),null);
        }else {
            saveImage(null, imagerUri);
        }
    }

    private void showSaveSuccess() {
        showToast("保存成功");
    }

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

    /**
     * A URI is loaded as given, while a URL is resolved through RuntimeData first. If both are
     * null, nothing is downloaded and no toast appears.
     */
    private void saveImage(Uri imageUri, String imageUrl) {
        final RequestBuilder<File> fileRequest = Glide.with(this)
                .downloadOnly()
                .listener(fileTarget);
        if (imageUri != null) {
            fileRequest.load(imageUri)
                    .submit();
        } else if (imageUrl != null) {
            fileRequest.load(RuntimeData.getInstance().getURL(imageUrl))
                    .submit();
        }
    }

    /**
     * Receives the file downloaded by Glide. The toast is posted to the UI thread whichever thread
     * delivered the file.
     */
    private void saveToAlbum(File file) {
        // Save to album.
        ImageSaver.save(this, file);

        // Toast back.
        runOnUiThread(() -> showSaveSuccess());
    }


    @Override
    public int getLayoutId() {
        return R.layout.chat_activity_image_preview_two_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // requestFeature must come before content is set. Below Lollipop no transitions are
        // configured at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            setupTransitions();
        }
        super.onCreate(savedInstanceState);
        final ImageListForm listForm = (ImageListForm) getExtraData();
        // Without a form the activity finishes and returns before initViews, so no views are wired
        // and images stays null.
        if (listForm == null) {
            finish();
            return;
        }
        images = listForm.getImageEntities();
        currentPos = listForm.getSelectPos();
        initViews();
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }
}
