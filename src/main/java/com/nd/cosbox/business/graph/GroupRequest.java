/*
 * Builds GraphQL queries and mutations for chat groups: reading a group's details, creating one,
 * adding or removing members, renaming, changing the logo and leaving. Each static method returns
 * query text, most carrying the current token from CosApp. The constructor sends that text and
 * hands the result, parsed into GroupListModel, to the given handler. The create, add and delete
 * mutations share getMemberUid to turn member lists into a bracketed uid list.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.GroupListModel;
import com.nd.cosbox.business.model.WeiboUserList;
import com.nd.cosbox.utils.StringEscapeUtils;

import java.util.List;

/**
 * 对应一些group的操作
 */
public class GroupRequest extends GraphqlRequestBase<GroupListModel, Void> {

    /**
     * Three ordered state codes, 1 to 3, exposed as constants for callers.
     */
    public final static int BEFORE_STATE = 1;
    public final static int HAVING_STATE = 2;
    public final static int END_STATE = 3;

    public GroupRequest(RequestHandler<GroupListModel> listener, String jsonParam) {
        super(1, GenURL(jsonParam), GroupListModel.class, listener);
    }

    /**
     * The id is placed inside quotes as is. The reply asks for members and leader inline, so one
     * call fills the whole group view.
     */
    public static String getGroupDetail(String groupId) {
        return "{\n" +
                "  chatGroup(id: \"" + groupId + "\") {\n" +
                "    id,name,logo,members {id,name,uid,avatar}\n" +
                "    leader {id,name,avatar,uid},createTime\n" +
                "  }\n" +
                "}\n";
    }

    /**
     * No group id is sent; the reply returns the new id alongside status and msg, and the members
     * come from getMemberUid.
     */
    public static String createGroup(List<WeiboUserList.WeiboUserEntity> member) {
        return "mutation {\n" +
                "  createChatGroup(token: \"" + CosApp.getToken() + "\", members: " + getMemberUid(member) + ") {\n" +
                "    status\n" +
                "    id\n" +
                "    msg\n" +
                "  }\n" +
                "}\n";
    }

    public static String addGroupMember(String groupId ,List<WeiboUserList.WeiboUserEntity> member) {
        return "mutation {\n" +
                "  groupAddMembers(token: \"" + CosApp.getToken() + "\", id: \""+groupId+"\", members: " + getMemberUid(member) + ") {\n" +
                "    status\n" +
                "    msg\n" +
                "  }\n" +
                "}\n";
    }

    public static String deleteGroupMember(String groupId ,List<WeiboUserList.WeiboUserEntity> member) {
        return "mutation {\n" +
                "  groupDelMembers(token: \"" + CosApp.getToken() + "\", id: \""+groupId+"\", members: " + getMemberUid(member) + ") {\n" +
                "    status\n" +
                "    msg\n" +
                "  }\n" +
                "}\n";
    }

    /**
     * Only the new name is escaped, since it is free text; the id and token are inserted as they
     * are.
     */
    public static String modifyGroupName(String groupId,String newName){
        return "mutation {\n" +
                "  updateChatGroupInfo(token: \"" + CosApp.getToken() + "\", id: \""+groupId+"\", name: \""+ StringEscapeUtils.escapeString(newName) +"\") {\n" +
                "    status\n" +
                "    msg\n" +
                "  }\n" +
                "}" ;
    }

    /**
     * Uses the same updateChatGroupInfo mutation as modifyGroupName but sends logo instead of
     * name, so the two changes go as separate calls.
     */
    public static String modifyGroupLogo(String groupId,String newLogo){
        return "mutation {\n" +
                "  updateChatGroupInfo(token: \"" + CosApp.getToken() + "\", id: \""+groupId+"\",logo:\""+ StringEscapeUtils.escapeString(newLogo) +"\") {\n" +
                "    status\n" +
                "    msg\n" +
                "  }\n" +
                "}" ;
    }

    /**
     * Sends only groupId and the current token to quickChatGroup and asks for status and msg.
     */
    public static String exitGroup(String groupId){
        return "mutation {\n" +
                "  quickChatGroup(token: \"" + CosApp.getToken() + "\", id: \""+groupId+"\") {\n" +
                "    status\n" +
                "    msg\n" +
                "  }\n" +
                "}" ;
    }

    /**
     * Joins each entity's uid with commas inside brackets, e.g. uids 7, 9, 12 give [7,9,12]. An
     * empty list gives [], and a null list throws. The uids are appended unquoted, so they appear
     * as bare values in the query.
     */
    public static String getMemberUid(List<WeiboUserList.WeiboUserEntity> tag) {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < tag.size(); i++) {
            sb.append(tag.get(i).uid);
            // Puts a comma between items only, never after the last one.
            if (i != tag.size() - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
