/*
 * Exercises the home lists (Recommend and Nearby), greeting, search, the Mine page, visitors and
 * the friend, follow and fans screens under Robolectric against the stub server. Tests build
 * screens through mainAs or open, and reach pages by walking the fragment tree with page. They
 * force rows to bind with row, drive SmartRefreshLayout with pullUp and pullDown, and wait on
 * asynchronous answers with Screens.await. Expected values come from the shared Store or from
 * serverPage, which asks the same HTTP server directly. Users made with addUser are tracked in
 * added, and tearDown removes them with their follows and visits.
 */
package com.elvofen.app.main.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.WebActivity;
import com.app.chat.ui.activity.FriendFansFollowActivity;
import com.app.chat.ui.fragment.MyFansFragment;
import com.app.chat.ui.fragment.MyFollowFragment;
import com.app.chat.ui.fragment.MyFriendFragment;
import com.app.event.UserChangeEvent;
import com.app.input.InputTestActivity;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.elvofen.app.main.AppTestRunner;
import com.elvofen.app.main.R;
import com.elvofen.app.main.Screens;
import com.elvofen.app.main.TestSession;
import com.elvofen.app.main.activity.MainActivity;
import com.elvofen.app.main.activity.SearchUserActivity;
import com.elvofen.app.main.activity.set.ISeeFragment;
import com.elvofen.app.main.activity.set.LookMeFragment;
import com.elvofen.app.main.activity.set.MyVisitorActivity;
import com.elvofen.app.main.activity.set.SetActivity;
import com.elvofen.app.main.details.activity.MyDetailsActivity;
import com.elvofen.app.main.details.activity.OtherDetailsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.base.form.FansFollowParams;
import app.chat.ChatClient;
import server.Store;
import server.TestServer;

/**
 * Home lists, greeting, search, Mine and its entries (the input test screen too), visitors, friends / follow / fans.
 * Visitors and relations run as ME, a user made for the test (removed after), so other tests' follows and visits don't count.
 */
@RunWith(AppTestRunner.class)
public class HomeListsTest {
    /**
     * The server answers from this Store, so writes here change what the app is sent, and reads
     * check what its requests changed.
     */
    private static final Store STORE = TestServer.store();
    /**
     * The viewer for the visitor and relation tests. Each such test calls addUser(ME) first, so
     * tearDown removes the user with its follows and visits.
     */
    private static final String ME = "19601";
    /**
     * JUnit creates a new instance for each test, so this list only holds ids made by the current
     * test.
     */
    private final List<String> added = new ArrayList<>();

    @After
    public void tearDown() {
        // The IM client is a singleton that outlives the test, so it is logged out before the next
        // test signs in.
        ChatClient.getInstance().logout();
        // Store collections are changed under the Store's own lock, the same lock every other
        // Store write in this class takes.
        synchronized (STORE) {
            for (String id : added) {
                STORE.users.remove(id);
                // Follows are a>b strings, and any with the removed id on either side goes. For
                // 19601 that removes both 19601>10004 and 10002>19601, while the separator keeps
                // an id such as 196010 from matching.
                STORE.follows.removeIf(f -> f.startsWith(id + ">") || f.endsWith(">" + id));
                // Visits are removed whether the removed user was the viewer or the one viewed.
                STORE.visits.removeIf(v -> v.get("viewer").getAsString().equals(id) || v.get("target").getAsString().equals(id));
            }
        }
    }

    // Recommend and Nearby under the tab bar; search opens SearchUserActivity.
    @Test
    public void homeTabPagesAndSearch() {
        MainActivity main = mainAs("10001");
        ViewPager pager = main.findViewById(R.id.mViewPager);
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        assertEquals("附近", pager.getAdapter().getPageTitle(1));
        // Both pages are found although only Recommend is shown, since the pager also creates the
        // page next to the current one.
        assertNotNull(page(main, SameCityFragment.class));
        assertNotNull(page(main, NearbyFragment.class));
        assertOpens(main, R.id.ivSearch, SearchUserActivity.class);
    }

    // Recommend shows page 1 of GET /api/home; a tap opens that user's profile.
    @Test
    public void recommendListsUsersAndOpensProfile() {
        MainActivity main = mainAs("10001");
        RecyclerView list = list(page(main, SameCityFragment.class));
        // Expected rows come from the server's own page 1 for 10001, so the test follows the
        // seeded data instead of fixing it.
        JsonObject first = serverPage("/api/home").getAsJsonArray("users").get(0).getAsJsonObject();
        // A page holds 20 rows, so the list shows 20 or every entry when the server has fewer.
        assertEquals(Math.min(20, serverPage("/api/home").get("total_entries").getAsInt()), list.getAdapter().getItemCount());
        assertEquals(first.get("nickname").getAsString(), names(list).get(0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(first.get("id").getAsString(), openedProfile(main));
    }

    // Nearby pages through GET /api/home/nearby (page 2 too), nearest first, rows show the distance.
    @Test
    public void nearbyPagesByDistance() {
        List<String> near = new ArrayList<>();
        // Users 19910 to 19934 are each placed 0.0001 degrees further north than the one before,
        // so the order of near is the distance order the list must show.
        for (int i = 10; i < 35; i++) {
            JsonObject u = addUser("199" + i);
            u.addProperty("lat", 31.22 + 0.0001 * i);
            u.addProperty("lon", 121.46);
            near.add(u.get("nickname").getAsString());
        }
        MainActivity main = mainAs("10001");
        ((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(1);
        Fragment nearby = page(main, NearbyFragment.class);
        RecyclerView list = list(nearby);
        // The first page must be exactly the first 20 seeded users, so they rank nearer than every
        // other user in the Store.
        Screens.await(() -> assertEquals(near.subList(0, 20), names(list)));
        // A distance label is digits with at most one decimal and an optional k before m, such as
        // 35m or 1.2km.
        assertTrue(text(row(list, 0), R.id.mUserCityTv).matches("\\d+(\\.\\d)?k?m"));
        pullUp(nearby.getView().findViewById(R.id.mSwipeRefreshLayout));
        // Two pages give 40 rows, or every entry when fewer exist.
        assertEquals(Math.min(40, serverPage("/api/home/nearby").get("total_entries").getAsInt()), list.getAdapter().getItemCount());
        for (String name : near) {
            // Each of the 25 seeded users appears exactly once, so page 2 neither repeats nor
            // drops a page-1 row.
            assertEquals(name, 1, Collections.frequency(names(list), name));
        }
    }

    // Greet from a list row (POST /api/chats/greet): a text greeting reaches that user's IM inbox as a
    // greeting; a gift greeting reaches it as a gift and plays the gift on the home screen.
    @Test
    public void greetFromListSendsTextAndGiftGreetings() {
        MainActivity main = mainAs("10001");
        // played is read after each greeting. It must stay empty after the text greeting and hold
        // exactly one ImageView after the gift greeting.
        List<View> played = Screens.animations(main);
        // Row 0 gets a text greeting that arrives as text/greet, and row 1 a gift greeting that
        // arrives as goods/gift.
        greetRow(main, 0, "text/plain", "text/greet");
        assertEquals(0, played.size());
        greetRow(main, 1, "goods/gift", "goods/gift");
        Screens.await(() -> assertTrue(played.toString(), played.size() == 1 && played.get(0) instanceof ImageView));
    }

    // Search by id lists the match, opens its profile, greets from the row; no match → toast; blank → closes.
    @Test
    public void searchByIdOpensProfile() {
        TestSession.signIn("10001");
        JsonObject other = serverPage("/api/home").getAsJsonArray("users").get(0).getAsJsonObject();
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        TextView query = search.findViewById(R.id.mSearchEdt);
        TextView button = search.findViewById(R.id.mSearchOrCancleBtn);
        // The search uses the user's uid, a field separate from id; the found row then opens the
        // profile by id.
        query.setText(other.get("uid").getAsString());
        // With text in the box the button reads 搜索 rather than its cancel label.
        assertEquals("搜索", button.getText().toString());
        button.performClick();
        RecyclerView list = search.findViewById(R.id.mSearchUserRecyclerView);
        Screens.await(() -> assertEquals(1, list.getAdapter().getItemCount()));
        assertEquals(other.get("id").getAsString(), openedProfile(search));
        int chats = STORE.chats.size();
        row(list, 0).findViewById(R.id.mToChatUpLayout).performClick();
        // The new chat record sits at the old log size's index and is addressed to the found user.
        Screens.await(() -> assertEquals(chats + 1, STORE.chats.size()));
        assertEquals(other.get("id").getAsString(), STORE.chats.get(chats).get("to").getAsString());

        // my own id opens my own profile
        query.setText(STORE.user("10001").get("uid").getAsString());
        button.performClick();
        // Searching one's own uid starts MyDetailsActivity rather than listing a row, and
        // Screens.awaitValue waits until that start is recorded.
        Intent mine = Screens.awaitValue("my profile", () -> shadowOf(search).getNextStartedActivity());
        assertEquals(MyDetailsActivity.class.getName(), mine.getComponent().getClassName());

        query.setText("nobody-such");
        button.performClick();
        Screens.await(() -> assertEquals("未搜索到好友", ShadowToast.getTextOfLatestToast()));
        // A query of only a space counts as blank, and the button then closes the screen instead
        // of searching.
        query.setText(" ");
        button.performClick();
        assertTrue(search.isFinishing());
    }

    // Mine shows GET /api/users/my, reloads on user_event, and each entry opens its screen (input test screen too).
    @Test
    public void mineShowsAccountAndOpensEntries() {
        MainActivity main = mainAs("10001");
        main.findViewById(R.id.tv_main_mine).performClick();
        JsonObject me = STORE.user("10001");
        Screens.await(() -> {
            List<String> texts = Screens.texts(main);
            // The balance is shown with the 金币 suffix and the uid with the ID: prefix.
            assertTrue(texts.toString(), texts.contains(nickname("10001")) && texts.contains("ID:" + me.get("uid").getAsString())
                    && texts.contains(STORE.gold(me) + "金币"));
        });
        TextView fans = main.findViewById(R.id.mFansArrowView).findViewById(R.id.mDoubleTextNumberTv);
        int before = Integer.parseInt(fans.getText().toString());
        addUser("19801");
        // The new follower is added behind the page's back; only the user_event post below makes
        // Mine reload and raise the fans count by one.
        follow("19801>10001");
        LiveEventBus.get("user_event", UserChangeEvent.class).post(new UserChangeEvent());
        Screens.await(() -> assertEquals(String.valueOf(before + 1), fans.getText().toString()));

        int[] counters = {R.id.mFriendArrowView, R.id.mFollowArrowView, R.id.mFansArrowView};
        for (int tab = 0; tab < 3; tab++) {
            // Friends, follows and fans counters are tabs 0, 1 and 2, and each opens
            // FriendFansFollowActivity with room_id set to its own tab index.
            assertEquals(tab, param(assertOpens(main, counters[tab], FriendFansFollowActivity.class)).room_id);
        }
        assertOpens(main, R.id.my_visitor, MyVisitorActivity.class);
        assertOpens(main, R.id.set, SetActivity.class);
        assertOpens(main, R.id.mToMidUserInfoLayout, MyDetailsActivity.class);
        WebForm web = (WebForm) assertOpens(main, R.id.mToRechargeBtn, WebActivity.class).getSerializableExtra("param");
        // Recharge opens the web screen on the products page, and earnings opens it on the
        // integral index page.
        assertTrue(web.getUrl(), web.getUrl().contains("/m/products"));
        web = (WebForm) assertOpens(main, R.id.layout_my_earnings, WebActivity.class).getSerializableExtra("param");
        assertTrue(web.getUrl(), web.getUrl().contains("/m/integral/index"));
        // "get_coin" opens the input test screen, which starts.
        main.findViewById(R.id.get_coin).performClick();
        assertTrue(Screens.follow(main) instanceof InputTestActivity);
    }

    // Paging: the last page asks for nothing more (toast, pull-up refused); pull to refresh reloads and reopens paging.
    @Test
    public void pagingStopsAtLastPageAndRefreshReopens() {
        MainActivity main = mainAs("10001");
        Fragment same = page(main, SameCityFragment.class);
        SmartRefreshLayout refresh = same.getView().findViewById(R.id.mSwipeRefreshLayout);
        // The row count of page 1, compared again after the refresh.
        int rows = list(same).getAdapter().getItemCount();
        JsonObject server = serverPage("/api/home");
        // Page 1 is already shown, so total_page - 1 pulls load the rest. For example, 3 pages
        // need 2 pulls.
        for (int p = 1; p < server.get("total_page").getAsInt(); p++) {
            pullUp(refresh);
        }
        assertEquals(server.get("total_entries").getAsInt(), list(same).getAdapter().getItemCount());
        // One pull past the last page only shows the no-more-data tip and adds no rows.
        pullUp(refresh);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(server.get("total_entries").getAsInt(), list(same).getAdapter().getItemCount());
        // autoLoadMore returns false once the layout has been told no more data is left.
        assertFalse("no more data: pull-up refused", refresh.autoLoadMore());
        // A refresh reloads page 1, so the row count returns to the first count and loading more
        // is allowed again.
        pullDown(refresh);
        assertEquals(rows, list(same).getAdapter().getItemCount());
        assertTrue("paging open again", refresh.autoLoadMore());
    }

    // No session: the list stays empty, the refresh stops, paging with no first page ends at once.
    @Test
    public void noSessionListsStayEmpty() {
        TestSession.signIn("10001");
        // Sign-in sets up the user, then the sid is cleared so every list request goes out without
        // a session.
        RuntimeData.getInstance().setSid("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first load's late answer would end the pull-up below before it asks for anything.
        Screens.awaitRequestsBack();
        Fragment same = page(main, SameCityFragment.class);
        SmartRefreshLayout refresh = same.getView().findViewById(R.id.mSwipeRefreshLayout);
        pullDown(refresh);
        // Without a session the refresh still ends rather than staying in its refreshing state.
        assertFalse(refresh.isRefreshing());
        assertEquals(0, list(same).getAdapter().getItemCount());
        pullUp(refresh);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertFalse(refresh.isLoading());
    }

    // "谁看过我" lists who viewed my profile (with the time), "我看过谁" whom I viewed; a tap opens the profile.
    @Test
    public void visitorsBothTabs() {
        addUser(ME);
        // The visits go through the real detail endpoint, so the server records them exactly as
        // when the app opens a profile.
        viewProfile("10002", ME);
        viewProfile(ME, "10003");
        MyVisitorActivity activity = open(MyVisitorActivity.class, 0);
        RecyclerView lookMe = list(page(activity, LookMeFragment.class));
        assertEquals(1, lookMe.getAdapter().getItemCount());
        assertEquals(nickname("10002"), text(row(lookMe, 0), R.id.mUserNickNameTv));
        // The visit time shows as two-digit month and day, then hours and minutes.
        assertTrue(text(row(lookMe, 0), R.id.mUserLabelTv).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        tab(activity, 1);
        RecyclerView iSee = list(page(activity, ISeeFragment.class));
        assertEquals(1, iSee.getAdapter().getItemCount());
        assertEquals(nickname("10003"), text(row(iSee, 0), R.id.mUserNickNameTv));
        row(iSee, 0).performClick();
        // A tap on a row of 我看过谁 opens that user's profile.
        assertEquals("10003", openedProfile(activity));
    }

    // Opened on the fans tab (room_id 2) as Mine does; follow back; the other two tabs list follows and friends.
    @Test
    public void fansFollowBackAndTabs() {
        addUser(ME);
        // 10002 and 10004 follow ME, and ME follows 10004 and 10003. That makes 10004 a friend and
        // 10002 a fan not followed back.
        follow("10002>" + ME, "10004>" + ME, ME + ">10004", ME + ">10003");
        FriendFansFollowActivity activity = open(FriendFansFollowActivity.class, 2);
        RecyclerView fans = list(page(activity, MyFansFragment.class));
        assertEquals(2, fans.getAdapter().getItemCount());
        int at = indexOf(fans, nickname("10002"));
        // With two fans, 1 - at is 10004's row; its follow button is hidden because ME already
        // follows 10004.
        assertEquals(View.GONE, row(fans, 1 - at).findViewById(R.id.mToFollowBtn).getVisibility());
        row(fans, at).findViewById(R.id.mToFollowBtn).performClick();
        Screens.await(() -> {
            assertTrue(STORE.follows(ME, "10002"));
            // The row is found again by name, since the reloaded list may order rows differently.
            assertEquals(View.GONE, row(fans, indexOf(fans, nickname("10002"))).findViewById(R.id.mToFollowBtn).getVisibility());
        });
        row(fans, at).performClick();
        assertEquals("10002", openedProfile(activity));

        tab(activity, 1);
        // Follows are now 10004, 10003 and the newly followed 10002: three rows.
        assertEquals(3, list(page(activity, MyFollowFragment.class)).getAdapter().getItemCount());
        tab(activity, 0);
        // Friends are the mutual pairs 10004 and 10002: two rows.
        assertEquals(2, list(page(activity, MyFriendFragment.class)).getAdapter().getItemCount());
    }

    // Unfollow, unfriend and remove fan hit their endpoints; the user_event bus keeps every tab in step.
    @Test
    public void unfollowUnfriendRemoveFanKeepTabsInStep() {
        addUser(ME);
        // Fans 10002 and 10004, and ME follows 10002, 10004 and 10003. That gives two friends,
        // three follows and two fans.
        follow("10002>" + ME, "10004>" + ME, ME + ">10002", ME + ">10004", ME + ">10003");
        FriendFansFollowActivity activity = open(FriendFansFollowActivity.class, 0);
        // Visiting tabs 2 then 1 lets every page answer its first request before its list is
        // taken.
        tab(activity, 2);
        tab(activity, 1);
        RecyclerView friends = list(page(activity, MyFriendFragment.class));
        RecyclerView follows = list(page(activity, MyFollowFragment.class));
        RecyclerView fans = list(page(activity, MyFansFragment.class));
        assertEquals(2, friends.getAdapter().getItemCount());
        assertEquals(3, follows.getAdapter().getItemCount());

        // Unfollowing 10004 leaves 10003 and 10002 followed, drops 10004 from friends, and makes
        // 10004 a fan who can be followed back.
        confirm(activity, follows, nickname("10004"), "确定取消关注吗？");
        Screens.await(() -> {
            assertFalse(STORE.follows(ME, "10004"));
            assertEquals(2, follows.getAdapter().getItemCount());
            assertEquals("friend tab drops 10004", 1, friends.getAdapter().getItemCount());
            assertEquals("fans tab reloaded: 10004 can be followed back", View.VISIBLE,
                    row(fans, indexOf(fans, nickname("10004"))).findViewById(R.id.mToFollowBtn).getVisibility());
        });

        tab(activity, 0);
        // Deleting friend 10002 removes the ME-to-10002 follow, which empties friends and leaves
        // 10003 as the only follow.
        confirm(activity, friends, nickname("10002"), "确定删除该好友吗？");
        Screens.await(() -> {
            assertFalse(STORE.follows(ME, "10002"));
            assertEquals(0, friends.getAdapter().getItemCount());
            assertEquals("follow tab drops 10002", 1, follows.getAdapter().getItemCount());
            assertEquals("fans tab reloaded: 10002 can be followed back", View.VISIBLE,
                    row(fans, indexOf(fans, nickname("10002"))).findViewById(R.id.mToFollowBtn).getVisibility());
        });

        tab(activity, 2);
        // Removing fan 10002 deletes the 10002-to-ME follow, which leaves 10004 as the only fan.
        confirm(activity, fans, nickname("10002"), "确定移除该粉丝吗？");
        Screens.await(() -> {
            assertFalse(STORE.follows("10002", ME));
            assertEquals(1, fans.getAdapter().getItemCount());
        });
    }

    // A refresh that finds no friends left shows the empty text, and the rows that are gone no more.
    @Test
    public void refreshToNoFriendsShowsNoRows() {
        addUser(ME);
        follow("10002>" + ME, ME + ">10002");
        FriendFansFollowActivity activity = open(FriendFansFollowActivity.class, 0);
        Fragment friends = page(activity, MyFriendFragment.class);
        assertTrue(Screens.texts(activity).contains(nickname("10002")));
        // Dropping ME>10002 ends the mutual pair without the app knowing; only the pull-down below
        // asks the server again.
        synchronized (STORE) {
            STORE.follows.remove(ME + ">10002");
        }
        pullDown(friends.getView().findViewById(R.id.mSwipeRefreshLayout));
        // The empty text shows once no friends remain, and the old row must be gone from the
        // screen too.
        assertEquals("还没有好友", overlayText(friends));
        assertFalse(Screens.texts(activity).contains(nickname("10002")));
    }

    // Empty lists show their text; visitors and fans stop paging at the last page.
    @Test
    public void emptyListsAndLastPage() {
        addUser(ME);
        MyVisitorActivity visitors = open(MyVisitorActivity.class, 0);
        // ME has no visitors, so the page shows its empty text instead of rows.
        assertEquals("还没有人过看我", overlayText(page(visitors, LookMeFragment.class)));
        SmartRefreshLayout refresh = page(visitors, LookMeFragment.class).getView().findViewById(R.id.mSwipeRefreshLayout);
        // With no rows, the first pull-up is already past the last page.
        pullUp(refresh);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertFalse("no more data: pull-up refused", refresh.autoLoadMore());
        tab(visitors, 1);
        assertEquals("还没有看过的人", overlayText(page(visitors, ISeeFragment.class)));

        FriendFansFollowActivity relations = open(FriendFansFollowActivity.class, 2);
        assertEquals("还没有粉丝", overlayText(page(relations, MyFansFragment.class)));
        // past its last page the fans tab only tips, with no request, and leaves its footer loading: no rest to wait for
        SmartRefreshLayout fansRefresh = page(relations, MyFansFragment.class).getView().findViewById(R.id.mSwipeRefreshLayout);
        assertTrue(fansRefresh.autoLoadMore());
        // Two seconds of looper time are run by hand in place of awaitAtRest, so the tip can
        // appear.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        tab(relations, 1);
        assertEquals("还没有关注", overlayText(page(relations, MyFollowFragment.class)));
        tab(relations, 0);
        assertEquals("还没有好友", overlayText(page(relations, MyFriendFragment.class)));
    }

    // ---- helpers ----

    private static MainActivity mainAs(String userId) {
        // Signs in first so MainActivity's first requests carry the session, and only returns once
        // Recommend lists rows so callers can read page 1 at once.
        TestSession.signIn(userId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.await(() -> assertNotEquals("rows on Recommend", 0, list(page(main, SameCityFragment.class)).getAdapter().getItemCount()));
        return main;
    }

    /** The screen's page (or the home tab's page) of that type. */
    private static Fragment page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Walks the fragment tree breadth first. Each fragment that does not match appends its
        // children to the list being walked, so nested pages such as the home tab's are reached.
        // Returns null when none matches.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return all.get(i);
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    private static RecyclerView list(Fragment page) {
        // Every list page here uses the same RecyclerView id, so one helper serves them all.
        return page.getView().findViewById(R.id.mFriendRecyclerView);
    }

    /** The row at position, the list laid out tall enough that every row is bound. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the list is first
        // forced to 480 by 20000 pixels and binds every row it holds.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The nickname of each row (user rows and friend rows name it differently). */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only the first lookup lays the list out, since the rows after it were bound by that
            // same layout.
            View row = i == 0 ? row(list, 0) : list.findViewHolderForAdapterPosition(i).itemView;
            // The nickname view is mNameTv where the row has one, and mUserNickNameTv otherwise.
            names.add(text(row, row.findViewById(R.id.mNameTv) != null ? R.id.mNameTv : R.id.mUserNickNameTv));
        }
        return names;
    }

    private static int indexOf(RecyclerView list, String nickname) {
        // Asserting presence first makes a missing name fail with a message instead of yielding -1
        // as a position.
        assertTrue(names(list).contains(nickname));
        return names(list).indexOf(nickname);
    }

    private static String nickname(String id) {
        return STORE.user(id).get("nickname").getAsString();
    }

    /** The screen as Mine opens it for ME (FriendFansFollowActivity reads room_id as its first tab), its page loaded. */
    private static <T extends FragmentActivity> T open(Class<T> type, int tab) {
        // Signs in as ME, so the screen's requests are made for the test's own viewer.
        TestSession.signIn(ME);
        FansFollowParams params = new FansFollowParams();
        params.room_id = tab;
        T activity = Robolectric.buildActivity(type, new Intent().putExtra("param", params)).setup().get();
        // Returns only after the first page shown has answered, so callers can read its rows or
        // empty text at once.
        awaitPage(activity);
        return activity;
    }

    private static String openedProfile(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(OtherDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The profile's target is the user_id of the FansFollowParams passed under "param".
        return ((FansFollowParams) next.getSerializableExtra("param")).user_id;
    }

    private static void tab(FragmentActivity activity, int index) {
        ((ViewPager) activity.findViewById(R.id.mViewPager)).setCurrentItem(index);
        // Switching pages waits again, since the newly shown page sends its own first request.
        awaitPage(activity);
    }

    /** Waits until the page the screen shows has answered its first request: it lists rows or shows its empty text. */
    private static void awaitPage(FragmentActivity activity) {
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // A page has answered when its adapter exists and lists rows, or when it shows its empty
        // text.
        Screens.await(() -> assertTrue(shown + " shows no rows and no empty text",
                list(shown).getAdapter() != null && list(shown).getAdapter().getItemCount() > 0 || overlayText(shown) != null));
    }

    /** Long-presses the user's row, checks the question and confirms it (the caller waits for what follows). */
    private static void confirm(Activity activity, RecyclerView list, String nickname, String question) {
        // A long press on the row opens the confirmation dialog, and the row is found by nickname
        // because positions can change.
        row(list, indexOf(list, nickname)).performLongClick();
        Dialog dialog = Screens.awaitValue("the question", Screens::shownDialog);
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.tvConfirm).performClick();
    }

    /** The empty state's text, drawn over the refresh layout (RefreshHelper uses the view overlay). */
    private static String overlayText(Fragment page) {
        try {
            // The overlay keeps its views in ViewOverlay's private mOverlayViewGroup field, read
            // by reflection. The first TextView among them is the empty text, and null means none
            // is shown.
            java.lang.reflect.Field group = android.view.ViewOverlay.class.getDeclaredField("mOverlayViewGroup");
            group.setAccessible(true);
            ViewGroup views = (ViewGroup) group.get(page.getView().findViewById(R.id.mSwipeRefreshLayout).getOverlay());
            for (int i = 0; i < views.getChildCount(); i++) {
                if (views.getChildAt(i) instanceof TextView) {
                    return ((TextView) views.getChildAt(i)).getText().toString();
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable overlay field fails the test instead of reading as no empty
            // text.
            throw new IllegalStateException(e);
        }
    }

    /** Pulls the list up (or down) as a user does; the footer's (header's) animation and the request run. */
    private static void pullUp(SmartRefreshLayout refresh) {
        // autoLoadMore returns false when the layout will not load, so a refused pull fails here
        // instead of waiting for nothing.
        assertTrue(refresh.autoLoadMore());
        awaitAtRest(refresh);
    }

    private static void pullDown(SmartRefreshLayout refresh) {
        assertTrue(refresh.autoRefresh());
        awaitAtRest(refresh);
    }

    /** Waits until the layout is at rest again, its request answered; its animations run on the looper's clock. */
    private static void awaitAtRest(SmartRefreshLayout refresh) {
        Screens.await(() -> {
            // Each retry advances the main looper 2 seconds so the header or footer animations
            // finish. The retry passes once the state is back to None after the request answered.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(RefreshState.None, refresh.getState());
        });
    }

    private static Intent assertOpens(Activity from, int id, Class<? extends Activity> type) {
        from.findViewById(id).performClick();
        return assertOpened(from, type);
    }

    private static Intent assertOpened(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static FansFollowParams param(Intent intent) {
        return (FansFollowParams) intent.getSerializableExtra("param");
    }

    /** Page 1 of a list as the server gives it to 10001 now. */
    private static JsonObject serverPage(String path) {
        // A short-lived session for 10001 is made for this request and removed in finally, so it
        // does not remain in the Store even if the request fails.
        String sid = STORE.newSession("10001");
        try (InputStreamReader in = new InputStreamReader(new URL("http://127.0.0.1:" + TestServer.get().getPort() + path
                + "?sid=" + sid).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        } finally {
            STORE.sessions.remove(sid);
        }
    }

    /** Greets the user of that Recommend row while the server's greetings are only those of one type; checks the log and the inbox. */
    private static void greetRow(MainActivity main, int index, String type, String delivered) {
        // The Store's greetings are swapped for a list holding only the given content_type, so any
        // greeting the app sends is of that type. The seeded list is put back in finally even if
        // the wait fails.
        JsonArray seeded = STORE.data.getAsJsonArray("greetings");
        JsonArray only = new JsonArray();
        seeded.forEach(g -> {
            if (g.getAsJsonObject().get("content_type").getAsString().equals(type)) only.add(g);
        });
        JsonObject user = serverPage("/api/home").getAsJsonArray("users").get(index).getAsJsonObject();
        // The greeting is delivered to the user's IM id, emchat_id, rather than to the user id.
        String im = user.get("emchat_id").getAsString();
        int chats = STORE.chats.size();
        // The chat log and inbox sizes are read before the tap, so only what this greeting adds is
        // checked.
        int inbox = inbox(im).size();
        STORE.data.add("greetings", only);
        try {
            row(list(page(main, SameCityFragment.class)), index).findViewById(R.id.mToChatUpLayout).performClick();
            Screens.await(() -> assertEquals(chats + 1, STORE.chats.size()));
        } finally {
            STORE.data.add("greetings", seeded);
        }
        JsonObject logged = STORE.chats.get(chats);
        // The log entry at the old size is this greeting, from 10001 to the row's user, with the
        // chosen content_type.
        assertEquals("10001>" + user.get("id").getAsString(), logged.get("from").getAsString() + ">" + logged.get("to").getAsString());
        assertEquals(type, logged.get("content_type").getAsString());
        Screens.await(() -> {
            // Only inbox messages that came after the greeting are checked: the slice from the old
            // inbox size to the end.
            String got = inbox(im).subList(inbox, inbox(im).size()).toString();
            assertTrue(got, got.contains("\"from\":\"em10001\"") && got.contains(delivered) && got.contains(logged.get("content").getAsString()));
        });
    }

    private static List<JsonObject> inbox(String imUser) {
        synchronized (STORE) {
            // Copied under the Store lock, so the caller reads a snapshot while the server may
            // still append.
            return new ArrayList<>(STORE.imInbox.getOrDefault(imUser, new ArrayList<>()));
        }
    }

    /** A user only this test uses: a copy of 10006 under another id, removed after the test. */
    private JsonObject addUser(String id) {
        // A deep copy, so changing the new user never touches 10006. Its mobile is dropped, so the
        // copy does not share 10006's number.
        JsonObject u = STORE.user("10006").deepCopy();
        u.addProperty("id", id);
        // Nicknames are 测 plus the id, such as 测19601, so each added user can be found by name.
        u.addProperty("nickname", "测" + id);
        u.remove("mobile");
        synchronized (STORE) {
            STORE.users.put(id, u);
        }
        // Recorded so tearDown removes the user with its follows and visits.
        added.add(id);
        return u;
    }

    private static void follow(String... pairs) {
        synchronized (STORE) {
            // Pairs are viewer>target strings written directly, with no request to the server.
            STORE.follows.addAll(Arrays.asList(pairs));
        }
    }

    /** viewer opens target's profile, as the profile screen asks the server. */
    private static void viewProfile(String viewer, String target) {
        // The session for viewer exists only for this request, and finally removes it.
        String sid = STORE.newSession(viewer);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestServer.get().getPort()
                    + "/api/users/other_user_detail").openConnection();
            // setDoOutput makes HttpURLConnection send a POST, and the form body carries the
            // session and target the same way the profile screen's request does.
            c.setDoOutput(true);
            c.getOutputStream().write(("sid=" + sid + "&user_id=" + target).getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                // The server answers with "error":0 when the view was accepted; any other answer
                // fails the test before the visit lists are read.
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"error\":0"));
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        } finally {
            STORE.sessions.remove(sid);
        }
    }
}
