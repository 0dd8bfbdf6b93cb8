/*
 * Part of the stand-in for the app's servers (see StandInServer): the push channel, polled by
 * the push client stand-in. Protocol:
 *   POST push/connect   {"user","client","token","timestamp"} -> {"client":"<id>"}
 *   POST push/subscribe {"client","channel"}                  -> {}
 *   GET  push/history?channel=C        -> {"messages":[{"uuid","data":{...},"timestamp":<ms>}]} (newest first)
 *   GET  push/poll?client=ID&channel=C -> {"messages":[...]} published since that client's last poll
 * Messages come from State (coupon grants, birthday greetings); a member's channel is "m_" + code.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import static server.StandInServer.RAW;
import static server.StandInServer.obj;

class Push {

    private final State state;

    Push(StandInServer s) {
        state = s.state;
        s.post("push/connect", RAW, this::connect);
        s.post("push/subscribe", RAW, this::subscribe);
        s.get("push/history", RAW, this::history);
        s.get("push/poll", RAW, this::poll);
    }

    /** The connection token handed out with the server address (oms device!imServer). */
    static String token(State state, String user, long timestamp) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(state.hmac("push:" + user + ":" + timestamp));
    }

    private static StandInServer.Reply refuse(int status, String error) {
        return new StandInServer.Reply(status, "application/json; charset=utf-8",
                StandInServer.GSON.toJson(obj("error", error)).getBytes(StandardCharsets.UTF_8));
    }

    private static String field(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private Object connect(StandInServer.Req r) throws Exception {
        JsonObject body = r.json();
        String user = field(body, "user");
        String timestamp = field(body, "timestamp");
        long ts;
        try {
            ts = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            return refuse(401, "bad timestamp");
        }
        if (user.isEmpty() || !token(state, user, ts).equals(field(body, "token"))) return refuse(401, "invalid token");
        State.PushClient client = new State.PushClient();
        client.id = field(body, "client").isEmpty() ? UUID.randomUUID().toString() : field(body, "client");
        client.user = user;
        state.pushClients.put(client.id, client);
        return obj("client", client.id);
    }

    private Object subscribe(StandInServer.Req r) throws Exception {
        JsonObject body = r.json();
        State.PushClient client = state.pushClients.get(field(body, "client"));
        String channel = field(body, "channel");
        if (client == null) return refuse(401, "unknown client");
        if (channel.isEmpty()) return refuse(400, "no channel");
        if (channel.startsWith("m_")) {
            State.Member m = state.members.get(channel.substring(2));
            if (m != null) state.greetBirthday(m);
        }
        client.cursors.put(channel, state.messages(channel).size());
        return new JsonObject();
    }

    private Object history(StandInServer.Req r) throws Exception {
        List<State.Message> list = state.messages(r.need("channel", "no channel"));
        JsonArray messages = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) messages.add(json(list.get(i)));
        return obj("messages", messages);
    }

    private Object poll(StandInServer.Req r) throws Exception {
        State.PushClient client = state.pushClients.get(r.q("client"));
        String channel = r.q("channel");
        if (client == null) return refuse(401, "unknown client");
        Integer cursor = client.cursors.get(channel);
        if (cursor == null) return refuse(400, "not subscribed to " + channel);
        List<State.Message> list = state.messages(channel);
        JsonArray messages = new JsonArray();
        for (int i = cursor; i < list.size(); i++) messages.add(json(list.get(i)));
        client.cursors.put(channel, list.size());
        return obj("messages", messages);
    }

    private static JsonObject json(State.Message m) {
        return obj("uuid", m.uuid, "data", m.data, "timestamp", m.timestamp);
    }
}
