/*
 * Popup that takes an amount for one BetOption of a Bet, checks the amount as it is typed and
 * submits it. The Watcher parses the text into money and enables the confirm button only when the
 * amount fits within the balance from getMyNumber and within the bet's minimum and maximum.
 * Confirm first requests a location fix, and then xiazhu queues a UserRequest on the queue passed
 * in. onResponse closes the popup and posts a NotifyBetSuccessful event on EventBus whatever the
 * outcome. mCost selects both the balance source and the message strings.
 */
package com.nd.cosbox.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetOption;
import com.nd.cosbox.business.graph.model.Order;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.LocationUtil;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

public class XiazhuBasePopupWindow extends PopupWindow implements View.OnClickListener,RequestHandler<User4Game> {

	private Activity mActivity;
	int mCost = 0;//1 灵魂值, 其他 账户余额
	private TextView tvTeamChoosen;
	private TextView tvTeamRate;
	private EditText etXizhu;
	private TextView buttonCancel;
	private TextView tvHunbi;
	private TextView tvHunbiLabel;
	private TextView tvProfitPresee;
	private TextView buttonComfirm;
    LinearLayout linearLayout;
	Bet bet;
	BetOption option;
	/**
	 * Last amount parsed by the Watcher. It is 0 when the field is empty or can't be parsed, and
	 * it is the value xiazhu submits and onResponse records.
	 */
	int money;
	AMapLocationClient mLocationClient;

	RequestQueue mRequestQuee;
	
	public XiazhuBasePopupWindow(Activity context, Bet bet, BetOption option,RequestQueue requestQuee,int cost) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_xiazhu, null);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    // The division happens first: a 1080-pixel display gives 1080/4 = 270, and 270 times 3 =
	    // 810 pixels for the inner panel.
	    int width = wm.getDefaultDisplay().getWidth()/4*3;
		this.mActivity = context;
		mCost = cost;
		this.bet = bet;
		this.option = option;
		mRequestQuee = requestQuee;
		this.setContentView(view);
		initView();
        ViewGroup.LayoutParams params= linearLayout.getLayoutParams();
		params.width=width;
		linearLayout.setLayoutParams(params);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.halftrans));
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.popup_animation);
		
		// The window itself fills the screen, with the half-transparent background around the
		// narrower panel, so taps outside the panel land on rl_main.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		
		
	}
	
	
	public void initView(){
		View view = getContentView();
		tvTeamChoosen = (TextView) view.findViewById(R.id.tv_team_choosen);
		tvTeamRate = (TextView) view.findViewById(R.id.tv_team_rate);
		etXizhu = (EditText) view.findViewById(R.id.et_xizhu);
		buttonCancel = (TextView ) view.findViewById(R.id.button_cancel);
		tvHunbi = (TextView) view.findViewById(R.id.tv_hunbi);
		tvHunbiLabel = (TextView) view.findViewById(R.id.tv_hunbi_label);
		tvProfitPresee = (TextView) view.findViewById(R.id.tv_profit_presee);
		buttonComfirm = (TextView ) view.findViewById(R.id.button_comfirm);
        linearLayout = (LinearLayout) view.findViewById(R.id.pupop_window);
        if (option != null) {
            tvTeamChoosen.setText(mActivity.getString(R.string.xiazhu_choose , option.getTitle()));
            tvTeamRate.setText("" + String.format("%.2f", option.getOdds()));
        }
		// The label tests for 0, while getMyNumber and the messages test for 1. A value other than
		// 0 or 1 therefore gets the hunbi label together with the account balance.
		if(mCost == 0){
			tvHunbiLabel.setText(R.string.xiazhu_zhichiquan_can_use);
		}else{
			tvHunbiLabel.setText(R.string.xiazhu_hunbi_can_use);
		}
		// The balance is written once, when the popup is created.
		tvHunbi.setText(""+getMyNumber());
		
		etXizhu.addTextChangedListener(new Watcher());
		view.findViewById(R.id.rl_main).setOnClickListener(this);
		// Registering a listener makes the panel clickable, so taps inside it are consumed and
		// never reach rl_main, which would dismiss the popup. onClick has no branch for this id.
		linearLayout.setOnClickListener(this);
		buttonComfirm.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
	}
	
	public void showAtLocation(Activity context, View parent, int gravity, int x, int y){
		CommonUtils.hideSoftInput(context);
		 this.setAnimationStyle(R.anim.abc_fade_in);
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_main) {
			this.dismiss();
            
		} else if (id == R.id.button_cancel) {
			this.dismiss();
            
		} else if (id == R.id.button_comfirm) {
			// The button stays unclickable until a request callback, or a later valid entry
			// through the Watcher, makes it clickable again.
			buttonComfirm.setClickable(false);
			CommonUI.LoadingDialog(mActivity);
			// Catches a press made before any valid entry, when money is still 0 and below a
			// positive minimum.
			if(bet.getMinBet() > money){
				if(mCost == 1){
					CommonUI.toastMessage(mActivity, mActivity.getString(R.string.xiazhu_num_below, ""+bet.getMinBet()));
				}else{
					CommonUI.toastMessage(mActivity, mActivity.getString(R.string.xiazhu_quan_below, ""+bet.getMinBet()));
				}
				CommonUI.MissLoadingDialog();
			}else{
				mLocationClient = new AMapLocationClient(mActivity);
				LocationUtil.startLocationAndListener(new LocationUtil.AfterLocation() {
					@Override
					public void onAfter(AMapLocation loc) {
						// If the fix fails, the coordinates already stored in CosApp from an
						// earlier fix are sent unchanged.
						if (loc.getErrorCode() == 0) {
							CosApp.longtitude = loc.getLongitude();
							CosApp.latitude = loc.getLatitude();
							LogUtils.d("longtitude:"+ loc.getLongitude());
							LogUtils.d("latitude:"+loc.getLatitude());
						}
						// Runs whether or not the fix succeeded, so one submit is attempted each
						// time the location callback fires.
						xiazhu(""+CosApp.longtitude, ""+CosApp.latitude);
						mLocationClient = null;
					}
				},mLocationClient);
			}
		}
	}
	
	/**
	 * Returns 0 when no game user is loaded, so any positive amount then fails the balance test.
	 */
	long getMyNumber(){
		long result = 0;
		if(CosApp.getGameUser() != null){
			if(mCost == 1){
				result = CosApp.getGameUser().getSoulGold();
			}else{
				result = CosApp.getGameUser().getAccount();
			}
		}
		return result;
	}
	
	void xiazhu(String longtitude,String latitude) {
		if (option != null) {
			UserRequest req = new UserRequest(this, UserRequest.commitParams(money, 
					bet.getId(), option.getId(), option.odds,
					longtitude, latitude, mCost));
			mRequestQuee.add(req);
		}
	}

	class Watcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String num = String.valueOf(s);
			// An empty field resets money to 0 and disables the button.
			if (!num.equals("")) {
				// parseInt throws for text outside int range, such as 3000000000, and for
				// non-digit text.
				try {
					money = Integer.parseInt(num);
				} catch (Exception e) {
					// Clearing the field calls back here with an empty string. money is reset
					// to 0.
					money = 0;
					// Setting empty text calls onTextChanged again with an empty string, which
					// takes the else branch below and greys out the button.
					etXizhu.setText("");
					setDisable(mActivity.getString(R.string.xiazhu_num_over_big));
					return;
				}

				// A maximum of 0 means no upper cap. With a balance of 500, a minimum of 10, odds
				// of 1.85 and an entry of 15, the preview is (int) 27.75 = 27.
				if ((money <= getMyNumber()) && ((money <= bet.getMaxBet()) || bet.getMaxBet()==0) && (money >= bet.getMinBet())) {
					tvProfitPresee.setText("" + (int) (money * option.getOdds()));
					setEnable();
				} else if(money > getMyNumber()){
					if(mCost == 1){
						setDisable(mActivity.getString(R.string.xiazhu_num_over_yue));
					}else{
						setDisable(mActivity.getString(R.string.xiazhu_quan_over_yue));
					}
				} else if(money > bet.getMaxBet() && bet.getMaxBet() != 0){
					if(mCost == 1){
						setDisable(mActivity.getString(R.string.xiazhu_num_over_max,  ""+ bet.getMaxBet()));
					}else{
						setDisable(mActivity.getString(R.string.xiazhu_quan_over_max,  bet.getMaxBet()));
					}
				} else if (money < bet.getMinBet()) {
					buttonComfirm.setBackgroundResource(R.drawable.border_bet_btn_useless);
					buttonComfirm.setClickable(false);
				}
			} else {
				money = 0;
				buttonComfirm.setBackgroundResource(R.drawable.border_bet_btn_useless);
				buttonComfirm.setClickable(false);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	void setDisable(String msg) {
		CommonUI.toastMessage(mActivity, msg);
		buttonComfirm.setBackgroundResource(R.drawable.border_bet_btn_useless);
		buttonComfirm.setClickable(false);
	}
	void setEnable(){
		buttonComfirm.setBackgroundResource(R.drawable.border_bet_btn);
		buttonComfirm.setClickable(true);
	}


	@Override
	public void onErrorResponse(VolleyError error) {
		// The button becomes clickable again so the user can retry, and the popup stays open.
		CommonUI.toastMessage(mActivity, R.string.xiazhu_request_error);
		CommonUI.MissLoadingDialog();
		buttonComfirm.setClickable(true);
	}


	@Override
	public void onResponse(User4Game response) {
		User user = null;
		if(response!=null){
			user = response.getUser();
		}
		CommonUI.MissLoadingDialog();
		buttonComfirm.setClickable(true);
		EventBusManager.NotifyBetSuccessful n = new EventBusManager.NotifyBetSuccessful();
		// The popup closes before the status is examined. The event at the end is posted in every
		// case, but it carries an order only when the status is 0.
		this.dismiss();
		if (user!=null && user.getStatus() == 0) {
			CommonUI.toastMessage(mActivity, R.string.xiazhu_success);
			Order order = new Order();
			order.setMoney(money);
			order.setOdds(option.getOdds());
			order.setBetOption(option);
			n.order = order;
		} else if (user!=null) {
			CommonUI.toastMessage(mActivity, user.getMsg());
			// For this status, the odds from the response replace the option's odds, and a confirm
			// popup opens with the same amount and cost type.
			if(user.getStatus() == -1009){
				option.setOdds(user.getOdds());
				XiazhuConfirmPopupWindow window = new XiazhuConfirmPopupWindow(mActivity, bet, 
						option, money, mRequestQuee,mCost,"");
				window.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			}
		} else{
			CommonUI.toastMessage(mActivity, R.string.xiazhu_request_exception);
		}
		EventBus.getDefault().post(n);
	}

}
