/*
 * Plain public fields for one charm entry: avatar, nickname, a medal list, add time, charm value,
 * uid and no.
 */
package com.nd.cosbox.business.model;

import java.util.List;

public class PersonCharm {
   public String  avatar;
   public String nickname;
    public List<Integer> medal;
    public String add_time;
    public int charm;
    public int uid;
    public int no;
}
