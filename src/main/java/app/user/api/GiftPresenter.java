/*
 * Loads the gift list and sends gifts through GiftRepository, whose Flowables deliver on the
 * Android main thread, so results go straight to GiftView. Each response is checked with
 * checkCallbackData and then isErrorNone before the view is told. A successful send either reports
 * the result at once or first builds a gift chat message through ChatClient, reporting only when
 * that message's status callback signals success.
 */
package app.user.api;

import com.app.model.protocol.GIftP;
import com.app.model.protocol.SendGiftP;
import com.app.model.protocol.bean.ChatProxySendMessageB;
import com.app.model.protocol.bean.SendGiftB;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.jeremyliao.liveeventbus.LiveEventBus;

import app.base.presenter.BasePresenter;
import app.base.view.BaseView;
import app.user.view.GiftView;
import app.chat.ChatClient;
import io.reactivex.functions.Consumer;

public class GiftPresenter extends BasePresenter {

    private GiftView view;

    public GiftPresenter(GiftView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }


    /**
     * If checkCallbackData rejects the response, the view is not told anything. A non-success
     * response shows its error reason, and a thrown error only prints an empty line.
     */
    public void loadGifts() {
        GiftRepository.getInstance()
                .fetchGifts()
                .subscribe(new Consumer<GIftP>() {
                    @Override
                    public void accept(GIftP giftP) throws Exception {
                        if (checkCallbackData(giftP, false)) {
                            if (giftP.isErrorNone()) {
                                view.onGiftLoaded(giftP);
                            } else {
                                view.showError(giftP.getError_reason());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        System.out.println("");
                    }
                })
                .isDisposed();
    }

    /**
     * Unlike loadGifts, a rejected response still calls showError, with no reason text.
     */
    public void sendGift(int giftId, int giftNum, String userId, String srcImg) {
        GiftRepository.getInstance()
                .sendGift(giftId, giftNum, userId, srcImg)
                .subscribe(new Consumer<SendGiftP>() {
                    @Override
                    public void accept(SendGiftP giftP) {
                        if (checkCallbackData(giftP, false)) {
                            if (giftP.isErrorNone()) {
                                sendGiftWithChat(giftP);
                            } else if (giftP.getError_code() == -2) {
                                view.showError(giftP.getError_reason());
                                ChatServices.getChatService().openUrl("m/products");
                            } else {
                                view.showError(giftP.getError_reason());
                            }
                        } else {
                            view.showError("");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        System.out.println("");
                    }
                })
                .isDisposed();

    }


    //按照gift_data中的send_chat_message状态显示礼物消息
    private void sendGiftWithChat(SendGiftP sendP) {
        SendGiftB gift_data = sendP.getGift_data();
        // Without gift data the method returns without calling onSendGiftResult.
        if (gift_data == null) {
            return;
        }
        // A send_chat_message of 0 reports the result directly. Any other value builds a
        // "goods/gift" message carrying the gift's id, count, amount, small image and name,
        // addressed to the response's emchat id.
        if (gift_data.getSend_chat_message() == 0) {
            view.onSendGiftResult(sendP);
        } else {
            ChatProxySendMessageB messageB = new ChatProxySendMessageB();
            messageB.setGiftId(String.valueOf(gift_data.getId()));
            messageB.setGiftNum(gift_data.getNum());
            messageB.setGiftAmount(gift_data.getAmount());
            messageB.setImageSmallUrl(gift_data.getImage_small_url());
            messageB.setContent(gift_data.getName());
            messageB.setContentType("goods/gift");
            EMMessage emMessage = ChatClient.getInstance().createMessage(sendP.getEmchat_id(), null,
                    messageB);
            // Success posts the message on the "send_chat_message" LiveEventBus channel before
            // reporting to the view. onError and onProgress are empty, so on failure the view gets
            // no result.
            emMessage.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    LiveEventBus.get("send_chat_message", EMMessage.class).post(emMessage);
                    view.onSendGiftResult(sendP);
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }

}
