// Stand-in for the app's HTTP API server: chat proxy, greetings, helper messages, gifts, calls,
// shares, home pop-up and the update check (ChatApi, GiftApi, CallApi and the soft_versions paths).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.StubServer.page;
import static server.UserHandlers.find;
import static server.UserHandlers.num;
import static server.UserHandlers.str;

/**
 * Registers the chat, gift, call, share, pop-up and update-check routes on the StubServer, each
 * reading and writing the shared Store and its seeded data object. Every handler answers with an
 * ok() object filled with fields, or with a fail() object.
 */
class ChatHandlers {

    static void register(StubServer srv, Store s) {
        srv.on("/api/chats/enter", true, r -> {
            JsonObject u = s.user(r.str("user_id"));
            if (u == null) return fail("用户不存在");
            JsonObject o = relationFlags(s, r.uid(), str(u, "id"));
            JsonObject call = s.data.getAsJsonObject("call");
            o.add("voice_price_text", call.get("voice_price_text"));
            o.add("video_price_text", call.get("video_price_text"));
            o.add("instead_send_chats", new JsonArray());
            return o;
        });
        // GET: the helper conversation summary; POST: send a message through the proxy.
        srv.on("/api/chats", true, r -> {
            if (r.method.equals("GET")) return helperSummary(s, r);
            JsonObject u = s.user(r.str("user_id"));
            if (u == null) return fail("用户不存在");
            if (s.blocked(r.uid(), str(u, "id"))) return fail("对方拒收了你的消息");
            // a woman sends only once she has a voice signature (-3); a sender without coins is refused (-2)
            if (num(r.user, "sex") == 2 && str(r.user, "voice_signature_url").isEmpty()) return fail(-3, "请先录制语音签名");
            if (s.gold(r.user) < 1) return fail(-2, "金币不足，请充值");
            JsonObject m = logChat(s, r.uid(), str(u, "id"), r.str("content"), r.str("content_type"));
            JsonObject o = relationFlags(s, r.uid(), str(u, "id"));
            JsonArray list = new JsonArray();
            list.add(entry(str(m, "content"), str(m, "content_type")));
            o.add("instead_send_chats", list);
            return o;
        });
        srv.on("/api/chats/greet", true, r -> {
            JsonArray greetings = s.data.getAsJsonArray("greetings");
            JsonArray list = new JsonArray();
            for (String id : r.str("user_ids").split(",")) {
                JsonObject u = s.user(id.trim());
                if (u == null || u == r.user || s.blocked(r.uid(), str(u, "id"))) continue;
                // Each recipient gets a greeting drawn separately, and the seeded greetings list
                // must not be empty, or nextInt(0) throws.
                JsonObject greeting = greetings.get(Store.RANDOM.nextInt(greetings.size())).getAsJsonObject();
                logChat(s, r.uid(), str(u, "id"), str(greeting, "content"), str(greeting, "content_type"));
                JsonObject g = new JsonObject();
                g.add("user_id", u.get("id"));
                g.add("emchat_id", u.get("emchat_id"));
                JsonArray chats = new JsonArray();
                JsonObject chat = greeting.deepCopy();
                chat.addProperty("show_type", 1);
                chats.add(chat);
                g.add("chats", chats);
                list.add(g);
            }
            if (list.size() == 0) return fail("没有可以打招呼的用户");
            JsonObject o = ok();
            o.addProperty("integral", "0");
            o.addProperty("expire_at", "");
            o.add("instead_send_chats", list);
            return o;
        });
        srv.on("/api/chats/list", true, r -> {
            List<JsonObject> all = s.helperMessages.getOrDefault(r.uid(), new ArrayList<>());
            List<JsonObject> rows = new ArrayList<>();
            // Rows run newest first, and listing marks every stored message read, which brings
            // helperSummary's unread count to zero.
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject m = all.get(i);
                m.addProperty("read", true);
                JsonObject row = new JsonObject();
                row.add("content", m.get("content"));
                row.addProperty("created_at_text", Store.timeText(m.get("created_at").getAsLong()));
                row.add("avatar_small_url", s.data.getAsJsonObject("helper").get("avatar_url"));
                rows.add(row);
            }
            return page(r, rows, "chats", 10);
        });

        // gifts
        srv.on("/api/gifts", true, r -> r.method.equals("GET") ? gifts(s, r) : sendGift(s, r));
        srv.on("/api/user_gifts/index", true, r -> {
            JsonObject u = r.str("user_id").isEmpty() ? r.user : s.user(r.str("user_id"));
            if (u == null) return fail("用户不存在");
            JsonObject o = ok();
            o.add("user_gifts", u.has("user_gifts") ? u.get("user_gifts") : new JsonArray());
            return o;
        });

        // calls: the caller pays call.price coins per started minute, charged as the reports of a
        // running call (on, off) come in
        srv.on("/api/chat_calls/create", true, r -> {
            JsonObject u = s.user(r.str("user_id"));
            if (u == null || u == r.user) return fail("用户不存在");
            if (s.blocked(r.uid(), str(u, "id"))) return fail("对方暂时无法接听");
            if (s.gold(r.user) < price(s)) return fail(-2, "金币不足，请充值");
            String no = "C" + s.nextId();
            JsonObject c = new JsonObject();
            c.addProperty("call_no", no);
            c.addProperty("caller", r.uid());
            c.add("callee", u.get("id"));
            c.addProperty("chat_type", r.str("chat_type"));
            c.addProperty("chat_status", "calling");
            c.addProperty("charged_minutes", 0);
            s.calls.put(no, c);
            JsonObject o = ok();
            o.addProperty("call_no", no);
            o.addProperty("channel_name", "ch_" + no);
            // the channel keys are this server's own session keys for the call, one per side
            o.addProperty("channel_key", Store.randomHex(32));
            o.addProperty("receiver_channel_key", Store.randomHex(32));
            return o;
        });
        srv.on("/api/chat_calls/report", true, r -> {
            JsonObject c = s.calls.get(r.str("call_no"));
            if (c == null) return fail("通话不存在");
            JsonObject caller = s.user(str(c, "caller"));
            c.addProperty("chat_status", r.str("chat_status"));
            int seconds = r.intv("chat_time", 0);
            // Any other status only updates chat_status, and a report is billed only when
            // chat_time is positive.
            if (seconds > 0 && (r.str("chat_status").equals("on") || r.str("chat_status").equals("off"))) {
                // Seconds round up to started minutes: 61 s gives (61+59)/60 = 2. Only minutes
                // beyond charged_minutes are billed, so with price 10 and 1 minute charged
                // earlier, this report costs 10.
                int minutes = (seconds + 59) / 60;
                int charge = (minutes - num(c, "charged_minutes")) * price(s);
                // A report with fewer minutes than already charged gives a negative charge, which
                // is clamped to 0, and the balance never drops below 0.
                caller.addProperty("gold", Math.max(0, s.gold(caller) - Math.max(0, charge)));
                c.addProperty("chat_time", seconds);
                c.addProperty("charged_minutes", Math.max(minutes, num(c, "charged_minutes")));
            }
            JsonObject o = ok();
            // 1 enough, 2 running out (one more minute at most), 3 the next minute can't be paid: end the call
            int left = s.gold(caller);
            // With price 10: 25 coins left gives 1, 15 gives 2 and 9 gives 3.
            o.addProperty("balance_status", left < price(s) ? 3 : left < 2 * price(s) ? 2 : 1);
            return o;
        });

        // shares
        srv.on("/api/share_histories/detail", true, r -> {
            JsonObject u = r.str("user_id").isEmpty() ? r.user : s.user(r.str("user_id"));
            if (u == null) return fail("用户不存在");
            String id = String.valueOf(s.nextId());
            JsonObject h = new JsonObject();
            h.addProperty("id", id);
            h.addProperty("sharer", r.uid());
            h.add("user_id", u.get("id"));
            h.addProperty("type", r.str("type"));
            h.addProperty("share_source", r.str("share_source"));
            h.addProperty("status", 0);
            s.shares.put(id, h);
            JsonObject o = ok();
            o.addProperty("id", id);
            o.addProperty("title", str(u, "nickname") + "的主页");
            o.addProperty("description", str(u, "about_me"));
            o.addProperty("url", "/m/shares/detail?id=" + id);
            o.addProperty("image_url", str(u, "avatar_url"));
            o.addProperty("image_small_url", str(u, "avatar_url"));
            // type 1 wechat, 2 moments, 3 sina, 4 qq, 5 qzone → the platform code the app maps
            String[] platforms = {"", "wx_friend", "wx_moments", "sinaweibo", "qq_friend", "qq_zone"};
            int type = r.intv("type", 0);
            // A type outside 1 to 5 gives an empty platform.
            o.addProperty("platform", type > 0 && type < platforms.length ? platforms[type] : "");
            o.addProperty("share_source", r.str("share_source"));
            return o;
        });
        srv.on("/api/share_histories/result", true, r -> {
            JsonObject h = s.shares.get(r.str("id"));
            if (h == null) return fail("分享记录不存在");
            h.addProperty("type", r.str("type"));
            h.addProperty("status", r.intv("status", 0));
            return ok();
        });

        // the pop-ups seeded for the place asked for (click_from), each offered to a user once:
        // the new-user award only to a user created here, today's recommendations while some are
        // left that the user has not greeted
        srv.on("/api/home/popup", true, r -> {
            JsonArray list = new JsonArray();
            JsonArray seeded = s.data.getAsJsonObject("popups").getAsJsonArray(r.str("click_from"));
            for (JsonElement e : seeded == null ? new JsonArray() : seeded) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                String action = str(p, "action");
                // The key joins user id and action, for example 7/new_user_award, so each action
                // is offered to a user at most once.
                if (s.popupsOffered.contains(r.uid() + "/" + action)) continue;
                if (action.equals("new_user_award") && find(s.data.getAsJsonArray("users"), "id", r.uid()) != null) continue;
                if (action.equals("today_recommend")) {
                    p.add("users", recommended(s, r));
                    if (p.getAsJsonArray("users").size() == 0) continue;
                }
                s.popupsOffered.add(r.uid() + "/" + action);
                list.add(p);
            }
            JsonObject o = ok();
            o.add("popup", list);
            return o;
        });

        // update check: the client's versionCode (or version_code / code; missing = 0) against data.json's version
        StubServer.Route upgrade = r -> {
            JsonObject v = s.data.getAsJsonObject("version");
            // versionCode takes precedence over version_code, which takes precedence over code.
            int client = r.intv("versionCode", r.intv("version_code", r.intv("code", 0)));
            JsonObject o = ok();
            o.addProperty("has_new_version", v.get("version_code").getAsInt() > client);
            for (String k : new String[]{"version_name", "feature", "force_update", "file_url"}) o.add(k, v.get(k));
            return o;
        };
        srv.on("/api/soft_versions/upgrade", false, upgrade);
        srv.on("/api/soft_versions/latest", false, upgrade);
    }

    /** Users for today's recommendations: completed profiles the user has not followed, blocked or greeted. */
    private static JsonArray recommended(Store s, StubServer.Req r) {
        JsonArray users = new JsonArray();
        for (JsonObject u : s.users.values()) {
            String id = str(u, "id");
            if (u == r.user || num(u, "sex") == 0 || s.follows(r.uid(), id) || s.blocked(r.uid(), id) || wrote(s, r.uid(), id)) continue;
            JsonObject b = new JsonObject();
            b.addProperty("id", id);
            b.add("nickname", u.get("nickname"));
            b.add("avatar_small_url", u.get("avatar_url"));
            users.add(b);
        }
        return users;
    }

    /** True once a greeting or chat message went from one user to the other. */
    private static boolean wrote(Store s, String from, String to) {
        for (JsonObject m : s.chats) {
            if (str(m, "from").equals(from) && str(m, "to").equals(to)) return true;
        }
        return false;
    }

    private static int price(Store s) {
        return s.data.getAsJsonObject("call").get("price").getAsInt();
    }

    private static JsonObject relationFlags(Store s, String me, String other) {
        JsonObject o = ok();
        o.addProperty("is_follow", s.follows(me, other) ? 1 : 0);
        o.addProperty("is_black", s.blacked(me, other) ? 1 : 0);
        return o;
    }

    private static JsonObject logChat(Store s, String from, String to, String content, String type) {
        JsonObject m = new JsonObject();
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("content", content);
        m.addProperty("content_type", type.isEmpty() ? "text/plain" : type);
        m.addProperty("time", System.currentTimeMillis());
        s.chats.add(m);
        return m;
    }

    /** One ChatProxySendMessageB entry. */
    private static JsonObject entry(String content, String type) {
        JsonObject e = new JsonObject();
        e.addProperty("content", content);
        e.addProperty("content_type", type);
        e.addProperty("show_type", 1);
        return e;
    }

    private static JsonObject helperSummary(Store s, StubServer.Req r) {
        List<JsonObject> all = s.helperMessages.getOrDefault(r.uid(), new ArrayList<>());
        int unread = 0;
        for (JsonObject m : all) if (!m.get("read").getAsBoolean()) unread++;
        JsonObject helper = s.data.getAsJsonObject("helper");
        JsonObject chat = new JsonObject();
        chat.add("nickname", helper.get("nickname"));
        chat.add("avatar_small_url", helper.get("avatar_url"));
        chat.addProperty("content_type", "text/plain");
        JsonObject last = all.isEmpty() ? null : all.get(all.size() - 1);
        chat.addProperty("content", last == null ? "" : str(last, "content"));
        chat.addProperty("created_at_text", last == null ? "" : Store.timeText(last.get("created_at").getAsLong()));
        chat.addProperty("unread_num", unread);
        JsonObject o = ok();
        o.addProperty("is_message_tip", unread > 0 ? "1" : "0");
        o.add("chat", chat);
        return o;
    }

    private static JsonObject gifts(Store s, StubServer.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement g : s.data.getAsJsonArray("gifts")) list.add(g.getAsJsonObject());
        JsonObject o = page(r, list, "gifts", 100);
        o.addProperty("gold", String.valueOf(s.gold(r.user)));
        return o;
    }

    private static JsonObject sendGift(Store s, StubServer.Req r) {
        JsonObject gift = find(s.data.getAsJsonArray("gifts"), "id", r.str("gift_id"));
        JsonObject to = s.user(r.str("user_id"));
        int n = r.intv("gift_num", 0);
        if (gift == null) return fail("礼物不存在");
        if (n < 1) return fail("请选择礼物数量");
        if (to == null || to == r.user) return fail("用户不存在");
        int cost = gift.get("amount").getAsInt() * n;
        if (s.gold(r.user) < cost) return fail(-2, "金币不足，请充值");
        r.user.addProperty("gold", s.gold(r.user) - cost);
        if (!to.has("user_gifts")) to.add("user_gifts", new JsonArray());
        JsonObject got = find(to.getAsJsonArray("user_gifts"), "gift_id", str(gift, "id"));
        if (got == null) {
            got = new JsonObject();
            got.addProperty("gift_id", str(gift, "id"));
            got.add("gift_name", gift.get("name"));
            got.add("image_small_url", gift.get("image_small_url"));
            got.add("image_big_url", gift.get("image_big_url"));
            got.addProperty("amount", gift.get("amount").getAsInt());
            to.getAsJsonArray("user_gifts").add(got);
        }
        got.addProperty("num", num(got, "num") + n);
        JsonObject log = new JsonObject();
        log.addProperty("from", r.uid());
        log.add("to", to.get("id"));
        log.add("gift_id", gift.get("id"));
        log.addProperty("num", n);
        log.addProperty("amount", cost);
        s.giftLog.add(log);
        s.helper(str(to, "id"), str(r.user, "nickname") + " 送给你 " + n + " 个" + str(gift, "name"));
        JsonObject data = gift.deepCopy();
        data.addProperty("num", n);
        data.addProperty("send_chat_message", 1);
        data.add("user_id", to.get("id"));
        JsonObject o = ok();
        o.add("emchat_id", to.get("emchat_id"));
        o.add("gift_data", data);
        o.addProperty("gold", String.valueOf(s.gold(r.user)));
        o.addProperty("total_amount", String.valueOf(cost));
        return o;
    }
}
