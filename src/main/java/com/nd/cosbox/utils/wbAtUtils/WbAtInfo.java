/*
 * Holds one mention candidate's uid and name; the name starts empty and the uid zero.
 */
package com.nd.cosbox.utils.wbAtUtils;

import java.io.Serializable;

public class WbAtInfo implements Serializable {
	public long uid;
	public String name;
	
	public WbAtInfo() {
		super();
		this.name = "";
	}
	
}
