/*
 * Shows a paged, pull-to-refresh list of the users who follow the account whose uid is passed in
 * the fragment arguments, and lets the viewer follow each one back or open their profile. The base
 * list fragment drives loading. initProperties sets the cache key, getCacheList restores saved
 * rows from the file cache, genRequest builds each page request and getAdapter binds the rows. A
 * follow tap goes through doFollow to DealFollow, whose reply lands in DealFollowView; that
 * handler stores the new relation on the row entity and redraws the list. The fragment listens on
 * EventBus from inflateView until onDestroy and reloads the list on every NotifyFans event.
 */
package com.nd.cosbox.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetFansRequest;
import com.nd.cosbox.business.deal.BaseInterceptor;
import com.nd.cosbox.business.deal.DealFollow;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.business.model.WeiboUserList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.widget.PendantView;
import com.nd.thirdlibs.ndvolley.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表
 */
public class FansFragment extends PullToRefreshNetListFragment {

    /**
     * Argument key under which callers pass the uid whose fans are listed.
     */
    public static String UID = "uid";

    /**
     * Read from the arguments in initProperties; it stays null when no arguments were given, which
     * yields the cache key Fans_null.
     */
    String uid;

    /**
     * Runs on the main thread for each NotifyFans post; the null check skips the reload when the
     * list view has not been set up yet.
     */
    public void onEventMainThread(EventBusManager.NotifyFans event) {
        if (mListView != null) reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in inflateView so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        if (getArguments() != null) {
            uid = getArguments().getString(UID);
        }
        // The key is per uid, so each account's fan list is cached separately; for example, uid 42
        // uses Fans_42.
        mCacheKey = "Fans_" + uid;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, getString(R.string.fans_no_data));
        // Opening the list clears the app-wide fan counter and, below, cancels the notification
        // with id 11.
        CosApp.getInstance().funsCount = 0;
        EventBus.getDefault().register(this);

        ((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(11);
        return view;
    }

    @Override
    protected ArrayList getCacheList() {
        // Reads the JSON string saved under mCacheKey and turns it back into a list of
        // WeiboUserEntity rows.
        String str = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        return new Gson()
                .fromJson(str, new TypeToken<List<WeiboUserList.WeiboUserEntity>>(){}.getType());
    }

    @Override
    protected Request<?> genRequest(String... params) {
        GetFansRequest.PostParam param = new GetFansRequest.PostParam();
        param.params.sid = CosApp.getmTiebaUser().getSid();
        param.params.uid = uid;
		// Offset paging: start is the page index times the page size, so page 2 with a size of 20
		// asks for limit 20 starting at 40.
		param.params.limit = "" + mPageCount;
		param.params.start = "" + (mCurrentPage * mPageCount);
		GetFansRequest request=new GetFansRequest(this, this, param);
        return request;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        BaseListAdapter adapter = new BaseListAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled through ViewHolder, so every view below is reset or
                // overwritten for this position.
                ViewHolder holder = ViewHolder
                        .get(getActivity(), convertView, parent, R.layout.item_fans, position);
                PendantView icon         = (PendantView) holder.getView(R.id.icon);
                TextView nickname = (TextView) holder.getView(R.id.nickname);
                TextView desc           = (TextView) holder.getView(R.id.desc);

                ImageView relationBtn = (ImageView) holder.getView(R.id.relation_btn);
				
                final WeiboUserList.WeiboUserEntity entity = (WeiboUserList.WeiboUserEntity) getItem(position);


                mImageLoader.displayImage(entity.avatar, icon.getIvHead(),
                        mDpOptionHeadIcon);

                ImageView mVIv = (ImageView) holder.getView(R.id.v);

                LinearLayout mMedalLL = (LinearLayout) holder.getView(R.id.medals);
                // The verified icon, the medal strip and the nickname colour are reset first
                // because a recycled row may still show the previous user's medals; setMetals then
                // applies this entity's medals.
                mVIv.setVisibility(View.GONE);

                mMedalLL.removeAllViews();
                nickname.setTextColor(Color.parseColor("#000000"));

                CommonUI.setMetals(entity.medal, mActivity, mVIv, nickname, mMedalLL, icon);


                nickname.setText(entity.nickname);
                desc.setText(entity.sign);
				
				
                 // The follow button stays hidden on the viewer's own row and whenever the
                 // viewer's ismaingroup value is 1. Otherwise its icon and background are chosen
                 // from the entity's followtype.
                 relationBtn.setVisibility(View.GONE);
                 if (!CosApp.getmTiebaUser().getUid().equals("" + entity.uid)
                 && CosApp.getmTiebaUser().getIsmaingroup() != 1){
                    relationBtn.setVisibility(View.VISIBLE);
                    relationBtn.setImageResource(Constants.getZhuboFollowResultIconValue(entity.followtype));
                    relationBtn.setBackgroundResource(Constants.getZhuboFollowResultBackgroundView(entity.followtype));
                    relationBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doFollow(entity);

                        }
                    });
				}

                View weiboUser = holder.getView(R.id.weibo_user);

                // The avatar and the whole user area open the same profile screen with the same
                // uid and nickname extras.
                icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, OtherPersonActivity.class);
                            intent.putExtra("uid", "" + entity.uid);
                            intent.putExtra("title", entity.nickname);
                            startActivity(intent);
                        }
                });


                weiboUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, OtherPersonActivity.class);
                        intent.putExtra("uid", "" + entity.uid);
                        intent.putExtra("title", entity.nickname);
                        startActivity(intent);
                    }
                });


                return holder.getConvertView();
            }
        };
        return adapter;
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

	/**
	 * Passes the row's current followtype and uid to DealFollow. The interceptor carries the
	 * entity so the reply can update that same row. A null entity does nothing.
	 */
	void doFollow(WeiboUserList.WeiboUserEntity info){
        if (info != null) {
            com.nd.cosbox.business.deal.DealFollow dealFollow = new DealFollow(mActivity);
            DealFollowView dealFollowView = new DealFollowView();
            dealFollowView.info = info;
            dealFollow.doFollow(info.followtype, ""+info.uid, dealFollowView);
        }


	}

    /**
     * Handles the follow reply. After the base handling, num becomes the entity's followtype. The
     * adapter is then redrawn so the button reflects the new type, and a NotifyContactAtten event
     * is posted on EventBus.
     */
    class DealFollowView extends BaseInterceptor<ServerStatus> {
        WeiboUserList.WeiboUserEntity info;
        @Override
        public void intercept(ServerStatus respone, int num, String... params) {
            super.intercept(respone, num, params);

            if (info != null)
                info.followtype = num;

            mAdapter.notifyDataSetChanged();
            EventBusManager.NotifyContactAtten atten = new EventBusManager.NotifyContactAtten();
            EventBus.getDefault().post(atten);
        }
    }
}
