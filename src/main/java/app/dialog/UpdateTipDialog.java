/*
 * Presents an available update with its version name and feature text. The ignore button dismisses
 * the dialog, and the update button runs a caller-supplied click listener. initViews must run
 * before bindUpdateInfo or setEventListerner so the views exist.
 */
package app.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.activity.R;
import com.app.model.protocol.UpdateP;

public class UpdateTipDialog extends BaseDialog {

	private TextView featureView;
	private TextView ignoreButton;
	private TextView updateButton;
	private TextView titleView;
	private UpdateP updateInfo;
	private View.OnClickListener listener;

	public UpdateTipDialog(@NonNull Context context) {
		super(context);
	}

	private void onIgnoreClick(View v) {
		dismiss();
	}

	private void setWindowSize() {
		if (getWindow() != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			//二个参数为 弹出窗口占整个手机窗口的比例
			params.height = (int) (dm.heightPixels * 0.6f);
			params.width = (int) (dm.widthPixels * 0.86);
			params.alpha = 1f;
			params.dimAmount = 0.6f;
			getWindow().setAttributes(params);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.update_dialog_tip;
	}

	@Override
	public void initViews() {
		featureView = findViewById(R.id.txt_update_tip_feature);
		ignoreButton = (TextView) findViewById(R.id.btn_update_tip_ignore);
		updateButton = (TextView) findViewById(R.id.btn_update_tip_update);
		titleView = findViewById(R.id.txt_update_tip_title);
		// Ignoring just dismisses the dialog, with no further callback.
		ignoreButton.setOnClickListener(view -> onIgnoreClick(view));
	}

	public void bindUpdateInfo(UpdateP info) {
		this.updateInfo = info;
		// If the views are not yet looked up, the info is only stored and nothing is shown.
		if (featureView != null) {
			featureView.setText(info.feature);
			titleView.setText(updateInfo.version_name);
		}
		if (ignoreButton != null) {
			// force_update equal to 1 hides the ignore button; any other value shows it.
			ignoreButton.setVisibility(info.force_update == 1 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set on each start, so the back key never dismisses this dialog, whatever was configured
		// before showing.
		setCancelable(false);
	}

	public void setEventListerner(View.OnClickListener listener) {
		this.listener = listener;
		// updateButton is used without a null check, so initViews must already have run.
		updateButton.setOnClickListener(listener);
	}
}
