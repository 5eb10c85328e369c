/*
 * Lets the user pick people and then, depending on an operate code read from the launching intent,
 * start a chat or create a group (0), add the picks to an existing group (1), or remove them from
 * it (2). Modes 0 and 1 fill the main list from a followed-users request, while mode 2 shows the
 * group members passed in the intent. Picking state lives in the adapter, and two EventBus events
 * keep the picked-member strip and the confirm button in step with it. A search box filters into a
 * second adapter shown over the main list. Confirm sends a GroupRequest, and success posts
 * NotifyContactGroup and finishes the screen.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.SelectGroupMemberAadpter;
import com.nd.cosbox.business.GetAttentionRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GroupRequest;
import com.nd.cosbox.business.graph.model.GroupListModel;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.WeiboUserList;
import com.nd.cosbox.business.model.WeiboUserList.WeiboUserEntity;
import com.nd.cosbox.chat.ChatActivity;
import com.nd.cosbox.chat.database.model.Group;
import com.nd.cosbox.chat.database.service.GroupService;
import com.nd.cosbox.chat.mqtt.MqttOperation;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.EventBusManager.NotifyGroupMemberPick;
import com.nd.cosbox.common.EventBusManager.NotifyResultMemberOperate;
import com.nd.cosbox.utils.DataUtil;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectGroupMemberActivity extends BaseNetActivity {

    TextView mTitle;
    /**
     * Full list of followed users for modes 0 and 1, sorted after loading, and the source that
     * search filters in those modes.
     */
    List<WeiboUserEntity> attentions = new ArrayList<WeiboUserEntity>();
    /**
     * Reused for every search: it is cleared first and then handed, as the same list object, to
     * the search-result adapter.
     */
    List<WeiboUserEntity> searchResultList = new ArrayList<WeiboUserEntity>();
    PullToRefreshListView list;
    String uid;
    SelectGroupMemberAadpter mAdapter;
    SelectGroupMemberAadpter mSearchResultAdapter;
    private TextView mTvRight;
    private LinearLayout mLlPickMember;
    private EditText mEtSearch;
    private ListView mLvResult;
    private HorizontalScrollView mHSlv;
    private TextView mTvResultTip;
    private LinearLayout mLlResultTip;
    private View vBackground;
    public static final String DATA = "data";
    public static final String OPETATE = "operate";
    public static final String GROUPID = "groupid";
    /**
     * Group members passed in as the DATA extra: mode 2 shows them as the list, mode 1 hides them
     * from the followed users and merges them with added picks, and a mode 2 deletion drops the
     * removed ones from a copy.
     */
    private List<User> users = new ArrayList<User>();
    /**
     * Set only in mode 0 with two or more picks, where the current game user is inserted at index
     * 0; DealCreateGroup reads it to build the group name.
     */
    private List<WeiboUserEntity> pickUser = new ArrayList<WeiboUserEntity>();

    /**默认操作0 创建群 1添加成员 2删除成员**/
    private int operate = 0;
    private String groupId;

    /**
     * Used for add or delete flows; the member list is cast to Serializable for the extra, so it
     * must be a serializable List such as ArrayList.
     */
    public static void startActivity(Context context,int opreate,List<User> users,String groupId){
        Intent intent=new Intent(context, SelectGroupMemberActivity.class);
        intent.putExtra(OPETATE,opreate);
        intent.putExtra(DATA, (Serializable)users);
        intent.putExtra(GROUPID,groupId);
        context.startActivity(intent);
    }

    /**
     * Starts with no extras, so operate falls back to its default 0 and the create flow runs.
     */
    public static void startActivity(Context context){
        Intent intent=new Intent(context, SelectGroupMemberActivity.class);
        context.startActivity(intent);
    }

    /**
     * Runs when a member is picked from the search results: the result list is hidden and the
     * search text cleared, then the main list and picks are updated. The pick handler is called
     * directly so the strip and button refresh at once.
     */
    public void onEventMainThread(NotifyResultMemberOperate event) {
        mLvResult.setVisibility(View.GONE);
        mEtSearch.setText("");
        InputMethodUtils.hideSoftInput(mCtx, mEtSearch);
        mAdapter.notifyListData(event.user);
        mAdapter.PickUsers(event.user, event.pick);
        onEventMainThread(new NotifyGroupMemberPick());
        Log.i("sgl","12345678");
    }

    /**
     * Rebuilds the picked strip and restyles the confirm button. With no picks it is greyed with
     * the plain label; otherwise it turns yellow and shows the count, e.g. 3 picks in mode 2 give
     * del_parten formatted with 3.
     */
    public void onEventMainThread(NotifyGroupMemberPick event) {
        ImageGridUtils.setGroupChatMemberList(mCtx, mAdapter.getPickUserData(), mLlPickMember, mHSlv, mEtSearch);
        if (mAdapter.getPickUserData().size() == 0) {
            mTvRight.setTextColor(getResources().getColor(R.color.base_text_1_60));
            if (operate == 2) {
                mTvRight.setText(getString(R.string.chat_del));
            } else {
                mTvRight.setText(getString(R.string.confirm));
            }
        } else {
            mTvRight.setTextColor(getResources().getColor(R.color.color_yellow_ce9));
            if (operate == 2) {
                mTvRight.setText(getString(R.string.del_parten,mAdapter.getPickUserData().size()));
            } else {
                mTvRight.setText(getString(R.string.confir_parten,mAdapter.getPickUserData().size()));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_chat);
        mCtx = this;
        // Extras are read before initView and initData because both branch on operate.
        if (getIntent()!=null){
            operate=getIntent().getIntExtra(OPETATE, 0);
            groupId=getIntent().getStringExtra(GROUPID);
            users=(List<User>) getIntent().getSerializableExtra(DATA);
        }

        initView();
        initData();
        // Registered only after views and adapters exist, because both event handlers use mAdapter
        // and the search views.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mTitle = (TextView)findViewById(R.id.tvTitle);

        mTitle.setText(getString(R.string.group_pick_title));
        setLeftButtonVisibility(View.VISIBLE);

        mTvRight = (TextView)findViewById(R.id.tv_confirm);
        mTvRight.setOnClickListener(this);
        mTvRight.setVisibility(View.VISIBLE);
        // Starts in the same greyed, zero-pick state that NotifyGroupMemberPick sets when nothing
        // is picked.
        mTvRight.setTextColor(getResources().getColor(R.color.base_text_1_60));
        if (operate==2){
            mTvRight.setText(getString(R.string.chat_del));
        }else{
            mTvRight.setText(getString(R.string.confirm));
        }
        mLlPickMember = (LinearLayout) findViewById(R.id.ll_pick_member);
        mEtSearch = (EditText) findViewById(R.id.et);
        vBackground = findViewById(R.id.result_menban);
        vBackground.setOnClickListener(this);

        mLvResult = (ListView) findViewById(R.id.list_result);

        mEtSearch.addTextChangedListener(new SearchTextWatcher());
        // The overlay shows while the search box has focus; a click on it clears and closes the
        // search through onClick.
        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    vBackground.setVisibility(View.VISIBLE);
                } else {
                    vBackground.setVisibility(View.GONE);
                }
            }
        });
        // Backspace on an empty search box unpicks the last picked member, e.g. picks [A, B] lose
        // B. The key is consumed only when the box is empty, so normal text deletion still works.
        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (StringUtils.isEmpty(mEtSearch.getText().toString())) {
                        //删除被选中的
                        int dataSize = mAdapter.getPickUserData().size();
                        if (dataSize > 0) {
                            WeiboUserEntity lastPickUser = mAdapter.getPickUserData().get(dataSize - 1);
                            lastPickUser.isPick = false;
                            mAdapter.PickUsers(lastPickUser, false);
                            mAdapter.notifyListData(lastPickUser);
                        }
                        consumed = true;
                    }
                }
                return consumed;
            }
        });

        mHSlv = (HorizontalScrollView) findViewById(R.id.hsv);

        list = (PullToRefreshListView)findViewById(R.id.lv_member_list);
        // Pull-to-refresh is turned off, so the list is loaded once from initData.
        list.setMode(PullToRefreshBase.Mode.DISABLED);

        mTvResultTip = (TextView) findViewById(R.id.result_tip);
        mLlResultTip = (LinearLayout) findViewById(R.id.ll_result_tip);
        mLlResultTip.setOnClickListener(this);
    }

    private void initData() {
        // Both adapters get operate, so the main list and the search results behave the same for
        // the current mode.
        mAdapter = new SelectGroupMemberAadpter(mCtx,operate);
        list.setAdapter(mAdapter);
        mSearchResultAdapter = new SelectGroupMemberAadpter(mCtx,operate);
        mLvResult.setAdapter(mSearchResultAdapter);

        if (operate==2){
            // Mode 2 lists the members passed in, converted to WeiboUserEntity; the other modes
            // fetch followed users.
            mAdapter.setList(WeiboUserList.TransForWeiboUser(users));
        }else{
            refreshData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            // With zero picks the confirm click does nothing.
            if (mAdapter.getPickUserData().size() != 0) {
                if (mAdapter.getPickUserData().size() == 1) {
                    // In create mode a single pick opens a one-to-one chat instead of creating a
                    // group, then closes this screen.
                    if (operate==0) {
                        WeiboUserEntity userEntity = mAdapter.getPickUserData().get(0);
                        ChatActivity.startChat(mCtx, "" + userEntity.uid, userEntity.nickname, userEntity.avatar);
                        mCtx.finish();
                    }else if (operate==2){
                        // 删除成员
                        deleteMember();
                    }else if (operate==1){
                        // 添加成员
                        addMember();
                    }

                } else{
                    noNet();
                    if (operate==0) {
                        // The current game user, when there is one, goes in at index 0 so the
                        // group name built later starts with them.
                        pickUser = mAdapter.getPickUserData();
                        if (CosApp.getGameUser() != null) {
                            WeiboUserEntity entity = new WeiboUserEntity();
                            entity.uid = (int) CosApp.getGameUser().getUid();
                            entity.nickname = CosApp.getGameUser().getName();
                            entity.avatar = CosApp.getGameUser().getAvatar();
                            pickUser.add(0, entity);
                        }
                        // DealCreateGroup dismisses this loading dialog on both success and error.
                        CommonUI.LoadingDialog(mCtx);
                        GroupRequest request = new GroupRequest(new DealCreateGroup(),
                                GroupRequest.createGroup(mAdapter.getPickUserData()));
                        mRequestQuee.add(request);
                    }else if (operate==2){
                        // 删除成员
                        deleteMember();
                    }else if (operate==1){
                        // 添加成员
                        addMember();
                    }
                }
            }
        } else if (id == R.id.result_menban) {
            // Clearing the text also fires SearchTextWatcher with empty text, which hides the
            // results and tip.
            InputMethodUtils.hideSoftInput(mCtx, mEtSearch);
            mEtSearch.setText("");
            mEtSearch.clearFocus();
        } else if (id == R.id.ll_result_tip) {
            InputMethodUtils.hideSoftInput(mCtx, mEtSearch);
            mEtSearch.setText("");
            mEtSearch.clearFocus();
            mLlResultTip.setVisibility(View.GONE);
        }
    }

    /**
     * 添加成员*/
    private void addMember() {
        CommonUI.LoadingDialog(this);
        // Captured as final so the callback merges or removes exactly the members this request was
        // sent with.
        final List<WeiboUserEntity> curMember=mAdapter.getPickUserData();
        GroupRequest addRequest=new GroupRequest(new RequestHandler<GroupListModel>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors dismiss the dialog and show the error message; the screen stays
                // open.
                CommonUI.MissLoadingDialog();
                CommonUI.toastMessage(SelectGroupMemberActivity.this, error.getMessage());
            }

            @Override
            public void onResponse(GroupListModel response) {
                CommonUI.MissLoadingDialog();
                // When the add result is present, its message is shown whatever the status. Only
                // status 0 posts the merged list and finishes.
                if (response.getGroupAddMembers() != null) {

                    if (response.getGroupAddMembers().getStatus() == 0) {

                        List<User> allUser=new ArrayList<User>();
                        List<User> addUser=WeiboUserList.TransForUser(curMember);
                        // The posted list is the existing members followed by the added ones,
                        // converted back to User.
                        allUser.addAll(users);
                        if (addUser!=null){
                            allUser.addAll(addUser);
                        }

                        EventBusManager.NotifyContactGroup group = new EventBusManager.NotifyContactGroup();
                        group.userList = allUser;
                        EventBus.getDefault().post(group);
                        finish();
                    }

                    CommonUI.toastMessage(SelectGroupMemberActivity.this, response.getGroupAddMembers().getMsg());
                }
            }
        }, GroupRequest.addGroupMember(groupId, curMember));
        mRequestQuee.add(addRequest);

    }

    /**
     * 删除成员*/
    private void deleteMember() {
        CommonUI.LoadingDialog(this);
        // Captured as final so the callback removes exactly the members this request deleted.
        final List<WeiboUserEntity> curMember=mAdapter.getPickUserData();
        GroupRequest delRequest=new GroupRequest(new RequestHandler<GroupListModel>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.MissLoadingDialog();
                CommonUI.toastMessage(SelectGroupMemberActivity.this, error.getMessage());
            }

            @Override
            public void onResponse(GroupListModel response) {
                CommonUI.MissLoadingDialog();
                // When the delete result is present, its message is shown whatever the status.
                // Only status 0 posts the reduced list and finishes.
                if (response.getGroupDelMembers() != null) {

                    if (response.getGroupDelMembers().getStatus() == 0) {
                        List<User> allUser=new ArrayList<User>();
                        // Removal works on a copy while the loops walk users, so the list being
                        // iterated never changes. Members match by uid string, e.g. users 1, 2, 3
                        // with 2 deleted leave 1 and 3.
                        allUser.addAll(users);
                        for (User user:users){
                            for (WeiboUserEntity entity:curMember){
                                if (!StringUtils.isEmpty(entity.uid+"")){
                                    if (String.valueOf(entity.uid).equals(user.getUidString())){
                                        allUser.remove(user);
                                    }
                                }

                            }
                        }
                        EventBusManager.NotifyContactGroup group = new EventBusManager.NotifyContactGroup();
                        group.userList = allUser;
                        EventBus.getDefault().post(group);
                        finish();
                    }

                    CommonUI.toastMessage(SelectGroupMemberActivity.this, response.getGroupDelMembers().getMsg());
                }
            }
        }, GroupRequest.deleteGroupMember(groupId, curMember));
        mRequestQuee.add(delRequest);
    }

    /**
     * Fetches followed users with the signed-in account's sid and uid. A null or empty reply
     * changes nothing, and errors are shown as a toast.
     */
    public void refreshData() {

        GetAttentionRequest.PostParam param = new GetAttentionRequest.PostParam();
        param.params.sid = CosApp.getmTiebaUser().getSid();
        param.params.uid = "" + CosApp.getmTiebaUser().getUid();
        GetAttentionRequest request = new GetAttentionRequest( new Response.Listener<WeiboUserList>() {
            @Override
            public void onResponse(WeiboUserList response) {
                if (response.data != null && !response.data.isEmpty()) {
                    // New data is appended to attentions and then sorted through DataUtil,
                    // replacing the field with the sorted result.
                    attentions.addAll(response.data);
                    attentions = DataUtil.getSortAttentionList(attentions, null);

                    List<WeiboUserEntity>arrayList=new ArrayList<WeiboUserEntity>();
                    // The loop walks this copy so entries can be removed from attentions without
                    // changing the list being iterated.
                    arrayList.addAll(attentions);
                    if (operate==1){
                        for (WeiboUserEntity entity : arrayList) {
                            for (User u : users) {
                                // In add mode anyone already in the group, matched by uid, is
                                // dropped so they can't be added twice.
                                if (u != null && entity != null && u.getUid() == entity.uid) {
                                    attentions.remove(entity);
                                }
                            }
                        }
                    }
                    mAdapter.setList(attentions);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastVolleyError(mCtx, error);
            }
        }, param);
        mRequestQuee.add(request);
    }

    /**
     * Matches nicknames that contain the keyword (case-sensitive): mode 2 searches the adapter's
     * current data, the other modes search attentions.
     */
    private void serachResult(String keyWord) {
        if (searchResultList != null) {
            searchResultList.clear();
        }
        if (operate==2){
            for (WeiboUserEntity entity : mAdapter.getmData()) {
                if (entity.nickname.contains(keyWord)) {
                    searchResultList.add(entity);
                }
            }
        }else{
            for (WeiboUserEntity entity : attentions) {
                if (entity.nickname.contains(keyWord)) {
                    searchResultList.add(entity);
                }
            }
        }

        mSearchResultAdapter.setList(searchResultList);
        // When there are hits the result list shows in result mode and the tip and overlay hide;
        // with no hits the tip shows the keyword.
        if (searchResultList.size() > 0) {
            mLvResult.setVisibility(View.VISIBLE);
            mSearchResultAdapter.setResult_operate(true);
            mLlResultTip.setVisibility(View.GONE);
            vBackground.setVisibility(View.GONE);
        } else {
            mLvResult.setVisibility(View.GONE);
            mLlResultTip.setVisibility(View.VISIBLE);
            mTvResultTip.setText(getString(R.string.search_chat_member_tip));
            // This call overwrites the text set on the line above with the keyword inserted into
            // the tip string and rendered through Html.fromHtml.
            mTvResultTip.setText(Html.fromHtml(mCtx.getString(R.string.search_chat_member_tip, keyWord)));
        }
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Empty text hides the results and the tip but keeps the overlay, matching the state
            // while the box is focused.
            if (s.length() == 0) {
                mLlResultTip.setVisibility(View.GONE);
                mLvResult.setVisibility(View.GONE);
                vBackground.setVisibility(View.VISIBLE);
            } else {
                serachResult(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Handles the create-group reply and stays bound to this activity's pickUser and mCtx.
     */
    private class DealCreateGroup implements RequestHandler<GroupListModel> {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors only dismiss the dialog; no message is shown.
            CommonUI.MissLoadingDialog();
        }

        @Override
        public void onResponse(GroupListModel response) {
            CommonUI.MissLoadingDialog();
            // A null create result does nothing beyond dismissing the dialog.
            if (response.getCreateChatGroup()!=null){
                if (response.getCreateChatGroup().getStatus()==0){

                    String  name="";

                    // The name joins up to the first three entries of pickUser with "、". For
                    // example, the current user "A" plus picks
                    // "B" and "C" gives "A、B、C". Any picks past the third are left out of the
                    // name.
                    int nameCount = Math.min(3, pickUser.size());
                    for (int i = 0; i < nameCount; i++) {

                        WeiboUserEntity model = pickUser.get(i);
                        name = name + model.nickname;
                        if (i != nameCount - 1) {
                            name = name + "、";
                        }
                    }

                    // The MQTT topic "Group/<id>/#" uses the multi-level wildcard, so the client
                    // receives every subtopic under the new group.
                    MqttOperation.subscribe(mCtx, "Group/" + response.getCreateChatGroup().getId()
                            + "/#", CosApp.getInstance().getClinetHandle());
                    // The group is stored locally with the built name and an empty avatar before
                    // the chat opens.
                    GroupService groupService = new GroupService(mCtx);
                    Group group = new Group();
                    group.setId(response.getCreateChatGroup().getId());
                    group.setName(name);
                    group.setAvatar("");
                    groupService.saveOrInsert(group);

                    // Falls back to empty strings when no game user is signed in, so the chat
                    // still opens.
                    String userName = CosApp.getGameUser() != null ? CosApp.getGameUser().getName() : "";
                    String userAvatar = CosApp.getGameUser() != null ? CosApp.getGameUser().getAvatar() : "";
                    ChatActivity.startGroupChat(mCtx, name, "", response.getCreateChatGroup().getId(),
                            userName, userAvatar, "2");

                    // Posted with no user list, unlike the add and delete flows.
                    EventBus.getDefault().post(new EventBusManager.NotifyContactGroup());
                    finish();
                }else{
                    // Non-zero status shows the server message and leaves the screen open so the
                    // user can try again.
                    CommonUI.toastMessage(mCtx,response.getCreateChatGroup().getMsg());
                }
            }
        }
    }

}
