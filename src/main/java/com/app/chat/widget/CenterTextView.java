/*
 * Draws the text centered by building a StaticLayout from the current text, size and colour and
 * drawing it in onDraw without calling the superclass draw; the layout is rebuilt on every draw
 * and on each size change, so it follows getWidth().
 */
package com.app.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可以使用StaticLayout
 */
public class CenterTextView extends AppCompatTextView {
    private StaticLayout layout;

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateLayout() {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getTextSize());
        paint.setColor(getCurrentTextColor());
        // A spacing multiplier of 1 and extra spacing of 0 keep the normal line height, and
        // includepad false leaves out the font's extra top and bottom padding.
        layout = new StaticLayout(getText(), paint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1.f, 0.0f, false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        updateLayout();
        // Drawn at the canvas origin with no translation, so view padding is not applied.
        layout.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

}
