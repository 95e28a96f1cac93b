/*
 * Tracks a two-finger rotation from MotionEvents and passes the angle change since the previous
 * move to an OnRotateListener. onTouchEvent records which pointer indices are down. On each move
 * with both present, it takes the angle of the line between the fingers and subtracts the previous
 * angle through angleBetween and normalizeDelta, leaving the result in deltaAngle for
 * getDeltaAngle. The first move after a finger goes down only records positions and reports zero.
 */
package app.ui;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

public class RotateGestureDetector {
    // Pointer is not set
    private static final int NO_POINTER = -1;

    private OnRotateListener listener;

    // Pointer indices
    private int firstPointerIndex;
    private int secondPointerIndex;

    // Previous point
    private float prevFirstX;
    /**
     * After each move, prevFirst holds the second finger's last position and prevSecond the first
     * finger's, since they are stored crosswise.
     */
    private float prevFirstY;
    private float prevSecondX;
    private float prevSecondY;

    // Difference (delta) in angle of two finger rotation since the last move.
    private float deltaAngle;

    // Bool - first move after a finger went down or not?
    private boolean justStarted;

    public RotateGestureDetector(OnRotateListener listener) {
        this.listener = listener;

        firstPointerIndex = NO_POINTER;
        secondPointerIndex = NO_POINTER;
    }

    // Compute the angle in degrees between two line segments
    private float angleBetween(float deltaX1, float deltaY1, float deltaX2, float deltaY2,
                               float newX1, float newY1, float newX2, float newY2) {
        // Both angles are of the vector from the first finger to the second, once from the stored
        // points and once from the new ones.
        float angle1 = (float) Math.atan2(deltaY1 - deltaY2, deltaX1 - deltaX2);
        float angle2 = (float) Math.atan2(newY1 - newY2, newX1 - newX2);
        return normalizeDelta((float) Math.toDegrees(angle1), (float) Math.toDegrees(angle2));
    }

    // Normalize the delta into [-180, 180] and store it in deltaAngle.
    private float normalizeDelta(float deltaAngle, float newDeltaAngle) {
        // Each term lies in [-180, 180], so the difference lies in [-360, 360] and one correction
        // of 360 brings it into [-180, 180]; previous 170 and new -170 give -340, corrected to 20.
        deltaAngle = newDeltaAngle % 360 - deltaAngle % 360;
        this.deltaAngle = deltaAngle;

        if (deltaAngle < -180.0f) {
            this.deltaAngle += 360.0f;
        } else if (deltaAngle > 180.0f) {
            this.deltaAngle -= 360.0f;
        }

        return this.deltaAngle;
    }

    //------------ interfaces ------------

    public interface OnRotateListener {
        /**
         * Called on every qualifying move, including the first with a delta of 0; onTouchEvent
         * ignores the return value.
         */
        boolean onRotate(RotateGestureDetector detector);
    }

    static public class NoOpRotateListener implements OnRotateListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    //------------ getter&setter ------------

    public float getDeltaAngle() {
        return this.deltaAngle;
    }

    //------------ reaction ------------

    public boolean onTouchEvent(@NonNull MotionEvent event) {

        final int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // save first finger location.
                prevSecondX = event.getX();
                // getX and getY with no index read pointer index 0, and here they land in
                // prevSecond, the first finger's slot.
                prevSecondY = event.getY();

                // save first finger index
                firstPointerIndex = event.findPointerIndex(event.getPointerId(0));

                deltaAngle = 0;
                justStarted = true;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Set current finger location
                prevFirstX = event.getX();
                // These also read pointer index 0; they are overwritten on the first move, which
                // reports 0 instead of using them.
                prevFirstY = event.getY();

                // save second finger index
                secondPointerIndex = event.findPointerIndex(
                        event.getPointerId(event.getActionIndex()));

                deltaAngle = 0;
                justStarted = true;
                break;

            case MotionEvent.ACTION_MOVE:
                // The pointer-count check keeps getX from being given an index past the pointers
                // in this event.
                if (firstPointerIndex != NO_POINTER && secondPointerIndex != NO_POINTER
                        && event.getPointerCount() > secondPointerIndex) {
                    // Read first and second finger location (latest)
                    float newFirstX = event.getX(firstPointerIndex);
                    float newFirstY = event.getY(firstPointerIndex);
                    float newSecondX = event.getX(secondPointerIndex);
                    float newSecondY = event.getY(secondPointerIndex);

                    if (justStarted) {
                        deltaAngle = 0;
                        justStarted = false;
                    } else {
                        // angleBetween stores the result in deltaAngle
                        angleBetween(
                                prevFirstX, prevFirstY,
                                prevSecondX, prevSecondY,
                                newSecondX, newSecondY,
                                newFirstX, newFirstY);
                    }

                    if (listener != null) {
                        listener.onRotate(this);
                    }

                    // Stored crosswise to match the argument order passed to angleBetween above.
                    prevFirstX = newSecondX;
                    prevFirstY = newSecondY;
                    prevSecondX = newFirstX;
                    prevSecondY = newFirstY;

                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Any non-primary pointer going up ends rotation until another one goes down.
                secondPointerIndex = NO_POINTER;
                break;

            case MotionEvent.ACTION_UP:
                firstPointerIndex = NO_POINTER;
        }

        // Every event is consumed.
        return true;
    }
}
