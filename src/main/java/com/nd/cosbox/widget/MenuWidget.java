/*
 * Builds a strip of recommended menu entries fetched from the server, each with an icon, an
 * optional label and a route URL. The constructor inflates the layout, then sends a request keyed
 * on the app's version name right away. A successful response is stored in a file cache as JSON
 * and rendered. A failed request falls back to the cached list if it has entries. A tap shows the
 * visitor popup when the user is not logged in, and otherwise opens the entry's stored URL through
 * the Router.
 */
package com.nd.cosbox.widget;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.MenuItemRequest;
import com.nd.cosbox.business.graph.model.MenuItem;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MenuWidget extends LinearLayout implements View.OnClickListener {

    ImageLoader mImageLoader = ImageLoader.getInstance();
    private View mHeaderRl;

    Activity mContext;
    private LinearLayout mLlTjTop;
    /**
     * File cache key shared by getCacheList and storeDataTolocal, so what a success stores is what
     * an error reads back.
     */
    String mCacheKey = "menu_list";

    public MenuWidget(Activity context) {
        super(context);
        this.mContext = context;
        initView();
        getMenu();
    }

    private void initView() {
        mHeaderRl = LayoutInflater.from(mContext).inflate(R.layout.layout_tj_menu, this);
        mLlTjTop = (LinearLayout) mHeaderRl.findViewById(R.id.ll_tj_top);
    }

    /**
     * Parses the last stored JSON back into a list of MenuItem with Gson; the error handler treats
     * a null or empty result as no cache.
     */
    protected ArrayList getCacheList() {
        Cache.CacheInterface cache = Cache.newCache(mContext, Cache.CacheType.File);
        String json = cache.get(mCacheKey);
        return new Gson().fromJson(json, new TypeToken<List<MenuItem>>() {
        }.getType());
    }

    /**
     * 获取推荐功能
     */
    public void getMenu() {
        // Stays empty if the package lookup throws, and the request is still sent with that empty
        // version.
        String versionName = "";
        try {
            versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        MenuItemRequest categoryItemRequest = new MenuItemRequest(new RequestHandler<MenuItem>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the cached copy is shown; with no cache the strip is left
                // as it was.
                ArrayList<MenuItem> cacheList = getCacheList();
                if (cacheList != null && cacheList.size() != 0) {
                    setMenuView(cacheList);
                }
            }

            @Override
            public void onResponse(MenuItem response) {
                if (response != null) {
                    // Stored before rendering. storeDataTolocal ignores a null or empty list, so
                    // an empty response keeps the earlier cache while setMenuView hides the strip.
                    storeDataTolocal(response.getAppMenuItems());
                    MenuWidget.this.setMenuView(response.getAppMenuItems());
                }
            }
        }, MenuItemRequest.getMenuItems(versionName));
        // The request runs asynchronously; both callbacks above fire later and render through
        // setMenuView.
        CosApp.requestQueue.add(categoryItemRequest);
    }

    private void setMenuView(final ArrayList<MenuItem> list) {
        // A null or empty list hides the whole container instead of leaving blank space.
        if (list == null || list.size() == 0) {
            mLlTjTop.setVisibility(GONE);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            View iconView = LayoutInflater.from(mContext).inflate(R.layout.item_index_menu, null);
            ImageView index_iv = (ImageView) iconView.findViewById(R.id.icon);
            TextView textView = (TextView) iconView.findViewById(R.id.tv_name);
            index_iv.setMaxHeight(DisplayUtil.dip2px(50));
            index_iv.setMinimumHeight(DisplayUtil.dip2px(40));
            index_iv.setMinimumWidth(DisplayUtil.dip2px(40));
            // A null entry still gets an inflated, clickable view with no URL tag; onClick then
            // finds an empty tag and does nothing.
            if (list.get(i) != null) {
                String name = list.get(i).getName();
                // The URL is kept on the view under a resource-id key so the shared onClick can
                // read it back for each item.
                iconView.setTag(R.string.tag_menu_url, list.get(i).getUrl());
                mImageLoader.displayImage(list.get(i).getImage().getUrl(), index_iv, CosApp.getDefaultImageOptions(0));

                if (StringUtils.isEmpty(name)) {
                    textView.setVisibility(GONE);
                } else {
                    textView.setVisibility(VISIBLE);
                    textView.setText(name);
                }
            }
            iconView.setOnClickListener(this);
            // Every item gets weight 1, so the container's spare space is shared equally among the
            // entries.
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            iconView.setLayoutParams(params);
            if (mLlTjTop.getVisibility() != View.VISIBLE) {
                mLlTjTop.setVisibility(View.VISIBLE);
            }
            mLlTjTop.addView(iconView);
        }
    }

    private void storeDataTolocal(final ArrayList<MenuItem> list) {
        if (StringUtils.isNullEmpty(mCacheKey)) {
            return;
        }

        if (list == null || list.size() == 0) {
            return;
        }
        Cache.CacheInterface cache = Cache.newCache(mContext, Cache.CacheType.File);
        cache.put(mCacheKey, new Gson().toJson(list));
    }

    private void setImageViewLayoutParams(ImageView iv_menu, int k, int size) {
        ViewGroup.LayoutParams layoutParams = mLlTjTop.getLayoutParams();
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(caculateItemWidth(k, size), layoutParams.height);

        iv_menu.setLayoutParams(p);
        iv_menu.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (k == 0) {
            p.leftMargin = 0;
        } else {
            p.leftMargin = DisplayUtil.dip2px(mContext, 5);
        }
    }

    private int caculateItemWidth(int padding, int size) {
        return (mContext.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(mContext,
                padding * 5 + 20)) / size;
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when ViewUtils.isOverTime(v) returns true; other taps are
        // ignored.
        if (ViewUtils.isOverTime(v)) {
            if (!CosApp.isLogin()) {
                PopVisitor popVisitor = new PopVisitor(mContext);
                popVisitor.showAtLocation(mContext, mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                return;
            }
            String tag = (String) v.getTag(R.string.tag_menu_url);
            // A null tag becomes empty and whitespace is trimmed, so only a non-blank URL reaches
            // the Router.
            tag = tag == null ? "" : tag.trim();
            if (!StringUtils.isEmpty(tag)) {
                Router.sharedRouter().open(tag);
            }

        }
    }
}
