/*
 * Shows five notification switches and keeps them in step with the server, the static
 * AppChatNotice fields and an MMKV cache. Each switch reads its state as 1 or 0 and sends it with
 * presenter.setStatus under its own key when the change is flagged as coming from the user. It
 * also writes the value into the notice object and AppChatNotice. The starting state comes from
 * the cached "chat_notice_status" JSON when present, and otherwise from loadMessageNotice, whose
 * reply reaches showMessageNotice. onDestroy writes notice back to the cache, so the next visit
 * starts from the last known values.
 */
package com.elvofen.app.main.activity.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.activity.CoreActivity;
import com.app.model.AppChatNotice;
import com.app.model.protocol.MessageNoticeP;
import com.google.gson.Gson;
import com.elvofen.app.main.R;
import com.elvofen.app.main.widget.SwitchBtn;
import com.elvofen.app.main.widget.SwitchBtnArrowView;

import app.util.MmkvHelper;
import app.user.view.MessageNoticeView;
import app.presenter.MessageNoticePresenter;

public class NoticeSetActivity extends CoreActivity implements MessageNoticeView {

    private MessageNoticePresenter presenter;
    private SwitchBtnArrowView cupidArrow,newMessageArrow,messageDetailArrow,voiceArrow,shockArrow;
    private SwitchBtn cupidSwitch,newMessageSwitch,messageDetailSwitch,voiceSwitch,shockSwitch;
    /**
     * Holds the current state of all five switches; it stays null until the cache or the server
     * reply supplies it.
     */
    private MessageNoticeP notice;

    /**
     * The listeners are attached before the setChecked calls at the end, so the loaded state also
     * passes through them.
     */
    private void initSwitches(){
        cupidArrow = findViewById(R.id.mCupidSwitchBtn);
        cupidSwitch = cupidArrow.findViewById(R.id.mSwitchBtn);
        cupidSwitch.setOnCheckedChangeListener(new SwitchBtn.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchBtn view, boolean isChecked, boolean fromUser) {
                // 1 means on and 0 means off, the same encoding the loaders compare against.
                int status = cupidSwitch.isChecked() ? 1 : 0;
                // Only changes flagged as coming from the user reach the server; the local copies
                // below are updated either way.
                if(fromUser){
                    presenter.setStatus("cupid_status",status);
                }
                if(notice != null){
                    notice.setCupid_status(status);
                }
                AppChatNotice.cupid_status = status;
            }
        });
        newMessageArrow = findViewById(R.id.mNewMsgSwitchBtn);
        newMessageSwitch = newMessageArrow.findViewById(R.id.mSwitchBtn);
        newMessageSwitch.setOnCheckedChangeListener(new SwitchBtn.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchBtn view, boolean isChecked, boolean fromUser) {
                int status = newMessageSwitch.isChecked() ? 1 : 0;
                if(fromUser){
                    presenter.setStatus("new_message_status",status);
                }
                if(notice != null){
                    notice.setNew_message_status(status);
                }
                AppChatNotice.new_message_status = status;
            }
        });
        messageDetailArrow = findViewById(R.id.mNoticeDetailSwitchBtn);
        messageDetailSwitch = messageDetailArrow.findViewById(R.id.mSwitchBtn);
        messageDetailSwitch.setOnCheckedChangeListener(new SwitchBtn.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchBtn view, boolean isChecked, boolean fromUser) {
                int status = messageDetailSwitch.isChecked() ? 1 : 0;
                // Unlike the other four, this switch updates notice and AppChatNotice only inside
                // the user branch, so a change not flagged as from the user leaves both untouched.
                if(fromUser){
                    presenter.setStatus("message_detail_status",status);
                    if(notice != null){
                        notice.setMessage_detail_status(status);
                    }
                    AppChatNotice.message_detail_status = status;
                }
            }
        });
        voiceArrow = findViewById(R.id.mVoiceSwitchBtn);
        voiceSwitch = voiceArrow.findViewById(R.id.mSwitchBtn);
        voiceSwitch.setOnCheckedChangeListener(new SwitchBtn.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchBtn view, boolean isChecked, boolean fromUser) {
                int status = voiceSwitch.isChecked() ? 1 : 0;
                if(fromUser){
                    presenter.setStatus("voice_status",status);
                }
                if(notice != null){
                    notice.setVoice_status(status);
                }
                AppChatNotice.voice_status = status;
            }
        });
        shockArrow = findViewById(R.id.mshockSwitchBtn);
        shockSwitch = shockArrow.findViewById(R.id.mSwitchBtn);
        shockSwitch.setOnCheckedChangeListener(new SwitchBtn.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchBtn view, boolean isChecked, boolean fromUser) {
                int status = shockSwitch.isChecked() ? 1 : 0;
                if(fromUser){
                    presenter.setStatus("shock_status",status);
                }
                if(notice != null){
                    notice.setShock_status(status);
                }
                AppChatNotice.shock_status = status;
            }
        });

        // A non-empty cached JSON skips the network request entirely.
        String noticeJson = MmkvHelper.getString("chat_notice_status");
        if(!TextUtils.isEmpty(noticeJson)){
            // Gson maps the cached JSON back into a MessageNoticeP; malformed JSON makes fromJson
            // throw.
            notice = new Gson().fromJson(noticeJson, MessageNoticeP.class);

            // Only a value of 1 turns a switch on; 0 or any other value shows it off.
            cupidSwitch.setChecked(notice.getCupid_status() == 1);
            newMessageSwitch.setChecked(notice.getNew_message_status() == 1);
            messageDetailSwitch.setChecked(notice.getMessage_detail_status() == 1);
            voiceSwitch.setChecked(notice.getVoice_status() == 1);
            shockSwitch.setChecked(notice.getShock_status() == 1);
        }else {
            // With no cache, the server reply arrives in showMessageNotice, which fills notice and
            // sets the switches.
            presenter.loadMessageNotice();
        }
    }

    @Override
    public void showNoticeCount(String all, int count) {

    }

    @Override
    public void showMessageNotice(MessageNoticeP p) {
        // Replaces notice, so later toggles edit this object and onDestroy caches the server's
        // values.
        notice = p;

        cupidSwitch.setChecked(p.getCupid_status() == 1);
        newMessageSwitch.setChecked(p.getNew_message_status() == 1);
        messageDetailSwitch.setChecked(p.getMessage_detail_status() == 1);
        voiceSwitch.setChecked(p.getVoice_status() == 1);
        shockSwitch.setChecked(p.getShock_status() == 1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView leftImg = findViewById(R.id.iv_top_left);
        leftImg.setImageResource(R.mipmap.icon_back);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = findViewById(R.id.txt_top_center);
        titleText.setText("新消息通知");

        // initSwitches may call presenter.loadMessageNotice, and presenter is assigned only in
        // getNetworkMonitor.
        initSwitches();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nothing is cached when neither the cache nor the server supplied a notice, because
        // toggles only write into notice once it exists.
        if(notice != null){
            MmkvHelper.putString("chat_notice_status",new Gson().toJson(notice));
        }
    }

    @Override
    public MessageNoticePresenter getNetworkMonitor() {
        if(presenter == null){
            presenter = new MessageNoticePresenter(this);
        }
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_set;
    }
}
