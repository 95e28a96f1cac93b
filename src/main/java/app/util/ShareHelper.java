package app.util;

import com.app.model.RuntimeData;

import app.auth.ShareManager;
import app.user.api.UserRepository;

public final class ShareHelper {

    /**
     * type: 1 wechat, 2 moments, 3 sina, 4 qq, 5 qzone. The server's share card names the
     * platform.
     */
    public static void share(int type, String source, String userId) {
        UserRepository.getInstance().getShareDetail(type, source, userId).subscribe(card -> {
            if (card.isErrorNone() && card.getSHARE_media() != null) {
                ShareManager.getInstance().shareWeb(RuntimeData.getInstance().getCurrentActivity(), card.getSHARE_media(), card);
            }
        });
    }
}
