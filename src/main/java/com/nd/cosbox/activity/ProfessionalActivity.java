/*
 * Shows a single fragment inside R.id.fragment and passes it the launch extras as arguments.
 * VisitorCommonFragment with "game" is used when CosApp has neither a game user nor a tieba user;
 * otherwise GameSeasonFragment is used. The choice is made in onStart, so it is made again every
 * time the activity comes back to the foreground.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.fragment.GameSeasonFragment;
import com.nd.cosbox.fragment.VisitorCommonFragment;
import com.nd.cosbox.fragment.base.BaseNetFragment;

public class ProfessionalActivity extends BaseNetActivity {
	BaseNetFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		setTitle(R.string.pro_saishi);
		setLeftButtonVisibility(View.VISIBLE);
	}
	@Override
	protected void onStart() {
		super.onStart();
		if(CosApp.getGameUser()==null && CosApp.getmTiebaUser()==null){
			fragment = VisitorCommonFragment.newInstance("game");
		}else{
			fragment = new GameSeasonFragment();
		}
		fragment.setArguments(getIntent().getExtras());
		FragmentManager fm = getSupportFragmentManager();
		   FragmentTransaction ft = fm.beginTransaction();
		   // replace swaps out the fragment added on the previous onStart instead of stacking a
		   // new one on top of it.
		   ft.replace(R.id.fragment, fragment,"fragment");
		   ft.commit();
	}
}
