/*
 * Part of the stand-in for the company's message server (XMPP on loopback, see MessageServer):
 * one element of a client's stream (a stanza or its children) with its attributes and text.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

final class XmppStanza {
    final String name;
    final String namespace;
    final List<XmppStanza> children = new ArrayList<>();
    private final Map<String, String> attributes = new HashMap<>();
    private final StringBuilder text = new StringBuilder();

    private XmppStanza(String name, String namespace) {
        this.name = name;
        this.namespace = namespace == null ? "" : namespace;
    }

    /**
     * Reads the element the reader stands on (a START_ELEMENT) up to its end tag.
     */
    static XmppStanza read(XMLStreamReader reader) throws XMLStreamException {
        XmppStanza element = new XmppStanza(reader.getLocalName(), reader.getNamespaceURI());
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            element.attributes.put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
        }
        while (true) {
            int event = reader.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                element.children.add(read(reader));
            } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
                element.text.append(reader.getText());
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                return element;
            }
        }
    }

    String attr(String name) {
        return attributes.get(name);
    }

    String text() {
        return text.toString();
    }

    /** The first child with this name and namespace, or null. */
    XmppStanza child(String name, String namespace) {
        for (XmppStanza child : children) {
            if (child.name.equals(name) && (namespace == null || child.namespace.equals(namespace))) {
                return child;
            }
        }
        return null;
    }

    /** The text as XML character data or attribute value. */
    static String escape(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&apos;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
}
