/*
 * Shows the profile-editing screen. It inflates its layout and turns the top-left icon into a back
 * button that closes the activity. It also titles the top bar "My profile" and labels the
 * right-hand control "Save".
 */
package com.elvofen.app.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.activity.CoreActivity;
import com.elvofen.app.main.R;

public class EdtUserInfoActivity extends CoreActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_edt_user_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These top-bar views must exist in activity_edt_user_info; if an id is missing,
        // findViewById returns null and the next call on that view crashes.
        ImageView ivTopLeft = findViewById(R.id.iv_top_left);
        ivTopLeft.setImageResource(R.mipmap.icon_back);
        ivTopLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txtTopCenter = findViewById(R.id.txt_top_center);
        TextView txtTopRight = findViewById(R.id.btn_top_right);

        txtTopCenter.setText("我的资料");
        txtTopRight.setText("保存");


    }
}
