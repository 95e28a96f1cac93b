/*
 * Builds a reusable title bar by inflating a fixed toolbar layout into this FrameLayout and
 * applying its XML attributes once, during construction. Every constructor leads to the
 * three-argument one, which inflates the layout and looks up the toolbar, title, right text, right
 * icon and divider views. It then reads the styled attributes to set the navigation icon,
 * background, title, right-side content and divider visibility. The getters hand out the inner
 * views, so callers can change them or attach listeners after construction.
 */
package com.app.chat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.app.chat.R;

/**
 * 用于全局标题栏
 */
public class ChatCommonToolBarViewParent extends FrameLayout {
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleView;
    private Toolbar toolBar;
    private View lineView;

    public ChatCommonToolBarViewParent(@NonNull Context context) {
        this(context, null);
    }

    public ChatCommonToolBarViewParent(@NonNull Context context, @Nullable AttributeSet attrs) {
        // -1 is passed on to FrameLayout as the default style attribute; setView does not use it
        // when it reads attributes.
        this(context, attrs, -1);
    }

    public ChatCommonToolBarViewParent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        // Attaches the inflated views directly to this view so the lookups below find them, and
        // setView needs these fields to be set before it runs.
        inflate(getContext(), R.layout.chat_layout_common_toolbar, this);
        toolBar = findViewById(R.id.toolBar);
        titleView = findViewById(R.id.tvTitle);
        rightText = findViewById(R.id.tvRightText);
        rightIcon = findViewById(R.id.ivRightImage);
        lineView = findViewById(R.id.line);
        setView(attrs);
    }

    private void setView(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ChatCommonToolBarViewParent);
        String title = typedArray.getString(R.styleable.ChatCommonToolBarViewParent_chat_title);
        String rightTextStr = typedArray.getString(R.styleable.ChatCommonToolBarViewParent_chat_appRightText);

        // When an attribute is not set, the bar falls back to a white background, a dark grey
        // title, a black back icon, no right icon and a visible divider.
        int toolBarBgColor = typedArray.getColor(R.styleable.ChatCommonToolBarViewParent_chat_toolBarBgColor, Color.parseColor("#ffffff"));
        int titleColor = typedArray.getColor(R.styleable.ChatCommonToolBarViewParent_chat_titleColor, Color.parseColor("#333333"));

        int leftIconId = typedArray.getResourceId(R.styleable.ChatCommonToolBarViewParent_chat_appLeftIcon, R.mipmap.chat_icon_back_black);
        // -1 means no right icon was given, and the branch below then clears the drawable instead
        // of loading a resource.
        int rightIconId = typedArray.getResourceId(R.styleable.ChatCommonToolBarViewParent_chat_appRightIcon, -1);
        boolean isShowBottomLine = typedArray.getBoolean(R.styleable.ChatCommonToolBarViewParent_chat_isShowLine, true);

        toolBar.setNavigationIcon(leftIconId);
        toolBar.setBackgroundColor(toolBarBgColor);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        if (rightIconId != -1) {
            rightIcon.setImageResource(rightIconId);
        } else {
            rightIcon.setImageDrawable(null);
        }

        // A missing right text is set as an empty string, so null is never passed to setText.
        if (rightTextStr != null) {
            rightText.setText(rightTextStr);
        } else {
            rightText.setText("");
        }

        if (isShowBottomLine) {
            lineView.setVisibility(VISIBLE);
        } else {
            lineView.setVisibility(GONE);
        }

        // Recycled only after every read, because the TypedArray must not be used again once it is
        // recycled.
        typedArray.recycle();
    }

    /**
     * The returned views are the live children of this bar, so changes made through them show up
     * on the bar at once.
     */
    public ImageView getRightIcon() {
        return rightIcon;
    }

    public TextView getRightText() {
        return rightText;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public Toolbar getToolBar() {
        return toolBar;
    }
}
