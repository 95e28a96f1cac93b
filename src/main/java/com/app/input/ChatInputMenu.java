/*
 * Builds the chat screen's input bar as a LinearLayout that inflates its own layout, wires its
 * buttons, and forwards user actions to one MenuActionListener held in callback. init runs from
 * each constructor and casts the Context to an Activity, whose window, dialogs and permissions it
 * uses later. The text field, an emoji grid, an extend menu and a hold-to-record button share the
 * bar, and the click handlers switch their visibility against each other. Recording progress
 * reaches the bar through the VoiceContract.VoiceView methods, called by a VoiceCachePresenter
 * created in init.
 */
package com.app.input;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.app.input.menu.ChatExtendMenu;
import com.app.input.voice.widget.RecordAudioButton;
import com.app.model.protocol.bean.EmojiB;

import app.common.util.EmojiCache;
import app.util.MmkvHelper;
import app.util.PermissionRequest;
import app.util.SpannableUtil;
import app.common.chat.adapter.EmojiAdapter;
import lib.chat.widget.listener.OnMenuItemClickListener;
import e.d.l.h.VoiceCachePresenter;
import e.d.l.h.VoiceContract;
import app.common.chat.dialog.ActionDialog;

import java.io.File;
import java.util.List;

public class ChatInputMenu extends LinearLayout implements VoiceContract.VoiceView {
    private InputMethodManager inputMethodManager;
    private EditText messageEdit;
    private GridView emojiGrid;
    private LinearLayout emojiLayout;
    private ImageView voiceButton;
    private LinearLayout actionLayout;
    private ChatExtendMenu extendMenu;
    private VoiceRecordDialogFragment voiceDialog;
    private RecordAudioButton recordButton;
    private Activity activity;
    private VoiceContract.VoicePresenter presenter;
    private View rootView;
    private ExtendItemClickListener extendItemListener;
    private String targetName;
    private String targetId;
    /**
     * Parallel arrays read by initExtendMenu at the same index: label i, icon i and id i form one
     * extend-menu item. All three must be at least as long as labelResIds, which drives the loop,
     * and every icon here is the same voice drawable.
     */
    public int[] iconResIds = new int[]{R.drawable.voice_btn_normal, R.drawable.voice_btn_normal, R.drawable.voice_btn_normal, R.drawable.voice_btn_normal, R.drawable.voice_btn_normal, R.drawable.voice_btn_normal, R.drawable.voice_btn_normal, R.drawable.voice_btn_normal};
    public int[] labelResIds = new int[]{R.string.gift, R.string.true_words, R.string.photo, R.string.private_pic, R.string.video, R.string.dice, R.string.finger_game, R.string.love_tress};
    /**
     * Ids handed back through ExtendItemClickListener to callback.onExtendItemClicked so the
     * listener can tell items apart; here each id equals its position.
     */
    public int[] itemIds = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
    /**
     * Single receiver for the bar's outward events, set through setExtendMenuItemClickListener and
     * null-checked at almost every call site.
     */
    public MenuActionListener callback;
    private FragmentManager fragmentManager;
    private View extraView;
    public static final int TYPE_UNUSED_0 = 0;
    public static final int TYPE_UNUSED_1 = 1;
    public static final int TYPE_UNUSED_2 = 2;
    public static final int TYPE_UNUSED_3 = 3;
    public static final int TYPE_UNUSED_4 = 4;
    public static final int TYPE_GIFT_UNUSED_5 = 5;
    public static final int TYPE_GIFT_UNUSED_6 = 6;
    public static final int TYPE_GIFT_UNUSED_7 = 7;

    public ChatInputMenu(Context context) {
        super(context);
        init(context);
    }

    public ChatInputMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatInputMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        // Throws ClassCastException unless the view is inflated with an Activity context; activity
        // is then used for dialogs, permissions, string lookups and the window's soft input mode.
        activity = (Activity)context;

        // Fills the static emoji cache only while it is still empty; setupEmojiGrid repeats the
        // check and falls back to the list that loadEmojis returns.
        if (EmojiCache.emojis == null) {
            EmojiCache.loadEmojis(context);
        }

        // The presenter gets this view as its target, so the VoiceView methods below are where
        // recording events arrive.
        presenter = new VoiceCachePresenter(this, (Activity) context);
        presenter.initialize();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        extendItemListener = new ExtendItemClickListener();
        // Inflating with this as root attaches the layout to the bar and returns the bar itself,
        // so rootView lookups search the bar's children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_chat_input_menu, this);

        emojiLayout = rootView.findViewById(R.id.mEmojinLayout);
        extendMenu = rootView.findViewById(R.id.mChatExtendMenu);
        initExtendMenu(extendMenu);
        extendMenu.updateAdapter();
        emojiGrid = rootView.findViewById(R.id.mEmojiconGridView);
        actionLayout = rootView.findViewById(R.id.mActionLayout);
        Button sendMsgBtn = rootView.findViewById(R.id.mSendMsg_Btn);
        // The lambda reads messageEdit only when clicked, so assigning it a few lines later is
        // enough. The text is trimmed, so "  hi " is sent as "hi", and the field is cleared
        // whether or not a callback exists.
        sendMsgBtn.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSendMessage(messageEdit.getText().toString().trim());
            }
            messageEdit.append("");
            messageEdit.setText("");
        });

        messageEdit = rootView.findViewById(R.id.mMsg_Edt);

        // A stored inputHeight, when non-empty, sets the emoji grid's height in pixels, e.g. "600"
        // gives 600; a value that is not an int makes parseInt throw NumberFormatException.
        String height = MmkvHelper.getString("inputHeight");
        if (!height.isEmpty()) {
            emojiGrid.getLayoutParams().height = Integer.parseInt(height);
        }

        setupEmojiGrid(emojiGrid);
    ImageView chooseImgFileBtn = rootView.findViewById(R.id.mLocalImgFile_Btn);
        // Closes open panels, then opens an ActionDialog built with argument 1; only its album and
        // camera choices are forwarded, and the call callbacks do nothing here.
        chooseImgFileBtn.setOnClickListener(view -> {
            dismissPanels();
            ActionDialog dlg = new ActionDialog(activity, 1);
            dlg.show();
            dlg.setListener(new ActionDialog.ActionDialogListener() {
                @Override
                public void onCallConfirmed() {

                }

                @Override
                public void onCallCanceled() {

                }

                @Override
                public void onAlbumPicked() {
                    if (callback != null) {
                        callback.onAlbumPicked();
                    }
                }

                @Override
                public void onCameraPicked() {
                    if (callback != null) {
                        callback.onCameraPicked();
                    }
                }
            });
        });


        recordButton = rootView.findViewById(R.id.mRecordTv);
        voiceButton = rootView.findViewById(R.id.mVoice_Img);
        // Voice mode is toggled at once only when both audio recording and external storage write
        // are already granted; otherwise requestRecordPermission asks for both and toggles on
        // success.
        voiceButton.setOnClickListener(view -> {
            int recordPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            int storagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (recordPermission == PackageManager.PERMISSION_GRANTED
                    && storagePermission == PackageManager.PERMISSION_GRANTED) {
                switchVoiceMode();
                return;
            }
            requestRecordPermission();
        });

        // Returning false leaves the event unconsumed, so the record button's own touch handling
        // still runs after the callback sees it; the boolean from onRecordTouch is ignored.
        recordButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (callback != null) {
                    callback.onRecordTouch(v, event);
                }
                return false;
            }
        });

        ImageView callBtn = rootView.findViewById(R.id.mCall_Btn);
        // Opens an ActionDialog built with argument 2 and hands it the name and id from
        // setTargetInfo, which stay null until that is called; only confirm and cancel are
        // forwarded.
        callBtn.setOnClickListener(view -> {
            dismissPanels();
            ActionDialog dlg = new ActionDialog(activity, 2);
            dlg.show();
            dlg.setTarget(targetName, targetId);
            dlg.setListener(new ActionDialog.ActionDialogListener() {
                @Override
                public void onCallConfirmed() {
                    if (callback != null) {
                        callback.onCallConfirmed();
                    }
                }

                @Override
                public void onCallCanceled() {
                    if (callback != null) {
                        callback.onCallCanceled();
                    }
                }

                @Override
                public void onAlbumPicked() {

                }

                @Override
                public void onCameraPicked() {

                }
            });
        });

        ImageView gifImgBtn = rootView.findViewById(R.id.mGif_Btn);
        gifImgBtn.setOnClickListener(view -> {
            dismissPanels();
            if (callback != null) {
                callback.onGifClicked();
            }
        });

        ImageView expandBtn = rootView.findViewById(R.id.mExpand_Btn);
        // Every tap returns the bar to text mode, hiding the emoji grid and record button and
        // resetting the voice icon; the extend menu then flips, so a second tap closes it.
        expandBtn.setOnClickListener(view -> {
            hideKeyboard();
            emojiGrid.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            messageEdit.setVisibility(View.VISIBLE);
            voiceButton.setImageResource(R.drawable.voice_btn_normal);
            if (extendMenu.getVisibility() == View.VISIBLE) {
                extendMenu.setVisibility(View.GONE);
                return;
            }
            hideKeyboard();
            extendMenu.setVisibility(View.VISIBLE);
        });

        ImageView emoginBtn = rootView.findViewById(R.id.mEmogin_Btn);
        // onInputStateChanged is reported with true even when this tap closes the grid. Leaving
        // voice mode first keeps the text field visible to receive emoji.
        emoginBtn.setOnClickListener(view -> {
            if (callback != null) {
                callback.onInputStateChanged(true);
            }

            if (recordButton.getVisibility() == View.VISIBLE) {
                recordButton.setVisibility(View.GONE);
                messageEdit.setVisibility(View.VISIBLE);
                voiceButton.setImageResource(R.drawable.voice_btn_normal);
            }

            // Before showing the grid, the window is set to adjust nothing and the keyboard is
            // hidden, so the grid opens without the window resizing for the keyboard.
            if (emojiGrid.getVisibility() != View.VISIBLE) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(messageEdit.getApplicationWindowToken(), 0);
                emojiGrid.setVisibility(View.VISIBLE);
                return;
            }

            emojiGrid.setVisibility(View.GONE);
        });

        // On each touch the cursor is shown and, 250 ms later, the grid is hidden and the window
        // is set back to show the keyboard and resize. Returning false lets EditText handle the
        // touch itself, so focus and the keyboard follow as usual.
        messageEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (callback != null) {
                    callback.onInputStateChanged(true);
                }

                messageEdit.setCursorVisible(true);
                messageEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emojiGrid.setVisibility(View.GONE);
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                }, 250L);
                return false;
            }
        });

        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button shows only while the field holds at least one character, spaces
                // included, and hides again once sending clears the text.
                if (editable.length() > 0) {
                    sendMsgBtn.setVisibility(View.VISIBLE);
                    return;
                }

                sendMsgBtn.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Chooses the direction from whether the record button is showing. Entering voice mode swaps
     * the voice icon for the keyboard icon and closes every panel, so the same button later
     * switches back.
     */
    private void switchVoiceMode() {
        if (recordButton.getVisibility() == View.VISIBLE) {
            recordButton.setVisibility(View.GONE);
            messageEdit.setVisibility(View.VISIBLE);
            voiceButton.setImageResource(R.drawable.voice_btn_normal);
        } else {
            dismissPanels();
            voiceButton.setImageResource(R.drawable.icon_keybord);
            recordButton.setVisibility(View.VISIBLE);
            messageEdit.setVisibility(View.GONE);
            extendMenu.setVisibility(View.GONE);
            emojiGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for both permissions together; onGranted runs switchVoiceMode, and a denial only shows
     * a short toast, leaving the mode unchanged.
     */
    private void requestRecordPermission() {
        PermissionRequest.withActivity(activity)
                .permissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionRequest.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        switchVoiceMode();
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(activity, "录音权限已禁止", Toast.LENGTH_SHORT).show();
                    }
                })
                .request();
    }

    /**
     * Each tap appends the chosen emoji's tag, turned into a Spannable by SpannableUtil, at the
     * end of the text rather than at the cursor.
     */
    private void setupEmojiGrid(GridView emojiGrid) {
        List<EmojiB> emojiList = EmojiCache.emojis;
        if (emojiList == null) {
            emojiList = EmojiCache.loadEmojis(getContext());
        }

        final EmojiAdapter adapter = new EmojiAdapter(activity, 1, emojiList);
        emojiGrid.setAdapter(adapter);
        emojiGrid.setOnItemClickListener((parent, view, position, id) -> {
            EmojiB emoji = (EmojiB)adapter.getItem(position);
            Spannable span = SpannableUtil.toSpannable(activity, emoji.getTAG());
            messageEdit.append(span);
        });
    }

    /**
     * Adds one item per label, taking iconResIds and itemIds at the same index; every item shares
     * the single extendItemListener created in init.
     */
    public void initExtendMenu(ChatExtendMenu extendMenu) {
        for(int i = 0; i < labelResIds.length; i++) {
            String label = activity.getString(labelResIds[i]);
            extendMenu.addItem(label, iconResIds[i], itemIds[i], extendItemListener);
        }
    }

    /**
     * Takes id before name, while the call dialog's setTarget receives name before id.
     */
    public void setTargetInfo(String targetId, String targetName) {
        this.targetId = targetId;
        this.targetName = targetName;
    }

    /**
     * These VoiceView hooks touch voiceDialog only when it is set; onStart asks it to show its
     * release tip.
     */
    @Override
    public void onStart() {
        if (voiceDialog != null) {
            voiceDialog.showReleaseTip();
        }
    }

    /**
     * Closes the dialog and reports the recording as canceled to callback.
     */
    @Override
    public void onPrepare() {
        if (voiceDialog != null) {
            voiceDialog.dismiss();
        }

        if (callback != null) {
            callback.onRecordCanceled();
        }
    }

    @Override
    public void onTick(int volume) {
        if (voiceDialog != null) {
            voiceDialog.onVolumeChanged(volume);
        }
    }

    /**
     * Calls callback without a null check, so a listener must be registered before any recording
     * is saved; the file and duration pass through unchanged.
     */
    @Override
    public void onRecordingSaved(File audioFile, int time) {
        callback.onRecordFinished(audioFile, time);
    }

    @Override
    public void onResume() {
        if (voiceDialog != null) {
            voiceDialog.dismiss();
        }
    }

    /**
     * The int received here is passed unchanged to the dialog's updateTimer.
     */
    @Override
    public void onError(int token) {
        if (voiceDialog != null) {
            voiceDialog.updateTimer(token);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onListChanged() {

    }

    @Override
    public void showRecordings(List<File> recordings) {

    }

    @Override
    public void onPlay(int position) {

    }

    @Override
    public void onVolume(int volume) {

    }

    /**
     * Move events are never intercepted, so a drag that starts on a child such as the record
     * button keeps reaching that child; other actions use LinearLayout's default interception.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Sets the receiver for every event of the bar, not only extend-menu taps.
     */
    public void setExtendMenuItemClickListener(MenuActionListener listener) {
        callback = listener;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setExtraView(View view) {
        extraView = view;
    }

    /**
     * Acts only when the window's soft input mode is not 2 and some view has focus, using that
     * view's window token; HIDE_NOT_ALWAYS keeps a keyboard shown with SHOW_FORCED open.
     */
    public void hideKeyboard() {
        if (activity.getWindow().getAttributes().softInputMode != 2 &&
                activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Closes keyboard, emoji grid and extend menu only while the bar and its ancestors are
     * visible, returning true then and false otherwise, so callers learn whether dismissal ran.
     */
    public Boolean dismissPanels() {
        if (isShown()) {
            hideKeyboard();
            emojiGrid.setVisibility(View.GONE);
            extendMenu.setVisibility(View.GONE);
            return true;
        }

        return false;
    }
    /**
     * Relays extend-menu taps to callback with the item's id from itemIds and the tapped view;
     * taps are dropped while no callback is set.
     */
    public class ExtendItemClickListener implements OnMenuItemClickListener {
        @Override
        public void onItemClick(int itemId, View view) {
         if (callback != null) {
             callback.onExtendItemClicked(itemId, view);
         }
        }
    }

    /**
     * Every outward event of the bar goes through this interface; onInputStateChanged is only ever
     * called with true here, from the emoji button and text-field touches.
     */
    public interface MenuActionListener {
        void onExtendItemClicked(int id, View view);

        /**
         * The bar's record touch listener ignores this return value.
         */
        boolean onRecordTouch(View v, MotionEvent event);

        void onRecordFinished(File file, int time);

        void onRecordCanceled();

        void onInputStateChanged(boolean isShowing);

        /**
         * 发送消息
         */
        void onSendMessage(String message);

        void onAlbumPicked();

        void onCameraPicked();

        void onCallConfirmed();

        void onCallCanceled();

        void onGifClicked();
        void onCallDismissed();
    }
}
