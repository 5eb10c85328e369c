/*
 * Binds a list of chat messages to recycled list rows, one of two layouts depending on whether the
 * message was sent by this user. Each getView call runs the same steps. It hides every optional
 * child, sets the bubble background, fills the view for the message type, then sets the avatar,
 * name and send state, and attaches click and long-click handlers that report the row position to
 * ChatActivity listeners. The position of the voice message now playing is kept in audipPlay and
 * read while binding and clicking. Changes go through refresh, deleteItem or refreshAudio, each of
 * which redraws the list.
 */
package com.nd.cosbox.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.business.graph.model.RedPacket;
import com.nd.cosbox.business.model.ShareEntity;
import com.nd.cosbox.chat.ChatActivity;
import com.nd.cosbox.chat.TimeFormatUtils;
import com.nd.cosbox.chat.UrlUtils;
import com.nd.cosbox.chat.bean.ContentModel;
import com.nd.cosbox.chat.database.model.Message;
import com.nd.cosbox.utils.FileUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read resources, start the profile screen and measure the display.
     */
    private final Context cxt;
    /**
     * Never null after construction; the list passed in is kept by reference rather than copied.
     */
    private List<Message> datas = null;


    /**
     * Shared scratch value overwritten by every photo or voice bind; it holds no per-row state
     * between calls.
     */
    private ContentModel mContentModel;
    /**
     * Row position of the voice message currently playing; -1 matches no row, so every voice row
     * starts with the idle icon.
     */
    private int audipPlay = -1;
    private int minItemWidth;// 最小的itemWidth
    private int maxItemWidth;// 最大的itemWidth

    private DisplayImageOptions mDpOption;
    private ImageLoader mImageLoader;

    private Gson gson;

    private ChatActivity.OnChatItemClickListener listener;
    private ChatActivity.OnChatItemLongClickListener longListener;

    /**
     * A null list becomes an empty list, so getCount and getView can run before any data arrives.
     */
    public ChatAdapter(final Context cxt, List<Message> datas, ChatActivity.OnChatItemClickListener listener,ChatActivity.OnChatItemLongClickListener longlistener) {
        this.cxt = cxt;
        this.datas = datas == null ? new ArrayList<>(0) : datas;
        this.mDpOption = CosApp.getDefaultImageOptions();

        this.mImageLoader = ImageLoader.getInstance();

        gson = new Gson();
        this.listener = listener;
        this.longListener = longlistener;
        WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);// 获取屏幕宽高
        // Voice bubble widths come from these bounds. On a 1080px-wide screen, maxItemWidth is 540
        // and minItemWidth is (int) 129.6, which is 129.
        maxItemWidth = (int) (outMetrics.widthPixels * 0.5f);// 最大的item宽为屏幕宽的0.5
        minItemWidth = (int) (outMetrics.widthPixels * 0.12f);// 最小的item宽为屏幕宽的0.12

    }


    /**
     * Replaces the backing list, treating null as empty, and redraws every row.
     */
    public void refresh(List<Message> datas) {
        this.datas = datas == null ? new ArrayList<>(0) : datas;

        notifyDataSetChanged();
    }

    /**
     * The position must be inside the current list, or List.remove throws
     * IndexOutOfBoundsException before anything is redrawn.
     */
    public void deleteItem(int position) {

        datas.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Records which row is playing so that the next bind leaves that row's voice icon untouched
     * and resets all the others.
     */
    public void refreshAudio(int audipPlay) {
        this.audipPlay = audipPlay;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The sender flag doubles as the recycling key, so a view inflated for a sent message is
        // only reused for another sent message. ListView requires the value to lie in 0 to
        // getViewTypeCount() - 1.
        return datas.get(position).getIsSend();
    }

    @Override
    public int getViewTypeCount() {
        // Allows sender flags 0, 1 and 2, although getContentView only tells 1 apart from
        // everything else.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every bind resets the row before filling it because a recycled convertView still shows
        // the previous message's children, listeners and text.
        final Message data = datas.get(position);
        ViewHolder holder;
        // A null entry gets a fresh, empty left-side row that has no content or listeners.
        if (data != null) {
            if (convertView == null) {
                convertView = getContentView(data.getIsSend());
            }

            // The tag is the ViewHolder that getContentView attached when the row was inflated.
            holder = (ViewHolder) convertView.getTag();
            setIsNeedShowTimeVIew(data,holder,position);

            // 消息类型  0->文本 1->图片 2->表情 4->语音
            hideView(holder);
            // 显示内容
            // 纯文本
            setItemBackGround(holder,data);
            // Each branch makes visible only the children its type needs, relying on hideView
            // having hidden them all just before. Type 2 has no branch here, so it lands in
            // setErrorMsg.
            if (data.getType() == 0) {
                setPureTextView(holder,data);
            } else if (data.getType() == 1) {
                // 图片
                setPhotoView(holder,data);
            } else if (data.getType() == 4) {
                // 语音

                setAudioView(holder,data,position);

            } else if (data.getType() == 5) {
                // 红包
                setRedPocket(holder,data);
            } else if (data.getType() == 6) {
                // 红包领取反馈
                setRedFeedBack(holder,data);
            } // 赛事分享
            else if (data.getType() == 7) {
                setShare(holder,data);
            } else {
                // error message type
                setErrorMsg(holder,data);

            }

            // 头像和名字
            setItemUserIcon(holder,data);

            setItemUserName(holder,data);

            // 显示状态
            setStateView(holder,data.getState());
            // Click handlers are rebuilt on every bind because they capture this row's position,
            // message and type.
            setClick(parent,holder,data,position);

            setLongClick(holder,position);


        }else{

            // The view is inflated fresh and never populated, so the row stays blank.
            convertView = getContentView(0);
        }

        return convertView;
    }

    /**
     * 获取convertView
     */
    View getContentView(int msgType) {
        View convertView;
        ViewHolder holder = new ViewHolder();
        // Only 1 selects the right-hand layout; 0, 2 and any other value use the left one.
        if (msgType == 1) {
            convertView = View.inflate(cxt, R.layout.chat_item_list_right, null);
        } else {
            convertView = View.inflate(cxt, R.layout.chat_item_list_left, null);
        }
        // Child lookups happen once per inflated view and are then reused through the tag.
        holder.findChilds(convertView);

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Puts a recycled row into a neutral state. Each type setter then turns on exactly what it
     * needs, so a new optional child must be hidden here too.
     */
    void hideView(ViewHolder holder) {
        holder.mLlVoiceContainer.setVisibility(View.GONE);
        holder.mIvVoiceState.setVisibility(View.GONE);

        holder.tvMsgTxt.setVisibility(View.GONE);
        holder.ivMsgPhoto.setVisibility(View.GONE);
        holder.llRedFeedBack.setVisibility(View.GONE);
        holder.llRedPocket.setVisibility(View.GONE);
        holder.ivAvatar.setVisibility(View.GONE);
        holder.layout_content.setVisibility(View.GONE);
        holder.mRlContentContainer.setVisibility(View.GONE);
        holder.rlShare.setVisibility(View.GONE);
    }

    void setPureTextView(ViewHolder holder,Message data) {
        holder.ivMsgPhoto.setVisibility(View.GONE);
        holder.mRlContentContainer.setVisibility(View.VISIBLE);
        holder.tvMsgTxt.setVisibility(View.VISIBLE);
        holder.ivAvatar.setVisibility(View.VISIBLE);
        holder.layout_content.setVisibility(View.VISIBLE);
        holder.tvMsgTxt.setTextColor(cxt.getResources().getColor(R.color.common_black));
        // Content that contains "href" is rendered as HTML links; any other content goes through
        // the plain-text URL handler.
        if(data.getContent().contains("href")){
           // The handler returns the TextView it worked on, and that return value replaces the
           // holder's reference.
           holder.tvMsgTxt = UrlUtils.handleHtmlText(holder.tvMsgTxt, data.getContent());
        }else{
            holder.tvMsgTxt = UrlUtils.handleText(holder.tvMsgTxt,data.getContent());
        }

    }

    void setPhotoView(ViewHolder holder ,Message data){
        holder.ivMsgPhoto.setVisibility(View.VISIBLE);
        holder.ivAvatar.setVisibility(View.VISIBLE);
        holder.mRlContentContainer.setVisibility(View.VISIBLE);
        holder.layout_content.setVisibility(View.VISIBLE);

        String mCururl;

        // A sent image is stored as ContentModel JSON holding both a local path and a network URL.
        // A received image's content is the URL itself.
        if (data.getIsSend() == 1) {
            mContentModel = gson.fromJson(data.getContent(),ContentModel.class);
            if (FileUtils.fileIsExist(mContentModel.getLocalUrl())) {
                mCururl = "file://"+mContentModel.getLocalUrl();

            } else {
                mCururl = mContentModel.getNetUrl();
            }

        } else {
            mCururl = data.getContent();
        }

        mImageLoader.displayImage(mCururl, holder.ivMsgPhoto,mDpOption);
    }

    void setAudioView(ViewHolder holder, Message data, int position){
        holder.mRlContentContainer.setVisibility(View.VISIBLE);
        holder.ivAvatar.setVisibility(View.VISIBLE);
        holder.layout_content.setVisibility(View.VISIBLE);

        // The playing row is skipped so that whatever icon the playback code set on it survives
        // redraws triggered by refreshAudio or scrolling.
        if (position != audipPlay) {
            holder.mIvVoiceBefore.setBackgroundResource(R.drawable.icon_chat_voice_before);
        }
        holder.mLlVoiceContainer.setVisibility(View.VISIBLE);

        mContentModel = gson.fromJson(data.getContent(),ContentModel.class);
        // The duration is rounded and shown with a trailing double quote, so 10.4 displays as 10".
        holder.mTvVoiceTime.setText(Math.round(mContentModel.getTime()) + "\"");
        ViewGroup.LayoutParams lp = holder.mLlVoiceContainer.getLayoutParams();
        // The width grows linearly with duration. With bounds 129 and 540, a 10-second clip gives
        // 129 + 540/60 × 10 = 219px, and a 60-second clip gives 669px. No upper cap is applied.
        lp.width = (int) (minItemWidth + maxItemWidth / 60f
                * mContentModel.getTime());

        holder.mLlVoiceContainer.setLayoutParams(lp);

        // The unread dot appears only on received voice messages that are not yet marked read.
        // Clicking the bubble hides it at once in setClick.
        if (data.getIsSend() == 0 && data.getIsRead() == 0) {
            holder.mIvVoiceState.setVisibility(View.VISIBLE);
        } else {
            holder.mIvVoiceState.setVisibility(View.GONE);
        }
    }

    void setRedPocket(ViewHolder holder,Message data) {
        holder.ivAvatar.setVisibility(View.VISIBLE);
        // The label text depends on direction: the sender sees one string resource and the
        // receiver sees another.
        if (data.getIsSend() == 1) {
            holder.tvRedPocketType.setText(R.string.chat_red_check);
        } else {
            holder.tvRedPocketType.setText(R.string.chat_red_take);
        }
        if(!StringUtils.isNullEmpty(data.getContent())){
            RedPacket redPacket = null;
            // A parse failure is caught and only logged, so the row still shows the red packet
            // container with its label.
            try {
                redPacket = gson.fromJson(data.getContent(),RedPacket.class);
            } catch (Exception e) {

                e.printStackTrace();
            }
            if(redPacket!=null){
                holder.tvRedPocketMsg.setText(redPacket.getDesc());
            }
        }
        holder.llRedPocket.setVisibility(View.VISIBLE);
    }

    void setRedFeedBack(ViewHolder holder,Message data) {
        String msg;
        // The user name fills a format string whose wording depends on whether this side sent the
        // feedback message.
        if (data.getIsSend() == 1) {

            // The string comes from the TextView's own context, which is the same adapter context
            // the row was inflated with.
            msg = holder.tvRedFeedBack.getContext().getString(R.string.red_you_take_who_s_red, data.getUserName());
        } else {

            msg = holder.tvRedFeedBack.getContext().getString(R.string.red_who_take_your_red, data.getUserName());

        }
        holder.tvRedFeedBack.setText(msg);
        holder.llRedFeedBack.setVisibility(View.VISIBLE);
    }

    void setShare(ViewHolder holder,Message data){
        if(data!=null){
            ShareEntity shareEntity = gson.fromJson(data.getContent(),ShareEntity.class);
            if(shareEntity!=null){
                if(shareEntity.isImage()){
                    holder.ivMsgPhoto.setVisibility(View.VISIBLE);
                    holder.ivAvatar.setVisibility(View.VISIBLE);
                    holder.mRlContentContainer.setVisibility(View.VISIBLE);
                    holder.layout_content.setVisibility(View.VISIBLE);

                    String mCururl = "file://"+shareEntity.getPhoto();
                    mImageLoader.displayImage(mCururl, holder.ivMsgPhoto,mDpOption);
                }else{
                    holder.ivMsgPhoto.setVisibility(View.GONE);
                    holder.ivAvatar.setVisibility(View.VISIBLE);
                    holder.layout_content.setVisibility(View.VISIBLE);
                    holder.rlShare.setVisibility(View.VISIBLE);
                    holder.tvShare.setText(shareEntity.getTitle());
                    mImageLoader.displayImage(shareEntity.getPhoto(),holder.ivShare, CosApp.getDefaultImageOptions(R.drawable.ic_launcher));

                }
            }
        }
    }

    /**
     * Catch-all for types with no branch: it shows a fixed red warning string in the text view.
     */
    void setErrorMsg(ViewHolder holder,Message data) {

        holder.ivMsgPhoto.setVisibility(View.GONE);
        holder.tvMsgTxt.setVisibility(View.VISIBLE);
        holder.tvMsgTxt.setText(R.string.red_error_type);
        holder.tvMsgTxt.setTextColor(cxt.getResources().getColor(R.color.common_red));


            // setItemBackGround leaves a transparent background for types other than 0 and 4, so
            // this supplies the side-appropriate bubble itself.
            if (data.getIsSend() == 1) {
                holder.mRlContentContainer.setBackgroundResource(R.drawable.bg_chat_item_right);

            } else {
                holder.mRlContentContainer.setBackgroundResource(R.drawable.bg_chat_item_left);
            }

    }
    void setItemBackGround(ViewHolder holder,Message data){
        // Only text (0) and voice (4) get a bubble background. Images, red packets and shares are
        // drawn on a transparent container.
        if ( data.getType() == 0 || data.getType() == 4) {
            if (data.getIsSend() == 1) {
                holder.mRlContentContainer.setBackgroundResource(R.drawable.bg_chat_item_right);

            } else {
                holder.mRlContentContainer.setBackgroundResource(R.drawable.bg_chat_item_left);
            }
        } else {
            holder.mRlContentContainer.setBackgroundResource(android.R.color.transparent);
        }
    }

    void setItemUserIcon(ViewHolder holder, final Message data)
    {
        // A sent message shows the current user's own photo, and only when CosApp holds a user. A
        // received message shows the sender's avatar, and tapping it opens OtherPersonActivity
        // with the sender's uid and name.
        if (data.getIsSend() == 1) {
            if(CosApp.getmTiebaUser() != null){
                mImageLoader.displayImage(CosApp.getmTiebaUser().getPhotoUrl(), holder.ivAvatar,
                        CosApp.getDefaultImageOptions(R.drawable.default_icon));
            }
        } else {
            mImageLoader.displayImage(data.getUserAvatar(), holder.ivAvatar,
                    CosApp.getDefaultImageOptions(R.drawable.default_icon));
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(cxt, OtherPersonActivity.class);
                    intent.putExtra("uid", data.getFromUid());
                    intent.putExtra("title", data.getUserName());
                    cxt.startActivity(intent);
                }
            });
        }
    }

    void setItemUserName(ViewHolder holder,Message data){
        // The name label appears only on received messages whose chat type is nonzero. Every other
        // row hides it.
        if(data.getIsSend() == 0 && data.getChatType()!=0){
            holder.mTvName.setText(data.getUserName());
            holder.mTvName.setVisibility(View.VISIBLE);
        }else{
            holder.mTvName.setVisibility(View.GONE);
        }
    }

    void setStateView(ViewHolder holder, int state) {
        // State 0 shows the spinner, 1 shows neither indicator, and 2 shows the failure icon. Any
        // other value leaves both indicators as the recycled row last had them.
        switch (state) {
            case 0:
                holder.progress.setVisibility(View.VISIBLE);
                holder.ivSendFail.setVisibility(View.GONE);
                break;
            case 1:
                holder.progress.setVisibility(View.GONE);
                holder.ivSendFail.setVisibility(View.GONE);
                break;

            case 2:
                holder.progress.setVisibility(View.GONE);
                holder.ivSendFail.setVisibility(View.VISIBLE);
                break;
            default:

                break;
        }
    }

    void setClick(final View parent, final ViewHolder holder, final Message data, final int position) {
        // The type is read at bind time so that the photo branch below can tell images, faces and
        // shares apart.
        final int type = data.getType();
        if (listener != null) {
            // One listener serves all six clickable children and works out which one was tapped by
            // comparing references with the holder's views.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap is acted on only when ViewUtils.isOverTime returns true for both the
                    // tapped child and the list.
                    if(ViewUtils.isOverTime(v)&&ViewUtils.isOverTime(parent)){
                        if (holder.tvMsgTxt == v) {

                            listener.onTextClick(position);
                        } else if (holder.mLlVoiceContainer == v) {
                            // The unread dot is hidden before the listener runs, so it disappears
                            // even if playback does not start.
                            holder.mIvVoiceState
                                    .setVisibility(View.GONE);
                            listener.onVoiceClick(holder.mIvVoiceBefore, position, audipPlay);

                        } else if (holder.llRedPocket == v || holder.llRedFeedBack == v) {
                            listener.onRedClick(v,position);
                        } else if (holder.ivMsgPhoto == v) {
                            // Image-bearing taps are routed by message type: 1 and 7 both open the
                            // photo handler, 2 goes to the face handler, and other types are
                            // ignored.
                            switch (type) {
                                case 1:
                                    listener.onPhotoClick(position);
                                    break;
                                case 2:
                                    listener.onFaceClick(position);
                                    break;
                                case 7:
                                    listener.onPhotoClick(position);
                                    break;
                                default:
                                    break;
                            }

                        } else if(holder.rlShare == v  ){
                            listener.onSaishiClick(v,position);
                        }
                    }
                }
            };
            holder.tvMsgTxt.setOnClickListener(clickListener);
            holder.mLlVoiceContainer.setOnClickListener(clickListener);
            holder.llRedPocket.setOnClickListener(clickListener);
            holder.llRedFeedBack.setOnClickListener(clickListener);
            holder.ivMsgPhoto.setOnClickListener(clickListener);
            holder.rlShare.setOnClickListener(clickListener);
        }
    }

    void setLongClick(final ViewHolder holder, final int position) {
        if (longListener != null) {
            View.OnLongClickListener longClick = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The same callback serves every child, passing the pressed view so the caller
                    // can choose a menu.
                    longListener.onTextLongClick(position,v);

                    // Returning false leaves the long press unconsumed, so Android may still
                    // deliver a click when the finger lifts.
                    return false;
                }
            };
            holder.llRedFeedBack.setOnLongClickListener(longClick);
            holder.llRedPocket.setOnLongClickListener(longClick);
            holder.mLlVoiceContainer.setOnLongClickListener(longClick);
            holder.layout_content.setOnLongClickListener(longClick);
            holder.tvMsgTxt.setOnLongClickListener(longClick);
            holder.ivMsgPhoto.setOnLongClickListener(longClick);
            holder.rlShare.setOnLongClickListener(longClick);
        }
    }

    /**
     * Ten minutes in milliseconds (600,000). This is the gap between consecutive messages that
     * brings up a date header.
     */
    private long DEAULT_TIME = 10 * 60 * 1000;

    /**
     * Visibility is set first, and the text is formatted only when the header is shown.
     */
    private void setIsNeedShowTimeVIew(Message message,ViewHolder viewHoder,int position){
        viewHoder.tv_date.setVisibility(isShowTime(message.getSendTime(),position)?View.VISIBLE:View.GONE);
        if(viewHoder.tv_date.getVisibility() == View.VISIBLE){
            viewHoder.tv_date.setText(TimeFormatUtils.friendlyFormat(message.getSendTime()));
        }
    }

    /**
     * The first row never gets a header. For later rows the gap must strictly exceed the
     * threshold. With a previous send time of 1,000,000 and this one at 1,600,001 the gap is
     * 600,001, so the header is shown; at 1,600,000 it is not.
     */
    private boolean isShowTime(long sentTime,int position){
        boolean showTime = false;
        if(position - 1 >= 0){
            long lastTime = ((Message)getItem(position - 1)).getSendTime();
            if(sentTime - lastTime > DEAULT_TIME){
                showTime = true;
            }
        }
        return showTime;
    }

    /**
     * Caches a row's child views so each bind skips findViewById. Both row layouts must provide
     * these ids, because every bind touches most of these fields.
     */
    public static class ViewHolder {
        TextView mTvName;

        RelativeLayout layout_content;
        RelativeLayout mRlContentContainer;
        ImageView ivAvatar;
        ImageView ivMsgPhoto;
        ProgressBar progress;
        ImageView ivSendFail;

        RelativeLayout rlContent;
        TextView tvMsgTxt;
        RelativeLayout rlShare;
        TextView tvShare;
        ImageView ivShare;

        TextView tv_date;
        LinearLayout mLlVoiceContainer;
        TextView mTvVoiceTime;
        ImageView mIvVoiceBefore;
        ImageView mIvVoiceState;

        LinearLayout llRedPocket;
        TextView tvRedPocketMsg;
        TextView tvRedPocketType;
        LinearLayout llRedFeedBack;
        TextView tvRedFeedBack;

        /**
         * Called once right after inflation, before the holder is stored as the view's tag.
         */
        void findChilds(View v) {
            layout_content = (RelativeLayout) v
                    .findViewById(R.id.chat_item_layout_content);

            ivAvatar = (ImageView) v.findViewById(R.id.chat_item_avatar);
            ivMsgPhoto = (ImageView) v
                    .findViewById(R.id.chat_item_content_image);
            ivSendFail = (ImageView) v.findViewById(R.id.chat_item_fail);
            progress = (ProgressBar) v.findViewById(R.id.chat_item_progress);
            tvMsgTxt = (TextView) v.findViewById(R.id.chat_item_content_text);
            tv_date = (TextView) v.findViewById(R.id.chat_item_date);

            mLlVoiceContainer = (LinearLayout) v
                    .findViewById(R.id.chat_item_voice_container);
            mTvVoiceTime = (TextView) v.findViewById(R.id.chat_item_voice_time);
            mIvVoiceBefore = (ImageView) v
                    .findViewById(R.id.chat_item_voice_before);
            mIvVoiceState = (ImageView) v
                    .findViewById(R.id.chat_item_voice_isread);
            llRedPocket = (LinearLayout) v.findViewById(R.id.red_pocket);
            rlContent = (RelativeLayout) v.findViewById(R.id.rl_content);
            llRedFeedBack = (LinearLayout) v.findViewById(R.id.red_feed_back);
            tvRedPocketMsg = (TextView) v.findViewById(R.id.red_pocket_msg);
            tvRedPocketType = (TextView) v.findViewById(R.id.red_pocket_type);
            tvRedFeedBack = (TextView) v.findViewById(R.id.tv_red_feed_back);
            rlShare = (RelativeLayout)v.findViewById(R.id.rl_share);
            mRlContentContainer = (RelativeLayout)v.findViewById(R.id.rl_content_container);
            tvShare  = (TextView) v.findViewById(R.id.tv_share);
            ivShare  = (ImageView) v.findViewById(R.id.iv_share_pic);
            mTvName = (TextView)v.findViewById(R.id.chat_item_name);
        }

    }

    class VideoTask extends AsyncTask<String, Integer, String> {
        private TextureView mVideoView;
        public VideoTask(TextureView mVideoView){

            this.mVideoView = mVideoView;
        }
        @Override
        protected void onPreExecute() {
            // Shows the target view on the UI thread before the background step runs.
            mVideoView.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

    }

}
