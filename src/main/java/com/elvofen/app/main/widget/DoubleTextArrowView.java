/*
 * Compound row that inflates a two-text layout and sets a name string and a number string from XML
 * attributes, once, during construction. It reads the same ArrowView styleable as the other arrow
 * views but at different indices, and it offers no method to change the texts later.
 */
package com.elvofen.app.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvofen.app.main.R;

public class DoubleTextArrowView extends RelativeLayout {
    public DoubleTextArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DoubleTextArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DoubleTextArrowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.double_text_arrow_layout, this, true);
        TextView mDoubleTextArrowNameTv = (TextView)view.findViewById(R.id.mDoubleTextArrowNameTv);
        TextView mDoubleTextNumberTv = (TextView)view.findViewById(R.id.mDoubleTextNumberTv);
        // Index 2 supplies the name and index 3 the number. getString returns null when an
        // attribute is absent, and setText shows null as empty text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.elvofen.main.R.styleable.ArrowView,0, 0);
        String textName = typedArray.getString(2);
        String textNumber = typedArray.getString(3);
        typedArray.recycle();
        mDoubleTextArrowNameTv.setText(textName);
        mDoubleTextNumberTv.setText(textNumber);

    }
}
