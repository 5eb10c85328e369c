/*
 * Lists each player's end-of-game line for one team: hero icon and name, kills, deaths and
 * assists, and the player's share of team gold and damage as percentages. The side flag decides in
 * each row holder whether the hero shows on the left or the right, though both sides are filled on
 * every bind. The team totals used as the percentage bases come in through setAllData and must be
 * set before rows are bound.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.GameEndDataModel;
import com.nd.cosbox.database.table.Hero_Table;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.utils.CalUtils;

import java.util.List;

public class GamePersonalListAdapter extends BaseListAdapter {

    private boolean isLeft;
    private Context mContext;
    /**
     * Team totals used as denominators for the damage and gold shares. Both stay null until
     * setAllData runs.
     */
    private String outputAll;
    private String moneyAll;

    public GamePersonalListAdapter(Context context, List<GameEndDataModel.TeamMatchDatasBean.PersonalDataBean> data, boolean isLeft) {
        this.mContext = context;
        mData = data;
        this.isLeft = isLeft;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gameenddata_persional, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mData != null) {
            GameEndDataModel.TeamMatchDatasBean.PersonalDataBean data = (GameEndDataModel.TeamMatchDatasBean.PersonalDataBean) mData.get(i);
            if (data != null) {
                // Falls back to the player's own hero model when the table has no match. When the
                // player has no hero, null comes back and the icon and name are skipped.
                HeroModel curModel = getTableHero(data.getHero());
                if (curModel != null) {
                    // Both sides get the same image and name. Only the side made visible in the
                    // ViewHolder is seen, so the side flag needs no handling here.
                    mImageLoader.displayImage(curModel.getIcon(), holder.ivLeft, mDpOption);
                    holder.tvLeftName.setText(curModel.getName());

                    mImageLoader.displayImage(curModel.getIcon(), holder.ivRight, mDpOption);
                    holder.tvRightName.setText(curModel.getName());
                }

                holder.tvKill.setText(CalUtils.changeToString(data.getKill()));
                // Deaths are wrapped in dashes so the three numbers read as kills, -deaths-,
                // assists, e.g. 3 -2- 7.
                holder.tvDie.setText("-" + CalUtils.changeToString(data.getDeath()) + "-");
                holder.tvHelp.setText(CalUtils.changeToString(data.getAssists()));

                // The player's gold is shown as a share of moneyAll; the formatting is left to
                // CalUtils.percent, and the damage share on the next line uses outputAll the same
                // way.
                holder.tvEconomic.setText(CalUtils.percent(data.getMoney(), moneyAll));

                holder.tvOutPut.setText(CalUtils.percent(data.getOutput(),outputAll));

            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvKill;
        TextView tvDie;
        TextView tvHelp;
        TextView tvOutPut;
        TextView tvEconomic;
        ImageView ivLeft;
        TextView tvLeftName;
        ImageView ivRight;
        TextView tvRightName;

        ViewHolder(View itemView) {
            tvKill = (TextView) itemView.findViewById(R.id.tv_kill);
            tvDie = (TextView) itemView.findViewById(R.id.tv_die);
            tvHelp = (TextView) itemView.findViewById(R.id.tv_help);
            tvOutPut = (TextView) itemView.findViewById(R.id.tv_output);
            tvEconomic = (TextView) itemView.findViewById(R.id.tv_economic);

            ivLeft = (ImageView) itemView.findViewById(R.id.iv_left);
            tvLeftName = (TextView) itemView.findViewById(R.id.tv_left_name);

            ivRight = (ImageView) itemView.findViewById(R.id.iv_right);
            tvRightName = (TextView) itemView.findViewById(R.id.tv_right_name);


            // Visibility is fixed once per holder. Because isLeft is set in the adapter
            // constructor, recycled rows already show the correct side.
            if (isLeft) {
                ivLeft.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.GONE);
                tvLeftName.setVisibility(View.VISIBLE);
                tvRightName.setVisibility(View.GONE);


            } else {
                ivLeft.setVisibility(View.GONE);
                ivRight.setVisibility(View.VISIBLE);
                tvLeftName.setVisibility(View.GONE);
                tvRightName.setVisibility(View.VISIBLE);
            }


        }
    }


    public HeroModel getTableHero(HeroModel data) {
        HeroModel curModel = null;
        Hero_Table myHero_table = new Hero_Table(mContext);
        // With no hero on the player, the lookup is skipped and null is returned, which the caller
        // treats as nothing to draw.
        if (data != null && myHero_table != null) {
            curModel = myHero_table.getHeroByName(data.getName());
            if (curModel == null) {
                curModel = data;
            }
        }

        return curModel;
    }

    /**
     * Note the argument order: output first, then money. Call this before the list is shown or
     * refreshed so that each row's percentages use the current totals.
     */
    public void setAllData(String output, String money) {
        this.moneyAll = money;
        this.outputAll = output;
    }

}
