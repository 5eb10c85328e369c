/*
 * Helpers for photo bitmaps. getDegree reads a file's EXIF rotation, rotateBitmap turns a bitmap
 * by that many degrees, and zoomBitmap scales it to a fixed size. Chaining the first two sets a
 * camera photo upright.
 */
package com.nd.cosbox.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片缩放与旋转
 */
public class BitmapToolkit {

    /**
     * Clockwise rotation the camera recorded in the photo's EXIF data: 0, 90, 180 or 270. A file
     * without EXIF data gives 0.
     */
    public static int getDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations and a missing tag land here and count as 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable file also gives 0, so the photo is used unrotated.
            return 0;
        }
    }

    /**
     * A new bitmap turned clockwise by degree; the source is recycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the source itself, for example when degree is 0, and recycling
        // it would then ruin the result. So a rotation of 0 keeps the source alive.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * A new bitmap scaled to exactly width x height; the source is kept.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
