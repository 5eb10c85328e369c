/*
 * Binds one bet option row, showing the option title and odds. Once the bet is counted, it marks
 * the option as right or covered.
 */
package com.nd.cosbox.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetOption;

import me.grantland.widget.AutofitTextView;

public class ViewOptionHolder extends ViewBaseHolder {

	public View convertView;

	AutofitTextView tvOptionName;
	TextView		tvOdds;
	ImageView		ivRight;//正确
	View			vBg;

	View vItemCover;

	public ViewOptionHolder(ViewGroup parent) {
		super(parent);
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		convertView = inflater.inflate(R.layout.item_bet_option,null);
		tvOptionName = (AutofitTextView) convertView.findViewById(R.id.aftv_option);
		tvOdds = (TextView) convertView.findViewById(R.id.tv_bet_odd);
		ivRight = (ImageView) convertView.findViewById(R.id.iv_right_logo);
		vBg = convertView.findViewById(R.id.v_bg);
		vItemCover = convertView.findViewById(R.id.item_cover);
	}

	/**
	 * Title and odds are set on every bind. Visibility changes only when the bet status is
	 * STATE_COUNTED: a correct option shows ivRight and hides the cover, and any other option
	 * shows the cover and hides ivRight. For any other status neither view's visibility is
	 * touched, so a reused holder keeps what an earlier bind set.
	 */
	public void setData(Bet bet,BetOption info){
		tvOptionName.setText(info.getTitle());
		tvOdds.setText(info.odds);

		if (bet.getStatus() == Bet.STATE_COUNTED) {
			ivRight.setVisibility(info.isCorrect() ? View.VISIBLE : View.GONE);
			vItemCover.setVisibility(info.isCorrect() ? View.GONE : View.VISIBLE);
		}
	}
}
