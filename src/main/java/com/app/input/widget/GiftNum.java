/*
 * Inflates a two-text layout into this RelativeLayout and fills both texts from XML attributes of
 * the GiftNumView styleable; each constructor runs the same setup once.
 */
package com.app.input.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.input.R;

public class GiftNum extends RelativeLayout { 
    public GiftNum(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);

    }

    public GiftNum(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With attachToRoot true the inflated children become this view's children and inflate
        // returns this view, so the lookups below search its own subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_gift_num, this,true);
        TextView arrowNumTv = (TextView) view.findViewById(R.id.mNumTv);
        TextView arrowNumDecribTv = (TextView) view.findViewById(R.id.mNumDecribTv);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GiftNumView, 0, 0);
        // An attribute left out of the XML yields null here, which TextView shows as empty text.
        arrowNumTv.setText(typedArray.getString(R.styleable.GiftNumView_arrow_num));
        arrowNumDecribTv.setText(typedArray.getString(R.styleable.GiftNumView_arrow_num_decrib));
        typedArray.recycle();
    }
}
