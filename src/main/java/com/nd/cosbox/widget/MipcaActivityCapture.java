/*
 * Scans a QR code from the camera preview and returns its text as the "result" extra with
 * RESULT_OK. The camera is opened in onResume and released in onPause, while the surface arrives
 * through the holder callbacks. Whichever of the camera and the surface is ready second starts the
 * preview. Frames are requested one at a time, and each frame either finishes the activity or asks
 * for the next frame.
 */
package com.nd.cosbox.widget;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseActivity;
import com.nd.cosbox.common.CommonUI;

import java.io.IOException;

/**
 * 扫一扫：打开相机预览，逐帧识别二维码，识别成功后把文字放在结果的"result"里返回。
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera mCamera;
	private SurfaceHolder mHolder;
	private final QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setTitle(R.string.mine_main_scan);
		btnBack.setOnClickListener(this);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// If opening the camera throws, the activity shows a tip and closes.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			CommonUI.toastMessage(this, R.string.camera_error_tip);
			finish();
			return;
		}
		// The surface may still be there from before the pause.
		if (mHolder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			// The callback is cleared before the preview stops and the camera is released. Setting
			// mCamera to null keeps surfaceCreated from starting a preview.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			CommonUI.toastMessage(this, R.string.camera_error_tip);
			finish();
			return;
		}
		mCamera.setDisplayOrientation(90);
		mCamera.startPreview();
		// One-shot: only the next frame is delivered, and onPreviewFrame asks again after each
		// frame that fails to decode.
		mCamera.setOneShotPreviewCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that onResume does not start a preview on a destroyed surface.
		mHolder = null;
	}

	/**
	 * 识别一帧（NV21格式）；没有二维码时等下一帧，识别出来就返回结果并关闭。
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		String result = decode(data, size.width, size.height);
		if (result == null) {
			camera.setOneShotPreviewCallback(this);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("result", result);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	private String decode(byte[] data, int width, int height) {
		// The whole frame is used as the crop, with no mirroring; only the luminance plane at the
		// start of the NV21 data is read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// reset clears the reader's state between frames, whether or not the decode succeeded.
			mReader.reset();
		}
	}
}
