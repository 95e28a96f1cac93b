/*
 * Wraps UMShareAPI to share images, web cards and mini-program cards to social platforms, and
 * reports finished shares to the server. Each share method stores its ShareCardB in the shared
 * shareCard field and starts a ShareAction with a ShareListener. When the platform reports
 * success, the listener reads that field, so only the card of the most recently started share is
 * reported. Bitmap and mini-program shares clear the field, so they are never reported.
 */
package app.auth;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.ShareCardB;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.functions.Consumer;

import app.user.api.UserRepository;
import app.util.LogUtil;

public class ShareManager {

    private ProgressDialog progressDialog = null;
    private static ShareManager instance;

    /**
     * Created lazily on first call with no locking; all callers share one instance and therefore
     * one shareCard field.
     */
    public static ShareManager getInstance() {
        if (null == instance) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Forwards the three activity-result values unchanged to the UMShareAPI for this context.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    public void init(Application application) {
        UMShareAPI.get(application);
    }

    public boolean isInstalled(Activity activity, SHARE_MEDIA md) {
        UMShareAPI shareAPI = UMShareAPI.get(activity);
        return shareAPI.isInstall(activity, md);
    }

    /**
     * A null activity is ignored rather than passed to UMShareAPI.get.
     */
    public void release(Activity activity) {
        if (null != activity)
            UMShareAPI.get(activity).release();
    }

    private UMWeb web = null;

    /**
     * Turns share outcomes into a GeneralResultP for the optional ShareCallback. With the public
     * one-argument constructor, callback stays null, so only the logging, the error toast and the
     * server report happen.
     */
    public class ShareListener implements UMShareListener {
        private Activity activity;
        private ShareCallback callback = null;

        public ShareListener(Activity activity) {
            this.activity = activity;
        }

        private ShareListener(Activity activity, ShareCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtil.debug("ShareLog", "onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // With no card there is nothing to report, and the callback is not called either, as
            // after shareBitmap or shareMiniProgram.
            if (null == shareCard) {
                return;
            }
            // Maps the platform to a channel number for the report: WEIXIN is 1, WEIXIN_CIRCLE 2,
            // SINA 3, QQ 4, QZONE 5, and any other platform 0. A QZONE share, for example, reports
            // the card's id, channel 5 and a final 1.
            int channel = 0;
            if (share_media == SHARE_MEDIA.WEIXIN) {
                channel = 1;
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                channel = 2;
            } else if (share_media == SHARE_MEDIA.SINA) {
                channel = 3;
            } else if (share_media == SHARE_MEDIA.QQ) {
                channel = 4;
            } else if (share_media == SHARE_MEDIA.QZONE) {
                channel = 5;
            }

            // Only the success path is subscribed, and the server's GeneralResultP is passed to
            // the callback unchanged.
            UserRepository.getInstance().reportShareResult(shareCard.getId(), channel, 1).subscribe(new Consumer<GeneralResultP>() {
                @Override
                public void accept(GeneralResultP generalResultP) throws Exception {
                    if (null != callback) {
                        callback.onShareResult(generalResultP);
                    }
                }
            }).isDisposed();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(activity, "分享失败！", Toast.LENGTH_SHORT).show();
            // Error and cancel both hand the callback a locally built result with error_code -1,
            // so callers cannot tell them apart by the result; only an error also shows a toast.
            GeneralResultP generalResultP = new GeneralResultP();
            generalResultP.setError_code(-1);
            if (null != callback) {
                callback.onShareResult(generalResultP);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            GeneralResultP generalResultP = new GeneralResultP();
            generalResultP.setError_code(-1);
            if (null != callback) {
                callback.onShareResult(generalResultP);
            }
        }
    }

    private ShareCardB shareCard;

    /**
     * The image is loaded from shareURL. The callback receives the server report result on
     * success, or error_code -1 otherwise.
     */
    public void shareImageUrl(Activity activity, SHARE_MEDIA md, String shareURL, ShareCardB shareCard, ShareCallback callback) {
        this.shareCard = shareCard;
        UMImage imgurl = new UMImage(activity, shareURL);
        new ShareAction(activity).withMedia(imgurl).setPlatform(md).setCallback(new ShareListener(activity, callback)).share();
    }

    public void shareImageBytes(Activity activity, SHARE_MEDIA md, byte[] bytes, ShareCardB shareCard, ShareCallback callback) {
        this.shareCard = shareCard;
        UMImage imgurl = new UMImage(activity, bytes);
        new ShareAction(activity).withMedia(imgurl).setPlatform(md).setCallback(new ShareListener(activity, callback)).share();
    }

    public void shareBitmap(Activity activity, SHARE_MEDIA md, Bitmap bitmap) {
        this.shareCard = null;
        progressDialog = new ProgressDialog(activity);
        UMImage imgurl = new UMImage(activity, bitmap);
        // The bitmap image doubles as its own thumbnail.
        imgurl.setThumb(imgurl);
        new ShareAction(activity).withMedia(imgurl).setPlatform(md).setCallback(new ShareListener(activity)).share();
    }

    /**
     * 分享图文消息
     */
    public void shareWeb(Activity activity, SHARE_MEDIA md, ShareCardB shareCard) {
        // shareCard must be non-null because its getters are called below. The field is set before
        // the URL check, so a card with an empty URL is stored but nothing is shared.
        this.shareCard = shareCard;
        UMWeb web = null;
        if (!TextUtils.isEmpty(shareCard.getUrl())) {
            web = new UMWeb(shareCard.getUrl());
        }
        if (null == web) {
            return;
        }
        // Title, thumbnail and description are each optional; empty values are left unset on the
        // UMWeb.
        if (!TextUtils.isEmpty(shareCard.getTitle())) {
            web.setTitle(shareCard.getTitle());
        }
        if (!TextUtils.isEmpty(shareCard.getImage_url())) {
            web.setThumb(new UMImage(activity, shareCard.getImage_url()));
        }
        if (!TextUtils.isEmpty(shareCard.getDescription())) {
            web.setDescription(shareCard.getDescription());
        }
        new ShareAction(activity).withMedia(web).setPlatform(md).setCallback(new ShareListener(activity)).share();
    }

    /**
     * Same as shareWeb, except that the listener carries the callback, which receives the report
     * result or error_code -1.
     */
    public void shareWebWithCallback(Activity activity, SHARE_MEDIA md, ShareCardB shareCard, ShareCallback callback) {
        this.shareCard = shareCard;
        UMWeb web = null;
        if (!TextUtils.isEmpty(shareCard.getUrl())) {
            web = new UMWeb(shareCard.getUrl());
        }
        if (null == web) {
            return;
        }
        if (!TextUtils.isEmpty(shareCard.getTitle())) {
            web.setTitle(shareCard.getTitle());
        }
        if (!TextUtils.isEmpty(shareCard.getImage_url())) {
            web.setThumb(new UMImage(activity, shareCard.getImage_url()));
        }
        if (!TextUtils.isEmpty(shareCard.getDescription())) {
            web.setDescription(shareCard.getDescription());
        }
        new ShareAction(activity).withMedia(web).setPlatform(md).setCallback(new ShareListener(activity, callback)).share();
    }

    /**
     * The given bitmap becomes the card cover, while the page and the mini-program id are fixed in
     * code rather than taken from any card.
     */
    public void shareMiniProgram(Activity activity, SHARE_MEDIA platform, Bitmap bitmap) {
        this.shareCard = null;
        UMMin umMin = new UMMin("http://dev.share.example/m/users/register?code=invite");
        //兼容低版本的网页链接
        // 小程序消息封面图片
        umMin.setThumb(new UMImage(activity, bitmap));
        // 小程序原始id,在微信平台查询
        umMin.setUserName("MINI_PROGRAM_ORIGINAL_ID");
        new ShareAction(activity).withMedia(umMin).setPlatform(platform).setCallback(new ShareListener(activity)).share();
    }

    public interface ShareCallback {
        void onShareResult(GeneralResultP generalResultP);
    }
}
