/*
 * Loads pages of helper messages for a LittleHelperView. loadMessages asks ChatRepository for the
 * current page and passes the result to handleResponse. handleResponse hands a non-empty page to
 * the view and moves on to the next page. The view is told the request has finished after every
 * response and after every error.
 */
package app.chat.list;

import android.annotation.SuppressLint;
import android.content.Context;

import com.app.model.protocol.ChatSystemLittleHelperMessageP;
import com.app.model.protocol.bean.ChatSystemLittleHelperMessageB;

import app.user.api.ChatRepository;
import chat.view.LittleHelperView;
import app.base.presenter.BasePresenter;
import app.base.util.LifecycleUtil;
import app.base.view.BaseView;

import java.util.List;

public class LittleHelperPresenter extends BasePresenter {
    private Context context;
    /**
     * 1-based number of the page the next request asks for; it starts at 1 and only goes up.
     */
    private int pageIndex;
    private final int pageSize;
    private LittleHelperView view;

    public LittleHelperPresenter(Context context, LittleHelperView littleHelperView) {
        this.pageIndex = 1;
        this.pageSize = 10;
        this.view = littleHelperView;
        this.context = context;
    }

    private void handleResponse(ChatSystemLittleHelperMessageP response) throws Exception {
        if (checkCallbackData(response, false) && response.isErrorNone()) {
            List<ChatSystemLittleHelperMessageB> chats = response.getChats();
            if (!chats.isEmpty()) {
                // Advances only when the page had items, so after an empty page the same page is
                // requested again next time.
                this.pageIndex++;
                this.view.onLittleHelperMessagesLoaded(chats);
            }
        }
        this.view.onRequestFinished();
    }

    private void handleError(Throwable throwable) throws Exception {
        // The throwable is ignored; the view only learns that the request ended, and pageIndex
        // stays where it was.
        this.view.onRequestFinished();
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    @SuppressLint("CheckResult")
    public void loadMessages() {
        // The page size goes out as the literal 10, the same value pageSize is set to; lifecycle
        // binding is applied through the context before subscribing.
        ChatRepository.getInstance().fetchHelperMessages("1", this.pageIndex, 10).compose(LifecycleUtil.bindFragment(this.context)).subscribe(response -> handleResponse(response), throwable -> handleError(throwable));
    }
}
