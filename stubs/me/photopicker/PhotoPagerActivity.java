// Stand-in for the maker's photo-picker module (me.photopicker): its photo pager screen.
package me.photopicker;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nd.thirdlibs.R;

import java.util.List;

import me.photopicker.fragment.ImagePagerFragment;
import me.photopicker.fragment.PhotoFragment;

/**
 * 大图浏览页。Intent参数："photos" 图片路径或网址的列表，"current_item" 先显示第几张。点图片关闭。
 */
public class PhotoPagerActivity extends FragmentActivity implements PhotoFragment.OnImageClick {
    public final static String EXTRA_CURRENT_ITEM = "current_item";
    public final static String EXTRA_PHOTOS = "photos";

    private ImagePagerFragment mPagerFragment;
    private TextView mTvTitle;
    private List mPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pager);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPhotos = (List) getIntent().getSerializableExtra(EXTRA_PHOTOS);
        int currentItem = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);

        mPagerFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
        mPagerFragment.setOnImageClick(this);
        mPagerFragment.setPhotos(mPhotos, currentItem);
        updateTitle(currentItem);
        mPagerFragment.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });
    }

    private void updateTitle(int position) {
        mTvTitle.setText((position + 1) + "/" + mPhotos.size());
    }

    @Override
    public void onClick() {
        finish();
    }

    @Override
    public void onLongClick() {
    }
}
