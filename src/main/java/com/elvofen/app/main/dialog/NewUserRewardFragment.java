/*
 * Shows a centered reward dialog whose button label, title, description and coin icon come from a
 * popup bean. A tap on the reward button notifies the base click listener with position 0 and no
 * data, then closes the dialog. The fragment is its own click handler, so onClick filters by view
 * id.
 */
package com.elvofen.app.main.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialogfragment.BaseCenterDialogFragment;
import com.app.model.protocol.bean.PopupB;
import com.elvofen.app.main.R;

public class NewUserRewardFragment extends BaseCenterDialogFragment implements View.OnClickListener {

    private TextView rewardButton;
    private PopupB popup;
    private ImageView coinImage;
    private TextView coinNumText;
    private TextView titleText;

    public NewUserRewardFragment(PopupB popup){
        this.popup=popup;
    }
    @Override
    public void initViews() {
        rewardButton=findChildView(R.id.mGetRewardBtn);
        titleText=findChildView(R.id.mFateGridView);
        coinImage=findChildView(R.id.mCoinImg);
        coinNumText=findChildView(R.id.mCoinNumTv);
        rewardButton.setOnClickListener(this);
        // With a null popup, every view keeps the text and image set in the layout.
        if(popup!=null){
            rewardButton.setText(popup.getButton_name());
            titleText.setText(popup.getTitle());
            coinNumText.setText(popup.getDesc());
            // Only the amount types "gold" and "integral" change the icon. Any other value,
            // including null, leaves the layout's image, since TextUtils.equals returns false when
            // exactly one side is null.
            if(TextUtils.equals(popup.getAmount_type(), "gold")) {
                coinImage.setImageResource(R.mipmap.icon_new_user_coin);
            }else if(TextUtils.equals(popup.getAmount_type(), "integral")){
                coinImage.setImageResource(R.mipmap.icon_newuser_redpack);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The listener is optional, but the dialog is dismissed either way once the reward button
        // is tapped.
        if (view.getId() == R.id.mGetRewardBtn){
            if (clickListener != null){
                clickListener.onItemClick(0,null);
            }
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_user_reward;
    }
}
