package app.base.refresh;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshComponent;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Shows a loading spinner or an empty-state text centred over a list (a SmartRefreshLayout or a
 * RecyclerView). The state is drawn in the overlay of the view that holds the list's rows (the
 * refresh layout, or the list's parent), so the layout is not changed and a refresh layout keeps
 * its touches (pull to refresh still works over the empty text). The empty state hides the rows.
 */
public class RefreshHelper implements View.OnLayoutChangeListener {
    private final View list;
    private final ViewGroup target;
    private final ProgressBar loadingView;
    private final TextView emptyView;
    private View shown;

    private RefreshHelper(View target) {
        list = target instanceof RefreshLayout ? rowsOf((ViewGroup) target) : target;
        this.target = (ViewGroup) list.getParent();
        loadingView = new ProgressBar(target.getContext());
        emptyView = new TextView(target.getContext());
        emptyView.setGravity(Gravity.CENTER);
        list.addOnLayoutChangeListener(this);
    }

    /** The refresh layout's content: the child that is not its header or footer. */
    private static View rowsOf(ViewGroup refreshLayout) {
        for (int i = 0; i < refreshLayout.getChildCount(); i++) {
            if (!(refreshLayout.getChildAt(i) instanceof RefreshComponent)) {
                return refreshLayout.getChildAt(i);
            }
        }
        return refreshLayout;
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
        list.removeOnLayoutChangeListener(this);
        show(null);
    }

    private void show(View view) {
        target.getOverlay().clear();
        shown = view;
        list.setVisibility(view == emptyView ? View.INVISIBLE : View.VISIBLE);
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
     * centre it over the list.
     */
    private void place() {
        int width = list.getWidth();
        int height = list.getHeight();
        shown.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        int left = list.getLeft() + (width - shown.getMeasuredWidth()) / 2;
        int top = list.getTop() + (height - shown.getMeasuredHeight()) / 2;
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
