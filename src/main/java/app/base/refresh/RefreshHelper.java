package app.base.refresh;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a loading spinner or an empty-state text centred over a list (a SmartRefreshLayout or a
 * RecyclerView). The state is drawn in the list's overlay, so the layout is not changed and the
 * list keeps its touches (pull to refresh still works over the empty text).
 */
public class RefreshHelper implements View.OnLayoutChangeListener {
    private final ViewGroup target;
    private final ProgressBar loadingView;
    private final TextView emptyView;
    private View shown;

    private RefreshHelper(View target) {
        this.target = (ViewGroup) target;
        loadingView = new ProgressBar(target.getContext());
        emptyView = new TextView(target.getContext());
        emptyView.setGravity(Gravity.CENTER);
        target.addOnLayoutChangeListener(this);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        show(null);
    }

    public void showEmpty(String message) {
        emptyView.setText(message);
        show(emptyView);
    }

    public void release() {
        target.removeOnLayoutChangeListener(this);
        show(null);
    }

    private void show(View view) {
        target.getOverlay().clear();
        shown = view;
        if (view != null) {
            target.getOverlay().add(view);
            place();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (shown != null) {
            place();
        }
    }

    /**
     * Overlay views are not laid out by the parent: measure the shown view within the list and
     * centre it.
     */
    private void place() {
        int width = target.getWidth();
        int height = target.getHeight();
        shown.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        int left = (width - shown.getMeasuredWidth()) / 2;
        int top = (height - shown.getMeasuredHeight()) / 2;
        shown.layout(left, top, left + shown.getMeasuredWidth(), top + shown.getMeasuredHeight());
    }

    public static class Builder {
        private final View target;

        public Builder(View target) {
            this.target = target;
        }

        public RefreshHelper build() {
            return new RefreshHelper(target);
        }
    }
}
