/*
 * Shows a grid of items read from the local drop-item table where glory_shop=1, each row with an
 * icon, name, rank title and point cost. onCreate records the screen width first because the grid
 * adapter sizes icons from it. It then calls initView before setData, since setData writes to the
 * title view that initView looks up. Rank titles come from mTitles, which maps a rank number held
 * as text to a localized string and is filled at the start of setData.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.database.table.PVE_drop_item_table;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.model.PVEDropItemModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 荣耀商店activity
 */
public class GloryShopActivity extends BaseNetFragmentActivity{

    ImageButton       mBtnBack;

    TextView          mTvTitle;

    GridView          mGloryItemGridView;
    
    /**
     * The keys are the strings "1" to "17", so an int rank must be turned into text before lookup.
     */
    HashMap<String, String> mTitles = new HashMap<String, String>();//荣耀商店道具等级
    
    DisplayImageOptions mDisplayImageOptions = CosApp.getDefaultImageOptions();
    
    /**
     * Holds the display width in pixels; it is set in onCreate and read for every row in convert.
     */
    private int mScreenWidth;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glory_shop);
	    DisplayMetrics dm = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth=dm.widthPixels;
		initView();
		setData();
	}
    
    public void initView()
    {    	
        //荣耀商店物品表
    	mGloryItemGridView = (GridView)findViewById(R.id.glory_shop_list);

        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mBtnBack.setVisibility(View.VISIBLE);
        // The back button closes the screen.
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvTitle = (TextView) findViewById(R.id.tvTitle);
    }
    
    @Override
    public void setData()
    {
       
        //添加荣耀道具等级
        mTitles.put("1", getString(R.string.rydj_js));
        mTitles.put("2", getString(R.string.rydj_sbc));
        mTitles.put("3", getString(R.string.rydj_bfc));
        mTitles.put("4", getString(R.string.rydj_qfc));
        mTitles.put("5", getString(R.string.rydj_zhs));
        mTitles.put("6", getString(R.string.rydj_cj));
        mTitles.put("7", getString(R.string.rydj_zb));
        mTitles.put("8", getString(R.string.rydj_tl));
        mTitles.put("9", getString(R.string.rydj_dtl));
        mTitles.put("10", getString(R.string.rydj_dt));
        mTitles.put("11", getString(R.string.rydj_ddt));
        mTitles.put("12", getString(R.string.rydj_jj));
        mTitles.put("13", getString(R.string.rydj_djj));
        mTitles.put("14", getString(R.string.rydj_ys));
        mTitles.put("15", getString(R.string.rydj_dys));
        mTitles.put("16", getString(R.string.rydj_ryys));
        mTitles.put("17", getString(R.string.rydj_rydys));
    	
        mTvTitle.setText(getResources().getString(R.string.rywp));
    	PVE_drop_item_table table = new PVE_drop_item_table(mActivity);
    	// The condition string is passed straight to the table query, so only rows flagged for
    	// this shop are listed.
    	final List<PVEDropItemModel> gloryItems = table.getDropItemsByCondition("glory_shop=1");
    	mGloryItemGridView.setAdapter(new CommonAdapter<PVEDropItemModel>(this, gloryItems, R.layout.glory_item){

			@Override
			public void convert(ViewHolder holder,
					PVEDropItemModel pveDropItemModel) {
				ImageView ico = (ImageView)holder.getView(R.id.glory_item_icon);
				ViewGroup.LayoutParams param = ico.getLayoutParams();
				// Each icon is a square one third of (screen width minus 40 px), for example (1080
				// - 40) / 3 = 346 px on a 1080 px screen; integer division drops any remainder.
				param.width =(mScreenWidth-40)/3;
				param.height = param.width;
				ico.setLayoutParams(param);
				// The row's icon file name is appended to a fixed remote folder and loaded by the
				// image loader with the app's default display options.
				ImageLoader.getInstance().displayImage(
						"https://img.example/newscos/images/box/item/" + pveDropItemModel.getIcon(),
		            	ico, mDisplayImageOptions);
				TextView name = (TextView)holder.getView(R.id.glory_item_name);
				name.setText(pveDropItemModel.getName());
				TextView gloryTitle = (TextView) holder.getView(R.id.glory_title);
				// The rank becomes a map key by string concatenation, so rank 5 reads key "5"; a
				// rank outside 1 to 17 returns null and the title shows empty.
				gloryTitle.setText(mTitles.get(""+pveDropItemModel.getRank()));
				TextView gloryNum = (TextView) holder.getView(R.id.glory_gold_number);
				// The point cost is turned into text by concatenating it with an empty string.
				gloryNum.setText(""+pveDropItemModel.getGloryPoint());
			}
    		
    	});
    }

}
