/*
 * Shows a centered dialog from the privacy agreement layout, with a content text and agree and
 * disagree buttons. Each view is looked up in initViews, and findChildView results are used
 * without null checks, so fragment_privacy_agre must contain all three ids.
 */
package com.elvofen.app.main.dialog;

import android.view.View;
import android.widget.TextView;

import com.app.dialogfragment.BaseCenterDialogFragment;
import com.elvofen.app.main.R;

public class PrivacyAgreFragment extends BaseCenterDialogFragment {

    private TextView disagreeButton;
    private TextView agreeButton;
    private TextView contentText;

    @Override
    public void initViews() {
        contentText=findChildView(R.id.mContentTv);
        disagreeButton=findChildView(R.id.mNotAgreBtn);
        // A tap on either button neither dismisses the dialog nor calls the base click listener.
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        agreeButton=findChildView(R.id.mAgreBtn);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_privacy_agre;
    }
}
