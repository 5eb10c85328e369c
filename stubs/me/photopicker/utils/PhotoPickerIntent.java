// Stand-in for the maker's photo-picker module (me.photopicker): the intent that opens its picker.
package me.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import me.photopicker.PhotoPickerActivity;

/**
 * 打开选图页的Intent。选中的路径在结果的SELECTED_PHOTOS里返回，同时以PhotoPickerActivity.NotifyPicSelect事件发出；
 * 已选的路径可以用"selectPhotos"带进去。
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    /** 最多可选的张数 */
    public void setPhotoCount(int photoCount) {
        putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
    }

    /** 表格第一格是否为拍照 */
    public void setShowCamera(boolean showCamera) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }

    /** false时点一张图就返回 */
    public void setIsMul(boolean isMul) {
        putExtra(PhotoPickerActivity.EXTRA_IS_MUL, isMul);
    }
}
