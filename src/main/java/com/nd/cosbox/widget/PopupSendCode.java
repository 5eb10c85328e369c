/*
 * Routes one SendCodeOperate listener through the confirm popup: the confirm callback given to the
 * parent constructor calls sureOperate, and the cancel operation set right after it calls
 * cancleOperate.
 */
package com.nd.cosbox.widget;

import android.app.Activity;

/**
 * 确认发送验证码的弹窗：确定回调sureOperate，取消回调cancleOperate。与CommonPopupWindowConfirm同一界面。
 */
public class PopupSendCode extends CommonPopupWindowConfirm {

	public PopupSendCode(Activity context, String title, final SendCodeOperate operate) {
		super(context, title, new ConfirmOperation() {
			@Override
			public void Confirm() {
				operate.sureOperate();
			}
		});
		setCancleOperation(new CancleOperation() {
			@Override
			public void cancle() {
				operate.cancleOperate();
			}
		});
	}

	public interface SendCodeOperate {
		void sureOperate();

		void cancleOperate();
	}
}
