/*
 * Bottom dialog that lets the user pick a gift from a paged grid, choose a quantity and send it to
 * a target user. The GiftPresenter loads gifts in initViews and again in onStart, then calls back
 * onGiftLoaded, which fills the coin label and splits the list into pages of eight for the
 * ViewPager, with one indicator dot per page. Tapping a cell reaches onPageSelected, which
 * combines currentPage with the cell index to set selectedGift. The give button passes that gift,
 * giftNum, userId and source to the presenter, and onSendGiftResult reports back through
 * GiftSendListener before dismissing.
 */
package com.app.input;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.user.api.ChatServices;
import app.user.api.GiftPresenter;
import base.core.ui.Toaster;
import app.user.view.GiftView;
import app.user.widget.popup.GiftNumberPopup;
import com.app.dialogfragment.BaseBottomDialogFragment;
import com.app.input.gift.HorizontalScrollAdapter;
import com.app.model.protocol.GIftP;
import com.app.model.protocol.SendGiftP;
import com.app.model.protocol.bean.GIftB;
import com.app.model.protocol.bean.SendGiftB;

import java.util.ArrayList;
import java.util.List;

public class GiftDialogFragment extends BaseBottomDialogFragment implements View.OnClickListener,
        HorizontalScrollAdapter.OnPageSelectListener, GiftView {

    private ViewPager viewPager;
    private ImageView addGiftView;
    private Button giveButton;
    private TextView giftNumberTv, coinNumberTv;

    //礼物分页小点
    private List<View> dotViews;
    private LinearLayout dotLayout;
    /**
     * Gifts per ViewPager page; showGifts uses it to split the list, and onPageSelected uses it to
     * turn a cell index back into a list index.
     */
    private final int PAGE_SIZE = 8;
    /**
     * Index of the page on screen, updated by the page change listener; onPageSelected relies on
     * it being current when a cell is tapped.
     */
    private int currentPage = 0;

    /**
     * Static, so the target user and source are shared by every instance of this dialog and keep
     * their last values between dialogs; both must be non-empty for the give button to send.
     */
    public static String userId = "";
    public static String source = "";

    private GiftPresenter presenter;
    private List<GIftB> gifts = new ArrayList<>();
    private GIftB selectedGift = null;
    private LinearLayout giftNumLayout;
    public GiftSendListener giftSendListener;

    /**
     * Quantity passed to sendGift; it stays 0 until a number is chosen from GiftNumberPopup.
     */
    private int giftNum = 0;
    /**
     * ViewPager page recorded at the last gift selection; -1 means none, and showGifts then
     * returns to currentPage instead.
     */
    private int selectedPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_dialog;
    }

    @Override
    public void initViews() {
        giftNumberTv = (TextView) findChildView(R.id.mGiftNumbertv);
        viewPager = (ViewPager) findChildView(R.id.mGiftGridView);
        giveButton = (Button) findChildView(R.id.mGiveBtn);
        giveButton.setOnClickListener(this);
        coinNumberTv = (TextView) findChildView(R.id.mCoinNumber_Tv);
        addGiftView = (ImageView) findChildView(R.id.mAddGift_Tv);
        findChildView(R.id.mRecharge_Tv).setOnClickListener(this);
        findChildView(R.id.layout_fist_pay).setOnClickListener(this);
        giftNumLayout = (LinearLayout) findChildView(R.id.mGiftNumLayout);
        giftNumLayout.setOnClickListener(this);

        dotViews = new ArrayList<>();
        dotLayout = (LinearLayout) findChildView(R.id.mDotLayout);
        presenter = new GiftPresenter(this);
        // Gifts are requested here and again in onStart, so onGiftLoaded may run more than once;
        // showGifts rebuilds the list and the pages each time.
        presenter.loadGifts();
        if(giftNum > 0){
            giftNumberTv.setText(String.format("%d个", giftNum));
        }
        // Arguments come from setParams; when there are none, the static userId and source keep
        // whatever they already hold.
        Bundle bundle = getArguments();
        if(bundle != null){
            userId = bundle.getString("user_id");
            source = bundle.getString("src");
        }
    }

    /**
     * 分页添加多个点
     */
    private void addDots(int dotNumber) {
        // Rebuilds the indicators with one dot view per page; only the first gets the selected
        // shape, matching page 0 until the page listener updates them.
        if (dotViews != null) {
            dotViews.clear();
        }
        dotLayout.removeAllViews();
        for (int i = 0; i < dotNumber; i++) {
            View dotView = View.inflate(getActivity(), R.layout.dot_layout, null);
            if (i == 0) {
                dotView.findViewById(R.id.mDotTv).setBackground(getResources()
                        .getDrawable(R.drawable.shape_dot_select));
            }
            dotViews.add(dotView);
            dotLayout.addView(dotView);
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onGiftLoaded(GIftP data) {
        coinNumberTv.setText(data.getGold());
        showGifts(data.getGifts());
    }

    @Override
    public void onError() {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void showToast(String toast) {
        // Toasts are skipped once the host activity is gone or finishing, since presenter
        // callbacks can arrive after the dialog has closed.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toaster.getInstance().show(getActivity(), toast);
        }
    }

    @Override
    public void showTip(String tip) {
        showToast(tip);
    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void onPageSelected(int id) {
        // Maps a cell index on the visible page to a position in gifts: with eight per page, cell
        // 1 on page 2 gives 2*8+1 = 17.
        int gitId = currentPage*PAGE_SIZE + id;
        selectedPosition = viewPager.getCurrentItem();
        selectedGift = gifts.get(gitId);
    }

    public void setParams(String userId, String source) {
        Bundle data = new Bundle();
        data.putString("user_id", userId);
        data.putString("src", source);
        setArguments(data);
    }

    public void showGifts(List<GIftB> data) {
        // Replaces the stored list with the new data; the page lists built below are subList views
        // of data rather than of gifts.
        if(gifts != null){
            gifts.clear();
        }
        gifts.addAll(data);

        // 按照每页8个的规则将礼物分页
        // 分成多少页
        int gift_page = data.size() / PAGE_SIZE;
        if (data.size()%PAGE_SIZE > 0) {
            gift_page += 1;
        }
        // 装ViewPager的每页内容
        List<List<GIftB>> views = new ArrayList<>();
        for (int i=0; i<gift_page; i++) {
            // The last page takes whatever remains, which can be fewer than eight.
            if(i == gift_page - 1) {
                views.add(data.subList(i*PAGE_SIZE, data.size()));
            }else{
                views.add(data.subList(i*PAGE_SIZE, (i+1)*PAGE_SIZE));
            }
        }
        HorizontalScrollAdapter horizontalScrollAdapter = new HorizontalScrollAdapter(getActivity(), views, selectedGift);
        horizontalScrollAdapter.setPageSelectListener(this);
        viewPager.setAdapter(horizontalScrollAdapter);
        addDots(gift_page);
        // Keeps currentPage in step with swiping and highlights the dot whose index matches the
        // page, resetting every other dot to the unselected shape.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                for(int i=0; i<dotViews.size(); i++){
                    if(position == i){
                        dotViews.get(position).findViewById(R.id.mDotTv).setBackground(getResources()
                                .getDrawable(R.drawable.shape_dot_select));
                    }else{
                        dotViews.get(i).findViewById(R.id.mDotTv).setBackground(getResources()
                                .getDrawable(R.drawable.shape_dot_unselect));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // After a reload, returns to the page where a gift was last chosen, otherwise to the last
        // page viewed.
        if(selectedPosition == -1){
            viewPager.setCurrentItem(currentPage);
        }else{
            viewPager.setCurrentItem(selectedPosition);
        }
    }

    private void showGiftResult(SendGiftP data){
        // Without a listener the result is ignored: the coin label is not updated and the dialog
        // stays open.
        if (giftSendListener != null) {
            coinNumberTv.setText(data.getGold());
            giftSendListener.onGiftSent(data.getGift_data());
            dismiss();
        }
    }

    @Override
    public void onSendGiftResult(SendGiftP data) {
        if (getActivity() == null) {
            return;
        }
        // The result is moved onto the UI thread before views are touched; if the fragment has no
        // activity, it is dropped.
        getActivity().runOnUiThread(() -> showGiftResult(data));
    }

    @Override
    public void onPageChanged(int index) {

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.mGiveBtn) {
            // Sending needs a selected gift; with a gift selected but userId or source empty, the
            // tap does nothing.
            if (null != selectedGift) {
                int giftId = selectedGift.getId();
                if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(source)){
                    presenter.sendGift(giftId, giftNum, userId, source);
                }
            } else {
                showToast("请选择礼物");
            }
        } else if (viewId == R.id.mGiftNumLayout) {
            // A new popup is created on each tap; the chosen number updates giftNum and the label
            // next to it.
            GiftNumberPopup giftNumDialog = new GiftNumberPopup(getContext());
            giftNumDialog.setOnNumberSelectedListener(new GiftNumberPopup.OnNumberSelectedListener() {
                @Override
                public void onNumberSelected(int giftNumer) {
                    giftNum = giftNumer;
                    giftNumberTv.setText(giftNum+"个");
                }
            });
            giftNumDialog.showAt(giftNumLayout);
        } else if (viewId == R.id.mRecharge_Tv || viewId == R.id.layout_fist_pay) {
            // The recharge link and the first-pay banner both open the same products page through
            // the chat service.
            ChatServices.getChatService().openUrl("m/products");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the gifts each time the dialog becomes visible, so the list and the coin balance
        // are refreshed.
        presenter.loadGifts();
        // Window setup runs in onStart, after the dialog exists: transparent background, bottom
        // slide animation, gravity at the bottom and width stretched to the full screen.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(com.app.activity.R.style.popupwindow_anim_style_bottom);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
    }

    public void setGiftSendListener(GiftSendListener listener){
        this.giftSendListener = listener;
    }

    /**
     * Callback set by the host to receive the sent gift's data; showGiftResult dismisses the
     * dialog only after notifying it.
     */
    public interface GiftSendListener {
        void onGiftSent(SendGiftB giftBean);
    }
}
