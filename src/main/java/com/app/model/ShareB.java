package com.app.model;

import android.graphics.Bitmap;

/**
 * app分享信息model
 */
public class ShareB {
    public String title = "";
    public String url = "";
    public String content = "";
    public String icon = "";
    private String uri = "";
    public Bitmap img_bitmap;//图片
    public Bitmap compress_bitmap;//缩略图

    public Bitmap getCompress_bitmap() {
        return compress_bitmap;
    }

    public Bitmap getImg_bitmap() {
        return img_bitmap;
    }

    public String getUri() {
        return uri;
    }

    public boolean isQQFriend() {
        return uri.equals("app://share/qq/friend");
    }

    public boolean isQQZone() {
        return uri.equals("app://share/qq/zone");
    }

    public boolean isWXFriend() {
        return uri.equals("app://share/wx/friend");
    }

    public boolean isWXMoments() {
        return uri.equals("app://share/wx/moments");
    }

    public void setCompress_bitmap(Bitmap compress_bitmap) {
        this.compress_bitmap = compress_bitmap;
    }

    public void setImg_bitmap(Bitmap img_bitmap) {
        this.img_bitmap = img_bitmap;
    }

    /**
     * Passing null makes every is* check throw NullPointerException, since each calls uri.equals.
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

}
