/*
 * Lets the user pick who can see a status post. Each of the four rows marks itself by showing its
 * first child. Every tap posts a NotifyDontaiVisible event, which DongtaiPostActivity stores in
 * its visiable field.
 */
package com.nd.cosbox.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.cosbox.R;
import com.nd.cosbox.business.model.DongtaiModel;
import com.nd.cosbox.common.EventBusManager;

import de.greenrobot.event.EventBus;

public class DongtaiSelectVisibleActivity extends Activity implements View.OnClickListener{
	LinearLayout   ll_all,ll_fans,ll_personal,ll_pointer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dongtai_select_visible);
		ll_all = (LinearLayout)findViewById(R.id.all);
		ll_fans = (LinearLayout)findViewById(R.id.fans);
		ll_personal = (LinearLayout)findViewById(R.id.personal);
		ll_pointer = (LinearLayout)findViewById(R.id.part);
		ll_all.setOnClickListener(this);
		ll_fans.setOnClickListener(this);
		ll_personal.setOnClickListener(this);
		ll_pointer.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		EventBusManager.NotifyDontaiVisible param = new EventBusManager.NotifyDontaiVisible();
		// Clears the marks on the all, fans and personal rows before marking the tapped one; the
		// ll_pointer row's mark is not touched, and its branch sets no value.
		ll_all.getChildAt(0).setVisibility(View.INVISIBLE);
		ll_fans.getChildAt(0).setVisibility(View.INVISIBLE);
		ll_personal.getChildAt(0).setVisibility(View.INVISIBLE);
		if(v==ll_all){
			param.visible= DongtaiModel.VISIBLE_ALL;
			ll_all.getChildAt(0).setVisibility(View.VISIBLE);
		}
		else if(v==ll_fans){
			param.visible=DongtaiModel.VISIBLE_FANS;
			ll_fans.getChildAt(0).setVisibility(View.VISIBLE);
		}
		else if(v==ll_personal){
			param.visible=DongtaiModel.VISIBLE_PERSONAL;
			ll_personal.getChildAt(0).setVisibility(View.VISIBLE);
		}
		else if(v==ll_pointer){

		}
		// Posted on every tap and the screen stays open, so the last choice made before leaving is
		// the one the post screen keeps.
		EventBus.getDefault().post(param);
	}
}
