/*
 * Shows the end-of-game comparison between two teams: a pair of compare bars, four milestone rows
 * and a row of MVP stats for the winner. Nothing is fetched here. Data arrives through an EventBus
 * NotifyGameEndData event, which onEventMainThread handles. It splits the event's team list into
 * left and right entries and picks the winner. It then calls ViewUtils.setCompare, setEvent and
 * setMVPView, and these write into the views bound in inflateView. The fragment is registered on
 * the bus from onCreate until onDestroy.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.model.GameEndDataModel;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.cosbox.widget.ComparedProgress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GameTeamDataFragment extends BaseNetFragment {

    /**
     * The image loader and its display options are both set in inflateView. They are reused for
     * every team logo the setters load.
     */
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDpOption;

//    进度条出来的那部分数据
    private ComparedProgress mCpEconomic;
    private ComparedProgress mCpOutput;
    private TextView tvComTip;

//    四个拼音的那部分数据
    private ImageView mIvBloodLeft;
    private ImageView mIvBloodRight;
    private TextView mTvBloodTime;
    private TextView mTvBloodTip;
    private ImageView mIvKillLeft;
    private ImageView mIvKillRight;
    private TextView mTvKillTime;
    private TextView mTvKillTip;
    private ImageView mIvPyhjLeft;
    private ImageView mIvPyhjRight;
    private TextView mTvPyhjTime;
    private TextView mTvPyhjTip;
    private ImageView mIvGcbzLeft;
    private ImageView mIvGcbzRight;
    private TextView mTvGcbzTime;
    private TextView mTvGcbzTip;

//    下面一排MVP出来的数据
    private LinearLayout mLyCzl;
    private ImageView mIvZgczl;
    private TextView mTvZgczlNum;
    private LinearLayout mLyGPM;
    private ImageView mIvZgGPM;
    private TextView mTvZgGPMNum;
    private LinearLayout mLyJs;
    private ImageView mIvZgjs;
    private TextView mTvZgjsNum;
    private LinearLayout mLyKDA;
    private ImageView mIvZgKDA;
    private TextView mTvZgKDANum;
    private LinearLayout mLyLH;
    private ImageView mIvZgLH;
    private TextView mTvZgLHNum;
    private LinearLayout mLyCys;
    private ImageView mIvCys;
    private TextView mTvCysNum;
    private LinearLayout mLyZk;
    private ImageView mIvJszk;
    private TextView mTvJszkNum;

    /**
     * These hold the latest first and second entries of the event's team list. They are kept
     * between events, so a list with a single entry leaves the previous rightBean in place.
     */
    private GameEndDataModel.TeamMatchDatasBean leftBean;
    private GameEndDataModel.TeamMatchDatasBean rightBean;

    /**
     * The winning side's entry, taken from leftBean or rightBean by the event's isLeftWin flag. It
     * is the only source for the MVP row.
     */
    private GameEndDataModel.TeamMatchDatasBean curBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy. onEventMainThread writes into views found in
        // inflateView, so those must already be bound when an event is handled.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        // Every view field of the three sections is bound here. All the setter methods below rely
        // on them being non-null.
        View view = inflater.inflate(R.layout.fragment_game_team, null);

//        进度条出来的那部分数据
        mCpEconomic = (ComparedProgress) view.findViewById(R.id.cp_economic);
        mCpOutput = (ComparedProgress) view.findViewById(R.id.cp_output);
        tvComTip = (TextView) view.findViewById(R.id.tv_tip);

//        四个拼音的那部分数据
        mIvBloodLeft = (ImageView) view.findViewById(R.id.iv_blood_left);
        mIvBloodRight = (ImageView) view.findViewById(R.id.iv_blood_right);
        mTvBloodTime = (TextView) view.findViewById(R.id.tv_blood_time);
        mTvBloodTip = (TextView) view.findViewById(R.id.tv_blood_tip);
        mIvKillLeft = (ImageView) view.findViewById(R.id.iv_kill_left);
        mIvKillRight = (ImageView) view.findViewById(R.id.iv_kill_right);
        mTvKillTime = (TextView) view.findViewById(R.id.tv_kill_time);
        mTvKillTip = (TextView) view.findViewById(R.id.tv_kill_tip);
        mIvPyhjLeft = (ImageView) view.findViewById(R.id.iv_pyhj_left);
        mIvPyhjRight = (ImageView) view.findViewById(R.id.iv_pyhj_right);
        mTvPyhjTime = (TextView) view.findViewById(R.id.tv_pyhj_time);
        mTvPyhjTip = (TextView) view.findViewById(R.id.tv_pyhj_tip);
        mIvGcbzLeft = (ImageView) view.findViewById(R.id.iv_gcbz_left);
        mIvGcbzRight = (ImageView) view.findViewById(R.id.iv_gcbz_right);
        mTvGcbzTime = (TextView) view.findViewById(R.id.tv_gcbz_time);
        mTvGcbzTip = (TextView) view.findViewById(R.id.tv_gcbz_tip);

//       下面一排MVP出来的数据
        mLyCzl = (LinearLayout) view.findViewById(R.id.ly_czl);
        mIvZgczl = (ImageView) view.findViewById(R.id.iv_zgczl);
        mTvZgczlNum = (TextView) view.findViewById(R.id.tv_zgczl_num);
        mLyGPM = (LinearLayout) view.findViewById(R.id.ly_gpm);
        mIvZgGPM = (ImageView) view.findViewById(R.id.iv_zggpm);
        mTvZgGPMNum = (TextView) view.findViewById(R.id.tv_zggpm_num);
        mLyJs = (LinearLayout) view.findViewById(R.id.ly_js);
        mIvZgjs = (ImageView) view.findViewById(R.id.iv_zgjs);
        mTvZgjsNum = (TextView) view.findViewById(R.id.tv_zgjs_num);
        mLyKDA = (LinearLayout) view.findViewById(R.id.ly_kda);
        mIvZgKDA = (ImageView) view.findViewById(R.id.iv_zgkda);
        mTvZgKDANum = (TextView) view.findViewById(R.id.tv_zgkda_num);
        mLyLH = (LinearLayout) view.findViewById(R.id.ly_lh);
        mIvZgLH = (ImageView) view.findViewById(R.id.iv_zglh);
        mTvZgLHNum = (TextView) view.findViewById(R.id.tv_zglh_num);
        mLyCys = (LinearLayout) view.findViewById(R.id.ly_eye);
        mIvCys = (ImageView) view.findViewById(R.id.iv_cys);
        mTvCysNum = (TextView) view.findViewById(R.id.tv_cys_num);
        mLyZk = (LinearLayout) view.findViewById(R.id.ly_zk);
        mIvJszk = (ImageView) view.findViewById(R.id.iv_jszk);
        mTvJszkNum = (TextView) view.findViewById(R.id.tv_jszk_num);


        // The loader and options are fetched here rather than in onCreate, next to the views they
        // will fill.
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();

        return view;
    }

    /**
     * Fills the four milestone rows from the same pair of entries, one time field per row, each
     * with both team logos available. Both beans and their getTeam() must be non-null, which
     * onEventMainThread checks before calling.
     */
    public void setEvent(GameEndDataModel.TeamMatchDatasBean leftBean, GameEndDataModel.TeamMatchDatasBean rightBean) {
        String urlLeft = leftBean.getTeam().getLogo();
        String urlRight = rightBean.getTeam().getLogo();
        setEventGoneOrVisible(mIvBloodLeft, mIvBloodRight,  mTvBloodTime,  mTvBloodTip, urlLeft,  urlRight, leftBean.getFirstBloodTime(), rightBean.getFirstBloodTime());
        setEventGoneOrVisible(mIvKillLeft, mIvKillRight,  mTvKillTime,  mTvKillTip, urlLeft,  urlRight, leftBean.getFirstKillTime(), rightBean.getFirstKillTime());
        setEventGoneOrVisible(mIvPyhjLeft, mIvPyhjRight,  mTvPyhjTime,  mTvPyhjTip, urlLeft,  urlRight, leftBean.getBreakBarrackTime(), rightBean.getBreakBarrackTime());
        setEventGoneOrVisible(mIvGcbzLeft, mIvGcbzRight,  mTvGcbzTime,  mTvGcbzTip, urlLeft,  urlRight, leftBean.getBreakTowerTime(), rightBean.getBreakTowerTime());
    }

    /**
     * Decides one milestone row from two times. The icon visibility, the time text and colour, and
     * whether the tip is enabled all follow from comparing leftTime with rightTime.
     */
    public void setEventGoneOrVisible(ImageView ivLeft, ImageView ivRight, TextView tvTime, TextView timeTip, String leftUrl, String rightUrl,long leftTime, long rightTime) {

        // Zero on both sides means no value. Both icons are hidden but keep their space
        // (INVISIBLE), the placeholder string is shown in the lighter grey, and the tip is
        // disabled.
        if(leftTime == 0 && rightTime == 0){
            ivLeft.setVisibility(View.INVISIBLE);
            ivRight.setVisibility(View.INVISIBLE);
            tvTime.setText(mActivity.getResources().getString(R.string.nothing));
            timeTip.setEnabled(false);
            tvTime.setTextColor(mActivity.getResources().getColor(R.color.color_gray_c99));
        } else {
            timeTip.setEnabled(true);
            tvTime.setTextColor(mActivity.getResources().getColor(R.color.color_gray_c66));
            // The side with the larger value gets its logo and time. For example, left 300 and
            // right 0 shows only the left logo and formats 300. A side at 0 therefore never beats
            // a non-zero side.
            if(leftTime > rightTime) {
                ivLeft.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.INVISIBLE);
                mImageLoader.displayImage(leftUrl, ivLeft, mDpOption);
                tvTime.setText(TimeUtil.secondToTime(leftTime));
            } else if(leftTime < rightTime){
                ivLeft.setVisibility(View.INVISIBLE);
                ivRight.setVisibility(View.VISIBLE);
                mImageLoader.displayImage(rightUrl, ivRight, mDpOption);
                tvTime.setText(TimeUtil.secondToTime(rightTime));
            } else {
                ivLeft.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.VISIBLE);
                mImageLoader.displayImage(leftUrl, ivLeft, mDpOption);
                mImageLoader.displayImage(rightUrl, ivRight, mDpOption);
                tvTime.setText(TimeUtil.secondToTime(rightTime));
            }
        }
    }

    /**
     * All seven MVP rows show the same winning-team logo. Only the value string differs, each read
     * from a different field of the bean.
     */
    public void setMVPView(GameEndDataModel.TeamMatchDatasBean bean) {
        String urlWin = bean.getTeam().getLogo();
        setMvpViewGoneOrVisible(mLyCzl, mIvZgczl, mTvZgczlNum, urlWin, bean.getFightRateMost());
        setMvpViewGoneOrVisible(mLyGPM, mIvZgGPM, mTvZgGPMNum, urlWin, bean.getGpmMost());
        setMvpViewGoneOrVisible(mLyJs, mIvZgjs, mTvZgjsNum, urlWin, bean.getKillMost());
        setMvpViewGoneOrVisible(mLyKDA, mIvZgKDA, mTvZgKDANum, urlWin, bean.getKdaMost());
        setMvpViewGoneOrVisible(mLyLH, mIvZgLH, mTvZgLHNum, urlWin, bean.getLhMost());
        setMvpViewGoneOrVisible(mLyCys, mIvCys, mTvCysNum, urlWin, bean.getEyes());
        setMvpViewGoneOrVisible(mLyZk, mIvJszk, mTvJszkNum, urlWin, bean.getKillZhaKa());
    }

    public void setMvpViewGoneOrVisible(LinearLayout lyPer, ImageView ivMvp, TextView tvNum, String url, String num) {
        // An empty value removes the whole row with GONE so the remaining rows close up. Otherwise
        // the row is made visible, the logo is loaded and the value is shown as given.
        if(StringUtils.isEmpty(num)) {
            lyPer.setVisibility(View.GONE);
        } else {
            lyPer.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(url, ivMvp, mDpOption);
            tvNum.setText(num);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each game-end notification. A null model or null team list
     * leaves every view as it was.
     */
    public void onEventMainThread(EventBusManager.NotifyGameEndData event) {
        if(event.model != null) {
            ArrayList<GameEndDataModel.TeamMatchDatasBean> matchDatasBeen = event.model.getTeamMatchDatas();
            if(matchDatasBeen != null) {
                // The size checks guard the list indexes: index 0 is the left team and index 1 the
                // right. An empty list keeps both sides from earlier events.
                if(matchDatasBeen.size() > 0) {
                    leftBean = matchDatasBeen.get(0);
                }
                if(matchDatasBeen.size() > 1) {
                    rightBean = matchDatasBeen.get(1);
                }

                // If the chosen side has never been received, curBean stays null and the MVP row
                // is not touched.
                if(event.isLeftWin) {
                    curBean = leftBean;
                } else {
                    curBean = rightBean;
                }
                if(curBean != null) {
                    setMVPView(curBean);
                }
                // The compare bars and milestones need both sides. The milestones also need both
                // teams, since setEvent reads their logos.
                if(leftBean != null && rightBean != null) {
                    ViewUtils.setCompare(mCpEconomic, leftBean.getMoney(), rightBean.getMoney());
                    ViewUtils.setCompare(mCpOutput, leftBean.getOutput(), rightBean.getOutput());
                    if(leftBean.getTeam() != null && rightBean.getTeam() != null) {
                        setEvent(leftBean, rightBean);
                    }
                    // This check runs after both setCompare calls, so it reflects the visibility
                    // those calls left. The shared tip is hidden only when both bars are GONE.
                    if(mCpEconomic.getVisibility() == View.GONE && mCpOutput.getVisibility() == View.GONE) {
                        tvComTip.setVisibility(View.GONE);
                    } else {
                        tvComTip.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

}
