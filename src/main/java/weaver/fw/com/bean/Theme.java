package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * One theme of a tenant.
 */
public class Theme implements Serializable {

	private static final long serialVersionUID = 1L;

	public String themeId;
	public String themeName;
	public boolean selected; // 是否选中
	public String isDefault; // 是否默认主题
	public String status;
	public String isSys; // 是否系统自带
	public String clientType;
	public String corpid;
}
