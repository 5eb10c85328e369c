/*
 * Popup for choosing how many of a gift to send to a user. Callers supply the gift with setGift,
 * which disables the preset counts the user's credits cannot cover, and set the target with
 * setUserid and the queue with setmRequestQuee. Counts from presets, the +/- buttons or typing all
 * pass through the text watcher, which lowers values above the flower stock or the credits.
 * Sending first fetches a location, then queues the request; the response handler restores the
 * send button and posts credit, charm and refresh events over EventBus. While the popup is shown
 * the activity window is dimmed.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.GiftSendRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.Gift;
import com.nd.cosbox.business.model.JifenStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.LocationUtil;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class BottomPopWindowSendGift extends PopupWindow implements OnClickListener{

	TextView n99;
	TextView n199;
	TextView n520;
	TextView n666;
	TextView n1314;
	TextView dec;
	TextView inc;
	TextView tv_name;
	TextView tv_price;
	TextView tv_charm_num;
	ImageView iv_gift;
	private final ImageLoader mImageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions mDpOption = CosApp.getDefaultImageOptions();
	TextView tv_price_pre;
	TextView editor;
	View btn_send;
	TextView tv_send;
	
	Gift gift;
	RequestQueue mRequestQuee;
	int userid;
	@SuppressLint("InflateParams")
	public BottomPopWindowSendGift(Activity context,AMapLocationClient client){
		super(context);
		this.activity = context;
		this.mLocationClient = client;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_send_gift, null);
		// Any key event on the content view, back included, closes the popup and is consumed.
		view.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				dismiss();
				return true;
			}
		});
		setContentView(view);
		setAnimationStyle(R.style.popup_animation);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		ColorDrawable dw = new ColorDrawable(430000);
		setBackgroundDrawable(dw);
		// Dims the host activity window to 30% opacity while the popup is open; dismiss sets it
		// back to 1.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 0.3f;
		context.getWindow().setAttributes(lp);
		context.getWindow().getDecorView().setClickable(true);		
		// rl_main fills the popup, so a tap outside the panel dismisses it; the empty listener on
		// ll_main swallows taps on the panel so they do not reach rl_main.
		view.findViewById(R.id.rl_main).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.ll_main).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		n99 = (TextView) view.findViewById(R.id.n99);
		n199 = (TextView) view.findViewById(R.id.n199);
		n520 = (TextView) view.findViewById(R.id.n520);
		n666 = (TextView) view.findViewById(R.id.n666);
		n1314 = (TextView) view.findViewById(R.id.n1314);
		dec = (TextView) view.findViewById(R.id.dec);
		inc = (TextView) view.findViewById(R.id.inc);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_charm_num = (TextView) view.findViewById(R.id.tv_charm_num);
		iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
		tv_price_pre = (TextView) view.findViewById(R.id.tv_price_pre);
		editor = (TextView) view.findViewById(R.id.num);
		btn_send = view.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		tv_send = (TextView) view.findViewById(R.id.tv_send);
		dec.setOnClickListener(this);
		inc.setOnClickListener(this);
		n99.setOnClickListener(this);
		n199.setOnClickListener(this);
		n520.setOnClickListener(this);
		n666.setOnClickListener(this);
		n1314.setOnClickListener(this);
		
		editor.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The typed text is parsed as an int, and an empty field is left alone. Both
				// checks read the current gift and the cached user credits, so setGift must have
				// run first.
				String text = editor.getText().toString();
				if (text.length() == 0) {
					return;
				}
				int num = Integer.parseInt(text);
				int allCredit = Integer.parseInt(CosApp.getmTiebaUser().getCredits());
				if (gift.getName().equals(activity.getString(R.string.popup_gift_flower))) {
					// Example: with 5 flowers available, entering 6 sets the text back to 5. That
					// setText re-enters this watcher with 5, which passes and enables inc; the
					// outer call then disables inc.
					if(gift.getFlowers() < num) {
						editor.setText(String.valueOf(num - 1));
						setState(inc, false);
					} else {
						setState(inc, true);
					}
				} else {
					// Other gifts cost getDiamond_num() credits each. Example: price 10, 95
					// credits and a count of 10 give 100 > 95, so the count drops to 9.
					if(allCredit < (gift.getDiamond_num() * num)) {
						editor.setText(String.valueOf(num - 1));
						setState(inc, false);
					} else {
						setState(inc, true);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	

	public void setGift(Gift gift){
		this.gift = gift;
		if(gift!=null){
			tv_name.setText(gift.getName());
			tv_price.setText(gift.getDiamond_num() + tv_name.getContext().getResources().getString(R.string.integral));
			tv_charm_num.setText("+"+gift.getCharm());
			mImageLoader.displayImage(gift.getIcon(), iv_gift,mDpOption);
			// Matched by display name against a string resource; for flowers the price is hidden
			// and every preset count is disabled.
			if (tv_name.getContext().getResources().getString(R.string.flower).equals(gift.getName())) {//adapter for flower!
				tv_price.setVisibility(View.GONE);
				tv_price_pre.setText(R.string.free_tip);
				setAllNumButtonDisable();
			}else{
				int credits = Integer.parseInt(CosApp.getmTiebaUser().getCredits());
				
				// The quotient is how many gifts the credits pay for, and each preset above it is
				// disabled. Example: 300 credits at price 2 gives 150, which is under 199, so n199
				// through n1314 are disabled and only n99 stays active.
				if (credits/gift.getDiamond_num() < 99){
					setAllNumButtonDisable();
				}else if (credits/gift.getDiamond_num() < 199){
					setState(n199);
					setState(n520);
					setState(n666);
					setState(n1314);
				} else if (credits/gift.getDiamond_num() < 520){
					setState(n520);
					setState(n666);
					setState(n1314);
				} else if (credits/gift.getDiamond_num() < 666){
					setState(n666);
					setState(n1314);
				} else if (credits/gift.getDiamond_num() < 1314){
					setState(n1314);
				}
			}
		}
	}

	/**
	 * 禁用5个数量按钮
	 */
	void setAllNumButtonDisable(){
		setState(n99);
		setState(n199);
		setState(n520);
		setState(n666);
		setState(n1314);
	}
	
	void setState(TextView view){
		setState(view,false);
	}
	
	/**
	 * Disabling removes the click listener, so the button ignores taps as well as turning grey;
	 * enabling attaches this popup as the listener again.
	 */
	void setState(TextView view,boolean isable){
		if(!isable){
			view.setOnClickListener(null);
			view.setTextColor(view.getResources().getColor(R.color.gift_btn_disable));
			view.setBackgroundResource(R.drawable.border_grey);
		}else{
			view.setOnClickListener(this);
			view.setTextColor(view.getResources().getColor(R.color.main_black));
			view.setBackgroundResource(R.drawable.border_charge);
		}
	}
	
	Activity activity;
	AMapLocationClient mLocationClient;
	@Override
	public void dismiss() {
		ColorDrawable dw = new ColorDrawable(430000);
		setBackgroundDrawable(dw);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
		super.dismiss();
	}
	
	/**依照type类型内容*/
	int type = 1;
	public void showAtLocation(Activity activity, View parent, int gravity, int x, int y) {
		CommonUtils.hideSoftInput(activity);
		super.showAtLocation(parent, gravity, x, y);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dec:
		case R.id.inc:
			caculator(v);
			break;
		case R.id.btn_send:
			// The send button is disabled and relabelled until a response, an error or a count
			// below 1 restores it, which blocks a second send while one is pending.
			tv_send.setText(R.string.popup_gift_sending);
			btn_send.setClickable(false);
			int num = Integer.parseInt(editor.getText().toString());
			if (num <= 0){
				CommonUI.toastMessage(activity, R.string.gift_num_no_less1);
				tv_send.setText(R.string.popup_gift_send);
				btn_send.setClickable(true);
			} else {
				sendRequest();
			}
			break;
		case R.id.n99:
		case R.id.n199:
		case R.id.n520:
		case R.id.n666:
		case R.id.n1314:
			selectNum(v);
			break;
		default:
			break;
		}
	}
	
	void sendRequest(){
		// A new client replaces the one passed to the constructor; the callback clears the field
		// once the request is built.
		mLocationClient = new AMapLocationClient(activity);
		LocationUtil.startLocationAndListener(new LocationUtil.AfterLocation() {

			@Override
			public void onAfter(AMapLocation loc) {
				GiftSendRequest.PostParam postParam = new GiftSendRequest.PostParam();
				// Coordinates and their MD5 signature are added only when a location arrived with
				// error code 0; otherwise the request is built without them.
				if(loc != null&&loc.getErrorCode() == 0){
					postParam.params.latitude = ""+loc.getLatitude();
					postParam.params.longitude = ""+loc.getLongitude();
					postParam.params.signature = CommonUtils.getMD5(Constants.TIEBA_POSITIONMD5KEY+ CosApp.getmTiebaUser().getUid()+postParam.params.longitude + postParam.params.latitude);
				}
				postParam.params.gift_id = gift.getId();
				// Writes the field num rather than a local, because DealSendListener later reads
				// it to report the flowers sent and the charm gained.
				num = Integer.parseInt(editor.getText().toString());
				postParam.params.gift_num = num;
				postParam.params.to_uid = userid;
				postParam.params.type = type;
				postParam.params.sid = CosApp.getmTiebaUser().getSid();
				DealSendListener deal = new DealSendListener();
				GiftSendRequest request = new GiftSendRequest(deal, postParam);
				// The request is queued only when setmRequestQuee has supplied a queue.
				if(mRequestQuee != null) {
					mRequestQuee.add(request);
				}
				mLocationClient = null;
			}
		}, mLocationClient);
	}
	
	public void selectNum(View view){
		LogUtils.d("selectNum");
		// Copies the preset's label into the count field, which triggers the text watcher's limit
		// check.
		editor.setText(((TextView) view).getText().toString());
	}
	
	public void setmRequestQuee(RequestQueue mRequestQuee) {
		this.mRequestQuee = mRequestQuee;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Gift getGift() {
		return gift;
	}

	class DealSendListener implements RequestHandler<JifenStatus> {
		
		@Override
		public void onResponse(JifenStatus response) {
			// A send succeeds only when the response code is the string 0. Anything else, a null
			// response included, takes the failure branch, which shows the server message when
			// there is one.
			if (response != null && response.getCode() != null && response.getCode().equals("0")) {
				tv_send.setText(R.string.popup_gift_send);
				btn_send.setClickable(true);
				CommonUI.showLevelUp(activity, response);
				// A flower gift reports the count sent. Other gifts update the cached credits from
				// the response unless the value is the text null.
				if (activity.getString(R.string.popup_gift_flower).equals(gift.getName())) {
					EventBusManager.NotifyFlower notifyFlower = new EventBusManager.NotifyFlower();
					notifyFlower.flowers = num;
					EventBus.getDefault().post(notifyFlower);
				} else if (response != null && !"null".equals(response.getCurrentCredit())) {
					EventBusManager.NotifyJifen notifyJifen = new EventBusManager.NotifyJifen();
					CosApp.getmTiebaUser().setCredits("" + response.getCurrentCredit());
					EventBus.getDefault().post(notifyJifen);
				}
				EventBusManager.NotifyFleshMeHead event = new EventBusManager.NotifyFleshMeHead();
				event.Uid = String.valueOf(userid);
				EventBus.getDefault().post(event);
				
				EventBusManager.NotifyZhanduiCharm zhanduiCharm = new EventBusManager.NotifyZhanduiCharm();
				// Charm added is the count times the per-gift charm, e.g. 10 gifts of charm 3 give
				// 30.
				zhanduiCharm.charm = num * gift.getCharm();
				zhanduiCharm.fans = 0;
				EventBus.getDefault().post(zhanduiCharm);
				
				EventBusManager.NotifyFollowZhanduiCharm notifyHead = new EventBusManager.NotifyFollowZhanduiCharm();
				notifyHead.id = userid;
				notifyHead.add_charm = num * gift.getCharm();
				EventBus.getDefault().post(notifyHead);
				
				dismiss();
			} else {
				if(response!=null) {
					CommonUI.toastMessage(activity, response.getMsg());
				}
				tv_send.setText(R.string.popup_gift_send);
				btn_send.setClickable(true);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Network or parse failures also restore the send button, then toast the error
			// message.
			tv_send.setText(R.string.popup_gift_send);
			btn_send.setClickable(true);
			CommonUI.toastMessage(activity, error.getMessage());
		}
		
	}
	
	/**
	 * Count of the last send, written in sendRequest and read by DealSendListener; caculator uses
	 * its own local of the same name.
	 */
	int num;
	public void caculator(View view) {
		int id = view.getId();
		// Steps the count by one from the shown text. dec stops at 1, so 1 stays 1; inc has no cap
		// here and relies on the text watcher to pull an unaffordable value back.
		int num = Integer.parseInt(editor.getText().toString());
		if (id == R.id.dec) {
			if (num > 1) {
				num--;
			}
			editor.setText("" + num);
		} else if (id == R.id.inc) {
			num++;
			editor.setText("" + num);
		}
	}
	
	/**
	 * Receiver of the gift, sent as to_uid and used in the refresh and charm events.
	 */
	public void setUserid(int userid) {
		this.userid = userid;
	}
}
