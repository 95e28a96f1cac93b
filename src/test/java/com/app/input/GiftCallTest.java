package com.app.input;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.WebActivity;
import com.app.model.form.WebForm;
import com.app.model.protocol.UserDetailP;
import com.elvofen.app.main.AppTestRunner;
import com.elvofen.app.main.Screens;
import com.elvofen.app.main.details.activity.OtherDetailsActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.io.agoralib.activity.CallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import app.base.form.FansFollowParams;
import app.chat.ChatClient;
import app.user.api.DataCallback;
import app.user.api.UserRepository;
import e.s.call.RtmClient;
import lib.floating.window.FloatWindow;
import server.Store;
import server.TestServer;

/**
 * The gift panel and voice/video calls, driven from the app's own screens.
 * Every test uses new accounts, so the shared store and the RTM relay queues of other tests are
 * never touched; the peer of a call is played over the relay.
 */
@RunWith(AppTestRunner.class)
public class GiftCallTest {
    @After
    public void tearDown() {
        ChatClient.getInstance().logout();
        FloatWindow.dismiss();
        // the call screens of this test stay undestroyed: stop their timer ticks
        e.s.call.CallManager.getInstance(RuntimeEnvironment.getApplication()).endCall();
    }

    // From a followed user's profile, "送礼物" opens the panel; pick a gift and a count, send.
    @Test
    public void giftPanelFromProfileSendsGiftAndAnnouncesIt() {
        String me = freshUser("送礼人", 300);
        String her = freshUser("收礼人", 100);
        store().follows.add(me + ">" + her);
        logIn(me);
        Activity profile = openProfile(her);
        View sheet = openGiftPanel(profile);
        assertEquals("300", text(sheet, R.id.mCoinNumber_Tv));
        ViewPager pages = sheet.findViewById(R.id.mGiftGridView);
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals(1, ((ViewGroup) sheet.findViewById(R.id.mDotLayout)).getChildCount());

        int logged = store().giftLog.size();
        List<View> played = Screens.animations(profile);
        clickGift(pages, 0);
        // sent at the count shown before one is picked, the gift is refused and the reason shown
        assertEquals("0个", text(sheet, R.id.mGiftNumbertv));
        sheet.findViewById(R.id.mGiveBtn).performClick();
        Screens.await(() -> assertEquals("请选择礼物数量", ShadowToast.getTextOfLatestToast()));
        sheet.findViewById(R.id.mGiftNumLayout).performClick();
        popupRow("10").performClick();
        assertEquals("10个", text(sheet, R.id.mGiftNumbertv));
        sheet.findViewById(R.id.mGiveBtn).performClick();
        View wall = profile.findViewById(R.id.linear_details_gift);
        Screens.await(() -> assertEquals(View.VISIBLE, wall.getVisibility()));

        assertEquals(200, gold(me));
        assertEquals(logged + 1, store().giftLog.size());
        assertTrue(String.valueOf(store().giftLog.get(logged)).contains("\"to\":\"" + her + "\""));
        assertTrue(inbox(her).contains("goods/gift"));
        assertFalse(sheet.isAttachedToWindow());
        assertEquals(1, played.size());
    }

    // The other gift entries. The profile's gift wall (OtherGiftDialog) sends the gift shown; in
    // the chat, the gift menu opens the panel, and the sent gift's bubble offers "继续赠送"
    // (GiftItemDialogFragment), which sends the same gift again.
    @Test
    public void giftWallAndChatGiftBubbleSendTheirGift() {
        String me = freshUser("回赠人", 300);
        String her = freshUser("有礼物", 100);
        store().user(her).add("user_gifts", JsonParser.parseString(
                "[{gift_id:'2', gift_name:'棒棒糖', image_small_url:'/files/gift-2.png', amount:20, num:1}]"));
        logIn(me);
        Activity profile = openProfile(her);
        Screens.await(() -> assertEquals(View.VISIBLE, profile.findViewById(R.id.linear_details_gift).getVisibility()));
        RecyclerView wallList = profile.findViewById(R.id.recyclerview_details_gift);
        item(wallList, 0).findViewById(R.id.item_img_my_detail_gift_photo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mGiftNumLayout).performClick();
        popupRow("10").performClick();
        assertEquals("200金币", text(dialog.getWindow().getDecorView(), R.id.mCoinNumber_Tv));
        int logged = store().giftLog.size();
        dialog.findViewById(R.id.mGiveBtn).performClick();
        Screens.await(() -> assertFalse(dialog.isShowing()));
        assertEquals(100, gold(me));
        assertTrue(String.valueOf(store().giftLog.get(logged)).contains("\"gift_id\":2"));
        assertTrue(String.valueOf(store().giftLog.get(logged)).contains("\"num\":10"));

        profile.findViewById(R.id.txt_other_dateils_personal_letter).performClick();
        Activity chat = Screens.follow(profile);
        List<View> played = Screens.animations(chat);
        chat.findViewById(R.id.mGif_Btn).performClick();
        View sheet = panel(chat, "chat_gift");
        clickGift(sheet.findViewById(R.id.mGiftGridView), 0);
        sheet.findViewById(R.id.mGiftNumLayout).performClick();
        popupRow("1").performClick();
        sheet.findViewById(R.id.mGiveBtn).performClick();
        Screens.await(() -> assertEquals(1, played.size()));
        assertEquals(90, gold(me));

        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        item(messages, messages.getAdapter().getItemCount() - 1).findViewById(R.id.ivGift).performClick();
        com.app.chat.dialog.GiftItemDialogFragment again = Screens.awaitValue("the gift bubble's dialog", () -> (com.app.chat.dialog.GiftItemDialogFragment)
                ((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag("gift_item_dialog"));
        TextView send = again.getDialog().findViewById(R.id.tvSendGift);
        assertEquals("继续赠送", send.getText().toString());
        send.performClick();
        Screens.await(() -> assertEquals(2, played.size()));
        assertEquals(80, gold(me));
        assertTrue(String.valueOf(store().giftLog.get(logged + 2)).contains("\"gift_id\":1"));
    }

    // Too few coins for the gift → the server answers -2 → the recharge page opens.
    @Test
    public void tooFewCoinsOpensRecharge() {
        String me = freshUser("没钱", 5);
        String her = freshUser("收礼人", 100);
        store().follows.add(me + ">" + her);
        logIn(me);
        Activity profile = openProfile(her);
        View sheet = openGiftPanel(profile);
        int logged = store().giftLog.size();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickGift(sheet.findViewById(R.id.mGiftGridView), 0);
        sheet.findViewById(R.id.mGiftNumLayout).performClick();
        popupRow("1").performClick();
        sheet.findViewById(R.id.mGiveBtn).performClick();
        assertRechargeOpened();
        assertEquals(5, gold(me));
        assertEquals(logged, store().giftLog.size());
        assertTrue(sheet.isAttachedToWindow());
    }

    // A voice call from a profile; the peer accepts over the relay; the timer runs, the
    // first minute is reported and paid; a gift can be sent from the call; hanging up ends it.
    @Test
    public void voiceCallFromProfileAcceptedTimedAndHungUp() {
        String me = freshUser("主叫", 300);
        String peer = freshUser("被叫", 100);
        logIn(me);
        relay("/rtm/login", "user", peer);
        Activity call = call(openProfile(peer), 1);
        assertTrue(call instanceof CallActivity);

        JsonObject invitation = awaitEvent(peer, "invitation_received");
        JsonObject content = JsonParser.parseString(invitation.get("content").getAsString()).getAsJsonObject();
        String callNo = content.get("call_no").getAsString();
        assertEquals(me, content.get("user_id").getAsString());
        assertEquals("主叫", content.get("nickName").getAsString());
        assertFalse(content.get("rtc_token").getAsString().isEmpty());
        assertEquals(1, content.get("call_type").getAsInt());
        assertEquals("calling", status(callNo));

        relay("/rtm/accept", "user", peer, "id", invitation.get("id").getAsString());
        awaitJoined(call);
        tick(6);
        Screens.await(() -> assertEquals(290, gold(me)));
        assertEquals("00:06", text(call.getWindow().getDecorView(), R.id.tv_call_time));
        assertEquals("on", status(callNo));
        assertEquals(5, store().calls.get(callNo).get("chat_time").getAsInt());
        assertEquals(View.GONE, call.findViewById(R.id.layout_call_nomore_money).getVisibility());

        call.findViewById(R.id.img_call_gift).performClick();
        Screens.await(() -> assertNotNull(((FragmentActivity) call).getSupportFragmentManager().findFragmentByTag("call_gift_dialog")));
        assertEquals(peer, GiftDialogFragment.userId);
        assertEquals("call", GiftDialogFragment.source);

        call.findViewById(R.id.img_call_end).performClick();
        Screens.await(() -> assertEquals("off", status(callNo)));
        Screens.await(() -> assertTrue(inbox(peer), inbox(peer).contains("voice/call")));
        assertTrue(call.isFinishing());
    }

    // An invitation from the relay is announced by a notification whose full-screen intent
    // opens the call screen; accepting answers the caller and reports the start; the call can be
    // minimised to the floating window, which brings the call screen back when tapped.
    @Test
    public void incomingVideoCallNotifiedAcceptedMinimisedAndRestored() {
        String me = freshUser("接听人", 100);
        String caller = freshUser("来电人", 300);
        logIn(me);
        relay("/rtm/login", "user", caller);
        JsonObject created = api(caller, "/api/chat_calls/create", "user_id", me, "chat_type", "2");
        String callNo = created.get("call_no").getAsString();
        Notification ring = ring(me, caller, "来电人", 2, created);
        assertEquals("邀请您视频通话", ring.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(ring.fullScreenIntent).getSavedIntent();
        Activity call = Robolectric.buildActivity(CallActivity.class, open).setup().get();
        assertTrue(Screens.texts(call).contains("邀请您视频通话"));
        call.findViewById(R.id.img_call_accepet).performClick();
        Screens.grantPermissions(call);
        awaitEvent(caller, "invitation_accepted");
        Screens.await(() -> assertEquals("start", status(callNo)));

        awaitJoined(call);
        call.findViewById(R.id.img_window_min).performClick();
        Screens.viewWithText(call, "现在体验").performClick();
        View floating = FloatWindow.getFloatView();
        assertNotNull(floating);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        floating.performClick();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), back.getComponent().getClassName());
    }

    // Unanswered calls: the peer offline → no call; the peer refuses → the call ends with a chat note;
    // the caller hangs up before an answer → the peer's invitation is withdrawn, the call is off.
    @Test
    public void unansweredCallsEnd() {
        String me = freshUser("打不通", 300);
        String peer = freshUser("不接", 100);
        logIn(me);

        Activity profile = openProfile(peer);
        int calls = store().calls.size();
        Activity offline = call(profile, 1);
        Screens.await(() -> assertTrue(offline.isFinishing()));
        assertEquals(calls, store().calls.size());

        relay("/rtm/login", "user", peer);
        Activity refused = call(profile, 2);
        JsonObject invitation = awaitEvent(peer, "invitation_received");
        relay("/rtm/refuse", "user", peer, "id", invitation.get("id").getAsString());
        Screens.await(() -> assertTrue(inbox(peer), inbox(peer).contains("对方已拒绝")));
        assertTrue(refused.isFinishing());

        Activity canceled = call(profile, 1);
        invitation = awaitEvent(peer, "invitation_received");
        String callNo = JsonParser.parseString(invitation.get("content").getAsString()).getAsJsonObject().get("call_no").getAsString();
        canceled.findViewById(R.id.img_call_end).performClick();
        awaitEvent(peer, "invitation_canceled");
        Screens.await(() -> assertEquals("off", status(callNo)));
        Screens.await(() -> assertTrue(inbox(peer), inbox(peer).contains("已取消")));
        assertTrue(canceled.isFinishing());
    }

    // The balance rules of calls: too few coins to start → "金币余额不足" → "去充值" opens the recharge page;
    // during a call the report's balance shows the warning (running out), then ends the call.
    @Test
    public void balanceRules() {
        String me = freshUser("余额少", 5);
        String peer = freshUser("有空", 100);
        logIn(me);
        relay("/rtm/login", "user", peer);
        Activity profile = openProfile(peer);
        int calls = store().calls.size();
        Activity poor = call(profile, 1);
        View recharge = Screens.awaitValue("去充值", () -> Screens.viewWithText(poor, "去充值"));
        assertEquals(calls, store().calls.size());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        recharge.performClick();
        assertRechargeOpened();
        assertTrue(poor.isFinishing());

        store().user(me).addProperty("gold", 25);
        Activity call = call(profile, 1);
        JsonObject invitation = awaitEvent(peer, "invitation_received");
        relay("/rtm/accept", "user", peer, "id", invitation.get("id").getAsString());
        awaitJoined(call);
        View warning = call.findViewById(R.id.layout_call_nomore_money);
        tick(5);
        Screens.await(() -> assertEquals(View.VISIBLE, warning.getVisibility()));
        assertEquals(15, gold(me));
        assertFalse(call.isFinishing());
        tick(60);
        Screens.await(() -> assertTrue(call.isFinishing()));
        assertEquals(5, gold(me));
    }

    // An answered call: the peer accepts and joins the channel, and each side sees the other (the
    // minimised call runs its timer instead of waiting for an answer); the peer hanging up ends the
    // call at the caller, which reports it, pays the started minute and puts the length in the chat.
    @Test
    public void answeredCallSeesThePeerAndEndsWhenThePeerHangsUp() {
        String me = freshUser("通话人", 300);
        String peer = freshUser("应答人", 100);
        logIn(me);
        relay("/rtm/login", "user", peer);
        Activity call = call(openProfile(peer), 1);
        JsonObject invitation = awaitEvent(peer, "invitation_received");
        String callNo = JsonParser.parseString(invitation.get("content").getAsString()).getAsJsonObject().get("call_no").getAsString();
        String channel = invitation.get("channel").getAsString();
        relay("/rtm/accept", "user", peer, "id", invitation.get("id").getAsString());
        View minimise = call.findViewById(R.id.img_window_min);
        Screens.await(() -> assertEquals(View.VISIBLE, minimise.getVisibility()));
        assertEquals("[\"" + me + "\"]", relay("/rtc/join", "channel", channel, "uid", peer).get("users").toString());

        minimise.performClick();
        Screens.viewWithText(call, "现在体验").performClick();
        TextView timer = FloatWindow.getFloatView().findViewById(R.id.chronometer);
        Screens.await(() -> assertTrue(timer.getText().toString(), timer.getText().toString().matches("\\d\\d:\\d\\d")));

        tick(3);
        relay("/rtc/leave", "channel", channel, "uid", peer);
        Screens.await(() -> {
            assertTrue(inbox(peer), inbox(peer).contains("聊天时长00:03"));
            assertEquals("off", status(callNo));
            assertEquals(290, gold(me));
        });
        assertTrue(call.isFinishing());
    }

    // An answered incoming call: the app accepts and joins the channel, and so does the calling
    // peer; the caller hanging up ends the call on the app, which puts the call length in the chat
    // and reports it, and the caller pays the started minute.
    @Test
    public void answeredIncomingCallEndsWhenTheCallerHangsUp() {
        String me = freshUser("被呼叫", 100);
        String caller = freshUser("呼叫者", 300);
        logIn(me);
        relay("/rtm/login", "user", caller);
        JsonObject created = api(caller, "/api/chat_calls/create", "user_id", me, "chat_type", "1");
        String callNo = created.get("call_no").getAsString();
        String channel = created.get("channel_name").getAsString();
        Notification ring = ring(me, caller, "呼叫者", 1, created);
        Activity call = Robolectric.buildActivity(CallActivity.class, shadowOf(ring.fullScreenIntent).getSavedIntent()).setup().get();
        call.findViewById(R.id.img_call_accepet).performClick();
        Screens.grantPermissions(call);
        awaitEvent(caller, "invitation_accepted");
        Screens.await(() -> assertEquals("start", status(callNo)));
        relay("/rtc/join", "channel", channel, "uid", caller);

        // the call runs until its timer shows three seconds
        Screens.await(() -> {
            tick(1);
            assertEquals("00:03", text(call.getWindow().getDecorView(), R.id.tv_call_time));
        });
        relay("/rtc/leave", "channel", channel, "uid", caller);
        Screens.await(() -> {
            assertTrue(inbox(caller), inbox(caller).contains("聊天时长00:03"));
            assertEquals("off", status(callNo));
            assertEquals(290, gold(caller));
        });
        assertTrue(call.isFinishing());
    }

    // ---- helpers ----

    /** Calls the profile's user as a user does: "语音通话", then the voice (1) or video (2) row. */
    private static Activity call(Activity profile, int type) {
        profile.findViewById(R.id.txt_other_dateils_voice).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        TextView row = types.findViewById(type == 1 ? R.id.txt_call_voice : R.id.txt_call_video);
        assertTrue(row.getText().toString().contains("10金币/分钟"));
        row.performClick();
        Activity call = Screens.follow(profile);
        Screens.grantPermissions(call);
        return call;
    }

    /**
     * The caller's invitation for the call it made (1 voice, 2 video), sent over the relay with the
     * content CallActivity sends (RtmCallMsgB); returns the notification that announces it.
     */
    private static Notification ring(String me, String caller, String nickname, int type, JsonObject created) {
        JsonObject content = JsonParser.parseString("{call_type:" + type + ", nickName:'" + nickname + "', avatar_url:'/files/a.png', user_id:'"
                + caller + "', emchat_id:'em" + caller + "'}").getAsJsonObject();
        content.add("rtc_channel", created.get("channel_name"));
        content.add("rtc_token", created.get("receiver_channel_key"));
        content.add("call_no", created.get("call_no"));
        relay("/rtm/invite", "from", caller, "to", me, "content", content.toString(), "channel", created.get("channel_name").getAsString());
        return Screens.awaitValue("the call's notification", () -> notifications().stream()
                .filter(n -> nickname.equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().orElse(null));
    }

    /** Runs the call timer for that many seconds. */
    private static void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Waits until the call screen has joined the channel (the timer starts, minimising is offered). */
    private static void awaitJoined(Activity call) {
        View minimise = call.findViewById(R.id.img_window_min);
        Screens.await(() -> assertEquals(View.VISIBLE, minimise.getVisibility()));
    }

    private static void assertRechargeOpened() {
        Intent page = Screens.awaitValue("a started page", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(((WebForm) page.getSerializableExtra("param")).getUrl().contains("/m/products"));
    }

    /** The notifications CallNotifier posted: it keeps the context it was first made with (an earlier test's App). */
    private static List<Notification> notifications() {
        try {
            java.lang.reflect.Field manager = app.rtc.call.notification.CallNotifier.class.getDeclaredField("notificationManager");
            manager.setAccessible(true);
            return shadowOf((NotificationManager) manager.get(app.rtc.call.notification.CallNotifier.getInstance(RuntimeEnvironment.getApplication()))).getAllNotifications();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View openGiftPanel(Activity profile) {
        profile.findViewById(R.id.txt_other_dateils_follow).performClick();
        return panel(profile, "details_gift");
    }

    /** The gift panel the host shows under that tag, once its gifts and the balance have loaded. */
    private static View panel(Activity host, String tag) {
        GiftDialogFragment panel = Screens.awaitValue("the gift panel", () -> (GiftDialogFragment) ((FragmentActivity) host).getSupportFragmentManager().findFragmentByTag(tag));
        View sheet = panel.getDialog().getWindow().getDecorView();
        Screens.await(() -> assertNotEquals("", text(sheet, R.id.mCoinNumber_Tv)));
        return sheet;
    }

    private static void clickGift(ViewPager pages, int index) {
        item((RecyclerView) pages.getChildAt(0), index).performClick();
    }

    private static View item(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    /** A row of the count picker (the popup window shown last) by its number. */
    private static View popupRow(String number) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View found = Screens.find(windows.get(windows.size() - 1), number);
        assertNotNull(found);
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Activity openProfile(String userId) {
        FansFollowParams params = new FansFollowParams();
        params.user_id = userId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherDetailsActivity.class).putExtra("param", params);
        Activity activity = Robolectric.buildActivity(OtherDetailsActivity.class, intent).setup().get();
        String nickname = store().user(userId).get("nickname").getAsString();
        Screens.await(() -> assertTrue(String.valueOf(Screens.texts(activity)), Screens.texts(activity).contains(nickname)));
        return activity;
    }

    /** Logs the user in as LoginActivity does (SMS code, login reply kept, RTM), and into IM. */
    private static void logIn(String userId) {
        String mobile = store().user(userId).get("mobile").getAsString();
        post("/api/users/send_auth", null, "mobile", mobile);
        UserDetailP[] reply = new UserDetailP[1];
        UserRepository.getInstance().loginWithPassword(mobile, store().smsCode(mobile), new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP data) {
                reply[0] = data;
            }
        });
        String rtmToken = Screens.awaitValue("the login reply", () -> reply[0]).getAgora_rtm_token();
        RtmClient.getInstance(RuntimeEnvironment.getApplication()).login(Integer.parseInt(userId), rtmToken, null);
        ChatClient.getInstance().loginCurrentUser();
        Screens.await(() -> assertTrue(store().imOnline.contains("em" + userId)));
        Screens.await(() -> assertTrue(store().rtmOnline.contains(userId)));
    }

    /** A new account no other test knows, with a profile (nickname, sex, avatar, a photo) and coins. */
    private static String freshUser(String nickname, int gold) {
        Store s = store();
        JsonObject u;
        synchronized (s) {
            u = s.createUser("mobile", "139" + Store.randomDigits(8));
        }
        String id = u.get("id").getAsString();
        u.addProperty("nickname", nickname);
        u.addProperty("sex", 1);
        u.addProperty("gold", gold);
        u.addProperty("avatar_url", "/files/avatar-" + id + ".png");
        JsonObject album = new JsonObject();
        album.addProperty("id", s.nextId());
        album.addProperty("image_url", "/files/album-" + id + ".png");
        u.getAsJsonArray("albums").add(album);
        return id;
    }

    /** Waits for a relay event of the user played over HTTP (the events before it are dropped). */
    private static JsonObject awaitEvent(String user, String event) {
        return Screens.awaitValue(event + " for " + user, () -> {
            for (JsonElement e : post("/rtm/poll?user=" + user, null).getAsJsonArray("events")) {
                if (event.equals(e.getAsJsonObject().get("event").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        });
    }

    /** An API call as that user (a session of its own). */
    private static JsonObject api(String userId, String path, String... fields) {
        return post(path, store().newSession(userId), fields);
    }

    private static JsonObject relay(String path, String... fields) {
        JsonObject reply = post(path, null, fields);
        assertTrue(reply.toString(), reply.get("ok").getAsBoolean());
        return reply;
    }

    /** A request to the stub server: fields (and the sid) as a JSON body; none → GET. */
    private static JsonObject post(String path, String sid, String... fields) {
        JsonObject body = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            body.addProperty(fields[i], fields[i + 1]);
        }
        if (sid != null) {
            body.addProperty("sid", sid);
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestServer.get().getPort() + path).openConnection();
            if (body.size() > 0) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String inbox(String userId) {
        return String.valueOf(store().imInbox.get("em" + userId));
    }

    private static String status(String callNo) {
        return store().calls.get(callNo).get("chat_status").getAsString();
    }

    private static int gold(String userId) {
        return store().gold(store().user(userId));
    }

    private static Store store() {
        return TestServer.store();
    }
}
