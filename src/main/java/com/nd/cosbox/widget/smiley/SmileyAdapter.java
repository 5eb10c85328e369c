/*
 * Feeds one page of smileys at a time to a grid, where positions are offsets into the full list
 * from Smileyhelper, shifted by pageNo times pageSize. The type picks the page size and row layout
 * once, in the constructor. Callers change pages with setPageNo and learn how many pages exist
 * from getPageNoCount.
 */
package com.nd.cosbox.widget.smiley;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.cosbox.R;

import java.util.List;

public class SmileyAdapter extends BaseAdapter {
	private final String TAG = "SmileyAdapter";
	private Smileyhelper smileyhelper;
	private Context mContext;
	private int mType;
	private int mLayoutId;
	private List<Smiley> mSmileyList = null;

	private int pageSize = 21;
	private int pageNo = 0;

	/**
	 * Size of the list loaded in the constructor; it stays zero when the helper returns null.
	 */
	private int total = 0;

	public SmileyAdapter(Context context, int type) {
		this.mContext = context;
		smileyhelper = Smileyhelper.getInstance();
		mType = type;
		initSize();
		initAllSmileyList();
	}

	private void initSize() {
		// Types 0 and 3 show 8 items per page with the cat layout; all other types show 21.
		if (mType == 0 || mType == 3) {
			pageSize = 8;
			mLayoutId = R.layout.smiley_item_cat;
		} else {
			pageSize = 21;
			mLayoutId = R.layout.smiley_item;
		}

	}

	/**
	 * Replaces the list without updating total, so counts and page math keep using the size loaded
	 * at construction.
	 */
	public void setSmileyList(List<Smiley> smileyList) {
		mSmileyList = smileyList;
	}

	private void initAllSmileyList() {
		mSmileyList = smileyhelper.getSmileyList(mType);
		if (mSmileyList != null) {
			total = mSmileyList.size();
		}
	}

	@Override
	public int getCount() {
		if (mSmileyList == null) {
			return 0;
		} else if ((pageNo + 1) * pageSize > total) {
			return total - (pageNo * pageSize);
		} else {
			return pageSize;
		}
	}

	public int getPageNoCount() {
		// Ceiling division: 50 smileys at 21 per page give 2 full pages plus 1 for the remaining
		// 8, so 3; zero smileys give 0.
		return total / pageSize + (total % pageSize == 0 ? 0 : 1);
	}

	@Override
	public Object getItem(int position) {
		if (mSmileyList == null) {
			return null;
		} else {
			return mSmileyList.get((pageNo * pageSize) + position);
		}
	}

	@Override
	public long getItemId(int position) {

		return (pageNo * pageSize) + position;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	class Holder {
		ImageView image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		Smiley smiley = mSmileyList.get(pageNo * pageSize + position);
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflate = LayoutInflater.from(mContext);
			convertView = inflate.inflate(mLayoutId, null);
			// For type 0, cat and cos smileys use the smiley_img view and the others use
			// smiley_img_normal. The choice is made only when a row is first inflated, and a
			// recycled row keeps the view chosen then.
			if (mType == 0) {
				if (Smileyhelper.getInstance().isCatID(smiley.id)
						|| Smileyhelper.getInstance().isCosID(smiley.id)) {
					convertView.findViewById(R.id.smiley_img).setVisibility(
							View.VISIBLE);
					convertView.findViewById(R.id.smiley_img_normal)
							.setVisibility(View.GONE);
					holder.image = (ImageView) convertView
							.findViewById(R.id.smiley_img);
				} else {
					convertView.findViewById(R.id.smiley_img).setVisibility(
							View.GONE);
					convertView.findViewById(R.id.smiley_img_normal)
							.setVisibility(View.VISIBLE);
					holder.image = (ImageView) convertView
							.findViewById(R.id.smiley_img_normal);
				}
			} else {
				holder.image = (ImageView) convertView
						.findViewById(R.id.smiley_img);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		smileyhelper.setSmiley(mContext, holder.image, smiley.name);
		return convertView;
	}

}
