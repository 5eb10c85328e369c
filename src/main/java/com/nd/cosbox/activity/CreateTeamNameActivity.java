/*
 * Single text-input screen that edits either the team name (CREATE) or the team slogan (MODIFY),
 * chosen by the EDITTEXT_TYPE extra. getIntentData sets the hint, the prefilled text and the input
 * length limit for that type. On confirm, submitData checks a name against several rules, accepts
 * any slogan, and returns the escaped text to CreateTeamActivity under its CUR_CONTENT key.
 */
package com.nd.cosbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseActivity;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.utils.StringUtils;

/**
 * 创建战队输入队名界面
 */
public class CreateTeamNameActivity extends BaseActivity {
	public final static int CREATE = 1; // 创建
	public final static int MODIFY = 2; // 修改
	public final static String EDITTEXT_TYPE = "edittext_type";
	public final static String NAME = "name";
	/**
	 * The value "contnet" matches the literal key CreateTeamActivity uses when it opens this
	 * screen for the slogan.
	 */
	public final static String CONTENT = "contnet";
	
	private TextView tvConfirm;
	private EditText etContent;
	private String name, content;
	/**
	 * Stays CREATE if the caller gives no type extra.
	 */
	private int type = CREATE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_team_name);
		initView();
		getIntentData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		name = intent.getStringExtra(NAME);
		content = intent.getStringExtra(CONTENT);
		type = intent.getIntExtra(EDITTEXT_TYPE, CREATE);
		String title = "";
		if(type == CREATE){
			title = getResources().getString(R.string.create_team_name);
			etContent.setHint(getResources().getString(R.string.create_team_name_hint));
			etContent.setText(name);
			// The filter is set after setText, so it limits later edits but does not cut a longer
			// prefilled name. Typed names are capped at 5 characters, slogans at 20.
			etContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		}else{
			title = getResources().getString(R.string.create_team_detail);
			etContent.setHint(getResources().getString(R.string.create_team_detail_hint));
			etContent.setText(content);
			etContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		}
		
		setTitle(title);
		setRightButtonVisibility(View.GONE);
		setLeftButtonVisibility(View.VISIBLE);
	}

	private void initView() {
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		etContent = (EditText) findViewById(R.id.et_content);

		CommonUI.setTextShadowBg(tvConfirm);
		tvConfirm.setOnClickListener(this);
		tvConfirm.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_confirm:
			submitData();
			break;

		default:
			break;
		}
	}

	private void submitData() {
		// Trimmed before checking, so a name of spaces only counts as empty.
		String name = etContent.getText().toString().trim();
		if(type == CREATE){
			if (StringUtils.isEmptyNull(name)) {
				CommonUI.toastMessage(mCtx, getString(R.string.create_team_no_name));
				return;
			}
			// Rejects the name if StringUtils.stringFilter changes it in any way.
			if(!StringUtils.stringFilter(name).equals(name)){
				CommonUI.toastMessage(mCtx, getString(R.string.create_team_no_name_tip));
				return ;
			}
			
			boolean checkName = SensitivewordFilter.getInstance().isContaintSensitiveWord(name, 1);
			if (checkName) {
				CommonUI.toastMessage(mCtx, getString(R.string.word_sensitive_tip, name));
				return ;
			}
			
			if(StringUtils.containsEmoji(name)){
				CommonUI.toastMessage(mCtx, mCtx.getString(R.string.create_team_contain_emoji));
				return ;
			}
			
			// Together with the 5-character filter, typed names must be 2 to 5 characters: "ab"
			// passes and "a" is rejected.
			if(name.length()<2){
				CommonUI.toastMessage(mCtx, mCtx.getString(R.string.create_team_name_length));
				return ;
			}
		}else{
			// A slogan may be cleared; it is returned as "" with no other check.
			if (StringUtils.isEmptyNull(name)) {
				name = "";
			} 
		}
		Intent mIntent = new Intent();
		mIntent.putExtra(CreateTeamActivity.CUR_CONTENT, StringEscapeUtils.escapeString(name));
		// RESULT_CANCELED is returned even on confirm; CreateTeamActivity reads the data without
		// checking the result code, so the text still arrives.
		setResult(Activity.RESULT_CANCELED, mIntent);

		finish();
	}
}
