/*
 * Reuses PopupAlreadyPhone with a null second argument. When an Operate is given, it is wrapped in
 * PopupAlreadyPhone's callback, whose operation calls Operate.
 */
package com.nd.cosbox.widget;

import android.app.Activity;

/**
 * 通用提示弹窗：一段提示和一个“知道了”按钮，按下后可回调Operate。与PopupAlreadyPhone同一界面。
 */
public class PopupCommonTip extends PopupAlreadyPhone {

	public PopupCommonTip(Activity context, String title) {
		super(context, title, null);
	}

	public PopupCommonTip(Activity context, String title, final Operate operate) {
		super(context, title, new PopupAlreadyPhone.Operate() {
			@Override
			public void operation() {
				operate.Operate();
			}
		});
	}

	public interface Operate {
		void Operate();
	}
}
