/*
 * Shows a list of IPhoto items, passed in through the launch intent, as swipeable full-screen
 * pages built by PhotoViewerAdapter. In choose mode a confirm bar returns the photo on the current
 * page as the activity result. In browse mode the bottom bar hides when HackyViewPager reports an
 * intercepted touch, and one shared runnable shows it again two seconds after a finger lifts or a
 * page is selected. On destroy, cached bitmaps tagged on the attached pages are evicted from the
 * ImageLoader memory cache and recycled. Callers launch it through startPhotoViewActivity so that
 * every extra iniData reads is set.
 */
package com.nd.cosbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.model.IPhoto;
import com.nd.cosbox.widget.HackyViewPager;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * @Description:大图浏览
 */
public class PhotoViewActivity extends BaseNetActivity implements ViewPager.OnPageChangeListener, HackyViewPager.OnInterceptListener, PhotoViewAttacher.OnViewTouchUpListener, View.OnTouchListener, View.OnClickListener {
    /**
     * Intent extra keys: startPhotoViewActivity writes them and iniData reads them back.
     */
    public static final String PARAM_FOR_CHOOSE = "for_choose";
    public static final String PARAM_ACTIVITY_NAME = "activityName";
    public static final String PARAM_ACTIVITY_ID = "activityId";
    public static final String PARAM_PHOTO_LIST = "photo_list";
    public static final String PARAM_POSITION = "position";
    public static final String PARAM_ROLE = "role";
    /** Key of the chosen photo in the result intent that onConfirm sets. */
    public static final String PARAM_PHOTO = "photo";
    private Context mContext;
    private ImageLoader mImageLoader;
    private int mPhotoListSize;
    private ArrayList<IPhoto> mPhotoList;
    private LinkedHashSet<Long> mRequestingLikeEntrys;
    private PhotoViewerAdapter mPhotoPageAdapter;
    /**
     * Copied from the launch extras in iniData; mActivityId is -1 when the extra is absent.
     */
    private long mActivityId;
    private String mActivityName;
    private int mRole;
    /**
     * Switches between choose mode and browse mode; every bottom-bar handler checks it.
     */
    private boolean mForChoose;
    /**
     * Gap in pixels between neighbouring pages.
     */
    public static final int PAGER_MARGIN_PIXELS = 20;
    /**
     * Delay in milliseconds before mBottomVisibleRunnable shows the bottom bar again.
     */
    public static final int SHOW_BOTTOM_DELAY_MILLIS = 2000;
    HackyViewPager mVpPhoto;
    RelativeLayout mRlChooseBottom;
    RelativeLayout mLlBottom;
    TextView mTvNumIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        mVpPhoto = (HackyViewPager) findViewById(R.id.vpPhoto);
        mRlChooseBottom = (RelativeLayout) findViewById(R.id.rlChooseBottom);
        mLlBottom = (RelativeLayout) findViewById(R.id.llBottom);
        mTvNumIndicator = (TextView) findViewById(R.id.tvNumIndicator);

        findViewById(R.id.ibDownload).setOnClickListener(this);
        findViewById(R.id.ibShare).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);

        initView();
        iniData();
        mImageLoader = ImageLoader.getInstance();
    }

    private void initView() {
        mVpPhoto.setPageMargin(PAGER_MARGIN_PIXELS);
        // Receives the pager's own touch events so that an ACTION_UP restarts the bottom-bar
        // timer.
        mVpPhoto.setOnTouchListener(this);
    }

    public void onBack() {
        finish();
    }

    /**
     * Takes the photo at the pager's current index, so the list must not be empty; the photo
     * travels as a Parcelable, as the list extra in iniData does.
     */
    public void onConfirm() {
        Intent intent = new Intent();
        int currentItem = mVpPhoto.getCurrentItem();
        IPhoto photo = mPhotoList.get(currentItem);
        intent.putExtra(PARAM_PHOTO, photo);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 初始化数据
    private void iniData() {
        mContext = this;
        mRequestingLikeEntrys = new LinkedHashSet<Long>();
        Intent intent = getIntent();
        mActivityId = intent.getLongExtra(PARAM_ACTIVITY_ID, -1);
        mActivityName = intent.getStringExtra(PARAM_ACTIVITY_NAME);
        mPhotoList = intent.getParcelableArrayListExtra(PARAM_PHOTO_LIST);
        // Defaults to the first page; final so that the posted runnable can use it.
        final int position = intent.getIntExtra(PARAM_POSITION, 0);
        mRole = intent.getIntExtra(PARAM_ROLE, 0);
        mForChoose = intent.getBooleanExtra(PARAM_FOR_CHOOSE, false);
        // 设置adapter
        mPhotoPageAdapter = new PhotoViewerAdapter(this, this);
        mVpPhoto.setAdapter(mPhotoPageAdapter);
        // The adapter keeps this list by reference, and the notify call makes getCount pick up its
        // size.
        mPhotoPageAdapter.setPhotoList(mPhotoList);
        mPhotoPageAdapter.notifyDataSetChanged();
        mVpPhoto.setCurrentItem(position);
        // The page listener is registered only after setCurrentItem, so the first page gets no
        // callback. The posted call fills in the real index, and outside choose mode starts the
        // bottom-bar timer, once the pager has been laid out.
        mVpPhoto.post(new Runnable() {
            @Override
            public void run() {
                onPageSelected(position);
            }
        });
        mVpPhoto.setOnPageChangeListener(this);
        // Only browse mode registers the intercept listener, so in choose mode intercepted touches
        // never hide the bottom bar.
        if (mForChoose) {
            mRlChooseBottom.setVisibility(View.VISIBLE);
        } else {
            mVpPhoto.setInterceptListener(this);
            mRlChooseBottom.setVisibility(View.GONE);
        }
        // Cached for the indicator text; the list must be non-null at this point.
        mPhotoListSize = mPhotoList.size();
        setPageCountText(0);
    }

    /**
     * Converts the zero-based index to a one-based number, e.g. position 2 of 5 photos passes 3
     * and 5 to the photo_num string.
     */
    private void setPageCountText(int position) {
        String countText = getString(R.string.photo_num, position + 1, mPhotoListSize);
        mTvNumIndicator.setText(countText);
    }

    /**
     * The chosen photo comes back to ctx's onActivityResult under requestCode when forChoose is
     * true and the user confirms.
     */
    public static void startPhotoViewActivity(Activity ctx, int requestCode, long activityId, String activityName, ArrayList<? extends IPhoto> photoEntries, int position, boolean forChoose, int role) {
        Intent intent = new Intent(ctx, PhotoViewActivity.class);
        intent.putExtra(PARAM_ACTIVITY_ID, activityId);
        intent.putExtra(PARAM_ACTIVITY_NAME, activityName);
        intent.putExtra(PARAM_PHOTO_LIST, photoEntries);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra(PARAM_FOR_CHOOSE, forChoose);
        intent.putExtra(PARAM_ROLE, role);
        ctx.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Also called once by the runnable posted in iniData. Browse mode schedules the bar to show
     * after 2000 ms, and choose mode keeps mLlBottom hidden.
     */
    @Override
    public void onPageSelected(int position) {
        setPageCountText(position);
        if (!mForChoose) {
            mVpPhoto.postDelayed(mBottomVisibleRunnable, SHOW_BOTTOM_DELAY_MILLIS);
        } else {
            mLlBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onInterceptTouch(MotionEvent ev) {
        if (!mForChoose) {
            mLlBottom.setVisibility(View.GONE);
            mLlBottom.removeCallbacks(mBottomVisibleRunnable);
        }
    }

    /**
     * Only the pages the pager still holds as children are visited. Each page's tag is read as an
     * image URL, and a cached bitmap under that URL is removed from the shared cache before it is
     * recycled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        int childCount = mVpPhoto.getChildCount();
        MemoryCacheAware<String, Bitmap> memoryCache  = ImageLoader.getInstance().getMemoryCache();
        for (int i = 0; i < childCount; i++) {
            View linearlayout = mVpPhoto.getChildAt(i);
            String url = (String) linearlayout.getTag();
            if(!TextUtils.isEmpty(url)){
                Bitmap temp = memoryCache.get(url);
                if(temp != null) {
                    memoryCache.remove(url);
                    temp.recycle();
                }
            }

        }
    }

    /**
     * A single instance lets removeCallbacks cancel a pending post; it checks mForChoose again
     * when it runs.
     */
    private Runnable mBottomVisibleRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mForChoose) {
                mLlBottom.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onViewTouchUp(MotionEvent event) {
        if (!mForChoose) {
            mLlBottom.removeCallbacks(mBottomVisibleRunnable);
            mLlBottom.postDelayed(mBottomVisibleRunnable, SHOW_BOTTOM_DELAY_MILLIS);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!mForChoose) {
                mLlBottom.removeCallbacks(mBottomVisibleRunnable);
                mLlBottom.postDelayed(mBottomVisibleRunnable, SHOW_BOTTOM_DELAY_MILLIS);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            onBack();
        } else if (v.getId() == R.id.btnConfirm) {
            onConfirm();
        }
    }
}
