/*
 * Fills a grid with SkillModel entries, each shown as an icon and a name, loading icons with the
 * shared Universal Image Loader and the app-wide default options. A model named "+" is drawn as
 * the add-skill tile from a local drawable instead of a remote image. The image is touched only
 * when the image view's tag is empty or differs from the model's icon URL.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.model.SkillModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SkillGridAdapter extends BaseAdapter {

    /**
     * The inflater, image loader and display options are fixed at construction and reused for
     * every row.
     */
    private final LayoutInflater mInflater;
    private List<SkillModel> mSkillList;
    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mDpOption;
    private Context mCtx;

    public SkillGridAdapter(List<SkillModel> heroes, Context ctx) {
        mInflater = LayoutInflater.from(ctx);
        mSkillList = heroes;
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
        mCtx = ctx;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero cells, so the grid can be built before
        // the skills arrive.
        return ((mSkillList == null || mSkillList.isEmpty()) ? 0 : mSkillList.size());
    }

    @Override
    public Object getItem(int position) {
        return mSkillList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_heroes, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SkillModel heroes = mSkillList.get(position);
        // The icon URL is kept on the image view's tag. The image is reloaded or replaced only
        // when this tag is empty or differs from the model's icon.
        String imgUrl = (String) holder.mIvHeroImg.getTag();
        holder.mText.setText(heroes.getName());
        if (TextUtils.isEmpty(imgUrl) || !imgUrl.equals(heroes.getIcon())) {
            // "+" marks the add-skill slot
            if (heroes.getName().equals("+")) {
                // Cancelling first stops a pending load on a recycled view from drawing a remote
                // icon over the add tile.
                mImageLoader.cancelDisplayTask(holder.mIvHeroImg);
                holder.mIvHeroImg.setImageDrawable(null);
                holder.mIvHeroImg.setBackgroundResource(R.drawable.add_skill);
            } else {
                // Clears any add-skill background a recycled view may still carry before the
                // remote icon loads.
                holder.mIvHeroImg.setBackgroundResource(0);
                mImageLoader.displayImage(heroes.getIcon(),
                        holder.mIvHeroImg, mDpOption);
            }
        }
        return convertView;
    }

    public static class ViewHolder {

        ImageView mIvHeroImg;
        TextView mText;

        ViewHolder(View convertView) {
            mIvHeroImg = (ImageView) convertView.findViewById(R.id.herologo);
            mText = (TextView) convertView.findViewById(R.id.heroname);
        }
    }

}
