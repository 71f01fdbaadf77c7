package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * The signed-in user as the login replies describe it (passport/login, baseuser): kept in
 * Config.contacts and serialized with it.
 */
public class Contacts implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userId; // base_user_id
	public String userName; // base_user_name
	public String nickName; // base_nick_name
	public String loginId; // 登录帐号
	public String password; // 登录密码（加密后保存）
	public String server; // 登录时的服务器地址
	public String mobile;
	public String email;
	public String avatar;
	public String gender;
	public String birthday;
	public String switch_key; // 切换系统用的密钥
	public String operationLogId;
	public String work_status_icon; // 工作状态图标
	public String work_status_text; // 工作状态文字
	public String work_status_edit; // 当前用户是否可以修改状态
	public String enable_redpacket; // 是否开启红包
	/**
	 * 密码状态：1 表示密码需要修改（不再自动用保存的密码登录），其它值为正常。
	 */
	public int psStatue;
}
