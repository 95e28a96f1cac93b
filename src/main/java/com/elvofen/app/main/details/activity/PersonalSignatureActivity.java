/*
 * Edits a personal signature of at most twenty characters and, on save, returns it trimmed under
 * "about_me" with RESULT_OK. A TextWatcher cuts longer input back to the limit and updates a
 * counter label. A touch that starts outside the focused EditText hides the soft keyboard. The
 * screen turns on a light status bar when it is created, and the back button finishes without
 * setting a result here.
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
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.elvofen.app.main.R;


public class PersonalSignatureActivity extends CoreActivity {

    private EditText signatureEdit;
    private TextView countText;
    /**
     * The limit of twenty is also written into the toast and the "/20" counter text, which must
     * change along with it.
     */
    private int maxLength = 20;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_signature;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar(true);
        initViews();
        initListeners();
    }

    public void initListeners() {
        setTopLeftButton(R.drawable.icon_back_finish, (View.OnClickListener) view -> onBackClick(view));
        setTitleText("个性签名");
        setTopRightText(R.string.preservation, (view) -> onSaveClick(view));
        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Pasting 25 characters keeps the first 20. The resulting setText runs this
                // watcher again with length 20, and that second pass shows "20/20" and leaves the
                // cursor at the end.
                if (s.length() > maxLength) {
                    showToast("最多输入20字哦～");
                    String substring = s.toString().substring(0, maxLength);
                    getSignatureEdit(PersonalSignatureActivity.this).setText(substring);
                    getSignatureEdit(PersonalSignatureActivity.this).setSelection(substring.length());
                } else {
                    getCountText(PersonalSignatureActivity.this)
                            .setText(s.length() + "/20");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initViews() {
        signatureEdit = findViewById(R.id.EditText_personal_signature_content);
        countText = findViewById(R.id.txt_personal_signature_number);
    }

    public static EditText getSignatureEdit(PersonalSignatureActivity personalSignatureActivity) {
        return personalSignatureActivity.signatureEdit;
    }

    public static TextView getCountText(PersonalSignatureActivity personalSignatureActivity) {
        return personalSignatureActivity.countText;
    }

    public static int getMaxLength(PersonalSignatureActivity personalSignatureActivity) {
        return personalSignatureActivity.maxLength;
    }

    private void onSaveClick(View view) {
        saveSignature();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void saveSignature() {
        // Whitespace-only input counts as empty and only shows a toast; the value returned is the
        // trimmed text.
        if (!TextUtils.isEmpty(signatureEdit.getText().toString().trim())) {
            setResult(RESULT_OK,new Intent().putExtra("about_me",signatureEdit.getText().toString().trim()));
            finish();
        } else {
            showToast("请输入签名");
        }
    }

    /**
     * ACTION_DOWN is the only action that goes through super.dispatchTouchEvent and the keyboard
     * check; other actions are sent to the window first, then to onTouchEvent if the window does
     * not consume them.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // isTouchOutside returns true only for a non-null EditText, so v can be used here
                // without a null check.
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
     * A touch counts as outside when it is not strictly within the focused EditText's window
     * rectangle, so points on the border are outside too. For example, a field from top 200 to
     * bottom 320 treats y 320 as outside. A non-EditText focus returns false.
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
}
