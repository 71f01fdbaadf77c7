/*
 * Part of the stand-in for the company's message server (XMPP on loopback, see MessageServer):
 * one client connection. It opens the stream, logs the user in with SASL PLAIN (no TLS, no
 * compression, as the app's XmppConnection asks), binds the resource and hands every later stanza
 * to the server.
 */
package stubserver;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

final class XmppSession implements Runnable {
    private static final String STREAM_NS = "http://etherx.jabber.org/streams";
    private static final String SASL_NS = "urn:ietf:params:xml:ns:xmpp-sasl";
    private static final String BIND_NS = "urn:ietf:params:xml:ns:xmpp-bind";
    private static final String SESSION_NS = "urn:ietf:params:xml:ns:xmpp-session";

    private final MessageServer server;
    private final Socket socket;
    private final Writer out;
    /** The logged-in user (JID local part, lower case); null before SASL success. */
    private volatile String user;
    /** The full JID; null before the resource is bound. */
    private volatile String jid;

    XmppSession(MessageServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
    }

    String user() {
        return user;
    }

    String jid() {
        return jid;
    }

    @Override
    public void run() {
        try {
            XMLInputFactory factory = XMLInputFactory.newDefaultFactory();
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader reader = factory.createXMLStreamReader(socket.getInputStream(), "UTF-8");
            while (reader.hasNext()) {
                int event = reader.next();
                if (event == XMLStreamConstants.END_ELEMENT) {
                    break;
                }
                if (event != XMLStreamConstants.START_ELEMENT) {
                    continue;
                }
                // The stream is opened again after SASL success; both headers land here.
                if ("stream".equals(reader.getLocalName()) && STREAM_NS.equals(reader.getNamespaceURI())) {
                    openStream();
                } else {
                    handle(XmppStanza.read(reader));
                }
            }
        } catch (Exception e) {
            // connection lost or not XML: the session ends
        } finally {
            close();
        }
    }

    private void openStream() {
        String features = user == null
                ? "<mechanisms xmlns='" + SASL_NS + "'><mechanism>PLAIN</mechanism></mechanisms>"
                : "<bind xmlns='" + BIND_NS + "'/><session xmlns='" + SESSION_NS + "'/>";
        send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' xmlns:stream='" + STREAM_NS
                + "' from='" + XmppStanza.escape(server.getDomain()) + "' id='" + UUID.randomUUID() + "' version='1.0'>"
                + "<stream:features>" + features + "</stream:features>");
    }

    private void handle(XmppStanza stanza) {
        if (user == null) {
            if (!"auth".equals(stanza.name) || !SASL_NS.equals(stanza.namespace)) {
                closeWithError("not-authorized");
                return;
            }
            user = server.authenticate(stanza.attr("mechanism"), stanza.text().trim());
            send(user == null ? "<failure xmlns='" + SASL_NS + "'><not-authorized/></failure>" : "<success xmlns='" + SASL_NS + "'/>");
            return;
        }
        if ("iq".equals(stanza.name) && "set".equals(stanza.attr("type"))) {
            XmppStanza bind = stanza.child("bind", BIND_NS);
            if (bind != null) {
                XmppStanza resource = bind.child("resource", null);
                String name = resource == null || resource.text().trim().isEmpty() ? UUID.randomUUID().toString() : resource.text().trim();
                jid = user + "@" + server.getDomain() + "/" + name;
                server.bound(this);
                sendResult(stanza, "<bind xmlns='" + BIND_NS + "'><jid>" + XmppStanza.escape(jid) + "</jid></bind>");
                return;
            }
            if (stanza.child("session", SESSION_NS) != null) {
                sendResult(stanza, "");
                return;
            }
        }
        if (jid == null) {
            closeWithError("not-authorized");
            return;
        }
        server.route(this, stanza);
    }

    /** Answers an IQ with a result carrying the given child XML. */
    void sendResult(XmppStanza iq, String childXml) {
        send("<iq type='result' id='" + XmppStanza.escape(iq.attr("id")) + "' from='" + XmppStanza.escape(server.getDomain())
                + "'" + (jid == null ? "" : " to='" + XmppStanza.escape(jid) + "'") + ">" + childXml + "</iq>");
    }

    void send(String xml) {
        try {
            synchronized (out) {
                out.write(xml);
                out.flush();
            }
        } catch (IOException e) {
            close();
        }
    }

    /** Ends the stream with a stream error (e.g. "conflict" when the same JID logs in again). */
    void closeWithError(String condition) {
        send("<stream:error><" + condition + " xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
        close();
    }

    void close() {
        server.unbound(this);
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
