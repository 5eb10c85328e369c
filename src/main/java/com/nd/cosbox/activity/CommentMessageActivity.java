/*
 * Builds a screen titled with the post_comment string that holds a list and a no-data view. The
 * back button is its only action and closes the activity. initData has an empty body, so no
 * adapter is ever set on the list.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;

public class CommentMessageActivity extends BaseNetActivity {


	Context mCtx;
    TextView mTitle;
    ListView listView;
    View tvNoData;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_message);
		mCtx = this;
		// initView runs before initData so every view field is bound before a data step could
		// touch it.
		initView();
		initData();
	}
	
	private void initData() {
		
	}
	
	private void initView(){
		mTitle = (TextView) findViewById(R.id.tvTitle);
		mTitle.setText(getResources().getString(R.string.post_comment));
		findViewById(R.id.btnBack).setOnClickListener(this);
		tvNoData = findViewById(R.id.tvNoData);
		listView = (ListView) findViewById(R.id.list);

	}

	public void clickToGoBack(){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	@Override
	public void onClick(View v) {
		// The base class gets the click first; this switch then reacts only to btnBack.
		super.onClick(v);
		switch(v.getId()){
		case R.id.btnBack:
			clickToGoBack();
			break;
		}
	}
}
