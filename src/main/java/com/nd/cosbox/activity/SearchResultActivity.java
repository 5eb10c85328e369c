/*
 * Shows the activity_search layout and finds its list view. The SEARCH extra is read, but its
 * value is not stored, and initData does nothing.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;

public class SearchResultActivity extends BaseNetActivity {

	public static final String SEARCH = "SEARCH";

	ListView mResultList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mCtx = this;
		getIntent().getStringExtra(SEARCH);
		initView();
		initData();
	}

	public void initView() {
		mResultList = (ListView) findViewById(R.id.list);
	}

	public void initData() {
	}

}
