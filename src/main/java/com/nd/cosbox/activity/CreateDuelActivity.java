/*
 * Lets a team start a new duel or sign up for (or accept) an existing one. One of the three
 * startActivity overloads fills the intent extras. onCreate runs initView, which binds the views
 * and routes clicks to onClick, before getIntentData, which reads the extras and shows or hides
 * rows by mode. Members come back from the picker through onActivityResult, and the time comes
 * from doBirthday. submitData checks both, builds a JSON list of member ids and queues either a
 * start or an accept DuelRequest. A successful response posts an EventBus notice where needed and
 * finishes the screen.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerDialog;
import com.bigkoo.pickerview.listener.OnDateSetListener;
import com.google.gson.Gson;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.DuelRequest;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.DuelList;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.widget.ShSwitchView;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 发起挑战活动界面
 */
public class CreateDuelActivity extends BaseNetActivity {
	/**
	 * Intent extra keys written by the startActivity overloads and read back in getIntentData.
	 */
	public static final String TEAM = "team";
	public static final String DUEL = "duel";
	public static final String CREATE_MODIFY = "create_modify";
	public static final String IS_CHANLLENGE = "is_chanllenged";
	public static final String CHANLLENGE = "chanllengeId";
	public static final String DUEL_TYPE = "duel_type";
	/**
	 * Minimum number of chosen members; submitData rejects a selection of fewer than 5 before
	 * anything else.
	 */
	public static final int LESS_MEMBERS = 5;
	/**
	 * Request code for the member picker; onActivityResult only takes results carrying this code.
	 */
	public static final int CHOOSE_MEMBER = 1011;
	/**
	 * Values of the CREATE_MODIFY extra; MODIFY hides the mode and time rows and sends an accept
	 * request instead of a start request.
	 */
	public static final int CREATE = 1;
	public static final int MODIFY = 2;
	private TextView tvTime;
	private EditText etAddress;
	private EditText etTel;
	private EditText etMoney;
	private TextView tvSubmit;
	private TextView tvRule;
	private RelativeLayout rlAddress;
	private RelativeLayout rlModel;
	private TextView tvModel;
	private RelativeLayout rlTime;
	private RelativeLayout rlBet;
	private RelativeLayout rlBetRule;
	private ShSwitchView openBet;
	private TextView tvAllMoney;
	private LinearLayout lyMember;
	private Team team;
	private int type = CREATE;
	private Duel duel;
	private String chanllengeTeamId;
	private boolean chanllenge;
	/**
	 * Duel mode sent with a start request; it stays 2 unless the intent carries DUEL_TYPE, which
	 * only the challenge overload sets (to 3).
	 */
	private int duelModel = 2;
	private String chooseTime;
	/**
	 * Chosen start time in seconds; 0 means no time picked yet and blocks a create submit.
	 */
	private long time;
	private boolean isOpen;
	/**
	 * Members picked for the duel; onActivityResult replaces the whole list with the picker's
	 * result.
	 */
	private ArrayList<User> curChooseUser = new ArrayList<>();
	
	/**
	 * Plain create: no challenge id and no DUEL_TYPE, so duelModel stays 2 and the start request
	 * goes without a challenged team.
	 */
	public static void startActivity(Context context, Team team) {
		Intent intent = new Intent(context, CreateDuelActivity.class);
		intent.putExtra(TEAM, team);
		intent.putExtra(CREATE_MODIFY, CREATE);
		context.startActivity(intent);
	}
	
	/**
	 * Create aimed at one team: the challenged team id is sent with the start request and
	 * DUEL_TYPE 3 switches the success toast.
	 */
	public static void startActivity(Context context, Team team,String chanllengedTeamId) {
		Intent intent = new Intent(context, CreateDuelActivity.class);
		intent.putExtra(TEAM, team);
		intent.putExtra(CREATE_MODIFY, CREATE);
		intent.putExtra(CHANLLENGE, chanllengedTeamId);
		intent.putExtra(DUEL_TYPE, 3);
		context.startActivity(intent);
	}
	
	/**
	 * Modify mode for an existing duel; chanllenged picks the title and decides whether a
	 * successful accept posts NotifyChanllengeList.
	 */
	public static void startActivity(Context context, Team team, Duel duel, boolean chanllenged) {
		Intent intent = new Intent(context, CreateDuelActivity.class);
		intent.putExtra(TEAM, team);
		intent.putExtra(CREATE_MODIFY, MODIFY);
		intent.putExtra(DUEL, duel);
		intent.putExtra(IS_CHANLLENGE, chanllenged);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_duel);
		// initView must run first because getIntentData writes to the views it binds (rlBet,
		// etMoney, tvSubmit and others).
		initView();
		getIntentData();
	}
	
	private void getIntentData(){
		team = (Team) getIntent().getSerializableExtra(TEAM);
		type = getIntent().getIntExtra(CREATE_MODIFY, CREATE);
		duel = (Duel) getIntent().getSerializableExtra(DUEL);
		chanllengeTeamId = getIntent().getStringExtra(CHANLLENGE);
		chanllenge = getIntent().getBooleanExtra(IS_CHANLLENGE, false);
		duelModel = getIntent().getIntExtra(DUEL_TYPE, 2);
		setTitle(getResources().getString(R.string.appoint_war_create_title));
		// A challenge id replaces the create title with the duel title.
		if(!StringUtils.isEmpty(chanllengeTeamId)){
			setTitle(mCtx.getString(R.string.duel_title));
		}
		setRightButtonVisibility(View.GONE);
		setLeftButtonVisibility(View.VISIBLE);
		// Bet rows follow the global flag; in MODIFY mode they are hidden again further down
		// whatever the flag says.
		if(Constants.HAVE_DUEL_BET){
			rlBet.setVisibility(View.VISIBLE);
			rlBetRule.setVisibility(View.VISIBLE);
		}else{
			rlBet.setVisibility(View.GONE);
			rlBetRule.setVisibility(View.GONE);
		}
		// MODIFY mode requires a DUEL extra, since duel.getMoney() is read here; the stake is
		// shown but cannot be edited.
		if(type==MODIFY){
			rlModel.setVisibility(View.GONE);
			rlTime.setVisibility(View.GONE);
			tvSubmit.setText(getResources().getString(R.string.appoint_war_detail_baoming));
			if(chanllenge){
				setTitle(mCtx.getString(R.string.accept_duel));
			}else{
				setTitle(getResources().getString(R.string.appoint_war_detail_baoming));
			}
			etMoney.setText(duel.getMoney());
			etMoney.setEnabled(false);
			rlBet.setVisibility(View.GONE);
			rlBetRule.setVisibility(View.GONE);
		}
		// Draws the member grid from the still-empty selection.
		ImageGridUtils.setImageviewList(this, curChooseUser, lyMember);
	}
	
	private void initView() {
		lyMember = (LinearLayout) findViewById(R.id.ly_member);
		tvModel = (TextView) findViewById(R.id.tv_duel_model);
		tvTime = (TextView) findViewById(R.id.tv_time);
		etAddress = (EditText) findViewById(R.id.et_address);
		etTel = (EditText) findViewById(R.id.et_tel);
		etMoney = (EditText) findViewById(R.id.et_money);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		tvRule = (TextView) findViewById(R.id.tv_confirm);
		rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
		rlModel = (RelativeLayout) findViewById(R.id.rl_model);
		rlBetRule = (RelativeLayout) findViewById(R.id.rl_bet_rule);
		rlBet = (RelativeLayout) findViewById(R.id.rl_bet);
		rlTime = (RelativeLayout) findViewById(R.id.rl_time);
		openBet = (ShSwitchView)findViewById(R.id.btn_open);
		CommonUI.setTextShadowBg(tvRule);
		tvRule.setText(getResources().getString(R.string.saishi_detail_title_ruler));
		tvRule.setVisibility(View.VISIBLE);
		tvRule.setOnClickListener(this);
		rlBetRule.setOnClickListener(this);
		tvTime.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		tvModel.setOnClickListener(this);
		lyMember.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.tv_submit) {
			// Submit goes ahead only when a network is available.
			if(haveNetOrNot(this)){
				submitData();
			}
		} else if (id == R.id.tv_time) {
			doBirthday();
		} else if (id == R.id.ly_member) {
			// Opens the picker with the team's members and the current selection; the result
			// returns under CHOOSE_MEMBER.
			JunTuanMemberActivity.startActivtyForResult(this, team.getMembers(), curChooseUser, CHOOSE_MEMBER, true);
		} else if (id == R.id.tv_confirm) {
			Intent i = new Intent(mCtx, WebCenterActivity.class);
			i.putExtra("TITLE", getResources().getString(R.string.saishi_detail_title_ruler));
			i.putExtra("url", Constants.BASE_URL + "duelRules.html");
			i.putExtra("RIGHT_BTN", false);
			startActivity(i);
		} else if (id == R.id.rl_bet_rule) {
			Intent i = new Intent(this, WebCenterActivity.class);
			i.putExtra("TITLE", getResources().getString(R.string.game_guess_rule));
			i.putExtra("url", "https://news.app.example/m/app/act/2016/jcgz/");
			i.putExtra("RIGHT_BTN", false);
			i.putExtra("ISGETSID", false);
			startActivity(i);
		}
	}

	private void submitData() {
		// Checks run in order: member count, then, in create mode only, a picked time; modify mode
		// skips the time check.
		if(curChooseUser.size()<LESS_MEMBERS){
			CommonUI.toastMessage(mCtx, mCtx.getString(R.string.appoint_war_create_toast_1));
		}else{
			isOpen = openBet.isOn();
			List<String> userId = new ArrayList<String>();
			for(User u : curChooseUser){
				userId.add(u.getId());
			}
			Gson g = new Gson();	
			// Ids are sent as a JSON array string, e.g. members with ids a and b become ["a","b"].
			String withinUserId = g.toJson(userId);
			if(type == MODIFY){
				CommonUI.LoadingDialog(this);
				acceptDuel(withinUserId);
			}else{
				if(time==0){
					CommonUI.toastMessage(mCtx, mCtx.getString(R.string.appoint_war_create_time_hint));
				}else{
					// An empty stake field is sent as 0.
					String m = etMoney.getText().toString();
					int money = 0;
					if(!StringUtils.isEmpty(m)){
						money = Integer.parseInt(m);
					}
					CommonUI.LoadingDialog(this);
					String params = "";
					// The overload is chosen by whether a challenged team id was passed in.
					if(StringUtils.isEmpty(chanllengeTeamId)){
						params = DuelRequest.startDuel(withinUserId, team.getId(), time, duelModel, money, isOpen);
					}else{
						params = DuelRequest.startDuel(withinUserId, team.getId(), time, duelModel, money, chanllengeTeamId, isOpen);
					}
					DuelRequest request = new DuelRequest(new RequestHandler<DuelList>() {
						
						@Override
						public void onErrorResponse(VolleyError error) {
							CommonUI.toastMessage(mCtx, error.getMessage());
							CommonUI.MissLoadingDialog();
						}
						
						@Override
						public void onResponse(DuelList response) {
							CommonUI.MissLoadingDialog();
							if(response!=null&&response.getStartDuel()!=null){
								// Status 0 is success; any other status shows the server's message
								// and keeps the screen open. A null response or a missing
								// startDuel only closes the dialog.
								if(response.getStartDuel().getStatus()==0){
									// A challenge duel (mode 3) only shows its own toast; other
									// modes also post NotifyUserTeam before the toast.
									if(duelModel==3){
										CommonUI.toastMessage(mCtx, mCtx.getString(R.string.appoint_dule_create_sus));
									}else{
										EventBusManager.NotifyUserTeam userTeam = new EventBusManager.NotifyUserTeam();
										EventBus.getDefault().post(userTeam);
										CommonUI.toastMessage(mCtx, getResources().getString(R.string.appoint_war_create_sus));
									}
									finish();
								}else{
									CommonUI.toastMessage(mCtx, response.getStartDuel().getMsg());
								}
							}
						}
					}, params);
					mRequestQuee.add(request);
				}
			}
		}
	}
	
	/**
	 * Sends the accept request for the duel held in duel on behalf of team; submitData has already
	 * opened the loading dialog, and both callbacks close it.
	 */
	private void acceptDuel(String memberIds){
		DuelRequest request = new DuelRequest(new RequestHandler<DuelList>() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUI.toastMessage(mCtx, error.getMessage());
				CommonUI.MissLoadingDialog();
			}
			
			@Override
			public void onResponse(DuelList response) {
				CommonUI.MissLoadingDialog();
				if(response!=null&&response.getAcceptDuel()!=null){
					if(response.getAcceptDuel().getStatus()==0){
						// Only an accept made in challenged mode shows a toast and posts
						// NotifyChanllengeList; otherwise a success just finishes.
						if(chanllenge){
							CommonUI.toastMessage(mCtx, getResources().getString(R.string.accept_war_create_sus));
							EventBusManager.NotifyChanllengeList list = new EventBusManager.NotifyChanllengeList();
							EventBus.getDefault().post(list);
						}
						finish();
					}else{
						CommonUI.toastMessage(mCtx, response.getAcceptDuel().getMsg());
					}
				}
			}
		}, DuelRequest.acceptDuel(memberIds, team.getId(), duel.getId()));
		mRequestQuee.add(request);
	}
	
	/***
	 * 约战时间选择器
	 */
	public void doBirthday() {
		// Opens a month/day/hour/minute picker; the picked time is stored in time and shown in
		// tvTime.
		CommonUI.setMdhmDialogStyle(this, 10, new OnDateSetListener() {
			
			@Override
			public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
				chooseTime = TimeUtil.longToDate(millseconds, "MM月dd日 HH:mm");
				// Both sides are formatted as "MM月dd日 HH:mm" before TimeUtil.compartDate compares
				// them, so the comparison only sees month, day, hour and minute. When it returns
				// true, a toast appears and the earlier time stays in place.
				if(TimeUtil.compartDate(chooseTime, TimeUtil.getCurrentTime("MM月dd日 HH:mm"), "MM月dd日 HH:mm")){
					CommonUI.toastMessage(mCtx, mCtx.getResources().getString(R.string.appoint_war_create_toast_2));
				}else{
					// Milliseconds become seconds, e.g. 1500000000000 ms is stored as 1500000000.
					time = millseconds/1000;
					tvTime.setText(chooseTime);
				}
			}
		}).show(getSupportFragmentManager(), "month_day_hour_minute");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any non-null data under CHOOSE_MEMBER replaces the
		// selection.
		if(requestCode==CHOOSE_MEMBER&&data!=null){
			curChooseUser.clear();
			// The list is replaced by the "choose_member" extra, and the grid is redrawn from it.
			curChooseUser = (ArrayList<User>) data.getSerializableExtra("choose_member");
			ImageGridUtils.setImageviewList(this, curChooseUser, lyMember);
		}
	}
	
	
}
