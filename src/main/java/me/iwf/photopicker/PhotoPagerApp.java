/*
 * Application subclass whose share method takes an activity and a bitmap and does nothing.
 */
package me.iwf.photopicker;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

public class PhotoPagerApp extends Application {

	public void share(FragmentActivity activity, Bitmap bitmap)
	{ 
	}
}
