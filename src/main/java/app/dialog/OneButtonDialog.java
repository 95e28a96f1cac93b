/*
 * Builds a single-button message dialog from a title, body and button text given at construction,
 * and forwards button taps to an optional ButtonListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.baseproduct.R;

public class OneButtonDialog extends Dialog {

    public TextView titleView, contentView, cancelView;
    public View middleLine;

    private String title, content, cancelText;//标题内容
    public ButtonListener listener;

    public OneButtonDialog(@NonNull Context context, boolean persistent, String title, String content, String cancelText) {
        super(context, R.style.dialog_two_bnt);
        // The layout is set before initViews because the view lookups search this content.
        setContentView(R.layout.dialog_one_bnt);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        initViews();
        getWindow().setWindowAnimations(R.style.custom_dialog_room_animation_zoom);
        // A persistent dialog ignores both the back key and touches outside it.
        this.setCanceledOnTouchOutside(!persistent);
        this.setCancelable(!persistent);
    }

    private void initViews() {


        titleView = (TextView) findViewById(R.id.txt_title);
        contentView = (TextView) findViewById(R.id.txt_content);
        cancelView = (TextView) findViewById(R.id.txt_cancle_event);
        middleLine = findViewById(R.id.txt_middle_line);
        // An empty or null title hides the title row instead of showing blank text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Without button text, both the button and its divider line are hidden, leaving the body
        // alone.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(TextUtils.isEmpty(cancelText) ? "" : cancelText);
        } else {
            cancelView.setVisibility(View.GONE);
            middleLine.setVisibility(View.GONE);
        }

        contentView.setText(TextUtils.isEmpty(content) ? "" : content);

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tap reports type 0 and this dialog. The dialog stays open unless the
                // listener dismisses it. A listener set after construction still applies, because
                // the field is read at tap time.
                if (null != listener) listener.onClick(0, OneButtonDialog.this);

            }
        });


    }


    public void setOnClickListener(ButtonListener l2) {
        this.listener = l2;
    }

    public interface ButtonListener {
        void onClick(int type, Object b);
    }

}
