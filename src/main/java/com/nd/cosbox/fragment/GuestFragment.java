/*
 * Lists the guests held in the public guests field in a single list, with the adapter built once
 * while the view is inflated.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.ZhuboInfoAdapter;
import com.nd.cosbox.business.graph.model.Guest;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.widget.NoScrollListView;

import java.util.ArrayList;

public class GuestFragment extends BaseNetFragment {
    NoScrollListView listView;
    /**
     * Must be assigned before the view is inflated, because initView passes it to the adapter only
     * once.
     */
    public ArrayList<Guest> guests;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_guest, null, false);
        initView(view);
        return view;
    }


    public void initView(View view){
        listView = (NoScrollListView)view.findViewById(R.id.lv_guests);


        ZhuboInfoAdapter adapter = new ZhuboInfoAdapter();
        // The list is handed over at creation, and nothing here updates the adapter later.
        adapter.setList(guests);
        listView.setAdapter(adapter);

    }
}
