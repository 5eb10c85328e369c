/*
 * Community screen that loads two lists from the server: a grid of forum categories and a list of
 * recommended posts. inflateView binds the views, registers with EventBus and starts the
 * recommendation request, which creates the Volley queue that initGv later reuses from onResume.
 * Each successful response increments requstComplete and installs a fresh CommonAdapter. The grid
 * and the may-like block become visible once two successful responses have arrived. The fragment
 * handles the post-list callbacks itself, while the inner DealTiebaTypeRequest handles the
 * category callbacks and appends a chat entry; taps open the chat screen, a category page or a
 * post detail.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.ChatMessageAcitivity;
import com.nd.cosbox.activity.TiebaDetailActivity;
import com.nd.cosbox.business.GetOfficelTiebaRequest;
import com.nd.cosbox.business.GetTiebaTypeRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.Tieba;
import com.nd.cosbox.business.model.TiebaList;
import com.nd.cosbox.business.model.TiebaTypeList;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nd.thirdlibs.ndvolley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TiebaTypeFragment extends BaseNetFragment implements RequestHandler<TiebaList>,AdapterView.OnItemClickListener {

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mDpOption = CosApp.getDefaultImageOptions();
	
	ImageButton btnRight;
	/**
	 * Starts empty so onResume requests the categories; it is replaced by the server list on the
	 * first successful response.
	 */
	List<TiebaType> types = new ArrayList<>();

	CommonAdapter<TiebaType> gvAdapter;
	CommonAdapter<com.nd.cosbox.business.model.Tieba> lvAdapter;
	NoScrollGridView mNoScrGv;
	NoScrollListView mNoScrLv;
	RelativeLayout mRlMylike;
	TextView mTvChange;
	TextView mTvTitle;
	/**
	 * Counts successful responses from both requests; the views are revealed when it reaches 2.
	 */
	int requstComplete=0;
	
	/**
	 * Recommended posts backing lvAdapter; onItemClick indexes into it by list position.
	 */
	ArrayList<Tieba> data;
	
	@Override
	protected View inflateView(LayoutInflater inflater) {
		// Registration is paired with the unregister in onDestroy, and lets onEventMainThread
		// refresh the chat badge.
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.fragment_tieba_type, null);	
		mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
		btnRight = (ImageButton) view.findViewById(R.id.btnRight);
		mRlMylike=(RelativeLayout)view.findViewById(R.id.rl_maylike);
		// CLAMP keeps the end colour for any text pixels below 40, so taller glyphs do not repeat
		// the gradient.
		Shader mShader = new LinearGradient(0, 0, 0, 40, -399778, -2317802,
                Shader.TileMode.CLAMP);  //0-40 指字体上到下的渐变
        if(mTvTitle!= null){
        	mTvTitle.setText(R.string.community);
        	mTvTitle.getPaint().setShader(mShader);
        }
		mNoScrGv=(NoScrollGridView) view.findViewById(R.id.nogv_type);
		mNoScrLv=(NoScrollListView) view.findViewById(R.id.nslv_tj);
		mTvChange=(TextView)view.findViewById(R.id.tv_change);
		// Must run before initGv, because it is the only place mRequestQuee is created.
		initLv();
		mTvChange.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		mNoScrLv.setOnItemClickListener(this);
		mNoScrGv.setOnItemClickListener(this);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only reloads while no categories are held, so a failed or empty response is retried on
		// the next resume.
		if (types == null || types.size() == 0) {
			initGv();
		}
	}
	
	
	/**
	 * Clears the new marker locally and redraws the grid so the badge disappears after the
	 * category is opened.
	 */
	private void cleanNewTag(int position){
		types.get(position).setIsNew(0);
		gvAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.equals(mNoScrGv)) {
			// The grid count can be padded by one blank cell, so taps at or beyond types.size()
			// are ignored.
			if(position<types.size()){
				TiebaType type = types.get(position);
				if (type != null) {
					// The appended chat entry opens the message screen instead of a category page.
					if (type.isChat()) {
						Intent toPersonalInfoIntent = new Intent(this.mActivity, ChatMessageAcitivity.class);
						startActivity(toPersonalInfoIntent);
					} else {
						Bundle bundle = new Bundle();
						// The whole TiebaType is passed serialized under "type" for TiebaFragment,
						// hosted by BodyActivity.
						bundle.putSerializable("type", type);
						BodyActivity.StartActivity(mActivity, TiebaFragment.class, bundle);
						cleanNewTag(position);
					}
				}
			}
		}else if (parent.equals(mNoScrLv)) {
			MobclickAgent.onEvent(mActivity, "tieba_interesting");
			Tieba tie = data.get(position);
		    Intent intent = new Intent(mActivity,TiebaDetailActivity.class);
		    intent.putExtra("tieba", tie);
		    mActivity.startActivity(intent);
		}
	}
	@Override
	public void onClick(View v) {
		// Every click goes to the base class first, so btnRight and other views are handled there;
		// only the change button is handled here.
		super.onClick(v);
		if(mTvChange.equals(v)){
			// Re-requests the recommendations; the new response replaces data and lvAdapter.
			initLv();
		}
	}
	
	void initLv() {
		
		// A new request queue is built on every call, including each tap on the change button.
		this.mRequestQuee = Volley.newRequestQueue(this.getActivity());
		GetOfficelTiebaRequest.PostParam postParam = new GetOfficelTiebaRequest.PostParam();
		// The sid is sent only when CosApp holds a tieba user; otherwise the request goes out
		// without one.
		if (CosApp.getmTiebaUser() != null) {
			postParam.params.sid = CosApp.getmTiebaUser().getSid();
		}
		GetOfficelTiebaRequest request = new GetOfficelTiebaRequest(this, postParam);
		this.mRequestQuee.add(request);
	}
	
	void initGv() {
		
		// Both callbacks of DealTiebaTypeRequest dismiss this dialog, whatever the outcome.
		CommonUI.LoadingDialog(this.mActivity);
		
		GetTiebaTypeRequest.PostParam postParam = new GetTiebaTypeRequest.PostParam();
		if (CosApp.getmTiebaUser() != null) {
			postParam.params.sid = CosApp.getmTiebaUser().getSid();
		}
		
		DealTiebaTypeRequest dealTiebaTypeRequest = new DealTiebaTypeRequest();
		GetTiebaTypeRequest request = new GetTiebaTypeRequest(dealTiebaTypeRequest, postParam);
		this.mRequestQuee.add(request);
		
	}
	
	/**
	 * Receives the category list; on success it adds the chat entry and builds the grid adapter.
	 */
	class DealTiebaTypeRequest implements RequestHandler<TiebaTypeList> {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.MissLoadingDialog();
			CommonUI.toastMessage(TiebaTypeFragment.this.mActivity, error.getMessage());
		}
		@Override
		public void onResponse(TiebaTypeList response) {
			CommonUI.MissLoadingDialog();
			// A response counts as successful only with code "0" and a non-empty list; anything
			// else leaves types and the grid unchanged.
			if(response != null && response.getData() != null && response.getData().size() != 0 && "0".equals(response.code)){
				types = response.getData();
				TiebaType type = new TiebaType();
				type.setChat(true);
				// The chat entry is always last, after the server categories.
				types.add(type);
				requstComplete++;
				gvAdapter = new CommonAdapter<TiebaType>(TiebaTypeFragment.this.mActivity, types, R.layout.item_tieba_type) {
					@Override
					public int getCount() {
						// Pads an odd count up to even so the two-column grid is filled: 4
						// categories plus chat gives 5, reported as 6 with one blank cell; 5 plus
						// chat gives 6, unchanged.
						return super.getCount()%2 !=0?super.getCount()+1:super.getCount();				
					};
					@Override
					public void convert(ViewHolder holder, TiebaType item) {
						ImageView ivLogo = holder.getView(R.id.iv_type_logo);
						TextView tvTitle = holder.getView(R.id.tv_type_title);
						TextView tvInfo = holder.getView(R.id.tv_type_info);
						ImageView ivNew = holder.getView(R.id.iv_type_new_mark);
						TextView ivRed = holder.getView(R.id.iv_red);
						// The null branch hides every child view, drawing a blank cell.
						if(item == null){
							ivLogo.setVisibility(View.INVISIBLE);
							tvTitle.setVisibility(View.INVISIBLE);
							tvInfo.setVisibility(View.INVISIBLE);
							ivNew.setVisibility(View.INVISIBLE);
							ivRed.setVisibility(View.INVISIBLE);
						}else{
							WindowManager windowManager = mContext.getWindowManager();
							@SuppressWarnings("deprecation")
							int width = windowManager.getDefaultDisplay().getWidth()/4;
							ViewGroup.LayoutParams params=ivLogo.getLayoutParams();
							params.width=width;
							if(item.isChat()){
								ivLogo.setVisibility(View.VISIBLE);
								tvTitle.setVisibility(View.INVISIBLE);
								tvInfo.setVisibility(View.INVISIBLE);
								ivNew.setVisibility(View.INVISIBLE);
								// The red dot reflects CosApp's chat and unread counters, and is
								// refreshed through onEventMainThread.
								if(CosApp.chatCount+CosApp.unreadNum>0){
									ivRed.setVisibility(View.VISIBLE);
								}else{
									ivRed.setVisibility(View.GONE);
								}
								mImageLoader.displayImage("",ivLogo, CosApp.getDefaultImageOptions(R.drawable.icon_chat_into));
							}else{
								ivLogo.setVisibility(View.VISIBLE);
								tvInfo.setVisibility(View.VISIBLE);
								ivRed.setVisibility(View.INVISIBLE);
								tvInfo.setText(item.description);
								tvTitle.setText(item.name);
								// An isNew value of 1 shows the marker; cleanNewTag resets it to
								// 0.
								if(item.getIsNew()==1){
									ivNew.setVisibility(View.VISIBLE);
								}else{
									ivNew.setVisibility(View.GONE);
								}
								mImageLoader.displayImage(item.icon, ivLogo, mDpOption);
							}
						}
					}
				};
				mNoScrGv.setAdapter(gvAdapter);
				if(requstComplete>=2){
					mNoScrGv.setVisibility(View.VISIBLE);
					mRlMylike.setVisibility(View.VISIBLE);//请求到数据之后展示出来
			
				}
			}
		}
		
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// Only shows the error; requstComplete and the list stay as they were.
		CommonUI.toastMessage(TiebaTypeFragment.this.mActivity, error.getMessage());
		
	}
	@Override
	public void onResponse(TiebaList response) {
		if(response != null && response.getData() != null && response.getData().size() != 0 && "0".equals(response.code)){
			data = response.getData();
			requstComplete++;
			lvAdapter = new CommonAdapter<com.nd.cosbox.business.model.Tieba>(this.mActivity, data, R.layout.item_string) {

				@Override
				public void convert(ViewHolder holder, com.nd.cosbox.business.model.Tieba item) {
					TextView tvTitle = holder.getView(R.id.title);
					tvTitle.setText(item.getSubject());
				}
			};
			mNoScrLv.setAdapter(lvAdapter);
			if(requstComplete>=2){
				mNoScrGv.setVisibility(View.VISIBLE);//请求到数据之后展示出来	
				mRlMylike.setVisibility(View.VISIBLE);//请求到数据之后展示出来
		
			}
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	
	/**
	 * Called on the main thread for each NotifyMsgCount event; redraws the grid so the chat badge
	 * tracks the current counters.
	 */
	public void onEventMainThread(EventBusManager.NotifyMsgCount event) {
		if(gvAdapter != null)
		gvAdapter.notifyDataSetChanged();
	}
	
	/**
	 * One grid cell, either a server category or the synthetic chat entry, serialized into the
	 * bundle for TiebaFragment.
	 */
	public class TiebaType implements Serializable {

		/**
		 * True only for the chat entry added in onResponse; such an entry has no name, icon or
		 * fid.
		 */
		public boolean isChat;
		public int isNew;
		public String name; // 贴吧名称
		public String description; // 贴吧介绍
		public String icon; // 贴吧logo地址
		public int fid; // 贴吧id
		public int showdigest; 
		public int isAnsThread;
		
		TiebaType() {
		}
		TiebaType(String typename,String info,String image,int forumid,int isAnsThread){
			this.name=typename;
			this.icon=image;
			this.description=info;
			this.fid=forumid;
			this.isAnsThread = isAnsThread;
		}
		
		public boolean isChat() {
			return isChat;
		}
		public void setChat(boolean isChat) {
			this.isChat = isChat;
		}
		public int getIsAnsThread() {
			return isAnsThread;
		}
		public void setIsAnsThread(int isAnsThread) {
			this.isAnsThread = isAnsThread;
		}
		
		public int getIsNew() {
			return isNew;
		}
		public void setIsNew(int isNew) {
			this.isNew = isNew;
		}
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public int getFid() {
			return fid;
		}

		public void setFid(int fid) {
			this.fid = fid;
		}

		public int getShowdigest() {
			return showdigest;
		}

		public void setShowdigest(int showdigest) {
			this.showdigest = showdigest;
		}
		
	}
	
}
