/*
 * Runs a map search screen: the user types a query and taps search, and the mode read from the
 * fragment arguments decides whether teams, matches or both are requested with the trimmed query.
 * Each response callback refills its shared list and adapter, toggles its section header, and
 * calls setNodataView to hide empty sections or swap the scroll view for the no-data panel. In
 * all-mode the counter pendingAll, set to 2 before both requests go out, keeps an empty first
 * response from showing the no-data panel early. Tapping a match row either opens its match page
 * or posts its coordinates on the event bus and closes the activity.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseFragmentActivity;
import com.nd.cosbox.adapter.SaiShiListAdapter;
import com.nd.cosbox.adapter.TeamsAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.UnprofessionalGameRequest;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.business.graph.model.UnprofessionalGameList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 地图查找
 *
 */
public class MapSearchFragment extends BaseNetFragment implements AdapterView.OnItemClickListener {
    
    /**
     * Argument key whose int value selects the search mode in onCreate.
     */
    public static final String SEARCH_TYPE = "search_type";
    
    /**
     * Any other value, for example 1, falls through to the match-only branches in inflateView,
     * onClick and setNodataView.
     */
    private static final int SEARCH_TYPE_ALL = 0, SEARCH_TYPE_TEAM = 2;
    
    /**
     * Stays 0 (all-mode) when there are no arguments, and Bundle.getInt also returns 0 when the
     * key is absent.
     */
    private int searchType;
    private EditText etContent;
    private ImageView ivClear;
    private TextView tvSearch, tvTeam, tvMatch;
    private NoScrollListView lvTeam, lvMatch;
    private SaiShiListAdapter matchAdapter;
    private TeamsAdapter teamAdapter;
    private LinearLayout lyNodata;
    private TextView tvNodata;
    private ScrollView scroll;
    
    /**
     * Both lists are shared by the response callbacks and setNodataView; each response clears and
     * refills its own list before handing it to its adapter.
     */
    private ArrayList<UnproGame> matchList = new ArrayList<UnproGame>();
    private ArrayList<Team> teamList = new ArrayList<Team>();
    
    /**
     * Trimmed query captured on each search tap; both request builders read it, so an empty string
     * is still sent if the field is blank.
     */
    private String resultStr;
    
    /**
     * Responses still awaited in the current search-all.
     */
    private int pendingAll;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            searchType = getArguments().getInt(SEARCH_TYPE);
        }
    }
    
    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_map_search, null);
        etContent = (EditText) view.findViewById(R.id.edittext);
        ivClear = (ImageView) view.findViewById(R.id.clear_input);
        tvSearch = (TextView) view.findViewById(R.id.tv_go_search);
        tvTeam = (TextView) view.findViewById(R.id.tv_team);
        tvMatch = (TextView) view.findViewById(R.id.tv_match);
        lvTeam = (NoScrollListView) view.findViewById(R.id.lv_team);
        lvMatch = (NoScrollListView) view.findViewById(R.id.lv_match);
        lyNodata = (LinearLayout) view.findViewById(R.id.no_data);
        tvNodata = (TextView) view.findViewById(R.id.nodata_tv);
        scroll = (ScrollView) view.findViewById(R.id.scroll);
        
        // The no-data text is fixed once here and reused for every mode.
        tvNodata.setText(mActivity.getResources().getString(R.string.attention_search_result_is_null));
        ivClear.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        // Only match rows get a click handler; team rows are not clickable from this fragment.
        lvMatch.setOnItemClickListener(this);
        
        if (searchType == SEARCH_TYPE_ALL) {
            etContent.setHint(mActivity.getResources().getString(R.string.map_search_all_hint));
        } else if (searchType == SEARCH_TYPE_TEAM) {
            etContent.setHint(mActivity.getResources().getString(R.string.map_search_team_hint));
        } else {
            etContent.setHint(mActivity.getResources().getString(R.string.map_search_match_hint));
        }
        
        matchAdapter = new SaiShiListAdapter(mActivity, false);
        lvMatch.setAdapter(matchAdapter);
        teamAdapter = new TeamsAdapter(mActivity, 3);
        lvTeam.setAdapter(teamAdapter);
        
        etContent.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                // Keeps the clear icon in step with the text, so clearing the field also hides it
                // through this callback.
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
        
        return view;
    }
    
    /**
     * 获取全部数据
     */
    private void getAllData() {
        // Set before either request is queued so each all-mode callback counts down from 2 and the
        // second one to arrive sees 0.
        pendingAll = 2;
        getTeamData(true);
        getMatchData(true);
        // In all-mode an empty response shows the no-data view only once both responses have
        // arrived. This check also runs 500 ms after both requests are queued and judges by
        // whatever the two lists hold at that moment.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                setNodataView();
            }
        }, 500);
    }
    
    /**
     * 获取球队数据
     */
    private void getTeamData(final boolean all) {
        TeamRequest request = new TeamRequest(new RequestHandler<TeamList>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path only shows a toast; it leaves the lists, the views and pendingAll
                // as they are.
                CommonUI.toastMessage(mActivity, error.getMessage());
            }
            
            @Override
            public void onResponse(TeamList response) {
                // Decrements even for a null response, because that check comes after this one.
                if (all) {
                    pendingAll--;
                }
                // A null response leaves the previous results and visibility unchanged.
                if (response != null) {
                    teamList.clear();
                    if (response.getTeam() != null) {
                        // The response carries one team through getTeam, so the list holds at most
                        // one entry.
                        teamList.add(response.getTeam());
                        scroll.setVisibility(View.VISIBLE);
                        tvTeam.setVisibility(View.VISIBLE);
                        lyNodata.setVisibility(View.GONE);
                        // In all-mode this may hide the match header if the match list is still
                        // empty; a later non-empty match response sets it visible again.
                        setNodataView();
                    } else {
                        tvTeam.setVisibility(View.GONE);
                        // 全部搜索时等两个结果都返回后再判断无数据
                        if (!all || pendingAll == 0) {
                            setNodataView();
                        }
                    }
                    // The adapter gets the list after the visibility changes, including an empty
                    // one that clears earlier rows.
                    teamAdapter.setList(teamList);
                }
            }
        }, TeamRequest.getSearchTeamDetail(resultStr));
        mRequestQuee.add(request);
    }
    
    /**
     * 获取比赛数据
     */
    private void getMatchData(final boolean all) {
        UnprofessionalGameRequest request = new UnprofessionalGameRequest(new RequestHandler<UnprofessionalGameList>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mActivity, error.getMessage());
            }
            
            @Override
            public void onResponse(UnprofessionalGameList response) {
                if (all) {
                    pendingAll--;
                }
                if (response != null) {
                    matchList.clear();
                    if (response.getSearchUnprofessionalGames() != null) {
                        // Unlike teams, every game in the response is added.
                        matchList.addAll(response.getSearchUnprofessionalGames());
                        scroll.setVisibility(View.VISIBLE);
                        tvMatch.setVisibility(View.VISIBLE);
                        lyNodata.setVisibility(View.GONE);
                        // Same cross-section effect as the team callback: an empty team list here
                        // hides the team header.
                        setNodataView();
                    } else {
                        tvMatch.setVisibility(View.GONE);
                        // 全部搜索时等两个结果都返回后再判断无数据
                        if (!all || pendingAll == 0) {
                            // Mirrors the team callback, so whichever empty response arrives
                            // second makes the no-data decision.
                            setNodataView();
                        }
                    }
                    matchAdapter.setList(matchList);
                }
            }
            
        }, UnprofessionalGameRequest.getMapSearchList(resultStr, 0, 100));
        mRequestQuee.add(request);
    }
    
    /**
     * Only ever hides headers or shows the no-data panel; re-showing headers and the scroll view
     * is left to the response callbacks.
     */
    private void setNodataView() {
        
        if (searchType == SEARCH_TYPE_ALL) {
            // All-mode: one empty list hides only its header, both empty swap the scroll view for
            // the no-data panel, both non-empty change nothing.
            if (teamList.size() != 0 && matchList.size() == 0) {
                tvMatch.setVisibility(View.GONE);
            } else if (teamList.size() == 0 && matchList.size() != 0) {
                tvTeam.setVisibility(View.GONE);
            } else if (teamList.size() == 0 && matchList.size() == 0) {
                scroll.setVisibility(View.GONE);
                lyNodata.setVisibility(View.VISIBLE);
            }
            
        } else if (searchType == SEARCH_TYPE_TEAM) {
            // Team mode judges only the team list and always hides the match header when teams
            // were found.
            if (teamList.size() != 0) {
                tvMatch.setVisibility(View.GONE);
            } else {
                scroll.setVisibility(View.GONE);
                lyNodata.setVisibility(View.VISIBLE);
            }
            
        } else {
            // Match mode, used for every value other than 0 and 2, judges only the match list.
            if (matchList.size() != 0) {
                tvTeam.setVisibility(View.GONE);
            } else {
                scroll.setVisibility(View.GONE);
                lyNodata.setVisibility(View.VISIBLE);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == ivClear) {
            // Setting empty text fires the watcher, which also hides the clear icon.
            etContent.setText("");
            ivClear.setVisibility(View.GONE);
        } else if (v == tvSearch) {
            // 隐藏输入法
            InputMethodUtils.collapseSoftInputMethod(mActivity, etContent.getWindowToken());
            resultStr = etContent.getText().toString().trim();
            // Each tap issues fresh requests without cancelling earlier ones, and each callback
            // overwrites its list when it arrives.
            if (searchType == SEARCH_TYPE_ALL) {
                getAllData();
            } else if (searchType == SEARCH_TYPE_TEAM) {
                getTeamData(false);
            } else {
                getMatchData(false);
            }
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The game is read from the row's tag, not from matchList by position, so rows without
        // that tag are ignored.
        UnproGame game = (UnproGame) view.getTag(R.string.tag_game);
        // The tap goes ahead only when ViewUtils.isOverTime(view) returns true and the row carries
        // a game.
        if (ViewUtils.isOverTime(view) && game != null) {
            // 没有所属地点，跳到赛事页
            if (game.getPlaceBelong() == null) {
                // BaseFragmentActivity is told by extras which fragment to host, with what title,
                // and passes the bundle holding the game id.
                Intent intent = new Intent(mActivity, BaseFragmentActivity.class);
                intent.putExtra("title", game.getTitle()); // 标题
                intent.putExtra("class", NationSaishiFragment.class); // Fragment
                Bundle bundle = new Bundle();
                bundle.putString(NationSaishiFragment.GAME_ID, game.getId());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            } else {
                // A game with a place sends its latitude and longitude through the default
                // EventBus and then finishes the host activity, leaving this screen.
                EventBusManager.NotifyMapSearch mapSearch = new EventBusManager.NotifyMapSearch();
                if (game.getPlaceBelong() != null) {
                    mapSearch.latLng = new LatLng(game.getPlaceBelong().getLatitude(), game.getPlaceBelong().getLongitude());
                }
                EventBus.getDefault().post(mapSearch);
                mActivity.finish();
            }
        }
    }
}
