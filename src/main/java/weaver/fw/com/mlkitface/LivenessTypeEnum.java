package weaver.fw.com.mlkitface;

/**
 * The actions a liveness check asks of the user, with the text key and default text of the
 * prompt.
 */
public enum LivenessTypeEnum {
    Eye("liveness_eye", "请眨眨眼"),
    Mouth("liveness_mouth", "请张张嘴"),
    HeadLeft("liveness_head_left", "请向左转头"),
    HeadRight("liveness_head_right", "请向右转头"),
    HeadUp("liveness_head_up", "请抬头"),
    HeadDown("liveness_head_down", "请低头");

    public final String tipKey;
    public final String defaultTip;

    LivenessTypeEnum(String tipKey, String defaultTip) {
        this.tipKey = tipKey;
        this.defaultTip = defaultTip;
    }
}
