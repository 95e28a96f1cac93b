/*
 * Robolectric tests that drive push registration, the update check and its downloads, the Settings
 * rows, logout, the notice switches and the blacklist against the stub server's Store, with user
 * 10001 signed in before each test. Tests change the store's live JSON records in place and check
 * both the screens and the store, so any shared field a test alters, such as the version record,
 * is set back in a finally block. Services the app only queues are run by hand: runUpdateService
 * for the update check, startPush for MsgIntentService. prepareDownloads must run before a
 * download so the download kit, free space and FileProvider roots match this test.
 * nextStartedActivity consumes started intents one at a time, in order.
 */
package com.elvofen.app.main.activity.set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.WebActivity;
import com.app.chat.push.HMSPushService;
import com.app.model.AppChatNotice;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.UserDetailP;
import com.app.msg.MsgIntentService;
import com.app.services.DownLoadService;
import com.app.services.JobIntentService;
import com.elvofen.app.main.AppTestRunner;
import com.elvofen.app.main.R;
import com.elvofen.app.main.Screens;
import com.elvofen.app.main.TestSession;
import com.elvofen.app.main.activity.LoginActivity;
import com.elvofen.app.main.details.activity.OtherDetailsActivity;
import com.elvofen.app.main.widget.SetArrowView;
import com.elvofen.app.main.widget.SwitchBtn;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import app.base.form.FansFollowParams;
import app.chat.ChatClient;
import app.download.DownloadDispatcher;
import app.download.DownloadTask;
import app.navigation.AppNavigator;
import app.update.UpdateDialogs;
import app.user.api.AppHub;
import app.user.api.DataCallback;
import app.util.FileUtils;
import app.util.MmkvHelper;
import server.Store;
import server.TestServer;

/** Push registration, update check and download, the Settings screen, notice switches and the blacklist. */
@RunWith(AppTestRunner.class)
public class PushUpdateSettingsTest {
    /**
     * The Store is shared across tests, and its records are the live objects the server answers
     * from, so edits here change the server's replies directly.
     */
    private final Store store = TestServer.store();
    private Application app;
    private String sid;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // sid is kept so later checks can tell whether this exact session survives a logout on
        // both the app and server side.
        sid = TestSession.signIn("10001");
    }

    // The push host hands the client id and a pass-through payload to MsgIntentService; an empty id is not uploaded.
    @Test
    public void getuiClientIdIsUploaded() {
        // me is the store's live record, not a copy, so whatever the app uploads through the
        // server shows up here.
        JsonObject me = store.user("10001");
        // Dropping any earlier token means a token found later can only come from this test's
        // upload.
        me.remove("push_token");
        // The empty id must not be uploaded; awaitRequestsBack lets any request it might cause
        // finish before the token is checked.
        startPush(new Intent().putExtra("clientid", ""));
        Screens.awaitRequestsBack();
        assertFalse(me.has("push_token"));

        // nanoTime makes the id unique, so a match cannot be a token left from an earlier test.
        String cid = "cid-" + System.nanoTime();
        startPush(new Intent().putExtra("clientid", cid).putExtra("payload", "hi".getBytes()));
        // The upload is asynchronous, so await retries this assertion until the token arrives or
        // it gives up.
        Screens.await(() -> assertEquals(cid, me.has("push_token") ? me.get("push_token").getAsString() : null));
        assertEquals("getui", me.get("push_channel").getAsString());
    }

    // HMS finds the app's push service by its action.
    @Test
    public void hmsServiceDeclared() {
        // Setting the package limits the query to this app's own services; get(0) throws if none
        // answers the action.
        Intent event = new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(HMSPushService.class.getName(),
                app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
    }

    // Settings "check update" → new version marked, tip, download with progress, installer.
    @Test
    public void checkUpdateDownloadsAndInstalls() throws Exception {
        // Downloads started from the Settings check are saved under FileUtils' apk folder.
        prepareDownloads(FileUtils.getApkPath());
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The click only queues the update check as a service start; runUpdateService then runs
        // it.
        set.findViewById(R.id.mCheckUpSet).performClick();
        runUpdateService();
        Dialog tip = Screens.awaitValue("the update tip", Screens::shownDialog);
        // The flag is saved once the server reports a newer version than the app's.
        assertTrue(MMKV.defaultMMKV().getBoolean("has_new_version", false));

        assertEquals("2.0.0", ((TextView) tip.findViewById(R.id.txt_update_tip_title)).getText().toString());
        // The seeded version is not forced, so the ignore button stays visible.
        assertEquals(View.VISIBLE, tip.findViewById(R.id.btn_update_tip_ignore).getVisibility());
        tip.findViewById(R.id.btn_update_tip_update).performClick();
        // Pressing update replaces the tip with the download dialog, which becomes the latest
        // dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress.findViewById(R.id.pgb_update_down));
        progress.findViewById(R.id.btn_update_down_install).performClick();

        // The installer starts only after the download ends, so it is polled for; progress is read
        // after it and must be 100.
        Intent install = Screens.awaitValue("the installer", this::nextStartedActivity);
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pgb_update_down)).getProgress());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over as a FileProvider content URI; the cleared root cache keeps
        // its path in this test's folders.
        assertTrue(install.getData().toString().startsWith("content://com.elvofen.app.main.fileprovider/"));

        // a marked new version shows the dot on the next visit
        SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
        // mRightImg inside the check-update row is the new-version dot, shown from the saved flag
        // on the next visit.
        assertEquals(View.VISIBLE, again.findViewById(R.id.mCheckUpSet).findViewById(R.id.mRightImg).getVisibility());

        // then a newer version: the installer gets its own package, not the first one again
        JsonObject first = store.data.getAsJsonObject("version");
        JsonObject second = first.deepCopy();
        // 320 is above the first version's code, so the server offers this one as new.
        second.addProperty("version_code", 320);
        second.addProperty("version_name", "3.2.0");
        second.addProperty("file_url", "/files/elvofen-320.apk");
        // file_url "/files/elvofen-320.apk" is served from this entry, giving the second package
        // known bytes.
        store.files.put("elvofen-320.apk", "package 3.2.0".getBytes(StandardCharsets.UTF_8));
        store.data.add("version", second);
        try {
            again.findViewById(R.id.mCheckUpSet).performClick();
            runUpdateService();
            // The first download's dialog may still be the one shown, so this waits for any shown
            // dialog other than it.
            Dialog newTip = Screens.awaitValue("the second update's tip", () -> Screens.shownDialog() != progress ? Screens.shownDialog() : null);
            assertEquals("3.2.0", ((TextView) newTip.findViewById(R.id.txt_update_tip_title)).getText().toString());
            newTip.findViewById(R.id.btn_update_tip_update).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_down_install).performClick();
            Intent newInstall = Screens.awaitValue("the second installer", this::nextStartedActivity);
            // The URI's last segment names the file in the apk folder; reading "package 3.2.0"
            // from it proves the installer did not get the first package again.
            File installed = new File(FileUtils.getApkPath(), newInstall.getData().getLastPathSegment());
            assertEquals("package 3.2.0", new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8));
        } finally {
            store.data.add("version", first);
        }
    }

    // Up to date → toast only when asked; a forced update hides "ignore"; ignore closes without download.
    @Test
    public void noNewVersionToastsOnlyWhenAskedAndForcedUpdateCannotBeIgnored() {
        // The live version record; changes to it change the server's next reply.
        JsonObject version = store.data.getAsJsonObject("version");
        Robolectric.buildActivity(SetActivity.class).setup();
        // Code 0 puts the server's version below the app's, so no update is offered.
        version.addProperty("version_code", 0);
        try {
            // The quiet check at start: it must save the flag as false and show no toast.
            AppNavigator.getInstance().openHome(app, true); // the start's quiet check
            runUpdateService();
            // The default passed is true, so this holds only once false has actually been saved.
            Screens.await(() -> assertFalse(MMKV.defaultMMKV().getBoolean("has_new_version", true)));
            assertNull(ShadowToast.getLatestToast());
            AppNavigator.getInstance().showDialog(app, true, true);
            runUpdateService();
            // The same check run through showDialog with these flags does end in the up-to-date
            // toast.
            Screens.await(() -> assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast()));
        } finally {
            // Set back to 200, the code the other tests here restore as well.
            version.addProperty("version_code", 200);
        }
        // force_update 1 makes the tip hide its ignore button.
        version.addProperty("force_update", 1);
        Dialog forced;
        try {
            AppNavigator.getInstance().showDialog(app, true, false);
            runUpdateService();
            forced = Screens.awaitValue("the forced update tip", Screens::shownDialog);
        } finally {
            // Cleared before the assertions so a failure below cannot leave a forced update for
            // later tests.
            version.addProperty("force_update", 0);
        }
        assertEquals(View.GONE, forced.findViewById(R.id.btn_update_tip_ignore).getVisibility());

        AppNavigator.getInstance().showDialog(app, true, false);
        runUpdateService();
        // The new tip is recognised only by being a different dialog from the forced one.
        Screens.await(() -> assertNotEquals(forced, ShadowDialog.getLatestDialog()));
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.btn_update_tip_ignore).performClick();
        assertFalse(tip.isShowing());
        // Ignore just dismisses the tip: no download dialog follows, so the tip is still the
        // latest dialog.
        assertEquals(tip, ShadowDialog.getLatestDialog());
    }

    // The web bridge's update check sends the app's version: the same version is no update.
    @Test
    public void bridgeUpdateCheckSendsTheAppVersion() {
        JsonObject version = store.data.getAsJsonObject("version");
        // The installed versionCode is set to 150, the same as the server's, so the reply depends
        // on the app sending its own version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 150;
        version.addProperty("version_code", 150);
        try {
            // A one-slot array lets the anonymous callback hand its reply out; awaitValue polls it
            // until it is no longer null.
            UpdateP[] reply = {null};
            AppHub.getAppEngine().getActions().checkForUpdate(false, new DataCallback<UpdateP>() {
                @Override
                public void dataCallback(UpdateP update) {
                    reply[0] = update;
                }
            });
            assertFalse(Screens.awaitValue("the update check's reply", () -> reply[0]).has_new_version);
        } finally {
            version.addProperty("version_code", 200);
        }
    }

    // The update tip's own download: a forced one shows its progress, then the install button and the
    // installer; a failed one closes with a toast; an optional one downloads under a notification
    // that opens the package, then the installer.
    @Test
    public void updateTipDownloadsForcedFailedAndOptionalUpdates() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // where the download kit saves
        // The tip's own download goes through the download kit, so its save path is prepared
        // rather than FileUtils' folder.
        prepareDownloads(DownloadDispatcher.getDownloader().getManager().getSavePath());
        Robolectric.buildActivity(SetActivity.class).setup();
        UpdateP update = new UpdateP();
        update.version_name = "2.0.0";
        update.file_url = "/files/app-release.apk";
        // A forced update downloads inside the dialog with a progress bar instead of under a
        // notification.
        update.force_update = 1;
        // The tip is shown directly with a hand-built UpdateP, without any server check.
        UpdateDialogs.getInstance().showUpdateTip(AppHub.getAppEngine(), update, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_tip_update).performClick();
        Dialog down = ShadowDialog.getLatestDialog();
        Screens.await(() -> assertEquals(View.VISIBLE, down.findViewById(R.id.btn_update_down_install).getVisibility()));
        assertEquals(100, ((ProgressBar) down.findViewById(R.id.pgb_update_down)).getProgress());
        // This consumes the first installer intent, so the later waits see only the next
        // installer.
        assertEquals("application/vnd.android.package-archive", nextStartedActivity().getType());

        // The store has no file for this path, so the download fails.
        update.file_url = "/files/missing.bin";
        UpdateDialogs.getInstance().showUpdateTip(AppHub.getAppEngine(), update, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_tip_update).performClick();
        Dialog failed = ShadowDialog.getLatestDialog();
        // On failure the download dialog closes and the update_fail text is toasted.
        Screens.await(() -> assertFalse(failed.isShowing()));
        assertEquals(app.getString(R.string.update_fail), ShadowToast.getTextOfLatestToast());

        update.file_url = "/files/app-release.apk";
        // With force_update 0 the download runs under a notification instead of the dialog.
        update.force_update = 0;
        UpdateDialogs.getInstance().showUpdateTip(AppHub.getAppEngine(), update, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_tip_update).performClick();
        Intent install = Screens.awaitValue("the installer", this::nextStartedActivity);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // get(0) is the first notification the manager holds; its content intent must open the
        // downloaded package.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertTrue(opens.getData().toString().startsWith("content://com.elvofen.app.main.fileprovider/"));
    }

    // The download service fetches the URL it is given and hands the file to the installer.
    @Test
    public void downloadServiceFetchesUrlAndInstalls() throws Exception {
        // The download service saves into FileUtils' download folder.
        prepareDownloads(FileUtils.getDownloadPath());
        Robolectric.buildActivity(SetActivity.class).setup();
        DownloadTask task = new DownloadTask();
        // This path takes a full URL, so it names the stub server's port on the loopback.
        task.setUrl("http://127.0.0.1:" + TestServer.get().getPort() + "/files/app-release.apk");
        AppNavigator.getInstance().startDownloadService(task);
        // startDownloadService only queues the start; the queued intent is read to check its class
        // and the download_url extra.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());
        assertEquals(task.getUrl(), started.getStringExtra("download_url"));

        // Robolectric does not run started services, so the service is built from the queued
        // intent and started with flags 0 and start id 1.
        Robolectric.buildService(DownLoadService.class, started).create().startCommand(0, 1);
        Intent install = Screens.awaitValue("the installer", this::nextStartedActivity);
        // The saved file is named after the URL's last segment, app-release.apk.
        assertTrue(new File(FileUtils.getDownloadPath(), "app-release.apk").length() > 0);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    // Each row of Settings reaches its screen or page; clear cache shows and clears the size.
    @Test
    public void settingsRowsOpenTheirScreensAndClearCache() throws Exception {
        // 4096 bytes in the cache folder give the clear-cache row a known size.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "junk.bin"))) {
            out.write(new byte[4096]);
        }
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.mNoticeSet).performClick();
        assertEquals(NoticeSetActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        set.findViewById(R.id.mBlackSet).performClick();
        assertEquals(BlackListActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        set.findViewById(R.id.mChargeSet).performClick();
        // Charge and About open WebActivity; webUrl checks that and reads the page URL from its
        // form.
        assertTrue(webUrl(nextStartedActivity()).contains("/m/setting/charge"));
        set.findViewById(R.id.mAboutAsSet).performClick();
        assertTrue(webUrl(nextStartedActivity()).contains("/m/aboutus/index"));

        SetArrowView cache = set.findViewById(R.id.mClearCashSet);
        // 4096 bytes show as 4.00KB: 4096 / 1024 = 4.00.
        assertEquals("4.00KB", cache.valueView.getText().toString());
        cache.performClick();
        // Both buttons of the confirm dialog are found by their text once it shows; cancel must
        // leave the size as it was.
        Screens.awaitValue("取消", () -> Screens.viewWithText(set, "取消")).performClick();
        assertEquals("4.00KB", cache.valueView.getText().toString());
        cache.performClick();
        Screens.awaitValue("确定", () -> Screens.viewWithText(set, "确定")).performClick();
        assertEquals("", cache.valueView.getText().toString());
        // Every file in the cache folder is gone, not just the size text.
        assertEquals(0, app.getCacheDir().listFiles().length);
    }

    // Log out ends the server session, clears the local one and goes back to login; a failed request keeps both.
    @Test
    public void logoutEndsSessionAndReturnsToLogin() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        RuntimeData data = RuntimeData.getInstance();
        // The configured server address is kept so the finally block can put it back.
        String server = data.getAppConfig().ip;
        try {
            // Nothing listens on port 1 of the loopback, so the logout request fails.
            data.getAppConfig().ip = "http://127.0.0.1:1"; // server unreachable
            set.findViewById(R.id.mOutloginBtn).performClick();
            Screens.awaitRequestsBack();
        } finally {
            data.getAppConfig().ip = server;
        }
        // A failed logout keeps the local sid and the server's session.
        assertEquals(sid, data.getSid());
        assertTrue(store.sessions.containsKey(sid));

        // Logging into IM first lets the later logout be seen to sign out of IM too; em10001 is
        // the IM id the store records as online.
        ChatClient.getInstance().loginCurrentUser();
        Screens.await(() -> {
            assertTrue(store.imOnline.contains("em10001"));
            assertTrue(EMClient.getInstance().isLoggedInBefore());
        });
        set.findViewById(R.id.mOutloginBtn).performClick();
        // The server drops the IM login, the session and the local sid, and login opens.
        Screens.await(() -> assertFalse(store.imOnline.contains("em10001")));
        assertFalse(store.sessions.containsKey(sid));
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        assertEquals("", data.getSid());
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    // Notice switches come from the server, a toggle is saved there and applied, the copy is kept for the next visit.
    @Test
    public void noticeSwitchesLoadSaveAndKeepACopy() {
        JsonObject me = store.user("10001");
        // The server starts with voice off and shock on.
        me.addProperty("voice_status", 0);
        me.addProperty("shock_status", 1);
        // An empty saved copy makes the screen load its switches from the server.
        MmkvHelper.putString("chat_notice_status", "");
        ActivityController<NoticeSetActivity> controller = Robolectric.buildActivity(NoticeSetActivity.class).setup();
        NoticeSetActivity notice = controller.get();
        Screens.await(() -> assertTrue(switchOf(notice, R.id.mCupidSwitchBtn).isChecked()));
        assertFalse(switchOf(notice, R.id.mVoiceSwitchBtn).isChecked());
        SwitchBtn shock = switchOf(notice, R.id.mshockSwitchBtn);
        assertTrue(shock.isChecked());

        shock.performClick();
        Screens.await(() -> assertEquals(0, me.get("shock_status").getAsInt()));
        // The toggle is applied to AppChatNotice's shared static state as well as saved on the
        // server.
        assertEquals(0, AppChatNotice.shock_status);
        // Destroying the screen writes the saved copy, which must now hold shock_status 0.
        controller.pause().stop().destroy();
        assertTrue(MmkvHelper.getString("chat_notice_status").contains("\"shock_status\":0"));

        me.addProperty("shock_status", 1); // the saved copy wins over the server
        NoticeSetActivity reopened = Robolectric.buildActivity(NoticeSetActivity.class).setup().get();
        Screens.awaitRequestsBack();
        assertTrue(switchOf(reopened, R.id.mCupidSwitchBtn).isChecked());
        assertFalse(switchOf(reopened, R.id.mshockSwitchBtn).isChecked());

        // an error reply (session gone) is shown to the user
        store.sessions.remove(sid);
        switchOf(reopened, R.id.mVoiceSwitchBtn).performClick();
        Screens.await(() -> assertEquals("请先登录", ShadowToast.getTextOfLatestToast()));

        // logging out forgets the saved copy: the next user to log in sees their own switches
        Robolectric.buildActivity(SetActivity.class).setup().get().findViewById(R.id.mOutloginBtn).performClick();
        // Logout through Settings; the sid empties once it is done.
        Screens.await(() -> assertEquals("", RuntimeData.getInstance().getSid()));
        JsonObject next = store.user("10002");
        // 10002 has shock on at the server; a saved copy kept from 10001 would show it off.
        next.addProperty("shock_status", 1);
        try {
            TestSession.signIn("10002");
            NoticeSetActivity theirs = Robolectric.buildActivity(NoticeSetActivity.class).setup().get();
            Screens.await(() -> assertTrue(switchOf(theirs, R.id.mshockSwitchBtn).isChecked()));
        } finally {
            // Removed afterwards because the record is shared with other tests.
            next.remove("shock_status");
        }
    }

    // Blocked users listed; long press unblocks and removes the row; tap opens the profile; the bus rebinds a row.
    @Test
    public void blacklistUnblocksAndOpensProfile() {
        // Entries are "blocker>blocked"; clearing 10001's entries first leaves exactly the two
        // added below.
        store.blacks.removeIf(b -> b.startsWith("10001>"));
        store.blacks.add("10001>10002");
        store.blacks.add("10001>10003");
        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        RecyclerView list = black.findViewById(R.id.mBlackListRecyclerView);
        Screens.await(() -> assertEquals(2, list.getAdapter().getItemCount()));
        // The first row's name is kept to show the unblocked row was this one.
        String first = rowName(list, 0);

        // RecyclerView creates its child rows only on layout, which Robolectric does not run here,
        // so it is laid out by hand.
        layout(list);
        list.getChildAt(0).performLongClick();
        Screens.awaitValue("the unblock dialog", Screens::shownDialog).findViewById(R.id.mDialogRightBtn).performClick();
        Screens.await(() -> assertEquals(1, list.getAdapter().getItemCount()));
        // The server keeps exactly one of 10001's entries.
        assertEquals(1, store.blacks.stream().filter(b -> b.startsWith("10001>")).count());
        assertNotEquals(first, rowName(list, 0));
        // substring(6) drops "10001>": "10001>10003" gives "10003".
        String left = store.blacks.stream().filter(b -> b.startsWith("10001>")).findFirst().get().substring(6);

        // An object carrying only the remaining user's id; posting it on cancle_black makes the
        // list rebind that row from the server.
        UserDetailP changed = new UserDetailP();
        changed.setId(left);
        LiveEventBus.get("cancle_black", UserDetailP.class).post(changed);
        // LiveEventBus delivers on the main looper, so the looper is run until idle before the row
        // is read.
        shadowOf(getMainLooper()).idle();
        // The rebound row shows the nickname the store holds for that user.
        assertEquals(store.user(left).get("nickname").getAsString(), rowName(list, 0));

        layout(list);
        list.getChildAt(0).performClick();
        Intent profile = nextStartedActivity();
        assertEquals(OtherDetailsActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is opened with FansFollowParams naming the remaining user.
        assertEquals(left, ((FansFollowParams) profile.getSerializableExtra("param")).user_id);

        // one page only: loading more asks nothing and says so
        ((SmartRefreshLayout) black.findViewById(R.id.mBlackRefreshLayout)).autoLoadMore();
        Screens.await(() -> assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast()));
    }

    // An empty blacklist says so.
    @Test
    public void emptyBlacklistSaysSo() {
        // A different user whose blacklist is emptied, so the list loads nothing.
        TestSession.signIn("10006");
        store.blacks.removeIf(b -> b.startsWith("10006>"));
        View list = Robolectric.buildActivity(BlackListActivity.class).setup().get().findViewById(R.id.mBlackRefreshLayout);
        // The empty-state text is drawn in the view's overlay, not as a child, so overlayText
        // reads it from there.
        Screens.await(() -> assertEquals("黑名单为空", overlayText(list)));
    }

    private void startPush(Intent intent) {
        // Builds MsgIntentService with the given intent and runs its start at once, as the push
        // host's delivery would.
        Robolectric.buildService(MsgIntentService.class, intent).create().startCommand(0, 1);
    }

    /** Runs the update service's last start as the system would; its reply comes back later. */
    private void runUpdateService() {
        // getNextStartedService removes the oldest queued start; the class check ensures it is the
        // update check, not some other service.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(JobIntentService.class.getName(), intent.getComponent().getClassName());
        // The start only hands work to the service's thread, so callers wait for the reply
        // afterwards.
        Robolectric.buildService(JobIntentService.class, intent).create().startCommand(0, 1); // runs on the service's worker thread
    }

    /**
     * OkDownload's provider (a device makes it from the manifest), free space for its pre-allocation,
     * and FileProvider's static roots dropped (they would still name an earlier test's temp folder).
     */
    private static void prepareDownloads(String dir) throws Exception {
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // 1000 total, free and available blocks at dir, enough for the download kit's space check.
        ShadowStatFs.registerStats(new File(dir), 1000, 1000, 1000);
        // FileProvider keeps its roots in the static sCache map, reached by reflection and
        // cleared.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The text RefreshHelper shows in the list's overlay (the empty state). */
    private static String overlayText(View list) {
        try {
            // ViewOverlay keeps its drawing group in the private mOverlayViewGroup field, read by
            // reflection.
            Field group = ViewOverlay.class.getDeclaredField("mOverlayViewGroup");
            group.setAccessible(true);
            ViewGroup overlay = (ViewGroup) group.get(list.getOverlay());
            // null when the overlay is empty or its first child is not a TextView, so an await
            // keeps polling.
            View shown = overlay.getChildCount() == 0 ? null : overlay.getChildAt(0);
            return shown instanceof TextView ? ((TextView) shown).getText().toString() : null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Intent nextStartedActivity() {
        // Each call removes the intent it returns, so calls must follow the order of the starts;
        // with none left it returns null.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String webUrl(Intent intent) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The page URL rides in a WebForm stored as the "param" extra.
        return ((WebForm) intent.getSerializableExtra("param")).getUrl();
    }

    private static SwitchBtn switchOf(Activity activity, int rowId) {
        // Each row holds its switch under the shared id mSwitchBtn, so it is found inside the row.
        return activity.findViewById(rowId).findViewById(R.id.mSwitchBtn);
    }

    private static void layout(View view) {
        // Exact 1080 by 1920 specs give the list a fixed size so it creates its visible rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static String rowName(RecyclerView list, int index) {
        // Laid out again before each read, since adapter changes drop or rebind child views.
        layout(list);
        return ((TextView) list.getChildAt(index).findViewById(R.id.mBlackUserNameTv)).getText().toString();
    }
}
