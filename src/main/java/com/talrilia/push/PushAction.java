package com.talrilia.push;

/**
 * What a tapped push notification asks to open: a conversation (targetId, targetType "1" for a
 * private chat, else a discussion) and/or a link of an app (push_link).
 */
public class PushAction {

    private String targetId;
    private String targetType;
    private PushLink push_link;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public PushLink getPush_link() {
        return push_link;
    }

    public void setPush_link(PushLink push_link) {
        this.push_link = push_link;
    }

    @Override
    public String toString() {
        return "PushAction{targetId=" + targetId + ", targetType=" + targetType + ", push_link=" + push_link + "}";
    }

    /**
     * The link a push opens, as the push extras carry it (JSON with these keys): the app's
     * tenant (corpid), agent (agentid), system (sysid) and the link itself (linkurl).
     */
    public static class PushLink {
        private String corpid;
        private String agentid;
        private String sysid;
        private String linkurl;

        public String getCorpid() {
            return corpid;
        }

        public String getAgentid() {
            return agentid;
        }

        public String getSysid() {
            return sysid;
        }

        public String getLinkurl() {
            return linkurl;
        }

        @Override
        public String toString() {
            return "PushLink{corpid=" + corpid + ", agentid=" + agentid + ", sysid=" + sysid + ", linkurl=" + linkurl + "}";
        }
    }
}
