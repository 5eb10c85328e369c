/*
 * Builds each tip line from the scope's display value and the current input; for example, the
 * value "Users" and the input "abc" give "Users：abc". setmSearchContent only stores the text, so
 * the caller has to refresh the list before the rows show it.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.model.ParamModel;

/**
 * 搜人页输入时的提示列表：每行是一个搜索范围（cosbox用户或游戏区服）加上输入的内容。
 * 行的tag(R.string.tag_data)是该范围的ParamModel，点击时按它搜索。
 */
public class SearchTipAdapter extends BaseListAdapter<ParamModel> {
    private Activity mContext;
    /**
     * Starts empty, so before any input the rows show just the scope and the colon.
     */
    private String mSearchContent = "";

    public SearchTipAdapter(Activity context) {
        mContext = context;
    }

    public void setmSearchContent(String searchContent) {
        mSearchContent = searchContent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_string, null);
        }
        ParamModel param = mData.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(param.getValue() + "：" + mSearchContent);
        convertView.setTag(R.string.tag_data, param);
        return convertView;
    }
}
