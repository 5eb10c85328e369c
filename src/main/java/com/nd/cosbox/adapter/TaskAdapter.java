/*
 * Lists tasks, each row showing an icon, the name with progress as completed/total, and one action
 * button. The button's text, colour and enabled state come from the task's state, type and gift
 * type. setEventState chooses the look and stores a click type on the entry, and the row's click
 * listener branches on that stored value: 1 opens the screen for the task type, 2 shows the
 * sign-in popup, 3 claims a reward. getReward queues a TaskRequest on the shared Volley queue, and
 * on a success status it posts NotifyTask and calls CosApp.getGameUserInfo.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.AttentionActivity;
import com.nd.cosbox.activity.GuessActivity;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.activity.MainFragment;
import com.nd.cosbox.activity.MatchActivity;
import com.nd.cosbox.activity.UpdatePersonalInfoFragment;
import com.nd.cosbox.activity.base.BaseFragmentActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.TaskRequest;
import com.nd.cosbox.business.graph.model.TaskEntry;
import com.nd.cosbox.business.graph.model.TaskList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.NearbyPlayerFragment;
import com.nd.cosbox.sign.calendar.SignInPopWindow;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.cosbox.widget.TaskDialog;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

public class TaskAdapter extends BaseListAdapter {

    /**
     * Button action worked out in setEventState and copied onto the entry: 1 navigates, 2 signs
     * in, 3 claims a reward.
     */
    private int clickType;
    /**
     * Values returned by TaskEntry.getState(). setEventState treats any state other than 0 or 1 as
     * completed.
     */
    private final int STATE_OF_GO = 0;
    private final int STATE_OF_COMPLETED = 2;
    private final int STATE_OF_REWARD = 1;
    Context mContext;
    private SignInPopWindow popup;
    private RequestQueue mRequestQuee;
    private int mPopWidth;
    private int mPopHeight;

    public TaskAdapter(Context con, RequestQueue requestQuee) {
        mContext = con;
        mRequestQuee = requestQuee;
        // The popup cell takes the screen width minus a margin on each side, split into eight
        // columns, and its height is two thirds of that width. Example: a 1080 px screen with a 30
        // px margin gives (1080 - 60) / 8 = 127 px wide and 127 * 2 / 3 = 84 px high, using
        // integer division.
        int margin = (int) mContext.getResources()
                .getDimension(R.dimen.pop_margin);
        mPopWidth = (Constants.mDisplay.widthPixels - margin * 2) / 8;
        mPopHeight = mPopWidth * 2 / 3;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // mData comes from the raw-typed base class, so each item is cast to TaskEntry.
        final TaskEntry entry = (TaskEntry) mData.get(position);
        if (entry != null) {
            setEventState(entry, holder.tvEvent);
            // For example, a task named "Post" with 1 of 3 completions shows "Post (1/3)".
            holder.tvContent.setText(entry.getName() + " (" + entry.getCompleteTimes() + "/" + entry.getTimes() + ")");
            if (entry.getIcon() != null)
                ImageLoader.getInstance().displayImage(entry.getIcon().getUrl(), holder.ivLogo);
            // A new listener is made on every bind and captures this row's entry, so a recycled
            // button always acts on the task it currently shows.
            holder.tvEvent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ViewUtils.isOverTime(v)) {
                        // Reads the click type that setEventState stored on this entry during the
                        // bind.
                        int cType = entry.getClickType();
                        if (cType == 1) {
                            int type = entry.getType();
                            // Only the branches that open MainFragment post this event. The tab
                            // fields are set per type before posting, and the last branch posts it
                            // with its default values.
                            EventBusManager.NotifyTabFragment fragment = new EventBusManager.NotifyTabFragment();
                            if (type == 1) {
                                Intent intent = new Intent(mContext,
                                        JunTuanDetailActivity.class);
                                // The team extra is added only when a game user is logged in,
                                // while the user_role extra is always 10.
                                if (CosApp.getGameUser() != null)
                                    intent.putExtra("team", CosApp.getGameUser()
                                            .getTeam());
                                intent.putExtra("user_role", 10);
                                mContext.startActivity(intent);
                            } else if (type == 2) {
                                Intent it = new Intent(mContext,
                                        GuessActivity.class);
                                mContext.startActivity(it);
                            } else if (type == 10) {
                                MatchActivity.startActivity(mContext);
                            } else if (type == 4) {
                                Intent intent = new Intent(mContext,
                                        BaseFragmentActivity.class);
                                intent.putExtra(
                                        "title",
                                        mContext.getResources().getString(
                                                R.string.nearby_map_player));
                                intent.putExtra("class",
                                        NearbyPlayerFragment.class);
                                mContext.startActivity(intent);
                            } else if (type == 6) {
                                Intent toPersonalInfoIntent = new Intent(
                                        mContext, UpdatePersonalInfoFragment.class);
                                mContext.startActivity(toPersonalInfoIntent);
                            } else if (type == 101) {
                                if (CosApp.getGameUser() != null) {
                                    Intent myCosplayIntent = new Intent(mContext,
                                            AttentionActivity.class);
                                    myCosplayIntent.putExtra("uid", CosApp
                                            .getGameUser().getUidString());
                                    mContext.startActivity(myCosplayIntent);
                                }
                            } else if (type == 102) {
                                fragment.mainTab = 0;// type为0代表社区
                                fragment.secondTab = 0;// type为0代表论坛,type为1代表求约玩
                                EventBus.getDefault().post(fragment);
                                // The tab event is posted before MainFragment starts.
                                // FLAG_ACTIVITY_NEW_TASK lets the start work from a Context that
                                // is not an Activity.
                                Intent intent = new Intent(mContext,
                                        MainFragment.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            } else if (type == 5) {
                                fragment.mainTab = 1;
                                fragment.secondTab = 0;
                                EventBus.getDefault().post(fragment);
                                Intent intent = new Intent(mContext,
                                        MainFragment.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            } else if (type == 104) {
                                fragment.mainTab = 3;
                                EventBus.getDefault().post(fragment);
                                Intent intent = new Intent(mContext,
                                        MainFragment.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            } else {
                                EventBus.getDefault().post(fragment);
                                Intent intent = new Intent(mContext,
                                        MainFragment.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        } else if (cType == 2) {
                            // popup is created in sign() only after a type-103 task has been bound
                            // in the go state, so it stays null until then.
                            if (popup != null)
                                popup.showPopWindow();
                        } else if (cType == 3) {
                            // A reward claim needs the logged-in user's uid, so the click does
                            // nothing without one.
                            if (CosApp.getGameUser() == null)
                                return;
                            // Gift types 1 and 2 depend on a default area. With no saved area
                            // name, the dialog (mode 0) only asks the user to set one. Otherwise
                            // it shows the area name, and its callback claims the reward for that
                            // area id.
                            if (entry.getGiftType() == 1
                                    || entry.getGiftType() == 2) {
                                final int areaId = CommonUtils
                                        .getDefaultArea(mContext);
                                String name = CommonUtils
                                        .getDefaultAreaName(mContext);
                                if (StringUtils.isEmpty(name)) {
                                    new TaskDialog(
                                            mContext,
                                            mContext.getResources()
                                                    .getString(
                                                            R.string.task_setarea),
                                            0).show();
                                } else {
                                    new TaskDialog(
                                            mContext,
                                            mContext.getResources()
                                                    .getString(
                                                            R.string.task_setarea_tip,
                                                            name),
                                            1, new TaskDialog.CallBack() {
                                        @Override
                                        public void refresh() {
                                            getReward(
                                                    entry.getId(),
                                                    areaId,
                                                    CosApp.getGameUser().getUidString());
                                        }
                                    }

                                    ).show();
                                }
                            } else {
                                // Other gift types claim with area 0, which getReward treats as
                                // having no area.
                                getReward(entry.getId(), 0, CosApp
                                        .getGameUser().getUidString());
                            }
                        }

                    }

                }
            });
        }

        return view;
    }

    /**
     * Builds the sign-in popup once, anchored to the window's decor view and using the cell size
     * from the constructor; later calls reuse it. mContext is cast to Activity, so sign-in rows
     * need the adapter to be built with an Activity.
     */
    private void sign() {
        if (popup == null) {
            popup = new SignInPopWindow((Activity) mContext, ((Activity) mContext).getWindow().getDecorView(), mPopWidth, mPopHeight, null, mRequestQuee);
            popup.init();
        }
    }

    private void getReward(String id, int areaId, String uid) {

        // Area 0 keeps the URL without an area. Any other value replaces it with the variant that
        // carries the area id.
        String url = TaskRequest.getReward(id, uid);
        if (areaId != 0) {
            url = TaskRequest.getReward(id, areaId, uid);
        }
        TaskRequest request = new TaskRequest(
                new RequestHandler<TaskList>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only shows its error message as a toast.
                        CommonUI.toastMessage(mContext, error.getMessage());
                    }

                    @Override
                    public void onResponse(TaskList response) {
                        // A receiveGift status of 0 counts as success and triggers the NotifyTask
                        // post and the user-info call. The server's message is shown as a toast
                        // whatever the status is.
                        if (response != null
                                && response.getReceiveGift() != null) {
                            if (response.getReceiveGift().getStatus() == 0) {
                                EventBus.getDefault().post(
                                        new EventBusManager.NotifyTask());
                                CosApp.getGameUserInfo();
                            }
                            CommonUI.toastMessage(
                                    mContext,
                                    response.getReceiveGift().getMsg());
                        }

                    }
                }, url);
        mRequestQuee.add(request);
    }

    /**
     * 判断活动状态
     */
    private void setEventState(TaskEntry entry, TextView tvEvent) {
        // Maps state, type and gift type to the button. For example, state 0 with type 103 gives
        // the sign button and click type 2, and state 0 with type 5 gives the go button and click
        // type 1. State 1 with gift type 3 gives the yellow reward button and click type 3, and
        // state 2 gives the gray, disabled completed button.
        int state = entry.getState();
        int type = entry.getType();
        int giftType = entry.getGiftType();
        // The button is made visible again on every bind, because a recycled button may have been
        // hidden for an unlisted type.
        tvEvent.setVisibility(View.VISIBLE);
        if (state == STATE_OF_GO) {
            if (type == 103) {//签到
                tvEvent.setText(mContext.getResources().getString(
                        R.string.task_sign));
                // Creating the popup while binding ensures it already exists by the time a sign
                // button can be tapped.
                sign();
                clickType = 2;
            } else if (type == 1 || type == 2 || type == 10 || type == 4
                    || type == 5 || type == 6 || type == 101 || type == 102
                    || type == 104) {
                tvEvent.setText(mContext.getResources().getString(
                        R.string.task_go));
                clickType = 1;
                tvEvent.setVisibility(View.VISIBLE);
            } else {
                // In the go state, types that are not listed get no button at all.
                tvEvent.setVisibility(View.GONE);
            }
            tvEvent.setTextColor(mContext.getResources()
                    .getColor(R.color.white));
            tvEvent.setBackgroundResource(R.drawable.border_blue_btn);
            tvEvent.setEnabled(true);
        } else if (state == STATE_OF_REWARD) {
            // In the reward state, gift type 0 shows the same gray, disabled button as a completed
            // task. Any other gift type shows the claimable reward button.
            if (giftType == 0) {// 已领取
                tvEvent.setTextColor(mContext.getResources().getColor(
                        R.color.white));
                tvEvent.setText(mContext.getResources().getString(
                        R.string.task_completed));
                tvEvent.setBackgroundResource(R.drawable.border_gray_btn);
                tvEvent.setEnabled(false);

            } else {// 未领取
                tvEvent.setTextColor(mContext.getResources().getColor(
                        R.color.color_tan_c66));
                tvEvent.setText(mContext.getResources().getString(
                        R.string.task_reward));
                tvEvent.setBackgroundResource(R.drawable.border_yellow_btn);
                tvEvent.setEnabled(true);
                clickType = 3;
            }
        } else {// 已完成
            tvEvent.setTextColor(mContext.getResources().getColor(R.color.white));
            tvEvent.setText(mContext.getResources().getString(
                    R.string.task_completed));
            tvEvent.setBackgroundResource(R.drawable.border_gray_btn);
            tvEvent.setEnabled(false);
        }
        // Stored on the entry because the click listener reads the entry, not this field, to
        // choose its action.
        entry.setClickType(clickType);
    }

    public static class ViewHolder {

        CircleImageView ivLogo;
        TextView tvContent;
        TextView tvEvent;

        ViewHolder(View view) {
            ivLogo = (CircleImageView) view.findViewById(R.id.iv_logo);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvEvent = (TextView) view.findViewById(R.id.tv_event);
        }
    }

}
