/*
 * Binds the options of a poll detail screen to tiles that show an image, an optional description,
 * vote counts and a progress bar, either in a ranked list layout or in a grid. The constructor
 * derives the vote flags from PollInfo, totals the votes and loads the options into mData through
 * setList, sorted in list mode. In grid mode, when both isAllowVote and expiration are set, each
 * tile shows a checkbox. Its CheckedChangeListener updates isset and the vote counts in mData, and
 * in single-choice mode it keeps one choice by unchecking the previously checked box. Otherwise
 * the tiles show counts and percentages.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.PollInfo;
import com.nd.cosbox.business.model.PollOptionModel;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TiebaUtils;

import java.util.List;

/**
 * 控制投票详情界面的投票图像Adapter
 *      因为list和grid的设置类似，为了统一，从而在设置Adapter来控制初始化list和grid
 * 功能：
 *      1.初始化    多选/单选 进度条(1%->1.0f)  按排名投票 设置背景框   排名icon  投票人数  总票数
 *      2.进度条百分比
 *      3.排名
 *      4.单选和多选初始化
 *      5.单选设置，判断
 *      6.多选设置，判断
 */
public class VoteImgAdapter extends BaseListAdapter<PollOptionModel> {


    /**
     * mTotalVotes is computed once in the constructor; the checkbox listener changes the votes of
     * each option but not this total.
     */
    PollInfo pollInfo;
    public long mTotalVotes = 0;
    private Context context;
    private final LayoutInflater mInflater;
    private boolean isList = false;
    private boolean isMuti = false;
    public boolean isAllowVote = false;  //是否允许投票
    private boolean expiration = false;    //是否过期
    CheckedChangeListener checkedChangeListener;

    public VoteImgAdapter(Context context, PollInfo mPollInfo, boolean isListFormat) {
        super();
        this.checkedChangeListener = new CheckedChangeListener();
        this.context = context;
        this.pollInfo = mPollInfo;
        this.isList = isListFormat;
        // isAllowVote and isMuti are true for any nonzero value, and expiration for any value
        // other than -1.
        this.expiration = (pollInfo.getExpiration() != -1 ? true : false);
        this.isAllowVote = (pollInfo.getAllowVote() != 0 ? true : false);
        this.isMuti = (pollInfo.getMultiple() != 0 ? true : false);


        // 得到票数总计
        mTotalVotes = pollInfo.totalVotes(pollInfo.getPollOption());
        // List mode orders the options with pollInfo.sortList, so the position that picks the rank
        // icon follows that order; the grid keeps the original order.
        List<PollOptionModel> list = (isListFormat ? pollInfo.sortList(pollInfo.getPollOption()) : pollInfo.getPollOption());
        //参赛选手列表
        setList(list);

        this.mInflater = LayoutInflater.from(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;
        if (convertView == null) {
            v = mInflater.inflate(R.layout.item_grid_vote_img, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }


        PollOptionModel model = mData.get(position);
        if (model != null) {
            //初始化数据 ，样式是否为排名样式 （默认进度条为1%）

            if (isList) {
                //排名  ，按排名投票  设置背景框 ,按每次排名 设置参赛人编号/排名icon ,投票人数
                if (isAllowVote && expiration) { //且过期
                    // In list mode with both flags set, the bar, the count and the rank icon are
                    // all hidden.
                    holder.mRPB.setVisibility(View.GONE);
                    holder.mTvNum.setVisibility(View.GONE);
                    holder.mIvMingCi.setVisibility(View.GONE);
                } else {
                    //显示进度条

                    long progress = 0;
                    if (mTotalVotes != 0) {
                        // Integer percentage, truncated: 3 votes out of 8 gives 300 / 8 = 37. A
                        // total of zero leaves progress at 0.
                        progress = model.getVotes() * 100 / mTotalVotes;
                    }
                    // A zero percentage is drawn as 1 so the bar still shows a sliver.
                    holder.mRPB.setProgress(progress == 0 ? 1f : progress);
                    holder.mRPB.setVisibility(View.VISIBLE);

                    //投票人数
                    holder.mTvNum.setText(model.getVotes() + "");
                    holder.mTvNum.setVisibility(View.VISIBLE);

                    //排名Icon
                    holder.mIvMingCi.setVisibility(View.VISIBLE);
                }
            } else {
                //不显示排名列表
                if (isAllowVote && expiration) {
                    //且过期 多选？单选
                    holder.mCbPick.setTag(R.string.tag_position, position);
                    holder.mCbPick.setVisibility(View.VISIBLE);
                    // The listener is detached before setChecked so that restoring the stored
                    // isset state during binding does not count as a vote, then reattached.
                    holder.mCbPick.setOnCheckedChangeListener(null);
                    holder.mCbPick.setChecked(model.getIsset() == 1);
                    holder.mCbPick.setOnCheckedChangeListener(checkedChangeListener);
                    // Tapping anywhere on the tile toggles the checkbox, which runs the same
                    // listener.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.mCbPick.setChecked(!holder.mCbPick.isChecked());
                        }
                    });
                } else {
                    //显示票数 投票百分比
                    //投票过多少票
                    holder.mCbPick.setVisibility(View.GONE);
                    // Grid mode without voting shows the vote count in mTvAlt and the percentage,
                    // computed as in list mode, in mTvNum.
                    holder.mTvAlt.setText(context.getString(R.string.vote_num, model.getVotes()));
                    holder.mTvAlt.setVisibility(View.VISIBLE);

                    long progress = 0;
                    if (mTotalVotes != 0) {
                        progress = model.getVotes() * 100 / mTotalVotes;
                    }
                    holder.mTvNum.setText(progress + "%");
                    holder.mTvNum.setVisibility(View.VISIBLE);
                    //显示进度条
                    holder.mRPB.setProgress(progress == 0 ? 1f : progress);
                    holder.mRPB.setVisibility(View.VISIBLE);
                }
            }

            //描述

            holder.mTvDescrip.setVisibility(View.GONE);
            // The description stays hidden unless the option text is still non-empty after smiley
            // parsing; links in it are resolved through CommonUtils.resolveUrl.
            if (!StringUtils.isEmpty(model.getPolloption())) {
                SpannableString string = TiebaUtils.resolveSmiley(context, model.getPolloption(), 16);
                if (string != null && !string.toString().equals("")) {
                    holder.mTvDescrip.setVisibility(View.VISIBLE);
                    holder.mTvDescrip.setText(CommonUtils.resolveUrl(context, string.toString(), string));
                }
            }
            setImgParams(holder.mIvPhoto);
            // Options with isset 1 get the selected frame; 0 clears any frame left on a recycled
            // view.
            holder.mRlContainer.setBackgroundResource(model.getIsset() == 1 ? R.drawable.bg_vote_item_icon_select : 0);
            mImageLoader.displayImage(model.getImgInfo(), holder.mIvPhoto, mDpOption);
            // The rank icon follows the adapter position, which in list mode is the sorted order.
            holder.mIvMingCi.setImageResource(Constants.getVoteMingCiIconValue(position));
        }
        return v;
    }

    /**
     * Makes the image square: the width comes from DisplayUtil.getItemWidth with 3 in list mode
     * and 2 in grid mode, and the height copies it.
     */
    private void setImgParams(ImageView mIvPhoto) {
        //创建图片的宽度默认和高度相同
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mIvPhoto.getLayoutParams();
        // context must be an Activity, or this cast throws ClassCastException.
        param.width = DisplayUtil.getItemWidth((Activity) context, isList ? 3 : 2, 10);
        param.height = param.width;
    }

    public PollInfo getPollInfo() {
        return pollInfo;
    }

    public void setPollInfo(PollInfo pollInfo) {
        this.pollInfo = pollInfo;
    }


    /**
     * Keeps mData in step with the checkboxes: checking adds a vote and sets isset, and unchecking
     * removes a vote and clears isset.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Last box handled in single-choice mode, kept so it can be unchecked when another box is
         * chosen.
         */
        private CheckBox oldCheckBox;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            int pos = (int) buttonView.getTag(R.string.tag_position);
            long votes;

            if (isChecked) {

                if (isMuti) {
                    //多选
                    PollOptionModel model = mData.get(pos);
                    model.setIsset(1);  //点击了之后不再淡出当前框
                    votes = model.getVotes() + 1;
                    model.setVotes(votes);
                    mData.set(pos, model);


                } else {
                    //单选

                    int total = mData.size();
                    // Single choice: only the clicked option gains a vote and gets isset 1; all
                    // others get isset 0 but keep their counts.
                    for (int i = 0; i < total; i++) {
                        PollOptionModel pom = mData.get(i);
                        votes = pom.getVotes();
                        if (i == pos) {
                            pom.setIsset(1);
                            votes = votes + 1;  //自己+1 ,其他不变
                        } else {
                            pom.setIsset(0);
                        }
                        pom.setVotes(votes);
                        mData.set(i, pom);
                    }
                }

            } else {

                PollOptionModel model = mData.get(pos);
                // Unchecking always takes one vote back, whether it comes from a tap or from the
                // programmatic uncheck below.
                votes = model.getVotes() - 1; //当前-1
                model.setVotes(votes);
                model.setIsset(0);    //当前不再点击
                mData.set(pos, model);
            }

            // Unchecking the old box enters this listener again with isChecked false, which takes
            // back its vote. Example: A is checked with 5 votes and B has 3; checking B raises B
            // to 4, then unchecking A drops A to 4 and clears its isset.
            if (!isMuti) {
                if (oldCheckBox != null && (oldCheckBox != buttonView)) {
                    if (oldCheckBox.isChecked()) {
                        oldCheckBox.setChecked(false);
                    }
                }
                oldCheckBox = (CheckBox) buttonView;
            }
        }
    }


    /**
     * Holds one tile's views; mCbPick is reused across bindings, so its tag carries the current
     * position.
     */
    public static class ViewHolder {
        private ImageView mIvPhoto;
        private ImageView mIvMingCi;
        private RoundCornerProgressBar mRPB;
        private TextView mTvNum;
        private TextView mTvAlt;
        private TextView mTvDescrip;
        private RelativeLayout mRlContainer;
        private CheckBox mCbPick;

        ViewHolder(View view) {
            mIvPhoto = (ImageView) view.findViewById(R.id.iv_item_vote_photo);
            mIvMingCi = (ImageView) view.findViewById(R.id.iv_item_vote_mingci);
            mRPB = (RoundCornerProgressBar) view.findViewById(R.id.rpb_item_vote_img);
            mCbPick = (CheckBox) view.findViewById(R.id.cb_item_vote_pick);
            mTvAlt = (TextView) view.findViewById(R.id.tv_photo_alt);
            mTvNum = (TextView) view.findViewById(R.id.tv_num_count);
            mTvDescrip = (TextView) view.findViewById(R.id.tv_photo_descrip);
            mRlContainer = (RelativeLayout) view.findViewById(R.id.rl_photo_container);
        }

    }


}
