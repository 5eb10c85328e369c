/*
 * Implements a reply input bar that inflates view_reply into itself and routes the smiley button,
 * picture button, text field and send button through one click handler. Local pictures picked in
 * the photo picker come back as an EventBus event; the view registers before opening the picker,
 * and onEventMainThread replaces mUploadImgPaths and rebuilds the thumbnail grid. The grid ends
 * with an "add" cell while fewer than 9 pictures are chosen, and each thumbnail's delete button
 * removes one path and redraws. The host must call setSendClickListener before send is tapped,
 * then reads getText and mUploadImgPaths and calls hideViewAfterSendSuccess.
 */
package com.nd.cosbox.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.widget.smiley.SmileyView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import me.photopicker.PhotoPickerActivity;
import me.photopicker.utils.PhotoPickerIntent;

public class ReplyView extends LinearLayout implements View.OnClickListener {

    public Button mBtnSend;
    /**
     * Local file paths of the picked pictures, in picker order; onEventMainThread swaps in the
     * event's list object, so a reference kept by the host can go stale.
     */
    public ArrayList<String> mUploadImgPaths = new ArrayList<>();

    public ArrayList<String> mRemoteUrl = new ArrayList<>();
    public EditText mEtInput;

    public LinearLayout mLlPics;
    public LinearLayout mLlComment;

    private ImageButton mIbSmiley;
    private ImageButton mIbPic;

    public SmileyView mSmileyView;

    private Context mContext;

    private View mRlMain;
    private View.OnClickListener sendClickListener;

    public DisplayImageOptions mDisplayOption = CosApp.getDefaultImageOptions();

    public ReplyView(Context context) {
        super(context);
        initView(context);
    }

    public ReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public ReplyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    public void setSendClickListener(View.OnClickListener sendClickListener) {
        this.sendClickListener = sendClickListener;
    }

    /**
     * Runs on the main thread for each NotifyPicSelect posted while this view is registered; the
     * event's list is taken as is and becomes the list that delete clicks and clears modify.
     */
    public void onEventMainThread(PhotoPickerActivity.NotifyPicSelect params) {
        mUploadImgPaths = params.pics;

        setImgGrid();
    }

    /**
     * Side length in pixels of every thumbnail and of the add cell, read once from the
     * thumbnail_spacing dimension in initView.
     */
    int mImgWidth;

    /**
     * Rebuilds the whole grid from mUploadImgPaths each time, filling horizontal rows and starting
     * a new row once the summed cell widths reach the screen width.
     */
    private void setImgGrid() {
        mLlPics.setVisibility(View.VISIBLE);
        mLlPics.removeAllViews();
        int widthLength = mImgWidth;
        LinearLayout horll = new LinearLayout(mContext);
        horll.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(5, 0, 0, 10);
        horll.setLayoutParams(param);

        mLlPics.addView(horll);

        // tmp is the paths plus an empty sentinel for the add cell; setAddImag later reads its
        // size to work out how many more pictures may be picked.
        tmp = new ArrayList<>();
        tmp.addAll(mUploadImgPaths);
        tmp.add("");
        for (int i = 0; i < tmp.size(); i++) {
            // the trailing "add" cell is only shown while fewer than 9 pictures are selected
            if (i != tmp.size() - 1 || tmp.size() <= 9) {

                if (i == tmp.size() - 1) {
                    horll.addView(setAddImag());
                } else {
                    final View convertView = LayoutInflater.from(mContext)
                            .inflate(R.layout.tweet_image_item, null);
                    String path = tmp.get(i);
                    ImageView ivImg = (ImageView) convertView.findViewById(R.id.album_img);
                    android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                            mImgWidth,
                            mImgWidth);
                    params.setMargins(3, 0, 3, 0);
                    ivImg.setLayoutParams(params);
                    ivImg.setBackgroundResource(R.drawable.photo_frame);

                    // Skips loading for an empty path, so an empty entry leaves only the frame
                    // background.
                    if (!TextUtils.isEmpty(path)) {
                        path = "file://" + path;
                        ImageLoader.getInstance().displayImage(path, ivImg, mDisplayOption);
                    }


                    ImageView clear = (ImageView) convertView.findViewById(R.id.clearbtn);
                    // The tag holds this cell's index in both mUploadImgPaths and tmp; remove(int)
                    // is chosen by the cast, so it removes by position, not by value.
                    clear.setTag(i);
                    clear.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mLlPics.removeView(convertView);
                            mUploadImgPaths.remove((int) v.getTag());
                            tmp.remove((int) v.getTag());

                            // Redrawing renumbers every remaining delete button, so later clicks
                            // use fresh indexes.
                            setImgGrid();
                        }
                    });

                    horll.addView(convertView);

                }

                // The first row's counter starts at one cell width, later rows at 0. Example:
                // mImgWidth 100 on a 720 px screen gives 210, 320 … 760 after the sixth cell, so
                // row one holds 6 cells; row two reaches 770 after its seventh cell and holds 7.
                widthLength += mImgWidth + 10;
                if (widthLength >= Constants.mDisplay.widthPixels) {
                    horll = new LinearLayout(mContext);
                    horll.setOrientation(LinearLayout.HORIZONTAL);
                    horll.setLayoutParams(param);
                    mLlPics.addView(horll);
                    widthLength = 0;
                }
            }
        }
    }

    protected ArrayList<String> tmp;

    /**
     * Builds the trailing add cell without a delete button; tapping it opens the picker for the
     * remaining slots, 9 - tmp.size() + 1, where tmp counts the sentinel too, e.g. 3 pictures give
     * tmp size 4 and 6 slots.
     */
    public View setAddImag() {
        final View convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.tweet_image_item, null);

        ImageView ivImg = (ImageView) convertView
                .findViewById(R.id.album_img);
        ImageView clear = (ImageView) convertView
                .findViewById(R.id.clearbtn);
        clear.setVisibility(View.GONE);
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                mImgWidth, mImgWidth);
        params.setMargins(3, 0, 3, 0);
        ivImg.setLayoutParams(params);

        ivImg.setImageResource(R.drawable.add_photo_selector);
        ivImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerIntent intent = new PhotoPickerIntent(mContext);
                intent.setPhotoCount(9 - tmp.size() + 1);
                intent.setShowCamera(true);
                intent.putExtra("selectPhotos", mUploadImgPaths);
                // Registration has to be in place before the picker starts, or its result event
                // would not reach this view.
                registerEventBus();
                mContext.startActivity(intent);

                mSmileyView.setVisibility(GONE);
                InputMethodUtils.collapseSoftInputMethod(mContext, mEtInput.getWindowToken());
            }
        });
        return convertView;
    }

    public void setPicSelectorVisibility(boolean visibility) {
        if (visibility) {
            mIbPic.setVisibility(VISIBLE);
        } else {
            mIbPic.setVisibility(GONE);
        }
    }

    /**
     * Registers on EventBus at once, so results are received even before the picker is opened
     * through this view. Inflating with this as root attaches the layout, so mRlMain refers to
     * this view.
     */
    private void initView(Context context) {
        EventBus.getDefault().register(this);
        mContext = context;
        mRlMain = LayoutInflater.from(mContext).inflate(R.layout.view_reply, this);

        mIbSmiley = (ImageButton) mRlMain.findViewById(R.id.smiley);
        mIbPic = (ImageButton) mRlMain.findViewById(R.id.photo);
        mEtInput = (EditText) mRlMain.findViewById(R.id.commend);
        mBtnSend = (Button) mRlMain.findViewById(R.id.send_btn);
        mLlPics = (LinearLayout) mRlMain.findViewById(R.id.img_show);
        mLlComment = (LinearLayout) mRlMain.findViewById(R.id.show_commend);

        mSmileyView = (SmileyView) mRlMain.findViewById(R.id.commentSmileyView);
        InputMethodUtils.initSmileyView(mSmileyView, mEtInput);

        mIbPic.setOnClickListener(this);
        mIbSmiley.setOnClickListener(this);
        mEtInput.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);

        float thumb_spac = getResources().getDimension(R.dimen.thumbnail_spacing);
        mImgWidth = (int) thumb_spac;
    }

    public void showReplyView() {
        mLlComment.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the bar for a plain-text reply and drops any picture selection.
     */
    public void showReplyViewNoPic() {
        mLlComment.setVisibility(View.VISIBLE);
        mLlPics.setVisibility(View.GONE);
        mRemoteUrl.clear();
        mUploadImgPaths.clear();
    }

    public void hideReplyView() {
        mLlComment.setVisibility(View.GONE);
        mLlPics.setVisibility(GONE);
        mSmileyView.setVisibility(GONE);
    }

    /**
     * Also unregisters from EventBus, so picker results no longer reach this view after a send
     * until the picker is opened again.
     */
    public void hideViewAfterSendSuccess() {
        hideReplyView();
        mEtInput.setText("");
        mRemoteUrl.clear();
        mUploadImgPaths.clear();

        EventBus.getDefault().unregister(this);
    }

    public String getText() {
        return mEtInput.getText().toString();
    }

    /**
     * Closes the picture grid, the smiley panel and the keyboard; onClick calls it first and then
     * reopens only what the tapped control asks for.
     */
    private void hideInputView() {
        mLlPics.setVisibility(GONE);
        mSmileyView.setVisibility(GONE);
        InputMethodUtils.collapseSoftInputMethod(mContext, mEtInput.getWindowToken());
    }

    /**
     * The check keeps a second register call from reaching EventBus when initView or an earlier
     * picker launch already registered this view.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * True while any of the comment row, picture grid or smiley panel is visible.
     */
    public boolean isShowing() {
        return mLlComment.getVisibility() == View.VISIBLE
                || mLlPics.getVisibility() == View.VISIBLE
                || mSmileyView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read before hideInputView hides the panel, so a second tap on the smiley button switches
        // from the panel to the keyboard.
        boolean smileyShown = mSmileyView.getVisibility() == View.VISIBLE;
        hideInputView();
        if (id == R.id.smiley) {
            if (!smileyShown) {
                mSmileyView.setVisibility(View.VISIBLE);
            } else {
                InputMethodUtils.showSoftInputMethod(mContext, mEtInput);
            }
        } else if (id == R.id.photo) {
            // With pictures already chosen, the photo button only reveals the grid; the picker is
            // then reached through the add cell.
            if (mUploadImgPaths != null && mUploadImgPaths.size() >= 1) {
                mLlPics.setVisibility(View.VISIBLE);
            } else {
                // Reached only when no picture is selected, so the picker allows the full 9.
                PhotoPickerIntent intent = new PhotoPickerIntent(mContext);
                intent.setPhotoCount(9);
                intent.setShowCamera(true);
                intent.putExtra("selectPhotos", mUploadImgPaths);

                if (mUploadImgPaths != null && !mUploadImgPaths.isEmpty()) {
                    intent.putExtra("SELECTED_PHOTOS", true);
                } else {
                    intent.putExtra("SELECTED_PHOTOS", false);
                }

                registerEventBus();
                mContext.startActivity(intent);
            }
        } else if (id == R.id.send_btn) {
            // Delegates to the host's listener, which must be set through setSendClickListener
            // first.
            sendClickListener.onClick(v);
        } else if (id == R.id.commentSmileyView || id == R.id.commend) {
            InputMethodUtils.showSoftInputMethod(mContext, mEtInput);
        }
    }

    /**
     * Unregisters on detach; after reattaching, picker results arrive again only once the picker
     * is opened from this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }
}
