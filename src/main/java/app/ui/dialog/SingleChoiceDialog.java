/*
 * A full-width dialog with a non-cyclic wheel of strings that reports the chosen position to a
 * ChoiceListener. The caller fills it through setItems or setData and registers the listener
 * through setOnClickListener. selectedIndex is the shared state: setData seeds it from the name's
 * position, the wheel's item-selected listener updates it, and onClick reads it. Any click on
 * cancel, OK or relative_single dismisses the dialog, but only OK reports back.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.chat.R;
import com.contrarywind.view.WheelView;

import java.util.List;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class SingleChoiceDialog extends Dialog implements View.OnClickListener{
    private TextView cancelText,okText;
    private WheelView wheelView;
    private RelativeLayout singleLayout;
    /**
     * Defaults to 0, so OK after setItems with no scrolling reports the first position.
     */
    private int selectedIndex;
    private ChoiceListener listener;
    public Context context;

    public SingleChoiceDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog2);
        this.context = context;
        setContentView(getLayoutId());
        initView();
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(com.elvofen.main.R.style.custom_dialog_room_animation_from_up);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        cancelText = findViewById(com.elvofen.main.R.id.txt_single_cancel);
        okText = findViewById(com.elvofen.main.R.id.txt_single_ok);
        wheelView = findViewById(com.elvofen.main.R.id.wheelView_single);
        singleLayout = findViewById(com.elvofen.main.R.id.relative_single);

        wheelView.setCyclic(false);

        singleLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
    }

    /**
     * Linear search with equals; an empty list, a null name or an absent name all return 0, which
     * cannot be told apart from a match at index 0.
     */
    public int indexOf(List<String> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Neither moves the wheel nor resets selectedIndex, so a value left by an earlier setData
     * stays until the user scrolls.
     */
    public void setItems(List<String> items) {
        wheelView.setAdapter(new ArrayWheelAdapter<>(items));
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedIndex = index;
            }
        });
    }

    public void setData(List<String> items, String name) {
        wheelView.setAdapter(new ArrayWheelAdapter<>(items));
        // selectedIndex is set directly alongside the wheel position, so OK reports the
        // preselected item even without scrolling, e.g. items [A, B, C] with name "B" gives 1.
        wheelView.setCurrentItem(indexOf(items, name));
        selectedIndex = indexOf(items, name);
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedIndex = index;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The wheel index travels in the type argument, and the object argument is always null.
        if (v.getId() == com.elvofen.main.R.id.txt_single_ok) {
            if (null != listener) {
                listener.onChoose(selectedIndex, null);
            }
        }
        // Runs for every click, so the dialog closes even when no listener is set.
        dismiss();
    }

    //弹窗选择则回调
    public interface ChoiceListener {
        void onChoose(int type, Object object);
    }

    /**
     * Holds one listener; a later call replaces it, and null makes OK silent.
     */
    public void setOnClickListener(ChoiceListener listener) {
        this.listener = listener;
    }

    private int getLayoutId() {
        return com.elvofen.main.R.layout.dialog_single_choice;
    }
}
