/*
 * Builds GraphQL text for tasks, their completion records and claiming a completed task's gift,
 * all using the token from CosApp.getToken() at call time. getTasks fetches the task list and the
 * user's completions in one query. getTaskCompletions fetches only completions, along with each
 * task's repeat and giftType.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.TaskList;
import com.nd.cosbox.utils.CommonUtils;

public class TaskRequest extends GraphqlRequestBase<TaskList, Void> {
    public TaskRequest(RequestHandler<TaskList> listener, String params) {
        super(1, GenURL(params), TaskList.class, listener, new Void[0]);
    }

    public static String getTasks() {
        return "{\n" + "  tasks {\n" + "    id,name,gotoURL,repeat,times,type,icon{url},giftType\n" + "  }\n" + "  taskCompletions(token: \"" + CosApp.getToken() + "\") {\n" + "    id\n" + "    times\n" + "    completeTimes\n" + "    task\n" + "    state\n" + "  }\n" + "}\n";
    }

    public static String getTaskCompletions() {
        return "{\n" + "  taskCompletions(token: \"" + CosApp.getToken() + "\") {\n" + "    id\n    times\n    completeTimes\n    task\n    taskObj{\n      repeat\n      giftType\n    }\n    state\n" + "  }\n" + "}";
    }

    public static String getReward(String id, String uid) {
        // sign is the MD5 of a fixed prefix followed by uid, so it does not depend on the
        // completion id, which is sent as taskCompletion.
        return "mutation {\n  receiveGift(token: \"" + CosApp.getToken() + "\", taskCompletion: \"" + id + "\", sign: \"" + CommonUtils.getMD5("YOUR_TASK_SIGN_KEY" + uid) + "\") {\n    status\n    msg\n  }\n}\n";
    }

    public static String getReward(String id, int areaId, String uid) {
        // Sends the same claim with an extra areaId, written as a bare integer before
        // taskCompletion.
        return "mutation {\n  receiveGift(token: \"" + CosApp.getToken() + "\",areaId:" + areaId + ",taskCompletion: \"" + id + "\", sign: \"" + CommonUtils.getMD5("YOUR_TASK_SIGN_KEY" + uid) + "\") {\n    status\n    msg\n  }\n}\n";
    }
}
