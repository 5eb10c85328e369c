/*
 * Builds the contacts screen as four collapsible sections: followed users fetched from the
 * network, group chats read from the local database, the player's game team, and a fixed set of
 * official accounts. Each section header toggles its list when tapped, and tapping the team row
 * opens that team's group chat. The fragment registers with EventBus in onCreate and unregisters
 * in onDestroy; while registered, events rebuild the follow, team or group section on the main
 * thread. Each loader clears its backing list before filling it, so reloads replace entries
 * instead of adding duplicates.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.ContactAttenAdapter;
import com.nd.cosbox.adapter.ContactGroupAdapter;
import com.nd.cosbox.adapter.ContactOfficialAdapter;
import com.nd.cosbox.business.GetAttentionRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.OfficialRequest;
import com.nd.cosbox.business.graph.model.GroupModel;
import com.nd.cosbox.business.graph.model.OfficialListModel;
import com.nd.cosbox.business.graph.model.OfficialModel;
import com.nd.cosbox.business.model.WeiboUserList;
import com.nd.cosbox.chat.ChatActivity;
import com.nd.cosbox.chat.database.model.Group;
import com.nd.cosbox.chat.database.service.GroupService;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表
 */
public class ContactListFragment extends BaseNetFragment {
	/**
	 * Section headers; their selected state follows whether the section's list is shown.
	 */
	private RelativeLayout rlAtten,rlGroup,rlTeam,rlOfficical;
	private CircleImageView ivTeamLogo;
	private TextView tvTeamName;
	private TextView tvTeamScore;
	private LinearLayout lyTeam;
	
	private ContactAttenAdapter attenAdapter;//关注列表adapter
	private ContactGroupAdapter groupAdapter;//群聊列列表Adapter
	private ContactOfficialAdapter officialAdapter;//官方号列表Adapter
	/**
	 * The three list views that headers expand and collapse.
	 */
	private NoScrollListView lvAtten,lvGroup,lvOfficial;//列表
	
	private List<WeiboUserList.WeiboUserEntity> attenList=new ArrayList<WeiboUserList.WeiboUserEntity>();//关注列表
	private List<GroupModel> groupList=new ArrayList<GroupModel>();//群聊列
	private List<OfficialModel> officialList=new ArrayList<OfficialModel>();//官方号列表
	private GroupService groupService;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the event handlers below run for the
		// whole fragment lifetime.
		EventBus.getDefault().register(this);
	}
	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view=inflater.inflate(R.layout.fragment_contact_list,null);
		rlAtten=(RelativeLayout)view.findViewById(R.id.rl_atten);
		rlGroup=(RelativeLayout)view.findViewById(R.id.rl_group);
		rlTeam=(RelativeLayout)view.findViewById(R.id.rl_team);
		rlOfficical=(RelativeLayout)view.findViewById(R.id.rl_official);
		lyTeam=(LinearLayout)view.findViewById(R.id.ly_team);
		lvAtten=(NoScrollListView)view.findViewById(R.id.lv_atten);
		lvGroup=(NoScrollListView)view.findViewById(R.id.lv_group);
		lvOfficial=(NoScrollListView)view.findViewById(R.id.lv_official);
		ivTeamLogo=(CircleImageView)view.findViewById(R.id.iv_team_logo);
		tvTeamName=(TextView)view.findViewById(R.id.tv_team_name);
		tvTeamScore=(TextView)view.findViewById(R.id.tv_team_score);
		// Adapters and listeners must exist before initValue fills the lists, since the loaders
		// call setList on the adapters.
		initView();
		initValue();
		return view;
	}
	private void initView() {
		attenAdapter=new ContactAttenAdapter(mActivity);
		groupAdapter=new ContactGroupAdapter(mActivity);
		officialAdapter=new ContactOfficialAdapter(mActivity);
		lvAtten.setAdapter(attenAdapter);
		lvGroup.setAdapter(groupAdapter);
		lvOfficial.setAdapter(officialAdapter);
		
		rlAtten.setOnClickListener(this);
		rlGroup.setOnClickListener(this);
		rlOfficical.setOnClickListener(this);
		rlTeam.setOnClickListener(this);
		lyTeam.setOnClickListener(this);
	}
	
	
	private void initValue() {
		// The group service must be created before initGroup reads from it.
		groupService=new GroupService(mActivity);
		initAttention();
		initGroup();
		initTeam();
		addOfficial();
	}
	/**
	 * 设置关注列表
	 */
	private void initAttention()
	{
		// Cleared before the request so a refresh triggered by an event starts from an empty list.
		attenList.clear();

		GetAttentionRequest.PostParam param = new GetAttentionRequest.PostParam();
		// Requires a logged-in forum user; sid and uid both come from it.
		param.params.sid = CosApp.getmTiebaUser().getSid();
		param.params.uid = CosApp.getmTiebaUser().getUid();
		GetAttentionRequest request = new GetAttentionRequest(new Response.Listener<WeiboUserList>() {
			@Override
			public void onResponse(WeiboUserList response) {
				if (response.data != null) {
					attenList.addAll(response.data);
				}
				// The header is shown only when at least one followed user came back.
				attenAdapter.setList(attenList);
				if(attenList!=null&&attenList.size()>0)
				{
					rlAtten.setVisibility(View.VISIBLE);
				}else
					rlAtten.setVisibility(View.GONE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only a toast appears, and the header keeps whatever visibility it
				// had.
				CommonUI.toastVolleyError(mActivity, error);
			}
		}, param);
		mRequestQuee.add(request);
	}
	/**
	 * 设置战队
	 */
	private void initTeam()
	{
		// The team section shows only when the game user has a team.
		if (CosApp.getGameUser()!=null&&CosApp.getGameUser().getTeam()!=null)
		{
			ImageLoader.getInstance().displayImage(CosApp.getGameUser().getTeam().getLogo(), ivTeamLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
			tvTeamName.setText(CosApp.getGameUser().getTeam().getName());
			rlTeam.setVisibility(View.VISIBLE);
			tvTeamScore.setText(String.valueOf(CosApp.getGameUser().getTeam().getScore()));
		}else
		{
			rlTeam.setVisibility(View.GONE);
			// The team row is hidden along with its header, so it cannot be tapped when no team
			// exists.
			lyTeam.setVisibility(View.GONE);
		}
		
	}
	/**
	 * 设置群聊
	 */
	private void initGroup()
	{
		groupList.clear();
		// Read synchronously from the local store and copied into the display model used by the
		// group adapter.
		List<Group> groups = groupService.getAllGroup();
		for (Group group : groups) {
			GroupModel groupModel = new GroupModel();
			groupModel.setId(group.getId());
			groupModel.setName(group.getName());
			groupModel.setLogo(group.getAvatar());
			groupList.add(groupModel);
		}
		groupAdapter.setList(groupList);
		if(groupList!=null&&groupList.size()>0)
		{
			rlGroup.setVisibility(View.VISIBLE);
		}else
			rlGroup.setVisibility(View.GONE);
	}
	/**
	 * 设置官方号
	 */
	private void initOfficial()
	{
		officialList.clear();
		// Both outcomes end in addOfficial, which rebuilds the list.
		OfficialRequest getGroup=new OfficialRequest(new RequestHandler<OfficialListModel>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUI.toastMessage(CosApp.mCtx, error.getMessage());
				addOfficial();
			}

			@Override
			public void onResponse(OfficialListModel response) {
				if(response.getSubscriptions()!=null)
				{
					officialList.addAll(response.getSubscriptions());
				}
				addOfficial();
			}
			
		}, OfficialRequest.getOfficialList());
		mRequestQuee.add(getGroup);
	}
	/**
	 * 添加官方号
	 */
	private void addOfficial()
	{
		// Rebuilt from scratch with three fixed entries of types 4, 6 and 5, added in that order,
		// so this header is always shown.
		officialList.clear();
		OfficialModel fkh=new OfficialModel();
		fkh.setLogo("");
		fkh.setType(4);
		fkh.setName(mActivity.getResources().getString(R.string.chat_contact_official_fkh));
		officialList.add(fkh);
		
		OfficialModel model=new OfficialModel();
		model.setLogo("");
		model.setName(mActivity.getResources().getString(R.string.chat_contact_official_team));
		model.setType(5);
		OfficialModel duel=new OfficialModel();
		duel.setLogo("");
		duel.setName(mActivity.getResources().getString(R.string.chat_contact_official_duel));
		duel.setType(6);
		officialList.add(duel);
		officialList.add(model);
		officialAdapter.setList(officialList);
		if(officialList!=null&&officialList.size()>0)
		{
			rlOfficical.setVisibility(View.VISIBLE);
		}else
			rlOfficical.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Headers are matched by reference against the saved views, not by id.
		if(v==rlAtten)
		{
			setViewVisible(lvAtten, v);
		}else if (v==rlGroup) {
			setViewVisible(lvGroup, v);
		}else if (v==rlTeam) {
			setViewVisible(lyTeam, v);
		}
		else if (v==rlOfficical) {
			setViewVisible(lvOfficial, v);
		}else if(v==lyTeam)
		{
			// Reads the team from the game user without checks; this works because lyTeam is
			// hidden whenever there is no team.
			ChatActivity
			.startGroupChat(
							mActivity,
							CosApp.getGameUser().getTeam().getName(),
							CosApp.getGameUser().getTeam().logo,
							CosApp.getGameUser().getTeam().getId(),
							CosApp.getGameUser().getName(),
							CosApp.getGameUser().getAvatar(),"1");
		}
	}
	//头部点击事件；显示隐藏listview
	private void setViewVisible(View view,View cur)
	{
		// Acts as a toggle: a visible list is hidden and its header deselected, and a hidden list
		// is shown and its header selected.
		if (view.getVisibility()==View.VISIBLE)
		{
			view.setVisibility(View.GONE);
			cur.setSelected(false);
		}else
			{
				view.setVisibility(View.VISIBLE);
				cur.setSelected(true);
			}
	}
	/**
	 * 刷新关注列表--关注成功
	 * @param event
	 */
	public void onEventMainThread(EventBusManager.NotifyContactAtten event) {
		// Called after a follow succeeds; it reloads the whole list from the server.
		initAttention();
	}
	/**
	 * 刷新战队
	 * @param event
	 */
	public void onEventMainThread(EventBusManager.NotifyUserTeam event) {
		// Rebinds the team section from the current game user.
		initTeam();
	}
	/**
	 * 刷新群聊列表
	 * @param event
	 */
	public void onEventMainThread(EventBusManager.NotifyContactGroup event) {
		// Re-reads the groups from the local database.
		initGroup();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
