// Stand-in for the maker's photo-picker module (me.photopicker): one page of its photo pager.
package me.photopicker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.thirdlibs.R;

/**
 * 大图浏览的一页，显示参数"path"的本地或网络图片；在me.iwf的PhotoFragment上加了长按回调
 */
public class PhotoFragment extends me.iwf.photopicker.fragment.PhotoFragment {

    private OnImageClick mOnImageClick;

    public interface OnImageClick extends me.iwf.photopicker.fragment.PhotoFragment.OnImageClick {
        void onLongClick();
    }

    public static PhotoFragment newInstance(String path) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnImageClick(OnImageClick onImageClick) {
        super.setOnImageClick(onImageClick);
        mOnImageClick = onImageClick;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.iv_pager).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnImageClick != null) {
                    mOnImageClick.onLongClick();
                }
                return true;
            }
        });
        return view;
    }
}
