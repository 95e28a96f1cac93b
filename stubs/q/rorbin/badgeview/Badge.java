// Stand-in for q.rorbin BadgeView's badge interface (q.rorbin.badgeview.Badge).
package q.rorbin.badgeview;

import android.view.View;

/**
 * Declares far fewer methods than the library's Badge interface.
 */
public interface Badge {
    Badge bindTarget(View targetView);

    Badge setBadgeGravity(int gravity);

    Badge setGravityOffset(float offset, boolean isDpValue);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeNumber(int badgeNumber);
}
