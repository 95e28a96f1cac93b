/*
 * Draws a pill-shaped toggle and keeps its state in checked. Taps and setChecked both go through
 * change, which stores the value, redraws and notifies, in that order.
 */
package com.elvofen.app.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Toggle. A tap flips it and reports fromUser = true; setChecked reports fromUser = false.
 * isChecked already holds the new state inside the callback.
 */
public class SwitchBtn extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchBtn(Context context) {
        this(context, null);
    }

    public SwitchBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        change(checked, false);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * There is no equality check: setChecked with the current value still calls the listener.
     */
    private void change(boolean value, boolean fromUser) {
        checked = value;
        invalidate();
        if (listener != null) listener.onCheckedChanged(this, checked, fromUser);
    }

    @Override
    public boolean performClick() {
        // Flipping before super.performClick lets an OnClickListener read the new state too.
        change(!checked, true);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Worked case: a 100 by 40 view gives r = 20, a track with fully round ends, and the thumb
        // centre at x 80 when checked or 20 when not. The thumb radius shrinks by 2 dp, so at
        // density 2 it is 16.
        float h = getHeight(), w = getWidth(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(checked ? Color.parseColor("#FF5E8A") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchBtn view, boolean isChecked, boolean fromUser);
    }
}
