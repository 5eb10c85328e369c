/*
 * ServerStatus subclass holding a duration string and four named group lists, A to D, of team
 * entries.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class GroupGame extends ServerStatus {

    public String duration;
    public GroupList group_list;


    @Override
    public ArrayList getList() {
        // Builds a new four-element list in the order A, B, C, D, each element being that group's
        // own list, and a null group stays as a null entry. group_list must be non-null, because
        // it is dereferenced directly.
        ArrayList list = new ArrayList();
        list.add(group_list.A);
        list.add(group_list.B);
        list.add(group_list.C);
        list.add(group_list.D);

        return list;
    }


    public static class GroupList {
        public ArrayList<GroupGameEntity> A;
        public ArrayList<GroupGameEntity> B;
        public ArrayList<GroupGameEntity> C;
        public ArrayList<GroupGameEntity> D;


        public static class GroupGameEntity {
            public int id;
            public int score;
            public String name;
            public String logo;
            public boolean is_promoted;
        }
    }
}
