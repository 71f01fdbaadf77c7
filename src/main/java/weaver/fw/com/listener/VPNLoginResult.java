package weaver.fw.com.listener;

/**
 * Results of a VPN login or logout started through a VPN helper.
 */
public interface VPNLoginResult {

	/** The login succeeded; result carries the gateway's reply. */
	void afterVPNLoginSuccess(String result);

	void afterVPNLoginFailed();

	/** The user closed the login (for example an authentication dialog). */
	void afterVPNLoginCancel();

	void afterVPNLogoutSuccess();
}
