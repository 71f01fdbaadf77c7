/* Stand-in for Tencent Soter's "does the server support Soter on this device" network wrapper
 * (com.tencent.soter.wrapper.wrap_net): the app's own class that asks its server implements it.
 * The stand-in SoterWrapperApi does not call it: the device answer comes from its setting. */
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapGetSupportNet {
}
