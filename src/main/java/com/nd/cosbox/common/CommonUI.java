/*
 * Static helpers for the app's screens: styled toasts, placeholder views for empty, finished or
 * offline lists, a single shared loading dialog, overlay windows for the level-up animation and a
 * ticket pop-up, medal rows and honor frames, and preconfigured picker dialogs. Most helpers
 * inflate a layout, fill in text and images from their arguments, and either return the view or
 * show it at once. Shared state sits in the static progressDialog field and in CosApp: its current
 * forum user, game user, medal list and default image options. LoadingDialog must come before
 * MissLoadingDialog, which dismisses only the dialog most recently stored.
 */
package com.nd.cosbox.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.bigkoo.pickerview.OptionsPickerDialog;
import com.bigkoo.pickerview.TimePickerDialog;
import com.bigkoo.pickerview.data.Type;
import com.bigkoo.pickerview.listener.OnDateSetListener;
import com.bigkoo.pickerview.listener.OnOptionsSetListener;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.business.model.TiebaServerStatus;
import com.nd.cosbox.chat.database.model.AlterNiname;
import com.nd.cosbox.chat.database.model.HonorHeadUrl;
import com.nd.cosbox.chat.database.service.AlterNinameService;
import com.nd.cosbox.chat.database.service.HonorHeadUrlService;
import com.nd.cosbox.exception.ReLoginError;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.CosToast;
import com.nd.cosbox.widget.HighLightGuideView;
import com.nd.cosbox.widget.PendantView;
import com.nd.thirdlibs.ndvolley.NetworkError;
import com.nd.thirdlibs.ndvolley.NoConnectionError;
import com.nd.thirdlibs.ndvolley.ServerError;
import com.nd.thirdlibs.ndvolley.TimeoutError;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class CommonUI {

	/**
	 * Private so no instance can be made; every member is used through the class.
	 */
	private CommonUI() {
	}

	/**
	 * Toast Volley请求产生的错误信息
	 * 因为getMessage, 有时候会返回null或空字符串
	 * @param ctx Activity Context
	 * @param e Volley.error
	 */
	public static void toastVolleyError(Context ctx, VolleyError e) {
		String msg;
		// The error's class decides the text: server errors, the three connectivity or timeout
		// types and ReLoginError each map to a string resource. Only unknown error types fall back
		// to the exception's own message.
		if (e instanceof ServerError) {
			msg = ctx.getString(R.string.server_error);
		} else if (e instanceof NetworkError || e instanceof TimeoutError || e instanceof NoConnectionError) {
			msg = ctx.getString(R.string.please_connect_network);
		} else if (e instanceof ReLoginError) {
			msg = ctx.getString(R.string.session_timeout);
		} else {
			msg = e.getMessage();
		}

		// A null or empty message, which only the getMessage fallback can produce, shows nothing
		// instead of an empty toast.
		if (msg == null || msg.isEmpty())
			return;

		CosToast.makeCosText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Sizes under 1024 keep three decimals so small values stay visible, e.g. 512 gives "0.500K".
	 * Up to 1 MiB one decimal, e.g. 2048 gives "2.0K". Above that, megabytes, e.g. 3145728 gives
	 * "3.0M". Locale.getDefault() can make the decimal separator a comma.
	 */
	public static String formatAttachSize(int size) {
		return size < 1024 ? String.format(Locale.getDefault(), "%.3fK", ((float) size / 1024)) :
				size < 1024 * 1024 ? String.format(Locale.getDefault(), "%.1fK", ((float) size / 1024))
				: String.format(Locale.getDefault(), "%.1fM", ((float) size / 1024 / 1024));
	}

	/**
	 * Inflated with no parent, so the caller's container supplies the layout params. dataType is
	 * formatted into the no_more_data string through CosApp.getStringFromInt.
	 */
	public static View getNoMoreFooter(Context context,String dataType){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_no_data_bottom,null);
		TextView textView = (TextView) view.findViewById(R.id.tvNoMoreData);
		textView.setText(CosApp.getStringFromInt(R.string.no_more_data, dataType));
		return view;
	}
	public static View getNoDataView(Context context,String desc){
		return getNoDataView(context,desc,0);
	}
	/**
	 * 数据为空的dialog
	 * @param context
	 * @param desc
	 * @return
	 */
	public static View getNoDataView(Context context,String desc,int imgId){
		// Inflated without a parent, so the view has no layout params until it is added somewhere.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_nodatashow,null);
		view.setVisibility(View.VISIBLE);
		// desc must not be null, since isEmpty() is called on it. An empty desc keeps whatever
		// text the layout defines.
		if(!desc.isEmpty()){
			TextView textView = (TextView) view.findViewById(R.id.nodata_text);
			textView.setText(desc);
		}
		// An imgId of 0 or below keeps the layout's own image, which is how the two-argument
		// overload leaves it.
		if (imgId > 0) {
			ImageView imageView = (ImageView) view.findViewById(R.id.nodata_image);
			imageView.setImageResource(imgId);
		}
		return view;
	}

	/**
	 * 数据为空的dialog
	 * @param context
	 * @param desc
	 * @return
	 */
	public static View getNoDataView(Context context,String desc,int whiteTag, boolean showImg,
									 int imgId, int percent, int mul)  {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_nodata_white_show,null);
		LinearLayout lyContent = (LinearLayout) view.findViewById(R.id.ly_content);
		// Any positive whiteTag swaps in the color_gray_ce2 background. Zero keeps the layout's
		// background.
		if (whiteTag > 0) {
			lyContent.setBackgroundResource(R.color.color_gray_ce2);
		}
		view.setVisibility(View.VISIBLE);
		if(!desc.isEmpty()) {
			TextView textView = (TextView) view.findViewById(R.id.nodata_text);
			textView.setText(desc);
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.nodata_image);
		// showImg and imgId act independently: a hidden image view still gets the resource when
		// imgId is positive.
		if (showImg) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
		if (imgId > 0) {
			imageView.setImageResource(imgId);
		}
		// Height is screen height / percent * mul in integer arithmetic. A 1920 px screen with
		// percent 3 and mul 2 gives 640 * 2 = 1280 px. A percent of 0 skips sizing. context must
		// be an Activity for the cast to succeed, and AbsListView.LayoutParams suits a view placed
		// inside a list.
		if (percent != 0) {
			view.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DisplayUtil.getScreenHeight((Activity) context)/percent*mul));
		}
		return view;
	}

	public static View getCommonWhiteNoDataView(Context context, String desc, boolean showImg,
												int percent) {
		// The white variants all pass whiteTag 0, so the layout's background stays. Where no mul
		// is given it is 1.
		return getNoDataView(context,desc,0,showImg,0, percent,1);
	}
	public static View getCommonWhiteNoDataView(Context context, String desc, boolean showImg,
												int imgId, int percent) {
		return getNoDataView(context, desc, 0, showImg, imgId, percent,1);
	}
	public static View getCommonWhiteNoDataView(Context context, String desc, boolean showImg,
												int imgId, int percent, int mul) {
		return getNoDataView(context, desc, 0, showImg, imgId, percent,mul);
	}

	public static View getCommonGrayNoDataView(Context context, String desc, boolean showImg,
												int percent) {
		// The gray variants pass whiteTag 1, which selects the gray background in the
		// seven-argument getNoDataView.
		return getNoDataView(context,desc,1,showImg,0, percent,1);
	}
	public static View getCommonGrayNoDataView(Context context, String desc, boolean showImg,
												int percent, int mul) {
		return getNoDataView(context,desc,1,showImg,0, percent,mul);
	}



	public static View getCommonNoDataView1(Context context,String desc){
		return getCommonNoDataView1(context,desc,0);
	}
	public static View getCommonNoDataView1(Context context,String desc,int imgId){
		// Same filling rules as getNoDataView, using layout_nodataview1 and its nodata_tv and
		// nodata_iv ids.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_nodataview1,null);
		view.setVisibility(View.VISIBLE);
		if(!desc.isEmpty()){
			TextView textView = (TextView) view.findViewById(R.id.nodata_tv);
			textView.setText(desc);
		}
		if (imgId > 0) {
			ImageView imageView = (ImageView) view.findViewById(R.id.nodata_iv);
			imageView.setImageResource(imgId);
		}
		return view;
	}

	public static View getCommonNoDataView(Context context,String desc){
		return getCommonNoDataView(context,desc,0);
	}
	public static View getCommonNoDataView(Context context,String desc,int imgId){
		// Identical to getCommonNoDataView1 except that it inflates layout_nodataview.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_nodataview,null);
		view.setVisibility(View.VISIBLE);
		if(!desc.isEmpty()){
			TextView textView = (TextView) view.findViewById(R.id.nodata_tv);
			textView.setText(desc);
		}
		if (imgId > 0) {
			ImageView imageView = (ImageView) view.findViewById(R.id.nodata_iv);
			imageView.setImageResource(imgId);
		}
		return view;
	}
	public static View getNoNetworkView(Context context,String desc){
		return getNoNetworkView(context,desc,null);
	}
	/**
	 * The image is always the no_connect drawable. A null listener leaves the view without a click
	 * handler, as in the two-argument overload.
	 */
	public static View getNoNetworkView(Context context,String desc, View.OnClickListener onClickListener){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.no_connect,null);
		// desc must be non-null; an empty one keeps the layout's default text.
		if(!desc.isEmpty()){
			TextView textView = (TextView) view.findViewById(R.id.no_connect_tv);
			textView.setText(desc);
		}
		int imgId = R.drawable.no_connect;
		ImageView imageView = (ImageView) view.findViewById(R.id.no_connect_iv);
		imageView.setImageResource(imgId);
		if (onClickListener != null) {
			view.setOnClickListener(onClickListener);
		}
		return view;
	}

	/**
	 * ListView快速到顶
	 * @param listView
	 */
	@SuppressLint("NewApi")
    public static void combatSmoothScroll(final ListView listView) {
		// From API 11 the list animates back to the first item. Older versions jump there with
		// setSelection.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			listView.smoothScrollToPositionFromTop(0,0);
	    else
			listView.setSelection(0);
	}

	/**
	 * toast
	 * @param ctx
	 * @param str
	 */
	public static void toastMessage(Context ctx, String str){
		// Null or empty strings are skipped, so callers can pass server text without checking it
		// first.
		if(!StringUtils.isNullEmpty(str))
			CosToast.makeCosText(ctx, str, Toast.LENGTH_SHORT).show();
	}
	public static void toastMessage(Context ctx, int resouce){
		// Unlike the String overload, this one goes through show(), which hides the text line when
		// the resolved string is empty but still shows the toast.
		show(ctx, CosApp.getStringFromInt(resouce), false,0);
	}

	/**
	 * textView 设置渐变色
	 * @param tv
	 */
	public static void setTextShadowBg(TextView tv) {
		// A vertical gradient over the first 40 px of the text. CLAMP repeats the edge colors
		// beyond that range. The shader lives on the TextView's own Paint, so it stays until
		// replaced.
		Shader shader = new LinearGradient(0, 0, 0, 40, 0xfff9e65e,
				0xffdca216, Shader.TileMode.CLAMP);
		tv.getPaint().setShader(shader);
	}

	/**
	 * 带图标的弹出
	 * @param context
	 * @param tvString
	 */
	public static void ToastShow(Context context, String tvString) {
		// Inflated with no parent and shown as a custom-view Toast centered vertically, in short
		// duration.
		View toastRoot = LayoutInflater.from(context).inflate(R.layout.layout_toast,null);
		TextView text = (TextView) toastRoot.findViewById(R.id.text);
		text.setText(tvString);
		Toast toastStart = new Toast(context);

		toastStart.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setView(toastRoot);
		toastStart.show();
	}

	/**
	 * Holds only the latest loading dialog. Each LoadingDialog call overwrites it, so
	 * MissLoadingDialog can dismiss only the newest one.
	 */
	private static ProgressDialog progressDialog = null;

	/**
	 * 自定加载框
	 * @param context
	 */
	public static void LoadingDialog(Context context) {
		// Defaults to no text and to cancelling when the user touches outside the dialog.
		LoadingDialog(context, null ,true);
	}

	public static void LoadingDialogClickCancle(Context context,boolean cancle) {
		// No text. cancle decides whether touching outside closes the dialog.
		LoadingDialog(context, null , cancle);
	}
	/**
	 * 自定加载框
	 * @param context
	 * @param showStr
	 */
	public static void LoadingDialog(Context context,String showStr,boolean isClickCancle) {
		// show() comes before setContentView because ProgressDialog installs its own content when
		// first shown. Setting the custom layout afterwards replaces that default.
		progressDialog = new ProgressDialog(context, R.style.loading_dialog);
		progressDialog.show();
		View toastRoot = LayoutInflater.from(context).inflate(R.layout.layout_my_progress,null);
		TextView text = (TextView) toastRoot.findViewById(R.id.loading_text);
		toastRoot.setVisibility(View.VISIBLE);
		// Both null and "" hide the text line, leaving only the progress visual.
		if (!"".equals(showStr) && null != showStr) {
			text.setText(showStr);
		} else {
			text.setVisibility(View.GONE);
		}
		progressDialog.setContentView(toastRoot);
		// Only touch-outside cancelling is controlled here; the back key behaves as the dialog's
		// defaults decide.
		progressDialog.setCanceledOnTouchOutside(isClickCancle);
	}

	/**
	 * 自定加载框
	 * @param context
	 */
	public static void LoadingDialog(Context context,int strSting) {
		// strSting is a string resource id, resolved and passed on with touch-outside cancelling
		// enabled.
		LoadingDialog(context, context.getResources().getString(strSting),true);
	}


	/**
	 * 取消自定义加载框
	 */
	public static void MissLoadingDialog() {
		// The null check makes repeated calls harmless. Clearing the field drops the reference to
		// the dismissed dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}



	public static void showLevelUp(final Activity act, TiebaServerStatus server) {
		// The server's extra message wins when non-empty; otherwise the generic deal_success
		// string is shown.
		if(server.getExtraMessage() != null && !server.getExtraMessage().equals(""))
			toastMessage(act,server.getExtraMessage());
		else
			CommonUI.toastMessage(act, R.string.deal_success);

		//在我中发出变更的消息
		EventBusManager.NotifyFlesh event = new EventBusManager.NotifyFlesh();
		// Posted before any user fields change, so subscribers to NotifyFlesh see the values held
		// before this update.
		EventBus.getDefault().post(event);
		// Credits are copied only when a user is cached and currentCredit is non-null and
		// non-empty. The value is stored as a string.
		if(server.currentCredit != null && CosApp.getmTiebaUser() != null && !server.currentCredit.equals(""))
			CosApp.getmTiebaUser().setCredits(server.getCurrentCredit()+"");


		// The experience and rank fields go through the shared five-argument method, so both entry
		// points follow the same rules.
		showLevelUp(act, server.rank, server.nextExp, server.currentExperience, server.rankName);
	}

	/**
	 * The experience part of the above, for answers that carry only the level fields; the caller
	 * shows its own message.
	 */
	public static void showLevelUp(final Activity act, int rank, int nextExp, int currentExperience, String rankName) {
		// Nothing happens without a cached user, when nextExp is 0, or when the user's ismaingroup
		// is 1.
		if(CosApp.getmTiebaUser()!=null&&nextExp !=0&&CosApp.getmTiebaUser().getIsmaingroup()!=1) {
			CosApp.getmTiebaUser().setNextExp(nextExp);
			CosApp.getmTiebaUser().setCurrentExperience(currentExperience);
			CosApp.getmTiebaUser().setRankName(rankName);
			// NotifyFleshMeHead goes out on every experience update, not only when the rank rises.
			EventBusManager.NotifyFleshMeHead event1 = new EventBusManager.NotifyFleshMeHead();
			EventBus.getDefault().post(event1);

			// The animation runs only when the new rank is strictly higher, e.g. stored 4 and
			// received 5. A repeated or lower rank only updates the experience fields.
			if(CosApp.getmTiebaUser().getRank() < rank){
				CosApp.getmTiebaUser().setRank(rank);

				//升级动画
				try {
					// The calling thread pauses 500 ms before the overlay window is added.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
				//获取的是CosApp
				final WindowManager mWindowManager = (WindowManager) CosApp.getInstance().getSystemService(CosApp.getInstance().WINDOW_SERVICE);
				//设置window type
				wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				//设置图片格式，效果为背景透明
				wmParams.format = PixelFormat.RGBA_8888;
				//设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
				wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				//调整悬浮窗显示的停靠位置为居中
				wmParams.gravity = Gravity.CENTER;
				// 以屏幕居中为原点，设置x、y初始值，相对于gravity
				wmParams.x = 0;
				wmParams.y = 0;

				//设置悬浮窗口长宽数据
				wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				final ImageView iv = new ImageView(act);
				mWindowManager.addView(iv, wmParams);
				iv.setBackgroundResource(R.drawable.me_level_up);
				// The background cast assumes me_level_up is an AnimationDrawable; another
				// drawable type would throw ClassCastException.
				final AnimationDrawable ad = (AnimationDrawable) iv.getBackground();
				ad.start();

				// The removal delay is the sum of all frame durations, so the overlay stays for
				// one pass through the frames, e.g. 10 frames of 100 ms give 1000 ms.
				int duration = 0;
				for (int i = 0; i < ad.getNumberOfFrames(); i++) {
					duration += ad.getDuration(i);
				}

				// new Handler() binds to the calling thread's Looper, so this method has to run on
				// a thread that has one, such as the main thread.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						iv.setVisibility(View.GONE);
						mWindowManager.removeView(iv);
					}
				}, duration);
			}
		}
	}
	public static void showAnimation(Context ctx) {
		// Adds a blank ImageView as a centered, non-focusable, wrap-content overlay, with the same
		// window parameters as the level-up animation.
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		//获取的是CosApp
		final WindowManager mWindowManager = (WindowManager) CosApp.getInstance().getSystemService(CosApp.getInstance().WINDOW_SERVICE);
		//设置window type
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		//设置图片格式，效果为背景透明
		wmParams.format = PixelFormat.RGBA_8888;
		//设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		//调整悬浮窗显示的停靠位置为居中
		wmParams.gravity = Gravity.CENTER;
		// 以屏幕居中为原点，设置x、y初始值，相对于gravity
		wmParams.x = 0;
		wmParams.y = 0;

		//设置悬浮窗口长宽数据
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		final ImageView iv = new ImageView(ctx);
		mWindowManager.addView(iv, wmParams);
	}
	public static void loading(final Context context){
		// A null text hides the message line in show(), leaving only the progress indicator.
		loading(context, null);
	}

	public static void loading(final Context context, String str){
		// The loading variant is the same short custom toast with the progress view made visible.
		show(context, str, true,0);
	}
	public static void show(final Context context, int res){
		// res is a string resource here, not the icon id taken by the four-argument overload.
		show(context,context.getString(res));
	}
	public static void show(final Context context, String str ){
		show(context, str, false,0);
	}

	public static void show(final Context context, String str, boolean isloading, int res){
		// Builds a custom Toast from cos_toast. The text line, the progress indicator and the icon
		// each appear only when their argument asks for them.
		View centerView = LayoutInflater.from(context).inflate(R.layout.cos_toast,null);
		TextView text = (TextView) centerView.findViewById(R.id.text0);
		// A null or empty str hides the text view, so the toast can show just an icon or the
		// progress indicator.
		if(str!=null && !str.isEmpty())
			text.setText(str);
		else
			text.setVisibility(View.GONE);
		if(isloading){
			View loadV = centerView.findViewById(R.id.progress_loading);
			loadV.setVisibility(View.VISIBLE);
		}
		// res is a drawable id; 0 or below leaves the icon view as the layout defines it.
		if(res>0){
			ImageView iconView = (ImageView) centerView.findViewById(R.id.stat_icon);
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(res);
		}
		Toast toastStart = new Toast(context);

		toastStart.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setView(centerView);
		toastStart.show();
	}
	/**
	 * 获取视频文件截图
	 */
	public static Bitmap createVideoThumbnail(String uri, int width,
                                              int height) {
		// Returns a frame of the video at uri, or null when the source cannot be read or decoded.
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		int kind = MediaStore.Video.Thumbnails.MINI_KIND;
		try {
			// From API 14 the two-argument setDataSource is used with an empty header map.
			if (Build.VERSION.SDK_INT >= 14) {
				retriever.setDataSource(uri, new HashMap<String, String>());
			} else {
				retriever.setDataSource(uri);
			}
			// getFrameAtTime() with no argument lets the platform choose a representative frame.
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
			// Assume this is a corrupt video file
		} catch (RuntimeException ex) {
			// Assume this is a corrupt video file.
		} finally {
			try {
				// release() runs in finally whether or not decoding failed. Errors while releasing
				// are swallowed so they cannot replace the result.
				retriever.release();
			} catch (Exception ex) {
				// Ignore failures while cleaning up.
			}
		}
		if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}


	public static void  setMetals(List<Integer> metals, final Context mCtx, ImageView mVIv, ImageLoader mImageLoader, DisplayImageOptions mDpOption, TextView mTvName, LinearLayout metalView)
	{
		// The verified icon mVIv starts hidden and is shown only when a qualifying medal carries a
		// non-empty v.
		mVIv.setVisibility(View.GONE);
		boolean isfirst = true;
		// Medal definitions come from CosApp's cached list. With no cache, or a null or empty
		// metals list, nothing at all is drawn.
		ArrayList<MedalList.MedalEntity> list = CosApp.getInstance().getMedalList();
		if (metals != null && metals.size()>0 && list != null) {
			LayoutInflater inflater = LayoutInflater.from(mCtx);
			// Each id in metals gets its own item_medal view. Ids are matched against every entry
			// of the cached list, so an id with no entry leaves canAddView false and its view is
			// dropped.
			for(int metal : metals) {
				View view = inflater.inflate(R.layout.item_medal, null);
				ImageView ic = (ImageView) view.findViewById(R.id.ic);
				boolean canAddView = false;
				for(MedalList.MedalEntity entity: list){
					if(entity.id == metal) {
						// Entries with grp 3 or 4 are never added as icons. When several entries
						// share an id, the last one decides canAddView.
						if(entity.grp != 3  && entity.grp != 4) {
							canAddView = true;
							mImageLoader.displayImage(entity.image, ic, mDpOption);
							ic.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									MobclickAgent.onEvent(mCtx, "id_click");
									Intent intent = new Intent(mCtx, WebCenterActivity.class);
									intent.putExtra("url", "http://forum.example/public/identification.html");
									intent.putExtra("TITLE", mCtx.getString(R.string.base_on_identity));
									mCtx.startActivity(intent);
								}
							});
							// isfirst ensures only the first qualifying entity with a non-empty v
							// sets the mVIv image.
							if(entity.v != null && !entity.v.equals("") && isfirst) {
								isfirst = false;
								mVIv.setVisibility(View.VISIBLE);
								mImageLoader.displayImage(entity.v, mVIv, mDpOption);
							}
						} else {
							canAddView = false;
						}
					}
				}

				// Checked for every id, so when several of these ids appear the last one in metals
				// sets the name color. Ids without a color here leave the name color unchanged.
				if(metal == 16 || metal == 17 || metal == 18)       //金神印
				{
					mTvName.setTextColor(Color.parseColor("#3EB370"));
				}
				else if(metal == 19 || metal == 20)                 //银神印
				{
					mTvName.setTextColor(Color.parseColor("#36A6FA"));
				}
				else if(metal == 21)                                //彩神印
				{
					mTvName.setTextColor(Color.parseColor("#884898"));
				}
				else if(metal == 22)                                //大神印
				{
					mTvName.setTextColor(Color.parseColor("#FF7404"));
				}


				// This variant never clears metalView, so a second call adds icons beside the ones
				// already there.
				if(canAddView)
					metalView.addView(view);
			}
		}
	}
	public static void  setMetals(List<Integer> metals, final Context mCtx, ImageLoader mImageLoader, DisplayImageOptions mDpOption, TextView mTvName, LinearLayout metalView)
	{
		ArrayList<MedalList.MedalEntity> list = CosApp.getInstance().getMedalList();
		if (metals != null && metals.size()>0 && list != null) {
			LayoutInflater inflater = LayoutInflater.from(mCtx);
			// Unlike the first variant, this one clears metalView first, so repeated calls replace
			// the icons. It does not touch any verified icon.
			metalView.removeAllViews();
			for(int metal : metals) {
				View view = inflater.inflate(R.layout.item_medal, null);
				ImageView ic = (ImageView) view.findViewById(R.id.ic);
				boolean canAddView = false;
				for(MedalList.MedalEntity entity: list){
					if(entity.id == metal) {
						if(entity.grp != 3  && entity.grp != 4) {
							canAddView = true;
							mImageLoader.displayImage(entity.image, ic, mDpOption);
							ic.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									MobclickAgent.onEvent(mCtx, "id_click");
									Intent intent = new Intent(mCtx, WebCenterActivity.class);
									intent.putExtra("url", "http://forum.example/public/identification.html");
									intent.putExtra("TITLE", mCtx.getString(R.string.base_on_identity));
									mCtx.startActivity(intent);
								}
							});
						} else {
							canAddView = false;
						}
					}
				}

				if(metal == 16 || metal == 17 || metal == 18)		//金神印
				{
					mTvName.setTextColor(Color.parseColor("#3EB370"));
				}
				else if(metal == 19 || metal == 20)					//银神印
				{
					mTvName.setTextColor(Color.parseColor("#36A6FA"));
				}
				else if(metal == 21)								//彩神印
				{
					mTvName.setTextColor(Color.parseColor("#884898"));
				}
				else if(metal == 22)								//大神印
				{
					mTvName.setTextColor(Color.parseColor("#FF7404"));
				}

				if(canAddView)
					metalView.addView(view);
			}
		}
	}

	public static boolean setMetals(List<Integer> metals, final Context mCtx, ImageView mVIv, TextView mTvName, LinearLayout metalView,
                                    PendantView pendantView) {
		// Same icon rules as the other variants, plus the grp 3 and grp 4 entries, which go to
		// pendantView instead of the row.
		mVIv.setVisibility(View.GONE);
		boolean isfirst = true;
		boolean haveHonor = false;
		boolean haveMeili = false;
		ArrayList<MedalList.MedalEntity> list = CosApp.getInstance().getMedalList();
		if (metals != null && metals.size()>0 && list != null) {
			LayoutInflater inflater = LayoutInflater.from(mCtx);
			metalView.removeAllViews();
			// With several grp 4 medals, the last one matched supplies the honor image.
			String honorUrl = "";
			for(int metal : metals) {
				View view = inflater.inflate(R.layout.item_medal, null);
				ImageView ic = (ImageView) view.findViewById(R.id.ic);
				boolean canAddView = false;
				for(MedalList.MedalEntity entity: list){
					if(entity.id == metal) {
						if(entity.grp != 3 && entity.grp != 4) {
							canAddView = true;
							// Images load through the shared ImageLoader and CosApp's default
							// options instead of arguments.
							ImageLoader.getInstance().displayImage(entity.image, ic, CosApp.getDefaultImageOptions());
							ic.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									MobclickAgent.onEvent(mCtx, "id_click");
									Intent intent = new Intent(mCtx, WebCenterActivity.class);
									intent.putExtra("url", "http://forum.example/public/identification.html");
									intent.putExtra("TITLE", mCtx.getString(R.string.base_on_identity));
									mCtx.startActivity(intent);
								}
							});

							if(entity.v != null && !entity.v.equals("") && isfirst) {
								isfirst = false;
								mVIv.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(entity.v, mVIv, CosApp.getDefaultImageOptions());
							}
						} else {
							// The else branch is reached only for grp 3 or 4: grp 4 records the
							// honor image and grp 3 sets haveMeili.
							if(entity.grp == 4) {
								honorUrl = entity.image;
								haveHonor = true;
							} else {
								haveMeili = true;
							}
							canAddView = false;
						}
					}
				}

				if(metal == 16 || metal == 17 || metal == 18)       //金神印
				{
					mTvName.setTextColor(Color.parseColor("#3EB370"));
				}
				else if(metal == 19 || metal == 20)                 //银神印
				{
					mTvName.setTextColor(Color.parseColor("#36A6FA"));
				}
				else if(metal == 21)                                //彩神印
				{
					mTvName.setTextColor(Color.parseColor("#884898"));
				}
				else if(metal == 22)                                //大神印
				{
					mTvName.setTextColor(Color.parseColor("#FF7404"));
				}

				if(canAddView)
					metalView.addView(view);
			}

			// Runs only when medals were processed. With empty input pendantView keeps its
			// previous state and the method returns false.
			pendantView.setShowBig(haveHonor);
			if(haveHonor) {
				// type 0 always leads to the visible branch of showHonorHead unless
				// HAVE_HORNOR_SETTING is off.
				showHonorHead(pendantView.getIvHonor(), honorUrl, 0);
			}

			pendantView.setShowMeili(haveMeili);
		}
		// True when any matched medal has grp 3, so callers can react to that medal outside
		// pendantView.
		return haveMeili;
	}

	/**
	 * Applies only the pendant part of the metals logic: no icon row, no name color, no verified
	 * icon.
	 */
	public static boolean setMetals(List<Integer> metals, PendantView pendantView) {
		boolean haveHonor = false;
		boolean haveMeili = false;

		ArrayList<MedalList.MedalEntity> list = CosApp.getInstance().getMedalList();
		if (metals != null && metals.size()>0 && list != null) {
			String honorUrl = "";
			for(int metal : metals) {
				for(MedalList.MedalEntity entity: list){
					// Only grp 3 and 4 entries count here. Other matches are ignored, and again
					// the last grp 4 match supplies honorUrl.
					if(entity.id == metal && (entity.grp == 3 || entity.grp == 4)) {
						if(entity.grp == 4) {
							honorUrl = entity.image;
							haveHonor = true;
						} else {
							haveMeili = true;
						}
					}
				}
			}
			pendantView.setShowBig(haveHonor);
			if(haveHonor) {
				showHonorHead(pendantView.getIvHonor(), honorUrl, 0);
			}

			pendantView.setShowMeili(haveMeili);
		}
		return haveMeili;
	}

	//判断贴吧用户名修改
	public static boolean checkNiNameAlterOrNot(Context context){
		// Returns true only when a forum user is cached, the local record for its uid is missing
		// or has type 0, and the user name is null, empty or longer than 7 characters. For example
		// "abcdefgh" (8 characters) gives true and "abc" gives false.
		boolean isCancel = false;
		AlterNinameService service = new AlterNinameService(context);
		if(CosApp.getmTiebaUser() != null){
			AlterNiname niname = service.getId(CosApp.getmTiebaUser().getUid());
			if(niname == null || niname.getType() == 0){
				if(CosApp.getmTiebaUser().getUserName() == null || StringUtils.isEmpty(CosApp.getmTiebaUser().getUserName()) || CosApp.getmTiebaUser().getUserName().length() > 7)
				{
					isCancel = true;
				}
			}
		}
		return isCancel;
	}

	/**
	 * 设置高亮引导页面
	 * @param context // 上下文
	 */
	public static void setHightLightBg(Activity context, View view, int resBg) {
		// One highlighted view with its guide image, highlight style 0 and the builder's default
		// mask.
		HighLightGuideView.builder(context).
				addHighLightGuidView(view,resBg)
				.setHighLightStyle(0)
				.show();
	}
	/**
	 * 设置高亮引导页面
	 * @param context // 上下文
	 */
	public static void setHightLightBg(Activity context, int resBg) {
		// A guide image with no highlighted view, over the color_black_70 mask.
		HighLightGuideView.builder(context).
				addNoHighLightGuidView(context, resBg)
				.setMaskColor(R.color.color_black_70)
				.show();
	}

	/**
	 * 设置高亮引导页面
	 * @param context // 上下文
	 */
	public static void setHightLightBg(Activity context, Map<View, Integer> view) {
		// Style and mask are set before the views are added. The highlight order follows the map's
		// iteration order, so a LinkedHashMap keeps insertion order.
		HighLightGuideView guideView = HighLightGuideView.builder(context);
		guideView .setHighLightStyle(0);
		guideView.setMaskColor(R.color.color_black_70);
		for (Map.Entry<View, Integer> entry : view.entrySet()) {
			guideView .addHighLightGuidView(entry.getKey(), entry.getValue());
			// Each entry is also written to standard output.
			System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
		}
		guideView .show();
	}


	public static TimePickerDialog setYmdDialogStyle(Context context, OnDateSetListener back) {
		// Year-month-day wheels, cyclic, with the app's text and line colors. The dialog is
		// returned unshown, so the caller decides when to display it.
		TimePickerDialog dialog = new TimePickerDialog.Builder()
				.setType(Type.YEAR_MONTH_DAY)
				.setCallBack(back)
				.setTitleSize(14)
				.setCancelTextColor(context.getResources().getColor(R.color.base_text_4))
				.setSureTextColor(context.getResources().getColor(R.color.base_text_19))
				.setLineColor(context.getResources().getColor(R.color.base_text_4))
				.setThemeColor(context.getResources().getColor(R.color.white))
				.setWheelItemTextNormalColor(context.getResources().getColor(R.color.timetimepicker_default_text_color))
				.setWheelItemTextSelectorColor(context.getResources().getColor(R.color.base_text_19))
				.setCyclic(true)
				.build();
		return dialog;
	}
	public static TimePickerDialog setMdhmDialogStyle(Context context, int doubleNum, OnDateSetListener back) {
		// Month-day-hour-minute wheels. The empty hour and minute texts remove unit labels from
		// those wheels, and doubleNum is passed straight to setMinuteDoubleNum.
		TimePickerDialog dialog = new TimePickerDialog.Builder()
				.setType(Type.MONTH_DAY_HOUR_MIN)
				.setCallBack(back)
				.setTitleSize(14)
				.setMinuteDoubleNum(doubleNum)
				.setHourText("")
				.setMinuteText("")
				.setCancelTextColor(context.getResources().getColor(R.color.base_text_4))
				.setSureTextColor(context.getResources().getColor(R.color.base_text_19))
				.setLineColor(context.getResources().getColor(R.color.base_text_4))
				.setThemeColor(context.getResources().getColor(R.color.white))
				.setWheelItemTextNormalColor(context.getResources().getColor(R.color.timetimepicker_default_text_color))
				.setWheelItemTextSelectorColor(context.getResources().getColor(R.color.base_text_19))
				.setCyclic(true)
				.build();
		return dialog;
	}
	public static OptionsPickerDialog setOptionsDialogStyle(Context context, String[] list,
														   OnOptionsSetListener back) {
		// A single options wheel over list, with selected items at size 17 and others at size 15.
		// It is returned unshown, like the time pickers.
		OptionsPickerDialog dialog = new OptionsPickerDialog.Builder()
				.setCallBack(back)
				.setTitleSize(14)
				.setList(list)
				.setSelectSize(17)
				.setDefaultSize(15)
				.setCancelTextColor(context.getResources().getColor(R.color.base_text_4))
				.setSureTextColor(context.getResources().getColor(R.color.base_text_19))
				.setLineColor(context.getResources().getColor(R.color.base_text_4))
				.setThemeColor(context.getResources().getColor(R.color.white))
				.setWheelItemTextNormalColor(context.getResources().getColor(R.color.timetimepicker_default_text_color))
				.setWheelItemTextSelectorColor(context.getResources().getColor(R.color.base_text_19))
				.build();
		return dialog;
	}

	/**
	 * 显示头像荣耀边
	 */
	public static void showHonorHead(Context context, ImageView ivHonor,int avatarBox){
		// Hidden when the honor feature is off or avatarBox is 0. Otherwise the URL is looked up
		// locally by code.
		if(!Constants.HAVE_HORNOR_SETTING || avatarBox == 0){
			ivHonor.setVisibility(View.INVISIBLE);
		} else{
			// This branch does not set visibility, so a view made INVISIBLE earlier must be made
			// visible by the caller.
			HonorHeadUrlService service = new HonorHeadUrlService(context);
			String honorUrl = service.getUrlByCode(avatarBox);
			ImageLoader.getInstance().displayImage(honorUrl, ivHonor);
		}
	}

	public static void showHonorHead(ImageView ivHonor, String url, int type){
		// Only type 2 hides the frame; every other type shows url, including 0 as passed by
		// setMetals.
		if(!Constants.HAVE_HORNOR_SETTING || type == 2){
			ivHonor.setVisibility(View.INVISIBLE);
		} else{
			ivHonor.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(url, ivHonor);
		}
	}

	//显示头像荣耀边，有挂件时显示挂件
	public static void showHonorHead(Context context, ImageView ivHonor, ImageView ivRamk, int avatarBox, int avatarPendant){

		// The honor frame and the pendant view are decided independently: avatarBox drives the
		// first, avatarPendant the second.
		if(!Constants.HAVE_HORNOR_SETTING || avatarBox == 0){
			ivHonor.setVisibility(View.INVISIBLE);
		} else{
            ivHonor.setVisibility(View.VISIBLE);
            HonorHeadUrlService service = new HonorHeadUrlService(context);
            String honorUrl = service.getUrlByCode(avatarBox);
            ImageLoader.getInstance().displayImage(honorUrl, ivHonor);
        }

        // A pendant code of 0 removes ivRamk from the layout with GONE; any other value shows it.
        if(avatarPendant == 0){
            ivRamk.setVisibility(View.GONE);
        } else{
            ivRamk.setVisibility(View.VISIBLE);
        }

    }

	/**
	 * 荣耀边框设置
	 */
	public static void updateHonorData(Context context){
		// Runs only with a cached game user and a non-null local list. An empty list still lets
		// both updates run.
		HonorHeadUrlService service = new HonorHeadUrlService(context);
		if(CosApp.getGameUser() != null){
			List<HonorHeadUrl> list = service.getAll();
			if(list != null){

				//要用的矫正
				if(CosApp.getGameUser().getAvatarBox() != 0){
					// The box currently worn, when non-zero, is marked with used flag 1 by code.
					service.updateUsedByCode(CosApp.getGameUser().getAvatarBox(), 1);
				}

				//已有的荣耀全部用户接口更新
				List<Integer> used = CosApp.getGameUser().getAvatarBoxList();
				// Each owned code found in the local table gets type 1. Codes with no local row
				// are skipped, not inserted.
				if(used != null && used.size() > 0){
					for( Integer code :used){
						HonorHeadUrl head =  service.getModeByCode(code);
						if(head != null){
							service.updateTypeByCode(code, 1);
						}
					}
				}
			}
		}
	}

	public static void showAnimPop(Context context,final TextView mContentLayout, int array){
		String[] items = context.getResources().getStringArray(array);
		// Picks one of the first three entries only, so the array must hold at least three strings
		// or indexing throws.
		int index = new Random().nextInt(3);
		mContentLayout.setText(items[index]);

		mContentLayout.setVisibility(View.VISIBLE);
		// Two 1200 ms moves, -16 to 16 and back, played in sequence, so the text sways once over
		// 2.4 s.
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(mContentLayout, "translationX", -16f, 16f);
		anim1.setDuration(1200);
		anim1.setInterpolator(new AccelerateDecelerateInterpolator());

		ObjectAnimator anim2 = ObjectAnimator.ofFloat(mContentLayout, "translationX", 16f, -16f);
		anim2.setDuration(1200);
		anim2.setInterpolator(new AccelerateDecelerateInterpolator());

		AnimatorSet mAnimator = new AnimatorSet();
		mAnimator.playSequentially(anim1,anim2);
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The text is hidden when the sway ends, unless something else already changed its
				// visibility.
				if (mContentLayout.getVisibility() == View.VISIBLE) {
					mContentLayout.setVisibility(View.GONE);
				}
			}
		});
		mAnimator.start();
	}

	/**
	 * 展示
	 */
	public static void showPopTicket(View rootView, final String url, final String imgUrl,final Activity act){
		final View view;
		WindowManager.LayoutParams layoutParams;
		// Builds a full-screen, translucent, non-focusable overlay showing imgUrl. The pop-up
		// closes on a tap on the image, a touch outside it, or the back key.
		final WindowManager windowManager = (WindowManager) CosApp.getInstance().getSystemService(Context.WINDOW_SERVICE);

		// 全屏、不可聚焦、半透明的悬浮窗
		layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT
		);
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.x = 0;
		layoutParams.y = 0;
		// Inflated with the Activity, but added to the application's window manager.
		view = LayoutInflater.from(act).inflate(R.layout.pop_ticket,null);
		final ImageView iv = (ImageView)view.findViewById(R.id.ticket_iv);

		ImageLoader.getInstance().displayImage(imgUrl, iv);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The overlay is removed before the target screen opens, so it does not stay above
				// it.
				if(windowManager != null) {
					if (view != null)
						windowManager.removeView(view);
				}

				AMapLocationClient amapLocationClient = new AMapLocationClient(act);
				// A new location client is created on each tap and passed to the router with the
				// url and the "pop_me_vip" tag.
				OpenRouter.openCenterActitity(act, amapLocationClient, "抽奖", url,false, "pop_me_vip");
			}
		});

		// 点击图片以外的区域时关闭
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch point is tested against the image's on-screen rectangle. Any event
				// outside it, not only a tap, removes the overlay.
				int x = (int) event.getX();
				int y = (int) event.getY();
				Rect rect = new Rect();
				iv.getGlobalVisibleRect( rect );
				if (!rect.contains( x,y)){
					if(windowManager != null) {
						if (view != null)
							windowManager.removeView(view);
					}
				}
				// Returning false lets touches inside the image reach its click listener.
				return false;
			}
		});
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
					// Back removes the overlay and consumes the key. Other keys return false and
					// pass through.
					case KeyEvent.KEYCODE_BACK:
						if(windowManager != null) {
							if (view != null)
								windowManager.removeView(view);
						}
						return true;
				}
				return false;
			}
		});

		// The overlay appears only here, after all listeners are attached, so none of them can run
		// before the view is in the window.
		windowManager.addView(view, layoutParams);
	}
}
