/*
 * Binds one Tieba post into a list row through the CommonAdapter holder, filling in the author
 * name, time, medals, avatar, smiley- and link-resolved body text, title and an optional picture
 * grid. The whole row is made clickable and opens TiebaDetailActivity with the post. Rows whose
 * item is null are left untouched.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.TiebaDetailActivity;
import com.nd.cosbox.business.model.Tieba;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.PendantView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HeroTiebaAdapter extends CommonAdapter<Tieba> {

  /**
   * Kept as an Activity because it is used to start the detail screen and to format the post time.
   * The smiley and link helpers use the superclass mContext instead.
   */
  private Activity context;

  public HeroTiebaAdapter(Activity context, List<Tieba> mData, int itemLayoutId) {
    super(context, mData, itemLayoutId);
    this.context = context;
  }

  @Override
  public void convert(ViewHolder holder, final Tieba item) {
    if (item != null) {
      // The body text is turned into a SpannableString first. This same spannable is later handed
      // to the link resolver.
      SpannableString ss = TiebaUtils.resolveSmiley(mContext, item.getText(), 32);
      TextView tvContent = (TextView) holder.getView(R.id.tv_content);
      TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
      NoScrollGridView gridView = (NoScrollGridView) holder.getView(R.id.gv_img);

      // v icon
      ImageView mVIv =  (ImageView) holder.getView(R.id.v);
      // medal
      LinearLayout mMedalLL = (LinearLayout) holder.getView(R.id.medals);

      TextView authorTextView = (TextView) holder.getView(R.id.tieba_author);
      //头像
      PendantView icon = ((PendantView) holder.getView(R.id.userlogo));
      authorTextView.setText(item.getAuthor());
      TextView timeTextView = (TextView) holder.getView(R.id.tieba_time);
      timeTextView.setText(item.getDateLineStr(context));

      // The medal helper receives the V icon, author label, medal container and avatar view
      // together, so all four are set up in one call.
      CommonUI.setMetals(item.getMedal(), mContext, mVIv, authorTextView, mMedalLL, icon);

      // The logged-in user's uid is a String and authorid is compared as text through "" +
      // concatenation. Only when they match is the photo URL passed through TiebaUser.getnewAvatar
      // before loading; any other author's photo URL is loaded as given.
      if (CosApp.getInstance().getmTiebaUser().getUid().equals("" + item.getAuthorid())) {
        String url = item.getPhotoUrl();
        url = TiebaUser.getnewAvatar(url);
        ImageLoader.getInstance().displayImage(url, icon.getIvHead(), CosApp.getDefaultImageOptions(R.drawable.default_icon));
      } else {
        ImageLoader.getInstance().displayImage(item.getPhotoUrl(), icon.getIvHead(), CosApp.getDefaultImageOptions(R.drawable.default_icon));
      }

      // The resolver receives the smiley-resolved text both as a plain String and as the spannable
      // itself, and its result is what the content view shows.
      CharSequence target = CommonUtils.resolveUrl(mContext, ss.toString(), ss);
      tvContent.setText(target);
      tvTitle.setText(item.getSubject());
      // 设置图片展示
      ArrayList<String> pictures = item.getPictures();
      // A null list and an empty list are treated alike, and in both cases the grid is hidden.
      if (pictures != null && pictures.size() > 0) {
        ImageGridUtils.setImgToGrid(gridView, pictures, context);
      } else {
        gridView.setVisibility(View.GONE);
      }

      holder.getConvertView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(context, TiebaDetailActivity.class);
          // The whole Tieba object travels as an intent extra, so it must be a type that putExtra
          // accepts, such as Serializable or Parcelable.
          intent.putExtra("tieba", item);
          context.startActivity(intent);
        }
      });
    }
  }
}
