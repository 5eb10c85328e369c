/*
 * Shows a full-screen popup over a half-transparent backdrop that displays the chosen bet option's
 * title and odds plus the current game user's two balances, and asks which balance to bet with.
 * Any click dismisses it; a click on one of the two buttons then opens XiazhuPopupWindow with the
 * same bet, option and request queue, passing type 1 for button_hunbi and 0 otherwise. That
 * follow-up is anchored on the parent view stored by the Activity-taking showAtLocation, so the
 * popup has to be shown through that overload.
 */
package com.nd.cosbox.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetOption;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.RequestQueue;

import me.grantland.widget.AutofitTextView;

public class SelectXiazhuTypePopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity mActivity;

    Bet bet;
    BetOption option;
    RequestQueue mRequestQuee;

    private AutofitTextView tvTeamChoosen;

    private TextView tvTeamRate;

    private TextView buttonHunbi;
    private TextView buttonZhichiquan;

    private TextView tvHunbi;
    private TextView tvZhichiquan;

    LinearLayout linearLayout;

    RelativeLayout rlMain;
    boolean dismiss;

    View parent;

    public SelectXiazhuTypePopupWindow(Activity context, Bet bet, BetOption option, RequestQueue requestQuee) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_select_xiazhu, null);

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Integer division comes before the multiply, e.g. 1080 / 4 * 3 = 810 and 1079 / 4 * 3 =
        // 807; this width is applied to the inner card, not the popup.
        int width = windowManager.getDefaultDisplay().getWidth() / 4 * 3;
        mActivity = context;

        this.bet = bet;

        // A null option leaves the field null, and initView then leaves the title and odds views
        // unset.
        if (option != null) {
            this.option = option;
        }

        mRequestQuee = requestQuee;

        setContentView(view);

        // Must follow setContentView, since initView reads getContentView, and must precede the
        // width change, which needs linearLayout.
        initView();

        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.width = width;
        linearLayout.setLayoutParams(params);

        ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.halftrans));
        setBackgroundDrawable(dw);

        setAnimationStyle(R.style.popup_animation);

        // The popup fills the window so rl_main can act as a tappable backdrop around the narrower
        // card.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);

    }

    public void initView() {
        View view = getContentView();
        tvTeamChoosen = (AutofitTextView) view.findViewById(R.id.tv_team_choosen);
        tvTeamRate = (TextView) view.findViewById(R.id.tv_team_rate);

        buttonHunbi = (TextView) view.findViewById(R.id.button_hunbi);
        buttonZhichiquan = (TextView) view.findViewById(R.id.button_zhichiquan);

        tvHunbi = (TextView) view.findViewById(R.id.tv_hunbi);
        tvZhichiquan = (TextView) view.findViewById(R.id.tv_zhichiquan);

        linearLayout = (LinearLayout) view.findViewById(R.id.pupop_window);

        rlMain = (RelativeLayout) view.findViewById(R.id.rl_main);

        if (option != null) {
            tvTeamChoosen.setText(mActivity.getString(R.string.xiazhu_choose, option.getTitle()));
        }

        // Balances are filled only when a game user is present; otherwise the layout's own text
        // stays.
        if (CosApp.getGameUser() != null) {
            tvHunbi.setText(CosApp.getGameUser().getSoulGold() + "");
            tvZhichiquan.setText(CosApp.getGameUser().getAccount() + "");
        }

        if (option != null) {
            // Odds are rounded to two decimals with the default locale, e.g. 1.5 becomes "1.50".
            tvTeamRate.setText(String.format("%.2f", option.getOdds()) + "");
        }


        rlMain.setOnClickListener(this);
        buttonHunbi.setOnClickListener(this);
        buttonZhichiquan.setOnClickListener(this);
    }

    /**
     * Hides the soft keyboard and keeps parent so onClick can anchor the follow-up popup on the
     * same view.
     */
    public void showAtLocation(Activity activity, View parent, int gravity, int x, int y) {
        this.parent = parent;
        CommonUtils.hideSoftInput(activity);
        setAnimationStyle(R.anim.abc_fade_in);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Dismisses first on every click, so the follow-up popup replaces this one rather than
        // stacking on it.
        dismiss();

        // a click on the dimmed background only closes the window
        if (id != R.id.rl_main) {
            // Any id other than button_hunbi that gets past the backdrop check, which here is
            // button_zhichiquan, maps to type 0.
            int type = 0;
            if (id == R.id.button_hunbi) {
                type = 1;
            }
            XiazhuPopupWindow window = new XiazhuPopupWindow(mActivity, bet, option, mRequestQuee, type);
            window.showAtLocation(mActivity, parent, Gravity.CENTER, 0, 0);
        }
    }
}
