/*
 * Screen for choosing a preferred position from a list backed by PositionAdapter. doSubmit reads
 * the chosen positions from the adapter as one string and sends them to the rest of the app as a
 * NotifyGoodPosition event on the EventBus, then closes.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseActivity;
import com.nd.cosbox.adapter.PositionAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;

import de.greenrobot.event.EventBus;

public class ChoosePositionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final int RESULT_CODE = 6;

    public static final String PARAM_POSITONS = "positions";

    private ListView lvPosition;
    private TextView tvSave;
    private TextView tvTip;

    PositionAdapter adapter;

    String positions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_position);

        setTitle(R.string.choose_position_title);
        btnBack.setVisibility(View.VISIBLE);

        positions = getIntent().getStringExtra(PARAM_POSITONS);

        lvPosition = (ListView) findViewById(R.id.lv_position);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvTip = (TextView) findViewById(R.id.tv_tip);

        adapter = new PositionAdapter(mCtx);
        lvPosition.setAdapter(adapter);
    }

    public void doSubmit(View v) {

        // A null, empty or blank selection string shows a toast and keeps the screen open.
        if (adapter.getPositions() == null || adapter.getPositions().trim().equals("")) {
            CommonUI.toastMessage(mCtx, R.string.choose_position_choose_one);
        } else {
            EventBusManager.NotifyGoodPosition goodPosition1 = new EventBusManager.NotifyGoodPosition();
            goodPosition1.position = adapter.getPositions();
            // The selection is delivered through the default EventBus, not as an activity result.
            EventBus.getDefault().post(goodPosition1);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
