package weaver.fw.com.util;

/**
 * The server's unified search setting (msg_info's e_search and e_search_url).
 */
public class ESearchUtil {

	public static String e_search; // "1" 开启统一搜索
	public static String e_search_url; // 统一搜索地址
}
