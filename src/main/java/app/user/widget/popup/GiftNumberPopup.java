/*
 * Turns each direct child of the inflated layout into a clickable row. A tap parses that row's
 * number, reports it to the listener and closes the popup. showAt measures the content first so it
 * can place the popup above its anchor.
 */
package app.user.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.input.R;

/**
 * Gift count picker: the rows of pop_gift_num (GiftNum views), shown above the count button. The
 * number of the row tapped goes to the listener and the popup closes.
 */
public class GiftNumberPopup extends PopupWindow {

    private OnNumberSelectedListener listener;

    public GiftNumberPopup(Context context) {
        // The final true makes the popup focusable, so it takes touches and the back key.
        super(LayoutInflater.from(context).inflate(R.layout.pop_gift_num, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // A background drawable is set so that outside touches dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Each direct child of the root is treated as one row; nested views are not walked.
        ViewGroup rows = (ViewGroup) getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            row.setOnClickListener(v -> {
                // Each row must contain mNumTv holding only digits, otherwise parseInt throws.
                TextView numTv = (TextView) v.findViewById(R.id.mNumTv);
                if (listener != null) {
                    listener.onNumberSelected(Integer.parseInt(numTv.getText().toString()));
                }
                // The popup closes even when no listener is set.
                dismiss();
            });
        }
    }

    public void setOnNumberSelectedListener(OnNumberSelectedListener listener) {
        this.listener = listener;
    }

    public void showAt(View anchor) {
        View content = getContentView();
        // The content is not laid out before the first show, so it is measured here;
        // getMeasuredHeight would otherwise be 0.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the popup below the anchor; shifting it up by anchor height plus
        // content height moves it on top. For example, a 40px anchor and 300px content give an
        // offset of -340, putting the popup's bottom at the anchor's top.
        showAsDropDown(anchor, 0, -(anchor.getHeight() + content.getMeasuredHeight()));
    }

    public interface OnNumberSelectedListener {
        void onNumberSelected(int number);
    }
}
