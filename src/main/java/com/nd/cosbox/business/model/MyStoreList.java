/*
 * Carries the saved-items list as a TiebaServerStatus response; the getList override hands back
 * the same list that getData returns.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

/**
 * 我的收藏列表
 */
public class MyStoreList extends TiebaServerStatus {
		
	private ArrayList<MyStoreModel> data;

	public ArrayList<MyStoreModel> getData() {
		return data;
	}
	
	public void setData(ArrayList<MyStoreModel> data) {
		this.data = data;
	}

	@Override
	public ArrayList getList() {
		return data;
	}
	
}
