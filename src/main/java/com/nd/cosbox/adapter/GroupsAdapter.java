/*
 * Fills each list row with a four-team group table. For each of four slots it shows a team's logo,
 * name, score and promoted tag from the row's Group.teams, or placeholder "-" values when that
 * slot has no entry. Views are looked up once per row into ViewHolder, then gathered into index
 * arrays so one loop can fill all four slots. Tapping a filled logo opens ZhanduiDetailActivity
 * for that team, and the first four rows get a group label image chosen by position.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.ZhanduiDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Group;

public class GroupsAdapter extends BaseListAdapter {
    Context mContext;

    public GroupsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder vh = null;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game16_line, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // These arrays map slot index 0 to 3 onto the holder's numbered fields, so slot i always
        // shows team i of the group.
        ImageView[] logo = new ImageView[4];
        ImageView[] tag = new ImageView[4];
        ImageView[] cover = new ImageView[4];
        TextView[] tv_name = new TextView[4];
        TextView[] tv_score = new TextView[4];


        logo[0] = vh.logo1;
        logo[1] = vh.logo2;
        logo[2] = vh.logo3;
        logo[3] = vh.logo4;

        tag[0] = vh.tag1;
        tag[1] = vh.tag2;
        tag[2] = vh.tag3;
        tag[3] = vh.tag4;

        tv_name[0] = vh.name1;
        tv_name[1] = vh.name2;
        tv_name[2] = vh.name3;
        tv_name[3] = vh.name4;

        tv_score[0] = vh.score1;
        tv_score[1] = vh.score2;
        tv_score[2] = vh.score3;
        tv_score[3] = vh.score4;

        cover[0] = vh.cover1;
        cover[1] = vh.cover2;
        cover[2] = vh.cover3;
        cover[3] = vh.cover4;

        Group entity = (Group) getItem(position);

        for (int i = 0; i < 4; i++) {
            // Cleared first so a recycled row never keeps a listener from a team it showed
            // earlier; empty slots stay unclickable.
            logo[i].setOnClickListener(null);

            // Slot i is empty when teams is null or has i or fewer entries; for example, two teams
            // leave slots 2 and 3 as placeholders with the default team icon.
            if (entity.teams == null || entity.teams.size() <= i) {
                logo[i].setImageResource(R.drawable.icon_xteam);
                tag[i].setVisibility(View.GONE);
                cover[i].setVisibility(View.INVISIBLE);
                tv_name[i].setText("-");
                tv_score[i].setText("-");
            } else {
                final Group.Teams teams = entity.teams.get(i);
                // A null entry or null team skips the slot, leaving its views as they were and its
                // logo without a listener.
                if (teams == null || teams.team == null) {
                    continue;
                }
                logo[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a positive uid opens the detail screen, and the uid is sent under
                        // the "groupid" extra.
                        if (teams.team.getUid() > 0) {
                            Intent intent = new Intent(mContext,
                                    ZhanduiDetailActivity.class);
                            intent.putExtra("groupid", teams.team.uid);
                            mContext.startActivity(intent);
                        }
                    }
                });

                // A null logo or null name leaves the current image or text untouched, while an
                // empty name shows "-".
                if (teams.team.logo != null) {
                    mImageLoader.displayImage(teams.team.logo, logo[i],
                            mDpOption);
                }
                if (teams.team.name != null) {
                    if (!TextUtils.isEmpty(teams.team.name)) {
                        tv_name[i].setText(teams.team.name);
                    } else {
                        tv_name[i].setText("-");
                    }
                }
                // A null or empty score shows "0", unlike the "-" used for an empty slot.
                if (teams.score != null && !"".equals(teams.score)) {
                    tv_score[i].setText(teams.score + "");
                } else {
                    tv_score[i].setText("0");
                }
                // Promoted teams show the tag and hide the cover; other teams hide the tag and
                // show the cover.
                tag[i].setVisibility(teams.isPromoted ? View.VISIBLE : View.GONE);
                if(teams.isPromoted) {
                    cover[i].setVisibility(View.INVISIBLE);
                }else{
                    cover[i].setVisibility(View.VISIBLE);
                }
            }
        }

        // Only positions 0 to 3 set a label image; rows after them leave fenzu as it is.
        if(position==0){
            vh.fenzu.setImageResource(R.drawable.fenzu_a);
        }else if(position==1){
            vh.fenzu.setImageResource(R.drawable.fenzu_b);
        }else if(position==2){
            vh.fenzu.setImageResource(R.drawable.fenzu_c);
        }else if(position==3){
            vh.fenzu.setImageResource(R.drawable.fenzu_d);
        }

        return view;
    }

    public static class ViewHolder {
        View team1, team2, team3, team4;

        TextView name1, name2, name3,name4;
        TextView score1, score2, score3,score4;

        ImageView logo1, logo2, logo3,logo4;
        ImageView cover1,cover2,cover3,cover4;

        ImageView  tag1, tag2, tag3,tag4;

        ImageView fenzu;

        /**
         * Each team container has children with the same ids, so lookups run inside team1 to team4
         * rather than the whole row to get four distinct sets of views.
         */
        ViewHolder(View view) {
            fenzu=(ImageView) view.findViewById(R.id.fenzu);

            team1 = view.findViewById(R.id.team1);
            team2 = view.findViewById(R.id.team2);
            team3 = view.findViewById(R.id.team3);
            team4 = view.findViewById(R.id.team4);


            logo1 = (ImageView) team1.findViewById(R.id.logo);
            tag1 = (ImageView) team1.findViewById(R.id.tag);
            cover1=(ImageView) team1.findViewById(R.id.iv_coer);
            name1 = (TextView) team1.findViewById(R.id.name);
            score1 = (TextView) team1.findViewById(R.id.score);


            logo2 = (ImageView) team2.findViewById(R.id.logo);
            cover2=(ImageView) team2.findViewById(R.id.iv_coer);
            tag2 = (ImageView) team2.findViewById(R.id.tag);
            name2 = (TextView) team2.findViewById(R.id.name);
            score2 = (TextView) team2.findViewById(R.id.score);


            logo3 = (ImageView) team3.findViewById(R.id.logo);
            cover3=(ImageView) team3.findViewById(R.id.iv_coer);
            tag3 = (ImageView) team3.findViewById(R.id.tag);
            name3 = (TextView) team3.findViewById(R.id.name);
            score3 = (TextView) team3.findViewById(R.id.score);

            logo4 = (ImageView) team4.findViewById(R.id.logo);
            cover4=(ImageView) team4.findViewById(R.id.iv_coer);
            tag4 = (ImageView) team4.findViewById(R.id.tag);
            name4 = (TextView) team4.findViewById(R.id.name);
            score4 = (TextView) team4.findViewById(R.id.score);



        }
    }
}
