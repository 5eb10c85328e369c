// Stand-in for the maker's photo-picker module (me.photopicker): the pager of its photo pager screen.
package me.photopicker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.thirdlibs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右滑动浏览一组图片，每页一个PhotoFragment
 */
public class ImagePagerFragment extends Fragment {

    private ViewPager mViewPager;
    private PhotoPagerAdapter mAdapter;
    private List mPhotos = new ArrayList();
    private PhotoFragment.OnImageClick mOnImageClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_pager, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_photos);
        mAdapter = new PhotoPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        return view;
    }

    /**
     * 换一组图片并跳到currentItem页
     */
    public void setPhotos(List photos, int currentItem) {
        mPhotos = photos;
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(currentItem);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setOnImageClick(PhotoFragment.OnImageClick onImageClick) {
        mOnImageClick = onImageClick;
    }

    class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        PhotoPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            PhotoFragment fragment = PhotoFragment.newInstance(String.valueOf(mPhotos.get(position)));
            fragment.setOnImageClick(mOnImageClick);
            return fragment;
        }

        @Override
        public int getCount() {
            return mPhotos.size();
        }

        /**
         * 换了图片后所有页都重新生成
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }
}
