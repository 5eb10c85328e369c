/*
 * A popup for claiming a red packet, showing the sender's avatar and name plus either the packet
 * message or a missed notice. Tapping the open button sends a receive request and starts a
 * two-second opening animation. countToDismiss gets one count when the timer ends and one on a
 * successful response; at two the popup closes and opens the detail screen. A successful claim
 * also saves a chat message, posts a chat refresh event and refreshes the user info. A failed
 * status closes the popup and shows the server's message.
 */
package com.nd.cosbox.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.RedDetailActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.RedPocketRequest;
import com.nd.cosbox.business.graph.model.RedPacket;
import com.nd.cosbox.business.graph.model.RedPacketList;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.chat.database.model.Message;
import com.nd.cosbox.chat.database.service.MessageService;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.UUID;

/**
 * 领红包弹窗
 */
public class RedPopupWindow extends PopupWindow implements RequestHandler<RedPacketList>, View.OnClickListener {
    RelativeLayout linearLayout;
    RelativeLayout rlMain;
    ImageView  iVuserHead;
    ImageView  ivClose;
    ImageView  ivBtn;
    TextView   tvUserName;
    TextView   tvMessage;
    TextView   tvBtn;
    TextView   tvMessageMiss;
    RedPacket  redPacket;
    /**
     * Counts finished steps of the open sequence; it only increases, and reaching 2 triggers the
     * detail screen.
     */
    int countToDismiss=0;
    private   Context mActivity;
    RequestQueue mRequestQuee ;
    public RedPopupWindow(Context context, RedPacket redPacket, RequestQueue requestQuee) {
        super(context);
        this.redPacket=redPacket;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_red,null);
        WindowManager windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Three quarters of the display width, divided first: 1080 gives 810.
        int width=windowManager.getDefaultDisplay().getWidth()/4*3;
        mActivity=context;
        mRequestQuee=requestQuee;
        this.setContentView(view);
        initView();
        // Needs the views that initView found.
        setData();
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.width = width;
        linearLayout.setLayoutParams(params);
        ColorDrawable dw = new ColorDrawable(linearLayout.getContext().getResources().getColor(R.color.halftrans));
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.popup_animation);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        countToDismiss=0;
        this.setFocusable(true);
    }

    public void initView() {
        View view = getContentView();
        iVuserHead=(ImageView) view.findViewById(R.id.iv_head);
        ivBtn=(ImageView) view.findViewById(R.id.iv_btn);
        ivClose=(ImageView) view.findViewById(R.id.iv_close);
        linearLayout = (RelativeLayout) view.findViewById(R.id.pupop_window);
        rlMain = (RelativeLayout) view.findViewById(R.id.rl_main);
        tvUserName=(TextView) view.findViewById(R.id.tv_name);
        tvMessage=(TextView) view.findViewById(R.id.tv_message);
        tvMessageMiss=(TextView) view.findViewById(R.id.tv_red_miss_message);
        tvBtn=(TextView)view.findViewById(R.id.tv_btn);
        // Setting a listener, even null, makes the panel clickable, so taps inside it are consumed
        // and do not reach rlMain.
        linearLayout.setOnClickListener(null);
        ivClose.setOnClickListener(this);
        rlMain.setOnClickListener(this);
        ivBtn.setOnClickListener(this);
    }

    void setData(){
        if(redPacket!=null){
            if(redPacket.getFromUser()!=null){
                Glide.with(mActivity).load(redPacket.getFromUser().getAvatar()).error(R.drawable.default_icon).into(iVuserHead);
                tvUserName.setText(redPacket.getFromUser().getName());
            }
            // Status 0 means the packet is not fully claimed; any other status hides the open
            // button and shows the missed notice.
            if(redPacket.getStatus()==0) {//未抢完
                tvMessage.setText(redPacket.getMessage());
            }else{
                ivBtn.setVisibility(View.GONE);
                tvBtn.setVisibility(View.GONE);
                tvMessage.setVisibility(View.GONE);
                tvMessageMiss.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showAtLocation(Activity activity,View parent,int gravity,
                               int x,int y){
        CommonUtils.hideSoftInput(activity);
        // Replaces the animation style set in the constructor for this showing.
        this.setAnimationStyle(R.anim.abc_fade_in);
        super.showAtLocation(parent, gravity, x, y);
    }

    void toRedDetailActivity(String md5){
        Intent intent=new Intent(mActivity,RedDetailActivity.class);
        intent.putExtra("red_md5",md5);
        mActivity.startActivity(intent);
    }

    void doReciveRedPocket(String md5){
        // The outcome arrives in onResponse or onErrorResponse on this object.
        RedPocketRequest redPocketRequest=new RedPocketRequest(this,RedPocketRequest.receiveRed(md5));
        mRequestQuee.add(redPocketRequest);
        tvBtn.setVisibility(View.GONE);
        Glide.with(mActivity).load(R.drawable.ani_red_open).into(ivBtn);
        // Runs for 2000 ms; ticks are ignored and only onFinish adds its single count.
        CountDownTimer countDownTimer=new CountDownTimer(2000,100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dismiss(1);
            }
        };
        countDownTimer.start();
    }

    /**抢红包接口回调**/
    @Override
    public void onErrorResponse(VolleyError error) {
        // Only a toast is shown; the timer's single count cannot reach 2 alone, so the popup stays
        // open.
        CommonUI.toastMessage(mActivity, R.string.server_error );
    }

    /**抢红包接口回调**/
    @Override
    public void onResponse(RedPacketList response) {
        if(response!=null&&response.getReceiveRedPacket()!=null){
            RedPacket model=response.getReceiveRedPacket();
            // With the timer already finished the count goes from 1 to 2 and the detail screen
            // opens at once; if the response comes first, the timer supplies the second count.
            if(model.getStatus()==0){
                dismiss(1);
                EventBusManager.NotifyChatLogRefresh notifyChatListener  = new EventBusManager.NotifyChatLogRefresh();
                notifyChatListener.message=creatAndSaveMessage();
                EventBus.getDefault().post(notifyChatListener);

                // Runs after the dismiss call, whichever order the two counts arrived in.
                CosApp.getInstance().getGameUserInfo();   // 刷新用户信息
            }else{
                // Closes directly, without the counter, and without opening the detail screen.
                dismiss();
                CommonUI.toastMessage(mActivity, response.getReceiveRedPacket().getMessage());
            }
        }
    }

    /**
     * Returns null and saves nothing when there is no packet, no receiving user or no sending user. Ids, name and
     * avatar are all taken from the sending user. The packet is stored as its JSON form under a
     * random UUID.
     */
    Message creatAndSaveMessage(){
        Gson gson=new Gson();
        Message result=null;
        if(redPacket!=null&&redPacket.getToUser()!=null&&redPacket.getFromUser()!=null){
            User toUser=redPacket.getFromUser();
            result=new Message(UUID.randomUUID().toString(),
                    toUser.getUidString(),
                    6,
                    1,
                    toUser.getUidString(),
                    toUser.getUidString(),
                    toUser.getName(),
                    toUser.getAvatar(),
                    gson.toJson(redPacket),
                    0,
                    (new Date()).getTime(),
                    1,
                    0);
            new MessageService(mActivity).save(result,true);
        }
        return result;
    }



    /**动画计时结束和领取成功各计1次，累计达到2时关闭并进入红包详情*/
    void dismiss(int num) {
        // For example, a timer finish adds 1 (total 1), then a successful response adds 1 (total
        // 2), which closes and navigates.
        countToDismiss=countToDismiss+num;
        if(countToDismiss>=2){
            dismiss();
            // Reads redPacket without a null check, so the packet must be set when both counts
            // arrive.
            toRedDetailActivity(redPacket.getMd5());
        }
    }

    @Override
    public void onClick(View v) {
        if(v==ivBtn){
            // The claim request is sent only when ViewUtils.isOverTime allows this tap.
            if(ViewUtils.isOverTime(v)) {
                doReciveRedPocket(redPacket.getMd5());
            }
        }else if(v!=linearLayout){
            dismiss();
        }
    }

}
