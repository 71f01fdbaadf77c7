package com.tecentsoter.net;

import com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet;

/**
 * The network wrapper handed to Soter at start-up to ask whether this device may use Soter
 * fingerprint authentication. The Soter stand-in answers from its own setting and does not call
 * it, so it carries no request of its own.
 */
public class RemoteGetSupportSoter implements IWrapGetSupportNet {
}
