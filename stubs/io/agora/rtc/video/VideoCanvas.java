// Stand-in for Agora RTC 3.x io.agora.rtc.video.VideoCanvas: holds the view the app places on
// screen; nothing is rendered into it.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
    }
}
