package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * The parts of the getsetting reply that the start and about screens show (filled by Gson, so
 * the field names are the JSON keys); cached per server by SettingInfoUtil.
 */
public class SettingInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private LoginInfo login_info;
	private WelcomeInfo welcome_info;

	public LoginInfo getLogin_info() {
		return login_info;
	}

	public WelcomeInfo getWelcome_info() {
		return welcome_info;
	}
}
