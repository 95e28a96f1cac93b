/*
 * Drives the chat conversation list as a multi-type adapter: type 1 rows show a conversation, type
 * 2 the system little helper, and type 3 a fixed entry whose click goes to onTopFriendClick.
 * convert picks a binder by item type. bindConversation renders the last-message preview and hands
 * custom messages to bindCustomMessage, which uses buildCupidTip and parseExpireMillis for the
 * red-packet tag. Row clicks go through the dispatch methods to the ConversationListener given to
 * setListener. Each ConversationHolder owns one badge view, reused for the unread count.
 */
package com.app.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.chat.R;
import chat.entity.ChatHelperItem;
import chat.entity.ConversationEntity;
import app.chat.ChatUserInfo;
import com.app.chat.util.CenterImageSpan;
import com.app.chat.util.BitmapUtils;
import com.app.chat.util.TimeUtils;
import app.base.form.FansFollowParams;
import com.app.model.protocol.bean.ChatProxySendMessageB;
import com.app.model.protocol.bean.ChatSystemLittleHelperB;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.SpannableUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 聊天会话列表
 */
public class ChatConversationAdapter extends BaseMultiItemQuickAdapter<ChatHelperItem, ChatConversationAdapter.ConversationHolder> {

    private Context context;
    private ConversationListener listener;
    /**
     * One Gson instance is reused to parse the chat lists carried by text/cupid messages.
     */
    private final Gson gson = new Gson();
    /**
     * The red-packet icon is decoded and scaled to 15dp square once, then shared by every tag that
     * buildCupidTip builds.
     */
    private final Bitmap redPacketIcon;
    public ChatConversationAdapter(Context context) {
        // Starts with no items; list data reaches the base adapter later.
        super(null);
        this.context = context;
        redPacketIcon = BitmapUtils.scale(BitmapFactory.decodeResource(context.getResources(), R.mipmap.chat_icon_red_packet),
                AppUtils.dp2px(this.context, 15.0F), AppUtils.dp2px(this.context, 15.0F));
        // These type numbers are the same 1, 2 and 3 that convert switches on, so each layout is
        // paired with its binder.
        addItemType(1, R.layout.chat_adapter_chat_conversation_layout);
        addItemType(2, R.layout.chat_system_little_helper_layout);
        addItemType(3, R.layout.chat_adapter_chat_conversation_top_friend_layout);
    }

    private void bindConversation(ConversationEntity entity, ConversationHolder holder) {
        ImageView ivHeader = holder.getView(R.id.ivHeader);
        TextView tvContent = holder.getView(R.id.tvContent);
        TextView tvLocation = holder.getView(R.id.tvLocation);
        TextView tvCupidTips = holder.getView(R.id.tvCupidTips);
        EMConversation conversation = entity.getEmConversation();
        ChatUserInfo chatUserInfo = entity.getChatUserInfo();
        EMMessage lastMessage = entity.getLastMessage();

        //reset
        tvContent.setText("");
        tvContent.setTextColor(Color.parseColor("#999999"));
        tvCupidTips.setVisibility(View.GONE);

        // With no last message the preview stays empty and tvTime is not set.
        if (lastMessage != null) {
            EMMessage.Type type = lastMessage.getType();
            switch (type) {
                case TXT: {
                    EMTextMessageBody messageBody = (EMTextMessageBody) lastMessage.getBody();
                    if (messageBody != null) {
                        String content = messageBody.getMessage();
                        tvContent.setText(SpannableUtil.toSpannable(getContext(), content));
                        tvContent.setTextColor(Color.parseColor("#999999"));
                    }
                    break;
                }
                case IMAGE: {
                    // A received image that is still unread is shown in red #F85543. Sent images
                    // and read images stay grey.
                    if (lastMessage.direct() == EMMessage.Direct.RECEIVE) {
                        if (lastMessage.isUnread()) {
                            tvContent.setTextColor(Color.parseColor("#F85543"));
                        } else
                            tvContent.setTextColor(Color.parseColor("#999999"));
                    } else
                        tvContent.setTextColor(Color.parseColor("#999999"));
                    tvContent.setText("[图片]");
                    break;
                }
                case VOICE: {
                    // Voice uses the listened state rather than the unread state: a received clip
                    // that has not been played is shown in red.
                    if (lastMessage.direct() == EMMessage.Direct.RECEIVE) {
                        if (lastMessage.isListened())
                            tvContent.setTextColor(Color.parseColor("#999999"));
                        else
                            tvContent.setTextColor(Color.parseColor("#F85543"));
                    } else
                        tvContent.setTextColor(Color.parseColor("#999999"));
                    tvContent.setText("[语音]");
                    break;
                }
                case CUSTOM: {
                    // Custom messages are rendered from their event name and params, and this may
                    // make tvCupidTips visible.
                    bindCustomMessage(lastMessage, tvCupidTips, tvContent);
                    break;
                }
            }

            holder.setText(R.id.tvTime, TimeUtils.formatTime(lastMessage.getMsgTime()));
        }
        // Avatar, province and nickname come from ChatUserInfo. Without ext info, title and
        // location are cleared; without user info, the default avatar is set as well.
        if (chatUserInfo != null) {
            ImageLoader.loadImage(getContext(), chatUserInfo.getAvatarUrl(), ivHeader, R.mipmap.img_load_default);

            if (chatUserInfo.getExtUserInfo() != null) {
                tvLocation.setVisibility(View.VISIBLE);
                tvLocation.setText(chatUserInfo.getExtUserInfo().getProvince_name());
                holder.setText(R.id.tvTitle, chatUserInfo.getExtUserInfo().getNickname());
            } else {
                tvLocation.setVisibility(View.GONE);
                tvLocation.setText("");
                holder.setText(R.id.tvTitle, "");
            }
        } else {
            holder.setText(R.id.tvTitle, "");
            tvLocation.setVisibility(View.GONE);
            tvLocation.setText("");
            ivHeader.setImageResource(R.mipmap.img_load_default);
        }

        // The unread count is read from the conversation itself and shown on the holder's badge.
        holder.badgeView.setBadgeNumber(conversation.getUnreadMsgCount());
        // Listeners are attached again on every bind, so a recycled row reports the entity it
        // currently shows.
        holder.getView(R.id.parent).setOnClickListener(v -> dispatchClick(entity, v));
        holder.getView(R.id.parent).setOnLongClickListener(v -> dispatchLongClick(entity, v));
    }

    /**
     * Fills the helper row from the helper payload: the nickname as title, the HTML content
     * rendered through Html.fromHtml when it is non-empty, the creation time in tvDate, and the
     * helper's unread count on the badge.
     */
    private void bindSystemHelper(ChatSystemLittleHelperB data, ConversationHolder holder) {
        ConstraintLayout clParent = holder.getView(R.id.parent);
        ImageView ivHeader = holder.getView(R.id.ivHeader);
        TextView tvTitle = holder.getView(R.id.tvTitle);
        TextView tvContent = holder.getView(R.id.tvContent);
        TextView tvTime = holder.getView(R.id.tvDate);
        if (data != null) {
            tvTitle.setText(data.getNickname());

            //set html content
            String htmlString = data.getContent();
            if (htmlString != null && !TextUtils.isEmpty(htmlString))
                tvContent.setText(Html.fromHtml(htmlString));
            tvTime.setText(data.getCreateAtTime());
        }
        // The helper row carries no entity; its click only signals onHelperClick.
        clParent.setOnClickListener(this::dispatchHelperClick);

        ImageLoader.loadImage(getContext(), data.getAvatarSmallUrl(), ivHeader);
        holder.badgeView.setBadgeNumber(data.getUnReadNum());
    }

    /**
     * Builds "[tip ]" in one colour, with the red-packet icon drawn over the space before the
     * closing bracket. For tip "Hi" the text is "[Hi ]", of length 5; the icon span covers index 3
     * to 4 and the colour span 0 to 5. Expired tips are grey and all others are #F85543.
     */
    private SpannableString buildCupidTip(String tip, boolean expired) {
        CenterImageSpan centerImageSpan = new CenterImageSpan(getContext(), redPacketIcon);
        int tipTextColor = expired ? Color.GRAY : Color.parseColor("#F85543");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(tipTextColor);
        SpannableString spannableString = new SpannableString("[" + tip + " ]");
        spannableString.setSpan(centerImageSpan, tip.length() + 1, tip.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void convert(@NonNull ConversationHolder holder, ChatHelperItem item) {
        // The item type selects both the layout registered in the constructor and the binder used
        // here.
        int itemType = item.getItemType();
        switch (itemType) {
            case 1: {
                bindConversation(item.getConversationEntity(), holder);
                break;
            }
            case 2: {
                bindSystemHelper(item.getHelperData().getChat(), holder);
                break;
            }
            case 3: {
                // This row type has no data to bind; only its click, forwarding to
                // onTopFriendClick, is wired.
                ConstraintLayout clParent = holder.getView(R.id.parent);
                FansFollowParams params = new FansFollowParams();
                params.room_id = 0;
                clParent.setOnClickListener(this::dispatchTopClick);
                break;
            }
        }
    }

    private void dispatchTopClick(View view) {
        if (listener != null)
            listener.onTopFriendClick();
    }

    private void dispatchClick(ConversationEntity entity, View view) {
        if (listener != null)
            listener.onConversationClick(entity);
    }

    /**
     * Returns false, so the view is not told that the long press was handled.
     */
    private boolean dispatchLongClick(ConversationEntity entity, View view) {
        if (listener != null)
            listener.onConversationLongClick(entity);
        return false;
    }

    private void dispatchHelperClick(View view) {
        if (listener != null)
            listener.onHelperClick();
    }

    /**
     * Renders the preview of a custom message by its event name, reading fields from the body
     * params. An event that matches no branch leaves the reset state from bindConversation.
     */
    private void bindCustomMessage(EMMessage message, TextView tvTag, TextView tvContent) {
        EMCustomMessageBody messageBody = (EMCustomMessageBody) message.getBody();
        String event = messageBody.event();
        if ("text/cupid".equals(event)) {
            // The "chats" param holds a JSON array of proxy messages. JSON that fails to parse is
            // treated like an empty list, and only the last element is previewed.
            String chats = messageBody.getParams().get("chats");

            Type type = new TypeToken<ArrayList<ChatProxySendMessageB>>(){}.getType();
            List<ChatProxySendMessageB> list;
            try {
                list = gson.fromJson(chats, type);
            } catch (JsonParseException e) {
                list = null;
            }
            ChatProxySendMessageB proxySendMessageB = (list == null || list.isEmpty()) ? null : list.get(list.size() - 1);
            // With no usable entry, the tag is hidden and the preview is cleared.
            if (proxySendMessageB == null) {
                tvTag.setVisibility(View.GONE);
                tvContent.setText("");
                return;
            }
            String desc = proxySendMessageB.getDesc();
            if (desc != null && !TextUtils.isEmpty(desc)) {
                tvTag.setVisibility(View.VISIBLE);
                // The tag turns grey only when the message has been read and its expiry has
                // passed; an unread message keeps the red tag even after expiry. A missing or
                // unparsable expire_at gives 0, so it counts as expired.
                boolean isLastExpired = System.currentTimeMillis() > parseExpireMillis(proxySendMessageB.getExpireAt());

                boolean greyTag = !message.isUnread() && isLastExpired;

                tvTag.setText(buildCupidTip(desc, greyTag));
            } else {
                tvTag.setVisibility(View.GONE);
            }

            String content = proxySendMessageB.getContent();
            if (content != null && !TextUtils.isEmpty(content)) {
                tvContent.setText(content);
            } else {
                tvContent.setText("");
            }
        } else if ("goods/gift".equals(event)) {
            // The gift preview reads "收到[name*count]" when received and "发出[ name*count ]", with
            // inner spaces, when sent. For example, content "Rose" with gift_num "3", received,
            // gives "收到[Rose*3]".
            String content = messageBody.getParams().get("content");
            String giftNum = messageBody.getParams().get("gift_num");
            StringBuilder contentBuilder = new StringBuilder();
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                contentBuilder.append("收到[");
                contentBuilder.append(content);
                contentBuilder.append("*");
                contentBuilder.append(giftNum);
                contentBuilder.append("]");
            } else {
                contentBuilder.append("发出[ ");
                contentBuilder.append(content);
                contentBuilder.append("*");
                contentBuilder.append(giftNum);
                contentBuilder.append(" ]");
            }
            tvContent.setText(contentBuilder.toString());
        } else if ("video/call".equals(event)) {
            // Call previews turn red while unread, whichever direction the call went.
            if (message.isUnread()) {
                tvContent.setTextColor(Color.parseColor("#F85543"));
            } else {
                tvContent.setTextColor(Color.parseColor("#999999"));
            }
            tvContent.setText("[视频通话]");
        } else if ("voice/call".equals(event)) {
            tvContent.setText("[语音通话]");
            if (message.isUnread()) {
                tvContent.setTextColor(Color.parseColor("#F85543"));
            } else {
                tvContent.setTextColor(Color.parseColor("#999999"));
            }
        } else if ("text/greet".equals(event)) {
            tvContent.setTextColor(Color.parseColor("#999999"));
            Map<String, String> greetParams = messageBody.getParams();
            // Received greetings show desc as a cupid tag with the same grey rule as text/cupid.
            // Sent greetings hide the tag and show only the content.
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                String greet = greetParams.get("desc");
                String greetContent = greetParams.get("content");
                String expire = greetParams.get("expire_at");
                long millis = parseExpireMillis(expire);
                boolean greyTag = !message.isUnread() && System.currentTimeMillis() > millis;
                if (!TextUtils.isEmpty(greet)) {
                    tvTag.setVisibility(View.VISIBLE);
                    tvTag.setText(buildCupidTip(greet, greyTag));
                }
                // Empty greeting content keeps the blank preview set by the reset.
                if (!TextUtils.isEmpty(greetContent))
                    tvContent.setText(greetContent);
            } else {
                tvTag.setVisibility(View.GONE);
                tvContent.setText(greetParams.get("content"));
            }
        } else if ("text/tips".equals(event)) {
            tvContent.setText("[系统消息]");
            tvContent.setTextColor(Color.parseColor("#999999"));
            tvTag.setVisibility(View.GONE);
        }
    }

    /**
     * Converts an expiry in seconds to milliseconds for comparison with System.currentTimeMillis:
     * " 120" trims to 120 and gives 120000. Empty, null or non-numeric input gives 0, which any
     * current time exceeds.
     */
    private static long parseExpireMillis(String expire) {
        if (TextUtils.isEmpty(expire))
            return 0;
        try {
            return Long.parseLong(expire.trim()) * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setListener(ConversationListener listener) {
        this.listener = listener;
    }

    /**
     * Creates one QBadgeView per holder, bound to flBadgeViewParent at the top end with an offset
     * of 10 and a red background. The binders only change its number.
     */
    public static class ConversationHolder extends BaseViewHolder {

        public Badge badgeView;

        public ConversationHolder(@NonNull View itemView) {
            super(itemView);
            FrameLayout flBadgeViewParent = itemView.findViewById(R.id.flBadgeViewParent);
            badgeView = new QBadgeView(itemView.getContext())
                    .bindTarget(flBadgeViewParent)
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setGravityOffset(10.0F, true)
                    .setBadgeBackgroundColor(Color.parseColor("#F85543"));
        }
    }

    /**
     * Callbacks for row taps and long presses; each one fires only after a listener has been set
     * through setListener.
     */
    public interface ConversationListener {

        void onConversationLongClick(ConversationEntity entity);

        void onHelperClick();

        void onConversationClick(ConversationEntity entity);

        void onTopFriendClick();
    }

}
