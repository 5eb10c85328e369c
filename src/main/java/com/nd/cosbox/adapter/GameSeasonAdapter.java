/*
 * Shows seasons, each as a logo with a before, running or finished badge, or as a single more tile
 * when the entry asks for it. The constructor flag picks which of two row layouts is inflated.
 * Every call inflates a fresh row, so visibility set here never carries over to another position.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.GameSeasonModel;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.DisplayUtil;

public class GameSeasonAdapter extends BaseListAdapter {
	int mItemPicWidth=Constants.mDisplay.widthPixels/4;
	private Context context;
	private boolean showMore;

	public GameSeasonAdapter(Context c,boolean more) {
		this.context=c;
		this.showMore=more;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
		// True picks item_game_season and false picks the item_more_game_season layout.
		if(showMore){
			view = mInflater.inflate(R.layout.item_game_season, null);
		}else{
			view = mInflater.inflate(R.layout.item_more_game_season, null);
		}
		ViewHolder holder = new ViewHolder(view);

		GameSeasonModel entity = (GameSeasonModel) getItem(position);
		if(entity!=null){
			if(entity.isShowMore()){
				holder.tvMore.setVisibility(View.VISIBLE);
				holder.label.setVisibility(View.GONE);
				holder.newsPic.setVisibility(View.GONE);
			}else{
				holder.tvMore.setVisibility(View.GONE);
				holder.label.setVisibility(View.VISIBLE);
				holder.newsPic.setVisibility(View.VISIBLE);

				mImageLoader.displayImage(entity.getLogo(),
						holder.newsPic, mDpOption);
				// States outside 0 to 2 keep whatever badge image the layout supplies.
				if(entity.getState()==0){
					holder.label.setImageResource(R.drawable.zhandui_game_state_before);
				}else if(entity.getState()==1){
					holder.label.setImageResource(R.drawable.zhandui_game_state_ing);
				}else if(entity.getState()==2){
					holder.label.setImageResource(R.drawable.zhandui_game_state_end);
				}
				int viewWidth= DisplayUtil.getScreenWidth(viewGroup.getContext());
				ViewGroup.LayoutParams params=holder.newsPic.getLayoutParams();
				// Height follows a 16:9 ratio of the screen width using integer division, e.g.
				// 1080 px gives 1080/16 = 67, then 67 × 9 = 603. The params object is changed in
				// place before the fresh view is first laid out.
				params.height=viewWidth/16*9;
			}
		}

		return view;
	}


	public static class ViewHolder {
		ImageView newsPic;
		ImageView label;
		ImageView tvMore;

		ViewHolder(View view) {
			newsPic = (ImageView) view
					.findViewById(R.id.iv_season);
			label = (ImageView) view.findViewById(R.id.iv_state);
			tvMore = (ImageView) view.findViewById(R.id.tv_more);
		}

	}
}
