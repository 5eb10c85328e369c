/*
 * Static file helpers: building and creating a working folder on external storage, copying streams
 * and files, reading and writing text, extracting a zip entry, and opening a file in a viewer.
 * Most methods report failure through a false, null or empty result and print the exception
 * instead of throwing. Streams they open are released through closeStream, which accepts null so
 * it can sit in finally blocks reached before an open succeeded.
 */
package com.nd.cosbox.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.nd.cosbox.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class FileUtils {
	private FileUtils() {
	}

	public static final int BYTE_LEN_4096 = 4 * 1024;
	public static final int BYTE_LEN_1024 = 1024;

	public static final String LOCAL_FILE_PREFIX = "file://";
	public static final String PATH = "cosbox";
	public static final String TempDir = "cosbox_tempDir";

	/**
	 * Returns 0 when the temp folder exists and sbPath holds its path ending in a separator,
	 * otherwise a string resource id for the user.
	 */
	public static int getTempPath(StringBuilder sbPath) {
		return getNotePath(FileUtils.TempDir, sbPath);
	}

	/**
	 * Builds external storage/cosbox/dir/ into sbPath, creating each level if absent; with storage
	 * at /sdcard and dir cosbox_tempDir that is /sdcard/cosbox/cosbox_tempDir/. Unmounted storage
	 * or any exception leaves the sdcard-not-found id as the result, and sbPath may then hold part
	 * of the path.
	 */
	private static int getNotePath(String dir, StringBuilder sbPath) {
		int nRet = R.string.upload_sdcard_not_found;
		try {

			String sep = System.getProperty("file.separator", "/");
			char sepchar = sep.charAt(0);

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				String sdcardpath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();

				sbPath.append(sdcardpath).append(sepchar).append(PATH);
				File noteDirFile = new File(sbPath.toString());
				if (!noteDirFile.exists()) {
					noteDirFile.mkdir();
				}
				sbPath.append(sepchar).append(dir);

				sbPath.append(sepchar);
				noteDirFile = new File(sbPath.toString());
				if (!noteDirFile.exists()) {
					noteDirFile.mkdir();
					// The .nomedia marker is written only when this folder is first made, and
					// depends on the separator appended just above.
					FileUtils.createNomedia(sbPath);

				}
				nRet = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nRet;
	}

	/**
	 * Appends .nomedia straight onto sbPath, so the path must end in a separator: /sdcard/x/ gives
	 * /sdcard/x/.nomedia, but /sdcard/x gives /sdcard/x.nomedia.
	 */
	public static void createNomedia(StringBuilder sbPath){
		File noMediaFile = new File(sbPath.toString()+".nomedia");
		if (!noMediaFile.exists()) {
			try {
				noMediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * True only means chmod was started, since its exit status is not awaited; permissions is
	 * printed in decimal, so pass digits that read as the mode, such as 755.
	 */
	public static boolean setPermissions(String filepath, int permissions) {
		boolean ret = false;
		try {
			String perms = Integer.toString(permissions);
			String command = "chmod " + perms + " " + filepath;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Extracts one named entry into distFile; any exception yields false, and closing the ZipFile
	 * in finally releases the entry stream too.
	 */
	public static boolean upZip(File srcFile, String zipEntryName, File distFile) {
		boolean bRet = false;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(srcFile);
			ZipEntry zipEntry = zipFile.getEntry(zipEntryName);
			InputStream inStream = zipFile.getInputStream(zipEntry);
			bRet = saveStreamToFile(inStream, distFile);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStream(zipFile);
		}
		return bRet;
	}

	/**
	 * Replaces distFile with everything inStream yields, 4 KB at a time until read returns -1.
	 * Output is flushed and synced before closing even when copying fails; a sync failure is only
	 * printed, while a read or write IOException makes the result false. inStream is not closed
	 * here.
	 */
	public static boolean saveStreamToFile(InputStream inStream, File distFile) {
		boolean bRet = false;
		try {
			if (distFile.exists()) {
				distFile.delete();
			}
			FileOutputStream outStream = new FileOutputStream(distFile);
			try {
				byte[] buffer = new byte[BYTE_LEN_4096];
				int size = 0;
				while ((size = inStream.read(buffer)) >= 0) {
					outStream.write(buffer, 0, size);
				}
			} finally {
				outStream.flush();
				try {
					outStream.getFD().sync();
				} catch (IOException e) {
					e.printStackTrace();
				}
				FileUtils.closeStream(outStream);
			}
			bRet = true;
		} catch (IOException e) {
		}
		return bRet;
	}

	/**
	 * Uses the default charset; null or empty text returns false and leaves any existing file
	 * untouched.
	 */
	public static boolean string2File(String text, File fileAddr) {
		boolean isSuccess = false;
		if (!TextUtils.isEmpty(text)) {
			FileWriter outStream = null;
			try {
				if (fileAddr.exists())
					fileAddr.delete();
				outStream = new FileWriter(fileAddr);
				outStream.write(text);
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				FileUtils.closeStream(outStream);
			}
		}
		return isSuccess;
	}

	/**
	 * Joins lines without line breaks and drops blank ones, so a, an empty line and b yield ab; a
	 * missing file gives an empty string, never null.
	 */
	public static String readStrFromFile(File jsonfile) {
		StringBuilder outStream = new StringBuilder();
		if (jsonfile.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(jsonfile));
				String line = "";
				while ((line = reader.readLine()) != null) {
					if (!TextUtils.isEmpty(line)) {
						outStream.append(line);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				FileUtils.closeStream(reader);
			}
		}

		String jsonResult = outStream.toString();
		return jsonResult;
	}

	/**
	 * Text after the last dot, or null for a null file, no dot, or a trailing dot: a.tar.gz gives
	 * gz, archive. gives null, .nomedia gives nomedia.
	 */
	public static String getFileExt(File file) {
		String suffix = null;
		if (null == file) {
			return suffix;
		}
		String name = file.getName();
		if (name.length() > 0) {
			int i = name.lastIndexOf('.');
			if (i > -1 && i < name.length() - 1) {
				suffix = name.substring(i + 1);
			}
		}
		return suffix;
	}

	/**
	 * 判断文件是否存在
	 */
	public static boolean fileIsExist(String strFile)
	{
		boolean isFileExist = false;

		if(strFile != null && !"".equals(strFile)) {

			File file = new File(strFile);
			isFileExist = file.exists();
		}

		return isFileExist;
	}

	/**
	 * Sizes the array from available(), then fills it in reads of at most 1 KB, so 2500 bytes take
	 * 1024, 1024 and 452; null is returned when opening or sizing fails.
	 */
	public static byte[] getFileBytes(File srcFile) {
		byte[] localByte = null;

		FileInputStream in = null;

		try {
			in = new FileInputStream(srcFile);

			int len = in.available();
			localByte = new byte[len];
			int offset = 0;
			int readLen = 0;
			while (offset < len) {
				if (len - offset < FileUtils.BYTE_LEN_1024)
					readLen = len - offset;
				else
					readLen = FileUtils.BYTE_LEN_1024;
				readLen = in.read(localByte, offset, readLen);
				if (readLen < 0)
					break;
				offset += readLen;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeStream(in);
		}

		return localByte;
	}

	/**
	 * The MIME type is guessed from the file name's extension; with no handling activity a long
	 * toast shows the path instead.
	 */
	public static void openFile(Context context, File file) {
		MimeTypeMap myMime = MimeTypeMap.getSingleton();
		Intent newIntent = new Intent(Intent.ACTION_VIEW);
		String mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap
				.getFileExtensionFromUrl(file.getName()));
		Uri uri = Uri.fromFile(file);
		try {
			newIntent.setDataAndType(uri, mimeType);
			context.startActivity(newIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(context,
					context.getString(R.string.cannot_open, file.getAbsolutePath()), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 文件拷贝
	 */
	public static boolean copyFile(File sourceFile, File distFile) {
		boolean result = false;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			// A missing source or a destination with the same absolute path returns false before
			// either file is opened, so a file is never truncated onto itself; true is set only
			// after the 4 KB copy loop finishes and flushes.
			if (sourceFile.exists()
					&& !sourceFile.getAbsolutePath().equals(
							distFile.getAbsolutePath())) {
				in = new BufferedInputStream(new FileInputStream(sourceFile));
				out = new BufferedOutputStream(new FileOutputStream(distFile));
				byte[] b = new byte[4096];
				int len = -1;
				while (-1 != (len = in.read(b))) {
					out.write(b, 0, len);
				}
				out.flush();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeStream(in);
			FileUtils.closeStream(out);
		}
		return result;
	}

	/**
	 * Close failures are printed rather than rethrown, so callers can use this in finally.
	 */
	public static void closeStream(Closeable closeable) {
		if (null != closeable) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
