/*
 * Settings row that pairs a label with a SwitchBtn, both set from XML attributes when the view is
 * built. The switch is kept in a field so setRightValue can later change its checked state from
 * code.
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

public class SwitchBtnArrowView extends RelativeLayout {
    private SwitchBtn switchBtn;
    private Context context;
    public SwitchBtnArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SwitchBtnArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SwitchBtnArrowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.switch_btn_arrow_layout, this, true);
        TextView mTextArrowNameTv = (TextView)view.findViewById(R.id.mTextArrowNameTv);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.elvofen.main.R.styleable.ArrowView, 0, 0);
        // The label comes from index 1. The TypedArray stays open until the switch value has been
        // read, so recycle must remain the last step.
        mTextArrowNameTv.setText(typedArray.getString(1));

        switchBtn = (SwitchBtn)view.findViewById(R.id.mSwitchBtn);
        // Index 8 gives the initial checked state, which is false when the attribute is absent.
        boolean value = typedArray.getBoolean(8, false);
        switchBtn.setChecked(value);
        typedArray.recycle();
    }

    /**
     * The null check skips the call when the layout yielded no switch view.
     */
    public void setRightValue(boolean isCheck){
        if(switchBtn != null) {
            switchBtn.setChecked(isCheck);
        }
    }
}
