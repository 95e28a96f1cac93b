/*
 * Fetches a user's profile from a social platform through UMShareAPI.getPlatformInfo and hands it
 * to the caller as a ThirdAuthB. The caller's ThirdAuthCallback gets start when the request
 * begins. It then gets one onAuthResult call with the filled bean, or with null on error or
 * cancel.
 */
package app.auth;

import android.app.Activity;
import android.util.Log;

import com.app.model.protocol.bean.ThirdAuthB;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ThirdPartyAuthManager {
    private static ThirdPartyAuthManager instance;

    public static ThirdPartyAuthManager getInstance() {
        if (null == instance) {
            instance = new ThirdPartyAuthManager();
        }
        return instance;
    }

    public boolean isInstalled(Activity activity, SHARE_MEDIA md) {
        UMShareAPI shareAPI = UMShareAPI.get(activity);
        return shareAPI.isInstall(activity, md);
    }

    /**
     * callback is used without a null check, so it must be non-null.
     */
    public void fetchPlatformInfo(final Activity context, SHARE_MEDIA platform, ThirdAuthCallback callback) {
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        umShareAPI.getPlatformInfo(context, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                callback.start();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                ThirdAuthB thirdAuth = new ThirdAuthB();
                // third_name is set only for QQ, SINA and WEIXIN; for any other platform it stays
                // unset.
                if (share_media.equals(SHARE_MEDIA.QQ))
                    thirdAuth.setThird_name("qq");
                if (share_media.equals(SHARE_MEDIA.SINA)) {
                    thirdAuth.setThird_name("sinaweibo");
                }
                if (share_media.equals(SHARE_MEDIA.WEIXIN))
                    thirdAuth.setThird_name("weixin");
                // Values come from the SDK's result map by key, so a missing key leaves that field
                // null.
                thirdAuth.setOpenid(map.get("uid"));
                thirdAuth.setName(map.get("name"));
                thirdAuth.setGender(map.get("gender"));
                thirdAuth.setIconurl(map.get("iconurl"));
                thirdAuth.setAccess_token(map.get("accessToken"));
                callback.onAuthResult(thirdAuth);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Logs the message and the SDK code, then reports failure the same way as a
                // cancel.
                Log.d("ThirdAuthB", "onerro:" + throwable.getMessage() + "code==" + i);
                callback.onAuthResult(null);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                callback.onAuthResult(null);
            }
        });
    }

    public interface ThirdAuthCallback {
        void onAuthResult(ThirdAuthB authB);

        void start();
    }


}
