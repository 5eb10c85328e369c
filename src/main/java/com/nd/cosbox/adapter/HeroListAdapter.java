/*
 * Lays out heroes as a sectioned list whose rows each hold up to five hero cells, grouped by hero
 * type 1, 2 and 3. setData counts heroes per type into two parallel lists, header titles and
 * counts, and every section, row and index calculation reads from them. Outside search mode a
 * leading section holds a single ViewFlowWidget row, and its header is collapsed. Cell taps go to
 * the optional OnItemClickListner or else open the hero detail screen.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.HeroDetailFragment;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.widget.ViewFlowWidget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class HeroListAdapter extends SectionedBaseAdapter implements
		View.OnClickListener {

	private static final int ITEM_GRID = 1;
	private static final int ITEM_VIEWFLOW = 0;

	/**
	 * Swaps the list without recomputing sections; call notifyDataSetChanged afterwards, which
	 * runs setData before redrawing.
	 */
	public void setmHeroesList(List<HeroModel> mHeroesList) {
		this.mHeroesList = mHeroesList;
	}

	private List<HeroModel> mHeroesList;

	private final LayoutInflater mInflater;

	private final ImageLoader mImageLoader;

	private final DisplayImageOptions mDpOption;

	private BaseNetFragment mCtx;
	private boolean isSearch = false;
	/**
	 * Hero count per section, parallel to mGroupTypeList: entry i is the number of heroes under
	 * title i, and 1 for the carousel section.
	 */
	private ArrayList<Integer> mGroupNumList;
	private List<String> mGroupTypeList;
	public OnItemClickListner mOnItemClickListner;
	ViewFlowWidget viewFlowWidget;

	public HeroListAdapter(List<HeroModel> heroesList, BaseNetFragment ctx,
			boolean isSearch) {
		this(heroesList, ctx, isSearch, null);
	}

	public HeroListAdapter(List<HeroModel> heroesList, BaseNetFragment ctx,
			boolean isSearch, OnItemClickListner listner) {
		mInflater = LayoutInflater.from(ctx.getActivity());
		this.mHeroesList = heroesList;
		mImageLoader = ImageLoader.getInstance();
		mDpOption = CosApp.getDefaultImageOptions();
		this.mCtx = ctx;
		this.isSearch = isSearch;
		this.mOnItemClickListner = listner;
		viewFlowWidget = new ViewFlowWidget(mCtx.getActivity(),
				1, false, "139338");
		setData();
	}

	/**
	 * Rebuilds both section lists from the current hero list. Types other than 1, 2 and 3 are not
	 * counted, and a type with no heroes gets no section. Example, not searching, with 7 heroes of
	 * type 1 and 4 of type 3: the titles are new-hero, type 1 and type 3, and the counts are 1, 7
	 * and 4.
	 */
	public void setData() {
		int lltype = 0;
		int mztype = 0;
		int zltype = 0;
		mGroupTypeList = new ArrayList<String>();
		mGroupNumList = new ArrayList<Integer>();
		if (mHeroesList != null && mHeroesList.size() > 0) {
			for (HeroModel mHeroModel : mHeroesList) {
				if (mHeroModel.getType() == 1) {
					lltype++;
				}

				if (mHeroModel.getType() == 2) {
					mztype++;
				}

				if (mHeroModel.getType() == 3) {
					zltype++;
				}
			}
		}
		/**
		 * 搜索不用添加新英雄
		 */
		if (!isSearch) {
			mGroupTypeList.add(mCtx.getString(R.string.hero_new_hero));
			mGroupNumList.add(1);
		}
		if (lltype != 0) {
			mGroupTypeList.add(mCtx.getResources().getString(R.string.lltype));
			mGroupNumList.add(lltype);
		}
		if (mztype != 0) {
			mGroupTypeList.add(mCtx.getResources().getString(R.string.mjtype));
			mGroupNumList.add(mztype);
		}
		if (zltype != 0) {
			mGroupTypeList.add(mCtx.getResources().getString(R.string.zltype));
			mGroupNumList.add(zltype);
		}

	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return mGroupTypeList == null ? 0 : mGroupTypeList.size();
	}

	@Override
	public int getCountForSection(int section) {
		int page = 0;
		if (mGroupNumList != null) {
			int gridCount = mGroupNumList.get(section);
			// Rows per section are the count divided by five, rounded up: 7 heroes give 7/5 = 1
			// plus 1 for the remainder, so 2 rows; 10 heroes give exactly 2. The carousel's count
			// of 1 gives one row.
			page = gridCount / 5 + (gridCount % 5 == 0 ? 0 : 1);
		}
		return page;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// The carousel row ignores convertView and returns the shared widget, calling doLoadTopic
		// on each bind.
		if (getItemViewType(section, position) == ITEM_VIEWFLOW) {
			convertView = viewFlowWidget;
			viewFlowWidget.doLoadTopic();

		} else {
			ViewHolder holder = null;
			// A recycled view with no holder tag is not a grid row built here, so a fresh grid row
			// is inflated instead.
			if (convertView == null || convertView.getTag() == null) {

				convertView = mInflater.inflate(R.layout.item_heroes_grid, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			View[] items = new View[5];
			ImageView[] ivs = new ImageView[5];
			TextView[] tvs = new TextView[5];

			items[0] = holder.item1;
			items[1] = holder.item2;
			items[2] = holder.item3;
			items[3] = holder.item4;
			items[4] = holder.item5;

			ivs[0] = holder.mIvHeroImg1;
			ivs[1] = holder.mIvHeroImg2;
			ivs[2] = holder.mIvHeroImg3;
			ivs[3] = holder.mIvHeroImg4;
			ivs[4] = holder.mIvHeroImg5;

			tvs[0] = holder.mTvHeroName1;
			tvs[1] = holder.mTvHeroName2;
			tvs[2] = holder.mTvHeroName3;
			tvs[3] = holder.mTvHeroName4;
			tvs[4] = holder.mTvHeroName5;

			int index = 0;
			// Finds the list index of this row's first hero by summing the counts of earlier hero
			// sections, skipping the carousel section when present, then adding five per earlier
			// row. This assumes mHeroesList keeps each type's heroes together in type order. With
			// counts 1, 7, 4: section 2, row 0 starts at 7; section 1, row 1 starts at 5.
			int sectionStert = isSearch ? 0 : 1;
			for (int i = sectionStert; i < section; i++) {
				index += mGroupNumList.get(i);
			}
			index += position * 5;
			for (int i = 0; i < 5; i++) {
				// Slots beyond the section's count stay blank: for section 2 with 4 heroes, row 0
				// fills slots 0 to 3 and hides slot 4.
				if (position * 5 + i < mGroupNumList.get(section)) {
					ivs[i].setVisibility(View.VISIBLE);
					tvs[i].setVisibility(View.VISIBLE);
					HeroModel item = mHeroesList.get(index + i);

					showImage(item, items[i]);

					tvs[i].setText(item.getName());
					String preUrl = (String) ivs[i].getTag();
					if (TextUtils.isEmpty(preUrl)
							|| !preUrl.equals(item.getIcon())) {
						mImageLoader.displayImage(item.getIcon(), ivs[i],
								mDpOption);
						ivs[i].setTag(item.getIcon());
					}

					items[i].setTag(item);
					items[i].setOnClickListener(this);
				} else {
					// Empty slots also hide both badges, since showImage is not called for them,
					// and drop the click listener so a reused cell cannot open the hero it showed
					// before.
					items[i]
							.findViewById(R.id.activity_weekfree_iv)
							.setVisibility(View.GONE);
					items[i].findViewById(R.id.is_new).setVisibility(View.GONE);
					ivs[i].setVisibility(View.GONE);
					tvs[i].setVisibility(View.GONE);
					items[i].setOnClickListener(null);
				}
			}
		}
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_heroes_head, null);
			holder = new HeaderViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		holder.mHeroHeadTv.setText(mGroupTypeList.get(section));
		// The new-hero header is shrunk to zero height so only the carousel shows; other headers
		// get wrap-content height back, which matters when a header view is reused.
		if (mGroupTypeList.get(section).equals(mCtx.getString(R.string.hero_new_hero))) {
			holder.mHeroHeadTv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0));
		} else {
			holder.mHeroHeadTv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return convertView;
	}

	public static class HeaderViewHolder {
		TextView mHeroHeadTv;

		HeaderViewHolder(View view) {
			mHeroHeadTv = (TextView) view.findViewById(R.id.heroheadtv);
		}
	}

	@Override
	public int getItemViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int section, int position) {
		return section == 0 && !isSearch ? ITEM_VIEWFLOW : ITEM_GRID;
	}

	public static class ViewHolder {

		ImageView mIvHeroImg1, mIvHeroImg2, mIvHeroImg3, mIvHeroImg4,
				mIvHeroImg5;
		TextView mTvHeroName1, mTvHeroName2, mTvHeroName3, mTvHeroName4,
				mTvHeroName5;

		View item1, item2, item3, item4, item5;

		ViewHolder(View view) {
			item1 = view.findViewById(R.id.grid1);
			item2 = view.findViewById(R.id.grid2);
			item3 = view.findViewById(R.id.grid3);
			item4 = view.findViewById(R.id.grid4);
			item5 = view.findViewById(R.id.grid5);
			mIvHeroImg1 = (ImageView) item1.findViewById(R.id.herologo);
			mTvHeroName1 = (TextView) item1.findViewById(R.id.heroname);
			mIvHeroImg2 = (ImageView) item2.findViewById(R.id.herologo);
			mTvHeroName2 = (TextView) item2.findViewById(R.id.heroname);
			mIvHeroImg3 = (ImageView) item3.findViewById(R.id.herologo);
			mTvHeroName3 = (TextView) item3.findViewById(R.id.heroname);
			mIvHeroImg4 = (ImageView) item4.findViewById(R.id.herologo);
			mTvHeroName4 = (TextView) item4.findViewById(R.id.heroname);
			mIvHeroImg5 = (ImageView) item5.findViewById(R.id.herologo);
			mTvHeroName5 = (TextView) item5.findViewById(R.id.heroname);
		}
	}

	@Override
	public void onClick(View v) {
		HeroModel id = (HeroModel) v.getTag();
		// A supplied listener takes over completely; otherwise the soft keyboard is hidden and the
		// detail screen is started with the hero code as a string extra named id.
		if (mOnItemClickListner != null) {
			mOnItemClickListner.onItem(id);
		} else {
			InputMethodManager imm = (InputMethodManager) mCtx.getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			Intent toDetailIntent = new Intent(mCtx.getActivity(),
					HeroDetailFragment.class);
			if (id != null) {
				toDetailIntent.putExtra("id", id.getCode() + "");
			}
			mCtx.startActivity(toDetailIntent);
		}

	}

	/**
	 * Shows the week-free/activity badge and the new badge of a hero.
	 */
	private void showImage(HeroModel hero, View item) {
		ImageView mActivity_free = (ImageView) item
				.findViewById(R.id.activity_weekfree_iv);
		ImageView mIs_new = (ImageView) item.findViewById(R.id.is_new);

		// Week-free wins whenever it is set, with or without the activity flag; the activity badge
		// shows only for an activity hero that is not week-free.
		if (((hero.getIs_activity()) && (hero.getIs_weekfree()))
				|| (hero.getIs_weekfree())) {
			mActivity_free.setImageResource(R.drawable.is_weekfree);
			mActivity_free.setVisibility(View.VISIBLE);
		} else if (hero.getIs_activity()) {
			mActivity_free.setImageResource(R.drawable.is_activity);
			mActivity_free.setVisibility(View.VISIBLE);
		} else {
			mActivity_free.setVisibility(View.GONE);
		}

		// Checked after the badge choice above, so for the hero whose name matches this string
		// resource, its drawable replaces any week-free or activity badge.
		if (hero.name.equals(mCtx.getString(R.string.hero_knight_dragon))) {
			mActivity_free.setImageResource(R.drawable.zhanghun);
			mActivity_free.setVisibility(View.VISIBLE);
		}

		if (hero.getIs_new()) {
			mIs_new.setImageResource(R.drawable.is_new);
			mIs_new.setVisibility(View.VISIBLE);
		} else {
			mIs_new.setVisibility(View.GONE);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Sections are rebuilt before the base class notifies the list, so counts and titles
		// already match the new data when rows are redrawn.
		setData();
		super.notifyDataSetChanged();
	}

	public static interface OnItemClickListner {

		public void onItem(HeroModel hero);

	}

}
