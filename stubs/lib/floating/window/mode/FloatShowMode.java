// Stand-in for the floating-window library's show modes (lib.floating.window.mode.FloatShowMode).
package lib.floating.window.mode;

public enum FloatShowMode {
    /** Shown over the app's activities while the app is in the foreground. */
    FOREGROUND
}
