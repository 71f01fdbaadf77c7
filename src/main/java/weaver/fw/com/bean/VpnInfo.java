package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * The VPN settings of /api/vpn/client/get, cached under cachName.
 */
public class VpnInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** File name of the cached VpnInfo. */
	public static final String cachName = "vpn_info";

	public boolean enable; // 是否启用 VPN
	public String vpn_url; // VPN 网关地址
	public String vpn_type; // "1" 深信服
	public String login_timing; // "1" 进入主页时自动登录
	public String matchurl;
	public String acount_type; // "3" 帐号从 /api/vpn/client/account/get 获取
	public String acount_timing;
	public String vc; // VPN 帐号
	public String vp; // VPN 密码
	public String login_token; // 免密登录令牌
}
