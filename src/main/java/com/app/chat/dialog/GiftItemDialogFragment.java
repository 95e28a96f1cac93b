/*
 * Shows one gift (image, name and amount) taken from the fragment arguments, and lets the user
 * pick a count and send that gift to userId through GiftPresenter with the source "chat". The
 * fragment is the presenter's GiftView. When onSendGiftResult arrives, it switches to the UI
 * thread, passes the sent gift data to OnGiftSendListener and closes. The count starts from the
 * "giftNum" argument and is changed through GiftNumberPopup. The send label reads as a return gift
 * when isReceived is true and as "keep sending" otherwise.
 */
package com.app.chat.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chat.R;
import com.app.dialogfragment.BaseCenterDialogFragment;
import app.user.view.GiftView;
import com.app.model.protocol.GIftP;
import com.app.model.protocol.SendGiftP;
import com.app.model.protocol.bean.SendGiftB;
import app.user.api.GiftPresenter;
import app.user.widget.popup.GiftNumberPopup;
import app.util.ImageLoader;
import app.util.ToastUtil;

/**
 * 礼物对话框
 */
public class GiftItemDialogFragment extends BaseCenterDialogFragment implements GiftView {
    public ImageView giftImg;
    public TextView nameTv;
    public TextView coinTv;
    public TextView numTv;
    public TextView sendTv;
    private String giftId;
    private String userId;
    /**
     * Current send count. It is set from the arguments and then by the popup; setGiftNum keeps the
     * label in step.
     */
    private int giftNum;
    private GiftPresenter presenter;

    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    private void onSendClick(View view) {
        // 发送礼物
        presenter.sendGift(Integer.parseInt(giftId), giftNum, userId,"chat");
    }

    private void onNumClick(View view) {
        final GiftNumberPopup giftNumDialog = new GiftNumberPopup(getContext());
        // The popup reports the chosen count, and setGiftNum updates the field and the label
        // together; choosing 5 shows "送5个".
        giftNumDialog.setOnNumberSelectedListener(num -> {
            setGiftNum(num);
        });
        giftNumDialog.showAt(numTv);
    }

    private void setGiftNum(int num) {
        giftNum = num;
        numTv.setText("送" + giftNum + "个");
    }

    private OnGiftSendListener listener;

    /**
     * The listener is optional. The dialog closes after a send result whether or not a listener is
     * set.
     */
    private void onGiftSent(SendGiftP SendGiftP) {
        if (listener != null) {
            listener.onSend(SendGiftP.getGift_data());
        }
        dismissAllowingStateLoss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_dialog_gift_layout;
    }

    @Override
    public void initViews() {
        // The presenter is created before the click listeners are attached, so onSendClick always
        // finds it.
        presenter = new GiftPresenter(this);
        ImageView ivClose = (ImageView) findChildView(R.id.ivClose);
        nameTv = (TextView) findChildView(R.id.tvGiftName);
        coinTv = (TextView) findChildView(R.id.tvGiftCoin);
        numTv = (TextView) findChildView(R.id.tvGiftNum);
        sendTv = (TextView) findChildView(R.id.tvSendGift);
        giftImg = (ImageView) findChildView(R.id.ivGift);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            giftId = bundle.getString("giftId");
            userId = bundle.getString("userId");
            final String giftNum = bundle.getString("giftNum");
            final String giftUrl = bundle.getString("giftUrl");
            final String giftName = bundle.getString("giftName");
            final String giftAmount = bundle.getString("giftAmount");
            final boolean isReceived = bundle.getBoolean("isReceived");

            nameTv.setText(giftName);
            coinTv.setText(giftAmount);
            ImageLoader.loadImage(getContext(), giftUrl, giftImg);

            // The argument is a numeric string; "3" stores 3 and shows "送3个".
            this.giftNum = Integer.parseInt(giftNum);
            numTv.setText("送" + this.giftNum + "个");
            if (isReceived) {
                sendTv.setText("回赠礼物");
            } else {
                sendTv.setText("继续赠送");
            }
        }
        ivClose.setOnClickListener(view -> onCloseClick(view));
        sendTv.setOnClickListener(view -> onSendClick(view));
        numTv.setOnClickListener(view -> onNumClick(view));

    }

    @Override
    public void onSendGiftResult(SendGiftP sendGiftP) {
        // With no activity the fragment is detached, so the result is dropped and the listener is
        // not told.
        if (getActivity() == null) {
            return;
        }
        // Posted to the UI thread because the listener and the dismissal both work with views.
        // runOnUiThread runs the action at once if it is called on that thread already.
        getActivity().runOnUiThread(() -> onGiftSent(sendGiftP));
    }

    @Override
    public void onGiftLoaded(GIftP gIftP) {

    }

    public void setListener(OnGiftSendListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCodeResult(int code) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(String message) {
        // Presenter messages appear as a toast. The loading, error and failure callbacks in this
        // class take no action.
        ToastUtil.show(getContext(), message);
    }

    @Override
    public void onRequestFailed(String message) {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onFinish() {

    }

    /**
     * Receives the gift data from the send response.
     */
    public interface OnGiftSendListener {
        void onSend(SendGiftB gift);
    }
}
