/*
 * Shows a full-screen, half-transparent popup where the user types an amount for one BetOption of
 * a Bet and submits it. The constructor inflates popup_duel_xiazhu, binds views in initView and
 * narrows the inner panel to three quarters of the display width. The Watcher parses each edit
 * into money and switches the confirm button on or off against the user's balance and the bet's
 * limits. A confirm click checks the minimum again and calls xiazhu(), which queues a UserRequest
 * on the shared RequestQueue. The popup is its own RequestHandler, so onResponse or
 * onErrorResponse closes the loading dialog and restores the button.
 */
package com.nd.cosbox.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetOption;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import me.grantland.widget.AutofitTextView;

public class DuelXiazhuPopupWindow extends PopupWindow implements View.OnClickListener, RequestHandler<User4Game> {

    private AutofitTextView tvTeamChoosen;
    private AutofitTextView tvTeamRate;
    private EditText etXizhu;
    private TextView buttonCancel;
    private TextView tvHunbi;
    private TextView tvHunbiLabel;
    private TextView buttonComfirm;
    private Activity mActivity;
    private Bet bet;
    private BetOption option;
    /**
     * Last amount parsed by the Watcher, and 0 while the field is empty; the confirm click and
     * xiazhu() both read it.
     */
    private int money;
    LinearLayout linearLayout;
    private RequestQueue mRequestQuee;

    public DuelXiazhuPopupWindow(Activity activity, Bet bet, BetOption duel, RequestQueue requestQueue) {
        super(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.popup_duel_xiazhu, null);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Integer division runs before the multiply: a 1080 px display gives 1080 / 4 = 270, times
        // 3 = 810, and a 1081 px display also gives 810.
        int width = windowManager.getDefaultDisplay().getWidth() / 4 * 3;
        mActivity = activity;
        this.bet = bet;
        this.option = duel;
        this.mRequestQuee = requestQueue;
        // Must come before initView(), which finds every view through getContentView();
        // linearLayout is only set inside initView, so the params change has to follow it.
        setContentView(view);
        initView();
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.width = width;
        linearLayout.setLayoutParams(params);
        setAnimationStyle(R.style.popup_animation);
        // The window fills the screen with the halftrans color while the inner panel keeps its 3/4
        // width, so the panel sits on a dimmed backdrop.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.halftrans));
        setBackgroundDrawable(dw);
        // Focusable so the EditText inside the popup can take keyboard input.
        setFocusable(true);
    }



    public void initView() {

        View view = getContentView();

        tvTeamChoosen = (AutofitTextView) view.findViewById(R.id.tv_team_choosen);

        tvTeamRate = (AutofitTextView) view.findViewById(R.id.tv_team_rate);

        etXizhu = (EditText) view.findViewById(R.id.et_xizhu);
        // The hint shows the bet's minimum amount before anything is typed.
        etXizhu.setHint(mActivity.getString(R.string.xiazhu_num_below_min,bet.minBet));
        buttonCancel = (TextView) view.findViewById(R.id.button_cancel);
        tvHunbi = (TextView) view.findViewById(R.id.tv_hunbi);
        tvHunbiLabel = (TextView) view.findViewById(R.id.tv_hunbi_label);

        buttonComfirm = (TextView) view.findViewById(R.id.button_comfirm);
        buttonComfirm.setBackgroundResource(R.drawable.border_bet_btn);
        linearLayout = (LinearLayout) view.findViewById(R.id.pupop_window);
        if(option!=null){
            tvTeamChoosen.setText(mActivity.getString(R.string.xiazhu_choose,option.getTitle()));
            // Odds are shown with two decimals, so 1.5 becomes "1.50"; with no option, both team
            // texts keep their layout defaults.
            tvTeamRate.setText(""+String.format("%.2f",option.getOdds()));
        }
        tvHunbiLabel.setText(R.string.xiazhu_hunbi_can_use);
        // The balance is read once here and is not refreshed while the popup is open.
        tvHunbi.setText(""+getMyNumber());

        // rl_main is the full-screen backdrop and dismisses on tap; the panel gets its own
        // listener with no case in onClick, so taps on the panel are consumed and never reach
        // rl_main.
        view.findViewById(R.id.rl_main).setOnClickListener(DuelXiazhuPopupWindow.this);
        linearLayout.setOnClickListener(this);
        etXizhu.addTextChangedListener(new Watcher());
        buttonComfirm.setOnClickListener(this);
        // Confirm stays unclickable until the Watcher sees a valid amount.
        buttonComfirm.setClickable(false);
        buttonCancel.setOnClickListener(this);
    }

    public void showAtLocation(Activity parent, View v, int gravity,
                               int x, int y) {
        // Hides the parent's soft keyboard before the popup appears, which is why this overload
        // also takes the Activity.
        CommonUtils.hideSoftInput(parent);
        setAnimationStyle(R.anim.abc_fade_in);
        super.showAtLocation(v, gravity, x, y);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_main:
            case R.id.button_cancel:
                dismiss();
                break;
            case R.id.button_comfirm:
                // Made unclickable while the request is in flight so repeated taps cannot queue a
                // second one; the below-minimum branch, onResponse and onErrorResponse each make
                // it clickable again.
                buttonComfirm.setClickable(false);
                CommonUI.LoadingDialog(mActivity);
                // Only the minimum is checked here; balance and maximum rely on the Watcher
                // keeping the button unclickable. With minBet 10, money 5 shows the below-minimum
                // toast.
                if (bet.getMinBet()>money) {
                   CommonUI.toastMessage(mActivity, mActivity.getString(R.string.xiazhu_num_below, bet.minBet));
                    CommonUI.MissLoadingDialog();
                    buttonComfirm.setClickable(true);
                } else {
                    xiazhu();
                }
                break;

        }
    }

    /**
     * Returns the game user's SoulGold, or 0 when no game user is loaded, so with no user any
     * positive amount exceeds the balance.
     */
    long getMyNumber() {
        long num = 0;
        if (CosApp.getGameUser() != null) {
            num = CosApp.getGameUser().getSoulGold();
        }
        return num;
    }

    private void xiazhu() {
        // Returns without queuing anything when there is no game user or no option.
        if (CosApp.getGameUser() == null) return;
        if (option == null) return;
        // Sends money with the bet id and the option id; the result comes back to this popup's
        // onResponse or onErrorResponse.
        UserRequest request = new UserRequest(this, UserRequest.duelXiaZhu(money, bet.getId(), option.getId()));
        mRequestQuee.add(request);

    }

    class Watcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            String num = String.valueOf(charSequence);
            if (!num.equals("")) {
                try {
                    // parseInt fails on non-digit text or on values beyond int range, such as
                    // 3000000000; clearing the field then re-enters this watcher with empty text.
                    money = Integer.parseInt(num);
                } catch (Exception e) {
                    etXizhu.setText("");
                    setDisable(mActivity.getString(R.string.xiazhu_num_over_big));
                }
                // A maxBet of 0 means no upper limit. With minBet 10, maxBet 0 and a balance of
                // 500: typing 600 disables confirm with the over-balance toast, 50 enables it, and
                // 5 leaves it clickable so the click handler shows the below-minimum toast.
                if (money > getMyNumber() ||
                        money<bet.getMinBet()||
                        (money>bet.getMaxBet()&&bet.getMaxBet()!=0)) {
                    // When several limits fail at once, the balance message is shown first, then
                    // the maximum message.
                    if (money > getMyNumber()) {
                        setDisable(mActivity.getString(R.string.xiazhu_num_over_yue));
                    } else if (money > bet.getMaxBet() && bet.getMaxBet() != 0) {
                        setDisable(mActivity.getString(R.string.xiazhu_num_over_max,bet.maxBet));
                    } else if (money < bet.getMinBet()) {
                        buttonComfirm.setClickable(true);
                    }
                } else {
                    setEnable();
                }
            } else {
                money = 0;
                setDisable(mActivity.getString(R.string.xiazhu_num_input));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Toasts the reason and makes confirm unclickable; setEnable only restores clickability, and
     * both set the same background.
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

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The popup stays open after a network error so the user can try again.
        CommonUI.toastMessage(mActivity, R.string.xiazhu_request_error);
        CommonUI.MissLoadingDialog();
        buttonComfirm.setClickable(true);
    }

    @Override
    public void onResponse(User4Game user4Game) {
        User user =null ;
        if(user4Game!=null){
            user=user4Game.getBetWithDuel();
        }

        CommonUI.MissLoadingDialog();
        buttonComfirm.setClickable(true);
        // The popup closes on any response; only a non-null user with status 0 counts as success.
        dismiss();
        if(user!=null&&user.getStatus()==0){
            CommonUI.toastMessage(mActivity, R.string.xiazhu_success);
            // On success the game user info is reloaded and NotifyDuelBetSuccessful is posted on
            // the default EventBus for its subscribers.
            CosApp.getGameUserInfo(false);
            EventBus.getDefault().post(new EventBusManager.NotifyDuelBetSuccessful());
        }else {
            CommonUI.toastMessage(mActivity, R.string.xiazhu_request_exception);
            
        }
    }
}
