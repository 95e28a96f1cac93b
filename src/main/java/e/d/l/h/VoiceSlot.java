/*
 * Plain mutable holder pairing a count with arbitrary data.
 */
package e.d.l.h;

public class VoiceSlot {
    public int count;
    public Object data;

    public static VoiceSlot create() {
        return new VoiceSlot();
    }
}
