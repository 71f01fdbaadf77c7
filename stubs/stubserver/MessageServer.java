/*
 * Stand-in for the company's message server: a small XMPP server on 127.0.0.1 (free port) that
 * the app's Smack client (com.zalmevel.platform.xmpp.XmppConnection / MessageService) logs in to
 * with SASL PLAIN, user = current_msg_userId ("userId|msg_udid"), password = the msg token the HTTP
 * part (StubServer) hands out at /api/msg/gettoken (checked with StubServer.checkMsgToken). It routes
 * chat messages between users (to user@domain) and to the members of a group (to
 * groupid@group.domain, delivered from sender@group.domain/groupid), acknowledges each accepted
 * message to its sender with a headline of the same id carrying the server time (urn:xmpp:time
 * stamp), keeps messages for users who are not logged in and delivers them at their next login
 * (without a delay mark, which the app would drop), and answers the app's custom IQs
 * <query xmlns="urn:zalmevel:im" action="...">{json}</query> with a result carrying JSON in the
 * same element. Group state lives in memory, seeded with the groups of the HTTP part's data file.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageServer {
    private static final String HOST = "127.0.0.1";
    /** The message domain: user@DOMAIN, groupid@group.DOMAIN. */
    private static final String DOMAIN = "im.local";
    private static final String IM_NS = "urn:zalmevel:im";
    private static final String STANZA_NS = "urn:ietf:params:xml:ns:xmpp-stanzas";

    private final StubServer http;
    /** Largest group the server allows (reported as maxmember): msg.group_limit_default of the data file. */
    private final int maxMembers;
    private ServerSocket serverSocket;
    private final List<XmppSession> sessions = new ArrayList<>();
    /** Stanzas kept for users without a session, by user (lower case). */
    private final Map<String, List<String>> offline = new HashMap<>();
    /** Groups by id (lower case). */
    private final Map<String, Group> groups = new HashMap<>();
    /** Push registrations (pushRegister parameters) by user. */
    private final Map<String, JSONObject> pushRegistrations = new HashMap<>();
    /** Each user's collected messages, newest first. */
    private final Map<String, List<JSONObject>> collections = new HashMap<>();

    private MessageServer(StubServer http, int maxMembers) {
        this.http = http;
        this.maxMembers = maxMembers;
    }

    /**
     * Starts the message server for the HTTP part: groups and the group limit come from its data file
     * (groups[]: id, name, owner, members = user ids; member JIDs are "userId|msg.msg_udid"), logins are
     * checked with http.checkMsgToken, and http.setMessageServer gets this server's host, port and domain.
     */
    public static MessageServer start(StubServer http, File dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        JSONObject msg = data.optJSONObject("msg") == null ? new JSONObject() : data.optJSONObject("msg");
        String udid = msg.optString("msg_udid", "");
        MessageServer server = new MessageServer(http, msg.optInt("group_limit_default", 200));
        JSONArray groups = data.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            String owner = group.optString("owner") + "|" + udid;
            Group seeded = new Group(group.optString("id"), group.optString("name"), owner, server.maxMembers);
            seeded.members.add(owner);
            for (String member : strings(group.optJSONArray("members"))) {
                if (indexOf(seeded.members, member + "|" + udid) < 0) {
                    seeded.members.add(member + "|" + udid);
                }
            }
            server.groups.put(seeded.id.toLowerCase(Locale.ROOT), seeded);
        }
        server.listen();
        http.setMessageServer(HOST, server.getPort(), DOMAIN);
        return server;
    }

    /** Listens on 127.0.0.1 with a free port; each connection gets its own thread. */
    private void listen() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName(HOST));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        Socket socket = serverSocket.accept();
                        Thread thread = new Thread(new XmppSession(MessageServer.this, socket), "xmpp-session");
                        thread.setDaemon(true);
                        thread.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, "xmpp-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Shuts down as a server going away: each session is told so (stream error system-shutdown). */
    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
        List<XmppSession> open;
        synchronized (this) {
            open = new ArrayList<>(sessions);
        }
        for (XmppSession session : open) {
            session.closeWithError("system-shutdown");
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getDomain() {
        return DOMAIN;
    }

    /* ---------------------------------------------------------------- sessions */

    /**
     * SASL PLAIN: "authzid NUL authcid NUL password", base64. Returns the user (lower case, as
     * Smack sends it) when the token is right, else null.
     */
    String authenticate(String mechanism, String base64) {
        if (!"PLAIN".equals(mechanism)) {
            return null;
        }
        String[] parts;
        try {
            parts = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8).split("\u0000", -1);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (parts.length != 3 || parts[1].isEmpty()
                || (!parts[0].isEmpty() && !parts[0].equalsIgnoreCase(parts[1]) && !parts[0].equalsIgnoreCase(parts[1] + "@" + DOMAIN))) {
            return null;
        }
        return http.checkMsgToken(parts[1], parts[2]) ? parts[1].toLowerCase(Locale.ROOT) : null;
    }

    /** A session bound its resource; an older session of the same full JID is pushed out. */
    synchronized void bound(XmppSession session) {
        for (XmppSession other : new ArrayList<>(sessions)) {
            if (other.jid().equals(session.jid())) {
                sessions.remove(other);
                other.closeWithError("conflict");
            }
        }
        sessions.add(session);
    }

    synchronized void unbound(XmppSession session) {
        sessions.remove(session);
    }

    /** Handles a stanza of a logged-in, bound session. */
    void route(XmppSession from, XmppStanza stanza) {
        if ("message".equals(stanza.name)) {
            routeMessage(from, stanza);
        } else if ("iq".equals(stanza.name)) {
            answerIq(from, stanza);
        } else if ("presence".equals(stanza.name) && stanza.attr("to") == null && stanza.attr("type") == null) {
            deliverKept(from);
        }
    }

    /* ---------------------------------------------------------------- messages */

    private void routeMessage(XmppSession sender, XmppStanza message) {
        String to = message.attr("to");
        XmppStanza body = message.child("body", null);
        if (to == null || body == null) {
            return;
        }
        String id = message.attr("id");
        String type = message.attr("type") == null ? "normal" : message.attr("type");
        int at = to.indexOf('@');
        String local = at < 0 ? "" : to.substring(0, at).toLowerCase(Locale.ROOT);
        String host = at < 0 ? to : to.substring(at + 1);
        if (host.indexOf('/') >= 0) {
            host = host.substring(0, host.indexOf('/'));
        }
        String stamp = utcNow();
        synchronized (this) {
            if (host.equals("confirm." + DOMAIN)) {
                // the receiver's confirmation of a message it got: nothing left to do
                return;
            }
            if (host.equals(DOMAIN) && !local.isEmpty()) {
                deliver(local, chat(sender.jid(), local + "@" + DOMAIN, type, id, body.text(), stamp));
            } else if (host.equals("group." + DOMAIN)) {
                Group group = groups.get(local);
                if (group == null || indexOf(group.members, sender.user()) < 0) {
                    sender.send(messageError(message, sender, group == null ? "item-not-found" : "not-allowed"));
                    return;
                }
                String from = sender.user() + "@group." + DOMAIN + "/" + group.id;
                for (String member : group.members) {
                    if (!member.equalsIgnoreCase(sender.user())) {
                        deliver(member.toLowerCase(Locale.ROOT), chat(from, member + "@" + DOMAIN, type, id, body.text(), stamp));
                    }
                }
            } else {
                sender.send(messageError(message, sender, "remote-server-not-found"));
                return;
            }
        }
        sender.send("<message type='headline' id='" + XmppStanza.escape(id) + "' from='" + XmppStanza.escape(DOMAIN)
                + "' to='" + XmppStanza.escape(sender.jid()) + "'>" + time(stamp) + "</message>");
    }

    /** Sends to every session of the user, or keeps it until the user logs in. */
    private synchronized void deliver(String user, String stanza) {
        boolean sent = false;
        for (XmppSession session : new ArrayList<>(sessions)) {
            if (user.equals(session.user())) {
                session.send(stanza);
                sent = true;
            }
        }
        if (!sent) {
            offline.computeIfAbsent(user, k -> new ArrayList<>()).add(stanza);
        }
    }

    /** The user's first (available) presence: the kept messages go out. */
    private synchronized void deliverKept(XmppSession session) {
        List<String> kept = offline.remove(session.user());
        if (kept != null) {
            for (String stanza : kept) {
                session.send(stanza);
            }
        }
    }

    private static String chat(String from, String to, String type, String id, String body, String stamp) {
        return "<message from='" + XmppStanza.escape(from) + "' to='" + XmppStanza.escape(to) + "' type='" + XmppStanza.escape(type)
                + "' id='" + XmppStanza.escape(id == null ? UUID.randomUUID().toString() : id) + "'><body>"
                + XmppStanza.escape(body) + "</body>" + time(stamp) + "</message>";
    }

    private String messageError(XmppStanza message, XmppSession sender, String condition) {
        XmppStanza body = message.child("body", null);
        return "<message type='error' id='" + XmppStanza.escape(message.attr("id")) + "' from='" + XmppStanza.escape(message.attr("to"))
                + "' to='" + XmppStanza.escape(sender.jid()) + "'><body>" + XmppStanza.escape(body == null ? "" : body.text())
                + "</body><error type='cancel'><" + condition + " xmlns='" + STANZA_NS + "'/></error></message>";
    }

    private static String time(String stamp) {
        return "<time xmlns='urn:xmpp:time'><stamp>" + stamp + "</stamp></time>";
    }

    private static String utcNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /* ---------------------------------------------------------------- IQs */

    private void answerIq(XmppSession from, XmppStanza iq) {
        String type = iq.attr("type");
        if (!"get".equals(type) && !"set".equals(type)) {
            return;
        }
        XmppStanza query = iq.children.isEmpty() ? null : iq.children.get(0);
        if (query != null && IM_NS.equals(query.namespace)) {
            try {
                String json = query.text().trim();
                Object answer = answerIm(from, query.attr("action"), json.isEmpty() ? new JSONObject() : new JSONObject(json));
                from.sendResult(iq, "<query xmlns='" + IM_NS + "'>" + XmppStanza.escape(answer.toString()) + "</query>");
            } catch (ImError e) {
                sendIqError(from, iq, query, e.condition, e.getMessage());
            } catch (JSONException e) {
                sendIqError(from, iq, query, "bad-request", e.getMessage());
            }
        } else if (query != null && "urn:xmpp:ping".equals(query.namespace)) {
            from.sendResult(iq, "");
        } else {
            sendIqError(from, iq, query, "service-unavailable", null);
        }
    }

    private void sendIqError(XmppSession to, XmppStanza iq, XmppStanza query, String condition, String text) {
        String echo = query == null ? "" : "<" + query.name + " xmlns='" + XmppStanza.escape(query.namespace) + "'"
                + (query.attr("action") == null ? "" : " action='" + XmppStanza.escape(query.attr("action")) + "'") + "/>";
        String errorType = "forbidden".equals(condition) ? "auth" : "bad-request".equals(condition) || "not-acceptable".equals(condition) ? "modify" : "cancel";
        to.send("<iq type='error' id='" + XmppStanza.escape(iq.attr("id")) + "' from='" + XmppStanza.escape(DOMAIN) + "' to='"
                + XmppStanza.escape(to.jid()) + "'>" + echo + "<error type='" + errorType + "'><" + condition + " xmlns='" + STANZA_NS + "'/>"
                + (text == null ? "" : "<text xmlns='" + STANZA_NS + "'>" + XmppStanza.escape(text) + "</text>") + "</error></iq>");
    }

    /** The answer (JSONObject or JSONArray) to one urn:zalmevel:im action of the user. */
    private synchronized Object answerIm(XmppSession from, String action, JSONObject params) throws ImError, JSONException {
        String user = from.user();
        switch (action == null ? "" : action) {
            case "createGroup":
            case "createGroupWords": {
                Group group = new Group(UUID.randomUUID().toString().replace("-", ""), params.optString("groupname", ""), user, maxMembers);
                addAll(group, strings(params.optJSONArray("members")));
                if (indexOf(group.members, user) < 0) {
                    group.members.add(0, user);
                }
                group.disableWords = "true".equals(params.optString("isdisablewords"));
                group.disableMsgRead = "true".equals(params.optString("isdisablemsgread"));
                group.encrpty = params.optString("encrpty", "0");
                group.icon = params.optString("iconid", "");
                groups.put(group.id, group);
                if ("createGroupWords".equals(action)) {
                    // the group assistant's notice to every member
                    JSONObject notice = new JSONObject().put("objectName", "RC:InfoNtf")
                            .put("message", "群聊「" + group.name + "」已创建").put("sendTime", System.currentTimeMillis())
                            .put("extra", new JSONObject().put("msg_id", UUID.randomUUID().toString()).toString());
                    String noticeFrom = user + "@group." + DOMAIN + "/" + group.id;
                    for (String member : group.members) {
                        deliver(member.toLowerCase(Locale.ROOT), chat(noticeFrom, member + "@" + DOMAIN, "chat", null, notice.toString(), utcNow()));
                    }
                }
                return group.toJson();
            }
            case "getGroupMembers":
                return memberGroup(user, params).toJson();
            case "addGroupMembers": {
                Group group = memberGroup(user, params);
                addAll(group, strings(params.optJSONArray("members")));
                return group.toJson();
            }
            case "deleteGroupMembers": {
                Group group = managedGroup(user, params);
                for (String member : strings(params.optJSONArray("members"))) {
                    if (!member.equalsIgnoreCase(group.creator)) {
                        removeFrom(group, member);
                    }
                }
                return group.toJson();
            }
            case "exitGroup": {
                Group group = memberGroup(user, params);
                removeFrom(group, user);
                return new JSONObject().put("groupid", group.id);
            }
            case "changeGroupName": {
                Group group = memberGroup(user, params);
                group.name = params.optString("groupname", group.name);
                return group.toJson();
            }
            case "changeGroupAdmin": {
                Group group = memberGroup(user, params);
                if (!group.creator.equalsIgnoreCase(user)) {
                    throw new ImError("forbidden", "only the creator hands the group over");
                }
                int next = indexOf(group.members, params.optString("userid"));
                if (next < 0) {
                    throw new ImError("item-not-found", "not a member: " + params.optString("userid"));
                }
                group.creator = group.members.get(next);
                return group.toJson();
            }
            case "setGroupAtAllUsers": {
                Group group = managedGroup(user, params);
                // usernames: the members the screen checked (allowed to @all); userids: the others
                group.atAll.clear();
                group.atAll.addAll(strings(params.optJSONArray("usernames")));
                return group.toJson();
            }
            case "pushRegister":
                pushRegistrations.put(user, params);
                return new JSONObject();
            case "unRegisterPush":
                pushRegistrations.remove(user);
                return new JSONObject();
            case "createVoice": {
                // the call invitation goes by push to the members who are not logged in and have a push registration
                JSONArray pushed = new JSONArray();
                for (String member : strings(params.optJSONArray("members"))) {
                    String key = member.toLowerCase(Locale.ROOT);
                    if (!isOnline(key) && pushRegistrations.containsKey(key)) {
                        pushed.put(member);
                    }
                }
                return new JSONObject().put("pushed", pushed);
            }
            case "saveCollect": {
                List<JSONObject> saved = collections.computeIfAbsent(user, k -> new ArrayList<>());
                saved.add(0, params);
                return new JSONObject();
            }
            case "searchCollect": {
                // the user's entries, newest first, whose content holds the value, one page of them
                String value = params.optString("value", "");
                int pageSize = Math.max(1, params.optInt("pagesize", 20));
                int skip = (Math.max(1, params.optInt("page", 1)) - 1) * pageSize;
                JSONArray found = new JSONArray();
                for (JSONObject entry : collections.getOrDefault(user, new ArrayList<>())) {
                    if (!entry.optString("content").contains(value) || skip-- > 0) {
                        continue;
                    }
                    if (found.length() == pageSize) {
                        break;
                    }
                    found.put(entry);
                }
                return found;
            }
            default:
                throw new ImError("feature-not-implemented", "unknown action " + action);
        }
    }

    private boolean isOnline(String user) {
        for (XmppSession session : sessions) {
            if (user.equals(session.user())) {
                return true;
            }
        }
        return false;
    }

    private Group memberGroup(String user, JSONObject params) throws ImError {
        Group group = groups.get(params.optString("groupid").toLowerCase(Locale.ROOT));
        if (group == null) {
            throw new ImError("item-not-found", "no group " + params.optString("groupid"));
        }
        if (indexOf(group.members, user) < 0) {
            throw new ImError("forbidden", "not a member of " + group.id);
        }
        return group;
    }

    /** A group the user created or administers. */
    private Group managedGroup(String user, JSONObject params) throws ImError {
        Group group = memberGroup(user, params);
        if (!group.creator.equalsIgnoreCase(user) && indexOf(group.admins, user) < 0) {
            throw new ImError("forbidden", "not an admin of " + group.id);
        }
        return group;
    }

    private void addAll(Group group, List<String> members) throws ImError {
        for (String member : members) {
            if (indexOf(group.members, member) < 0) {
                group.members.add(member);
            }
        }
        if (group.members.size() > maxMembers) {
            throw new ImError("not-acceptable", "more than " + maxMembers + " members");
        }
    }

    private static void removeFrom(Group group, String member) {
        for (List<String> list : List.of(group.members, group.admins, group.atAll)) {
            int index = indexOf(list, member);
            if (index >= 0) {
                list.remove(index);
            }
        }
    }

    private static int indexOf(List<String> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equalsIgnoreCase(id)) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    private static final class Group {
        final String id;
        String name;
        String creator;
        final List<String> admins = new ArrayList<>();
        final List<String> members = new ArrayList<>();
        final List<String> atAll = new ArrayList<>();
        boolean disableWords;
        boolean disableMsgRead;
        String encrpty = "0";
        String icon = "";
        final int maxMember;

        Group(String id, String name, String creator, int maxMember) {
            this.id = id;
            this.name = name;
            this.creator = creator;
            this.maxMember = maxMember;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("groupid", id).put("groupname", name).put("creator", creator)
                    .put("admins", new JSONArray(admins)).put("members", new JSONArray(members)).put("atall", new JSONArray(atAll))
                    .put("maxmember", maxMember).put("disablewords", disableWords).put("disablemsgread", disableMsgRead)
                    .put("encrpty", encrpty).put("iconid", icon);
        }
    }

    private static final class ImError extends Exception {
        final String condition;

        ImError(String condition, String text) {
            super(text);
            this.condition = condition;
        }
    }
}
