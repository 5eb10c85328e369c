/*
 * Lists a user's honor records; each row shows the record date as yyyy-MM-dd and one sentence
 * built from whichever of the game, rank and good-at fields are present. The sentence is assembled
 * from string resources and rendered with Html.fromHtml, so those resources may carry markup.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.GloryOfUser;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;

public class GloryUsersAdapter extends BaseListAdapter<GloryOfUser> {
    private LayoutInflater mInflater;
    private Context context;

    public GloryUsersAdapter(Context context) {

        // Kept for string lookups in getView; the inflater is taken from the parent on first use.
        this.context = context;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if (view == null) {
            mInflater = LayoutInflater.from(viewGroup.getContext());
            view = mInflater.inflate(R.layout.item_glory_user, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GloryOfUser gloryOfUser = mData.get(i);

        // A null record leaves the recycled row showing whatever it held before.
        if (gloryOfUser != null) {
            holder.mTvTime.setText(TimeUtil.timestamp2String(gloryOfUser.getDateTime(), "yyyy-MM-dd"));
            String gameTitle = "";
            UnproGame unproGame = gloryOfUser.getUnprofessionalGame();
            String detail = "";
            User user = gloryOfUser.getUser();
            if (unproGame != null) {
                // Defaults to the "me" label; it becomes "TA" only when both the logged-in game
                // user and the record's user are known and their uids differ.
                gameTitle = context.getString(R.string.me);
                if (CosApp.getGameUser()!= null
                        && user != null) {
                    if (CosApp.getGameUser().getUid() == user.getUid())
                        gameTitle = context.getString(R.string.me);
                    else
                        gameTitle = "TA";
                }
                // The game and rank parts each end with a full-width comma and the good part with
                // a full-width exclamation mark, so with a game and rank but no good value the
                // text ends in the comma after the rank.
                detail += context.getString(R.string.mine_honor_game_name, gameTitle, unproGame.getTitle()) + "，";
            }

            if (!StringUtils.isEmpty(gloryOfUser.getRank())) {
                detail += context.getString(R.string.mine_honor_game_rank, gloryOfUser.getRank()) + "，";
            }

            if (!StringUtils.isEmpty(gloryOfUser.getGood())) {
                detail += context.getString(R.string.mine_honor_game_good, gloryOfUser.getGood()) + "！";
            }
            holder.mTvHonorDetail.setText(Html.fromHtml(detail));
        }
        return view;
    }

    public static class ViewHolder {
        private TextView mTvTime;
        private TextView mTvHonorDetail;

        /**
         * Looks up the two text views once per inflated row.
         */
        ViewHolder(View view) {
            mTvTime = (TextView) view.findViewById(R.id.tv_glory_time);
            mTvHonorDetail = (TextView) view.findViewById(R.id.tv_glory_detail);

        }
    }

}
