/*
 * Lets the user pick hobby tags in six categories, each shown as a flow layout of tags taken from
 * the EditDetailMacroP passed in, and hands the picks back to the caller. onCreate reads that
 * extra and creates an empty result protocol, then binds the views. initViews then calls
 * setupTagLayout once per category with a type number from 1 to 6, which sends each selection
 * callback to that category's list, count label and result setter. Leaving through the title back
 * button or the back key puts resultProtocol under "hobby_tag" with RESULT_OK and finishes.
 */
package com.elvofen.app.main.details.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.activity.CoreActivity;
import com.app.model.protocol.EditDetailMacroP;
import com.app.model.protocol.bean.EditDetailTagB;
import com.elvofen.app.main.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * “兴趣爱好标签”的界面
 */
public class HobbyTagActivity extends CoreActivity {


    //“运动”标签列表
    public TagFlowLayout movementTagLayout;
    //"音乐"标签列表
    public TagFlowLayout musicTagLayout;
    //“食物”标签列表
    public TagFlowLayout foodTagLayout;
    //"电影"标签列表
    public TagFlowLayout movieTagLayout;
    //“书籍和动漫”标签列表
    public TagFlowLayout bookTagLayout;
    //“旅行足迹”标签列表
    public TagFlowLayout travelTagLayout;

    // 运动list
    public List<EditDetailTagB> selectedSportsTags = new ArrayList<>();
    /**
     * Like selectedSportsTags, each list holds the tags the user taps in this session for one
     * category: onSelected appends and unSelected removes. The same list object is also set on
     * resultProtocol.
     */
    public List<EditDetailTagB> selectedMusicTags = new ArrayList<>();
    public List<EditDetailTagB> selectedFoodTags = new ArrayList<>();
    public List<EditDetailTagB> selectedMovieTags = new ArrayList<>();
    public List<EditDetailTagB> selectedBookTags = new ArrayList<>();
    public List<EditDetailTagB> selectedTravelTags = new ArrayList<>();


    /**
     * Source of every category's tag list. initViews dereferences it, so the launching intent must
     * carry one.
     */
    private EditDetailMacroP editProtocol;
    /**
     * Starts empty, and a category is set on it only after the user selects or unselects a tag
     * there.
     */
    private EditDetailMacroP resultProtocol;


    /**
     * Per-category count labels, rewritten after every change to a selection list.
     */
    private TextView movementText, musicText, foodText, movieText, bookText, travelText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hobby_tag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other extra type fails this cast with a ClassCastException.
        editProtocol = (EditDetailMacroP) getExtraData();
        resultProtocol = new EditDetailMacroP();
        // Must run before initViews, which passes these layout fields and labels into
        // setupTagLayout.
        findViews();
        initViews();
    }

    private void findViews() {
        //“运动”标签列表
        movementTagLayout = findViewById(R.id.flowTagLayout_movement);
        //"音乐"标签列表
        musicTagLayout = findViewById(R.id.flowTagLayout_music);
        //"电影"标签列表
        movieTagLayout = findViewById(R.id.flowTagLayout_movie);
        //“书籍和动漫”标签列表
        bookTagLayout = findViewById(R.id.flowTagLayout_books);
        //“食物”标签列表
        foodTagLayout = findViewById(R.id.flowTagLayout_food);
        //“旅行足迹”标签列表
        travelTagLayout = findViewById(R.id.flowTagLayout_travel);
        //"运动" 已选择标签
        movementText = findViewById(R.id.txt_tag_movement);
        //"音乐" 已选择标签
        musicText = findViewById(R.id.txt_tag_music);
        //"食物" 已选择标签
        foodText = findViewById(R.id.txt_tag_food);
        //"电影"  已选择标签
        movieText = findViewById(R.id.txt_tag_movie);
        //"书籍和动漫"  已选择标签
        bookText = findViewById(R.id.txt_tag_books);
        //"旅行" 已选择标签
        travelText = findViewById(R.id.txt_tag_travel);
    }

    private void initViews() {
        // 返回上一页
        findViewById(R.id.img_left_back).setOnClickListener(v -> {
            // Returns the same result as the back key in onKeyDown.
            setResult(RESULT_OK, new Intent().putExtra("hobby_tag", resultProtocol));
            finish();
        });
        //“运动”标签列表
        setupTagLayout(R.drawable.shape_tag_movement, R.color.color_5562CB,
                editProtocol.getSports_tags(), movementTagLayout, 1);
        //"音乐"标签列表
        setupTagLayout(R.drawable.shape_tag_music, R.color.color_DA4951,
                editProtocol.getMusic_tags(), musicTagLayout, 2);
        //"食物"标签列表
        setupTagLayout(R.drawable.shape_tag_food, R.color.color_DD6D0A,
                editProtocol.getFood_tags(), foodTagLayout, 3);
        //"电影"标签列表
        setupTagLayout(R.drawable.shape_tag_movie, R.color.color_1573C0,
                editProtocol.getMovie_tags(), movieTagLayout, 4);
        //“书籍和动漫”标签列表
        setupTagLayout(R.drawable.shape_tag_books, R.color.color_189562,
                editProtocol.getBook_animation_tags(), bookTagLayout, 5);
        //“旅行足迹”标签列表
        setupTagLayout(R.drawable.shape_tag_travel, R.color.color_0098A7,
                editProtocol.getFootprint_tags(), travelTagLayout, 6);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent().putExtra("hobby_tag", resultProtocol));
            finish();
            // The key is consumed here without reaching super.onKeyDown, so the default back
            // handling does not also run.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * bgRes and textColorRes style a selected tag. type routes callbacks: 1 sports, 2 music, 3
     * food, 4 movie, 5 books and animation, 6 travel. tags is both the adapter data and the list
     * that positions are resolved against.
     */
    public void setupTagLayout(int bgRes, int textColorRes, List<EditDetailTagB> tags,
                               TagFlowLayout tagLayout, int type) {
        // The layout caps selection at 10, the same limit the per-list size checks below use.
        tagLayout.setMaxSelectCount(10);
        tagLayout.setAdapter(new TagAdapter<EditDetailTagB>(tags) {

            @Override
            public View getView(FlowLayout parent, int i, EditDetailTagB info) {
                // The root of item_tag must be a TextView, or this cast fails; both selection
                // callbacks cast the view the same way.
                TextView tv = (TextView) LayoutInflater.from(HobbyTagActivity.this).inflate(R.layout.item_tag, parent, false);
                tv.setText(info.getName());
                return tv;
            }

            @Override
            public boolean setSelected(int i, EditDetailTagB t) {
                super.setSelected(i, t);
                // 默认选中标签
                return t.getSelected() == 1;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // Example: a music tap on position 2 with 3 music tags already chosen appends
                // tags.get(2), making the size 4 and the label read 音乐（4/10）.
                switch (type) {
                    case 1:
                        // At exactly 10 the method returns before the tag is added or restyled, so
                        // the view keeps its unselected look.
                        if (selectedSportsTags.size() == 10) {
                            showToast("最多选中10个");
                            return;
                        }
                        selectedSportsTags.add(tags.get(position));
                        movementText.setText("运动（" + selectedSportsTags.size() + "/10）");
                        // Hands over the list reference itself, so later additions and removals
                        // are seen through resultProtocol too.
                        resultProtocol.setSports_tags(selectedSportsTags);
                        break;
                    case 2:
                        if (selectedMusicTags.size() == 10) {
                            showToast("最多选中10个");
                            return;
                        }
                        selectedMusicTags.add(tags.get(position));
                        musicText.setText("音乐（" + selectedMusicTags.size() + "/10）");
                        resultProtocol.setMusic_tags(selectedMusicTags);
                        break;
                    case 3:
                        if (selectedFoodTags.size() == 10) {
                            showToast("最多选中10个");
                            return;
                        }
                        selectedFoodTags.add(tags.get(position));
                        foodText.setText("食物（" + selectedFoodTags.size() + "/10）");
                        resultProtocol.setFood_tags(selectedFoodTags);
                        break;
                    case 4:
                        if (selectedMovieTags.size() == 10) {
                            showToast("最多选中10个");
                            return;
                        }
                        selectedMovieTags.add(tags.get(position));
                        movieText.setText("电影（" + selectedMovieTags.size() + "/10）");
                        resultProtocol.setMovie_tags(selectedMovieTags);
                        break;
                    case 5:
                        if (selectedBookTags.size() == 10) {
                            showToast("最多选中10个");
                            return;
                        }
                        selectedBookTags.add(tags.get(position));
                        bookText.setText("书籍和动漫（" + selectedBookTags.size() + "/10）");
                        resultProtocol.setBook_animation_tags(selectedBookTags);
                        break;
                    case 6:
                        if (selectedTravelTags.size() == 10) {
                            showToast("最多选中10个");
                            return;
                        }
                        selectedTravelTags.add(tags.get(position));
                        travelText.setText("旅行足迹（" + selectedTravelTags.size() + "/10）");
                        resultProtocol.setFootprint_tags(selectedTravelTags);
                        break;
                }
                // Restyling runs only when the switch did not return early at the limit.
                TextView textView = (TextView) view;
                textView.setBackground(getDrawable(bgRes));
                textView.setTextColor(getResources().getColor(textColorRes));
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                TextView textView = (TextView) view;
                // Every category returns to the same neutral background and a fixed grey text
                // color.
                textView.setBackground(getDrawable(R.drawable.shape_tag_bg));
                textView.setTextColor(Color.parseColor("#999999"));
                switch (type) {
                    case 1:
                        // remove deletes the first element equal to the tag at this position, by
                        // EditDetailTagB.equals, then the label and result are refreshed as on
                        // selection.
                        selectedSportsTags.remove(tags.get(position));
                        movementText.setText("运动（" + selectedSportsTags.size() + "/10）");
                        resultProtocol.setSports_tags(selectedSportsTags);
                        break;
                    case 2:
                        selectedMusicTags.remove(tags.get(position));
                        musicText.setText("音乐（" + selectedMusicTags.size() + "/10）");
                        resultProtocol.setMusic_tags(selectedMusicTags);
                        break;
                    case 3:
                        selectedFoodTags.remove(tags.get(position));
                        foodText.setText("食物（" + selectedFoodTags.size() + "/10）");
                        resultProtocol.setFood_tags(selectedFoodTags);
                        break;
                    case 4:
                        selectedMovieTags.remove(tags.get(position));
                        movieText.setText("电影（" + selectedMovieTags.size() + "/10）");
                        resultProtocol.setMovie_tags(selectedMovieTags);
                        break;
                    case 5:
                        selectedBookTags.remove(tags.get(position));
                        bookText.setText("书籍和动漫（" + selectedBookTags.size() + "/10）");
                        resultProtocol.setBook_animation_tags(selectedBookTags);
                        break;
                    case 6:
                        selectedTravelTags.remove(tags.get(position));
                        travelText.setText("旅行足迹（" + selectedTravelTags.size() + "/10）");
                        resultProtocol.setFootprint_tags(selectedTravelTags);
                        break;
                }
            }
        });
    }
}
