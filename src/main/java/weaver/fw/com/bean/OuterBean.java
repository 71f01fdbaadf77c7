package weaver.fw.com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The cookie pass-through setting (filled by Gson): the key and the domains the cookies are set
 * for.
 */
public class OuterBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String throughkey;
	private List<String> domains;

	public String getThroughkey() {
		return throughkey;
	}

	public List<String> getDomains() {
		return domains;
	}
}
