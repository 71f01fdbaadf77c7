package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * One row of the "me" tab (mine_info.itemlist).
 */
public class ItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String item_id;
	public String item_name;
	/**
	 * 0 分组间隔，1 我的账号，2 扫一扫，3 小助手，4 我的收藏，5 我的红包，10 第三方页面，21 切换帐号，
	 * 1001 退出帐号。
	 */
	public int item_type;
	public String item_icon = ""; // 图标 media_id 或以 "/" 开头的路径
}
