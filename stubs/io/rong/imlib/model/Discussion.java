/*
 * Stand-in for the modified IM client library (io.rong.imlib, the app maker's fork), which no
 * registry serves. A Discussion is a group chat as the message server describes it: id, name,
 * creator, managers, members, who may use @all, and the group switches the fork added.
 */
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Discussion {
    private String id;
    private String name;
    private String creatorId;
    private ArrayList<String> memberIdList = new ArrayList<>();
    private List<String> admins = new ArrayList<>();
    private List<String> msgAtAllUsers = new ArrayList<>();
    private boolean disableMsgRead;
    private boolean disableWords;
    private String enCrptyGroupType;
    private int maxGroupMember;
    /**
     * Set on a Discussion built from a group notification, which knows only id and name; such an
     * object must not replace the encryption type already cached for the group.
     */
    private boolean onlyUseReciveNotifyMessageEncrptyType;

    public Discussion(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public Discussion(String id, String name, String creatorId, List<String> memberIdList) {
        this(id, name);
        this.creatorId = creatorId;
        if (memberIdList != null) {
            this.memberIdList.addAll(memberIdList);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public List<String> getMemberIdList() {
        return memberIdList;
    }

    public List<String> getAdmins() {
        return admins;
    }

    public void setAdmins(List<String> admins) {
        this.admins = admins;
    }

    public List<String> getMsgAtAllUsers() {
        return msgAtAllUsers;
    }

    public void setMsgAtAllUsers(List<String> msgAtAllUsers) {
        this.msgAtAllUsers = msgAtAllUsers;
    }

    public boolean isDisableMsgRead() {
        return disableMsgRead;
    }

    public void setDisableMsgRead(boolean disableMsgRead) {
        this.disableMsgRead = disableMsgRead;
    }

    public boolean isDisableWords() {
        return disableWords;
    }

    public void setDisableWords(boolean disableWords) {
        this.disableWords = disableWords;
    }

    public String getEnCrptyGroupType() {
        return enCrptyGroupType;
    }

    public void setEnCrptyGroupType(String enCrptyGroupType) {
        this.enCrptyGroupType = enCrptyGroupType;
    }

    public int getMaxGroupMember() {
        return maxGroupMember;
    }

    public void setMaxGroupMember(int maxGroupMember) {
        this.maxGroupMember = maxGroupMember;
    }

    public boolean isOnlyUseReciveNotifyMessageEncrptyType() {
        return onlyUseReciveNotifyMessageEncrptyType;
    }

    public void setOnlyUseReciveNotifyMessageEncrptyType(boolean onlyUseReciveNotifyMessageEncrptyType) {
        this.onlyUseReciveNotifyMessageEncrptyType = onlyUseReciveNotifyMessageEncrptyType;
    }
}
