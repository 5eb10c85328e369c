/*
 * Renders a ranking of ProfitStand entries, one row each with avatar, name, bet count, return rate
 * and hit rate. Rows are recycled through a ViewHolder stored in the view's tag, and avatars load
 * through the base class's mImageLoader. The place badge depends only on row position: the first
 * three rows get medal backgrounds with no text, and later rows get a plain background showing
 * their 1-based rank.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.ProfitStand;
import com.nd.cosbox.business.graph.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

public class WinRateAdapter extends BaseListAdapter<ProfitStand> {
    protected final Context mContext;
    private final LayoutInflater mInflater;
    public WinRateAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_win_rate,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProfitStand profitStand = (ProfitStand) getItem(position);

        if (profitStand != null){
            // When an entry has no user, its name and avatar are left as they are.
            if(profitStand.getUser()!=null) {
                final User user = profitStand.user;
                holder.mTvName.setText(user.getName());
                mImageLoader.displayImage(
                        user.getAvatar(),
                        holder.mCivIcon,
                        CosApp.getDefaultImageOptions(R.drawable.default_icon));
            }
            holder.mTvTimes.setText(profitStand.betTimes);
            // Rates are stored as fractions, scaled by 100 and shown with one decimal; for
            // example, 0.256 becomes "25.6%".
            String result = String.format("%.1f", profitStand.getRateOfReturn()*100f);
            holder.mTvProfitRate.setText(result+"%");
            result = String.format("%.1f", profitStand.getRateOfBingo()*100f);
            holder.mTvWinRate.setText(result+"%");
            // Cleared first so medal rows show no rank number left over from a recycled view.
            holder.mTvPlace.setText("");
            if (position ==0){
                holder.mTvPlace.setBackgroundResource(R.drawable.prize_jin);
            }else if(position ==1){
                holder.mTvPlace.setBackgroundResource(R.drawable.prize_yin);
            }else if(position ==2){
                holder.mTvPlace.setBackgroundResource(R.drawable.prize_tong);
            }else{
                holder.mTvPlace.setBackgroundResource(R.drawable.rank_bg);
                // Rank shown is position plus one; for example, position 3 shows "4".
                holder.mTvPlace.setText(""+(position+1));
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder{

        CircleImageView mCivIcon;
        TextView mTvPlace;
        TextView mTvName;
        TextView mTvTimes;
        TextView mTvWinRate;
        TextView mTvProfitRate;
        ViewHolder(View view){
            mCivIcon= (CircleImageView) view.findViewById(R.id.bet_win_rate_civ_icon);
            mTvPlace = (TextView) view.findViewById(R.id.bet_win_rate_tv_place);
            mTvName = (TextView) view.findViewById(R.id.bet_win_rate_tv_name);
            mTvTimes = (TextView) view.findViewById(R.id.bet_win_rate_tv_times);
            mTvWinRate = (TextView) view.findViewById(R.id.tv_win_rate);
            mTvProfitRate = (TextView) view.findViewById(R.id.tv_profit_rate);
        }
    }
}
