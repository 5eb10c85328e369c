/*
 * Lets the user pan, pinch-zoom and double-tap-zoom a picture from a content Uri under a crop
 * frame, then saves the framed square and returns its Uri. onCreate reads the extras and starts
 * LoadPictureTask, which decodes the picture and rotates it in the background. Its doSuccess shows
 * the bitmap and calls init, which waits through mHandler until CropView has a size, then fits and
 * centres the image. Touch events rebuild mMatrix from the mSaveMatrix snapshot. The save button
 * runs ProcessPictureTask, which captures the window, cuts the frame region, resizes it and stores
 * it.
 */
package com.nd.cosbox.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.BitmapToolkit;
import com.nd.cosbox.utils.ImageUtils;
import com.nd.cosbox.utils.ProgressTask;
import com.nd.cosbox.widget.CropView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 裁切图片
 */
public class CropImageActivity extends Activity implements View.OnTouchListener, View.OnClickListener {

	// 拖拉照片模式
	private static final int NONE = 0;
	// 拖动
	private static final int DRAG_IMAGE = 1;
	// 缩放
	private static final int ZOOM_IMAGE = 2;
	// 开始缩放时两指之间的距离
	private float mOldDistance;
	
	private static final int OBTAIN_VIEW = 1;
	
	private CropView mCropView;
	/**
	 * Output size, used when the intent lacks outputX/outputY; outputX is read into mAvatarHeight
	 * and outputY into mAvatarWidth.
	 */
	private int mAvatarHeight = 640;
	private int mAvatarWidth = 640;
	private Matrix mMatrix = new Matrix();// 图片移动的矩阵
	/**
	 * Each gesture starts from this snapshot, so every move recomputes from the start instead of
	 * adding up small steps.
	 */
	private Matrix mSaveMatrix = new Matrix();// 开始拖动的图片矩阵
	private PointF mStartPoint = new PointF();
	/**
	 * Midpoint of the two fingers, used as the pivot for pinch zoom.
	 */
	private PointF mMultiPoint = new PointF();
	// 最小距离
	private static final float DISTANCE_AT_LEAST = 10f;
	// 初始化移动模式
	private int mMode = NONE;
	private ImageButton mReturnBtn;
	private Button mBtnSave;
	// 判断是否放大照片，默认无
	private boolean isBigImg = false;
	// 双击空间;双击事件的间隔时间
	private static final int DOUBLE_CLICK_TIME_SPACE = 250;

	// 记录上次点击时间
	private long mLastClickTime = 0;
	// 双击放大的倍数
	private float mBigScale = 3;
	private ProcessPictureTask processTask;
	//            --------save to album ----------
	private TextView tvSaveAlbum;
	private boolean isSavePhoto = false;
	
	/**
	 * Set by getBarHeight; shifts the crop rectangle and the double-tap y offset past the status
	 * bar.
	 */
	private int mStatusBarHeight = 0;	//状态栏的高度
	private ImageView mIvImg;
	/**
	 * Fit scale and centring offsets from init; changeSize reuses them to restore the fitted view.
	 */
	private float mScale;
	private float mSubX;
	private float mSubY;
	private Bitmap mPrimaryBitmap = null;
	Uri mOriginalUri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_portrait_crop);
		
		TextView tvMoveZoom = (TextView)findViewById(R.id.tv_move_zoom);
		tvMoveZoom.getBackground().setAlpha(77);
		tvSaveAlbum = (TextView)findViewById(R.id.tv_save_to_album);
		tvSaveAlbum.setOnClickListener(this);
		//截图需要的需要 
		mIvImg = (ImageView) findViewById(R.id.src_img);
		mIvImg.setOnTouchListener(this);
			
		mReturnBtn = (ImageButton) findViewById(R.id.imgBtn_portrait_return);
		mReturnBtn.getBackground().setAlpha(0);
		mReturnBtn.setOnClickListener(this);
		
		// Without a source Uri there is nothing to crop, so the activity ends; the return skips
		// the view setup below.
		if(null == getIntent() || !getIntent().hasExtra("mCropUri"))
		{
			CommonUI.toastMessage(CropImageActivity.this, getResources().getString(R.string.portrait_no_picture) );
			finish();
			return;
		}
		
		Intent intent = this.getIntent(); 
		mOriginalUri = Uri.parse(intent.getStringExtra("mCropUri"));
		mAvatarHeight = intent.getIntExtra("outputX",mAvatarHeight);
		mAvatarWidth= intent.getIntExtra("outputY",mAvatarWidth);
		
		mBtnSave = (Button) findViewById(R.id.btn_crop_save);
		mBtnSave.setOnClickListener(this);
		// Decoding runs off the UI thread; the image is shown and init runs only once this task
		// succeeds.
		new LoadPictureTask(this,R.string.wait_for_loading_image).execute();

	}
	
	
	/**
	 * Uses the smaller of the width and height ratios so the whole picture fits. For a 1080x1080
	 * view and a 2160x1440 bitmap, scaleX is 0.5 and scaleY 0.75, so mScale is 0.5. mBigScale
	 * becomes (2+0.5)/2 = 1.25, mSubX is 0 and mSubY is (1080-720)/2 = 180.
	 */
	private void init()
	{
		mCropView = (CropView) findViewById(R.id.iv_crop_image);
		if(null != mCropView)
		{
			int mContentW = mCropView.getWidth();
			int mContentH = mCropView.getHeight();
			
			if(0 != mContentW && null != mCropView)
			{	
		        float mPrimaryW = mPrimaryBitmap.getWidth();
		        float mPrimaryH = mPrimaryBitmap.getHeight();
				
		        float scaleX = mContentW / mPrimaryW;
		        float scaleY = mContentH / mPrimaryH;
		        mScale = scaleX < scaleY ? scaleX : scaleY;
		        if(mScale < 1)
		        {
		        	// Lowers the double-tap zoom only when the fit scale is above 1/3; smaller
		        	// fits keep the default of 3.
		        	if(1/mScale < mBigScale)
		        	{
		        		mBigScale = (float) (1/mScale + .5) / 2;
		        	}
		        }
		        
		        mSubX = (mContentW - mScale * mPrimaryW) / 2;
		        mSubY = (mContentH - mScale * mPrimaryH) / 2;
		        
		        // Scale first, then translate, so the offsets are in view pixels.
		        mMatrix.postScale(mScale, mScale);
		        mMatrix.postTranslate(mSubX,mSubY);
		        mIvImg.setImageMatrix(mMatrix);
		        getBarHeight();
		        
			}
			else
			{
				// 视图尚未测量完成，稍后重试
				Message msg = mHandler.obtainMessage();
				msg.what = OBTAIN_VIEW;
				mHandler.sendMessage(msg);
			}
		}
			
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case OBTAIN_VIEW:
				
				init();
				break;

			default:
				break;
			}
		}
	};
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 当触屏开始时候
		case MotionEvent.ACTION_DOWN:
			long time = event.getEventTime() - mLastClickTime;
			if(time < DOUBLE_CLICK_TIME_SPACE)
				changeSize(event.getX(),event.getY());
			else
			{
				mSaveMatrix.set(mMatrix);
				mStartPoint.set(event.getX(), event.getY());
				mMode = DRAG_IMAGE;
			}
			mLastClickTime = event.getEventTime();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mOldDistance = spacing(event);
			// 当两点间距离大于最小距离的时候，按照缩放处理
			if (mOldDistance > DISTANCE_AT_LEAST) {
				mSaveMatrix.set(mMatrix);
				multidPoint(mMultiPoint, event);
				mMode = ZOOM_IMAGE;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mMode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == DRAG_IMAGE) {
				mMatrix.set(mSaveMatrix);
				float dx = event.getX() - mStartPoint.x;
				float dy = event.getY() - mStartPoint.y;
				// 在没有移动之前的位置上进行移动
				mMatrix.postTranslate(dx, dy);
			} else if (mMode == ZOOM_IMAGE) {// 缩放
				float newDistance = spacing(event);
				if (newDistance > DISTANCE_AT_LEAST) {
					mMatrix.set(mSaveMatrix);
					// Ratio to the starting spacing, applied about the midpoint. Fingers that
					// start 200 px apart and are now 300 px apart give a scale of 1.5.
					float scale = newDistance / mOldDistance;
					mMatrix.postScale(scale, scale, mMultiPoint.x,mMultiPoint.y);
				}
			}
			break;
		}
		view.setImageMatrix(mMatrix);
		// Consuming the event keeps the later MOVE and UP events coming to this listener.
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_crop_save) {
			// A second save is ignored while one is still running.
			if(processTask == null || processTask.getStatus() != AsyncTask.Status.RUNNING){			
				processTask = new ProcessPictureTask(CropImageActivity.this,R.string.wait);
				processTask.execute();
			}
		}else if (id == R.id.imgBtn_portrait_return) {
			finish();
		}else if (id == R.id.tv_save_to_album) {
			isSavePhoto = !isSavePhoto;
			if(isSavePhoto){
				tvSaveAlbum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.portrait_round_select,0,0,0);
			}else{
				tvSaveAlbum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.portrait_round_no,0,0,0);
			}
		}

	}
	
	/**
	 * Returns null when the stream cannot be opened or BitmapFactory cannot decode it;
	 * LoadPictureTask treats null as failure.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        InputStream inputStream = null;                
        try { 
        	inputStream = getContentResolver().openInputStream(uri); 
        	bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) { 
           e.printStackTrace(); 
        }
        return bitmap; 
	}
	
	private void changeSize(float x,float y)
	{
		if(isBigImg){
			mMatrix.reset();
			mMatrix.postScale(mScale, mScale);
			mMatrix.postTranslate(mSubX,mSubY);
			isBigImg = false;
		}else{
		
			isBigImg = true;
			// Post-scaling by s about the origin and then shifting by -x*(s-1) keeps the tapped
			// point in place: x maps to s*x - x*(s-1) = x. With s = 1.25 and x = 400, subX is
			// -100.
			float subX  = -x* (mBigScale-1);
			float subY = - (y - mStatusBarHeight)* (mBigScale-1);
			mMatrix.postScale(mBigScale,mBigScale);
			mMatrix.postTranslate(subX,subY);
		}
		
	}

	/**
	 * 计算两点之间的距离
	 * 
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so it needs a two-finger event.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 计算两点的中心点
	 * 
	 * @param point
	 * @param event
	 */
	private void multidPoint(PointF point, MotionEvent event) {
		float bs1 = event.getX(0) + event.getX(1);
		float bs2 = event.getY(0) + event.getY(1);
		point.set(bs1 / 2, bs2 / 2);
	}

	/**
	 * Crops a square from the window capture at CropView's request offsets plus the status bar,
	 * with 3 px trimmed from each side. The capture is recycled when createBitmap returned a new
	 * bitmap.
	 */
	private Bitmap getBitmap(){
		getBarHeight();
		Bitmap result = null;
		if(null != mCropView)
		{
			 Bitmap bitmap = takeScreenShot();
			 if(null != bitmap)
				result = Bitmap.createBitmap(bitmap, mCropView.requestWidth+3, mCropView.requestHeight+mStatusBarHeight+3, mCropView.finallength - 6, mCropView.finallength - 6);
			 if(result != bitmap && bitmap!=null && !bitmap.isRecycled()){
				bitmap.recycle();
				bitmap = null;
			 }
		}
		return result;
	}
	
	private void getBarHeight(){    
	     Rect frame = new Rect();    
	     this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);    
	     // The top of the visible display frame equals the status bar height.
	     mStatusBarHeight = frame.top;
	} 
	
	private Bitmap takeScreenShot(){
		
		View view = this .getWindow().getDecorView();
		// 允许当前窗口保存缓存信息
		view.setDrawingCacheEnabled(false);
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mPrimaryBitmap && !mPrimaryBitmap.isRecycled()){
			mPrimaryBitmap.recycle();
			mPrimaryBitmap = null;
		}
		
	}
	
	class ProcessPictureTask extends ProgressTask{
		
		private Uri uri;
		private final int BITMAP_EMPTY = -1;
		
		public ProcessPictureTask(Context context, int promptRes) {
			super(context, promptRes);
		}

		@Override
		protected void doSuccess() {
			Intent intent = new Intent();
			intent.putExtra("mCropUri", uri.toString());
			setResult(RESULT_OK, intent);
			CropImageActivity.this.finish();
		}

		@Override
		protected void doFail(int nErrorCode) {
			// Only an empty crop shows the failure toast.
			if (BITMAP_EMPTY == nErrorCode) {
				CommonUI.toastMessage(mContext, R.string.pic_crop_fail);
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Bitmap finalBmp = getBitmap();
			if(null == finalBmp)
				return BITMAP_EMPTY;
			// Resizes only when both sides differ from the target; a crop that already matches one
			// side is saved unchanged.
			if(finalBmp.getHeight() != mAvatarHeight && finalBmp.getWidth() != mAvatarWidth){
				Bitmap bakBit = BitmapToolkit.zoomBitmap(finalBmp, mAvatarHeight, mAvatarWidth);
				finalBmp.recycle();
				finalBmp = bakBit;
			}
			uri = ImageUtils.insertImageToSD(mContext, finalBmp);
			if(null != finalBmp && !finalBmp.isRecycled()){
				finalBmp.recycle();
				finalBmp = null;
			}
			
			return 0;
		}
		
	}
	
	class LoadPictureTask extends ProgressTask{

		public LoadPictureTask(Context context, int promptRes) {
			super(context, promptRes);
		}

		@Override
		protected void doSuccess() {
			mIvImg.setImageBitmap(mPrimaryBitmap);
			
			init();
		}

		@Override
		protected void doFail(int nErrorCode) {
			// Without a decoded picture there is nothing to crop, so the activity closes.
			finish();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			 
	    	mPrimaryBitmap = decodeUriAsBitmap(mOriginalUri);
	    	if(null != mPrimaryBitmap){
				// Rotation is applied only when the Uri resolves to an existing local file whose
				// degree is positive.
				File cropCameraFile = new File(
						ImageUtils.getImgLocalPathByUri(CropImageActivity.this, mOriginalUri));
				if (cropCameraFile != null && cropCameraFile.exists()) {
					int degree = 0;
					if (cropCameraFile != null) {
						degree = BitmapToolkit.getDegree(cropCameraFile.getAbsolutePath());
					}
					if (degree > 0)
						mPrimaryBitmap = BitmapToolkit.rotateBitmap(mPrimaryBitmap,degree);
				}
	    	}else{
				return -1;
	    	}

			return 0;
		}
		
	}

}
