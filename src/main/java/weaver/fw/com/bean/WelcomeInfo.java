package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * getsetting's welcome_info (filled by Gson, so the field names are the JSON keys).
 */
public class WelcomeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String welcome_bg_img; // 启动页背景图 media_id，下载后为本地文件路径
	private String welcome_speech_txt; // 欢迎语
	private String welcome_speech_color; // 欢迎语颜色
	private int welcome_time; // 启动页停留秒数

	public String getWelcome_bg_img() {
		return welcome_bg_img;
	}

	public void setWelcome_bg_img(String welcome_bg_img) {
		this.welcome_bg_img = welcome_bg_img;
	}

	public String getWelcome_speech_txt() {
		return welcome_speech_txt;
	}

	public String getWelcome_speech_color() {
		return welcome_speech_color;
	}

	public int getWelcome_time() {
		return welcome_time;
	}
}
