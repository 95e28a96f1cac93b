/*
 * Edits the name of the school in an education entry, capped at 20 characters, and returns it to
 * the caller. The top bar's left button closes the screen with no result. The right-hand save text
 * puts the field's text in the education_name extra with RESULT_OK and closes. A text watcher
 * keeps an "n/20" counter and trims longer input, the close icon empties the field, and a press
 * outside the focused field hides the soft keyboard.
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
 * 功能描述:编辑教育经历里边的毕业院校
 */
public class EducationNameActivity extends CoreActivity implements View.OnClickListener{
    private EditText EditText_personal_signature_content;
    private TextView txt_personal_signature_number;
    private ImageView image_change_name_close;
    /**
     * This is the character limit; the toast message and the "/20" counter text repeat the number
     * and must be kept in step with it.
     */
    private int MAX_LENGTH = 20;

    @Override
    public int getLayoutId() {
        return R.layout.activity_educatuib_name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar(true);
        initViews();
        initActions();
    }

    private void initViews() {
        EditText_personal_signature_content = findViewById(R.id.EditText_personal_signature_content);
        txt_personal_signature_number = findViewById(R.id.txt_personal_signature_number);
        image_change_name_close = findViewById(R.id.image_change_name_close);
    }

    /**
     * initViews must run first, because the watcher and click listener here are attached to the
     * fields it looks up.
     */
    private void initActions() {
        // 左侧按钮
        setTopLeftButton(R.drawable.icon_back_finish, this::onBackClicked);
        // 标题
        setTitleText("毕业院校");
        // 文本类型按钮
        setTopRightText(R.string.preservation, this::onSaveClicked);
        EditText_personal_signature_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Longer text is cut to its first 20 characters and set back, with the cursor
                // moved to the end. That setText re-enters the watcher with length 20, which
                // updates the counter to 20/20. For example, a pasted 25-character name keeps its
                // first 20.
                if (s.length() > MAX_LENGTH) {
                    showToast("最多输入20字哦～");
                    s = s.toString().substring(0, MAX_LENGTH);
                    EditText_personal_signature_content.setText(s);
                    EditText_personal_signature_content.setSelection(s.length());
                }else {
                    txt_personal_signature_number.setText(s.length() + "/20");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        image_change_name_close.setOnClickListener(this);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onSaveClicked(View view) {
        saveName();
    }

    /**
     * Any text, including an empty string, is returned as the result.
     */
    private void saveName() {
        setResult(RESULT_OK, new Intent().putExtra("education_name",EditText_personal_signature_content.getText().toString()));
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is hidden when the touch falls outside the focused EditText,
        // and then the normal activity dispatch runs. Other events go to the window first and
        // reach onTouchEvent only when no view consumed them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideEditText(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && view.getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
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
     * Returns true only for an EditText focus touched outside its window-relative bounds; a null
     * focus fails the instanceof test and returns false.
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
