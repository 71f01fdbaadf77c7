/* Stand-in for the Agora RTM 1.x channel attribute (io.agora.rtm), which no registry serves: a key and its value.
 * The in-process stand-in stores no channel attributes, so none is ever reported. */
package io.agora.rtm;

public class RtmChannelAttribute {
    private final String key;
    private final String value;

    public RtmChannelAttribute(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
