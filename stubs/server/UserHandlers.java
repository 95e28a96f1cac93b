// Stand-in for the app's HTTP API server: account, profile, user lists, relations, albums and
// notice settings (UserApi paths plus the login-check/logout paths of APIDefineConst/BaseConst).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.StubServer.page;

class UserHandlers {
    private static final String[] TAG_KEYS = {"my_tags", "movie_tags", "music_tags", "sports_tags", "book_animation_tags", "food_tags", "footprint_tags"};
    /** Profile fields sent as a 1-based index into an edit_detail_macro list; stored as <key>_text. */
    private static final String[] CHOICES = {"income", "shape", "charm_part", "education", "marital_status", "live_status", "cohabitation",
            "appointment", "house", "car", "alcohol", "smoke", "children", "want_children", "constellation", "cook_level",
            "mate_education", "mate_income", "mate_marital_status"};

    static void register(StubServer srv, Store s) {
        // device and account
        srv.on("/api/devices/initialize", false, r -> {
            JsonObject o = ok();
            for (Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("agreement").entrySet()) o.add(e.getKey(), e.getValue());
            return o;
        });
        StubServer.Route active = r -> {
            JsonObject o = ok();
            o.addProperty("sid", r.user == null ? "" : r.sid);
            return o;
        };
        srv.on("/api/users/active", false, active);
        srv.on("/api/devices/active", false, active);
        srv.on("/api/users/send_auth", false, r -> {
            String mobile = r.str("mobile");
            if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
            String code = Store.randomDigits(6);
            s.smsCodes.put(mobile, code);
            System.out.println("SMS code for " + mobile + ": " + code);
            JsonObject o = ok();
            o.addProperty("error_reason", "验证码已发送");
            return o;
        });
        srv.on("/api/users/login", false, r -> {
            String mobile = r.str("mobile");
            String code = s.smsCodes.get(mobile);
            if (code == null || !code.equals(r.str("auth_code"))) return fail("验证码错误");
            s.smsCodes.remove(mobile);
            JsonObject u = s.userBy("mobile", mobile);
            return login(s, u != null ? u : s.createUser("mobile", mobile));
        });
        // Third-party and one-tap carrier login: the server has no platform or carrier to verify
        // an access token with.
        srv.on("/api/users/third_login", false, r -> fail("第三方登录不可用，请使用验证码登录"));
        srv.on("/api/users/mobile_auto_login", false, r -> fail("本机号码认证不可用，请使用验证码登录"));
        srv.on("/api/users/logout", false, r -> {
            if (r.sid != null) s.sessions.remove(r.sid);
            JsonObject o = ok();
            o.addProperty("sid", "");
            return o;
        });
        srv.on("/api/users/emchat", true, r -> {
            JsonObject o = ok();
            o.add("emchat_id", r.user.get("emchat_id"));
            o.add("im_password", r.user.get("im_password"));
            return o;
        });

        // profile
        // the app keeps the sid of every reply about its user (UserRepository.saveUserInfo)
        srv.on("/api/users/my", true, r -> {
            JsonObject o = detail(s, r.user, r.user);
            o.addProperty("sid", r.sid);
            return o;
        });
        srv.on("/api/users/detail", true, r -> detail(s, r.user, r.user));
        srv.on("/api/users/edit_detail", true, r -> detail(s, r.user, r.user));
        StubServer.Route other = r -> {
            JsonObject u = s.user(r.str("user_id"));
            if (u == null) return fail("用户不存在");
            if (u != r.user) {
                JsonObject v = new JsonObject();
                v.addProperty("viewer", r.uid());
                v.add("target", u.get("id"));
                v.addProperty("time", System.currentTimeMillis());
                s.visits.add(v);
            }
            return detail(s, u, r.user);
        };
        srv.on("/api/users/other_user_detail", true, other);
        srv.on("/api/users/edit_other_detail", true, other);
        srv.on("/api/users/perfect", true, r -> {
            if (r.method.equals("POST")) {
                if (r.intv("sex", 0) <= 0 || r.str("nickname").isEmpty()) {
                    JsonObject refused = fail("请填写性别和昵称");
                    refused.addProperty("sid", r.sid);
                    return refused;
                }
                update(srv, s, r);
            }
            JsonObject o = detail(s, r.user, r.user);
            o.addProperty("sid", r.sid);
            JsonArray names = new JsonArray();
            for (JsonElement n : s.data.getAsJsonArray("rand_nicknames")) names.add(n);
            o.add("rand_nicknames", names);
            return o;
        });
        srv.on("/api/users/update", true, r -> {
            update(srv, s, r);
            return ok();
        });
        srv.on("/api/users/edit_detail_macro", true, r -> {
            JsonObject o = ok();
            for (Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("macro").entrySet()) {
                if (!e.getKey().endsWith("_tags")) {
                    o.add(e.getKey(), e.getValue());
                    continue;
                }
                JsonArray tags = new JsonArray();
                JsonArray mine = arr(r.user, e.getKey());
                for (JsonElement t : e.getValue().getAsJsonArray()) {
                    JsonObject tag = new JsonObject();
                    tag.add("name", t);
                    tag.addProperty("selected", mine.contains(t) ? 1 : 0);
                    tags.add(tag);
                }
                o.add(e.getKey(), tags);
            }
            return o;
        });
        srv.on("/api/voice_signatures/index", true, r -> {
            JsonArray all = s.data.getAsJsonArray("voice_signatures");
            JsonObject o = ok();
            o.add("voice_signature", all.get(Store.RANDOM.nextInt(all.size())));
            return o;
        });
        srv.on("/api/provinces", false, r -> {
            JsonObject o = ok();
            JsonArray list = new JsonArray();
            for (JsonElement p : s.data.getAsJsonArray("provinces")) list.add(idName(p.getAsJsonObject()));
            o.add("provinces", list);
            return o;
        });
        srv.on("/api/cities", false, r -> {
            JsonObject p = find(s.data.getAsJsonArray("provinces"), "id", r.str("province_id"));
            if (p == null) return fail("省份不存在");
            JsonObject o = ok();
            o.add("cities", p.getAsJsonArray("cities"));
            o.add("province_id", p.get("id"));
            o.add("province_name", p.get("name"));
            return o;
        });
        srv.on("/api/industries", false, r -> {
            JsonObject o = ok();
            JsonArray list = new JsonArray();
            for (JsonElement i : s.data.getAsJsonArray("industries")) {
                JsonObject b = idName(i.getAsJsonObject());
                b.add("key", i.getAsJsonObject().get("key"));
                list.add(b);
            }
            o.add("industries", list);
            return o;
        });
        srv.on("/api/industries/occupation", false, r -> {
            JsonObject i = find(s.data.getAsJsonArray("industries"), "key", r.str("parent_id"));
            if (i == null) i = find(s.data.getAsJsonArray("industries"), "id", r.str("parent_id"));
            if (i == null) return fail("行业不存在");
            JsonObject o = ok();
            o.add("industries", i.getAsJsonArray("occupations"));
            return o;
        });

        // user lists
        srv.on("/api/home", true, r -> {
            String q = r.str("other_uid");
            List<JsonObject> list = new ArrayList<>();
            // a search by id finds the caller too; the lists leave the caller out
            if (!q.isEmpty() && (str(r.user, "uid").equals(q) || str(r.user, "id").equals(q))) list.add(item(s, r.user, r.user));
            for (JsonObject u : others(s, r.user)) {
                if (q.isEmpty() || str(u, "uid").equals(q) || str(u, "id").equals(q) || str(u, "nickname").contains(q)) list.add(item(s, u, r.user));
            }
            return page(r, list, "users", 20);
        });
        srv.on("/api/home/nearby", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : others(s, r.user)) list.add(item(s, u, r.user));
            list.sort(Comparator.comparingDouble(o -> o.has("km") ? o.get("km").getAsDouble() : Double.MAX_VALUE));
            return page(r, list, "users", 20);
        });
        srv.on("/api/visitors", true, r -> visitors(s, r, false));
        srv.on("/api/visitors/look", true, r -> visitors(s, r, true));
        srv.on("/api/followers", true, r -> relationList(s, r, (me, u) -> s.follows(me, u)));
        srv.on("/api/followers/fans", true, r -> relationList(s, r, (me, u) -> s.follows(u, me)));
        srv.on("/api/friends", true, r -> relationList(s, r, (me, u) -> s.follows(me, u) && s.follows(u, me)));
        srv.on("/api/blacks", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : s.users.values()) if (s.blacked(r.uid(), str(u, "id"))) list.add(item(s, u, r.user));
            return page(r, list, "users", 10);
        });

        // relations
        srv.on("/api/followers/create", true, r -> relation(s, r, (me, u) -> {
            if (s.blocked(me, u)) return fail("无法关注该用户");
            if (s.follows.add(me + ">" + u)) s.helper(u, str(s.user(me), "nickname") + " 关注了你");
            return ok();
        }));
        srv.on("/api/followers/destroy", true, r -> relation(s, r, (me, u) -> { s.follows.remove(me + ">" + u); return ok(); }));
        srv.on("/api/followers/cancel_fans", true, r -> relation(s, r, (me, u) -> { s.follows.remove(u + ">" + me); return ok(); }));
        srv.on("/api/friends/destroy", true, r -> relation(s, r, (me, u) -> { s.follows.remove(me + ">" + u); return ok(); }));
        srv.on("/api/blacks/create", true, r -> relation(s, r, (me, u) -> {
            s.blacks.add(me + ">" + u);
            s.follows.remove(me + ">" + u);
            s.follows.remove(u + ">" + me);
            return ok();
        }));
        srv.on("/api/blacks/destroy", true, r -> relation(s, r, (me, u) -> { s.blacks.remove(me + ">" + u); return ok(); }));

        // albums and praise
        srv.on("/api/user_albums", true, r -> {
            JsonObject o = ok();
            o.add("user_albums", albums(r.user));
            o.add("album_user_id", r.user.get("id"));
            return o;
        });
        srv.on("/api/user_albums/create", true, r -> {
            if (r.files.isEmpty()) return fail("请选择图片");
            JsonArray created = new JsonArray();
            for (String field : new ArrayList<>(r.files.keySet())) {
                JsonObject a = new JsonObject();
                a.addProperty("id", s.nextId());
                a.addProperty("image_url", srv.saveFile(r, field, "album"));
                r.user.getAsJsonArray("albums").add(a);
                created.add(album(a, r.user));
            }
            JsonObject o = ok();
            o.add("user_albums", created);
            o.addProperty("count_num", created.size());
            return o;
        });
        srv.on("/api/user_albums/destroy", true, r -> {
            JsonArray list = r.user.getAsJsonArray("albums");
            JsonObject a = find(list, "id", r.str("id"));
            if (a == null) return fail("照片不存在");
            list.remove(a);
            return ok();
        });
        srv.on("/api/user_albums/edit_rank", true, r -> {
            JsonArray list = r.user.getAsJsonArray("albums");
            JsonArray sorted = new JsonArray();
            for (String id : r.str("ids").split(",")) {
                JsonObject a = find(list, "id", id.trim());
                if (a != null && !sorted.contains(a)) sorted.add(a);
            }
            for (JsonElement a : list) if (!sorted.contains(a)) sorted.add(a);
            r.user.add("albums", sorted);
            return ok();
        });
        srv.on("/api/praise/create", true, r -> {
            JsonObject u = s.user(r.str("user_id"));
            if (u == null) return fail("用户不存在");
            JsonObject a = find(u.getAsJsonArray("albums"), "id", r.str("user_album_id"));
            String field = r.str("user_album_id").isEmpty() ? "voice_signatures_praised_num" : "praised_num";
            JsonObject target = r.str("user_album_id").isEmpty() ? u : a;
            if (target == null) return fail("照片不存在");
            target.addProperty(field, num(target, field) + 1);
            u.addProperty("count_praised_num", num(u, "count_praised_num") + 1);
            return ok();
        });

        // notice switches
        srv.on("/api/users/message_notice", true, r -> {
            JsonObject o = ok();
            // an unset switch answers the app's own default (data.json notice_defaults)
            JsonObject defaults = s.data.getAsJsonObject("notice_defaults");
            for (String k : defaults.keySet()) o.add(k, r.user.has(k) ? r.user.get(k) : defaults.get(k));
            return o;
        });
        srv.on("/api/users/set_message_notice", true, r -> {
            if (!s.data.getAsJsonObject("notice_defaults").has(r.str("name"))) return fail("未知的设置项");
            r.user.addProperty(r.str("name"), r.intv("value", 0));
            return ok();
        });
        // push registration: the client id of a push channel (getui) kept on the user
        srv.on("/api/users/push_token", true, r -> {
            r.user.addProperty("push_token", r.str("push_token"));
            r.user.addProperty("push_channel", r.str("channel"));
            return ok();
        });
    }

    interface Rel {
        JsonObject apply(String me, String other);
    }

    interface Filter {
        boolean test(String me, String other);
    }

    private static JsonObject login(Store s, JsonObject u) {
        JsonObject o = detail(s, u, u);
        o.addProperty("sid", s.newSession(str(u, "id")));
        return o;
    }

    private static JsonObject relation(Store s, StubServer.Req r, Rel rel) {
        JsonObject u = s.user(r.str("user_id"));
        if (u == null || u == r.user) return fail("用户不存在");
        return rel.apply(r.uid(), str(u, "id"));
    }

    private static JsonObject relationList(Store s, StubServer.Req r, Filter f) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : s.users.values()) {
            if (u != r.user && f.test(r.uid(), str(u, "id"))) list.add(item(s, u, r.user));
        }
        return page(r, list, "users", 10);
    }

    /** Visits of me ("visitors") or by me ("look"), newest first, one row per visit. */
    private static JsonObject visitors(Store s, StubServer.Req r, boolean mine) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = s.visits.size() - 1; i >= 0; i--) {
            JsonObject v = s.visits.get(i);
            if (!str(v, mine ? "viewer" : "target").equals(r.uid())) continue;
            JsonObject u = s.user(str(v, mine ? "target" : "viewer"));
            JsonObject row = item(s, u, r.user);
            String when = Store.timeText(v.get("time").getAsLong());
            row.addProperty("created_at_text", when);
            row.addProperty("created_at_time", when);
            list.add(row);
        }
        return page(r, list, "users", 10);
    }

    /** Everyone but me and anyone blocked either way. */
    private static List<JsonObject> others(Store s, JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : s.users.values()) {
            if (u != me && num(u, "sex") > 0 && !s.blocked(str(me, "id"), str(u, "id"))) list.add(u);
        }
        return list;
    }

    /** Fields every reply about a user carries, as seen by viewer. */
    static JsonObject item(Store s, JsonObject u, JsonObject viewer) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "uid", "nickname", "sex", "birthday", "province_name", "city_name", "emchat_id", "about_me",
                "height", "occupation_name", "income_text", "voice_signature_url", "voice_signature_duration"}) {
            if (u.has(k)) o.add(k, u.get(k));
        }
        int sex = num(u, "sex");
        o.addProperty("sex", sex);
        o.addProperty("sex_text", sex == 1 ? "男" : sex == 2 ? "女" : "");
        o.addProperty("age", age(u));
        for (String k : new String[]{"avatar_url", "avatar_small_url", "avatar_big_url", "avatar_60x60_url", "avatar_100x100_url", "emchat_avatar_not_webp_url"}) {
            o.addProperty(k, str(u, "avatar_url"));
        }
        String me = str(viewer, "id"), id = str(u, "id");
        o.addProperty("is_follow", s.follows(me, id) ? 1 : 0);
        o.addProperty("is_fans", s.follows(id, me) ? 1 : 0);
        o.addProperty("is_black", s.blacked(me, id) ? 1 : 0);
        o.addProperty("distance", "");
        if (u != viewer && u.has("lat") && viewer.has("lat")) {
            double km = km(viewer, u);
            o.addProperty("km", km);
            o.addProperty("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
        }
        return o;
    }

    /** The full profile (UserDetailP / UserBasicInfo / PerfectUserInfo shape). */
    static JsonObject detail(Store s, JsonObject u, JsonObject viewer) {
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            if (!List.of("lat", "lon", "albums", "mobile", "im_password", "gold").contains(e.getKey())) o.add(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, JsonElement> e : item(s, u, viewer).entrySet()) o.add(e.getKey(), e.getValue());
        if (u == viewer) {
            for (String k : new String[]{"mobile", "im_password"}) if (u.has(k)) o.add(k, u.get(k));
            o.addProperty("gold", String.valueOf(s.gold(u)));
        }
        for (String k : TAG_KEYS) o.add(k, arr(u, k));
        // ids and weight the app compares as strings: "0" when unset
        for (String k : new String[]{"weight", "home_province_id", "home_city_id", "industry_id", "occupation_id", "mate_province_id",
                "mate_city_id", "mate_industry_id", "mate_occupation_id"}) if (!o.has(k)) o.addProperty(k, "0");
        JsonArray albums = albums(u);
        o.add("albums", albums);
        o.addProperty("album_count", albums.size());
        o.add("user_gifts", u.has("user_gifts") ? u.get("user_gifts") : new JsonArray());
        String id = str(u, "id");
        int follow = 0, fans = 0, friends = 0;
        for (JsonObject x : s.users.values()) {
            String xid = str(x, "id");
            if (s.follows(id, xid)) follow++;
            if (s.follows(xid, id)) fans++;
            if (s.follows(id, xid) && s.follows(xid, id)) friends++;
        }
        o.addProperty("follow_num", String.valueOf(follow));
        o.addProperty("fans_num", String.valueOf(fans));
        o.addProperty("friend_num", String.valueOf(friends));
        o.addProperty("count_praised_num", num(u, "count_praised_num"));
        JsonObject call = s.data.getAsJsonObject("call");
        o.add("voice_price_text", call.get("voice_price_text"));
        o.add("video_price_text", call.get("video_price_text"));
        return o;
    }

    private static JsonArray albums(JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonElement a : u.getAsJsonArray("albums")) list.add(album(a.getAsJsonObject(), u));
        return list;
    }

    private static JsonObject album(JsonObject a, JsonObject u) {
        JsonObject o = new JsonObject();
        String url = str(a, "image_url");
        o.add("id", a.get("id"));
        o.addProperty("user_id", Integer.parseInt(str(u, "id")));
        o.addProperty("praised_num", num(a, "praised_num"));
        for (String k : new String[]{"image_url", "image_big_url", "image_small_url", "image_60x60_url"}) o.addProperty(k, url);
        return o;
    }

    /** Applies /api/users/update and /api/users/perfect fields (text fields and image_file0 / voice_signature files). */
    private static void update(StubServer srv, Store s, StubServer.Req r) {
        JsonObject u = r.user;
        JsonObject macro = s.data.getAsJsonObject("macro");
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String k = e.getKey(), v = e.getValue();
            if (List.of(TAG_KEYS).contains(k)) {
                JsonArray tags = new JsonArray();
                if (!v.equals("0")) for (String t : v.split(",")) if (!t.trim().isEmpty()) tags.add(t.trim());
                u.add(k, tags);
            } else if (List.of(CHOICES).contains(k)) {
                JsonArray options = macro.getAsJsonArray(k.replace("mate_", ""));
                int i = r.intv(k, 0) - 1;
                if (i >= 0 && i < options.size()) u.add(k + "_text", options.get(i));
                u.addProperty(k, v);
            } else if (k.matches("(home_|mate_)?province_id")) {
                JsonObject p = find(s.data.getAsJsonArray("provinces"), "id", v);
                u.addProperty(k, v);
                u.addProperty(k.replace("_id", "_name"), p == null ? "" : str(p, "name"));
            } else if (k.matches("(home_|mate_)?city_id")) {
                JsonObject c = null;
                for (JsonElement p : s.data.getAsJsonArray("provinces")) if (c == null) c = find(p.getAsJsonObject().getAsJsonArray("cities"), "id", v);
                u.addProperty(k, v);
                u.addProperty(k.replace("_id", "_name"), c == null ? "" : str(c, "name"));
            } else if (k.matches("(mate_)?(industry|occupation)_id")) {
                JsonObject c = null;
                for (JsonElement i : s.data.getAsJsonArray("industries")) {
                    if (str(i.getAsJsonObject(), "id").equals(v)) c = i.getAsJsonObject();
                    if (c == null) c = find(i.getAsJsonObject().getAsJsonArray("occupations"), "id", v);
                }
                u.addProperty(k, v);
                u.addProperty(k.replace("_id", "_name"), c == null ? "" : str(c, "name"));
            } else if (k.matches("sex|height|age_min|age_max|height_min|height_max|voice_signature_duration")) {
                u.addProperty(k, r.intv(k, 0));
            } else if (k.matches("nickname|about_me|birthday|education_name|weight")) {
                u.addProperty(k, v);
            }
        }
        if (r.files.containsKey("image_file0")) u.addProperty("avatar_url", srv.saveFile(r, "image_file0", "avatar"));
        if (r.files.containsKey("voice_signature")) {
            u.addProperty("voice_signature_url", srv.saveFile(r, "voice_signature", "voice"));
            u.addProperty("voice_signature_auth_status", 1);
        }
    }

    static int age(JsonObject u) {
        try {
            return Period.between(LocalDate.parse(str(u, "birthday")), LocalDate.now()).getYears();
        } catch (Exception e) {
            return 0;
        }
    }

    private static double km(JsonObject a, JsonObject b) {
        double la1 = Math.toRadians(a.get("lat").getAsDouble()), la2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLat = la2 - la1, dLon = Math.toRadians(b.get("lon").getAsDouble() - a.get("lon").getAsDouble());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject idName(JsonObject o) {
        JsonObject b = new JsonObject();
        b.add("id", o.get("id"));
        b.add("name", o.get("name"));
        return b;
    }

    static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().has(field) && e.getAsJsonObject().get(field).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int num(JsonObject o, String k) {
        try {
            return o.has(k) ? o.get(k).getAsInt() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }
}
