/*
 * Stand-in for the app's backend server, which can't be had here: its chat socket, a WebSocket at
 * /ws opened with the session cookie. A binary frame is one tag byte and a protobuf body (Pb):
 * client to server 0 Msg, 2 Ack; server to client 0 Msg, 1 Cmd. The server gives each message its
 * id and time, delivers a private message to both sides and a group message to every member (never
 * back to the socket it came from), keeps it for each receiver until that receiver acks it, and
 * sends the metas of friend and group events and the "logged in elsewhere" command.
 */
package stubserver;

import com.gardelia.qiaoliantong.pb.Pb;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

class ChatSocket {
    final StubServer server;
    final Map<WebSocket, Integer> sockets = new LinkedHashMap<>();             // open socket -> user
    final Map<WebSocket, String> sessionOf = new HashMap<>();                  // open socket -> session cookie
    final Map<Integer, Map<String, byte[]>> unacked = new HashMap<>();         // user -> message id -> frame
    final Map<Integer, List<byte[]>> offlineCmds = new HashMap<>();            // user -> commands kept until it connects
    final List<Pb.Msg> sent = new ArrayList<>();                               // every message delivered

    ChatSocket(StubServer server) {
        this.server = server;
    }

    void reset() {
        for (WebSocket ws : new ArrayList<>(sockets.keySet())) ws.close(1001, "reset");
        for (Map<?, ?> m : Arrays.asList(sockets, sessionOf, unacked, offlineCmds)) m.clear();
        sent.clear();
    }

    /** The upgrade for the caller's session (answered under the server's lock). */
    MockResponse open(final int uid) {
        if (uid == 0) return StubServer.text(401, "请重新登录");
        final String sid = server.sid;
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (server) {
                    sockets.put(ws, uid);
                    sessionOf.put(ws, sid);
                    for (byte[] frame : unacked.getOrDefault(uid, new LinkedHashMap<>()).values()) ws.send(okio.ByteString.of(frame));
                    List<byte[]> cmds = offlineCmds.remove(uid);
                    if (cmds != null) for (byte[] frame : cmds) ws.send(okio.ByteString.of(frame));
                }
            }

            @Override
            public void onMessage(WebSocket ws, okio.ByteString bytes) {
                synchronized (server) {
                    receive(ws, uid, bytes.toByteArray());
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                closed(ws);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                closed(ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                closed(ws);
            }
        });
    }

    void closed(WebSocket ws) {
        synchronized (server) {
            sockets.remove(ws);
            sessionOf.remove(ws);
        }
    }

    void receive(WebSocket ws, int uid, byte[] frame) {
        if (frame.length < 2) return;
        try {
            if (frame[0] == 2) {
                String id = Pb.Ack.newBuilder().mergeFrom(frame, 1, frame.length - 1).build().getId();
                Map<String, byte[]> kept = unacked.get(uid);
                if (kept != null) kept.remove(id);
            } else if (frame[0] == 0) {
                route(Pb.Msg.newBuilder().mergeFrom(frame, 1, frame.length - 1).build(), uid, ws);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A message from user from: to a friend (both sides get it) or to a group it is in (every member gets it); others are dropped. */
    void route(Pb.Msg msg, int from, WebSocket origin) {
        List<Integer> to = new ArrayList<>();
        if (msg.getTo().matches("^-?\\d+$")) {
            int peer = Integer.parseInt(msg.getTo());
            if (!server.friendsOf(from).contains(peer)) return;
            to.add(from);
            to.add(peer);
        } else {
            JsonObject group = server.find("groups", "id", msg.getTo());
            if (group == null || !StubServer.members(group).contains(from)) return;
            to.addAll(StubServer.members(group));
        }
        deliver(msg.toBuilder().setFrom(from), to, origin);
    }

    void deliver(Pb.Msg.Builder msg, List<Integer> to, WebSocket origin) {
        Pb.Msg m = msg.setId("m" + UUID.randomUUID().toString().replace("-", "")).setCt(System.currentTimeMillis()).build();
        sent.add(m);
        byte[] frame = frame(0, m.toByteArray());
        for (int uid : to) {
            if (uid != m.getFrom()) unacked.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(m.getId(), frame);
            for (Map.Entry<WebSocket, Integer> s : sockets.entrySet()) if (s.getValue() == uid && s.getKey() != origin) s.getKey().send(okio.ByteString.of(frame));
        }
    }

    static byte[] frame(int tag, byte[] body) {
        byte[] frame = new byte[body.length + 1];
        frame[0] = (byte) tag;
        System.arraycopy(body, 0, frame, 1, body.length);
        return frame;
    }

    static Pb.Msg.Builder system(int from, String to, String text) {
        return Pb.Msg.newBuilder().setFrom(from).setTo(to).setTp(Pb.Msg.Type.SYSTEM).setD(ByteString.copyFromUtf8(text));
    }

    void sendText(int from, String to, String text) {
        route(Pb.Msg.newBuilder().setTo(to).setTp(Pb.Msg.Type.TXT).setD(ByteString.copyFrom(text.getBytes(StandardCharsets.UTF_8))).build(), from, null);
    }

    /** Each side gets a note from the other carrying ADD_FRIEND, so it adds the other as a friend. */
    void friendsAdded(int a, int b) {
        deliver(system(a, String.valueOf(b), "我们已经是好友了，开始聊天吧").addMeta(meta("ADD_FRIEND", String.valueOf(a))), Arrays.asList(b), null);
        deliver(system(b, String.valueOf(a), "我们已经是好友了，开始聊天吧").addMeta(meta("ADD_FRIEND", String.valueOf(b))), Arrays.asList(a), null);
    }

    /** A group event: a system message to the group with its meta, for every member but except. */
    void groupEvent(JsonObject group, int from, String type, String metaTxt, String text, int except) {
        List<Integer> to = new ArrayList<>(StubServer.members(group));
        to.remove(Integer.valueOf(except));
        deliver(system(from, StubServer.str(group, "id"), text).addMeta(meta(type, metaTxt)), to, null);
    }

    /** A command with one meta to every socket of the user, or kept until it connects. */
    void cmd(int uid, int tp, String type, String metaTxt, String txt) {
        byte[] frame = frame(1, Pb.Cmd.newBuilder().setTp(Pb.Cmd.Type.forNumber(tp)).setTxt(txt).setCt(System.currentTimeMillis()).addMeta(meta(type, metaTxt)).build().toByteArray());
        if (!sockets.containsValue(uid)) offlineCmds.computeIfAbsent(uid, k -> new ArrayList<>()).add(frame);
        for (Map.Entry<WebSocket, Integer> s : sockets.entrySet()) if (s.getValue() == uid) s.getKey().send(okio.ByteString.of(frame));
    }

    /** "Logged in elsewhere" (command 1, its text the new session) to the user's sockets of other sessions. */
    void kick(int uid, String newSession) {
        byte[] frame = frame(1, Pb.Cmd.newBuilder().setTp(Pb.Cmd.Type.KICK).setTxt(newSession).setCt(System.currentTimeMillis()).build().toByteArray());
        for (Map.Entry<WebSocket, Integer> s : sockets.entrySet()) if (s.getValue() == uid && !newSession.equals(sessionOf.get(s.getKey()))) s.getKey().send(okio.ByteString.of(frame));
    }

    static Pb.Meta meta(String type, String txt) {
        return Pb.Meta.newBuilder().setTp(Pb.Meta.Type.valueOf(type)).setTxt(txt).build();
    }
}
