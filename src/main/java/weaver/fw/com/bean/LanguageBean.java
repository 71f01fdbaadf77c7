package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * One entry of the server's language list (langlist).
 */
public class LanguageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String lang_name; // 语言名称
	public String lang_tag; // 语言标签，如 zh_CN、en
	public String isdefault; // 是否默认语言
	public String showorder; // 显示顺序
}
