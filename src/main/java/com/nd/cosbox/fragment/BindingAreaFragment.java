/*
 * Screen listing the game areas a user can bind to. onCreate sets the layout, then initView finds
 * the views and wires the back button to finish. Then setData builds five fixed AreaModel entries
 * and hands them to an AreaListAdapter on the list view. That order is required, because setData
 * writes to mAreaListView, which only initView assigns.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.AreaListAdapter;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.model.AreaModel;

import java.util.ArrayList;

public class BindingAreaFragment extends BaseNetFragmentActivity {


    ImageButton mBtnBack;
    TextView    mTvTitle;

    ListView mAreaListView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_binding_area);
        // initView must run before setData; otherwise mAreaListView would still be null and
        // setAdapter would throw a NullPointerException.
        initView();
        setData();
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvTitle.setText("绑定大区");
        mAreaListView = (ListView) findViewById(R.id.area_list);
    }

    @Override
    public void setData() {
        // Runs the base class step first; the area list itself is built locally here, not fetched
        // from the network.
        super.setData();

        // The entries get IDs 1 to 5 in list order, each with icon resource 0 and an empty
        // description. The order of the add calls below is the order handed to the adapter.
        ArrayList<AreaModel> areaModels = new ArrayList<>();

        AreaModel areaModel = new AreaModel();
        areaModel.setID(1);
        areaModel.setName("圣域南国");
        areaModel.setIconResouceID(0);
        areaModel.setDescription("");

        AreaModel areaModel2 = new AreaModel();
        areaModel2.setID(2);
        areaModel2.setName("南风星域");
        areaModel2.setIconResouceID(0);
        areaModel2.setDescription("");

        AreaModel areaModel3 = new AreaModel();
        areaModel3.setID(3);
        areaModel3.setName("北锋疆场");
        areaModel3.setIconResouceID(0);
        areaModel3.setDescription("");

        AreaModel areaModel4 = new AreaModel();
        areaModel4.setID(4);
        areaModel4.setName("烽烟北境");
        areaModel4.setIconResouceID(0);
        areaModel4.setDescription("");

        AreaModel areaModel5 = new AreaModel();
        areaModel5.setID(5);
        areaModel5.setName("风息林谷");
        areaModel5.setIconResouceID(0);
        areaModel5.setDescription("");

        areaModels.add(areaModel);
        areaModels.add(areaModel2);
        areaModels.add(areaModel3);
        areaModels.add(areaModel4);
        areaModels.add(areaModel5);

        // A new adapter is made on each call, so calling setData again replaces the shown list
        // rather than appending to it.
        AreaListAdapter adapter = new AreaListAdapter(this);
        adapter.setList(areaModels);
        mAreaListView.setAdapter(adapter);
    }

}
