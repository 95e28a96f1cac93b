/*
 * Settings menu whose rows open the charge and about-us pages by relative path through AppHub
 * actions, open NoticeSetActivity and BlackListActivity, and show and clear the cache size. The
 * update row shows a marker when MMKV's has_new_version flag is set and opens AppNavigator's
 * update dialog on click. The logout button sends a request through RequestSender and, on success,
 * logs out of the chat service with the sid from the reply.
 */
package com.elvofen.app.main.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.dialog.NormalDialog;
import com.app.model.protocol.GeneralResultP;
import com.elvofen.app.main.R;
import com.elvofen.app.main.widget.SetArrowView;
import com.tencent.mmkv.MMKV;

import app.user.api.AppHub;
import app.user.api.ChatServices;
import app.navigation.AppNavigator;
import lib.core.util.CacheManager;
import app.net.RequestSender;
import app.net.ResultCallback;

public class SetActivity extends CoreActivity {

    /**
     * The right-hand image of the update row, made visible when a newer version is flagged.
     */
    private ImageView newVersionImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleText = findViewById(R.id.txt_top_center);
        titleText.setText("设置");

        ImageView leftImg = findViewById(R.id.iv_top_left);
        leftImg.setImageResource(R.mipmap.icon_back);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 收费设置
        findViewById(R.id.mChargeSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHub.getAppEngine().getActions().openUrl("/m/setting/charge?");
            }
        });

        // 通知设置
        findViewById(R.id.mNoticeSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(NoticeSetActivity.class);
            }
        });
        // 黑名单
        findViewById(R.id.mBlackSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(BlackListActivity.class);
            }
        });
        // 缓存
        SetArrowView cacheArrow = findViewById(R.id.mClearCashSet);
        String cacheSize = CacheManager.getCacheSize(SetActivity.this);
        // The size text is shown only when CacheManager does not report "0K". For example, "3.2M"
        // is shown, while "0K" leaves the right value as the layout set it.
        if(!cacheSize.equals("0K")){
            cacheArrow.setRightValue(cacheSize);
        }
        cacheArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalDialog dialog = new NormalDialog();
                Bundle mbundle = new Bundle();
                // The arguments are set before show so the dialog can read its text and title
                // flag.
                mbundle.putString("contenText","清除缓存可能会影响部分数据 是否清除");
                mbundle.putBoolean("isShowTitle",true);
                dialog.setArguments(mbundle);
                dialog.show(getSupportFragmentManager(),"");
                // As in BlackListActivity, the onCancel handler runs the action: it blanks the
                // size label and then clears the cache, while onConfirm does nothing.
                dialog.setListener(new NormalDialog.ButtonListener() {
                    @Override
                    public void onCancel() {
                        cacheArrow.setRightValue("");
                        CacheManager.clearCache(SetActivity.this);
                    }

                    @Override
                    public void onConfirm() {

                    }
                });


            }
        });
        // 检查更新
        SetArrowView checkUpdataArrow = findViewById(R.id.mCheckUpSet);
        newVersionImage = checkUpdataArrow.findViewById(R.id.mRightImg);
        MMKV mmkv = MMKV.defaultMMKV();
        // Defaults to false when the key is absent; this code only ever makes the image visible
        // and never hides it.
        if(mmkv.getBoolean("has_new_version",false)){
            newVersionImage.setVisibility(View.VISIBLE);
        }

        checkUpdataArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.getInstance().showDialog(SetActivity.this,true,true);
            }
        });
        // 关于我们
        findViewById(R.id.mAboutAsSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHub.getAppEngine().getActions().openUrl("/m/aboutus/index?");
            }
        });
        // 退出登录
        findViewById(R.id.mOutloginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the reply's sid is passed to the chat service logout, with an empty
                // second argument; onFailure does nothing.
                RequestSender.send(new ResultCallback<GeneralResultP>() {
                    @Override
                    public void onSuccess(GeneralResultP generalResultP) {
                        ChatServices.getChatService().logout(generalResultP.getSid(),"");
                    }

                    @Override
                    public void onFailure(String s) {

                    }
                });
            }
        });

    }
}
