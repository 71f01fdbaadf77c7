package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * One entry of getinit's appsharelist, kept in Config.app_share_list (filled by Gson).
 */
public class AppShareInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
