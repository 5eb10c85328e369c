/*
 * Shows group members as rows with avatar, nickname and a pick checkbox, and keeps the picked
 * members in a list. Tapping a row or its checkbox flips the entity's isPick flag through
 * notifyPickUser, which updates the picked list in PickUsers. It then posts one EventBus event:
 * NotifyGroupMemberPick when result_operate is false, or NotifyResultMemberOperate carrying the
 * user and its new state when it is true. When oprerate is 2, the row of the logged-in game user
 * cannot be picked and its checkbox is hidden.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.WeiboUserList.WeiboUserEntity;
import com.nd.cosbox.common.EventBusManager.NotifyGroupMemberPick;
import com.nd.cosbox.common.EventBusManager.NotifyResultMemberOperate;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupMemberAadpter extends BaseListAdapter<WeiboUserEntity> implements
		OnClickListener {
	/**
	 * Members currently picked. It grows and shrinks as rows are toggled, and setPickUserData can
	 * replace it, so callers of getPickUserData read the live list rather than a snapshot.
	 */
	private List<WeiboUserEntity> pickUserData = new ArrayList<WeiboUserEntity>();
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * One listener is shared by every row's checkbox. It reads the row index from the checkbox tag
	 * instead of capturing it, so it still finds the right entity after views are recycled.
	 */
	private CheckedChangeListener checkedChangeListener = new CheckedChangeListener();
	private int oprerate = 0;
	private boolean result_operate = false;

	public SelectGroupMemberAadpter(Activity con, int oprerate) {
		this.context = con;
		this.oprerate = oprerate;
		this.inflater = LayoutInflater.from(con);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_group_chat, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		WeiboUserEntity info = mData.get(position);
		if (info != null) {
			// The shared checkbox listener reads the entity's index from this tag, which is
			// rewritten on every bind.
			viewHolder.mCbPick.setTag(R.string.tag_position, position);
			// INVISIBLE keeps the checkbox's space on the current user's own row, so that row
			// lines up with the others while it cannot be picked.
			if (isOneself(position) && oprerate == 2)
				viewHolder.mCbPick.setVisibility(View.INVISIBLE);
			else
				viewHolder.mCbPick.setVisibility(View.VISIBLE);
			// Checked state is set again from the model on every bind, because a recycled checkbox
			// still shows the state of the row it held before.
			if (info.isPick) {
				viewHolder.mCbPick.setChecked(true);
			} else {
				viewHolder.mCbPick.setChecked(false);
			}
			viewHolder.mCbPick.setOnClickListener(checkedChangeListener);

			mImageLoader.displayImage(info.avatar, viewHolder.mIvIcon,
					mDpOptionHeadIcon);
			viewHolder.mTvName.setText(info.nickname);
		}

		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOneself(position) && oprerate == 2)
					return;
				// The row click flips the checkbox by hand, while notifyPickUser flips the model.
				// Both start from the state applied during the bind, so they stay in step.
				viewHolder.mCbPick.setChecked(!viewHolder.mCbPick.isChecked());
				// The row's own position tag is set at the end of getView, so it matches the
				// position currently bound to this view.
				int pos = (Integer) v.getTag(R.string.tag_position);
				notifyPickUser(pos);
			}
		});
		convertView.setTag(R.string.tag_position, position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_item_group_chat:
		case R.id.tv_item_group_chat_name:
			User user = (User) v.getTag(R.string.tag_model);
			toPersonActivity(user);
			break;

		default:
			break;
		}
	}

	/**
	 * The uid is passed as a string extra and the user's name as the page title.
	 */
	private void toPersonActivity(User user) {
		Intent it = new Intent(context, OtherPersonActivity.class);
		it.putExtra("uid", "" + user.getUid());
		it.putExtra("title", user.getName());
		context.startActivity(it);
	}

	private void notifyPickUser(final int pos) {
		// The entity is changed in place, and set writes the same reference back into mData.
		WeiboUserEntity user = mData.get(pos);
		if (user.isPick) {
			user.isPick = false;
		} else {
			user.isPick = true;
		}
		mData.set(pos, user);
		PickUsers(user, user.isPick);
		// In result mode every single toggle is posted with its user and new pick state. Otherwise
		// PickUsers has already posted a bare NotifyGroupMemberPick.
		if (result_operate) {
			NotifyResultMemberOperate member = new NotifyResultMemberOperate();
			member.user = user;
			member.pick = user.isPick;
			EventBus.getDefault().post(member);
		}

	}

	/*
	 * 返回自己 account true 我的信息 fasle 不是我的信息
	 */
	private boolean isOneself(int pos) {
		// Compares the row's numeric uid with the logged-in game user. It returns false when
		// either the row entity or the game user is null.
		WeiboUserEntity user = mData.get(pos);
		if (user != null && CosApp.getGameUser() != null) {
			if (user.uid == CosApp.getGameUser().getUid()) {
				return true;
			}
		}
		return false;
	}

	private static class ViewHolder {
		private CircleImageView mIvIcon;
		private TextView mTvName;
		private CheckBox mCbPick;

		ViewHolder(View convertView) {
			mIvIcon = (CircleImageView) convertView
					.findViewById(R.id.iv_item_group_chat);
			mTvName = (TextView) convertView
					.findViewById(R.id.tv_item_group_chat_name);
			mCbPick = (CheckBox) convertView
					.findViewById(R.id.cb_item_group_chat_pick);
		}
	}

	/**
	 * By the time this runs, the CheckBox has already toggled its own checked state, so only the
	 * model is flipped here.
	 */
	private class CheckedChangeListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag(R.string.tag_position);
			if (isOneself(pos) && oprerate == 2)
				return;
			notifyPickUser(pos);
		}
	}

	/**
	 * Checked users are appended to the list. Unchecked users are removed by matching uid rather
	 * than by reference.
	 */
	public void PickUsers(WeiboUserEntity user, boolean isChecked) {
		if (isChecked) {
			pickUserData.add(user);
		} else {
			for (int i = 0; i < pickUserData.size(); i++) {
				WeiboUserEntity u = pickUserData.get(i);
				if (u.uid == user.uid) {
					pickUserData.remove(i);
				}
			}
		}
		// The bare pick notice is posted only outside result mode, because in result mode
		// notifyPickUser posts the detailed event instead.
		NotifyGroupMemberPick b = null;
		if (!result_operate) {
			b = new NotifyGroupMemberPick();
			EventBus.getDefault().post(b);
		}
	}

	public List<WeiboUserEntity> getPickUserData() {
		return pickUserData;
	}

	public void setPickUserData(List<WeiboUserEntity> pickUserData) {
		this.pickUserData = pickUserData;
	}

	public boolean isResult_operate() {
		return result_operate;
	}

	public void setResult_operate(boolean result_operate) {
		this.result_operate = result_operate;
	}

	/**
	 * Replaces the first entity whose uid matches the given one and redraws the list. Nothing
	 * changes when the entity is null or no uid matches.
	 */
	public void notifyListData(WeiboUserEntity entity) {
		for (int i = 0; i < mData.size(); i++) {
			WeiboUserEntity model = mData.get(i);
			if (model != null && entity != null)
				if (model.uid == entity.uid) {
					mData.set(i, entity);
					notifyDataSetChanged();
					return;
				}
		}
	}

}
