/*
 * Uploads and loads the user's voice signature through UserRepository for a MessageView.
 * uploadVoiceSignature shows loading, sends the file with its time value and hides loading in the
 * callback. loadVoiceSignature passes the stored signature's content text to showMessage.
 * isIntervalPassed gives callers an 800 ms throttle based on lastRequestTime.
 */
package app.ui.presenter;

import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.VoiceSignatureP;
import com.app.model.protocol.bean.VoiceSignatureB;

import app.base.presenter.BasePresenter;
import app.base.view.BaseView;
import app.ui.contract.MessageView;
import app.user.api.UserRepository;

import java.io.File;

import io.reactivex.functions.Consumer;

public class VoiceSignaturePresenter extends BasePresenter {
    public int intervalMillis = 800;
    public long lastRequestTime;
    private MessageView view;

    public VoiceSignaturePresenter(MessageView view) {
        this.view = view;
    }

    public static MessageView getView(VoiceSignaturePresenter voiceSignatureActivityPresenter) {
        return voiceSignatureActivityPresenter.view;
    }

    @Override
    public BaseView getView() {
        return view;
    }


    /**
     * The first call passes because lastRequestTime starts at 0. After that, a call passes only
     * when more than 800 ms have elapsed since the last call that passed, and only a passing call
     * updates the stored time.
     */
    public boolean isIntervalPassed() {
        long currentTimeMillf = System.currentTimeMillis();
        if (currentTimeMillf - lastRequestTime > this.intervalMillis) {
            lastRequestTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    public void uploadVoiceSignature(File file, int time) {
        view.showLoading();
        UserRepository.getInstance().uploadVoiceSignature(file, time).subscribe(new Consumer<GeneralResultP>() {
            @Override
            public void accept(GeneralResultP result) throws Exception {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        // dismissLoading is called only on success, while the hideLoading call
                        // below runs for every reply the callback receives.
                        view.dismissLoading();
                    } else {
                        view.showError(result.getError_reason());
                    }
                }
                view.hideLoading();
            }
        }).isDisposed();
    }

    public void loadVoiceSignature() {
        UserRepository.getInstance().getVoiceSignatures().subscribe(new Consumer<VoiceSignatureP>() {
            @Override
            public void accept(VoiceSignatureP result) throws Exception {
                if (checkCallbackData(result, false)) {
                    // A failed reply shows nothing here, unlike the upload, which reports its
                    // error reason.
                    if (result.isErrorNone()) {
                        VoiceSignatureB voiceSignatureB = result.getVoice_signature();
                        view.showMessage(voiceSignatureB.getContent());
                    }
                }
            }
        }).isDisposed();
    }
}
