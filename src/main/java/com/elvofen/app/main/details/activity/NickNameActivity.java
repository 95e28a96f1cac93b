/*
 * Edits a nickname of at most ten characters and, on save, returns it trimmed under "nickname"
 * with RESULT_OK. A TextWatcher cuts longer input back to the limit and keeps a counter label up
 * to date, and the close icon empties the field. A touch that starts outside the focused EditText
 * hides the soft keyboard. The back button finishes without setting a result here.
 */
package com.elvofen.app.main.details.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.elvofen.app.main.R;

public class NickNameActivity extends CoreActivity implements View.OnClickListener {

    private EditText nameEdit;
    private TextView countText;
    private ImageView closeImage;
    /**
     * The limit of ten is also written into the toast and the "/10" counter text, so changing it
     * means changing those texts as well.
     */
    private int maxLength = 10;
    @Override
    public int getLayoutId() {
        return R.layout.activity_nick_name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
    }

    private void initListeners() {
        setTopLeftButton(R.drawable.icon_back_finish, (View.OnClickListener) view -> onBackClick(view));
        setTitleText("昵称");
        setTopRightText(R.string.preservation, (view) -> onSaveClick(view));
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For a paste that makes 12 characters, the text is cut to the first 10. setText
                // then fires this watcher again with length 10, and that second pass is what
                // updates the counter to "10/10". The cursor is moved to the end of the cut text.
                if (s.length() > maxLength) {
                    showToast("最多输入10字哦～");
                    String substring = s.toString().substring(0, maxLength);
                    getNameEdit(NickNameActivity.this).setText(substring);
                    getNameEdit(NickNameActivity.this).setSelection(substring.length());
                } else {
                    getCountText(NickNameActivity.this).setText(s.length() + "/10");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A click on the close icon goes to onClick; setting "" there runs the watcher, which
        // shows "0/10".
        closeImage.setOnClickListener(this);
    }

    private void initViews() {
        nameEdit = findViewById(R.id.EditText_personal_signature_content);
        countText = findViewById(R.id.txt_personal_signature_number);
        closeImage = findViewById(R.id.image_change_name_close);
    }

    public static EditText getNameEdit(NickNameActivity nickNameActivity) {
        return nickNameActivity.nameEdit;
    }

    public static TextView getCountText(NickNameActivity nickNameActivity) {
        return nickNameActivity.countText;
    }

    public static int getMaxLength(NickNameActivity nickNameActivity) {
        return nickNameActivity.maxLength;
    }

    private void onSaveClick(View view) {
        saveNickName();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void saveNickName() {
        // Input of only spaces trims to empty, so a toast is shown and the screen stays open;
        // otherwise the trimmed text is returned.
        if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            setResult(RESULT_OK,new Intent().putExtra("nickname",nameEdit.getText().toString().trim()));
            finish();
        } else {
            showToast("请输入昵称");
        }
    }

    /**
     * Only ACTION_DOWN goes through super.dispatchTouchEvent; other actions go straight to the
     * window and then onTouchEvent, which is what Activity does for them apart from its
     * ACTION_DOWN handling.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // v is not null here, because isTouchOutside returns false for a null view.
                if (imm != null && v.getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
    }

    /**
     * Compares the touch point with the focused EditText's rectangle in window coordinates. The
     * comparisons are strict, so a touch exactly on an edge counts as outside. For example, a
     * field at left 40 and width 600 gives right 640, so x 700 is outside. Focus on anything other
     * than an EditText gives false, and the keyboard is left alone.
     */
    public boolean isTouchOutside(View view, MotionEvent e) {
        if ((view != null) && (view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            return !((e.getX() > left) && (e.getX() < right)
                    && (e.getY() > top) && (e.getY() < bottom));
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.image_change_name_close){
            nameEdit.setText("");
        }
    }
}
