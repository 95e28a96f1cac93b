/*
 * Shows one gift in a dialog sized to the whole display and sends a chosen quantity of it through
 * ChatPresenter to a user in a room. The constructor inflates the layout, wires the clicks in
 * initView and then sizes the window. bindGift must run before send or the quantity picker is
 * used, since both read the gift field. Picking a number in GiftNumberPopup updates giftNum and
 * the total coin text, and the send button passes the gift id, giftNum, userId and roomId to the
 * presenter.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.chat.R;
import com.app.model.protocol.bean.UserGiftB;

import app.ui.presenter.ChatPresenter;
import app.user.widget.popup.GiftNumberPopup;
import com.bumptech.glide.Glide;

public class OtherGiftDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageView giftImage, closeImage;
    private LinearLayout giftNumLayout, dialogLayout;
    private TextView giftNameText, giftNumberText, coinNumberText;
    public ChatPresenter presenter;
    public String userId = "";
    public String roomId = "";
    private UserGiftB gift;
    /**
     * Starts at 1 and is reset to 1 by each bindGift call; only the quantity picker changes it
     * otherwise.
     */
    private int giftNum = 1;

    private Button giveButton;

    /**
     * An empty userId or roomId leaves the send button without effect, because onClick checks both
     * with isEmpty before sending.
     */
    public OtherGiftDialog(Context context, ChatPresenter presenter, String userId, String roomId) {
        super(context, R.style.dialog_two_bnt);
        this.context = context;
        this.presenter = presenter;
        this.userId = userId;
        this.roomId = roomId;
        setCanceledOnTouchOutside(true);
        setContentView(com.elvofen.main.R.layout.dialog_other_gift);
        initView();
        //设置弹窗宽高
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获取屏幕尺寸
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();
        // Width and height are taken from the display metrics, so the window covers the full
        // screen.
        lp.width = d.widthPixels;
        lp.height = d.heightPixels;
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.custom_dialog_room_animation_zoom);
    }

    public void initView() {
        giftNumberText = findViewById(R.id.mGiftNumbertv);
        giveButton = findViewById(R.id.mGiveBtn);
        giveButton.setOnClickListener(this);
        coinNumberText = findViewById(R.id.mCoinNumber_Tv);
        giftNumLayout = findViewById(R.id.mGiftNumLayout);
        giftNumLayout.setOnClickListener(this);

        giftImage = findViewById(com.elvofen.main.R.id.img_other_gift);
        giftNumLayout = findViewById(R.id.mGiftNumLayout);
        giftNameText = findViewById(com.elvofen.main.R.id.txt_other_gift_name);
        closeImage = findViewById(com.elvofen.main.R.id.img_other_gift_close);
        dialogLayout = findViewById(com.elvofen.main.R.id.ll_dialog_other);

        closeImage.setOnClickListener(this);
        dialogLayout.setOnClickListener(this);
    }

    public void bindGift(UserGiftB gift) {
        this.gift = gift;
        // The view checks guard against missing layout ids, but gift itself must be non-null
        // because its getters are called unconditionally.
        if (giftImage != null && !TextUtils.isEmpty(gift.getImage_small_url())) {
            Glide.with(context).load(gift.getImage_small_url()).into(giftImage);
        }

        if (giftNameText != null && !TextUtils.isEmpty(gift.getGift_name())) {
            giftNameText.setText(gift.getGift_name());
        }

        if (coinNumberText != null) {
            // Shows the price of a single gift, e.g. an amount of 10 displays "10金币".
            coinNumberText.setText(gift.getAmount() + "金币");
        }
        // Resetting to 1 keeps a quantity chosen for an earlier gift from carrying over, matching
        // the single-gift price set above.
        giftNum = 1;
        giftNumberText.setText("1");
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.mGiveBtn) {
            if (!userId.isEmpty() && !roomId.isEmpty()) {
                // The gift id is parsed as an int, so a non-numeric id throws
                // NumberFormatException here; the dialog stays open after sending.
                presenter.sendGift(Integer.parseInt(gift.getGift_id()), giftNum, userId, roomId);
            }

        } else if (i == R.id.mGiftNumLayout) {
            GiftNumberPopup choiceDialog = new GiftNumberPopup(getContext());
            choiceDialog.setOnNumberSelectedListener(new GiftNumberPopup.OnNumberSelectedListener() {
                @Override
                public void onNumberSelected(int number) {
                    giftNum = number;
                    // Total cost is amount times quantity, e.g. amount 20 with 10 picked shows
                    // "200金币".
                    coinNumberText.setText(gift.getAmount() * giftNum + "金币");
                    giftNumberText.setText("" + giftNum);
                }
            });
            choiceDialog.showAt(giftNumLayout);

        } else if (v.getId() == com.elvofen.main.R.id.img_other_gift_close
                || v.getId() == com.elvofen.main.R.id.ll_dialog_other) {
            dismiss();
        }
    }
}
