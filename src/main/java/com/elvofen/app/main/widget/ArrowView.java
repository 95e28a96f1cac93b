/*
 * Compound row that inflates an arrow layout into itself and fills its icon and label from XML
 * attributes. Every constructor delegates to init, so inflation and attribute reading happen once,
 * at construction, and nothing is updated afterwards.
 */
package com.elvofen.app.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvofen.app.main.R;

public class ArrowView extends RelativeLayout {

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With attachToRoot true the layout's views are added under this RelativeLayout, so the
        // lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.arrow_layout, this, true);
        ImageView mLeftImg = (ImageView)view.findViewById(R.id.mLeftImg);
        TextView mArrowNameTv = (TextView)view.findViewById(R.id.mArrowNameTv);
        // Index 1 of the ArrowView styleable gives the text resource and index 0 the icon
        // resource, each defaulting to 0 when absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.elvofen.main.R.styleable.ArrowView, 0, 0);
        int textId = typedArray.getResourceId(1, 0);
        int left = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        // Both ids were copied out before recycle, so the TypedArray is no longer touched when
        // they are applied.
        mLeftImg.setImageResource(left);
        mArrowNameTv.setText(textId);
    }
}
