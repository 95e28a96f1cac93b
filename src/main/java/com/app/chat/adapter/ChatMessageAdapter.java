/*
 * Binds chat messages, each wrapped in a MessageTypeItem, to row layouts chosen by the item's
 * numeric type, and routes row taps out through ChatMessageListener, the profile service or
 * AudioPlayer. The constructor maps each type id to a layout, and convert switches on the id to
 * call bind helpers for the timestamp, avatar, coin and red-packet badge, text, voice, image,
 * gift, call record, tips and cupid content. setUsers supplies the peer and self users whose
 * avatars the helpers load, and rebinds every row. Gift rows add scroll listeners to the shared
 * RecyclerView so each row scales with its distance from the list's centre. Voice playback keeps
 * the last started play animation in one shared field so the stop callback can end it.
 */
package com.app.chat.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.user.api.ChatServices;
import app.chat.ChatUserInfo;
import chat.entity.MessageTypeItem;
import app.base.form.FansFollowParams;
import app.util.AppUtils;
import app.util.AudioPlayer;
import app.util.ClickableUrlSpan;
import app.util.ImageLoader;
import app.util.SpannableUtil;

import com.app.chat.R;
import com.app.model.protocol.bean.ChatProxySendMessageB;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi-type message adapter whose row layout is picked by MessageTypeItem.getItemType(); the
 * RecyclerView is held so gift rows can listen to its scrolling.
 */
public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<MessageTypeItem, BaseViewHolder> {
    private final LayoutInflater inflater;
    private final RecyclerView recyclerView;

    /**
     * Several ids share a layout: 17 and 9 both use the left video-chat layout, and 18 and 16 both
     * use the right one, and convert binds each pair the same way.
     */
    public ChatMessageAdapter(Context context, RecyclerView recyclerView, List<MessageTypeItem> list) {
        super(list);
        this.recyclerView = recyclerView;
        // Only playVoice reads this field, to get the AudioPlayer instance; every other helper
        // uses the base adapter's getContext().
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addItemType(1, R.layout.chat_adapter_chat_item_content_left);
        this.addItemType(2, R.layout.chat_adapter_chat_item_content_right);
        this.addItemType(3, R.layout.chat_adapter_chat_item_photo_left);
        this.addItemType(4, R.layout.chat_adapter_chat_item_photo_right);
        this.addItemType(7, R.layout.chat_adapter_chat_item_voice_left);
        this.addItemType(8, R.layout.chat_adapter_chat_item_voice_right);
        this.addItemType(5, R.layout.chat_adapter_chat_item_video_left);
        this.addItemType(6, R.layout.chat_adapter_chat_item_video_right);
        this.addItemType(17, R.layout.chat_adapter_chat_item_video_chat_left);
        this.addItemType(18, R.layout.chat_adapter_chat_item_video_chat_right);
        this.addItemType(9, R.layout.chat_adapter_chat_item_video_chat_left);
        this.addItemType(16, R.layout.chat_adapter_chat_item_video_chat_right);
        this.addItemType(19, R.layout.chat_adapter_chat_item_tips);
        this.addItemType(21, R.layout.chat_adapter_chat_item_gift_received);
        this.addItemType(20, R.layout.chat_adapter_chat_item_gift_send);
        this.addItemType(23, R.layout.chat_adapter_chat_item_greet_left);
        this.addItemType(22, R.layout.chat_adapter_chat_item_greet_right);
        this.addItemType(24, R.layout.chat_adapter_chat_item_cupid);
    }

    /**
     * Callbacks for row taps; the adapter calls them only after checking that a listener has been
     * set.
     */
    public interface ChatMessageListener {
        void onPositionClick(int position);

        void onImageClick(ImageView iv, MessageTypeItem messageTypeItem);

        void onGiftClick(boolean isReceived, String giftId, String giftNum, String giftImgUrl, String note, String amount);

        void onResendClick(EMMessage message);
    }

    /**
     * Null until setListener is called; until then, taps on images, gifts and resend buttons do
     * nothing.
     */
    private ChatMessageListener listener;

    public void setListener(ChatMessageListener listener) {
        this.listener = listener;
    }

    /**
     * Animation of the most recently started voice clip, shared by all rows; playVoice's stop
     * callback stops whatever drawable this holds.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * Gift rows scale from maxScale at the list's vertical centre down to a floor of minScale.
     */
    private final float maxScale = 1.5F;
    private final float minScale = 0.8F;
    /**
     * Parses the JSON list stored under the "chats" param of cupid messages.
     */
    private final Gson gson = new Gson();

    private Context context;

    /**
     * Both stay null until setUsers; bindAvatar then loads no avatar and sets no click listener,
     * and cupid rows show no avatar.
     */
    private ChatUserInfo peerUser;
    private ChatUserInfo selfUser;

    /**
     * notifyDataSetChanged rebinds every visible row so avatars and profile taps appear once the
     * users are known.
     */
    public void setUsers(ChatUserInfo peerUser, ChatUserInfo selfUser) {
        this.peerUser = peerUser;
        this.selfUser = selfUser;
        notifyDataSetChanged();
    }

    /**
     * Called by the base adapter for each bind; the position found here is handed on to the voice
     * binders.
     */
    @Override
    public void convert(@NonNull BaseViewHolder holder, MessageTypeItem item) {
        int type = item.getItemType();
        int position = getItemPosition(item);

        EMMessage message = item.getMessage();

        TextView time = holder.getView(R.id.tvMessageTime);
        // Runs for every type before the switch, so each row's tvMessageTime is set up whatever
        // its layout.
        bindTimestamp(item, time);

        switch (type) {
            case 1: // 左侧文本消息
                TextView coinView = holder.getView(R.id.tvCoinNum);
                ImageView headerIv = holder.getView(R.id.ivHeader);
                ImageView packetIv = holder.getView(R.id.ivRedPacket);
                bindAvatar(headerIv, message);

                // Coin data for received text comes from the message's extension attributes; a
                // missing key yields null, which hides the coin text and, unless the type matches,
                // the red packet.
                Map<String, String> params = this.getMessageAttributes(message);
                this.bindCoinInfo(packetIv, coinView, params.get("type"), params.get("expireAt"), params.get("integral"));

                TextView textView = holder.getView(R.id.tvMessageContent);
                EMTextMessageBody body = (EMTextMessageBody) message.getBody();
                textView.setText(SpannableUtil.toSpannable(getContext(), body.getMessage()));
                // getLineCount is only valid after layout, so gravity is set on the next frame:
                // start-aligned when the text wraps, centred when it fits on one line.
                textView.post(() -> {
                    if (textView.getLineCount() > 1) {
                        textView.setGravity(Gravity.START);
                    } else {
                        textView.setGravity(Gravity.CENTER);
                    }
                });
                break;
            case 2: // 右侧文本消息
                ProgressBar progressBar = holder.getView(R.id.pbEmMessageLoading);
                TextView errorMessage = holder.getView(R.id.ivErrorMessage);
                // Only a failed send gets a status callback; it updates this row's progress and
                // error views when the message is resent, while any other status hides both views
                // at bind time.
                if (message.status() == EMMessage.Status.FAIL) {
                    errorMessage.setVisibility(View.VISIBLE);
                    message.setMessageStatusCallback(new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                            errorMessage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(int code, String error) {
                            progressBar.setVisibility(View.GONE);
                            errorMessage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                            errorMessage.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    });
                    bindResendClick(errorMessage, message);
                } else {
                    errorMessage.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }

                ImageView sendHeader = holder.getView(R.id.ivHeader);
                bindAvatar(sendHeader, message);
                TextView tvContent = holder.getView(R.id.tvMessageContent);
                EMTextMessageBody sendBody = (EMTextMessageBody) message.getBody();
                tvContent.setText(SpannableUtil.toSpannable(getContext(), sendBody.getMessage()));
                tvContent.post(() -> {
                    if (tvContent.getLineCount() > 1) {
                        tvContent.setGravity(Gravity.START);
                    } else {
                        tvContent.setGravity(Gravity.CENTER);
                    }
                });
                break;
            // No red dot is passed for sent voice, so bindVoiceMessage and playVoice skip dot
            // handling.
            case 8: // 右侧语音消息
                ImageView sendVoiceHeader = holder.getView(R.id.ivHeader);
                TextView sendVoiceContent = holder.getView(R.id.tvVoiceContent);
                TextView sendVoiceError = holder.getView(R.id.ivErrorMessage);
                if (message.status() == EMMessage.Status.FAIL) {
                    sendVoiceError.setVisibility(View.VISIBLE);
                    bindResendClick(sendVoiceError, message);
                } else {
                    sendVoiceError.setVisibility(View.GONE);
                }

                bindAvatar(sendVoiceHeader, message);
                bindVoiceMessage(position, null, sendVoiceContent, message);
                break;
            case 7: // 左侧语音消息
                TextView voiceCoinView = holder.getView(R.id.tvCoinNum);
                ImageView voiceIv = holder.getView(R.id.ivRedPacket);
                Map<String, String> voiceParams = this.getMessageAttributes(message);
                this.bindCoinInfo(voiceIv, voiceCoinView, voiceParams.get("type"), voiceParams.get("expireAt"), voiceParams.get("integral"));
                ImageView headerIv2 = holder.getView(R.id.ivHeader);
                View redDot = holder.getView(R.id.redDot);
                bindAvatar(headerIv2, message);
                bindVoiceMessage(position, redDot, holder.getView(R.id.tvVoiceContent), message);
                break;
            // Video rows bind nothing beyond the timestamp.
            case 5: // 视频消息
            case 6:
                break;
            // Both sides bind the same way; bindCustomMessage picks the icon side and rewrites the
            // text from the message direction.
            case 18: // 右侧通话记录
            case 16:
                ImageView callHeader = holder.getView(R.id.ivHeader);
                bindAvatar(callHeader, message);
                bindCustomMessage(holder.getView(R.id.tvMessageContent), message);
                break;
            case 9: // 左侧通话记录
            case 17:
                ImageView callHeader2 = holder.getView(R.id.ivHeader);
                bindAvatar(callHeader2, message);
                bindCustomMessage(holder.getView(R.id.tvMessageContent), message);
                break;
            case 22: // 右侧打招呼消息
                ImageView receivedGreetView = holder.getView(R.id.ivHeader);
                bindAvatar(receivedGreetView, message);
                TextView receivedGreetContentView = holder.getView(R.id.tvMessageContent);
                EMCustomMessageBody rMessage = (EMCustomMessageBody) message.getBody();
                receivedGreetContentView.setText(rMessage.getParams().get("content"));
                break;
            // Unlike the other left rows, greet rows read coin data from the custom body params,
            // under "expire_at", not from message attributes.
            case 23: // 左侧打招呼消息
                TextView greetCoinView = holder.getView(R.id.tvCoinNum);
                ImageView greetHeader = holder.getView(R.id.ivHeader);
                ImageView greetIv = holder.getView(R.id.ivRedPacket);
                bindAvatar(greetHeader, message);
                EMCustomMessageBody cMessage = (EMCustomMessageBody) message.getBody();
                String greetExpireAt = cMessage.getParams().get("expire_at");
                String greetType = cMessage.getParams().get("type");
                String greetIntegral = cMessage.getParams().get("integral");
                this.bindCoinInfo(greetIv, greetCoinView, greetType, greetExpireAt, greetIntegral);
                TextView sentGreetContentView = holder.getView(R.id.tvMessageContent);
                EMCustomMessageBody sMessage = (EMCustomMessageBody) message.getBody();
                sentGreetContentView.setText(sMessage.getParams().get("content"));
                break;
            case 19: // 提示消息
                EMCustomMessageBody tipsBody = (EMCustomMessageBody) message.getBody();
                String tipsStr = tipsBody.getParams().get("content");
                TextView tipsTextView = holder.getView(R.id.tvTips);
                // Missing or empty content clears the text so a recycled row shows no old tip.
                if (tipsStr == null || TextUtils.isEmpty(tipsStr)) {
                    tipsTextView.setText("");
                } else {
                    this.setHtmlText(tipsTextView, tipsStr);
                }
                break;
            case 21: // 礼物消息（21 收到，20 发送）
            case 20:
                EMCustomMessageBody gMessage = (EMCustomMessageBody) message.getBody();

                ImageView giftImageView = holder.getView(R.id.ivGift);
                ConstraintLayout parent = holder.getView(R.id.parent);

                // Type 21 is a received gift and 20 a sent one; the flag is passed through to
                // onGiftClick.
                boolean received = type == 21;
                this.bindGiftMessage(received, gMessage, giftImageView, holder.getView(R.id.tvGiftContent));
                bindScaleOnScroll(parent);
                break;
            // Left images (3) get the coin badge, and right images (4) get the failed-send
            // indicator with resend.
            case 3: // 图片消息（3 左侧，4 右侧）
            case 4:
                if (type == 3) {
                    ImageView imageCoinIV = holder.getView(R.id.ivRedPacket);
                    TextView imageCoinView = holder.getView(R.id.tvCoinNum);
                    Map<String, String> imageParams = this.getMessageAttributes(message);
                    this.bindCoinInfo(imageCoinIV, imageCoinView, imageParams.get("type"), imageParams.get("expireAt"), imageParams.get("integral"));
                }
                ImageView imageHeader = holder.getView(R.id.ivHeader);
                ImageView ivPhoto = holder.getView(R.id.ivPhoto);
                bindAvatar(imageHeader, message);
                if (type == 4) {
                    TextView ivError = holder.getView(R.id.ivErrorMessage);
                    if (message.status() == EMMessage.Status.FAIL) {
                        ivError.setVisibility(View.VISIBLE);
                        bindResendClick(ivError, message);
                    } else {
                        ivError.setVisibility(View.GONE);
                    }
                }
                bindImageMessage(item, ivPhoto, message);
                break;
            case 24: // 丘比特消息
                LinearLayout cupidRoot = holder.getView(R.id.llCupidContent);
                EMCustomMessageBody cMsgBody = (EMCustomMessageBody) message.getBody();
                this.bindCupidChats(position, cupidRoot, message, cMsgBody);
                break;
            default:
                break;
        }
    }

    /**
     * Expands a cupid message into child rows inside cupidRoot, one per entry of the JSON list
     * under "chats". Entries with content type text/tips, text/plain or audio/mp3 get their own
     * inflated layout; entries of any other type add nothing. Text and voice entries always show
     * the peer's avatar, whatever the message direction.
     */
    private void bindCupidChats(int position, LinearLayout cupidRoot, EMMessage message, EMCustomMessageBody body) {
        String data = body.getParams().get("chats");
        Type chatsType = new TypeToken<ArrayList<ChatProxySendMessageB>>() {
        }.getType();

        // A recycled holder still holds the children from its previous bind; without clearing
        // them, entries would pile up on each rebind.
        cupidRoot.removeAllViews();

        List<ChatProxySendMessageB> chats = gson.fromJson(data, chatsType);

        for (ChatProxySendMessageB chat : chats) {
            String type = chat.getContentType();
            if (type.equals("text/tips")) {
                // Inflated without a parent, so the tips row takes the layout params built below
                // (16dp top, 8dp bottom, 4dp sides), while text and voice rows get addView's
                // defaults.
                View root = inflater.inflate(R.layout.chat_view_cupid_chat_tips_layout, null);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llp.topMargin = AppUtils.dp2px(getContext(), 16.0F);
                llp.bottomMargin = AppUtils.dp2px(getContext(), 8.0F);
                llp.leftMargin = AppUtils.dp2px(getContext(), 4.0F);
                llp.rightMargin = AppUtils.dp2px(getContext(), 4.0F);

                TextView tipsTextView = root.findViewById(R.id.tvTips);
                setHtmlText(tipsTextView, chat.getContent());

                cupidRoot.addView(root, llp);
            } else if (type.equals("text/plain")) {
                View root = inflater.inflate(R.layout.chat_view_cupid_chat_text_layout, null);
                ImageView ivHeader = root.findViewById(R.id.ivHeader);
                TextView tvContent = root.findViewById(R.id.tvMessageContent);
                TextView tvCoinNum = root.findViewById(R.id.tvCoinNum);
                ImageView ivRedPacket = root.findViewById(R.id.ivRedPacket);

                tvContent.setText(chat.getContent());
                bindCoinInfo(ivRedPacket, tvCoinNum, chat.getType(), chat.getExpireAt(), chat.getIntegral());
                if (peerUser != null) {
                    ImageLoader.loadAvatar(getContext(), peerUser.getAvatarUrl(), ivHeader);
                }

                cupidRoot.addView(root);

            } else if (type.equals("audio/mp3")) {
                View root = inflater.inflate(R.layout.chat_view_cupid_chat_voice_layout, null);
                TextView tvVoiceMessageContent = root.findViewById(R.id.tvVoiceContent);
                TextView tvCoinNum = root.findViewById(R.id.tvCoinNum);
                ImageView ivRedPacket = root.findViewById(R.id.ivRedPacket);
                ImageView ivHeader = root.findViewById(R.id.ivHeader);
                View redDot = root.findViewById(R.id.redDot);

                if (peerUser != null) {
                    ImageLoader.loadAvatar(getContext(), peerUser.getAvatarUrl(), ivHeader);
                }

                bindCoinInfo(ivRedPacket, tvCoinNum, chat.getType(), chat.getExpireAt(), chat.getIntegral());
                // The entry's clip is bound as a voice message of its own, in the cupid message's
                // direction.
                EMMessage voice = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                // The entry's content string is used both as the local Uri and as the remote URL,
                // and the duration comes from the entry. Each bind creates a fresh message, so the
                // listened flag set by playVoice lasts only until the row is rebound.
                EMVoiceMessageBody voiceBody = new EMVoiceMessageBody(Uri.parse(chat.getContent()), chat.getDuration());
                voiceBody.setRemoteUrl(chat.getContent());
                voice.setBody(voiceBody);
                voice.setDirection(message.direct());
                bindVoiceMessage(position, redDot, tvVoiceMessageContent, voice);
                cupidRoot.addView(root);
            }
        }
    }

    /**
     * Renders HTML and then keeps only its links: after fromHtml, clearSpans drops every span,
     * bold and colour included, and each URLSpan's range gets a ClickableUrlSpan with the same
     * URL. Example: "<b>Hi</b> <a href='x'>go</a>" ends as plain "Hi go" with "go" clickable.
     * LinkMovementMethod is what makes those spans respond to taps.
     */
    private void setHtmlText(TextView textView, String ch) {
        Spanned spanned = Html.fromHtml(ch);
        textView.setText(spanned);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence charSequence = textView.getText();
        if (charSequence instanceof Spannable) {
            int end = charSequence.length();
            Spannable sp = (Spannable) charSequence;
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(charSequence);
            ssb.clearSpans();
            for (URLSpan ur : urlSpans) {
                ssb.setSpan(new ClickableUrlSpan(ur.getURL(), ""), sp.getSpanStart(ur), sp.getSpanEnd(ur), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(ssb);
        }
    }

    /**
     * Shows the time on the last item in the data, and on any other item only when
     * DateUtils.isCloseEnough finds it far enough from the item that follows it (pos + 1). indexOf
     * relies on the item being found in the list.
     */
    private void bindTimestamp(MessageTypeItem item, TextView tvTime) {
        int pos = this.getData().indexOf(item);

        if (pos == this.getData().size() - 1) {
            tvTime.setText(DateUtils.getTimestampString(new Date(item.getMessage().getMsgTime())));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            if (DateUtils.isCloseEnough(item.getMessage().getMsgTime(), this.getData().get(pos + 1).getMessage().getMsgTime())) {
                tvTime.setVisibility(View.GONE);
            } else {
                tvTime.setText(DateUtils.getTimestampString(new Date(item.getMessage().getMsgTime())));
                tvTime.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Non-empty integral shows the coin text; for example "5" gives "+5积分". The red packet appears
     * only for type text/cupid or text/greet, gray when expired and red otherwise; any other type,
     * null included, hides it.
     */
    private void bindCoinInfo(ImageView redPacketView, TextView coinView, String type, String expireAt, String integral) {
        if (!TextUtils.isEmpty(integral)) {
            coinView.setText(String.format("+%s积分", integral));
            coinView.setVisibility(View.VISIBLE);
        } else {
            coinView.setVisibility(View.GONE);
        }

        if (!"text/cupid".equals(type) && !"text/greet".equals(type)) {
            redPacketView.setVisibility(View.GONE);
        } else {
            redPacketView.setVisibility(View.VISIBLE);
            if (isExpired(expireAt)) {
                redPacketView.setBackgroundResource(R.mipmap.chat_icon_gray_packet);
            } else {
                redPacketView.setBackgroundResource(R.mipmap.chat_icon_red_packet);
            }
        }
    }

    /**
     * expireAt holds epoch seconds, so it is multiplied by 1000 to compare with currentTimeMillis;
     * "100" becomes 100000 ms, long past, so it counts as expired. Null or empty never expires.
     * Long.parseLong throws NumberFormatException on non-numeric text, and nothing here catches
     * it.
     */
    private boolean isExpired(String expireAt) {
        if (!TextUtils.isEmpty(expireAt)) {
            long startMillis = System.currentTimeMillis();
            long endMillis = Long.parseLong(expireAt) * 1000;
            return startMillis >= endMillis;
        }
        return false;
    }

    /**
     * Each attribute is read in its own try, so when getStringAttribute throws HyphenateException
     * for a missing key, only that entry is left out. The "expire_at" attribute is stored under
     * the map key "expireAt", which is the key callers use.
     */
    private Map<String, String> getMessageAttributes(EMMessage message) {
        Map<String, String> params = new HashMap<>();
        try {
            String integral = message.getStringAttribute("integral");
            params.put("integral", integral);
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        try {
            String type = message.getStringAttribute("type");
            params.put("type", type);
        } catch (HyphenateException e) {
            e.printStackTrace();
        }

        try {
            String expireAt = message.getStringAttribute("expire_at");
            params.put("expireAt", expireAt);
        } catch (HyphenateException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * The icon is the voice hang-up one unless the event is "video/call". For received messages
     * the text is rewritten, checked in this order: a leading 已 gets 对方 prepended (已取消 becomes
     * 对方已取消), 对方无应答 becomes 超时未接听, and a leading 对方已拒绝 becomes 已拒绝. The icon sits on the left for
     * received calls and on the right for sent ones.
     */
    private void bindCustomMessage(TextView tvContent, EMMessage message) {
        EMCustomMessageBody body = (EMCustomMessageBody) message.getBody();
        String content = body.getParams().get("content");
        int r = R.mipmap.chat_icon_message_hand_up_voice;

        if (body.event().equals("video/call")) {
            r = R.mipmap.chat_icon_message_hand_up_video;
        }

        if (message.direct() == EMMessage.Direct.RECEIVE) {
            if (content.startsWith("已")) {
                content = "对方" + content;
            } else if (content.equals("对方无应答")) {
                content = "超时未接听";
            } else if (content.startsWith("对方已拒绝")) {
                content = "已拒绝";
            }
            tvContent.setCompoundDrawablesWithIntrinsicBounds(r, 0, 0, 0);
        } else {
            tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, r, 0);
        }
        tvContent.setText(content);
    }

    /**
     * screenCenterY is half the RecyclerView's height taken at bind time. Scale is 1.5 -
     * delta*1.5/center, clamped to [0.8, 1.5]. With a height of 2000 (centre 1000) and a row
     * centre at 1300, delta is 300 and scale is 1.05; a delta of about 467 or more hits the 0.8
     * floor. The scale changes only on scroll, not at bind.
     */
    private void bindScaleOnScroll(View root) {
        int screenCenterY = recyclerView.getHeight() / 2;
        // The listener is tagged on the row view, so rebinding a recycled view removes its old
        // listener first; each view then keeps one listener on the RecyclerView.
        Object oldListener = root.getTag(R.id.parent);
        if (oldListener instanceof RecyclerView.OnScrollListener) {
            recyclerView.removeOnScrollListener((RecyclerView.OnScrollListener) oldListener);
        }
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager != null) {
                    int centerY = manager.getDecoratedTop(root) + root.getMeasuredHeight() / 2;
                    float delta = Math.abs(centerY - screenCenterY);
                    float scale = (maxScale - (delta * maxScale / screenCenterY));
                    if (scale < minScale) {
                        scale = minScale;
                    } else if (scale > maxScale) {
                        scale = maxScale;
                    }
                    root.setScaleX(scale);
                    root.setScaleY(scale);
                }
            }
        };
        root.setTag(R.id.parent, scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Passes on the original EMMessage; the tapped view is not forwarded.
     */
    private void notifyResendClick(EMMessage message, View view) {
        if (listener != null) {
            listener.onResendClick(message);
        }
    }

    private void bindResendClick(View resend, EMMessage message) {
        resend.setOnClickListener(view -> this.notifyResendClick(message, view));
    }

    /**
     * Reads the gift fields from the custom params, loads the small image and shows note + "x" +
     * count; for example, note "Rose" and gift_num "3" show "Rosex3".
     */
    private void bindGiftMessage(boolean received, EMCustomMessageBody body, ImageView giftIv, TextView countTv) {
        String note = body.getParams().get("content");
        String url = body.getParams().get("image_small_url");
        String amount = body.getParams().get("gift_num");
        String giftId = body.getParams().get("gift_id");
        String diamond = body.getParams().get("gift_amount");

        ImageLoader.loadImage(this.getContext(), url, giftIv);
        giftIv.setOnClickListener(view -> notifyGiftClick(received, giftId, amount, url, note, diamond, view));

        String sb = note + "x" + amount;
        countTv.setText(sb);
    }

    /**
     * Argument order differs from the parameter names: gift_num goes out as giftNum, the image URL
     * as giftImgUrl, and gift_amount (diamond) as amount.
     */
    private void notifyGiftClick(boolean received, String giftId, String amount, String url, String note, String diamond, View view) {
        if (listener != null) {
            listener.onGiftClick(received, giftId, amount, url, note, diamond);
        }
    }

    /**
     * Image source is tried in this order: thumbnail URL, then local Uri, then remote URL. Each is
     * drawn with 8dp rounded corners, and if none is present, no load is started.
     */
    private void bindImageMessage(MessageTypeItem item, ImageView iv, EMMessage message) {
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        if (!TextUtils.isEmpty(body.getThumbnailUrl())) {
            ImageLoader.loadRoundedImage(this.getContext(), body.getThumbnailUrl(), iv, 0, AppUtils.dp2px(getContext(), 8.0F));
        } else if (body.getLocalUri() != null) {
            ImageLoader.loadRoundedLocalImage(this.getContext(), body.getLocalUri(), iv, 0, AppUtils.dp2px(getContext(), 8.0F));
        } else if (!TextUtils.isEmpty(body.getRemoteUrl())) {
            ImageLoader.loadRoundedImage(this.getContext(), body.getRemoteUrl(), iv, 0, AppUtils.dp2px(getContext(), 8.0F));
        }
        iv.setOnClickListener(view -> notifyImageClick(iv, item, view));
    }

    private void notifyImageClick(ImageView iv, MessageTypeItem item, View view) {
        if (listener != null) {
            listener.onImageClick(iv, item);
        }
    }

    /**
     * Received messages show the peer's avatar and open the peer's profile, and all others show
     * the self user's. Nothing is loaded or wired when that user is still null.
     */
    private void bindAvatar(ImageView ivHeader, EMMessage message) {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            if (peerUser != null) {
                ImageLoader.loadAvatar(getContext(), peerUser.getAvatarUrl(), ivHeader);
                ivHeader.setOnClickListener(view -> openPeerProfile(view));
            }
        } else {
            if (selfUser != null) {
                ImageLoader.loadAvatar(getContext(), selfUser.getAvatarUrl(), ivHeader);
                ivHeader.setOnClickListener(view -> openSelfProfile(view));
            }
        }
    }

    /**
     * Reads peerUser when tapped, not when bound, and opens the profile by the id in its extended
     * user info.
     */
    private void openPeerProfile(View view) {
        ChatUserInfo user = peerUser;
        FansFollowParams params = new FansFollowParams();
        params.user_id = user.getExtUserInfo().getId();
        ChatServices.getChatService().openUserProfile(params);
    }

    /**
     * Same as openPeerProfile, but for selfUser, which bindAvatar uses for sent messages.
     */
    private void openSelfProfile(View view) {
        ChatUserInfo user = selfUser;
        FansFollowParams params = new FansFollowParams();
        params.user_id = user.getExtUserInfo().getId();
        ChatServices.getChatService().openUserProfile(params);
    }

    /**
     * Sizes the bubble from the clip length, shows a red dot on received clips not yet listened
     * to, and makes a tap play the clip through playVoice.
     */
    private void bindVoiceMessage(int position, View redDot, TextView view, EMMessage message) {
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        int voicePlayLen = body.getLength(); // 播放时长s
        String voiceLenDesc = formatVoiceDuration(voicePlayLen);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        int maxVoiceWidth = view.getMaxWidth();
        int minVoiceWidth = view.getMinWidth();
        // 满足语音语音布局的特殊性
        // 宽度计算公式：最小宽度 + 播放时长 * （最大宽度 - 最小宽度）/ 最长播放时长
        // 此处最长播放时长为100s
        int imgWidth = minVoiceWidth + (voicePlayLen * (maxVoiceWidth - minVoiceWidth) / 100);
        if (imgWidth > maxVoiceWidth) {
            lp.width = maxVoiceWidth;
        } else {
            lp.width = imgWidth;
        }

        // 红点标识接收的语音是否已听过
        if (!message.isListened() && message.direct() != EMMessage.Direct.SEND) {
            if (redDot != null) {
                redDot.setVisibility(View.VISIBLE);
            }
        } else {
            if (redDot != null) {
                redDot.setVisibility(View.GONE);
            }
        }

        view.setText(voiceLenDesc);
        view.setOnClickListener(v -> playVoice(message, redDot, body, view, v));
    }

    /**
     * Marks the clip listened and hides the dot before asking AudioPlayer to play it, giving it
     * both the remote URL and the local Uri. onStart places the animated drawable on the side
     * matching the direction, reads it back from compound drawable slot 0 (left) or 2 (right),
     * starts it and stores it in voiceAnimation. onStop stops that shared animation only if it is
     * running, then puts the static frame on this row's text view.
     */
    private void playVoice(EMMessage message, View redDot, EMVoiceMessageBody body, TextView view, View v) {
        message.setListened(true); // 标记为已读
        if (redDot != null) {
            redDot.setVisibility(View.GONE);
        }
        String url = body.getRemoteUrl();
        Uri uri = body.getLocalUri();
        AudioPlayer.getInstance(context).playUri(url, uri, new AudioPlayer.PlayListener() {
            @Override
            public void onStart() {
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_voice_left_play_anim, 0, 0, 0);
                } else {
                    view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chat_voice_right_play_anim, 0);
                }
                Drawable[] drawables = view.getCompoundDrawables();
                AnimationDrawable animationDrawable;
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    animationDrawable = drawables != null ? (AnimationDrawable) drawables[0] : null;
                } else {
                    animationDrawable = drawables != null ? (AnimationDrawable) drawables[2] : null;
                }
                voiceAnimation = animationDrawable;
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }

            @Override
            public void onStop() {
                //动画效果
                if (voiceAnimation != null && voiceAnimation.isRunning()) {
                    voiceAnimation.stop();
                    if (message.direct() == EMMessage.Direct.RECEIVE) {
                        view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chat_voice_left_anim_3, 0, 0, 0);
                    } else {
                        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_chat_voice_right_anim_3, 0);
                    }
                }
            }
        });
    }

    /**
     * Under a minute shows seconds only (42 gives 42''), otherwise minutes and remaining seconds
     * (75 gives 1'15''); 0 gives 0''.
     */
    private String formatVoiceDuration(int playSec) {
        int min = playSec / 60;
        String desc;
        if (min > 0) {
            desc = min + "'" + (playSec - min * 60) + "''";
        } else {
            desc = playSec + "''";
        }
        return desc;
    }
}
