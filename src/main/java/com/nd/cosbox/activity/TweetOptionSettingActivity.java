/*
 * Screen for choosing who can see one kind of tweet. The caller supplies a title, an option key
 * and the current code through the intent. The user picks one of four rows, and each row has its
 * own check mark. Tapping a row moves the check mark at once and sends the new code to the server
 * through an update request. On success the code becomes the saved state and is copied into the
 * cached game user. On an error or a nonzero status the check marks are put back to the last saved
 * state.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.common.CommonUI;
import com.nd.thirdlibs.ndvolley.VolleyError;

public class TweetOptionSettingActivity extends BaseNetActivity {
    public static final String TITLE = "title";
    public static final String OPTION_NAME = "option_name";
    public static final String STATE = "state";
    private LinearLayout mLlNoCreate;
    private LinearLayout mLlOnlyFriend;
    private LinearLayout mLlAnyOne;
    private LinearLayout mLlMyself;
    private ImageView mIvNoCreate;
    private ImageView mIvOnlyFriend;
    private ImageView mIvAnyOne;
    private ImageView mIvMyself;

    /**
     * name is the option key, one of the TweetSettingAcitivity constants. It is sent to the server
     * as the field to change, and it also picks which User setter stores the result.
     */
    private String title, name;
    /**
     * state is the code last confirmed by the server. restoreState redraws the check marks from
     * it.
     */
    private int state;

    /**
     * Packs the three values under the keys that initView reads back.
     */
    public static void startActivity(Context ctx, String title, String name, int state) {
        Intent intent = new Intent(ctx, TweetOptionSettingActivity.class);
        intent.putExtra(TweetOptionSettingActivity.TITLE, title);
        intent.putExtra(TweetOptionSettingActivity.OPTION_NAME, name);
        intent.putExtra(TweetOptionSettingActivity.STATE, state);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tweet_option_setting);
        initView();
    }

    private void initView() {
        mLlNoCreate = (LinearLayout) findViewById(R.id.ll_nocreate);
        mLlOnlyFriend = (LinearLayout) findViewById(R.id.ll_only_friend);
        mLlAnyOne = (LinearLayout) findViewById(R.id.ll_anyone);
        mLlMyself = (LinearLayout) findViewById(R.id.ll_myself);

        mIvNoCreate = (ImageView) findViewById(R.id.iv_nocreate);
        mIvOnlyFriend = (ImageView) findViewById(R.id.iv_only_friend);
        mIvAnyOne = (ImageView) findViewById(R.id.iv_anyone);
        mIvMyself = (ImageView) findViewById(R.id.iv_myself);

        title = getIntent().getStringExtra(TweetOptionSettingActivity.TITLE);
        name = getIntent().getStringExtra(TweetOptionSettingActivity.OPTION_NAME);
        // If the caller gave no state, the default 0 selects the no-create row.
        state = getIntent().getIntExtra(TweetOptionSettingActivity.STATE, 0);
        setTitle(title);
        setLeftButtonVisibility(View.VISIBLE);
        mLlNoCreate.setOnClickListener(this);
        mLlOnlyFriend.setOnClickListener(this);
        mLlAnyOne.setOnClickListener(this);
        mLlMyself.setOnClickListener(this);
        // Runs after state is read, so the screen opens with exactly one check mark, matching the
        // caller's code.
        restoreState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When offline, only a toast is shown. No check mark moves and no request is sent.
        if (!checkNetWork())
            CommonUI.toastMessage(mCtx, mCtx.getString(R.string.please_connect_network));
        else if (v == mLlNoCreate) {
            // Tapping the row that is already checked does nothing, so no duplicate request is
            // sent.
            if (mIvNoCreate.getVisibility() != View.VISIBLE) {
                setViewGone();
                mIvNoCreate.setVisibility(View.VISIBLE);
                // Row codes do not follow screen order: no-create is 0, myself is 1, only friend
                // is 2 and anyone is 3. restoreState uses the same mapping.
                changeState(mIvNoCreate, View.VISIBLE, 0);
            }
        } else if (v == mLlOnlyFriend) {
            if (mIvOnlyFriend.getVisibility() != View.VISIBLE) {
                setViewGone();
                mIvOnlyFriend.setVisibility(View.VISIBLE);
                changeState(mIvOnlyFriend, View.VISIBLE, 2);
            }
        } else if (v == mLlAnyOne) {
            if (mIvAnyOne.getVisibility() != View.VISIBLE) {
                setViewGone();
                mIvAnyOne.setVisibility(View.VISIBLE);
                changeState(mIvAnyOne, View.VISIBLE, 3);
            }
        } else if (v == mLlMyself) {
            if (mIvMyself.getVisibility() != View.VISIBLE) {
                setViewGone();
                mIvMyself.setVisibility(View.VISIBLE);
                changeState(mIvMyself, View.VISIBLE, 1);
            }
        }
    }

    // 将所有的imageview都设置为不显示
    private void setViewGone() {
        mIvNoCreate.setVisibility(View.GONE);
        mIvOnlyFriend.setVisibility(View.GONE);
        mIvAnyOne.setVisibility(View.GONE);
        mIvMyself.setVisibility(View.GONE);
    }

    // 恢复为最后一次保存成功的状态
    private void restoreState() {
        // Hides all four marks first, so exactly one ends up visible. Any code other than 0, 1 or
        // 2 falls to the anyone row; for example, 3 or 7 both check anyone.
        setViewGone();
        if (state == 0) {
            mIvNoCreate.setVisibility(View.VISIBLE);
        } else if (state == 1) {
            mIvMyself.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            mIvOnlyFriend.setVisibility(View.VISIBLE);
        } else {
            mIvAnyOne.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 修改服务端状态
     * @param mIv 待修改的imageview
     * @param curShow 本来显示还是不显示
     * @param code 修改可见状态值
     */
    private void changeState(final ImageView mIv, final int curShow, final int code) {
        // The check mark has already moved before this request runs. The handlers below either
        // confirm that choice or undo it.
        UserRequest getUserInfRequest = new UserRequest(
                new RequestHandler<User4Game>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUI.toastMessage(TweetOptionSettingActivity.this, error.getMessage());
                        // Rolls the check marks back to the last confirmed code after a network
                        // error.
                        restoreState();
                    }

                    @Override
                    public void onResponse(User4Game response) {
                        if (response != null && response.getUpdateUserInformation() != null) {
                            // A nonzero status from the server is treated as a rejected change.
                            if (response.getUpdateUserInformation().getStatus() != 0) {
                                restoreState();
                            } else {
                                // state changes only here, so a later failure rolls back to this
                                // confirmed code rather than an older one.
                                state = code;
                                User user = CosApp.getGameUser();
                                if (user != null) {
                                    // The key is matched against each constant. If it matches
                                    // none, the user is stored back unchanged.
                                    if (TweetSettingAcitivity.HERO.equals(name)) {
                                        user.setBuyHeroTweet(code);
                                    } else if (TweetSettingAcitivity.SKIN.equals(name)) {
                                        user.setBuySkinTweet(code);
                                    } else if (TweetSettingAcitivity.DUANWEI.equals(name)) {
                                        user.setDanChangeTweet(code);
                                    } else if (TweetSettingAcitivity.MVP.equals(name)) {
                                        user.setMVPTweet(code);
                                    } else if (TweetSettingAcitivity.GIFT.equals(name)) {
                                        user.setGiftTweet(code);
                                    } else if (TweetSettingAcitivity.POST.equals(name)) {
                                        user.setPostTweet(code);
                                    } else if (TweetSettingAcitivity.BET.equals(name)) {
                                        user.setBetTweet(code);
                                    } else if (TweetSettingAcitivity.TEAM.equals(name)) {
                                        user.setTeamTweet(code);
                                    } else if (TweetSettingAcitivity.DUEL.equals(name)) {
                                        user.setDuelTweet(code);
                                    }
                                    // Writes the updated user back to the app cache. The settings
                                    // list reads from this cache when it resumes.
                                    CosApp.setGameUser(user);
                                }
                            }
                        } else {
                            restoreState();
                        }
                    }
                },
                UserRequest.UpdateTweetSetting(name, code));
        // Queued asynchronously; the handlers above run when the response arrives.
        mRequestQuee.add(getUserInfRequest);
    }
}
