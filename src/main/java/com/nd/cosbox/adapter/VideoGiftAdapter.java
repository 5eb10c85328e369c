/*
 * Lists Gift items with icon, name, price and charm gain, and for the flower gift it also shows
 * the user's remaining flowers for today. getView inflates a new row on each call. When it reaches
 * the flower gift and no user data is cached, it queues a GetGiftAcountRequest with the current
 * user's sid, and DealAcountListener caches the returned TiebaUser and fills in the remaining
 * count. Later renders of the flower row use the cached user directly. setRemainFlower shares its
 * results through the public remainFlowers and flowerPosition fields and through the view returned
 * by getFlower.
 */
package com.nd.cosbox.adapter;

import android.annotation.TargetApi;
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

public class VideoGiftAdapter extends BaseAdapter {
    
    List<Gift> gifts;
    public int remainFlowers;
    TextView flower;
    public int flowerPosition;
    /**
     * Null until the account request answers; while it is null, each render of the flower row
     * queues a new request.
     */
    TiebaUser mTiebaUser;
    protected RequestQueue mRequestQuee;

    private final ImageLoader mImageLoader = ImageLoader.getInstance();
    private final DisplayImageOptions mDpOption = CosApp.getDefaultImageOptions();

   
    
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
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        final LayoutInflater system = LayoutInflater.from(parent.getContext());
        view = system.inflate(R.layout.item_video_gift, null);
        final ImageView imgGift = (ImageView) view.findViewById(R.id.img_gift);
        final TextView txtName = (TextView) view.findViewById(R.id.txt_name);
        final TextView txtInfo = (TextView) view.findViewById(R.id.tv_gift_info);
        final TextView txtPrice = (TextView) view.findViewById(R.id.txt_price);
        final TextView txtMeiliNum = (TextView) view.findViewById(R.id.txt_meili_num);

        if (gifts != null) {
            // The flower gift is found by its name matching the flower string resource, and its
            // position is remembered for setRemainFlower.
            if (parent.getContext().getString(R.string.flower).equals(gifts.get(position).getName())){
                flowerPosition = position;
                if (mTiebaUser==null){
                    GetGiftAcountRequest.PostParam params = new GetGiftAcountRequest.PostParam();
                    params.params.sid = CosApp.getmTiebaUser().getSid();
                    DealAcountListener listener = new DealAcountListener(txtInfo);
                    final GetGiftAcountRequest request = new GetGiftAcountRequest( listener, params);
                    // Without a queue set through setmRequestQuee, no request is sent and the info
                    // text stays unset.
                    if (mRequestQuee != null) {
                        mRequestQuee.add(request);
                    }
                }else{
                    setRemainFlower(mTiebaUser,txtInfo);
                }
            }
            mImageLoader.displayImage(gifts.get(position).getIcon(), imgGift, mDpOption);
            txtName.setText(gifts.get(position).getName());
            // A price of zero shows the free label with no compound drawables; otherwise the
            // number is followed by the integral string.
            if (gifts.get(position).getDiamond_num() == 0){
                txtPrice.setCompoundDrawablesRelative(null, null, null, null);
                txtPrice.setBackgroundResource(R.color.white);
                txtPrice.setBackgroundResource(R.color.common_red);
                txtPrice.setText(R.string.free);
            }else{
                txtPrice.setText(gifts.get(position).getDiamond_num()+txtPrice.getContext().getResources().getString(R.string.integral));
            }
            // Charm is shown with a leading plus, so 5 becomes "+5".
            txtMeiliNum.setText("+"+gifts.get(position).getCharm());
        }
        return view;
    }
    
    /**
     * Parses the user's flower count, stores it on the flower gift, writes it into the info text,
     * copies the credits onto the app's current user and keeps tvInfo as the flower view; a
     * non-numeric count throws NumberFormatException.
     */
    void setRemainFlower(TiebaUser mTiebaUser,TextView tvInfo){
        remainFlowers = Integer.parseInt(mTiebaUser.getFlowers());
        gifts.get(flowerPosition).setFlowers(remainFlowers);
        tvInfo.setText(tvInfo.getContext().getString(R.string.today_remain_flowers,remainFlowers));
        CosApp.getmTiebaUser().setCredits(mTiebaUser.getCredits());
        flower = tvInfo;
    }

    class DealAcountListener implements RequestHandler<TiebaUser> {
        
        TextView tvInfo;
        
        DealAcountListener(TextView tv){
            tvInfo = tv;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(TiebaUser response) {
            // The response is cached so that later renders skip the request.
            mTiebaUser = response;
            remainFlowers = Integer.parseInt(response.getFlowers());
            setRemainFlower(mTiebaUser, tvInfo);
        }
    }
}
