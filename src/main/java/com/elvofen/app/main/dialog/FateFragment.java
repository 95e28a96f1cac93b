/*
 * Shows a centered dialog that lists recommended users from a popup bean in a grid, lets the user
 * pick some through the adapter, and reports the picked ids to the base class's click listener.
 * The grid is filled once in initViews. The chat-up button reads the adapter's selection only when
 * it is tapped, so the choices made in the grid decide what is sent. Both a successful send and
 * the close button dismiss the dialog.
 */
package com.elvofen.app.main.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.dialogfragment.BaseCenterDialogFragment;
import com.app.model.protocol.bean.PopupB;
import com.app.model.protocol.bean.RecommendUserB;
import com.elvofen.app.main.R;

import app.fate.adapter.FateAdapter;

import java.util.List;

public class FateFragment  extends BaseCenterDialogFragment {

    private GridView gridView;
    private LinearLayout chatUpButton;
    private ImageView closeButton;
    private FateAdapter adapter;
    private PopupB popup;

    /**
     * The popup is kept as given, and initViews calls getUsers on it without a null check, so a
     * non-null popup is required.
     */
    public FateFragment(PopupB popup){
        this.popup=popup;
    }
    @Override
    public void initViews() {
        gridView=findChildView(R.id.mFateGridView);
        adapter=new FateAdapter(getContext());
        gridView.setAdapter(adapter);
        List<RecommendUserB> users = this.popup.getUsers();
        // A null or empty user list skips setItems and leaves the adapter with whatever it starts
        // with.
        if (users != null && users.size()>0){
            adapter.setItems(users);
        }
        chatUpButton=findChildView(R.id.mChatUpBtn);
        chatUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] ids = adapter.getSelectedIds();
                // Position 0 and the id array go to the listener only when at least one id is
                // selected. With none selected, a toast is shown and the dialog stays open.
                if (ids != null && ids.length > 0){
                    if (clickListener!=null){
                        clickListener.onItemClick(0,ids);
                    }
                    dismiss();
                } else {
                    Toast.makeText(getActivity(),"至少选择一位好友",Toast.LENGTH_SHORT).show();
                }
            }
        });
        closeButton=findChildView(R.id.mCloseBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Consume move events so the grid does not scroll
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_MOVE returns true. Down, up and cancel return false, so taps still
                // reach the grid items.
                return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fate;
    }
}
