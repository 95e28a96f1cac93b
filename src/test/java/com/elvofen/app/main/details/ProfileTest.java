/*
 * Drives another user's profile screens under Robolectric against the stub server and its shared
 * Store. Each test creates fresh users with newUser and signs the viewer in through TestSession.
 * It then opens a screen with open or profile, which pass a FansFollowParams holding the target's
 * id under the "param" extra, taps views, and checks both the screen's text and the Store's
 * records. The Store is not reset here, so checks compare against counts read before acting
 * (visits, giftLog) rather than fixed totals. Screens.await retries an assertion until the
 * asynchronous server answers arrive, and started screens are read from the launching activity's
 * Robolectric shadow.
 */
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

import java.util.List;

import app.base.form.CallInfo;
import app.base.form.FansFollowParams;
import app.chat.ChatUserInfo;
import server.Store;
import server.TestServer;

/** Profiles seen by others (the profile screen, its large photos and its information sheet) on the stub server; viewers are new users. */
@RunWith(AppTestRunner.class)
public class ProfileTest {
    /**
     * The server answers from this Store. Properties the tests write into it show up on screen,
     * and the app's requests can be checked by reading it back.
     */
    static final Store STORE = TestServer.store();

    @Test
    public void otherProfileShowsDataCountsVisitAndFollows() {
        String me = newUser("看客", 100);
        String other = newUser("小林", 100);
        TestSession.signIn(me);
        // Read before the profile opens, so the check below asks for exactly one new visit
        // whatever earlier tests recorded.
        int visits = STORE.visits.size();

        Activity a = open(OtherDetailsActivity.class, params(other));
        // The title only holds the nickname once the detail answer has been bound, so the visit
        // count is checked after that answer arrived.
        Screens.await(() -> assertEquals("小林", text(a, R.id.tv_title_content)));
        assertEquals(visits + 1, STORE.visits.size());
        assertTrue(Screens.texts(a).contains("ID:"));

        // Following changes this same button's label to 送礼物, so the label itself shows the follow
        // went through before the Store is checked for the me-to-other follow.
        a.findViewById(R.id.txt_other_dateils_follow).performClick();
        Screens.await(() -> assertEquals("送礼物", text(a, R.id.txt_other_dateils_follow)));
        assertTrue(STORE.follows(me, other));
    }

    @Test
    public void infoSheetOfNewUserListsFields() { // a new user has no weight or mate ids yet; an unset weight shows 未设置
        String me = newUser("看客", 100);
        String other = newUser("阿新", 100);
        // Fields are set directly on the Store's user object before the sheet opens, so its first
        // answer already carries them.
        STORE.user(other).addProperty("about_me", "爱看书");
        STORE.user(other).addProperty("birthday", "1998-05-20");
        STORE.user(other).addProperty("constellation_text", "双子座");
        STORE.user(other).addProperty("height", 165);
        TestSession.signIn(me);
        Activity a = open(InformationDetailsActivity.class, params(other));
        // the title, then the rows from the top (another user's sheet has no album row); a new user's place is 上海
        Screens.await(() -> assertEquals(List.of("阿新", "个性签名", "爱看书", "昵称", "阿新", "性别", "女", "生日", "1998-05-20",
                "星座", "双子座", "所在地", "上海"), Screens.texts(a)));
        ((RecyclerView) a.findViewById(R.id.recyclerView_information)).scrollToPosition(10);
        // After the scroll the title stays first while the rows change. Income, weight and body
        // type were never set and all read 未设置; height 165 is shown with a cm suffix.
        Screens.await(() -> assertEquals(List.of("阿新", "收入", "未设置", "身高", "165cm", "体重", "未设置", "体型", "未设置"), Screens.texts(a)));
    }

    @Test
    public void largeImagePraisesPhotoAndReturnsCount() {
        String me = newUser("看客", 100);
        String other = newUser("小林", 100);
        // The returned array is the user's own albums array in the Store, so praise counts the
        // server writes into an entry can be read from it later.
        JsonArray albums = withAlbums(other, 2);
        TestSession.signIn(me);
        OtherDetailsActivity details = open(OtherDetailsActivity.class, params(other));
        RecyclerView strip = details.findViewById(R.id.recyclerView_my_dateils_album);
        // Waits until the strip has laid out a first child, then taps its image_bum_two_image
        // view. The large viewer then reports that photo as 2 of 2.
        Screens.awaitValue("the album strip", () -> strip.getChildAt(0)).findViewById(R.id.image_bum_two_image).performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        // The started intent is only recorded by Robolectric, not run, so the large-image screen
        // is built by hand from that same intent to receive its extras.
        LargeImageActivity large = Robolectric.buildActivity(LargeImageActivity.class, started).setup().get();
        assertEquals("2/2", text(large, R.id.txt_top_center));

        large.findViewById(R.id.txt_large_praised).performClick();
        Screens.await(() -> {
            // The praise lands on the second album entry (index 1), matching the photo shown as
            // 2/2.
            assertEquals(1, albums.get(1).getAsJsonObject().get("praised_num").getAsInt());
            assertEquals("被赞(1)", text(large, R.id.txt_large_praised));
        });

        large.onBackPressed();
        // Robolectric does not route results between activities by itself. The result code and
        // intent the viewer set on back are therefore handed to the profile through receiveResult,
        // and its praise count then reads 1.
        shadowOf(details).receiveResult(started, shadowOf(large).getResultCode(), shadowOf(large).getResultIntent());
        assertEquals("1", text(details, R.id.txt_details_praised_value));
    }

    /** Profile buttons: avatar greets, voice praise, private letter opens the chat, voice call opens the call. */
    @Test
    public void greetPraiseLetterAndCallButtons() {
        String me = newUser("看客", 100);
        String other = newUser("小林", 100);
        // One photo is given to this user; the end of the test covers a user with none.
        withAlbums(other, 1);
        // With a voice signature set, the praise tap below is counted on
        // voice_signatures_praised_num rather than on a photo.
        STORE.user(other).addProperty("voice_signature_url", "/files/voice.mp3");
        STORE.user(other).addProperty("voice_signature_duration", 8);
        TestSession.signIn(me);
        Activity a = profile(other);

        a.findViewById(R.id.view_other_dateils_personal_head).performClick();
        // A greeting counts as any chat record in the Store's log that goes from me to other.
        Screens.await(() -> assertTrue("a greeting from " + me + " to " + other, STORE.chats.stream()
                .anyMatch(c -> c.get("from").getAsString().equals(me) && c.get("to").getAsString().equals(other))));

        a.findViewById(R.id.txt_my_dateils_fabulous).performClick();
        Screens.await(() -> {
            assertEquals(1, STORE.user(other).get("voice_signatures_praised_num").getAsInt());
            // The voice praise shows in the same praised-value field that the photo praise updates
            // in the large-image test.
            assertEquals("1", text(a, R.id.txt_details_praised_value));
        });

        a.findViewById(R.id.txt_other_dateils_personal_letter).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed by the IM id, which is the user id prefixed with em.
        assertEquals("em" + other, ((ChatUserInfo) chat.getSerializableExtra("param")).getUserId());

        a.findViewById(R.id.txt_other_dateils_voice).performClick();
        // The voice button first shows a dialog, and its voice option starts the call.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_call_voice).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        CallInfo info = (CallInfo) call.getSerializableExtra("param");
        // User and call type are joined into one string, so a failure shows both; the voice option
        // gives call_type 1.
        assertEquals(other + "/1", info.user_id + "/" + info.call_type);

        // a user without photos can be written to as well
        Activity noPhotos = profile(newUser("小白", 100));
        noPhotos.findViewById(R.id.txt_other_dateils_personal_letter).performClick();
        assertEquals(ChatMessageActivity.class.getName(), shadowOf(noPhotos).getNextStartedActivity().getComponent().getClassName());
    }

    /** Menu rules: unfollow, remove a fan, block and unblock (banner), each mirrored in the store. */
    @Test
    public void menuUnfollowsRemovesFanBlocksAndBannerUnblocks() {
        String me = newUser("看客", 100);
        String other = newUser("小林", 100);
        // Follows are stored as viewer>target strings. Writing both directions makes the profile
        // open already following, with its button reading 送礼物, and makes the other user a fan.
        STORE.follows.add(me + ">" + other);
        STORE.follows.add(other + ">" + me);
        TestSession.signIn(me);
        Activity a = profile(other);
        assertEquals("送礼物", text(a, R.id.txt_other_dateils_follow));

        // menu only taps, so each step waits on the screen or the Store before the next tap
        // starts.
        menu(a, R.id.btn_sinformation_follow);
        Screens.await(() -> assertEquals("关注", text(a, R.id.txt_other_dateils_follow)));
        assertFalse(STORE.follows(me, other));
        // Removing the fan deletes the other-to-me follow, not the me-to-other one already gone.
        menu(a, R.id.btn_sinformation_fans);
        Screens.await(() -> assertFalse(STORE.follows(other, me)));
        menu(a, R.id.btn_sinformation_block);
        Screens.await(() -> {
            assertTrue(STORE.blacked(me, other));
            assertEquals(View.VISIBLE, a.findViewById(R.id.relative_details_black).getVisibility());
        });

        // Tapping the block banner unblocks, and the banner hides again.
        a.findViewById(R.id.relative_details_black).performClick();
        Screens.await(() -> {
            assertFalse(STORE.blacked(me, other));
            assertEquals(View.GONE, a.findViewById(R.id.relative_details_black).getVisibility());
        });
    }

    /** Error paths: too few coins for a gift opens the products page; an empty user id closes the screen. */
    @Test
    public void giftWithoutCoinsOpensProductsAndEmptyUserIdCloses() {
        // A viewer with 0 gold cannot afford any gift.
        String me = newUser("穷光蛋", 0);
        String other = newUser("小林", 100);
        JsonObject wall = new JsonObject();
        // One gift wall entry with gift_id 1 on the other user's record gives the wall a row to
        // tap.
        wall.addProperty("gift_id", "1");
        JsonArray gifts = new JsonArray();
        gifts.add(wall);
        STORE.user(other).add("user_gifts", gifts);
        TestSession.signIn(me);
        Activity a = open(OtherDetailsActivity.class, params(other));
        RecyclerView wallList = a.findViewById(R.id.recyclerview_details_gift);
        Screens.awaitValue("the gift wall", () -> wallList.getChildAt(0)).findViewById(R.id.item_img_my_detail_gift_photo).performClick();
        // Read before sending, so the equal size after the toast proves no gift was logged.
        int sent = STORE.giftLog.size();
        Screens.viewWithText(a, "赠送").performClick();
        Screens.await(() -> assertEquals("金币不足，请充值", ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, STORE.giftLog.size());
        // The products page is started from the application context, so it is read from the
        // application's shadow rather than the activity's.
        Intent web = Screens.awaitValue("the products page", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(((WebForm) web.getSerializableExtra("param")).getUrl().contains("/m/products"));

        // With an empty user id the profile finishes during setup instead of loading.
        assertTrue(open(OtherDetailsActivity.class, params("")).isFinishing());
    }

    /** Taps the item of the title menu; the caller waits for the answer it reads. */
    private static void menu(Activity a, int item) {
        a.findViewById(R.id.tv_title_right).performClick();
        // Tapping the title's right view shows a PopupWindow. The latest one Robolectric recorded
        // holds the menu items.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    static String newUser(String nickname, int gold) {
        // Mobiles are 139 followed by 10000000 plus the Store's next id. For example, id 42 gives
        // 13910000042, which stays 11 digits while the id is below 90000000.
        JsonObject u = STORE.createUser("mobile", "139" + (10000000 + STORE.nextId()));
        u.addProperty("nickname", nickname);
        // Sex 2 is shown on the information sheet as 女.
        u.addProperty("sex", 2);
        // The gift test relies on gold: 0 for a viewer who cannot pay, 100 otherwise.
        u.addProperty("gold", gold);
        return u.get("id").getAsString();
    }

    static JsonArray withAlbums(String userId, int count) {
        // Needs the user record to already hold an albums array; getAsJsonArray gives null
        // otherwise and the add below throws. New entries take fresh ids from the Store.
        JsonArray albums = STORE.user(userId).getAsJsonArray("albums");
        for (int i = 0; i < count; i++) {
            JsonObject album = new JsonObject();
            album.addProperty("id", STORE.nextId());
            // Image paths are numbered from 0, so the first album is /files/album-0.png.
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
        // A null param starts the screen with no extra; otherwise the form goes under "param", the
        // key these screens read.
        if (param != null) {
            intent.putExtra("param", param);
        }
        // setup drives the activity through create, start and resume, so it is on screen when
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The profile screen of that user, once its data is shown (its title shows the nickname). */
    static OtherDetailsActivity profile(String userId) {
        OtherDetailsActivity a = open(OtherDetailsActivity.class, params(userId));
        String nickname = STORE.user(userId).get("nickname").getAsString();
        // The nickname is read from the Store before waiting, so the title check matches whatever
        // newUser set.
        Screens.await(() -> assertEquals(nickname, text(a, R.id.tv_title_content)));
        return a;
    }

    static String text(Activity a, int id) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if the id is missing from the screen.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
