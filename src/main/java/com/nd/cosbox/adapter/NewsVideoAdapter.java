/*
 * Lays out video news entries two per row in a grid-like list. setList keeps the entries in this
 * adapter's own mList, and getCount returns the number of rows, rounded up. getView turns a row
 * into the index of its first entry, position*2, and initView fills each of the two cells from
 * mList or hides a cell that has no entry. A click on a cell logs an analytics event named after
 * the channel kind, then opens that entry's video through CommonUtils.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NewsVideoAdapter extends BaseListAdapter<NewsList.NewsEntry> implements View.OnClickListener {
    protected List<NewsList.NewsEntry> mList;

    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;

    private DisplayImageOptions mDpOption;

    /**
     * Cells per row. getView's position*2 and the two fixed slots in initView both depend on this
     * value being 2.
     */
    private int col = 2;
    /**
     * Last list size seen by getCount, refreshed on each call.
     */
    private int count = 0;
    private Context mCtx;
    private int mScreenWidth;
    private String mChannelKind;

    public NewsVideoAdapter(Context context, String channelKind){
        mCtx = context;
        mChannelKind = channelKind;

        mInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)mCtx.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth=dm.widthPixels;
    }

    @Override
    public void setList(List<NewsList.NewsEntry> mZhuoList) {
        this.mList = mZhuoList;
       notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        int count=0;
        if (mList != null) {
            this.count = mList.size();
            // Rounds up so a last odd entry still gets a row: 5 entries give 5/2 = 2, and the
            // remainder 1 makes it 3 rows.
            count=this.count/col;
            if(this.count%col!=0){
                count=count+1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if(mList == null || position >= getCount() || position < 0){
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row positions double as ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder  holder = null;
        if( convertView == null){
            convertView  = mInflater.inflate(R.layout.list_item_video, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Row index to first entry index: row 2 covers entries 4 and 5.
        int pos = position * 2;      //当前页面取出模型所引
        initView(holder, pos);
        return convertView;
    }
    private void  initView(ViewHolder holder,final int position){

        View[] items = new View[col];
        ImageView[] mIvVideoPreview=new ImageView[col];
        TextView[] mTxVideoName=new TextView[col];
        items[0] = holder.item1;
        items[1] = holder.item2;
        mIvVideoPreview[0]=holder.mIvVideoPriview1;
        mIvVideoPreview[1]=holder.mIvVideoPriview2;
        mTxVideoName[0]=holder.mTxVideoName1;
        mTxVideoName[1]=holder.mTxVideoName2;
        for (int i = 0; i < col; i++) {
            // A cell with no entry, such as the second cell of the last row when the count is odd,
            // is made INVISIBLE so it keeps its space, and its click listener is removed.
            if ((position + i) < mList.size()) {
                mIvVideoPreview[i].setVisibility(View.VISIBLE);
                mTxVideoName[i].setVisibility(View.VISIBLE);
                items[i].setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams param=mIvVideoPreview[i].getLayoutParams();
                // Each preview takes half of the screen width minus 20dp, at 16:9. Example: 1080
                // px at density 3 gives (1080-60)/2 = 510 wide and 510*9/16 = 286 high.
                param.width=(mScreenWidth- DensityUtil.dip2px(mCtx,20))/2;
                param.height=param.width*9/16;
                mIvVideoPreview[i].setLayoutParams(param);

                NewsList.NewsEntry model = mList.get(position + i);

                mImageLoader.displayImage(model.newspic, mIvVideoPreview[i], mDpOption);
                mTxVideoName[i].setText(model.newstitle);
                items[i].setOnClickListener(this);
                // The tag holds the entry's absolute index in mList, which onClick reads back.
                items[i].setTag(position + i);
            } else {
                mIvVideoPreview[i].setVisibility(View.GONE);
                mTxVideoName[i].setVisibility(View.GONE);
                items[i].setVisibility(View.INVISIBLE);
                items[i].setOnClickListener(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only cells that have an entry keep this listener, so the tag here is the index initView
        // set.
        int pos = (Integer) v.getTag();
        NewsList.NewsEntry model = mList.get(pos);
        if (model != null) {
            // The event id sent to the analytics agent is the channel kind given to the
            // constructor.
            MobclickAgent.onEvent(mCtx, mChannelKind);
            CommonUtils.startWebViewForVideo(model.newsurl,model.newsid,mCtx);
        }
    }

    public static class ViewHolder{
        private View item1, item2;
        private ImageView mIvVideoPriview1,mIvVideoPriview2;
        private TextView mTxVideoName1,mTxVideoName2;

        ViewHolder(View view) {
            item1 = view.findViewById(R.id.video_grid1);
            item2 = view.findViewById(R.id.video_grid2);
            mIvVideoPriview1=(ImageView)item1.findViewById(R.id.video_preview);
            mTxVideoName1=(TextView)item1.findViewById(R.id.video_name);
            mIvVideoPriview2=(ImageView)item2.findViewById(R.id.video_preview);
            mTxVideoName2=(TextView)item2.findViewById(R.id.video_name);
        }
    }
}
