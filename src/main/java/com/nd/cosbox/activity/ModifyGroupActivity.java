/*
 * Lets a group chat member view and edit a group: it loads the group's details, shows members in a
 * grid with add and delete cells, lets the leader change the logo, opens a rename screen, and lets
 * the user leave. Server data arrives through getGropDetail into tempList, and initList derives
 * memberList from tempList for the adapter; NotifyContactGroup events that carry a user list
 * refresh tempList the same way. A logo change runs from the crop result through an image upload
 * to modify(), which sends the new URL to the server and updates the local group table. Leaving
 * calls exit(), which on success removes local group data, posts refresh events, unsubscribes from
 * the group's MQTT topics and finishes the activity.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.GroupMemberAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GroupRequest;
import com.nd.cosbox.business.graph.model.GroupListModel;
import com.nd.cosbox.business.graph.model.GroupModel;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.chat.database.service.GroupService;
import com.nd.cosbox.chat.mqtt.MqttOperation;
import com.nd.cosbox.chat.utils.DbUtils;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.FileUploadUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ModifyGroupActivity extends BaseUploaderActivity implements View.OnClickListener {

    public static final String GROUP_ID = "group_id";
    public static final String CUR_CONTENT = "cur_content";

    /**
     * Request code for the rename screen; its result carries the new name under CUR_CONTENT.
     */
    public final int ADD_NAME = 101;

    private ImageButton ivBack;
    private GridView gvMember;
    private RelativeLayout rlLogo, rlName;
    private ImageView ivLogo;
    private TextView tvName, tvTitle, tvCreate;
    private String groupId, name, logo;
    private GroupMemberAdapter adapter;
    /**
     * Adapter list: the real members followed by one or two placeholder cells, rebuilt by
     * initList.
     */
    private List<User> memberList;
    private GroupService groupDao;
    private ImageLoader imageLoader;
    private GroupModel groupModel;
    /**
     * Real members only, as last reported by the server or an event; its size is the count shown
     * in the title.
     */
    private List<User> tempList;

    /**
     * Both lists exist before onCreate runs, so network and EventBus callbacks can clear and
     * refill them without null checks.
     */
    public ModifyGroupActivity() {
        memberList = new ArrayList<User>();
        tempList = new ArrayList<User>();
    }

    public static void startActivity(Context context, String groupId) {
        Intent intent = new Intent(context, ModifyGroupActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_group);
        // Registered here and unregistered in onDestroy; between the two, onEventMainThread
        // receives NotifyContactGroup posts, including the ones this activity sends itself.
        EventBus.getDefault().register(this);
        imageLoader = ImageLoader.getInstance();
        initView();
        initValue();
        initEvent();
    }

    private void initView() {
        ivBack = (ImageButton) findViewById(R.id.btnBack);
        gvMember = (GridView) findViewById(R.id.gv_member);
        rlLogo = (RelativeLayout) findViewById(R.id.rl_logo);
        rlName = (RelativeLayout) findViewById(R.id.rl_name);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCreate = (TextView) findViewById(R.id.tv_create);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.getPaint().setShader(null);
        tvTitle.setTextColor(getResources().getColor(R.color.color_yellow_ce9));
    }

    public void initValue() {
        if (getIntent() != null) {
            groupId = getIntent().getStringExtra(GROUP_ID);
        }
        groupDao = new GroupService(this);
        adapter = new GroupMemberAdapter(this, groupId);
        gvMember.setAdapter(adapter);
        // Called after the adapter is set because the response handler ends in initList, which
        // writes to the adapter.
        getGropDetail();
    }

    public void getGropDetail() {
        GroupRequest request = new GroupRequest(new RequestHandler<GroupListModel>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mCtx, error.getMessage());
                CommonUI.MissLoadingDialog();
            }

            @Override
            public void onResponse(GroupListModel response) {
                CommonUI.MissLoadingDialog();
                if (response != null && response.getChatGroup() != null) {
                    groupModel = response.getChatGroup();
                    if (groupModel != null) {
                        tempList.clear();
                        name = groupModel.getGroupName();
                        logo = groupModel.getLogo();
                        tvName.setText(name);
                        imageLoader.displayImage(logo, ivLogo);
                        // The member list is replaced as a whole; name and logo are kept in fields
                        // so the title, the rename screen and the logo update can reuse them.
                        tempList.addAll(groupModel.getMembers());
                    }
                    initList();
                }
            }
        }, GroupRequest.getGroupDetail(groupId));
        mRequestQuee.add(request);
    }

    public void initList() {
        memberList.clear();
        User curUser = CosApp.getGameUser();
        memberList.addAll(tempList);
        // Placeholder entry for the "add member" cell
        User user = new User();
        user.setGroupMemberType(1);
        memberList.add(user);

        // When no group details have loaded yet, the logo row keeps whatever visibility it already
        // had.
        if (groupModel != null) {
            User groupLeader = groupModel.getLeader();
            // The delete cell and the logo row appear only for the leader of a group with at least
            // two members; e.g. a leader alone in the group sees just the add cell and no logo
            // row.
            if (groupLeader != null && groupLeader.getUid() == curUser
                    .getUid() && tempList.size() >= 2) {
                // Placeholder entry for the "delete member" cell, leader only
                User delete = new User();
                delete.setGroupMemberType(2);
                memberList.add(delete);
                rlLogo.setVisibility(View.VISIBLE);
            } else {
                rlLogo.setVisibility(View.GONE);
            }
        }

        adapter.setList(memberList);
        adapter.setCurUserList(tempList);
        // Placeholder cells are not counted, e.g. three members in a group named Team give
        // "Team(3)".
        tvTitle.setText(name + "(" + tempList.size() + ")");
    }

    public void initEvent() {
        rlName.setOnClickListener(this);
        rlLogo.setOnClickListener(this);
        tvCreate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == rlLogo) {
            select();
        } else if (v == ivBack) {
            this.finish();
        } else if (v == rlName) {
            Intent intent = new Intent(this, CreateGroupNameActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("group_id", groupId);
            // The new name comes back through onActivityResult under ADD_NAME.
            startActivityForResult(intent, ADD_NAME);
        } else if (v == tvCreate) {
            exit();
        }
    }

    private void modify() {
        GroupRequest request = new GroupRequest(new RequestHandler<GroupListModel>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mCtx, error.getMessage());
                CommonUI.MissLoadingDialog();
            }

            @Override
            public void onResponse(GroupListModel response) {
                CommonUI.MissLoadingDialog();
                if (response != null && response.getUpdateChatGroupInfo() != null) {
                    // Status 0 means success: only then are the local avatar and the contact list
                    // updated, while the server message is shown for any non-null result.
                    if (response.getUpdateChatGroupInfo().getStatus() == 0) {
                        // logo already holds the uploaded image URL, set by
                        // DealUpLoadCompleteImages just before it calls modify.
                        groupDao.updateAvatar(logo, groupId);
                        EventBus.getDefault().post(
                                new EventBusManager.NotifyContactGroup());
                    }
                    CommonUI.toastMessage(mCtx,
                            response.getUpdateChatGroupInfo().getMsg());
                }
            }
        }, GroupRequest.modifyGroupLogo(groupId, logo));
        mRequestQuee.add(request);
    }

    private void exit() {
        // Stays up until the exit request answers with a response or an error.
        CommonUI.LoadingDialog(this);
        GroupRequest request = new GroupRequest(new RequestHandler<GroupListModel>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mCtx, error.getMessage());
                CommonUI.MissLoadingDialog();
            }

            @Override
            public void onResponse(GroupListModel response) {
                CommonUI.MissLoadingDialog();
                if (response != null && response.getQuickChatGroup() != null &&
                        response.getQuickChatGroup().getStatus() == 0) {
                    groupDao.deleteGroup(groupId);
                    EventBus.getDefault().post(new EventBusManager.NotifyContactGroup());
                    DbUtils.clearUnReadMsg(mCtx, groupId);
                    EventBus.getDefault().post(
                            new EventBusManager.NotifyChatMsgCount());
                    EventBus.getDefault().post(
                            new EventBusManager.NotifyCloseChatView());
                    // The MQTT multi-level wildcard "#" makes this single unsubscribe cover every
                    // topic under this group's path.
                    MqttOperation.unSubscribe(mCtx, "Group/" + groupId + "/#",
                            CosApp.getInstance().getClinetHandle());
                    ModifyGroupActivity.this.finish();
                }
            }
        }, GroupRequest.exitGroup(groupId));
        mRequestQuee.add(request);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result for request code 3 carries the cropped image URI under "mCropUri"; a missing
        // URI shows the failure toast and stops before any upload.
        if (requestCode == 3 && data != null) {
            mMyAvatarUriString = data.getStringExtra("mCropUri");
            if (mMyAvatarUriString == null) {
                Toast.makeText(getApplicationContext(),
                        R.string.upload_crop_pic_fail, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The local crop is shown at once as a preview; the uploaded URL replaces it after
                // a successful upload.
                mImageLoader.displayImage(mMyAvatarUriString, ivLogo, mDpOption);
                images.clear();
                // Strip the "file://" scheme prefix to get the local path
                images.add(mMyAvatarUriString.substring(7, mMyAvatarUriString.length()));
                // Closed either by the upload failure branch or, after a successful upload, by
                // modify's response.
                CommonUI.LoadingDialog(this);
                FileUploadUtils.UploadImages(mRequestQuee,
                        images, remoteUrls, new DealUpLoadCompleteImages(), null);
            }

        } else if (requestCode == ADD_NAME && data != null) {
            // The title is set to the bare name here, without the member count that initList
            // appends, until initList runs again.
            name = data.getStringExtra(CUR_CONTENT);
            tvName.setText(name);
            tvTitle.setText(name);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus stops delivering events once the activity is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name, so views
     * can be updated directly; events with no user list are ignored.
     */
    public void onEventMainThread(EventBusManager.NotifyContactGroup eventMessage) {
        if (eventMessage.userList != null) {
            tempList.clear();
            tempList.addAll(eventMessage.userList);
            initList();
        }
    }

    private class DealUpLoadCompleteImages implements UpCompletionHandler {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
            if (info.isOK()) {
                // The upload key becomes a full image URL by prefixing Constants.PRE_QINIU, and
                // that same URL is displayed and sent to the server by modify.
                logo = Constants.PRE_QINIU + key;
                imageLoader.displayImage(logo, ivLogo);
                modify();
            } else {
                // On a failed upload nothing is sent to the server, and ivLogo keeps showing the
                // local crop preview.
                CommonUI.MissLoadingDialog();
                Toast.makeText(getApplicationContext(),
                        R.string.upload_crop_pic_fail, Toast.LENGTH_SHORT).show();
            }

        }
    }
}
