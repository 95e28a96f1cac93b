/*
 * Activity that shows a page in a WebWidget and acts as its WebCallback, reacting to titles, key
 * presses, picture requests and load errors. onCreate lets CoreActivity inflate the web layout,
 * then wires the error button, back image and title-bar views to one shared click listener and
 * initialises the widget. Back navigation goes to the widget first and closes the activity only
 * when the widget does not consume it. The page's form comes from the launching intent's extras
 * through getExtraData.
 */
package com.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.app.baseproduct.R;
import com.app.model.form.WebForm;
import com.app.widget.webwidget.WebWidget;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.sdk.WebView;

import app.user.api.DataCallback;
import base.app.image.PictureEngine;
import app.util.BaseUtils;
import app.util.LogUtil;
import app.base.widget.web.WebCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class WebActivity extends CoreActivity implements WebCallback {
    private static final int REQUEST_CODE = 1;
    private WebWidget webWidget;
    private View networkErrorView;
    private Button networkErrorButton;
    private WebHandler handler;
    private View.OnClickListener clickListener;
    private ImageView backButton;

    public WebActivity() {
        webWidget = null;
        networkErrorView = null;
        networkErrorButton = null;
        handler = new WebHandler(this);
        // One listener serves every clickable view and switches on the view id, so any view newly
        // given this listener needs its id handled here.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_network_error) {
                    reloadPage();
                } else if (view.getId() == R.id.view_top_left) {
                    goBack(WebActivity.this);
                } else if (view.getId() == R.id.view_top_right) {
                    finish();
                } else if (view.getId() == R.id.img_web_back) {
                    goBack(WebActivity.this);
                }
            }
        };
    }

    public static void goBack(WebActivity webActivity) {
        webActivity.goBackOrFinish();
    }

    /**
     * Passes key code 4 with a null event to the widget. A false return means the widget did not
     * consume it, so the activity finishes.
     */
    private void goBackOrFinish() {
        if (!webWidget.onKeyDown(4, null)) {
            finish();
        }
    }

    @Override
    public void getPicture(DataCallback<String> dataCallback) {
        LogUtil.log("getPicture");
        // Opens the gallery for images, with a camera entry, compression on and selection mode 1.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).imageEngine(PictureEngine.createEngine()).isCamera(true).isCompress(true).selectionMode(1).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> list) {
                // Only the first item's real path is returned. An empty result calls nothing,
                // while a cancel reports null.
                if (!BaseUtils.isListEmpty(list) && list.size() > 0) {
                    dataCallback.dataCallback(list.get(0).getRealPath());
                }
            }

            @Override
            public void onCancel() {
                dataCallback.dataCallback(null);
            }
        });
    }

    @Override
    public void showNetworkError() {
        // Swaps the widget out for the error view; reloadPage makes the opposite swap before
        // reloading.
        networkErrorView.setVisibility(View.VISIBLE);
        webWidget.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public WebForm getForm() {
        return getExtraData();
    }

    @Override
    public void hideBottomCenterTitle() {
        View titleBar = findViewById(R.id.title_details);
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        // While the title bar is hidden, the back image is shown in its place.
        backButton.setVisibility(View.VISIBLE);
    }

    // closes the page when the current URL cannot be parsed as a hierarchical URI
    @Override
    public void onInvalidUrl(WebView webView) {
        if (webView != null) {
            String newUrl = webView.getUrl();
            if (newUrl != null) {
                Uri uri = null;
                // A thrown UnsupportedOperationException leaves uri null, which closes the page
                // like a non-hierarchical URI does; a null WebView or a null URL leaves the page
                // open.
                try {
                    uri = Uri.parse(newUrl);
                } catch (UnsupportedOperationException unused) {
                }
                if (uri == null || !uri.isHierarchical()) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onTitleReceived(String str) {
        setTitleText(str);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // super.onCreate has already set activity_web as the content, so the findViewById calls
        // below find that layout's views.
        super.onCreate(bundle);
        networkErrorView = findViewById(R.id.network_error);
        networkErrorButton = findViewById(R.id.btn_network_error);
        backButton = findViewById(R.id.img_web_back);
        findViewById(R.id.title_details);
        webWidget = findViewById(R.id.widget_web);
        webWidget.init(this, "", true);
        networkErrorButton.setOnClickListener(clickListener);
        setTopLeftButton(R.drawable.icon_back_finish, clickListener);
        backButton.setOnClickListener(clickListener);
        setClickListenerById(R.id.view_top_left, clickListener);
        // Runs after CoreActivity's own ImmersionBar setup and adds keyboard handling to it.
        ImmersionBar.with(this).keyboardEnable(true).init();
    }


    @Override
    public void onDestroy() {
        // The widget is destroyed and result code -1 is set before super.onDestroy runs.
        webWidget.destroy();
        setResult(-1);
        super.onDestroy();
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Keys go to the widget first; only those it does not consume reach the default handling.
        if (!webWidget.onKeyDown(i, keyEvent)) {
            return super.onKeyDown(i, keyEvent);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void reloadPage() {
        networkErrorView.setVisibility(View.GONE);
        webWidget.setVisibility(View.VISIBLE);
        webWidget.reload();
    }

    @Override
    public boolean shouldInterceptKey(int i) {
        // Only key code 2 is intercepted; code 4 and every other code return false.
        if (i == 4) {
            return false;
        }
        if (i == 2) {
            return true;
        }
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean z) {
    }

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep it alive;
     * handleMessage adds nothing to Handler's own behaviour.
     */
    public static class WebHandler extends Handler {
        private WeakReference<WebActivity> activityRef = null;

        public WebHandler(WebActivity webActivity) {
            activityRef = new WeakReference<>(webActivity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    }
}
