/*
 * Shows a ranking screen that hosts two fragments in R.id.fl_match, a data ranking at index 0 and
 * a team ranking at index 1, switched by FragmentUtil. Tapping the title opens a RankPopWindow
 * dropdown whose picked position becomes requestType. Tapping the city label opens
 * CityPickerActivity for a result. The city name and id are read from and saved through
 * CommonUtils. Each change of type or city that concerns the data ranking is posted on the default
 * EventBus as a NotifyRank carrying the menu position and city id.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.graph.model.CityModel;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.database.table.City_Table;
import com.nd.cosbox.fragment.RankOfDataFragment;
import com.nd.cosbox.fragment.RankOfTeamsFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.cosbox.utils.FragmentUtil;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.RankPopWindow;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//排行榜
public class RankActivity extends BaseNetActivity {

    private FragmentUtil fragmentUtil;
    /**
     * Index of the fragment now shown, 0 or 1, compared against the new index before calling
     * changeTabView.
     */
    private int curIndex;// 当前显示界面Index

    private RankPopWindow window;
    private List<String> titleList = new ArrayList<>();
    private String strTitle;

    public final static String CITYID = "cityId";
    private String cityId;
    private String city;
    
    /**
     * Vertical offset in pixels for the dropdown, set at the end of initView.
     */
    private int curY;

    /**
     * 请求类型：下拉菜单中选中的位置
     */
    private int requestType;
    /**
     * Request code that onActivityResult matches to recognise the city picker's result.
     */
    private static final int CITYCHOOSE = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        MobclickAgent.onEvent(mCtx,"rank_view");

        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        String[] items = getResources().getStringArray(R.array.rank);
        titleList = Arrays.asList(items);
        // The first entry of R.array.rank is the title shown before any pick, and it matches
        // requestType's default of 0.
        strTitle = titleList.get(0);
        setTitle(strTitle);
        btnBack.setVisibility(View.VISIBLE);
        city = CommonUtils.getRankCityName(this);
        cityId = CommonUtils.getRankCityId(this);
        // No stored name means the "all" label is shown, and cityId keeps whatever was stored.
        if (StringUtils.isEmpty(city)) {
        	city = getResources().getString(R.string.university_pick_btn_all);
        }else{
        	// A stored name without an id is looked up in City_Table. If the name is unknown, the
        	// label falls back to "all" and cityId stays empty.
        	if(StringUtils.isEmpty(cityId)){
        		City_Table criy_Table = new City_Table(this);
        		CityModel model = criy_Table.searchCityByName(city);
        		if(model != null){
        			cityId = model.getId();
        		}else{
        			city = getResources().getString(R.string.university_pick_btn_all);
        		}
        	}
        }
        tvAddress.setText(city);
        tvAddress.setVisibility(View.VISIBLE);
        tvAddress.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        fragmentUtil = new FragmentUtil();
        RankOfDataFragment rankFragment = new RankOfDataFragment();
        RankOfTeamsFragment rankofTeamsFragment = new RankOfTeamsFragment();
        // One Bundle carrying the starting cityId is given to both fragments. Later city changes
        // reach them only through sendEventBus.
        Bundle bundle = new Bundle();
        bundle.putString(CITYID, cityId);
        fragmentUtil.addFragment(rankFragment, bundle);
        fragmentUtil.addFragment(rankofTeamsFragment, bundle);
        fragmentUtil.showCurFragment(getSupportFragmentManager(), null, 0, R.id.fl_match);

        window = new RankPopWindow(this, titleList, new RankPopWindow.ClickCallBack() {

            @Override
            public void onItemClick(int currentIndex, String title) {
            	// Menu positions 0 and 1 keep the city label visible. Every other position hides
            	// it.
            	if(currentIndex == 0 || currentIndex == 1){
            		tvAddress.setVisibility(View.VISIBLE);
            	}else{
            		tvAddress.setVisibility(View.GONE);
            	}
        		int index = 0;
                requestType = currentIndex;
                // Nothing changes when the same title is picked again, apart from clearing the
                // title's selected state.
                if (strTitle != title) {
                    strTitle = title;
                    tvTitle.setText(strTitle);
                    // Position 1 switches to the team fragment without posting an event. Any other
                    // position shows the data fragment at index 0 and posts requestType so that it
                    // reloads.
                    if(currentIndex == 1){
                    	index = 1;
                    	MobclickAgent.onEvent(mCtx, "rank_team");
                    }else {
                    	if(currentIndex == 0){
                    		MobclickAgent.onEvent(mCtx, "meili_total");
                    	}
                    	sendEventBus(requestType, cityId);
                    }
                    if (curIndex != index) {
                        fragmentUtil.changeTabView(index);
                    }

                    curIndex = index;
                }
                tvTitle.setSelected(false);
            }
        });
        
        // With a density of 2, 48dp is 96px, and 96 / 4 = 24px below the title.
        curY = DisplayUtil.dip2px(48)/4;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tvTitle) {
            // The dropdown only opens when it is not already showing. The selected state set here
            // is cleared in onItemClick.
            if (window != null && !window.isShowing()) {
                tvTitle.setSelected(true);
                window.showAsDropDown(tvTitle, -10, curY);
            }
        }else if(v == btnBack){
            finish();
        }else if(v == tvAddress){
        	Intent intent = new Intent(this, CityPickerActivity.class);
        	intent.putExtra("RESULT", true);
    		intent.putExtra("show_all", true);
    		startActivityForResult(intent, CITYCHOOSE);
        }
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null result is handled. resultCode is not checked.
		if(requestCode == CITYCHOOSE && data != null){
			CityModel model = (CityModel) data.getSerializableExtra("picked_city");
			String strCity = model.getName();
			// The city is replaced only when the picked name does not contain the current one. For
			// example, current "Fuzhou" and picked "Fuzhou" leave everything unchanged and post
			// nothing.
			if(!strCity.contains(city)){
				city = strCity;
				cityId = model.getId();
				// The new city is persisted so that the next initView starts from it, then the
				// current ranking type is re-requested.
				CommonUtils.setRankCityId(this, cityId);
				CommonUtils.setRankCityname(this, city);
				sendEventBus(requestType, cityId);
			} 
			tvAddress.setText(city);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    public void sendEventBus(int requestType, String cityId){
    	EventBusManager.NotifyRank notifyRank = new EventBusManager.NotifyRank();
        notifyRank.curIndex = requestType;
        notifyRank.cityId = cityId;
        EventBus.getDefault().post(notifyRank);
    }
}
