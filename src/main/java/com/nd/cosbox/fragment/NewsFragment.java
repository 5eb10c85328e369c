/*
 * Hosts the news screen as seven tabbed pages built from one shared list, mOrderItems, of Item
 * entries, each holding a title and a page fragment. The list feeds two adapters: a
 * FragmentStatePagerAdapter behind the ViewPager and tab strip, and a drag-and-drop grid adapter
 * that shows the tabs as a grid for reordering and jumping. The order button swaps the tab strip
 * for the grid overlay and back, with clickorder tracking which is shown. After a drag, both the
 * tab strip and the pager adapter are told to refresh. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy, and one event type selects the first page.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.dragDropAdapter.ExamplePagedDragDropGridAdapter;
import com.nd.cosbox.adapter.dragDropAdapter.Item;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseNetFragment implements View.OnClickListener{

    /**
     * Tab titles indexed by the index given to each Item; the array length, seven, is also the
     * page count reported by the pager adapter.
     */
    private final static int[] TITLE = { R.string.tj, R.string.youxi, R.string.video, R.string.manhua,  R.string.games,R.string.news, R.string.publish};

    PagerSlidingTabStrip indicator;

    ViewPager pager;

    ImageView mOrder;

    TextView mOrderTv;

    PagedDragDropGrid mOrderGv;

    View pop_view;

    /**
     * True while the order grid overlay is open; flipped by clickOrder, by a tap on pop_view and
     * by a tap on a grid item.
     */
    private boolean clickorder = false;
    /**
     * Shared by both adapters: the pager adapter keeps this same list reference, so both read the
     * same order.
     */
    private List<Item> mOrderItems = new ArrayList<>();
   private TabPageIndicatorAdapter mFdapter;


    ExamplePagedDragDropGridAdapter mDragAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Keeps this instance, with its item list, across configuration changes instead of
        // recreating it.
        setRetainInstance(true);
    }

    /**
     * Wraps the fragment with a "key" argument and its localized title TITLE[index], then appends
     * it; index must be 0 to 6, and call order sets the initial tab order.
     */
    void newAndAddFragment(int index, String key, BaseNetFragment fragment){
        BaseNetFragment tjFragment = fragment;
        Bundle tjbundle = new Bundle();
        tjbundle.putString("key", key);
        tjFragment.setArguments(tjbundle);
        Item tjItem = new Item(index, getActivity().getString(TITLE[index]), tjFragment);
        mOrderItems.add(tjItem);
    }

    /**
     * Needs the views found in inflateView, so it runs only after them; DiscoveryFragment and
     * ManhuaFragment are added directly and get no "key" argument.
     */
    public void initView(){

        //推荐
        newAndAddFragment(0, "133600", new TjFragment());

        //发现
        Item search = new Item(1, getActivity().getString(TITLE[1]), new DiscoveryFragment());
        mOrderItems.add(search);

        //视频
        newAndAddFragment(2, "139078", new NewsVideoFragment());

        //漫画
        ManhuaFragment manhuaFragment = new ManhuaFragment();
        Item manhuaItem = new Item(3, getActivity().getString(TITLE[3]), manhuaFragment);
        mOrderItems.add(manhuaItem);

        //游戏
        newAndAddFragment(4, "133603", new ZhanduiHomeFragment());

        //快讯
        newAndAddFragment(5, "133599", new ChannelFragment<>());

        //时政
        newAndAddFragment(6, "133602", new ChannelFragment<>());


        // The adapter is built over the finished seven-item list, matching the count it reports
        // from TITLE.
        mFdapter = new TabPageIndicatorAdapter(getFragmentManager(), mOrderItems);
        pager.setAdapter(mFdapter);
        setPageChange();
        indicator.setViewPager(pager);


        // A grid item tap jumps to the page whose position is in the view's tag and closes the
        // overlay the same way pop_view does.
        mDragAdapter = new ExamplePagedDragDropGridAdapter(getActivity(), mOrderGv, mOrderItems , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("sgl", "tag"+v.getTag()+pager.getCurrentItem());
                // The tag is turned into a string and parsed, so it must hold a plain integer or
                // parseInt throws NumberFormatException.
                pager.setCurrentItem(Integer.parseInt(v.getTag() + ""));
                clickorder = !clickorder;
                indicator.setVisibility(View.VISIBLE);
                mOrderTv.setVisibility(View.GONE);
                mOrderGv.setVisibility(View.GONE);
                pop_view.setVisibility(View.GONE);
                mOrder.setImageResource(R.drawable.more2_normal);
            }
        });

        // Because the pager adapter returns POSITION_NONE for every page, this refresh makes the
        // pager rebuild all pages from the list.
        mDragAdapter.setmAfterDrag(new ExamplePagedDragDropGridAdapter.AfterDrag() {
            @Override
            public void doAfter() {
                indicator.notifyDataSetChanged();
                mFdapter.notifyDataSetChanged();
            }
        });
        // Marks the current page's title in the grid; right after setAdapter the current item is
        // normally 0, so the first item's name is marked.
        mDragAdapter.setNowLabel(mOrderItems.get(pager.getCurrentItem()).getName());
        mOrderGv.setAdapter(mDragAdapter);

    }

    /**
     * Sends an analytics event for pages 2 to 6 and none for pages 0 and 1; the event is chosen by
     * pager position, not by which Item sits there.
     */
    void setPageChange() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d("position:"+position);
                if (position == 2){
                    MobclickAgent.onEvent(mActivity, "news_video");
                } else if (position == 3) {
                    MobclickAgent.onEvent(mActivity, "manhua");
                } else if (position == 4) {
                    MobclickAgent.onEvent(mActivity, "news_game");
                } else if (position == 5) {
                    MobclickAgent.onEvent(mActivity, "news_news");
                } else if (position == 6) {
                    MobclickAgent.onEvent(mActivity, "news_public");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        // Inflated with no parent, so the base class receives the bare view tree.
        View view = inflater.inflate(R.layout.common_main, null);
        pager = (ViewPager) view.findViewById(R.id.pager);
        indicator = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        mOrder = (ImageView) view.findViewById(R.id.order);
        mOrderTv = (TextView) view.findViewById(R.id.orderTv);
        mOrderGv = (PagedDragDropGrid) view.findViewById(R.id.orderGv);
        pop_view = view.findViewById(R.id.pop_view);
        // Both the dimming view and the order button route to this fragment's onClick.
        pop_view.setOnClickListener(this);
        mOrder.setOnClickListener(this);
        initView();
        return view;
    }


    /**
     * Serves pages and titles straight from the shared item list by position.
     */
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter{
        private List<Item> orderItems = new ArrayList<>();
        private FragmentManager fm;

        public TabPageIndicatorAdapter(FragmentManager fm, List<Item> orderItems) {
            super(fm);
            this.fm = fm;
            // Replaces the empty list from the field initializer with the caller's reference, so
            // changes to mOrderItems are seen here directly.
            this.orderItems = orderItems;
        }

        @Override
        public int getItemPosition(Object object) {

            // Marks every page as changed, so notifyDataSetChanged recreates all pages in their
            // current list order.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int postion) {
            // Returns the fragment instance stored in the Item rather than creating a new one.
            Fragment fragment = orderItems.get(postion).getFragment();
            return fragment;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return orderItems.get(position).getName();
        }

        @Override
        public int getCount() {
            // The count comes from TITLE, not from the list size, so the list must hold at least
            // seven items.
            return TITLE.length;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order)
            clickOrder();
        // Closes the overlay; same steps as the closing branch of clickOrder, including the flag
        // flip.
        if (v.getId() == R.id.pop_view){
            indicator.setVisibility(View.VISIBLE);
            mOrderTv.setVisibility(View.GONE);
            mOrderGv.setVisibility(View.GONE);
            mOrder.setImageResource(R.drawable.more2_normal);
            pop_view.setVisibility(View.GONE);
            clickorder = !clickorder;
        }
    }

    /**
     * Opens the overlay when clickorder is false and closes it otherwise, then flips the flag once
     * for either branch.
     */
    public void clickOrder() {
        if (!clickorder){  //展开
            indicator.setVisibility(View.GONE);
            mOrderTv.setVisibility(View.VISIBLE);
            mOrderGv.setVisibility(View.VISIBLE);
            pop_view.setVisibility(View.VISIBLE);
            // Refreshes the marked label from the current page before the grid is redrawn, since
            // the page may have changed since the last opening.
            mDragAdapter.setNowLabel(mOrderItems.get(pager.getCurrentItem()).getName());
            mOrderGv.notifyDataSetChanged();
            mOrder.setImageResource(R.drawable.more2_selected);
        } else {       //关闭提
            indicator.setVisibility(View.VISIBLE);
            mOrderTv.setVisibility(View.GONE);
            mOrderGv.setVisibility(View.GONE);
            mOrder.setImageResource(R.drawable.more2_normal);
            pop_view.setVisibility(View.GONE);
        }
        clickorder = !clickorder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handled on the main thread by EventBus naming convention; only mainTab 0 with secondTab 0
     * acts, selecting page 0 after a 50 ms delay posted on the pager.
     */
    public void onEventMainThread(EventBusManager.NotifyTabFragment event) {
        if (event.mainTab == 0 && event.secondTab == 0){
            pager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(0);
                }
            }, 50);

        }
    }

}
