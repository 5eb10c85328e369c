/*
 * Lets the user compose a poll post with a title, a body and either text options or image options,
 * then sends it to the forum given by the launching intent. Taps arrive through onClick, and the
 * send button runs doBeforePost. That method validates the input. For text polls it posts at once.
 * For image polls it first uploads every option image, and DealUpLoadCompleteImage calls doPost
 * once all uploads succeed. DealPost closes the screen on a zero result code. The two modes keep
 * their option rows in separate fields, which are swapped into the shared adapter whenever the
 * poll type radio button changes.
 */
package com.nd.cosbox.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.VoteAddItemAdapter;
import com.nd.cosbox.business.PostTiebaRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.TiebaResponse;
import com.nd.cosbox.business.model.VoteImgParam;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.FileUploadUtils;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.cosbox.widget.BottomPopWindowVoteLimitTimeOperation;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.cosbox.widget.PopupWindowZiDingYiDayConfirm;
import com.nd.cosbox.widget.ShSwitchView;
import com.nd.cosbox.widget.SpenEditText;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;
import java.util.Collections;

import me.photopicker.PhotoPagerActivity;
import me.photopicker.utils.PhotoPickerIntent;

import org.json.JSONObject;

/**投票发起页<p/>
 */
public class VotePostActivity extends BaseUploaderActivity {
    /**
     * Poll type values. pollType holds one of them and doPost sends it unchanged. ChangeVoteType
     * sets RADIO for the text-option button and MUTI for the image-option button.
     */
    public static final int RADIO = 0;
    public static final int MUTI = 1;
    /**
     * Minimum lengths checked in doBeforePost after trimming and sensitive-word replacement.
     */
    protected static final int MIN_SIZE_OF_TITLE = 5;
    protected static final int MIN_SIZE_OF_TWEET = 10;
    protected static final int MAX_SIZE_OF_TITLE = 70;
    protected static final int MAX_SIZE_OF_TWEET = 2000;
    /**
     * Upper bound on image options. The add button refuses more once the adapter holds this many
     * rows, and the picker is offered MAX_PICK minus the images already chosen.
     */
    public static final int MAX_PICK = 12;
    private SpenEditText mEtTitel;
    private SpenEditText mEtContent;
    private ArrayList<String> mRemotePicsUrl;
    private int fid;
    private RadioGroup mRgVoteType;
    /**
     * Starts in image mode, so the first add-item tap opens the photo picker.
     */
    private int pollType = MUTI;
    /**
     * Counts successful image uploads for the current send. It is compared with the image count to
     * decide when to post.
     */
    private int mUploadImgCount = 0;
    private TextView mTvAddItem;
    private TextView mTvLimitTime;
    private int mItemPosition;
    private ShSwitchView mSwitchButton;
    /**
     * Vote duration in days, sent as params.days; the default of 7 matches the one-week preset.
     */
    private int days = 7;
    private String title;
    private String conent;
    private ArrayList<String> pollText;
    /**
     * Photos returned by the picker; toAttendPhoto also passes this list back to the picker as its
     * preselection.
     */
    public ArrayList<String> mUploadImgPaths =new ArrayList<String>();
    private VoteAddItemAdapter mAddItemAdapter;
    private NoScrollListView noScrollListView;
    /**
     * Option rows for image mode and for text mode. Only one list is in the adapter at a time; the
     * other waits here until the type switches back.
     */
    private ArrayList<VoteImgParam>  imgParams=new ArrayList<VoteImgParam>();
    private ArrayList<VoteImgParam>  txtParams=new ArrayList<VoteImgParam>();// 文本选项集合
    private ArrayList<VoteImgParam> tempParams =new ArrayList<VoteImgParam>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_post);
        // Target forum id, or 2 when the extra is absent.
        fid=getIntent().getIntExtra("forumId", 2);
        initView();
    }

    private void initView() {
        setLeftButtonVisibility(View.VISIBLE);
        setTitle(getString(R.string.vote_post_title));
        setRightButtonText(getString(R.string.vote_post_send));
        mEtTitel = (SpenEditText) findViewById(R.id.et_vote_title);
        mEtContent = (SpenEditText) findViewById(R.id.et_vote_content);
        noScrollListView= (NoScrollListView) findViewById(R.id.lv_content_list);
        mAddItemAdapter =new VoteAddItemAdapter(VotePostActivity.this,new PickPhoto());
        noScrollListView.setAdapter(mAddItemAdapter);
        mRgVoteType= (RadioGroup) findViewById(R.id.rg_vote_type);
        mRgVoteType.setOnCheckedChangeListener(new ChangeVoteType());
        mTvAddItem= (TextView) findViewById(R.id.tv_add_item);
        mTvAddItem.setOnClickListener(this);
        mTvLimitTime= (TextView) findViewById(R.id.tv_time_limt);
        mTvLimitTime.setOnClickListener(this);
        mSwitchButton = (ShSwitchView) findViewById(R.id.btn_choice);//是否多选

        // Seeds both modes with two blank rows, the minimum option count doBeforePost accepts.
        initList(imgParams);
        initList(txtParams);
    }

    public void initList(ArrayList<VoteImgParam> mList) {
        mList.add(new VoteImgParam("", ""));
        mList.add(new VoteImgParam("", ""));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every branch runs only when ViewUtils.isOverTime(v) returns true.
        if (ViewUtils.isOverTime(v)) {
            if (id == R.id.btnBack)
                ExitDialog();
            else if (id == R.id.tv_add_item) { //添加新的选项
                // In image mode a new row comes from the photo picker, capped at MAX_PICK rows. In
                // text mode a blank row is added, with no cap here.
                if (pollType==MUTI){
                    if (mAddItemAdapter.getCount()>=MAX_PICK){
                        CommonUI.toastMessage(mCtx,getString(R.string.no_more_option,MAX_PICK));
                    }else {
                        toAttendPhoto();
                    }
                }else {
                    mAddItemAdapter.addItem();
                }

            } else if (id == R.id.tv_time_limt) { //设置投票时限
                BottomPopWindowVoteLimitTimeOperation oper = new BottomPopWindowVoteLimitTimeOperation(mCtx, new VoteLimitTimePopup());
                oper.showAtLocation(this, getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }else if (id==R.id.btnRightTv){
                if (!checkNetWork()){
                    CommonUI.toastMessage(this,getString(R.string.please_connect_network));
                }else {
                    doBeforePost();
                }
            }
        }
    }

    private void doBeforePost() {
        title = mEtTitel.getText().toString().trim();
        conent = mEtContent.getText().toString().trim();
        // Replacement happens before the length checks, so the minimums apply to the replaced
        // text.
        title = replaceSensitiveWord(title);
        conent = replaceSensitiveWord(conent);
        if(StringUtils.isEmpty(title)){
            CommonUI.toastMessage(mCtx, mCtx.getString(R.string.not_title_empty));
        }else if(title.length() < MIN_SIZE_OF_TITLE){
            setCancelPostView(R.string.less_title);
        }else if(conent.length() < MIN_SIZE_OF_TWEET){
            setCancelPostView(R.string.less_content);
        }else if(StringUtils.isEmpty(title)) {
            CommonUI.toastMessage(mCtx, mCtx.getString(R.string.not_title_empty));
        }else if(StringUtils.isEmpty(title)) {
         CommonUI.toastMessage(mCtx, mCtx.getString(R.string.not_title_empty));
        }else if (StringUtils.isEmpty(conent)) {
         CommonUI.toastMessage(mCtx, mCtx.getString(R.string.not_content_empty));
        }else if (pollType==RADIO){
            pollText = mAddItemAdapter.getTextList();
            // Blank options are dropped before counting, so at least two filled options are
            // required however many rows exist. The pruned list is what doPost sends.
            pollText.removeAll(Collections.singleton(""));
            if (pollText.size()<2){
                CommonUI.toastMessage(mCtx, mCtx.getString(R.string.vote_at_least_two));
            }else {
                if (!isFinishing())
                    CommonUI.LoadingDialogClickCancle(this, false);
                // Disabled so a second tap cannot send twice; a failed upload or post enables it
                // again.
                btnRightTv.setClickable(false);
                doPost();
            }


        }else if (pollType==MUTI){
            if (mAddItemAdapter.getPollImg(false).size()<2){
                CommonUI.toastMessage(mCtx, mCtx.getString(R.string.vote_at_least_two));
            }else {
                if (!isFinishing())
                    CommonUI.LoadingDialogClickCancle(this, false);
                btnRightTv.setClickable(false);
                pollText = mAddItemAdapter.getTextList();
                // Reset so DealUpLoadCompleteImage counts only this send's uploads; doPost runs
                // when the count reaches the image total.
                mUploadImgCount = 0;
                DealUpLoadCompleteImage dealUpLoadCompleteImage = new DealUpLoadCompleteImage();
                mRemotePicsUrl = new ArrayList<String>();
                // mRemotePicsUrl is handed in freshly created and later read by doPost to fill
                // pollImg. Each upload's completion goes to dealUpLoadCompleteImage.
                FileUploadUtils.UploadImages(mRequestQuee,mAddItemAdapter.getPollImg(false),mRemotePicsUrl,dealUpLoadCompleteImage,null);
            }
        }
    }

    private void doPost(){
        PostTiebaRequest.PostParam param = new PostTiebaRequest.PostParam();
        // Session id of the logged-in forum user from CosApp.
        param.params.sid = CosApp.getmTiebaUser().getSid();
        param.params.forumId = fid;
        param.params.type = 1;
        param.params.articleTitle = title;
        param.params.content.add(conent);
        param.params.days=days;
        param.params.pollType=pollType;
        // pollMulti is 1 when the multiple-choice switch is on, otherwise 0.
        param.params.pollMulti=mSwitchButton.isOn()?1:0;
        // Orders image URLs by numeric suffix. For each index i from 0, the first URL that
        // endsWithIndex matches is appended. Example with 12 URLs: a URL ending in 11 is skipped
        // for i = 1 and taken at i = 11. An index with no matching URL adds nothing, so pollImg
        // can be shorter than mRemotePicsUrl.
        if (pollType==1&&mRemotePicsUrl!=null){
            for (int i=0;i<mRemotePicsUrl.size();i++){
                for(int j=0;j<mRemotePicsUrl.size();j++){
                if (endsWithIndex(mRemotePicsUrl.get(j), i, mRemotePicsUrl.size())){
                    param.params.pollImg.add(mRemotePicsUrl.get(j));
                    break;
                }}
            }

        }
        // In image mode this is the unpruned text list; in text mode it is the list pruned in
        // doBeforePost.
        param.params.pollText=pollText;
        DealPost dealPost=new DealPost();
        PostTiebaRequest mrequest = new PostTiebaRequest(dealPost, dealPost,  param);
        mRequestQuee.add(mrequest);
    }

    void setCancelPostView(int to) {
        CommonUI.toastMessage(this, getResources().getString(to));
    }

    /**
     * True when url ends with the digits of index and not with a later index below size whose
     * digits also end with them. Example with size 12 and index 1: a URL ending 11 gives false,
     * because 11 is a later index ending in 1. A URL ending 21 gives true, because 21 is not below
     * 12.
     */
    private boolean endsWithIndex(String url, int index, int size) {
        String indexText = Integer.toString(index);
        if (!url.endsWith(indexText)) return false;
        for (int later = index + 1; later < size; later++) {
            String laterText = Integer.toString(later);
            if (laterText.endsWith(indexText) && url.endsWith(laterText)) return false;
        }
        return true;
    }
    /**
     * Runs after pollType has already been updated, so the rows in the adapter belong to the mode
     * just left. They are saved into that mode's field before the other mode's rows are loaded.
     */
    public void setAdapterList(){  //切换单选与多选的选项
        tempParams = mAddItemAdapter.getParams();
        if(pollType==1){
            txtParams=tempParams;
            mAddItemAdapter.setParams(imgParams);
        }else{
            imgParams=tempParams;
            mAddItemAdapter.setParams(txtParams);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one toAttendPhoto uses for the picker.
        if (requestCode == 1) {
            if (data != null) {
                mUploadImgPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (mUploadImgPaths != null && mUploadImgPaths.size()>0)
                mAddItemAdapter.setListPollImg(mUploadImgPaths);
                // Emptied after being handed to the adapter, so the next toAttendPhoto call passes
                // an empty preselection.
                if (mUploadImgPaths != null)
                    mUploadImgPaths.clear();
            }
        }
    }
    /**
     * Type 1 means image rows and 0 means text rows, as chosen in ChangeVoteType.
     * notifyDataSetChanged redraws the rows with the new type and hint.
     */
    private void setTypeParms(int type,String hintStr){
        mAddItemAdapter.setType(type);
        mAddItemAdapter.setmHintStr(hintStr);
        mAddItemAdapter.notifyDataSetChanged();
    }
   /**
    * Called once per uploaded image. A failure closes the loading dialog, resets the counter and
    * re-enables send. Successes are counted, and the post goes out when the count equals the
    * number of images the adapter reports.
    */
   class DealUpLoadCompleteImage implements UpCompletionHandler {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            if (!info.isOK()){
                CommonUI.MissLoadingDialog();
                mUploadImgCount = 0;
                btnRightTv.setClickable(true);
            }else {
                mUploadImgCount++;
                LogUtils.d("key","key for pic："+key);
                if (mUploadImgCount == mAddItemAdapter.getPollImg(false).size()) {
                    mUploadImgCount = 0;
                    doPost();
                }
            }

        }
    }

    /**
     * Handles the reply to the post request. Only code "0" counts as success: it shows the
     * level-up notice and closes the screen. Network errors and other codes re-enable send so the
     * user can retry.
     */
    class DealPost implements RequestHandler<TiebaResponse>{
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
            CommonUI.MissLoadingDialog();
            btnRightTv.setClickable(true);
        }

        @Override
        public void onResponse(TiebaResponse response) {
            CommonUI.MissLoadingDialog();
            if (response != null&&"0".equals(response.getCode())) {
                CommonUI.showLevelUp(mCtx, response);
               finish();
            } else if (response != null) {
                CommonUI.toastMessage(mCtx, response.getMsg());
                btnRightTv.setClickable(true);
            }
        }
    }
    /**
     * True only when the title and body are empty and every adapter row has neither desc nor img.
     * The untrimmed text is checked, so whitespace alone counts as content.
     */
    private boolean isContentNull() {
        //判断输入内容是否为空
        boolean c_bool=true;
        for(VoteImgParam m : mAddItemAdapter.getParams()){
            if(StringUtils.isEmpty(m.desc)&&StringUtils.isEmpty(m.img)){
            }else{
                c_bool=false;
                break;
            }
        }
        return StringUtils.isEmpty(mEtTitel.getText().toString())
                && StringUtils.isEmpty(mEtContent.getText().toString())
        && c_bool;

    }

    /**
     * Leaves at once when nothing was entered; otherwise asks before discarding. Both the back
     * button and the back key lead here.
     */
    protected void ExitDialog() {
        if(isContentNull()){
            finish();
        }else{
            final CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(R.string.abs_post_exit_edit_comfirm);
            builder.setPositiveButton(
                    getResources().getString(R.string.abs_post_comfirm),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });

            builder.setNegativeButton(
                    getResources().getString(R.string.abs_post_cancel),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    @Override
    public void onBackPressed() {
        ExitDialog();
    }

    /** 自定义投票时去列表选择器 */
    class VoteLimitTimePopup implements BottomPopWindowVoteLimitTimeOperation.DoOperation{

        @Override
        public void setOneDay() {
            mTvLimitTime.setText(getString(R.string.one_day));
            days=1;
        }

        @Override
        public void setOneWeek() {

            mTvLimitTime.setText(getString(R.string.one_week));
            days=7;
        }

        @Override
        public void setOneMonth() {
            mTvLimitTime.setText(getString(R.string.one_month));
            days=30;
        }

        @Override
        public void setZidingyi() {
            PopupWindowZiDingYiDayConfirm confirm=new PopupWindowZiDingYiDayConfirm(VotePostActivity.this,new ZiDingYiOpera());
            confirm.showAtLocation(mCtx, mCtx.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }
    class ZiDingYiOpera implements PopupWindowZiDingYiDayConfirm.ConfirmOperation{
        @Override
        public void Confirm(String day) {
            mTvLimitTime.setText(day+getString(R.string.day));
            // Integer.parseInt throws NumberFormatException if day is not a plain integer.
            days=Integer.parseInt(day);
        }
    }
    class ChangeVoteType implements RadioGroup.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            //隐藏软件盘
            InputMethodUtils.hideSoftInput(VotePostActivity.this, mEtTitel);
            InputMethodUtils.hideSoftInput(VotePostActivity.this, mEtContent);
            InputMethodUtils.hideSoftInput(VotePostActivity.this, group);
            // The mode follows the checked button id. The adapter type and hint change before the
            // rows are swapped.
            if (checkedId==R.id.rb_type_img){
                pollType=MUTI;
                setTypeParms(1,mCtx.getString(R.string.et_img_type_hint));
            }else if (checkedId==R.id.rb_type_text){
                pollType=RADIO;
                setTypeParms(0,mCtx.getString(R.string.et_word_num_hint,15));
            }
            setAdapterList();//切换单选与多选的选项
        }
    }
    class PickPhoto implements VotePostActivity.PollImgListener {
        @Override
        public void onPickPhoto(int position, String url) {
            // An empty row opens the picker and remembers which row asked. A row with an image
            // opens the full-screen viewer at that position, over the list from getPollImg(true).
            if (StringUtils.isEmpty(url)){
                mItemPosition = position;
                toAttendPhoto();
            }else {
                Intent intent=new Intent(mCtx, PhotoPagerActivity.class);
                intent.putExtra("current_item",position);
                intent.putExtra("photos",mAddItemAdapter.getPollImg(true));
                startActivity(intent);
            }
        }
    }

    private void toAttendPhoto() {
        // Counts non-empty paths so the picker allows only the remaining slots; with 3 images
        // chosen it offers 9.
        int num=0;
        for (String s:mAddItemAdapter.getPollImg(false)){
            if (!StringUtils.isEmpty(s))
                num++;
        }
        PhotoPickerIntent intent = new PhotoPickerIntent(mCtx);
        intent.setPhotoCount(MAX_PICK-num);
        intent.setShowCamera(true);
        intent.putExtra("selectPhotos", mUploadImgPaths);
        startActivityForResult(intent, 1);
    }

    /**
     * Row callback passed into VoteAddItemAdapter. img is the row's current image path, and
     * PickPhoto treats an empty value as a row without an image.
     */
    public interface PollImgListener {
        void onPickPhoto(int position,String img);
    }
}
