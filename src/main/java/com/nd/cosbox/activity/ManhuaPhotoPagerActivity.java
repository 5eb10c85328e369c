/*
 * Shows one comic chapter at a time in a swipeable image pager, with a title that gives the
 * chapter name and page position and a seek bar for jumping between pictures. The intent supplies
 * a list of chapters, each a map with "name" and "pictures" entries, plus the starting chapter and
 * picture indexes. mCurrentChapter and mCurrentPicture are shared state that the pager listener,
 * seek bar, chapter buttons and title all read and update. Tapping an image toggles the title bar
 * and progress panel. Leaving by the back button or the back key posts the chapter and picture
 * reached on the EventBus, then finishes.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.widget.CosToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.photopicker.fragment.ImagePagerFragment;
import me.photopicker.fragment.PhotoFragment;

public class ManhuaPhotoPagerActivity extends BaseNetActivity implements
        PhotoFragment.OnImageClick {
    public static final String EXTRA_CURRENT_CHAPTER = "current_chapter";
    public static final String EXTRA_CHAPTERS = "chapters";
    public static final String EXTRA_CURRENT_PICTURE = "current_picture";

    private ImagePagerFragment mPagerFragment;
    private int mCurrentChapter;
    /**
     * Chapter list from the intent; each element is cast to a Map and read by key, so every
     * chapter needs "name" and "pictures" entries.
     */
    private ArrayList mManhuaChapters;
    private int mCurrentPicture;
    private boolean mIsShowToolbar = true;
    private RelativeLayout mRlProgress;
    private SeekBar mSbProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manhua_photo_pager);

        findViewById(R.id.title).setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        mRlProgress = (RelativeLayout) findViewById(R.id.ll_progress);
        mRlProgress.setOnClickListener(this);
        mSbProgress = (SeekBar) findViewById(R.id.sb_progress);
        mSbProgress.setOnSeekBarChangeListener(new OnSeekbarChangeListenerImp());
        findViewById(R.id.iv_previous).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);


        // Both indexes default to 0 when the extras are missing.
        mCurrentChapter = getIntent().getIntExtra(EXTRA_CURRENT_CHAPTER, 0);
        mManhuaChapters = getIntent().getParcelableArrayListExtra(
                EXTRA_CHAPTERS);
        mCurrentPicture = getIntent().getIntExtra(EXTRA_CURRENT_PICTURE, 0);

        mPagerFragment = (ImagePagerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.photoPagerFragment);

        // Loads the current chapter's pictures and opens the pager at the starting picture.
        mPagerFragment.setPhotos(getCurrentChapterPictures(), mCurrentPicture);
        mPagerFragment.setOnImageClick(this);

        updateTitle(mCurrentPicture);
        // The seek bar position is the picture index times the step from getProgressPerPicture, so
        // picture 2 of 5 gives 2 * 25 = 50.
        mSbProgress.setProgress(mCurrentPicture * getProgressPerPicture());

        mPagerFragment.getViewPager().addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Keeps mCurrentPicture in step with swipes, so gotoPicture and goBack see
                        // the page actually on screen.
                        mCurrentPicture = position;
                        updateTitle(position);
                        mSbProgress.setProgress(getProgressPerPicture()
                                * position);
                        mCurrentPicture = position;
                    }

                    @Override
                    public void onPageScrolled(int position,
                                               float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

    }

    private void updateTitle(int position) {
        // Title is the chapter name followed by the 1-based position over the picture count, e.g.
        // index 2 of 12 reads "name - 3/12".
        String title = getCurrentChapterName() + " - " + (position + 1) + "/"
                + getCurrentChapterPictures().size();
        setTitle(title);
    }

    private String getCurrentChapterName() {
        return ((Map) mManhuaChapters.get(mCurrentChapter)).get("name")
                .toString();
    }

    private List getCurrentChapterPictures() {
        return (List) ((Map) mManhuaChapters.get(mCurrentChapter))
                .get("pictures");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            goBack();
        } else if (v.getId() == R.id.iv_previous) {
            gotoPreviousChapter();
        } else if (v.getId() == R.id.iv_next) {
            gotoNextChapter();
        }
    }

    /**
     * Publishes the chapter and picture the reader stopped at so that a subscriber can restore the
     * position, then closes the screen.
     */
    private void goBack() {
        EventBusManager.NotifyManhua notifyManhua = new EventBusManager.NotifyManhua();
        notifyManhua.currentChapter = mCurrentChapter;
        notifyManhua.currentPicture = mCurrentPicture;
        EventBus.getDefault().post(notifyManhua);
        finish();
    }

    @Override
    public void onClick() {
        toggle();
    }

    @Override
    public void onLongClick() {
    }

    private void gotoPreviousChapter() {
        gotoChapter(mCurrentChapter - 1);
    }

    private void gotoNextChapter() {
        gotoChapter(mCurrentChapter + 1);
    }

    private void gotoChapter(int chapter) {
        // An index equal to the chapter count means past the last chapter, and -1 means before the
        // first; both only show a tip and keep the current chapter, so previous and next can step
        // by one without checking bounds themselves.
        if (chapter == mManhuaChapters.size()) {
            CosToast.makeCosText(this,
                    getString(R.string.manhua_last_tip_1) + "\n  "
                            + getString(R.string.manhua_last_tip_2),
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (chapter == -1) {
            CosToast.makeCosText(this,getString(R.string.manhua_first_tip),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The picture index is reset before the chapter changes, so the title and the seek-bar
        // mapping start from the new chapter's first page.
        mCurrentPicture = 0;
        mCurrentChapter = chapter;
        mPagerFragment.getViewPager().setCurrentItem(0);
        mPagerFragment.setPhotos(getCurrentChapterPictures(), 0);
        updateTitle(0);
    }

    private void toggle() {
        mIsShowToolbar = !mIsShowToolbar;
        if (mIsShowToolbar) {
            findViewById(R.id.title).setVisibility(View.VISIBLE);
            mRlProgress.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.title).setVisibility(View.GONE);
            mRlProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 进度条
     */
    private class OnSeekbarChangeListenerImp implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Only user drags are handled; the setProgress call below is programmatic, so the
            // nested callback arrives with fromUser false and does not loop.
            if (fromUser) {
                // Progress is snapped to a whole picture and clamped to the last one: with 5
                // pictures the step is 25, so progress 60 gives 60 / 25 = 2, and the bar snaps
                // back to 50.
                int currentPicture = Math.min(progress / getProgressPerPicture(),
                        getCurrentChapterPictures().size() - 1);
                seekBar.setProgress(getProgressPerPicture() * currentPicture);
                gotoPicture(currentPicture);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }


    /**
     * Seek-bar step per picture: 100 spread over the gaps between pictures, never below 1, or 100
     * for a single picture; 5 pictures give 100 / 4 = 25, and 150 pictures give 100 / 149 = 0,
     * which is raised to 1.
     */
    private int getProgressPerPicture() {
        return getCurrentChapterPictures().size() > 1 ?
                Math.max(1, 100 / (getCurrentChapterPictures().size() - 1))  : 100;
    }

    private void gotoPicture(int picture) {
        // Skips the pager update when the snapped picture is already the current one.
        if (picture != mCurrentPicture) {
            mCurrentPicture = picture;
            mPagerFragment.getViewPager().setCurrentItem(mCurrentPicture);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            // The back key goes through goBack so the position event is posted, and returning true
            // consumes the key.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
}
