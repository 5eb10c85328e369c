/*
 * Feeds a pinned-header list of PVE maps in which each row shows two map cells, optionally
 * preceded by a banner section filled from a news request. setData counts models by type (1, 2, 3)
 * into the parallel lists mGroupTypeList and mGroupNumList. The section and row counts, the index
 * math in getItemView and the header titles all read those lists, and the overridden
 * notifyDataSetChanged rebuilds them before each refresh. Outside search mode, section 0 is an
 * extra one-row group that shows the shared banner view, which doLoadTopic fills asynchronously.
 * Tapping a cell reads the list index stored in its tag, and onClick opens a screen chosen by the
 * model's code.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.GloryShopActivity;
import com.nd.cosbox.activity.GloryTitleActivity;
import com.nd.cosbox.activity.ZZSLDetailActivity;
import com.nd.cosbox.business.NewsListRequest;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.business.model.NewsTitleEntry;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.HonorBattleFieldFragment;
import com.nd.cosbox.fragment.PVEMapDetailFragment;
import com.nd.cosbox.model.PVEMapModel;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class PVEMapAndCircleListAdapter extends SectionedBaseAdapter implements View.OnClickListener {

    /**
     * View type for the banner row; only section 0 gets it, and only outside search mode.
     */
    private static final int ITEM_VIEWFLOW = 0;

    /**
     * View type for every two-cell grid row.
     */
    private static final int ITEM_GRID = 1;
    /**
     * 标记是否为地图搜索模式
     */
    private boolean isSearch = false;

    private final LayoutInflater mInflater;

    /**
     * Models in display order; the grid index math assumes all type-1 models come first, then all
     * type-2, then all type-3, each group contiguous.
     */
    private List<PVEMapModel> mMapsList;

    private final ImageLoader mImageLoader;

    private final DisplayImageOptions mDpOption;

    /**************** 轮播图 ***************/
    private BGABanner banner;
    /**
     * Created once in the constructor; doLoadTopic attaches it to the banner together with the
     * fetched entries.
     */
    private RotationBannerAdapter mTopAdapter;
    ArrayList<NewsTitleEntry> mTopicList;
    private Context mCtx;
    /**
     * Banner layout inflated once in the constructor; this same instance is returned as the row
     * for section 0 instead of a recycled view.
     */
    private LinearLayout headerRl;
    /**
     * Lets the anonymous response listener in doLoadTopic call this adapter's
     * notifyDataSetChanged.
     */
    private PVEMapAndCircleListAdapter mThis;
    /************** 布局上的分组 **************/
    private List<String> mGroupTypeList;

    /**
     * Item counts parallel to mGroupTypeList: entry k is how many models section k holds, and 1
     * for the banner group.
     */
    private ArrayList<Integer> mGroupNumList;
    /**
     * Display width in pixels, read once in the constructor and used to size the grid icons.
     */
    int mScreenWidth;

    /**
     * Starts the banner request and then runs setData, so the group lists exist before the list
     * asks for counts; the banner answers later and refreshes the list itself.
     */
    public PVEMapAndCircleListAdapter(List<PVEMapModel> itemList, Context ctx, boolean isSearch,
                                      ViewGroup parentView) {
        mInflater = LayoutInflater.from(ctx);
        mMapsList = itemList;
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
        mCtx = ctx;
        this.isSearch = isSearch;
        headerRl = (LinearLayout) mInflater.inflate(R.layout.layout_banner, null);
        mThis = this;
        mParentView = parentView;
        banner = (BGABanner) headerRl.findViewById(R.id.banner);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mTopAdapter = new RotationBannerAdapter(ctx);
        doLoadTopic();
        setData();
    }

    /**
     * Only swaps the reference; the group lists are rebuilt on the next notifyDataSetChanged call.
     */
    public void setmMapsList(List<PVEMapModel> mMapsList) {
        this.mMapsList = mMapsList;
    }

    private ViewGroup mParentView;

    /**
     * Rebuilds the grouping from mMapsList. Example outside search: types [1,1,1,2,3,3,3,3] give
     * titles [guozhan, slfb, ryzc, shzsd] with counts [1,3,1,4]. A type with zero models adds no
     * section, and types other than 1 to 3 are not counted. In search mode the banner group is
     * left out, so section 0 is the first map group.
     */
    public void setData() {
        int lltype = 0;
        int mztype = 0;
        int zltype = 0;
        mGroupTypeList = new ArrayList<String>();
        mGroupNumList = new ArrayList<Integer>();
        if (mMapsList != null && mMapsList.size() > 0) {
            for (PVEMapModel model : mMapsList) {
                if (model.getType() == 1) {
                    lltype++;
                }
                if (model.getType() == 2) {
                    mztype++;
                }
                if (model.getType() == 3) {
                    zltype++;
                }
            }
        }
        // The banner group is added first so that its section index is 0, which getItemViewType
        // and getItemView rely on.
        if (!isSearch) {
            mGroupTypeList.add(mCtx.getString(R.string.guozhan));
            mGroupNumList.add(1);// 国战的内容暂时只有一个
        }
        if (lltype != 0) {
            mGroupTypeList.add(mCtx.getString(R.string.slfb));
            mGroupNumList.add(lltype);
        }
        if (mztype != 0) {
            mGroupTypeList.add(mCtx.getString(R.string.ryzc));
            mGroupNumList.add(mztype);
        }
        if (zltype != 0) {
            mGroupTypeList.add(mCtx.getString(R.string.shzsd));
            mGroupNumList.add(zltype);
        }

    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        // Zero until setData has run.
        return mGroupTypeList == null ? 0 : mGroupTypeList.size();
    }

    @Override
    public int getCountForSection(int section) {
        // Rows needed to show a section at two cells per row, rounding up: 3 models give 3/2 + 1 =
        // 2 rows, 4 give 2, and the banner group's count of 1 gives one row.
        int gridCount;
        int viewcount;
        if (mGroupNumList == null) { return 0; }
        gridCount = mGroupNumList.get(section);
        viewcount = gridCount / 2 + (gridCount % 2 == 0 ? 0 : 1);
        return viewcount;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(section, position);

        // The banner row returns the single headerRl view and ignores convertView.
        if (type == ITEM_VIEWFLOW) {

            convertView = (View) headerRl;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 350);
            WindowManager windowManager = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
            params.height = windowManager.getDefaultDisplay().getWidth() / 16 * 9;
        } else {
            ViewHolder holder;
            // A recycled view may be the banner, whose tag is null, so a fresh grid row is
            // inflated in that case.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.item_pve_map_grid, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            View[] items = new View[2];
            ImageView[] ivs = new ImageView[2];
            TextView[] tvs = new TextView[2];

            items[0] = holder.item1;
            items[1] = holder.item2;
            ivs[0] = holder.mIvMapImg1;
            ivs[1] = holder.mIvMapImg2;
            tvs[0] = holder.mTvMapName1;
            tvs[1] = holder.mTvMapName2;
            // Absolute index into mMapsList of this row's first cell: the counts of all earlier
            // map sections plus two per earlier row in this section.
            int firstIndex = 0;
            int start = 0;// 国战的section为0额外添加的，要从section为1的开始计算index
            if (isSearch) {
                start = 0;
            } else {
                start = 1;
            }
            // Example outside search with counts [1,3,4]: section 2, position 1 gives 3 + 1*2 = 5,
            // so the row shows models 5 and 6.
            for (int i = start; i < section; i++) {
                firstIndex += mGroupNumList.get(i);
            }
            firstIndex += position * 2;
            for (int i = 0; i < 2; i++) {

                // Each icon is half the screen width minus 20 px, at a 16:9 ratio; a 1080 px
                // screen gives 530 by 298.
                ViewGroup.LayoutParams param = ivs[i].getLayoutParams();
                param.width = (mScreenWidth - 20) / 2;// 取屏幕的一半-间隔
                param.height = param.width * 9 / 16;
                ivs[i].setLayoutParams(param);

                // When a section has an odd count, the second cell of its last row is hidden and
                // its click listener removed.
                if (position * 2 + i < mGroupNumList.get(section)) {
                    ivs[i].setVisibility(View.VISIBLE);
                    tvs[i].setVisibility(View.VISIBLE);
                    PVEMapModel item = mMapsList.get(firstIndex + i);
                    tvs[i].setText(item.getName());

                    String preUrl = (String) ivs[i].getTag();

                    // The icon name is kept in the tag, so a recycled view already showing this
                    // icon skips decoding it again.
                    if (TextUtils.isEmpty(preUrl) || !preUrl.equals(item.getIcon()) ) {
                    	// Maps the icon file name to a raw resource name: 'Map01.jpg' becomes
                    	// 'raw/map01', which is resolved inside the app's own package.
                    	String icon = "raw/" + item.getIcon().replace(".jpg", "").toLowerCase() ;
                        
                        int resID = mCtx.getResources().getIdentifier(icon, null, mCtx.getPackageName());
                        
                        Bitmap bitmap = BitmapFactory.decodeStream(mCtx.getResources().openRawResource(resID));
                        
                        ivs[i].setImageBitmap(bitmap);
                        
                        ivs[i].setTag(item.getIcon());
                    }

                    // The tag carries the absolute list index that onClick reads back.
                    items[i].setTag(firstIndex + i);
                    items[i].setOnClickListener(this);
                } else {
                    ivs[i].setVisibility(View.GONE);
                    tvs[i].setVisibility(View.GONE);
                    items[i].setOnClickListener(null);
                }

            }
        }
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Header views are recycled; only the title's visibility and text change.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pve_map_list_header, null);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Section 0 never shows a title, whether it holds the banner or, in search mode, the first
        // map group.
        if (section == 0) {
            holder.mHeroHeadTv.setVisibility(View.GONE);
        } else {
            holder.mHeroHeadTv.setVisibility(View.VISIBLE);
            holder.mHeroHeadTv.setText(mGroupTypeList.get(section));
        }
        return convertView;
    }

    @Override
    public int getItemViewTypeCount() {

        return 2;
    }

    @Override
    public int getItemViewType(int section, int position) {
        // The banner type appears only at section 0 outside search mode; every position in that
        // section maps to it.
        return section == 0 && !isSearch ? ITEM_VIEWFLOW : ITEM_GRID;
    }

    public static class ViewHolder {

        ViewHolder(View view) {
            item1 = view.findViewById(R.id.grid1);
            item2 = view.findViewById(R.id.grid2);
            mIvMapImg1 = (ImageView) item1.findViewById(R.id.pve_map_icon);
            mTvMapName1 = (TextView) item1.findViewById(R.id.pve_map_name);
            mIvMapImg2 = (ImageView) item2.findViewById(R.id.pve_map_icon);
            mTvMapName2 = (TextView) item2.findViewById(R.id.pve_map_name);
        }

        View item1, item2;
        ImageView mIvMapImg1, mIvMapImg2;

        TextView mTvMapName1, mTvMapName2;
    }

    public static class HeaderViewHolder {
        TextView mHeroHeadTv;

        HeaderViewHolder(View headerView) {
            mHeroHeadTv = (TextView) headerView.findViewById(R.id.pve_map_header_name);
        }
    }

    @Override
    public void onClick(View view) {

        // Index set by getItemView, so it points into the current mMapsList.
        int position = (Integer) view.getTag();
        Bundle bundle = new Bundle();
        PVEMapModel model = mMapsList.get(position);
        int code = model.getCode();
        // Map detail is the default target, and the codes below pick another screen; because the
        // codes are distinct, at most one override applies.
        Intent toDetailIntent = new Intent(mCtx, PVEMapDetailFragment.class);
        if (code == 30
                || code == 31
                || code == 320
        ) {
            toDetailIntent = new Intent(mCtx, HonorBattleFieldFragment.class);
        }
        if (code == 400) {
            toDetailIntent = new Intent(mCtx, GloryShopActivity.class);
        }
        if (code == 410) {
            toDetailIntent = new Intent(mCtx, GloryTitleActivity.class);
        }
        if (code == 316) {
            toDetailIntent = new Intent(mCtx, ZZSLDetailActivity.class);
        }
        // Every target receives the tapped model under the key 'pve_map_model'.
        bundle.putSerializable("pve_map_model", model);
        toDetailIntent.putExtras(bundle);
        mCtx.startActivity(toDetailIntent);

    }

    /**
     * Fetches banner entries asynchronously through the app's shared request queue; an error only
     * shows a toast and leaves the banner as it was.
     */
    public void doLoadTopic() {
        NewsListRequest request = new NewsListRequest(new Response.Listener<NewsList>() {

            @Override
            public void onResponse(NewsList response) {
                // An empty response changes nothing, so any earlier banner content stays.
                if (response.indexdata.size() != 0) {
                    mTopicList = new ArrayList<NewsTitleEntry>();
                    Log.e("doLoadTopic ", "response:" + response);
                    for (NewsList.NewsEntry func : response.indexdata) {
                        NewsTitleEntry entry = new NewsTitleEntry();
                        // Each entry gets its own fresh ImageView built on the adapter's context.
                        entry.setIv(new ImageView(mCtx));
                        entry.setTitle(func.newstitle);
                        entry.setImage(func.newspic);
                        entry.setContent(func.content);
                        entry.setUrl(func.newsurl);
                        mTopicList.add(entry);
                    }
                    // Autoplay is enabled only when there is more than one entry to rotate.
                    if (mTopicList.size() > 1) {
                        banner.setAutoPlayAble(true);
                    } else {
                        banner.setAutoPlayAble(false);
                    }
                    banner.setAdapter(mTopAdapter);
                    banner.setData(mTopicList, null);
                    // Refreshes the list, which through the override below also rebuilds the
                    // groups.
                    mThis.notifyDataSetChanged();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastVolleyError(mCtx, error);
            }
        }, 1, "139978");
        CosApp.requestQueue.add(request);
    }

    /**
     * Runs setData before the base class notifies observers, so the section and row counts match
     * mMapsList at the moment the list redraws.
     */
    @Override
    public void notifyDataSetChanged() {
        setData();
        super.notifyDataSetChanged();
    }
}
