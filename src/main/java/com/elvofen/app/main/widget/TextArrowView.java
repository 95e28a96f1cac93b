/*
 * Settings row built on the same text-arrow layout as SetArrowView, showing a name and a value
 * read from XML attributes. When the value attribute is empty or missing, it shows a fixed
 * placeholder in the layout's default color; a real value is shown in color_333333. setRightValue
 * later replaces the value through the stored valueView and context and always applies that color.
 */
package com.elvofen.app.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvofen.app.main.R;

public class TextArrowView extends RelativeLayout {
    public TextView valueView;
    private Context context;
    public TextArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TextArrowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.text_arrow_layout, this, true);
        valueView = (TextView)view.findViewById(R.id.mArrowValueTv);
        TextView mTextArrowNameTv = (TextView)view.findViewById(R.id.mTextArrowNameTv);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.elvofen.main.R.styleable.ArrowView, 0, 0);

        String textName = typedArray.getString(1);
        String textValue = typedArray.getString(5);
        typedArray.recycle();
        // TextUtils.isEmpty covers both null (attribute absent) and "", so either case shows the
        // placeholder and leaves the text color untouched.
        if(TextUtils.isEmpty(textValue)){
            valueView.setText("未设置");
        }else {
            valueView.setText(textValue);
            valueView.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
        mTextArrowNameTv.setText(textName);
    }

    /**
     * Passing null or an empty string does not bring back the placeholder; the text is cleared and
     * the color stays color_333333.
     */
    public void setRightValue(String values){
        if(valueView != null) {
            valueView.setText(values);
            valueView.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
    }
}
