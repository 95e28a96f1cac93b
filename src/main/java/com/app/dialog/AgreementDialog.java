/*
 * Shows an agreement in a centered dialog that back and outside taps cannot close. The title and
 * HTML body come from an AgreementP set before display. Two buttons forward to an
 * AgreementListener and then dismiss. The body's touch listener finds the link under the finger
 * and tints it while pressed. On release it opens the link's URL through the chat service or runs
 * the link's own click handler. setAgreement and setListener must be called before the view is
 * created, because initViews reads the agreement only once.
 */
package com.app.dialog;

import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.dialogfragment.BaseCenterDialogFragment;
import com.app.model.protocol.AgreementP;

import app.user.api.ChatServices;
import app.util.LogUtil;

public class AgreementDialog extends BaseCenterDialogFragment {
    /**
     * When this is null, initViews leaves the title and content at the layout's own text.
     */
    private AgreementP agreement;

    /**
     * Dismisses only when a listener is set; with no listener the click does nothing and the
     * dialog stays open, as with onCancelClick below.
     */
    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.onConfirm();
            dismiss();
        }
    }

    private void onCancelClick(View v) {
        if (listener != null) {
            listener.onCancel();
            dismiss();
        }
    }

    public interface AgreementListener {
        void onConfirm();

        void onCancel();
    }

    private AgreementListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_agreement;
    }

    @Override
    public void initViews() {
        TextView tv_title = (TextView) findChildView(R.id.tv_title);
        TextView tv_content = (TextView) findChildView(R.id.tv_content);
        TextView tv_cancle = (TextView) findChildView(R.id.tv_cancle);
        TextView tv_ok = (TextView) findChildView(R.id.tv_ok);

        if (null != agreement) {
            tv_title.setText(agreement.getAgreement_title());
            // Html.fromHtml yields a Spanned, and LinkTouchListener relies on that when it casts
            // the widget's text to read link bounds.
            tv_content.setText(Html.fromHtml(agreement.getAgreement_content()));
        }

        tv_content.setOnTouchListener(new AgreementDialog.LinkTouchListener());

        tv_cancle.setOnClickListener(v -> onConfirmClick(v));
        tv_ok.setOnClickListener(v -> onCancelClick(v));
    }

    public void setAgreement(AgreementP agreement) {
        this.agreement = agreement;
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied after super.onStart so neither back nor an outside tap closes the dialog; only
        // the button handlers dismiss it.
        setCancelable(false);
    }

    //内容中链接的按下高亮及点击事件
    public class LinkTouchListener implements View.OnTouchListener {

        /**
         * Returns true only for a down or up that lands on a ClickableSpan, so other touches keep
         * their default handling. Each call builds a fresh Spannable from the current text, and
         * any span change is pushed back with setText so the next event sees it.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;
            TextView widget = (TextView) v;
            CharSequence text = widget.getText();
            Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch into text-layout coordinates, e.g. x 120 with 16 px of left
                // padding and scrollX 0 gives 104 before the offset lookup.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                if (null != layout) {
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_DOWN) {
                            // The cast holds for text set from Html.fromHtml; bounds come from the
                            // current text so the highlight covers the whole link, not just the
                            // touched character.
                            Spanned spanned = (Spanned) text;
                            int start = spanned.getSpanStart(link[0]);
                            int end = spanned.getSpanEnd(link[0]);
                            stext.setSpan(new BackgroundColorSpan(v.getResources().getColor(R.color.cantaloupeColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            widget.setText(stext);
                        }
                        if (action == MotionEvent.ACTION_UP) {

                            // Clears the pressed highlight before acting on the click.
                            BackgroundColorSpan[] bgSpans = stext.getSpans(off, off, BackgroundColorSpan.class);
                            if (bgSpans.length != 0) {
                                stext.removeSpan(bgSpans[0]);
                                widget.setText(stext);
                            }
                            URLSpan spans[] = stext.getSpans(off, off, URLSpan.class);
                            if (spans.length > 0) {
                                String URL = spans[0].getURL();
                                ChatServices.getChatService().openUrl(URL);
                            } else {//没有网址时交给链接自身的点击处理
                                LogUtil.debug("XX", "SysnotifyAdapter:超链接为空");
                                try {
                                    link[0].onClick(v);
                                } catch (Exception e) {
                                    LogUtil.error("XX", "SysnotifyAdapter:超链接为空:" + e.toString());
                                }
                            }
                        }
                        ret = true;
                    }
                }
            }

            // Any release or cancel, even away from a link, clears the first remaining highlight,
            // so dragging off a link does not leave it tinted.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                BackgroundColorSpan[] bgSpans = stext.getSpans(0, text.length(), BackgroundColorSpan.class);
                if (bgSpans.length != 0) {
                    stext.removeSpan(bgSpans[0]);
                    widget.setText(stext);
                }
            }
            return ret;
        }
    }
}
