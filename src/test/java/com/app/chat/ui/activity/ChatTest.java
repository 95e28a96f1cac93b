package com.app.chat.ui.activity;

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
import server.Store;
import server.TestServer;

/**
 * Chat (issue 12, J22–J27 and G7). The app user A is 10004 (老周); the partner B is em10005 (Luna),
 * played over HTTP on the stub server's IM relay.
 */
@RunWith(AppTestRunner.class)
public class ChatTest {
    private static final String A = "10004";
    private static final String B = "em10005";
    private final Store store = TestServer.store();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Ends the screens this test built (a chat releases its IM listener on back) and logs IM out: both live on in the sandbox. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            if (c.get() instanceof ChatMessageActivity && !c.get().isFinishing()) c.get().onBackPressed();
            c.close();
        }
        ChatClient.getInstance().logout2();
        Screens.settle(100);
    }

    // G7 + J22: the IM login at start; B's message listed with name, place, badge; friends row; long press deletes
    @Test
    public void g7_j22_conversationListShowsIncomingChat() throws Exception {
        store.imUserInfo.remove("em" + A);
        ActivityController<MainActivity> main = startAs(A);
        Screens.settle(500);
        JsonObject own = store.imUserInfo.get("em" + A);
        assertNotNull(own);
        assertTrue(own.toString(), own.get("ext").toString().contains("老周"));
        String text = "你好" + System.nanoTime();
        bSend("txt", "{\"message\":\"" + text + "\"}");
        main.get().findViewById(com.elvofen.app.main.R.id.tv_main_msg).performClick();
        Screens.settle(1500);
        View row = row(main.get(), text);
        List<String> shown = Screens.texts(main.get());
        assertTrue(shown.toString(), shown.contains("小助手") && shown.contains("Luna"));
        assertTrue(rowTexts(row).toString(), rowTexts(row).containsAll(List.of("Luna", "浙江", "1")));

        row(main.get(), "好友").performClick();
        assertEquals(FriendFansFollowActivity.class.getName(), nextStarted(main.get()).getComponent().getClassName());

        row.performLongClick();
        Screens.settle(300);
        Screens.viewWithText(main.get(), "确定").performClick();
        Screens.settle(800);
        assertNull(Screens.viewWithText(main.get(), text));
    }

    // J23: tap the row → chat; B's text shown; A replies (proxy + relay); B's next message appears live; emoji; voice; call prices
    @Test
    public void j23_chatSendsAndReceives() throws Exception {
        ActivityController<MainActivity> main = startAs(A);
        String text = "在线" + System.nanoTime();
        bSend("txt", "{\"message\":\"" + text + "\"}");
        main.get().findViewById(com.elvofen.app.main.R.id.tv_main_msg).performClick();
        Screens.settle(1500);
        row(main.get(), text).performClick();
        Activity chat = follow(main.get());
        assertTrue(chat instanceof ChatMessageActivity);
        Screens.settle(1500);
        assertEquals("Luna", ((ChatCommonToolBarViewParent) chat.findViewById(R.id.topBarParent)).getTitleView().getText().toString());
        assertNotNull(Screens.viewWithText(chat, text));

        int logged = store.chats.size();
        ((EditText) chat.findViewById(R.id.mMsg_Edt)).setText("回复你");
        chat.findViewById(R.id.mSendMsg_Btn).performClick();
        Screens.settle(1500);
        assertEquals("回复你", last(store.chats, logged).get("content").getAsString());
        assertTrue(bFetch().toString().contains("回复你"));
        assertNotNull(Screens.viewWithText(chat, "回复你"));

        bSend("txt", "{\"message\":\"在吗\"}");
        Screens.settle(1500);
        assertNotNull(Screens.viewWithText(chat, "在吗"));

        chat.findViewById(R.id.mEmogin_Btn).performClick();
        GridView grid = chat.findViewById(R.id.mEmojiconGridView);
        grid.performItemClick(null, 0, 0);
        assertEquals("[微笑]", ((EditText) chat.findViewById(R.id.mMsg_Edt)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.mVoice_Img).performClick();
        View record = chat.findViewById(R.id.mRecordTv);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        Screens.settle(1500);
        JsonObject voice = null;
        for (JsonElement m : bFetch()) {
            if ("voice".equals(m.getAsJsonObject().get("type").getAsString())) voice = m.getAsJsonObject();
        }
        assertNotNull(voice);
        assertEquals(3, voice.getAsJsonObject("body").get("length").getAsInt());

        chat.findViewById(R.id.mCall_Btn).performClick();
        Screens.settle(300);
        assertTrue(Screens.texts(chat).toString(), Screens.texts(chat).contains("语音通话 10金币/分钟"));
    }

    // J23 rules: -3 (a woman without voice signature) asks for one; -2 (no coins) opens recharge; a blocked peer gets nothing
    @Test
    public void j23_sendRefusals() throws Exception {
        TestSession.signIn("10003");
        Activity chat = openChat("em10002", "10002", "阿杰");
        int logged = store.chats.size();
        send(chat, "想认识你");
        assertTrue(Screens.texts(chat).contains("回复消息需先录制语音签名"));
        Screens.viewWithText(chat, "确定").performClick();
        assertEquals(MakingFriendsManifestoActivity.class.getName(), nextStarted(chat).getComponent().getClassName());

        TestSession.signIn("10006");
        chat = openChat("em10002", "10002", "阿杰");
        send(chat, "在吗");
        Intent recharge = nextStarted(chat);
        assertEquals(WebActivity.class.getName(), recharge.getComponent().getClassName());
        assertTrue(((WebForm) recharge.getSerializableExtra("param")).getUrl().contains("/m/products"));

        TestSession.signIn(A);
        store.blacks.add("10005>" + A);
        try {
            chat = openChat(B, "10005", "Luna");
            RecyclerView list = chat.findViewById(R.id.recyclerView);
            int rows = list.getAdapter().getItemCount();
            send(chat, "拉黑后");
            assertEquals(rows, list.getAdapter().getItemCount());
        } finally {
            store.blacks.remove("10005>" + A);
        }
        assertEquals(logged, store.chats.size());
    }

    // J24: the title icon opens the partner settings; follow, block and clear reach the server and come back to the chat
    @Test
    public void j24_partnerSettings() throws Exception {
        TestSession.signIn(A);
        store.follows.remove(A + ">10005");
        store.blacks.remove(A + ">10005");
        Activity chat = openChat(B, "10005", "Luna");
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        send(chat, "清空前");
        assertTrue(list.getAdapter().getItemCount() > 0);
        ((ChatCommonToolBarViewParent) chat.findViewById(R.id.topBarParent)).getRightIcon().performClick();
        Intent intent = nextStarted(chat);
        assertEquals(B, intent.getStringExtra("emChatId"));
        assertEquals("10005", intent.getStringExtra("user_id"));
        assertFalse(intent.getBooleanExtra("isFollow", true));
        ActivityController<ChatPersonDetailsActivity> detailsC = build(ChatPersonDetailsActivity.class, intent);
        Activity details = detailsC.get();
        Screens.settle(800);
        assertNotNull(Screens.viewWithText(details, "Luna"));
        Screens.viewWithText(details, "关注").performClick();
        Screens.settle(800);
        assertTrue(store.follows.contains(A + ">10005"));
        assertNotNull(Screens.viewWithText(details, "取消关注"));

        details.findViewById(R.id.rlBlock).performClick();
        Screens.settle(100);
        Screens.viewWithText(details, "确定").performClick();
        Screens.settle(800);
        assertTrue(store.blacks.contains(A + ">10005"));
        store.blacks.remove(A + ">10005");

        details.findViewById(R.id.rlClearEmMessage).performClick();
        Screens.settle(100);
        Screens.viewWithText(details, "确定").performClick();
        details.onBackPressed();
        Intent result = shadowOf(details).getResultIntent();
        assertTrue(result.getBooleanExtra("isBlack", false));
        assertTrue(result.getBooleanExtra("isClearEmMessage", false));
        shadowOf(chat).receiveResult(intent, Activity.RESULT_OK, result);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    // J25: the helper row opens the little assistant; pages of 10, a pull loads the next, past the end nothing more
    @Test
    public void j25_littleAssistantPages() throws Exception {
        for (int i = 0; i < 11; i++) {
            store.helper(A, "系统消息" + i);
        }
        int total = store.helperMessages.get(A).size();
        ActivityController<MainActivity> main = startAs(A);
        main.get().findViewById(com.elvofen.app.main.R.id.tv_main_msg).performClick();
        Screens.settle(1500);
        row(main.get(), "小助手").performClick();
        Activity assistant = follow(main.get());
        assertTrue(assistant instanceof ChatLittleAssistantActivity);
        Screens.settle(800);
        RecyclerView list = assistant.findViewById(R.id.recyclerView);
        assertEquals(Math.min(10, total), list.getAdapter().getItemCount());
        assertNotNull(Screens.viewWithText(assistant, "系统消息10"));
        for (int page = 2; page <= 3; page++) {
            ((com.scwang.smart.refresh.layout.SmartRefreshLayout) assistant.findViewById(R.id.smartRefreshLayout)).autoRefresh();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Screens.settle(800);
            assertEquals(Math.min(10 * page, total), list.getAdapter().getItemCount());
        }
    }

    // J26: B's image in the chat opens the preview with the chat's images; save stores it
    @Test
    public void j26_imagePreviewSaves() throws Exception {
        startAs(A);
        bSend("image", "{\"url\":\"" + System.getProperty("app.homeUrl") + "/files/pic-12.png\"}");
        Screens.settle(1000);
        Activity chat = openChat(B, "10005", "Luna");
        chat.findViewById(R.id.ivPhoto).performClick();
        Intent intent = nextStarted(chat);
        assertEquals(ChatImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        ImageListForm form = (ImageListForm) intent.getSerializableExtra("param");
        assertTrue(form.getImageEntities().get(form.getSelectPos()).getImageUrl().endsWith("/files/pic-12.png"));
        Activity preview = build(ChatImagePreviewActivity.class, intent).get();
        Screens.settle(800);
        preview.findViewById(R.id.ivSaveAlbum).performClick();
        Screens.settle(1500);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    // J27: in the background a message posts a notification (sender and text with detail on, a count without);
    // the detail one's tap goes through NotificationBroadcastReceiver to MainActivity, which opens that chat
    @Test
    public void j27_notificationOpensChat() throws Exception {
        // screens of earlier tests in this sandbox may still count as started: none of them is
        Field started = UserSession.class.getDeclaredField("startedActivities");
        started.setAccessible(true);
        started.setInt(null, 0);
        int detail = AppChatNotice.message_detail_status;
        int alert = AppChatNotice.new_message_status;
        try {
            ActivityController<MainActivity> main = startAs(A);
            main.pause().stop();
            AppChatNotice.new_message_status = 1;
            AppChatNotice.message_detail_status = 1;
            bSend("txt", "{\"message\":\"后台消息\"}");
            Screens.settle(1500);
            Notification posted = notification("后台消息");
            assertEquals("Luna", String.valueOf(posted.extras.get(Notification.EXTRA_TITLE)));

            AppChatNotice.message_detail_status = 0;
            bSend("txt", "{\"message\":\"不显示的内容\"}");
            Screens.settle(1000);
            assertTrue(notification("收到").extras.get(Notification.EXTRA_TEXT).toString().matches("收到\\d+条消息"));
            assertNull(notification("不显示的内容"));

            posted.contentIntent.send();
            Screens.settle(300);
            Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
            ActivityController<MainActivity> main2 = build(MainActivity.class, toMain);
            Screens.settle(1500);
            Intent chat = nextStarted(main2.get());
            assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(B, ((ChatUserInfo) chat.getSerializableExtra("param")).getUserId());
        } finally {
            AppChatNotice.message_detail_status = detail;
            AppChatNotice.new_message_status = alert;
        }
    }

    // ---- helpers

    private ActivityController<MainActivity> startAs(String uid) {
        TestSession.signIn(uid);
        ActivityController<MainActivity> main = build(MainActivity.class, null);
        for (int i = 0; i < 30 && !ChatClient.getInstance().isLoggedIn(); i++) {
            Screens.settle(100);
        }
        assertTrue(store.imOnline.contains("em" + uid));
        return main;
    }

    /** The chat as the router's openChat starts it: "param" = the partner's IM user info. */
    private Activity openChat(String em, String id, String nickname) {
        ChatUserInfo user = new ChatUserInfo();
        user.setUserId(em);
        ChatUserInfo.ExtUserInfo ext = new ChatUserInfo.ExtUserInfo();
        ext.setId(id);
        ext.setNickname(nickname);
        user.setExtUserInfo(ext);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMessageActivity.class).putExtra("param", user);
        Activity chat = build(ChatMessageActivity.class, intent).get();
        Screens.settle(1000);
        return chat;
    }

    private <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    /** Builds the activity that `from` started last, as the system would. */
    private Activity follow(Activity from) throws Exception {
        Intent next = nextStarted(from);
        return build(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).get();
    }

    /** The posted notification whose text starts with this, or null. */
    private static Notification notification(String text) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (String.valueOf(n.extras.get(Notification.EXTRA_TEXT)).startsWith(text)) return n;
        }
        return null;
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.mMsg_Edt)).setText(text);
        chat.findViewById(R.id.mSendMsg_Btn).performClick();
        Screens.settle(1200);
    }

    private static Intent nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The conversation-list row (id parent) that shows this text. */
    private static View row(Activity activity, String text) {
        View v = Screens.viewWithText(activity, text);
        assertNotNull(text, v);
        while (v.getId() != R.id.parent) v = (View) v.getParent();
        return v;
    }

    private static List<String> rowTexts(View row) {
        List<String> out = new ArrayList<>();
        collect(row, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    private static JsonObject last(List<JsonObject> list, int before) {
        assertTrue(list.size() > before);
        return list.get(list.size() - 1);
    }

    /** B logs in on the relay (idempotent) and sends to A. */
    private static void bSend(String type, String body) throws Exception {
        http("/im/login", "{\"user\":\"" + B + "\",\"password\":\"pw10005\"}");
        JsonObject reply = http("/im/send", "{\"from\":\"" + B + "\",\"to\":\"em" + A + "\",\"type\":\"" + type + "\",\"body\":" + body + "}");
        assertTrue(reply.toString(), reply.get("ok").getAsBoolean());
    }

    private static JsonArray bFetch() throws Exception {
        http("/im/login", "{\"user\":\"" + B + "\",\"password\":\"pw10005\"}");
        return http("/im/fetch?user=" + B, null).getAsJsonArray("messages");
    }

    private static JsonObject http(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.homeUrl") + path).openConnection();
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = c.getOutputStream()) {
                o.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
