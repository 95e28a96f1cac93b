/*
 * Shows one drawable in every state and tints it with a fixed color while the state set contains
 * state_selected. SRC_ATOP keeps the drawable's own alpha, so the color covers only its visible
 * pixels.
 */
package app.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectedTintDrawable extends StateListDrawable {
    private int tintColor;

    public SelectedTintDrawable(Drawable drawable, int selectColor){
        super();
        this.tintColor = selectColor;
        addState(new int[] {android.R.attr.state_selected }, drawable);
        // The empty state set matches any state, so it must come after the selected entry, because
        // the list takes the first match.
        addState(new int[] { }, drawable);
    }

    @Override
    public boolean onStateChange(int[] states) {
        boolean isStateful = false;
        for (int state : states) {
            if (state == android.R.attr.state_selected) {
                isStateful = true;
            }
        }
        if (isStateful) {
            super.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            super.clearColorFilter();
        }
        return super.onStateChange(states);
    }

    /**
     * Returning true makes views pass their state changes to onStateChange.
     */
    @Override
    public boolean isStateful() {
        return true;
    }
}
