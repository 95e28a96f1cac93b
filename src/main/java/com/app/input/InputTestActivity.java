/*
 * Test screen that hosts a ChatInputMenu above a ListView and answers the menu's callbacks, mostly
 * with short toasts. In onCreate the menu is given the list, the fragment manager and this
 * activity as its listener. The gift action opens GiftDialogFragment with this activity as its
 * send listener.
 */
package com.app.input;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.protocol.bean.SendGiftB;

import java.io.File;

public class InputTestActivity extends AppCompatActivity implements ChatInputMenu.MenuActionListener,
        GiftDialogFragment.GiftSendListener {

    private ListView listView;
    private ChatInputMenu chatInputMenu;

    private void showToast(String text){
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_test);
        listView = (ListView) findViewById(R.id.mListView);
        chatInputMenu = (ChatInputMenu) findViewById(R.id.mChatInputMenu);
        chatInputMenu.setExtraView(listView);
        chatInputMenu.setFragmentManager(getSupportFragmentManager());
        chatInputMenu.setExtendMenuItemClickListener(this);
        // Any touch on the list closes the menu's open panels; returning false leaves the touch
        // unconsumed, so the list still scrolls and handles clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                chatInputMenu.dismissPanels();
                return false;
            }
        });
    }

    @Override
    public boolean onRecordTouch(View view, MotionEvent event) {
        // Returning false reports the record touch as not consumed.
        return false;
    }

    @Override
    public void onAlbumPicked() {
        showToast("打开本地相册");
    }

    @Override
    public void onInputStateChanged(boolean hasContent) {

    }

    @Override
    public void onSendMessage(String meagin) {

    }

    @Override
    public void onGifClicked() {
        // The dialog gets an empty user and source, and its give button only sends when both are
        // non-empty.
        GiftDialogFragment giftDialog = new GiftDialogFragment();
        giftDialog.show(getSupportFragmentManager(), "");
        giftDialog.setGiftSendListener(this);
        giftDialog.setParams("", "");
    }

    @Override
    public void onCameraPicked() {
        showToast("拍照");
    }

    @Override
    public void onRecordFinished(File file, int duration) {

    }

    @Override
    public void onRecordCanceled() {

    }

    @Override
    public void onCallConfirmed() {
        showToast("视频通话");
    }

    @Override
    public void onCallCanceled() {
        showToast("语音通话");
    }

    @Override
    public void onCallDismissed() {

    }

    @Override
    public void onGiftSent(SendGiftB giftBean) {

    }

    @Override
    public void onExtendItemClicked(int itemId, View itemView) {
        // Ids 0 to 7 each show a toast naming the item; any other id is ignored.
        switch (itemId) {
            case 0:
                showToast("礼物");
                break;
            case 1:
                showToast("真心话");
                break;
            case 2:
                showToast("本地相册");
                break;
            case 3:
                showToast("私照");
                break;
            case 4:
                showToast("小视频");
                break;
            case 5:
                showToast("骰子");
                break;
            case 6:
                showToast("猜拳");
                break;
            case 7:
                showToast("爱情树");
                break;
        }
    }
}
