/*
 * Collects the results of several group operations, with one GroupModel slot each: adding members,
 * removing members, the chat group itself, info update, creation and quick chat group. Each slot
 * is a plain field with its own getter and setter. No slot reads or changes another, so slots that
 * are never set stay null.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 游戏圈
 */

public class GroupListModel extends GraphQlModel {

    /**
     * Slots are independent; a caller must check the specific slot for the operation it ran, since
     * the others may be null.
     */
    private GroupModel groupAddMembers;
    private GroupModel groupDelMembers;
    private GroupModel chatGroup;
    private GroupModel updateChatGroupInfo;
    private GroupModel createChatGroup;
    private GroupModel quickChatGroup;

    public GroupModel getGroupAddMembers() {
        return groupAddMembers;
    }

    public void setGroupAddMembers(GroupModel groupAddMembers) {
        this.groupAddMembers = groupAddMembers;
    }

    public GroupModel getGroupDelMembers() {
        return groupDelMembers;
    }

    public void setGroupDelMembers(GroupModel groupDelMembers) {
        this.groupDelMembers = groupDelMembers;
    }

    public GroupModel getChatGroup() {
        return chatGroup;
    }

    public void setChatGroup(GroupModel chatGroup) {
        this.chatGroup = chatGroup;
    }

    public GroupModel getUpdateChatGroupInfo() {
        return updateChatGroupInfo;
    }

    public void setUpdateChatGroupInfo(GroupModel updateChatGroupInfo) {
        this.updateChatGroupInfo = updateChatGroupInfo;
    }

    public GroupModel getCreateChatGroup() {
        return createChatGroup;
    }

    public void setCreateChatGroup(GroupModel createChatGroup) {
        this.createChatGroup = createChatGroup;
    }

    public GroupModel getQuickChatGroup() {
        return quickChatGroup;
    }

    public void setQuickChatGroup(GroupModel quickChatGroup) {
        this.quickChatGroup = quickChatGroup;
    }
}
