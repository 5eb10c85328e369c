/*
 * Shows the entries of the position_list string array as checkable rows. Each row's checked state
 * is kept in booleans at the same index as in positions. Check box taps go to this adapter's
 * onClick, which reads the row index from the box's tag and stores the new state. getPositions
 * joins the checked entries into one string.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.cosbox.R;

import java.util.ArrayList;
import java.util.List;

public class PositionAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Both lists are filled together in the constructor, one false per entry, so index i in each
	 * refers to the same row.
	 */
	private List<String> positions = new ArrayList<String>();
	private List<Boolean> booleans = new ArrayList<Boolean>();
	private Context context;
	private LayoutInflater layoutInflater;

	public PositionAdapter(Context context) {
		super();
		this.context = context;
		String[] strings = context.getResources().getStringArray(
				R.array.position_list);
		for (String str : strings) {
			positions.add(str);
			booleans.add(false);
		}
		layoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return positions.size();
	}

	@Override
	public String getItem(int position) {
		return positions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused; the checked state
		// comes back from booleans each time.
		View view = layoutInflater.inflate(R.layout.item_position, null);
		TextView tvPosition = (TextView) view.findViewById(R.id.tv_position);
		CheckBox radioButton = (CheckBox) view.findViewById(R.id.radioButton);
		tvPosition.setText(positions.get(position));
		radioButton.setChecked(booleans.get(position));
		radioButton.setTag(position);

		radioButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The tag set in getView holds the row index, and the box's state after the tap is copied
		// into booleans.
		int postion = (Integer) v.getTag();
		CheckBox radioButton = (CheckBox) v;
		booleans.set(postion, radioButton.isChecked());
	}

	/**
	 * Each checked entry is followed by a comma. With entries A, B, C and only B and C checked the
	 * result is "B,C,"; with none checked it is "".
	 */
	public String getPositions() {
		String result = "";
		for (int i = 0; i < positions.size(); i++) {
			if (booleans.get(i)) {
				result = result + positions.get(i) + ",";
			}

		}
		return result;
	}
}
