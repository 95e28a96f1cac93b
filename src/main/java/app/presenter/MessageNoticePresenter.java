/*
 * Reads and writes message notification switches for a MessageNoticeView. loadMessageNotice
 * fetches the switch states for showMessageNotice. setStatus writes one switch and, on success,
 * reports it back so the view can update that switch. Both end with requestDataFinish after any
 * delivered result.
 */
package app.presenter;

import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MessageNoticeP;

import app.base.view.BaseView;
import app.base.presenter.BasePresenter;
import app.user.api.UserRepository;
import app.user.view.MessageNoticeView;

import io.reactivex.functions.Consumer;

public class MessageNoticePresenter extends BasePresenter {


    /**
     * These keys are the type values sent to setMessageNotice and handed back to showNoticeCount.
     */
    public static final String CUPID_STATUS = "cupid_status";//丘比特
    public static final String NEW_MESSAGE_STATUS = "new_message_status";//新消息提醒
    public static final String MESSAGE_DETAIL_STATUS = "message_detail_status";//新消息内容提醒
    public static final String VOICE_STATUS = "voice_status";
    public static final String SHOCK_STATUS = "shock_status";//新消息震动

    private MessageNoticeView view;

    public MessageNoticePresenter(MessageNoticeView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setStatus(String type, int switchStatus) {
        // switchStatus is sent as its decimal string, e.g. 1 becomes "1". The captured type and
        // switchStatus, not values read from the response, go to showNoticeCount.
        UserRepository.getInstance().setMessageNotice(type, String.valueOf(switchStatus)).subscribe(new Consumer<GeneralResultP>() {
            @Override
            public void accept(GeneralResultP generalResultP1) throws Exception {
                if (checkCallbackData(generalResultP1, false)) {
                    if (generalResultP1.isErrorNone()) {
                        view.showNoticeCount(type, switchStatus);
                    } else {
                        // Server errors use showTip rather than a toast; a result rejected by
                        // checkCallbackData shows nothing.
                        view.showTip(generalResultP1.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        }).isDisposed();
    }

    public void loadMessageNotice() {
        // Only an error-free response is shown; there is no error consumer.
        UserRepository.getInstance().getMessageNotice().subscribe(new Consumer<MessageNoticeP>() {
            @Override
            public void accept(MessageNoticeP messageNoticeP) throws Exception {
                if (checkCallbackData(messageNoticeP, false)) {
                    if (messageNoticeP.isErrorNone()) {
                        view.showMessageNotice(messageNoticeP);
                    }
                }
                view.requestDataFinish();
            }
        }).isDisposed();
    }


}
