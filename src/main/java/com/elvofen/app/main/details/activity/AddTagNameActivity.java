/*
 * Lets the user type a tag name of at most six characters and hands it back to the calling screen.
 * A text watcher keeps a live "n/6" counter and trims longer input. The clear icon empties the
 * field. The top-left button returns whatever text is present as the tag_name extra with RESULT_OK
 * and closes the screen. Touch dispatch hides the soft keyboard when a press lands outside the
 * focused field.
 */
package com.elvofen.app.main.details.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.elvofen.app.main.R;


/**
 * 功能描述:添加标签的名称
 */
public class AddTagNameActivity extends CoreActivity implements View.OnClickListener{
    private EditText EditText_personal_signature_content;
    private TextView txt_personal_signature_number;
    private ImageView image_change_name_close;
    /**
     * This is the upper bound on characters; the toast text and the "/6" counter repeat the number
     * separately and must be changed along with it.
     */
    private int MAX_LENGTH = 6;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_tag_name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar(true);
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.iv_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow doubles as the confirm action: the result is RESULT_OK even when
                // the text is empty, so an empty string can be returned.
                setResult(RESULT_OK, new Intent().putExtra("tag_name",EditText_personal_signature_content.getText().toString()));
                finish();
            }
        });
        EditText_personal_signature_content = findViewById(R.id.EditText_personal_signature_content);
        txt_personal_signature_number = findViewById(R.id.txt_personal_signature_number);
        txt_personal_signature_number.setText("0/6");
        image_change_name_close = findViewById(R.id.image_change_name_close);
    }

    private void initData() {
        EditText_personal_signature_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over the limit, the text is cut to its first six characters and set back, and
                // the cursor moves to the end. That setText fires this watcher again with length
                // 6, which lands in the else branch and shows 6/6. For example, pasting 8
                // characters keeps the first 6.
                if (s.length() > MAX_LENGTH) {
                    showToast("最多输入6字哦～");
                    s = s.toString().substring(0, MAX_LENGTH);
                    EditText_personal_signature_content.setText(s);
                    EditText_personal_signature_content.setSelection(s.length());
                }else {
                    txt_personal_signature_number.setText(s.length() + "/6");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Clearing through the close icon also runs the watcher, so the counter drops back to 0/6.
        image_change_name_close.setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press triggers the keyboard check; moves and releases skip it and go straight to
        // the window.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideEditText(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && view.getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent( ev );
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_change_name_close) {
            EditText_personal_signature_content.setText("");
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds, with edges counting as outside. A null or non-EditText focus gives false, so the
     * keyboard is left alone.
     */
    public boolean isTouchOutsideEditText(View v , MotionEvent event) {
        if ((v instanceof EditText)) {
            int[] leftTop = {0,0};
            v.getLocationInWindow( leftTop );
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top+v.getHeight();
            int right = left +v.getWidth();
            if (!(event.getX() > left && event.getX() < right)
                    || !(event.getY() > top && event.getY() < bottom)) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }
}
