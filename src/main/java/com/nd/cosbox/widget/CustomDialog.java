/*
 * Prompt dialog with a message and up to two buttons, built by the nested Builder from the
 * dialog_custom layout in the dialog_style theme. The Builder only collects texts and listeners.
 * create inflates the layout, binds both buttons through bindButton and attaches the cancel
 * listener. The two static helpers wrap the common setups and show the dialog at once.
 */
package com.nd.cosbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.R;

/**
 * 通用提示框：一段提示文字，加确定、取消两个按钮，由Builder组装。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 按钮点击后对话框自己关闭，listener只做后续操作。带一个取消按钮。
	 */
	public static void newDialogWithDefaultMiss(Context context, String message, String positive,
			final DialogInterface.OnClickListener listener) {
		Builder builder = new Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the listener runs; listener must not be null,
				// since it is called unconditionally.
				dialog.dismiss();
				listener.onClick(dialog, which);
			}
		});
		// With no listener, bindButton makes the cancel button simply close the dialog.
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	/**
	 * 只有一个按钮，返回键和点外面都不能关闭，由listener决定何时关闭。
	 */
	public static void newDialogWithoutMiss(Context context, String message, String positive,
			DialogInterface.OnClickListener listener) {
		Builder builder = new Builder(context);
		builder.setMessage(message);
		// The listener is passed straight through, so it must dismiss the dialog itself; with a
		// null listener the button closes it.
		builder.setPositiveButton(positive, listener);
		CustomDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private DialogInterface.OnCancelListener onCancelListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// The message resource id is resolved through the builder's context.
			return setMessage(context.getString(message));
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveButtonText = text;
			positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(text), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeButtonText = text;
			negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(text), listener);
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			onCancelListener = listener;
			return this;
		}

		/**
		 * A button without text stays hidden. A button without a listener just closes the dialog.
		 */
		public CustomDialog create() {
			// A new dialog is made on each call, so one Builder can create several dialogs.
			final CustomDialog dialog = new CustomDialog(context, R.style.dialog_style);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			((TextView) layout.findViewById(R.id.tv_dialog_message)).setText(message);
			bindButton(dialog, (TextView) layout.findViewById(R.id.tv_dialog_positive), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (TextView) layout.findViewById(R.id.tv_dialog_negative), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			// A null listener leaves none; button clicks dismiss rather than cancel, so they do
			// not reach it.
			dialog.setOnCancelListener(onCancelListener);
			return dialog;
		}

		private void bindButton(final CustomDialog dialog, TextView button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Only null hides the button; an empty string still shows an empty one.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A given listener takes over closing, so the dialog stays open unless the
					// listener dismisses it. which lets a shared listener tell BUTTON_POSITIVE
					// from BUTTON_NEGATIVE.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
