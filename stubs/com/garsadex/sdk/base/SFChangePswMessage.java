/* Stand-in for the Sangfor VPN SDK (com.garsadex.sdk), which no registry serves: message of a password-renewal step,
 * with the gateway's password policy. */
package com.garsadex.sdk.base;

public class SFChangePswMessage extends SFBaseMessage {
    public String policyMsg;

    public SFChangePswMessage(long errCode, String errStr, String policyMsg) {
        super(errCode, errStr, null);
        this.policyMsg = policyMsg;
    }
}
