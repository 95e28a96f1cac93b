/*
 * Describes one share action: the title, description and link, two image URLs, an id, a share
 * source and a platform string. getSHARE_media converts the platform string into the share
 * library's SHARE_MEDIA value on each call. So setPlatform alone decides where the content goes,
 * and a later change to platform is seen at once.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareCardB extends BaseProtocol {
    private String description;
    private String image_url;
    private String title;
    private String url;

    private String id;
    private String platform;
    private String share_source;
    private SHARE_MEDIA mSHARE_media;
    private String image_small_url;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * Matching is exact and case-sensitive. For example "wx_moments" gives WEIXIN_CIRCLE, but
     * "WX_MOMENTS", a padded string or any unknown name falls to the last branch and returns null.
     * A caller must handle null before starting a share.
     */
    public SHARE_MEDIA getSHARE_media() {
        // The emptiness test runs first, so platform.equals is never called on a null platform.
        if (TextUtils.isEmpty(platform)) {
            return null;
        } else if (platform.equals("wx_friend")) {
            return SHARE_MEDIA.WEIXIN;
        } else if (platform.equals("wx_moments")) {
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (platform.equals("qq_zone")) {
            return SHARE_MEDIA.QZONE;
        } else if (platform.equals("qq_friend")) {
            return SHARE_MEDIA.QQ;
        } else if (platform.equals("sinaweibo")) {
            return SHARE_MEDIA.SINA;
        } else {
            return null;
        }
    }

    public String getShare_source() {
        return share_source;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShare_source(String share_source) {
        this.share_source = share_source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
