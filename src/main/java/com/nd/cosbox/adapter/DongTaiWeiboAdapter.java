/*
 * Binds DongTaiTieba posts into CommonAdapter rows. Each row shows a divider, the content with
 * smileys and links resolved and clipped to three lines, the avatar, the author, the time, the
 * like and comment counts, and a picture grid. The clipping runs after layout through a one-shot
 * global layout listener, because line counts are only known once the TextView has been measured.
 * The current user's own avatar URL gets a random query suffix. Touching an empty part of the grid
 * opens ZhanduiPostDetailAct with the whole post model.
 */
package com.nd.cosbox.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.ZhanduiPostDetailAct;
import com.nd.cosbox.business.model.DongTaiTieba;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DensityUtil;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.ProTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DongTaiWeiboAdapter extends CommonAdapter<DongTaiTieba> {
	private final ImageLoader mImageLoader = ImageLoader.getInstance();
	FragmentActivity mActivity;

	public DongTaiWeiboAdapter(FragmentActivity context, List mData,
			int itemLayoutId) {
		super(context, mData, itemLayoutId);
		this.mActivity = context;
	}

	@Override
	public void convert(ViewHolder holder, final DongTaiTieba tieba) {
		View v = holder.getView(R.id.item_tieba_lines);
		v.setBackgroundResource(R.color.me_area_pop_grey);
		ViewGroup.LayoutParams param = v.getLayoutParams();
		// The separator view is set to 8dp, converted to pixels through DensityUtil.
		param.height = DensityUtil.dip2px(mContext, 8);
		v.setLayoutParams(param);
		/*
		 * 内容
		 */
		final ProTextView contentTextView = holder.getView(R.id.tieba_content);
		SpannableString ss = TiebaUtils.resolveSmiley(mContext,
				tieba.getContent(), 32);
		// Content that resolves to null or to an empty string hides the text view completely.
		if (ss == null || ss.toString().equals("")) {
			contentTextView.setVisibility(View.GONE);
		} else {
			contentTextView.setVisibility(View.VISIBLE);
			contentTextView.setText(CommonUtils.resolveUrl(mContext,
					ss.toString(), ss));
			contentTextView
					.setMovementMethod(ProTextView.LocalLinkMovementMethod
							.getInstance());
			ViewTreeObserver observer = contentTextView.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					ViewTreeObserver obs = contentTextView.getViewTreeObserver();
					// The listener removes itself first, so the clipping runs only once; on a
					// later layout pass it would otherwise shorten text that is already clipped.
					obs.removeGlobalOnLayoutListener(this);
					// Text of three or more lines is cut at the end of the third line
					// (getLineEnd(2)) minus three characters, and "..." is added. For example, if
					// the third line ends at character 90, characters 0 to 86 are kept, followed
					// by "...".
					if (contentTextView.getLineCount() >= 3) {
						int lineEndIndex = contentTextView.getLayout()
								.getLineEnd(2);
						CharSequence text = TextUtils.concat(contentTextView.getText()
								.subSequence(0, lineEndIndex - 3), "...");
						contentTextView.setText(text);
					}
				}
			});
		}
		/*
		 * 用户Logo
		 */
		CircleImageView icon = holder.getView(R.id.userlogo);
		DisplayImageOptions mDpOption = CosApp.getDefaultImageOptions(R.drawable.default_icon);
		// The post's uid is turned into a string so it can be compared with the logged-in user's
		// uid.
		if (CosApp.getInstance().getmTiebaUser().getUid().equals(tieba.getUid() + "")) {
			String url = tieba.getAvatar();
			// For avatars on this host, any existing query is dropped and a random 6-character
			// query is added. The URL then differs from any cached key, so the image loader
			// fetches the current image again. For example, "a.jpg?x" becomes "a.jpg?" followed by
			// six random characters.
			if (url.contains("http://cdn.example/avatars/")) {
				int index = url.indexOf("?");
				if (index > 0)
					url = url.substring(0, index);
				url = url + "?" + CommonUtils.getRandomString(6);
			}
			mImageLoader.displayImage(url, icon, mDpOption);
		}else{
			mImageLoader.displayImage(tieba.getAvatar(), icon, mDpOption);
		}
		/*
		 * 用户名字
		 */
		TextView authorTextView = holder.getView(R.id.tieba_author);
		authorTextView.setText(tieba.getNickname());
		/*
		 * 更新时间
		 */
		TextView timeTextView = holder.getView(R.id.tieba_time);
		timeTextView.setText(tieba.getDateLineStr(mActivity));

		/*
		 * 点赞数
		 */
		TextView likeTextView = holder.getView(R.id.tieba_likes_count);
		likeTextView.setText(String.valueOf(tieba.getPraise_num()));

		/*
		 * 评论数
		 */
		TextView commentTextView = holder.getView(R.id.tieba_comments_count);
		commentTextView.setText(String.valueOf(tieba.getComment_num()));

		/*
		 * 帖子所包含的图片
		 */
		NoScrollGridView pictureGridView = holder.getView(R.id.tieba_pictures);
		ArrayList<String> pictures = tieba.getPictures();
		// getPictures() must not return null here; an empty list hides the grid.
		if (pictures.size() > 0) {
			// 当图片数大于0,才进行图片的展开
			pictureGridView.setVisibility(View.VISIBLE);
			ImageGridUtils.setImgToGrid(pictureGridView, pictures, mActivity);
			pictureGridView.setTag(tieba.getId());
			// A touch that lands outside any picture cell opens the post detail screen, passing
			// the captured post as PARAM_MODEL. Returning true consumes the touch.
			pictureGridView
					.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
						@Override
						public boolean onTouchInvalidPosition(int motionEvent,
								View v) {
							String tag = (String) v.getTag();
							// 点击事件跳转到ZhanduiPostDetailAct
							Intent intent = new Intent(mActivity,
									ZhanduiPostDetailAct.class);
							intent.putExtra(ZhanduiPostDetailAct.PARAM_MODEL,
									tieba);
							mActivity.startActivity(intent);
							return true;
						}
					});
		} else {
			pictureGridView.setVisibility(View.GONE);
		}
	}

}
