/*
 * Shows a dialog with a grid of honor head frames loaded from local storage, plus a built-in
 * "none" entry at the front. The user picks an entry and then confirms. Confirming sends an update
 * request on the shared request queue. On a status of 0, the result goes to the CallBack, the
 * local "used" flags are rewritten, and the dialog closes. Callers should run setData before show,
 * so that the grid and the current choice are filled in.
 */
package com.nd.cosbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.ChooseHonorHeadAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.chat.database.model.HonorHeadUrl;
import com.nd.cosbox.chat.database.service.HonorHeadUrlService;
import com.nd.cosbox.common.CommonUI;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class ChooseHonorHeadDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ChooseHonorHeadAdapter adapter;
	private Context mContext;
	private GridView gvHonor;
	private Dialog mDialog;
	private HonorHeadUrlService service;
	public RequestQueue mRequestQuee;
	private CallBack back;
	private TextView tvConfirm;
	private HonorHeadUrl curHeadUrl;
	private List<HonorHeadUrl> list=new ArrayList<HonorHeadUrl>();
	/**
	 * Builds the dialog, grid and service at once, so show can be called right after setData.
	 */
	public ChooseHonorHeadDialog(Context context,RequestQueue requestQueue,CallBack back){
		this.mContext=context;
		this.mRequestQuee=requestQueue;
		this.back=back;
		init();
	}
	
	private void init() {
		mDialog=new Dialog(mContext, R.style.dialog_style) ;
		View view=LayoutInflater.from(mContext).inflate(R.layout.dialog_honor_head, null);
		gvHonor=(GridView) view.findViewById(R.id.gv_url);
		tvConfirm=(TextView) view.findViewById(R.id.tv_confirm);
		adapter=new ChooseHonorHeadAdapter();
		gvHonor.setAdapter(adapter);
		tvConfirm.setOnClickListener(this);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
		gvHonor.setOnItemClickListener(this);
		service=new HonorHeadUrlService(mContext);
	}
	
	/**
	 * avatBox 0 means no frame is in use: the synthetic entry (code 0, type 2) is marked used and
	 * preselected. Otherwise curHeadUrl stays null until a tap. For example, avatBox 5 leaves
	 * nothing chosen, and confirming shows the tip2 toast.
	 */
	public void setData(int avatBox){
		list.clear();
		curHeadUrl=null;
		list.addAll(service.getAll());
		HonorHeadUrl headUrl=new HonorHeadUrl();
		headUrl.setCode(0);
		headUrl.setType(2);
		curHeadUrl=avatBox==0?headUrl:curHeadUrl;
		headUrl.setUsed(avatBox==0?1:0);
		list.add(0,headUrl);
		adapter.setList(list);
		// -1 clears the highlight, so no grid cell shows as newly picked after a reload.
		adapter.setSeclection(-1);
	}
	
	public void show(){
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		changeHead();
	}
	
	/**
	 * Nothing happens when not logged in. An entry of type 0 is refused with a toast before any
	 * request is sent.
	 */
	private void changeHead(){
		if(CosApp.isLogin()){
			if(curHeadUrl==null){
				CommonUI.toastMessage(mContext, mContext.getResources().getString(R.string.honor_head_wjs_tip2));
			}else if(curHeadUrl.getType()==0){
				CommonUI.toastMessage(mContext, mContext.getResources().getString(R.string.honor_head_wjs_tip));
			}else{
				CommonUI.LoadingDialog(mContext);
				 UserRequest getUserInfRequest=new UserRequest(new RequestHandler<User4Game>(){
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUI.toastMessage(mContext, error.getMessage());
						CommonUI.MissLoadingDialog();
					}

					@Override
					public void onResponse(User4Game response) {
						CommonUI.MissLoadingDialog();
						// Only a status of 0 counts as success. Without a CallBack, the flags stay
						// unchanged and the dialog stays open.
						if(response!=null&&response.getUpdateUserInformation()!=null&&response.getUpdateUserInformation().getStatus()==0){
							if(back!=null){
								back.choose(curHeadUrl.getType(), curHeadUrl.getUrl());
								
								// Clears the flag on the frame the adapter reports as in use. Code
								// 0 is the synthetic entry, which has no stored row.
								int usedCode=adapter.getUsedCode();
								if(usedCode!=0){
									service.updateUsedByCode(usedCode, 0);
								}
								// Type 2 is the synthetic "none" entry, which is not stored, so
								// only real frames are marked as used.
								if(curHeadUrl.getType()!=2){
									service.updateUsedByCode(curHeadUrl.getCode(), 1);
								}
								dismiss();
							}
						}
						
					}
					 
				},UserRequest.UpdateUserHonorHead(curHeadUrl.getCode()));
				 mRequestQuee.add(getUserInfRequest);
			}
		}
	}
	
	public void dismiss(){
		mDialog.dismiss();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The choice is taken even when the entry is already in use, but only unused entries get
		// the highlight.
		curHeadUrl=list.get(position);
		if(curHeadUrl.getUsed()!=1){
			adapter.setSeclection(position);
		}
	}

	public interface CallBack{
		void choose(int type, String url);
	}
	
}
