/*
 * Extends the gift list contract with the outcomes of sending a gift, balance display, errors,
 * user detail and hiding a tip dialog.
 */
package app.ui.contract;

import com.app.model.protocol.SendGiftP;
import com.app.model.protocol.UserDetailP;

public interface GiftSendView extends GiftView {
    void showGiftDetail();

    void showSendGiftSuccess();

    void showGiftBalance();

    void showError(String message);

    void showUserDetail(UserDetailP userDetailP);

    void showSendFailed();

    void showCoinLack();

    void showSendGiftResult(SendGiftP sendGiftP);

    void hideTipDialog();
}
