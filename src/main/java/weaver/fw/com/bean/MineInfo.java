package weaver.fw.com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * getinit's mine_info: what the "me" tab offers.
 */
public class MineInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean enable_update_password; // 是否可修改密码
	public String update_password_type;
	public String update_password_setting;
	public boolean enable_multi_account; // 是否可切换帐号
	public boolean enable_update_baseinfo; // 是否可修改基本信息
	public String update_baseinfo_type;
	public String version;
	public List<ItemInfo> itemlist; // 我页面的功能项
}
