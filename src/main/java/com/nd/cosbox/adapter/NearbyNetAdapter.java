/*
 * Lists nearby places. Each row shows a name, an address, a price with a unit suffix, a logo, a
 * flag when the place hosts any games, and the distance from a fixed position. The latitude and
 * longitude passed at construction are the origin for MapUtils.calDistance on every row. Items
 * come from the base list adapter, whose image loader and display options draw the logos.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.business.model.NearbyNetModel;
import com.nd.cosbox.utils.MapUtils;
import com.nd.cosbox.utils.StringUtils;

import java.util.List;

public class NearbyNetAdapter extends BaseListAdapter {
    private Context mContext;
    /**
     * Origin coordinates for the distance text, fixed for the adapter's life.
     */
    private double lat;
    private double lon;

    public NearbyNetAdapter(Context ctx, double lat, double lon) {
        mContext = ctx;
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nearby_net, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first row shows the divider line; the other branch hides it again on recycled
        // rows.
        if (position == 0) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }

        // The adapter is declared without a type argument, so each item is cast and must be a
        // PlacesBean.
        NearbyNetModel.PlacesBean bean = (NearbyNetModel.PlacesBean) getItem(position);
        holder.tvName.setText(bean.getName());
        holder.tvAddress.setText(bean.getAddress());
        String price = bean.getBetweenPrice();
        if (StringUtils.isEmpty(price)) {
            // INVISIBLE rather than GONE keeps the price's space in the row layout.
            holder.tvPrice.setVisibility(View.INVISIBLE);
        } else {
            holder.tvPrice.setVisibility(View.VISIBLE);
        }
        holder.tvPrice.setText(price + mContext.getResources().getString(R.string.nearby_net_unit));
        mImageLoader.displayImage(bean.getLogo().getUrl(), holder.ivImage, mDpOption);

        // The flag appears only when the place has at least one game; a null list counts as none.
        List<UnproGame> gameList = bean.getUnprofessionalGame();
        if (gameList != null && gameList.size() > 0) {
            holder.ivFlag.setVisibility(View.VISIBLE);
        } else {
            holder.ivFlag.setVisibility(View.GONE);
        }

        // An empty distance string hides the view; otherwise a distance d is shown as "/d".
        String distance = MapUtils.calDistance(lat, lon, bean.getLocation());
        if (StringUtils.isEmpty(distance)) {
            holder.tvLocation.setVisibility(View.GONE);
        } else {
            holder.tvLocation.setVisibility(View.VISIBLE);
            holder.tvLocation.setText("/" + distance);
        }
        return convertView;
    }


    public static class ViewHolder {
        ImageView ivImage;
        ImageView ivFlag;
        TextView tvName;
        TextView tvAddress;
        TextView tvLocation;
        TextView tvPrice;
        View line;

        ViewHolder(View convertView) {
            ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            ivFlag = (ImageView) convertView.findViewById(R.id.iv_flag);
            tvName = (TextView) convertView.findViewById(R.id.tv_net_name);
            tvPrice = (TextView) convertView.findViewById(R.id.tv_net_price);
            tvAddress = (TextView) convertView.findViewById(R.id.tv_net_address);
            tvLocation = (TextView) convertView.findViewById(R.id.tv_net_location);
            line = convertView.findViewById(R.id.line);
        }
    }
}
