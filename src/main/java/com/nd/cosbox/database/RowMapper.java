/*
 * Converts the cursor's current row, given its row number, into one T.
 */
package com.nd.cosbox.database;

import android.database.Cursor;

public interface RowMapper<T> {
	
	T mapRow(Cursor rs,int rowNum);

}
