/*
 * Feeds a grid of a user's most-played heroes, each cell showing the hero's icon, name, play
 * amount and that amount's share of a total given at construction. getView resolves each entry's
 * hero type through a Hero_Table lookup, then binds the hero's fields and the amount. The list can
 * be swapped with setmHeroesList, while the total stays fixed.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.model.UseMostHerosModel;
import com.nd.cosbox.database.table.Hero_Table;
import com.nd.cosbox.model.HeroModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyHeroGridAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mDpOption;
    private List<UseMostHerosModel> mHeroesList;
    private Context mCtx;
    /**
     * Denominator for the percentage text; when it is zero the percentage is not written.
     */
    private long total;

    /**
     * Only replaces the list reference; getCount and getView read the field directly.
     */
    public void setmHeroesList(List<UseMostHerosModel> mHeroesList) {
        this.mHeroesList = mHeroesList;
    }

    public MyHeroGridAdapter(List<UseMostHerosModel> heroesList, Context ctx, long alltimes) {
        mInflater = LayoutInflater.from(ctx);
        mHeroesList = heroesList;
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
        mCtx = ctx;
        total = alltimes;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero cells.
        return mHeroesList != null && !mHeroesList.isEmpty() ? mHeroesList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mHeroesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_heroes, null);
            holder = new ViewHolder(convertView);
            // The white background is set once at inflation and kept when the cell is recycled.
            convertView.setBackgroundColor(Color.WHITE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A table helper is created for every cell. Any exception from the lookup is printed and
        // leaves heroModel null, in which case name, icon and code tag are not updated.
        Hero_Table hero_table = new Hero_Table(mCtx);
        HeroModel heroModel = null;
        try {
            heroModel = hero_table.getHeroById(mHeroesList.get(position).getHeroType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (heroModel != null) {
            holder.mHeroName.setText(heroModel.getName());
            // The icon URL is kept as the ImageView's tag, so a load starts only when the recycled
            // view last showed a different icon; this stops cached views from flickering between
            // images.
            String tagUrl = (String) holder.mIvHeroImg.getTag();
            //判断是否为当前的头像  不是 ： 更新
            // 避免因缓存机制 重新显示显示多样
            if(TextUtils.isEmpty(tagUrl) || !tagUrl.equals(heroModel.getIcon())) {
                mImageLoader.displayImage(heroModel.getIcon(), holder.mIvHeroImg, mDpOption);
                holder.mIvHeroImg.setTag(heroModel.getIcon());
            }
            // The name view carries the hero's code as its tag for use elsewhere.
            holder.mHeroName.setTag(heroModel.getCode());

        }
        holder.mHeroAmount.setText("" + mHeroesList.get(position).getAmount());
        if (total != 0) {
            // Integer arithmetic truncates: an amount of 3 out of a total of 8 gives 300 / 8 = 37,
            // shown as "(37%)".
            holder.mHeroPercetn.setText("(" + mHeroesList.get(position).getAmount() * 100 / total + "%)");
        }
        return convertView;
    }

    public static class ViewHolder {
        ImageView mIvHeroImg;
        TextView mHeroName;
        TextView mHeroAmount;
        TextView mHeroPercetn;
        LinearLayout mHeroParamll;

        ViewHolder(View view) {
            mIvHeroImg = (ImageView) view.findViewById(R.id.herologo);
            mHeroName = (TextView) view.findViewById(R.id.heroname);
            mHeroAmount = (TextView) view.findViewById(R.id.hero_Amount);
            mHeroPercetn = (TextView) view.findViewById(R.id.hero_percent);
            mHeroParamll = (LinearLayout) view.findViewById(R.id.hero_param_ll);
            // The parameter block is forced visible in every holder built.
            mHeroParamll.setVisibility(View.VISIBLE);
        }
    }
}
