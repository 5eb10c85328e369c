/*
 * Lays the HuYa live items out as a two-column grid inside a plain list, where each list row holds
 * two video cells. The setList method stores the data in its own mList, and getCount turns the
 * item count into a row count. Each row's getView fills cells 2p and 2p+1 through initView.
 * Tapping a cell reads the list index from its tag and starts SimplePlayActivity with that item's
 * stream details.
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

import com.nd.cosbox.R;
import com.nd.cosbox.activity.SimplePlayActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.HuYaTvModel;
import com.nd.cosbox.utils.DensityUtil;

import java.util.List;

/**
 * huya
 */
public class HuYaTvAdapter extends BaseListAdapter<HuYaTvModel> implements View.OnClickListener {
    private Context mCtx;
    private LayoutInflater mInflater;
    /**
     * Screen width in pixels, read once in the constructor and used to size each preview cell.
     */
    private int mScreenWidth;
    /**
     * Holds this adapter's own data, so the overridden setList and getCount work from this list.
     */
    protected List<HuYaTvModel> mList;
    private int col = 2;
    /**
     * Scratch value rewritten on every getCount call.
     */
    private int count = 0;

    public HuYaTvAdapter(Context context) {
        mCtx = context;
        mInflater = LayoutInflater.from(context);
        final DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
    }

    @Override
    public void setList(List<HuYaTvModel> mHuYaList) {
        mList = mHuYaList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        count = mList == null ? 0 : mList.size();
        // Rows are items halved and rounded up. For example, 5 items give 5/2 = 2 plus 1 for the
        // remainder, so there are 3 rows and the last row has one filled cell.
        return count / 2 + (count % col == 0 ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        return mList != null && position < getCount() && position >= 0 ? mList.get(position) : null;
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
        // Row p shows items 2p and 2p+1. For example, row 2 shows items 4 and 5.
        int firstIndex = position * 2;
        initView(holder, firstIndex);
        return convertView;
    }

    private void initView(ViewHolder holder, int firstIndex) {
        View[] items = new View[col];
        ImageView[] mIvVideoPreview = new ImageView[col];
        TextView[] mTxVideoName = new TextView[col];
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
                // Each cell is half of the screen width minus a 20dp margin, and the height is
                // 9/16 of that width. For example, a 1080px screen at density 3 gives (1080 − 60)
                // / 2 = 510 wide and 510 × 9 / 16 = 286 tall.
                param.width = (mScreenWidth - DensityUtil.dip2px(mCtx, 20)) / 2;
                param.height = param.width * 9 / 16;
                mIvVideoPreview[i].setLayoutParams(param);
                HuYaTvModel model = mList.get(firstIndex + i);
                mImageLoader.displayImage(model.getVideocaptureurl(), mIvVideoPreview[i], mDpOption);
                mTxVideoName[i].setText(model.getLivetitle());
                items[i].setOnClickListener(this);
                // The tag holds the absolute index into mList, which onClick reads back.
                items[i].setTag(firstIndex + i);
            } else {
                mIvVideoPreview[i].setVisibility(View.GONE);
                mTxVideoName[i].setVisibility(View.GONE);
                // An unused second cell is made INVISIBLE rather than GONE so it still takes its
                // space in the row. Its listener is removed so the empty slot cannot be tapped.
                items[i].setVisibility(View.INVISIBLE);
                items[i].setOnClickListener(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        HuYaTvModel model = mList.get(position);
        // The stream URL, title and host come from the tapped item, and the last argument is the
        // constant 1.
        SimplePlayActivity.startSimplePlayActivty(mCtx, model.getHlsurl(), model.getLivetitle(), model.getPrivatehost(), 1);

    }

    public static class ViewHolder {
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
}
