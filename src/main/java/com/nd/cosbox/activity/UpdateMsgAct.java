/*
 * Shows a paged list of update messages loaded from the server, with pull-down to reload from the
 * first page and pull-up to append the next page. onCreate runs initView before initData because
 * initData attaches the adapter to the list view that initView looks up, and then schedules a
 * first automatic refresh. Both pull directions go through refreshData, which builds a request
 * from mCurrentPage and queues it. Its response listener clears or appends to the shared msgs list
 * depending on isStart, and sets isEnd when a page comes back empty. Success, error and the
 * no-more case each stop the refresh spinner after a one-second delay.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.GetUpdateMsgRequest;
import com.nd.cosbox.business.model.UpdateMsgList;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 
 * 
 * 更新消息
 */
public class UpdateMsgAct extends BaseNetActivity implements AdapterView.OnItemClickListener{
    Context mCtx;
    
    // 标题
    TextView mTitle;
    
    // 图片装载及显示配置
    DisplayImageOptions mDpOption;
    ImageLoader mImageLoader;
    
    View tvNoData;
    // 更新消息列表
    PullToRefreshListView listView;
    /**
     * Backing list for msgAdapter; the response handler clears and appends to this same instance
     * instead of replacing it.
     */
    List<UpdateMsgList.UpdateMsg> msgs = new ArrayList<UpdateMsgList.UpdateMsg>();
    CommonAdapter<UpdateMsgList.UpdateMsg> msgAdapter;
    
    // 当前页码.
    private int mCurrentPage = 1;

    /**
     * Set when a response brings no data; pull-up then only toasts until a pull-down clears it
     * again.
     */
    private boolean isEnd = false;
    // 是否下拉开始刷新
    private boolean isStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_msg);
        
        mCtx = this;
        
        initView();
        
        initData();
    }

    private void initData() {
        
        // Each row shows the message text and its time turned into a human-readable form.
        msgAdapter = new CommonAdapter<UpdateMsgList.UpdateMsg>(mCtx, msgs, R.layout.item_update_msg) {
            @Override
            public void convert(ViewHolder holder, UpdateMsgList.UpdateMsg item) {
                TextView time = (TextView)holder.getView(R.id.time);
                TextView content = (TextView)holder.getView(R.id.content);
                time.setText(CommonUtils.format2HumanTime(UpdateMsgAct.this, item.time));
                content.setText(item.msg);
            }
        };
        listView.setAdapter(msgAdapter);
        
        // 启动后自动同步下数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts the first load one second after creation by entering the refreshing
                // state; the refresh listener installed in initView must already be in place.
                listView.setRefreshing(true);
            }
        }, 1000);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tvTitle);
        mTitle.setText( getResources().getString(R.string.update_notice));
        
        setLeftButtonVisibility(View.VISIBLE);
        
        tvNoData = findViewById(R.id.tvNoData);
        
        listView = (PullToRefreshListView) findViewById(R.id.list);
        // BOTH enables pull-down and pull-up, which arrive in the two callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts paging: page 1, isStart set so the next response replaces
                // the list, and end-of-data forgotten.
                isStart = true;
                mCurrentPage = 1;
                isEnd = false;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isEnd) {
                    // The page is advanced before the request; the error handler steps it back if
                    // the request fails.
                    mCurrentPage++;
                    refreshData();
                } else {
                    CommonUI.toastMessage(mCtx, R.string.no_more);
                    // Even with nothing to load, the pull-up spinner still has to be stopped, so
                    // completion is posted here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });

        // 获得图片装载器
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int pos, long arg3) {
        return;
    }
    
    public void refreshData() {
        GetUpdateMsgRequest.PostParam param = new GetUpdateMsgRequest.PostParam();
        param.params.sid =  CosApp.getmTiebaUser().getSid();
        // Page size is fixed at 10 and sent as strings; for page 3, start = (3 - 1) * 10 = 20 and
        // limit = 10.
        int pageCount = 10;
        param.params.limit = "" + pageCount;
        param.params.start = "" +  (mCurrentPage -1 ) * pageCount;

        GetUpdateMsgRequest request = new GetUpdateMsgRequest(new Response.Listener<UpdateMsgList>() {
            @Override
            public void onResponse(UpdateMsgList response) {
                // isStart is still true on the first response after a pull-down, so that page
                // replaces the old items.
                if(isStart) {
                    msgs.clear();
                }
                
                // A null or empty page marks the end; if isStart was set the list is now empty, so
                // the no-data view appears below.
                if (response.data == null || response.data.isEmpty()) {
                    isEnd = true;
                    CommonUI.toastMessage(mCtx, R.string.no_more);
                } else {
                    msgs.addAll(response.data);
                    msgAdapter.setList(msgs);
                }
                msgAdapter.notifyDataSetChanged();
                // isStart is cleared only once the list holds items, so an empty reload keeps
                // replacing on the next response.
                if(!msgs.isEmpty()){
                    isStart = false;
                    tvNoData.setVisibility(View.GONE);
                }else{
                    tvNoData.setVisibility(View.VISIBLE);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page is not counted, so the next pull-up asks for it again.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
                CommonUI.toastVolleyError(mCtx, error);

            }
        }, param);
        // mRequestQuee comes from BaseNetActivity; the listeners above run once the queued request
        // completes.
        mRequestQuee.add(request);
    }
    
    
    @Override
    public void finish() {
        // Every close reports RESULT_OK to the calling activity.
        setResult(RESULT_OK);
        super.finish();
    }
}
