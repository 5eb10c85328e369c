/*
 * Lists universities found by a search, each row showing a name and an optional join button.
 * getView stores the university id and name as keyed tags on the join button. One shared ClickJoin
 * listener reads them back on tap and opens UpdatePerson2DataFragment inside BodyActivity with
 * those values. changeData replaces the content and refreshes the list, and isShowJoin decides for
 * each bound row whether the button appears.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.fragment.UpdatePerson2DataFragment;
import com.nd.cosbox.model.University;

import java.util.List;

/**
 * 
 * 填写大学结果集适配器
 *
 */
public class ResulUniversitytListAdapter extends BaseAdapter{

    public static class ResultViewHolder {
        TextView name;
        TextView join;
    } 
	public boolean isShowJoin;

    //填写大学子项点击加入监听
    class ClickJoin implements OnClickListener{

        @Override
        public void onClick(View v) {
            // The tags set in getView carry the values, so one listener instance serves every row.
            String universityId = (String) v.getTag(R.string.tag_university_id);
            String universityName = (String) v.getTag(R.string.tag_university_name);
            Bundle intent = new Bundle();
            intent.putString(UpdatePerson2DataFragment.PARAM_UN_ID, universityId);
            intent.putString(UpdatePerson2DataFragment.PARAM_UN_NAME, universityName);
            intent.putBoolean("exit_after_submit", true);
            BodyActivity.StartActivity(ResulUniversitytListAdapter.this.mContext,
            		mContext.getString(R.string.mine_main_data),
                    UpdatePerson2DataFragment.class, false, intent);
        }
        
    }
    ClickJoin clickJoin = new ClickJoin(); //填写大学子项点击加入监听

	private Context mContext;
    private List<University> mUniversities;
    public ResulUniversitytListAdapter(Context context, List<University> universities) {
    	this.mUniversities = universities;
		mContext = context;
	}
    
    public void changeData(List<University> list) {
		// With no list yet, the caller's list is used as is. Otherwise its items are copied into
		// the existing list, so later changes to the caller's list are not seen.
		if (null == mUniversities) {
			mUniversities = list;
		} else {
			mUniversities.clear();
			mUniversities.addAll(list);
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mUniversities == null ? 0 : mUniversities.size();
	}

	@Override
	public University getItem(int position) {
		// With a null list this returns null.
		return mUniversities == null ? null : mUniversities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_result_listview, parent, false);
			holder = new ResultViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_item_result_listview_name);
			holder.join = (TextView) convertView
					.findViewById(R.id.tv_item_city_listview_join);
			convertView.setTag(holder);
		} else {
			holder = (ResultViewHolder) convertView.getTag();
		}

		University university = mUniversities.get(position);

		holder.join.setTag(R.string.tag_university_id, university.getId());
		holder.join.setTag(R.string.tag_university_name, university.getName());
		holder.join.setOnClickListener(clickJoin);
		// Visibility is set on every bind because a recycled row may carry the other state. A
		// change to isShowJoin takes effect as rows are bound again.
		if (!isShowJoin) {
			holder.join.setVisibility(View.GONE);
		} else {
			holder.join.setVisibility(View.VISIBLE);
		}

		holder.name.setText(university.getName());
		// The university is also kept on the row under tag_city, so code holding the row can
		// recover it.
		convertView.setTag(R.string.tag_city,university);
		return convertView;
	}
	
}
