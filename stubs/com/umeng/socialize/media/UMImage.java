// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMImage): the image of a share, kept
// as given (a Bitmap, a File or a url/path).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    public final Object image;

    public UMImage(Context context, Bitmap bitmap) {
        image = bitmap;
    }

    public UMImage(Context context, File file) {
        image = file;
    }

    public UMImage(Context context, String url) {
        image = url;
    }
}
