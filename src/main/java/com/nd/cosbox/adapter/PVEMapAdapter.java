/*
 * Feeds a sticky-header grid of PVE maps, grouping cells into sections by each model's type and
 * titling each section with a string chosen by that type. Each cell decodes its picture from a raw
 * resource named after the model's icon. When a parent view is given, the constructor also
 * inflates a ViewFlow banner, links it to that parent and starts a news request. The response
 * fills the banner with entries through a FlowImageAdapter and a circle indicator, then refreshes
 * the grid. The two-argument constructor skips the banner and the request entirely.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.NewsListRequest;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.business.model.NewsTitleEntry;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.model.PVEMapModel;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.widget.CircleFlowIndicator;
import com.nd.cosbox.widget.ViewFlow;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import stickygridheaders.StickyGridHeadersSimpleAdapter;

public class PVEMapAdapter<T> extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private List<PVEMapModel> mItemsList;
    private final LayoutInflater mInflater;
    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mDpOption;
    private Context mCtx;

    private ViewGroup mParentView;
    /**
     * Set only in the three-argument constructor. The response listener uses it because this there
     * names the anonymous listener, not the adapter.
     */
    private PVEMapAdapter mThis = null;
    ArrayList<NewsTitleEntry> mTopicList;
    private FlowImageAdapter mTopAdapter;
    private ViewFlow viewFlow;
    private LinearLayout headerRl;


    public PVEMapAdapter(List<PVEMapModel> itemModels, Context mCtx) {
        this(itemModels,mCtx,null);
    }

    public PVEMapAdapter(List<PVEMapModel> itemModels, Context mCtx,ViewGroup mParentView) {
        LogUtils.d("PVEMapAdapter","PVEMapAdapter");

        this.mInflater = LayoutInflater.from(mCtx);
        this.mItemsList = itemModels;
        this.mImageLoader = ImageLoader.getInstance();
        this.mDpOption = CosApp.getDefaultImageOptions();
        this.mCtx = mCtx;

        headerRl = (LinearLayout) mInflater.inflate(R.layout.layout_picture_new_hero, null);

        // viewFlow and mThis are assigned only here, and doLoadTopic relies on both, so the banner
        // and the request need a non-null parent.
        if(null != mParentView) {
            mThis = this;
            this.mParentView = mParentView;
            viewFlow = (ViewFlow) headerRl.findViewById(R.id.viewflow);
            viewFlow.setmParentView(mParentView);
            // 下载并显示帖子
            doLoadTopic();
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        LogUtils.d("PVEMapAdapter","areAllItemsEnabled");
        // Reporting false makes the list ask isEnabled per item, and BaseAdapter's default still
        // answers true for each one.
        return false;
    }

    @Override
    public int getCount() {
        LogUtils.d("PVEMapAdapter","getCount");
        return mItemsList.size();
    }

    @Override
    public long getHeaderId(int position) {
        LogUtils.d("PVEMapAdapter","getHeaderId");
        // The section id is the model's type, so items of one type have to sit next to each other
        // in mItemsList to form a single section.
        PVEMapModel item = (PVEMapModel) getItem(position);
        return item.type;
    }

    protected static class HeaderViewHolder {
        public TextView mTextView;
        HeaderViewHolder(View itemView) {
            LogUtils.d("HeaderViewHolder","HeaderViewHolder");
            mTextView = (TextView) itemView.findViewById(R.id.pve_map_header_name);
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        LogUtils.d("getHeaderView","getHeaderView----");
        HeaderViewHolder holder;
        if (convertView == null) {
            LogUtils.d("getHeaderView","getHeaderView----null");
            // Inflating against the parent with attach set to false keeps the layout's parameters
            // without adding the view to the parent.
            convertView = mInflater.inflate(R.layout.pve_map_list_header, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            LogUtils.d("getHeaderView","getHeaderView----getTag");
            holder = (HeaderViewHolder) convertView.getTag();
        }
        long headerId = getHeaderId(position);
        // Types 0 and 1 both get slfb, 2 gets ryzc and 3 gets shzsd. Any other type leaves
        // whatever text a recycled header view already had.
        switch ((int)headerId) {
            case 0:
                holder.mTextView.setText(mCtx.getString(R.string.slfb));
                break;
            case 1:
                holder.mTextView.setText(mCtx.getString(R.string.slfb));
                break;
            case 2:
                holder.mTextView.setText(mCtx.getString(R.string.ryzc));
                break;
            case 3:
                holder.mTextView.setText(mCtx.getString(R.string.shzsd));
                break;
        }
        return convertView;
    }

    @Override
    public Object getItem(int i) {
        LogUtils.d("getItem","getItem");
        return mItemsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        LogUtils.d("getItemId","getItemId");
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LogUtils.d("getView","getView");
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_pve_map, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PVEMapModel pveMapModel = mItemsList.get(position);
        // As in the drop item list, the image view's tag is compared with the icon name, and a
        // null or empty tag always leads to decoding.
        String preUrl = (String) holder.mPVEMapIcon.getTag();
        if (TextUtils.isEmpty(preUrl) || !preUrl.equals(pveMapModel.getIcon())) {
            // For example, an icon "Map01.jpg" becomes "raw/map01". Every ".jpg" is removed before
            // lowercasing, and getIdentifier then resolves that type/name pair inside the app's
            // package.
            String path = "raw/"+pveMapModel.getIcon().replace(".jpg","").toLowerCase();
            // If no such raw resource exists, getIdentifier returns 0 and openRawResource throws
            // Resources.NotFoundException.
            int imageResource = mCtx.getResources().getIdentifier(path, null, mCtx.getPackageName());
            // The whole stream is decoded to a bitmap each time the check above passes, with no
            // caching here.
            Bitmap bitmap = BitmapFactory.decodeStream(mCtx.getResources().openRawResource(imageResource));
            holder.mPVEMapIcon.setImageBitmap(bitmap);
        }
        //添加名称
        holder.mPVEMapName.setText(pveMapModel.name);

        return convertView;
    }

    public static class ViewHolder {
        ImageView mPVEMapIcon;
        TextView mPVEMapName;
        ViewHolder(View view) {
            LogUtils.d("ViewHolder","ViewHolder");
            mPVEMapIcon = (ImageView) view.findViewById(R.id.pve_map_icon);
            mPVEMapName = (TextView) view.findViewById(R.id.pve_map_name);
        }
    }

    /**
    * 加载显示帖子接口
    */
    public void doLoadTopic() {
        // Builds a news list request and queues it on the app-wide request queue. The response
        // runs later on the listener, so the banner stays empty until then.
        LogUtils.d("doLoadTopic","doLoadTopic-------------");
        // 获取新闻列表数据
        NewsListRequest listRequest = new NewsListRequest(new Response.Listener<NewsList>() {

            @Override
            public void onResponse(NewsList response) {
                LogUtils.d("doLoadTopic","onResponse");
            // 导航栏ViewFlow显示
            if (response.indexdata.size() == 0) {
                return;
            }
            // Each response replaces the topic list, so a repeated call rebuilds the banner from
            // scratch.
            mTopicList = new ArrayList<NewsTitleEntry>();

            LogUtils.d("doLoadTopic ", "response:" + response);
            for (NewsList.NewsEntry entry : response.indexdata) {
                LogUtils.d("NewsList","response");
                NewsTitleEntry topic = new NewsTitleEntry();
                // Every topic gets its own new ImageView built on the adapter's context.
                topic.setIv(new ImageView(mCtx));
                topic.setTitle(entry.newstitle);
                topic.setImage(entry.newspic);
                topic.setContent(entry.content);
                topic.setUrl(entry.newsurl);
                mTopicList.add(topic);
            }
            // The grid adapter is passed along so the banner's adapter can reach it.
            mTopAdapter = new FlowImageAdapter(mCtx, mTopicList,
                    false, mThis);
            viewFlow.setAdapter(mTopAdapter);
            // 设置滑动图片个数
            viewFlow.setmSideBuffer(mTopicList.size());
            CircleFlowIndicator indic = (CircleFlowIndicator) headerRl
                    .findViewById(R.id.viewflowindic);
            viewFlow.setFlowIndicator(indic);
            viewFlow.setTimeSpan(1500);
            // Refreshes the grid after the banner is wired up.
            mThis.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only shows a toast, and the banner stays as it was.
                CommonUI.toastVolleyError(mCtx, error);
            }
        }, 1, "139338");

        // 添加进请求队列
        CosApp.requestQueue.add(listRequest);
    }
}
