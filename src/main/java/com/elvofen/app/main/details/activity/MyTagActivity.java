/*
 * Shows the user's tags from the EditDetailMacroP passed in as extra data in a flow layout, lets
 * the user check and uncheck them, and hands the edited object back to the caller. Each check or
 * uncheck updates selectedTags, the counter label, the macro's my_tags and the tag's own selected
 * flag, in that order. A new tag name comes back from AddTagNameActivity under request code 2 and
 * is put at the front of the list. Both the back icon and the back key finish with RESULT_OK and
 * the macro stored under "my_tag".
 */
package com.elvofen.app.main.details.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

public class MyTagActivity extends CoreActivity {

    public TagFlowLayout tagFlowLayout;
    public EditDetailMacroP detailMacro;
    private TextView tagNameText;
    public TagAdapter<EditDetailTagB> tagAdapter;
    /**
     * Tags checked in this session; passed to detailMacro.setMy_tags after every check and
     * uncheck, and held to ten by onSelected.
     */
    public List<EditDetailTagB> selectedTags = new ArrayList<>();
    /**
     * Replaced in onCreate by the macro's list, and that same list object becomes the adapter's
     * data, so positions in dataList and myTags refer to the same tag.
     */
    public List<EditDetailTagB> myTags = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_tag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extra data the method returns before any view is found, leaving tagFlowLayout
        // and tagAdapter null; onActivityResult checks tagAdapter for that reason.
        detailMacro = (EditDetailMacroP) getExtraData();
        if (detailMacro == null) {
            return;
        }
        myTags = detailMacro.getMy_tags();
        tagFlowLayout = findViewById(R.id.flowTagLayout);
        tagNameText = findViewById(R.id.txt_my_tag_name);
        findViewById(R.id.txt_my_tag_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityWithCode(AddTagNameActivity.class, 2);
            }
        });
        findViewById(R.id.img_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("my_tag", detailMacro));
                finish();
            }
        });
        setupTagAdapter(myTags);
    }

    public void setupTagAdapter(final List<EditDetailTagB> dataList) {
        tagAdapter = new TagAdapter<EditDetailTagB>(dataList) {
            @Override
            public View getView(FlowLayout parent, int position, EditDetailTagB s) {
                TextView tv = (TextView) LayoutInflater.from(MyTagActivity.this).inflate(R.layout.item_tag,
                        parent, false);
                tv.setText(s.getName());
                return tv;
            }

            @Override
            public boolean setSelected(int position, EditDetailTagB s) {
                super.setSelected(position, s);
                if (s.getSelected() == 1) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // At ten recorded tags an eleventh tap only shows the toast: no restyling, no add,
                // and its flag stays 0.
                if(MyTagActivity.this.selectedTags.size()==10){
                    showToast("最多选中十个");
                    return;
                }
                TextView tv = (TextView) view;
                tv.setBackground(getDrawable(R.drawable.shape_my_tag));
                tv.setTextColor(getResources().getColor(R.color.color_D26F49));
                MyTagActivity.this.selectedTags.add(dataList.get(position));
                // Counter text follows the list size, for example three checked tags give
                // "我的标签（3/10)".
                getTagNameText(MyTagActivity.this).setText("我的标签（" + MyTagActivity.this.selectedTags.size() + "/10)");
                MyTagActivity.this.detailMacro.setMy_tags(MyTagActivity.this.selectedTags);
                // Setting the flag to 1 keeps the tag checked when the adapter redraws after a new
                // tag is added.
                MyTagActivity.this.myTags.get(position).setSelected(1);
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                TextView tv = (TextView) view;
                tv.setBackground(getDrawable(R.drawable.shape_tag_bg));
                tv.setTextColor(Color.parseColor("#999999"));
                // The tag is found through dataList, the same list as myTags, so the position
                // indexes the tag that was tapped.
                MyTagActivity.this.selectedTags.remove(dataList.get(position));
                getTagNameText(MyTagActivity.this).setText("我的标签（" + MyTagActivity.this.selectedTags.size() + "/10)");
                MyTagActivity.this.detailMacro.setMy_tags(MyTagActivity.this.selectedTags);
                MyTagActivity.this.myTags.get(position).setSelected(0);
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
    }

    /**
     * Static accessor used by the anonymous adapter to reach the counter label.
     */
    public static TextView getTagNameText(MyTagActivity myTagActivity) {
        return myTagActivity.tagNameText;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent().putExtra("my_tag", detailMacro));
            finish();
            // Returning false after finish means the key is not passed on to super.onKeyDown.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the launch of AddTagNameActivity from the add button.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            EditDetailTagB tag = new EditDetailTagB();
            String tag_name = data.getStringExtra("tag_name");
            // An empty name leaves both the list and the current selection as they were.
            if (TextUtils.isEmpty(tag_name)) {
                return;
            }
            // Cleared only when a tag is added: the redrawn tags select themselves again.
            selectedTags.clear();
            tag.setName(tag_name);
            tag.setSelected(1);
            if (detailMacro != null && tagAdapter != null) {
                // Inserting at index 0 moves every existing tag down one position; because
                // onSelected and unSelected read the position from the redrawn layout, they still
                // reach the right tag.
                myTags.add(0, tag);
                tagAdapter.notifyDataChanged();
                Log.e("lmc", "tag_name" + tag_name);
            }
        }
    }
}
