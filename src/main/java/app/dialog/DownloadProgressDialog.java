/*
 * Shows download progress in a dialog sized to 86% of screen width and 30% of screen height. As an
 * UpdateProgressListener it takes a total size first, then byte counts that it turns into a 0 to
 * 100 percentage, plus a ready-made speed string. initViews looks up the views and fixes the bar
 * maximum at 100, so it must run before setProgress, setSpeed or setEvent touch them.
 */
package app.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.activity.R;
import com.app.model.protocol.UpdateP;

public class DownloadProgressDialog extends BaseDialog implements UpdateProgressListener {

    private TextView titleView;
    private ProgressBar progressBar;
    private TextView timeView;
    private TextView speedView;
    private View installButton;
    private UpdateP updateInfo;
    private View.OnClickListener clickListener;


    private long totalSize;

    public DownloadProgressDialog(@NonNull Context context) {
        super(context);
    }

    private void setWindowSize() {
        if (getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Example on a 1080×1920 screen: width becomes (int)(1080×0.86) = 928 px and height
            // (int)(1920×0.3) = 576 px, while dimAmount 0.6 darkens what lies behind the dialog.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            //二个参数为 弹出窗口占整个手机窗口的比例
            params.height = (int) (dm.heightPixels * 0.3f);
            params.width = (int) (dm.widthPixels * 0.86);
            params.alpha = 1f;
            params.dimAmount = 0.6f;
            getWindow().setAttributes(params);
        }
    }


    @Override
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public void setProgress(long currentSize) {
        // Needs a nonzero total from setTotalSize first, since a zero total makes this long
        // division throw; e.g. 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
        int progress = (int) ((currentSize * 100) / totalSize);
        progressBar.setProgress(progress);
    }

    @Override
    public void setSpeed(String speed) {
        speedView.setText(speed);
    }

    @Override
    public int getLayoutId() {
        return R.layout.update_dialog_down;
    }

    @Override
    public void initViews() {
        titleView = findViewById(R.id.txt_update_down_title);
        progressBar = findViewById(R.id.pgb_update_down);
        timeView = findViewById(R.id.txt_update_down_time);
        speedView = findViewById(R.id.txt_update_down_speed);
        installButton = findViewById(R.id.btn_update_down_install);
        progressBar.setMax(100);
    }

    public void setUpdateInfo(UpdateP info) {
        this.updateInfo = info;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the size follows the current display metrics.
        setWindowSize();

    }

    public void setEvent(View.OnClickListener installListener) {
        // Before initViews has found the button, the listener is silently dropped.
        if (installButton != null) {
            installButton.setOnClickListener(installListener);
        }
    }

}
