/*
 * Feeds a list of gifts into a list view and draws each row's icon, name, price and charm bonus
 * from the gift at that position. When it draws the row named by the flower string, the adapter
 * fetches the user's gift account through GetGiftAcountRequest on the queue set by
 * setmRequestQuee. DealAcountListener caches the returned TiebaUser, and setRemainFlower writes
 * the remaining count into that row. Later redraws reuse the cached user instead of sending
 * another request. flowerPosition, remainFlowers and flower hold the results for callers outside
 * the adapter.
 */
package com.nd.cosbox.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.GetGiftAcountRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.Gift;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports zero rows and getView draws nothing.
     */
    List<Gift> gifts;
    private final ImageLoader mImageLoader = ImageLoader.getInstance();
    private final DisplayImageOptions mDpOption = CosApp.getDefaultImageOptions();
    /**
     * Stays null until the first account response arrives; after that getView fills the flower row
     * from it without a new request.
     */
    TiebaUser mTiebaUser;
    /**
     * Set by setRemainFlower to the TextView that last showed the remaining flower count.
     */
    TextView flower;
    public int flowerPosition;
    public int remainFlowers;

    /**
     * Must be set before the flower row is drawn; while it is null the account request is built
     * but never sent, so the count stays blank.
     */
    protected RequestQueue mRequestQuee;

    public RequestQueue getmRequestQuee() {
        return mRequestQuee;
    }

    public void setmRequestQuee(RequestQueue mRequestQuee) {
        this.mRequestQuee = mRequestQuee;
    }

    public TextView getFlower() {
        return flower;
    }

    public void setFlower(TextView flower) {
        this.flower = flower;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;

    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts == null ? null : gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the adapter offers no per-item ids.
        return 0;
    }

    /**
     * setCompoundDrawablesRelative below needs API 17, which this annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh row is inflated on every call and convertView is ignored, so nothing from a
        // previous gift carries over.
        convertView = inflater.inflate(R.layout.item_gift, null);
        ImageView iamgGift = (ImageView) convertView.findViewById(R.id.img_gift);
        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
        TextView tv_giftInfo = (TextView) convertView.findViewById(R.id.tv_gift_info);
        TextView txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
        TextView txtMeiliNum = (TextView) convertView.findViewById(R.id.txt_meili_num);
        if (gifts != null) {
            // Matching is by display name against the localized flower string, so only a gift with
            // exactly that name gets the account lookup.
            if (parent.getContext().getString(R.string.flower).equals(gifts.get(position).getName())) {
                flowerPosition = position;
                if (mTiebaUser == null) {
                    GetGiftAcountRequest.PostParam postParam = new GetGiftAcountRequest.PostParam();
                    // Requires a logged-in user in CosApp at this point, since getSid is called on
                    // it directly.
                    postParam.params.sid = CosApp.getmTiebaUser().getSid();
                    DealAcountListener listener = new DealAcountListener(tv_giftInfo);
                    GetGiftAcountRequest request = new GetGiftAcountRequest(listener, postParam);
                    if (mRequestQuee != null) {
                        mRequestQuee.add(request);
                    }

                } else {
                    setRemainFlower(mTiebaUser, tv_giftInfo);
                }

            }
            mImageLoader.displayImage(gifts.get(position).getIcon(), iamgGift, mDpOption);

            txtName.setText(gifts.get(position).getName());
            // Free gifts lose any drawables beside the price and show the free label on the
            // bg_firee background instead of a number.
            if (gifts.get(position).getDiamond_num() == 0) {
                txtPrice.setCompoundDrawablesRelative(null, null, null, null);
                txtPrice.setBackgroundResource(R.color.white);
                txtPrice.setBackgroundResource(R.drawable.bg_firee);
                txtPrice.setText(R.string.free);
            } else {
                // A diamond count of 20 shows as "20" followed by the integral string.
                txtPrice.setText(gifts.get(position).getDiamond_num() + txtPrice.getContext().getResources().getString(R.string.integral));
            }
            // A charm of 5 shows as "+5".
            txtMeiliNum.setText("+" + gifts.get(position).getCharm());

        }
        return convertView;
    }


    void setRemainFlower(TiebaUser tiebaUser, TextView tv_info) {

        // The flowers field is a numeric string; a value parseInt cannot read throws
        // NumberFormatException and nothing below runs.
        remainFlowers = Integer.parseInt(tiebaUser.getFlowers());
        // flowerPosition must still index the flower gift in the current list, so the count lands
        // on the same Gift that was drawn.
        gifts.get(flowerPosition).setFlowers(remainFlowers);
        tv_info.setText(tv_info.getContext().getString(R.string.today_remain_flowers, remainFlowers));
        //更新用户积分
        CosApp.getmTiebaUser().setCredits(tiebaUser.getCredits());
        flower = tv_info;

    }

    /**
     * Bound to the info TextView of the row that sent the request, so the response updates that
     * row.
     */
    class DealAcountListener implements RequestHandler<TiebaUser> {
        TextView tv_info;

        DealAcountListener(TextView tv_info) {
            this.tv_info = tv_info;
        }

        /**
         * Failures are ignored; the row keeps its empty info text.
         */
        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(TiebaUser response) {
            mTiebaUser = response;
            remainFlowers = Integer.parseInt(response.getFlowers());
            setRemainFlower(mTiebaUser, tv_info);
        }
    }


}
