/*
 * Shows the users that one user follows, loaded once from the server and grouped by pinyin of
 * their nicknames. The launch type decides what a tap on a row does. Type 2 invites the user into
 * a team and is handled inside AttentionAdapter. Forwarding and sharing reach forWardMsg, which
 * opens a chat and closes this page. One request queue is shared by the load request and the
 * adapter.
 */
package com.nd.cosbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.AttentionAdapter;
import com.nd.cosbox.business.GetAttentionRequest;
import com.nd.cosbox.business.model.ShareEntity;
import com.nd.cosbox.business.model.WeiboUserList;
import com.nd.cosbox.chat.ChatActivity;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.DataUtil;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

/**
 * 关注列表，按昵称拼音分组。Intent参数："uid" 谁的关注列表，"type" 点击用户时做什么：
 * 0 进入主页，1 发起聊天（转发），2 邀请加入战队"teamid"，4 把"share_data"分享到与他的聊天
 */
public class AttentionActivity extends BaseNetActivity {
    public static final String PARAM_UID = "uid";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_TEAMID = "teamid";
    public static final String PARAM_SHARE = "share_data";

    private ListView mListView;
    private View mNoDataView;
    private AttentionAdapter mAdapter;
    private int mType;
    private ShareEntity mShareEntity;

    /**
     * 点击列表中的用户，转发或分享给他
     */
    public interface OnAttentionItemClickListener {
        void forWardMsg(View view, int position);
    }

    /**
     * 从关注列表里邀请人加入战队
     */
    public static void invitatePerson(Activity activity, String uid, String teamId) {
        // The uid chooses whose follow list is shown, and type 2 tells the adapter to offer team
        // invites for teamId.
        Intent intent = new Intent(activity, AttentionActivity.class);
        intent.putExtra(PARAM_UID, uid);
        intent.putExtra(PARAM_TYPE, 2);
        intent.putExtra(PARAM_TEAMID, teamId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        setTitle(R.string.is_attention);
        setLeftButtonVisibility(View.VISIBLE);
        // A missing type counts as 0.
        mType = getIntent().getIntExtra(PARAM_TYPE, 0);
        // Stays null unless a caller passed a ShareEntity, which only the type 4 branch below
        // uses.
        mShareEntity = (ShareEntity) getIntent().getSerializableExtra(PARAM_SHARE);
        mListView = (ListView) findViewById(R.id.list);
        mNoDataView = findViewById(R.id.tvNoData);
        mNoDataView.setVisibility(View.GONE);
        // The adapter gets the team id, the type and the shared queue, so it can act on rows
        // without this activity.
        mAdapter = new AttentionAdapter(this, mRequestQuee, getIntent().getStringExtra(PARAM_TEAMID), mType,
                new OnAttentionItemClickListener() {
                    @Override
                    public void forWardMsg(View view, int position) {
                        // The adapter stores the row's user entity on the clicked view under
                        // R.string.tag_user, and that entity is the source of uid, nickname and
                        // avatar.
                        WeiboUserList.WeiboUserEntity info = (WeiboUserList.WeiboUserEntity) view.getTag(R.string.tag_user);
                        if (mType == 4) {
                            ChatActivity.shareToChat(mCtx, "" + info.uid, info.nickname, info.avatar, mShareEntity);
                        } else {
                            ChatActivity.startChat(mCtx, "" + info.uid, info.nickname, info.avatar);
                        }
                        // Closing after the chat opens means Back from the chat skips this list.
                        finish();
                    }
                });
        mListView.setAdapter(mAdapter);
        loadData();
    }

    private void loadData() {
        // Both callbacks dismiss this dialog, so it closes on success and on failure.
        CommonUI.LoadingDialog(mCtx);
        GetAttentionRequest.PostParam param = new GetAttentionRequest.PostParam();
        // The session id comes from the logged-in user, while uid is the user whose list is
        // requested.
        param.params.sid = CosApp.getmTiebaUser().getSid();
        param.params.uid = getIntent().getStringExtra(PARAM_UID);
        GetAttentionRequest request = new GetAttentionRequest(new Response.Listener<WeiboUserList>() {
            @Override
            public void onResponse(WeiboUserList response) {
                CommonUI.MissLoadingDialog();
                // A null or empty list shows the no-data view and leaves the adapter's earlier
                // rows as they were.
                if (response.data != null && !response.data.isEmpty()) {
                    mAdapter.setList(DataUtil.getSortAttentionList(response.data, null));
                    mNoDataView.setVisibility(View.GONE);
                } else {
                    mNoDataView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.MissLoadingDialog();
                // On failure only a toast appears, and the no-data view stays hidden.
                CommonUI.toastVolleyError(mCtx, error);
            }
        }, param);
        mRequestQuee.add(request);
    }
}
