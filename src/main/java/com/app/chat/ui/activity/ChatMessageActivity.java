/*
 * Runs a one-to-one chat screen. It checks the peer passed in the launch extras, keeps a
 * newest-first message list shown in a reversed, bottom-anchored RecyclerView, and routes
 * input-menu actions (text, voice, images, gifts, calls) to ChatMessagePresenter. The presenter
 * answers through the ChatMessageView callbacks, which change the shared messages list and notify
 * the adapter. LiveEventBus observers add locally sent messages and track the follow and block
 * flags, which travel to the details screen and come back through onActivityResult. initViews must
 * run before initObservers, because the observers use chatUser, the list and the presenter.
 */
package com.app.chat.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.form.CallInfo;
import app.chat.ChatUserInfo;
import chat.entity.ImageListForm;
import chat.entity.MessageTypeItem;
import app.chat.list.ChatMessagePresenter;
import chat.view.ChatMessageView;
import com.app.event.UserChangeEvent;
import base.app.image.PictureEngine;
import app.base.presenter.BasePresenter;
import app.user.api.ChatServices;
import app.user.api.UserRepository;
import app.util.BaseUtils;
import app.util.ImageLoader;
import app.util.PermissionRequest;
import com.app.activity.BaseGiftActivity;
import com.app.chat.R;
import com.app.chat.adapter.ChatMessageAdapter;
import com.app.chat.dialog.GiftItemDialogFragment;
import com.app.chat.widget.ChatCommonToolBarViewParent;
import com.app.chat.widget.MyConstraintLayout;
import com.app.dialog.NormalDialog;
import com.app.input.ChatInputMenu;
import com.app.input.GiftDialogFragment;
import com.app.input.easeui.EaseVoiceRecorderView;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.bean.SendGiftB;
import com.app.util.RecyclerViewScrollHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.jeremyliao.liveeventbus.LiveEventBus;
import timber.log.Timber;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatMessageActivity extends BaseGiftActivity
        implements ChatMessageView {

    private RecyclerView recyclerView;
    private ChatMessageAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private ChatInputMenu inputMenu;
    private GiftDialogFragment giftDialog;
    private ChatMessagePresenter presenter;

    /**
     * This is the same list object the adapter was built with, so every change here needs a
     * matching adapter notify call. Index 0 holds the newest message.
     */
    private List<MessageTypeItem> messages;
    /**
     * The peer comes from the launch extras. getUserId serves as the chat id and
     * getExtUserInfo().getId() as the app user id.
     */
    private ChatUserInfo chatUser;

    // 是否已关注
    private boolean isFollow;
    // 是否是拉黑
    private boolean isBlack;

    /**
     * Request code for ChatPersonDetailsActivity; the camera capture uses the literal 188 instead.
     */
    private static final int requestCodeDetails = 1;
    private EaseVoiceRecorderView voiceRecordView;

    @Override
    public int getLayoutId() {
        return R.layout.chat_activity_message_layout;
    }

    @Override
    public BasePresenter getNetworkMonitor() {
        // This is null until initViews creates the presenter.
        return presenter;
    }

    @Override
    public void onUserStatusChanged(String s, boolean isOnline) {
        showGiftImage(s, isOnline);
    }

    @Override
    public void onUnreadCountChanged(int count) {
        // Builds a two-button prompt. The left-button callback, onCancel, opens the
        // voice-signature flow with the given count, and onConfirm has no action.
        NormalDialog dialog = new NormalDialog();
        Bundle bundle = new Bundle();
        bundle.putString("leftBtn", "取消");
        bundle.putString("rightBtn", "确定");
        bundle.putBoolean("isShowTitle", false);
        bundle.putString("contenText", "回复消息需先录制语音签名");
        dialog.setArguments(bundle);
        dialog.setListener(new NormalDialog.ButtonListener() {
            @Override
            public void onCancel() {

                ChatServices.getChatService().openVoiceSignature(count);
            }

            @Override
            public void onConfirm() {

            }
        });

        dialog.show(getSupportFragmentManager(),"");
    }

    @Override
    public void onMessagesLoaded(List<EMMessage> msgs) {
        // 倒序加载
        Collections.reverse(msgs);
        // After the reverse, the batch is appended to the end of the newest-first list. The older
        // history then lands above the existing rows in the reversed layout. Null entries are
        // skipped.
        for (EMMessage msg : msgs) {
            if (msg == null) continue;
            MessageTypeItem item = new MessageTypeItem(msg);
            messages.add(item);
        }
        adapter.notifyDataSetChanged();
        // Posting lets the nudge run after the rebind from notifyDataSetChanged has been laid out.
        recyclerView.post(this::nudgeList);
    }

    @Override
    public void onMessageReceived(EMMessage msg) {
        if (msg == null) return;
        // A linear search by equals on the wrapped EMMessage. Only the first match is removed and
        // notified, and nothing changes when none matches.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessage().equals(msg)) {
                messages.remove(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public void onMessagesAppended(List<EMMessage> msgs) {
        // 倒序加载
        Collections.reverse(msgs);
        for (EMMessage msg : msgs) {
            if (msg == null) continue;
            MessageTypeItem item = new MessageTypeItem(msg);
            messages.add(item);
        }
        // Pull-to-refresh, which loads older history, stays off from initViews until a batch
        // arrives here, so it cannot start on an empty list.
        refreshLayout.setEnableRefresh(true);
        adapter.notifyDataSetChanged();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Position 0 is the newest message, drawn at the bottom in the reversed layout.
            layoutManager.scrollToPosition(0);
        }
        // Relation status is requested again through the presenter each time a batch is appended.
        presenter.loadRelation();
    }

    @Override
    public void onRefreshComplete() {
        // A zero delay closes the refresh header at once.
        refreshLayout.finishRefresh(0);
    }

    private void initObservers() {
        // The presenter is null when initViews finished early because user data was missing; in
        // that case no subscriptions or loads happen.
        ChatMessagePresenter presenter = this.presenter;
        if (presenter == null) return;
        // Subscribes with the current user's own chat id, the only id that onUserInfoLoaded
        // accepts.
        presenter.subscribeUserInfo(UserRepository.getInstance().getCachedUserInfo().getEmchat_id());
        presenter.loadConversation();
        // 新发出去的消息
        LiveEventBus.get("send_chat_message", EMMessage.class).observe(this, new Observer<EMMessage>() {
            @Override
            public void onChanged(EMMessage message) {
                // Only outgoing messages addressed to this peer are added; messages to other
                // conversations are ignored. The observer is bound to this activity's lifecycle.
                if (message.direct() == EMMessage.Direct.SEND && message.getTo().equals(chatUser.getUserId())) {
                    onMessageSent(message);
                }
            }
        });
        LiveEventBus.get("user_event", UserChangeEvent.class).observe(this, new Observer<UserChangeEvent>() {
            @Override
            public void onChanged(UserChangeEvent tag) {
                if (tag != null && !TextUtils.isEmpty(tag.action)) {
                    // Events about other users are ignored. black_user also clears isFollow, and
                    // no event handled here clears isBlack.
                    if (chatUser != null && tag.userId.equals(chatUser.getUserId())){
                        if(tag.action.equals("follow_user"))isFollow = true;
                        else if(tag.action.equals("cancel_follow"))isFollow = false;
                        else if(tag.action.equals("black_user")){
                            isFollow = false;
                            isBlack = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps input-menu callbacks onto presenter sends, dialogs and the voice recorder overlay.
     */
    private final ChatInputMenu.MenuActionListener inputMenuListener = new ChatInputMenu.MenuActionListener() {
        @Override
        public void onGifClicked() {
            showGiftDialog();
        }

        @Override
        public void onAlbumPicked() {
             openAlbumPicker();
        }

        @Override
        public void onSendMessage(String str) {
            presenter.sendText(str);
        }

        @Override
        public void onCameraPicked() {
            openAlbumPickerForResult();
        }

        @Override
        public void onInputStateChanged(boolean active) {
            if(active){
                // Scrolls to the newest message whenever the input becomes active.
                scrollRecyclerToTop();
            }
        }

        @Override
        public void onCallDismissed() {
            // The recorder overlay is shown again after a call prompt is dismissed.
            if(voiceRecordView!= null)
            voiceRecordView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCallConfirmed() {
            // Call type 2 is sent on confirm and type 1 on cancel, both through sendCallRequest.
            sendCallRequest(2);
        }

        @Override
        public void onRecordCanceled() {
            if(voiceRecordView!= null) {
                // Cancels the recording before hiding the overlay; INVISIBLE keeps its layout
                // space.
                voiceRecordView.cancelRecording();
                voiceRecordView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onCallCanceled() {
            sendCallRequest(1);
        }

        @Override
        public boolean onRecordTouch(View view, MotionEvent motionEvent) {
            if(voiceRecordView!= null){
                // Touch handling goes to the recorder view, whose callback sends the finished file
                // as a voice message unless the file is null. This method returns false whether or
                // not a recorder exists.
                voiceRecordView.handleTouch(view,motionEvent,new EaseVoiceRecorderView.VoiceRecordCallback(){
                    @Override
                    public void onRecordFinished(File recordFile, int duration) {
                        if (recordFile == null) return;
                            Uri uri = Uri.fromFile(recordFile);
                            presenter.sendVoice(uri, duration);
                    }

                });
            }
            return false;
        }

        @Override
        public void onExtendItemClicked(int type, View view) {

        }

        @Override
        public void onRecordFinished(File recordFile, int duration) {
            // A null file means there is nothing to send; otherwise the file URI and the duration
            // go to the presenter.
            if (recordFile == null) return;
            Uri uri = Uri.fromFile(recordFile);
            presenter.sendVoice(uri, duration);
        }
    };

    private void requestRecordPermissions(){
        PermissionRequest.withActivity(this)
                .permissions("android.permission.RECORD_AUDIO",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .callback(new PermissionRequest.PermissionCallback() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();

    }

    /**
     * Handles row actions: image taps open the preview, resend re-uploads the given message, and
     * gift taps open the gift detail dialog.
     */
    private final ChatMessageAdapter.ChatMessageListener adapterListener = new ChatMessageAdapter.ChatMessageListener() {
        @Override
        public void onImageClick(ImageView view, MessageTypeItem item) {
            previewImages(view, item);
        }

        @Override
        public void onResendClick(EMMessage msg) {
            presenter.uploadAndSend(msg);
        }

        @Override
        public void onGiftClick(boolean isMineSend,String giftId,String giftNum , String giftUrl, String giftName, String giftAmount) {
            showGiftItem(isMineSend,giftId,giftNum,giftUrl,giftName,giftAmount);
        }

        @Override
        public void onPositionClick(int positionClick) {

        }
    };

    private void showGiftItem(boolean isMineSend, String giftId,String giftNum,String giftUrl, String giftName, String giftAmount){
        // The dialog arguments carry the gift fields and the peer's app user id, with isMineSend
        // stored under the isReceived key. A selection in the dialog goes to onGiftItemSelected.
        GiftItemDialogFragment giftItemDialogFragment = new GiftItemDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("giftId",giftId);
        bundle.putString("giftNum",giftNum);
        bundle.putString("giftUrl",giftUrl);
        bundle.putString("giftName",giftName);
        bundle.putString("giftAmount",giftAmount);
        bundle.putBoolean("isReceived",isMineSend);
        bundle.putString("userId",chatUser.getExtUserInfo().getId());
        giftItemDialogFragment.setArguments(bundle);
        giftItemDialogFragment.setListener(this::onGiftItemSelected);
        giftItemDialogFragment.show(getSupportFragmentManager(),"gift_item_dialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews sets chatUser, messages, the adapter and the presenter, and initObservers
        // reads them. If initViews returns early, initObservers stops at its presenter null check.
        initViews();
        initObservers();
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .keyboardEnable(true)
                .init();
    }

    private void initViews(){
        // A missing peer or missing ext info finishes the activity before any view or presenter is
        // created.
        chatUser = (ChatUserInfo) getExtraData();
        if (chatUser == null || chatUser.getExtUserInfo() == null){
            showToast("未传递用户信息");
            finish();
            return;
        }
        MyConstraintLayout constraintLayout = findViewById(R.id.mMyConstraintLayout);
        constraintLayout.setFitsSystemWindows(true);
        messages = new ArrayList<>();
        ChatCommonToolBarViewParent titleBarView = findViewById(R.id.topBarParent);
        inputMenu = findViewById(R.id.chatInputMenu);
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        ImageView bgView = findViewById(R.id.ivChatBg);

        // The adapter holds the same messages list, so later changes made in this class show
        // through it.
        adapter = new ChatMessageAdapter(this, recyclerView, messages);
        // The presenter receives both the peer's chat id and the peer's app user id.
        presenter = new ChatMessagePresenter(this, this, chatUser.getUserId(),chatUser.getExtUserInfo().getId());

        titleBarView.getTitleView().setText(chatUser.getExtUserInfo().getNickname());
        ImageLoader.loadBlurImage(this, chatUser.getAvatarUrl(),bgView,20);

        inputMenu.setExtraView(recyclerView);
        inputMenu.setFragmentManager(getSupportFragmentManager());
        // 从底部排序
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(adapterListener);

        // The refresh header, which loads older history, stays off until onMessagesAppended. The
        // load-more footer is off entirely.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(this::onLoadMore);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableLoadMore(false);
        inputMenu.setExtendMenuItemClickListener(inputMenuListener);

        titleBarView.getToolBar().setNavigationOnClickListener(this::onBackClicked);
        titleBarView.getRightIcon().setOnClickListener(this::onRightIconClick);
        // Any touch on the list closes the input panels, and returning false still lets the
        // RecyclerView scroll.
        recyclerView.setOnTouchListener(this::onTouchHideMenu);
        inputMenu.dismissPanels();
        voiceRecordView = findViewById(R.id.mVoiceRecordView);
    }

    private void nudgeList() {
        // 轻轻上滑一下
        recyclerView.smoothScrollBy(0, -200);
    }

    private void onLoadMore(RefreshLayout holder) {
        presenter.loadRecentMessages();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onRightIconClick(View v) {
        // The details screen receives both ids and the current flags. Its result comes back to
        // onActivityResult under requestCodeDetails.
        if(chatUser != null) {
            Intent intent = new Intent(this, ChatPersonDetailsActivity.class);
            intent.putExtra("emChatId", chatUser.getUserId());
            intent.putExtra("user_id", chatUser.getExtUserInfo().getId());
            intent.putExtra("isFollow", isFollow);
            intent.putExtra("isBlack", isBlack);
            startActivityForResult(intent, requestCodeDetails);
        }
    else{
            showToast("好友资料为空");
        }
    }

    private boolean onTouchHideMenu(View v, MotionEvent event) {
        inputMenu.dismissPanels();
        return false;
    }

    private void showGiftDialog() {
        // The dialog and its listener are created once. Its params are applied again on every show
        // in case the peer info is present.
        if (giftDialog == null) {
            giftDialog = new GiftDialogFragment();
            giftDialog.setGiftSendListener(this::onGiftSelected);
        }
        if (chatUser != null && chatUser.getExtUserInfo() != null) {
            giftDialog.setParams(chatUser.getExtUserInfo().getId(), "chat");
        }
        giftDialog.show(getSupportFragmentManager(), "chat_gift");
    }

    private void onGiftSelected(SendGiftB sendGiftB) {
        // Both gift paths show the gift's small image with the flag false.
        showGiftImage(sendGiftB.getImage_small_url(), false);
    }

    private void onGiftItemSelected(SendGiftB sendGiftB) {
       showGiftImage(sendGiftB.getImage_small_url(), false);
    }

    private void openAlbumPicker() {
        PictureSelector.create(ChatMessageActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(PictureEngine.createEngine())
                .isGif(false)
                .isCamera(true)
                .isCompress(true)
                .compressQuality(60)
                .selectionMode(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Returns on an empty or null result. Only the first item is used, since
                        // the selection mode is single.
                        if (BaseUtils.isListEmpty(result) || result.size() <= 0) return;
                        Uri uri = Uri.parse(result.get(0).getPath());
                        if (uri == null) return;
                        presenter.sendImage(uri);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void previewImages(ImageView view, MessageTypeItem item) {

        ImageListForm listForm = new ImageListForm();
        List<ImageListForm.ImageEntity> imageList = new ArrayList<>();
        boolean beforeSelected = true;
        int selectPos = 0;
        // Walks from the end of the list (oldest) down to index 0 (newest), so the preview list
        // runs in chronological order.
        for (int i=messages.size()-1;i>=0;i--) {
            MessageTypeItem messageItem = messages.get(i);
            EMMessage message = messageItem.getMessage();
            if (message == null || message.getType() != EMMessage.Type.IMAGE) continue;
            ImageListForm.ImageEntity imageEntity = new ImageListForm.ImageEntity();
            EMImageMessageBody body = (EMImageMessageBody) messageItem.getMessage().getBody();
            Uri localUri = body.getLocalUri();
            String imageUrl = body.getRemoteUrl();
            // The local file is preferred and the remote URL is the fallback; when neither exists
            // the entity is added with no source.
            File file = new File(localUri.getPath());
            if (file.exists()) {
                imageEntity.setImageUri(localUri.toString());
            } else if (imageUrl != null){
                imageEntity.setImageUrl(imageUrl);
            }
            // selectPos counts the images that come before the clicked one. For example, with
            // image rows A, B, C from oldest to newest, clicking B gives selectPos 1 after A is
            // counted, and C adds nothing because beforeSelected is then false.
            if (item.getMessage().getMsgId().equals(messageItem.getMessage().getMsgId())) {
                beforeSelected = false;
            } else if (beforeSelected ){
                selectPos++;
            }
            imageList.add(imageEntity);
        }
        listForm.setSelectPos(selectPos);
        listForm.setImageEntities(imageList);
        Intent intent = new Intent(ChatMessageActivity.this, ChatImagePreviewActivity.class);
        // The transition name is built from selectPos so the shared-element animation can pair
        // this view with the preview.
        String sharedName = "image:" + selectPos;
        view.setTransitionName(sharedName);
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                view, sharedName);

        Bundle bundle = new Bundle();
        bundle.putSerializable("param", listForm);
        intent.putExtras(bundle);
        ContextCompat.startActivity(this, intent, optionsCompat.toBundle());
    }

    private void openAlbumPickerForResult() {
        // Opens the camera directly; the captured image returns to onActivityResult with request
        // code 188.
        PictureSelector.create(ChatMessageActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(PictureEngine.createEngine())
                .compressQuality(60)
                .isCompress(true)
                .forResult(188);
    }

    @Override
    public void onUserInfoLoaded(String userId, ChatUserInfo userInfo) {

        UserBasicInfo userBasicInfo = UserRepository.getInstance().getCachedUserInfo();
        Timber.i("getChatUserInfo=%s",userInfo);
        // Only the callback for the current user's own chat id updates the adapter, which then
        // receives both the peer and the loaded info.
        if (userId.equals(userBasicInfo.getEmchat_id())) {
            adapter.setUsers(chatUser, userInfo);
        }
    }

    private void scrollRecyclerToTop() {
        RecyclerViewScrollHelper.scrollToPosition(recyclerView, 0);
    }

    @Override
    public void onNameChanged(String str, String str2) {
        inputMenu.setTargetInfo(str, str2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK){
            if (requestCode == 188) {
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                Uri uri = Uri.parse(result.get(0).getPath());
                if (uri == null) return;
                presenter.sendImage(uri);
            }
            else if(requestCode == requestCodeDetails){
                // The flags returned by the details screen replace the local ones, and missing
                // extras default to false. isClearEmMessage empties the whole list.
                isBlack = data.getBooleanExtra("isBlack",false);
                isFollow = data.getBooleanExtra("isFollow",false);
                if(data.getBooleanExtra("isClearEmMessage",false)){
                    messages.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The presenter is torn down after back handling; the toolbar back arrow also routes here
        // through onBackClicked.
        presenter.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the send_chat_message observer when the activity is destroyed.
        LiveEventBus.get("send_chat_message", EMMessage.class).removeObserver(this::onMessageSent);
    }

    @Override
    public void onMessageSent(EMMessage message) {
        // Running on the UI thread lets this be called from any thread before the list and adapter
        // are touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message == null) return;
                MessageTypeItem item = new MessageTypeItem(message);
                // New messages go to index 0, the newest end, and the list then scrolls there.
                messages.add(0, item);
                adapter.notifyItemInserted(0);
                scrollRecyclerToTop();
            }
        });
    }

    @Override
    public void onLoadingStateChanged(boolean isFollow, boolean isBlack) {
        // The flags reported by the presenter replace the local ones, which the details screen
        // later receives.
        this.isFollow = isFollow;
        this.isBlack = isBlack;
    }

    private void sendCallRequest(int type){
        CallInfo callInfo = new CallInfo();
        // Nothing is sent without a peer; the user id and nickname are filled only when ext info
        // is present.
        if(chatUser != null) {
            callInfo.avatar_url = chatUser.getAvatarUrl();
            if (chatUser.getExtUserInfo() != null) {
                callInfo.user_id = chatUser.getExtUserInfo().getId();
                callInfo.nickName = chatUser.getExtUserInfo().getNickname();
            }
            callInfo.call_type = type;
            callInfo.emchat_id = chatUser.getUserId();
            ChatServices.getChatService().startCall(callInfo);
        }
    }
}
