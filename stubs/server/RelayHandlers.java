// Stand-in for the Hyphenate IM server, the Agora RTM signalling server and Agora's RTC channel
// membership: small relays the client stand-ins (com.hyphenate.*, io.agora.rtm.*, io.agora.rtc.*)
// talk to over HTTP. A second user can be played with plain HTTP calls (curl) to the same paths.
//
// All requests: POST with a JSON body (Content-Type: application/json) or GET with query fields.
// All replies: {"ok": true, ...} or {"ok": false, "error": "<reason>"}.
//
// IM relay (users are IM user names = the app's emchat_id, passwords = im_password from
// /api/users/emchat or the login reply):
//   POST /im/login     {user, password}                 -> ok; marks the user logged in
//   POST /im/logout    {user}                           -> ok
//   POST /im/send      {from, to, type, body:{..}, ext:{..}, chat_type?}
//                      type: txt|image|voice|video|file|location|custom|cmd (free text); body and ext
//                      are kept as given; chat_type defaults to "chat"; from must be logged in.
//                      -> {ok, msg_id, time}; the message goes to the receiver's inbox
//   GET  /im/fetch     ?user=u                          -> {ok, messages:[{msg_id, from, to, chat_type,
//                      type, body, ext, time}]}; returns and removes u's new messages (u logged in)
//   GET  /im/user      ?users=a,b                       -> {ok, users:{a:{user, nickname, avatar_url,
//                      gender, ext}}}; defaults come from the app's user record, ext is a JSON string
//                      {id, nickname, province_name, city_name}; unknown names are left out
//   POST /im/user/set  {user, nickname?, avatar_url?, gender?, ext?, ...} -> ok; given fields override
//
// RTM relay (users are the app's user ids, e.g. "10001", as LoginActivity logs in with u.getId()):
//   POST /rtm/login    {user, token?}                   -> ok; user online (token is not checked)
//   POST /rtm/logout   {user}                           -> ok; user offline
//   GET  /rtm/online   ?users=a,b                       -> {ok, online:{a:true, b:false}}
//   POST /rtm/invite   {from, to, content, channel}     -> {ok, id}; {ok:false, error:"peer_offline"}
//                      when to is not online; the callee gets "invitation_received", the caller
//                      "invitation_received_by_peer"
//   POST /rtm/accept   {user, id, response?}            -> ok; caller gets "invitation_accepted"
//   POST /rtm/refuse   {user, id, response?}            -> ok; caller gets "invitation_refused"
//   POST /rtm/cancel   {user, id}                       -> ok; callee gets "invitation_canceled"
//                      (accept/refuse by the callee, cancel by the caller, only while pending)
//   GET  /rtm/poll     ?user=u                          -> {ok, events:[{event, id, from, to, content,
//                      channel, response, time}]}; returns and removes u's pending events
//
// RTC relay (who is in each channel, no media; uids are the ints the app joins with, its user ids):
//   POST /rtc/join     {channel, uid}                   -> {ok, users:[uid of each other member]};
//                      each other member gets "user_joined"
//   POST /rtc/leave    {channel, uid}                   -> ok; each other member gets "user_offline"
//   GET  /rtc/poll     ?uid=u                           -> {ok, events:[{event, channel, uid, time}]};
//                      returns and removes u's pending events (uid: the member who joined or left)
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.UserHandlers.str;

class RelayHandlers {

    static void register(StubServer srv, Store s) {
        srv.on("/im/login", false, r -> {
            JsonObject u = s.userBy("emchat_id", r.str("user"));
            if (u == null || !str(u, "im_password").equals(r.str("password"))) return error("wrong user name or password");
            s.imOnline.add(r.str("user"));
            return ok();
        });
        srv.on("/im/logout", false, r -> {
            s.imOnline.remove(r.str("user"));
            return ok();
        });
        srv.on("/im/send", false, r -> {
            if (!s.imOnline.contains(r.str("from"))) return error("not logged in");
            if (s.userBy("emchat_id", r.str("to")) == null) return error("user not found");
            JsonObject m = new JsonObject();
            m.addProperty("msg_id", String.valueOf(s.nextId()));
            m.addProperty("from", r.str("from"));
            m.addProperty("to", r.str("to"));
            m.addProperty("chat_type", r.str("chat_type").isEmpty() ? "chat" : r.str("chat_type"));
            m.addProperty("type", r.str("type"));
            m.add("body", r.json.has("body") ? r.json.get("body") : new JsonObject());
            m.add("ext", r.json.has("ext") ? r.json.get("ext") : new JsonObject());
            m.addProperty("time", System.currentTimeMillis());
            s.imInbox.computeIfAbsent(r.str("to"), k -> new ArrayList<>()).add(m);
            JsonObject o = ok();
            o.add("msg_id", m.get("msg_id"));
            o.add("time", m.get("time"));
            return o;
        });
        srv.on("/im/fetch", false, r -> {
            if (!s.imOnline.contains(r.str("user"))) return error("not logged in");
            JsonObject o = ok();
            o.add("messages", take(s.imInbox, r.str("user")));
            return o;
        });
        srv.on("/im/user", false, r -> {
            JsonObject users = new JsonObject();
            for (String name : r.str("users").split(",")) {
                JsonObject u = s.userBy("emchat_id", name.trim());
                if (u == null) continue;
                JsonObject info = new JsonObject();
                info.addProperty("user", name.trim());
                info.add("nickname", u.get("nickname"));
                info.add("avatar_url", u.get("avatar_url"));
                info.add("gender", u.get("sex"));
                JsonObject ext = new JsonObject();
                for (String k : new String[]{"id", "nickname", "province_name", "city_name"}) ext.addProperty(k, str(u, k));
                info.addProperty("ext", ext.toString());
                JsonObject set = s.imUserInfo.get(name.trim());
                if (set != null) for (Map.Entry<String, JsonElement> e : set.entrySet()) info.add(e.getKey(), e.getValue());
                users.add(name.trim(), info);
            }
            JsonObject o = ok();
            o.add("users", users);
            return o;
        });
        srv.on("/im/user/set", false, r -> {
            if (s.userBy("emchat_id", r.str("user")) == null) return error("user not found");
            JsonObject set = s.imUserInfo.computeIfAbsent(r.str("user"), k -> new JsonObject());
            for (Map.Entry<String, JsonElement> e : r.json.entrySet()) if (!e.getKey().equals("user")) set.add(e.getKey(), e.getValue());
            for (Map.Entry<String, String> e : r.params.entrySet()) if (!r.json.has(e.getKey()) && !e.getKey().equals("user")) set.addProperty(e.getKey(), e.getValue());
            return ok();
        });

        srv.on("/rtm/login", false, r -> {
            if (s.user(r.str("user")) == null) return error("user not found");
            s.rtmOnline.add(r.str("user"));
            return ok();
        });
        srv.on("/rtm/logout", false, r -> {
            s.rtmOnline.remove(r.str("user"));
            return ok();
        });
        srv.on("/rtm/online", false, r -> {
            JsonObject online = new JsonObject();
            for (String u : r.str("users").split(",")) if (!u.trim().isEmpty()) online.addProperty(u.trim(), s.rtmOnline.contains(u.trim()));
            JsonObject o = ok();
            o.add("online", online);
            return o;
        });
        srv.on("/rtm/invite", false, r -> {
            if (!s.rtmOnline.contains(r.str("from"))) return error("not logged in");
            if (!s.rtmOnline.contains(r.str("to"))) return error("peer_offline");
            JsonObject inv = new JsonObject();
            inv.addProperty("id", String.valueOf(s.nextId()));
            for (String k : new String[]{"from", "to", "content", "channel"}) inv.addProperty(k, r.str(k));
            inv.addProperty("state", "pending");
            s.invitations.put(inv.get("id").getAsString(), inv);
            event(s, inv, "to", "invitation_received", "");
            event(s, inv, "from", "invitation_received_by_peer", "");
            JsonObject o = ok();
            o.add("id", inv.get("id"));
            return o;
        });
        srv.on("/rtm/accept", false, r -> answer(s, r, "to", "accepted", "from"));
        srv.on("/rtm/refuse", false, r -> answer(s, r, "to", "refused", "from"));
        srv.on("/rtm/cancel", false, r -> answer(s, r, "from", "canceled", "to"));
        srv.on("/rtm/poll", false, r -> {
            JsonObject o = ok();
            o.add("events", take(s.rtmEvents, r.str("user")));
            return o;
        });

        srv.on("/rtc/join", false, r -> {
            if (r.str("channel").isEmpty() || r.str("uid").isEmpty()) return error("channel and uid needed");
            Set<String> members = s.rtcChannels.computeIfAbsent(r.str("channel"), k -> new LinkedHashSet<>());
            JsonArray users = new JsonArray();
            for (String m : members) if (!m.equals(r.str("uid"))) users.add(m);
            if (members.add(r.str("uid"))) rtcEvent(s, members, r, "user_joined");
            JsonObject o = ok();
            o.add("users", users);
            return o;
        });
        srv.on("/rtc/leave", false, r -> {
            Set<String> members = s.rtcChannels.get(r.str("channel"));
            if (members == null || !members.remove(r.str("uid"))) return error("not in the channel");
            if (members.isEmpty()) s.rtcChannels.remove(r.str("channel"));
            s.rtcEvents.remove(r.str("uid"));
            rtcEvent(s, members, r, "user_offline");
            return ok();
        });
        srv.on("/rtc/poll", false, r -> {
            JsonObject o = ok();
            o.add("events", take(s.rtcEvents, r.str("uid")));
            return o;
        });
    }

    /** Tells each channel member but the one named by the request that it joined or left. */
    private static void rtcEvent(Store s, Set<String> members, StubServer.Req r, String name) {
        for (String m : members) {
            if (m.equals(r.str("uid"))) continue;
            JsonObject e = new JsonObject();
            e.addProperty("event", name);
            e.addProperty("channel", r.str("channel"));
            e.addProperty("uid", r.str("uid"));
            e.addProperty("time", System.currentTimeMillis());
            s.rtcEvents.computeIfAbsent(m, k -> new ArrayList<>()).add(e);
        }
    }

    /** The side named by who answers a pending invitation; the other side gets the event. */
    private static JsonObject answer(Store s, StubServer.Req r, String who, String state, String notify) {
        JsonObject inv = s.invitations.get(r.str("id"));
        if (inv == null || !str(inv, who).equals(r.str("user"))) return error("no such invitation");
        if (!str(inv, "state").equals("pending")) return error("invitation already " + str(inv, "state"));
        inv.addProperty("state", state);
        event(s, inv, notify, "invitation_" + state, r.str("response"));
        return ok();
    }

    private static void event(Store s, JsonObject inv, String side, String name, String response) {
        JsonObject e = new JsonObject();
        e.addProperty("event", name);
        for (String k : new String[]{"id", "from", "to", "content", "channel"}) e.add(k, inv.get(k));
        e.addProperty("response", response);
        e.addProperty("time", System.currentTimeMillis());
        s.rtmEvents.computeIfAbsent(str(inv, side), k -> new ArrayList<>()).add(e);
    }

    private static JsonArray take(Map<String, List<JsonObject>> queues, String user) {
        JsonArray out = new JsonArray();
        List<JsonObject> q = queues.remove(user);
        if (q != null) for (JsonObject m : q) out.add(m);
        return out;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ok", true);
        return o;
    }

    private static JsonObject error(String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", false);
        o.addProperty("error", reason);
        return o;
    }
}
