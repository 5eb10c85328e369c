/*
 * Inflates the item_detail layout and, during creation, queries PVE_map_Table for map entries of
 * type 1, keeping the result in mapList.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseActivity;
import com.nd.cosbox.database.table.PVE_map_Table;
import com.nd.cosbox.model.PVEMapModel;

import java.util.List;

public class MapDetailActivity extends BaseActivity{
	
	List<PVEMapModel> mapList;
	
    @Override  
    protected void onCreate(Bundle bundle) {  
        super.onCreate(bundle);  
        setContentView(R.layout.item_detail);  
 
        initData();
    }  

    public void initData(){
    	
    	// A new table helper is built on each call, with this activity as its Context.
    	PVE_map_Table pve_map_table = new PVE_map_Table(this);
    	mapList = pve_map_table.getPVEMAPByType(1);

    }
}
