/*
 * Lets the user edit their own profile: avatar, a voice signature with playback, and a list of
 * typed rows shown by EditProfileAdapter. onCreate builds the views and asks ProfileEditPresenter
 * to load the profile; showEditItems and showMacro then deliver the rows and the option arrays
 * used by the dialogs. Tapping a row records its index in selectedPosition and opens a dialog,
 * picker or child activity chosen by the row type. Each choice is written to the shared
 * updateParams map and sent with presenter.updateProfile. The view callback uploadAvatar takes the
 * same file-or-map pair and writes the new value back into the row at selectedPosition, so that
 * index and the selection fields must still describe the edited row when it runs.
 */
package com.elvofen.app.main.details.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.contract.ProfileEditView;
import app.ui.dialog.SingleChoiceDialog;
import app.ui.dialog.UploadAvatarDialog;
import app.details.view.CityIndustryPicker;
import app.ui.presenter.ProfileEditPresenter;
import com.app.activity.CoreActivity;
import com.app.adapter.BasicRecycleAdapter;
import com.app.model.protocol.EditDetailMacroP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.EditProfileB;
import com.app.model.protocol.bean.IndustriesB;
import com.app.model.protocol.bean.ProvincesB;
import com.app.widget.CircleImageView;
import com.elvofen.app.main.R;
import com.elvofen.app.main.details.adapter.EditProfileAdapter;
import com.luck.picture.lib.entity.LocalMedia;

import app.util.BaseUtils;
import base.app.image.PictureEngine;
import app.base.form.FansFollowParams;
import e.d.l.h.FileOpCallback;
import e.d.l.h.PlayerProvider;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑资料
 */
public class EditProfileActivity extends CoreActivity
        implements ProfileEditView, View.OnClickListener, FileOpCallback {

    private CircleImageView avatarView;
    private RecyclerView recyclerView;
    private EditProfileAdapter adapter;
    private ProfileEditPresenter presenter;
    private ProgressBar progressBar;
    private TextView recordedYetText;
    private View voicePlayLayout;
    private TextView voiceTimeText;
    private ImageView voicePlayIcon;
    private ImageView voiceRefreshIcon;
    /**
     * Counts down the voice signature length to drive progressBar and stop playback at the end; it
     * is cancelled and nulled before any replacement and in onPause and onFailed.
     */
    public CountDownTimer playbackTimer;
    private String voiceUrl;
    private int voiceDuration;
    /**
     * Rows last delivered by showEditItems; uploadAvatar and the pickers index them with
     * selectedPosition, so they must be the same list the adapter shows.
     */
    public List<EditProfileB> profileItems;
    /**
     * Option arrays and tag lists from showMacro; the array dialogs and the tag editors read it,
     * so they need showMacro to have run first.
     */
    public EditDetailMacroP editDetail;
    private boolean isPlaying = false;
    private PlayerProvider audioPlayer;
    /**
     * Holds the labels of whichever single-choice dialog opened last; uploadAvatar maps a saved
     * 1-based index back to its label through this list, so it must not change between the choice
     * and that callback.
     */
    public List<String> optionItems = new ArrayList<>();
    /**
     * Adapter index of the row being edited, set before any editor opens and read by every result
     * handler.
     */
    public int selectedPosition = 0;
    /**
     * Parameters of the next profile update; the single-value paths clear it first so that only
     * the edited keys are sent.
     */
    public HashMap<String, String> updateParams = new HashMap<>();
    /**
     * Tag lists returned by the tag editors (request codes 32 and 33); uploadAvatar reads the 32
     * case back from it to rebuild the row's tags.
     */
    public EditDetailMacroP tagDetail;
    /**
     * Last province, city, industry and occupation picked; kept so uploadAvatar can render their
     * names after the update.
     */
    public ProvincesB selectedProvince;
    public ProvincesB selectedCity;
    public IndustriesB selectedIndustry;
    public IndustriesB selectedOccupation;
    public UserDetailP userDetail;
    /**
     * Left column of the range picker, starting with the unlimited label; filled anew by
     * showRangePicker.
     */
    public List<String> minValue = new ArrayList<>();//最小  最大种类
    /**
     * Right column of the range picker, ending with the unlimited label.
     */
    public List<String> maxOptions = new ArrayList<>();
    /**
     * Raw numbers sent for the range bounds, with "-1" standing for unlimited.
     */
    public String minValueText = "";
    public String maxValueText = "";
    public OptionsPickerView optionsPicker;
    /**
     * Extra passed to this screen; when it carries a non-empty src, showMacro scrolls to the
     * bottom once and then clears it.
     */
    public FansFollowParams pendingMedia;
    /**
     * Shared by the region and industry pickers; it is created in showEditItems, so both pickers
     * do nothing before the profile has loaded.
     */
    private CityIndustryPicker regionPicker;
    /**
     * Value preselected by the next dialog or range picker when the row has no value of its own;
     * each row case sets it just before opening.
     */
    public String defaultValue;
    private NestedScrollView scrollView;

    /**
     * Request code 1 routes the result to the about_me branch of onActivityResult.
     */
    private void openSignatureEditor() {
        openActivityWithCode(PersonalSignatureActivity.class, 1);
    }

    /**
     * Request code 2 routes the result to the nickname branch of onActivityResult.
     */
    private void openNicknameEditor() {
        openActivityWithCode(NickNameActivity.class, 2);
    }

    private void closeActivity(View view) {
        finish();
    }

    /**
     * Must run after initViews, since it needs the views and the adapter that initViews creates.
     */
    public void bindListeners() {
        avatarView.setOnClickListener(this);
        recordedYetText.setOnClickListener(this);
        voicePlayIcon.setOnClickListener(this);
        voiceRefreshIcon.setOnClickListener(this);

        // The adapter reports the row type and passes the row position as data; the switch picks
        // the editor by type, and types without a case (such as 3 and 5) do nothing.
        adapter.setOnItemClickListener(new BasicRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type, Object data) {
                // Stored before opening anything, because every dialog callback and uploadAvatar
                // later read the row at this index.
                selectedPosition = (int) data;
                // Only the birthday case uses this row, to preselect its stored date.
                EditProfileB profileB = adapter.getList().get(selectedPosition);
                switch (type) {
                    case 0:  //本人相册
                        openActivityWithCode(AlbumActivity.class, 0);
                        break;
                    case 1: //个性签名
                        launchSignatureEditor(EditProfileActivity.this);
                        break;
                    case 2: // 昵称
                        launchNicknameEditor(EditProfileActivity.this);
                        break;
                    case 4: //生日
                        launchBirthdayPicker(EditProfileActivity.this, profileB);
                        break;
                    case 6: //家乡
                        launchProvinceCityPicker(EditProfileActivity.this, "home_province_id", "home_city_id", 0);
                        break;
                    case 7://职业
                        launchIndustryPicker(EditProfileActivity.this, "industry_id", "occupation_id", 0);
                        break;
                    case 8://收入
                        defaultValue = "10万-20万";
                        launchArrayChoiceDialog(EditProfileActivity.this, "income", editDetail.getIncome());
                        break;
                    case 9://身高cm
                        optionItems.clear();
                        // Needs userDetail from showEditItems; the preselected height depends on
                        // the profile's sex text.
                        if (userDetail.getSex_text().equals("男"))
                            defaultValue = "175cm";
                        else
                        defaultValue = "160cm";

                        // Fills 51 entries, 150cm to 200cm; the unit is stripped again by
                        // saveSelectedOption before sending.
                        for (int i = 150; i <= 200; i++) {
                            optionItems.add(i + "cm");
                        }
                        launchListChoiceDialog(EditProfileActivity.this, "height", optionItems);
                        break;
                    case 10://体重kg
                        optionItems.clear();
                        // Fills 61 entries, 40kg to 100kg.
                        for (int j = 40; j <= 100; j++) {
                            optionItems.add(j + "kg");
                        }
                        if (userDetail.getSex_text().equals("男"))
                            defaultValue = "60kg";
                        else
                            defaultValue = "50kg";
                        launchListChoiceDialog(EditProfileActivity.this, "weight", optionItems);
                        break;
                    case 11://体型
                        defaultValue = "保密";
                        launchArrayChoiceDialog(EditProfileActivity.this, "shape", editDetail.getShape());
                        break;
                    case 12://气质
                        defaultValue = "笑容";
                        launchArrayChoiceDialog(EditProfileActivity.this, "charm_part", editDetail.getCharm_part());
                        break;
                    case 13://学历
                        defaultValue = "本科";
                        launchArrayChoiceDialog(EditProfileActivity.this, "education", editDetail.getEducation());
                        break;
                    case 14: //学校
                        openActivityWithCode(EducationNameActivity.class, 14);
                        break;
                    case 15: //婚姻
                        defaultValue = "单身";
                        launchArrayChoiceDialog(EditProfileActivity.this, "marital_status", editDetail.getMarital_status());
                        break;
                    case 16: //住房
                        defaultValue = "租房自住";
                        launchArrayChoiceDialog(EditProfileActivity.this, "live_status", editDetail.getLive_status());
                        break;
                    case 17: //同居
                        defaultValue = "接受";
                        launchArrayChoiceDialog(EditProfileActivity.this, "cohabitation", editDetail.getCohabitation());
                        break;
                    case 18: //约会
                        defaultValue = "接受";
                        launchArrayChoiceDialog(EditProfileActivity.this, "appointment", editDetail.getAppointment());
                        break;
                    case 19: //住房状态
                        defaultValue = "已购房";
                        launchArrayChoiceDialog(EditProfileActivity.this, "house", editDetail.getHouse());
                        break;
                    case 20: //车辆状态
                        defaultValue = "已购车(豪华型)";
                        launchArrayChoiceDialog(EditProfileActivity.this, "car", editDetail.getCar());
                        break;
                    case 21: //抽烟
                        defaultValue = "从不";
                        launchArrayChoiceDialog(EditProfileActivity.this, "smoke", editDetail.getSmoke());
                        break;
                    case 22: //饮酒
                        defaultValue = "从不";
                        launchArrayChoiceDialog(EditProfileActivity.this, "alcohol", editDetail.getAlcohol());
                        break;
                    case 23: //有无小孩
                        defaultValue = "是";
                        launchArrayChoiceDialog(EditProfileActivity.this, "children", editDetail.getChildren());
                        break;
                    case 24: //是否想要小孩
                        defaultValue = "是";
                        launchArrayChoiceDialog(EditProfileActivity.this, "want_children", editDetail.getWant_children());
                        break;
                    case 25://居住地
                        launchProvinceCityPicker(EditProfileActivity.this, "mate_province_id", "mate_city_id", 1);
                        break;
                    case 26:  //年龄范围
                        // Range rows pass their own type so showRangePicker knows to build age
                        // lists (26) or height lists (27).
                        defaultValue = "25";
                        launchRangePicker(EditProfileActivity.this, "age_min", "age_max", 26);
                        break;
                    case 27: //身高范围
                        // The preselected height range also depends on the profile's sex text.
                        if (userDetail.getSex_text().equals("男"))
                            defaultValue = "160cm";
                        else
                            defaultValue = "170cm";
                        launchRangePicker(EditProfileActivity.this, "height_min", "height_max", 27);
                        break;
                    case 28: //学历
                        defaultValue = "本科";
                        launchArrayChoiceDialog(EditProfileActivity.this, "mate_education", editDetail.getEducation());
                        break;
                    case 29: //收入
                        defaultValue = "10万-20万";
                        launchArrayChoiceDialog(EditProfileActivity.this, "mate_income", editDetail.getIncome());
                        break;
                    case 30: //婚姻
                        defaultValue = "单身";
                        launchArrayChoiceDialog(EditProfileActivity.this, "mate_marital_status", editDetail.getMarital_status());
                        break;
                    case 31: //择偶职业
                        launchIndustryPicker(EditProfileActivity.this, "mate_industry_id", "mate_occupation_id", 1);
                        break;
                    case 32: //我的标签
                        // Opens the tag editor only once showMacro has delivered tag data; the
                        // result returns under request code 32.
                        if (editDetail != null && editDetail.getMy_tags() != null)
                            openActivityWithFormAndCode(MyTagActivity.class, editDetail, 32);
                        break;
                    case 33: //兴趣爱好
                        if (editDetail != null && editDetail.getMy_tags() != null)
                            openActivityWithFormAndCode(HobbyTagActivity.class, editDetail, 33);
                        break;
                }
            }
        });
    }

    /**
     * Creates the presenter on first request and returns that same instance on every later call.
     */
    @Override
    public ProfileEditPresenter getNetworkMonitor() {
        if (presenter == null) {
            presenter = new ProfileEditPresenter(this);
        }
        return presenter;
    }

    public void initViews() {
        // Read before the views are set up; showMacro consumes it after the option data arrives.
        pendingMedia = (FansFollowParams) getExtraData();
        avatarView = findViewById(R.id.image_edit_av);
        avatarView.setBorder(6, 6);
        recyclerView = findViewById(R.id.recyclerView_edit_profile);
        progressBar = findViewById(R.id.progressbar_edit_profile);
        recordedYetText = findViewById(R.id.txt_recorded_yet);
        voicePlayLayout = findViewById(R.id.view_edit_profile_play);
        voiceTimeText = findViewById(R.id.txt_edit_profile_time);
        voicePlayIcon = findViewById(R.id.image_edit_profile_play);
        voiceRefreshIcon = findViewById(R.id.image_edit_profile_refresh);
        scrollView = findViewById(R.id.fullScroll);
        setTopLeftButton(R.drawable.icon_back_finish, v -> closeActivity(v));
        setTitleText("我的资料");
        adapter = new EditProfileAdapter(EditProfileActivity.this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Nested scrolling is turned off so the list scrolls as part of the surrounding
        // NestedScrollView and does not scroll on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Starts the load whose results arrive through showEditItems and showMacro.
        presenter.loadProfile(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set to an empty list before initViews so the field is never null before the profile
        // arrives.
        profileItems = new ArrayList<>();
        audioPlayer = PlayerProvider.getInstance();
        initViews();
        bindListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    /**
     * Stops both the timer and the audio so a voice signature does not keep playing while the
     * screen is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }
        stopVoicePlayback();
    }

    /**
     * 显示归属列表对话框
     *
     */
    private void showArrayChoiceDialog(String key, String[] originData) {
        if (optionItems == null)
            return;
        optionItems.clear();
        for (int i = 0; i < originData.length; i++) {
            optionItems.add(originData[i]);
        }
        SingleChoiceDialog dialog = new SingleChoiceDialog(this);
        // Preselects the row's current value, and falls back to the case's defaultValue when the
        // row has none.
        if (!TextUtils.isEmpty(adapter.getList().get(selectedPosition).getValue()))
            dialog.setData(optionItems, adapter.getList().get(selectedPosition).getValue());
        else
            dialog.setData(optionItems, defaultValue);
        dialog.setOnClickListener(new SingleChoiceDialog.ChoiceListener() {
            @Override
            public void onChoose(int position, Object data) {
                // Sends the 1-based position instead of the label; for example, the third option
                // (position 2) is sent as "3".
                saveSelectedOption(key, position + 1 + "");//集合序号
            }


        });
        dialog.show();
    }

    /**
     * Replaces updateParams with a single key and strips a trailing two-character unit, so "175cm"
     * is sent as "175" while other values pass through unchanged.
     */
    public void saveSelectedOption(String key, String position) {
        updateParams.clear();
        if (position.contains("cm") || position.contains("kg"))
            position = position.substring(0, position.length() - 2);
        updateParams.put(key, position);
        // A null file marks a text-only update rather than an avatar upload.
        presenter.updateProfile(null, updateParams);
    }

    /**
     * 显示选择对话框
     *
     */
    private void showSingleChoiceDialog(String key, List<String> originData) {
        SingleChoiceDialog dialog = new SingleChoiceDialog(this);
        if (!TextUtils.isEmpty(adapter.getList().get(selectedPosition).getValue()))
            dialog.setData(originData, adapter.getList().get(selectedPosition).getValue());
        else
            dialog.setData(originData, defaultValue);
        dialog.setOnClickListener(new SingleChoiceDialog.ChoiceListener() {
            @Override
            public void onChoose(int position, Object data) {
                saveSelectedOption(key, originData.get(position));

            }


        });
        dialog.show();
    }

    @Override
    public void showEditItems(List<EditProfileB> datas, UserDetailP userDetails) {
        this.profileItems = datas;
        this.userDetail = userDetails;
        if (adapter != null)
            adapter.setData(datas);
        // The shared picker is built only once, on the first load.
        if (regionPicker == null)
            regionPicker = new CityIndustryPicker(this);
        if (userDetails != null && !TextUtils.isEmpty(userDetails.getAvatar_url())) {
            Glide.with(this).load(userDetails.getAvatar_url()).into(avatarView);
        }

        updateVoiceSignatureView(userDetails);
    }

    /**
     * Status 2 blanks the URL so the not-recorded prompt shows; status 3 shows a red under-review
     * label in place of the duration. The passed object is changed in place.
     */
    private void updateVoiceSignatureView(UserDetailP userDetail) {
        if (userDetail.getVoice_signature_auth_status() == 2)
            userDetail.setVoice_signature_url("");
        // Cached so play and the progress timer use the values of the last load.
        voiceUrl = userDetail.getVoice_signature_url();
        voiceDuration = userDetail.getVoice_signature_duration();
        if (!TextUtils.isEmpty(userDetail.getVoice_signature_url())) {
            recordedYetText.setVisibility(View.GONE);
            voicePlayLayout.setVisibility(View.VISIBLE);
            if (userDetail.getVoice_signature_auth_status() == 3) {
                voiceTimeText.setText("审核中");
                voiceTimeText.setTextColor(Color.parseColor("#FF5E5E"));
            } else {
                voiceTimeText.setTextColor(Color.parseColor("#ff333333"));
                voiceTimeText.setText(userDetail.getVoice_signature_duration() + "");
            }
        } else {
            recordedYetText.setVisibility(View.VISIBLE);
            voicePlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Built on first use and then reused, so the start date, range and listener it captured come
     * from the first build.
     */
    private TimePickerView datePicker;

    public static void launchBirthdayPicker(final EditProfileActivity view, final EditProfileB profileB) {
        view.showBirthdayPicker(profileB);
    }

    /**
     * Allows dates from 1941-01-01 to 2003-12-31 and preselects the stored birthday; an empty or
     * unparsable birthday falls back to 1995-06-01, because Calendar months count from 0.
     */
    private void showBirthdayPicker(final EditProfileB profileB) {
        Calendar startDate = Calendar.getInstance();
        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(1941, 0, 1);
        if (!TextUtils.isEmpty(profileB.getBirthday())) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = format.parse(profileB.getBirthday());
                selectedDate.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
                selectedDate.set(1995, 6 - 1, 1);
            }
        } else
            selectedDate.set(1995, 6 - 1, 1);
        endDate.set(2003, 12 - 1, 31);
        if (datePicker == null)
            datePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    updateParams.clear();
                    updateParams.put("birthday", format.format(date));
                    // Sends the date and a 1-based sign index; for 1995-06-01, getMonth is 5 and
                    // getDate is 1, which is below boundary 22, so the index is 4 and "5" is sent.
                    updateParams.put("constellation", String.valueOf(getConstellationIndex(date.getMonth(), date.getDate()) + 1));
                    presenter.updateProfile(null, updateParams);
                }
            })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setCancelText("")
                    .setSubmitText("确定")
                    .setTitleText("")
                    .setContentTextSize(18)
                    .setTitleSize(20)
                    .setOutSideCancelable(true)
                    .isCyclic(true)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", "", "", "")
                    .isCenterLabel(false)
                    .isDialog(false)
                    .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                    .build();
        datePicker.show();
    }

    /**
     * For each 0-based month, the first day that belongs to the sign with the same index; earlier
     * days belong to the previous sign.
     */
    public static final int[] ZODIAC_BOUNDARY_DAYS = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
    public static final String[] ZODIAC_NAMES = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};

    /**
     * Example: month 0, day 10 is below 20, giving -1, which wraps to 11; month 0, day 25 gives 0.
     */
    public static int getConstellationIndex(int month, int day) {
        int x = day < ZODIAC_BOUNDARY_DAYS[month] ? month - 1 : month;
        return x >= 0 ? x : 11;
    }

    @Override
    public void onClick(View v) {
        // The recorded-yet prompt and the refresh icon both open the recording screen, and its
        // return under code 100 reloads the profile.
        if (v.getId() == R.id.image_edit_av) {
            showAvatarChooser();
        } else if (v.getId() == R.id.txt_recorded_yet || v.getId() == R.id.image_edit_profile_refresh) {
            openActivityWithCode(MakingFriendsManifestoActivity.class, 100);
        } else if (v.getId() == R.id.image_edit_profile_play) {
            // The tap is ignored unless the presenter's interval check passes.
            boolean hasPermission = presenter.isIntervalPassed();
            if (!hasPermission)
                return;
            // The same icon toggles between starting and stopping playback.
            if (!isPlaying) {
                if (!TextUtils.isEmpty(voiceUrl)) {
                    if (audioPlayer != null) {
                        isPlaying = true;
                        // This activity is passed as the playback callback, so onFailed,
                        // onCancelled and onCompleted report back here.
                        audioPlayer.play(this, Uri.parse(voiceUrl), this);
                        voicePlayIcon.setImageResource(R.drawable.image_edit_profile_stop);
                        startPlaybackProgress(voiceDuration);
                    }
                }
            } else {
                stopVoicePlayback();
            }
        }
    }

    /**
     * These static forwarders let the row click listener reach the private editors through the
     * activity instance.
     */
    public static void launchArrayChoiceDialog(EditProfileActivity view, String key, String[] originData) {
        view.showArrayChoiceDialog(key, originData);
    }

    public static void launchListChoiceDialog(EditProfileActivity view, String key, List<String> originData) {
        view.showSingleChoiceDialog(key, originData);
    }

    public static void launchProvinceCityPicker(final EditProfileActivity view, final String province, final String city, final int type) {
        view.showProvinceCityPicker(province, city, type);
    }

    public static void launchSignatureEditor(EditProfileActivity view) {
        view.openSignatureEditor();
    }

    public static void launchNicknameEditor(EditProfileActivity view) {
        view.openNicknameEditor();
    }

    public static void launchIndustryPicker(EditProfileActivity view, String industry, String occupation, int type) {
        view.showIndustryPicker(industry, occupation, type);
    }
    public static void launchRangePicker(EditProfileActivity view, String min, String max, int type) {
        view.showRangePicker(min, max,type);
    }

    /**
     * A fresh listener is set each time so the update uses the keys of the row being edited; type
     * 0 is the hometown row and type 1 the partner residence row.
     */
    private void showProvinceCityPicker(final String province, final String city, final int type) {
        if (regionPicker != null) {
            regionPicker.setOnClickListener(new CityIndustryPicker.ProvinceListener() {
                @Override
                public void onProvinceSelected(ProvincesB provinceB, ProvincesB cityB) {
                    // Kept in fields so uploadAvatar can show the chosen names once the update
                    // comes back.
                    selectedProvince = provinceB;
                    selectedCity = cityB;
                    updateParams.clear();
                    updateParams.put(province, selectedProvince.getId());
                    updateParams.put(city, selectedCity.getId());
                    presenter.updateProfile(null, updateParams);
                }
            });
            // Preselects the row's current ids.
            regionPicker.showProvincePicker(profileItems.get(selectedPosition).getProvince_id(),
                    profileItems.get(selectedPosition).getCity_id(), type);
        }

    }

    /**
     * Preselects from the row's province and city id fields, which for industry rows hold the
     * industry and occupation ids that uploadAvatar stores there.
     */
    private void showIndustryPicker(final String industry, final String occupation, final int type) {
        if (regionPicker != null) {
            regionPicker.setOnClickListener(new CityIndustryPicker.IndustryListener() {
                @Override
                public void onIndustrySelected(IndustriesB industryName, IndustriesB occupationName) {
                    selectedIndustry = industryName;
                    selectedOccupation = occupationName;
                    updateParams.clear();
                    updateParams.put(industry, selectedIndustry.getId());
                    updateParams.put(occupation, selectedOccupation.getId());
                    presenter.updateProfile(null, updateParams);
                }
            });
            regionPicker.showIndustryPicker(profileItems.get(selectedPosition).getProvince_id(),
                    profileItems.get(selectedPosition).getCity_id(), type);
        }
    }

    /**
     * Option 0 opens the gallery with a camera tile and returns through a callback; option 1 opens
     * the camera and returns through onActivityResult with request code 188. Both crop to 1:1 and
     * compress.
     */
    private void showAvatarChooser() {
        final UploadAvatarDialog avatarDialog = new UploadAvatarDialog(this, 1);
        avatarDialog.setOnClickListener(new UploadAvatarDialog.UploadTypeListener() {
            @Override
            public void onChoose(int type, Object data) {
                if (type == 0) { //拍照
                    PictureSelector
                            .create(EditProfileActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(PictureEngine.createEngine())
                            .isCamera(true)
                            .isCompress(true)
                            .isEnableCrop(true)
                            .withAspectRatio(1, 1)
                            .selectionMode(1)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(List<LocalMedia> result) {
                                    // Uses the first result and prefers the compressed file,
                                    // falling back to the real path when no compressed path is
                                    // set.
                                    if (!BaseUtils.isListEmpty(result) && result.size() > 0) {
                                        String path = result.get(0).getCompressPath();
                                        if (TextUtils.isEmpty(path))
                                            path = result.get(0).getRealPath();
                                        File imageFile = new File(path);
                                        presenter.updateProfile(imageFile, null);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                } else if (type == 1) { //相册
                    PictureSelector
                            .create(EditProfileActivity.this)
                            .openCamera(PictureMimeType.ofImage())
                            .imageEngine(PictureEngine.createEngine())
                            .isEnableCrop(true)
                            .isCompress(true)
                            .withAspectRatio(1, 1)
                            .forResult(188);
                }
            }
        });
        avatarDialog.show();
    }


    @Override
    public void uploadAvatar(File avatarFile, HashMap<String, String> params) {
        if (avatarFile != null) {
            Glide.with(this).load(avatarFile).into(avatarView);
        } else if (profileItems.get(selectedPosition).getType() == 6
                || profileItems.get(selectedPosition).getType() == 25
                || profileItems.get(selectedPosition).getType() == 5) {
            // When province and city have the same name, it is shown once; otherwise it is shown
            // as "province-city".
            if (TextUtils.equals(selectedProvince.getName(), selectedCity.getName()))
                profileItems.get(selectedPosition).setValue(selectedCity.getName());
            else {
                profileItems.get(selectedPosition).setValue(selectedProvince.getName() + "-" + selectedCity.getName());
            }
            profileItems.get(selectedPosition).setProvince_id(selectedProvince.getId());
            profileItems.get(selectedPosition).setCity_id(selectedCity.getId());
            adapter.notifyItemChanged(selectedPosition);
        } else if (profileItems.get(selectedPosition).getType() == 7
                || profileItems.get(selectedPosition).getType() == 31) {
            profileItems.get(selectedPosition).setValue(selectedIndustry.getName() + "-" + selectedOccupation.getName());
            // Industry and occupation ids are stored in the province and city id fields, where
            // showIndustryPicker reads them back for preselection.
            profileItems.get(selectedPosition).setProvince_id(selectedIndustry.getId());
            profileItems.get(selectedPosition).setCity_id(selectedOccupation.getId());
            adapter.notifyItemChanged(selectedPosition);
        } else if (profileItems.get(selectedPosition).getType() == 32) {
            // Rebuilds the row's tags from tagDetail, which the code 32 branch of onActivityResult
            // set; an empty list clears the tags.
            presenter.loadEditMacro();
            if (tagDetail.getMy_tags() != null && tagDetail.getMy_tags().size() > 0) {
                String[] values = new String[tagDetail.getMy_tags().size()];
                for (int i = 0; i < tagDetail.getMy_tags().size(); i++) {
                    values[i] = tagDetail.getMy_tags().get(i).getName();
                }
                profileItems.get(selectedPosition).setTags(values);
            } else
                profileItems.get(selectedPosition).setTags(null);
            adapter.notifyItemChanged(selectedPosition);
        } else if (profileItems.get(selectedPosition).getType() == 33) {
            // Hobby changes reload the whole profile rather than patching the row.
            presenter.loadProfile(true);
        } else {
            // Each key is applied to the row on its own; range rows rebuild their text after every
            // key, so the last pass holds both bounds.
            for (String key : params.keySet()) {
                if (profileItems.get(selectedPosition).getType() == 4) {
                    if (key.equals("birthday")) {
                        profileItems.get(selectedPosition).setBirthday(params.get(key));
                    }
                    if (key.equals("constellation")) {
                        // The 1-based index from the birthday picker is turned back into an array
                        // index.
                        profileItems.get(selectedPosition).setConstellation(ZODIAC_NAMES[Integer.parseInt(params.get("constellation")) - 1]);
                    }
                } else if (profileItems.get(selectedPosition).getType() == 26) {
                    if (key.equals("age_min")) {
                        // "-1" is the unlimited sentinel produced by showRangePicker; it is shown
                        // as the unlimited label.
                        if (params.get(key).equals("-1"))
                            profileItems.get(selectedPosition).setMin("不限");
                        else
                            profileItems.get(selectedPosition).setMin(params.get(key));
                    }
                    if (key.equals("age_max")) {
                        if (params.get(key).equals("-1"))
                            profileItems.get(selectedPosition).setMax("不限");
                        else
                            profileItems.get(selectedPosition).setMax(params.get(key));
                    }
                    // For example, age_min "20" with age_max "-1" gives "20-不限".
                    profileItems.get(selectedPosition).setValue(profileItems.get(selectedPosition).getMin()
                            + "-" + profileItems.get(selectedPosition).getMax());
                } else if (profileItems.get(selectedPosition).getType() == 27) {
                    if (key.equals("height_min")) {
                        if (params.get(key).equals("-1"))
                            profileItems.get(selectedPosition).setMin("不限");
                        else
                            profileItems.get(selectedPosition).setMin(params.get(key) + "cm");
                    }
                    if (key.equals("height_max")) {
                        if (params.get(key).equals("-1"))
                            profileItems.get(selectedPosition).setMax("不限");
                        else
                            profileItems.get(selectedPosition).setMax(params.get(key) + "cm");
                    }
                    profileItems.get(selectedPosition).setValue(profileItems.get(selectedPosition).getMin()
                            + "-" + profileItems.get(selectedPosition).getMax());
                } else if (profileItems.get(selectedPosition).getType() == 9) {//cm
                    profileItems.get(selectedPosition).setValue(params.get(key) + "cm");
                    Log.e("lmc","cm--"+params.get(key)) ;
                } else if (profileItems.get(selectedPosition).getType() == 10) {//kg
                    profileItems.get(selectedPosition).setValue(params.get(key) + "kg");
                    Log.e("lmc","kg--"+params.get(key)) ;
                }  else if (profileItems.get(selectedPosition).getType() == 14
                        || profileItems.get(selectedPosition).getType() == 2
                        || profileItems.get(selectedPosition).getType() == 1)
                    profileItems.get(selectedPosition).setValue(params.get(key));
                else
                    profileItems.get(selectedPosition).setValue(optionItems.get(Integer.parseInt(params.get(key)) - 1));
            }
            // Redraws only the edited row.
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Replaces any running timer and ticks once per second for duration seconds.
     */
    private void startPlaybackProgress(int duration) {
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }
        // Progress runs from 0 to duration - 1; with duration 5, a tick at 3000 ms left gives
        // value 3 and progress 2.
        progressBar.setMax(duration - 1);
        playbackTimer = new CountDownTimer(duration * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                int value = (int) millisUntilFinished / 1000;
                int progressIndex = duration - value;
                progressBar.setProgress(progressIndex);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, playback is stopped and the bar and icon are reset.
                stopVoicePlayback();
            }
        };

        playbackTimer.start();

    }

    /**
     * Clears the playing flag first, even with no player; it does not cancel the countdown, so
     * callers that need that cancel it first.
     */
    private void stopVoicePlayback() {
        isPlaying = false;
        if (audioPlayer == null)
            return;
        if (audioPlayer != null) {
            audioPlayer.stop();
            voicePlayIcon.setImageResource(R.drawable.image_edit_profile_play);
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onFailed(Uri uri) {
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }
        stopVoicePlayback();
    }

    @Override
    public void onCancelled(Uri uri) {
        isPlaying = false;
    }

    @Override
    public void onCompleted(Uri uri) {
        isPlaying = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) { //添加照片
            if (data == null)
                return;
            // Row 0 holds the album count; a missing extra shows 0.
            int count = data.getIntExtra("album", 0);
            if (profileItems == null || adapter == null)
                return;
            profileItems.get(0).setValue(count + "张");
            adapter.notifyItemChanged(0);
        } else if (requestCode == 1) { //个人签名
            if (data == null)
                return;
            updateParams.clear();
            String aboutMe = data.getStringExtra("about_me");
            // An empty result sends nothing.
            if (TextUtils.isEmpty(aboutMe))
                return;
            updateParams.put("about_me", aboutMe);
            presenter.updateProfile(null, updateParams);
        } else if (requestCode == 2) { //昵称
            if (data == null)
                return;
            updateParams.clear();
            String nickName = data.getStringExtra("nickname");
            if (TextUtils.isEmpty(nickName))
                return;
            updateParams.put("nickname", nickName);
            presenter.updateProfile(null, updateParams);
        } else if (requestCode == 14) { //学校
            if (data == null)
                return;
            updateParams.clear();
            String education_name = data.getStringExtra("education_name");
            if (TextUtils.isEmpty(education_name))
                return;
            updateParams.put("education_name", education_name);
            presenter.updateProfile(null, updateParams);
        } else if (requestCode == 100) { //交友宣言
            // Reloads without checking the result, so the voice signature view reflects anything
            // recorded or removed.
            presenter.loadProfile(false);
        } else if (requestCode == 188) { //头像裁剪
            if (data == null)
                return;
            File imageFile = null;
            // Takes the first cropped image, prefers the compressed path over the cut path, and
            // skips the upload if the file does not exist.
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            String path = images.get(0).getCompressPath();
            if (TextUtils.isEmpty(path))
                path = images.get(0).getCutPath();
            imageFile = new File(path);
            if (!imageFile.exists()) {
                return;
            }
            presenter.updateProfile(imageFile, null);
        } else if (requestCode == 32) { //我的标签
            if (data == null)
                return;
            updateParams.clear();
            // Tag names are joined with commas, so names a and b send "a,b"; an empty list sends
            // "0".
            tagDetail = (EditDetailMacroP) data.getExtras().get("my_tag");
            StringBuffer tagBuffer = new StringBuffer();
            if (tagDetail.getMy_tags() != null && tagDetail.getMy_tags().size() > 0) {
                for (int i = 0; i < tagDetail.getMy_tags().size(); i++) {
                    tagBuffer.append(tagDetail.getMy_tags().get(i).getName());
                    if (i != tagDetail.getMy_tags().size() - 1)
                        tagBuffer.append(",");
                }
            } else
                tagBuffer.append("0");
            updateParams.put("my_tags", tagBuffer.toString());
            presenter.updateProfile(null, updateParams);
        } else if (requestCode == 33) {  //兴趣爱好
            if (data == null)
                return;
            updateParams.clear();
            StringBuffer sportBuffer = new StringBuffer();
            StringBuffer musicBuffer = new StringBuffer();
            StringBuffer foodBuffer = new StringBuffer();
            StringBuffer movieBuffer = new StringBuffer();
            StringBuffer bookBuffer = new StringBuffer();
            StringBuffer footbuffer = new StringBuffer();
            // Each of the six hobby categories is always sent, as comma-joined names or "0" when
            // empty, and nothing is sent when no tag data came back.
            tagDetail = (EditDetailMacroP) data.getExtras().get("hobby_tag");
            if (tagDetail != null) {
                if (tagDetail.getSports_tags() != null && tagDetail.getSports_tags().size() > 0) {
                    for (int i = 0; i < tagDetail.getSports_tags().size(); i++) {
                        sportBuffer.append(tagDetail.getSports_tags().get(i).getName());
                        if (i != tagDetail.getSports_tags().size() - 1)
                            sportBuffer.append(",");
                    }
                    updateParams.put("sports_tags", sportBuffer.toString());
                } else
                    updateParams.put("sports_tags", "0");
                if (tagDetail.getMusic_tags() != null && tagDetail.getMusic_tags().size() > 0) {
                    for (int i = 0; i < tagDetail.getMusic_tags().size(); i++) {
                        musicBuffer.append(tagDetail.getMusic_tags().get(i).getName());
                        if (i != tagDetail.getMusic_tags().size() - 1)
                            musicBuffer.append(",");
                    }
                    updateParams.put("music_tags", musicBuffer.toString());
                } else
                    updateParams.put("music_tags", "0");
                if (tagDetail.getFood_tags() != null && tagDetail.getFood_tags().size() > 0) {
                    for (int i = 0; i < tagDetail.getFood_tags().size(); i++) {
                        foodBuffer.append(tagDetail.getFood_tags().get(i).getName());
                        if (i != tagDetail.getFood_tags().size() - 1)
                            foodBuffer.append(",");
                    }
                    updateParams.put("food_tags", foodBuffer.toString());
                } else
                    updateParams.put("food_tags", "0");
                if (tagDetail.getMovie_tags() != null && tagDetail.getMovie_tags().size() > 0) {
                    for (int i = 0; i < tagDetail.getMovie_tags().size(); i++) {
                        movieBuffer.append(tagDetail.getMovie_tags().get(i).getName());
                        if (i != tagDetail.getMovie_tags().size() - 1)
                            movieBuffer.append(",");
                    }
                    updateParams.put("movie_tags", movieBuffer.toString());
                } else
                    updateParams.put("movie_tags", "0");
                if (tagDetail.getBook_animation_tags() != null && tagDetail.getBook_animation_tags().size() > 0) {
                    for (int i = 0; i < tagDetail.getBook_animation_tags().size(); i++) {
                        bookBuffer.append(tagDetail.getBook_animation_tags().get(i).getName());
                        if (i != tagDetail.getBook_animation_tags().size() - 1)
                            bookBuffer.append(",");
                    }
                    updateParams.put("book_animation_tags", bookBuffer.toString());
                } else
                    updateParams.put("book_animation_tags", "0");
                if (tagDetail.getFootprint_tags() != null && tagDetail.getFootprint_tags().size() > 0) {
                    for (int i = 0; i < tagDetail.getFootprint_tags().size(); i++) {
                        footbuffer.append(tagDetail.getFootprint_tags().get(i).getName());
                        if (i != tagDetail.getFootprint_tags().size() - 1)
                            footbuffer.append(",");
                    }
                    updateParams.put("footprint_tags", footbuffer.toString());
                } else
                    updateParams.put("footprint_tags", "0");
                presenter.updateProfile(null, updateParams);
            }
        }
    }

    @Override
    public void showMacro(EditDetailMacroP detailMacro) {
        this.editDetail = detailMacro;
        if (pendingMedia != null && !TextUtils.isEmpty(pendingMedia.src)) {
            scrollView.fullScroll(View.FOCUS_DOWN);  //滚回底部
            pendingMedia = null;
        }
    }

    @Override
    public void showCount(int position, int type) {
        selectedPosition = position;
        if (type == 32) { //我的标签
            if (editDetail != null && editDetail.getMy_tags() != null)
                openActivityWithFormAndCode(MyTagActivity.class, editDetail, 32);
        } else if (type == 33) { //兴趣爱好
            if (editDetail != null && editDetail.getMy_tags() != null)
                openActivityWithFormAndCode(HobbyTagActivity.class, editDetail, 33);
        }
    }

    /**
     * Static accessors give code holding only the activity reference access to playback stop, the
     * progress bar, the adapter and the presenter.
     */
    public static void onVoicePlaybackFinished(EditProfileActivity view) {
        view.stopVoicePlayback();
    }

    public static ProgressBar getProgressBar(EditProfileActivity view) {
        return view.progressBar;
    }

    public static EditProfileAdapter getAdapter(EditProfileActivity view) {
        return view.adapter;
    }

    public static ProfileEditPresenter getPresenter(EditProfileActivity view) {
        return view.presenter;
    }

    /**
     * Builds two columns: ages 18 to 80, or heights 150cm to 200cm. The left column starts with
     * the unlimited label and the right column ends with it, so each column has 64 age entries or
     * 52 height entries.
     */
    private void showRangePicker(final String minValue, final String maxValue, final int type) {
        this.minValue.clear();
        this.maxOptions.clear();
        this.minValue.add("不限");
        // Only sets where the right column starts; the height case moves it to 150.
        int j = 18;
        if (type == 27) {
            j = 150;
            for (int i = 150; i <= 200; i++) {
                this.minValue.add(i + "cm");
            }
            for (int i = j; i <= 200; i++) {
                this.maxOptions.add(i + "cm");
            }
        } else {
            for (int i = 18; i <= 80; i++) {
                this.minValue.add(i+"");
            }
            for (int i = j; i <= 80; i++) {
                this.maxOptions.add(i+"");
            }
        }

        this.maxOptions.add("不限");
        optionsPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (type == 27) {  //身高、体重
                    // Height entries lose their unit before sending; the leading unlimited entry
                    // has no unit and is handled by the option1 == 0 check below.
                    if (EditProfileActivity.this.minValue.get(option1).contains("cm") || EditProfileActivity.this.minValue.get(option1).contains("kg")) {
                        minValueText = EditProfileActivity.this.minValue.get(option1).substring(0,EditProfileActivity.this.minValue.get(option1).length()-2);
                    }
                    if (maxOptions.get(option2).contains("cm") || maxOptions.get(option2).contains("kg")) {
                        maxValueText = maxOptions.get(option2).substring(0,maxOptions.get(option2).length()-2);
                    }
                } else {
                    minValueText = EditProfileActivity.this.minValue.get(option1);
                    maxValueText = maxOptions.get(option2);
                }
                // The unlimited ends of both columns map to "-1".
                if (option1 == 0)
                    minValueText = "-1"; //不限
                if (option2 == maxOptions.size() - 1)
                    maxValueText = "-1";//不限
                // Because the left column is shifted by its leading entry, option1 - 1 lines up
                // with option2. For example, left 30 (index 13) with right 25 (index 7) gives 12 >
                // 7, so the bounds are swapped and sent as 25 to 30.
                if (option1 - 1 <= option2) {
                    updateParams.put(minValue, minValueText);  //值
                    updateParams.put(maxValue, maxValueText);  //值
                } else { //自动对调
                    updateParams.put(minValue, maxValueText);
                    updateParams.put(maxValue, minValueText);
                }
                presenter.updateProfile(null, updateParams);
            }
        })
                .build();
        // The two columns are independent, not linked.
        optionsPicker.setNPicker(EditProfileActivity.this.minValue, maxOptions, null);
        //左右关联选择
        int optionsOne=0;
        int optionsSecond=0;
        // Preselects the entry that matches the row's stored min, or defaultValue when there is
        // none; if nothing matches, index 0 stays.
        for (int i = 0; i < EditProfileActivity.this.minValue.size(); i++) {
            if (!TextUtils.isEmpty(profileItems.get(selectedPosition).getMin())){
                if(EditProfileActivity.this.minValue.get(i).equals(profileItems.get(selectedPosition).getMin()))
                    optionsOne = i;
            }else {
                if(EditProfileActivity.this.minValue.get(i).equals(defaultValue))
                    optionsOne = i;
            }
        }
        for (int i = 0; i < maxOptions.size(); i++) {
            // Same matching for the max column; defaultValue is used for both columns when the row
            // is empty.
            if (!TextUtils.isEmpty(profileItems.get(selectedPosition).getMax())){
                if(maxOptions.get(i).equals(profileItems.get(selectedPosition).getMax()))
                    optionsSecond = i;
            }else{
                if(maxOptions.get(i).equals(defaultValue))
                    optionsSecond = i;
            }
        }
        optionsPicker.setSelectOptions(optionsOne, optionsSecond);
        optionsPicker.show();
    }
}
