/*
 * Server response wrapper whose only field is a list of MyReplyModel items, with a plain getter
 * and setter.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class MyReplyList extends ServerStatus
{

	private ArrayList<MyReplyModel> data;

	public ArrayList<MyReplyModel> getData()
	{
		return data;
	}

	public void setData(ArrayList<MyReplyModel> data)
	{
		this.data = data;
	}

	

	
}
