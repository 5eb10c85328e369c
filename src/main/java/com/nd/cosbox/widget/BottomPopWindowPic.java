/*
 * Popup of actions for a shown image. One entry opens a screen with the text held in mQrStr, one
 * saves the bitmap to storage and the gallery, and one cancels. The constructor keeps the
 * activity, bitmap and text before calling initView, which uses the text to decide whether the
 * open entry is shown. A single Listened handles every click and dismisses the popup afterwards.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.ImageUtils;
import com.nd.cosbox.utils.StringUtils;

public class BottomPopWindowPic extends PopupWindow {
	TextView btn_cancel;
	TextView btn_delete;// check
	TextView btn_report;// save
	private TextView btn_best;// no use

	private Activity mActivity;
	private Bitmap mBitmap;
	private String mQrStr;

	@SuppressLint("InflateParams")
	public BottomPopWindowPic(Activity act, Bitmap bitmap,String str) {
		super(act);
		LayoutInflater inflater = LayoutInflater.from(act);
		View view = inflater.inflate(R.layout.popup_more_operator, null);
		mActivity = act;
		mBitmap = bitmap;
		// Must be set before initView, which reads mQrStr to decide visibility.
		mQrStr = str;

		setContentView(view);
		initView();
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);

		setAnimationStyle(R.style.popup_animation);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
	}

	private void initView() {
		View view = getContentView();
		btn_cancel = (TextView) view.findViewById(R.id.op_cancel);
		btn_delete = (TextView) view.findViewById(R.id.op_delete);
		btn_report = (TextView) view.findViewById(R.id.op_report);
		btn_best = (TextView) view.findViewById(R.id.op_best);

		// The open entry is hidden when StringUtils.isEmpty reports mQrStr empty, so it is only
		// offered when there is text to pass on.
		btn_delete.setVisibility(StringUtils.isEmpty(mQrStr)? View.GONE:View.VISIBLE);
		btn_best.setVisibility(View.GONE);// 无需设置推荐

		btn_report.setText(mActivity.getString(R.string.save_photo));
		btn_delete.setText(mActivity.getString(R.string.check_qccode));
		Listened listened = new Listened();
		btn_cancel.setOnClickListener(listened);
		btn_delete.setOnClickListener(listened);
		btn_report.setOnClickListener(listened);
	}

	public void showAtLocation(Activity activity, View parent, int gravity, int x, int y) {
		CommonUtils.hideSoftInput(activity);
		super.showAtLocation(parent, gravity, x, y);
	}

	class Listened implements OnClickListener {
		public void onClick(View v) {
			if(v == btn_delete) {
				// The text is checked again on click; an empty value shows a toast instead of
				// navigating.
				if(StringUtils.isEmpty(mQrStr)) {
					CommonUI.toastMessage(mActivity, mActivity.getString(R.string.can_no_analys));
				}else{
					OpenRouter.openSimpleCenterActitity(mActivity,"",mQrStr);
				}
			}else if(v == btn_report) {
				// The image is saved twice: ImageUtils writes a copy whose path is shown in the
				// toast, and MediaStore gets its own entry. The broadcast then asks the media
				// scanner to scan the external storage root.
				Uri uri = ImageUtils.insertImageToSD(mActivity, mBitmap);
				MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), mBitmap, "", "");
				mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				CommonUI.toastMessage(mActivity, mActivity.getString(R.string.share_local_url, uri.getPath()));
			}
			// Reached for every click, including cancel, so each choice closes the popup.
			dismiss();
		}
	}

}
