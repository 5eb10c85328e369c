/*
 * Binds each attended game entry to a row of the item_saishi layout. A row shows the title, a
 * start–end time range, an optional address and reward, a state icon and a type flag. getView
 * inflates a row only when no view is offered, keeps its child views in a ViewHolder stored as the
 * view's tag, and reads that holder back on reuse so findViewById runs only at inflation. The
 * isOther flag, fixed at construction, picks which of two Constants lookups maps the game's state
 * to the state icon.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.AttendingUnproGame;
import com.nd.cosbox.business.graph.model.PlaceModel;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyGameListAdapter extends BaseListAdapter<AttendingUnproGame> {
    private Context context;
    /**
     * Fixed for the adapter's life: true takes state icons from getFindSaishiResultIconValue,
     * false from getMySaishiResultIconValue.
     */
    private boolean isOther;
    private final ImageLoader mImageLoader;
    private LayoutInflater mInflater;

    public MyGameListAdapter(Context context, boolean isOther) {
        this.context = context;
        this.isOther = isOther;
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The inflater is taken again from the parent's context each time a new row is
            // inflated, so the field only ever holds the latest one.
            mInflater = LayoutInflater.from(parent.getContext());
            convertView = mInflater.inflate(R.layout.item_saishi, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // Both the wrapper and its inner game may be null; in either case nothing is bound and the
        // view is returned as it was inflated or recycled.
        AttendingUnproGame gameModel = mData.get(position);
        if (null != gameModel) {
            UnproGame model = gameModel.getUnprofessionalGame();
            if (null != model) {
                // Both ends use the same resource format and are joined with an em dash; if the
                // two formatted times read A and B, the row shows "A—B".
                String mformat = context.getResources().getString(R.string.main_match_date_format);
                String startTime = TimeUtil.timestamp2String(model.getStartTime(), mformat);
                String endTime = TimeUtil.timestamp2String(model.getEndTime(), mformat);
                String time = startTime + "—" + endTime;
                String title = model.getTitle();
                // Starts empty so a game with no place falls into the branch below that hides the
                // address row.
                String address = "";
                PlaceModel placeModel = model.getPlaceBelong();
                if (null != placeModel) {
                    address = placeModel.getAddress();
                }
                String reward = model.getMoneyAward();
//                假UI顶端分割线在第一条显示
                if (position == 0) {
                    holder.topLine.setVisibility(View.VISIBLE);
                } else {
                    holder.topLine.setVisibility(View.GONE);
                }
                holder.mTxName.setText(title);
                holder.mTxTime.setText(time);
                int imageRes;
                if (isOther) {
                    imageRes = Constants.getFindSaishiResultIconValue(context, model.getState());
                } else {
                    imageRes = Constants.getMySaishiResultIconValue(context, model.getState());
                }
                holder.mIvState.setImageResource(imageRes);
                mImageLoader.displayImage(model.getAdvertisingImage(), holder.mIvLogo, CosApp.getDefaultImageOptions());

                // Visibility is set in both branches because a recycled row keeps whatever state
                // the previous item left on it.
                if (StringUtils.isEmpty(address)) {
                    holder.lyAddress.setVisibility(View.GONE);
                } else {
                    holder.lyAddress.setVisibility(View.VISIBLE);
                    holder.mTxPlace.setText(address);
                }
                // Type 2 shows the school flag and type 3 the city flag; the flag is made visible
                // first and hidden only for any other type, so a recycled hidden flag reappears
                // when needed.
                int matchType = model.getType();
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
            }
        }
        return convertView;
    }

    /**
     * Holds the child views looked up once when the row is inflated, so later binds only set text,
     * images and visibility.
     */
    public static class ViewHolder {


        private LinearLayout lyAddress;
        private View topLine;
        private ImageView mIvLogo;
        private ImageView mIvState;
        private TextView mTxName;
        private TextView mTxTime;
        private TextView mTxPlace;
        private TextView mTvDistance;
        private TextView mTvReward;
        private ImageView mIvType;

        ViewHolder(View view) {
            mIvLogo = (ImageView) view.findViewById(R.id.iv_saishi_logo);
            mIvState = (ImageView) view.findViewById(R.id.saishi_state_btn);
            mTxName = (TextView) view.findViewById(R.id.tv_saishi_name);
            mTxTime = (TextView) view.findViewById(R.id.tv_saishi_time);
            mTxPlace = (TextView) view.findViewById(R.id.tv_saishi_place);
            mIvType = (ImageView) view.findViewById(R.id.iv_flag);
            mTvDistance = (TextView) view.findViewById(R.id.tv_location);
            mTvReward = (TextView) view.findViewById(R.id.tv_saishi_price);
            lyAddress = (LinearLayout) view.findViewById(R.id.ly_address);
            topLine = view.findViewById(R.id.top_line);
        }
    }
}
