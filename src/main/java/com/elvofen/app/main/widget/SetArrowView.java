/*
 * Settings row that inflates the shared text-arrow layout, fills a name and a value from XML
 * attributes and can show a right-hand arrow image. The value TextView is kept in the public
 * valueView field, and context is stored so setRightValue can later replace the value and give it
 * a fixed color. Unlike TextArrowView, it shows no placeholder when the value attribute is empty.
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

public class SetArrowView extends RelativeLayout {
    public TextView valueView;
    private Context context;
    public SetArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SetArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SetArrowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.text_arrow_layout, this, true);
        valueView = (TextView)view.findViewById(R.id.mArrowValueTv);
        TextView mTextArrowNameTv = (TextView)view.findViewById(R.id.mTextArrowNameTv);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.elvofen.main.R.styleable.ArrowView, 0, 0);
        ImageView mRightImg = (ImageView)view.findViewById(R.id.mRightImg);

        // The boolean at index 4 defaults to false. Only true changes visibility, so otherwise the
        // arrow keeps the visibility given in the layout.
        boolean isShowArrow = typedArray.getBoolean(4, false);
        if (isShowArrow) mRightImg.setVisibility(View.VISIBLE);
        // Index 1 is the name and index 5 the initial value; both are read before recycle, after
        // which the TypedArray must not be used.
        String textName = typedArray.getString(1);
        String textValue = typedArray.getString(5);
        typedArray.recycle();
        valueView.setText(textValue);
        mTextArrowNameTv.setText(textName);
    }

    /**
     * The color is applied on every call, so a value first shown in the layout's own color
     * switches to color_333333 once set here; nothing happens if valueView is null.
     */
    public void setRightValue(String values){
        if(valueView != null) {
            valueView.setText(values);
            valueView.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
    }
}
