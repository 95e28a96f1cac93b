/*
 * Feeds a grid one square ImageView per emoji, recycling cells and loading each emoji's image path
 * with Glide on every bind.
 */
package app.common.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.model.protocol.bean.EmojiB;
import com.bumptech.glide.Glide;

import app.util.AppUtils;

import java.util.List;

/**
 * Cells of the emoji grid, one image per emoji.
 */
public class EmojiAdapter extends BaseAdapter {

    private final Context context;
    private final List<EmojiB> emojis;

    public EmojiAdapter(Context context, int type, List<EmojiB> emojis) {
        this.context = context;
        // The caller's list is kept as is, so later changes to it show only after
        // notifyDataSetChanged.
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A cell's id is its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // A new cell is 44dp tall with 8dp padding on each side, leaving 28dp for the image;
        // recycled cells keep these settings.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp2px(context, 44)));
            imageView.setPadding(AppUtils.dp2px(context, 8), AppUtils.dp2px(context, 8), AppUtils.dp2px(context, 8), AppUtils.dp2px(context, 8));
        }
        // Loading into a recycled view replaces its earlier Glide request, so a scrolled-away
        // emoji cannot land in the wrong cell.
        Glide.with(context).load(emojis.get(position).getPath()).into(imageView);
        return imageView;
    }
}
