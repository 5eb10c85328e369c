/*
 * Shows the description page for one PVE map, passed in as a PVEMapModel under the intent extra
 * "pve_map_model". onCreate sets the layout, then initView binds the views and sizes the picture,
 * then setData fills them. setData must run after initView because it writes through the view
 * fields that initView assigns. The map's code picks which win condition, reward and description
 * texts are shown.
 */
package com.nd.cosbox.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.model.PVEMapModel;

/***
 * 英雄荣誉等级  关卡说明页面
 */
public class HonorBattleFieldFragment extends BaseNetFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.honor_battle_field);
        initView();
        setData();
    }

    /**
     * 初始化视图
     */
    protected void initView() {
        // Reads the display's pixel width so the picture below can span the full screen.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mImageView = (ImageView) findViewById(R.id.honor_battle_field_image);
        ViewGroup.LayoutParams param = mImageView.getLayoutParams();
        param.width = mScreenWidth;
        // Keeps a 16:9 ratio using integer division: a 1080 px width gives 1080*9/16 = 607 px
        // height.
        param.height = param.width*9/16;
        mImageView.setLayoutParams(param);
        mWinConditionTextView = (TextView) findViewById(R.id.win_condition);
        mWinRewardTextView = (TextView) findViewById(R.id.win_reward);
        mGodDescTipTextView = (TextView) findViewById(R.id.god_desc_tip);
        mGodDescTextView = (TextView) findViewById(R.id.god_desc);
    }

    @Override
    public void setData() {
        // The map model arrives as a Serializable extra; every later line in this method reads
        // from it.
        mPVEMapModel = (PVEMapModel)getIntent().getSerializableExtra("pve_map_model");
        mTvTitle.setText(mPVEMapModel.getName());
        // Turns the icon file name into a "type/name" lookup key: "Map_A.jpg" becomes "raw/map_a",
        // matching a lower-case raw resource with no extension.
        String icon = "raw/"+mPVEMapModel.getIcon().replace(".jpg", "").toLowerCase();
        // 根据图片名称,取得资源ID；
        int resID = this.getResources().getIdentifier(icon, null, this.getPackageName());
        Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(resID));
        mImageView.setImageBitmap(bitmap);
        int code = mPVEMapModel.getCode();
        // Only codes 30, 31 and 320 change the texts; any other code leaves whatever the layout
        // defines.
        switch (code) {
        // Both strings are parsed as HTML, and LinkMovementMethod makes any links in them
        // clickable.
        case 30:
            mWinConditionTextView.setText(Html.fromHtml(getString(R.string.resource_integral)));
            mWinConditionTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mGodDescTextView.setText(Html.fromHtml(getString(R.string.guard_descrption)));
            mGodDescTextView.setMovementMethod(LinkMovementMethod.getInstance());
            break;
        // Sets a reward text and hides both the description heading and its body, so this map
        // shows no description section.
        case 31:
            mWinConditionTextView.setText(Html.fromHtml(getString(R.string.get_flag)));
            mWinRewardTextView.setText(R.string.get_honor);
            mWinConditionTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mGodDescTipTextView.setVisibility(View.GONE);
            mGodDescTextView.setVisibility(View.GONE);
            break;
        // These strings are set as plain text, so no HTML parsing or link handling is applied.
        case 320:
            mWinConditionTextView.setText(R.string.guard_athena);
            mWinRewardTextView.setText(R.string.win_reward);
            mGodDescTextView.setText(R.string.god_desc);
            break;
        }
    }

    /**
     * Assigned in initView and read in setData, so they are only valid after initView has run.
     */
    ImageButton mBtnBack;
    TextView mTvTitle;
    ImageView mImageView;
    TextView mWinConditionTextView;
    TextView mWinRewardTextView;
    TextView mGodDescTextView;
    TextView mGodDescTipTextView;
    PVEMapModel mPVEMapModel;
    private int mScreenWidth;
}
