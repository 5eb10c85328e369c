/*
 * Shows a confirmation popup that, in the code here, is opened after the server reports changed
 * odds. It is prefilled with the chosen option, stake, odds, expected return and any analysis
 * text, and it resubmits the bet. A countdown started in the constructor dismisses the popup when
 * it reaches zero, and shows a failure toast there unless cancel, confirm or a request error has
 * set killHandlerProcess. Confirming fetches a location fix, then xiazhu builds the parameters and
 * queues a UserRequest whose result reaches onResponse or onErrorResponse. If the server again
 * answers with status -1009, a fresh instance of this popup opens with the newly returned odds.
 */
package com.nd.cosbox.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import me.grantland.widget.AutofitTextView;

public class XiazhuConfirmPopupWindow extends PopupWindow implements
        View.OnClickListener, RequestHandler<User4Game> {

    private AutofitTextView tvTeamChoosen;
    private TextView tvOdds;
    private TextView buttonCancel;
    private TextView tvHunbi;
    private TextView tvHunbiLabel;
    private TextView tvProfitPresee;
    private TextView buttonComfirm;
    LinearLayout linearLayout;

    private EditText mEtAnalysis;

    /**
     * Held as a Context, but onResponse casts it to Activity to show the follow-up popup, so
     * callers must pass an Activity.
     */
    private Context mActivity;

    Bet bet;
    BetOption option;
    int money;

    RequestQueue mRequestQuee;
    AMapLocationClient mLocationClient;

    /**
     * 0 swaps tvHunbiLabel to the R.string.zhichiquan_num text, and any other value keeps the
     * layout's label; the value is also forwarded to the request parameters and to any follow-up
     * popup.
     */
    int mCost = 0;

    /**
     * Only used to prefill the analysis box and to re-create the popup; xiazhu reads the box
     * itself, so edits made here are what get submitted.
     */
    String analysis = "";

    public XiazhuConfirmPopupWindow(Context context, Bet bet,
                                    BetOption option, int money, RequestQueue requestQuee, int cost,
                                    String analysis) {
        super(context);
        mCost = cost;
        this.analysis = analysis;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_xiazhu_confirm, null);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Integer division happens first: a 1080-pixel display gives 1080 / 4 = 270, times 3 = 810
        // pixels for the inner panel, while the popup itself fills the screen.
        int width = windowManager.getDefaultDisplay().getWidth() / 4 * 3;
        mActivity = context;
        this.bet = bet;
        // Substituting an empty BetOption keeps initView and xiazhu from dereferencing null, so
        // option is never null after this point.
        if (option != null) {
            this.option = option;
        } else {
            this.option = new BetOption();
        }
        this.money = money;
        this.mRequestQuee = requestQuee;
        this.setContentView(view);
        initView();
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.width = width;
        linearLayout.setLayoutParams(params);
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(
                R.color.halftrans));
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.popup_animation);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the analysis EditText can take keyboard input.
        this.setFocusable(true);
        // 倒计时
        Message message = handler.obtainMessage(10);
        handler.sendMessageDelayed(message, 1000);
    }

    public void initView() {
        View view = getContentView();
        tvTeamChoosen = (AutofitTextView) view
                .findViewById(R.id.tv_team_choosen);
        tvOdds = (TextView) view.findViewById(R.id.odds);
        buttonCancel = (TextView) view.findViewById(R.id.button_cancel);
        tvHunbi = (TextView) view.findViewById(R.id.tv_hunbi);
        tvHunbiLabel = (TextView) view.findViewById(R.id.tv_hunbi_label);
        tvProfitPresee = (TextView) view.findViewById(R.id.tv_profit_presee);
        buttonComfirm = (TextView) view.findViewById(R.id.button_comfirm);
        linearLayout = (LinearLayout) view.findViewById(R.id.pupop_window);
        mEtAnalysis = (EditText) view.findViewById(R.id.et_content);
        if (!TextUtils.isEmpty(analysis)) {
            mEtAnalysis.setText(analysis);
        }
        // Always true here, because the constructor replaces a null option.
        if(option!=null){
        	tvTeamChoosen.setText(mActivity.getString(R.string.xiazhu_choose, option.getTitle()));
        }
        tvHunbi.setText(money + "");
        if (mCost == 0) {
            tvHunbiLabel.setText(R.string.zhichiquan_num);
        }
        tvOdds.setText(option.odds);
        // The expected return is truncated toward zero: a stake of 33 at odds 1.5 gives 49.5,
        // displayed as 49.
        tvProfitPresee.setText(((int) (money * option.getOdds())) + "");

        // The inner panel gets a listener with no matching case so that it consumes taps; only
        // taps on the surrounding rl_main area dismiss the popup.
        linearLayout.setOnClickListener(this);
        buttonComfirm.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
        view.findViewById(R.id.rl_main).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
            case R.id.rl_main:
                dismiss();
                // Set so that when the countdown later reaches zero it shows no failure toast.
                killHandlerProcess = true;
                break;
            case R.id.button_comfirm:
                // Disabled to block a second submission while location and the request are
                // pending; xiazhu's rejections, onErrorResponse and onResponse re-enable it.
                buttonComfirm.setClickable(false);
                CommonUI.LoadingDialog(mActivity);
                killHandlerProcess = true;
                mLocationClient = new AMapLocationClient(mActivity);
                LocationUtil.startLocationAndListener(new LocationUtil.AfterLocation() {
                    @Override
                    public void onAfter(AMapLocation loc) {
                        // Error code 0 means a valid fix; otherwise the coordinates previously
                        // stored in CosApp are sent unchanged.
                        if (loc.getErrorCode() == 0) {
                            CosApp.longtitude = loc.getLongitude();
                            CosApp.latitude = loc.getLatitude();
                        }
                        xiazhu(CosApp.longtitude + "", CosApp.latitude + "");
                        mLocationClient = null;
                    }
                }, mLocationClient);

                break;
        }
    }


    /**
     * Set by cancel, confirm and request errors; it only suppresses the bet_failed toast at zero,
     * and the countdown still runs and dismisses the popup.
     */
    boolean killHandlerProcess;
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every tick, including the last, rewrites the confirm button with the seconds left in
            // msg.what.
            buttonComfirm.setText(String.format(
                    mActivity.getString(R.string.comfirm_second), msg.what));
            if (msg.what == 0) {
                dismiss();
                if (!killHandlerProcess)
                    CommonUI.toastMessage(mActivity, R.string.bet_failed);
            } else {
                // Pre-decrements msg.what so the next message carries one second less.
                Message message = handler.obtainMessage(--msg.what);
                handler.sendMessageDelayed(message, 1000);
            }
        }

        ;
    };

    /**
     * The analysis text decides the request shape: empty after trimming uses commitParams, 8 to
     * 200 characters uses GencommitParams, and anything else is rejected with a toast. A rejection
     * closes the loading dialog and re-enables the button without queuing. For example "  good
     * call " trims to 9 characters and is sent.
     */
    void xiazhu(String longtitude, String latitude) {
        if (option != null) {
            String contentAnalysis = mEtAnalysis.getText().toString().trim();
            String params = "";
            if (TextUtils.isEmpty(contentAnalysis)) {
                params = UserRequest.commitParams(money, bet.getId(),
                        option.getId(), option.odds, longtitude, latitude, mCost);
            } else {
                if (contentAnalysis.length() < 8) {
                    CommonUI.MissLoadingDialog();
                    CommonUI.toastMessage(mActivity, mActivity.getString(R.string.olddriver_word_less_tip));
                    buttonComfirm.setClickable(true);
                    return;
                }
                if (contentAnalysis.length() > 200) {
                    CommonUI.MissLoadingDialog();
                    CommonUI.toastMessage(mActivity, mActivity.getString(R.string.olddriver_word_max_tip));
                    buttonComfirm.setClickable(true);
                    return;
                }
                params = UserRequest.GencommitParams(money, bet.getId(),
                        option.getId(), option.odds, longtitude, latitude, mCost, contentAnalysis);
            }
            UserRequest request = new UserRequest(this,
                    params);
            mRequestQuee.add(request);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        CommonUI.toastMessage(mActivity, R.string.xiazhu_request_error);
        CommonUI.MissLoadingDialog();
        // Keeps the running countdown from adding a failure toast on top of this error toast.
        killHandlerProcess = true;
        buttonComfirm.setClickable(true);
    }

    /**
     * Status 0 is success, and an Order with stake, current odds and option is attached to the
     * event. Any other status shows the server's message, and -1009 also reopens this popup with
     * the odds the server returned.
     */
    @Override
    public void onResponse(User4Game response) {
        CommonUI.MissLoadingDialog();
        buttonComfirm.setClickable(true);
        User responseUser = response.getUser();

        EventBusManager.NotifyBetSuccessful notifyBetSuccessful = new EventBusManager.NotifyBetSuccessful();
        if (responseUser != null && responseUser.getStatus() == 0) {
            CommonUI.toastMessage(mActivity, R.string.xiazhu_success);
            killHandlerProcess = true;
            Order order = new Order();
            order.setMoney(money);
            order.setOdds(option.getOdds());
            order.setBetOption(option);
            notifyBetSuccessful.order = order;
            dismiss();
        } else {
            dismiss();
            if (responseUser != null) {
                CommonUI.toastMessage(mActivity, responseUser.getMsg());
                // 赔率已变化，按新赔率重新确认
                if (responseUser.getStatus() == -1009) {
                    // Mutates the shared option object, so the new popup displays and submits the
                    // updated odds.
                    option.setOdds(responseUser.getOdds());
                    XiazhuConfirmPopupWindow window = new XiazhuConfirmPopupWindow(
                            mActivity, bet, option, money, mRequestQuee, mCost, analysis);
                    // Requires mActivity to be an Activity; the new popup is centered on its decor
                    // view.
                    window.showAtLocation(((Activity) mActivity).getWindow()
                                    .getDecorView(), Gravity.CENTER,
                            0, 0);
                }
            } else {
                CommonUI.toastMessage(mActivity, R.string.xiazhu_request_exception);
            }
        }
        // Posted for every outcome; its order is only filled in on status 0.
        EventBus.getDefault().post(notifyBetSuccessful);
    }
}
