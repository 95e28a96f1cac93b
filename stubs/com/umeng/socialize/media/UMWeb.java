// Stand-in for Umeng share's com.umeng.socialize.media.UMWeb (web page to share). The content goes
// to no app, so nothing is kept.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
