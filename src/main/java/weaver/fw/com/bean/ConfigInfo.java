package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * The message and video switches of getinit's config_info, cached as "configInfoData".
 */
public class ConfigInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean enable_msg = true; // 是否开启消息
	public boolean enable_video; // 是否开启视频
}
