package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * getinit's search_info (filled by Gson, so the field names are the JSON keys), cached as
 * "search_info".
 */
public class SearchInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String enable_search; // "1" 开启搜索
	public String input_search_type;
	public String input_search_agent;
	public String input_search_agentid;
	public String input_search_corpid;
	public String detail_search_group;
}
