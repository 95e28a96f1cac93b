// Stand-in for Agora RTC 3.x io.agora.rtc.video.BeautyOptions (no video is processed).
package io.agora.rtc.video;

public class BeautyOptions {

    public BeautyOptions(int contrastLevel, float lighteningLevel, float smoothnessLevel, float rednessLevel) {
    }
}
