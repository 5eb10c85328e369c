/*
 * Form for arranging a match. It has a title optionally prefixed with the FROM_NAME extra, an
 * area/server grid that is toggled by tapping its label, a time picker, and address and phone
 * fields. The grid adapter gets the list from Constants.getAllParamMode with an extra "nothing"
 * entry appended. Tapping a grid entry stores its name in mCurAreaServe and tells the adapter
 * which position to mark. Submit checks the phone number and shows a toast when the check fails.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.QufuAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.model.ParamModel;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.widget.NoScrollGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 约战
 */
public class PromiseBattleActivity extends BaseNetActivity {
    private LinearLayout mLyReward;
    private LinearLayout mLyTime;
    private NoScrollGridView mGvAreaServe;
    private NoScrollGridView mGvGameType;
    private TextView mTvAreaServe;
    private TextView mTvGameType;
    private TextView mTvRule;
    private TextView mTvTime;
    private EditText mEtAddress;
    private EditText mEtPhone;
    private Button mBtnSubmit;
    private String mStrNmae;
    private String mStrTime;
    private QufuAdapter qufuAdapter;
    /**
     * This initial empty list is replaced in onCreate by the result of Constants.getAllParamMode.
     */
    private List<ParamModel> modelList = new ArrayList<>();
    private String mCurAreaServe;
    private String mStrPhone;
    public static final String FROM_NAME="from_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promise_battle);
        setLeftButtonVisibility(View.VISIBLE);

        mStrNmae = getIntent().getStringExtra(FROM_NAME);
        if (StringUtils.isEmpty(mStrNmae)) {
            setTitle(R.string.promise_battle_title);
        } else {
            setTitle(mStrNmae + getResources().getString(R.string.promise_battle_title));
        }

        mTvAreaServe = (TextView) findViewById(R.id.tv_qufu);
        mTvGameType = (TextView) findViewById(R.id.tv_type);
        mTvRule = (TextView) findViewById(R.id.tv_rule);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mGvAreaServe = (NoScrollGridView) findViewById(R.id.gv_qufu);
        mGvGameType = (NoScrollGridView) findViewById(R.id.gv_type);
        mLyReward = (LinearLayout) findViewById(R.id.ly_reward);
        mLyTime = (LinearLayout) findViewById(R.id.ly_time);
        mEtAddress = (EditText) findViewById(R.id.et_address);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);

        modelList = Constants.getAllParamMode(mCtx);
        // When the lookup returns null, no entry is appended and the adapter receives null.
        // Otherwise the appended entry has only its value set, to the "nothing" string.
        if (modelList != null) {
            ParamModel model = new ParamModel();
            model.setValue(getResources().getString(R.string.nothing));
            modelList.add(model);
        }

        qufuAdapter = new QufuAdapter(mCtx, modelList, new QufuAdapter.QufuInterface() {
            @Override
            public void onClickQUfuName(int position, String qufuName) {
                // The chosen name is kept here, and updateView receives the position so the
                // adapter can mark the tapped cell.
                mCurAreaServe = qufuName;
                qufuAdapter.updateView(position);
            }
        });
        mGvAreaServe.setAdapter(qufuAdapter);

        mTvAreaServe.setOnClickListener(this);
        mTvGameType.setOnClickListener(this);
        mTvRule.setOnClickListener(this);
        mLyTime.setOnClickListener(this);
        mLyReward.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvAreaServe) {
            // The label's selected state mirrors the grid's visibility. For example, a hidden grid
            // becomes visible and the label becomes selected; the next tap reverses both.
            if (mGvAreaServe.getVisibility() == View.VISIBLE) {
                mGvAreaServe.setVisibility(View.GONE);
                mTvAreaServe.setSelected(false);
            } else {
                mGvAreaServe.setVisibility(View.VISIBLE);
                mTvAreaServe.setSelected(true);
            }
        } else if (v == mTvGameType) {

        } else if (v == mLyReward) {

        } else if (v == mTvRule) {

        } else if (v == mLyTime) {
            chooseTime();
        } else if (v == mBtnSubmit) {
            mStrPhone = mEtPhone.getText().toString().trim();
            // The phone is trimmed first. A 10-digit entry fails the length check, and an
            // 11-character entry must also pass StringUtils.isTelephone, or the toast is shown and
            // submit stops.
            if (StringUtils.isEmpty(mStrPhone) || mStrPhone.length() != 11 || !StringUtils.isTelephone(mStrPhone)) {
                CommonUI.toastMessage(mCtx, getResources().getString(R.string.promise_battle_phone_toast));
                return;
            }
        }
    }

    public void chooseTime() {
        // The label text seeds the picker. It uses the same "MM-dd HH:mm" pattern written back on
        // selection, so a previous choice round-trips. Because the pattern has no year, the parsed
        // date carries SimpleDateFormat's default year, 1970.
        mStrTime = mTvTime.getText().toString().trim();
        TimePickerView popbirth = new TimePickerView(this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        if (StringUtils.isEmpty(mStrTime)) {
            popbirth.setTime(new Date());
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            try {
                Date date = sdf.parse(mStrTime);
                popbirth.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        popbirth.show();
        // The listener is attached after show(). A selection such as March 5 at 14:30 is written
        // to the label as "03-05 14:30".
        popbirth.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                mStrTime = TimeUtil.dateToStr(date, "MM-dd HH:mm");
                mTvTime.setText(mStrTime);
            }
        });
    }
}
