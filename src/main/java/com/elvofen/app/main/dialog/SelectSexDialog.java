/*
 * Shows a centered dialog with two radio buttons and a submit button. Submitting reports the
 * choice as an int to an optional SexSelectListener and then dismisses the dialog. The listener
 * must be set through setSelectListener before the tap to be notified. The radio group's change
 * listener does nothing, so the choice is read only on submit.
 */
package com.elvofen.app.main.dialog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.dialogfragment.BaseCenterDialogFragment;
import com.elvofen.app.main.R;

public class SelectSexDialog extends BaseCenterDialogFragment {

    private TextView submitButton;
    private RadioGroup sexGroup;
    private RadioButton manRadio;
    private RadioButton womenRadio;
    private SexSelectListener selectListener;

    private void onSubmit(View view) {
        if(selectListener!=null){
            // Reports 1 when the man radio is checked and 2 otherwise. If neither radio is
            // checked, the value sent is also 2.
            selectListener.onSexSelected(manRadio.isChecked()?1:2);
        }
        dismiss();
    }

    @Override
    public void initViews() {
        sexGroup=findChildView(R.id.radiogroup);
        submitButton=findChildView(R.id.tv_submit);
        manRadio=findChildView(R.id.radio_man);
        womenRadio=findChildView(R.id.radio_women);
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

            }
        });
        // onSubmit reads manRadio, so it relies on the radio lookups above having run first.
        submitButton.setOnClickListener(v->onSubmit(v));
    }

    public void setSelectListener(SexSelectListener listener){
        this.selectListener=listener;
    }
    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_sex;
    }

    /**
     * Receives 1 or 2, as produced by onSubmit.
     */
    public interface SexSelectListener{
        void onSexSelected(int type);
    }
}
