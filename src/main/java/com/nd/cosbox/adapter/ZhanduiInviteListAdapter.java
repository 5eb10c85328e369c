/*
 * Shows pending invitations to join a team as a list and lets the user accept or refuse each one.
 * getView fills in the inviter's name, avatar, invite time and team. It also stores the record id
 * and the chosen answer as tags on the agree and refuse buttons. The adapter's own onClick reads
 * those tags, and DealApply queues a request on the caller's queue. A fresh DealHandleApplyRequest
 * per request then lowers the global pending count, posts a message-count event, drops the handled
 * record from mData and refreshes the list.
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
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.RecordRequest;
import com.nd.cosbox.business.graph.model.ApplyJoinRecordList;
import com.nd.cosbox.business.graph.model.ApplyJoinRecordModel;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

public class ZhanduiInviteListAdapter extends BaseListAdapter<ApplyJoinRecordModel> implements View.OnClickListener {

	/**
	 * Supplied by the caller and used by DealApply for every accept or refuse request; the adapter
	 * does not create it.
	 */
	public RequestQueue       mRequestQuee;
	private LayoutInflater    mInflater;
	/**
	 * Context used to start the team-detail and profile activities from row clicks, so it must be
	 * one that can start activities.
	 */
	private Context context;
	public ZhanduiInviteListAdapter(Context ctx, RequestQueue requstQuee) {
		this.mRequestQuee = requstQuee;
		this.context = ctx;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			mInflater = LayoutInflater.from(parent.getContext());
			convertView = mInflater.inflate(R.layout.item_zhandui_invite, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A row whose record or inviting user is missing is returned without binding any data.
		final ApplyJoinRecordModel record = (ApplyJoinRecordModel) this.getItem(position);
		if (record == null) {
			return convertView;
		}
		final User user = record.getUserInviting();
		if (user == null) {
			return convertView;
		}

		holder.nickName.setText(user.getName());
		super.mImageLoader.displayImage(user.getAvatar(), holder.avater);
		// The record time is in seconds; multiplying by 1000L gives the milliseconds Date expects,
		// so 1000 seconds becomes 1000000 ms, and the long literal keeps the product in long
		// arithmetic.
		String content = TimeUtil.dateToString(new Date(record.getTimeStamp()*1000L),parent.getContext().getString(R.string.saicheng_game_time_format));
		holder.time.setText(content);
		// The team name and its link to the team detail screen are bound only when the record
		// carries a team.
		if(record.getTeam()!=null){
			holder.team.setText(record.getTeam().getName());
			holder.team.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					JunTuanDetailActivity.intentActivity(context, record.getTeam());
				}
			});
		}
		holder.avater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, OtherPersonActivity.class);
				// The uid is passed as a String by concatenating it with an empty string.
				intent.putExtra("uid", "" + user.getUid());
				intent.putExtra("title",user.getName());
				context.startActivity(intent);
			}
		});
		// Both buttons share this adapter as their listener; the tags set below tell onClick which
		// record the tapped button belongs to and which answer it stands for, true for agree and
		// false for refuse.
		holder.btnAgree.setOnClickListener(this);
		holder.btnRefuse.setOnClickListener(this);
		holder.btnAgree.setTag(R.string.tag_apply_id, record.getId());
		holder.btnRefuse.setTag(R.string.tag_apply_id, record.getId());
		holder.btnAgree.setTag(R.string.tag_apply_state, true);
		holder.btnRefuse.setTag(R.string.tag_apply_state, false);
		return convertView;
	}

    public static class ViewHolder {
    	private  TextView nickName;
    	private  CircleImageView avater;
    	private  TextView time;
    	private  TextView team;
    	private TextView btnAgree;
    	private TextView btnRefuse;
        ViewHolder(View v) {
        	team=(TextView)v.findViewById(R.id.tv_invited_team);
        	nickName = (TextView) v.findViewById(R.id.nickname);
        	avater = (CircleImageView) v.findViewById(R.id.icon);
        	time = (TextView) v.findViewById(R.id.desc);
        	team=(TextView)v.findViewById(R.id.tv_invited_team);
        	btnAgree = (TextView) v.findViewById(R.id.tv_zhandui_invite_btn_agree);
        	btnRefuse = (TextView) v.findViewById(R.id.tv_zhandui_invite_btn_refuse);
        }
    }

	@Override
	public void onClick(View v) {
		// Reads back the tags set in getView; the casts rely on getId returning a String and on
		// the state tag being a Boolean.
		String id = (String)v.getTag(R.string.tag_apply_id);
		boolean state = (Boolean)v.getTag(R.string.tag_apply_state);
		DealApply(CosApp.getToken(),id, state);
	}

	/**
	 * A new handler is built per request, holding the id and the answer, so the reply knows which
	 * record to remove and whether to show the join message.
	 */
	void DealApply(String strToken, String id, boolean bAgree){
		DealHandleApplyRequest handleRequest = new DealHandleApplyRequest();
		handleRequest.id = id;
		handleRequest.agree = bAgree;

		RecordRequest recordRequest = new RecordRequest(handleRequest,
				RecordRequest.DealInviteJoin(strToken, id, bAgree));
		mRequestQuee.add(recordRequest);
	}


	class DealHandleApplyRequest implements RequestHandler<ApplyJoinRecordList>{
		public String id;
		public boolean agree;


		@Override
		public void onErrorResponse(VolleyError error) {
			// Network or parse errors show a generic toast and leave the list untouched.
			CommonUI.toastMessage(CosApp.mCtx, R.string.xiazhu_request_error);

		}

		@Override
		public void onResponse(ApplyJoinRecordList response) {
			// A status of 0 in the handle-invite result is treated as success; any other status
			// goes to the message branch.
			if(response != null && response.getHandleInviteJoin()!= null&& response.getHandleInviteJoin().getStatus() == 0){
				// Accepting also sets the first-subscribe flag and reloads the game user info
				// through CosApp.
				if(agree){
					CommonUI.toastMessage(CosApp.mCtx, R.string.join_success);
					CosApp.isFirstSubscribe = true;
					CosApp.getInstance();
					CosApp.getGameUserInfo();
				}
				// The pending invitation count drops by one and is clamped at zero, so 0 becomes
				// -1 and then 0 again, before the count-change event is posted.
				CosApp.zhanduiCount--;
				if(CosApp.zhanduiCount <0){
					CosApp.zhanduiCount=0;
				}
				EventBusManager.NotifyMsgCount msgCountEvent=new EventBusManager.NotifyMsgCount();
				EventBus.getDefault().post(msgCountEvent);
				// Removes the first record whose id matches; the break leaves the for-each loop
				// right after the removal, so the loop never steps on through a list it has just
				// changed.
				if(mData != null && mData.size() != 0){
					for(ApplyJoinRecordModel info : mData){
						if(info != null && !StringUtils.isNullEmpty(info.getId()) && info.getId().equals(id)){
							mData.remove(info);
							break;
						}

					}
				}
				notifyDataSetChanged();
			} else {
				// On failure the server message is shown only when the result object exists; a
				// null response or result shows nothing.
				if(response != null && response.getHandleInviteJoin() != null){
					CommonUI.toastMessage(CosApp.mCtx, response.getHandleInviteJoin().getMsg());
				}
			}

		}
	}
}
