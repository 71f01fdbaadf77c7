/* Stand-in for the Agora RTM 1.x SDK (io.agora.rtm): the options of a peer message, kept but without effect
 * on delivery inside this process. */
package io.agora.rtm;

public class SendMessageOptions {
}
