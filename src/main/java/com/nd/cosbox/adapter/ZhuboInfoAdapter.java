/*
 * Shows a list of guests, each row with a circular avatar, a name and a style line. The avatar
 * falls back to the default icon image options, and rows are reused through a ViewHolder stored as
 * the view's tag.
 */
package com.nd.cosbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Guest;

import de.hdodenhof.circleimageview.CircleImageView;

public class ZhuboInfoAdapter extends BaseListAdapter<Guest> {
	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.item_zhubo_info, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads the base class's mData directly, so the position must be within its size; a null
		// entry is returned without binding.
		Guest guest = mData.get(position);
		if (guest != null) {
			mImageLoader.displayImage(guest.getAvatar(), holder.zhuboIcon, CosApp.getDefaultImageOptions(R.drawable.default_icon));
			holder.zhuboName.setText(guest.getGuestName());
			holder.zhuboStyle.setText(guest.getStyle());
		}
		return convertView;
	}

	protected class ViewHolder {
		private CircleImageView zhuboIcon;
		private TextView zhuboName;
		private TextView zhuboStyle;

		public ViewHolder(View view) {
			zhuboIcon = (CircleImageView) view.findViewById(R.id.zhubo_icon);
			zhuboName = (TextView) view.findViewById(R.id.zhubo_name);
			zhuboStyle = (TextView) view.findViewById(R.id.zhubo_style);
		}

	}

}
