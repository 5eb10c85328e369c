/*
 * Builds the screen for one hero, passed under the argument key "hero", with two grids of skill
 * cells and one grid of recommended items. Each skill grid comes from one of the hero's addition
 * strings, one cell per recognised character. The item grid comes from the local item table, and
 * tapping a cell starts an intent carrying that item's code. inflateView reads the hero and, only
 * when it is present, finds the views in initView and then fills them in setData. The parent
 * scroll view has to be set before inflation, because initView passes it to the inner scroll view.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.SkillGridAdapter;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.database.table.Item_Table;
import com.nd.cosbox.database.table.Skill_Table;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.model.ItemModel;
import com.nd.cosbox.model.SkillModel;
import com.nd.cosbox.widget.InnerScrollView;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HeroJDCZFragment extends BaseNetFragment{
	private NoScrollGridView mJd1, mJd2;
	/**
	 * Each character of these strings picks one cell: Q, W, E or R picks that skill, '+' picks the
	 * plus cell, and any other character is skipped.
	 */
	private String mAddition1;
	private String mAddition2;
	private HeroModel mHero;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDpOption;
	private NoScrollGridView mTjczGridView;
	//jd1
	private List<SkillModel> skill1;
	private List<SkillModel> skill2;
	/**
	 * Handed to the InnerScrollView in initView, so it must be set through setmParentScrollView
	 * before inflateView runs.
	 */
	private ScrollView mParentScrollView;
	
	/**
	 * @param mParentScrollView the mParentScrollView to set
	 */
	public void setmParentScrollView(ScrollView mParentScrollView) {
		this.mParentScrollView = mParentScrollView;
	}
	
	@Override
	protected View inflateView(LayoutInflater inflater) {
		View mRoot = inflater.inflate(R.layout.fragment_jdcz, null);
		mImageLoader = ImageLoader.getInstance();
		mDpOption = CosApp.getDefaultImageOptions();
		// Arguments must exist; without a "hero" entry the root is returned with no views looked
		// up and no data filled.
		mHero = (HeroModel) this.getArguments().getSerializable("hero");
		if(mHero != null){
			initView(mRoot);
			setData();
		}
		return mRoot;
	}
	
	/**
	 * Only looks up views; setData relies on these fields, so this must run first.
	 */
	private void initView(View mRoot){
		mJd1 = (NoScrollGridView) mRoot.findViewById(R.id.jdGrid);
		mJd2 = (NoScrollGridView) mRoot.findViewById(R.id.jdGrid2);
		((InnerScrollView) mRoot.findViewById(R.id.jdcz_scroll)).parentScrollView = mParentScrollView;
		mTjczGridView = (NoScrollGridView) mRoot.findViewById(R.id.tjcz);
	}
	
	@Override
	public void setData(){
		super.setData();
		mAddition1 = mHero.getAddition1();
		mAddition2 = mHero.getAddition2();
		
		Skill_Table skilltable = new Skill_Table(mActivity);
		// Each model's name is overwritten with its letter so the cell shows it, and one instance
		// is reused for every occurrence of that letter.
		final SkillModel qskillModel = skilltable.getSkillByCode(mHero.getQ_skill());
		qskillModel.setName("Q");
		final SkillModel wskillModel = skilltable.getSkillByCode(mHero.getW_skill());
		wskillModel.setName("W");
		final SkillModel eskillModel = skilltable.getSkillByCode(mHero.getE_skill());
		eskillModel.setName("E");
		final SkillModel rskillModel = skilltable.getSkillByCode(mHero.getR_skill());
		rskillModel.setName("R");
		
		// Only the name is set, so this cell carries no icon or other skill data.
		SkillModel jiaSkillModel = new SkillModel();
		jiaSkillModel.setName("+");
		
		// Trace: "QWQ+R" gives five cells Q, W, Q, +, R, where both Q cells refer to the same
		// model; a null or empty string leaves mJd1 without an adapter.
		if(mAddition1 != null && !mAddition1.isEmpty()){
			skill1 = new ArrayList<SkillModel>();
			for(int i = 0; i < mAddition1.length(); i++){
				if(mAddition1.charAt(i) == 'Q'){
					skill1.add(qskillModel);
				}
				if(mAddition1.charAt(i) == 'W'){
					skill1.add(wskillModel);
				}
				if(mAddition1.charAt(i) == 'E'){
					skill1.add(eskillModel);
				}
				if(mAddition1.charAt(i) == 'R'){
					skill1.add(rskillModel);
				}
				if(mAddition1.charAt(i) == '+'){
					skill1.add(jiaSkillModel);
				}
			}
			
			mJd1.setAdapter(new SkillGridAdapter(skill1, mActivity));
		}
		// Built exactly like the first sequence, but the result goes into mJd2.
		if(mAddition2 != null && !mAddition2.isEmpty()){
			skill1 = new ArrayList<SkillModel>();
			for(int i = 0; i < mAddition2.length(); i++){
				if(mAddition2.charAt(i) == 'Q'){
					skill1.add(qskillModel);
				}
				if(mAddition2.charAt(i) == 'W'){
					skill1.add(wskillModel);
				}
				if(mAddition2.charAt(i) == 'E'){
					skill1.add(eskillModel);
				}
				if(mAddition2.charAt(i) == 'R'){
					skill1.add(rskillModel);
				}
				if(mAddition2.charAt(i) == '+'){
					skill1.add(jiaSkillModel);
				}
			}
			
			mJd2.setAdapter(new SkillGridAdapter(skill1, mActivity));
			
		}
		
		final String recommended = mHero.getRecommended_equipment();
		if(recommended != null){
			Item_Table itemtable = new Item_Table(mActivity);
			// The recommended value is placed inside "code in (...)" as it is, so it is read as a
			// list of codes such as "101,205".
			final List<ItemModel> itemModels = itemtable.getItemsByCondition("code in ("+recommended+")");
			mTjczGridView.setAdapter(new CommonAdapter<ItemModel>(getActivity(), itemModels, R.layout.item_heroes) {

				@Override
				public void convert(ViewHolder holder, ItemModel item) {
					TextView mHeroNameTV = (TextView) holder.getView(R.id.heroname); 
					mHeroNameTV.setText(item.getName());
					ImageView mHeroLogoView = (ImageView) holder.getView(R.id.herologo);
					mHeroLogoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					mImageLoader.displayImage(item.getIcon(), mHeroLogoView, mDpOption);
				}
			});
			
			mTjczGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes the same list the adapter holds, and the code travels
					// as a string extra, so 205 becomes "205".
					Integer code = itemModels.get(position).getCode();
					Intent toDetailIntent = new Intent(mActivity, ItemDetailFragment.class);
					toDetailIntent.putExtra("id", code+"");
					startActivity(toDetailIntent);
				}
			});
		}
	}
}
