/*
 * Recommendation channel: a pull-to-refresh news list with three header widgets, namely a
 * carousel, a menu and a focus/message strip. ChannelFragment supplies loading and paging, and
 * this class provides the adapter, the headers and the reset order. A tapped entry is added to a
 * comma-separated list of read news ids stored through CommonUtils. It then opens as a video, as
 * an in-app news page with like support, or as a generic web page, depending on its second title
 * and URL.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.activity.WebViewForCenterActivity;
import com.nd.cosbox.adapter.TjAdapter;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.widget.FocusAndMessageWidget;
import com.nd.cosbox.widget.MenuWidget;
import com.nd.cosbox.widget.ViewFlowWidget;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 推荐
 */
public class TjFragment extends ChannelFragment<NewsList> implements AdapterView.OnItemClickListener {
	
	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_tj, null);	
		// mListView is set before the parent's inflateView runs, and the view returned is the one
		// the parent produces.
		mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		return super.inflateView(inflater);
	}
	
	ViewFlowWidget viewFlowWidget;
	MenuWidget menuWidget;
	FocusAndMessageWidget focusAndMessageWidget;
	
	@Override
	protected TjAdapter getAdapter() {
		return new TjAdapter(this.mActivity, this.mListView);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		mListView.setOnItemClickListener(this);
		
		viewFlowWidget = new ViewFlowWidget(this.mActivity,this.mCurrentPage,false,"135358");
		menuWidget = new MenuWidget(this.mActivity);
		focusAndMessageWidget = new FocusAndMessageWidget(mActivity);
		
		((ListView) this.mListView.getRefreshableView()).addHeaderView(viewFlowWidget);
		((ListView) this.mListView.getRefreshableView()).addHeaderView(menuWidget);
		((ListView) this.mListView.getRefreshableView()).addHeaderView(focusAndMessageWidget);
		
	}
	
	@Override
	public void reset() {
		// The header widgets are reloaded before the parent resets the list.
		viewFlowWidget.doLoadTopic();
		focusAndMessageWidget.getFocus(false);
		super.reset();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id rather than the position is used to look up the entry, since the position also
		// counts the header views.
		NewsList.NewsEntry entry = (NewsList.NewsEntry) this.mAdapter.getItem((int) id);
		String mNewSid = CommonUtils.getNewSid(getActivity());
		if(entry != null){
			// Ids are stored as "12,34,"; prefixing a comma gives ",12,34,", so the check matches
			// whole ids only, e.g. id 4 does not match and the list becomes "12,34,4,".
			if(!(","+mNewSid).contains(","+entry.newsid+",")){
				mNewSid = mNewSid+entry.newsid+",";
				CommonUtils.setNewSid(mActivity, mNewSid);
			}
			((TjAdapter)this.mAdapter).setSelectedPosition(mNewSid);
		
			// Entries whose second title equals the localized video label go to the video player,
			// and no analytics event is sent.
			if(entry.secondtitle != null && entry.secondtitle.equals(getString(R.string.video))){
				CommonUtils.startWebViewForVideo(entry.newsurl,entry.newsid,mActivity);
			}else{
				MobclickAgent.onEvent(mActivity,""+entry.newschannel );
				Pattern p = Pattern.compile("news.portal.example");
				Matcher m = p.matcher(entry.newsurl);
				Pattern pNewsCos = Pattern.compile("newsportal.example");
				Matcher mNewsCos = pNewsCos.matcher(entry.newsurl);
				// URLs matching either pattern open in WebViewForCenterActivity with the news id
				// and a like button; all others open in WebCenterActivity without them.
				if(m.find() || mNewsCos.find()){
					Intent toDetailIntent = new Intent(getActivity(),WebViewForCenterActivity.class);
					toDetailIntent.putExtra("TITLE", entry.newstitle);
					toDetailIntent.putExtra("TYPE", entry.kindname);
					toDetailIntent.putExtra("url",entry.newsurl);
					toDetailIntent.putExtra("RIGHT_BTN",true);
					toDetailIntent.putExtra("NEWS_ID",entry.newsid);
					toDetailIntent.putExtra("show_addlike",true);
					startActivity(toDetailIntent);
				}else{
					Intent toDetailIntent = new Intent(getActivity(),WebCenterActivity.class);
					toDetailIntent.putExtra("TITLE", entry.newstitle);
					toDetailIntent.putExtra("TYPE", entry.kindname);
					toDetailIntent.putExtra("url",entry.newsurl );
					toDetailIntent.putExtra("RIGHT_BTN",true);
					startActivity(toDetailIntent);
				}
				
			}
		}
	}
	
}
