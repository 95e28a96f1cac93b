/*
 * Static entry points into a native audio library that is loaded once when the class is first
 * initialized. Every method except initDefault runs in native code.
 */
package com.app.audio;

public class AudioManager {

    static {
        System.loadLibrary("audition-lib");
    }



    public static native void init(int mPcmRate, int mPcmChannel, int lowFrameSize, int highFrameSize, int silkRate);

    public static native int encode(short mic[], short ref[], int size, byte [] jaudio);
    public static native byte[] clearNoiseShort(short[] shortsrc, int size);
    public static native byte[] clearNoise(byte[] src, int size);
    public static native byte[] deNoiseTest(byte[] src, int size);

    //结束音频服务
    public static native void close();

    public static native int flush(byte[] bytes);

    public static native String obtainWords();

    //以默认 silkRate 初始化
    public static void initDefault(int mPcmRate, int mPcmChannel, int lowFrameSize, int highFrameSize){
        // initDefault only fixes the last init argument at 4 and passes the other four through
        // unchanged.
        int silkRate=4;
        init(mPcmRate, mPcmChannel, lowFrameSize, highFrameSize, silkRate);
    }




}
