/*
 * Callbacks for editing a profile: photo and video counts, EditDetailMacroP data, the editable
 * items shown with user detail, and an avatar upload given a file and request parameters.
 */
package app.ui.contract;

import com.app.model.protocol.EditDetailMacroP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.EditProfileB;

import app.base.view.BaseView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public interface ProfileEditView extends BaseView {
    void showCount(int photoCount, int videoCount);

    void showMacro(EditDetailMacroP detailMacroP);

    void showEditItems(List<EditProfileB> items, UserDetailP userDetailP);

    void uploadAvatar(File file, HashMap<String, String> params);
}
