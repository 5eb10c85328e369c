/*
 * Binds each User in the list to an item_player row: avatar, name, server text, distance and login
 * time, the first game the user is attending with its team, and medals. getView reuses a cached
 * ViewHolder and resets the views that vary per user before filling them, since a recycled row
 * still shows the previous user. Tapping the avatar opens OtherPersonActivity for that user.
 * Tapping the match area opens SaishiDetailActivity or BaomingActivity, depending on the first
 * game's attend type. The isFirstTime flag given to the constructor is passed unchanged to
 * MapUtils for every row.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BaomingActivity;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.SaishiDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.DealFollow;
import com.nd.cosbox.business.graph.model.AttendingUnproGame;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.MapUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.PendantView;
import com.nd.thirdlibs.ndvolley.RequestQueue;

import java.util.List;

public class PlayerAdapter extends BaseListAdapter<User> {

	private LayoutInflater layoutInflater;
	public RequestQueue mRequestQuee;
	private Context context;
	private DealFollow dealFollow;
    /**
     * Read only in setDistanceAndTime, where it is forwarded to MapUtils.getDistanceAndTime.
     */
    private boolean isFirstTime ;

    public PlayerAdapter(Context context, RequestQueue mRequestQuee ,boolean isFirstTime) {
		super();
		this.mRequestQuee = mRequestQuee;
		this.context = context;
        this.isFirstTime = isFirstTime ;

        dealFollow = new DealFollow(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no view to recycle, and its holder is stored in the
		// view tag so later calls skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_player, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		final User user = mData.get(position);
		// The medal is read before the null check, so a null user yields a null entity rather than
		// a NullPointerException.
		final MedalList.MedalEntity entity = user != null ? user.getMedal() : null;
		// All binding below runs only for a non-null user; for a null one the view is returned as
		// inflated or recycled.
		if (null != user) {
			String url = user.getAvatar();
			// The stored avatar URL is passed through TiebaUser.getnewAvatar before loading, and
			// the image goes into the PendantView's inner head image.
			url = TiebaUser.getnewAvatar(url);
			mImageLoader.displayImage(url, holder.ivHead.getIvHead(), CosApp
					.getDefaultImageOptions(R.drawable.default_icon));
			holder.ivHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							OtherPersonActivity.class);
					// The numeric uid is sent as a String by concatenating it with an empty
					// string.
					intent.putExtra("uid", user.getUid() + "");
					intent.putExtra("title", user.getName());
					context.startActivity(intent);

				}
			});

			holder.tvName.setText(user.getName());
			// CommonUI.setMetals later receives these same views, so the medal container, the flag
			// and the name color are first returned to their defaults; otherwise a recycled row
			// could keep another user's medal look.
			holder.lyMedal.removeAllViews();
			holder.ivFlag.setVisibility(View.GONE);
			holder.tvName.setTextColor(Color.parseColor("#000000"));
			setDistanceAndTime(holder, user);
			int section = user.getSection();
			String strSection = Constants.getSection(context, section);
			// INVISIBLE rather than GONE keeps the server label's space in the layout when no text
			// maps to the section.
			if (StringUtils.isEmpty(strSection)) {
				holder.tvQufu.setVisibility(View.INVISIBLE);
			} else {
				holder.tvQufu.setVisibility(View.VISIBLE);
				holder.tvQufu.setText(strSection);
			}

			List<AttendingUnproGame> model = user
					.getAttendingUnprofessionalGame();
			// Only the first attended game is shown; an absent or empty list hides the whole match
			// area.
			if (model != null && model.size() > 0) {
				holder.lyMatch.setVisibility(View.VISIBLE);
				final AttendingUnproGame firstModel = model.get(0);
				if (firstModel.getUnprofessionalGame() != null) {
					holder.lySaishi.setVisibility(View.VISIBLE);
					holder.tvMatch.setText(firstModel.getUnprofessionalGame()
							.getTitle());
				} else {
					holder.lySaishi.setVisibility(View.GONE);
				}
				Team team = firstModel.getTeam();
				// Team name and count are cleared, and the count color reset to blue, before the
				// team check, so a row without a team does not show the previous row's values.
				holder.tvZhandui.setText("");
				holder.tvAlnum.setText("");
				holder.tvAlnum.setTextColor(context.getResources()
						.getColor(R.color.color_blue_c4b));
				if (team != null) {
					holder.tvZhandui.setText(team.getName());
					if (team.getMembers() != null) {
						int memberNum = team.getMembers().size();
						// Exactly 7 members colors the count red; any other size, such as 5, shows
						// the number in blue.
						if (memberNum == 7) {
							holder.tvAlnum.setTextColor(context.getResources()
									.getColor(R.color.color_red_cd1));
						} else {
							holder.tvAlnum.setTextColor(context.getResources()
									.getColor(R.color.color_blue_c4b));
						}
						holder.tvAlnum.setText(String.valueOf(memberNum));
					}
				}
				if (firstModel.getUnprofessionalGame() != null) {
					holder.lyMatch.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = null;
							// Attend type 1 opens SaishiDetailActivity and 2 opens
							// BaomingActivity, each given the game id. For any other value the
							// intent stays null and nothing is started.
							if (firstModel.getUnprofessionalGame()
									.getAttendType() == 1) {
								intent = new Intent(context,
										SaishiDetailActivity.class);
								intent.putExtra("id", firstModel
										.getUnprofessionalGame().getId());
							} else if (firstModel.getUnprofessionalGame()
									.getAttendType() == 2) {
								intent = new Intent(context,
										BaomingActivity.class);
								intent.putExtra("id", firstModel
										.getUnprofessionalGame().getId());
							}
							if (intent != null)
								context.startActivity(intent);
						}
					});
				}
			} else {
				holder.lyMatch.setVisibility(View.GONE);
			}

			// The medal container is shown only when the user has a medal entity;
			// CommonUI.setMetals then fills it.
			if (entity != null) {
				holder.lyMedal.setVisibility(View.VISIBLE);
				CommonUI.setMetals(entity.medal, context, holder.ivFlag,
						holder.tvName, holder.lyMedal, holder.ivHead);
			} else {
				holder.lyMedal.setVisibility(View.GONE);
			}
			// The User is also stored under the R.string.tag_user key, separate from the
			// ViewHolder kept in the default tag.
			convertView.setTag(R.string.tag_user, user);
		}
		return convertView;
	}

	/**
	 * The view is made visible first, then hidden again if MapUtils returns an empty string; the
	 * text is set in both cases.
	 */
	void setDistanceAndTime(ViewHolder holder, User user) {

		holder.tvDistance.setVisibility(View.VISIBLE);
		String distance = MapUtils.getDistanceAndTime(user.getLocation(),
				user.getLatestLoginTime(),isFirstTime);
		if (StringUtils.isEmpty(distance)) {
			holder.tvDistance.setVisibility(View.GONE);
		}
		holder.tvDistance.setText(distance);
	}

	/**
	 * Returns 0.0 when parsing fails for any reason, including a null input. For example "2.5"
	 * gives 2.5, while "abc" gives 0.0.
	 */
	public double toDouble(String string) {
		double result = 0.0;
		try {
			result = Double.parseDouble(string);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Holds the row's child views, looked up once when the row is inflated.
	 */
	protected class ViewHolder {
		private PendantView ivHead;
		private ImageView ivFlag, ivFollow;
		private TextView tvName, tvDistance, tvQufu;
		private LinearLayout lyMedal;
		private TextView tvMatch;
		private TextView tvZhandui;
		private LinearLayout lyMatch;
		private LinearLayout lySaishi;
		private TextView tvAllNum, tvAlnum;

		public ViewHolder(View view) {
			this.ivHead = (PendantView) view.findViewById(R.id.iv_head);
			this.ivFlag = (ImageView) view.findViewById(R.id.iv_flag);
			this.tvName = (TextView) view.findViewById(R.id.nickname);
			this.lyMedal = (LinearLayout) view.findViewById(R.id.medals);
			this.tvQufu = (TextView) view.findViewById(R.id.tv_qufu);
			this.tvDistance = (TextView) view.findViewById(R.id.tv_distance);
			this.ivFollow = (ImageView) view.findViewById(R.id.iv_follow);
			this.tvMatch = (TextView) view.findViewById(R.id.tv_match);
			this.tvZhandui = (TextView) view.findViewById(R.id.tv_zhandui);
			// tvAlnum shows the member count of the first game's team.
			this.tvAlnum = (TextView) view.findViewById(R.id.tv_zhandui_alnum);
			this.tvAllNum = (TextView) view
					.findViewById(R.id.tv_zhandui_allnum);
			this.lyMatch = (LinearLayout) view.findViewById(R.id.ly_match);
			this.lySaishi = (LinearLayout) view.findViewById(R.id.ly_saishi);
		}

	}
}
