/*
 * Reply holding a list of posts; data stays null until filled.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

/*
  贴吧帖子列表（帖子详情也以此返回，data中只有一项）
 */
public class TiebaList extends ServerStatus {
    private ArrayList<Tieba> data;

    public ArrayList<Tieba> getData() {
        return data;
    }
}
