package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * An application's details (agent/client/get).
 */
public class AppData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String agentid;
	public String agentType; // "2" 原生应用
	public String agentName;
	public String englishName;
	public String description;
	public String logo; // logo 的 media_id
	public String andPkgname; // 原生应用包名
	public String andDownloadurl; // 原生应用下载地址
	public String homeUrl;
	public String homeUrlPc;
	public String manageUrl;
	public String appGopage;
	public String appAuth;
}
