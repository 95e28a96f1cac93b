/*
 * Subclasses must implement bind(VoiceSlot); onAttached is an empty hook they may override.
 */
package e.d.l.h;

public abstract class ViewBinder {

    public abstract void bind(VoiceSlot slot);

    public void onAttached() {
    }
}
