/*
 * Lays out streamer cards two per list row, each with avatar, nickname, gender, age, interests, a
 * live badge and a subscribe toggle. getCount turns the item count into a row count. getView maps
 * a row position to its first item index, and initView then fills or hides both card slots.
 * Tapping a card opens the person's profile through onClick, and tapping the live badge opens the
 * stream. Tapping the subscribe area asks for confirmation before Subscribe sends a request on the
 * adapter's own queue and flips the model's status on success. mList, set through setList, is read
 * by every one of these paths.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.SimplePlayActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.SubscribeRequest;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.business.model.ZhuBoModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DensityUtil;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nd.thirdlibs.ndvolley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class ZhuBoAdapter extends BaseListAdapter<ZhuBoModel> implements View.OnClickListener {
	private Context             mCtx;
	public RequestQueue         mRequestQuee;
	private LayoutInflater      mInflater;
	/**
	 * Cards per row; initView's arrays and the two-slot ViewHolder fill index 0 and 1 directly, so
	 * this value has to match the holder's slots.
	 */
	private int                 col = 2;
	/**
	 * Holds the item count from the latest getCount call.
	 */
	private int                 count = 0;
	/**
	 * Screen width in pixels, read once in the constructor and used to size each card's avatar.
	 */
	private int                 mScreenWidth;
	protected List<ZhuBoModel>  mList;
	/**
	 * Holds the views of both card slots in a row; the per-card views are looked up inside item1
	 * and item2 because both cards reuse the same ids, while the two subscribe images are found
	 * from the row root.
	 */
	public static class ViewHolder {
		private View      item1;
		private View      item2;

		private ImageView mSubscribe1;
		private ImageView mSubscribe2;

		private ImageView   mIcon1;
		private TextView    mName1;
		private ImageView   mIcon2;
		private TextView    mName2;
		private ImageView   sex1;
		private ImageView   sex2;
		private TextView    age1;
		private TextView    age2;
		private TextView    hobby1;
		private TextView    hobby2;
		private ImageView     mLive_status1;
		private ImageView     mLive_status2;
		private ImageView     mBgSubscribe1;
		private ImageView     mBgSubscribe2;

		ViewHolder(View v) {
			item1 = v.findViewById(R.id.grid1);
			item2 = v.findViewById(R.id.grid2);
			mSubscribe1 = (ImageView) v.findViewById(R.id.zhubo_subscribe1);
			mSubscribe2 = (ImageView) v.findViewById(R.id.zhubo_subscribe2);
			mIcon1 = (ImageView) item1.findViewById(R.id.zhubo_icon);
			mName1 = (TextView) item1.findViewById(R.id.zhubo_name);
			mIcon2 = (ImageView) item2.findViewById(R.id.zhubo_icon);
			mName2 = (TextView) item2.findViewById(R.id.zhubo_name);
			sex1 = (ImageView) item1.findViewById(R.id.zhubo_sex);
			sex2 = (ImageView) item2.findViewById(R.id.zhubo_sex);
			age1 = (TextView) item1.findViewById(R.id.zhubo_age);
			age2 = (TextView) item2.findViewById(R.id.zhubo_age);
			hobby1 = (TextView) item1.findViewById(R.id.zhubo_hobby);
			hobby2 = (TextView) item2.findViewById(R.id.zhubo_hobby);
			mLive_status1 = (ImageView) item1.findViewById(R.id.zhubo_live_status);
			mLive_status2 = (ImageView) item2.findViewById(R.id.zhubo_live_status);
			mBgSubscribe1 = (ImageView) item1.findViewById(R.id.bg_zhubo_subscribe);
			mBgSubscribe2 = (ImageView) item2.findViewById(R.id.bg_zhubo_subscribe);
		}
	}
	
	public ZhuBoAdapter(Context ctx, PullToRefreshListView listView) {
		mCtx = ctx;
		mInflater = LayoutInflater.from(ctx);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)mCtx.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		// The adapter makes its own Volley request queue for subscribe calls.
		mRequestQuee = Volley.newRequestQueue(ctx);
	}

	@Override
	public void setList(List<ZhuBoModel> mZhuoList) {
		this.mList = mZhuoList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds the item count up to whole rows: with 5 items and col 2, 5 / 2 is 2 and the
		// remainder 1 adds a row, giving 3 rows, while 4 items give exactly 2.
		count = mList.size();
		int tempCount = count / col;
		if(count % col == 0){
			tempCount+=0;
		} else {
			tempCount+=1;
		}
		return tempCount;
	}

	@Override
	public Object getItem(int position) {
		if (mList != null && position < getCount() && position >= 0) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_zhubo, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// First item index in this row: row 2 starts at item 4, so its slots cover items 4 and 5.
		int index = position * col;
		initView(viewHolder, index);
		return convertView;
	}

	private void initView(ViewHolder viewHolder, int index) {

		// Parallel arrays let the loop below treat both slots alike, with slot i showing item
		// index + i.
		View[] items = new View[col];
		ImageView[] icons = new ImageView[col];
		TextView[] names = new TextView[col];
		ImageView[] sexs = new ImageView[col];
		TextView[] ages = new TextView[col];
		TextView[] hobbys = new TextView[col];
		ImageView[] live_statuss = new ImageView[col];
		ImageView[] subscribes= new ImageView[col];
		ImageView[] bgSubscribes=new ImageView[col];

		items[0] = viewHolder.item1;
		items[1] = viewHolder.item2;
		
		icons[0] = viewHolder.mIcon1;
		icons[1] = viewHolder.mIcon2;
		
		names[0] = viewHolder.mName1;
		names[1] = viewHolder.mName2;
		
		sexs[0] = viewHolder.sex1;
		sexs[1] = viewHolder.sex2;
		
		ages[0] = viewHolder.age1;
		ages[1] = viewHolder.age2;
		
		hobbys[0] = viewHolder.hobby1;
		hobbys[1] = viewHolder.hobby2;
		
		live_statuss[0] = viewHolder.mLive_status1;
		live_statuss[1] = viewHolder.mLive_status2;
		
		subscribes[0] = viewHolder.mSubscribe1;
		subscribes[1] = viewHolder.mSubscribe2;
		
		bgSubscribes[0] = viewHolder.mBgSubscribe1;
		bgSubscribes[1] = viewHolder.mBgSubscribe2;

	

		for (int i = 0; i < col; i++) {
			// A slot past the end of the list is blanked; with 5 items, row 2 shows item 4 in slot
			// 0 and hides slot 1 because index 5 is not below 5.
			if (index + i < mList.size()) {
				// Views are made visible again first because a recycled row may have hidden them
				// for an earlier item.
				icons[i].setVisibility(View.VISIBLE);
				names[i].setVisibility(View.VISIBLE);
				sexs[i].setVisibility(View.VISIBLE);
				ages[i].setVisibility(View.VISIBLE);
				hobbys[i].setVisibility(View.VISIBLE);
				items[i].setVisibility(View.VISIBLE);
				
				//设置图片大小
				ViewGroup.LayoutParams params = icons[i].getLayoutParams();
				// Each avatar is a square of half the screen width after subtracting 42dp of
				// spacing; on a 1080px screen where 42dp is 126px, that gives (1080 - 126) / 2 =
				// 477px per side.
				params.width = (mScreenWidth - DensityUtil.dip2px(mCtx, 42))/2;
				params.height = (mScreenWidth -  DensityUtil.dip2px(mCtx, 42))/2;
				icons[i].setLayoutParams(params);
				
				final ZhuBoModel model = (ZhuBoModel) mList.get(index + i);
				mImageLoader.displayImage(model.getAvatar(), icons[i], mDpOption);
				names[i].setText(model.getNickname());
				// A live status of 1 shows the living badge; any other value hides it.
				if(model.getLive_status() == 1){
					live_statuss[i].setVisibility(View.VISIBLE);
					live_statuss[i].setImageResource(R.drawable.img_living);
				} else {
					live_statuss[i].setVisibility(View.GONE);
				}
				// isMe stays false when no user is logged in, so the subscribe control then
				// appears on every card with status 0 or 1.
				boolean isMe = false;
				if (CosApp.getmTiebaUser() != null) {
					if (model != null && model.getUid().equals(CosApp.getmTiebaUser().getUid())) {
						
						isMe = true;
						
					} else {
						
						isMe = false;

					}
				}
				// Status 1 shows the unsubscribe image and status 0 the subscribe image; the
				// control and its background are hidden on the user's own card and for any other
				// status value.
				if(model.getSub_status() == 1 && !isMe){
					subscribes[i].setImageResource(R.drawable.img_item_unsubscribe);
					subscribes[i].setVisibility(View.VISIBLE);
					bgSubscribes[i].setVisibility(View.VISIBLE);
				} else if(model.getSub_status() == 0 && !isMe) {
					subscribes[i].setImageResource(R.drawable.img_item_subscribe);
					subscribes[i].setVisibility(View.VISIBLE);
					bgSubscribes[i].setVisibility(View.VISIBLE);
				} else {
					subscribes[i].setVisibility(View.GONE);
					bgSubscribes[i].setVisibility(View.GONE);
				}
				// The slot's image is captured so the Subscribe callback can swap its icon once
				// the request succeeds.
				final ImageView mSub = subscribes[i];
				
				bgSubscribes[i].setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String str = null;
						// The dialog text follows the current status: 1 asks whether to cancel, 0
						// asks whether to subscribe.
						if(model.getSub_status() == 1){
							str = mCtx.getResources().getString(R.string.is_cancel_subsrcibe);
						} else if (model.getSub_status() == 0){
							str = mCtx.getResources().getString(R.string.is_subscribe);
						}
						CustomDialog.Builder builder=new CustomDialog.Builder(mCtx);
						builder.setMessage(str);
						builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								//友盟统计
								MobclickAgent.onEvent(mCtx, "zhubo_sub");
								
								// The subscribe request is sent only after the user confirms; the
								// cancel button just closes the dialog.
								Subscribe(model, mSub);
							}
						});
						builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				});
				
				live_statuss[i].setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						//直播
						//友盟统计
						MobclickAgent.onEvent(mCtx, "zhubo_living");
						// Huya entries play in SimplePlayActivity only when the live status is 1
						// and a play stream exists; other entries open their live room; in either
						// case a toast is shown when nothing can be opened.
						if(model.isHuya()){
							if(model.getLive_status() == 1 && model.getPlay_stream() != null)
							{
								SimplePlayActivity.startSimplePlayActivty(mCtx,model.getPlay_stream(),"",model.getHuya_id(),1);
							} else {
								CommonUI.toastMessage(mCtx, mCtx.getString(R.string.no_living));
							}
						} else {
							if(model.getLive_room() != null){
								CommonUtils.starForVideo2(model.getLive_room(), mCtx);
							} else {
								CommonUI.toastMessage(mCtx, mCtx.getString(R.string.no_set_live));
							}
						}
					}
				});
				// Gender "2" shows the female icon and "1" the male icon; an empty or any other
				// value hides the icon.
				if (!TextUtils.isEmpty(model.getGender())) {
					if (model.getGender().equals("2")) {
						sexs[i].setImageResource(R.drawable.female);
					} else if (model.getGender().equals("1")) {
						sexs[i].setImageResource(R.drawable.male);
					} else {
						sexs[i].setVisibility(View.GONE);
					}
				} else {
					sexs[i].setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(model.getAge())) {
					// Age is shown with its unit suffix unless it is empty, "0" or the same text
					// as the secret label.
					if (!model.getAge().equals("0") && !model.getAge().equals(mCtx.getString(R.string.user_info_update_gender_secret)) ) {
						ages[i].setText(model.getAge() + mCtx.getString(R.string.sui));
					} else {
						ages[i].setVisibility(View.GONE);
					}
				} else {
					ages[i].setVisibility(View.GONE);
				}
				// An empty interest shows placeholder text instead of the label and value.
				if (!TextUtils.isEmpty(model.getInterest())) {
					hobbys[i].setText(mCtx.getString(R.string.interest) + model.getInterest());
				} else {
					hobbys[i].setText(mCtx.getString(R.string.no_interest));
				}
				// The card's tag is its absolute list index, which onClick uses to look the model
				// up in mList.
				items[i].setOnClickListener(this);
				items[i].setTag(index + i);
			} else {
				icons[i].setVisibility(View.GONE);
				names[i].setVisibility(View.GONE);
				sexs[i].setVisibility(View.GONE);
				ages[i].setVisibility(View.GONE);
				hobbys[i].setVisibility(View.GONE);
				// INVISIBLE rather than GONE keeps the empty card's space in the row, and clearing
				// the listener makes a tap on the blank area do nothing.
				items[i].setVisibility(View.INVISIBLE);
				items[i].setOnClickListener(null);
				subscribes[i].setVisibility(View.GONE);
				bgSubscribes[i].setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// The tag is the absolute item index set in initView, so it indexes mList directly.
		int posi = (Integer) v.getTag();
		ZhuBoModel model = mList.get(posi);
		//友盟统计
		HashMap<String, String > map = new HashMap<String, String>();
		map.put("name", model.getNickname());
		// Logs the profile-open event with the nickname before the profile screen starts.
		MobclickAgent.onEvent(mCtx, "video_child", map);
		
		Intent intent = new Intent();
		intent.setClass(mCtx,OtherPersonActivity.class);
		intent.putExtra("uid", model.getUid());
		intent.putExtra("title", model.getNickname());
		mCtx.startActivity(intent);
	}
	
	private void Subscribe(final ZhuBoModel model, final ImageView imageView){
		// Nothing is sent when no user is logged in.
		if (CosApp.getmTiebaUser() == null) {
			return;
		}
		SubscribeRequest.PostParam postParam = new SubscribeRequest.PostParam();
		postParam.params.sid = CosApp.getmTiebaUser().getSid();
		postParam.params.auid = model.getUid();
		// The request type is the reverse of the current status: subscribed (1) sends 0 to cancel
		// and unsubscribed (0) sends 1 to subscribe; any other status leaves type at its default.
		if(model.getSub_status() == 1){
			postParam.params.type = 0;
		} else if (model.getSub_status() == 0) {
			postParam.params.type = 1;
		}
		SubscribeRequest subscribeRequest = new SubscribeRequest(new Response.Listener<ServerStatus>() {

                    @Override
                    public void onResponse(ServerStatus response) {
                        // On success the model's status and the captured icon are flipped, so the
                        // next dialog and request use the new state; an unsuccessful response
                        // changes nothing.
                        if (response != null && response.isSuccess()) {
                            if(model.getSub_status() == 1){
                            	imageView.setImageResource(R.drawable.img_item_subscribe);
                                CommonUI.toastMessage(mCtx, mCtx.getString(R.string.dingyue_cancle));
                                model.setSub_status(0);
                            } else if(model.getSub_status() == 0) {
                            	imageView.setImageResource(R.drawable.img_item_unsubscribe);
                            	model.setSub_status(1);
                                CommonUI.toastMessage(mCtx, mCtx.getString(R.string.dingyue_success));
                            }
                        }
                    }
        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Request errors show the Volley error message as a toast.
                        CommonUI.toastMessage(mCtx, error.getMessage());
                    }
        }, postParam);
		mRequestQuee.add(subscribeRequest);
	
	}
}
