/*
 * A full-width dialog that lets the user pick album or take as the avatar source, with example
 * icons chosen by gender. The constructor stores gender, inflates the layout, sets the drawables
 * in initView and then sizes the window. onClick reports type 0 for album and type 1 for take to
 * the UploadTypeListener, always with a null object, and dismisses on every click.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.chat.R;

public class UploadAvatarDialog extends Dialog implements View.OnClickListener{
    private TextView cancelText, takeText, albumText,
            vagueText, bareText, netChartText, nonCharacterText, faceSmallText;
    private UploadTypeListener listener;
    public Context context;
    /**
     * Read only in initView: 1 selects the _man drawables, any other value the _woman ones.
     */
    private int gender;

    public UploadAvatarDialog(@NonNull Context context, int gender) {
        super(context, R.style.custom_dialog2);
        this.context = context;
        // Must be assigned before initView runs, because initView reads it to choose drawables;
        // otherwise the default 0 would pick the _woman icons.
        this.gender = gender;
        setContentView(getLayoutId());
        initView();
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches across the screen width while the height follows the layout content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(com.elvofen.main.R.style.custom_dialog_room_animation_from_up);
    }

    private void initView() {
        cancelText = findViewById(com.elvofen.main.R.id.txt_single_cancel);
        takeText = findViewById(com.elvofen.main.R.id.txt_single_take);
        albumText = findViewById(com.elvofen.main.R.id.txt_single_album);
        cancelText.setOnClickListener(this);
        takeText.setOnClickListener(this);
        albumText.setOnClickListener(this);

        vagueText = findViewById(com.elvofen.main.R.id.txt_upload_vague);
        bareText = findViewById(com.elvofen.main.R.id.txt_upload_bare);
        netChartText = findViewById(com.elvofen.main.R.id.txt_upload_net_chart);
        nonCharacterText = findViewById(com.elvofen.main.R.id.txt_upload_non_character);
        faceSmallText = findViewById(com.elvofen.main.R.id.txt_upload_face_small);

        // Only the top slot gets a drawable; the zeros leave the left, right and bottom slots
        // empty.
        vagueText.setCompoundDrawablesWithIntrinsicBounds(0, gender == 1 ? com.elvofen.main.R.drawable.image_upload_vague_man : com.elvofen.main.R.drawable.image_upload_vague_woman, 0, 0);
        bareText.setCompoundDrawablesWithIntrinsicBounds(0, gender == 1 ? com.elvofen.main.R.drawable.image_upload_bare_man : com.elvofen.main.R.drawable.image_upload_bare_woman, 0, 0);
        netChartText.setCompoundDrawablesWithIntrinsicBounds(0, gender == 1 ? com.elvofen.main.R.drawable.image_upload_net_chart_man : com.elvofen.main.R.drawable.image_upload_net_chart_woman, 0, 0);
        nonCharacterText.setCompoundDrawablesWithIntrinsicBounds(0, com.elvofen.main.R.drawable.image_upload_non_character_woman, 0, 0);
        faceSmallText.setCompoundDrawablesWithIntrinsicBounds(0, gender == 1 ? com.elvofen.main.R.drawable.image_upload_face_small_man : com.elvofen.main.R.drawable.image_upload_face_small_woman, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel skips the listener; an id other than album or take also only dismisses.
        if (id != com.elvofen.main.R.id.txt_single_cancel) {
            if (id == com.elvofen.main.R.id.txt_single_album) {
                if (null != listener) {
                    // Type 0 means album and type 1 means take; the object argument is always
                    // null.
                    listener.onChoose(0, null);
                }
            } else if (id == com.elvofen.main.R.id.txt_single_take) {
                if (null != listener) {
                    listener.onChoose(1, null);
                }
            }
        }
        // Called after the listener, so the callback runs while the dialog is still showing.
        dismiss();
    }

    // 弹窗选择则回调
    public interface UploadTypeListener {
        void onChoose(int type, Object object);
    }

    /**
     * Holds one listener; a later call replaces it, and null makes both choices silent.
     */
    public void setOnClickListener(UploadTypeListener listener) {
        this.listener = listener;
    }

    private int getLayoutId() {
        return com.elvofen.main.R.layout.dialog_upload_avatar;
    }
}
