/*
 * Shows a list of strings, putting each one in the tv_changci text of an item_pop_gameend row. The
 * inflater comes from the parent's context on first inflation, and each row keeps its holder in
 * its tag.
 */
package com.nd.cosbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;

import java.util.ArrayList;

public class PopGameEndAdapter extends BaseListAdapter<String> {

	private LayoutInflater layoutInflater;
	public ArrayList<String> list = new ArrayList<String>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			layoutInflater = LayoutInflater.from(parent.getContext());
			convertView = layoutInflater.inflate(R.layout.item_pop_gameend,
					null);
			ViewHolder vg = new ViewHolder(convertView);
			convertView.setTag(vg);
		}
		// Fresh and recycled rows alike read their holder back from the tag set at inflation.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		String team = mData.get(position);
		holder.tvChangCi.setText(team);
		return convertView;
		
	}
	protected class ViewHolder {

		private TextView tvChangCi;

		public ViewHolder(View view) {
			this.tvChangCi = (TextView) view.findViewById(R.id.tv_changci);
		}

	}
}
