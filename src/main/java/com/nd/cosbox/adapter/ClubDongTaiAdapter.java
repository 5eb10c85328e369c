/*
 * Binds DongTaiTieba posts into recycled list rows. Each row's layout is inflated once, and its
 * child views are cached in a ViewHolder kept as the row's tag. Every call then refills the
 * content text, avatar, medals, author, time, counts and picture grid from the item at that
 * position. Medal icons are matched against the shared CosApp.mMedals list. Tapping the avatar or
 * the name opens ZhanduiDetailActivity with the post's uid parsed to an int as "groupid". The
 * context is cast to Activity for the picture grid.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.ZhanduiDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.DongTaiTieba;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.ProTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ClubDongTaiAdapter extends BaseListAdapter<DongTaiTieba> {

    /**
     * Used for inflating, resources and starting activities; it is cast to Activity when a post
     * has pictures, so it must be an Activity in that case.
     */
    protected final Context mContext;
    private final LayoutInflater mInflater;

    public ClubDongTaiAdapter(Context ctx) {
        super();
        mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when the list offers no view to reuse; otherwise the holder
        // stored in its tag is reused, so every field below must be reset or overwritten on each
        // call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_dongtai_tieba, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置数据
        final DongTaiTieba item = (DongTaiTieba) getItem(position);
        if (item != null) {
            // Smiley codes in the text become image spans at size 32; a null or empty result hides
            // the content view instead of showing a blank line.
            SpannableString contentStr = TiebaUtils.resolveSmiley(mContext,
                    item.getContent(), 32);

            // 主贴文字部分
            if (contentStr == null || contentStr.toString().equals("")) {
                holder.mTvContent.setVisibility(View.GONE);
            } else {
                holder.mTvContent.setVisibility(View.VISIBLE);
                // Links in the text are turned into clickable spans, LocalLinkMovementMethod makes
                // those spans respond to taps, and the text is capped at three lines.
                holder.mTvContent.setText(CommonUtils.resolveUrl(mContext,
                        contentStr.toString(), contentStr));
                holder.mTvContent.setMovementMethod(ProTextView.LocalLinkMovementMethod
                        .getInstance());
                holder.mTvContent.setMaxLines(3);
            }

            // 如果用户id和帖子用户id一样, 则帖子的头像随当前用户一致
            CosApp.getInstance();
            // Compares the signed-in user's uid string with the post's uid turned into a string,
            // so the check holds whatever type getUid returns; getmTiebaUser() must not be null
            // here.
            if (CosApp.getmTiebaUser().getUid().equals(item.getUid() + "")) {
                String url = item.getAvatar();
                // For the user's own avatar on this host, any query after the first '?' is dropped
                // and a fresh '?' plus 6 random characters is added. The loader then sees a new
                // URL on each bind and does not reuse a cached image: ".../a.png?x=1" becomes
                // ".../a.png?Ab12Cd". A URL with no '?' (index -1) just gets the suffix added.
                if (url.contains("http://avatars-cdn.example/avatars/")) {
                    int index = url.indexOf("?");
                    if (index > 0) {
                        url = url.substring(0, index);
                    }
                    url += "?" + CommonUtils.getRandomString(6);
                }
                mImageLoader.displayImage(url, holder.mCIUserLogo, mDpOption);
            } else {
                mImageLoader.displayImage(item.getAvatar(), holder.mCIUserLogo,
                        mDpOption);
            }

            // 处理被关注用户的勋章
            holder.mVIv.setVisibility(View.GONE);
            holder.mMedalLL.removeAllViews();
            holder.mTvAuthor.setTextColor(mContext.getResources().getColor(
                    R.color.tiebalist_name_white));
            // 有勋章列表
            if (TiebaUtils.canClose() && item.getMedal() != null && !item.getMedal().isEmpty()) {
                holder.mVIv.setVisibility(View.VISIBLE);
                holder.mVIv.setImageResource(R.drawable.ic_v_yellow);
                holder.mTvAuthor.setTextColor(Color.parseColor("#faba40"));
                for (final int i : item.getMedal()) {
                    View v = mInflater.inflate(R.layout.item_medal, null);
                    ImageView ic = (ImageView) v.findViewById(R.id.ic);
                    if (CosApp.mMedals != null) {
                        // Linear search for the medal id. An id with no match still adds an icon
                        // view, left without an image or click listener. If several entries share
                        // the id, the last one's image and listener win.
                        for (final MedalList.MedalEntity entity : CosApp.mMedals) {
                            if (entity.id == i) {
                                mImageLoader.displayImage(entity.image, ic,
                                        mDpOption);
                                ic.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String url = entity.url;
                                        // Only a medal with a non-empty url opens the video page
                                        // when tapped.
                                        if (!TextUtils.isEmpty(url))
                                            OpenRouter.openVideoActivity(mContext,
                                                    url, entity.name, OpenRouter.DEFAULT_SIZE);
                                    }
                                });
                            }
                        }
                    }
                    // Medal id 1 anywhere in the list turns the badge blue and sets the name's
                    // blue colour, overriding the yellow set above.
                    if (i == 1) {
                        holder.mVIv.setImageResource(R.drawable.ic_v_blue);
                        holder.mTvAuthor.setTextColor(Color.parseColor("#36a6fa"));
                    }
                    holder.mMedalLL.addView(v);
                }
            }
            // 点击用户名或者用户logo去展馆
           holder.mCIUserLogo.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent = new Intent(mContext, ZhanduiDetailActivity.class);
                   intent.putExtra("groupid", Integer.parseInt(item.getUid()));
                   mContext.startActivity(intent);
               }
           });
            // 用户名
            holder.mTvAuthor.setText(item.getNickname());
            holder.mTvAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ZhanduiDetailActivity.class);
                    intent.putExtra("groupid", Integer.parseInt(item.getUid()));
                    mContext.startActivity(intent);
                }
            });
            // 最近回复时间
            holder.mTvTime.setText(item.getDateLineStr(mContext));

            // 点赞数
            holder.mTvLikeNum.setText(String.valueOf(item.getPraise_num()));
            // 评论数
            holder.mTvCommontNum.setText(String.valueOf(item.getComment_num()));

            // 图片附件
            ArrayList<String> pictures = item.getPictures();
            // getPictures() must not be null. A non-empty list fills the grid and tags it with the
            // post id; an empty one hides the grid.
            if (pictures.size() > 0) {
                ImageGridUtils.setImgToGrid(holder.mNgPic, pictures,
                        (Activity) mContext);
                holder.mNgPic.setTag(item.getId());
            } else {
                holder.mNgPic.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Holds one row's child views so findViewById runs once per inflated row. The avatar is the
     * head image inside the row's PendantView.
     */
    public static class ViewHolder {

        View mViewLine;
        ProTextView mTvContent;
        CircleImageView mCIUserLogo;
        TextView mTvAuthor;
        TextView mTvTime;
        TextView mTvLikeNum;
        TextView mTvCommontNum;
        NoScrollGridView mNgPic;

        ImageView mVIv;
        LinearLayout mMedalLL;

        ViewHolder(View view) {
            mViewLine = view.findViewById(R.id.item_tieba_lines);
            mTvContent = (ProTextView) view.findViewById(R.id.tieba_content);
            mCIUserLogo = ((PendantView) view.findViewById(R.id.userlogo)).getIvHead();
            mTvAuthor = (TextView) view.findViewById(R.id.tieba_author);//用户名
            mTvTime = (TextView) view.findViewById(R.id.tieba_time);//用户回复时间
            mTvLikeNum = (TextView) view.findViewById(R.id.tieba_likes_count);//点赞数
            mTvCommontNum = (TextView) view.findViewById(R.id.tieba_comments_count);//评论数
            mNgPic = (NoScrollGridView) view
                    .findViewById(R.id.tieba_pictures);

            mVIv = (ImageView) view.findViewById(R.id.v);
            mMedalLL = (LinearLayout) view.findViewById(R.id.medals);
        }
    }
}
