/*
 * A smiley picker with a ViewPager of grids on top and a row of category tabs below. Tapping a tab
 * calls showSelection, which highlights that tab and installs a pager adapter whose pages are
 * GridViews, each backed by a SmileyAdapter for that category and page. Grid taps come back to
 * onItemClick, which either deletes before the cursor or inserts the chosen smiley into the
 * EditText given to setParam. setParam therefore has to be called before any smiley is tapped.
 */
package com.nd.cosbox.widget.smiley;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.R;

/**
 * 表情面板：上面按页显示一类表情，下面是分类栏（最近、默认、emoji、萌）。点表情插入到setParam给出的输入框，点删除键删掉光标前的一个表情或字符。
 */
public class SmileyView extends LinearLayout implements AdapterView.OnItemClickListener {

	/**
	 * The tab index doubles as the category type passed to showSelection and hideCatagory, so this
	 * order must match the Smileyhelper category constants.
	 */
	private static final int[] CATEGORY_NAMES = { R.string.smiley_history, R.string.smiley_normal,
			R.string.smiley_emoji, R.string.smiley_cos };

	private final ViewPager mPager;
	private final LinearLayout mCategoryBar;
	private final TextView[] mCategoryTabs = new TextView[CATEGORY_NAMES.length];
	private EditText mEditText;
	/**
	 * 插入的表情标记类型，见Smiley.TYPE_CHAT、Smiley.TYPE_WEIBO
	 */
	private int mType = Smiley.TYPE_WEIBO;

	public SmileyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (160 * density)));
		mCategoryBar = new LinearLayout(context);
		for (int i = 0; i < CATEGORY_NAMES.length; i++) {
			// Copied into a final local so each tab's listener keeps its own category.
			final int category = i;
			TextView tab = new TextView(context);
			tab.setText(CATEGORY_NAMES[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
			tab.setTextColor(getResources().getColor(R.color.color_gray_c66));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showSelection(category);
				}
			});
			mCategoryTabs[i] = tab;
			// Zero width with weight 1 shares the bar equally among the visible tabs.
			mCategoryBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(mCategoryBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		showSelection(Smileyhelper.NORMAL);
	}

	/**
	 * @param editText 表情插入的输入框
	 * @param type 表情标记类型，Smiley.TYPE_CHAT插入id，Smiley.TYPE_WEIBO插入[提示]
	 */
	public void setParam(EditText editText, int type) {
		mEditText = editText;
		mType = type;
	}

	/**
	 * 隐藏某一类的分类按钮，type为Smileyhelper.HISTORY、NORMAL、EMOJI、COS。
	 */
	public void hideCatagory(int type) {
		mCategoryTabs[type].setVisibility(GONE);
	}

	/**
	 * 是否显示分类栏
	 */
	public void setIsShowSmileyFunc(boolean isShow) {
		mCategoryBar.setVisibility(isShow ? VISIBLE : GONE);
	}

	public void setShow(boolean isShow) {
		setVisibility(isShow ? VISIBLE : GONE);
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	/**
	 * 切换到某一类表情。
	 */
	public void showSelection(final int type) {
		for (int i = 0; i < mCategoryTabs.length; i++) {
			mCategoryTabs[i].setBackgroundColor(i == type ? getResources().getColor(R.color.light_grey) : Color.TRANSPARENT);
		}
		// The page count is read once from a throwaway adapter. Each page then builds its own
		// adapter and calls setPageNo, so the count stays fixed until the next showSelection.
		final int pageCount = new SmileyAdapter(getContext(), type).getPageNoCount();
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageCount;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				GridView grid = new GridView(getContext());
				grid.setNumColumns(type == Smileyhelper.HISTORY || type == Smileyhelper.COS
						? Smileyhelper.COLUMNS_CAT : Smileyhelper.COLUMNS_OTHER);
				SmileyAdapter adapter = new SmileyAdapter(getContext(), type);
				adapter.setPageNo(position);
				grid.setAdapter(adapter);
				grid.setOnItemClickListener(SmileyView.this);
				container.addView(grid);
				return grid;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Smiley smiley = (Smiley) parent.getAdapter().getItem(position);
		Smileyhelper helper = Smileyhelper.getInstance();
		// Read before any edit; both the delete and the plain-text insert work from this position.
		int index = mEditText.getSelectionStart();
		if (smiley.id == Smileyhelper.DEL_ID) {
			// At position 0 there is nothing before the cursor, so the delete key does nothing.
			if (index > 0) {
				// A whole smiley right before the cursor goes at once, otherwise one character.
				int start = helper.delSmileyFromEdittext(mEditText, index, mType);
				// A return of -1 removes only the character before the cursor, so a cursor at 5
				// removes 4..5. Any other value is where the removed range starts, so 2 removes
				// 2..5.
				mEditText.getText().delete(start == -1 ? index - 1 : start, index);
			}
			return;
		}
		Drawable drawable = helper.getSmileyById(getContext(), smiley.id);
		if (drawable != null) {
			helper.setSpannableToEditText(smiley.id, drawable, mEditText, mType, 0);
		} else {
			// Without its picture the smiley goes in as its plain text marker.
			mEditText.getText().insert(index, Smiley.getStartString(mType)
					+ (mType == Smiley.TYPE_CHAT ? String.valueOf(smiley.id) : smiley.tip) + Smiley.getEndString(mType));
		}
	}
}
