/*
 * Stores each key's value as its own file inside one directory under the app cache dir, named
 * httpCache unless another name is given. put creates that directory on demand and writes through
 * FileUtils.string2File. get reads a file back in 1024-char chunks, remove deletes one file, and
 * clear empties and then deletes the directory.
 */
package com.nd.cosbox.common.cache;

import android.content.Context;
import android.text.TextUtils;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.utils.FileUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class FileCache implements Cache.CacheInterface{

    /**
     * Size in chars of the read buffer used by get; it does not limit how much data can be stored.
     */
    final private static int CACHE_SIZE = 1024;
    private Context mContext;
    private String mCacheName;
    private File mCacheFile;

    public FileCache(Context context) {
        this(context,"httpCache");
    }

    public FileCache(Context context, String cacheName) {
        mContext = context;
        mCacheName = cacheName;
        // A null context falls back to the application context held in CosApp.mCtx.
        if (mContext == null){
            mCacheFile = new File(CosApp.mCtx.getCacheDir(), mCacheName);
        }else {
            mCacheFile = new File(mContext.getCacheDir(), mCacheName);
        }
    }

    public boolean clear() {
        File httpCache = mCacheFile;
        // Deletes the entries, then the directory itself. It returns false if the directory is
        // absent or File.delete refuses it.
        File[] entries = (httpCache != null) ? httpCache.listFiles() : null;
        if (entries != null) {
            for (File entry : entries) {
                entry.delete();
            }
        }
        return (httpCache != null && httpCache.exists() && httpCache.delete());
    }

    public boolean remove(final String key) {
        File httpCache = new File(mCacheFile, key);
        return (httpCache != null && httpCache.exists() && httpCache.delete());
    }

    public boolean put(final String key, final String value){
        boolean bOK = false;
        // A null value or an empty key writes nothing and returns false; the key is used directly
        // as the file name.
        if(value != null && !TextUtils.isEmpty(key)){
            if(!mCacheFile.exists()){
                mCacheFile.mkdirs();
            }
            File saveFile = new File(mCacheFile , key);
            bOK = FileUtils.string2File(value, saveFile);
        }
        return bOK;
    }

    public String get(final String key){
        if(!TextUtils.isEmpty(key)){
            File file = new File(mCacheFile , key);
            // get returns "" for an empty key, a missing file and a read failure alike, so callers
            // cannot tell these apart from a stored empty value.
            if(!file.exists()){
                return "";
            }

            FileReader reader = null;
            try{
                reader = new FileReader(file);
                StringBuilder sBuilder = new StringBuilder();

                char[] buf = new char[CACHE_SIZE];
                while (true) {
                    int len = reader.read(buf);
                    if (len == -1) break;
                    sBuilder.append(buf, 0, len);
                }

                return sBuilder.toString();
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                // The reader is closed in finally so the file handle is released even when reading
                // throws.
                if(reader != null){
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return "";
    }
}
