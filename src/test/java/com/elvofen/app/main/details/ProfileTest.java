package com.elvofen.app.main.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.chat.ui.activity.ChatMessageActivity;
import com.app.model.form.Form;
import com.app.model.form.WebForm;
import com.elvofen.app.main.AppTestRunner;
import com.elvofen.app.main.R;
import com.elvofen.app.main.Screens;
import com.elvofen.app.main.TestSession;
import com.elvofen.app.main.details.activity.InformationDetailsActivity;
import com.elvofen.app.main.details.activity.LargeImageActivity;
import com.elvofen.app.main.details.activity.OtherDetailsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.io.agoralib.activity.CallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.base.form.CallInfo;
import app.base.form.FansFollowParams;
import app.chat.ChatUserInfo;
import server.Store;
import server.TestServer;

/** Issue 11, profiles seen by others (J14, J19, J20) on the stub server; viewers are new users. */
@RunWith(AppTestRunner.class)
public class ProfileTest {
    static final Store STORE = TestServer.store();

    @Test
    public void j14_otherProfileShowsDataFollowsAndSendsGiftFromWall() {
        String me = newUser("看客", 100);
        String other = newUser("小林", 100);
        JsonObject wall = new JsonObject();
        wall.addProperty("gift_id", "2");
        wall.addProperty("gift_name", "棒棒糖");
        wall.addProperty("amount", 20);
        wall.addProperty("num", 1);
        JsonArray gifts = new JsonArray();
        gifts.add(wall);
        STORE.user(other).add("user_gifts", gifts);
        TestSession.signIn(me);
        int visits = STORE.visits.size();

        Activity a = open(OtherDetailsActivity.class, params(other));
        assertEquals("小林", text(a, R.id.tv_title_content));
        assertEquals(visits + 1, STORE.visits.size());
        assertTrue(Screens.texts(a).contains("ID:"));

        a.findViewById(R.id.txt_other_dateils_follow).performClick();
        Screens.settle(800);
        assertTrue(STORE.follows(me, other));
        assertEquals("送礼物", text(a, R.id.txt_other_dateils_follow));

        RecyclerView wallList = a.findViewById(R.id.recyclerview_details_gift);
        wallList.getChildAt(0).findViewById(R.id.item_img_my_detail_gift_photo).performClick();
        int sent = STORE.giftLog.size();
        Screens.viewWithText(a, "赠送").performClick();
        Screens.settle(800);
        // OtherGiftDialog → ChatPresenter.sendGift → POST /api/gifts: right gift, count and receiver
        assertEquals(sent + 1, STORE.giftLog.size());
        JsonObject log = STORE.giftLog.get(sent);
        assertEquals(me, log.get("from").getAsString());
        assertEquals(other, log.get("to").getAsString());
        assertEquals("2", log.get("gift_id").getAsString());
        assertEquals(1, log.get("num").getAsInt());
        assertEquals(80, STORE.gold(STORE.user(me)));
    }

    @Test
    public void j20_infoSheetOfNewUserListsFields() { // a new user has no weight or mate ids yet
        String me = newUser("看客", 100);
        String other = newUser("阿新", 100);
        TestSession.signIn(me);
        Activity a = open(InformationDetailsActivity.class, params(other));
        assertEquals("阿新", text(a, R.id.txt_view_title));
        assertTrue(Screens.texts(a).contains("阿新"));
        assertFalse(Screens.texts(a).contains("我的相册"));
    }

    @Test
    public void j19_largeImagePraisesPhotoAndReturnsCount() {
        String me = newUser("看客", 100);
        String other = newUser("小林", 100);
        JsonArray albums = withAlbums(other, 2);
        TestSession.signIn(me);
        OtherDetailsActivity details = open(OtherDetailsActivity.class, params(other));
        RecyclerView strip = details.findViewById(R.id.recyclerView_my_dateils_album);
        strip.getChildAt(0).findViewById(R.id.image_bum_two_image).performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        LargeImageActivity large = Robolectric.buildActivity(LargeImageActivity.class, started).setup().get();
        assertEquals("2/2", text(large, R.id.txt_top_center));

        large.findViewById(R.id.txt_large_praised).performClick();
        Screens.settle(800);
        assertEquals(1, albums.get(1).getAsJsonObject().get("praised_num").getAsInt());
        assertEquals("被赞(1)", text(large, R.id.txt_large_praised));

        large.onBackPressed();
        shadowOf(details).receiveResult(started, shadowOf(large).getResultCode(), shadowOf(large).getResultIntent());
        assertEquals("1", text(details, R.id.txt_details_praised_value));
    }

    /** J14 buttons: avatar greets, voice praise, private letter opens the chat, voice call opens the call. */
    @Test
    public void j14_greetPraiseLetterAndCallButtons() {
        String me = newUser("看客", 100);
        String other = newUser("小林", 100);
        withAlbums(other, 1);
        STORE.user(other).addProperty("voice_signature_url", "/files/voice.mp3");
        STORE.user(other).addProperty("voice_signature_duration", 8);
        TestSession.signIn(me);
        Activity a = open(OtherDetailsActivity.class, params(other));

        a.findViewById(R.id.view_other_dateils_personal_head).performClick();
        Screens.settle(800);
        JsonObject greet = STORE.chats.get(STORE.chats.size() - 1);
        assertEquals(me + ">" + other, greet.get("from").getAsString() + ">" + greet.get("to").getAsString());

        a.findViewById(R.id.txt_my_dateils_fabulous).performClick();
        Screens.settle(800);
        assertEquals(1, STORE.user(other).get("voice_signatures_praised_num").getAsInt());
        assertEquals("1", text(a, R.id.txt_details_praised_value));

        a.findViewById(R.id.txt_other_dateils_personal_letter).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("em" + other, ((ChatUserInfo) chat.getSerializableExtra("param")).getUserId());

        a.findViewById(R.id.txt_other_dateils_voice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_call_voice).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        CallInfo info = (CallInfo) call.getSerializableExtra("param");
        assertEquals(other + "/1", info.user_id + "/" + info.call_type);
    }

    /** Menu rules: unfollow, remove a fan, block and unblock (banner), each mirrored in the store. */
    @Test
    public void menuUnfollowsRemovesFanBlocksAndBannerUnblocks() {
        String me = newUser("看客", 100);
        String other = newUser("小林", 100);
        STORE.follows.add(me + ">" + other);
        STORE.follows.add(other + ">" + me);
        TestSession.signIn(me);
        Activity a = open(OtherDetailsActivity.class, params(other));
        assertEquals("送礼物", text(a, R.id.txt_other_dateils_follow));

        menu(a, R.id.btn_sinformation_follow);
        assertFalse(STORE.follows(me, other));
        assertEquals("关注", text(a, R.id.txt_other_dateils_follow));
        menu(a, R.id.btn_sinformation_fans);
        assertFalse(STORE.follows(other, me));
        menu(a, R.id.btn_sinformation_block);
        assertTrue(STORE.blacked(me, other));
        assertEquals(View.VISIBLE, a.findViewById(R.id.relative_details_black).getVisibility());

        a.findViewById(R.id.relative_details_black).performClick();
        Screens.settle(800);
        assertFalse(STORE.blacked(me, other));
        assertEquals(View.GONE, a.findViewById(R.id.relative_details_black).getVisibility());
    }

    /** Error paths: too few coins for a gift opens the products page; an empty user id closes the screen. */
    @Test
    public void giftWithoutCoinsOpensProductsAndEmptyUserIdCloses() {
        String me = newUser("穷光蛋", 0);
        String other = newUser("小林", 100);
        JsonObject wall = new JsonObject();
        wall.addProperty("gift_id", "1");
        JsonArray gifts = new JsonArray();
        gifts.add(wall);
        STORE.user(other).add("user_gifts", gifts);
        TestSession.signIn(me);
        Activity a = open(OtherDetailsActivity.class, params(other));
        RecyclerView wallList = a.findViewById(R.id.recyclerview_details_gift);
        wallList.getChildAt(0).findViewById(R.id.item_img_my_detail_gift_photo).performClick();
        int sent = STORE.giftLog.size();
        Screens.viewWithText(a, "赠送").performClick();
        Screens.settle(800);
        assertEquals(sent, STORE.giftLog.size());
        assertEquals("金币不足，请充值", ShadowToast.getTextOfLatestToast());
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(((WebForm) web.getSerializableExtra("param")).getUrl().contains("/m/products"));

        assertTrue(open(OtherDetailsActivity.class, params("")).isFinishing());
    }

    private static void menu(Activity a, int item) {
        a.findViewById(R.id.tv_title_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        Screens.settle(800);
    }

    static String newUser(String nickname, int gold) {
        JsonObject u = STORE.createUser("mobile", "139" + (10000000 + STORE.nextId()));
        u.addProperty("nickname", nickname);
        u.addProperty("sex", 2);
        u.addProperty("gold", gold);
        return u.get("id").getAsString();
    }

    static JsonArray withAlbums(String userId, int count) {
        JsonArray albums = STORE.user(userId).getAsJsonArray("albums");
        for (int i = 0; i < count; i++) {
            JsonObject album = new JsonObject();
            album.addProperty("id", STORE.nextId());
            album.addProperty("image_url", "/files/album-" + i + ".png");
            albums.add(album);
        }
        return albums;
    }

    static FansFollowParams params(String userId) {
        FansFollowParams p = new FansFollowParams();
        p.user_id = userId;
        return p;
    }

    static <T extends Activity> T open(Class<T> type, Form param) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (param != null) {
            intent.putExtra("param", param);
        }
        T a = Robolectric.buildActivity(type, intent).setup().get();
        Screens.settle(1000);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
