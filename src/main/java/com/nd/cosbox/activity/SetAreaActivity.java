/*
 * Lets the user choose a server area and saves the choice to the server. initView wires the
 * confirm button and reads the current area id (AREA) and the FIRST flag from the intent.
 * initData, only when a user is logged in, loads a map of id strings to names into mList and marks
 * the row matching the current id. Tapping a row moves the single selection and sets mAreaId and
 * mName, which confirm posts. On success it returns them with result code AREA_CHOOSE, posts a
 * refresh event and stores the default area. When FIRST is set, the back button submits the first
 * listed area instead.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.AreaSelectListAdapter;
import com.nd.cosbox.business.AreaModifyRequest;
import com.nd.cosbox.business.GetAreaListRequest;
import com.nd.cosbox.business.model.AreaList;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.model.AreaModel;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

public class SetAreaActivity extends BaseNetActivity implements AdapterView.OnItemClickListener {
    private NoScrollListView mLvList;
    private LinearLayout mLlNoData;
    private ArrayList<AreaModel> mList = new ArrayList<>();
    private AreaSelectListAdapter mAdapter;
    /**
     * 0 means no area is chosen; both submit paths skip the request when it is 0.
     */
    private int mAreaId = 0;
    /**
     * Despite its text, this key carries an int area id and is read with getIntExtra.
     */
    public static final String AREA = "AREA_NAME";
    private TextView mTvIntro;
    private String mName;
    private Button confirm;
    private TextView tvTip;
    public static final String FIRST = "first";
    /**
     * When true, pressing back submits the first area in the list rather than just closing.
     */
    private boolean first = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        initView();
        initData();
    }

    private void initView() {
        setTitle(R.string.choose_qufu_title);
        mLvList = (NoScrollListView) findViewById(R.id.area_list);
        mLlNoData = (LinearLayout) findViewById(R.id.root_nodata);
        mTvIntro = (TextView) findViewById(R.id.nodata_tv);
        confirm = (Button) findViewById(R.id.confirm);
        tvTip = (TextView) findViewById(R.id.sm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AreaModifyRequest.PostParam param = new AreaModifyRequest.PostParam();
                // The param is filled before the zero check but only sent in the else branch.
                param.params.areaId = "" + mAreaId;
                // With no area chosen, the user is only prompted and nothing is sent.
                if (mAreaId == 0) {
                    CommonUI.toastMessage(SetAreaActivity.this, R.string.choose_qufu_choose_at_first);
                } else {
                    AreaModifyRequest request = new AreaModifyRequest(new Response.Listener<ServerStatus>() {
                        @Override
                        public void onResponse(ServerStatus response) {
                            CommonUI.toastMessage(SetAreaActivity.this, R.string.choose_qufu_success);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            if (mName != null) {
                                bundle.putString("name", mName);
                            }
                            bundle.putInt("id", mAreaId);
                            intent.putExtras(bundle);
                            // The result code is AREA_CHOOSE, not RESULT_OK. "name" is present
                            // only once the chosen area's row is known, since mName is set from it.
                            setResult(UpdatePersonalInfoFragment.AREA_CHOOSE, intent);
                            EventBusManager.NotifyFleshMeHead head = new EventBusManager.NotifyFleshMeHead();
                            head.modifyArea = true;
                            EventBus.getDefault().post(head);
                            // mName may still be null here if the incoming id never matched a
                            // loaded row and no row was tapped.
                            CommonUtils.setDefaultArea(SetAreaActivity.this,mAreaId);
                            CommonUtils.setDefaultAreaName(SetAreaActivity.this,mName);
                            finish();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CommonUI.toastMessage(SetAreaActivity.this, R.string.choose_qufu_failed);
                        }
                    }, param);
                    mRequestQuee.add(request);
                }
            }
        });
        mLvList.setOnItemClickListener(this);
        // Defaults to 0 when the caller passes no area, so no row starts checked.
        mAreaId = getIntent().getIntExtra(AREA, 0);
        first=getIntent().getBooleanExtra(FIRST,false);
        mAdapter = new AreaSelectListAdapter(this);
        mLvList.setAdapter(mAdapter);
        setLeftButtonVisibility(View.VISIBLE);

    }

    private void initData() {
        // With no logged-in user no request is made, so the list stays empty and the views keep
        // their layout defaults.
        if (CosApp.getmTiebaUser() != null) {
            GetAreaListRequest request = new GetAreaListRequest(new Response.Listener<AreaList>() {
                @Override
                public void onResponse(AreaList response) {
                    // Null or empty data hides confirm and shows the no-data panel with its tip
                    // text.
                    if (response.data != null && !response.data.isEmpty()) {
                        mLlNoData.setVisibility(View.GONE);
                        confirm.setVisibility(View.VISIBLE);
                        // Rows follow the returned map's iteration order. Integer.parseInt throws
                        // NumberFormatException on a non-numeric key.
                        for (Map.Entry<String, String> map : response.data.entrySet()) {
                            AreaModel model = new AreaModel();
                            model.setName(map.getValue());
                            model.setID(Integer.parseInt(map.getKey()));
                            // For example, an incoming id of 3 and an entry "3" mark that row and
                            // copy its name into mName.
                            if (mAreaId != 0 && mAreaId == Integer.parseInt(map.getKey())) {
                                model.isChoosed = true;
                                mName = map.getValue();
                            }
                            mList.add(model);
                        }
                        mAdapter.setList(mList);
                        mAdapter.notifyDataSetChanged();
                        tvTip.setVisibility(View.VISIBLE);
                    } else {
                        confirm.setVisibility(View.GONE);
                        mLlNoData.setVisibility(View.VISIBLE);
                        tvTip.setVisibility(View.GONE);
                        mTvIntro.setText(getString(R.string.no_qufu_data_tip));
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }, new GetAreaListRequest.PostParam());
            mRequestQuee.add(request);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing every flag first keeps exactly one row chosen. position indexes mList directly
        // because this list adds no header rows.
        for (AreaModel item : mList) {
            item.isChoosed = false;
        }
        mList.get(position).isChoosed = true;
        mAreaId = mList.get(position).getID();
        mName = mList.get(position).getName();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks on other views are ignored here.
        if (v.getId() == R.id.btnBack) {
            if(first){
                Log.i("sgl","设置默认区服");
                if(mList.size()>0){
                    Log.i("sgl","设置默认区服12");
                    // The first row's id is used whatever row is currently selected.
                    mAreaId=mList.get(0).getID();
                    AreaModifyRequest.PostParam param = new AreaModifyRequest.PostParam();
                    param.params.areaId = "" + mAreaId;
                    // An id of 0 closes the screen without a request.
                    if (mAreaId == 0) {
                        finish();
                    } else {
                        AreaModifyRequest request = new AreaModifyRequest(new Response.Listener<ServerStatus>() {
                            @Override
                            public void onResponse(ServerStatus response) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                if (mName != null) {
                                    bundle.putString("name", mName);
                                }
                                bundle.putInt("id", mAreaId);
                                intent.putExtras(bundle);
                                setResult(UpdatePersonalInfoFragment.AREA_CHOOSE, intent);
                                // Unlike the confirm path, modifyArea is left at its default and
                                // the default area is not saved locally.
                                EventBusManager.NotifyFleshMeHead head = new EventBusManager.NotifyFleshMeHead();
                                EventBus.getDefault().post(head);
                                finish();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Failure still finishes, so back always closes the screen once
                                // the request returns.
                                finish();
                            }
                        }, param);
                        mRequestQuee.add(request);
                    }
                }else{
                    finish();
                }
            }else{
                finish();
            }
        }
    }
}
