/*
 * Resolves the app's cache and download folders. It prefers external storage when that is mounted
 * and falls back to internal storage otherwise. The cache helpers build a named subfolder under
 * that root and create it on first use.
 */
package com.nd.cosbox.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class FileHelp {

    private FileHelp() {
    }

    private static final String CACHE_DIR_IMAGE_LOADER = "img"; // 图片缓存
    private static final String CACHE_DIR_ARTICLE = "article_img";// 文章插图

    public static File getCacheDir(Context ctx) {
        File cache;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cache = ctx.getExternalCacheDir();
        } else {
            cache = ctx.getCacheDir();
        }
        return cache;
    }

    /**
     * Uses mkdirs, so missing parent folders are created too. The File is returned whatever the
     * outcome of mkdirs.
     */
    private static File getCacheSub(Context ctx, final String name) {
        File cacheDir = new File(getCacheDir(ctx), name);
        if (!cacheDir.exists()) {
                cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static File getArticleImageDir(Context ctx) {
        return getCacheSub(ctx, CACHE_DIR_ARTICLE);
    }


    public static File getImageLoaderCacheDir(Context ctx) {
        return getCacheSub(ctx, CACHE_DIR_IMAGE_LOADER);
    }

    public static final String ACTIVITY_DOWNLOADS = "ActivityDownloads";

    /**
     * When storage is mounted, this gives a public top-level ActivityDownloads folder; otherwise
     * it gives the app-private folder from getDir. Only mkdir is used here, so just the last level
     * is created.
     */
    public static File getDownloadDir(Context context) {
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStoragePublicDirectory(ACTIVITY_DOWNLOADS);
        } else {
            file = context.getDir(ACTIVITY_DOWNLOADS, Context.MODE_PRIVATE);
        }

        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }






}
