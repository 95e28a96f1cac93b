/*
 * Callbacks a screen implements to show a gift list with its empty and loading states, a send
 * result as string pairs, and navigation carrying a Form.
 */
package app.ui.contract;

import android.app.Activity;

import com.app.model.form.Form;
import com.app.model.protocol.UserGiftP;

import app.base.view.BaseView;

import java.util.HashMap;

public interface GiftView extends BaseView {
    void showGiftEmpty();

    void showGiftList(UserGiftP userGiftP);

    void showGiftLoading();

    void showSendResult(HashMap<String, String> result);

    void jumpTo(Class<? extends Activity> intent, Form returnData);
}
