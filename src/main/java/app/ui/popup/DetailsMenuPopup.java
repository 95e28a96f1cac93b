/*
 * Shows a wrap-content popup menu with recommend, report and block entries. The constructor
 * inflates the layout named by getLayoutId, installs it as the content, applies the window
 * settings in initPopup and then wires the three TextViews to this popup's onClick.
 */
package app.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvofen.main.R;

public class DetailsMenuPopup extends PopupWindow implements android.view.View.OnClickListener {
    public View contentView;
    private TextView recommendButton;
    private TextView reportButton;
    private TextView blockButton;

    public DetailsMenuPopup(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);
        initPopup();
        bindViews(contentView);
    }

    private void bindViews(View views) {
        // Each of these ids must exist in the inflated layout, because findViewById would
        // otherwise return null and the setOnClickListener calls below would throw.
        recommendButton = (TextView) views.findViewById(R.id.btn_sinformation_recommend_friends);
        reportButton = (TextView) views.findViewById(R.id.btn_sinformation_report);
        blockButton = (TextView) views.findViewById(R.id.btn_sinformation_block);
        recommendButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        blockButton.setOnClickListener(this);
    }

    public void initPopup() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        // The empty background drawable lets the outside-touch setting take effect, so tapping
        // outside the popup dismisses it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sinformation_recommend_friends) {

        } else if (v.getId() == R.id.btn_sinformation_report) {

        }
    }

    /**
     * This method is public and the constructor calls it, so it fixes which layout gets inflated
     * before any field of a subclass is set.
     */
    public int getLayoutId() {
        return R.layout.pop_details_menu;
    }
}
