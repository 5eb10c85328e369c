/*
 * Lists boss models one per row, using the item layout passed to the constructor, which must
 * contain the herologo and heroname views. Each row's image is decoded from a raw resource whose
 * name is built from the boss icon, and each row id is the boss code.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.model.PVEBossModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 关卡Boss列表适配器。
 *
 */
public class PVEMapBossListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;

    /**
     * Backing list; getCount reads its size, so it must not be null.
     */
    private List<PVEBossModel> mBossList;

    private final ImageLoader mImageLoader;

    private final DisplayImageOptions mDpOption;

    private Context mCtx;

    /**
     * Layout inflated for each row, chosen by the caller.
     */
    private int mItemResource;

    public PVEMapBossListAdapter(List<PVEBossModel> list, int itemResource, Context ctx) {
        mInflater = LayoutInflater.from(ctx);
        mBossList = list;
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
        mCtx = ctx;
        mItemResource = itemResource;
    }

    @Override
    public int getCount() {
        return mBossList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBossList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the boss code rather than the position.
        return ((PVEBossModel) getItem(position)).getCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(mItemResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PVEBossModel item = mBossList.get(position);

        // Compares the image view's tag with the icon name; the image is decoded when the tag is
        // empty or differs.
        String preUrl = (String) holder.mBossImageView.getTag();
        if (TextUtils.isEmpty(preUrl) || !preUrl.equals(item.getIcon()) ) {
        	// Builds a raw resource name from the icon file name: 'A1.png' becomes 'raw/bossa1',
        	// looked up in the app's own package.
        	String icon = "raw/boss" + item.getIcon().replace(".png", "").toLowerCase() ;
            
            int resID = mCtx.getResources().getIdentifier(icon, null, mCtx.getPackageName());
            
            Bitmap bitmap = BitmapFactory.decodeStream(mCtx.getResources().openRawResource(resID));
            
            holder.mBossImageView.setImageBitmap(bitmap);
            
        }

        // The name is set on every bind because a recycled row may still show another boss.
        holder.mBossNameTextView.setText(item.getName());

        return convertView;
    }

    public class ViewHolder {
        ImageView mBossImageView;

        TextView mBossNameTextView;

        ViewHolder(View view) {
            mBossImageView = (ImageView) view.findViewById(R.id.herologo);
            mBossNameTextView = (TextView) view.findViewById(R.id.heroname);
        }
    }

}
