/*
 * Shows the first bet popup, where the user types a stake for one BetOption, sees the expected
 * return and their balance, and may add an analysis text. The Watcher checks each edit against the
 * balance from getMyNumber and the bet's minimum and maximum, and toggles the confirm button
 * through setEnable and setDisable. Confirming checks the minimum again and fetches a location
 * fix. xiazhu then queues a UserRequest whose result arrives in onResponse or onErrorResponse.
 * When the server reports status -1009, the popup hands off to XiazhuConfirmPopupWindow with the
 * new odds, the same stake and the escaped analysis text.
 */
package com.nd.cosbox.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetOption;
import com.nd.cosbox.business.graph.model.Order;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.LocationUtil;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import me.grantland.widget.AutofitTextView;

public class XiazhuPopupWindow extends PopupWindow implements View.OnClickListener,
        RequestHandler<User4Game> {

    private AutofitTextView tvTeamChoosen;
    private AutofitTextView tvTeamRate;
    private TextView buttonCancel;
    private TextView tvHunbi;
    private TextView tvHunbiLabel;
    private TextView tvProfitPresee;
    private EditText etXizhu;
    private TextView buttonComfirm;

    private LinearLayout mLlGenContainer;
    private EditText mEtGenContent;

    private Activity mActivity;
    LinearLayout linearLayout;

    Bet bet;
    BetOption option;
    /**
     * Stake parsed by the Watcher on each edit; it is 0 while the field is empty.
     */
    int money;

    RequestQueue mRequestQuee;

    AMapLocationClient mLocationClient;

    /**
     * 1 bets with the user's getSoulGold balance, any other value with getAccount; it also picks
     * which hint, label and limit messages are shown.
     */
    int mCost = 0;

    /**
     * Escaped analysis text from the last xiazhu call, kept so a -1009 response can carry it into
     * the confirmation popup.
     */
    String content = "";

    public XiazhuPopupWindow(Activity context, Bet bet, BetOption option,
                             RequestQueue requestQuee, int cost) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.popup_xiazhu, null);
        // 获取屏幕宽度
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Three quarters of the display width using integer math, e.g. 1081 / 4 = 270, times 3 =
        // 810 pixels, applied to the inner panel below.
        int width = windowManager.getDefaultDisplay().getWidth() / 4 * 3;
        mActivity = context;
        mCost = cost;
        this.bet = bet;
        this.option = option;
        this.mRequestQuee = requestQuee;
        this.setContentView(view);
        initView();
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.width = width;
        linearLayout.setLayoutParams(params);
        this.setAnimationStyle(R.style.popup_animation);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(
                R.color.halftrans));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
    }

    public void initView() {
        // 窗口布局
        View view = getContentView();
        tvTeamChoosen = (AutofitTextView) view.findViewById(R.id.tv_team_choosen);
        tvTeamRate = (AutofitTextView) view.findViewById(R.id.tv_team_rate);
        etXizhu = (EditText) view.findViewById(R.id.et_xizhu);

        // bet is dereferenced here, so the constructor needs a non-null Bet; the hint shows its
        // minimum stake in the currency chosen by mCost.
        etXizhu.setHint(mActivity.getString(mCost == 1 ? R.string.xiazhu_num_below_min : R.string.xiazhu_quan_below_min, bet.minBet));

        buttonCancel = (TextView) view.findViewById(R.id.button_cancel);
        tvHunbi = (TextView) view.findViewById(R.id.tv_hunbi);
        tvHunbiLabel = (TextView) view.findViewById(R.id.tv_hunbi_label);
        tvProfitPresee = (TextView) view.findViewById(R.id.tv_profit_presee);
        buttonComfirm = (TextView) view.findViewById(R.id.button_comfirm);
        buttonComfirm.setBackgroundResource(R.drawable.border_bet_btn);
        mLlGenContainer = (LinearLayout) view.findViewById(R.id.ll_gen_container);
        mEtGenContent = (EditText) view.findViewById(R.id.et_gen_content);
        linearLayout = (LinearLayout) view.findViewById(R.id.pupop_window);
        if(option!=null){
        	tvTeamChoosen.setText(mActivity.getString(R.string.xiazhu_choose, option.getTitle()));
        	// Two decimals with rounding, so odds of 1.857 appear as 1.86.
        	tvTeamRate.setText((String.format("%.2f", option.getOdds()) + ""));
        }

        if (mCost == 0) {
            tvHunbiLabel.setText(R.string.xiazhu_zhichiquan_can_use);
        } else {
            tvHunbiLabel.setText(R.string.xiazhu_hunbi_can_use);

        }
        // The balance label is set once at construction, while the Watcher re-reads the balance on
        // every edit.
        tvHunbi.setText(getMyNumber() + "");
        etXizhu.addTextChangedListener(new Watcher());

        view.findViewById(R.id.rl_main).setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        buttonComfirm.setOnClickListener(this);
        // Must come after setOnClickListener, which makes the view clickable again; the button
        // stays disabled until the Watcher accepts an amount.
        buttonComfirm.setClickable(false);
        buttonCancel.setOnClickListener(this);
    }

    /**
     * Overload taking the Activity so the soft keyboard is hidden before the popup appears.
     */
    public void showAtLocation(Activity activity, View parent, int gravity,
                               int x, int y) {
        CommonUtils.hideSoftInput(activity);
        this.setAnimationStyle(R.anim.abc_fade_in);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
            case R.id.rl_main:
                dismiss();
                break;
            case R.id.button_comfirm:
                buttonComfirm.setClickable(false);
                CommonUI.LoadingDialog(mActivity);
                // Checked here too because the Watcher leaves the button clickable for amounts
                // below the minimum, so the below-minimum message is given on click. The loading
                // dialog shown just above is closed again on this path.
                if (bet.getMinBet() > money) {
                    CommonUI.toastMessage(mActivity,
                            mActivity.getString(mCost == 1 ? R.string.xiazhu_num_below : R.string.xiazhu_quan_below,
                                    bet.minBet));
                    CommonUI.MissLoadingDialog();
                    buttonComfirm.setClickable(true);
                } else {
                    mLocationClient = new AMapLocationClient(mActivity);
                    LocationUtil.startLocationAndListener(new LocationUtil.AfterLocation() {
                        @Override
                        public void onAfter(AMapLocation loc) {
                            // Error code 0 means a valid fix; otherwise the coordinates previously
                            // stored in CosApp are sent unchanged.
                            if (loc.getErrorCode() == 0) {
                                CosApp.longtitude = loc.getLongitude();
                                CosApp.latitude = loc.getLatitude();
                                LogUtils.d("longtitude:" + loc.getLongitude());
                                LogUtils.d("latitude:" + loc.getLatitude());

                            }
                            xiazhu(CosApp.longtitude + "", CosApp.latitude + "");
                            mLocationClient = null;
                        }
                    }, mLocationClient);
                }

                break;
        }
    }

    /**
     * Returns the balance in the currency chosen by mCost, or 0 when no game user is logged in,
     * which makes any positive stake exceed the balance.
     */
    long getMyNumber() {
        long myAccount = 0;
        if (CosApp.getGameUser() != null) {
            if (mCost == 1) {
                myAccount = CosApp.getGameUser().getSoulGold();
            } else {
                myAccount = CosApp.getGameUser().getAccount();
            }
        }
        return myAccount;
    }

    class Watcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        /**
         * Runs on every edit of the stake field. Example with balance 500, minimum 10 and maximum
         * 0, where 0 means no cap: 600 fails the balance check and shows the over-balance message,
         * 5 only leaves the button clickable so onClick reports the minimum, and 50 enables the
         * button.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String num = String.valueOf(s);
            if (!num.equals("")) {
                try {
                    // Text that Integer.parseInt cannot read, such as a number beyond the int
                    // range, lands in the catch. setText("") there re-enters this watcher with an
                    // empty string, which sets money to 0 and shows the input prompt before the
                    // over-big message.
                    money = Integer.parseInt(num);
                } catch (Exception e) {
                    etXizhu.setText("");
                    setDisable(mActivity.getString(R.string.xiazhu_num_over_big));
                }
                // The preview is truncated toward zero: a stake of 50 at odds 1.85 gives 92.5,
                // shown as 92.
                tvProfitPresee.setText("" + (int) (money * option.getOdds()));
                if (money <= getMyNumber() && money >= bet.getMinBet()
                        && (money <= bet.getMaxBet() || bet.getMaxBet() == 0)) {
                    // 不超过余额且在下注上下限之内
                    setEnable();
                } else {
                    if (mCost == 1) {
                        if (money > getMyNumber()) {
                            setDisable(mActivity.getString(R.string.xiazhu_num_over_yue));
                        } else if (bet.getMaxBet() != 0 && money > bet.getMaxBet()) {
                            setDisable(mActivity.getString(R.string.xiazhu_num_over_max,
                                    bet.maxBet));
                        } else if (money < bet.getMinBet()) {
                            buttonComfirm.setClickable(true);
                        }
                    } else {
                        if (money > getMyNumber()) {
                            setDisable(mActivity.getString(R.string.xiazhu_quan_over_yue));
                        } else if (bet.getMaxBet() != 0 && money > bet.getMaxBet()) {
                            setDisable(mActivity.getString(R.string.xiazhu_quan_over_max,
                                    bet.maxBet));
                        } else if (money < bet.getMinBet()) {
                            buttonComfirm.setClickable(true);
                        }
                    }
                }
            } else {
                // Clearing the field zeroes the stake and disables confirm.
                money = 0;
                setDisable(mActivity.getString(R.string.xiazhu_num_input));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Uses the same length rules as the confirmation popup: empty, or 8 to 200 characters after
     * trimming. The text is escaped with StringEscapeUtils before going into GencommitParams, and
     * the length check applies to the unescaped text.
     */
    void xiazhu(String longtitude, String latitude) {
        if (option != null) {
            content = mEtGenContent.getText().toString().trim();
            String params = "";
            if (TextUtils.isEmpty(content)) {
                params = UserRequest.commitParams(money, bet.getId(),
                        option.getId(), option.odds, longtitude, latitude, mCost);
            } else {
                if (content.length() < 8) {
                    CommonUI.MissLoadingDialog();
                    CommonUI.toastMessage(mActivity, mActivity.getString(R.string.olddriver_word_less_tip));
                    buttonComfirm.setClickable(true);
                    return;
                }
                if (content.length() > 200) {
                    CommonUI.MissLoadingDialog();
                    CommonUI.toastMessage(mActivity, mActivity.getString(R.string.olddriver_word_max_tip));
                    buttonComfirm.setClickable(true);
                    return;
                }
                params = UserRequest.GencommitParams(money, bet.getId(),
                        option.getId(), option.odds, longtitude, latitude, mCost,
                        StringEscapeUtils.escapeString(content));
            }
            UserRequest request = new UserRequest(this,
                    params);
            mRequestQuee.add(request);
        }
    }

    /**
     * Toasts the reason and blocks submission; the background drawable is the same one setEnable
     * uses, so only clickability differs.
     */
    void setDisable(String msg) {
        CommonUI.toastMessage(mActivity, msg);
        buttonComfirm.setBackgroundResource(R.drawable.border_bet_btn);
        buttonComfirm.setClickable(false);
    }

    void setEnable() {
        buttonComfirm.setBackgroundResource(R.drawable.border_bet_btn);
        buttonComfirm.setClickable(true);
    }

    /**
     * This popup stays open on a network error, so the same stake can be submitted again.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        CommonUI.toastMessage(mActivity, R.string.xiazhu_request_error);
        CommonUI.MissLoadingDialog();
        buttonComfirm.setClickable(true);
    }

    @Override
    public void onResponse(User4Game response) {
        // A null response leaves responseUser null and falls through to the generic exception
        // toast.
        User responseUser = null;
        if (response != null)
            responseUser = response.getUser();
        CommonUI.MissLoadingDialog();
        buttonComfirm.setClickable(true);

        EventBusManager.NotifyBetSuccessful notifyBetSuccessful = new EventBusManager.NotifyBetSuccessful();

        // Dismissed before branching, so every outcome closes this popup, including the -1009 case
        // that opens the confirmation popup in its place.
        dismiss();
        if (responseUser != null && responseUser.getStatus() == 0) {
            CommonUI.toastMessage(mActivity, R.string.xiazhu_success);
            Order order = new Order();
            order.setMoney(money);
            order.setOdds(option.getOdds());
            order.setBetOption(option);
            notifyBetSuccessful.order = order;
        } else if (responseUser != null) {
            CommonUI.toastMessage(mActivity, responseUser.getMsg());
            // 赔率已变化，按新赔率重新确认
            if (responseUser.getStatus() == -1009) {
                // Writes the server's new odds into the shared option, which the confirmation
                // popup then displays and submits.
                option.setOdds(responseUser.getOdds());
                XiazhuConfirmPopupWindow window = new XiazhuConfirmPopupWindow(
                        mActivity, bet, option, money, mRequestQuee, mCost,
                        StringEscapeUtils.escapeString(content));
                window.showAtLocation(mActivity.getWindow()
                                .getDecorView(), Gravity.CENTER,
                        0, 0);
            }
        } else {
            CommonUI.toastMessage(mActivity, R.string.xiazhu_request_exception);
        }
        // Posted for every outcome; its order is only filled in on status 0.
        EventBus.getDefault().post(notifyBetSuccessful);
    }

}
