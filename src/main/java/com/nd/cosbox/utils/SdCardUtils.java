/*
 * Resolves storage locations: whether external storage is mounted and where its root is, the app
 * cache directories on external and internal storage, the installed APK path, and whether a path
 * lies on external storage. The cache helpers return directories that end with a separator. When a
 * location is unavailable they return "" rather than null; getSdCardPath is the exception and
 * returns null.
 */
package com.nd.cosbox.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class SdCardUtils {

	/**
	 * 获取SD卡路径，SD卡不存在时返回null
	 */
	public static String getSdCardPath() {
		boolean isExist = isSdCardExist();
		String ret = isExist ? Environment.getExternalStorageDirectory()
				.toString() : null;
		return ret;
	}

	public static String getDirectory() {
		boolean sdCardExist = isSdCardExist();
		// Falls back to the system root directory when external storage is not mounted, so this
		// always yields a path.
		String sDir = sdCardExist ? Environment.getExternalStorageDirectory()
				.toString() : Environment.getRootDirectory().toString();
		return sDir;
	}

	public static String getDirectory(String fileName) {
		String mPath;
		// Creates <storage>/Cos/Image/ when absent and returns it with a trailing slash.
		mPath = getDirectory() + "/Cos/Image/";
		File f = new File(mPath);
		if (!f.exists()) {
			f.mkdirs();
		}
		return mPath;
	}

	/**
	 * 判断SD卡是否存在
	 */
	public static boolean isSdCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 通过PackageManager查询得到特定APK
	 */
	public static String getInstalledApkPath(Context c) {
		String strPkgName = c.getPackageName();
		PackageManager mPackageManager = null;
		List<ApplicationInfo> allPackages = null;
		mPackageManager = c.getPackageManager();
		allPackages = mPackageManager
				.getInstalledApplications(PackageManager.GET_META_DATA);
		if (allPackages != null) {
			// Scans every installed app for this package; the APK path is returned only if that
			// file exists, and "" otherwise.
			for (ApplicationInfo packageInfo : allPackages) {
				if (strPkgName.equals(packageInfo.packageName)) {
					// full path
					String strSourceDir = packageInfo.sourceDir;
					File file = new File(strSourceDir);
					if (file.exists()) {
						return strSourceDir;
					} else {
						return "";
					}
				}
			}
		}
		return "";
	}

	/**
	 * 获取SD卡/mnt/sdcard/Android/data/[包名]/cache，
	 * API8(SDK 2.2)以上直接使用Context中的API接口来获取
	 */
	public static String getSDCardCacheDir(Context ctx) {
		if (Build.VERSION.SDK_INT >= 8) {
			return ctx.getExternalCacheDir() == null ? "" : makesureFileSepInTheEnd(ctx
					.getExternalCacheDir().getPath());
		} else {
			if (!isSdCardExist())
				return "";

			// Before API 8 the path is built by hand, e.g.
			// /mnt/sdcard/Android/data/com.example/cache/ for package com.example.
			return String.format(Locale.getDefault(),
					Environment.getExternalStorageDirectory()
							+ "/Android/data/%s/cache/", ctx.getPackageName());
		}
	}

	/**
	 * /data/data/<package name>/cache
	 */
	public static String getInternalStoreCacheDir(Context ctx) {
		File fCacheDir = ctx.getCacheDir();
		return fCacheDir == null ? "" : makesureFileSepInTheEnd(fCacheDir
				.getAbsolutePath());
	}

	private static String makesureFileSepInTheEnd(String strDir) {
		// Appends a separator only when it is missing: "/data/cache" becomes "/data/cache/", while
		// empty or null input is returned unchanged.
		return !TextUtils.isEmpty(strDir) && !strDir.endsWith(File.separator) ? (strDir + File.separator)
				: (strDir);
	}

	/**
	 * 判断文件路径是否是本地文件 /mnt/sdcard/app/pic/default.jpg
	 * 
	 * @param path
	 */
	public static boolean isLocalFile(String path) {
		boolean b = false;
		if (TextUtils.isEmpty(path)) {
			b = false;
		} else {
			String mntpath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// A substring test: /mnt/sdcard/app/pic/default.jpg counts as local when external
			// storage is /mnt/sdcard, and any path that merely contains that root also matches.
			b = path.contains(mntpath) ? true : false;
		}
		return b;
	}
}
