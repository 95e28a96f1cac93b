// Stand-in for q.rorbin BadgeView (q.rorbin.badgeview.QBadgeView): a round label laid over the
// bound view (a FrameLayout, as the callers bind it) that shows the number and hides at 0.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView implements Badge {
    private final GradientDrawable background = new GradientDrawable();
    private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
    private final float density;

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        background.setCornerRadius(9 * density);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * density));
        setMinHeight((int) (18 * density));
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        setVisibility(GONE);
    }

    @Override
    public Badge bindTarget(View targetView) {
        ((ViewGroup) targetView).addView(this, params);
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        params.gravity = gravity;
        requestLayout();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        int px = (int) (isDpValue ? offset * density : offset);
        params.setMargins(px, px, px, px);
        requestLayout();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    /** 0 hides the badge; above 99 shows "99+". */
    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        // Negative numbers show as their digits here, while the library draws a plain dot.
        setText(badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber));
        setVisibility(badgeNumber == 0 ? GONE : VISIBLE);
        return this;
    }
}
