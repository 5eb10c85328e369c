/*
 * Lists every city from the local table with a letter header at the start of each pinyin group,
 * and adds a side letter bar, a keyword search and a shortcut row for the located city. The full
 * list and the search results use two instances of the same adapter and one item listener. A tap,
 * the shortcut row or the "All" header all end in pick. pick returns the CityModel as the result
 * and finishes the page. It also posts NotifyCityChange unless the caller asked for a result only.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.CityModel;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.database.table.City_Table;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.widget.SideLetterBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择页：本地城市表按拼音排列，带字母索引和搜索，上方可直接选当前定位的城市。
 * 选中的城市在结果的"picked_city"里返回；没有传"RESULT"时同时发出NotifyCityChange，切换当前城市。
 * 传"show_all"时列表顶部多一项“全部”，返回的城市id为空。
 */
public class CityPickerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * When true, pick only sets the result and posts no NotifyCityChange.
     */
    public static final String PARAM_RESULT = "RESULT";
    public static final String PARAM_SHOW_ALL = "show_all";
    public static final String PICKED_CITY = "picked_city";

    private ListView mListView;
    private ListView mResultListView;
    private EditText mSearchBox;
    private ImageView mClearBtn;
    private View mEmptyView;
    private CityListAdapter mCityAdapter;
    private CityListAdapter mResultAdapter;
    private City_Table mCityTable;
    /**
     * Copied from PARAM_RESULT; the default false means the city change is broadcast.
     */
    private boolean isResult;

    /**
     * 只切换当前城市，结果通过NotifyCityChange通知
     */
    public static void startAcitivity(FragmentActivity activity) {
        // No PARAM_RESULT extra is set, so isResult is false and the choice reaches listeners only
        // through the posted event.
        activity.startActivity(new Intent(activity, CityPickerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        isResult = getIntent().getBooleanExtra(PARAM_RESULT, false);
        mCityTable = new City_Table(this);

        mListView = (ListView) findViewById(R.id.listview_all_city);
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
        mSearchBox = (EditText) findViewById(R.id.et_search);
        mClearBtn = (ImageView) findViewById(R.id.iv_search_clear);
        mEmptyView = findViewById(R.id.empty_view);
        // The shared layout also holds a radio group and an area row, and this page hides both.
        findViewById(R.id.radio_group).setVisibility(View.GONE);
        findViewById(R.id.rl_area).setVisibility(View.GONE);

        // 当前定位的城市
        final String curCity = CommonUtils.getCityName(this);
        View llTj = findViewById(R.id.ll_tj);
        // With no located city name the shortcut row is hidden.
        if (TextUtils.isEmpty(curCity)) {
            llTj.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_tj_city)).setText(curCity);
            llTj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is looked up in the city table. If no row matches, the tap does
                    // nothing and the page stays open.
                    CityModel city = mCityTable.searchCityByName(curCity);
                    if (city != null) {
                        pick(city);
                    }
                }
            });
        }

        if (getIntent().getBooleanExtra(PARAM_SHOW_ALL, false)) {
            // addHeaderView(view) adds the header with null data, so getItem returns null for it
            // and onItemClick turns that null into "All". Every city position also moves down by
            // one.
            TextView tvAll = new TextView(this);
            tvAll.setPadding(20, 20, 20, 20);
            tvAll.setText(R.string.university_pick_btn_all);
            mListView.addHeaderView(tvAll);
        }

        mCityAdapter = new CityListAdapter();
        // The letter bar and the group headers assume this list is already in pinyin order,
        // because both compare neighbouring or first-seen letters.
        mCityAdapter.setList(mCityTable.getAllCities());
        mListView.setAdapter(mCityAdapter);
        mListView.setOnItemClickListener(this);
        mResultAdapter = new CityListAdapter();
        mResultListView.setAdapter(mResultAdapter);
        mResultListView.setOnItemClickListener(this);
        mResultListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);

        SideLetterBar letterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        letterBar.setOverlay((TextView) findViewById(R.id.tv_letter_overlay));
        // The letters come once from the full list, so the bar does not change while a search is
        // shown.
        letterBar.setSideBar(mCityAdapter.getLetters());
        letterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // ListView positions count the header, so the header count is added. With the
                // "All" header, a letter whose first city is at adapter index 5 selects position
                // 6. A letter with no city gives index 0, which is the top of the list.
                mListView.setSelection(mListView.getHeaderViewsCount() + mCityAdapter.getLetterPosition(letter));
            }
        });

        mClearBtn.setVisibility(View.GONE);
        mClearBtn.setOnClickListener(this);
        mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed, so text made only of spaces counts as empty and hides
                // the results.
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    mClearBtn.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                    mResultListView.setVisibility(View.GONE);
                } else {
                    mClearBtn.setVisibility(View.VISIBLE);
                    // The table is queried again on every edit.
                    List<CityModel> result = mCityTable.searchCity(keyword);
                    mResultAdapter.setList(result);
                    mResultListView.setVisibility(View.VISIBLE);
                    // The result list stays visible even when empty, with the empty view shown
                    // over it only for a non-empty keyword that matched nothing.
                    mEmptyView.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_search_clear) {
            // Clearing the text fires afterTextChanged with an empty keyword, which hides the
            // clear button, the results and the empty view.
            mSearchBox.setText("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the item comes from the adapter of whichever list was
        // tapped. For the full list that adapter is the header wrapper, and its position includes
        // the header.
        CityModel city = (CityModel) parent.getAdapter().getItem(position);
        if (city == null) {
            // “全部”
            city = new CityModel();
            // An empty id marks the "All" choice for the caller.
            city.setId("");
            city.setName(getString(R.string.university_pick_btn_all));
        }
        pick(city);
    }

    private void pick(CityModel city) {
        Intent data = new Intent();
        data.putExtra(PICKED_CITY, city);
        // The result is set before finish so the caller receives it.
        setResult(RESULT_OK, data);
        if (!isResult) {
            EventBusManager.NotifyCityChange event = new EventBusManager.NotifyCityChange();
            event.city = city.getName();
            event.latLng = new LatLng(city.getLatitude(), city.getLongitude());
            EventBus.getDefault().post(event);
        }
        finish();
    }

    /**
     * 城市列表，按拼音首字母分组，每组第一个城市上方显示字母
     */
    class CityListAdapter extends BaseListAdapter<CityModel> {

        /**
         * Takes the upper-cased first character of the full pinyin, so "beijing" gives "B".
         */
        String getLetter(int position) {
            return mData.get(position).getQuanPin().substring(0, 1).toUpperCase();
        }

        /**
         * Collects each letter once, in order of first appearance. Cities spelled a, b, b, c give
         * A, B, C.
         */
        String[] getLetters() {
            List<String> letters = new ArrayList<String>();
            for (int i = 0; i < getCount(); i++) {
                if (!letters.contains(getLetter(i))) {
                    letters.add(getLetter(i));
                }
            }
            return letters.toArray(new String[letters.size()]);
        }

        /**
         * Returns the first index with that letter, or 0 when none matches.
         */
        int getLetterPosition(String letter) {
            for (int i = 0; i < getCount(); i++) {
                if (getLetter(i).equals(letter)) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CityPickerActivity.this).inflate(R.layout.item_city_listview, null);
                // The join button is hidden only at inflation, and recycled views keep that state.
                convertView.findViewById(R.id.tv_item_city_listview_join).setVisibility(View.GONE);
            }
            TextView tvLetter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
            // A letter header shows on the first row and wherever the letter differs from the row
            // above. If row 2 starts with A and row 3 with B, row 3 shows "B".
            if (position == 0 || !getLetter(position).equals(getLetter(position - 1))) {
                tvLetter.setText(getLetter(position));
                tvLetter.setVisibility(View.VISIBLE);
            } else {
                tvLetter.setVisibility(View.GONE);
            }
            tvName.setText(mData.get(position).getName());
            return convertView;
        }
    }
}
