/*
 * Robolectric tests drive the app's chat screens against a stub server and play the remote partner
 * by posting to the server's IM relay over HTTP. Each test signs a user in, builds activities
 * through build so their controllers are recorded, and taps views directly. Screen changes, server
 * writes and relay deliveries happen asynchronously, so checks poll through Screens.await and
 * awaitValue. The server's Store is shared state: tests seed it, for example with blocks, follows
 * and helper messages, and read it back to see what the app sent. Teardown closes every recorded
 * screen and logs IM out before the next test logs in.
 */
package com.app.chat.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.chat.R;
import com.app.chat.widget.ChatCommonToolBarViewParent;
import com.app.activity.WebActivity;
import com.app.model.AppChatNotice;
import com.app.model.form.WebForm;
import com.elvofen.app.main.AppTestRunner;
import com.elvofen.app.main.Screens;
import com.elvofen.app.main.TestSession;
import com.elvofen.app.main.activity.MainActivity;
import com.elvofen.app.main.details.activity.MakingFriendsManifestoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.chat.ChatClient;
import app.session.UserSession;
import app.chat.ChatUserInfo;
import chat.entity.ImageListForm;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.Store;
import server.TestServer;

/**
 * Chat: the IM login at start, the conversation list, the chat screen, partner settings, the little
 * assistant, image preview and notifications. The app user A is 10004 (老周); the partner B is
 * em10005 (Luna), played over HTTP on the stub server's IM relay.
 */
@RunWith(AppTestRunner.class)
public class ChatTest {
    /**
     * A is the plain user id; wherever the relay or store is keyed by IM id, the code writes "em"
     * + A, while B is already an IM id.
     */
    private static final String A = "10004";
    private static final String B = "em10005";
    /**
     * The stub server's store, changed directly to seed data and read to check what the app's
     * requests did.
     */
    private final Store store = TestServer.store();
    /**
     * Every controller made by build is added here, so tearDown can finish and close each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Collects B's messages across bFetch calls within one test, because each relay fetch removes
     * what it returns; JUnit makes a new instance per test, so it starts empty.
     */
    private final JsonArray fetched = new JsonArray();

    /** Ends the screens this test built (a chat releases its IM listener on back) and logs IM out: both live on in the sandbox. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            if (c.get() instanceof ChatMessageActivity && !c.get().isFinishing()) c.get().onBackPressed();
            c.close();
        }
        // Read before logout, because afterwards the client reports offline; the relay check below
        // only runs when there was a session to end.
        boolean online = ChatClient.getInstance().isLoggedIn();
        ChatClient.getInstance().logout();
        // the relay has the logout before another test logs A in
        if (online) Screens.await(() -> assertFalse(store.imOnline.contains("em" + A)));
    }

    // the IM login at start sets A's IM profile; B's message listed with name, place, badge; friends row; long press deletes
    @Test
    public void conversationListShowsIncomingChat() throws Exception {
        // Dropping A's IM profile first makes the await prove that this run's startup login wrote
        // it, not an earlier test.
        store.imUserInfo.remove("em" + A);
        ActivityController<MainActivity> main = startAs(A);
        Screens.await(() -> {
            JsonObject own = store.imUserInfo.get("em" + A);
            assertNotNull(own);
            assertTrue(own.toString(), own.get("ext").toString().contains("老周"));
        });
        // The nanoTime suffix makes the text unique, so row finds this test's conversation row and
        // not one left earlier in the sandbox.
        String text = "你好" + System.nanoTime();
        bSend("txt", "{\"message\":\"" + text + "\"}");
        // Switches MainActivity to its message tab, where the conversation list is shown.
        main.get().findViewById(com.elvofen.app.main.R.id.tv_main_msg).performClick();
        Screens.await(() -> {
            List<String> shown = Screens.texts(main.get());
            assertTrue(shown.toString(), shown.contains("小助手") && shown.contains("Luna"));
            // The row's texts must include the partner's name, the place and an unread count of 1
            // for the single new message.
            assertTrue(rowTexts(row(main.get(), text)).toString(), rowTexts(row(main.get(), text)).containsAll(List.of("Luna", "浙江", "1")));
        });
        // Captured now so the later long press acts on the conversation row, not on the friends
        // row tapped next.
        View row = row(main.get(), text);

        row(main.get(), "好友").performClick();
        // Only the start intent is checked; the friends screen is never built.
        assertEquals(FriendFansFollowActivity.class.getName(), nextStarted(main.get()).getComponent().getClassName());

        // The long press opens a dialog whose confirm button is polled for, and after confirming,
        // no view in the activity may still show the text.
        row.performLongClick();
        Screens.awaitValue("the delete dialog", () -> Screens.viewWithText(main.get(), "确定")).performClick();
        Screens.await(() -> assertNull(Screens.viewWithText(main.get(), text)));
    }

    // tap the row → chat; B's text shown; A replies (proxy + relay); B's next message appears live; emoji; voice; call prices
    @Test
    public void chatSendsAndReceives() throws Exception {
        ActivityController<MainActivity> main = startAs(A);
        String text = "在线" + System.nanoTime();
        bSend("txt", "{\"message\":\"" + text + "\"}");
        main.get().findViewById(com.elvofen.app.main.R.id.tv_main_msg).performClick();
        row(main.get(), text).performClick();
        // Builds the activity that the row tap started, which must be the chat screen.
        Activity chat = follow(main.get());
        assertTrue(chat instanceof ChatMessageActivity);
        Screens.await(() -> {
            assertEquals("Luna", ((ChatCommonToolBarViewParent) chat.findViewById(R.id.topBarParent)).getTitleView().getText().toString());
            assertNotNull(text, Screens.viewWithText(chat, text));
        });

        // The size of the server's chat log before sending; last then asserts that an entry was
        // added and reads the newest one.
        int logged = store.chats.size();
        ((EditText) chat.findViewById(R.id.mMsg_Edt)).setText("回复你");
        chat.findViewById(R.id.mSendMsg_Btn).performClick();
        Screens.await(() -> {
            assertEquals("回复你", last(store.chats, logged).get("content").getAsString());
            assertNotNull("回复你", Screens.viewWithText(chat, "回复你"));
            // bFetch pulls B's inbox from the relay, so the reply must have reached B and not only
            // the app's server log.
            assertTrue(bFetch().toString().contains("回复你"));
        });

        bSend("txt", "{\"message\":\"在吗\"}");
        Screens.await(() -> assertNotNull("在吗", Screens.viewWithText(chat, "在吗")));
        // a cupid message's voice entry shows its length
        bSend("custom", "{\"event\":\"text/cupid\",\"params\":{\"chats\":\"[{\\\"content_type\\\":\\\"audio/mp3\\\",\\\"content\\\":\\\"cupid.mp3\\\",\\\"duration\\\":7}]\"}}");
        Screens.await(() -> assertNotNull("7''", Screens.viewWithText(chat, "7''")));

        chat.findViewById(R.id.mEmogin_Btn).performClick();
        GridView grid = chat.findViewById(R.id.mEmojiconGridView);
        // Clicking grid position 0 puts that emoji's code into the input; the exact match implies
        // the input held nothing else after the earlier send.
        grid.performItemClick(null, 0, 0);
        assertEquals("[微笑]", ((EditText) chat.findViewById(R.id.mMsg_Edt)).getText().toString());

        // Record and storage permissions are granted beforehand so the voice button records
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.mVoice_Img).performClick();
        View record = chat.findViewById(R.id.mRecordTv);
        // Press and release are 3000 ms apart in event time and the simulated clock moves 3 s
        // between them, so the recording B receives must have length 3.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        Screens.await(() -> {
            JsonObject voice = null;
            // Keeps the last voice message among everything B has fetched in this test.
            for (JsonElement m : bFetch()) {
                if ("voice".equals(m.getAsJsonObject().get("type").getAsString())) voice = m.getAsJsonObject();
            }
            assertNotNull(voice);
            assertEquals(3, voice.getAsJsonObject("body").get("length").getAsInt());
        });

        chat.findViewById(R.id.mCall_Btn).performClick();
        Screens.await(() -> assertTrue(Screens.texts(chat).toString(), Screens.texts(chat).contains("语音通话 10金币/分钟")));
    }

    // sending rules: -3 (a woman without voice signature) asks for one; -2 (no coins) opens recharge; a blocked peer gets nothing
    @Test
    public void sendRefusals() throws Exception {
        // The first two cases open a chat with the same partner and differ only in the signed-in
        // user.
        TestSession.signIn("10003");
        Activity woman = openChat("em10002", "10002", "阿杰");
        // Counted up front; the final assertion shows that none of the three refused sends reached
        // the server's chat log.
        int logged = store.chats.size();
        send(woman, "想认识你");
        Screens.await(() -> assertTrue(Screens.texts(woman).toString(), Screens.texts(woman).contains("回复消息需先录制语音签名")));
        Screens.viewWithText(woman, "确定").performClick();
        // Confirming the dialog starts the voice-signature screen.
        assertEquals(MakingFriendsManifestoActivity.class.getName(), nextStarted(woman).getComponent().getClassName());

        TestSession.signIn("10006");
        Activity poor = openChat("em10002", "10002", "阿杰");
        send(poor, "在吗");
        // Polled, because the refusal arrives asynchronously and only then starts the recharge
        // page.
        Intent recharge = Screens.awaitValue("the recharge page", () -> nextStarted(poor));
        assertEquals(WebActivity.class.getName(), recharge.getComponent().getClassName());
        assertTrue(((WebForm) recharge.getSerializableExtra("param")).getUrl().contains("/m/products"));

        TestSession.signIn(A);
        // Entries read blocker>blocked, as the block made in partnerSettings shows; this one has B
        // blocking A.
        store.blacks.add("10005>" + A);
        // the refusal shows nothing to wait for: the chat's requests run inline, answered once the looper idles
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        try {
            Activity chat = openChat(B, "10005", "Luna");
            // Idling runs the inline requests, so the history has loaded before the rows are
            // counted.
            shadowOf(getMainLooper()).idle();
            RecyclerView list = chat.findViewById(R.id.recyclerView);
            int rows = list.getAdapter().getItemCount();
            send(chat, "拉黑后");
            shadowOf(getMainLooper()).idle();
            // An unchanged count shows that the refused message was not added to the list.
            assertEquals(rows, list.getAdapter().getItemCount());
        } finally {
            // Runs in finally so that a failure leaves neither inline IO scheduling nor the block
            // behind for later tests.
            RxJavaPlugins.setIoSchedulerHandler(null);
            store.blacks.remove("10005>" + A);
        }
        assertEquals(logged, store.chats.size());
    }

    // the title icon opens the partner settings; follow, block and clear reach the server and come back to the chat
    @Test
    public void partnerSettings() throws Exception {
        // Clearing any follow or block A has on B makes the screen start unfollowed, which the
        // isFollow check relies on.
        TestSession.signIn(A);
        store.follows.remove(A + ">10005");
        store.blacks.remove(A + ">10005");
        Activity chat = openChat(B, "10005", "Luna");
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        send(chat, "清空前");
        Screens.await(() -> assertNotNull("清空前", Screens.viewWithText(chat, "清空前")));
        // A non-empty list here makes the zero at the end show that clearing removed the rows.
        assertTrue(list.getAdapter().getItemCount() > 0);
        ((ChatCommonToolBarViewParent) chat.findViewById(R.id.topBarParent)).getRightIcon().performClick();
        Intent intent = nextStarted(chat);
        assertEquals(B, intent.getStringExtra("emChatId"));
        assertEquals("10005", intent.getStringExtra("user_id"));
        // The default is true, so a false can only come from the extra itself.
        assertFalse(intent.getBooleanExtra("isFollow", true));
        // The settings screen is built from the very intent the chat started.
        ActivityController<ChatPersonDetailsActivity> detailsC = build(ChatPersonDetailsActivity.class, intent);
        Activity details = detailsC.get();
        Screens.await(() -> assertNotNull("Luna", Screens.viewWithText(details, "Luna")));
        Screens.viewWithText(details, "关注").performClick();
        Screens.await(() -> assertNotNull("取消关注", Screens.viewWithText(details, "取消关注")));
        assertTrue(store.follows.contains(A + ">10005"));

        details.findViewById(R.id.rlBlock).performClick();
        Screens.awaitValue("the block dialog", () -> Screens.viewWithText(details, "确定")).performClick();
        // the screen shows the block once the server has it
        Screens.await(() -> assertNotNull("取消拉黑", Screens.viewWithText(details, "取消拉黑")));
        assertTrue(store.blacks.contains(A + ">10005"));
        // Removed from the store right away so later tests can send to B; the screen's block flag
        // is still checked in the result below.
        store.blacks.remove(A + ">10005");

        details.findViewById(R.id.rlClearEmMessage).performClick();
        Screens.awaitValue("the clear dialog", () -> Screens.viewWithText(details, "确定")).performClick();
        // Going back puts the block and clear flags into the result intent.
        details.onBackPressed();
        Intent result = shadowOf(details).getResultIntent();
        assertTrue(result.getBooleanExtra("isBlack", false));
        assertTrue(result.getBooleanExtra("isClearEmMessage", false));
        // Delivers the result to the chat as if the settings screen returned to it, with the
        // original intent as the request; the chat must then empty its list.
        shadowOf(chat).receiveResult(intent, Activity.RESULT_OK, result);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    // the helper row opens the little assistant; pages of 10, a pull loads the next, past the end nothing more
    @Test
    public void littleAssistantPages() throws Exception {
        // Adds eleven messages; total is what the store holds for A afterwards, which is what the
        // page sizes are checked against.
        for (int i = 0; i < 11; i++) {
            store.helper(A, "系统消息" + i);
        }
        int total = store.helperMessages.get(A).size();
        ActivityController<MainActivity> main = startAs(A);
        main.get().findViewById(com.elvofen.app.main.R.id.tv_main_msg).performClick();
        row(main.get(), "小助手").performClick();
        Activity assistant = follow(main.get());
        assertTrue(assistant instanceof ChatLittleAssistantActivity);
        RecyclerView list = assistant.findViewById(R.id.recyclerView);
        Screens.await(() -> {
            // With total at 11, the first page holds 10 rows and must include the last message
            // added.
            assertEquals(Math.min(10, total), list.getAdapter().getItemCount());
            assertNotNull("系统消息10", Screens.viewWithText(assistant, "系统消息10"));
        });
        SmartRefreshLayout pull = assistant.findViewById(R.id.smartRefreshLayout);
        // With total at 11, page 2 expects min(20, 11) = 11 rows, and page 3 expects 11 again, the
        // case past the end.
        for (int page : new int[]{2, 3}) {
            pull.autoRefresh();
            // Moves simulated time on so that the refresh starts and its request goes out.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            // the pull is answered when the layout has closed again (its closing runs on the simulated clock)
            Screens.await(() -> {
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertEquals(RefreshState.None, pull.getState());
            });
            assertEquals(Math.min(10 * page, total), list.getAdapter().getItemCount());
        }
    }

    // B's image in the chat opens the preview with the chat's images; save stores it
    @Test
    public void imagePreviewSaves() throws Exception {
        startAs(A);
        // Sent before the chat opens, so the image comes in with the chat's history; its URL
        // points at the stub server's files path.
        bSend("image", "{\"url\":\"" + System.getProperty("app.homeUrl") + "/files/pic-12.png\"}");
        Activity chat = openChat(B, "10005", "Luna");
        // Waits until an image view exists in the message list, then taps it.
        Screens.<View>awaitValue("B's image in the chat", () -> chat.findViewById(R.id.ivPhoto)).performClick();
        Intent intent = nextStarted(chat);
        assertEquals(ChatImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        ImageListForm form = (ImageListForm) intent.getSerializableExtra("param");
        // The selected index must point at B's image inside the list of the chat's images.
        assertTrue(form.getImageEntities().get(form.getSelectPos()).getImageUrl().endsWith("/files/pic-12.png"));
        Activity preview = build(ChatImagePreviewActivity.class, intent).get();
        preview.findViewById(R.id.ivSaveAlbum).performClick();
        // The latest toast must be the save confirmation.
        Screens.await(() -> assertEquals("保存成功", ShadowToast.getTextOfLatestToast()));
    }

    // in the background a message posts a notification (sender and text with detail on, a count without);
    // the detail one's tap goes through NotificationBroadcastReceiver to MainActivity, which opens that chat
    @Test
    public void notificationOpensChat() throws Exception {
        // screens of earlier tests in this sandbox may still count as started: none of them is
        Field started = UserSession.class.getDeclaredField("startedActivities");
        // The field is private and static, so it is opened with setAccessible and written with a
        // null instance.
        started.setAccessible(true);
        started.setInt(null, 0);
        // Both static notice flags are saved so that finally can restore them for later tests.
        int detail = AppChatNotice.message_detail_status;
        int alert = AppChatNotice.new_message_status;
        try {
            ActivityController<MainActivity> main = startAs(A);
            // Pausing and stopping the only started screen puts the app in the background before
            // messages arrive.
            main.pause().stop();
            // Setting both flags to 1 turns on alerts and message detail.
            AppChatNotice.new_message_status = 1;
            AppChatNotice.message_detail_status = 1;
            bSend("txt", "{\"message\":\"后台消息\"}");
            Notification posted = Screens.awaitValue("the notification of 后台消息", () -> notification("后台消息"));
            assertEquals("Luna", String.valueOf(posted.extras.get(Notification.EXTRA_TITLE)));
            // a sender whose avatar can't load is announced all the same, without the large icon
            JsonObject plain = store.createUser("mobile", "136" + Store.randomDigits(8));
            plain.addProperty("sex", 2);
            plain.addProperty("nickname", "无头像");
            imSend(plain.get("emchat_id").getAsString(), plain.get("im_password").getAsString(), "txt", "{\"message\":\"没头像的消息\"}");
            Notification noAvatar = Screens.awaitValue("the notification of 没头像的消息", () -> notification("没头像的消息"));
            assertEquals("无头像", String.valueOf(noAvatar.extras.get(Notification.EXTRA_TITLE)));
            assertNull(noAvatar.getLargeIcon());

            // With detail off, the notification shows a count, so the search uses the prefix "收到".
            AppChatNotice.message_detail_status = 0;
            bSend("txt", "{\"message\":\"不显示的内容\"}");
            Notification counted = Screens.awaitValue("the notification with a count", () -> notification("收到"));
            assertTrue(counted.extras.get(Notification.EXTRA_TEXT).toString().matches("收到\\d+条消息"));
            // The hidden message's own text may appear in no notification.
            assertNull(notification("不显示的内容"));

            // Firing the first notification's PendingIntent runs the receiver, whose start of
            // MainActivity is polled on the application's shadow.
            posted.contentIntent.send();
            Intent toMain = Screens.awaitValue("the start of MainActivity", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
            // Building MainActivity from that intent must make it start the chat with B.
            ActivityController<MainActivity> main2 = build(MainActivity.class, toMain);
            Intent chat = Screens.awaitValue("the chat MainActivity opens", () -> nextStarted(main2.get()));
            assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(B, ((ChatUserInfo) chat.getSerializableExtra("param")).getUserId());
        } finally {
            // Restored even on failure, since the flags are static and outlive the test.
            AppChatNotice.message_detail_status = detail;
            AppChatNotice.new_message_status = alert;
        }
    }

    // ---- helpers

    private ActivityController<MainActivity> startAs(String uid) {
        // Signs in before building, so MainActivity starts with this session; the helper then
        // waits for the IM login and checks that the relay lists the user online.
        TestSession.signIn(uid);
        ActivityController<MainActivity> main = build(MainActivity.class, null);
        Screens.await(() -> assertTrue("logged in to IM", ChatClient.getInstance().isLoggedIn()));
        assertTrue(store.imOnline.contains("em" + uid));
        return main;
    }

    /** The chat as the router's openChat starts it: "param" = the partner's IM user info. */
    private Activity openChat(String em, String id, String nickname) {
        // The partner's IM id goes in userId, and the plain id and nickname in the ext info.
        ChatUserInfo user = new ChatUserInfo();
        user.setUserId(em);
        ChatUserInfo.ExtUserInfo ext = new ChatUserInfo.ExtUserInfo();
        ext.setId(id);
        ext.setNickname(nickname);
        user.setExtUserInfo(ext);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMessageActivity.class).putExtra("param", user);
        return build(ChatMessageActivity.class, intent).get();
    }

    private <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, so views exist when the
        // method returns.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    /** Builds the activity that `from` started last, as the system would. */
    private Activity follow(Activity from) throws Exception {
        Intent next = nextStarted(from);
        // The class named in the intent is loaded and narrowed to Activity before it is built.
        return build(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).get();
    }

    /** The posted notification whose text starts with this, or null. */
    private static Notification notification(String text) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // String.valueOf turns a missing text into "null", so notifications without text never
            // match a real message prefix.
            if (String.valueOf(n.extras.get(Notification.EXTRA_TEXT)).startsWith(text)) return n;
        }
        return null;
    }

    /** Types the text and taps send; the caller waits for the answer it reads. */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.mMsg_Edt)).setText(text);
        chat.findViewById(R.id.mSendMsg_Btn).performClick();
    }

    private static Intent nextStarted(Activity from) {
        // Looks at the activity's own record first, then the application's, so starts from either
        // context are found; each read consumes the intent it returns.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The conversation-list row (id parent) that shows this text, once it shows. */
    private static View row(Activity activity, String text) {
        // Polls until some view in the activity shows the text.
        View v = Screens.awaitValue("a row showing " + text, () -> Screens.viewWithText(activity, text));
        while (v.getId() != R.id.parent) v = (View) v.getParent();
        return v;
    }

    /**
     * Collects depth-first, in child order, the text of every TextView under the row.
     */
    private static List<String> rowTexts(View row) {
        List<String> out = new ArrayList<>();
        collect(row, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // The two checks are independent, so the text of a TextView is added before any of its
        // children are visited.
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * before is the size taken before the action; the growth check makes sure the returned entry
     * is new.
     */
    private static JsonObject last(List<JsonObject> list, int before) {
        assertTrue(list.size() > before);
        return list.get(list.size() - 1);
    }

    /** B logs in on the relay (idempotent) and sends to A. */
    private static void bSend(String type, String body) throws Exception {
        // B's relay password is fixed.
        imSend(B, "pw10005", type, body);
    }

    /** A message to A from that IM user, logged in on the relay. */
    private static void imSend(String from, String password, String type, String body) throws Exception {
        // The body is inserted unquoted, so callers must pass JSON text, such as an object.
        http("/im/login", "{\"user\":\"" + from + "\",\"password\":\"" + password + "\"}");
        JsonObject reply = http("/im/send", "{\"from\":\"" + from + "\",\"to\":\"em" + A + "\",\"type\":\"" + type + "\",\"body\":" + body + "}");
        // The relay's ok flag must be true; on failure, the whole reply is shown.
        assertTrue(reply.toString(), reply.get("ok").getAsBoolean());
    }

    /** The messages B has fetched in this test, after fetching the new ones (a fetch takes them off the relay). */
    private JsonArray bFetch() {
        try {
            http("/im/login", "{\"user\":\"" + B + "\",\"password\":\"pw10005\"}");
            // New messages are appended, so earlier fetches in the test stay visible to later
            // checks.
            fetched.addAll(http("/im/fetch?user=" + B, null).getAsJsonArray("messages"));
        } catch (Exception e) {
            // Wrapped unchecked so bFetch can be called inside await lambdas, which take no
            // checked exceptions.
            throw new IllegalStateException(e);
        }
        return fetched;
    }

    private static JsonObject http(String path, String json) throws Exception {
        // The server's base URL comes from the app.homeUrl system property.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.homeUrl") + path).openConnection();
        // With a body, the request is sent as JSON; without one, it goes out as a plain GET.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = c.getOutputStream()) {
                o.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // From status 400 up the error stream is read, so the server's JSON reply is still parsed,
        // instead of getInputStream throwing.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
