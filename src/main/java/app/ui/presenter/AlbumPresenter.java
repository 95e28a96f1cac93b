/*
 * Drives the album screen's uploads, deletions, loading and reordering through UserRepository.
 * Each request subscribes with a Consumer that runs checkCallbackData on the reply. When the check
 * passes, a success goes to an AlbumView method and a failure reason goes to showError. Upload,
 * delete and load show the loading state before the request, and each of their callbacks hides it
 * whether or not the check passed.
 */
package app.ui.presenter;

import com.app.model.protocol.AlbumP;
import com.app.model.protocol.GeneralResultP;

import app.base.presenter.BasePresenter;
import app.base.view.BaseView;
import app.ui.contract.AlbumView;
import app.user.api.UserRepository;

import java.io.File;
import java.util.HashMap;

import io.reactivex.functions.Consumer;

public class AlbumPresenter extends BasePresenter {
    public AlbumView view;

    public AlbumPresenter(AlbumView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * imageFiles maps keys to image files and is passed to uploadAlbums unchanged; on success the
     * returned AlbumP is handed to showAlbumUpdate.
     */
    public void uploadAlbum(HashMap<String, File> imageFiles) {
        view.showLoading();
        if (imageFiles == null) {
            return;
        }
        UserRepository.getInstance().uploadAlbums(imageFiles).subscribe(new Consumer<AlbumP>() {
            @Override
            public void accept(AlbumP result) throws Exception {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showAlbumUpdate(result);
                    } else {
                        view.showError(result.getError_reason());
                    }
                }
                view.hideLoading();
            }
        }).isDisposed();
    }

    /**
     * id is the photo's server id and is sent as a string. i is not sent; it is only handed back
     * to showDeleteResult, so the view can tell which entry was removed.
     */
    public void deletePhoto(int id, int i) {
        view.showLoading();
        UserRepository.getInstance().deleteAlbum(id + "").subscribe(new Consumer<GeneralResultP>() {
            @Override
            public void accept(GeneralResultP result) throws Exception {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showDeleteResult(i);
                    } else {
                        view.showError(result.getError_reason());
                    }
                }
                view.hideLoading();
            }
        }).isDisposed();
    }

    public void loadAlbum() {
        view.showLoading();
        UserRepository.getInstance().getAlbums().subscribe(new Consumer<AlbumP>() {
            @Override
            public void accept(AlbumP result) throws Exception {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showAlbum(result);
                    } else {
                        view.showError(result.getError_reason());
                    }
                }
                view.hideLoading();
            }
        }).isDisposed();
    }


    /**
     * param is passed straight to sortAlbums. The reply is only run through checkCallbackData, and
     * nothing is shown to the view on success.
     */
    public void sortAlbums(String param) {
        UserRepository.getInstance().sortAlbums(param).subscribe(new Consumer<GeneralResultP>() {
            @Override
            public void accept(GeneralResultP result) throws Exception {
                checkCallbackData(result, false);
                view.hideLoading();
            }
        }).isDisposed();
    }
}
