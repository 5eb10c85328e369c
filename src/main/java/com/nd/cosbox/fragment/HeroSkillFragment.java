/*
 * Shows one hero's three attribute rings, a per-level stat block with four level tabs, and one
 * card for each of the Q, W, E and R skill slots. inflateView looks up every view, makes this
 * fragment the tabs' click listener and passes the parent scroll view on. If a hero is present, it
 * runs initView and then setData. setData fills the fixed values, appends the skill cards from
 * Skill_Table and selects the level-5 tab. A tab click goes through onClick to one handler, which
 * recomputes the stats with setTypeValue, greys every tab with normalAll and then highlights its
 * own tab.
 */
package com.nd.cosbox.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.database.table.Hero_Attr_Table;
import com.nd.cosbox.database.table.Hero_Level_Info_Table;
import com.nd.cosbox.database.table.Skill_Table;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.model.SkillModel;
import com.nd.cosbox.widget.InnerScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HeroSkillFragment extends BaseNetFragment implements View.OnClickListener {

	/**
	 * Each ring is updated only when its attribute is positive; otherwise it keeps its layout
	 * state.
	 */
	public DonutProgress mLlprogress,mZlprogress,mMjprogress;
	public HeroModel mHero;
	/**
	 * mGjjlTv is set once in setData, while the rest, including the level-independent mSdTv, are
	 * rewritten by setTypeValue on each tab change.
	 */
	public TextView mHpTv, mMpTv, mHjTv, mFkTv, mFsTv, mSmhfTv, mMfhfTv, mGjlTv,mBjlTv, mSdTv, mGjsdTv, mGjjlTv;
	/**
	 * For each level tab there is a label, a container that takes clicks, and a second text; all
	 * three are recoloured when tabs switch.
	 */
	public TextView mNineLevel, mFiveLevel,mThirdLevel,mEighteenLevel;
	public LinearLayout mNineLevelRl,mFiveLevelRl,mThirdLevelRl,mEighteenLevelRl;
	public TextView mFiveTv;
	TextView mNineTv, mThirdTv,mEighteenTv;
	/**
	 * setData appends a card here for each skill slot and never clears it, so running it again
	 * would add duplicates.
	 */
	LinearLayout mAllContentll;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDpOption;
	private ScrollView mParentScrollView;
	/**
	 * @param mParentScrollView the mParentScrollView to set
	 */
	public void setmParentScrollView(ScrollView mParentScrollView) {
		this.mParentScrollView = mParentScrollView;
	}
	
	@Override
	protected View inflateView(LayoutInflater inflater) {
		View mRoot = inflater.inflate(R.layout.fragment_skill, null);
		mHero = (HeroModel)this.getArguments().getSerializable("hero");
		mLlprogress = (DonutProgress)mRoot.findViewById(R.id.llprogress);// 力量
		mMjprogress = (DonutProgress)mRoot.findViewById(R.id.mjprogress);// 敏捷
		mZlprogress= (DonutProgress)mRoot.findViewById(R.id.zlprogress);// 智力
		mHpTv = (TextView) mRoot.findViewById(R.id.hpTv);
		mMpTv = (TextView) mRoot.findViewById(R.id.mpTv);
		mHjTv = (TextView) mRoot.findViewById(R.id.hjTv);
		mFkTv = (TextView) mRoot.findViewById(R.id.fkTv);
		mFsTv = (TextView) mRoot.findViewById(R.id.fsTv);
		mSmhfTv = (TextView) mRoot.findViewById(R.id.smhfTv);
		mMfhfTv = (TextView) mRoot.findViewById(R.id.mfhfTv);
		mGjlTv = (TextView) mRoot.findViewById(R.id.gjlTv);
		mBjlTv = (TextView) mRoot.findViewById(R.id.bjlTv);
		mSdTv = (TextView) mRoot.findViewById(R.id.sdTv);
		mGjsdTv = (TextView) mRoot.findViewById(R.id.gjsdTv);
		mGjjlTv = (TextView) mRoot.findViewById(R.id.gjjlTv);
		
		mNineLevel = (TextView) mRoot.findViewById(R.id.ninelevel);
		mNineLevelRl = (LinearLayout) mRoot.findViewById(R.id.ninelevelRl);
		mNineTv = (TextView) mRoot.findViewById(R.id.nineTv);
		
		mFiveLevel = (TextView) mRoot.findViewById(R.id.fivelevel);
		mFiveLevelRl = (LinearLayout) mRoot.findViewById(R.id.fivelevelRl);
		mFiveTv = (TextView) mRoot.findViewById(R.id.fiveTv);
		
		mThirdLevel = (TextView) mRoot.findViewById(R.id.thirdlevel);
		mThirdLevelRl = (LinearLayout) mRoot.findViewById(R.id.thirdlevelRl);
		mThirdTv = (TextView) mRoot.findViewById(R.id.thirdTv);
		
		mEighteenLevel = (TextView) mRoot.findViewById(R.id.eighteenlevel);
		mEighteenLevelRl = (LinearLayout) mRoot.findViewById(R.id.eighteenlevelRl);
		mEighteenTv = (TextView) mRoot.findViewById(R.id.eighteenTv);
		
		mAllContentll = (LinearLayout) mRoot.findViewById(R.id.allcontentll);
		
		mFiveLevelRl.setOnClickListener(this);
		mNineLevelRl.setOnClickListener(this);
		mEighteenLevelRl.setOnClickListener(this);
		mThirdLevelRl.setOnClickListener(this);
		((InnerScrollView) mRoot.findViewById(R.id.skill_scroll)).parentScrollView = mParentScrollView;
		// Without a hero, only a toast is shown; the views are found but left unfilled.
		if (mHero == null) {
			CommonUI.toastMessage(mActivity, getString(R.string.can_not_find_hero_skill));
		}else{
			// The loader must exist before setData, which displays the skill icons through it.
			initView();
			setData();
		}

		return mRoot;
	}
	
	private void initView() {
		mImageLoader = ImageLoader.getInstance();
		mDpOption = CosApp.getDefaultImageOptions();
	}

	@Override
	public void setData() {
		Hero_Attr_Table heroattrtable = new Hero_Attr_Table(mActivity);
		// The attack distance is written once, because it does not depend on the selected level.
		mGjjlTv.setText(heroattrtable.getHeroAttrById(mHero.getCode()).getAtkdistance() + "");
	    int power = mHero.getPower();// 力量
		if(power > 0){
			mLlprogress.setProgress(power);
			mLlprogress.setText(power+"");
		}
		int intelligence = mHero.getIntelligence();// 智力
		if(intelligence > 0){
			mZlprogress.setProgress(intelligence);
			mZlprogress.setText(intelligence+"");
		}
		int agile = mHero.getAgile();// 敏捷
		if(agile > 0){
			mMjprogress.setProgress(agile);
			mMjprogress.setText(agile+"");
		}

		Skill_Table skillTable = new Skill_Table(mActivity);
		// Each slot yields a list of skill rows, and each list must hold at least one entry
		// because the first entry is read without a check.
		List<SkillModel> qSkills = skillTable.getSkillsByCode(mHero.getQ_skill());
		List<SkillModel> wSkills = skillTable.getSkillsByCode(mHero.getW_skill());
		List<SkillModel> eSkills = skillTable.getSkillsByCode(mHero.getE_skill());
		List<SkillModel> rSkills = skillTable.getSkillsByCode(mHero.getR_skill());
		List<List<SkillModel>> skilllist = new ArrayList<List<SkillModel>>();
		skilllist.add(qSkills);
		skilllist.add(wSkills);
		skilllist.add(eSkills);
		skilllist.add(rSkills);
		// Cards are appended in Q, W, E, R order, which is the order of skilllist.
		for (int i = 0; i < skilllist.size(); i++) {
			List<SkillModel> skills = skilllist.get(i);
			// The first entry supplies the name, icon, tip, distance and description; only the
			// cooldown and MP strings look at the whole list.
			SkillModel model = skills.get(0);
			LayoutInflater mInflater = LayoutInflater.from(mActivity);
			View itemView = mInflater.inflate(R.layout.item_skill, null);
			ImageView iv = (ImageView) itemView.findViewById(R.id.skill_icon);
			mImageLoader.displayImage(skills.get(0).getIcon(), iv, mDpOption);
			TextView tv = (TextView) itemView.findViewById(R.id.skill_name);
			TextView distanceTv = (TextView)itemView.findViewById(R.id.sc);
			TextView hlTipTv = (TextView)itemView.findViewById(R.id.hl_tip);
			TextView hlTv = (TextView)itemView.findViewById(R.id.hl);
			TextView distanceTipTv = (TextView)itemView.findViewById(R.id.distance_tip);
			TextView detailTv = (TextView) itemView.findViewById(R.id.skill_detail);
			TextView tipTv = (TextView) itemView.findViewById(R.id.skill_xts);
			TextView lqTv = (TextView)itemView.findViewById(R.id.lq);
			TextView lqTipTv = (TextView)itemView.findViewById(R.id.lq_tip);
			// An empty result hides both the cooldown label and its value.
			String coldStr = getCDStringOfSkills(skills);
			if(coldStr.equals("")){
				lqTipTv.setVisibility(View.GONE);
				lqTv.setVisibility(View.GONE);
			}else{
				lqTv.setText(coldStr);
			}
			String mpStr = getMPStringOfSkills(skills);
			if(mpStr.equals("")){
				hlTipTv.setVisibility(View.GONE);
				hlTv.setVisibility(View.GONE);
			}else{
				hlTv.setText(mpStr);
			}
			// A null or empty tip is replaced by a fixed placeholder text.
			if(model.getTip() != null && !model.getTip().equals("")){
				tipTv.setText(model.getTip());
			}else{
				tipTv.setText("无");
			}
			tv.setText(model.getName());
			// A distance of zero or less hides the distance label and value.
			if(model.getDistance() > 0){
				distanceTv.setText(model.getDistance()+"");
			}else{
				distanceTipTv.setVisibility(View.GONE);
				distanceTv.setVisibility(View.GONE);
			}
			detailTv.setText(model.getDescription());
			mAllContentll.addView(itemView);
		}
		// Makes level 5 the default selection once the cards exist.
		onClickForFive();
	}
	//冷却
	private String getCDStringOfSkills(List<SkillModel> skilllist){
		// Cooldowns are in milliseconds. If any entry differs from the first, all entries are
		// shown in seconds joined by "/", with the unit after the last one, so 8000, 7000 and 6000
		// give "8.0/7.0/6.0" plus the unit. If every entry is equal and positive, a single value
		// is shown, such as "8.0" plus the unit. If every entry is equal and zero or less, the
		// result is "" and the row is hidden.
		String str = "";
		int x = skilllist.get(0).getSkill_CD();
		boolean flag = false;
		for(int j=0;j<skilllist.size();j++){
			if(x != skilllist.get(j).getSkill_CD()){
				flag = true;
			}
		}
		if(flag){
			for(int j=0; j < skilllist.size(); j++){
				if(j == (skilllist.size() - 1)){
					str += skilllist.get(j).getSkill_CD()/1000f+this.getString(R.string.popup_voice_second);
				}else{
					str += skilllist.get(j).getSkill_CD()/1000f+"/";
				}
			}
		}else{
			if(x > 0){
				str = x/1000f+this.getString(R.string.popup_voice_second);
			}
		}
		return str;
	}
	//魔法消耗
		private String getMPStringOfSkills(List<SkillModel> skilllist){
			String str = "";
			int x = skilllist.get(0).getExpend_MP();
			boolean flag = false;
			for(int j=0;j<skilllist.size();j++){
				if(x != skilllist.get(j).getExpend_MP()){
					flag = true;
				}
			}
			if(flag){
				for(int j=0; j < skilllist.size(); j++){
					if(j == (skilllist.size() - 1)){
						str += skilllist.get(j).getExpend_MP();
					}else{
						str += skilllist.get(j).getExpend_MP()+"/";
					}
				}
			}else{
				if(x > 0){
					str += x;
				}
			}
			return str;
		}

	@Override
	public void onClick(View v) {
		// Compares the view id against each tab container; since the ids are distinct, one handler
		// runs per click.
		if (v.getId() == R.id.eighteenlevelRl) {
			onClickForEighteen();
		}
		if (v.getId() == R.id.fivelevelRl) {
			onClickForFive();
		}
		if (v.getId() == R.id.thirdlevelRl) {
			onClickForThirteen();
		}
		if (v.getId() == R.id.ninelevelRl) {
			onClickForNine();
		}
	}

	/**
	 * Each tab handler runs the same three steps: set its level's stats, grey out every tab, then
	 * highlight its own. The highlight must come after normalAll, or it would be reset.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onClickForEighteen() {
		setTypeValue(18);
		normalAll();
		mEighteenLevelRl.setBackgroundResource(R.drawable.type_change);
		mEighteenLevel.setTextColor(getResources().getColor(R.color.white));
		mEighteenTv.setTextColor(getResources().getColor(R.color.white));
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onClickForFive() {
		setTypeValue(5);
		normalAll();
		mFiveLevelRl.setBackgroundResource(R.drawable.type_change);
		mFiveLevel.setTextColor(getResources().getColor(R.color.white));
		mFiveTv.setTextColor(getResources().getColor(R.color.white));
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onClickForThirteen() {
		setTypeValue(13);
		normalAll();
		mThirdLevelRl.setBackgroundResource(R.drawable.type_change);
		mThirdLevel.setTextColor(getResources().getColor(R.color.white));
		mThirdTv.setTextColor(getResources().getColor(R.color.white));
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onClickForNine() {
		setTypeValue(9);
		normalAll();
		mNineLevelRl.setBackgroundResource(R.drawable.type_change);
		mNineLevel.setTextColor(getResources().getColor(R.color.white));
		mNineTv.setTextColor(getResources().getColor(R.color.white));
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void normalAll() {
		mFiveTv.setTextColor(getActivity().getResources().getColor(R.color.hero_type_grey));
		mNineTv.setTextColor(getActivity().getResources().getColor(R.color.hero_type_grey));
		mThirdTv.setTextColor(getActivity().getResources().getColor(R.color.hero_type_grey));
		mEighteenTv.setTextColor(getActivity().getResources().getColor(R.color.hero_type_grey));
		mFiveLevel.setTextColor(getActivity().getResources().getColor(R.color.hero_type_grey));
		mNineLevel.setTextColor(getActivity().getResources().getColor(R.color.hero_type_grey));
		mThirdLevel.setTextColor(getActivity().getResources().getColor(R.color.hero_type_grey));
		mEighteenLevel.setTextColor(getActivity().getResources().getColor(R.color.hero_type_grey));
		mEighteenLevelRl.setBackgroundResource(R.drawable.type_change1);
		mNineLevelRl.setBackgroundResource(R.drawable.type_change1);
		mThirdLevelRl.setBackgroundResource(R.drawable.type_change1);
		mFiveLevelRl.setBackgroundResource(R.drawable.type_change1);
	}
	
	/**
	 * Per-level values come from the hero's level getters: defense is floored and attack is
	 * truncated to "min-max". Attack speed is rounded to two decimals, so 0.6789 becomes
	 * round(67.89)=68 and then 0.68 plus the unit. Move speed ignores the level, and HP and MP are
	 * truncated with a prefix.
	 */
	public void setTypeValue(int level) {

		Hero_Level_Info_Table levelHeroTable = new Hero_Level_Info_Table(mActivity);
		mHjTv.setText((int)Math.floor(mHero.getDefenseOfLevel(level)) + "");
		mGjlTv.setText((int)mHero.getMinAttackOfLevel(level)+ "-" + (int)mHero.getMaxAttackOfLevel(level));
		mGjsdTv.setText(Math.round(mHero.getAttackSpeedOfLevel(level)*100.0)/100.f+this.getString(R.string.time_per_second));
		mSdTv.setText((int) mHero.getMove() + "");
		mHpTv.setText("HP:" + (int) mHero.getHPOfLevel(level));
		mMpTv.setText("MP:" + (int) mHero.getMPOfLevel(level));
	}
	
}
