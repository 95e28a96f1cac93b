/*
 * Collects the new user's avatar, nickname, sex and birthday and uploads them as a form plus an
 * optional image file. onCreate wires the views and asks the presenter for existing data;
 * showPerfectInfoSaved then fills in the server nickname, avatar and the list of random nicknames.
 * The click handler fills fields through the gallery, the sex dialog and the date picker, and the
 * next-step button builds the parameter map. The birthday picker and getConstellationIndex both
 * update constellationIndex, and the sex dialog fills a default birthday with its matching index.
 * showPerfectInfo ends the flow by opening MainActivity.
 */
package com.elvofen.app.main.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.activity.CoreActivity;
import com.app.dialog.NormalTipDialog;
import com.app.model.protocol.PerfectUserInfo;
import com.app.widget.CircleImageView;
import com.elvofen.app.main.R;
import com.elvofen.app.main.dialog.SelectSexDialog;
import com.luck.picture.lib.entity.LocalMedia;

import base.app.image.PictureEngine;
import app.util.BaseUtils;
import app.util.ImageLoader;
import app.presenter.PerfectUserInfoPresenter;
import app.user.view.PerfectInfoView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 完善用户信息
 */
public class PerfectUserInfoActivity extends CoreActivity implements View.OnClickListener, PerfectInfoView {
    private PerfectUserInfoPresenter presenter;
    private TextView sexText,birthdayText,nextStepText;
    private CircleImageView avatarView;
    private View randomNameLayout;
    /**
     * Image picked in the gallery. It stays null until a pick, and it is sent as is, even when
     * null, by the next-step upload.
     */
    private File avatarFile;
    /**
     * Set only from the server's small avatar URL; while it or avatarFile is set, choosing a sex
     * leaves the avatar image alone.
     */
    private String avatarUrl;
    private EditText nicknameEdit;
    /**
     * Zero-based index into constellationNames; it is sent to the server plus one, and stays 0
     * until a date is picked or a default birthday is filled.
     */
    public int constellationIndex;
    private SelectSexDialog sexDialog;
    private TimePickerView birthdayPicker;
    /**
     * Filled by showPerfectInfoSaved with addAll, so a second delivery appends to the list; the
     * random-name button draws from it.
     */
    private List<String> randomNicknames = new ArrayList<>();
    private NormalTipDialog tipDialog;
    public static final String[] constellationNames = new String[]{
            "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};
    /**
     * Day of month on which the next sign starts, one entry per zero-based month, read by
     * getConstellationIndex.
     */
    public static final int[] constellationDayBoundaries = new int[]{
            20,19,21,21,21,22,23,23,23,23,22,22
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        presenter.loadPerfectUserInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_perfect_user_info;
    }

    private void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.img_avatar);
        avatarView.setBorder(4,4);
        randomNameLayout = findViewById(R.id.layout_random_name);
        nicknameEdit = (EditText) findViewById(R.id.tv_nickname);
        sexText = (TextView) findViewById(R.id.tv_sex);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        nextStepText = (TextView) findViewById(R.id.tv_next_step);
        setTitleText("完善资料有惊喜");
        randomNameLayout.setOnClickListener(this);
        sexText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        nextStepText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    @Override
    public PerfectUserInfoPresenter getNetworkMonitor() {
        // The presenter field is assigned only here, so its uses in onCreate and onClick depend on
        // this method having run first.
        if (presenter == null) {
            presenter = new PerfectUserInfoPresenter(this);
        }
        return presenter;
    }

    private void showDatePicker() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Calendar selectDate = Calendar.getInstance();
        // startDate is the date the wheels first show, not the range start. Empty text opens at
        // 1990-01-01, and the two defaults written by the sex dialog open at their own year. Any
        // other text opens at today, since a picked date is formatted as 1991-01-01 and never
        // matches "1991-1-1".
        if(TextUtils.isEmpty(birthdayText.getText().toString())) {
            startDate.set(1990, 0, 1);
        }else if(birthdayText.getText().toString().startsWith("1991-1-1")) {
            startDate.set(1991, 0, 1);
        }else if(birthdayText.getText().toString().startsWith("1996-1-1")) {
            startDate.set(1996, 0, 1);
        }
        // Despite the names, the allowed range runs from endDate, 1941-01-01, to selectDate,
        // 2003-12-31, because Calendar months are zero-based.
        endDate.set(1941, 0, 1);
        selectDate.set(2003,11,31);

        // The picker is built only once, so its initial date comes from the birthday text at the
        // first call; later calls reuse the same picker.
        if (birthdayPicker == null) {
            birthdayPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date, View v) {
                    SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
                    birthdayText.setText(time.format(date));
                    // Date.getMonth is zero-based and getDate is the day of month, which matches
                    // what getConstellationIndex expects.
                    constellationIndex = getConstellationIndex(date.getMonth(),date.getDate());
                }
            })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setCancelText("")
                    .setSubmitText("确定")
                    .setTitleText("")
                    .setContentTextSize(18)
                    .setTitleSize(0x14)
                    .setOutSideCancelable(false)
                    .isCyclic(true)
                    .setDate(startDate)
                    .setRangDate(endDate, selectDate)
                    .setLabel("年", "月", "日", "", "", "")
                    .isCenterLabel(false)
                    .isDialog(false)
                    .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                    .build();
        }
        birthdayPicker.show();
    }

    /**
     * 获取星座索引
     */
    public static int getConstellationIndex(int month, int day) {
        // A day before the month's boundary belongs to the previous sign. For month 2 and day 25,
        // 25 is not below 21, so the index is 2. For month 2 and day 10 it is 1. For month 0 and
        // day 1 it is -1, which the next line wraps to 11. The month must be 0 to 11, or the array
        // lookup throws.
        int index =(!(day < constellationDayBoundaries[month])) ? month :month-1;
        return  index >= 0 ? index : 11;
    }

    @Override
    public void showPerfectInfo(PerfectUserInfo perfectUserInfo) {
        // Opening MainActivity and finishing leaves no way back to this form.
        openActivity(MainActivity.class);
        finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_avatar:
                // Single-image pick with camera, compression and a square crop.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(PictureEngine.createEngine())
                        .isCamera(true)
                        .isCompress(true)
                        .selectionMode(1)
                        .withAspectRatio(1, 1)
                        .isEnableCrop(true)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // Nothing changes on an empty result, which leaves any earlier
                                // avatarFile in place.
                                if (BaseUtils.isListEmpty(result) || result.size() <= 0) {
                                    return;
                                }
                                // Uses the compressed file when there is one, otherwise the
                                // original path.
                                String path = result.get(0).getCompressPath();
                                if (TextUtils.isEmpty(path)) {
                                    path = result.get(0).getRealPath();
                                }
                                avatarFile = new File(path);
                                Glide.with(PerfectUserInfoActivity.this)
                                        .load(avatarFile)
                                        .into(avatarView);
                            }
                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            case R.id.layout_random_name:
                if(randomNicknames.size() > 0){
                    // Does nothing until the server has supplied names.
                    nicknameEdit.setText(randomNicknames.get(new Random().nextInt(randomNicknames.size())));
                }
                break;
            case R.id.tv_sex:
                if(sexDialog == null){
                    sexDialog = new SelectSexDialog();
                    sexDialog.setSelectListener(new SelectSexDialog.SexSelectListener() {
                        @Override
                        public void onSexSelected(int sex) {
                            // Code 2 means female and any other code means male; the next-step
                            // button maps the text back to "1" or "2".
                            sexText.setText(sex == 2?"女":"男");
                            if(avatarFile == null && avatarUrl == null){
                                avatarView.setImageResource(sex == 2?R.drawable.img_default_women_avatar:R.drawable.img_default_man_avatar);
                            }
                            if(TextUtils.isEmpty(birthdayText.getText().toString())){
                                // Fills a default birthday only when none is set. Both defaults
                                // fall on January 1, so the index comes from
                                // getConstellationIndex(0,1), which gives 11.
                                birthdayText.setText(sex == 2?
                                        "1996-1-1":"1991-1-1");
                                constellationIndex = getConstellationIndex(0,1);
                            }
                            // The tip dialog is built once and reused, and its listener does
                            // nothing; it only warns that the sex can't be changed after signing
                            // up.
                            if(tipDialog == null){
                                tipDialog = new NormalTipDialog();
                                tipDialog.setListener(() -> {
                                });
                            }
                            tipDialog.setContent("当前选择性别"+sexText.getText().toString()+"，注册后不可更改");
                            tipDialog.show(getSupportFragmentManager(),"tipDialog");
                        }
                    });
                }
                sexDialog.show(getSupportFragmentManager(),"sexDialog");
                break;
            case R.id.tv_birthday:
                showDatePicker();
                break;
            case R.id.tv_next_step:
                // Sex is the only required field. Nickname and birthday may go up empty, and then
                // the constellation is still sent as 1.
                if(TextUtils.isEmpty(sexText.getText().toString())){
                    showToast("请先选择性别");
                    return;
                }
                HashMap<String,String> params = new HashMap<>();
                params.put("sex",sexText.getText().toString().equals("男")?"1":"2");
                params.put("nickname",nicknameEdit.getText().toString());
                params.put("birthday",birthdayText.getText().toString());
                // Sent one-based, so the server sees 1 to 12.
                params.put("constellation",(constellationIndex+1)+"");
                presenter.uploadPerfectUserInfo(avatarFile,params);
                // The loading indicator is shown right after the upload request is issued.
                showLoading("upload....");
                break;
        }

    }

    @Override
    public void showPerfectInfoSaved(PerfectUserInfo perfectUserInfo) {
        if(!BaseUtils.isListEmpty(perfectUserInfo.getRand_nicknames())){
            randomNicknames.addAll(perfectUserInfo.getRand_nicknames());
        }
        // A server nickname wins over a random one, and a random one is used only when the list is
        // not empty.
        if(!TextUtils.isEmpty(perfectUserInfo.getNickname())){
            nicknameEdit.setText(perfectUserInfo.getNickname());
        }else if(!randomNicknames.isEmpty()){
            nicknameEdit.setText(randomNicknames.get(new Random().nextInt(randomNicknames.size())));
        }
        if(!TextUtils.isEmpty(perfectUserInfo.getAvatar_small_url())){
            avatarUrl = perfectUserInfo.getAvatar_small_url();
            ImageLoader.loadImage(this,perfectUserInfo.getAvatar_small_url(),avatarView);
        }
    }
}
