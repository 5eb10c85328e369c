/*
 * Shows one nearby internet cafe passed in as a serializable PlacesBean: its logo, name and price
 * range, plus two tabs (info and activities). Each tab fragment receives the same bean in its
 * arguments under BEAN. The right title button saves a screenshot to a timestamped file and opens
 * the share dialog. The dialog's two extra entries reuse that file, either posting it through
 * TiebaPostActivity or saving it locally again. initView calls initData before creating the
 * adapter, so bean is already set when pages are built.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.dragDropAdapter.Item;
import com.nd.cosbox.business.model.NearbyNetModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.fragment.NearbyNeActivitiesFragment;
import com.nd.cosbox.fragment.NearbyNeInfoFragment;
import com.nd.cosbox.fragment.NearbyNetFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近网吧详情
 */
public class NearbyNetDetailActivity extends BaseNetActivity implements View.OnClickListener {
    private ImageView mIvImage;
    private TextView mTvName;
    private TextView mTvTitle;
    private TextView mTvPrice;
    private PagerSlidingTabStrip indicator;
    private ViewPager pager;
    private TabPageIndicatorAdapter mFdapter;
    /**
     * Assigned on the first share click as millisecond time plus ".png" and reused afterward. The
     * dialog listeners and saveCurrentImage all build their path from it, so they depend on a
     * share click having happened first.
     */
    private String mFileName;
    public static final String BEAN = "bean";
    private NearbyNetModel.PlacesBean bean;
    private ShareDialogFragment shareDialog;

    /**
     * Tab order must match getItem: position 0 is info and position 1 is activities. getCount
     * returns this array's length, so adding a tab means changing both.
     */
    private static final int[] TITLE = {R.string.nearby_net_info,
            R.string.nearby_net_activity};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_net_detail);
        initView();
    }

    private List<Item> mOrderItems = new ArrayList<>();

    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        setLeftButtonVisibility(View.VISIBLE);
        mTvName = (TextView) findViewById(R.id.tv_net_name);
        mTvPrice = (TextView) findViewById(R.id.tv_net_price);
        indicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        initData();
        mFdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager.setAdapter(mFdapter);
        indicator.setViewPager(pager);

        initShareDialog();
    }

    public void initData() {
        // The key comes from NearbyNetFragment, so the sender and this screen must use the same
        // constant. Without the extra, bean stays null, the header keeps its layout defaults, and
        // both tabs receive a null bean.
        bean = (NearbyNetModel.PlacesBean) getIntent().getSerializableExtra(NearbyNetFragment.INTENT_NAME);
        if (bean != null) {
            mImageLoader.displayImage(bean.getLogo().getUrl(), mIvImage,
                    mDpOption);
            mTvName.setText(bean.getName());
            setTitle(bean.getName());
            setRightButtonText(mCtx.getString(R.string.share));
            String price = bean.getBetweenPrice();
            // An empty price uses INVISIBLE rather than GONE, so the view keeps its layout space.
            if (StringUtils.isEmpty(price)) {
                mTvPrice.setVisibility(View.INVISIBLE);
            } else {
                mTvPrice.setVisibility(View.VISIBLE);
                // A price such as "5-8" is shown with the unit string appended directly after it.
                mTvPrice.setText(price + getResources().getString(R.string.nearby_net_unit));
            }
        }
    }

    public class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // A fresh bundle is built on each call; FragmentPagerAdapter calls getItem only when
            // the fragment for that position is not already in the manager.
            Bundle bundle = new Bundle();
            bundle.putSerializable(BEAN, bean);
            switch (position) {
                case 0:
                    fragment = new NearbyNeInfoFragment();
                    break;
                case 1:
                    fragment = new NearbyNeActivitiesFragment();
                    break;
                // getCount returns 2, so only positions 0 and 1 are requested and this branch
                // repeats the info page.
                default:
                    fragment = new NearbyNeInfoFragment();
                    break;
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes TITLE directly, so it must stay below getCount.
            return getResources().getString(TITLE[position]);
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

    void initShareDialog() {
        shareDialog = new ShareDialogFragment();
        shareDialog.overaddListener(
                R.string.share_tieba, new ShareDialogFragment.MediaListener() {
                    @Override
                    public void onChoose(int id) {
                        Intent intent = new Intent(NearbyNetDetailActivity.this, TiebaPostActivity.class);
                        ArrayList<String> filePath = new ArrayList<>();
                        // This path must match the one used in onClick and saveCurrentImage: the
                        // SD card path plus "/cosbox/screenImage/" plus mFileName. The dialog is
                        // shown only from onClick after mFileName is set.
                        filePath.add(CommonUtils.getSDCardPath() + "/cosbox/screenImage/"
                                + mFileName);
                        // The image list goes to the post screen through a static field rather
                        // than intent extras, so it has to be assigned before startActivity.
                        AbsPostActivity.mUploadImgPaths = filePath;
                        startActivity(intent);
                    }
                });

        shareDialog.overaddListener(R.string.share_local,
                new ShareDialogFragment.MediaListener() {

                    @Override
                    public void onChoose(int id) {
                        saveCurrentImage();
                    }
                });
    }

    private void saveCurrentImage() {
        // The toast with the saved path appears only when the save reports success.
        if (CommonUtils.getandSaveCurrentImage(this, mFileName)) {
            CommonUI.toastMessage(this, getString(R.string.share_local_url,
                    CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // super.onClick always runs first; after that, the click is dropped unless
        // ViewUtils.isOverTime passes.
        if (!ViewUtils.isOverTime(v)) {
            return;
        }

        switch (id) {
            case R.id.btnRightTv:

                if (TextUtils.isEmpty(mFileName)) {
                    mFileName = System.currentTimeMillis() + ".png";
                }
                // The share dialog opens only after the screenshot is saved, and it receives the
                // same file path the dialog listeners rebuild.
                if (CommonUtils.getandSaveCurrentImage(this, mFileName)) {
                    shareDialog.sharePic(this, CommonUtils
                                    .getSDCardPath()
                                    + "/cosbox/screenImage/" + mFileName, 3,
                            "my record");
                }
                break;

            default:
                break;
        }

    }
}
