/*
 * Asks the user to confirm a follow or unfollow and, once confirmed, posts a FollowRequest and
 * reacts to its result. doFollow stores the type, uid and interceptor in fields and shows a dialog
 * with this object as the button listener, so onClick must run after doFollow on the same
 * instance. On a "0" code, DealResponse toasts, passes the result and a remapped type to the
 * interceptor, queues a tweet deletion for types 1 and 2, and posts a NotifyFleshMeHead event
 * carrying the uid.
 */
package com.nd.cosbox.business.deal;

import android.content.Context;
import android.content.DialogInterface;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.FollowRequest;
import com.nd.cosbox.business.TweetRequest;
import com.nd.cosbox.business.graph.model.TweetList;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

/**
 * 处理关注的逻辑
 */
public class DealFollow implements DialogInterface.OnClickListener {
    Context context;

    int followType;
    String uid;
    String method;
    BaseInterceptor<ServerStatus> interceptor;

    public DealFollow(Context context) {
        this.context = context;
    }



    /**
     * A custom message is used only for types other than 1 and 2; types 1 and 2 always show the
     * cancel-attention text.
     */
    public void doFollow(int followType, String uid, BaseInterceptor<ServerStatus> interceptor, String... cancleMsg) {
        this.followType = followType;
        this.uid = uid;
        this.interceptor = interceptor;
        String msg;
        if (cancleMsg != null && cancleMsg.length > 0
                && !isFollow(followType)) {
            msg = cancleMsg[0];
        } else {
            msg = context.getString(isFollow(followType) ? R.string.is_cancel_attention
                    : R.string.is_attention);
        }
        // The method code follows isFollow, so types 1 and 2 send the cancel variant.
        method = isFollow(followType) ? "1-3" : "1-1";
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.confirm, this);
        builder.setNegativeButton(R.string.cancel, this);
        builder.create().show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The handler copies the current fields, so a later doFollow call does not change how
            // this request is handled.
            DealResponse dealFollow = new DealResponse(followType, interceptor,uid);
            FollowRequest.PostParam followParam = new FollowRequest.PostParam();
            followParam.params.sid = CosApp.getmTiebaUser().getSid();
            followParam.params.uid = uid;
            followParam.method = method;
            FollowRequest followRequest = new FollowRequest(dealFollow,
                    dealFollow, followParam);
            CosApp.getInstance().requestQueue.add(followRequest);
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * 将关注的类型转成接口需要的
     *
     * @param followtype
     * @return
     */
    int changeFollowType(int followtype) {
        // Maps 1 to 0, 2 to 3, 0 to 1 and 3 to 2; any other value yields 0.
        int type = 0;
        if (followtype == 1) {
            type = 0;
        } else if (followtype == 2) {
            type = 3;
        } else if (followtype == 0) {
            type = 1;
        } else if (followtype == 3) {
            type = 2;
        }
        return type;
    }

    /**
     * Types 1 and 2 count as already followed, so confirming them cancels the follow.
     */
    boolean isFollow(int followtype) {
        return followtype == 1 || followtype == 2;
    }

    class DealResponse implements RequestHandler<ServerStatus> {

        int followType;
        BaseInterceptor<ServerStatus> interceptor;
        String uid;
        DealResponse(int followType, BaseInterceptor<ServerStatus> interceptor, String uid){
            this.followType = followType;
            this.interceptor = interceptor;
            this.uid = uid;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(context, error.getMessage());
        }

        @Override
        public void onResponse(ServerStatus result) {
            // Any code other than "0" is ignored without a toast.
            if (result.getCode().equals("0")) {
                CommonUI.toastMessage(context,
                        context.getString(isFollow(followType) ? R.string.cancel_fav_success
                                : R.string.fav_success));

                if(interceptor!=null){
                    // The interceptor receives the remapped code, e.g. type 2 arrives as 3.
                    interceptor.intercept(result,changeFollowType(followType));
                }
                if (isFollow(followType)) {
                    // uid must parse as a long here, or Long.parseLong throws.
                    TweetRequest delTweet = new TweetRequest(new DelTweets(),
                            TweetRequest.delTweets(Long.parseLong(uid)));
                    CosApp.getInstance().requestQueue.add(delTweet);
                }
                // The event is posted after both follow and unfollow.
                EventBusManager.NotifyFleshMeHead event = new EventBusManager.NotifyFleshMeHead();
                event.Uid = uid;
                EventBus.getDefault().post(event);
            }

        }
    }

    /**
     * Both callbacks are empty, so the deletion result is not used.
     */
    private class DelTweets implements RequestHandler<TweetList> {
        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(TweetList response) {
        }
    }

}
