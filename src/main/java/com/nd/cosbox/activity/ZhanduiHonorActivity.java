/*
 * Lists a team's honours that the caller passes in, and shows the team icon. initView reads the
 * "icon" URL and the "honor" parcelable list from the intent. It binds each GloryModel to a row
 * through CommonAdapter and loads the icon with the shared ImageLoader and the app's default image
 * options.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.graph.model.GloryModel;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 战队荣耀
 *
 */

public class ZhanduiHonorActivity extends BaseNetActivity {
    TextView mTitle;
    ListView listView;
    CommonAdapter<GloryModel> honorAdapter;
    ArrayList<GloryModel> honorList = new ArrayList<GloryModel>();
    ImageView icon;
    String iconString;
    ImageLoader mImageLoader;
    DisplayImageOptions mDpOption;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhandui_honor);
        // mCtx is set before initView because the adapter is built with it.
        mCtx = this;
        initView();
        initData();
    }

    private void initData() {
        
        
    }

    private void initView(){
        mTitle = (TextView)findViewById(R.id.tvTitle);
        mTitle.setText(getResources().getString(R.string.zdry));
        setLeftButtonVisibility(View.VISIBLE);
        icon = (ImageView)findViewById(R.id.icon);
        iconString = getIntent().getStringExtra("icon");
        
        // A missing "honor" extra becomes an empty list, so the adapter never receives null.
        honorList = getIntent().getParcelableArrayListExtra("honor");
        if(honorList == null){
            honorList = new ArrayList<GloryModel>();
        }
        listView = (ListView)findViewById(R.id.honor_list);
        honorAdapter = new CommonAdapter<GloryModel>(mCtx,honorList, R.layout.item_zhandui_honor) {
            @Override
            public void convert(ViewHolder holder, GloryModel item) {
                TextView time = holder.getView(R.id.time);
                TextView game = holder.getView(R.id.game);
                TextView honor = holder.getView(R.id.honor);
                // Each row shows getDateTime formatted as yyyy-MM-dd by TimeUtil, then the title
                // and the getGood text.
                time.setText(TimeUtil.timestamp2String(item.getDateTime() , "yyyy-MM-dd"));
                game.setText(item.getTitle());
                honor.setText(item.getGood());
            }
        };
        listView.setAdapter(honorAdapter);
        mImageLoader = ImageLoader.getInstance();
        // The options come from CosApp with default_icon; the same options could serve other
        // images on this screen.
        mDpOption = CosApp.getDefaultImageOptions(R.drawable.default_icon);
        // The icon is requested only for a non-empty URL; otherwise the view keeps whatever the
        // layout gives it.
        if(!TextUtils.isEmpty(iconString)){
            mImageLoader.displayImage(iconString, icon, mDpOption);
        }
        
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
