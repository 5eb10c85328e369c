/*
 * Hosts the betting screen as a single fragment chosen by login state, and the MLinkRouter
 * annotation registers it under the deep-link key "bet". After recreation, a fragment found by its
 * tag is reused instead of a second one being added.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.magicwindow.mlink.annotation.MLinkRouter;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.fragment.GameBetFragment;
import com.nd.cosbox.fragment.VisitorCommonFragment;
import com.nd.cosbox.fragment.base.BaseNetFragment;

@MLinkRouter(keys = "bet")
public class GuessActivity extends BaseNetActivity{

    BaseNetFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setLeftButtonVisibility(View.VISIBLE);
        setTitle(R.string.esport_main_ssjc);

        FragmentManager manger = getSupportFragmentManager();
        fragment = (BaseNetFragment) manger.findFragmentByTag("fragment");
        if(fragment == null){
            // When both CosApp user getters return null, a visitor fragment built with "game" is
            // shown. Otherwise GameBetFragment receives the intent extras as its arguments.
            if(CosApp.getGameUser() == null && CosApp.getmTiebaUser() == null){
                fragment = VisitorCommonFragment.newInstance("game");
            }else{
                fragment  = new GameBetFragment();
                fragment.setArguments(getIntent().getExtras());
            }
            FragmentTransaction transaction = manger.beginTransaction();
            transaction.add(R.id.fragment, fragment, "fragment");
            transaction.commit();
        }
        // Applies to whichever fragment is present, whether newly added or restored.
        fragment.setUserVisibleHint(true);
    }
}
