/*
 * Backs a list of University rows, showing a letter header over the first row of each run with the
 * same first pinyin letter, plus a join button on each row that opens UpdatePerson2DataFragment in
 * BodyActivity with that university's id and name. The constructor scans the list once and
 * records, for each letter, the index where its run starts. getLetterPosition reads that index for
 * callers that need to scroll. getView repeats the same compare-with-previous-row test to decide
 * header visibility, so headers and indexes agree only while the list stays grouped by first
 * letter.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.fragment.UpdatePerson2DataFragment;
import com.nd.cosbox.model.University;
import com.nd.cosbox.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UniversityListAdapter extends BaseAdapter {
	
	protected final Context mContext;
	private List<University> mUniversities;
    /**
     * Read on every getView, so a change shows only on rows bound after it.
     */
    public boolean isShowJoin;
	private final LayoutInflater mInflater;
	/**
	 * One listener serves every row; it reads the university from tags on the clicked view, so it
	 * keeps no per-row state.
	 */
	ClickJoin clickJoin = new ClickJoin();
	// 用来存放字母索引
	private HashMap<String, Integer> letterIndexes;
	/**
	 * One slot per row; only run-start slots receive a letter, the rest stay null.
	 */
	private String[] sections;
	
	public UniversityListAdapter(Context context, List<University> beans) {
		super();
		mContext = context;
		mUniversities = beans;
		mInflater = LayoutInflater.from(mContext);
		
		// 初始化索引集合
        if (beans == null) {
            beans = new ArrayList<University>();
        } 
        
        int size = beans.size();
        letterIndexes = new HashMap<String, Integer>();
        sections = new String[size];
        for (int i = 0; i < size; i++) {
        	// 遍历beanList，得到data中各个汉语拼音首字母出现的位置
			String s = PinyinUtils.getFirstLetter(beans.get(i).getQuanPin());
            // 和上一个首字母做比较，不同则说明是新的字母开头，添加到索引集合和排序数组中
			String last = i >= 1 ? PinyinUtils.getFirstLetter(beans.get(i - 1).getQuanPin()) : "";
			// Example: first letters A, A, B give letterIndexes {A=0, B=2} and sections [A, null,
			// B]; row 0 always starts a run because it is compared with "".
			if (!TextUtils.equals(s, last)) {
				// 将字母所在的位置放入map
				letterIndexes.put(s, i);
				// 将新的首字母赋值给sections[i]
				sections[i] = s;
			}
		}
	}
	
	@Override
	public int getCount() {
		return mUniversities == null ? 0 : mUniversities.size();
	}
	
	@Override
	public University getItem(int position) {
		return mUniversities == null ? null : mUniversities.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row gets its ViewHolder stored as the plain tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_city_listview, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		University bean = mUniversities.get(position);
		if(bean != null){
			// Stored under a key so it does not replace the ViewHolder tag.
			convertView.setTag(R.string.tag_city, bean);
			viewHolder.name.setText(bean.getName());
			String s = PinyinUtils.getFirstLetter(bean.getQuanPin());
			String last = position >= 1 ? PinyinUtils.getFirstLetter(mUniversities.get(position - 1).getQuanPin()) : "";
			
			// The join view carries the id and name itself, so ClickJoin needs no position lookup.
			viewHolder.join.setTag(R.string.tag_university_id, bean.getId());
			viewHolder.join.setTag(R.string.tag_university_name, bean.getName());
			viewHolder.join.setOnClickListener(clickJoin);
			// Both branches set visibility because a recycled row keeps whatever state its last
			// binding left.
			if(!isShowJoin){
				viewHolder.join.setVisibility(View.GONE);
			}else{
				viewHolder.join.setVisibility(View.VISIBLE);
			}
			// Same first-letter test as the constructor: the header shows only when this row's
			// letter differs from the previous row's.
			if (!TextUtils.equals(s, last)) {
				viewHolder.letter.setVisibility(View.VISIBLE);
				viewHolder.letter.setText(s);
			} else {
				viewHolder.letter.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * 根据字母定位
	 */
	public int getLetterPosition(String s) {
		Integer pos = letterIndexes.get(s);
		// Returns -1 for a letter that starts no run.
		return pos == null ? -1 : pos;
	}

    class ClickJoin implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // These tags are rewritten on each bind, so a click always uses the university last
            // bound to that view.
            String id =(String)v.getTag(R.string.tag_university_id);
            String name =(String)v.getTag(R.string.tag_university_name);
            Bundle bundle = new Bundle();
            bundle.putString(UpdatePerson2DataFragment.PARAM_UN_ID, id);
            bundle.putString(UpdatePerson2DataFragment.PARAM_UN_NAME, name);
            bundle.putBoolean("exit_after_submit", true);
            BodyActivity.StartActivity(mContext,mContext.getString(R.string.mine_main_data),UpdatePerson2DataFragment.class, false,bundle);
        }
    }
	public static class ViewHolder {
		
		TextView letter;
		
		TextView name;
		
		TextView join;

		ViewHolder(View view) {
			letter = (TextView)view.findViewById(R.id.tv_item_city_listview_letter);
			name = (TextView)view.findViewById(R.id.tv_item_city_listview_name);
			join=(TextView)view.findViewById(R.id.tv_item_city_listview_join);
		}
	}
}
