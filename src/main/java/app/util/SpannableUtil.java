/*
 * Turns text into a Spannable in which each emoji tag is covered by an ImageSpan. The emoji list
 * comes from EmojiCache, cached or freshly loaded. Every occurrence of every tag gets its own
 * drawable, decoded from assets and sized 20 dp square.
 */
package app.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.app.model.protocol.bean.EmojiB;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.common.util.EmojiCache;

public final class SpannableUtil {

    /**
     * Replaces each emoji tag (e.g. "[微笑]") in text with its image from assets default/.
     */
    public static Spannable toSpannable(Context context, String text) {
        Spannable span = new SpannableString(text);
        // Uses the cached list when it is present and otherwise loads it through
        // EmojiCache.loadEmojis.
        List<EmojiB> emojis = EmojiCache.emojis != null ? EmojiCache.emojis : EmojiCache.loadEmojis(context);
        int size = AppUtils.dp2px(context, 20);
        for (EmojiB emoji : emojis) {
            String tag = emoji.getTAG();
            // The next search starts after the matched tag, so matches never overlap. For example,
            // a 4-character tag found at index 3 resumes the search at 7.
            for (int i = text.indexOf(tag); i >= 0; i = text.indexOf(tag, i + tag.length())) {
                // The asset is opened and decoded again for each occurrence. A failed open only
                // logs, and that tag stays as plain text.
                try (InputStream in = context.getAssets().open("default/" + emoji.getName())) {
                    Drawable d = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                    d.setBounds(0, 0, size, size);
                    span.setSpan(new ImageSpan(d), i, i + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IOException e) {
                    LogUtil.error("SpannableUtil", "emoji " + emoji.getName() + ": " + e);
                }
            }
        }
        return span;
    }
}
