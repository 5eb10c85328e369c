/*
 * A screen that sets the glory_shop layout, finds its grid, and queries the drop-item table for
 * rows with glory_shop=1.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.widget.GridView;

import com.nd.cosbox.R;
import com.nd.cosbox.database.table.PVE_drop_item_table;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;

public class GloryShopFragment extends BaseNetFragmentActivity {

    GridView mGloryItemGridView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glory_shop);
        // initView runs before setData, so the grid field is set before the data step.
        initView();
        setData();
    }

    public void initView(){
        mGloryItemGridView = (GridView) this.findViewById(R.id.glory_shop_list);
    }

    @Override
    public void setData() {
        // The condition is passed through as a raw string to getDropItemsByCondition.
        new PVE_drop_item_table(mActivity).getDropItemsByCondition("glory_shop=1");
    }

}
