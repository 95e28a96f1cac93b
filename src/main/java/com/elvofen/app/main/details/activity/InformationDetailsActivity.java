/*
 * Shows another user's profile details as a vertical list. onCreate reads a FansFollowParams extra
 * and wires the RecyclerView to an InformationDetailsAdapter. If the extra exists, it asks the
 * presenter to load that user_id. The presenter answers through showEditItems, which fills the
 * adapter and the title. When the extra's src is set, it also scrolls to the last row. The other
 * ProfileEditView callbacks do nothing here.
 */
package com.elvofen.app.main.details.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.CoreActivity;
import com.app.model.protocol.EditDetailMacroP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.EditProfileB;
import com.elvofen.app.main.R;
import com.elvofen.app.main.details.adapter.InformationDetailsAdapter;

import app.base.form.FansFollowParams;
import app.ui.presenter.ProfileEditPresenter;
import app.ui.contract.ProfileEditView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 资料详情页
 */
public class InformationDetailsActivity extends CoreActivity implements ProfileEditView, View.OnClickListener {

    //标题栏返回按钮
    private ImageView backButton;
    //标题栏的title
    private TextView titleText;
    //信息列表的资料列表
    private RecyclerView recyclerView;
    //信息列表的资料列表的adapter
    private InformationDetailsAdapter informationAdapter;
    /**
     * Comes from the launching intent. When it is null, no load is started and the list stays
     * empty.
     */
    public FansFollowParams protocol;

    @Override
    public int getLayoutId() {
        return R.layout.activity_information_details;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        protocol = (FansFollowParams) getExtraData();
        //标题栏返回按钮
        backButton = findViewById(R.id.image_view_finish);
        //标题栏的title
        titleText = findViewById(R.id.txt_view_title);
        //信息列表的资料列表
        recyclerView = findViewById(R.id.recyclerView_information);
        //信息列表的资料列表的adapter
        informationAdapter = new InformationDetailsAdapter(this);
        //信息列表线性管理布局
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setAdapter(informationAdapter);
        backButton.setOnClickListener(this);
        if (protocol != null) {
            // The loaded data comes back through showEditItems.
            presenter.loadOtherUserDetail(protocol.user_id);
        }
    }

    @Override
    public void showCount(int praisedCount, int totalCount) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_view_finish) {
            finish();
        }
    }

    @Override
    public void showEditItems(List<EditProfileB> item, UserDetailP detailP) {
        // Returns early only when both arguments are null.
        if (item == null && detailP == null) {
            return;
        }
        if (informationAdapter != null) {
            // The adapter is given item, then the title takes the user's nickname when it is not
            // empty.
            informationAdapter.setData(item);
        }
        if (titleText != null && !TextUtils.isEmpty(detailP.getNickname())) {
            titleText.setText(detailP.getNickname());
        }
        // 滚动到定位
        if (recyclerView != null && !TextUtils.isEmpty(protocol.src)) {
            // Example: with 5 rows the list scrolls to position 4, the last one.
            recyclerView.smoothScrollToPosition(informationAdapter.getList().size() - 1);
        }
    }

    @Override
    public void showMacro(EditDetailMacroP macroP) {

    }

    @Override
    public void uploadAvatar(File file, HashMap<String, String> params) {

    }

    public ProfileEditPresenter presenter;

    /**
     * Creates the presenter on first call and returns that same instance afterwards.
     */
    @Override
    public ProfileEditPresenter getNetworkMonitor() {
        if (presenter == null) {
            presenter = new ProfileEditPresenter(this);
        }
        return presenter;
    }
}
