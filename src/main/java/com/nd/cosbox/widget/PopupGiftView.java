/*
 * Bottom popup that pages a gift list in a ViewPager, keeps the gift last tapped in the grid, and
 * sends one of that gift to mToUid when the send button is pressed. The balance line starts from
 * the cached game and forum users. The send callbacks rewrite it, each replacing either the soul
 * gold or the credits figure. Page changes update the page counter from the adapter's count.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.GiftPageAdapter;
import com.nd.cosbox.business.deal.CommonSendGiftRequest;
import com.nd.cosbox.business.model.Gift;
import com.nd.cosbox.common.CommonUI;

import java.util.List;

/**
 * 送礼物弹窗：分页显示礼物，选中一个后点赠送，给toUid送出一个该礼物，并显示送出后的魂币和积分余额。
 */
public class PopupGiftView extends PopupWindow implements View.OnClickListener,
		GiftPageAdapter.OnClickItemGift, CommonSendGiftRequest.SendGiftCallBack {

	private static final int PAGE_SIZE = 8;
	private static final int NUM_COLUMNS = 4;

	private Context mContext;
	private String mToUid;
	private Gift mSelectedGift;
	private TextView mTvPageNo;
	private TextView mTvBalance;
	private TextView mTvSend;
	private int mTotalPage;
	private String mSoulGold;
	private String mCredits;

	public PopupGiftView(Context context, String toUid, List<Gift> gifts) {
		super(context);
		mContext = context;
		mToUid = toUid;
		View view = LayoutInflater.from(context).inflate(R.layout.popup_gift_view, null);
		setContentView(view);
		ViewPager pager = (ViewPager) view.findViewById(R.id.vp_gift);
		mTvPageNo = (TextView) view.findViewById(R.id.tv_page_no);
		mTvBalance = (TextView) view.findViewById(R.id.tv_gift_balance);
		mTvSend = (TextView) view.findViewById(R.id.tv_gift_send);
		mTvSend.setOnClickListener(this);

		GiftPageAdapter adapter = new GiftPageAdapter(context, this);
		adapter.setPageSize(PAGE_SIZE);
		adapter.setNumColumns(NUM_COLUMNS);
		adapter.setList(gifts);
		pager.setAdapter(adapter);
		mTotalPage = adapter.getCount();
		mTvPageNo.setText(1 + "/" + mTotalPage);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions start at 0, so the counter shows position plus one, for example 2/3 on
				// the second of three pages.
				mTvPageNo.setText(position + 1 + "/" + mTotalPage);
			}
		});

		// A missing user shows a balance of 0 instead of failing.
		mSoulGold = CosApp.getGameUser() == null ? "0" : String.valueOf(CosApp.getGameUser().getSoulGold());
		mCredits = CosApp.getmTiebaUser() == null ? "0" : CosApp.getmTiebaUser().getCredits();
		showBalance();

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a transparent background, outside touches enabled and focus on, a tap outside the
		// popup closes it.
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.popup_animation);
		setOutsideTouchable(true);
		setFocusable(true);
	}

	/**
	 * 从parent所在窗口的底部弹出。
	 */
	public void showUp(LinearLayout parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void showBalance() {
		mTvBalance.setText(mContext.getString(R.string.popup_gift_balance, mSoulGold, mCredits));
	}

	@Override
	public void clickItemGift(Gift gift) {
		mSelectedGift = gift;
	}

	@Override
	public void onClick(View v) {
		if (v == mTvSend) {
			// Sending needs a tapped gift. The selection stays after a send, so each later press
			// sends the same gift again.
			if (mSelectedGift == null) {
				CommonUI.toastMessage(mContext, R.string.popup_gift_choose);
				return;
			}
			// The recipient id is parsed as an int, and the amount is always one.
			CommonSendGiftRequest.sendGift(mContext, mSelectedGift, Integer.parseInt(mToUid), 1, this);
		}
	}

	@Override
	public void sendHunBi(String gold) {
		// Each callback replaces one figure and redraws the whole line with the other figure
		// unchanged.
		mSoulGold = gold;
		showBalance();
	}

	@Override
	public void sendAccount(String shuiguo) {
		mCredits = shuiguo;
		showBalance();
	}

	@Override
	public void otherResult() {
	}
}
