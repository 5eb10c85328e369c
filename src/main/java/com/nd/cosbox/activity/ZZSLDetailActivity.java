/*
 * Shows one PVE map: its name as the title and a picture decoded from a raw resource, sized to the
 * screen width at 16:9. onCreate inflates the layout, then initView sizes the image and wires the
 * back button, then setData reads the "pve_map_model" extra and fills the views. setData needs the
 * views that initView finds, so the order is fixed.
 */
package com.nd.cosbox.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.model.PVEMapModel;

/**
 * 组战点的详情页
 * 
 * 
 */
public class ZZSLDetailActivity extends BaseNetFragmentActivity
{
    ImageButton mBtnBack;
    TextView mTvTitle;
    ImageView mImageView;
    
    PVEMapModel mPVEMapModel;//地图模型数据
    /**
     * Width in pixels, taken in initView from the default display's metrics.
     */
    private int mScreenWidth; // 屏幕宽度
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzsl_detail);
        initView();
        setData();
    }

    protected void initView()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mBtnBack = (ImageButton)findViewById(R.id.btnBack);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        mTvTitle = (TextView)findViewById(R.id.tvTitle);
        mImageView = (ImageView)findViewById(R.id.zzsl_image);
        //根据屏幕大小决定ImageView大小 
        ViewGroup.LayoutParams param = mImageView.getLayoutParams();
        param.width = mScreenWidth;
        // Integer arithmetic gives a 16:9 box: a 1080 px width gives 1080*9/16 = 607 px of height.
        param.height = param.width*9/16;
        mImageView.setLayoutParams(param);
    }

    @Override
    public void setData()
    {
        // The extra has to hold a Serializable PVEMapModel.
        mPVEMapModel = (PVEMapModel)getIntent().getSerializableExtra("pve_map_model");
        // The icon name becomes a "raw/" resource name: "Forest.jpg" becomes "raw/forest". Only
        // the lowercase ".jpg" text is removed, and getIdentifier resolves the "type/name" form in
        // this package.
        mTvTitle.setText(mPVEMapModel.getName());
        //将文件名转换为Android文件名：去除.jpg，修改为小写
        String icon = "raw/"+mPVEMapModel.getIcon().replace(".jpg", "").toLowerCase(); 
        //根据icon地址获取资源ID
        int resID=getResources().getIdentifier(icon, null, getPackageName());
        //以输入流方式读取资源并解码为位图
        final Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(resID)); 
        mImageView.setImageBitmap(bitmap);
    }
}
