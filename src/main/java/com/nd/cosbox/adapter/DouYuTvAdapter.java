/*
 * Shows live-room models two to a row in a list. getCount turns the item count into a row count,
 * getView maps a row to its first item index, and initView fills both cells or hides the cells
 * past the end. A tap reads the item index from the cell's tag, logs an analytics event and starts
 * playback through SimplePlayActivity. setList has to run before the list is drawn, because
 * getCount reads mList.size() directly.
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.SimplePlayActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.DouYuTvModel;
import com.nd.cosbox.utils.DensityUtil;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DouYuTvAdapter extends BaseListAdapter<DouYuTvModel> implements
        View.OnClickListener {
    private Context mCtx;
    private LayoutInflater mInflater;
    /**
     * Flat list of models set by setList; getCount, initView and onClick all index into it.
     */
    protected List<DouYuTvModel> mList;
    private RequestQueue mRequestQue;
    private int mScreenWidth;
    /**
     * Number of cells per row; the holder and the arrays in initView are built for exactly two.
     */
    private int col = 2;
    private int count = 0;

    public DouYuTvAdapter(Context context, PullToRefreshListView listView,
                          RequestQueue mRequestQue) {
        this.mCtx = context;
        this.mRequestQue = mRequestQue;
        mInflater = LayoutInflater.from(context);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mCtx
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The screen width in pixels sizes each preview image in initView.
        mScreenWidth = dm.widthPixels;
    }

    @Override
    public void setList(List<DouYuTvModel> mDouYuList) {
        this.mList = mDouYuList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        count = mList.size();
        // Row count is the pair count plus one for a leftover item: 5 items give 2 + 1 = 3 rows,
        // and 4 items give 2.
        return count / 2 + (count % col == 0 ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        return mList != null && position < getCount() && position >= 0 ? mList
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_video, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row 2 starts at item 4 and covers items 4 and 5.
        int firstIndex = position * col;
        initView(holder, firstIndex);

        return convertView;
    }

    private void initView(ViewHolder holder, int firstIndex) {
        View items[] = new View[col];
        ImageView mIvVideoPreview[] = new ImageView[col];
        TextView mTxVideoName[] = new TextView[col];

        // The two cells are put into arrays so that one loop can fill or hide both in the same
        // way.
        items[0] = holder.item1;
        items[1] = holder.item2;

        mIvVideoPreview[0] = holder.mIvVideoPriview1;
        mIvVideoPreview[1] = holder.mIvVideoPriview2;

        mTxVideoName[0] = holder.mTxVideoName1;
        mTxVideoName[1] = holder.mTxVideoName2;

        for (int i = 0; i < col; i++) {
            if (firstIndex + i < mList.size()) {
                mIvVideoPreview[i].setVisibility(View.VISIBLE);
                mTxVideoName[i].setVisibility(View.VISIBLE);

                items[i].setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams param = mIvVideoPreview[i].getLayoutParams();
                // Each preview takes half the screen less 20dp, in a 16:9 frame. Example: width
                // 1080 with 20dp = 60px gives (1080 - 60) / 2 = 510, and a height of 510 * 9 / 16
                // = 286 after integer division.
                param.width = (mScreenWidth - DensityUtil.dip2px(mCtx, 20)) / 2;
                param.height = param.width * 9 / 16;
                mIvVideoPreview[i].setLayoutParams(param);

                DouYuTvModel model = mList.get(firstIndex + i);
                mImageLoader.displayImage(model.getRoom_src(), mIvVideoPreview[i], mDpOption);

                mTxVideoName[i].setText(model.getRoom_name());

                // 视频item点击事件
                items[i].setOnClickListener(this);
                // The tag holds the flat item index, which onClick uses to find the model.
                items[i].setTag(firstIndex + i);
            } else {

                mIvVideoPreview[i].setVisibility(View.GONE);
                mTxVideoName[i].setVisibility(View.GONE);

                // INVISIBLE keeps the empty cell's layout space, and its listener is removed so a
                // stale tag from a recycled row cannot be tapped.
                items[i].setVisibility(View.INVISIBLE);
                items[i].setOnClickListener(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The index comes from the tag set in initView; only visible cells have a listener, so the
        // tag is present.
        int position = (Integer) v.getTag();
        // Records an "lz_video" event in the Umeng analytics before playback starts.
        MobclickAgent.onEvent(mCtx, "lz_video");
        DouYuTvModel model = mList.get(position);
        // The play address is built from the room id; the room name is passed along as the title.
        String url = "http://m.douyu.com/cosroom/" + model.getRoom_id();
        SimplePlayActivity.startVideoPlay(url, model.getRoom_name(), mCtx, mRequestQue);
    }

    public static class ViewHolder {
        private View item1;
        private View item2;
        private ImageView mIvVideoPriview1;
        private ImageView mIvVideoPriview2;
        private TextView mTxVideoName1;
        private TextView mTxVideoName2;

        ViewHolder(View view) {
            item1 = view.findViewById(R.id.video_grid1);
            item2 = view.findViewById(R.id.video_grid2);

            mIvVideoPriview1 = (ImageView) item1.findViewById(R.id.video_preview);
            mTxVideoName1 = (TextView) item1.findViewById(R.id.video_name);
            mIvVideoPriview2 = (ImageView) item2.findViewById(R.id.video_preview);
            mTxVideoName2 = (TextView) item2.findViewById(R.id.video_name);
        }
    }
}
