/*
 * Shows the signed-in user's forum replies in a pull-to-refresh list, first from a cached list and
 * then page by page from MyReplyRequest. Pull-down, the NotifyFlesh event and the delayed refresh
 * after setData all lead to refreshData, which computes a start offset from mCurrentPage and the
 * list size and queues the request. The response handler appends to mReplyList and pushes it to
 * the adapter. The paging fields and first-time flags are shared between the refresh listener and
 * the two response handlers, and each of those paths ends the refresh indicator after a delay.
 * Tapping a row opens either the thread or the reply detail, depending on whether the reply quoted
 * a comment.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.TiebaDetailActivity;
import com.nd.cosbox.activity.TiebaReplyDetailActivity;
import com.nd.cosbox.business.MyReplyRequest;
import com.nd.cosbox.business.model.MyReplyList;
import com.nd.cosbox.business.model.MyReplyModel;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.ProTextView;
import com.nd.thirdlibs.ndvolley.NoConnectionError;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyReplyListFragment extends BaseNetFragmentActivity implements
		AdapterView.OnItemClickListener {
	ImageButton btnBack;
	TextView mTvTitle;
	TextView mTvNoData;
	PullToRefreshListView mListView;
	CommonAdapter mAdapter;

	private LinearLayout headerRl;
	private int mCurrentPage = 1;

	/**
	 * Set when a response carries no data; pull-up then only shows a no-more toast until a
	 * pull-down clears it.
	 */
	private boolean isEnd = false;
	/**
	 * Stays true until the first response with data, so the empty-result header appears only for
	 * an empty first load and later empty pages just toast.
	 */
	private boolean isStart = true;
	List<MyReplyModel> mReplyList = new ArrayList<MyReplyModel>();
	private final ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * These flags make sure the no-connection or no-data header is added only once per failure
	 * streak; a successful response sets both back to true.
	 */
	private boolean isFirst_no_net = true;
	private boolean isFirst_no_data = true;

	public void onEventMainThread(EventBusManager.NotifyFlesh event) {
		// Page 0 together with an emptied list makes refreshData request from offset 0.
		mCurrentPage = 0;
		mReplyList.clear();
		refreshData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tieba_myreply_list);
		mListView = (PullToRefreshListView) findViewById(R.id.myreply_list);
		btnBack = (ImageButton) super.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvTitle.setText(R.string.my_reply);
		CommonUI.setTextShadowBg(mTvTitle);
		mTvNoData = (TextView) findViewById(R.id.tvNoData);
		EventBus.getDefault().register(this);
		initView();
		setData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows report an id of -1, so taps on the no-data header are ignored.
		if (id > -1) {
			// The row's model comes from the adapter, which may still hold cached replies.
			MyReplyModel model = (MyReplyModel) parent.getItemAtPosition(position);
			// Empty quoted-comment text means the reply went to the thread itself; otherwise the
			// reply answers another comment.
			if ("".equals(model.getOrgpostText())
					|| model.getOrgpostText().length() == 0) {
				// 回复的是主题，打开帖子详情
				Intent intent = new Intent(mActivity,
						TiebaDetailActivity.class);
				intent.putExtra("id", model.getTid());
				mActivity.startActivity(intent);
			} else {
				// 回复的是其他人，打开回复详情
				Intent intent = new Intent(mActivity,
						TiebaReplyDetailActivity.class);
				intent.putExtra("tieziid", model.getTid());
				intent.putExtra("replymodel", model);
				// The quoted comment's id goes into a static field on the target activity instead
				// of the intent, so it has to be set before startActivity.
				TiebaReplyDetailActivity.mpid = model.getOrgpid();
				mActivity.startActivity(intent);
			}
		}
	}

	private void initView() {
		headerRl = (LinearLayout) mActivity.getLayoutInflater().inflate(
				R.layout.no_connect, null);

		mListView.setOnItemClickListener(this);
		// BOTH enables pull-down, which reloads from offset 0, and pull-up, which fetches the next
		// page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mCurrentPage = 0;
						isEnd = false;
						// The list is emptied only when the network is reachable, so the rows
						// already shown stay visible if an offline reload fails.
						if (checkNetWork()) {
							mReplyList.clear();
						}
						refreshData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!isEnd) {
							mCurrentPage++;
							refreshData();
						} else {
							CommonUI.toastMessage(mActivity, R.string.no_more);
							// No request is made on this path, so the indicator is dismissed after
							// one second.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mListView.onRefreshComplete();
								}
							}, 1000);
						}

					}
				});
	}

	@Override
	public void setData() {
		super.setData();
		mAdapter = new CommonAdapter(this, mReplyList, R.layout.item_myreply) {

			@Override
			public void convert(ViewHolder holder, Object item) {
				MyReplyModel reply = (MyReplyModel) item;

				CircleImageView icon = ((PendantView) holder.getView(R.id.myreply_icon)).getIvHead();
				mImageLoader.displayImage(reply.getPhotoUrl(), icon,
						CosApp.getDefaultImageOptions(R.drawable.default_icon));

				TextView author = (TextView) holder.getView(R.id.myreply_nickname);
				author.setText(reply.getAuthor());
				TextView time = (TextView) holder.getView(R.id.myreply_time);
				time.setText(reply.getDateLineStr(mActivity));

				ProTextView contentTextView = (ProTextView) holder.getView(R.id.myreply_content);
				SpannableString ss = TiebaUtils.resolveSmiley(mContext,
						reply.getMessageText(), 32);
				// The picture grid is hidden for every row and made visible only in the
				// picture-only branch, so a reply with text never shows a grid.
				holder.getView(R.id.img_grid_view).setVisibility(View.GONE);
				if (ss != null && !ss.toString().equals("")) {
					// 回复有文字
					contentTextView.setText(CommonUtils.resolveUrl(mContext,
							ss.toString(), ss));
					contentTextView.setMovementMethod(ProTextView.LocalLinkMovementMethod
							.getInstance());
				} else {
					if (reply.getPictures() != null
							&& reply.getPictures().size() > 0) {
						// 回复只有图片
						contentTextView.setText(R.string.reply_with_photo);
						GridView gvImg = (GridView)holder.getView(R.id.img_grid_view);
						ImageGridUtils.setImgToGrid(gvImg, reply.getPictures(), mContext);
						gvImg.setVisibility(View.VISIBLE);
					}
				}

				ProTextView orgpostORogrthread = (ProTextView) holder
						.getView(R.id.myreply_orgpost);
				// Uses the same rule as onItemClick: empty quoted text shows the thread title;
				// otherwise the quoted comment is shown with smileys and links resolved.
				if (reply.getOrgpostText().equals(null)
						|| reply.getOrgpostText().length() == 0) {
					// 回复我的主题帖
					orgpostORogrthread.setText("回复我的主题: "
							+ reply.getOrgthread());
				} else {
					// 回复我的评论
					SpannableString s = TiebaUtils.resolveSmiley(mContext,
							reply.getOrgpostText().toString(), 32);

					if (s != null && !s.toString().equals("")) {
						orgpostORogrthread
								.setText(getString(
										R.string.reply_my_comment,
										CommonUtils.resolveUrl(mContext,
												s.toString(), s)));
						orgpostORogrthread
								.setMovementMethod(ProTextView.LocalLinkMovementMethod
										.getInstance());
					} else {
						orgpostORogrthread
								.setText(getString(
										R.string.reply_my_comment, ""));
					}
				}
			}
		};
		mListView.setAdapter(mAdapter);
		// Cached replies are shown at once, and one second later the list enters its refreshing
		// state.
		MyReplyList list = MyReplyRequest.getCacheList(mActivity);
		if (list != null) {
			ArrayList<MyReplyModel> replys = list.getData();
			mAdapter.setList(replys);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setRefreshing(true);
			}
		}, 1000);
	}

	private void refreshData() {
		MyReplyRequest.PostParam param = new MyReplyRequest.PostParam();
		// Offsets step by 20 per page. With replies already listed and mCurrentPage 2, the request
		// starts at 40; with an empty list it always starts at 0, whatever the page.
		param.params.start = (mReplyList.size() > 0) ? (mCurrentPage * 20) : 0;

		// Without a forum user there is no sid to send, so only a toast is shown and this path
		// does not complete the refresh indicator.
		if (CosApp.getmTiebaUser() == null) {
			CommonUI.toastMessage(CosApp.mCtx, R.string.notconnect);
		} else {
			param.params.sid = CosApp.getmTiebaUser().getSid();
			MyReplyRequest request = new MyReplyRequest(
					new Response.Listener<MyReplyList>() {
						@Override
						public void onResponse(MyReplyList response) {

							// The no-data branch is taken whenever getData() returns null.
							if ((response.getData() == null)
									|| (response.getData() == null && !isStart)) {
								// 没有数据
								isEnd = true;
								if (isStart && isFirst_no_data) {
									headerRl.setVisibility(View.VISIBLE);
									isFirst_no_data = false;

									// 没有回复
									headerRl.setVisibility(View.VISIBLE);
									// Removing the header before adding it keeps it from being
									// attached twice.
									mListView.getRefreshableView()
											.removeHeaderView(headerRl);
									mListView.getRefreshableView()
											.addHeaderView(headerRl);
									TextView no_connect_data = (TextView) findViewById(R.id.no_connect_tv);
									no_connect_data.setText(R.string.no_tieba);

								} else {
									CommonUI.toastMessage(mActivity,
											R.string.no_more);
								}

							} else {
								isStart = false;
								isFirst_no_net = true;
								isFirst_no_data = true;
								mListView.getRefreshableView().removeHeaderView(
										headerRl);

								// New pages are appended, so a reload from offset 0 must clear
								// mReplyList first, as the pull-down and NotifyFlesh paths do.
								mReplyList.addAll(response.getData());
								mAdapter.setList(mReplyList);

								if (response.getData() == null) {
									mTvNoData.setVisibility(View.VISIBLE);
								} else {
									mTvNoData.setVisibility(View.GONE);
								}
							}

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mListView.onRefreshComplete();
								}
							}, 1000);

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Stepping the page back makes the next pull-up ask for the same page
							// again; the page never goes below zero.
							if (mCurrentPage > 0) {
								mCurrentPage--;
							}

							// Only the first no-connection error in a streak adds the header and
							// empties the list; later errors just show the Volley error toast.
							if (error instanceof NoConnectionError
									&& isFirst_no_net) {
								isFirst_no_net = false;
								headerRl.setVisibility(View.VISIBLE);
								mListView.getRefreshableView().addHeaderView(
										headerRl);
								mReplyList.clear();

							}
							CommonUI.toastVolleyError(mActivity, error);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mListView.onRefreshComplete();
								}
							}, 1500);

						}
					}, param);
			mRequestQuee.add(request);
		}

	}
}
