/*
 * Holds the GeTui service permission string under a nested permission class.
 */
package com.nd.cosbox;

public  final class Manifest {
    
	public  static final class permission {
		public static final String cosbox="getui.permission.GetuiService.com.nd.cosbox";
	}    
}
