/*
 * Shows the value of each ParamModel as a check box and checks only the row whose position equals
 * selectId. A tap on a box reports the position and value to the QufuInterface callback. The
 * adapter does not change selectId on a tap, so the caller moves the check by calling updateView,
 * which stores the position and redraws the list.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.nd.cosbox.R;
import com.nd.cosbox.model.ParamModel;

import java.util.List;

public class QufuAdapter extends BaseAdapter {
	private List<ParamModel> mModelList;

	private final LayoutInflater mInflater;
	/**
	 * -1 matches no row, since positions start at 0, so nothing is checked until updateView is
	 * called.
	 */
	private int selectId = -1;
	private QufuInterface qufuInterface;
	private Context mCtx;
	public QufuAdapter(Context ctx, List<ParamModel> modelList,QufuInterface qufuInterface) {

		mInflater = LayoutInflater.from(ctx);
		this.mModelList = modelList;
		this.qufuInterface = qufuInterface;
		this.mCtx = ctx;
	}

	@Override
	public int getCount() {

		return mModelList.size();
	}

	@Override
	public Object getItem(int position) {

		return mModelList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	/**
	 * Sets the single selected position and asks the list to rebind, so getView reapplies the
	 * checked state to every visible row.
	 */
	public void updateView(int position){
		selectId = position;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.view_qufu_grid, null);

			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		final ParamModel item = mModelList.get(position);
		if (item != null) {

			holder.mCkName.setText(item.getValue());
			holder.mCkName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With a null callback a tap is ignored.
					if(qufuInterface!=null){
						qufuInterface.onClickQUfuName(position,item.getValue());
					}
				}
			});
			// Both states are set explicitly because a recycled check box may still carry the
			// previous row's state.
			if(selectId==position){
				holder.mCkName.setChecked(true);
			}else{
				holder.mCkName.setChecked(false);
			}
			holder.mCkName.setTag(position);
		}
		return convertView;
	}

	public static class ViewHolder {

		CheckBox mCkName;

		ViewHolder(View view) {

			mCkName = (CheckBox) view.findViewById(R.id.ck_name);
		}
	}
	
	/**
	 * Receives the tapped row's position and its ParamModel value.
	 */
	public interface QufuInterface{
		void onClickQUfuName(int position,String value);
	}
}
