/*
 * Binds forum posts (Tieba) into list rows through CommonAdapter's convert callback, and drives
 * inline playback of a post's voice clip. For each row, convert chooses between a full post and a
 * compact ordered entry. It also sets the badge and name colour from medal ids, fills the avatar,
 * counts, location, pictures, text, voice and video controls, and wires taps to the profile,
 * comment, medal and video screens. One OneNetVoicePlayer field is shared by all rows: a voice tap
 * creates or toggles it, its callbacks refresh the list, and showVoiceBtn redraws each row from
 * the player's current URL and state. onPause and onStop let the host halt playback.
 */
package com.nd.cosbox.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.TiebaCommentActivity;
import com.nd.cosbox.activity.VideoPlayActivity;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.business.model.Tieba;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.fragment.MeFragment;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.INetVoicePlayer;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.OneNetVoicePlayer;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.ProTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 帖子列表适配器
 */
public class TiebaListAdapter1 extends CommonAdapter {
    private final ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Bound to the looper of the thread that constructs the adapter. Player callbacks post through
     * it so notifyDataSetChanged runs on that thread.
     */
    Handler handler = new Handler();

    public TiebaListAdapter1(FragmentActivity activity, List data, int itemLayoutId) {
        super(activity, data, itemLayoutId);
        // Kept as a FragmentActivity for starting activities, inflating medal views and creating
        // the voice player. mContext is inherited from CommonAdapter.
        this.mActivity = activity;
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        Tieba tieba = (Tieba) item;
        LinearLayout btn_audio = (LinearLayout) holder.getView(R.id.voice_layout);
        // The tag lets showVoiceBtn read back the post whose audio this button stands for.
        btn_audio.setTag(tieba);
        ProTextView contentTextView = (ProTextView) holder.getView(R.id.tieba_content);
        CircleImageView icon = (CircleImageView) holder.getView(R.id.userlogo);
        ImageView mVIv = (ImageView) holder.getView(R.id.v);
        LinearLayout mMedalLL = (LinearLayout) holder.getView(R.id.medals);
        LinearLayout commentLl = (LinearLayout) holder.getView(R.id.tieba_comments);
        LinearLayout likeLl = (LinearLayout) holder.getView(R.id.tieba_likes);
        ImageButton simpleVideoPlayer = (ImageButton) holder.getView(R.id.tieba_video);
        // Default options with a fallback icon, shared by this row's avatar and medal images.
        DisplayImageOptions mDpOption = CosApp.getDefaultImageOptions(R.drawable.default_icon);

//设置勋章
        mVIv.setVisibility(View.GONE);
        // The badge, medal strip and name colour are reset first because they change only when the
        // post carries medals, and a reused row would otherwise keep another post's medals.
        mMedalLL.removeAllViews();
        TextView authorTextView = (TextView) holder.getView(R.id.tieba_author);
        authorTextView.setTextColor(mContext.getResources().getColor(R.color.tiebalist_name_white));
        // Any medal turns the badge yellow and the name gold. A medal id of 1 anywhere in the list
        // switches both to blue, and nothing in the loop switches them back.
        if (tieba.getMedal() != null && !tieba.getMedal().isEmpty()) {
            mVIv.setVisibility(View.VISIBLE);
            mVIv.setImageResource(R.drawable.ic_v_yellow);
            authorTextView.setTextColor(Color.parseColor("#faba40"));
            LayoutInflater in = LayoutInflater.from(mActivity);
            // One medal view is added per id even when CosApp.mMedals has no matching entry, in
            // which case its icon stays blank and has no click action.
            for (Integer medal : tieba.getMedal()) {
                int i = medal;
                View view = in.inflate(R.layout.item_medal, null);
                ImageView ic = (ImageView) view.findViewById(R.id.ic);
                if (CosApp.mMedals != null) {
                    for (MedalList.MedalEntity entity : CosApp.mMedals) {
                        // A matching medal shows its image, and tapping it opens the medal's url
                        // through OpenRouter only when that url is non-empty.
                        if (entity.id == i) {
                            mImageLoader.displayImage(entity.image, ic, mDpOption);
                            ic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String url = entity.url;
                                    if (!TextUtils.isEmpty(url)) {
                                        OpenRouter.openVideoActivity(mContext, url, entity.name, OpenRouter.DEFAULT_SIZE);
                                    }
                                }
                            });
                        }
                    }
                }
                if (i == 1) {
                    mVIv.setImageResource(R.drawable.ic_v_blue);
                    authorTextView.setTextColor(Color.parseColor("#36a6fa"));
                }
                mMedalLL.addView(view);
            }
        }

        CosApp.getInstance();
        // The author id is compared as a string with the signed-in user's uid to detect the user's
        // own posts.
        if (CosApp.getmTiebaUser().getUid().equals("" + tieba.getAuthorid())) {
            String url = tieba.getPhotoUrl();
            // A random query string forces the own avatar to be reloaded instead of cached
            if (url.contains("http://avatars-cdn.example/avatars/")) {
                // Any existing query from the first '?' is dropped before the random 6-character
                // one is appended, so repeated binds never stack queries. A '?' at index 0 is left
                // in place.
                int ext = url.indexOf("?");
                if (ext > 0) {
                    url = url.substring(0, ext);
                }
                url = url + "?" + CommonUtils.getRandomString(6);
            }
            mImageLoader.displayImage(url, icon, mDpOption);
        } else {
            mImageLoader.displayImage(tieba.getPhotoUrl(), icon, mDpOption);
        }

        //设置头像和姓名--------------------------------------------------------------------------

        ClickOtherPersen click = new ClickOtherPersen(tieba);
        // One listener instance serves both the avatar and the name, and each opens the author's
        // profile.
        icon.setOnClickListener(click);
        authorTextView.setText(tieba.getAuthor());
        authorTextView.setOnClickListener(click);

        //Time
        TextView timeTextView = (TextView) holder.getView(R.id.tieba_time);
        timeTextView.setText(tieba.getDateLineStr(mActivity));

        //Likes and Comments
        TextView likeTextView = (TextView) holder.getView(R.id.tieba_likes_count);
        likeTextView.setText(String.valueOf(tieba.getRecommend_add()));
        TextView commentTextView = (TextView) holder.getView(R.id.tieba_comments_count);
        commentTextView.setText(String.valueOf(tieba.getReplies()));

        //Title and Content

        TextView titleview = (TextView) holder.getView(R.id.title_content);
        TextView loaction = (TextView) holder.getView(R.id.tieba_location);
        // The location is shown only when the address is non-null and non-empty.
        if (tieba.getAddress() != null && !"".equals(tieba.getAddress())) {
            loaction.setText(tieba.getAddress());
            loaction.setVisibility(View.VISIBLE);
        } else {
            loaction.setVisibility(View.GONE);
        }
        TextView order = (TextView) holder.getView(R.id.order);

        NoScrollGridView pictureGridView = (NoScrollGridView) holder.getView(R.id.tieba_pictures);

        TextView digest = (TextView) holder.getView(R.id.digest);
        // A digest flag of "0" hides the marker and any other value shows it. The compact branch
        // below hides it again.
        if (tieba.getDigest().equals("0")) {
            digest.setVisibility(View.GONE);
        } else {
            digest.setVisibility(View.VISIBLE);
        }
        // A missing, empty or non-positive display order marks a normal post with full details. A
        // positive order gives a compact row showing only the order label and the title. The null
        // and empty checks must come first so that equals and Integer.valueOf never see null or an
        // empty string.
        if (tieba.getDisplayorder() == null || tieba.getDisplayorder().equals("") || Integer.valueOf(tieba.getDisplayorder()) <= 0) {
            holder.getView(R.id.toprl).setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            commentLl.setVisibility(View.VISIBLE);
            likeLl.setVisibility(View.VISIBLE);
            authorTextView.setVisibility(View.VISIBLE);
            timeTextView.setVisibility(View.VISIBLE);
            ArrayList<String> pictures = tieba.getPictures();
            if (pictures.size() > 0) {
                // The tid goes into the grid's tag because the touch callback reads it back from
                // the view it receives.
                pictureGridView.setTag(tieba.getTid());
                ImageGridUtils.setImgToGrid(pictureGridView, pictures, mActivity);
                // A touch on the grid outside any picture opens the comment screen with a Tieba
                // carrying only the tid. Returning true consumes the touch.
                pictureGridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                    @Override
                    public boolean onTouchInvalidPosition(int motionEvent, View v) {
                        String tid = (String) v.getTag();
                        Tieba attention = new Tieba();
                        attention.setTid(tid);
                        Intent intent = new Intent(mActivity, TiebaCommentActivity.class);
                        intent.putExtra("tieba", attention);
                        mActivity.startActivity(intent);
                        return true;
                    }
                });
            } else {
                pictureGridView.setVisibility(View.GONE);
            }

            //Content
            order.setVisibility(View.GONE);
            // Smiley codes are turned into images sized 32, then URLs in the same text are
            // resolved. An empty result hides the content view.
            SpannableString ss = TiebaUtils.resolveSmiley(mContext, tieba.getText(), 32);
            if (ss != null && !ss.toString().equals("")) {
                contentTextView.setVisibility(View.VISIBLE);
                contentTextView.setText(CommonUtils.resolveUrl(mContext, ss.toString(), ss));
            } else {
                contentTextView.setVisibility(View.GONE);
            }
            // An audio URL that is blank after trimming counts as absent. In that case the voice
            // button is hidden and its tag cleared, so no earlier post stays attached to it.
            if (tieba.getAudioUrl() != null && !tieba.getAudioUrl().trim().equals("")) {
                LogUtils.e("getAudioUrl--------------------" + tieba.getAudioUrl());
                showVoiceBtn(btn_audio, tieba);

            } else {
                holder.getView(R.id.voice_layout).setVisibility(View.GONE);
                holder.getView(R.id.voice_layout).setTag(null);
            }
            if (tieba.getVideoUrl() != null && !tieba.getVideoUrl().trim().equals("")) {
                simpleVideoPlayer.setVisibility(View.VISIBLE);

                // The listener captures this row's post, so it is replaced on every bind. isNet is
                // passed as the string "true".
                simpleVideoPlayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //播放视频
                        Intent i = new Intent(mContext, VideoPlayActivity.class);
                        i.putExtra("uri", tieba.getVideoUrl());
                        i.putExtra("isNet", "true");
                        mContext.startActivity(i);
                    }
                });
            } else {
                holder.getView(R.id.tieba_video).setVisibility(View.GONE);
            }

        } else {
            // The compact branch hides everything except the order label and the title set below.
            holder.getView(R.id.toprl).setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            commentLl.setVisibility(View.GONE);
            likeLl.setVisibility(View.GONE);
            authorTextView.setVisibility(View.GONE);
            timeTextView.setVisibility(View.GONE);
            simpleVideoPlayer.setVisibility(View.GONE);
            contentTextView.setVisibility(View.GONE);
            btn_audio.setVisibility(View.GONE);
            order.setVisibility(View.VISIBLE);
            digest.setVisibility(View.GONE);
            pictureGridView.setVisibility(View.GONE);
        }
        View huo = holder.getView(R.id.huo);
        // The heat marker appears only for a positive heat value, in either branch.
        if (tieba.getHeatThread() > 0) {
            huo.setVisibility(View.VISIBLE);
        } else {
            huo.setVisibility(View.GONE);
        }
        titleview.setText(tieba.getSubject());
    }

    /**
     * Assigned once in the constructor and used to start activities and as the voice player's
     * context.
     */
    FragmentActivity mActivity;

    /**
     * 点击头像和姓名时，跳转到对应用户的个人主页
     */
    class ClickOtherPersen implements View.OnClickListener {
        /**
         * The post captured at bind time. Its author id and name are sent as extras to the profile
         * screen.
         */
        Tieba tieba;

        ClickOtherPersen(Tieba tieba) {
            this.tieba = tieba;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, OtherPersonActivity.class);
            intent.putExtra(MeFragment.UID, tieba.getAuthorid());
            intent.putExtra(MeFragment.TITLE, tieba.getAuthor());
            mActivity.startActivity(intent);
        }
    }

    /**
     * The single player for all rows. Its URL decides which post's voice row shows play state, and
     * it is replaced whenever another post's voice is tapped.
     */
    OneNetVoicePlayer netVoicePlayer;

    class VoiceBtnClickListener implements View.OnClickListener {
        Tieba mtb;

        public VoiceBtnClickListener(Tieba mtb) {
            this.mtb = mtb;
        }

        @Override
        public void onClick(View v) {
            LogUtils.e(mtb.getText());
            // A tap on the post already loaded toggles between pause and play. After play, the
            // post's voice time is stored as duration / 1000, so a duration of 12500 gives 12.
            if (netVoicePlayer != null && netVoicePlayer.getmUrl().equals(mtb.getAudioUrl())) {

                if (netVoicePlayer.isPlaying()) {
                    netVoicePlayer.pause();
                    // Pausing rebinds the rows so showVoiceBtn drops this post's animation.
                    notifyDataSetChanged();
                } else {
                    netVoicePlayer.play();
                    mtb.setVoiceTime(netVoicePlayer.getDuration() / 1000);
                }

            } else {
                // A tap on another post replaces the shared player with one for this URL. Earlier
                // rows therefore fall back to idle on the next rebind, and this row's state is
                // refreshed from the download and completion callbacks.
                netVoicePlayer = new OneNetVoicePlayer(mActivity, mtb.getAudioUrl());
                INetVoicePlayer.MusicDownloadListenr l = new INetVoicePlayer.MusicDownloadListenr() {
                    @Override
                    public void onDownSuccess() {
                        LogUtils.e("进入 onDownSuccess");
                        // Posted through the handler so the refresh runs on the adapter's thread.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });

                    }

                    @Override
                    public void onDownError() {
                        notifyDataSetChanged();
                    }
                };
                netVoicePlayer.setOnDownLoadListener(l);
                netVoicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });

                    }
                });
                // Both listeners are set before down() starts the download, so its callbacks are
                // already registered.
                netVoicePlayer.down();
            }
        }
    }

    /**
     * Resets and redraws one voice button. The layout's first three children must be the icon
     * ImageView, a ProgressBar and a TextView, in that order, since they are fetched by index and
     * cast. mb, read from the tag, decides the downloaded-file icon, while mtb drives the click
     * listener and play state. convert passes the same post for both.
     */
    void showVoiceBtn(LinearLayout btn_audio, Tieba mtb) {

        Tieba mb = (Tieba) btn_audio.getTag();
        btn_audio.setVisibility(View.VISIBLE);
        ImageView ib = (ImageView) btn_audio.getChildAt(0);
        // A reused row may still hold a running animation from another post, so it is stopped
        // before the drawable is cleared. The cast relies on voice_playing being the only image
        // set here.
        if (ib.getDrawable() != null) {
            AnimationDrawable ad = (AnimationDrawable) ib.getDrawable();
            ad.stop();
            ad.setOneShot(true);
        }
        ib.setImageDrawable(null);

        ProgressBar pb = (ProgressBar) btn_audio.getChildAt(1);
        pb.setVisibility(View.INVISIBLE);
        TextView tv = (TextView) btn_audio.getChildAt(2);
        tv.setText("");

        // The background shows whether the clip is already downloaded: one icon when
        // OneNetVoicePlayer finds the file, and another before the download.
        if (OneNetVoicePlayer.checkFileExist(mActivity, mb.getAudioUrl())) {
            ib.setBackgroundResource(R.drawable.voice_play_ing);
        }else{
            ib.setBackgroundResource(R.drawable.voice_before_get);
        }
        ib.setImageResource(0);
        LogUtils.e(mtb.getText());
        VoiceBtnClickListener mListener = new VoiceBtnClickListener(mtb);
        btn_audio.setOnClickListener(mListener);

        // Only the row whose URL matches the shared player shows state. While playing, it shows
        // the length in seconds with a trailing quote mark (for example 12") and a looping
        // animation in place of the background. When loaded but not playing, it shows the progress
        // bar.
        if (netVoicePlayer != null && netVoicePlayer.getmUrl().equals(mtb.getAudioUrl())) {
            if (netVoicePlayer.isPlaying()) {
                tv.setText(netVoicePlayer.getDuration() / 1000 + "\"");
                ib.setImageResource(R.drawable.voice_playing);
                ib.setBackgroundResource(0);
                AnimationDrawable rocketAnimation = (AnimationDrawable) ib.getDrawable();
                rocketAnimation.setOneShot(false);
                rocketAnimation.start();
            } else {
                pb.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 暂停播放音频
     */
    public void onPause() {
        // Refreshing after the pause lets every voice row redraw without the playing animation.
        // Nothing happens when no clip is playing.
        if (netVoicePlayer != null && netVoicePlayer.isPlaying()) {

            netVoicePlayer.pause();
            notifyDataSetChanged();
        }
    }

    /**
     * 停止播放音频
     */
    public void onStop() {
        // Stops rather than pauses. The refresh then redraws the voice buttons in their idle look.
        if (netVoicePlayer != null && netVoicePlayer.isPlaying()) {

            netVoicePlayer.stop();
            notifyDataSetChanged();
        }
    }
}
