/*
 * Server response holding a public list of MedalEntity records, each a set of public fields that
 * includes an integer medal list. getList returns that same list.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;
import java.util.List;

public class MedalList extends ServerStatus {
	public ArrayList<MedalEntity> data;

	@Override
	public ArrayList getList() {
		return data;
	}

	public static class MedalEntity {
		public String v;
		public int followtype;
		public int grp;
		public int id;
		public String image;
		public List<Integer> medal;
		public String uid;
		public String url;
		public String name;
	}
}
