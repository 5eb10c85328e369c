/*
 * Feeds a list of UnproGame matches into a list view with two row layouts: a detailed row with
 * title, date range, address, type flag and reward, and a banner row for top matches.
 * getItemViewType picks each item's layout and stores that choice on the model, and getView reads
 * it back, so the framework's type lookup must run before getView for a position. Rows are
 * recycled through per-layout holders kept in the view tag. showOnlyNormal is fixed at
 * construction and, when true, forces every item into the detailed layout.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.PlaceModel;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SaiShiListAdapter extends BaseListAdapter<UnproGame> {
    protected final Context mContext;
    private final LayoutInflater mInflater;
    private final ImageLoader mImageLoader;
    // 是否只显示正常的比赛，而不显示置顶的比赛
    private boolean showOnlyNormal = false;

    public SaiShiListAdapter(Context ctx, boolean showOnlyNormal) {
        super();
        this.mContext = ctx;
        this.showOnlyNormal = showOnlyNormal;
        this.mInflater = LayoutInflater.from(mContext);
        this.mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Decides the row layout and writes it onto the model. For example, isTop() true with
     * showOnlyNormal false gives NATION, while showOnlyNormal true gives NORMAL whatever isTop()
     * returns.
     */
    @Override
    public int getItemViewType(int position) {
        UnproGame model = (UnproGame) getItem(position);
        if (model != null) {// 如果只显示普通比赛或者本身不是置顶比赛，则显示普通的
            model.setNationOrNotType(
                    showOnlyNormal || !model.isTop() ? NORMAL : NATION);
        }
        return model.getNationOrNotType();
    }

    /**
     * Must match the two type values NORMAL and NATION, because the list view requires every
     * returned type to lie from 0 up to this count minus one.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public static final int NORMAL = 0;// 定义全局常量，表示是否是国际赛事
    public static final int NATION = 1;// 1:国际赛事，0：其他赛事

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        NationViewHolder nationViewHolder = null;
        UnproGame model = mData.get(position);
        // Reads the type stored by getItemViewType instead of recomputing it, so both methods
        // agree on the layout for this position.
        int type = model.getNationOrNotType();

        // The list view only passes back a recycled row of the same view type, so the tag read in
        // the else branch holds the matching holder class.
        if (convertView == null) {
            switch (type) {
                case NORMAL:
                    convertView = mInflater.inflate(R.layout.item_saishi, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                    break;
                case NATION:
                    convertView = mInflater.inflate(R.layout.item_nation_saishi, null);
                    nationViewHolder = new NationViewHolder(convertView);
                    convertView.setTag(nationViewHolder);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case NORMAL:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case NATION:
                    nationViewHolder = (NationViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        if (model != null) {
            // Stores the model under its own tag key, leaving the default tag for the holder.
            convertView.setTag(R.string.tag_game, model);
            String mformat = mContext.getResources().getString(R.string.main_match_date_format);// 获取比赛时间的显示格式
            String startTime = TimeUtil.timestamp2String(model.getStartTime(), mformat);
            String endTime = TimeUtil.timestamp2String(model.getEndTime(), mformat);
            // Joins the formatted start and end timestamps with an em dash, both using the date
            // format read from resources.
            String time = startTime + "—" + endTime;
            String title = model.getTitle();
            // Starts empty, so a match without a place falls into the hidden-address branch.
            String address = "";
            PlaceModel placeModel = model.getPlaceBelong();
            if (placeModel != null) {
                address = placeModel.getAddress();
            }
            final String reward = model.getMoneyAward();

            switch (type) {
                case NORMAL:
                    holder.mTxName.setText(title);
                    holder.mTxTime.setText(time);
                    holder.mIvState.setImageResource(Constants.getFindSaishiResultIconValue(mContext, model.getState()));
                    mImageLoader.displayImage(model.getAdvertisingImage(), holder.mIvLogo, CosApp.getDefaultImageOptions());
                    // A recycled row may still show the previous item's state, so each optional
                    // part is explicitly shown or hidden.
                    if (StringUtils.isEmpty(address)) {
                        holder.lyAddress.setVisibility(View.GONE);
                    } else {
                        holder.lyAddress.setVisibility(View.VISIBLE);
                        holder.mTxPlace.setText(address);
                    }

                    int matchType = model.getType();
                    // Made visible first because a recycled row may have hidden it. Type 2 shows
                    // the school icon, type 3 shows the city icon, and any other value hides it
                    // again.
                    holder.mIvType.setVisibility(View.VISIBLE);

                    if (matchType == 2) {
                        holder.mIvType.setImageResource(R.drawable.icon_match_school);
                    } else if (matchType == 3) {
                        holder.mIvType.setImageResource(R.drawable.icon_match_city);
                    } else {
                        holder.mIvType.setVisibility(View.GONE);
                    }
                    if (StringUtils.isEmpty(reward)) {
                        holder.mTvReward.setVisibility(View.GONE);
                    } else {
                        holder.mTvReward.setVisibility(View.VISIBLE);
                        holder.mTvReward.setText(reward);
                    }
                    break;
                case NATION:
                    // Banner rows fill only the promo image and the state icon, because
                    // NationViewHolder hides the text content block.
                    mImageLoader.displayImage(model.getBanner(), nationViewHolder.mIvNationImg, CosApp.getWhiteImageOptions());
                    nationViewHolder.mIvState.setImageResource(Constants.getFindSaishiResultIconValue(mContext, model.getState()));
                    break;
                default:
                    break;
            }

        }
        return convertView;
    }

    public static class ViewHolder {

        private ImageView mIvLogo;// 赛事图标
        private ImageView mIvState;// 是否发布成绩或报名的icon
        private TextView mTxName;// 赛事名称
        private TextView mTxTime;// 赛事开始时间
        private TextView mTxPlace;// 赛事举办地点
        private ImageView mIvType;
        private TextView mTvReward;
        private LinearLayout lyAddress;
        private TextView mTvDistance;

        /**
         * Looks up the children of item_saishi once per inflated row, so rebinding a recycled row
         * skips repeated findViewById calls.
         */
        ViewHolder(View v) {
            mIvLogo = (ImageView) v.findViewById(R.id.iv_saishi_logo);
            mIvState = (ImageView) v.findViewById(R.id.saishi_state_btn);
            mTxName = (TextView) v.findViewById(R.id.tv_saishi_name);
            mTxTime = (TextView) v.findViewById(R.id.tv_saishi_time);
            mTxPlace = (TextView) v.findViewById(R.id.tv_saishi_place);
            mIvType = (ImageView) v.findViewById(R.id.iv_flag);
            mTvDistance = (TextView) v.findViewById(R.id.tv_location);
            mTvReward = (TextView) v.findViewById(R.id.tv_saishi_price);
            lyAddress = (LinearLayout) v.findViewById(R.id.ly_address);
        }

    }

    /**
     * 显示国际赛事的布局
     *
     * @ClassName: NationViewHolder
     */
    public static class NationViewHolder {

        private ImageView mIvLogo;// 赛事图标
        private ImageView mIvState;// 是否发布成绩或报名的icon
        private TextView mTxName;// 赛事名称
        private TextView mTxTime;// 赛事开始时间
        private TextView mTvReward;
        private RelativeLayout mRlContent;
        private ImageView mIvNationImg;// 国际赛事宣传图

        /**
         * Hides the text content container and shows the promo image when the row is created, so
         * every banner row displays only the image and the state icon.
         */
        NationViewHolder(View v) {
            mIvLogo = (ImageView) v.findViewById(R.id.iv_saishi_logo);
            mIvState = (ImageView) v.findViewById(R.id.iv_state);
            mTxName = (TextView) v.findViewById(R.id.tv_saishi_name);
            mTxTime = (TextView) v.findViewById(R.id.tv_saishi_time);
            mTvReward = (TextView) v.findViewById(R.id.tv_saishi_price);
            mIvNationImg = (ImageView) v.findViewById(R.id.iv_nation_image);
            mRlContent = (RelativeLayout) v.findViewById(R.id.rl_content);
            mRlContent.setVisibility(View.GONE);
            mIvNationImg.setVisibility(View.VISIBLE);
        }

    }
}
