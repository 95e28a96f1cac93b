/*
 * Robolectric tests of the signed-in user's own profile, each starting as a new user made by
 * ProfileTest.newUser and signed in through TestSession, so changes never collide with other
 * tests. Each test opens a screen with ProfileTest.open, acts on it and checks both the shown
 * values and the user's record in the shared STORE, waiting with Screens because saves go through
 * the stub server. Child screens' results are passed back to their parents by receiveResult, the
 * way the system would return them. Helpers find EditProfile rows by their label text, views
 * inside shown DialogFragments, and the keys a save changed.
 */
package com.elvofen.app.main.details;

import static android.os.Looper.getMainLooper;
import static com.elvofen.app.main.details.ProfileTest.STORE;
import static com.elvofen.app.main.details.ProfileTest.newUser;
import static com.elvofen.app.main.details.ProfileTest.open;
import static com.elvofen.app.main.details.ProfileTest.text;
import static com.elvofen.app.main.details.ProfileTest.withAlbums;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elvofen.app.main.AppTestRunner;
import com.elvofen.app.main.R;
import com.elvofen.app.main.Screens;
import com.elvofen.app.main.TestSession;
import com.elvofen.app.main.details.activity.AlbumActivity;
import com.elvofen.app.main.details.activity.EditProfileActivity;
import com.elvofen.app.main.details.activity.MakingFriendsManifestoActivity;
import com.elvofen.app.main.details.activity.MyDetailsActivity;
import com.elvofen.app.main.details.activity.MyTagActivity;
import com.elvofen.app.main.details.activity.NickNameActivity;
import com.elvofen.app.main.details.activity.PersonalSignatureActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ui.presenter.VoiceSignaturePresenter;

/**
 * My own profile on the stub server, each test as a new user: details and about-me, the editor and its pickers,
 * the nickname and tag editors, the album and the voice signature.
 */
@RunWith(AppTestRunner.class)
public class MyProfileTest {

    @Test
    public void myProfileShowsMeSavesAboutMeAndOpensEditor() {
        // A new user per test means the record starts clean for every check below.
        String me = signInNew("小美");
        Activity a = open(MyDetailsActivity.class, null);
        // The title fills in once the profile has loaded from the server.
        Screens.await(() -> assertEquals("小美", text(a, R.id.tv_title_content)));

        a.findViewById(R.id.txt_details_about_me).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalSignatureActivity.class.getName(), started.getComponent().getClassName());
        // The about-me value is returned as PersonalSignatureActivity's result, without running
        // that screen.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("about_me", "hello"));
        Screens.await(() -> {
            // Saved on the server and shown on the screen, both checked in one await.
            assertEquals("hello", STORE.user(me).get("about_me").getAsString());
            assertEquals("hello", text(a, R.id.txt_details_about_me));
        });

        a.findViewById(R.id.tv_title_right).performClick();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editProfileSavesOnlyTheChosenFieldAndPickedHometown() {
        String me = signInNew("小美");
        // A mate age range of 25 to 26, used by the age check at the end.
        STORE.user(me).addProperty("age_min", 25);
        STORE.user(me).addProperty("age_max", 26);
        Activity a = open(EditProfileActivity.class, null);
        assertEquals("小美", rowValue(a, "昵称"));

        // A deep copy, because the live record changes in place when the save lands.
        JsonObject before = STORE.user(me).deepCopy();
        row(a, "收入").performClick();
        // Confirms the single-choice dialog with its preselected item, which here yields income 3.
        ShadowDialog.getLatestDialog().findViewById(com.elvofen.main.R.id.txt_single_ok).performClick();
        Screens.await(() -> {
            // Only income and its text differ, so the save sent the chosen field alone.
            assertEquals(Set.of("income", "income_text"), changedKeys(before, STORE.user(me)));
            assertEquals("3", STORE.user(me).get("income").getAsString());
            assertEquals("10万-20万", rowValue(a, "收入"));
        });
        JsonObject beforeSmoke = STORE.user(me).deepCopy();
        row(a, "是否抽烟").performClick();
        ShadowDialog.getLatestDialog().findViewById(com.elvofen.main.R.id.txt_single_ok).performClick();
        Screens.await(() -> assertEquals(Set.of("smoke", "smoke_text"), changedKeys(beforeSmoke, STORE.user(me))));

        row(a, "家乡").performClick();
        // Confirming the hometown picker as it opens gives province 1 and city 101.
        Screens.awaitValue("the hometown picker", () -> Screens.viewWithText(a, "确定")).performClick();
        Screens.await(() -> {
            assertEquals("1", STORE.user(me).get("home_province_id").getAsString());
            assertEquals("101", STORE.user(me).get("home_city_id").getAsString());
            assertEquals("北京", rowValue(a, "家乡"));
        });

        // the mate age range 25-26 is confirmed as it stands, not turned round
        row(a, "年龄").performClick();
        // Confirmed without touching the wheels, so the stored range should not change.
        Screens.awaitValue("the age picker", () -> Screens.viewWithText(a, "确定")).performClick();
        // No screen change marks the end of the save, so this waits for requests to return.
        Screens.awaitRequestsBack();
        // The numbers print as "25" and "26"; a turned-round range would read "26-25".
        assertEquals("25-26", STORE.user(me).get("age_min") + "-" + STORE.user(me).get("age_max"));
    }

    @Test
    public void nicknameAndTagEditorsReturnValuesEditProfileSaves() {
        String me = signInNew("小美");
        EditProfileActivity edit = open(EditProfileActivity.class, null);
        row(edit, "昵称").performClick();
        Intent started = shadowOf(edit).getNextStartedActivity();
        // Built from the started intent, so the nickname screen gets the extras EditProfile passed
        // it.
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, started).setup().get();
        ((EditText) nick.findViewById(R.id.EditText_personal_signature_content)).setText("新名字");
        nick.findViewById(R.id.btn_top_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        // The nickname screen's own result is handed back to EditProfile, which saves it.
        shadowOf(edit).receiveResult(started, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        Screens.await(() -> {
            assertEquals("新名字", STORE.user(me).get("nickname").getAsString());
            assertEquals("新名字", rowValue(edit, "昵称"));
        });

        edit.findViewById(R.id.relative_edit_tag).performClick();
        started = shadowOf(edit).getNextStartedActivity();
        MyTagActivity tags = Robolectric.buildActivity(MyTagActivity.class, started).setup().get();
        Screens.viewWithText(tags, "阳光").performClick();
        tags.findViewById(R.id.txt_my_tag_add).performClick(); // 添加标签, then back out of it
        // Cancelling the add-tag screen adds nothing.
        shadowOf(tags).receiveResult(shadowOf(tags).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        tags.findViewById(R.id.txt_my_tag_add).performClick(); // 添加标签, then saved with no name
        // A saved empty name adds nothing either: the count stays at 1 of 10.
        shadowOf(tags).receiveResult(shadowOf(tags).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("tag_name", ""));
        assertEquals("我的标签（1/10)", ((TextView) tags.findViewById(R.id.txt_my_tag_name)).getText().toString());
        tags.findViewById(R.id.img_left_back).performClick();
        // Backing out sets the tag screen's result, which is forwarded to EditProfile to save.
        shadowOf(edit).receiveResult(started, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        // Only the chosen tag is stored, as a JSON array.
        Screens.await(() -> assertEquals("[\"阳光\"]", STORE.user(me).get("my_tags").toString()));
    }

    @Test
    public void albumUploadsReordersDeletesAndReturnsCount() throws Exception {
        String me = signInNew("小美");
        // Two photos; their ids are kept to check order after the drag and delete.
        JsonArray albums = withAlbums(me, 2);
        String first = albums.get(0).getAsJsonObject().get("id").getAsString();
        String second = albums.get(1).getAsJsonObject().get("id").getAsString();
        AlbumActivity a = open(AlbumActivity.class, null);
        RecyclerView grid = a.findViewById(R.id.recyclerview_album);
        // Two photos give three grid items, one more than the photo count.
        Screens.await(() -> assertEquals(3, grid.getAdapter().getItemCount()));

        // long-press drag of the first photo onto the second, as ItemTouchHelper reports it
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) field.get(a.itemTouchHelper);
        RecyclerView.ViewHolder held = grid.findViewHolderForAdapterPosition(0);
        // onMove then clearView is how a drop ends, and the new order is saved to the server.
        drag.onMove(grid, held, grid.findViewHolderForAdapterPosition(1));
        drag.clearView(grid, held);
        Screens.await(() -> assertEquals(second, STORE.user(me).getAsJsonArray("albums").get(0).getAsJsonObject().get("id").getAsString()));

        // upload: 上传 → remind → camera → the picker's result
        a.findViewById(R.id.btn_top_right).performClick();
        dialogView(a, R.id.txt_upload_remind_know).performClick();
        dialogView(a, R.id.txt_dialog_album_max_photo).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        File photo = new File(a.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The four bytes open a PNG signature, enough for a non-empty picked file.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        LocalMedia media = new LocalMedia();
        media.setCompressPath(photo.getPath());
        // The picker's result is built with PictureSelector so the screen reads the compress path
        // as it would from the camera.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        Screens.await(() -> {
            // Three photos on the server, four grid items.
            assertEquals(3, STORE.user(me).getAsJsonArray("albums").size());
            assertEquals(4, grid.getAdapter().getItemCount());
        });

        // a photo → 删除照片; the grid drops it once the server has answered
        Screens.<View>awaitValue("the first photo", () -> grid.getChildAt(0) == null ? null
                : grid.getChildAt(0).findViewById(R.id.item_img_photo)).performClick();
        dialogView(a, R.id.txt_dialog_album_del_photo).performClick();
        Screens.await(() -> assertEquals(3, grid.getAdapter().getItemCount()));
        JsonArray left = STORE.user(me).getAsJsonArray("albums");
        assertEquals(2, left.size());
        // The drag moved second to the front, so deleting the first cell leaves first at the head.
        assertEquals(first, left.get(0).getAsJsonObject().get("id").getAsString());

        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result carries the photo count under "album"; -1 would mean the extra is absent.
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("album", -1));
    }

    @Test
    public void voiceSignatureRecordsAndUploadsAndRefusesShortTakes() throws Exception {
        String me = signInNew("小美");
        // Granted up front so recording is not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MakingFriendsManifestoActivity a = open(MakingFriendsManifestoActivity.class, null);
        // The screen's presenter, whose tap interval the waits below read.
        VoiceSignaturePresenter presenter = a.getNetworkMonitor();
        // The shown manifesto text must be one of the store's voice_signatures.
        Screens.await(() -> assertTrue(STORE.data.getAsJsonArray("voice_signatures").toString().contains("\"" + text(a, R.id.txt_manifesto_content) + "\"")));

        View start = a.findViewById(R.id.view_making_start_image);
        start.performClick();
        // A 3 second take, under the 5 second minimum, so stopping it is refused.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitNextTap(presenter); // the button takes one tap per 800 ms
        start.performClick();
        assertEquals("为了更好的介绍自己请录制5s以上的语音介绍", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.txt_manifesto_preservation).getVisibility());

        awaitNextTap(presenter);
        start.performClick();
        // A 7 second take; the upload later reports duration 7.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        awaitNextTap(presenter);
        start.performClick();
        // The take's file is written by hand with 64 bytes so the save has something to upload.
        File take = new File(new File(a.getExternalCacheDir(), "friends_audio_cache"), "tmp.mp3");
        try (FileOutputStream out = new FileOutputStream(take)) {
            out.write(new byte[64]);
        }
        a.findViewById(R.id.txt_manifesto_preservation).performClick();
        Screens.await(() -> {
            assertTrue(STORE.user(me).has("voice_signature_url"));
            assertEquals(7, STORE.user(me).get("voice_signature_duration").getAsInt());
            assertTrue(a.isFinishing());
        });
    }

    private static String signInNew(String nickname) {
        // A fresh user with the given nickname from ProfileTest.newUser, then signed in.
        String id = newUser(nickname, 100);
        TestSession.signIn(id);
        return id;
    }

    /** The row of EditProfile named name (first match), once the screen shows it. */
    private static View rowView(Activity a, String name) {
        RecyclerView list = a.findViewById(R.id.recyclerView_edit_profile);
        return Screens.awaitValue("row " + name, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = list.getChildAt(i).findViewById(R.id.txt_indormation_name);
                // contentEquals compares against the label's CharSequence without converting it.
                if (label != null && name.contentEquals(label.getText())) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
    }

    private static View row(Activity a, String name) {
        // The row's clickable area.
        return rowView(a, name).findViewById(R.id.view_bum_three_view);
    }

    private static String rowValue(Activity a, String name) {
        return ((TextView) rowView(a, name).findViewById(R.id.txt_indormation_value)).getText().toString();
    }

    /** The view of a dialog the screen shows, once the dialog shows. */
    private static View dialogView(Activity a, int id) {
        return Screens.awaitValue("a dialog with that view", () -> {
            // The screen's dialogs are DialogFragments, so the fragment manager is scanned for one
            // whose view holds the id.
            for (androidx.fragment.app.Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(id) != null) {
                    return f.getView().findViewById(id);
                }
            }
            return null;
        });
    }

    /** Waits until the presenter takes a tap again: more than its interval since the tap it took last. */
    private static void awaitNextTap(VoiceSignaturePresenter presenter) {
        // The presenter takes a tap only when more than intervalMillis have passed since
        // lastRequestTime.
        Screens.await(() -> assertTrue("a tap within " + presenter.intervalMillis + " ms of the last one taken",
                System.currentTimeMillis() - presenter.lastRequestTime > presenter.intervalMillis));
    }

    private static Set<String> changedKeys(JsonObject before, JsonObject after) {
        Set<String> keys = new HashSet<>();
        for (String k : after.keySet()) {
            // Only keys present after are checked, and a new key counts since before.get gives
            // null; a key removed by the save is not reported.
            if (!after.get(k).equals(before.get(k))) {
                keys.add(k);
            }
        }
        return keys;
    }
}
