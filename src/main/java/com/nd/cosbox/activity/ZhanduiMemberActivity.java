/*
 * Shows a team's member list passed in the "mem" intent extra, and opens a member's profile on
 * tap. Each row shows avatar, nickname and remark. The row whose uid matches the logged-in user
 * from CosApp has its avatar URL passed through TiebaUser.getnewAvatar before loading. An empty
 * list reveals the tvNoData view.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.business.model.ZhanduiMemList.ZhanduiMemEntity;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.widget.PendantView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 战队成员
 *
 */

public class ZhanduiMemberActivity extends BaseNetActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    TextView mTitle;
    ListView listView;
    CommonAdapter<ZhanduiMemEntity> memAdapter;
    ArrayList<ZhanduiMemEntity> memList = new ArrayList<ZhanduiMemEntity>();
    View tvNoData;
    ImageLoader mImageLoader;
    DisplayImageOptions mDpOption;
    String name;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mCtx is set before initView because the adapter is built with it.
        mCtx = this;
        setContentView(R.layout.activity_zhandui_member);
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView(){
        mTitle = (TextView)findViewById(R.id.tvTitle);
        mTitle.setText(getResources().getString(R.string.zdcy));
        setLeftButtonVisibility(View.VISIBLE);
        name  = getIntent().getStringExtra("name");
        // A missing "mem" extra becomes an empty list, so the adapter and onItemClick always work
        // on a non-null list.
        memList = getIntent().getParcelableArrayListExtra("mem");
        if(memList == null){
            memList = new ArrayList<ZhanduiMemEntity>();
        }
        tvNoData = findViewById(R.id.tvNoData);
        
        listView = (ListView)findViewById(R.id.number_list);
        // Rows are bound lazily through convert, which reads mImageLoader and mDpOption assigned
        // further down in this method.
        memAdapter = new CommonAdapter<ZhanduiMemEntity>(mCtx,memList, R.layout.item_zhandui_member) {
            @Override
            public void convert(ViewHolder holder, ZhanduiMemEntity item) {
                PendantView headicon = holder.getView(R.id.headicon);
                TextView name = holder.getView(R.id.name);
                TextView info = holder.getView(R.id.info);
                CosApp.getInstance();
                // The uids are compared as strings: an item uid of 1024 becomes "1024" and matches
                // only that exact current-user uid. getmTiebaUser has to return a user here.
                if(CosApp.getmTiebaUser().getUid().equals(item.getUid()+"")){
                    String url = item.getAvatar();
                    url = TiebaUser.getnewAvatar(url);
                    mImageLoader.displayImage(url,headicon.getIvHead(),mDpOption);
                }else{
                    // Other members' avatar URLs are loaded unchanged.
                    mImageLoader.displayImage(item.getAvatar(),headicon.getIvHead(),mDpOption);
                }
               
                name.setText(item.getNickname());
                info.setText(item.getRemark());
            }
        };
        listView.setAdapter(memAdapter);
        listView.setOnItemClickListener(this);
        // convert uses these two fields, so both must be set before the list binds its first row.
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions(R.drawable.default_icon);
        // The empty view is shown when no members were passed, and nothing here hides it again.
        if(memList == null || memList.isEmpty()){
            tvNoData.setVisibility(View.VISIBLE);
        }
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes memList, the same list the adapter displays; the uid goes as a string
        // and the nickname as the title.
        Intent intent = new Intent(this , OtherPersonActivity.class);
        intent.putExtra("uid", memList.get(position).getUid()+"");
        intent.putExtra("title", memList.get(position).getNickname());
        startActivity(intent);
        
    }
}
