/*
 * Feeds a PinnedSectionListView with a ranked score table: row 0 is a podium row for the first
 * three entries, row 1 is a pinned section row, and each later row shows one further entry with
 * its rank. setList swaps in the data and redraws, setType picks which score field is shown, and
 * getView chooses a layout through getItemViewType. The position maths in getCount and getView
 * must stay in step, so that row p (p ≥ 2) always shows list index p + 1. Team logos are looked up
 * by logo id in a Clans_Logo_Table and loaded asynchronously with the shared ImageLoader.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.model.ScoreList;
import com.nd.cosbox.database.table.Clans_Logo_Table;
import com.nd.cosbox.model.Clans_LogoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ScoreAdapter2 extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * View type ids. ListView uses them as recycle-bin indices, so they must stay within 0 to
     * getViewTypeCount() - 1.
     */
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    public static final int HEAD = 2;

    List<ScoreList.ScoreEntity> scoreList;
    Context context;
    /**
     * "postseason" shows each entry's score, and any other value shows quarter_score, so the empty
     * default shows quarter_score.
     */
    String type = "";

    LayoutInflater mInflater;
    ImageLoader mImageLoader;
    DisplayImageOptions mDpOption;
    /**
     * Local table that turns an entry's logo_id into a logo model whose URL is then loaded.
     */
    Clans_Logo_Table table;

    public ScoreAdapter2(Context ctx){
        context = ctx;
        mInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        mDpOption= CosApp.getDefaultImageOptions(R.drawable.global_default);
        table = new Clans_Logo_Table(ctx);
    }

    /**
     * Only affects rows bound afterwards. It does not call notifyDataSetChanged, so visible rows
     * keep the old score field until the list is refreshed.
     */
    public void setType(String type){
        this.type = type;
    }

    /**
     * Keeps the caller's list by reference and asks the list view to rebind its rows.
     */
    public void setList(List<ScoreList.ScoreEntity> list){
        this.scoreList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The first three entries are shown in the head row, followed by one section row.
     */
    @Override
    public int getCount() {
        // With three or more entries the count is size - 1, because the three podium entries
        // collapse into row 0 and one section row is added. For 10 entries that gives 7 + 2 = 9
        // rows, and the last row (position 8) shows index 9. With fewer than three entries, or an
        // empty or null list, only the head and section rows exist.
        return scoreList != null && !scoreList.isEmpty()&&scoreList.size()>=3?(scoreList.size() - 3) + 2:2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // This local type shadows the field, which is reached through this.type below.
        int type = getItemViewType(position);
        switch (type) {
            case ITEM:{
                ViewHolder holder;
                    // Reuses the recycled row only when it already carries an item holder.
                    // Otherwise a fresh item layout is inflated and its child views are cached in
                    // the tag.
                    if (v != null && v.getTag() != null && v.getTag() instanceof ViewHolder) {
                        holder = (ViewHolder) v.getTag();
                    } else {
                        v = mInflater.inflate(R.layout.item_game_score, null);
                        holder = new ViewHolder();
                        holder.mingci = (TextView) v.findViewById(R.id.mingci);
                        holder.logo = (ImageView) v.findViewById(R.id.logo);
                        holder.name = (TextView) v.findViewById(R.id.name);
                        holder.integral = (TextView) v.findViewById(R.id.integral);
                        v.setTag(holder);
                    }

                // Row position maps to index position + 1 because rows 0 and 1 stand in for the
                // first three entries. For example, position 2 shows index 3, ranked 4th.
                ScoreList.ScoreEntity entity = scoreList.get(position + 3 - 2);
                holder.mingci.setText(((position + 3 - 2) + 1) + "");
                holder.name.setText(entity.name);
                if(this.type.equals("postseason")){
                    holder.integral.setText(""+entity.score);
                }else{
                    holder.integral.setText(""+entity.quarter_score);
                }
                Clans_LogoModel model = table.getClans_Logo(entity.logo_id);
                mImageLoader.displayImage(model.getUrl(), holder.logo, mDpOption);
            }
                break;
            case SECTION:{
                // The section row binds no data, so a recycled section view is returned as is.
                if (v == null) {
                    v = mInflater.inflate(R.layout.item_game_score_sec, null);
                }
            }
                break;
            case HEAD:{
                ViewHolderTop holder;
                if (v != null && v.getTag() != null && v.getTag() instanceof ViewHolderTop) {
                    holder = (ViewHolderTop) v.getTag();
                } else {
                    v = mInflater.inflate(R.layout.item_game_score_top1, null);
                    holder = new ViewHolderTop();
                    holder.no1_name = (TextView) v.findViewById(R.id.no1_name);
                    holder.no1_score = (TextView) v.findViewById(R.id.no1_score);
                    holder.no1_icon = (ImageView) v.findViewById(R.id.no1_icon);
                    holder.no2_name = (TextView) v.findViewById(R.id.no2_name);
                    holder.no2_score = (TextView) v.findViewById(R.id.no2_score);
                    holder.no2_icon = (ImageView) v.findViewById(R.id.no2_icon);
                    holder.no3_name = (TextView) v.findViewById(R.id.no3_name);
                    holder.no3_score = (TextView) v.findViewById(R.id.no3_score);
                    holder.no3_icon = (ImageView) v.findViewById(R.id.no3_icon);
                    v.setTag(holder);
                }
                // Each podium slot is filled only if the list has that many entries. Otherwise its
                // text and image are cleared, so a recycled head row shows no stale team.
                if(scoreList!=null&&scoreList.size()>=1) {
                    ScoreList.ScoreEntity entity = scoreList.get(0);
                    holder.no1_name.setText(entity.name);
                    if(this.type.equals("postseason")){
                        holder.no1_score.setText(""+entity.score);
                    }else{
                        holder.no1_score.setText(""+entity.quarter_score);
                    }
                    Clans_LogoModel model = table.getClans_Logo(entity.logo_id);
                    mImageLoader.displayImage(model.getUrl(), holder.no1_icon, mDpOption);
                }else{
                    holder.no1_name.setText("");
                    holder.no1_score.setText("");
                    holder.no1_icon.setImageBitmap(null);
                }
                if(scoreList!=null&&scoreList.size()>=2) {
                    ScoreList.ScoreEntity entity = scoreList.get(1);
                    holder.no2_name.setText(entity.name);
                    if(this.type.equals("postseason")){
                        holder.no2_score.setText(""+entity.score);
                    }else{
                        holder.no2_score.setText(""+entity.quarter_score);
                    }
                    Clans_LogoModel model = table.getClans_Logo(entity.logo_id);
                    mImageLoader.displayImage(model.getUrl(), holder.no2_icon, mDpOption);
                }else{
                    holder.no2_name.setText("");
                    holder.no2_score.setText("");
                    holder.no2_icon.setImageBitmap(null);
                }
                if(scoreList!=null&&scoreList.size()>=3) {
                    ScoreList.ScoreEntity entity = scoreList.get(2);
                    holder.no3_name.setText(entity.name);
                    if(this.type.equals("postseason")){
                        holder.no3_score.setText(""+entity.score);
                    }else{
                        holder.no3_score.setText(""+entity.quarter_score);
                    }
                    Clans_LogoModel model = table.getClans_Logo(entity.logo_id);
                    mImageLoader.displayImage(model.getUrl(), holder.no3_icon, mDpOption);
                }else{
                    holder.no3_name.setText("");
                    holder.no3_score.setText("");
                    holder.no3_icon.setImageBitmap(null);
                }
            }
                break;
        }
        return v;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is always the head and row 1 always the section, even for an empty list, which
        // matches getCount never returning less than 2.
        int res =
                position == 0 ? HEAD :
                        position == 1 ? SECTION :
                                ITEM;
        return res;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Only the section type reports as pinned, so it is the row the pinned list keeps in place
     * while scrolling.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == SECTION;
    }

    /**
     * Caches the child views of an item row so rebinding avoids repeated findViewById calls.
     */
    class ViewHolder {
        TextView mingci;
        ImageView logo;
        TextView name;
        TextView integral;
    }

    /**
     * Same caching for the head row's three podium slots, numbered 1 to 3 by rank.
     */
    class ViewHolderTop{
        TextView no1_name;
        TextView no1_score;
        ImageView no1_icon;
        TextView no2_name;
        TextView no2_score;
        ImageView no2_icon;
        TextView no3_name;
        TextView no3_score;
        ImageView no3_icon;
    }
}
