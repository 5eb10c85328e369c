/*
 * Shows a modal message dialog built from a title and a content string resource. It closes only
 * through its confirm text, which then calls an optional CallBack.
 */
package com.nd.cosbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.R;

public class MapDialog implements View.OnClickListener {
	private Context mContext;
	private TextView tvConfirm;
	private TextView tvTitle;
	private TextView tvContent;
	/**
	 * String resource id; 0 means the dialog has no title.
	 */
	private int title;
	private int content;
	private Dialog mDialog;
	private CallBack back;

	public MapDialog(Context mContext,int title, int content, CallBack back) {
		super();
		this.mContext = mContext;
		this.title = title;
		this.content = content;
		this.back = back;
		init();
	}

	/**
	 * Without a callback, back stays null and confirming only closes the dialog.
	 */
	public MapDialog(Context mContext, int title, int content) {
		super();
		this.mContext = mContext;
		this.title = title;
		this.content = content;
		init();
	}

	private void init() {
		mDialog = new Dialog(mContext, R.style.dialog_style);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_map_welcome, null);
		tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvContent = (TextView) view.findViewById(R.id.tv_content);
		// With a title, the content is rendered as HTML; without one, the title view is hidden and
		// the content is shown as plain text.
		if (title != 0) {
			tvTitle.setText(mContext.getResources().getString(title));
			tvContent.setText(Html.fromHtml(mContext.getResources().getString(
					content)));
		} else {
			tvTitle.setVisibility(View.GONE);
			tvContent.setText(mContext.getResources().getString(content));
		}
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(false);
		tvConfirm.setOnClickListener(this);
	}

	public void show() {
		mDialog.show();
	}

	/**
	 * tv_confirm 确定对高事件
	 * 
	 * 
	 */
	@Override
	public void onClick(View view) {

		// The dialog closes before the callback runs.
		dismiss();
		if (back != null) {
			back.getData();
		}
	}

	/**
	 * maindialog销毁
	 * 
	 */
	public void dismiss() {
		mDialog.dismiss();
	}

	/**
	 * 返回数据接口
	 * 
	 */
	public interface CallBack {
		void getData();
	}

}
