/*
 * Shows group standings, one row per group of up to four teams, using item_game16_line. Each list
 * item is cast to a list of GroupGameEntity. getView gathers the four team slots from the
 * ViewHolder into parallel arrays and fills slot i from entry i, so list order is screen order.
 * Slots without an entry get a placeholder logo and "-" texts. The first four rows also get a
 * group badge drawable chosen by position.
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
import com.nd.cosbox.business.model.GroupGame;

import java.util.List;

/**
 * GroupGame
 */
public class Game16Adapter extends BaseListAdapter
{
    Context     mContext;
    LayoutInflater mInflater;


    public Game16Adapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

    }

    /**
     * Only delegates to BaseListAdapter, whose list is untyped here; getView expects each item to
     * be a List of GroupGameEntity.
     */
    @Override public void setList(List list) {
        super.setList(list);
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_game16_line, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The arrays let loop index i reach team slot i+1, e.g. i = 2 addresses logo3, tag3,
        // name3, score3 and cover3.
        ImageView[] mlogo = new ImageView[4];
        ImageView[] mtag = new ImageView[4];
        ImageView[] mCovers = new ImageView[4];
        TextView[] mname = new TextView[4];
        TextView[] mscore = new TextView[4];
        mlogo[0] = holder.logo1;
        mlogo[1] = holder.logo2;
        mlogo[2] = holder.logo3;
        mlogo[3] = holder.logo4;
        mtag[0] = holder.tag1;
        mtag[1] = holder.tag2;
        mtag[2] = holder.tag3;
        mtag[3] = holder.tag4;
        mname[0] = holder.name1;
        mname[1] = holder.name2;
        mname[2] = holder.name3;
        mname[3] = holder.name4;
        mscore[0] = holder.score1;
        mscore[1] = holder.score2;
        mscore[2] = holder.score3;
        mscore[3] = holder.score4;

        mCovers[0] = holder.cover1;
        mCovers[1] = holder.cover2;
        mCovers[2] = holder.cover3;
        mCovers[3] = holder.cover4;

        // Unchecked cast: a non-list item throws ClassCastException here, while a null item fills
        // all four slots with placeholders.
        List<GroupGame.GroupList.GroupGameEntity> datas = (List<GroupGame.GroupList.GroupGameEntity>) getItem(position);
        for (int i=0; i<4; i++){
            if(datas != null && datas.size() > i){
                GroupGame.GroupList.GroupGameEntity data = datas.get(i);
                mImageLoader.displayImage(data.logo, mlogo[i], mDpOption);
                // Promoted teams show their tag and hide their cover; others drop the tag with
                // GONE and show the cover.
                if(data.is_promoted){
                    mtag[i].setVisibility(View.VISIBLE);
                }else{
                    mtag[i].setVisibility(View.GONE);
                }
                mname[i].setText(data.name);
                // Concatenating with "" hands setText a String, so a numeric score is printed
                // rather than treated as a resource id.
                mscore[i].setText(data.score+"");
                if(data.is_promoted){
                    mCovers[i].setVisibility(View.INVISIBLE);
                }else {
                    mCovers[i].setVisibility(View.VISIBLE);
                }
            }else{
                // Placeholder slot: the cover is not set here and keeps the visibility left by an
                // earlier bind of a recycled row.
                mlogo[i].setImageResource(R.drawable.icon_xteam);
                mtag[i].setVisibility(View.GONE);
                mname[i].setText("-");
                mscore[i].setText("-");
            }
        }

        // Rows 0 to 3 get fenzu_a to fenzu_d; later positions keep whatever badge the inflated or
        // recycled row already shows.
        if(position == 0){
            holder.fenzu.setImageResource(R.drawable.fenzu_a);
        }else if(position == 1){
            holder.fenzu.setImageResource(R.drawable.fenzu_b);
        }else if(position == 2){
            holder.fenzu.setImageResource(R.drawable.fenzu_c);
        }else if(position == 3){
            holder.fenzu.setImageResource(R.drawable.fenzu_d);
        }

        return convertView;
    }

    /**
     * Each teamN view repeats the same sub-layout, so the ids logo, tag, iv_coer, name and score
     * are looked up inside that team view rather than across the whole row.
     */
    public static class ViewHolder
    {

        ImageView fenzu;

        View team1;
        View team2;
        View team3;
        View team4;

        ImageView logo1;
        ImageView tag1;
        ImageView cover1;
        TextView  name1;
        TextView  score1;

        ImageView logo2;
        ImageView cover2;
        ImageView tag2;
        TextView  name2;
        TextView  score2;

        ImageView logo3;
        ImageView cover3;
        ImageView tag3;
        TextView  name3;
        TextView  score3;

        ImageView logo4;
        ImageView cover4;
        ImageView tag4;
        TextView  name4;
        TextView  score4;

        ViewHolder(View view)
        {
            // Team views are found first because every per-team lookup below searches within one
            // of them.
            this.fenzu = (ImageView) view.findViewById(R.id.fenzu);
            this.team1 = view.findViewById(R.id.team1);
            this.team2 = view.findViewById(R.id.team2);
            this.team3 = view.findViewById(R.id.team3);
            this.team4 = view.findViewById(R.id.team4);

            this.logo1 = (ImageView) team1.findViewById(R.id.logo);
            this.tag1 = (ImageView) team1.findViewById(R.id.tag);
            this.cover1 = (ImageView) team1.findViewById(R.id.iv_coer);
            this.name1 = (TextView) team1.findViewById(R.id.name);
            this.score1 = (TextView) team1.findViewById(R.id.score);

            this.logo2 = (ImageView) team2.findViewById(R.id.logo);
            this.cover2 = (ImageView) team2.findViewById(R.id.iv_coer);
            this.tag2 = (ImageView) team2.findViewById(R.id.tag);
            this.name2 = (TextView) team2.findViewById(R.id.name);
            this.score2 = (TextView) team2.findViewById(R.id.score);

            this.logo3 = (ImageView) team3.findViewById(R.id.logo);
            this.cover3 = (ImageView) team3.findViewById(R.id.iv_coer);
            this.tag3 = (ImageView) team3.findViewById(R.id.tag);
            this.name3 = (TextView) team3.findViewById(R.id.name);
            this.score3 = (TextView) team3.findViewById(R.id.score);

            this.logo4 = (ImageView) team4.findViewById(R.id.logo);
            this.cover4 = (ImageView) team4.findViewById(R.id.iv_coer);
            this.tag4 = (ImageView) team4.findViewById(R.id.tag);
            this.name4 = (TextView) team4.findViewById(R.id.name);
            this.score4 = (TextView) team4.findViewById(R.id.score);
        }
    }

}
