/*
 * The top-level e-sport screen, whose content depends on the login state when the view is
 * inflated. Visitors get a VisitorCommonFragment in the visitor container. Logged-in users get
 * three tabs, seasons, map types and bets, managed by a FragmentUtil. Each tab switch logs an
 * analytics event, may post a NotifyMengban event, sets CosApp.isMapTab, toggles the city label
 * and posts a NotifyMarquee. The marquee is started and the label shown only on the map tab. The
 * fragment stays on the default EventBus from inflation until onDestroy, so NotifyCityChange
 * events can update the label.
 */
package com.nd.cosbox.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.CityPickerActivity;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.FragmentUtil;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.MyTabWidget;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class EsportMainFragment extends BaseNetFragment {
    private MyTabWidget tab;
    private FragmentUtil fragmentUtil;
    private FrameLayout mFlVisistor;
    private TextView tvAddress;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        // Registering before the content is built means city-change events are received from the
        // moment the view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_esport_main, null);
        tab = (MyTabWidget) view.findViewById(R.id.tab);
        mFlVisistor = (FrameLayout) view.findViewById(R.id.visitor_esport);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        initView();
        return view;
    }

    private void initView() {
        // Login is checked only here, so logging in or out later does not swap the content until
        // the view is inflated again.
        if (!CosApp.isLogin()) {
            BaseNetFragment fragment = VisitorCommonFragment.newInstance("game");
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.visitor_esport, fragment, "fragment");
            ft.commit();
            fragment.setUserVisibleHint(true);
            mFlVisistor.setVisibility(View.VISIBLE);
        } else {
            fragmentUtil = new FragmentUtil();
            GameSeasonFragment gameSeasonFragment = new GameSeasonFragment();
            NewMapTypeFragment mapTypeFragment = new NewMapTypeFragment();
            GameBetFragment gameBetFragment = new GameBetFragment();
            fragmentUtil.addFragment(gameSeasonFragment, null);
            fragmentUtil.addFragment(mapTypeFragment, null);
            fragmentUtil.addFragment(gameBetFragment, null);

            // The tab indexes follow the addFragment order: 0 is seasons, 1 is map types and 2 is
            // bets. Tab 0 is shown first in match_content.
            fragmentUtil.showCurFragment(getChildFragmentManager(), tab, 0, R.id.match_content);
            fragmentUtil.setChangeBack(new FragmentUtil.ChangeTabBack() {
                @Override
                public void changeTab(int position) {

                    // One NotifyMarquee is built on each switch and posted after the switch. For
                    // an index outside 0 to 2 it is posted without isStart being set.
                    EventBusManager.NotifyMarquee notifyMarquee = new EventBusManager.NotifyMarquee();
                    switch (position) {
                        case 0:
                        /*比赛*/
                            MobclickAgent.onEvent(mActivity, "top_saishi");
                            tvAddress.setVisibility(View.GONE);
                            notifyMarquee.isStart = false;
                            CosApp.isMapTab = false;
                            break;
                        case 1:
                            MobclickAgent.onEvent(mActivity, "da_game_btn");
                            // NotifyMengban6 is posted only while CommonUtils.hasShowMengbang6
                            // returns false, and tab 2 follows the same pattern with Mengbang8.
                            if (!CommonUtils.hasShowMengbang6(mActivity)) {
                                EventBusManager.NotifyMengban6 notifyMengban6 = new EventBusManager.NotifyMengban6();
                                EventBus.getDefault().post(notifyMengban6);
                            }
                            tvAddress.setVisibility(View.VISIBLE);
                            notifyMarquee.isStart = true;
                            // CosApp.isMapTab is a flag shared across the app, and this callback
                            // sets it true only for tab 1.
                            CosApp.isMapTab = true;
                            break;
                        case 2:
                            /*竞猜统计*/
                            MobclickAgent.onEvent(mActivity, "guess_game_btn");
                            if (!CommonUtils.hasShowMengbang8(mActivity)) {
                                EventBusManager.NotifyMengban8 notifyMengban8 = new EventBusManager.NotifyMengban8();
                                EventBus.getDefault().post(notifyMengban8);
                            }
                            tvAddress.setVisibility(View.GONE);
                            CosApp.isMapTab = false;
                            notifyMarquee.isStart = false;
                            break;
                        default:
                            break;
                    }
                    EventBus.getDefault().post(notifyMarquee);
                }
            });
            tvAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CityPickerActivity.startAcitivity(mActivity);
                }
            });
            // The label starts with CommonUtils.getCityName and is later replaced by
            // NotifyCityChange events.
            tvAddress.setText(CommonUtils.getCityName(mActivity));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventBusManager.NotifyCityChange event) {
        // A blank city falls back to the cur_city string. The click handler and first text are set
        // only for logged-in users, but this update runs in both states.
        if (!StringUtils.isEmpty(event.city)) {
            tvAddress.setText(event.city);
        } else {
            tvAddress.setText(mActivity.getResources().getString(R.string.cur_city));
        }

    }
}
