/*
 * Top-level tweet settings screen. It has a master switch for system tweets and nine rows, one per
 * tweet type, each showing its current visibility text. Values come from the cached game user on
 * every resume. Changes that TweetOptionSettingActivity writes into that cache therefore show up
 * when the user returns. Toggling the switch sends the "systemTweetSwitch" field as 1 or 0. On
 * success it shows or hides the rows panel and updates the cache. On failure it sets the switch
 * back.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.widget.ShSwitchView;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

public class TweetSettingAcitivity extends BaseNetFragmentActivity implements View.OnClickListener {

    /**
     * Option keys. Each one is sent to the server as the field name to update.
     * TweetOptionSettingActivity also compares against them to choose which User setter to call.
     */
    public static final String DUANWEI = "danChangeTweet";
    public static final String MVP = "MVPTweet";
    public static final String HERO = "buyHeroTweet";
    public static final String SKIN = "buySkinTweet";
    public static final String GIFT = "giftTweet";
    public static final String POST = "postTweet";
    public static final String BET = "betTweet";
    public static final String TEAM = "teamTweet";
    public static final String DUEL = "duelTweet";

    private TextView tvTitle;
    private ImageButton ivBack;
    /**
     * system is 1 when system tweets are on and 0 when off, as produced by getState.
     */
    private int system;
    /**
     * Per-type visibility codes as stored on the cached user; they are passed unchanged to the
     * option screen. If no user is cached, they keep their previous values, which start at 0.
     */
    private int buyHero, buySkin, duanwei, mvp, gift, post, bet, team, duel;
    private TextView mTvHero, mTvSkin, mTvDuanwei, mTvMvp, mTvGift, mTvPost, mTvBet, mTvTeam, mTvDuel;
    private LinearLayout mLlHero, mLlSkin, mLlDuanwei, mLlMvp, mLlGift, mLlPost, mLlBet, mLlTeam, mLlDuel;
    private ShSwitchView SbtnSystem;
    private LinearLayout mLlOptionSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tweet_setting);
        initView();
        SbtnSystem.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Offline, the user only gets a toast and no request is sent.
                if (!checkNetWork())
                    CommonUI.toastMessage(mActivity, mActivity.getString(R.string.please_connect_network));
                else {
                    MobclickAgent.onEvent(TweetSettingAcitivity.this, "tweet_is_set");
                    // The field takes the new value before the server answers.
                    system = getState(isOn);
                    // !isOn is the position before the toggle. settingPost restores it if the
                    // update fails.
                    settingPost(SbtnSystem, "systemTweetSwitch", system, !isOn);
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Values are reloaded on every resume, not only in onCreate. This lets a code changed on the
     * option screen appear in the row text after returning.
     */
    @Override
    protected void onResume() {
        super.onResume();
        User user = CosApp.getGameUser();
        if (user != null) {
            system = user.getSystemTweetSwitch();
            buyHero = user.getBuyHeroTweet();
            buySkin = user.getBuySkinTweet();
            duanwei = user.getDanChangeTweet();
            mvp = user.getMVPTweet();
            gift = user.getGiftTweet();
            post = user.getPostTweet();
            bet = user.getBetTweet();
            team = user.getTeamTweet();
            duel = user.getDuelTweet();
        }
        initData();
        SbtnSystem.setOn(system == 1);
        // The rows panel follows the loaded switch value.
        setSlvView(system);
    }

    private void initView() {
        ivBack = (ImageButton) findViewById(R.id.btnBack);
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        SbtnSystem = (ShSwitchView) findViewById(R.id.sv_systen);

        mLlOptionSetting = (LinearLayout) findViewById(R.id.ll_option_setting);
        mLlHero = (LinearLayout) findViewById(R.id.ll_buy_hero);
        mLlSkin = (LinearLayout) findViewById(R.id.ll_buy_heroskin);
        mLlDuanwei = (LinearLayout) findViewById(R.id.ll_duanwei);
        mLlMvp = (LinearLayout) findViewById(R.id.ll_mvp);
        mLlGift = (LinearLayout) findViewById(R.id.ll_gift);
        mLlPost = (LinearLayout) findViewById(R.id.ll_post_tieba);
        mLlBet = (LinearLayout) findViewById(R.id.ll_bet);
        mLlTeam = (LinearLayout) findViewById(R.id.ll_build_team);
        mLlDuel = (LinearLayout) findViewById(R.id.ll_duel);

        mTvHero = (TextView) findViewById(R.id.tv_buy_hero_state);
        mTvSkin = (TextView) findViewById(R.id.tv_buy_heroskin_state);
        mTvDuanwei = (TextView) findViewById(R.id.tv_duanwei_state);
        mTvMvp = (TextView) findViewById(R.id.tv_mvp_state);
        mTvGift = (TextView) findViewById(R.id.tv_gift_state);
        mTvPost = (TextView) findViewById(R.id.tv_post_tieba_state);
        mTvBet = (TextView) findViewById(R.id.tv_bet_state);
        mTvTeam = (TextView) findViewById(R.id.tv_build_team_state);
        mTvDuel = (TextView) findViewById(R.id.tv_duel_state);

        mLlHero.setOnClickListener(this);
        mLlSkin.setOnClickListener(this);
        mLlDuanwei.setOnClickListener(this);
        mLlMvp.setOnClickListener(this);
        mLlGift.setOnClickListener(this);
        mLlPost.setOnClickListener(this);
        mLlBet.setOnClickListener(this);
        mLlTeam.setOnClickListener(this);
        mLlDuel.setOnClickListener(this);

        CommonUI.setTextShadowBg(tvTitle);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText(mActivity.getResources().getString(
                R.string.tweet_setting_title));
    }

    /**
     * Converts each stored code into its display text through Constants.getTweetSeeState.
     */
    private void initData() {
        mTvHero.setText(Constants.getTweetSeeState(mActivity, buyHero));
        mTvSkin.setText(Constants.getTweetSeeState(mActivity, buySkin));
        mTvDuanwei.setText(Constants.getTweetSeeState(mActivity, duanwei));
        mTvMvp.setText(Constants.getTweetSeeState(mActivity, mvp));
        mTvGift.setText(Constants.getTweetSeeState(mActivity, gift));
        mTvPost.setText(Constants.getTweetSeeState(mActivity, post));
        mTvBet.setText(Constants.getTweetSeeState(mActivity, bet));
        mTvTeam.setText(Constants.getTweetSeeState(mActivity, team));
        mTvDuel.setText(Constants.getTweetSeeState(mActivity, duel));
    }

    private int getState(boolean isOn) {
        return isOn ? 1 : 0;
    }

    /**
     * Only 1 shows the rows panel; 0 or any other value hides it.
     */
    private void setSlvView(int state) {
        if (state == 1) {
            mLlOptionSetting.setVisibility(View.VISIBLE);
        } else {
            mLlOptionSetting.setVisibility(View.GONE);
        }
    }

    /**
     * @param code 网络请求时所传的可见状态
     * @param curBoolean 本来是开还是关
     */
    private void settingPost(final ShSwitchView view, final String tweet, final int code, final boolean curBoolean) {
        // view is the switch that was toggled. curBoolean is its earlier position, used for
        // rollback; code is the value sent under the key tweet.
        UserRequest getUserInfRequest = new UserRequest(
                new RequestHandler<User4Game>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUI.toastMessage(TweetSettingAcitivity.this, error.getMessage());
                        // Puts the switch back after a network error.
                        view.setOn(curBoolean);
                    }

                    @Override
                    public void onResponse(User4Game response) {
                        if (response != null && response.getUpdateUserInformation() != null) {
                            if (response.getUpdateUserInformation().getStatus() != 0) {
                                // A nonzero status counts as rejection, so the switch returns to
                                // its earlier position.
                                view.setOn(curBoolean);
                            } else {
                                // The panel is shown or hidden only after the server confirms.
                                // Switching on therefore reveals the rows only once the change is
                                // saved.
                                setSlvView(code);
                                User user = CosApp.getGameUser();
                                if (user != null) {
                                    // Keeps the cached user in step so the next onResume reloads
                                    // the confirmed switch value.
                                    user.setSystemTweetSwitch(code);
                                    CosApp.setGameUser(user);
                                }
                            }
                        } else {
                            view.setOn(curBoolean);
                        }
                    }
                },
                UserRequest.UpdateTweetSetting(tweet, code));
        mRequestQuee.add(getUserInfRequest);
    }

    @Override
    public void onClick(View v) {
        // If the tapped view matches no row, the title stays empty and nothing is launched.
        String title = "";
        if (v == mLlHero) {
            MobclickAgent.onEvent(this, "tweet_hero_set");
            title = getString(R.string.tweet_setting_buyhero);
            // Passes this row's key and its current code, so the option screen opens with the
            // matching row checked.
            TweetOptionSettingActivity.startActivity(mActivity, title, HERO, buyHero);
        } else if (v == mLlSkin) {
            MobclickAgent.onEvent(this, "tweet_skill_set");
            title = getString(R.string.tweet_setting_buyheroskin);
            TweetOptionSettingActivity.startActivity(mActivity, title, SKIN, buySkin);
        } else if (v == mLlDuanwei) {
            MobclickAgent.onEvent(this, "tweet_dan_set");
            title = getString(R.string.tweet_setting_duanwei);
            TweetOptionSettingActivity.startActivity(mActivity, title, DUANWEI, duanwei);
        } else if (v == mLlMvp) {
            MobclickAgent.onEvent(this, "tweet_mvp_set");
            title = getString(R.string.tweet_setting_mvp);
            TweetOptionSettingActivity.startActivity(mActivity, title, MVP, mvp);
        } else if (v == mLlGift) {
            MobclickAgent.onEvent(this, "tweet_gift_set");
            title = getString(R.string.tweet_setting_gift);
            TweetOptionSettingActivity.startActivity(mActivity, title, GIFT, gift);
        } else if (v == mLlPost) {
            MobclickAgent.onEvent(this, "tweet_post_set");
            title = getString(R.string.tweet_setting_post);
            TweetOptionSettingActivity.startActivity(mActivity, title, POST, post);
        } else if (v == mLlBet) {
            MobclickAgent.onEvent(this, "tweet_bet_set");
            title = getString(R.string.tweet_setting_bet);
            TweetOptionSettingActivity.startActivity(mActivity, title, BET, bet);
        } else if (v == mLlTeam) {
            MobclickAgent.onEvent(this, "tweet_team_set");
            title = getString(R.string.tweet_setting_team);
            TweetOptionSettingActivity.startActivity(mActivity, title, TEAM, team);
        } else if (v == mLlDuel) {
            MobclickAgent.onEvent(this, "tweet_duel_set");
            title = getString(R.string.tweet_setting_duel);
            TweetOptionSettingActivity.startActivity(mActivity, title, DUEL, duel);
        }
    }
}
