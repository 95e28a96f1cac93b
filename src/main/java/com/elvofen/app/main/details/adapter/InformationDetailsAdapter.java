/*
 * Renders profile-detail rows in a RecyclerView, choosing one of four holder kinds per row from
 * the bean's numeric type. getItemViewType translates the bean type into a view type.
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder casts the holder
 * back by calling getItemViewType again, so the three mappings must stay in step or the casts
 * throw ClassCastException. Tag rows hand their chip list to bindTags, which uses the context
 * stored by the constructor, while holder creation inflates through the base class's mContext.
 */
package com.elvofen.app.main.details.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BasicRecycleAdapter;
import com.app.model.protocol.bean.EditProfileB;
import com.elvofen.app.main.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

public class InformationDetailsAdapter extends BasicRecycleAdapter<EditProfileB> {
    /**
     * Kept so the anonymous TagAdapter in bindTags can inflate chips and resolve drawable and
     * color resources.
     */
    public Context context;
    public InformationDetailsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Maps bean type to view type: 4 gives 1 (birthday), 50 gives 2 (title), 33 gives 4 and 32
     * gives 3 (both tag rows), and 1 gives 5. Every other type falls back to 0, a name/value row;
     * for example, a bean of type 7 is drawn with the item_indormation_details_two layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItem(position).getType() == 4){
            return 1;
        }else if (getItem(position).getType() == 50){
            return 2;
        }else if (getItem(position).getType() == 33){
            return 4;
        }else if (getItem(position).getType() == 32){
            return 3;
        }else if (getItem(position).getType() == 1){
            return 5;
        }else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // View types 0 and 5 bind identically; they differ only in the layout picked in
        // onCreateViewHolder.
        if (getItemViewType(position) == 0){
            NameValueViewHolder nameHolder = (NameValueViewHolder)holder;
            EditProfileB bean = getItem(position);
            nameHolder.getNameView().setText(bean.getName());
            // An empty or null value shows placeholder text in lighter grey. Both branches set the
            // colour so a recycled holder never keeps the previous row's colour.
            if (!TextUtils.isEmpty(bean.getValue())){
                nameHolder.getValueView().setText(bean.getValue());
                nameHolder.getValueView().setTextColor(Color.parseColor("#333333"));
            }else{
                nameHolder.getValueView().setText("未设置");
                nameHolder.getValueView().setTextColor(Color.parseColor("#999999"));
            }
        }else if (getItemViewType(position) == 5){
            NameValueViewHolder nameHolder = (NameValueViewHolder)holder;
            EditProfileB bean = getItem(position);
            nameHolder.getNameView().setText(bean.getName());
            if (!TextUtils.isEmpty(bean.getValue())){
                nameHolder.getValueView().setText(bean.getValue());
                nameHolder.getValueView().setTextColor(Color.parseColor("#333333"));
            }else{
                nameHolder.getValueView().setText("未设置");
                nameHolder.getValueView().setTextColor(Color.parseColor("#999999"));
            }
        }else if (getItemViewType(position) == 2){
            TitleViewHolder titleHolder = (TitleViewHolder)holder;
            EditProfileB bean = getItem(position);
            titleHolder.getTitleView().setText(bean.getName());
        }else if (getItemViewType(position) == 3 || getItemViewType(position) == 4){
            TagViewHolder tagHolder = (TagViewHolder)holder;
            EditProfileB bean = getItem(position);
            tagHolder.getNextIcon().setVisibility(View.GONE);
            // Type 3 hides both the icon and the divider line, while type 4 shows the divider and
            // sets the icon from the bean's drawable resource id. RecyclerView reuses holders only
            // within one view type, so a type-4 holder never inherits the hidden icon of a type-3
            // row.
            if (getItemViewType(position) == 3){
                tagHolder.getIconView().setVisibility(View.GONE);
                tagHolder.getItemLine().setVisibility(View.GONE);
            }else{
                tagHolder.getItemLine().setVisibility(View.VISIBLE);
                tagHolder.getIconView().setImageResource(bean.getIcon());
            }
            // A null or empty tag array switches to the plain layout showing the bean's name.
            // Otherwise the flow layout gets a fresh adapter of chips and the plain layout is
            // hidden.
            if (bean.getTags() != null && bean.getTags().length > 0){
                bindTags(bean.getTagBg(),bean.getTxtColor(),bean.getTags(),tagHolder.getFlowTagLayout());
                tagHolder.getTagLayout().setVisibility(View.GONE);
                tagHolder.getFlowTagLayout().setVisibility(View.VISIBLE);
            }else{
                tagHolder.getFlowTagLayout().setVisibility(View.GONE);
                tagHolder.getTagLayout().setVisibility(View.VISIBLE);
                tagHolder.getNameView().setText(bean.getName());
            }
        }else{
            // Only view type 1 reaches here, since every other value returned by getItemViewType
            // is handled above.
            BirthdayViewHolder birthdayHolder = (BirthdayViewHolder)holder;
            EditProfileB bean = getItem(position);
            birthdayHolder.getNextIcon().setVisibility(View.GONE);
            // The constellation is set only when a birthday exists, and it is cleared when empty
            // so a recycled holder does not show the previous row's text.
            if (!TextUtils.isEmpty(bean.getBirthday())){
                birthdayHolder.getBirthdayView().setText(bean.getBirthday());
                if (!TextUtils.isEmpty(bean.getConstellation())){
                    birthdayHolder.getConstellationView().setText(bean.getConstellation());
                }else{
                    birthdayHolder.getConstellationView().setText("");
                }
            }else{
                birthdayHolder.getBirthdayView().setText("");
            }
        }
    }

    /**
     * Builds a new TagAdapter on every bind. Each chip is inflated from item_tag with resId as its
     * background drawable and txtColor resolved through getColor, so txtColor must be a color
     * resource id rather than an ARGB value.
     */
    public void bindTags(final int resId,final int txtColor,String[] tags,TagFlowLayout tagFlowLayout){
        TagAdapter<String> adapter = new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag,parent,false);
                tv.setBackground(context.getDrawable(resId));
                tv.setTextColor(context.getResources().getColor(txtColor));
                tv.setText(s);
                return tv;
            }
        };
        tagFlowLayout.setAdapter(adapter);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types 5 and 0 both use NameValueViewHolder but with different layouts; 3 and 4
        // share one tag layout.
        if (viewType == 5){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_indormation_details, parent, false);
            return new NameValueViewHolder(view);
        }else if (viewType == 0){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_indormation_details_two, parent, false);
            return new NameValueViewHolder(view);
        }else if (viewType == 4 || viewType == 3){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_profile_four, parent, false);
            return new TagViewHolder(view);
        }else if (viewType == 1){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_profile_two, parent, false);
            return new BirthdayViewHolder(view);
        }
        // View type 2, and any value not matched above, gets a title row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_profile_three, parent, false);
        return new TitleViewHolder(view);
    }

    /**
     * Holds the label and value text views for view types 0 and 5.
     */
    public class NameValueViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView valueView;
        public NameValueViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.txt_indormation_name);
            valueView = v.findViewById(R.id.txt_indormation_value);
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getValueView() {
            return valueView;
        }
    }

    /**
     * Holds the views for tag rows: the leading icon, the trailing arrow that binding always
     * hides, the divider, the plain fallback layout with its name text, and the flow layout for
     * chips.
     */
    public class TagViewHolder extends RecyclerView.ViewHolder{
        private ImageView iconView,nextIcon;
        private RelativeLayout tagLayout;
        private TagFlowLayout flowTagLayout;
        private View itemLine;
        private TextView nameView;
        public TagViewHolder(View v){
            super(v);
            iconView = v.findViewById(R.id.img_tag);
            tagLayout = v.findViewById(R.id.relative_tag);
            flowTagLayout = v.findViewById(R.id.my_flowTagLayout);
            nameView = v.findViewById(R.id.txt_indormation_name);
            nextIcon = v.findViewById(R.id.img_datails_next);
            itemLine = v.findViewById(R.id.view_item);
        }


        public ImageView getNextIcon() {
            return nextIcon;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public View getItemLine() {
            return itemLine;
        }

        public TagFlowLayout getFlowTagLayout() {
            return flowTagLayout;
        }

        public RelativeLayout getTagLayout() {
            return tagLayout;
        }

        public TextView getNameView() {
            return nameView;
        }

    }

    /**
     * Birthday row holder; its trailing arrow is hidden on every bind.
     */
    public class BirthdayViewHolder extends RecyclerView.ViewHolder{
        private TextView birthdayView;
        private TextView constellationView;
        private ImageView nextIcon;
        public BirthdayViewHolder(View v){
            super(v);
            birthdayView = v.findViewById(R.id.txt_indormation_birthday);
            constellationView = v.findViewById(R.id.txt_indormation_constellation);
            nextIcon = v.findViewById(R.id.img_datails_next);
        }

        public TextView getBirthdayView() {
            return birthdayView;
        }
        public TextView getConstellationView() {
            return constellationView;
        }

        public ImageView getNextIcon() {
            return nextIcon;
        }
    }

    /**
     * Section header holder whose text is the bean's name.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        public TitleViewHolder(View v){
            super(v);
            titleView = v.findViewById(R.id.txt_edit_title);
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
