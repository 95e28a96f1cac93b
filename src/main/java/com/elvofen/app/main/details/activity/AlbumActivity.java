/*
 * Shows the user's photo album in a four-column grid and lets them upload, view, delete and
 * reorder photos through an AlbumPresenter. Uploads start from the top-right text or the upload
 * label, pass through an optional reminder dialog and a camera-or-gallery choice, and send cropped
 * square images to the presenter as a map of named files. Long-press dragging reorders the
 * adapter's list in place. When the finger lifts, the new comma-separated id order is sent to the
 * presenter if it differs from the last one sent. The AlbumView callbacks replace, append to or
 * remove from the adapter's list and toggle the empty-state text, and leaving through either back
 * action returns the current photo count.
 */
package com.elvofen.app.main.details.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.CoreActivity;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.bean.AlbumB;
import com.elvofen.app.main.R;
import com.elvofen.app.main.details.adapter.AlbumAdapter;
import com.elvofen.app.main.details.dialog.UpAlbumDialog;
import com.elvofen.app.main.details.dialog.UpAlbumRemindDialog;
import com.elvofen.app.main.details.dialog.UpLoadDialog;
import com.luck.picture.lib.entity.LocalMedia;

import app.user.api.AppHub;
import base.app.image.PictureEngine;
import app.util.BaseUtils;
import app.util.LogUtil;
import app.util.PreferenceStore;
import app.ui.contract.AlbumView;
import app.ui.presenter.AlbumPresenter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述:相册
 */
public class AlbumActivity extends CoreActivity implements AlbumView, View.OnClickListener {
    public RecyclerView recyclerView;
    public List<AlbumB> albums;
    private AlbumAdapter adapter;
    public AlbumPresenter presenter;
    private TextView emptyView; //空的时候显示
    /**
     * Holds the last id order sent for sorting. Because it starts empty, the first reorder of a
     * non-empty list is sent.
     */
    private String oldId = "";
    /**
     * A single tap-action dialog is reused for every photo, and its listener is replaced on each
     * showPhotoCount call.
     */
    public UpLoadDialog upLoadDialog;
    /**
     * 拖拽移动相册
     */
    public ItemTouchHelper itemTouchHelper = new ItemTouchHelper( new ItemTouchHelper.Callback() {
        // Source and target of the latest onMove in the current drag, or -1 when none is pending;
        // clearView reads them to decide whether to send a new order.
        private int pos1 = -1;
        private int pos2 = -1;
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // A holder whose position equals the list size, one past the last photo, gets no
            // movement flags and cannot be dragged.
            if (viewHolder.getAdapterPosition() == adapter.getList().size())
                return 0;
            int dragFlags = 0;//先创建一个标识
            // GridLayoutManager extends LinearLayoutManager, so the grid test must come first;
            // otherwise the grid would only get up and down moves.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                //这里去设置滑动和滑动的标志了
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            // Swipe flags are zero, so items can only be dragged, not swiped away.
            int swipeFlag = 0;
            return makeMovementFlags( dragFlags, swipeFlag );
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            //拖动
            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
            Log.e("lmc","fromPosition---"+fromPosition+"---toPosition--"+toPosition+"---datas---"+adapter.getList().size());
            if (adapter.getList () != null) {
                // Moves are applied only when the source is an existing photo and the target is
                // not the slot after the last one.
                if (fromPosition < adapter.getList ().size() && toPosition != adapter.getList ().size()) {
                    //交换数据，并更新adapter
                    if (fromPosition < toPosition) {
                        if (toPosition == adapter.getList ().size()) {
                            toPosition--;
                        }
                        // The dragged item is carried forward by adjacent swaps so the others
                        // shift back by one. On list a,b,c,d, moving from 1 to 3 swaps (1,2) then
                        // (2,3), giving a,c,d,b.
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap( adapter.getList (), i, i + 1 );
                        }
                    }else{
                        // Moving toward the front works the same way in reverse: from 3 to 1 swaps
                        // (3,2) then (2,1).
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap( adapter.getList (), i, i - 1 );
                        }
                    }
                    if (toPosition == adapter.getList ().size()) {
                        adapter.notifyItemMoved( fromPosition,  toPosition - 1);
                    } else {
                        adapter.notifyItemMoved( fromPosition, toPosition);
                    }
                    // Each step overwrites these, so after a multi-step drag they hold only the
                    // last hop, which is enough to show that something moved.
                    pos1 = fromPosition;
                    pos2 = toPosition;
                    Log.e("lmc","fromPosition---"+fromPosition+"---toPosition--"+toPosition+"---datas---"+adapter.getList().size());

                }
            }

            // Returning true tells ItemTouchHelper the move happened, even when the guard above
            // skipped it.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            //是否可拖拽
            return true;
        }

        //状态改变时回调
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // A 70 ms vibration marks the start of a drag; the idle state at release does not
            // vibrate.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        //拖动手指松开的时候回调这个方法
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundColor(0);
            // The whole grid is rebound after the drop so every cell reflects the reordered list.
            adapter.notifyDataSetChanged();
            // A reorder is sent only when a move was recorded with distinct positions. The markers
            // are reset first so the next drag starts clean.
            if(pos1 >= 0 && pos2 >= 0 && pos1 != pos2) {
                pos1 = -1;
                pos2 = -1;
                syncAlbumIds();
            }
            LogUtil.debug("lmc","clearView");
        }
    });
    /**
     * Joins the photo ids in list order with commas; for example, ids 5, 9 and 3 give "5,9,3". It
     * calls sortAlbums only when that string differs from oldId, and an empty or null list yields
     * an empty string.
     */
    private void syncAlbumIds() {
        List<AlbumB> data = adapter.getList ();
        StringBuffer id = new StringBuffer();
        if (data != null && data.size() > 0){
            for (int i = 0;i < data.size();i++){
                id.append(data.get(i).getId());
                if(i != data.size() - 1){
                    id.append(",");
                }
            }
        }
        if(!TextUtils.equals( id.toString(),oldId )) {
            oldId = id.toString();
            presenter.sortAlbums( oldId );
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        recyclerView = findViewById(R.id.recyclerview_album);
        albums = new ArrayList<>();
        ImageView tvTopLeft = (ImageView) findViewById( R.id.iv_top_left );
        tvTopLeft.setImageResource( R.mipmap.icon_back );
        tvTopLeft.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAlbumCount();
            }
        } );
        TextView tvTopCenter = (TextView) findViewById( R.id.txt_top_center );
        TextView tvTopRight = (TextView) findViewById( R.id.btn_top_right );
        emptyView = (TextView) findViewById( R.id.txt_not_album );
        tvTopCenter.setText( "相册" );
        tvTopRight.setText( "上传" );
        tvTopRight.setVisibility( View.VISIBLE );
        tvTopRight.setTextColor(Color.parseColor("#333333"));
        tvTopRight.setOnClickListener( this );
        findViewById( R.id.txt_album_upload ).setOnClickListener( this );
        // Four columns; this grid manager also makes getMovementFlags allow all four drag
        // directions.
        recyclerView.setLayoutManager( new GridLayoutManager(this, 4) );
        adapter = new AlbumAdapter( this,this,presenter );
        adapter.setData( albums );
        itemTouchHelper.attachToRecyclerView( recyclerView );
        recyclerView.setAdapter( adapter );
        // Asks the presenter for the album; until data comes back, the adapter shows the empty
        // list set above.
        presenter.loadAlbum();
    }

    /**
     * Returns the current photo count as the album extra with RESULT_OK, or 0 when there is no
     * adapter or list. Both the top-left arrow and the system back key leave through here.
     */
    private void finishWithAlbumCount() {
        Intent intent = new Intent();
        if (adapter != null && adapter.getList() != null){
            intent.putExtra("album",adapter.getList().size());
        }else{
            intent.putExtra("album", 0);
        }
        setResult( RESULT_OK, intent );
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithAlbumCount();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_top_right || v.getId() == R.id.txt_album_upload) {
            showEmpty();
        }
    }

    @Override
    public AlbumPresenter getNetworkMonitor() {
        if (presenter == null) {
            presenter = new AlbumPresenter( this );
        }
        return presenter;
    }

    @Override
    public void showEmpty() {
        // A stored album_remind of 0 shows the reminder dialog first, and the upload choice opens
        // only from its callback. This method does not write that value.
        if (PreferenceStore.create().getInt("album_remind") == 0) {
            UpAlbumRemindDialog upAlbumRemindDialog = new UpAlbumRemindDialog();
            upAlbumRemindDialog.setOnClickListener(new UpAlbumRemindDialog.RemindResultListener() {
                @Override
                public void onRemindResult(int position, Object result) {
                    showUploadDialog();
                }
            });
            upAlbumRemindDialog.show( getSupportFragmentManager(),"UpAlbumRemindDialog" );
        } else {
            showUploadDialog();
        }
    }

    private void showUploadDialog() {
        UpAlbumDialog upAlbumDialog = new UpAlbumDialog();
        upAlbumDialog.setOnClickListener(new UpAlbumDialog.AlbumActionListener() {
            @Override
            public void onItemAction(int position, Object result) {
                // Choice 1 opens the camera and choice 2 the gallery; any other value does
                // nothing.
                if (position == 1){
                    launchCamera();
                }else if(position == 2){
                    pickImages();
                }
            }
        });
        upAlbumDialog.show( getSupportFragmentManager(),"UpAlbumDialog" );
    }

    private void pickImages() {
        PictureSelector.create(this)
                .openGallery( PictureMimeType.ofImage() )
                .imageEngine(PictureEngine.createEngine())
                .isCamera( true )
                .isCompress( true )
                .selectionMode( 1 )
                .isEnableCrop( true )
                .withAspectRatio(1, 1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Each picked image is stored under image_file plus its index, using the
                        // compressed path when present and the real path otherwise. The whole
                        // pendingFiles map then goes to uploadAlbum. Keys restart at image_file0
                        // each time, so a file with the same index replaces the earlier entry.
                        if (!BaseUtils.isListEmpty(result) && result.size() > 0) {
                            for (int i = 0; i < result.size(); i++){
                                String key = "image_file" + i;
                                String path = result.get(i).getCompressPath();
                                if(TextUtils.isEmpty( path )) {
                                    path = result.get( i ).getRealPath();
                                }
                                File value = new File(path);
                                pendingFiles.put( key,value );
                            }
                            presenter.uploadAlbum(pendingFiles);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void launchCamera() {
        // The camera result comes back to onActivityResult under request code 188 rather than
        // through a callback.
        PictureSelector.create(this)
                .openCamera( PictureMimeType.ofImage() )
                .imageEngine(PictureEngine.createEngine())
                .isCompress( true )
                .isEnableCrop( true )
                .withAspectRatio(1, 1)
                .forResult(188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 12 returns from LargeImageActivity, started in showPhotoCount; its AlbumP extra,
        // when present, replaces the adapter data.
        if (requestCode == 12) {//修改相册
            AlbumP albumP = (AlbumP)AppHub.getAppEngine().readExtra( data );
            if (albumP != null && albumP.getUser_albums() != null && adapter != null) {
                adapter.setData( albumP.getUser_albums() );
            }
        }else if(requestCode == 188) {
            // Camera shots go into pendingFiles the same way as gallery picks, but when there is
            // no compressed path the fallback is the crop path.
            if (data != null) {
                List<LocalMedia> resultFiles = PictureSelector.obtainMultipleResult(data);
                if (!BaseUtils.isListEmpty(resultFiles) && resultFiles.size() > 0) {
                    for (int i = 0; i < resultFiles.size(); i++) {
                        String path = resultFiles.get(i).getCompressPath();
                        if (TextUtils.isEmpty(path)) {
                            path = resultFiles.get(i).getCutPath();
                        }
                        File file = new File(path);
                        String name = "image_file" + i;
                        pendingFiles.put(name, file);
                    }
                    presenter.uploadAlbum(pendingFiles);
                }
            }
        }
    }

    /**
     * Files waiting for upload, keyed image_file0, image_file1 and so on; gallery and camera
     * results both write into this one map.
     */
    public HashMap<String,File> pendingFiles = new HashMap<>();

    @Override
    public void showAlbum(AlbumP albumP) {
        // A response with a list replaces the adapter data. A missing response or list leaves the
        // old data but still shows the empty text.
        if (albumP != null && albumP.getUser_albums() != null) {
            adapter.setData( albumP.getUser_albums() );
            if (albumP.getUser_albums().size() > 0) {
                emptyView.setVisibility( View.GONE );
            } else {
                emptyView.setVisibility( View.VISIBLE );
            }
        }else{
            emptyView.setVisibility( View.VISIBLE );
        }
    }

    @Override
    public void showAlbumUpdate(AlbumP albumP) {
        if (adapter == null) {
            return;
        }
        if (albumP != null && albumP.getUser_albums() != null) {
            // New photos are appended rather than replacing the list, and the empty text then
            // follows the total count.
            adapter.addList( albumP.getUser_albums() );
        }
        if (adapter.getList() != null && adapter.getList().size() > 0) {
            emptyView.setVisibility( View.GONE );
        }else{
            emptyView.setVisibility( View.VISIBLE );
        }
    }

    @Override
    public void showDeleteResult(int position) {
        if (adapter != null) {
            // Removes the row at the given position, then hides the empty text only if photos
            // remain.
            adapter.removeItem( position );
            if (adapter.getList() != null && adapter.getList().size() > 0) {
                emptyView.setVisibility( View.GONE );
            }else{
                emptyView.setVisibility( View.VISIBLE );
            }
        }
    }

    /**
     * 相册条目的操作弹窗：查看大图或删除
     * @param position
     */
    @Override
    public void showPhotoCount(int position) {
        if (upLoadDialog == null) {
            upLoadDialog = new UpLoadDialog();
        }
        // The listener captures this call's position, which is why it is set again on every call
        // even though the dialog is reused.
        upLoadDialog.setOnClickListener(new UpLoadDialog.UploadActionListener() {
            @Override
            public void onUploadAction(int position1, Object result) {
                // Action 1 opens the large view with the full list and the tapped photo under
                // request 12. Action 2 asks the presenter to delete that photo by id, passing the
                // row position along.
                if (position1 == 1) {
                    AlbumP albumP = new AlbumP();
                    albumP.setUser_albums( adapter.getList() );
                    albumP.setAlbum(adapter.getList().get( position ));
                    openActivityWithFormAndCode( LargeImageActivity.class,albumP,12 );
                }else if(position1 == 2){
                    presenter.deletePhoto( adapter.getList().get( position ).getId(),position );
                }
            }
        });
        upLoadDialog.show( getSupportFragmentManager(),"upLoadDialog" );
    }

}
