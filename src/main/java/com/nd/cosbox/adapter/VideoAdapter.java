/*
 * Shows a list of Stream items as a two-column grid made from list rows, each row holding two
 * cells from list_item_video. getCount turns the item count into a row count, getView maps a row
 * position to the index of that row's first item, and initView fills each cell or hides it when
 * the list runs out. Each shown cell is tagged with its item index and wired to this adapter's
 * onClick, which logs an analytics event, adjusts the channel URL and opens it through
 * CommonUtils.starForVideo2. setList supplies the list that getCount, initView and onClick read.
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
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.Stream;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DensityUtil;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoAdapter extends BaseListAdapter<Stream> implements
        View.OnClickListener {
    protected List<Stream> mList;

    private Context mCtx;

    private RequestQueue mRequestQue;
    private LayoutInflater mInflater;

    /**
     * Items per row. initView takes only the holder's two cells, so it relies on this value being
     * 2.
     */
    private int col = 2;
    private int count = 0;
    /**
     * Screen width in pixels, read once in the constructor and used to size each preview.
     */
    private int mScreenWidth;

    @Override
    public void setList(List<Stream> mZhuoList) {
        this.mList = mZhuoList;
        notifyDataSetChanged();
    }

    static public class ViewHolder {
        private View item1;
        private View item2;

        private ImageView mIvVideoPriview1;
        private TextView mTxVideoName1;

        private ImageView mIvVideoPriview2;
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


    public VideoAdapter(Context context, PullToRefreshListView listView, RequestQueue mRequestQue) {
        super();
        mCtx = context;
        this.mRequestQue = mRequestQue;
        mInflater = LayoutInflater.from(context);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
    }

    @Override
    public int getCount() {

        // Rows are the item count divided by col, rounded up: 5 streams give 5 / 2 = 2, plus one
        // for the remainder, so 3 rows.
        count = mList.size();

        // number of rows, col items per row
        int line = count / col;
        if ((count % col) != 0) {
            line++;
        }
        return line;
    }

    @Override
    public Object getItem(int position) {
        if (mList == null || position >= getCount() || position < 0) {
            return null;
        }
        return mList.get(position);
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

        // Row position times col gives the row's first item index; for example, row 2 starts at
        // item 4.
        initView(holder, position * col);
        return convertView;
    }

    private void initView(ViewHolder holder, int index) {
        View[] item = new View[col];
        ImageView[] mIvVideoPriview = new ImageView[col];
        TextView[] mTxVideoName = new TextView[col];

        item[0] = holder.item1;
        item[1] = holder.item2;
        mIvVideoPriview[0] = holder.mIvVideoPriview1;
        mIvVideoPriview[1] = holder.mIvVideoPriview2;
        mTxVideoName[0] = holder.mTxVideoName1;
        mTxVideoName[1] = holder.mTxVideoName2;

        // Cell i shows item index + i when it exists; in the last row of 5 items, cell 1 would be
        // index 5 and is hidden.
        for (int i = 0; i < col; i++) {
            if ((index + i) < mList.size()) {
                mIvVideoPriview[i].setVisibility(View.VISIBLE);
                mTxVideoName[i].setVisibility(View.VISIBLE);
                item[i].setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams param = mIvVideoPriview[i].getLayoutParams();
                // Width is half the screen after 20dp is taken off, and height keeps a 16:9 ratio;
                // on a 1080px screen where dip2px gives 60px, width is 510 and height is 510 * 9 /
                // 16 = 286 by integer division.
                param.width = (mScreenWidth - DensityUtil.dip2px(mCtx, 20)) / 2;
                param.height = ((param.width) * 9) / 16;
                mIvVideoPriview[i].setLayoutParams(param);

                Stream model = mList.get(index + i);
                mImageLoader.displayImage(model.getPreview(), mIvVideoPriview[i], mDpOption);
                mTxVideoName[i].setText(model.getChannel().getStatus());

                item[i].setOnClickListener(this);
                // The tag holds the item index that onClick reads back.
                item[i].setTag(index + i);
            } else {
                mIvVideoPriview[i].setVisibility(View.GONE);
                mTxVideoName[i].setVisibility(View.GONE);
                // An empty cell is made INVISIBLE rather than GONE, so it still keeps its place in
                // the row, and its listener is cleared so it cannot be clicked.
                item[i].setVisibility(View.INVISIBLE);
                item[i].setOnClickListener(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        MobclickAgent.onEvent(mCtx, "lz_video");

        Stream model = mList.get(index);
        String url = model.getChannel().getUrl();

        // URLs containing the matched host string have it swapped for the replacement host before
        // being opened; other URLs are opened unchanged.
        Pattern pattern = Pattern.compile("star.longzhu.com/");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            url = url.replace("star.longzhu.com/", "m.longzhu.com/");
            CommonUtils.starForVideo2(url, mCtx);
        } else {
            CommonUtils.starForVideo2(url, mCtx);
        }
    }
}
