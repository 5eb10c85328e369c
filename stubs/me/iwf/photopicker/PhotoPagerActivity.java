// Stand-in for the maker's photo-picker module (me.iwf.photopicker): its photo pager screen under this package.
package me.iwf.photopicker;

/**
 * me.iwf包名下的大图浏览页，与me.photopicker.PhotoPagerActivity相同
 */
public class PhotoPagerActivity extends me.photopicker.PhotoPagerActivity {
}
