/*
 * Shows a small dialog for a duel marker with the starting team's logo and name, the money, the
 * start time and one action button. setViewData picks the button label and stores intentType.
 * onClick reads intentType to open either the duel's detail screen or a list of that team's duels.
 */
package com.nd.cosbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.DuelDetailActivity;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.fragment.DuelListFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class MapDuelMarkerDialog implements View.OnClickListener {
	private Context mContext;
	private TextView tvName;
	private TextView tvMoney;
	private TextView tvTime;
	private TextView tvApplyJoin;
	private CircleImageView ivLogo;
	private Dialog mDialog;
	private Duel duel;
	/**
	 * 0 opens the duel detail and 1 opens the duel list; it stays 0 when duel is null.
	 */
	private int intentType;
	/**
	 * Set only when isHaveMore is true, then passed to the list screen.
	 */
	private String startTeamId;

	

	public MapDuelMarkerDialog(Context context, Duel duel) {
		super();
		mContext = context;
		this.duel = duel;
		init();
	}


	private void init() {
		mDialog = new Dialog(mContext, R.style.dialog_style);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_map_duel_marker, null);
		ivLogo = (CircleImageView) view.findViewById(R.id.iv_logo);
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvMoney = (TextView) view.findViewById(R.id.tv_money);
		tvTime = (TextView) view.findViewById(R.id.tv_time);
		tvApplyJoin = (TextView) view.findViewById(R.id.tv_yzck);
		setViewData();
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
		tvApplyJoin.setOnClickListener(this);
	}

	private void setViewData() {
		// With a null duel, the views keep their inflated defaults and onClick returns right after
		// closing.
		if (duel != null) {
			tvMoney.setText(duel.getMoney());
			tvTime.setText(duel.getStringStartTime());
		
			
			if (duel.getStartTeam() != null) {
				ImageLoader.getInstance().displayImage(
						duel.getStartTeam().getLogo(), ivLogo,
						CosApp.getDefaultImageOptions(R.drawable.default_icon));
				tvName.setText(duel.getStartTeam().getName());
			}
			if (duel.isHaveMore()) {
				tvApplyJoin.setText(mContext.getResources().getString(
						R.string.appoint_war_marker_dialog_yzlb));
				intentType = 1;
				startTeamId = duel.getStartTeam().getId();
			} else {
				tvApplyJoin.setText(mContext.getResources().getString(
						R.string.appoint_war_marker_dialog_yzck));
				intentType = 0;
			}
		}
	}

	public void show() {
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (duel == null) return;
		// The list screen is BodyActivity hosting DuelListFragment, with the list label as its
		// title and the team id under the key duel_list.
		if (intentType == 0) {
			DuelDetailActivity.startActivity(mContext, duel.getId());
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("duel_list", startTeamId);
			BodyActivity.StartActivity(mContext, mContext.getResources().getString(
					R.string.appoint_war_marker_dialog_yzlb),
					DuelListFragment.class, false,bundle);
			
		}
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
