/*
 * Shows charm rankings for the person in the DongTaiPersonModel argument. Three CharmStandingFrag
 * tabs (total, monthly, weekly) sit in a ViewPager under a tab strip inside a ScrollableLayout.
 * When the model's title matches the "my detail" string, a header also shows that person's charm
 * values and places, fetched by GetCharmRankRequest and filled in asynchronously by
 * DealCharmRankListenr. inflateView loads the model, finds the views and then builds everything in
 * setView, which depends on the model and the logged-in user being present. The ScrollableLayout
 * is pointed at the selected tab's fragment as its current scrollable container, first tab 0 and
 * then each page the user selects.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.TabPageIndicatorAdapter;
import com.nd.cosbox.adapter.dragDropAdapter.Item;
import com.nd.cosbox.business.GetCharmRankRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.CharmCount;
import com.nd.cosbox.business.model.DongTaiPersonModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scrollablelayout.ScrollableHelper;
import com.scrollablelayout.ScrollableLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CharmRankFragment extends BaseNetFragment {
    /**
     * Argument key for the person model; each tab's bundle carries the same model under the
     * literal "model".
     */
    public static String PARAM_MODEL = "model";
    View view;
    public PagerSlidingTabStrip indicator;
    public ViewPager pager;
    public TextView mTvTitle;
    ScrollableLayout parent_scroll;
    private ImageView mCharmValueIV1;
    private ImageView mCharmValueIV2;

    /**
     * Tab items in page order; a pager page index is used directly as an index into this list, so
     * items must be added as ids 0, 1, 2 in that order.
     */
    private List<Item> mOrderItems = new ArrayList<Item>();
    private TabPageIndicatorAdapter mFdapter;

    private RelativeLayout mIsMeRL;
    private CircleImageView mUserLogoCV;
    private ImageView mVIv;
    private TextView mUserNameTV;
    LinearLayout mMedalLL;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDpOption;
    private ImageView mUserSexIV;
    private DongTaiPersonModel model;
    TextView mTotalCharmValueTitleTV;
    TextView mTotalCharmPlaceTitleTV;
    TextView total_charm_value;
    TextView monthly_charm_value;
    TextView weekly_charm_value;
    TextView total_charm_place;
    TextView monthly_charm_place;
    TextView weekly_charm_place;
    LinearLayout ll_top;
    /**
     * Tab titles indexed by fragment id: 0 total, 1 monthly, 2 weekly.
     */
    private static final int[] TITLE = new int[]{
            R.string.charm_total_standings,
            R.string.charm_monthly_standings,
            R.string.charm_weekly_standings
    };

    @Override
    protected View inflateView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_charm, null);
        if (getArguments() != null) {
            model = (DongTaiPersonModel) getArguments().getSerializable(PARAM_MODEL);
        }
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
        findViews();
        setView();

        return view;
    }

    public void findViews() {
        parent_scroll = (ScrollableLayout) view.findViewById(R.id.parent_scroll);
        indicator = (PagerSlidingTabStrip) view
                .findViewById(R.id.tabs);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        mIsMeRL = (RelativeLayout) view.findViewById(R.id.charm_ismerl);
        mUserLogoCV = (CircleImageView) view.findViewById(R.id.charm_userlogo);
        mUserNameTV = (TextView) view.findViewById(R.id.charm_username);
        mUserSexIV = (ImageView) view.findViewById(R.id.charm_usersex);
        mCharmValueIV1 = (ImageView) view.findViewById(R.id.charm_value1);
        mCharmValueIV2 = (ImageView) view.findViewById(R.id.charm_value2);
        mVIv = (ImageView) view.findViewById(R.id.v);
        mMedalLL = (LinearLayout) view.findViewById(R.id.medals);
        pager = (ViewPager) view.findViewById(R.id.pager);
        total_charm_value = (TextView) view.findViewById(R.id.total_charm_value);
        mTotalCharmValueTitleTV = (TextView) view.findViewById(R.id.total_charm_value_title);
        monthly_charm_value = (TextView) view.findViewById(R.id.monthly_charm_value);
        weekly_charm_value = (TextView) view.findViewById(R.id.weekly_charm_value);
        total_charm_place = (TextView) view.findViewById(R.id.total_charm_place);
        mTotalCharmPlaceTitleTV = (TextView) view.findViewById(R.id.total_charm_place_title);
        monthly_charm_place = (TextView) view.findViewById(R.id.monthly_charm_place);
        weekly_charm_place = (TextView) view.findViewById(R.id.weekly_charm_place);
    }

    private void setView() {
        // Without a model or a logged-in user nothing is built, leaving the pager with no adapter
        // and no tabs.
        if (model == null || CosApp.getmTiebaUser() == null) {
            return;
        }
        // Only the "my detail" title shows the header and fetches charm figures; any other title
        // collapses ll_top to a height of 1 pixel and makes no request.
        if (mActivity.getResources().getString(R.string.charm_my_detail).equals(model.getTitle())) {
            CommonUI.setTextShadowBg(mTotalCharmValueTitleTV);
            CommonUI.setTextShadowBg(mTotalCharmPlaceTitleTV);
            // Viewing someone else shows their avatar, name, medals and sex and hides the two
            // charm images; viewing oneself hides that row and shows the images instead.
            if (!model.getUid().equals(CosApp.getmTiebaUser().getUid())) {
                mIsMeRL.setVisibility(View.VISIBLE);
                mImageLoader.displayImage(model.getAvatar(), mUserLogoCV, mDpOption);
                CommonUI.setMetals(model.getMedal(), mActivity, mVIv, mImageLoader, mDpOption, mUserNameTV, mMedalLL);
                mUserNameTV.setText(model.getNickname());
                setSexView();
                mCharmValueIV1.setVisibility(View.GONE);
                mCharmValueIV2.setVisibility(View.GONE);
            } else {
                mIsMeRL.setVisibility(View.GONE);
                mCharmValueIV1.setVisibility(View.VISIBLE);
                mCharmValueIV2.setVisibility(View.VISIBLE);
            }
            initData();
        } else {
            ViewGroup.LayoutParams params = ll_top.getLayoutParams();
            params.height = 1;
            ll_top.setLayoutParams(params);
        }
        newAndSetFragment(0);
        newAndSetFragment(1);
        newAndSetFragment(2);
        mFdapter = new TabPageIndicatorAdapter(getChildFragmentManager(), mOrderItems);
        pager.setAdapter(mFdapter);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the outer scroll layout in step with the visible tab, which requires each
                // tab fragment to implement ScrollableContainer.
                parent_scroll.getHelper().setCurrentScrollableContainer(
                        (ScrollableHelper.ScrollableContainer) mOrderItems.get(arg0).getFragment());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Tab 0 is shown first, so it is made the current container before any page change
        // happens.
        parent_scroll.getHelper().setCurrentScrollableContainer(
                (ScrollableHelper.ScrollableContainer) mOrderItems.get(0).getFragment());
    }

    private void setSexView() {
        // Gender 1 shows the male icon, 2 the female icon, and any other value hides the icon.
        if (model.getGender() == 1) {
            mUserSexIV.setImageResource(R.drawable.male);
            mUserSexIV.setVisibility(View.VISIBLE);
        } else if (model.getGender() == 2) {
            mUserSexIV.setImageResource(R.drawable.female);
            mUserSexIV.setVisibility(View.VISIBLE);
        } else {
            mUserSexIV.setVisibility(View.GONE);
        }
    }

    private void newAndSetFragment(int fragmentId) {
        CharmStandingFrag fragment = new CharmStandingFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        // The type is the fragment id plus one; e.g. id 0 gives type "1" with the total standings
        // title, and id 2 gives "3" with the weekly title.
        bundle.putString("type", String.valueOf(fragmentId + 1));
        fragment.setArguments(bundle);
        mOrderItems.add(new Item(fragmentId, getString(TITLE[fragmentId]), fragment));
    }

    private class DealCharmRankListenr implements RequestHandler<CharmCount> {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors only produce a toast; the header views keep whatever text they already held.
            CommonUI.toastMessage(mActivity, error.getMessage());
        }

        @Override
        public void onResponse(CharmCount response) {
            if (response == null) {
                return;
            }
            setRankView(weekly_charm_place, response.week_rank);
            setRankView(monthly_charm_place, response.month_rank);
            setRankView(total_charm_place, response.total_rank);
            // Only the total place and total value can turn white, and only when their value is
            // "0"; no other value resets the color.
            setTextColor(total_charm_place, response.total_rank);
            setTextColor(total_charm_value, response.total_charm);
            setCharmValue(total_charm_value, response.total_charm);
            setCharmValue(monthly_charm_value, response.month_charm);
            setCharmValue(weekly_charm_value, response.week_charm);
        }

        void setRankView(TextView textView, String value) {
            // A rank of "0" shows the out-of-rank-list text instead of a number.
            if ("0".equals(value)) {
                textView.setText(R.string.charm_out_rank_list);
            } else {
                textView.setText(value);
            }
        }

        void setTextColor(TextView textView, String value) {
            if ("0".equals(value)) {
                textView.setTextColor(mActivity.getResources().getColor(R.color.white));
            }
        }

        void setCharmValue(TextView textView, String value) {
            // The value must be a decimal integer string: Integer.valueOf throws
            // NumberFormatException for null or any other text before StringUtils can format it.
            textView.setText(StringUtils.numberToString(Integer.valueOf(value).intValue()));
        }
    }

    private void initData() {
        GetCharmRankRequest.PostParam postParam = new GetCharmRankRequest.PostParam();
        // sid comes from the logged-in user and uid from the model, so the request is sent with
        // the current user's sid about the person being viewed; setView checks that user is
        // non-null before this runs.
        postParam.params.sid = CosApp.getmTiebaUser().getSid();
        postParam.params.uid = model.getUid();
        DealCharmRankListenr dealCharmRankListenr = new DealCharmRankListenr();
        GetCharmRankRequest charmRankRequest = new GetCharmRankRequest(dealCharmRankListenr, postParam);
        mRequestQuee.add(charmRankRequest);
    }
}
