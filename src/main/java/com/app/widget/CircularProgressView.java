/*
 * Draws a light grey track ring and, over it, an arc of the same stroke width, both in the largest
 * square centred in the view. setMax and setProgress only store their value and redraw; the sweep
 * is worked out from both on every draw.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring with an arc of progress / max, starting at the top.
 */
public class CircularProgressView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4 dp stroke, in pixels for this screen, shared by the track and the arc.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(Color.parseColor("#EEEEEE"));
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(stroke);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(Color.parseColor("#FF5E8A"));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the stroke, centred on the oval's edge, stays inside the
        // view.
        float half = track.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(half, half, size - half, size - half);
        // Centres the square: a 200 x 100 view with an 8 px stroke gives (4,4,96,96), shifted to
        // (54,4,146,96).
        oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawOval(oval, track);
        // Starts at -90 degrees, which is the top; progress 25 of 100 sweeps 90 degrees, and
        // progress above max draws the full ring.
        canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, arc);
    }
}
