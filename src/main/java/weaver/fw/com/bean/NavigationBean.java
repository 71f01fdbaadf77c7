package weaver.fw.com.bean;

/**
 * A tab of the main screen: its data and its views in the bottom and the left navigation bars.
 */
public class NavigationBean {

	public Menu navigationData;
	public NavigationViews navigationViews; // 底部导航栏中的视图
	public NavigationViews lefNavigationViews; // 左侧导航栏中的视图
}
