/*
 * Static helpers that fill Android views with images: a GridView of picture URLs sized by how many
 * there are, and LinearLayout rows of member avatars, add tiles, rating icons and selectable gift
 * icons. Each row builder first empties its container, then inflates one item layout per entry and
 * loads any remote image through the shared ImageLoader singleton with CosApp's default display
 * options. Tapping a grid picture opens PhotoPagerActivity on the full list. The gift row also
 * queues a request on CosApp's request queue, and DealAcountListener writes the remaining flower
 * count into that gift's label when the reply arrives.
 */
package com.nd.cosbox.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.MemberIvateActivtiy;
import com.nd.cosbox.activity.SimplePlayActivity;
import com.nd.cosbox.business.GetGiftAcountRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.Gift;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.business.model.WeiboUserList;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.ViewHolder;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.photopicker.PhotoPagerActivity;

/**
 * 类描述：图片的网格表示工具类
 */
public class ImageGridUtils {
    /**
     * Request code passed to startActivityForResult when a grid picture opens the pager, so the
     * calling Activity can recognise that result in onActivityResult.
     */
    private final static int REQUEST_CODE = 1001;

    /**
     * Sizes the grid from the screen width and picks its column count from the picture count; with
     * an empty list nothing is changed, not even visibility. The cast below requires the grid's
     * parent to be a LinearLayout, or a ClassCastException is thrown.
     */
    public static void setImgToGrid(final GridView img_grid_view, final ArrayList<String> picturesList, final Activity context) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_grid_view.getLayoutParams();
        if (picturesList.size() > 0) {
        	int mci = -1;
            img_grid_view.setVisibility(View.VISIBLE);
            // A single picture takes two thirds of the screen, centred by a one-sixth left margin.
            // On a 1080px screen: 1080 / 3 * 2 = 720 wide, margin 180, leaving 180 on the right.
            // Dividing before multiplying keeps the integer result exact for widths divisible by
            // 3.
            if (picturesList.size() == 1) {
                mci = 1;
                params.width = DisplayUtil.getScreenWidth(context) / 3 * 2;
                params.leftMargin = DisplayUtil.getScreenWidth(context) / 6;
                params.height = params.width;
            } else {
                // Several pictures span the screen minus 20dp, with a 10dp left margin, so the
                // grid sits 10dp in from each edge.
                params.width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 20);
                params.leftMargin = DisplayUtil.dip2px(context, 10);
                params.height = params.width;
                // Column choice: 2 pictures give 2 columns, 3 or 4 give 2 (a 2x2 layout for 4), 5
                // or more give 3. Height is set equal to width so the grid area is square.
                if (picturesList.size() <= 2) {
                    mci = picturesList.size();
                } else if (picturesList.size() <= 4) {
                    mci = 2;
                } else {
                    mci = 3;
                }
            }
            img_grid_view.setLayoutParams(params);
            img_grid_view.setNumColumns(mci);
            // The tapped position and the whole URL list go to the pager, which starts on that
            // picture; the ArrayList can be put as an extra because it is Serializable.
            img_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, PhotoPagerActivity.class);
                    intent.putExtra("current_item", position);
                    intent.putExtra("photos", picturesList);
                    context.startActivityForResult(intent, REQUEST_CODE);
                }
            });
            // Copied into a final local so the anonymous adapter can capture the column count.
            final int spanCount = mci;
            img_grid_view.setAdapter(new CommonAdapter<String>(context, picturesList, R.layout.tweet_image_item) {

                @Override
                public void convert(ViewHolder holder, String item) {
                    ImageView imageView = holder.getView(R.id.album_img);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    // Each cell's ImageView is forced square. With one picture it matches the
                    // grid's two-thirds width. Otherwise DisplayUtil derives the width from the
                    // context, the column count and the value 10.
                    if (picturesList.size() == 1) {
                        param.width = DisplayUtil.getScreenWidth(context) / 3 * 2;
                        param.height = param.width;
                    } else {
                        param.width = DisplayUtil.getItemWidth(context, spanCount, 10);
                        param.height = param.width;
                    }
                    // The shared item layout has a clear button; it is hidden here because this
                    // grid only displays pictures.
                    holder.getView(R.id.clearbtn).setVisibility(View.GONE);
                    LogUtils.d("item_url:" + item);
                    ImageLoader.getInstance().displayImage(item, imageView, CosApp.getDefaultImageOptions());
                }
            });
        }
    }

    /**
     * 显示相册图片
     *
     * @param img_grid_view
     * @param picturesList
     * @param context
     * @param width
     */
    public static void setImgToGrid(final GridView img_grid_view, final ArrayList<String> picturesList, final Activity context, final int width) {
        // Same layout rules as the screen-based overload, but measured from the caller's width,
        // and the multi-picture grid gets no left margin. Example with width 900: one picture
        // gives 600 wide and a 150 margin; several give 900 minus 20dp.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_grid_view.getLayoutParams();
        if (picturesList.size() > 0) {
        	int spanCount = -1;
            img_grid_view.setVisibility(View.VISIBLE);
            if (picturesList.size() == 1) {
                spanCount = 1;
                params.width = width / 3 * 2;
                params.leftMargin = width / 6;
                params.height = params.width;
            } else {
                params.width = width - DisplayUtil.dip2px(context, 20);
                params.leftMargin = 0;
                params.height = params.width;
                if (picturesList.size() <= 2) {
                    spanCount = picturesList.size();
                } else if (picturesList.size() <= 4) {
                    spanCount = 2;
                } else {
                    spanCount = 3;
                }
            }
            img_grid_view.setLayoutParams(params);
            img_grid_view.setNumColumns(spanCount);
            img_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, PhotoPagerActivity.class);
                    intent.putExtra("current_item", position);
                    intent.putExtra("photos", picturesList);
                    context.startActivityForResult(intent, REQUEST_CODE);
                }
            });
            final int span = spanCount;
            img_grid_view.setAdapter(new CommonAdapter<String>(context, picturesList, R.layout.tweet_image_item) {

                @Override
                public void convert(ViewHolder holder, String item) {
                    ImageView imageView = (ImageView) holder.getView(R.id.album_img);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    if (picturesList.size() == 1) {
                        param.width = width / 3 * 2;
                        param.height = param.width;
                    } else {
                        // Uses the DisplayUtil overload that takes a pixel width instead of a
                        // context, with 20 in place of 10.
                        param.width = DisplayUtil.getItemWidth(width, span, 20);
                        param.height = param.width;
                    }
                    holder.getView(R.id.clearbtn).setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(item, imageView, CosApp.getDefaultImageOptions());
                }
            });
        }
    }

    /**
     * 在线聊天室中设置群组的显示列表
     * @param context
     * @param users
     * @param lyContent
     * @param showAdd
     * @param team
     */
    public static void setImageviewLinshiList(final Context context, List<User> users, LinearLayout lyContent, boolean showAdd, final Team team) {
        // Clearing first lets the row be rebuilt on every call without duplicating avatars. In
        // this variant no member shows the leader badge.
        lyContent.removeAllViews();
        for (int i = 0; i < users.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_juntuan_member, null);
            CircleImageView ivHead = (CircleImageView) view.findViewById(R.id.person_icon);
            ImageView mIvLeader = (ImageView)view.findViewById(R.id.iv_item_teamleader);
            mIvLeader.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(users.get(i).getAvatar(), ivHead, CosApp.getDefaultImageOptions(R.drawable.default_icon));
            lyContent.addView(view);
        }
        // The optional add tile opens MemberIvateActivtiy for the given team; the team is captured
        // as passed and may be null.
        if (showAdd) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_add_view, null);
            ImageView ivHead = (ImageView) view.findViewById(R.id.iv_add_icon);
            ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberIvateActivtiy.startActivity(context, team);
                }
            });
            ivHead.setImageResource(R.drawable.icon_add);
            lyContent.addView(view);
        }
    }

    /**
     * 群组显示成员列表
     *
     * @param context          上下文
     * @param users            成员列表
     * @param lyContent        成员容器
     * @param showAdd          是否显示可添加成员（默认显示添加图标）
     * @param showDian         是否显示可添加成员（显示...图标）
     * @param team,创建群时，传NULL
     */
    public static void setImageviewList(final Context context, List<User> users, LinearLayout lyContent, boolean showAdd, boolean showDian, final Team team) {
        // Rebuilds the member row; the first user always gets the leader badge, so callers must
        // put the leader at index 0.
        lyContent.removeAllViews();
        for (int i = 0; i < users.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_juntuan_member, null);
            CircleImageView ivHead = (CircleImageView) view.findViewById(R.id.person_icon);
            ImageView mIvLeader = (ImageView)view.findViewById(R.id.iv_item_teamleader);
            if (i == 0) {
                mIvLeader.setVisibility(View.VISIBLE);
            }else{
                mIvLeader.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(users.get(i).getAvatar(), ivHead, CosApp.getDefaultImageOptions(R.drawable.default_icon));
            lyContent.addView(view);
        }
        // showAdd takes precedence: if both flags are true, only the clickable add tile appears.
        // showDian adds a member-style tile with the "..." icon and no click handler.
        if (showAdd) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_add_view, null);
            ImageView ivHead = (ImageView) view.findViewById(R.id.iv_add_icon);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_lay);
            ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberIvateActivtiy.startActivity(context, team);
                }
            });
            ivHead.setImageResource(R.drawable.icon_add);
            // Gives the add tile a circular background so it matches the round avatars.
            rl.setBackgroundResource(R.drawable.bg_circle_c);
            lyContent.addView(view);
        }else if(showDian){
            View view = LayoutInflater.from(context).inflate(R.layout.item_juntuan_member, null);
            CircleImageView ivHead = (CircleImageView) view.findViewById(R.id.person_icon);
            ivHead.setImageResource(R.drawable.icon_diandian);
            lyContent.addView(view);
        }

    }

    /**
     * 设置团队邀请列表
     * @param context
     * @param curChooseUser
     * @param lyContent
     */
    public static void setImageviewList(Activity context, ArrayList<User> curChooseUser, LinearLayout lyContent) {
        // Builds the invite row from the chosen users and appends an add tile while fewer than
        // five are chosen. For example, 4 chosen shows the tile; 5 or more hides it. No click
        // listener is attached to the tile here.
        lyContent.removeAllViews();
        for (int i = 0; i < curChooseUser.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_juntuan_member, null);
            CircleImageView ivHead = (CircleImageView) view.findViewById(R.id.person_icon);
            ImageLoader.getInstance().displayImage(curChooseUser.get(i).getAvatar(), ivHead, CosApp.getDefaultImageOptions(R.drawable.default_icon));
            lyContent.addView(view);
        }
        // The limit of five counts only chosen users, not the add tile itself.
        if (curChooseUser.size() < 5) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_add_view, null);
            ImageView ivHead = (ImageView) view.findViewById(R.id.iv_add_icon);
            ivHead.setImageResource(R.drawable.icon_add);
            lyContent.addView(view);
        }
    }

    /**
     * 显示微聊群组的成员列表
     *
     * @param context
     * @param users
     * @param lyContent
     */
    public static void setGroupChatMemberList(Context context, List<WeiboUserList.WeiboUserEntity> users, final LinearLayout lyContent, final HorizontalScrollView hs, final EditText editText) {
        // Shows selected chat members as avatars inside a horizontal scroller, then resizes the
        // trailing EditText to fill the remaining width.
        lyContent.removeAllViews();
        for (int i = 0; i < users.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_chat_select_member, null);
            CircleImageView ivHead = (CircleImageView) view.findViewById(R.id.chat_person_icon);
            ImageLoader.getInstance().displayImage(users.get(i).avatar, ivHead, CosApp.getDefaultImageOptions(R.drawable.default_icon));
            lyContent.addView(view);
        }
        // Deferred 100ms so that lyContent has been measured after the new children were added;
        // measured width would otherwise still reflect the old row. new Handler() binds to the
        // calling thread's Looper, so this must be called on a thread that has one, normally the
        // UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams param = editText.getLayoutParams();
                // The input gets the screen width minus the avatar row, with at least 120px. On a
                // 1080px screen, a 1000px row leaves 80, which is raised to 120; a 600px row gives
                // 480. Constants.mDisplay must already be set.
                if(Constants.mDisplay.widthPixels - lyContent.getMeasuredWidth() < 120){
                    param.width = 120;
                }else{
                    param.width = Constants.mDisplay.widthPixels - lyContent.getMeasuredWidth();
                }
                editText.setLayoutParams(param);
                // Scrolling to the right end keeps the input and the newest avatars in view.
                hs.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }


    /**
     * 专家评价列表
     * @param context
     * @param icons
     * @param lyContent
     */
    public static void setImageviewZjPj(Context context, ArrayList<Integer> icons, LinearLayout lyContent) {
        // Each entry is a drawable resource id, shown one per inflated item, in list order.
        lyContent.removeAllViews();
        for (int i = 0; i < icons.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_zj_pj, null);
            ImageView mIvPj  = (ImageView)view.findViewById(R.id.iv_zj_pj);
            mIvPj.setImageResource(icons.get(i));
            lyContent.addView(view);
        }
    }


    /**
     * 观看视频界面礼物列表
     *
     * @param context
     * @param gifts           礼物列表
     * @param lyContent
     * @param clickGiftItem   点击某一项
     */
    public static void setVideoGift(final Context context, final List<Gift> gifts, LinearLayout lyContent, final SimplePlayActivity.ClickGiftItem clickGiftItem) {
        // Builds the gift picker. Exactly one icon is shown selected, starting with the first, and
        // tapping another moves the selection to it.
        lyContent.removeAllViews();
        // Holds every gift icon so a click handler can clear the other icons' selected state.
        final ImageView[] imgs = new ImageView[gifts.size()];
        for (int i = 0; i < gifts.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_video_gift, null);
            final ImageView imgGift = (ImageView) view.findViewById(R.id.img_gift);
            final TextView txtPrice = (TextView) view.findViewById(R.id.txt_price);
            final TextView mTvNum = (TextView) view.findViewById(R.id.tv_num_gift);
            final Gift gift = gifts.get(i);
            if (i == 0) {
                imgGift.setSelected(true);
            } else {
                imgGift.setSelected(false);
            }

            // The flower gift is found by comparing its name with the localized flower string, so
            // getName() must be non-null for any non-null gift. Its count label stays as inflated
            // until the request answers; the request needs a logged-in user, since the session id
            // is read from CosApp.getmTiebaUser().
            if(gift != null && gift.getName().equals(context.getString(R.string.flower))){
                GetGiftAcountRequest.PostParam param = new GetGiftAcountRequest.PostParam();
                param.params.sid = CosApp.getmTiebaUser().getSid();
                DealAcountListener dealAcountListener = new DealAcountListener(mTvNum);
                GetGiftAcountRequest getGiftAcountRequest = new GetGiftAcountRequest(dealAcountListener,param);
                CosApp.getInstance();
                CosApp.requestQueue.add(getGiftAcountRequest);
            }else{
                mTvNum.setVisibility(View.GONE);
            }

            // The icon is stored even for a null gift, so the selection loop covers every slot,
            // but a null gift gets no image, price or click handler.
            imgs[i] = imgGift;
            if (gift != null) {
                ImageLoader.getInstance().displayImage(gifts.get(i).getIcon(), imgGift,
                        CosApp.getDefaultImageOptions());
                // A zero diamond price shows the "free" text on a red background instead of a
                // number.
                if (gift.getDiamond_num()==0) {
                    txtPrice.setBackgroundResource(R.color.white);
                    txtPrice.setBackgroundResource(R.color.common_red);
                    txtPrice.setText(R.string.free);
                } else {
                    // Non-free prices are the number followed by the localized integral unit, e.g.
                    // 50 becomes "50" plus that string.
                    txtPrice.setText(gift.getDiamond_num()+txtPrice.getContext().getResources().getString(R.string.integral));
                }
                // The index is stored as a tag keyed by a resource id so the shared click logic
                // can read back which icon was tapped.
                imgGift.setTag(R.string.position, i);
                imgGift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int index = (Integer) v.getTag(R.string.position);
                        // Without a callback, taps do nothing, and the selection does not move
                        // either.
                        if (clickGiftItem != null) {
                            clickGiftItem.onClickItem(gift);
                            for (int j = 0; j < imgs.length; j++) {
                                if (index == j) {
                                    imgs[j].setSelected(true);
                                } else {
                                    imgs[j].setSelected(false);
                                }
                            }
                        }
                    }
                });
            }
            lyContent.addView(view);
        }
    }


    /**
     * Receives the account reply for the flower gift and updates the count label it was built
     * with.
     */
    private static class DealAcountListener implements RequestHandler<TiebaUser> {
        private TextView tv;
        public DealAcountListener(TextView tv){
            this.tv = tv;
        }
        /**
         * Errors are ignored, so on failure the count label keeps whatever state it had.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(TiebaUser response) {
            // The flower count arrives as a string and is parsed to an int for the format string;
            // a non-numeric value throws NumberFormatException here. The label is made visible
            // only after a successful reply.
            if(response!=null){
                tv.setText(tv.getContext().getString(R.string.today_remain_flowers, Integer.parseInt(response.getFlowers())));
                tv.setVisibility(View.VISIBLE);
            }
        }

    }




}
