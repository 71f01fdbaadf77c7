package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * getsetting's login_info (filled by Gson, so the field names are the JSON keys).
 */
public class LoginInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String login_logo; // 企业 logo 的 media_id，空或 "-1" 为默认 logo
	private String custom_login_page; // 自定义（单点）登录页地址
	private String enable_encrypt; // "1" 登录帐号密码用服务器公钥加密

	public String getLogin_logo() {
		return login_logo;
	}

	public void setLogin_logo(String login_logo) {
		this.login_logo = login_logo;
	}

	public String getCustom_login_page() {
		return custom_login_page;
	}

	public String getEnable_encrypt() {
		return enable_encrypt;
	}
}
