package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Dialog built from getLayoutId() with no title and a transparent window. The views exist as soon
 * as the constructor returns (initViews runs there), so setters may be called before show().
 */
public abstract class BaseDialog extends android.app.Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(getLayoutId());
        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    /**
     * Public so subclasses can override it as public.
     */
    @Override
    public void onStart() {
        super.onStart();
    }
}
