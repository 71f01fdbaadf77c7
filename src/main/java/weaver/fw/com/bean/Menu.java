package weaver.fw.com.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One tab of the main screen's navigation (the theme reply's navlist), cached as "navlist" and
 * handed to the tab fragments as the "menu" argument.
 */
public class Menu implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Tab kind (the server's nav_func): "-1" messages, "-2" contacts, "-3" workbench, "-4" me,
	 * "1" custom app, "2" custom portal page, "3" custom link.
	 */
	public String id;
	public String nav_id;
	public String nav_func; // TAB 功能名字
	public String nav_func_set1; // 指定扩展功能1
	public String nav_func_set2; // 指定扩展功能2
	public String defaultItem; // "1" 为默认选中的 tab
	public String top_title; // 菜单标题
	public int top_bgcolor; // 导航背景颜色
	public String top_txtcolor; // 菜单标题字体颜色
	public String nav_btn_color; // 菜单右侧按钮颜色
	public String nav_bgcolor; // 底部导航背景颜色
	public int nav_textcolor_default; // 未选中 tab 字体颜色
	public int nav_textcolor_selected; // 选中 tab 字体颜色
	public String other_tag;
	public boolean shouldHideBottomText; // 是否隐藏底部文字
	public String icon_default; // 未选中图标，"1" 为使用本地图标
	public String icon_selected; // 选中图标，"1" 为使用本地图标
	public String icon_more;
	public int imageResId; // 本地未选中图标
	public int selectedImageResId; // 本地选中图标
	public boolean isSelected;

	// 自定义应用
	public String agentid;
	public String corpid;
	public String count_url; // 未读数地址
	public String url;
	public String offlineAppData; // 离线应用的 agent 数据

	// 各类 tab 右上角的按钮
	public ArrayList<HashMap<String, String>> childMenu; // 消息
	public ArrayList<HashMap<String, String>> childContactsMenu; // 通讯录
	public ArrayList<HashMap<String, String>> childBenchMenu; // 工作台
	public ArrayList<HashMap<String, String>> childMineMenu; // 我
	public ArrayList<HashMap<String, String>> childAppMenu; // 自定义应用
	public ArrayList<HashMap<String, String>> childportalMenu; // 自定义网页
	public ArrayList<HashMap<String, String>> childCustomLinkMenu; // 自定义链接
}
