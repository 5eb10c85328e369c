/*
 * Binds a poll's options to list rows, shown either as a results view with rank icons, bars and
 * percentages, or as a voting view with checkboxes. The constructor reads the poll's expiration,
 * allow-vote and multiple-choice flags and the total vote count once. getView then picks the
 * visible widgets from those flags and fills in the text, percentage and a bar whose width scales
 * with each option's share. Toggling a row's checkbox reaches setVoteItems through one shared
 * listener, which edits the option's isset flag and vote count in mData in place. In single-choice
 * mode it also unchecks the previously checked box, held in oldCheckBox.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.PollInfo;
import com.nd.cosbox.business.model.PollOptionModel;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CalUtils;
import com.nd.cosbox.utils.DisplayUtil;

public class VoteTextAdapter extends BaseListAdapter<PollOptionModel> {
    private final LayoutInflater mInflater;
    private PollInfo pollInfo;
    /**
     * Computed once in the constructor; setVoteItems changes option counts but never updates this
     * total.
     */
    public long mTotalVotes = 0;
    private CheckedChangeListener checkedChangeListener;
    private boolean isList = false;
    /**
     * Only used in single-choice mode: the last checkbox that changed, so it can be unchecked when
     * another option is picked.
     */
    private CheckBox oldCheckBox;
    public boolean isAllowVote = false;
    /**
     * True for any expiration value other than -1; together with isAllowVote it switches rows into
     * voting mode.
     */
    public boolean expiration = false;
    private boolean isMuti = false;
    private Context context;


    public VoteTextAdapter(Context context, PollInfo pollInfo, boolean isOpen) {
        this.checkedChangeListener = new CheckedChangeListener();
        this.context = context;
        this.pollInfo = pollInfo;
        this.isList = isOpen;
        if (pollInfo.getExpiration() == -1)
            this.expiration = false;
        else
            this.expiration = true;

        if (pollInfo.getAllowVote() == 0)
            this.isAllowVote = false;
        else
            this.isAllowVote = true;

        if (pollInfo.getMultiple() == 0)
            this.isMuti = false;
        else
            this.isMuti = true;

        mTotalVotes = pollInfo.totalVotes(pollInfo.getPollOption());
        // In list mode the options pass through sortList, and getView picks the rank icon by row
        // position, so the icons follow that order.
        setList(isOpen ? pollInfo.sortList(pollInfo.getPollOption()) : pollInfo.getPollOption());
        mInflater = LayoutInflater.from(context);
    }

    /**
     * One instance is shared by all rows; it gets the row index from the tag that getView sets on
     * each checkbox.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setVoteItems(buttonView, isChecked, (Integer) buttonView.getTag(R.string.tag_position));
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_vote_text, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With voting open (isAllowVote and expiration both true), rows hide results; otherwise
        // rows show the bar and percentage.
        if (isList) {
            if (isAllowVote && expiration) {
                holder.vDian.setVisibility(View.VISIBLE);
                holder.mIvMingCi.setVisibility(View.GONE);
                holder.mRPB.setVisibility(View.GONE);
                holder.mTvPercent.setVisibility(View.GONE);
            } else {
                holder.vDian.setVisibility(View.GONE);
                holder.mIvMingCi.setVisibility(View.VISIBLE);
                holder.mRPB.setVisibility(View.VISIBLE);
                holder.mTvPercent.setVisibility(View.VISIBLE);
            }
        } else {
            if (isAllowVote && expiration) {
                holder.mCbChoice.setTag(R.string.tag_position, position);
                // The listener is detached before restoring the checked state from isset;
                // otherwise rebinding a recycled row would call setVoteItems and change vote
                // counts.
                holder.mCbChoice.setOnCheckedChangeListener(null);
                holder.mCbChoice.setChecked(mData.get(position) != null && mData.get(position).getIsset() == 1);
                holder.mCbChoice.setOnCheckedChangeListener(checkedChangeListener);
                convertView.setTag(R.string.tag_position, position);
                // Tapping anywhere on the row toggles the checkbox, so the vote still goes through
                // the checkbox listener.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.mCbChoice.setChecked(!holder.mCbChoice.isChecked());
                    }
                });
                holder.mCbChoice.setVisibility(View.VISIBLE);
                holder.mIvMingCi.setVisibility(View.GONE);
                holder.mRPB.setVisibility(View.GONE);
                holder.mTvPercent.setVisibility(View.GONE);
                holder.mTvNum.setVisibility(View.GONE);
            } else {
                holder.mCbChoice.setVisibility(View.GONE);
                holder.mRPB.setVisibility(View.VISIBLE);
                holder.mTvPercent.setVisibility(View.VISIBLE);
                holder.mTvNum.setVisibility(View.VISIBLE);
            }
        }
        PollOptionModel pollOptionModel = mData.get(position);
        if (pollOptionModel != null) {
            holder.mTvContent.setText(pollOptionModel.getPolloption());
            if (this.isList)
                holder.mIvMingCi.setImageResource(Constants.getVoteMingCiIconValue(position));
            // Skipped when there are no votes, which avoids dividing by zero.
            if (mTotalVotes != 0) {
                // Percent of total at scale 0; for example, 3 votes of 8 is 300 divided by 8,
                // shown as a whole-number percent.
                int percent = (int) CalUtils.div((int) pollOptionModel.getVotes() * 100, (int) mTotalVotes, 0);
                holder.mTvPercent.setText(percent + "%");
                // The label still reads 0%, but the bar gets 1, which setProgressWidth draws as a
                // fixed 10px sliver so it stays visible.
                if (percent == 0) percent = 1;
                setProgressWidth(context, holder, percent);
            }
            // The option the user has chosen (isset 1) gets the c36 blue; the others get the 60
            // blue.
            holder.mRPB.setProgressColor(pollOptionModel.getIsset() == 1 ? context.getResources().getColor(R.color.color_blue_c36) : context.getResources().getColor(R.color.color_blue_60));
            holder.mTvNum.setText(context.getString(R.string.vote_num, pollOptionModel.getVotes()));
        }
        return convertView;
    }


    /**
     * Bar width is the percent share of two-thirds of the screen width. For example, on a 1080px
     * screen the base is 1080 / 3 * 2 = 720, so 50% gives 0.5 * 720 = 360px. Progress is fixed at
     * 100, so the bar is always filled and only its width shows the share.
     */
    public void setProgressWidth(Context context, ViewHolder holder, int percent) {
        double p = CalUtils.divs(percent, 100, 2);
        //获取当前屏幕宽度
        int curWidth = DisplayUtil.getScreenWidth(context) / 3 * 2;   //px
        //获取当前宽度
        int width = CalUtils.intMul(p, curWidth);   //px
        // A share of 1% (including the 0% case raised to 1 by getView) always gets 10px, whatever
        // the screen width.
        if (percent == 1) width = 10;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, DisplayUtil.dip2px(20));
        holder.mRPB.setLayoutParams(params);
        holder.mRPB.setProgress(100);
    }


    public static class ViewHolder {
        private TextView mTvContent;//标题
        private ImageView mIvMingCi;//名次图标
        private CheckBox mCbChoice;//选中
        private RoundCornerProgressBar mRPB;
        private TextView mTvNum;//票数
        private TextView mTvPercent;//票数百分比
        private View vDian;

        ViewHolder(View itemView) {
            mTvContent = (TextView) itemView.findViewById(R.id.tv_item_vote_text_content);
            mIvMingCi = (ImageView) itemView.findViewById(R.id.iv_item_icon_mingci);
            mCbChoice = (CheckBox) itemView.findViewById(R.id.cb_item_vote_text_choice);
            mRPB = (RoundCornerProgressBar) itemView.findViewById(R.id.rpb_item_vote_text);
            mTvNum = (TextView) itemView.findViewById(R.id.tv_item_vote_text_num);
            mTvPercent = (TextView) itemView.findViewById(R.id.tv_item_vote_text_percent);
            vDian=itemView.findViewById(R.id.v_vote_text_dian);
        }
    }

    /**
     * Multi-choice: checking adds one vote to that option. Single-choice: the loop marks only this
     * option as set and adds one vote to it. Other options lose their isset flag here but keep
     * their votes; their decrement comes when the old checkbox is unchecked below, which re-enters
     * this method with isChecked false.
     */
    private void setVoteItems(CompoundButton buttonView, boolean isChecked, int position) {
        if (isChecked) {
            long votes;
            if (isMuti) {
                PollOptionModel pollOptionModel = mData.get(position);
                pollOptionModel.setIsset(1);
                votes = pollOptionModel.getVotes();
                pollOptionModel.setVotes(votes + 1);
                mData.set(position, pollOptionModel);
            } else {
                for (int i = 0; i < mData.size(); i++) {
                    PollOptionModel pollOptionModel = mData.get(i);
                    votes = pollOptionModel.getVotes();
                    if (i == position) {
                        pollOptionModel.setIsset(1);
                        votes++;
                    } else {
                        pollOptionModel.setIsset(0);
                    }
                    pollOptionModel.setVotes(votes);
                    mData.set(i, pollOptionModel);
                }
            }
        } else {
            // Unchecking subtracts the vote this option was given and clears its flag.
            PollOptionModel pollOptionModel = mData.get(position);
            long votes = pollOptionModel.getVotes();
            pollOptionModel.setVotes(votes - 1);
            pollOptionModel.setIsset(0);
            mData.set(position, pollOptionModel);
        }
        // The nested call from setChecked(false) finds oldCheckBox equal to its own button and
        // skips this block. The outer call then records the newly checked box.
        if (!isMuti) {
            if (oldCheckBox != null && oldCheckBox != buttonView) {
                if (oldCheckBox.isChecked()) {
                    oldCheckBox.setChecked(false);
                }
            }
            oldCheckBox = (CheckBox) buttonView;
        }
    }
}
