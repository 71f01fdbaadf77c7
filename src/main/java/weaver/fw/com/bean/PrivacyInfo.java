package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * The privacy agreement settings of getsetting's privacy_info; passed between screens as an
 * extra.
 */
public class PrivacyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String login_txt; // 登录页协议文字
	public String login_link; // 登录页协议链接
	public String enable_login; // 登录页是否展示协议
	public String login_color; // 协议文字颜色
	public String login_check; // 是否需要勾选同意
	public String login_default; // 默认勾选状态
	public String login_tips; // 未勾选时的提示
	public String about_txt; // 关于页协议文字
	public String about_link; // 关于页协议链接
	public String enable_about; // 关于页是否展示协议
}
