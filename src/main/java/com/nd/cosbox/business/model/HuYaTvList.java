/*
 * Wraps a server response holding a list of HuYaTvModel items, and getData and the overridden
 * getList return that same list.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class HuYaTvList  extends ServerStatus {
	private ArrayList<HuYaTvModel> data;

	public ArrayList<HuYaTvModel> getData() {
		return data;
	}

	public void setData(ArrayList<HuYaTvModel> data) {
		this.data = data;
	}

	@Override
	public ArrayList getList() {
		return data;
	}
	
	
}
