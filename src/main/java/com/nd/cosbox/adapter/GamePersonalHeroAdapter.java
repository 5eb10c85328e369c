/*
 * Shows up to five heroes for one side of a finished game, each as an icon and a name tinted red
 * or blue by the side flag. getView reuses row holders and swaps each hero for the matching record
 * in the local hero table when one exists. It also binds a click that opens the hero detail screen
 * with the hero code. The image options are set up by the first holder that is built, so they
 * exist before any icon loads.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.HeroDetailFragment;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.database.table.Hero_Table;
import com.nd.cosbox.model.HeroModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class GamePersonalHeroAdapter extends BaseListAdapter {

    private boolean isLeft;
    private Context mContext;

    public GamePersonalHeroAdapter(Context context, List<HeroModel> data, boolean isLeft) {
        this.mContext = context;
        mData = data;
        this.isLeft = isLeft;
    }

    @Override
    public int getCount() {
        // Caps the list at five rows. With six or more heroes the count is fixed at 5; otherwise
        // the base adapter's count is used.
        return mData.size() <= 5 ? super.getCount() : 5;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_persional_hero, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mData != null) {
            HeroModel data = (HeroModel) mData.get(i);
            // Prefers the stored hero record over the passed model, so the icon and name come from
            // the local table whenever a hero of that name exists.
            final HeroModel curModel = getTableHero(data);

            if (curModel != null) {
                mImageLoader.displayImage(curModel.getIcon(), holder.ivHero, mCurDpOption);
                holder.tvHeroName.setText(curModel.getName());
                // The listener is set again on every bind, so a recycled row opens the hero it now
                // shows rather than the one it first held.
                holder.lyHero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent toDetailIntent = new Intent(mContext, HeroDetailFragment.class);
                        if (curModel != null) {
                            // The code is sent as text, e.g. code 12 becomes "12".
                            toDetailIntent.putExtra("id", "" + curModel.getCode());
                        }
                        mContext.startActivity(toDetailIntent);
                    }
                });
            }

        }
        return convertView;
    }

    /**
     * Written by each ViewHolder constructor. Since isLeft never changes, every holder writes the
     * same red or blue default image options.
     */
    private DisplayImageOptions mCurDpOption;

    class ViewHolder {
        ImageView ivHero;
        TextView tvHeroName;
        LinearLayout lyHero;

        ViewHolder(View itemView) {
            ivHero = (ImageView) itemView.findViewById(R.id.iv_hero);
            tvHeroName = (TextView) itemView.findViewById(R.id.tv_hero_name);
            lyHero = (LinearLayout) itemView.findViewById(R.id.ly_hero);

            if (isLeft) {
                ivHero.setBackgroundColor(mContext.getResources().getColor(R.color.color_red_d8));
                tvHeroName.setTextColor(mContext.getResources().getColor(R.color.color_red_d8));
                mCurDpOption = CosApp.getDefaultImageOptions(R.drawable.icon_hero_red);
            } else {
                ivHero.setBackgroundColor(mContext.getResources().getColor(R.color.color_blue_c36));
                tvHeroName.setTextColor(mContext.getResources().getColor(R.color.color_blue_c36));
                mCurDpOption = CosApp.getDefaultImageOptions(R.drawable.icon_hero_blue);
            }
        }
    }

    public HeroModel getTableHero(HeroModel data) {
        // Opens a new table helper on every call, so each bound row costs one lookup by hero name.
        // When no record matches, the passed model is returned unchanged.
        Hero_Table myHero_table = new Hero_Table(mContext);
        HeroModel curModel = myHero_table.getHeroByName(data.getName());
        if (curModel == null) {
            curModel = data;
        }
        return curModel;
    }
}
