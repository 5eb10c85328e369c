/*
 * Builds a bottom bar from one inflated layout holding a row of three icon-and-text slots plus a
 * comment area with a text field, send button, input toggle and smiley panel. The constructors
 * that take attributes call initView to inflate the layout and cache its child views in fields.
 * The public getters then hand those cached views to callers, who attach listeners and change
 * their content.
 */
package com.nd.cosbox.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.widget.smiley.SmileyView;

/**
 *@description: 底部的操作条
 */
public class BottomOperator extends LinearLayout{

	public BottomOperator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		
	}
	/**
	 * Like the two-argument constructor, but after inflating it also reads the styled attributes
	 * into the string and resource-id fields.
	 */
	public BottomOperator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.BottomOperator);
		// getString yields null for an attribute left out of the XML.
		string_center=a.getString(R.styleable.BottomOperator_center_txt);
		string_left=a.getString(R.styleable.BottomOperator_left_txt);
		string_right=a.getString(R.styleable.BottomOperator_right_txt);
		// getResourceId falls back to 0 when the logo attribute is absent, so 0 means no icon was
		// set.
		resource_left=a.getResourceId(R.styleable.BottomOperator_left_logo,0);
		resource_center=a.getResourceId(R.styleable.BottomOperator_center_logo,0);
		resource_right=a.getResourceId(R.styleable.BottomOperator_right_logo,0);
	}
	/**
	 * This constructor never calls initView, so nothing is inflated and every getter returns null.
	 */
	public BottomOperator(Context context) {
		super(context);
	}

	//view布局
	LinearLayout ll_third_btns;
	FrameLayout fl_left;
	FrameLayout fl_center;
	FrameLayout fl_right;
	
	//按钮文字
	TextView txt_left_txt;
	TextView txt_center_txt;
	TextView txt_right_txt;
	String string_left;
	String string_center;
	String string_right;
	
	//按钮图标
	TextView txt_left_logo;
	TextView txt_center_logo;
	TextView txt_right_logo;
	int resource_left;
	int resource_center;
	int resource_right;
	
	//评论布局
	LinearLayout ll_comment;
	EditText et_content;
	Button btn_send;
	ImageButton ib_ipnut;
	SmileyView smileyView;

	/**
	 * Passing this as the root attaches the inflated children directly to this LinearLayout. Every
	 * findViewById below depends on that inflate running first, and the lookups return null for
	 * any id missing from widget_bottom_operators.
	 */
	void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.widget_bottom_operators, this);
		
		ll_third_btns=(LinearLayout) findViewById(R.id.ll_third_btns);
		fl_left=(FrameLayout) findViewById(R.id.btn_left);
		fl_center=(FrameLayout) findViewById(R.id.btn_center);
		fl_right=(FrameLayout) findViewById(R.id.btn_right);
		
		txt_left_txt=(TextView) findViewById(R.id.btn_left_text);
		txt_center_txt=(TextView) findViewById(R.id.btn_center_text);
		txt_right_txt=(TextView) findViewById(R.id.btn_right_text);
		
		txt_left_logo=(TextView) findViewById(R.id.btn_left_logo);
		txt_center_logo=(TextView) findViewById(R.id.btn_center_logo);
		txt_right_logo=(TextView) findViewById(R.id.btn_right_logo);
		
		ll_comment=(LinearLayout) findViewById(R.id.ll_comment);
		ib_ipnut=(ImageButton) findViewById(R.id.ib_ipnut);
		et_content=(EditText) findViewById(R.id.et_content);
		btn_send=(Button) findViewById(R.id.send_btn);
		
		smileyView=(SmileyView) findViewById(R.id.commentSmileyView);
	}

	public LinearLayout getLl_third_btns() {
		return ll_third_btns;
	}
	public FrameLayout getLl_left() {
		return fl_left;
	}
	public FrameLayout getLl_center() {
		return fl_center;
	}
	public FrameLayout getLl_right() {
		return fl_right;
	}
	public LinearLayout getLl_comment() {
		return ll_comment;
	}
	public ImageButton getIb_ipnut() {
		return ib_ipnut;
	}

	public EditText getEt_content() {
		return et_content;
	}
	public Button getBtn_send() {
		return btn_send;
	}
	public SmileyView getSmileyView() {
		return smileyView;
	}
	
}
