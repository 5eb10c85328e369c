/*
 * Shows a team's profile: its description, icon, up to five member rows and up to five honor rows,
 * with "more" buttons that open the full lists in other activities. Team and member data can
 * arrive before or after the views exist, so setTeamData and setMem store the data and only touch
 * views that are already bound, and inflateView replays both through setData once binding is done.
 * Setting a team also fetches its honors when the request queue is available, and the response
 * fills the honor rows. The inner scroll view is handed to the enclosing scrollable layout through
 * getScrollableView.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.ZhanduiHonorActivity;
import com.nd.cosbox.activity.ZhanduiMemberActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GetZhanduiGameHonorRequest;
import com.nd.cosbox.business.graph.model.GloryModel;
import com.nd.cosbox.business.graph.model.GloryModelList;
import com.nd.cosbox.business.model.TeamList;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.business.model.ZhanduiMemList;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.DensityUtil;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.widget.PendantView;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scrollablelayout.ScrollableHelper;

import java.util.ArrayList;

public class ZhanduiProfileFragment extends BaseNetFragment implements ScrollableHelper.ScrollableContainer {
	
	ImageView icon;
	TextView info;
	LinearLayout member_list;
	LinearLayout honor_list;
	View moremem;
	View morehonor;
	
	/**
	 * Set by setTeamData and null until a team is given; every use below checks it for null first.
	 */
	TeamList.TeamEntity teamEntity;
	/**
	 * Never null once setMem has run, because a null argument is replaced with an empty list.
	 */
	ArrayList<ZhanduiMemList.ZhanduiMemEntity> memList;
	/**
	 * Holds the whole list from the last honor response, although only its first five entries are
	 * drawn.
	 */
	ArrayList<GloryModel> honorList;
	
	ImageLoader mImageLoader;
	DisplayImageOptions mDpOption;
	
	ScrollView innerscrollview;
	
	LayoutInflater mInflater;
	
	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_zhandui_profile, null);
		
		moremem = view.findViewById(R.id.moremem);
		morehonor = view.findViewById(R.id.morehonor);
		icon = (ImageView) view
				.findViewById(R.id.icon);
		info = (TextView) view.findViewById(R.id.info);
		member_list = (LinearLayout) view.findViewById(R.id.member_list);
		honor_list = (LinearLayout) view.findViewById(R.id.honor_list);
		moremem.setOnClickListener(this);
		morehonor.setOnClickListener(this);
		
		innerscrollview = (ScrollView) view.findViewById(R.id.innerscrollview);
		// Used by setMem and setHonor to inflate each row.
		mInflater = LayoutInflater.from(getActivity());
		mImageLoader = ImageLoader.getInstance();
		mDpOption = CosApp.getDefaultImageOptions(R.drawable.default_icon);
		
		// Fills the views with any team and member data that was set before they existed. Earlier
		// calls skipped all view work because the view fields were still null.
		setData();
		return view;
	}
	
	@Override
	public void setData() {
		super.setData();
		setTeamData(teamEntity);
		setMem(memList);
		
	}
	
	/**
	 * Requests honors for the team uid with the arguments 0 and 1000. Errors are ignored, so the
	 * honor rows stay as they were.
	 */
	void getHonor () {
		if (teamEntity != null) {
			GetZhanduiGameHonorRequest honorRequest = new GetZhanduiGameHonorRequest(new RequestHandler<GloryModelList>() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResponse(GloryModelList response) {
					// The list may be null or empty; setHonor then shows a no-data placeholder
					// instead of rows.
					setHonor(response.getList());
				}
				
			}, GetZhanduiGameHonorRequest.getHonors(teamEntity.getUid(), 0, 1000));
			mRequestQuee.add(honorRequest);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.moremem:
			// Both checks must pass before the full member list is passed on as parcelable extras.
			if (teamEntity != null && memList != null) {
				Intent intent = new Intent(getActivity(), ZhanduiMemberActivity.class);
				intent.putExtra("name", teamEntity.getUsername());
				intent.putParcelableArrayListExtra("mem", memList);
				startActivity(intent);
			}
			break;
		case R.id.morehonor:
			if (teamEntity != null && honorList != null) {
				Intent intent = new Intent(getActivity(), ZhanduiHonorActivity.class);
				intent.putExtra("icon", teamEntity.getIcon());
				intent.putParcelableArrayListExtra("honor", honorList);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	public void setTeamData(final TeamList.TeamEntity team) {
		this.teamEntity = team;
		if (teamEntity != null) {
			if (info != null) {
				info.setText(teamEntity.getInfo());
			}
			if (icon != null) {
				mImageLoader.displayImage(teamEntity.getIcon(), icon, mDpOption);
			}
			// If the queue does not exist yet, the honor fetch waits for a later call, such as the
			// one from setData in inflateView.
			if (mRequestQuee != null) {
				getHonor();
			}
		}
	}
	
	public void setMem(final ArrayList<ZhanduiMemList.ZhanduiMemEntity> memList) {
		if (memList == null) {
			this.memList = new ArrayList<ZhanduiMemList.ZhanduiMemEntity>();
		} else {
			this.memList = memList;
		}
		
		if (member_list != null) {
			// Rows are rebuilt from scratch, so repeated calls replace the list instead of
			// stacking duplicates.
			member_list.removeAllViews();
			// Shows at most five rows. For example, with 8 members only indexes 0 to 4 are drawn.
			for (int i = 0; i < this.memList.size() && i < 5; i++) {
				final ZhanduiMemList.ZhanduiMemEntity entity = memList.get(i);
				View view = (View)mInflater.inflate(R.layout.item_zhandui_member, null);
				PendantView headicon = (PendantView) view.findViewById(R.id.headicon);
				TextView name = (TextView) view.findViewById(R.id.name);
				TextView info = (TextView) view.findViewById(R.id.info);
				// The uid is turned into a string for the comparison. Only the signed-in user's
				// own avatar URL goes through TiebaUser.getnewAvatar; other avatars load as given.
				if (CosApp.getmTiebaUser().getUid().equals(entity.getUid()+"")){
					String url = entity.getAvatar();
					url = TiebaUser.getnewAvatar(url);
					mImageLoader.displayImage(url, headicon.getIvHead(), mDpOption);
				} else {
					mImageLoader.displayImage(entity.getAvatar(), headicon.getIvHead(), mDpOption);
				}
				name.setText(entity.getNickname());
				info.setText(entity.getRemark());
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, OtherPersonActivity.class);
						intent.putExtra("uid", entity.getUid() + "");
						intent.putExtra("title", entity.getNickname());
						startActivity(intent);
					}
				});
				member_list.addView(view);
				// Adds a divider after every drawn row except the last one. With 3 members,
				// dividers follow rows 0 and 1. With 8 members, they follow rows 0 to 3, because
				// row 4 is the last one shown.
				if (i != memList.size() - 1 && i != 4) {
					View line = new View(mActivity);
					line.setBackgroundColor(Color.parseColor("#e2e2e2"));
					// The divider spans the full width and is 1dp tall, converted to pixels.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, DensityUtil
									.dip2px(mActivity, 1));
					member_list.addView(line, params);
					
				}
			}
			
		}
	}
	
	private void setHonor (ArrayList<GloryModel> honorList) {
		this.honorList = honorList;
		// Clearing first means each honor response replaces the previous rows.
		honor_list.removeAllViews();
		if (honorList == null || honorList.isEmpty()) {
			TextView tvNodata = new TextView(mActivity);
			tvNodata.setTextAppearance(mActivity, R.style.common_tv_no_data);
			tvNodata.setGravity(Gravity.CENTER);
			tvNodata.setText(R.string.no_data_error);
			tvNodata.setVisibility(View.VISIBLE);
			// The placeholder takes the full width and a fixed height of 200 pixels.
			honor_list.addView(tvNodata, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,200));
		} else {
			for (int i = 0; i < honorList.size() && i < 5; i++) {
				GloryModel entity = honorList.get(i);
				View view = (View)mInflater.inflate(R.layout.item_zhandui_honor, null);
				TextView time = (TextView) view.findViewById(R.id.time);
				TextView game = (TextView) view.findViewById(R.id.game);
				TextView honor = (TextView) view.findViewById(R.id.honor);
				// The honor's timestamp is shown as a date only, in the form yyyy-MM-dd.
				time.setText(TimeUtil.timestamp2String(entity.getDateTime(), "yyyy-MM-dd"));
				game.setText(entity.getTitle());
				honor.setText(entity.getGood());
				honor_list.addView(view);
			}
		}
	}
	
	@Override
	public View getScrollableView() {
		return innerscrollview;
	}
	
}
