/*
 * Keeps string content, such as HTTP responses, as one file per key inside an "httpCache"
 * directory under the app cache dir. put writes through FileUtils.string2File, and get reads the
 * whole file back. The static cleanCache removes the entries and the directory and works without
 * an instance. The key is used as the file name as it stands.
 */
package com.nd.cosbox.common;

import android.content.Context;
import android.text.TextUtils;

import com.nd.cosbox.utils.FileUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class CacheDataHelper {
    private Context mContext;

    private File mCacheFile;

    private static final int CACHE_SIZE = 1024;

    public CacheDataHelper(Context context) {
        mContext = context;

        mCacheFile = new File(mContext.getCacheDir(), "httpCache");
    }

    /**
     * Deletes only the direct children of the directory. Returns false when the directory does not
     * exist or when its own delete fails, for example because a child could not be removed.
     */
    public static boolean cleanCache(Context context) {
        File cacheFile = new File(context.getCacheDir(), "httpCache");
        if (cacheFile != null && cacheFile.exists()) {
            File[] files = cacheFile.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            if (cacheFile.delete()) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null content or an empty key returns false without touching the disk. Empty content is
     * still written. The directory is created on first use.
     */
    public boolean put(String key, String content) {
        boolean ret = false;

        if (null != content && !TextUtils.isEmpty(key)) {
            if (!mCacheFile.exists()) {
                mCacheFile.mkdirs();
            }
            File saveFile = new File(mCacheFile, key);
            ret = FileUtils.string2File(content, saveFile);
        }

        return ret;
    }

    /**
     * Returns null for an empty key, a missing file or a read failure. An existing empty file
     * gives "".
     */
    public String get(String key) {
        String result = null;

        if (!TextUtils.isEmpty(key)) {
            File openFile = new File(mCacheFile, key);
            if (openFile.exists()) {
                FileReader reader = null;

                try {
                    reader = new FileReader(openFile);
                    StringBuilder sBuilder = new StringBuilder();

                    int readSize = 0; // 每次读的字符数
                    char[] tempchars = new char[CACHE_SIZE]; // 临时放置每次读到的内容

                    // Only readSize chars are appended from each chunk, so a short final read adds
                    // no leftover chars from the previous chunk.
                    while((readSize = reader.read(tempchars)) != -1) {
                        sBuilder.append(tempchars, 0, readSize);
                    }

                    result = sBuilder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return result;
    }
}
