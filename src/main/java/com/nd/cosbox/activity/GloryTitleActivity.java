/*
 * Lists every title rank from the local battle-rank table, one row per title, showing its icon,
 * name, required value, weekly salary, blood bar and reward icons. onCreate inflates the layout,
 * initView finds the list and sets the header text, and setData queries the table and binds the
 * rows through an anonymous CommonAdapter. Images are resolved at bind time by turning file names
 * from the row into drawable resource names.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.database.table.PVE_battle_rank_Table;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.model.PVEBattleRankModel;

import java.util.List;

/**
 * 称号显示activity
 */
public class GloryTitleActivity extends BaseNetFragmentActivity{

    ImageButton       mBtnBack;

    TextView          mTvTitle;

    ListView          mTitleListView;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glory_titles);
	    DisplayMetrics dm = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		initView();
		setData();
	}
    
	private void initView(){
    	mTitleListView = (ListView)findViewById(R.id.glory_title_list);
        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvTitle.setText(getResources().getString(R.string.rydj));
    }
    
	@Override
	public void setData() {
		super.setData();
		PVE_battle_rank_Table table = new PVE_battle_rank_Table(this);
		List<PVEBattleRankModel> titles = table.getAllTitles();
		mTitleListView.setAdapter(new CommonAdapter<PVEBattleRankModel>(this, titles, R.layout.item_glory_title) {
			@Override
			public void convert(ViewHolder holder, PVEBattleRankModel pveBattleRankModel) {
				//称号图标
				ImageView icon = (ImageView)holder.getView(R.id.title_icon);
				// An icon "5.png" becomes the resource name "title5", and getIdentifier returns 0
				// when no such drawable exists; this id is reused below for the badge image.
				String icco = "title" + pveBattleRankModel.getIcon().replace(".png", "");
				int id = getResources().getIdentifier(icco, "drawable", getPackageName());
				icon.setImageResource(id);
				//称呼名字
				TextView name = (TextView)holder.getView(R.id.title_name);
				name.setText(pveBattleRankModel.getName());
				//经验值
				TextView expRank = (TextView)holder.getView(R.id.exp_rank);
				String rank = "";
				// A positive weekly value takes precedence and shows the week prefix followed by
				// that value. Otherwise the base and rank values are joined, so base 500 with rank
				// 20 gives "500" plus the before-prefix plus "20", and both values zero gives "0".
				if(pveBattleRankModel.getWeak_rank_value()>0){
					rank = getString(R.string.week_charm_before) + pveBattleRankModel.getWeak_rank_value();
				}else{
					if(pveBattleRankModel.getBase_value()>0){
						rank += (pveBattleRankModel.getBase_value()+"");
					}
					if(pveBattleRankModel.getRank_value()>0){
						rank += (getString(R.string.before) + pveBattleRankModel.getRank_value());
					}
					if(rank.isEmpty()) rank = "0";
				}
				expRank.setText(rank);
				//周俸禄
				ImageView weekSalaryIcon = (ImageView) holder.getView(R.id.week_salary_icon);
				TextView weekSalary = (TextView)holder.getView(R.id.week_salary);
				// A positive payment shows the icon and "X" followed by the amount. Zero or less
				// removes the icon entirely (GONE) and shows a fixed message instead.
				if(pveBattleRankModel.getPayment()>0){
					weekSalaryIcon.setVisibility(View.VISIBLE);
					weekSalary.setText("X"+pveBattleRankModel.getPayment());
				}else{
					weekSalaryIcon.setVisibility(View.GONE);
					weekSalary.setText(getString(R.string.charm_zbwjxfl));
				}
				//血条
				ImageView bloodBar = (ImageView) holder.getView(R.id.blood_bar);
				if(!pveBattleRankModel.getBloodbar().isEmpty()){
					// The name is lower-cased and stripped of ".png" to form a drawable name. An
					// empty bloodbar sets resource 0, so the row shows no bar image.
					String bb = pveBattleRankModel.getBloodbar().toLowerCase().replace(".png", "");
					
					bloodBar.setImageResource(
							getResources().getIdentifier(bb, "drawable", getPackageName()));
				}else{
					bloodBar.setImageResource(0);
				}
				//奖励
				int rewards = pveBattleRankModel.getReward();
				FrameLayout badge = (FrameLayout) holder.getView(R.id.title_badge_container);
				if((rewards&4)>0){//使用称号图片作为勋章
					ImageView b = (ImageView) holder.getView(R.id.title_badge);
					b.setImageResource(id);
					badge.setVisibility(View.VISIBLE);
				}else{
					badge.setVisibility(View.INVISIBLE);
					TextView noReward = (TextView) holder.getView(R.id.no_reward);
					// The no-reward text is only touched when bit 4 is clear, and it is shown only
					// when no bit is set at all.
					if(rewards==0){//没有赛季奖励
						noReward.setVisibility(View.VISIBLE);
					}else{
						noReward.setVisibility(View.GONE);
					}
				}
				holder.getView(R.id.silver_icon).setVisibility((rewards&2)>0?View.VISIBLE:View.INVISIBLE);
				holder.getView(R.id.gold_icon).setVisibility((rewards&1)>0?View.VISIBLE:View.INVISIBLE);
				
			}
		});
	}

}
