/*
 * Lists pending join applications to a team, showing each applicant's avatar, name, time,
 * position, hero and win stats with agree and refuse buttons. getView stores the apply id, row
 * position and chosen decision as tags on both buttons, and the adapter itself, as their click
 * listener, reads them back and sends a RecordRequest. DealHandleApplyRequest takes the row's
 * entry when the request is made; on success it reloads the game user's info, posts
 * NotifyAddMember for an accepted applicant and removes that entry from the list.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.RecordRequest;
import com.nd.cosbox.business.graph.model.ApplyJoinRecordList;
import com.nd.cosbox.business.graph.model.ApplyJoinRecordModel;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

public class ZhanduiApplyListAdapter extends BaseListAdapter<ApplyJoinRecordModel> implements View.OnClickListener {
	
	private Context context;
	private LayoutInflater mInflater;
	public RequestQueue mRequestQuee;
	
	public ZhanduiApplyListAdapter(Context context, RequestQueue mRequestQuee){
		this.context = context;
		this.mRequestQuee = mRequestQuee;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The inflater comes from the parent's context and is recreated for each new row.
            mInflater = LayoutInflater.from(parent.getContext());
            convertView = mInflater.inflate(R.layout.item_zhandui_apply, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ApplyJoinRecordModel item = (ApplyJoinRecordModel) getItem(position);
		User user = item.getUser();
		if(user != null){
			String logo = user.getAvatar();
			// For avatars under that path, any query string is dropped and a 6-character random
			// one appended, so the image loader sees a new address on each bind and does not reuse
			// a cached copy; e.g. an address ending in a.png?v=1 becomes a.png? plus six random
			// characters. A '?' at index 0 is left in place.
			if(!StringUtils.isEmpty(logo) && logo.contains("http://cdn.example/avatars/"))
			{	//避免缓存头像
				int i = logo.indexOf("?");
				if(i > 0){
					logo = logo.substring(0, i);
				}
				logo = logo + "?" + CommonUtils.getRandomString(6);
			}
			holder.tvWinNum.setText(context.getResources().getString(R.string.many_field, user.getIntDuelWinTime()));
			holder.tvWinRate.setText(user.getPercentWinRate());
			mImageLoader.displayImage(logo, holder.mCiLogo,CosApp.getDefaultImageOptions(R.drawable.default_icon));
			// New listeners are made on each bind, carrying the uid as a string and the name.
			holder.mCiLogo.setOnClickListener( new onClickListener( user.getUid()+"",user.getName() ));
			holder.mTxName.setText(user.getName());
			holder.mTxName.setOnClickListener( new onClickListener( user.getUid()+"",user.getName() ));
			holder.mTxTime.setText(TimeUtil.format2HumanTime(item.getTimeStamp()));
			if(StringUtils.isEmpty(user.getAdeptPosition())){
				holder.mTxPosition.setText(context.getString(R.string.item_zhandui_apply_nodata));
			}else{
				holder.mTxPosition.setText(user. getAdeptPosition());
			}
			if(StringUtils.isEmpty(user.getAdeptHero())){
				holder.mTxHero.setText(context.getString(R.string.item_zhandui_apply_nodata));
			}else{
				holder.mTxHero.setText(user.getAdeptHero());
			}
			
			// Each button carries three tags: the apply id, the row position the handler uses to
			// pick its entry, and true for agree or false for refuse.
			holder.mTxApplyBtnAgree.setTag(R.string.tag_apply_id,item.getId());
			holder.mTxApplyBtnRefuse.setTag(R.string.tag_apply_id,item.getId());

			holder.mTxApplyBtnAgree.setTag(R.string.tag_apply_position,position);
			holder.mTxApplyBtnRefuse.setTag(R.string.tag_apply_position,position);
			
			holder.mTxApplyBtnAgree.setTag(R.string.tag_apply_state,true);
			holder.mTxApplyBtnRefuse.setTag(R.string.tag_apply_state,false);
			
			holder.mTxApplyBtnAgree.setOnClickListener( this );
			holder.mTxApplyBtnRefuse.setOnClickListener( this );
			
		}else{
			// With no user the row is blanked and all listeners removed, so a recycled row shows
			// no leftover data and its buttons do nothing.
			mImageLoader.displayImage(null, holder.mCiLogo,CosApp.getDefaultImageOptions(R.drawable.default_icon));
			holder.mCiLogo.setOnClickListener(null);
			holder.mTxName.setText("");
			holder.mTxName.setOnClickListener(null);
			holder.mTxTime.setText("");
			holder.mTxPosition.setText("");
			holder.mTxHero.setText("");
			holder.tvWinRate.setText("");
			holder.tvWinNum.setText("");
			holder.mTxApplyBtnAgree.setOnClickListener(null);
			holder.mTxApplyBtnRefuse.setOnClickListener(null);
		}
        return convertView;
    }

    @Override
	public void onClick(View v) {
    	// These casts rely on getView having set all three tags; only rows with a user get this
    	// listener.
    	String applyId = (String) v.getTag(R.string.tag_apply_id);
    	boolean state = (boolean) v.getTag(R.string.tag_apply_state);
    	int mPosition = (int) v.getTag(R.string.tag_apply_position);
    	DealApply( CosApp.getToken() , applyId,state,mPosition);
    }
    
    
	 /**
	  * mInstance is the login token passed through to the request.
	  */
	 void DealApply(String mInstance,String applyId ,boolean state, int position){ 
		 DealHandleApplyRequest requesthandler = new DealHandleApplyRequest( state, position);
		 RecordRequest getRecordRequest = new RecordRequest(requesthandler,
					RecordRequest.DealJoinApply(mInstance,applyId, state) );
		 	// 加入队列
		 mRequestQuee.add(getRecordRequest);
	}
	 
	 class onClickListener implements View.OnClickListener{
		 private String uid;
		 private String name;
		 public onClickListener( String uid, String name){
			 this.uid = uid;
			 this.name = name;
		 }
		@Override
		public void onClick(View v) {
			// Opens the applicant's profile, passing the uid and the name as the title.
			Intent intent = new Intent(context,OtherPersonActivity.class);
			intent.putExtra( "uid", uid );
			intent.putExtra( "title" ,name);
			context.startActivity(intent);
		}
		 
	 }
	public static class ViewHolder {
        private CircleImageView mCiLogo;
        private TextView mTxName;
        private TextView mTxTime;
        private TextView mTxPosition;
        private TextView mTxHero;
        private TextView mTxApplyBtnAgree;
        private TextView mTxApplyBtnRefuse;
        private TextView tvWinRate;
    	private TextView tvWinNum;

        ViewHolder(View v) {
            mCiLogo = (CircleImageView) v.findViewById(R.id.civ_zhandui_apply_icon);
            mTxName = (TextView) v.findViewById(R.id.tv_zhandui_apply_name);
            mTxTime = (TextView) v.findViewById(R.id.tv_zhandui_apply_time);
            mTxPosition = (TextView) v.findViewById(R.id.tv_zhandui_apply_position);
            mTxHero = (TextView) v.findViewById(R.id.tv_zhandui_apply_hero);
            mTxApplyBtnAgree =(TextView) v.findViewById(R.id.tv_zhandui_btn_agree);
            mTxApplyBtnRefuse= (TextView) v.findViewById(R.id.tv_zhandui_btn_refuse);
            tvWinRate = (TextView) v.findViewById(R.id.tv_win_rate);
    		tvWinNum = (TextView) v.findViewById(R.id.tv_winnum);
        }
    }
	

	class DealHandleApplyRequest implements RequestHandler<ApplyJoinRecordList> {
		private boolean state;
		private int mPosition;
		private ApplyJoinRecordModel mItem;
		public DealHandleApplyRequest(boolean state, int mPosition) {
			this.state = state;
			this.mPosition = mPosition;
			// The entry is taken when the request is created, not when the reply arrives, so the
			// later removal targets the same object even if rows have moved.
			this.mItem = mData.get(mPosition);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(CosApp.mCtx,
					R.string.xiazhu_request_error);
		}

		@Override
		public void onResponse(ApplyJoinRecordList response) {
			if (response == null
					|| response.getHandleApplyJoin() == null) {
				// A missing reply or missing result is ignored with no message.
				return;
			}
			if (response.getHandleApplyJoin().getStatus() == 0) {

				CommonUI.toastMessage(CosApp.mCtx,
						context.getString(R.string.deal_success));
				// 更新个人信息
				CosApp.getInstance().getGameUserInfo();
				if(state){
					EventBusManager.NotifyAddMember notify = new EventBusManager.NotifyAddMember();
					// The applicant is read from the entry taken from mData when the request was
					// made, before the entry is removed.
					notify.user = mItem.getUser();
					EventBus.getDefault().post(notify);
				}
				// Removes by object rather than by the stored position, then redraws the list.
				mData.remove(mItem);
				notifyDataSetChanged();
			} else {
				// 处理失败
				CommonUI.toastMessage(CosApp.mCtx, response
						.getHandleApplyJoin().getMsg());
			}

		}
	}
}
