package com.app.input.voice.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "hold to talk" bar. It takes the whole press (so the touch listener gets the moves and the
 * release) and shows whether a recording is held; the recording itself is done by the chat
 * screen's recorder view.
 */
public class RecordAudioButton extends AppCompatTextView {

    public RecordAudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setText("松开 结束");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setText("按住 说话");
                break;
        }
        return true;
    }
}
