/*
 * Renames a chat group. onCreate runs initView, which binds views, creates the GroupService and
 * adds a watcher that toggles the clear icon and cuts text to 23 characters. getIntentData then
 * fills in the current name and adds a 23-character length filter. Confirm runs submitData, which
 * validates the trimmed name and calls modify to send the escaped name. On success modify updates
 * the local group record, posts two EventBus notices, returns the new name as the result and
 * finishes.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GroupRequest;
import com.nd.cosbox.business.graph.model.GroupListModel;
import com.nd.cosbox.chat.database.service.GroupService;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.SpenEditText;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

public class CreateGroupNameActivity extends BaseNetActivity {
	public static final String NAME = "name";
	public static final String CONTENT = "contnet";
	public static final String GROUP_ID = "group_id";
	private TextView tvConfirm;
	public static final int CREATE = 1;
	public static final int MODIFY = 2;
	private String groupId;
	private SpenEditText etContent;
	private ImageView ivClear;
	/**
	 * Local group store; it is renamed only after the server reports success.
	 */
	private GroupService groupDao;
	/**
	 * Holds the incoming name, then the trimmed submitted name that the success callback writes to
	 * the store and returns.
	 */
	private String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_team_name);
		initView();
		getIntentData();
	}

	private void getIntentData(){
		Intent intent = getIntent();
		name = intent.getStringExtra(NAME);
		groupId = intent.getStringExtra(GROUP_ID);
		String title = getResources().getString(R.string.chat_create_group_name);
		etContent.setHint(getResources().getString(R.string.chat_create_group_name_hint));
		etContent.setText(name);
		InputFilter[] filter = {new InputFilter.LengthFilter(23)};
		etContent.setFilters(filter);
		setTitle(title);
		setRightButtonVisibility(View.GONE);
		setLeftButtonVisibility(View.VISIBLE);
	}
	
	private void initView(){
		tvConfirm = (TextView)findViewById(R.id.tv_confirm);
		etContent = (SpenEditText)findViewById(R.id.et_content);
		ivClear = (ImageView)findViewById(R.id.iv_clear);
		CommonUI.setTextShadowBg(tvConfirm);
		tvConfirm.setOnClickListener(this);
		tvConfirm.setVisibility(View.VISIBLE);
		groupDao = new GroupService(this);
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text shows the clear icon. Text over 23 characters is cut to its first
				// 23 and selected, e.g. 25 characters become 23.
				if(s!=null&&s.length()>0){
					ivClear.setVisibility(View.VISIBLE);
					if(s.length() > 23){
						CommonUI.toastMessage(mCtx, R.string.update_name_length_toast2);
						etContent.setText(s.subSequence(0, 23));
						etContent.setSelection(0,23);
					}
				}else{
					ivClear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		ivClear.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.tv_confirm) {
			submitData();
		} else if (id == R.id.iv_clear) {
			// Setting empty text fires the watcher with length 0, which hides the icon again.
			ivClear.setVisibility(View.VISIBLE);
			etContent.setText("");
		}
	}

	private void submitData(){
		// Trimmed before the checks, so a name of only spaces counts as empty.
		name = etContent.getEditableText().toString().trim();
		if(StringUtils.isEmptyNull(name)){
			CommonUI.toastMessage(mCtx, getString(R.string.chat_create_group_name_hint));
		} else{
            // A name containing "/" is refused with its own hint.
            if (name.contains("/")){
                CommonUI.toastMessage(mCtx, getString(R.string.chat_create_group_name_hint2));
            }else {
                modify();
            }
		}
	}
	
	private void modify(){
		// Both request callbacks close this dialog.
		CommonUI.LoadingDialog(this);
		GroupRequest request = new GroupRequest(new RequestHandler<GroupListModel>() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUI.toastMessage(mCtx, error.getMessage());
				CommonUI.MissLoadingDialog();
			}
			
			@Override
			public void onResponse(GroupListModel response) {
				CommonUI.MissLoadingDialog();
				if(response!=null&&response.getUpdateChatGroupInfo()!=null){
					// On status 0 the screen is closed, but the server message toast below shows
					// whatever the status, success included.
					if(response.getUpdateChatGroupInfo().getStatus()==0){
						groupDao.updateName(name, groupId);
						EventBus.getDefault().post(new EventBusManager.NotifyContactGroup());
						EventBus.getDefault().post(new EventBusManager.NotifyChatMsgCount());
						Intent mIntent = new Intent();
						mIntent.putExtra("cur_content", name);
						// Returns result code 0 with the new name under "cur_content".
						setResult(0, mIntent);
						finish();
					}
					CommonUI.toastMessage(mCtx, response.getUpdateChatGroupInfo().getMsg());
				}
			}
		}, GroupRequest.modifyGroupName(groupId, StringEscapeUtils.escapeString(name)));
		mRequestQuee.add(request);
	}
}
