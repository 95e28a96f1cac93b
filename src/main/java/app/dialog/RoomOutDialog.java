/*
 * Builds a two-choice dialog with a title, a body and cancel and confirm buttons, routing each tap
 * to the matching Callback method with this dialog as argument.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.baseproduct.R;

public class RoomOutDialog extends Dialog {

    public TextView titleView, contentView, cancelView, sureView;
    public View middleLine;
    private Callback listener;

    private String title, content, cancelText, sureText;//标题内容

    public RoomOutDialog(@NonNull Context context, boolean persistent, String title, String content, String cancelText, String sureText) {
        super(context, R.style.dialog_two_bnt);
        // The layout comes first, since initViews looks its views up in this content.
        setContentView(R.layout.dialog_room_out);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.sureText = sureText;
        initViews();
        getWindow().setWindowAnimations(R.style.custom_dialog_room_animation_zoom);
        // When persistent is true, neither an outside touch nor the back key cancels the dialog.
        this.setCanceledOnTouchOutside(!persistent);
        this.setCancelable(!persistent);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.txt_title);
        contentView = (TextView) findViewById(R.id.txt_content);
        cancelView = (TextView) findViewById(R.id.txt_cancle_event);
        sureView = (TextView) findViewById(R.id.txt_sure_event);
        middleLine = findViewById(R.id.txt_middle_line);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Each missing button text hides that button together with the shared divider, so the
        // divider shows only when both buttons have text.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(TextUtils.isEmpty(cancelText) ? "" : cancelText);
        } else {
            cancelView.setVisibility(View.GONE);
            middleLine.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(sureText)) {
            sureView.setText(TextUtils.isEmpty(sureText) ? "" : sureText);
        } else {
            sureView.setVisibility(View.GONE);
            middleLine.setVisibility(View.GONE);
        }
        // The body is always set, with null becoming an empty string.
        contentView.setText(TextUtils.isEmpty(content) ? "" : content);

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Neither handler dismisses the dialog itself, and with no Callback set a tap does
                // nothing. The field is read at tap time, so setListener may be called after
                // construction.
                if (listener != null) listener.onCancel(RoomOutDialog.this);

            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSure(RoomOutDialog.this);
            }
        });
    }

    public void setListener(Callback l2) {
        this.listener = l2;
    }

    public interface Callback {

        void onSure(Dialog dialog);

        void onCancel(Dialog dialog);

    }

}
