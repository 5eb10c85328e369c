/*
 * Shows a form for a shipping address with four text fields (name, phone, area and mail code) and
 * a submit button. On submit, each field is checked in turn, and the first one left blank or
 * holding only whitespace stops the submit with its own toast. Once all four pass, an
 * AddressRequest is queued on the inherited request queue. The activity is also the request's
 * handler, so the AddressList result or the VolleyError comes back to onResponse or
 * onErrorResponse here.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.AddressRequest;
import com.nd.cosbox.business.graph.model.AddressList;
import com.nd.cosbox.common.CommonUI;
import com.nd.thirdlibs.ndvolley.VolleyError;

public class ActivityShopAddress extends BaseNetActivity  implements RequestHandler<AddressList>{
	private EditText tvShopAddressName;//tv_shop_address_name
	private EditText tvShopAddressPhone;//tv_shop_address_phone
	private EditText tvShopAddressArea;//tv_shop_address_area
	private EditText tvShopAddressMailCode;//tv_shop_address_mail_code
	private TextView tvShopAddressSubmit;//tv_shop_address_submit
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_address);
		setLeftButtonVisibility(View.VISIBLE);
		setTitle(R.string.shop_address_title);
		
		initView();
	}
	
	/**
	 * 初始化页面控件
	 */
	public void initView(){
		tvTitle = (TextView)findViewById(R.id.tvTitle);

		tvShopAddressName = (EditText)findViewById(R.id.tv_shop_address_name);
		tvShopAddressPhone = (EditText)findViewById(R.id.tv_shop_address_phone);
		tvShopAddressArea = (EditText)findViewById(R.id.tv_shop_address_area);
		tvShopAddressMailCode = (EditText)findViewById(R.id.tv_shop_address_mail_code);
		tvShopAddressSubmit = (TextView)findViewById(R.id.tv_shop_address_submit);
		// The activity itself is the click listener, so taps reach onClick below.
		tvShopAddressSubmit.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// The base class gets the click first, so shared controls such as the left button keep
		// working before the submit case is checked.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_shop_address_submit:{
			// Because of the trim, a field holding only spaces counts as empty. For example, a
			// name of "  " produces the name toast, and the later fields are not checked.
			if(tvShopAddressName.getText().toString().trim().length()==0){
				CommonUI.toastMessage(this, R.string.shop_address_name_not_null);
				return;
			}
			
			if(tvShopAddressPhone.getText().toString().trim().length()==0){
				CommonUI.toastMessage(this, R.string.shop_address_phone_not_null);
				return;
			}
			
			if(tvShopAddressArea.getText().toString().trim().length()==0){
				CommonUI.toastMessage(this, R.string.shop_address_address_not_null);
				return;
			}
			
			if(tvShopAddressMailCode.getText().toString().trim().length()==0){
				CommonUI.toastMessage(this, R.string.shop_address_mail_code_not_null);
				return;
			}
			
			
			// Only reached when all four fields are non-blank. Passing this as the handler routes
			// the request's result to the two callbacks below.
			AddressRequest request=new AddressRequest(this,"");
			mRequestQuee.add(request);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onResponse(AddressList response) {
		
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		
	}
}
