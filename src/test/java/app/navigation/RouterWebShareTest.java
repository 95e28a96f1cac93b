/*
 * Drives real screens under Robolectric against a test server, signed in as user 10001 before each
 * test. Most tests perform a tap or a router call, catch the activity intent it starts through
 * started, and check its target class and its "param" Form or the server's share records.
 * assertPage checks pages opened in WebActivity. The web tests open WebActivity on a form url,
 * reach its WebView through the widget_web view and feed its clients hand-made requests.
 */
package app.navigation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.app.activity.WebActivity;
import com.app.chat.ui.activity.ChatLittleAssistantActivity;
import com.app.chat.ui.activity.ChatMessageActivity;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.form.WebForm;
import com.elvofen.app.main.AppTestRunner;
import com.elvofen.app.main.R;
import com.elvofen.app.main.Screens;
import com.elvofen.app.main.TestSession;
import com.elvofen.app.main.activity.LoginActivity;
import com.elvofen.app.main.activity.MainActivity;
import com.elvofen.app.main.activity.set.SetActivity;
import com.elvofen.app.main.details.activity.MakingFriendsManifestoActivity;
import com.elvofen.app.main.details.activity.MyDetailsActivity;
import com.elvofen.app.main.details.activity.OtherDetailsActivity;
import com.google.gson.JsonObject;
import com.io.agoralib.activity.CallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import app.base.form.CallInfo;
import app.base.form.FansFollowParams;
import app.chat.ChatUserInfo;
import app.user.api.ChatServices;
import server.TestServer;

/** The router's routes, the in-app web page with its JS bridge, sharing. */
@RunWith(AppTestRunner.class)
public class RouterWebShareTest {
    /**
     * Base url of the server pages, read from the app.homeUrl system property; page urls are
     * checked against it.
     */
    private String home;
    /**
     * Session id of the signed-in user; server pages must carry it in their query.
     */
    private String sid;

    @Before
    public void signIn() {
        // Each test starts signed in as 10001, which the profile and share checks rely on: 10001
        // is the signed-in user, 10002 another one.
        sid = TestSession.signIn("10001");
        home = System.getProperty("app.homeUrl");
    }

    // Native buttons reach server pages in WebActivity, with the session in the query.
    @Test
    public void buttonsOpenServerPagesInWebActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Mine is added on its first selection; idling the main looper commits that transaction,
        // so the recharge button exists before it is looked up.
        main.findViewById(R.id.tv_main_mine).performClick();
        shadowOf(getMainLooper()).idle();
        assertPage(started(() -> main.findViewById(R.id.mToRechargeBtn).performClick()), "/m/products?");

        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertPage(started(() -> set.findViewById(R.id.mChargeSet).performClick()), "/m/setting/charge?");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertPage(started(() -> login.findViewById(R.id.tv_agreement).performClick()), "/m/agreement/user_agreement?");
    }

    // The router's native routes open their screens with the caller's Form.
    @Test
    public void nativeRoutesOpenTheirScreens() {
        Robolectric.buildActivity(SetActivity.class).setup();
        WebJsBridge router = ChatServices.getChatService();

        ChatUserInfo user = new ChatUserInfo();
        user.setUserId("u10002");
        // openChat passes the ChatUserInfo on as the chat screen's param.
        Intent chat = started(() -> router.openChat(user));
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u10002", ((ChatUserInfo) param(chat)).getUserId());

        CallInfo call = new CallInfo();
        call.user_id = "10002";
        call.call_type = 2;
        Intent callIntent = started(() -> router.startCall(call));
        assertEquals(CallActivity.class.getName(), callIntent.getComponent().getClassName());
        CallInfo sent = (CallInfo) param(callIntent);
        // The router sets call_from to 1 and keeps the user and call type as given.
        assertEquals(1, sent.call_from);
        assertEquals("10002", sent.user_id);
        assertEquals(2, sent.call_type);

        FansFollowParams other = new FansFollowParams();
        other.user_id = "10002";
        Intent profile = started(() -> router.openUserProfile(other));
        assertEquals(OtherDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10002", ((FansFollowParams) param(profile)).user_id);
        FansFollowParams me = new FansFollowParams();
        me.user_id = "10001";
        // The signed-in user's own id routes to MyDetailsActivity instead of OtherDetailsActivity.
        assertEquals(MyDetailsActivity.class.getName(), started(() -> router.openUserProfile(me)).getComponent().getClassName());

        assertPage(started(router::onSendRejected), "/m/products?");
        assertEquals(MakingFriendsManifestoActivity.class.getName(),
                started(() -> router.openVoiceSignature(-3)).getComponent().getClassName());
        // restoreCall must add FLAG_ACTIVITY_NEW_TASK; the bit is masked, so any other flags don't
        // matter.
        Intent restore = started(() -> router.restoreCall(new CallInfo()));
        assertEquals(CallActivity.class.getName(), restore.getComponent().getClassName());
        assertTrue((restore.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // Logout: the server ends the session, the app keeps the empty sid and goes to login afresh.
    @Test
    public void logoutEndsSessionAndOpensLogin() {
        // The session exists on the server before the tap, so its removal below proves the logout
        // request was made.
        assertTrue(TestServer.store().sessions.containsKey(sid));
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        Intent next = started(() -> set.findViewById(R.id.mOutloginBtn).performClick());
        assertFalse(TestServer.store().sessions.containsKey(sid));
        assertEquals("", RuntimeData.getInstance().getSid());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking checks that both NEW_TASK and CLEAR_TASK are set while leaving any other flags
        // free.
        assertEquals(flags, next.getFlags() & flags);
    }

    // The page loads its url, shows its title, and its script reaches the router.
    @Test
    public void pageLoadsShowsTitleAndAnswersItsScript() throws Exception {
        WebActivity page = openPage(home + "/m/products");
        WebView web = webView(page);
        // The WebView must have loaded the form's url exactly as given.
        assertEquals(home + "/m/products", shadowOf(web).getLastLoadedUrl());
        // Firing the chrome client's title event directly must set the title bar text.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "充值");
        assertEquals("充值", ((android.widget.TextView) page.findViewById(R.id.txt_top_center)).getText().toString());

        Object js = shadowOf(web).getJavascriptInterface("android");
        // The page's "android" interface must be the very router instance.
        assertSame(ChatServices.getChatService(), js);
        WebJsBridge bridge = (WebJsBridge) js;
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Files already in the pictures folder are listed first, so only the file this save adds
        // is counted.
        List<File> before = pictures(bridge);
        // The JSON sends the bytes as a base64 data url. Exactly one file named img_, digits and
        // .jpg must appear, holding those bytes unchanged.
        bridge.saveImage("{\"file_type\":\"base64\",\"data\":\"data:image/png;base64,"
                + Base64.encodeToString(png, Base64.NO_WRAP) + "\"}");
        List<File> added = pictures(bridge);
        added.removeAll(before);
        assertEquals(1, added.size());
        assertTrue(added.get(0).getName().matches("img_\\d+\\.jpg"));
        assertEquals(Base64.encodeToString(png, Base64.NO_WRAP),
                Base64.encodeToString(Files.readAllBytes(added.get(0).toPath()), Base64.NO_WRAP));

        // The chooser must report that it handles the request and start a picker screen from the
        // com.luck.picture.lib package.
        Intent picker = started(() -> assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> { }, null)));
        assertTrue(picker.getComponent().getClassName(), picker.getComponent().getClassName().startsWith("com.luck.picture.lib."));

        bridge.vibrate();
        android.os.Vibrator vibrator = (android.os.Vibrator) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        assertFalse(page.isFinishing());
        // closeWebView must finish the hosting activity.
        bridge.closeWebView();
        assertTrue(page.isFinishing());
    }

    // The page's rules: app links open in the app, web links stay in the page; network error view; back.
    @Test
    public void linksNetworkErrorAndBack() {
        WebActivity page = openPage(home + "/m/products");
        WebView web = webView(page);
        Intent report = started(() -> assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                request("url://m/report/index?report_user_id=10002", true))));
        assertPage(report, "/m/report/index?report_user_id=10002&");
        // A plain web link is left to the WebView (false).
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("http://example.org/a", true)));

        View error = page.findViewById(R.id.network_error);
        View widget = page.findViewById(R.id.widget_web);
        // A failed image request, not for the main frame, must leave the error view hidden.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(home + "/img.png", false), null);
        assertEquals(View.GONE, error.getVisibility());
        shadowOf(web).getWebViewClient().onReceivedError(web, request(home + "/m/products", true), null);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, widget.getVisibility());
        // The retry button swaps the error view back for the web widget.
        page.findViewById(R.id.btn_network_error).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, widget.getVisibility());

        shadowOf(web).setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history available, Back must step back once and keep the page open.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        // With no history left, the title bar's back button closes the page.
        page.findViewById(R.id.view_top_left).performClick();
        assertTrue(page.isFinishing());
    }

    // Profile menu → share → WeChat: the server's card is shared and its result reported.
    @Test
    public void shareProfileReportsResult() {
        FansFollowParams params = new FansFollowParams();
        params.user_id = "10002";
        // The profile of 10002 is opened with its FansFollowParams, and the test waits until
        // userDetail is filled before using the menu.
        OtherDetailsActivity details = Robolectric.buildActivity(OtherDetailsActivity.class, withParam(OtherDetailsActivity.class, params)).setup().get();
        Screens.awaitValue("the profile shown", () -> details.userDetail);
        details.findViewById(R.id.tv_title_right).performClick();
        // The title-bar menu is a popup window; its share item opens the share_pop dialog, which
        // is looked up by tag once shown.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_sinformation_share).performClick();
        DialogFragment popup = Screens.awaitValue("the share pop-up",
                () -> (DialogFragment) ((FragmentActivity) details).getSupportFragmentManager().findFragmentByTag("share_pop"));
        // Share ids present before the tap are kept, so the one new record can be picked out.
        List<String> before = new ArrayList<>(TestServer.store().shares.keySet());
        popup.getDialog().findViewById(R.id.tv_wechat).performClick();
        Screens.await(() -> assertEquals(before.size() + 1, TestServer.store().shares.size()));
        List<String> added = new ArrayList<>(TestServer.store().shares.keySet());
        added.removeAll(before);
        assertEquals(1, added.size());
        JsonObject record = TestServer.store().shares.get(added.get(0));
        // The record names the shared user, the signed-in sharer and type "1" for this WeChat tap.
        assertEquals("10002", record.get("user_id").getAsString());
        assertEquals("10001", record.get("sharer").getAsString());
        assertEquals("1", record.get("type").getAsString());
        // The result report comes after the share is recorded, so status 1 is waited for.
        Screens.await(() -> assertEquals(1, record.get("status").getAsInt()));
    }

    // A page's app://share link shares its own card and reports it on the link's platform.
    @Test
    public void pageShareLinkReportsItsCard() {
        Robolectric.buildActivity(SetActivity.class).setup();
        // A fresh id from the store's counter keeps this seeded record apart from others; status
        // starts at 0, so a later 1 shows the report came.
        String id = String.valueOf(TestServer.store().nextId());
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("status", 0);
        TestServer.store().shares.put(id, record);
        // The link carries everything for the card, including the record id to report against and
        // the qq_friend platform.
        ChatServices.getChatService().openUrl("app://share?title=t&share_url=http://x&platform=qq_friend&share_history_id="
                + id + "&image_url=http://x/a.png");
        Screens.await(() -> assertEquals(1, record.get("status").getAsInt()));
        // The qq_friend platform must be recorded as type "4".
        assertEquals("4", record.get("type").getAsString());
    }

    // Links in a web page to the app's routes open their screens: a profile by its id, the chat with
    // a user, a tab of the main screen; a route the app has no screen for opens nothing.
    @Test
    public void pageLinksToAppRoutesOpenTheirScreens() {
        // MainActivity is kept as a controller, so the tab link's intent can later be delivered to
        // it with newIntent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        WebView web = webView(openPage(home + "/m/products"));
        // Each tap asserts that the app took the link and returns the activity intent it started.
        Function<String, Intent> tap = url -> started(() ->
                assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(url, true))));

        Intent profile = tap.apply("app://users/other_detail?user_id=10002");
        assertEquals(OtherDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10002", ((FansFollowParams) param(profile)).user_id);

        Intent chat = tap.apply("app://messages/show?user_id=10002");
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        ChatUserInfo user = (ChatUserInfo) param(chat);
        assertEquals("10002", user.getExtUserInfo().getId());
        // The chat user's id is the server's emchat_id for 10002, while the app user id sits in
        // the extended info.
        assertEquals(TestServer.store().user("10002").get("emchat_id").getAsString(), user.getUserId());

        // The tab link starts MainActivity; handing that intent to the existing instance runs its
        // onNewIntent, which must select Messages.
        main.newIntent(tap.apply("app://message/tab"));
        assertTrue(main.get().findViewById(R.id.tv_main_msg).isSelected());
        assertFalse(main.get().findViewById(R.id.tv_main_home).isSelected());

        // An app route with no screen is still taken from the WebView, but once the looper settles
        // no screen has started.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("app://courses/detail?id=1", true)));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // A helper message's link to an outside site opens that address as given, without the session.
    @Test
    public void helperLinkToOutsideSiteOpensWithoutSession() {
        // The server gets a helper message for 10001 whose only link points off the app's server.
        TestServer.store().helper("10001", "<a href=\"https://example.com/x\">活动详情</a>");
        Activity helper = Robolectric.buildActivity(ChatLittleAssistantActivity.class).setup().get();
        TextView text = (TextView) Screens.awaitValue("the helper message", () -> Screens.viewWithText(helper, "活动详情"));
        // Clicking the first ClickableSpan of the message text stands in for tapping the link.
        Intent page = started(() -> ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text));
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The url must come through exactly as written, with no sid or common fields added.
        assertEquals("https://example.com/x", ((WebForm) param(page)).getUrl());
    }

    /** Runs the action and waits for the activity intent it starts (the earlier ones drained). */
    private static Intent started(Runnable action) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains intents started earlier, so the one returned can only come from action.
        while (app.getNextStartedActivity() != null) {
            // drain
        }
        action.run();
        return Screens.awaitValue("an activity started", app::getNextStartedActivity);
    }

    private static Object param(Intent intent) {
        // Screens receive their Form as the Serializable extra "param"; this reads it back.
        return intent.getExtras().getSerializable("param");
    }

    /** WebActivity with a WebForm of the server's page at path, with the common fields (sid included). */
    private void assertPage(Intent intent, String path) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        String url = ((WebForm) param(intent)).getUrl();
        // Both checks pass the url as the failure message, so a wrong address shows up in the
        // report.
        assertTrue(url, url.startsWith(home + path));
        assertTrue(url, url.contains("sid=" + sid));
    }

    private static Intent withParam(Class<? extends Activity> cls, Form form) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("param", form);
    }

    private static WebActivity openPage(String url) {
        WebForm form = new WebForm();
        form.setUrl(url);
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(WebActivity.class, withParam(WebActivity.class, form)).setup().get();
    }

    private static WebView webView(Activity page) {
        // The WebView is taken as the first child of the widget_web view.
        return (WebView) ((ViewGroup) page.findViewById(R.id.widget_web)).getChildAt(0);
    }

    private static List<File> pictures(WebJsBridge bridge) {
        // listFiles gives null when the folder does not exist yet, which yields an empty list.
        File[] files = new File(bridge.getPicturesDir()).listFiles();
        List<File> out = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                out.add(f);
            }
        }
        return out;
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        // Only getUrl and isForMainFrame carry test input; the other answers are fixed: a GET with
        // a gesture, no redirect and no headers.
        return new WebResourceRequest() {
            @Override
            public android.net.Uri getUrl() {
                return android.net.Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public java.util.Map<String, String> getRequestHeaders() {
                return new java.util.HashMap<>();
            }
        };
    }
}
