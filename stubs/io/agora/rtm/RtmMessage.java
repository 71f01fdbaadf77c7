/* Stand-in for the Agora RTM 1.x text message (io.agora.rtm), which no registry serves: holds the text it is given. */
package io.agora.rtm;

public class RtmMessage {
    private String text;

    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
