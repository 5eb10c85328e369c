/*
 * Lets the user type a team name, search for it over the network, and show the single matching
 * team as a card, or a "nothing found" panel when there is no match. Launch extras pick join mode
 * or invite mode, which changes the card's action label and whether the approval hint can appear.
 * Tapping the search button hides the keyboard and queues a request. The response callback fills
 * the card and stores the team. Tapping the card opens the detail screen with that stored team and
 * the duel id.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 搜索战队名称
 *
 */
public class SearchTeamActivity extends BaseNetActivity {

    private EditText    mEtContent;
    private RelativeLayout  rlResult;
    private ImageView ivClear;
    private LinearLayout lyNodata;
    private TextView tvSearch;
    private TextView tvNodata;
    private TextView tvNeedSp;
    private CircleImageView ivHead;
    private TextView  tvName;
    private TextView tvRate;
    private TextView tvMember;
    private TextView tvSlogen;
    private TextView tvInvite;

    /**
     * Holds the team from the latest successful search and is replaced by each later non-null
     * result.
     */
    private Team team;
    /**
     * Read from the "intent_type" extra, defaulting to 0 when absent. Only 0 versus any other
     * value is ever tested.
     */
    private int type;//0 加入战队 1 邀请加入战队
    /**
     * Comes from the "duel_id" extra and may be null. It is only forwarded to the detail screen.
     */
    private String duelId;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_team);
        initView();
    }

    private void initView() {
        setTitle( mCtx.getString(R.string.serach_title));
        setLeftButtonVisibility(View.VISIBLE);

        mEtContent = (EditText) findViewById(R.id.edittext);
        mEtContent.setHint( mCtx.getString(R.string.nearby_team_search_hint) );
        rlResult = (RelativeLayout) findViewById(R.id.rl_result);
        lyNodata = (LinearLayout) findViewById(R.id.ly_content);
        tvNodata = (TextView) findViewById(R.id.nodata_text);
        tvSearch = (TextView) findViewById(R.id.tv_go_search);
        ivClear = (ImageView) findViewById(R.id.clear_input);
        ivHead = (CircleImageView) findViewById(R.id.iv_logo);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvRate = (TextView) findViewById(R.id.tv_rate);
        tvMember = (TextView) findViewById(R.id.tv_member);
        tvSlogen = (TextView) findViewById(R.id.tv_slogen);
        tvInvite = (TextView) findViewById(R.id.tv_invite);
        tvNeedSp = (TextView) findViewById(R.id.tv_need_sp);
        tvNodata.setText(getResources().getString(R.string.nothing_found));
        // All three listeners are this activity, so onClick tells the views apart by id.
        rlResult.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        type = getIntent().getIntExtra("intent_type",0);
        duelId = getIntent().getStringExtra("duel_id");
        // In join mode the card says join and the approval hint is decided per result. Any other
        // type shows the invite label and hides the hint here, and searchCosbox also keeps it
        // hidden.
        if (type==0){
            tvInvite.setText(getResources().getString(R.string.appoint_war_detail_join));
        }else {
            tvInvite.setText(getResources().getString(R.string.appoint_war_detail_invite_));
            tvNeedSp.setVisibility(View.GONE);
        }
        tvInvite.setVisibility(View.VISIBLE);

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the clear icon in step with the text: shown for any non-empty content,
                // hidden once it is emptied.
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
   }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.rl_result) {
            // Passes whatever team the last successful response stored, together with the duel id
            // from the launch intent.
            JunTuanDetailActivity.intentActivity(this, team,duelId);
        } else if (vId == R.id.clear_input) {
            // Emptying the text also fires onTextChanged with length 0, which hides the icon as
            // well.
            mEtContent.setText("");
            ivClear.setVisibility(View.GONE);
        } else if (vId == R.id.tv_go_search) {
            InputMethodUtils.hideSoftInput(mCtx, mEtContent);
            noNet();
            // Trimming means input of only spaces, e.g. "   ", counts as empty and shows a toast
            // instead of sending a request.
            String inputContent = mEtContent.getText().toString().trim();
            if (StringUtils.isNullEmpty(inputContent)) {
                CommonUI.toastMessage(mCtx, getResources().getString(R.string.no_input));
            } else {
                searchCosbox(inputContent);
            }
        }
    }

    /**
     * Shows a blocking loading dialog and queues an asynchronous request built from the name. Both
     * callbacks dismiss the dialog, and the views change only when the response arrives.
     */
    private void searchCosbox(String teamName) {
        CommonUI.LoadingDialog(mCtx);
        TeamRequest request = new TeamRequest(
                new RequestHandler<TeamList>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Failure leaves the previous card or no-data state as it was.
                        CommonUI.toastMessage(mCtx,volleyError.getMessage());
                        CommonUI.MissLoadingDialog();
                    }

                    @Override
                    public void onResponse(TeamList teams) {
                        CommonUI.MissLoadingDialog();
                        // A null list or a list without a team switches to the no-data panel. The
                        // stored team is left unchanged in that case.
                        if (teams!=null&&teams.getTeam()!=null){
                            team = teams.getTeam();
                            mImageLoader.displayImage(team.getLogo(), ivHead, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                            tvName.setText(team.getName());
                            tvRate.setText(team.getPercentWinRate()+"胜");
                            // Shows the member count after a slash, e.g. 5 members gives "/5人".
                            tvMember.setText("/"+team.getMembers().size()+"人");
                            tvSlogen.setText(team.getSlogen());
                            rlResult.setVisibility(View.VISIBLE);
                            lyNodata.setVisibility(View.GONE);
                            // The hint appears only when both apply: join mode and the team's
                            // review flag equals 1. For example, type 0 with review 0 hides it.
                            if (type==0&&team.getReview()==1){
                                tvNeedSp.setVisibility(View.VISIBLE);
                            }else {
                                tvNeedSp.setVisibility(View.GONE);
                            }
                        }else {
                            lyNodata.setVisibility(View.VISIBLE);
                            rlResult.setVisibility(View.GONE);
                        }
                    }
                },TeamRequest.getSearchTeamDetail(teamName));
        mRequestQuee.add(request);
    }

}
