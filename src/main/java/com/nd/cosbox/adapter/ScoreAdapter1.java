/*
 * Ranks clans (ScoreList entries) in a pinned-section list. The top three entries go into a header
 * view that is added to the list in the constructor. The adapter's own rows are one pinned section
 * row followed by the entries from the fourth onward. setList fills the header from indices 0 to
 * 2, looking up each logo URL in Clans_Logo_Table by logo_id, and then notifies the list. getCount
 * and getView map adapter position p to list index p + 2.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.hb.views.PinnedSectionListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.model.ScoreList;
import com.nd.cosbox.database.table.Clans_Logo_Table;
import com.nd.cosbox.model.Clans_LogoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 宅团排行榜
 *
 */
public class ScoreAdapter1 extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    Context context;
    List<ScoreList.ScoreEntity> scoreList;
    LayoutInflater mInflater;
    ImageLoader mImageLoader;
    DisplayImageOptions mDpOption;
    Clans_Logo_Table table;
    PullToRefreshPinnedSectionListView listview;
    View head;
    TextView no1_name;//第一名相关信息
    TextView no1_score;
    ImageView no1_icon;
    TextView no2_name;//第二名相关信息
    TextView no2_score;
    ImageView no2_icon;
    TextView no3_name;//第三名相关信息
    TextView no3_score;
    ImageView no3_icon;

    public static final int ITEM = 0;
    public static final int SECTION = 1;

    /**
     * The constructor inflates the header, caches its nine podium views and attaches the header to
     * the list's refreshable view, so each instance adds one more header to that list.
     */
    public ScoreAdapter1(Context context, PullToRefreshPinnedSectionListView listview) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions(R.drawable.global_default);
        table = new Clans_Logo_Table(context);
        this.listview = listview;
        head = mInflater.inflate(R.layout.item_game_score_top1, null);
        no1_name = (TextView) head.findViewById(R.id.no1_name);
        no1_score = (TextView) head.findViewById(R.id.no1_score);
        no1_icon = (ImageView) head.findViewById(R.id.no1_icon);
        no2_name = (TextView) head.findViewById(R.id.no2_name);
        no2_score = (TextView) head.findViewById(R.id.no2_score);
        no2_icon = (ImageView) head.findViewById(R.id.no2_icon);
        no3_name = (TextView) head.findViewById(R.id.no3_name);
        no3_score = (TextView) head.findViewById(R.id.no3_score);
        no3_icon = (ImageView) head.findViewById(R.id.no3_icon);
        this.listview.getRefreshableView().addHeaderView(head);
    }

    public void setList(List<ScoreList.ScoreEntity> scoreList) {
        this.scoreList = scoreList;
        // Each podium slot is filled only when the list is long enough; otherwise its name, score
        // and icon are cleared, so a shorter list never leaves old top entries on screen. For
        // example, a 2-entry list fills slots one and two and blanks slot three.
        if (this.scoreList != null && scoreList.size() >= 1) {
            ScoreList.ScoreEntity entity = scoreList.get(0);
            no1_name.setText(entity.name);
            no1_score.setText(entity.quarter_score + "");
            // The logo model from the table is used directly, so every logo_id must have a row in
            // Clans_Logo_Table.
            Clans_LogoModel mCence_Logo_icon = table.getClans_Logo(entity.logo_id);
            mImageLoader.displayImage(mCence_Logo_icon.getUrl(), no1_icon, mDpOption);
        } else {
            no1_name.setText("");
            no1_score.setText("");//第一名相关信息
            no1_icon.setImageBitmap(null);
        }

        if (this.scoreList != null && scoreList.size() >= 2) {
            ScoreList.ScoreEntity entity = scoreList.get(1);
            no2_name.setText(entity.name);
            no2_score.setText(entity.quarter_score + "");
            Clans_LogoModel mCence_Logo_icon = table.getClans_Logo(entity.logo_id);
            mImageLoader.displayImage(mCence_Logo_icon.getUrl(), no2_icon, mDpOption);
        } else {
            no2_name.setText("");
            no2_score.setText("");//第二名相关信息
            no2_icon.setImageBitmap(null);
        }

        if (this.scoreList != null && scoreList.size() >= 3) {
            ScoreList.ScoreEntity entity = scoreList.get(2);
            no3_name.setText(entity.name);
            no3_score.setText(entity.quarter_score + "");
            Clans_LogoModel mCence_Logo_icon = table.getClans_Logo(entity.logo_id);
            mImageLoader.displayImage(mCence_Logo_icon.getUrl(), no3_icon, mDpOption);
        } else {
            no3_name.setText("");
            no3_score.setText("");//第三名相关信息
            no3_icon.setImageBitmap(null);
        }
        notifyDataSetChanged();
    }

    /**
     * getItem and getItemId return fixed values; getView binds rows straight from scoreList.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getCount() {
        int count;
        // With fewer than three entries, every entry is in the header and only the section row
        // remains. Otherwise there is one row for each entry after the third, plus the section
        // row; for example, 10 entries give 1 + 7 = 8 rows.
        if (scoreList == null || scoreList.isEmpty() || scoreList.size() < 3) {
            count = 1;
        } else {
            count = scoreList.size() - 3 + 1;
        }
        return count;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        int type = this.getItemViewType(position);
        if (type == SECTION) {
            if (v == null) {
                v = mInflater.inflate(R.layout.item_game_score_sec, null);
            }
        } else if (type == ITEM) {
            // A row whose tag is not a ViewHolder, such as a reused section view, is inflated
            // again instead of being reused.
            if (null == v || null == v.getTag() || !(v.getTag() instanceof ViewHolder)) {
                v = this.mInflater.inflate(R.layout.item_game_score, null);
                holder = new ViewHolder();
                holder.mingci = (TextView) v.findViewById(R.id.mingci);
                holder.logo = (ImageView) v.findViewById(R.id.logo);
                holder.name = (TextView) v.findViewById(R.id.name);
                holder.integral = (TextView) v.findViewById(R.id.integral);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // Position p maps to list index p + 2 and to rank p + 3. Position 1 shows index 3 as
            // rank 4, and with 10 entries the last position, 7, shows index 9 as rank 10.
            ScoreList.ScoreEntity entity = scoreList.get(position + 3 - 1);
            holder.mingci.setText((position + 3 - 1 + 1) + "");
            holder.name.setText(entity.name);
            holder.integral.setText(entity.quarter_score + "");
            Clans_LogoModel mCence_Logo_icon = table.getClans_Logo(entity.logo_id);
            mImageLoader.displayImage(mCence_Logo_icon.getUrl(), holder.logo, mDpOption);
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a section row, and isItemViewTypePinned pins that type, so the
        // section row stays pinned while the entries scroll.
        return position == 0 ? SECTION : ITEM;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == SECTION;
    }

    class ViewHolder {
        TextView mingci;
        ImageView logo;
        TextView name;
        TextView integral;
    }

}
