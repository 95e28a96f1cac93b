/*
 * Backs a list of recommended users that shows each user's small avatar with a check mark. Tapping
 * an avatar flips that user's selected flag and redraws the list, and getSelectedIds collects the
 * ids of the flagged users. The selection is stored on the RecommendUserB objects themselves
 * rather than in the adapter, so it survives view recycling and is visible through the list passed
 * to setItems.
 */
package app.fate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.model.protocol.bean.RecommendUserB;
import com.elvofen.main.R;

import app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FateAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<RecommendUserB> items = new ArrayList<>();


    public FateAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<RecommendUserB> items) {
        // Keeps the caller's list itself, so onClick toggles flags on the caller's own objects.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the ids of the selected users, or null when nothing is selected.
     */
    public String[] getSelectedIds() {
        // Ids come back in list order. The array is allocated only when at least one user is
        // selected.
        String[] ids = null;

        List<String> hasSelectIds = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            RecommendUserB user = items.get(i);
            if (user.isHasSelect()) {
                hasSelectIds.add(user.getId());
            }
        }

        if (hasSelectIds.size() > 0) {
            ids = new String[hasSelectIds.size()];
            hasSelectIds.toArray(ids);
        }

        return ids;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.adapter_fate_layout, viewGroup, false);
            holder.headImg = (ImageView) view.findViewById(R.id.mFateHeadImg);
            holder.checkImg = (ImageView) view.findViewById(R.id.mCheckFateImg);

            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        RecommendUserB i_temp = items.get(i);
        // An empty avatar URL skips loading and shows the default image, so a recycled view does not
        // keep whatever avatar it last showed.
        if(!TextUtils.isEmpty(i_temp.getAvatar_small_url())){
            ImageLoader.loadImage(context, i_temp.getAvatar_small_url(), holder.headImg);
        }else {
            holder.headImg.setImageResource(R.mipmap.img_load_default);
        }

        if(i_temp.isHasSelect()){
            holder.checkImg.setImageResource(R.mipmap.icon_fate_choose);
        }else {
            holder.checkImg.setImageResource(R.mipmap.icon_fate_not_choose);
        }

        // The position is stored in the tag so that the single click handler, the adapter itself,
        // knows which user was tapped. It is rewritten on every bind, so a recycled view always
        // carries its current position.
        holder.headImg.setTag(i);
        holder.headImg.setOnClickListener(this);

        return view;
    }

    public class ViewHolder{
        public ImageView headImg;
        public ImageView checkImg;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.mFateHeadImg){
            // Reads back the Integer position that getView stored in the tag.
            int index = (int) view.getTag();

            RecommendUserB i_temp = items.get(index);
            i_temp.setHasSelect(!i_temp.isHasSelect());

            // Redraws every row so that the tapped avatar's check icon reflects the new flag.
            notifyDataSetChanged();

        }
    }
}
