/*
 * Full-screen popup where the user picks an area, sees the matching game role and score, enters qq
 * and tel, and sends a SignUpDroiyanGameRequest for gameId. Choosing an area, either the default
 * at start or one picked later, triggers a GameRoleInfoRequest. Its reply fills the role and score
 * fields and enables confirm only when the score reaches the required score. The confirm click
 * validates the inputs and queues the request on the shared queue. A successful reply posts an
 * EventBus event and closes the popup.
 */
package com.nd.cosbox.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerDialog;
import com.bigkoo.pickerview.listener.OnOptionsSetListener;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GameRoleInfoRequest;
import com.nd.cosbox.business.graph.SignUpDroiyanGameRequest;
import com.nd.cosbox.business.graph.model.RoleInfo;
import com.nd.cosbox.business.graph.model.SignUpDroiyanGame;
import com.nd.cosbox.business.model.RoleArea;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BaoMingPopupWindow extends PopupWindow implements View.OnClickListener{
	
	private TextView buttonCancel, buttonComfirm;
	private LinearLayout linearLayout;

	private LinearLayout mLlAreaContainer;
	private TextView mTvArea;
	private TextView mTvJueSe;
	private TextView mTvFenShu;
	private EditText mEtQq;
	private EditText mEtTel;

	private TextView mTvLessFenshu;
	private Activity mActivity;
	private ArrayList<RoleArea> mRoleInfoList;
	private RequestQueue mRequestQuee;
	private String gameId;

	private FragmentManager fragmentManager;
	private RoleArea mRoleArea;

	private int score;

    /**
     * setContentView must come before initView, which finds every view through getContentView.
     */
    public BaoMingPopupWindow(Activity context, RequestQueue requestQuee, FragmentManager fragmentManager,int score,String gameId,ArrayList<RoleArea> list) {
        super(context);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_saishi_baoming, null);
        
        this.fragmentManager = fragmentManager;
        mActivity = context;
        mRequestQuee = requestQuee;
        this.score = score;
        this.gameId = gameId;
        mRoleInfoList = list;
        mRoleArea = CommonUtils.getRoleArea(mActivity);
        setContentView(view);
        initView();
    }
    
	public void initView(){
		View view = getContentView();
        buttonCancel = (TextView) view.findViewById(R.id.button_cancel);
        buttonComfirm = (TextView)  view.findViewById(R.id.button_comfirm);
        buttonComfirm.setBackgroundResource(R.drawable.border_bet_btn);

        linearLayout  = (LinearLayout)view.findViewById(R.id.pupop_window);

        mLlAreaContainer = (LinearLayout) view.findViewById(R.id.ll_area_container);
        mLlAreaContainer.setOnClickListener(this);
        mTvArea = (TextView) view.findViewById(R.id.tv_area_name);
        
        mTvJueSe = (TextView) view.findViewById(R.id.tv_baoming_juese);
        mTvFenShu = (TextView) view.findViewById(R.id.tv_baoming_fenshu);
        
        mEtQq = (EditText) view.findViewById(R.id.et_baoming_qq);
        mEtTel = (EditText) view.findViewById(R.id.et_baoming_tel);
        
        mTvLessFenshu = (TextView) view.findViewById(R.id.tv_less_fenshu);
        
        view.findViewById(R.id.rl_main).setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        buttonComfirm.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);

		// The stored area only gates this block. The area actually used comes from
		// CommonUtils.getDefaultArea and is looked up in the list. An id of 0 sets no label and
		// sends no request.
		if (mRoleArea != null) {
			int areaid = CommonUtils.getDefaultArea(mActivity);
			mRoleArea = getCurrentArea(areaid);
			if (areaid != 0) {
				mTvArea.setText(Constants.getAreaValue(mActivity, areaid));
				requestGameInfo(mRoleArea);
			}
		}

        // Prefills tel and qq from the logged-in game user when there is one.
        if(CosApp.getGameUser() != null){
            mEtTel.setText(CosApp.getGameUser().getTelephone());
            mEtQq.setText(CosApp.getGameUser().getQq());
        }
        setParams();
	}
	
	private void setParams() {
		WindowManager wm=(WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
        // The card takes three quarters of the display width, with integer division done first:
        // 1080/4*3 = 810, and 1081 also gives 810.
        int width=wm.getDefaultDisplay().getWidth()/4*3;
        ViewGroup.LayoutParams linearParams = linearLayout.getLayoutParams(); 
        linearParams.width = width;
        linearLayout.setLayoutParams(linearParams); 
		// The window itself fills the screen over a half-transparent background. It is focusable
		// so the EditTexts can take input.
		ColorDrawable dw = new ColorDrawable(linearLayout.getContext().getResources().getColor(R.color.halftrans));
		setBackgroundDrawable(dw);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
	}

	/**
	 * This is an overload, not an override. Only callers of this five-argument form get the soft
	 * keyboard hidden before the popup shows.
	 */
	public void showAtLocation(Activity activity,View parent, int gravity,
                               int x, int y) {
    	CommonUtils.hideSoftInput(activity);
        super.showAtLocation(parent, gravity, x, y);
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// rl_main and pupop_window also send clicks here but match no branch, so taps on them do
		// nothing.
		if (id == R.id.button_cancel) {
			dismiss();
		} else if (id == R.id.button_comfirm) {
			submit();
		} else if (id == R.id.ll_area_container) {
			showSelectQuFu();
		}
	}

	/**
	 * setDisable and setEnable differ only in clickability; both set the same background.
	 */
	void setDisable(){
		buttonComfirm.setBackgroundResource(R.drawable.border_bet_btn);
		buttonComfirm.setClickable(false);
	}
	void setEnable(){
		buttonComfirm.setBackgroundResource(R.drawable.border_bet_btn);
		buttonComfirm.setClickable(true);
	}
	/**
	 * Checks run in order (qq empty, tel empty, tel not 11 characters) and stop at the first
	 * failure with a message. The score is parsed from the displayed score text, for example
	 * "1500" gives 1500, and an empty field gives 0. When offline, only a message is shown.
	 * Otherwise a loading dialog opens, and dealSignUp closes it on both success and error.
	 */
	private void submit() {
        String juese = mTvJueSe.getText().toString().trim();
        String score = mTvFenShu.getText().toString().trim();
        int mScore = 0;
        if (!StringUtils.isEmpty(score)) {
            mScore = Integer.parseInt(score);
        }
        String qq = mEtQq.getText().toString().trim();
        if (StringUtils.isEmpty(qq)) {
            CommonUI.toastMessage(mActivity, mActivity.getString(R.string.qq_nodata));
            return;
        }
        String tel = mEtTel.getText().toString().trim();
        if (StringUtils.isEmpty(tel)) {
            CommonUI.toastMessage(mActivity, mActivity.getString(R.string.tel_nodata));
            return;
        }
        
        if (tel.length() != 11) {
            CommonUI.toastMessage(mActivity, mActivity.getString(R.string.tel_tip));
            return;
        } 
        
        if(!HttpToolKit.isNetworkAvailable(mActivity)){
            CommonUI.toastMessage(mActivity, mActivity.getString(R.string.please_connect_network));
        }else{
			CommonUI.LoadingDialog(mActivity);
			SignUpDroiyanGameRequest gameRequest = new SignUpDroiyanGameRequest(new dealSignUp(),SignUpDroiyanGameRequest.signUpDroiyanGame(CosApp.getToken(), gameId, mRoleArea, mScore, juese, tel, qq));
            mRequestQuee.add(gameRequest);
        }
    }
	

	
	/**
	 * 显示区服
	 */
	private void showSelectQuFu() {
		// No picker is shown when the area list is null or empty.
		if (mRoleInfoList != null) {
			if (mRoleInfoList.isEmpty()) {
				return;
			}
		} else {
			return;
		}

		
		// Picker labels are area names from Constants.getAreaValue. getCurrentArea(String) maps a
		// picked label back to the first area whose name matches.
		ArrayList<String> infolist = new ArrayList<String>();
		for(RoleArea info : mRoleInfoList){
			infolist.add(Constants.getAreaValue(mActivity, info.getArea_id()));
		}
		
		String[] list = infolist.toArray(new String[infolist.size()]);
		
		OptionsPickerDialog dialog = CommonUI.setOptionsDialogStyle(mActivity, list,
				new OnOptionsSetListener() {

					@Override
					public void onDateSet(OptionsPickerDialog optionsPickerView,
										  String result) {
						mTvArea.setText(result);
						mRoleArea = getCurrentArea(result);
						requestGameInfo(getCurrentArea(result));
					}
				});
		dialog.show(fragmentManager, "options");
	}
	private void requestGameInfo(RoleArea roleArea) {
		GameRoleInfoRequest roleInfoRequest = new GameRoleInfoRequest(new DealRoleInfoRequest(), GameRoleInfoRequest.getGameRoleInfo(roleArea));
		mRequestQuee.add(roleInfoRequest);
	}

	private RoleArea getCurrentArea(String result) {
		for(RoleArea area : mRoleInfoList){
			if (area != null) {
				if(result.equals(Constants.getAreaValue(mActivity, area.getArea_id()))){
					return area;
				}
			}
		}
		// An unmatched label yields an empty RoleArea rather than null, so requests always receive
		// an area object.
		return new RoleArea();
	}

	/**
	 * Looks up an area by id, with the same first-match and empty-RoleArea fallback as the label
	 * lookup.
	 */
	private RoleArea getCurrentArea(int result) {
		for(RoleArea area : mRoleInfoList){
			if (area != null) {
				if(result == area.getArea_id()){
					return area;
				}
			}
		}
		return new RoleArea();
	}

	private class dealSignUp implements RequestHandler<SignUpDroiyanGame>{

		@Override
		public void onErrorResponse(VolleyError error) {	
			CommonUI.MissLoadingDialog();
			CommonUI.toastMessage(mActivity, error.getMessage());
		}

		@Override
		public void onResponse(SignUpDroiyanGame response) {
			CommonUI.MissLoadingDialog();
			if (response.signUpDroiyanGame != null) {
				CommonUI.toastMessage(mActivity, response.signUpDroiyanGame.getMsg());
				// Status 0 is success: it notifies EventBus subscribers through NotifyBaoMingBtn
				// and closes the window. Any other status leaves the window open with the server's
				// message shown.
				if (response.signUpDroiyanGame.getStatus() == 0) {
					EventBus.getDefault().post(new EventBusManager.NotifyBaoMingBtn());
					dismiss();
				}
			}
		}
		
	}

	private class DealRoleInfoRequest implements RequestHandler<RoleInfo>{

		/**
		 * Errors clear the role and score and make confirm unclickable.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
			mTvJueSe.setText("");
			mTvFenShu.setText("");
			setDisable();
		}

		@Override
		public void onResponse(RoleInfo response) {
			if (response != null) {
				if (response.gameRoleInfo != null) {
					// Only status 0 updates the views. With a required score of 1000, a role
					// scoring 900 shows the low-score hint and disables confirm, while 1000 hides
					// the hint and enables it. A null reply or a non-zero status leaves everything
					// as it was.
					if (response.gameRoleInfo.getStatus() == 0) {
						mTvFenShu.setText(""+response.gameRoleInfo.getScore());
						mTvJueSe.setText(response.gameRoleInfo.getGameName());
						if (response.gameRoleInfo.getScore() < score) {
							mTvLessFenshu.setVisibility(View.VISIBLE);
							setDisable();
						}else{
							mTvLessFenshu.setVisibility(View.GONE);
							setEnable();
						}
					}
				}
			}
		}
		
	}
	
}
