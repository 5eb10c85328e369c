/*
 * Shrinks image files for upload or caching: scaleImageFile picks a target size from screen height
 * and memory class, getResizeBitmap decodes the file at a reduced sample size, rotates it by its
 * EXIF orientation and scales its shorter side down to that target, and the result is written as
 * JPEG to the cache path with selected EXIF tags copied across from the source. getBitmapOptions
 * reads only the image bounds, and _defineRotation reads only the orientation tag. The other
 * helpers turn a media Uri into a file path and a bitmap into PNG bytes. The class holds no state,
 * so its methods can be called in any order.
 */
package com.nd.cosbox.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BitmapUtils {

    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270;

    public static final int IMAGE_COMPRESS_QUALITY = 80;

    public static final int SMALL_SCREEN_HEIGHT = 480; // 小尺寸屏幕

    public static final int AVAILABLE_MEMORY_SIZE = 40;

    private static final int IMAGE_SIZE_SMALL = 720;

    private static final int IMAGE_SIZE = 1080;

    private BitmapUtils() {
    }

    /**
     * Returns false if the file cannot be decoded or if an IO, null-pointer or out-of-memory
     * failure is caught. In every case the finally block recycles the decoded bitmap.
     */
    public static boolean scaleImageFile(String file_path, Context ctx, String cache_path) {

        boolean flag = false;
        Bitmap bmp = null;

        try {
            int image_size = _defineImageSize(ctx);

            bmp = getResizeBitmap(file_path, image_size);
            if (bmp == null) {
                return flag;
            }

            // The source EXIF is read before the output is written, because the JPEG that compress
            // produces carries none of the source metadata.
            ExifInterface oldexif = new ExifInterface(file_path);
            OutputStream out = new FileOutputStream(new File(cache_path));

            if (bmp.compress(Bitmap.CompressFormat.JPEG, IMAGE_COMPRESS_QUALITY, out)) {
                out.flush();
                out.close();

                // The stream is closed before this line so that ExifInterface reopens a complete
                // file, which saveAttributes then rewrites with the copied tags.
                ExifInterface newexif = new ExifInterface(cache_path);
                _copyExifInfo(oldexif, newexif);
                newexif.saveAttributes();
            }

            flag = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        finally {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }

        return flag;
    }

    /**
     * Example: a screen 1920 pixels high with a memory class of 64 gives 1080. A screen exactly
     * 480 high gives 720, because both comparisons are strict.
     */
    public static int _defineImageSize(Context ctx) {

        int image_size = IMAGE_SIZE_SMALL;

        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // 如果屏幕高度大于 480 且 可用内存大于 40 M，
        if (dm.heightPixels > SMALL_SCREEN_HEIGHT && am.getMemoryClass() > AVAILABLE_MEMORY_SIZE) {
            image_size = IMAGE_SIZE;
        }

        return image_size;
    }

    @SuppressLint("InlinedApi")
    private static void _copyExifInfo(ExifInterface ei_in, ExifInterface ei_out) {

        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_WHITE_BALANCE);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_DATETIME);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_MAKE);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_MODEL);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_FLASH);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_IMAGE_WIDTH);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_IMAGE_LENGTH);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_GPS_LATITUDE);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_GPS_LONGITUDE);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_GPS_LONGITUDE_REF);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_EXPOSURE_TIME);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_F_NUMBER);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_ISO_SPEED_RATINGS);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_GPS_ALTITUDE);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_GPS_ALTITUDE_REF);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_GPS_TIMESTAMP);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_GPS_DATESTAMP);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_WHITE_BALANCE);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_FOCAL_LENGTH);
        _copyExifAttribute(ei_in, ei_out, ExifInterface.TAG_GPS_PROCESSING_METHOD);
    }

    /**
     * Null or empty values are skipped so that no blank tag is written. Any Exception or Error is
     * caught per tag, so one unreadable tag does not stop the copying of the others.
     */
    private static void _copyExifAttribute(ExifInterface ei_in, ExifInterface ei_out, String attribut) {

        try {
            String av = ei_in.getAttribute(attribut);
            if (!TextUtils.isEmpty(av)) {
                ei_out.setAttribute(attribut, av);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the EXIF orientation to clockwise degrees. Mirrored, normal and undefined orientations,
     * and files whose EXIF cannot be read, all give 0.
     */
    private static int _defineRotation(String file_path) {

        int rotate = 0;

        try {
            ExifInterface imgEI = new ExifInterface(file_path);
            int orientation = 0;
            orientation = imgEI.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = ROTATE_90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = ROTATE_270;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = ROTATE_180;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotate;
    }

    /**
     * widthSize is the target length of the shorter side. Returns null if the bounds are invalid,
     * decoding fails or memory runs out.
     */
    public static Bitmap getResizeBitmap(String filePath, int widthSize) {
        Bitmap bmp = null;
        Bitmap b = null;

        try {
            int rotate = _defineRotation(filePath);

            BitmapFactory.Options bounds = getBitmapOptions(filePath);
            if (bounds == null) {
                return null;
            }

            int sampleSize = 1;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            opts.inJustDecodeBounds = false;

            // The sample size doubles while halving once more would still leave the shorter side
            // above widthSize. Example: 4000x3000 with 1080 gives imageSize 3000;
            // 3000/1/2=1500>1080, so sampleSize becomes 2; then 3000/2/2=750, so the loop stops.
            // The decoded bitmap is about 2000x1500.
            int imageSize = (bounds.outWidth > bounds.outHeight) ? bounds.outHeight : bounds.outWidth;
            while (imageSize / sampleSize / 2 > widthSize) {
                sampleSize *= 2;
            }
            opts.inSampleSize = sampleSize;

            bmp = BitmapFactory.decodeFile(filePath, opts);
            if (bmp == null) {
                return null;
            }

            int bw = bmp.getWidth();
            int bh = bmp.getHeight();

            float scale = 1.0f;

            // The scale comes from the shorter side and is capped at 1, so images are only ever
            // shrunk. Continuing the example, 1080/1500=0.72 turns 2000x1500 into 1440x1080.
            if (bw > bh) {
                scale = (float) widthSize / bh;
            } else {
                scale = (float) widthSize / bw;
            }

            if (scale > 1) {
                scale = 1.0f;
            }

            Matrix m = new Matrix();
            // The rotation is applied before the uniform scale. A 90 or 270 degree turn swaps the
            // output width and height but not the scale factor.
            m.postRotate(rotate);
            m.postScale(scale, scale);

            b = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            b = null;
        } finally {
            // createBitmap may hand back the source bitmap itself. The source is recycled only
            // when a different bitmap came back, so the returned bitmap is never recycled here.
            if (bmp != null && bmp != b) {
                bmp.recycle();
            }

        }
        return b;
    }


    /**
     * Reads the MediaStore DATA column of the first row. Returns null when the query gives no
     * cursor or no rows. The cursor is closed even if reading throws.
     */
    public static String getPathFromMeiaUri(Context cxt, Uri selectedImage) {
        String picturePath = null;
        Cursor cursor = null;
        try {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            cursor = cxt.getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
            }
        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return picturePath;
    }

    public static byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect here.
        bm.compress(Bitmap.CompressFormat.PNG, IMAGE_COMPRESS_QUALITY, baos);
        return baos.toByteArray();
    }

    /**
     * With inJustDecodeBounds set, only the size is read and no pixels are allocated. Returns null
     * when either dimension is not positive, which is how unreadable files show up. Otherwise the
     * caller uses outWidth and outHeight.
     */
    public static BitmapFactory.Options getBitmapOptions(String bitmapFile) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeFile(bitmapFile, bounds);
            if (bounds.outWidth <= 0) {
                return null;
            }
            if (bounds.outHeight <= 0) {
                return null;
            }
        } finally {
            if (bm != null) {
                bm.recycle();
            }
        }
        return bounds;
    }
}
