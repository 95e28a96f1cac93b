/*
 * Lists the system little helper's messages. Each row shows the creation text, the avatar and HTML
 * content whose links are rebuilt as ClickableUrlSpan.
 */
package com.app.chat.adapter;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.chat.R;
import com.app.model.protocol.bean.ChatSystemLittleHelperMessageB;
import app.util.ClickableUrlSpan;
import app.util.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ChatLittleAssistantAdapter extends BaseQuickAdapter<ChatSystemLittleHelperMessageB, BaseViewHolder> {

    public ChatLittleAssistantAdapter() {
        super(R.layout.chat_adapter_chat_little_assistant_item_layout);
    }

    /**
     * Parses the HTML, then rebuilds the text keeping only the link ranges. clearSpans drops every
     * span the parser produced, styling included, and each former URLSpan range gets a
     * ClickableUrlSpan with the same URL. Span positions are read from the original text, which
     * the copy does not affect. LinkMovementMethod is what lets the spans receive taps.
     */
    private void setHtmlContent(TextView textView,String htmlContent){
        textView.setText(Html.fromHtml(htmlContent));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        // Spans can only be read from Spannable text; any other text stays as the parser produced
        // it.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();//should clear old spans
            for (URLSpan urlSpan : urlSpans) {
                ClickableUrlSpan myURLSpan = new ClickableUrlSpan(urlSpan.getURL(), "");
                style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ChatSystemLittleHelperMessageB item) {
        TextView helperDate = holder.getView(R.id.tvMessageTime);
        TextView helperContent = holder.getView(R.id.tvMessageContent);
        ImageView ivHeader = holder.getView(R.id.ivHeader);

        helperDate.setText(item.getCreateAtText());
        setHtmlContent(helperContent, item.getContent());

        ImageLoader.loadImage(getContext(), item.getAvatarSmallUrl(), ivHeader);
    }
}
