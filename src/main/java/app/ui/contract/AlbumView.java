/*
 * Callbacks that push album data, an empty state, deletion results and remaining photo counts into
 * a screen.
 */
package app.ui.contract;

import com.app.model.protocol.AlbumP;

import app.base.view.BaseView;

public interface AlbumView extends BaseView {
    void showAlbumUpdate(AlbumP albumP);

    void showAlbum(AlbumP albumP);

    void showEmpty();

    void showDeleteResult(int photoId);

    void showPhotoCount(int remainPhotoCount);
}
