// Stand-in for Umeng share's com.umeng.socialize.media.UMMin (mini program to share). The content
// goes to no app, so nothing is kept.
package com.umeng.socialize.media;

public class UMMin {

    public UMMin(String url) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setUserName(String userName) {
    }
}
