/*
 * Adapts one page of a shared gift list for a grid: getCount, getItem and getItemId turn grid
 * positions into indexes in the full list using pageNo and pageSize. Each cell shows the icon,
 * name, price and charm. The gift whose absolute index equals selectNum is marked as selected. For
 * the gift named by the flower string, the adapter loads the user's gift account through
 * CosApp.requestQueue and then shows the remaining flowers via setRemainFlower. Each drawn view is
 * tagged with its absolute index, so a click handler outside the adapter can find the gift in the
 * full list.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.GetGiftAcountRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.Gift;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GiftItemAdapter extends BaseAdapter {
	private List<Gift> gifts;
	/**
	 * pageNo and pageSize default to 0, so getCount returns 0 until setPageNo supplies a positive
	 * size.
	 */
	private int pageNo = 0;
	/**
	 * Size of the whole list, not of this page; kept from the last non-null setList.
	 */
	private int total = 0;
	private int pageSize = 0;
	/**
	 * Absolute index of the selected gift; -1, or any index outside this page, leaves every cell
	 * unselected.
	 */
	private int selectNum = 0;
	private LayoutInflater mInflater;
	private Context context;

	TiebaUser mTiebaUser;
	public int flowerPosition;
	public int remainFlowers;

	public GiftItemAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<Gift> data) {
		gifts = data;
		if (data != null) {
			total = data.size();
		}
		notifyDataSetChanged();
	}

	public void setSelectNum(int selectNum)
	{
		this.selectNum = selectNum;
		notifyDataSetChanged();
	}

	public void setmItemPicWidth(int mItemPicWidth) {
		this.mItemPicWidth = mItemPicWidth;
	}

	public void setmGiftNameColor(int mGiftNameColor) {
		this.mGiftNameColor = mGiftNameColor;
	}

	public void setPageNo(int pageNo, int pageSize) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

	@Override
	public int getCount() {
		if (gifts == null) {
			return 0;
		}
		// Full pages hold pageSize items and the last page holds the remainder: with 10 gifts and
		// pageSize 8, page 0 gives 8 and page 1 gives 10 - 8 = 2.
		if ((pageNo + 1) * pageSize > total) {
			return total - pageNo * pageSize;
		} else {
			return pageSize;
		}
	}

	@Override
	public Gift getItem(int position) {
		if (gifts == null) {
			return null;
		}

		// Position 1 on page 1 with pageSize 8 reads gift 9.
		return gifts.get(pageNo * pageSize + position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the absolute index, which the selection check, flowerPosition and the position
		// tag all rely on.
		return pageNo * pageSize + position;
	}
	
	public static class ViewHolder {
		private ImageView mIvGift;
		private ImageView mIvGiftSelect;
		private TextView mTvPrice;
		private TextView mTvGiftInfo;
		private TextView mTvGiftName;
		private TextView mTvGiftCharm;

		ViewHolder(View view) {
			mIvGift = (ImageView) view.findViewById(R.id.img_gift);
			mIvGiftSelect = (ImageView) view.findViewById(R.id.iv_select);
			mTvPrice = (TextView) view.findViewById(R.id.txt_price);
			mTvGiftInfo = (TextView) view.findViewById(R.id.tv_gift_info);
			mTvGiftName = (TextView) view.findViewById(R.id.txt_name);
			mTvGiftCharm = (TextView) view.findViewById(R.id.txt_meili_num);
		}
	}
	
	/**
	 * -1 keeps the icon size from the layout; any other value becomes both width and height.
	 */
	private int mItemPicWidth = -1;
	/**
	 * 0 keeps the layout's name color, so a color whose int value is 0 cannot be applied.
	 */
	private int mGiftNameColor = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view brings its stored holder, so the child lookups run only once per
		// inflated cell.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_video_gift, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Gift gift = getItem(position);
		if(gift != null)
		{
			if (parent.getContext().getString(R.string.flower).equals(gift.getName())) {
				flowerPosition = (int) getItemId(position);
				// The request is skipped when no user is logged in; once a response has been
				// cached, the count is drawn from it directly.
				if (mTiebaUser == null && CosApp.getmTiebaUser() != null) {
					GetGiftAcountRequest.PostParam postParam = new GetGiftAcountRequest.PostParam();
					postParam.params.sid = CosApp.getmTiebaUser().getSid();
					DealAcountListener listener = new DealAcountListener(holder.mTvGiftInfo);
					GetGiftAcountRequest request = new GetGiftAcountRequest(listener, postParam);
					CosApp.getInstance();
					CosApp.requestQueue.add(request);
				} else if (mTiebaUser != null) {
					setRemainFlower(mTiebaUser, holder.mTvGiftInfo);
				}
			}
			else
			{
				// Cleared because a recycled cell may have shown the flower count.
				holder.mTvGiftInfo.setText("");
			}

			// Selection state is set on every bind so recycled cells drop a stale highlight.
			if (selectNum == getItemId(position))
			{
				holder.mIvGiftSelect.setVisibility(View.VISIBLE);
				holder.mIvGift.setSelected(true);
			} else {
				holder.mIvGiftSelect.setVisibility(View.GONE);
				holder.mIvGift.setSelected(false);
			}

			if (mItemPicWidth != -1)
			{
				ViewGroup.LayoutParams giftParas = (ViewGroup.LayoutParams)holder.mIvGift.getLayoutParams();
				giftParas.height = mItemPicWidth;
				giftParas.width = mItemPicWidth ;
				holder.mIvGift.setLayoutParams(giftParas);
			}
			if (mGiftNameColor != 0)
			{
				holder.mTvGiftName.setTextColor(mGiftNameColor);
			}

			ImageLoader.getInstance().displayImage(gift.getIcon(), holder.mIvGift, CosApp.getDefaultImageOptions());
			holder.mTvGiftName.setText(gift.getName());
			// Price type 1 shows the hunbi price with its unit; other types show the diamond
			// price, or the free label when it is 0.
			if (gift.getPrice_type() == 1)
			{ //魂币
				holder.mTvPrice.setText(gift.getHunbi_price() + context.getString(R.string.hunbi));
			}else {
				if (gift.getDiamond_num() == 0) {
					holder.mTvPrice.setText(R.string.free);
				} else {
					holder.mTvPrice.setText(gift.getDiamond_num() + holder.mTvPrice.getContext().getResources().getString(R.string.integral));
				}
			}
			holder.mTvGiftCharm.setText("+" + gift.getCharm());
		}
		// Read by GiftPageAdapter's click listener to map the tapped cell back to the full list.
		convertView.setTag(R.string.tag_position, (int)getItemId(position));
		return convertView;
	}

	/**
	 * 设置剩余鲜花文字
	 * @param tiebaUser
     * @param tv_info
     */
	 void setRemainFlower(TiebaUser tiebaUser, TextView tv_info){
		 // flowerPosition is an absolute index here, so the count is written onto the flower gift
		 // in the shared full list; a flowers string parseInt cannot read throws
		 // NumberFormatException.
		 remainFlowers = Integer.parseInt(tiebaUser.getFlowers());
		 gifts.get(flowerPosition).setFlowers(remainFlowers);
		 tv_info.setText(tv_info.getContext().getString(R.string.today_remain_flowers, remainFlowers));
		 tv_info.setVisibility(View.VISIBLE);
		 //更新用户积分
		 CosApp.getmTiebaUser().setCredits(tiebaUser.getCredits());
	 }

	class DealAcountListener implements RequestHandler<TiebaUser>{
		TextView tv_info;
		DealAcountListener(TextView tv_info){
			this.tv_info = tv_info;
		}

		/**
		 * Failures are ignored; the info text stays as the last bind left it.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {

		}

		@Override
		public void onResponse(TiebaUser response) {
			mTiebaUser = response;
			remainFlowers = Integer.parseInt(response.getFlowers());
			setRemainFlower(mTiebaUser, tv_info);
		}
	}
}
