/*
 * Builds the profile editing list from EditProfileB rows, whose type field picks one of four
 * layouts. These are plain name-and-value rows, a birthday and constellation row, section titles,
 * and tag rows shown as a flow of chips with or without a leading icon. getItemViewType maps the
 * item type to a view type, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * casts the holder after calling getItemViewType again, so the two mappings must stay in step.
 * Taps on the clickable parts carry the row position as a tag and reach onClick, which reports the
 * item type and position to the inherited listener; taps on a tag chip go to the ProfileEditView
 * callback instead.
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
import com.zhy.view.flowlayout.TagFlowLayout;

import com.zhy.view.flowlayout.TagAdapter;
import app.ui.contract.ProfileEditView;

import java.util.ArrayList;
import java.util.List;

public class EditProfileAdapter extends BasicRecycleAdapter<EditProfileB>
        implements View.OnClickListener {


    /**
     * These are the item types stored in EditProfileB.getType(). Apart from birthday, each of
     * them, including the tag categories 14 to 31, renders as a plain info row.
     */
    public static final int TYPE_NICKNAME = 0;
    public static final int TYPE_GENDER = 1;
    public static final int TYPE_AGE = 2;
    public static final int TYPE_HEIGHT = 3;
    public static final int TYPE_BIRTHDAY = 4;
    public static final int TYPE_CITY = 5;
    public static final int TYPE_HOMETOWN = 6;
    public static final int TYPE_OCCUPATION = 7;
    public static final int TYPE_INCOME = 8;
    public static final int TYPE_EDUCATION = 9;
    public static final int TYPE_MARRIAGE = 10;
    public static final int TYPE_CHILDREN = 11;
    public static final int TYPE_SIGNATURE = 12;
    public static final int TYPE_HOBBIES = 13;

    public static final int TYPE_TAG_CHARACTER = 14;
    public static final int TYPE_TAG_STYLE = 15;
    public static final int TYPE_TAG_HOBBY = 16;
    public static final int TYPE_TAG_LIFESTYLE = 17;
    public static final int TYPE_TAG_PET = 18;
    public static final int TYPE_TAG_FOOD = 19;
    public static final int TYPE_TAG_MUSIC = 20;
    public static final int TYPE_TAG_MOVIE = 21;
    public static final int TYPE_TAG_SPORT = 22;
    public static final int TYPE_TAG_TRAVEL = 23;
    public static final int TYPE_TAG_BOOK = 24;
    public static final int TYPE_TAG_GAME = 25;
    public static final int TYPE_TAG_ART = 26;
    public static final int TYPE_TAG_TECH = 27;
    public static final int TYPE_TAG_FASHION = 28;
    public static final int TYPE_TAG_CAREER = 29;
    public static final int TYPE_TAG_FAMILY = 30;
    public static final int TYPE_TAG_HEALTH = 31;

    // title
    public static final int TYPE_TITLE = 50;

    /**
     * These item types mark tag rows: 32 hides the leading icon and 33 shows the item's icon
     * resource. Neither overlaps the field types above.
     */
    public static final int TYPE_TAG_WITHOUT_ICON = 32;
    public static final int TYPE_TAG_WITH_ICON = 33;


    /**
     * These view types are returned by getItemViewType and switched on in onCreateViewHolder. They
     * use a separate numbering from the item types, so 1 here is the birthday layout while item
     * type 1 is gender.
     */
    public static final int VIEW_TYPE_INFO = 0;
    public static final int VIEW_TYPE_BIRTHDAY = 1;
    public static final int VIEW_TYPE_TITLE = 2;
    public static final int VIEW_TYPE_TAG = 3;
    public static final int VIEW_TYPE_TAG_ICON = 4;
    public static final int VIEW_TYPE_PLACEHOLDER = 5;

    public List<String> tags = new ArrayList<>();


    public Context context;
    public ProfileEditView callback;

    public EditProfileAdapter(Context context, ProfileEditView callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is checked against the special values in turn. Anything unmatched, which
        // includes each type from 0 to 31 other than birthday, falls through to the info layout.
        if (getItem(position).getType() == TYPE_BIRTHDAY) {
            return VIEW_TYPE_BIRTHDAY;
        } else if (getItem(position).getType() == TYPE_TITLE) {
            return VIEW_TYPE_TITLE;
        } else if (getItem(position).getType() == TYPE_TAG_WITH_ICON) {
            return VIEW_TYPE_TAG_ICON;
        } else if (getItem(position).getType() == TYPE_TAG_WITHOUT_ICON) {
            return VIEW_TYPE_TAG;
        } else {
            return VIEW_TYPE_INFO;
        }
    }

    /**
     * Fills one tag row's flow layout with the given labels, styled from the drawable and color
     * resource ids that the item carries. position and type are the row's own values, captured for
     * the click listener. The position parameter of getView below shadows them and holds the tag
     * index instead.
     */
    public void bindTagFlowLayout(final int tagBg, final int txtColor, String[] tags,
                                  TagFlowLayout flowLayout, final int position, final int type) {
        TagAdapter<String> mAdapter = new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // A new chip view is inflated for each label, with its background and text color
                // applied.
                final TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag,
                        parent, false);
                tv.setBackground(context.getDrawable(tagBg));
                tv.setTextColor(context.getResources().getColor(txtColor));
                tv.setText(s);
                tv.setOnClickListener(null);
                return tv;
            }
        };
        // a tag click reports the row position, not the tag index
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int tagIndex, FlowLayout parent) {
                if (callback != null) {
                    callback.showCount(position, type);
                }
                return false;
            }
        });
        // The click listener is attached before the adapter, and both are replaced on every bind,
        // so a recycled holder gets the current row's position and labels.
        flowLayout.setAdapter(mAdapter);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (getItemViewType(i) == VIEW_TYPE_INFO) {
            InfoViewHolder holder = (InfoViewHolder) viewHolder;
            EditProfileB profileB = getItem(i);
            holder.getNameText(holder).setText(profileB.getName());
            // Both text and color are set in each branch so a recycled row does not keep the other
            // state's color; an empty value shows a grey placeholder.
            if (!TextUtils.isEmpty(profileB.getValue())) {
                holder.getValueText(holder).setText(profileB.getValue());
                holder.getValueText(holder).setTextColor(Color.parseColor("#333333"));
            } else {
                holder.getValueText(holder).setText("未设置");
                holder.getValueText(holder).setTextColor(Color.parseColor("#999999"));
            }
            // Using INVISIBLE rather than GONE keeps the arrow's space in the row layout for
            // height and city rows.
            if (profileB.getType() == EditProfileAdapter.TYPE_HEIGHT || profileB.getType() == EditProfileAdapter.TYPE_CITY) {
                holder.getArrowImage(holder).setVisibility(View.INVISIBLE);
            } else {
                holder.getArrowImage(holder).setVisibility(View.VISIBLE);
            }
            // The divider view is this row's tap target; onClick reads the position back from its
            // tag.
            holder.getDividerView(holder).setTag(i);
            holder.getDividerView(holder).setOnClickListener(this);
        } else if (getItemViewType(i) == VIEW_TYPE_TITLE) {
            // Title rows get no tag or listener, so they never reach onClick.
            TitleViewHolder holder = (TitleViewHolder) viewHolder;
            EditProfileB profileB = getItem(i);
            holder.getTitleText(holder).setText(profileB.getName());
        } else if (getItemViewType(i) == VIEW_TYPE_TAG || getItemViewType(i) == VIEW_TYPE_TAG_ICON) {
            TagViewHolder holder = (TagViewHolder) viewHolder;
            EditProfileB profileB = getItem(i);

            if (getItemViewType(i) == VIEW_TYPE_TAG) {
                holder.getTagImage(holder).setVisibility(View.GONE);
                holder.getItemView(holder).setVisibility(View.GONE);
            } else {
                holder.getItemView(holder).setVisibility(View.VISIBLE);
                holder.getTagImage(holder).setImageResource(profileB.getIcon());
            }
            // With labels, the chips show and the empty-state layout hides. Without labels, the
            // item's name is shown in the empty-state layout instead.
            if (profileB.getTags() != null && profileB.getTags().length > 0) {
                // The callback receives the row's item type, 32 or 33, so it can tell a plain tag
                // row from an icon tag row.
                bindTagFlowLayout(profileB.getTagBg(), profileB.getTxtColor(), profileB.getTags(),
                        holder.getTagFlowLayout(holder), i, getItem(i).getType());
                holder.getTagLayout(holder).setVisibility(View.GONE);
                holder.getTagFlowLayout(holder).setVisibility(View.VISIBLE);
            } else {
                holder.getTagFlowLayout(holder).setVisibility(View.GONE);
                holder.getTagLayout(holder).setVisibility(View.VISIBLE);
                holder.getNameText(holder).setText(profileB.getName());
            }

            // The edit area is clickable in both states, with or without labels.
            holder.getEditTagLayout(holder).setTag(i);
            holder.getEditTagLayout(holder).setOnClickListener(this);

        } else {
            // Reached only for the birthday view type, the one case not tested above.
            BirthdayViewHolder holder = (BirthdayViewHolder) viewHolder;

            EditProfileB profileB = getItem(i);

            // The constellation is filled only when a birthday is set.
            if (!TextUtils.isEmpty(profileB.getBirthday())) {
                holder.getBirthdayText(holder).setText(profileB.getBirthday());
                if (!TextUtils.isEmpty(profileB.getConstellation())) {
                    holder.getConstellationText(holder).setText(profileB.getConstellation());
                } else {
                    holder.getConstellationText(holder).setText("");
                }
            } else {
                holder.getBirthdayText(holder).setText("");
            }

            // The birthday and constellation rows carry the same position, so onClick reports the
            // same type and position for either tap.
            holder.getBirthdayRow(holder).setTag(i);
            holder.getBirthdayRow(holder).setOnClickListener(this);

            holder.getConstellationRow(holder).setTag(i);
            holder.getConstellationRow(holder).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Every view given this listener carries an Integer position tag; tag chips do not come
        // here. The listener receives the item type first and the position second, e.g. a tap on a
        // height row at position 5 reports (3, 5).
        int position = (Integer) view.getTag();
        EditProfileB profileB = getItem(position);
        if (mListener != null) {
            mListener.onItemClick(profileB.getType(), position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Both tag view types share one layout, and any value not matched here gets the title
        // layout.
        if (i == VIEW_TYPE_INFO) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_edit_profile_one, viewGroup, false);
            return new InfoViewHolder(v);
        } else if (i == VIEW_TYPE_TAG_ICON || i == VIEW_TYPE_TAG) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_edit_profile_four, viewGroup, false);
            return new TagViewHolder(v);
        } else if (i == VIEW_TYPE_BIRTHDAY) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_edit_profile_two, viewGroup, false);
            return new BirthdayViewHolder(v);
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_edit_profile_three, viewGroup, false);
            return new TitleViewHolder(v);
        }
    }


    public class InfoViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView valueText;
        private View dividerView;
        private ImageView arrowImage;

        public InfoViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.txt_indormation_name);
            valueText = (TextView) view.findViewById(R.id.txt_indormation_value);
            dividerView = (View) view.findViewById(R.id.view_bum_three_view);
            arrowImage = (ImageView) view.findViewById(R.id.img_datails_next);
        }

        /**
         * Like every getter in these holders, this returns the field of the holder argument rather
         * than of this.
         */
        public TextView getNameText(InfoViewHolder holder) {
            return holder.nameText;
        }

        public TextView getValueText(InfoViewHolder holder) {
            return holder.valueText;
        }

        public ImageView getArrowImage(InfoViewHolder holder) {
            return holder.arrowImage;
        }

        public View getDividerView(InfoViewHolder holder) {
            return holder.dividerView;
        }
    }


    public class TagViewHolder extends RecyclerView.ViewHolder {


        private RelativeLayout editTagLayout;
        private ImageView tagImage;
        private RelativeLayout tagLayout;
        private TagFlowLayout tagFlowLayout;
        private TextView nameText;
        /**
         * Shadows RecyclerView.ViewHolder.itemView inside this class. It holds the view_item
         * child, while the row root stays reachable through super.itemView.
         */
        private View itemView;


        public TagViewHolder(View view) {
            super(view);
            editTagLayout = (RelativeLayout) view.findViewById(R.id.relative_edit_tag);
            tagImage = (ImageView) view.findViewById(R.id.img_tag);
            tagLayout = (RelativeLayout) view.findViewById(R.id.relative_tag);
            tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.my_flowTagLayout);
            nameText = (TextView) view.findViewById(R.id.txt_indormation_name);
            itemView = (View) view.findViewById(R.id.view_item);
        }

        public RelativeLayout getEditTagLayout(TagViewHolder holder) {
            return holder.editTagLayout;
        }

        public ImageView getTagImage(TagViewHolder holder) {
            return holder.tagImage;
        }

        public View getItemView(TagViewHolder holder) {
            return holder.itemView;
        }

        public TagFlowLayout getTagFlowLayout(TagViewHolder holder) {
            return holder.tagFlowLayout;
        }

        public RelativeLayout getTagLayout(TagViewHolder holder) {
            return holder.tagLayout;
        }

        public TextView getNameText(TagViewHolder holder) {
            return holder.nameText;
        }
    }


    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public TitleViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.txt_edit_title);
        }

        public TextView getTitleText(TitleViewHolder holder) {
            return holder.titleText;
        }
    }


    /**
     * Holds two tappable rows, one for the birthday and one for the constellation, inside a single
     * list item.
     */
    public class BirthdayViewHolder extends RecyclerView.ViewHolder {

        private TextView birthdayText;
        private TextView constellationText;
        private View constellationRow;
        private View birthdayRow;


        public BirthdayViewHolder(View view) {
            super(view);
            birthdayText = (TextView) view.findViewById(R.id.txt_indormation_birthday);
            constellationText = (TextView) view.findViewById(R.id.txt_indormation_constellation);
            constellationRow = (View) view.findViewById(R.id.view_indormation_constellation);
            birthdayRow = (View) view.findViewById(R.id.view_indormation_birthday);
        }

        public TextView getBirthdayText(BirthdayViewHolder holder) {
            return holder.birthdayText;
        }

        public TextView getConstellationText(BirthdayViewHolder holder) {
            return holder.constellationText;
        }

        public View getBirthdayRow(BirthdayViewHolder holder) {
            return holder.birthdayRow;
        }

        public View getConstellationRow(BirthdayViewHolder holder) {
            return holder.constellationRow;
        }
    }

}
