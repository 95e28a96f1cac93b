/*
 * Gift view contract plus one callback that receives user detail.
 */
package app.ui.contract;

import com.app.model.protocol.UserDetailP;

public interface UserDetailView extends GiftView {
    void showUserDetail(UserDetailP userDetailP);
}
