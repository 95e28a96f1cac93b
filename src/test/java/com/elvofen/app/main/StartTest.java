package com.elvofen.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.chat.ui.activity.ChatMessageActivity;
import com.app.model.RuntimeData;
import com.elvofen.app.main.activity.LoginActivity;
import com.elvofen.app.main.activity.MainActivity;
import com.elvofen.app.main.activity.PerfectUserInfoActivity;
import com.elvofen.app.main.activity.set.SetActivity;
import com.elvofen.app.main.fragment.HomeFragment;
import com.elvofen.app.main.fragment.MainChatConversationFragment;
import com.elvofen.app.main.fragment.MineFragment;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.chat.ChatClient;
import app.chat.ChatUserInfo;
import app.navigation.UrlRouter;
import app.user.api.AppHub;
import app.user.api.DataCallback;
import app.util.MmkvHelper;
import e.s.call.RtmClient;
import app.websocket.WebSocketManager;
import server.Store;
import server.TestServer;

/** The start: App, splash and agreement, session check, login, profile, main screen. */
@RunWith(AppTestRunner.class)
public class StartTest {
    static final Store STORE = TestServer.store();

    @After
    public void tearDown() {
        EMClient.getInstance().logout(false);
        RuntimeData.getInstance().setAct(false);
    }

    @Test
    public void appBootstrapSetsConfigRouterAndIm() {
        assertEquals(System.getProperty("app.homeUrl"), RuntimeData.getInstance().getAppConfig().ip);
        assertTrue(RuntimeData.getInstance().getAppConfig().appFunctionRouter instanceof UrlRouter);
        assertSame(RuntimeData.getInstance().getAppConfig().appFunctionRouter, AppHub.getAppEngine().getActions());
        assertNotNull(ChatClient.getConversationHelper());
    }

    @Test
    public void agreementDeclineAcceptAndSecondLaunch() {
        signOut();
        Activity splash = launch();
        awaitText(splash, "用户协议与隐私政策");
        Screens.viewWithText(splash, "不同意").performClick();
        assertTrue(splash.isFinishing());
        assertFalse(MmkvHelper.getBoolean("AGREE_APP"));

        splash = launch();
        awaitText(splash, "用户协议与隐私政策");
        Screens.viewWithText(splash, "同意").performClick();
        assertTrue(MmkvHelper.getBoolean("AGREE_APP"));
        assertEquals(LoginActivity.class, next(splash));

        // consent stored: no dialog, straight to permissions and the session check
        splash = launch();
        assertEquals(LoginActivity.class, next(splash));
        assertFalse(Screens.texts(splash).contains("用户协议与隐私政策"));
    }

    @Test
    public void sessionCheckRoutesBySidAndSex() {
        MmkvHelper.putBoolean("AGREE_APP", true);
        signOut();
        RuntimeData.getInstance().setSid("9s" + Store.randomHex(8)); // shape of a sid, unknown to the server
        assertEquals(LoginActivity.class, next(launch()));

        TestSession.signIn(newUser(0));
        RuntimeData.getInstance().setAct(false);
        assertEquals(PerfectUserInfoActivity.class, next(launch()));

        TestSession.signIn(newUser(1));
        RuntimeData.getInstance().setAct(false);
        assertEquals(MainActivity.class, next(launch()));
    }

    /**
     * At start with a saved session, Splash → MainActivity logs the cached user into RTM; after an
     * SMS login (which logs into RTM itself) MainActivity's second login keeps the user online.
     */
    @Test
    public void savedSessionStartLogsIntoRtm() {
        MmkvHelper.putBoolean("AGREE_APP", true);
        String me = newUser(2);
        TestSession.signIn(me);
        assertFalse(STORE.rtmOnline.contains(me));
        Activity splash = launch();
        Screens.grantPermissions(splash);
        Activity main = Screens.awaitValue("the screen after the splash", () -> Screens.follow(splash));
        assertTrue(main instanceof MainActivity);
        Screens.await(() -> assertTrue(me + " not in " + STORE.rtmOnline, STORE.rtmOnline.contains(me)));

        String other = newUser(1);
        String mobile = STORE.user(other).get("mobile").getAsString();
        signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_mobile)).setText(mobile);
        login.findViewById(R.id.tv_send_sms).performClick();
        ((EditText) login.findViewById(R.id.edit_sms)).setText(Screens.awaitValue("the SMS code", () -> STORE.smsCode(mobile)));
        login.findViewById(R.id.tv_login).performClick();
        Screens.await(() -> assertTrue(other + " not in " + STORE.rtmOnline, STORE.rtmOnline.contains(other)));
        assertTrue(Screens.awaitValue("the screen after login", () -> Screens.follow(login)) instanceof MainActivity);
        awaitRtmRelay(login); // MainActivity's login is done
        assertTrue(STORE.rtmOnline.contains(other));
    }

    @Test
    public void unreachableServerToastsAndRetries() {
        signOut();
        String ip = RuntimeData.getInstance().getAppConfig().ip;
        RuntimeData.getInstance().getAppConfig().ip = "http://127.0.0.1:1";
        Activity splash = launch();
        Screens.await(() -> assertEquals("未连接到网络，请先打开网络后再试", ShadowToast.getTextOfLatestToast()));
        RuntimeData.getInstance().getAppConfig().ip = ip;
        splash.onWindowFocusChanged(true);
        awaitText(splash, "用户协议与隐私政策");

        // login check without a reply: retry / sign-out prompt; retry goes on once the server answers
        MmkvHelper.putBoolean("AGREE_APP", true);
        RuntimeData.getInstance().getAppConfig().ip = "http://127.0.0.1:1";
        splash = launch();
        Screens.grantPermissions(splash);
        awaitText(splash, "请检查网络后重试");
        RuntimeData.getInstance().getAppConfig().ip = ip;
        Screens.viewWithText(splash, "重试").performClick();
        assertEquals(LoginActivity.class, next(splash));
    }

    @Test
    public void smsLoginRefusesBadInputThenLogsIn() {
        signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // one-tap login: the carrier stand-in has no token, so its message is shown and SMS stays
        Screens.await(() -> assertEquals("未检测到SIM卡", ShadowToast.getTextOfLatestToast()));
        String mobile = "139" + Store.randomDigits(8);
        TextView send = login.findViewById(R.id.tv_send_sms);
        ((EditText) login.findViewById(R.id.edit_mobile)).setText("1390000");
        send.performClick();
        Screens.await(() -> assertEquals("请先输入正确的电话号码", ShadowToast.getTextOfLatestToast()));
        assertTrue(send.isClickable());

        ((EditText) login.findViewById(R.id.edit_mobile)).setText(mobile);
        send.performClick();
        Screens.await(() -> assertTrue(send.getText().toString(), send.getText().toString().matches("\\d+S")));
        assertFalse(send.isClickable());
        String code = Screens.awaitValue("the SMS code sent to " + mobile, () -> STORE.smsCode(mobile));

        ((EditText) login.findViewById(R.id.edit_sms)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.tv_login).performClick();
        Screens.await(() -> assertEquals("验证码错误", ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.edit_sms)).setText(code);
        login.findViewById(R.id.tv_login).performClick();
        // a new account has no sex yet: profile completion; the user is cached
        assertEquals(PerfectUserInfoActivity.class, next(login));
        String id = STORE.userBy("mobile", mobile).get("id").getAsString();
        assertEquals(id, app.user.api.UserRepository.getInstance().getCachedUserInfo().getId());
        assertEquals(STORE.user(id).get("uid").getAsString(), MmkvHelper.getString("user_uid"));
    }

    @Test
    public void profileCompletionNeedsSexThenUploads() {
        String me = newUser(0);
        TestSession.signIn(me);
        PerfectUserInfoActivity a = Robolectric.buildActivity(PerfectUserInfoActivity.class).setup().get();
        // the load result fills the form (it does not navigate away)
        String nickname = Screens.awaitValue("the nickname filled in", () -> filled(a.findViewById(R.id.tv_nickname)));
        assertTrue(STORE.data.getAsJsonArray("rand_nicknames").toString().contains("\"" + nickname + "\""));
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.tv_next_step).performClick();
        Screens.await(() -> assertEquals("请先选择性别", ShadowToast.getTextOfLatestToast()));
        assertEquals(0, STORE.user(me).get("sex").getAsInt());

        a.findViewById(R.id.tv_sex).performClick();
        Dialog sexDialog = Screens.awaitValue("the sex dialog", () -> dialogWith(R.id.radio_women));
        sexDialog.findViewById(R.id.radio_women).performClick();
        sexDialog.findViewById(R.id.tv_submit).performClick();
        Screens.await(() -> assertEquals("女", ((TextView) a.findViewById(R.id.tv_sex)).getText().toString()));
        // the server refuses an empty nickname: the upload dialog closes and the form can be sent again
        ((EditText) a.findViewById(R.id.tv_nickname)).setText("");
        a.findViewById(R.id.tv_next_step).performClick();
        Screens.await(() -> assertEquals("请填写性别和昵称", ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) a.findViewById(R.id.tv_nickname)).setText(nickname);
        a.findViewById(R.id.tv_next_step).performClick();
        Screens.await(() -> assertEquals(2, STORE.user(me).get("sex").getAsInt()));
        assertEquals(nickname, STORE.user(me).get("nickname").getAsString());
        // the filled-in default birthday 1996-1-1 is sent with its own sign, 魔羯座 (12)
        assertEquals("12", STORE.user(me).get("constellation").getAsString());
        assertEquals(MainActivity.class, next(a));
    }

    @Test
    public void mainTabsAndHomePopupGreets() {
        String me = newUser(1);
        String target = newUser(2);
        TestSession.signIn(me);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.tv_main_home).isSelected());
        Screens.await(() -> assertEquals(HomeFragment.class, shown(main, R.id.fl_main_content)));

        // the home tab asked GET /api/home/popup: the fate dialog with all users picked; all but
        // the newest (target) are tapped off, then greeted
        Dialog fate = Screens.awaitValue("the home pop-up", () -> dialogWith(R.id.mFateGridView));
        // a user new on the server is offered the new-user award on the home tab too
        DialogFragment award = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("NewUserRewardFragment");
        assertEquals("100", ((TextView) award.getDialog().findViewById(R.id.mCoinNumTv)).getText().toString());
        GridView grid = fate.findViewById(R.id.mFateGridView);
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.mFateHeadImg).performClick();
        }
        int chats = STORE.chats.size();
        fate.findViewById(R.id.mChatUpBtn).performClick();
        Screens.await(() -> assertEquals(chats + 1, STORE.chats.size()));
        assertEquals(me + ">" + target, STORE.chats.get(chats).get("from").getAsString() + ">" + STORE.chats.get(chats).get("to").getAsString());

        main.findViewById(R.id.tv_main_msg).performClick();
        Screens.await(() -> assertEquals(MainChatConversationFragment.class, shown(main, R.id.fl_main_content)));
        Screens.awaitValue("the messages tab's poster", () -> dialogWith(R.id.image_poster_content));
        assertTrue(main.findViewById(R.id.tv_main_msg).isSelected());
        assertFalse(main.findViewById(R.id.tv_main_home).isSelected());
        main.findViewById(R.id.tv_main_mine).performClick();
        Screens.await(() -> assertEquals(MineFragment.class, shown(main, R.id.fl_main_content)));
    }

    @Test
    public void notificationExtrasOpenChat() {
        TestSession.signIn(newUser(1));
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("jumpToChatMessage", true).putExtra("chatUserId", "em10002");
        Activity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        Intent chat = Screens.awaitValue("the chat started", () -> {
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(ChatMessageActivity.class.getName())) return i;
            }
            return null;
        });
        assertEquals("em10002", ((ChatUserInfo) chat.getSerializableExtra("param")).getUserId());
    }

    /**
     * A returning user's start opens the WebSocket presence channel with the saved sid; its heartbeat
     * carries the online token the server sent, so the server shows the user online. Logging out in
     * the settings closes the channel and its heartbeat thread ends.
     */
    @Test
    public void returningUserStartGoesOnlineOverWebSocketUntilLogout() {
        MmkvHelper.putBoolean("AGREE_APP", true);
        String me = newUser(2);
        TestSession.signIn(me);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Screens.grantPermissions(splash);
        assertTrue(Screens.awaitValue("the main screen", () -> Screens.follow(splash)) instanceof MainActivity);
        Screens.await(() -> assertTrue(STORE.wsOnline.contains(me)));
        WebSocketManager.getInstance().reportActionWithFlag(Integer.parseInt(me), "call", 2); // a report carries its flag as status
        Screens.await(() -> {
            synchronized (STORE) {
                assertTrue(STORE.wsReports.toString(), STORE.wsReports.stream().anyMatch(p ->
                        p.get("action").getAsString().equals("call_report") && p.has("status") && p.get("status").getAsString().equals("2")));
            }
        });

        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.mOutloginBtn).performClick();
        Screens.await(() -> assertFalse(STORE.wsOnline.contains(me)));
        Screens.await(() -> assertTrue(Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof WebSocketManager.HeartbeatThread)));
    }

    // ---- helpers

    private static void signOut() {
        RuntimeData.getInstance().setAct(false);
        RuntimeData.getInstance().setSid("");
    }

    /** The launcher starts SplashActivity (the caller waits for what it reads of its answer). */
    private static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Waits until the activity or its dialog shows this text. */
    private static void awaitText(Activity activity, String text) {
        Screens.await(() -> assertTrue(text + " not in " + Screens.texts(activity), Screens.texts(activity).contains(text)));
    }

    /** Allows permissions if asked, then waits for the app's activity started next and gives its class. */
    private static Class<?> next(Activity from) {
        Screens.grantPermissions(from);
        Intent next = Screens.awaitValue("an activity started by " + from.getClass().getSimpleName(), () -> {
            Intent started = shadowOf(from).getNextStartedActivity();
            return started == null || started.getComponent() == null ? null : started; // none: the permission dialog
        });
        try {
            return Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the RTM relay has done what the app asked of it so far: it answers in order. */
    private static void awaitRtmRelay(Context context) {
        Boolean[] answered = {null};
        RtmClient.getInstance(context).queryPeerOnline("0", new DataCallback<Boolean>() {
            @Override
            public void dataCallback(Boolean online) {
                answered[0] = online;
            }
        });
        Screens.awaitValue("the RTM relay's answer", () -> answered[0]);
    }

    /** The view's text, or null while it is empty. */
    private static String filled(TextView view) {
        String text = view.getText().toString();
        return text.isEmpty() ? null : text;
    }

    /** The dialog showing last if it holds this view, else null. */
    private static Dialog dialogWith(int id) {
        Dialog dialog = Screens.shownDialog();
        return dialog != null && dialog.findViewById(id) != null ? dialog : null;
    }

    /** A new account with this sex (0 = profile not completed). */
    private static String newUser(int sex) {
        JsonObject u = STORE.createUser("mobile", "137" + Store.randomDigits(8));
        u.addProperty("sex", sex);
        u.addProperty("nickname", sex == 0 ? "" : "新人");
        return u.get("id").getAsString();
    }

    /** The class of the fragment shown in the container, or null. */
    private static Class<?> shown(FragmentActivity a, int container) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getId() == container && !f.isHidden()) return f.getClass();
        }
        return null;
    }
}
