/*
 * Base activity for picking a picture, either from the camera or from a photo picker, and cropping
 * it to 420x564 through CropImageActivity. select shows a two-option bottom pop-up that starts
 * either flow with startActivityForResult. onActivityResult sends camera and gallery results into
 * crop, and the crop result into images. mOriginFile holds the source file across these steps, and
 * images ends up holding at most one local path of the cropped image for subclasses to use.
 */
package com.nd.cosbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.FileUtils;
import com.nd.cosbox.utils.ImageUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.BottomPopWindowTwoOperation;

import java.io.File;
import java.util.ArrayList;

import me.photopicker.utils.PhotoPickerIntent;

public class BaseUploaderActivity extends BaseNetActivity {

	protected static final int SIZE_FOR_MY_AVATAR_Y = 564;
	protected static final int SIZE_FOR_MY_AVATAR_X = 420;

	protected File mOriginFile;
	protected String mMyAvatarUriString;
	final int PHOTO_REQUEST_GALLERY = 1;// 从相册中选择
	final int PHOTO_REQUEST_CAMERA = 2;// 从相机拍照获取图片
	final int PHOTO_REQUEST_CUT = 3;// 裁剪结果
	/**
	 * Cleared and refilled with a single path after each successful crop.
	 */
	ArrayList<String> images = new ArrayList<String>();
	
	ArrayList<String> remoteUrls = new ArrayList<String>();

	public void openImageCaptureMenu() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			CommonUI.toastMessage(this, R.string.upload_sdcard_not_found);
			return;
		}
		try {
			StringBuilder sbPath = new StringBuilder();
			// A zero return means sbPath now holds a temp path to append a file name to; any other
			// value is passed straight to toastMessage.
			int iReturn = FileUtils.getTempPath(sbPath);
			if (iReturn == 0) {
				// A GUID file name gives each capture its own file, such as <guid>.jpg, so earlier
				// shots are not overwritten.
				sbPath.append(StringUtils.getGUID()).append(".jpg");
				mOriginFile = new File(sbPath.toString());
				if (mOriginFile != null) {
					Uri photoUri = Uri.fromFile(mOriginFile);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // 更改系统默认存储路径
					startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
				}
			} else {
				CommonUI.toastMessage(this, iReturn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 裁剪头像
	 * 
	 * @param cutImgUri
	 */
	protected void crop(Uri cutImgUri) {
		Intent intent = new Intent();
		intent.setClass(this, CropImageActivity.class);
		intent.putExtra("outputX", SIZE_FOR_MY_AVATAR_X);
		intent.putExtra("outputY", SIZE_FOR_MY_AVATAR_Y);
		intent.putExtra("mCropUri", cutImgUri.toString());
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 
	 * 从相册中获取图片
	 */
	public void openPhotoLibraryMenu() {
		PhotoPickerIntent intent = new PhotoPickerIntent(BaseUploaderActivity.this);
		// The picker is set to single selection, so onActivityResult uses only the first entry of
		// SELECTED_PHOTOS.
		intent.setPhotoCount(9);
		intent.setShowCamera(false);
		intent.setIsMul(false);
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	public void select() {
		BottomPopWindowTwoOperation popIcon = new BottomPopWindowTwoOperation(
				this, new BottomPopWindowTwoOperation.ForwardOperation() {
					@Override
					public void doOperation1() {
						openImageCaptureMenu();
					}

					@Override
					public void doOperation2() {
						openPhotoLibraryMenu();
					}
				});
		popIcon.showAtLocation(this, getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera results are handled even when data is null; gallery results need data to carry
		// the selected list.
		if (PHOTO_REQUEST_CAMERA == requestCode
				|| (PHOTO_REQUEST_GALLERY == requestCode && null != data)) {
			if (PHOTO_REQUEST_CAMERA == requestCode) {
				if (resultCode != Activity.RESULT_OK) {
					return;
				}
				try {
					// 获取系统返回的照片的Uri
					Uri photoUri = data.getData();
					// The file is taken from the local path of the returned URI, replacing the one
					// set in openImageCaptureMenu.
					String path = ImageUtils.getImgLocalPathByUri(this,
							photoUri);
					mOriginFile = new File(path);
					if (mOriginFile == null || mOriginFile != null
							&& !mOriginFile.exists()) {
						// 文件不存在，请选择文件
						CommonUI.toastMessage(this,
								R.string.upload_please_select_pic_file);
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					Uri fileUri = Uri.fromFile(mOriginFile);
					crop(fileUri);
				} catch (Exception e) {
					e.printStackTrace();
					// 文件不存在，请选择文件
					CommonUI.toastMessage(this,
							R.string.upload_please_select_pic_file);
				}
			} else {
				ArrayList<String> tmp = data
						.getStringArrayListExtra("SELECTED_PHOTOS");
				if (null != tmp && tmp.size() > 0) {
					String path = tmp.get(0);
					getUri(path);
				}
			}
		} else if (requestCode == PHOTO_REQUEST_CUT && data != null) {
			// The crop activity returns its output URI string in the same mCropUri extra that was
			// used to send the input.
			mMyAvatarUriString = data.getStringExtra("mCropUri");
			if (mMyAvatarUriString == null) {
				Toast.makeText(getApplicationContext(),
						R.string.upload_crop_pic_fail, Toast.LENGTH_SHORT)
						.show();
			} else {
				images.clear();
				images.add(mMyAvatarUriString.substring(7, mMyAvatarUriString.length()));
			}
		}
	}

	/**
	 * Crops the file at path if it exists and shows a toast otherwise; an empty path does nothing.
	 */
	public void getUri(String path) {
		if (!StringUtils.isEmpty(path)) {
			mOriginFile = new File(path);
			if (mOriginFile != null && mOriginFile.exists()) {
				try {
					Uri fileUri = Uri.fromFile(mOriginFile);
					crop(fileUri);
				} catch (Exception e) {
					e.printStackTrace();
					// 文件不存在，请选择文件
					CommonUI.toastMessage(this,
							R.string.upload_please_select_pic_file);
				}

			} else {
				// 文件不存在，请选择文件
				CommonUI.toastMessage(this,
						R.string.upload_please_select_pic_file);
			}
		}
	}
}
