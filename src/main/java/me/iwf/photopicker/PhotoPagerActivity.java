package me.iwf.photopicker;

/**
 * me.iwf包名下的大图浏览页，与me.photopicker.PhotoPagerActivity相同
 */
public class PhotoPagerActivity extends me.photopicker.PhotoPagerActivity {
}
