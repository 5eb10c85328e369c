/*
 * Holds the places list from a server response, and getData, setData and getList all read or write
 * that single field.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class LocationList extends ServerStatus {
	
	ArrayList<LocationModel> places ;

	public ArrayList<LocationModel> getData() {
		return places;
	}

	public void setData(ArrayList<LocationModel> data) {
		this.places = data;
	}

	@Override
	public ArrayList getList() {
		return places;
	}
	

}
