/*
 * Lets the user create a team or, when started with a Team extra, edit an existing one, then sends
 * it to the server. The name and slogan are edited in CreateTeamNameActivity and come back through
 * onActivityResult. The logo comes back as a crop result with request code 3. The address arrives
 * as an EventBus NotifyAddress event from the map screen. submitData checks these fields and
 * copies them into team. It then either uploads the new logo first, whose completion handler calls
 * submitRequest, or calls submitRequest directly. isCreate, set in getIntentData, chooses between
 * the create request and the update call.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.deal.CommonDuelRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.NewMapTypeFragment;
import com.nd.cosbox.utils.FileUploadUtils;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 创建战队界面
 */
public class CreateTeamActivity extends BaseUploaderActivity {

	public static final String LAT = "lat";
	public static final String LON = "lon";
	public static final String ADDRESS = "address";
	/**
	 * Extra key under which CreateTeamNameActivity returns its edited text, used for both the name
	 * result and the slogan result.
	 */
	public static final String CUR_CONTENT = "cur_content";
	public static final String TEAM = "team";
	public final int CHOOSE_ADDRESS = 100;
	public final int ADD_NAME = 101;
	public final int ADD_CONTETN = 102;

	private RelativeLayout rlName, rlAddress, rlContent, rlLogo;
	private ImageView ivLogo;
	private TextView tvName, tvContent, tvAddress, tvSubmit;
	private LinearLayout lyTip;

	private String name, address;
	private double lat, lon;

	/**
	 * Becomes true only after a crop result is accepted; submitData then uploads the logo before
	 * sending the team.
	 */
	private boolean isIconchange = false;
	private boolean isCreate = true;// true表示创建战队，false表示修改战队信息
	private Team team;
	private String content = "";

	/**
	 * Passing a null team opens the screen in create mode; a non-null team opens it in edit mode
	 * with its fields filled in.
	 */
	public static void startActivity(Context context, Team team) {
		Intent intent = new Intent(context, CreateTeamActivity.class);
		intent.putExtra(TEAM, team);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_team);
		// Registered here and unregistered in onDestroy, so an address event posted while the map
		// screen is on top still reaches this activity.
		EventBus.getDefault().register(this);
		initView();
		getIntentData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		team = (Team) intent.getSerializableExtra(TEAM);
		String title = "";
		if (team != null) { // 修改战队信息
			mImageLoader.displayImage(team.getLogo(), ivLogo, mDpOption);
			name = team.getName();
			content = team.getSlogen();
			address = team.getAddress();

			tvName.setText(name);
			title = getResources().getString(R.string.create_team_alter);
			isCreate = false;
			lat = team.getLatitude();
			lon = team.getLongitude();
			// Edit mode hides the tip, and disabling rlName below keeps the team name from being
			// changed.
			lyTip.setVisibility(View.GONE);

			// Replaces values that StringUtils.isEmpty reports as empty with "", so the labels and
			// the later setSlogen/setAddress calls get a string.
			if (StringUtils.isEmpty(address))
				address = "";
			if (StringUtils.isEmpty(content))
				content = "";

			tvContent.setText(content);
			tvAddress.setText(address);
			rlName.setEnabled(false);
		} else {
			title = getResources().getString(R.string.create_team_title);
			isCreate = true;
			rlName.setEnabled(true);
		}
		setTitle(title);
		setRightButtonVisibility(View.GONE);
		setLeftButtonVisibility(View.VISIBLE);
	}

	private void initView() {
		ivLogo = (ImageView) findViewById(R.id.iv_logo);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		tvAddress = (TextView) findViewById(R.id.tv_cur_address);
		lyTip = (LinearLayout) findViewById(R.id.ly_tip);

		rlName = (RelativeLayout) findViewById(R.id.rl_name);
		rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
		rlContent = (RelativeLayout) findViewById(R.id.rl_content);
		rlLogo = (RelativeLayout) findViewById(R.id.rl_logo);

		ivLogo.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		rlAddress.setOnClickListener(this);
		rlName.setOnClickListener(this);
		rlContent.setOnClickListener(this);
		rlLogo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_submit:
			// Submission runs only when haveNetOrNot returns true.
			if (haveNetOrNot(this))
				submitData();
			break;
		case R.id.rl_logo:
		case R.id.iv_logo:
			select();
			break;
		case R.id.rl_address: // 点击地址选择框
			Bundle bundle = new Bundle();
			// The map screen is started without a result code; its choice comes back through
			// onEventMainThread instead of onActivityResult.
			bundle.putInt("map_model", 10);
			BodyActivity.StartActivity(this, "", NewMapTypeFragment.class, false, bundle);
			break;
		case R.id.rl_name:
			Intent intent = new Intent(this, CreateTeamNameActivity.class);
			intent.putExtra(CreateTeamNameActivity.EDITTEXT_TYPE, CreateTeamNameActivity.CREATE);
			// These literal keys must stay equal to CreateTeamNameActivity.NAME ("name") and
			// CONTENT ("contnet"), or the editor opens empty.
			intent.putExtra("name", name);
			startActivityForResult(intent, ADD_NAME);
			break;
		case R.id.rl_content:
			Intent iContent = new Intent(this, CreateTeamNameActivity.class);
			iContent.putExtra(CreateTeamNameActivity.EDITTEXT_TYPE, CreateTeamNameActivity.MODIFY);
			iContent.putExtra("contnet", content);
			startActivityForResult(iContent, ADD_CONTETN);
			break;
		default:
			break;
		}
	}

	private void submitData() {
		// In create mode team is built on the first submit. In edit mode the Team from the intent
		// is modified in place.
		if (team == null) {
			team = new Team();
		}
		// Only create mode requires a logo; in edit mode the existing logo is kept unless a new
		// one was cropped.
		if (isCreate && images.size() == 0) {
			CommonUI.toastMessage(mCtx, getString(R.string.create_team_no_logo));
		} else if (StringUtils.isEmptyNull(name)) {
			CommonUI.toastMessage(mCtx, getString(R.string.create_team_no_name));
		} else {
			
			boolean checkName = SensitivewordFilter.getInstance().isContaintSensitiveWord(name, 1);
			if (checkName) {
				CommonUI.toastMessage(mCtx, getString(R.string.word_sensitive_tip, name));
				return ;
			}
			
			if(StringUtils.containsEmoji(name)){
				CommonUI.toastMessage(mCtx, mCtx.getString(R.string.create_team_contain_emoji));
				return ;
			}
			if(name.length()<2){
				CommonUI.toastMessage(mCtx, mCtx.getString(R.string.create_team_name_length));
				return ;
			}
			
			// In create mode address is filled only by the map event, so passing this check means
			// lat and lon came from that same event.
			if (StringUtils.isEmpty(address)) {
				CommonUI.toastMessage(mCtx, getString(R.string.create_team_no_address));
			} else {
				team.setName(StringEscapeUtils.escapeString(name));
				team.setSlogen(content);
				team.setAddress(address);
				// Coordinates are sent as strings; before any address event they are 0.0.
				team.setLatitude(String.valueOf(lat));
				team.setLongitude(String.valueOf(lon));
				// Each failure path below (upload error, request error, non-zero status, empty
				// response) dismisses this dialog before the screen stays open.
				CommonUI.LoadingDialog(this);

				// The upload has to finish first because its handler writes the logo URL into team
				// before submitRequest builds the request.
				if (isIconchange) { // 上传战队logo
					FileUploadUtils.UploadImages(mRequestQuee, images, remoteUrls, new DealUpLoadCompleteImages(),
							null);
					return;
				} else {
					submitRequest();
				}
			}
		}
	}

	private void submitRequest() {
		if (isCreate) {
			TeamRequest request = new TeamRequest(new RequestHandler<TeamList>() {
				@Override
				public void onErrorResponse(VolleyError error) {
					CommonUI.toastMessage(mCtx, error.getMessage());
					CommonUI.MissLoadingDialog();
				}

				@Override
				public void onResponse(TeamList response) {

					if (response != null && response.getCreateTeam() != null) {
						// Status 0 means the team was created. The app-wide isFirstSubscribe flag
						// is set, CosApp.getGameUserInfo is called, and the screen closes. Any
						// other status shows the server's message and keeps the screen open.
						if (response.getCreateTeam().getStatus() == 0) {
							CosApp.isFirstSubscribe = true;
							CosApp.getInstance();
							CosApp.getGameUserInfo();
							CommonUI.MissLoadingDialog();
							finish();
						} else {
							CommonUI.MissLoadingDialog();
							CommonUI.toastMessage(mCtx, response.getCreateTeam().getMsg());
						}
					} else {
						// A null response or a missing createTeam part only closes the dialog,
						// with no message.
						CommonUI.MissLoadingDialog();
					}
				}
			}, TeamRequest.createTeam(CosApp.getToken(), team));
			mRequestQuee.add(request);
		} else { // 申请修改战队信息请求
			CommonDuelRequest.updateTeamInfo(this, mRequestQuee, team, new CommonDuelRequest.RequestCallBack() {
				@Override
				public void refresh() {
					CommonUI.toastMessage(CreateTeamActivity.this,
							getResources().getString(R.string.update_team_success_tip));
					finish();
				}
			});
		}
	}

	/**
	 * Receives the result of the logo upload. On success the key is added after
	 * Constants.PRE_QINIU to form the logo URL, e.g. key "k1" gives PRE_QINIU + "k1".
	 */
	class DealUpLoadCompleteImages implements UpCompletionHandler {
		@Override
		public void complete(String key, ResponseInfo info, JSONObject response) {
			if (info.isOK()) {
				team.setLogo(Constants.PRE_QINIU + key);
				submitRequest(); // 提交战队信息请求
			} else {
				CommonUI.MissLoadingDialog();
				CommonUI.toastMessage(mCtx, info.error);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked in any branch; each branch acts only on whether data is
		// present, so closing a child screen without a result changes nothing.
		if (requestCode == 3) { // 裁剪图片结果
			if (data != null) {
				mMyAvatarUriString = data.getStringExtra("mCropUri");
				if (mMyAvatarUriString == null) {
					Toast.makeText(getApplicationContext(), R.string.upload_crop_pic_fail, Toast.LENGTH_SHORT).show();
				} else {
					mImageLoader.displayImage(mMyAvatarUriString, ivLogo, mDpOption);
					images.clear();
					// Drops the first seven characters of the crop URI string and keeps the rest
					// as the only entry in images for upload; a string shorter than seven
					// characters would throw here.
					images.add(mMyAvatarUriString.substring(7, mMyAvatarUriString.length()));
					isIconchange = true;
				}
			}
		} else if (requestCode == ADD_CONTETN) { // 添加介绍
			if (data != null) {
				// Relies on CreateTeamNameActivity always putting CUR_CONTENT; a missing extra
				// would throw at toString.
				content = data.getStringExtra(CUR_CONTENT).toString().trim();
				tvContent.setText(content);
			}
		} else if (requestCode == ADD_NAME) {
			if (data != null) {
				name = data.getStringExtra(CUR_CONTENT);
				tvName.setText(name);
			}
		}

	}

	/**
	 * 获取地址信息结果
	 */
	public void onEventMainThread(EventBusManager.NotifyAddress event) {
		// The greenrobot onEventMainThread naming delivers this on the UI thread, so the TextView
		// can be updated directly.
		address = event.address;
		lat = event.lat;
		lon = event.lon;
		tvAddress.setText(address);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
