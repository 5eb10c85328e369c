/*
 * Compares two teams of a Match read from the fragment arguments under
 * TeamsAnalysisFragment.PARAM_MATCH. inflateView finds the views and then fills the display at
 * once. Five ComparedProgress bars cover attend count, average kills, average money, win rate and
 * KDA. Win rate uses a fixed total of 1 with percent display, and the other four use the sum of
 * both sides as the total. If the match or either team is missing, the no-data layout is shown
 * instead. setDataCompared, calPercent and calWidth size a pair of plain bar views by hand inside
 * a RelativeLayout, working only on the views passed to them.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.CalUtils;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.ComparedProgress;

/**
 * 对战详情数据对比页
 */
public class DataComparedFragment extends BaseNetFragment {

    /**
     * Hidden when the match and both teams are present, and made visible otherwise.
     */
    private LinearLayout lyNodata;
    private TextView tvNodata;

    /**
     * One bar per statistic, looked up in initView and filled by newInitData. A bar is hidden when
     * either side's value is empty.
     */
    private ComparedProgress cpCccs;
    private ComparedProgress cpBssl;
    private ComparedProgress cpZsb;
    private ComparedProgress cpCjzjq;
    private ComparedProgress cpCjjs;

    private RelativeLayout rlCccs;
    private RelativeLayout rlBssl;
    private RelativeLayout rlZsb;
    private RelativeLayout rlCjzjq;
    private RelativeLayout rlCjjs;

    private TextView tvCccsLeft;
    private TextView tvCccsRight;

    private View vCccsLeft;
    private View vCccsRight;

    private TextView tvCjjsLeft;
    private TextView tvCjjsRight;

    private View vCjjsLeft;
    private View vCjjsRight;

    private TextView tvCjzjqLeft;
    private TextView tvCjzjqRight;

    private View vCjzjqLeft;
    private View vCjzjqRight;

    private TextView tvBsslLeft;
    private TextView tvBsslRight;

    private View vBsslLeft;
    private View vBsslRight;

    private TextView tvZsbLeft;
    private TextView tvZsbRight;

    private View vZsbLeft;
    private View vZsbRight;

    /**
     * Stays null when there are no arguments, which leads to the no-data layout.
     */
    private Match mMatch;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_datacompared, null);
        // initView must run before newInitData, because newInitData uses lyNodata and the
        // ComparedProgress fields that initView assigns.
        initView(view);
        newInitData();
        return view;
    }

    private void initView(View view) {
        lyNodata = (LinearLayout)view.findViewById(R.id.ly_nodata);
        tvNodata = (TextView)view.findViewById(R.id.nodata_text);
        ImageView imgNodata = (ImageView)view.findViewById(R.id.nodata_image);
        imgNodata.setImageResource(R.drawable.no_dontai);
        tvNodata.setText(mActivity.getResources().getString(R.string.guess_record_nodata3));

        cpCccs = (ComparedProgress)view.findViewById(R.id.cp_cccs);
        cpBssl = (ComparedProgress)view.findViewById(R.id.cp_bssl);
        cpZsb = (ComparedProgress)view.findViewById(R.id.cp_zsb);
        cpCjzjq = (ComparedProgress)view.findViewById(R.id.cp_cjzjq);
        cpCjjs = (ComparedProgress)view.findViewById(R.id.cp_cjjs);

    }

    public void newInitData() {
        if (getArguments() != null) {
            mMatch = (Match) getArguments().getSerializable(TeamsAnalysisFragment.PARAM_MATCH);
        }

        // All three checks are needed because both teams are dereferenced right after.
        if (mMatch != null && mMatch.getRightTeam() != null && mMatch.getLeftTeam() != null) {
            lyNodata.setVisibility(View.GONE);
            Team leftTeam = mMatch.getLeftTeam();
            Team rightTeam = mMatch.getRightTeam();
            // The four-argument overload takes the sum of both values as the total. For example, 3
            // and 5 give a total of 8.
            setCompare(cpCccs, leftTeam.getAttendCount(), rightTeam.getAttendCount(), false);
            setCompare(cpCjjs, leftTeam.getAvgKill(), rightTeam.getAvgKill(), false);
            setCompare(cpCjzjq, leftTeam.getAvgMoney(), rightTeam.getAvgMoney(), false);
            // Win rate passes a fixed total of 1f with percent display on, so each side is
            // measured against 1 rather than against the other side.
            setCompare(cpBssl, leftTeam.getWinRate(), rightTeam.getWinRate(), 1f, true);
            setCompare(cpZsb, leftTeam.getKDA(), rightTeam.getKDA(), false);

        } else {
            lyNodata.setVisibility(View.VISIBLE);
        }
    }

    public void initData() {
        if (getArguments() != null) {
            mMatch = (Match) getArguments().getSerializable(TeamsAnalysisFragment.PARAM_MATCH);
        }

        if (mMatch != null && mMatch.getRightTeam() != null && mMatch.getLeftTeam() != null) {
            lyNodata.setVisibility(View.GONE);
            Team leftTeam = mMatch.getLeftTeam();
            Team rightTeam = mMatch.getRightTeam();

        } else {
            lyNodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     *
     * @param rlContent
     * @param vLeft
     * @param vRight
     * @param left     左边数据
     * @param right    右边数据
     * @param resId     居中的view的resId
     * @param percent   是否显示百分比
     */
    public void setDataCompared(RelativeLayout rlContent, View vLeft, View vRight, TextView tvLeft,TextView tvRight ,
                                String left, String right, int resId,
                                boolean percent) {
        // The whole row is hidden unless both strings are non-empty.
        if (!StringUtils.isEmpty(left) && !StringUtils.isEmpty(right)) {
            rlContent.setVisibility(View.VISIBLE);

            //实际数据
            double total = CalUtils.divs(Double.parseDouble(CalUtils.add(left, right)),1,2);
            double curLeft = 0, curRight = 0;
            if(!StringUtils.isEmpty(left)) {
                curLeft = CalUtils.divs(Double.parseDouble(left),1,2);
            }

            if(!StringUtils.isEmpty(right)) {
                curRight = CalUtils.divs(Double.parseDouble(right),1,2);
            }

            //数据比率
            double dataLeft = calPercent(percent, total, curLeft);
            double dataRight = calPercent(percent, total, curRight);

            //显示的数据
            String showLeft = String.valueOf(curLeft);
            String showRight = String.valueOf(curRight);

            //百分比比率
            if(percent) {
                //实际数据
                showLeft = CalUtils.multiply(left,String.valueOf(100),1);
                showRight = CalUtils.multiply(right,String.valueOf(100),1);
                showLeft = StringUtils.subZeroAndDot(showLeft) + "%";
                showRight = StringUtils.subZeroAndDot(showRight) + "%";
            }

            // The widths come from the ratios computed above; the adjustments below only recolor
            // the text or raise a width of 0.
            int leftWidth = calWidth(dataLeft);
            int rightWidth = calWidth(dataRight);

            // Text turns white only when the ratio is above 0.9. Otherwise the color is left as it
            // was.
            if(dataLeft > 0.9) {
                tvLeft.setTextColor(mActivity.getResources().getColor(R.color.white));
            } else if(dataLeft == 0) { //为0时保证可见的宽度为5
                leftWidth = 5;
            }

            if(dataRight > 0.9) {
                tvRight.setTextColor(mActivity.getResources().getColor(R.color.white));
            }  else if(dataRight == 0) {
                rightWidth = 5;
            }

            tvLeft.setText(StringUtils.subZeroAndDot(showLeft));
            tvRight.setText(StringUtils.subZeroAndDot(showRight));

            // Both bars are 16 dp tall and vertically centered, placed left and right of the view
            // with id resId, so they grow outward from that center view.
            RelativeLayout.LayoutParams paramsLeft = new RelativeLayout.LayoutParams(leftWidth, DisplayUtil.dip2px(16));
            paramsLeft.addRule(RelativeLayout.CENTER_VERTICAL);
            paramsLeft.addRule(RelativeLayout.LEFT_OF, resId);
            RelativeLayout.LayoutParams paramsRight = new RelativeLayout.LayoutParams(rightWidth, DisplayUtil.dip2px(16));
            paramsRight.addRule(RelativeLayout.RIGHT_OF, resId);
            paramsRight.addRule(RelativeLayout.CENTER_VERTICAL);
            vLeft.setLayoutParams(paramsLeft);
            vRight.setLayoutParams(paramsRight);

        } else {
            rlContent.setVisibility(View.GONE);
        }

    }

    /**
     * Returns curData unchanged when percent is true. Otherwise it returns CalUtils.divs(curData,
     * total, 2).
     */
    public double calPercent(boolean percent, double total, double curData) {
        double percentage = curData;
        if(!percent) {
            percentage = CalUtils.divs(curData, total, 2);
        }
        return percentage;
    }


    public int calWidth(double percentage) {
        // Integer arithmetic runs left to right: on a 1080 px screen, 1080 / 3 = 360, times 2 is
        // 720, minus 200 gives 520 px as the full-bar width that the ratio scales.
        int maxWidth =  DisplayUtil.getScreenWidth(mActivity) / 3 * 2 - 200;
        return CalUtils.intMul(percentage, maxWidth);
    }

    /**
     * The total is the sum of the parsed floats, but the original strings are what go to
     * setProgressData. Float.parseFloat throws on a non-numeric value, and an empty side hides the
     * bar with GONE.
     */
    private void setCompare(ComparedProgress compare, String left, String right,boolean isPercent) {
        if (!StringUtils.isEmpty(left) && !StringUtils.isEmpty(right)) {
            float curLeft = 0, curRight = 0;
            if(!StringUtils.isEmpty(left)) {
                curLeft = Float.parseFloat(left);
            }

            if(!StringUtils.isEmpty(right)) {
                curRight = Float.parseFloat(right);
            }
            float total = curLeft + curRight;
            compare.setProgressData(left,right,total,isPercent);
        } else {
            compare.setVisibility(View.GONE);
        }
    }

    /**
     * The caller supplies the total, such as 1f for win rate, instead of having it computed from
     * the two values.
     */
    private void setCompare(ComparedProgress compare, String left, String right,float total,boolean isPercent) {
        if (!StringUtils.isEmpty(left) && !StringUtils.isEmpty(right)) {
            compare.setProgressData(left,right,total,isPercent);
        } else {
            compare.setVisibility(View.GONE);
        }
    }
}
