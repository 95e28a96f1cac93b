/*
 * Clips the whole drawing to a shape rebuilt from the current size on every draw: an oval filling
 * the view by default, or a rounded rectangle once setRadius has given radii. setBorder pads the
 * view and crops the image to that padding, and onDraw fills the clip with white first, so the
 * padding shows as a white ring around the picture.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image clipped to a circle, or to a rounded rectangle after setRadius; optional white border.
 */
public class CircleImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    /**
     * radiusX below 0 means circle; any value of 0 or more selects the rounded rectangle.
     */
    private float radiusX = -1, radiusY;
    private boolean border;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Size in dp.
     */
    public void setSize(int width, int height) {
        // Needs layout params to be present already, from a parent or set earlier, or this throws
        // NullPointerException.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = dp(width);
        lp.height = dp(height);
        setLayoutParams(lp);
    }

    /**
     * White border, horizontal and vertical width in dp.
     */
    public void setBorder(int width, int height) {
        border = true;
        // Makes the image draw only inside the padding, leaving the padding for the white fill.
        setCropToPadding(true);
        setPadding(dp(width), dp(height), dp(width), dp(height));
    }

    /**
     * Corner radii in px; switches from circle to rounded rectangle.
     */
    public void setRadius(float rx, float ry) {
        radiusX = rx;
        radiusY = ry;
        invalidate();
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 3 dp at density 2.625 gives 7.875 + 0.5 = 8.375, so 8 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        if (radiusX < 0) {
            clip.addOval(bounds, Path.Direction.CW);
        } else {
            clip.addRoundRect(bounds, radiusX, radiusY, Path.Direction.CW);
        }
        canvas.save();
        // Clipping comes before the white fill, so the fill and the image both stay inside the
        // shape.
        canvas.clipPath(clip);
        if (border) canvas.drawColor(Color.WHITE);
        super.onDraw(canvas);
        canvas.restore();
    }
}
