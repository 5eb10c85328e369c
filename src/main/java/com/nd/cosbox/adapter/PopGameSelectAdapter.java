/*
 * Lists GameSeasonModel names in item_pop_game_select rows and colors the row whose name equals
 * current, which is set through setCurrent. setCurrent does not redraw anything itself, so the
 * list must be refreshed before a new highlight shows.
 */
package com.nd.cosbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.GameSeasonModel;

import java.util.ArrayList;

public class PopGameSelectAdapter extends BaseListAdapter<GameSeasonModel> {

	private LayoutInflater layoutInflater;
	public ArrayList<String> list = new ArrayList<String>();
	String current;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			layoutInflater = LayoutInflater.from(parent.getContext());
			convertView = layoutInflater.inflate(R.layout.item_pop_game_select,
					null);
			ViewHolder vg = new ViewHolder(convertView);
			convertView.setTag(vg);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		GameSeasonModel game = mData.get(position);
		if (game != null) {
			holder.tvChangCi.setText(game.getName());
			// The match is by string equality on the name. A null name or a null current never
			// highlights, since equals(null) is false.
			if (game.getName() != null && game.getName().equals(current)) {
				holder.tvChangCi.setTextColor(holder.tvChangCi.getResources()
						.getColor(R.color.hero_type_blue));
			} else {
				// Every row that is not highlighted gets the default color again, so a recycled
				// row loses a highlight it had before.
				holder.tvChangCi.setTextColor(holder.tvChangCi.getResources()
						.getColor(R.color.game_end_pop_text_selector));
			}
		}
		return convertView;
	}

	protected class ViewHolder {

		private TextView tvChangCi;

		public ViewHolder(View view) {
			this.tvChangCi = (TextView) view.findViewById(R.id.tv_changci);
		}

	}

	public String getCurrent() {
		return current;
	}

	/**
	 * Affects only rows bound after this call.
	 */
	public void setCurrent(String current) {
		this.current = current;
	}

}
