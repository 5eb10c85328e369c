/*
 * Base AsyncTask that shows a progress dialog while a subclass's background work runs, then routes
 * the Integer result: 0 calls doSuccess and any other value calls doFail. When
 * progressDialogIteration is set, its onShow and onDismiss replace the built-in dialog for both
 * showing and hiding. The dialog cannot be cancelled the usual way. Only the back key cancels the
 * task with interrupt and dismisses it, and only while mIsCanCancel is true.
 */
package com.nd.cosbox.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.Toast;

public abstract class ProgressTask extends AsyncTask<Void, Integer, Integer> {
	private boolean mIsCanCancel = true;
	protected ProgressDialog mPd;

	protected StringBuilder mErrorMsg;
	protected Context mContext;

	public ProgressTask(Context ctx, int msg) {
		mContext = ctx;
		mPd = new ProgressDialog(mContext);
		mPd.setCancelable(false);
		mPd.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = false;
				// Search is consumed so it does nothing. Back is always consumed, and it cancels
				// the task only while mIsCanCancel holds.
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_SEARCH:
					ret = true;
					break;
				case KeyEvent.KEYCODE_BACK:
					if (mIsCanCancel) {
						cancelTask();
					}
					ret = true;
					break;
				default:
					break;
				}
				return ret;
			}
		});
		mPd.setMessage(mContext.getResources().getString(msg));

		mErrorMsg = new StringBuilder();
	}

	public void setIsCanCancel(boolean isCanCancel) {
		mIsCanCancel = isCanCancel;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (this.progressDialogIteration != null) {
			this.progressDialogIteration.onShow();
		} else {
			mPd.show();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	protected abstract void doSuccess();

	@Override
	protected void onPostExecute(Integer result) {
		try {
			super.onPostExecute(result);
			if (!isCancelled()) {
				dismiss();
				// A null result fails on unboxing, and the catch below swallows that after
				// printing the trace.
				if (result == 0) {
					doSuccess();
				} else {
					doFail(result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Text placed in mErrorMsg takes priority; otherwise result itself is used as a string
	 * resource id for the toast.
	 */
	protected void doFail(int result) {
		if (mErrorMsg.length() <= 0) {
			showToast(mContext, result);
		} else {
			showToast(mContext, mErrorMsg.toString());
		}
	}

	private void cancelTask() {
		cancel(true);
		dismiss();
	}

	private void dismiss() {
		if (this.progressDialogIteration != null) {
			this.progressDialogIteration.onDismiss();
		} else {
			if (mPd != null && mPd.isShowing()) {
				mPd.dismiss();
			}
		}
	}

	public void showToast(final Context context, final int strId) {
		try {
			Toast.makeText(context, context.getResources().getString(strId),
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToast(final Context context, final String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Must be assigned before execute() for onPreExecute to use it; dismiss reads it again, so
	 * replacing it mid-run splits show and hide between two handlers.
	 */
	protected IProgressDialogIteration progressDialogIteration;

	public interface IProgressDialogIteration {

		public void onShow();

		public void onDismiss();
	}
}
