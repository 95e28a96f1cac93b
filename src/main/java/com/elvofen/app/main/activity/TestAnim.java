/*
 * Screen that loads the test layout and logs where a given view sits in its window.
 */
package com.elvofen.app.main.activity;

import android.view.View;

import com.app.activity.BaseGiftActivity;
import com.elvofen.app.main.R;

import app.util.LogUtil;

public class TestAnim extends BaseGiftActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    /**
     * Reads the view's x and y window coordinates into a two-element array and logs them.
     */
    public void showGift(View view){
       int [] locationXY = new int[2];
       view.getLocationInWindow(locationXY);
       LogUtil.log("showGift","locationX:"+locationXY[0]+"===locationY=="+locationXY[1]);
    }
}
