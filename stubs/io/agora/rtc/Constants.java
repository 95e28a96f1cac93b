// Stand-in for Agora RTC 3.x io.agora.rtc.Constants (the SDK needs its native media engine).
package io.agora.rtc;

public class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
}
