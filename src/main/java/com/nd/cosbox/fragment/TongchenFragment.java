/*
 * Shows the players of one university in a pull-to-refresh list, under a header of that
 * university's administrators, with a search box that filters the loaded players by name on the
 * device. Both lazyLoad and reset call getAdmin; its response fills the university and adminList
 * fields, then a batch medal request attaches medals before showAdminView builds the header.
 * Player pages come from genRequest, and each loaded page goes through onLoadMore, which fetches
 * extra data for its uids and merges it through DataUtil before passing the list to the base
 * class. The text watcher switches the adapter between a copy of mList and a filtered subset,
 * turning pulling off while a filter is active.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.PlayerAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetBatchMedalListRequest;
import com.nd.cosbox.business.GetUserRelationListRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.UniversityRequest;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.University;
import com.nd.cosbox.business.graph.model.UniversityList;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DataUtil;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for both list rows and the clear button, and passes every click to
 * the base class first.
 */
public class TongchenFragment extends PullToRefreshNetListFragment<User4Game> implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Argument key for the university whose players and administrators are shown; onCreate reads
     * it from getArguments(), so the fragment expects arguments carrying it.
     */
    public static final String PARAM_UNIVERSITY_ID = "university_id";

    /**
     * Header view inflated once and reused; showAdminView clears and refills it, then detaches and
     * reattaches it to the list.
     */
    private LinearLayout llAdmin;

    EditText editText;
    LinearLayout llParent;
    String universityId;
    /**
     * Location copied from CosApp in onCreate; genRequest treats zero for both coordinates as
     * having no location.
     */
    double longtitude;
    double latitude;
    /**
     * Sent as the sex filter in every player request that genRequest builds.
     */
    int sex;
    ImageView mIvClear;
    /**
     * Set by DealGetUniversityRequest; showSingleAdminView reads its name, so admin rows are built
     * only after a response has set it.
     */
    University university;
    protected final DisplayImageOptions mDpOption = CosApp.getDefaultImageOptions(R.drawable.default_icon);
    protected final ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Replaced by the administrator list from the university response; resetAdminData attaches
     * medals to its users in place.
     */
    ArrayList<User> adminList = new ArrayList<>();

    /**
     * One list reused for every keystroke; onTextChanged clears it before refilling, and the
     * adapter shows it afterwards.
     */
    ArrayList<User> searchList = new ArrayList<>();

    /**
     * Single listener shared by all admin rows; it reads the uid and name from each row's tags,
     * not from fields.
     */
    ClickAdminUser clickAdminUser = new ClickAdminUser();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        universityId = getArguments().getString(PARAM_UNIVERSITY_ID);

        mNoDataView = CommonUI.getCommonGrayNoDataView(
                mActivity, mActivity.getResources().getString(R.string.no_user),
                true, 2);

        // The coordinates are taken once, so later changes to CosApp's values do not reach this
        // fragment's requests.
        longtitude = CosApp.longtitude;
        latitude = CosApp.latitude;
        MobclickAgent.onEvent(mActivity, "find_school_match");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // onItemClick reads the user from the tapped row's tag, not from the position, so the
        // header's offset in the position count does not matter.
        mListView.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    public void reset() {
        // Reloads the admin header as well as the list that the base reset reloads.
        getAdmin();
        super.reset();
    }

    /**
     * Asynchronous: the result arrives in DealGetUniversityRequest, which may send a second
     * request for medals.
     */
    void getAdmin() {
        DealGetUniversityRequest dealGetUniversityRequest = new DealGetUniversityRequest();
        UniversityRequest request = new UniversityRequest(dealGetUniversityRequest,
                UniversityRequest.getUniversity(universityId));
        mRequestQuee.add(request);
    }

    void showAdminView() {
        if (llAdmin == null) {
            llAdmin = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.view_tongcheng_top, null);
        }
        // Clears earlier rows so that calling this again (after medals arrive, or after the filter
        // is cleared) does not duplicate admins.
        llAdmin.removeAllViews();
        if (adminList != null && adminList.size() != 0) {
            for (int i = 0; i < adminList.size(); i++) {
                llAdmin.addView(showSingleAdminView(adminList.get(i), i));
            }
        } else {
            // With no admins, a single admin row is added with only its tv_none view made visible.
            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            View view = layoutInflater.inflate(R.layout.item_admin, null);
            view.findViewById(R.id.tv_none).setVisibility(View.VISIBLE);
            llAdmin.addView(view);
        }

        if (mListView != null) {
            // A count of zero means llAdmin is not attached yet; otherwise it is removed and added
            // back, so it is never attached twice.
            if (mListView.getRefreshableView().getHeaderViewsCount() == 0) {
                mListView.getRefreshableView().addHeaderView(llAdmin);
            } else {
                mListView.getRefreshableView().removeHeaderView(llAdmin);
                mListView.getRefreshableView().addHeaderView(llAdmin);
            }
        }
    }

    /**
     * Builds one row for an administrator; only the row at position 0 shows the tv_admin label, so
     * it appears once above the group.
     */
    View showSingleAdminView(User user, int curPosition) {
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        View view = layoutInflater.inflate(R.layout.item_admin, null);
        CircleImageView civTongchengGlyIcon = (CircleImageView) view.findViewById(R.id.civ_tongcheng_gly_icon);
        TextView tvTongchengGlyName = (TextView) view.findViewById(R.id.tv_tongcheng_gly_name);
        TextView tvAdmin = (TextView) view.findViewById(R.id.tv_admin);
        ImageView mVIv = (ImageView) view.findViewById(R.id.v);
        LinearLayout mMedalLL = (LinearLayout) view.findViewById(R.id.medals);
        TextView tvTongchengGlyPosition = (TextView) view.findViewById(R.id.tv_tongcheng_gly_position);
        TextView view1 = (TextView) view.findViewById(R.id.tv_tongcheng_gly_qq_label);
        TextView tvTongchengGlyQq = (TextView) view.findViewById(R.id.tv_tongcheng_gly_qq);
        TextView view2 = (TextView) view.findViewById(R.id.tv_tongcheng_gly_phone_label);
        TextView tvTongchengGlyPhonel = (TextView) view.findViewById(R.id.tv_tongcheng_gly_phonel);

        if (curPosition == 0) {
            tvAdmin.setVisibility(View.VISIBLE);
        } else {
            tvAdmin.setVisibility(View.GONE);
        }

        if (user != null) {
            String url = user.getAvatar();
            // For avatars under this address prefix, any query string is cut and six random
            // characters are appended as a new query, giving a new URL each time so the image
            // loader fetches it instead of reusing its cached copy; e.g. "a.jpg?x=1" becomes
            // "a.jpg?" plus six random characters. A "?" at index 0 is left in place.
            if (!StringUtils.isEmpty(url) && url.contains("http://cdn.example/avatars/")) {
                int index = url.indexOf("?");
                if (index > 0)
                    url = url.substring(0, index);
                url = url + "?" + CommonUtils.getRandomString(6);
            }
            mImageLoader.displayImage(url, civTongchengGlyIcon, mDpOption);
            // Medals exist only once resetAdminData has attached them; rows built on the no-medal
            // path show none.
            if (user.getMedal() != null)
                CommonUI.setMetals(user.getMedal().medal, mActivity, mVIv, mImageLoader, mDpOption, tvTongchengGlyName, mMedalLL);
            tvTongchengGlyName.setText(user.getName());
            tvTongchengGlyPhonel.setText(user.getTelephone());
            tvTongchengGlyQq.setText(user.getQq());
            tvTongchengGlyPosition.setText(getString(R.string.fragment_tongcheng_position, university.getName()));
            // The uid is stored as a string; ClickAdminUser ignores an empty value or "0".
            view.setTag(R.string.tag_uid, "" + user.getUid());
            view.setTag(R.string.tag_uname, user.getName());
            view.setOnClickListener(clickAdminUser);
        }

        return view;
    }

    @Override
    protected ArrayList getCacheList() {
        // The cached JSON is read back as a list of User; Gson returns null when the cache has no
        // string for mCacheKey.
        String str = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        return new Gson().fromJson(str, new TypeToken<List<User>>() {
        }.getType());
    }

    @Override
    protected Request<?> genRequest(String... params) {
        UserRequest userLoginRequest;
        // Zero for both coordinates selects the request without location. The offset is page times
        // page size, e.g. page 2 with 20 per page starts at 40.
        if (longtitude == 0 && latitude == 0) {
            userLoginRequest = new UserRequest(this, UserRequest.getUserOfUniversity(
                    universityId, sex, mCurrentPage * mPageCount, mPageCount));
        } else {
            userLoginRequest = new UserRequest(this, UserRequest.getUserOfUniversity(
                    universityId, longtitude, latitude, sex, mCurrentPage * mPageCount, mPageCount));
        }
        return userLoginRequest;
    }


    @Override
    protected BaseListAdapter getAdapter() {
        return new PlayerAdapter(mActivity, mRequestQuee, true);
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.ptrlv_tongcheng);
    }

    /**
     * Each loaded page is held back until the relation request returns; then resetData merges the
     * response into the page and hands it to the base class.
     */
    @Override
    protected void onLoadMore(final ArrayList models) {
        String mUidList = DataUtil.getUserIdString(models, false);
        GetUserRelationListRequest.PostParam postParam = new GetUserRelationListRequest.PostParam();
        postParam.params.uid = mUidList;
        GetUserRelationListRequest request = new GetUserRelationListRequest(new Response.Listener<MedalList>() {
            @Override
            public void onResponse(MedalList response) {
                TongchenFragment.this.resetData(response, models);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, postParam);
        mRequestQuee.add(request);
    }

    /**
     * DataUtil combines the response with the loaded users, and the combined list goes to the base
     * class's page handling.
     */
    private void resetData(MedalList medalList, ArrayList models) {
        ArrayList<User> resetList = DataUtil.getDealResult(medalList, models);
        super.onLoadMore(resetList);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        // The key_word field drives the name filter through MyTextWathcer; the clear icon empties
        // it.
        View view = inflater.inflate(R.layout.fragment_zhandui_tongchen, null, false);
        editText = (EditText) view.findViewById(R.id.key_word);
        llParent = (LinearLayout) view.findViewById(R.id.ll_parent);
        editText.addTextChangedListener(new MyTextWathcer());
        mIvClear = (ImageView) view.findViewById(R.id.clear_input);
        mIvClear.setOnClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows, rows with no user tag and users with uid 0 are ignored, so only real
        // players open a profile.
        User u = (User) view.getTag(R.string.tag_user);
        if (u == null || u.getUid() == 0) {
            return;
        }
        Intent intent = new Intent(view.getContext(), OtherPersonActivity.class);
        intent.putExtra("uid", "" + u.getUid());
        intent.putExtra("title", u.getName());
        startActivity(intent);
    }

    @Override
    protected void lazyLoad() {
        // On first load the admin header and the player list are requested together; they arrive
        // independently.
        getAdmin();
        setData();
    }

    /**
     * For each medal entry, the first user whose uid matches its uid string gets the entry; e.g.
     * entry uid "15" matches the user whose getUid() is 15. The header is rebuilt afterwards so
     * the medals show.
     */
    void resetAdminData(MedalList medalList, ArrayList<User> models) {
        for (int i = 0; i < medalList.data.size(); i++) {
            MedalList.MedalEntity medalEntity = medalList.data.get(i);
            for (User user : models) {
                if (medalEntity != null && user != null && medalEntity.uid.equals("" + user.getUid())) {
                    user.setMedal(medalEntity);
                    break;
                }
            }
        }
        showAdminView();
    }

    /**
     * Handles the university lookup: stores the university and its administrators, then either
     * shows the header at once or first requests their medals.
     */
    class DealGetUniversityRequest implements RequestHandler<UniversityList> {
        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtils.e(error.getMessage());
        }

        @Override
        public void onResponse(UniversityList response) {
            if (response != null && response.getUniversity() != null) {
                university = response.getUniversity();
                adminList = response.getUniversity().getAdministrator();
                // Without administrators the header is shown at once with its placeholder row, and
                // no medal request is sent.
                if (adminList.isEmpty() || adminList.size() == 0) {
                    showAdminView();
                } else {
                    // Joins the uids with "|" and drops the trailing one, e.g. admins 12 and 34
                    // give "12|34|" and then "12|34".
                    String mUidList = "";
                    for (int i = 0; i < adminList.size(); i++) {
                        User model = adminList.get(i);
                        mUidList = mUidList + model.getUid() + "|";
                    }
                    GetBatchMedalListRequest.PostParam postParam = new GetBatchMedalListRequest.PostParam();
                    postParam.params.uid = mUidList.substring(0, mUidList.length() - 1);
                    GetBatchMedalListRequest request = new GetBatchMedalListRequest(new Response.Listener<MedalList>() {
                        @Override
                        public void onResponse(final MedalList response) {
                            // Uses the adminList field as it stands when the medal response
                            // arrives.
                            TongchenFragment.this.resetAdminData(response, adminList);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }, postParam);
                    mRequestQuee.add(request);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIvClear) {
            // Setting empty text fires onTextChanged with length 0, which restores the full list,
            // the header and pulling.
            editText.setText("");
        }
    }

    /**
     * 编辑框输入内容，自动筛选
     */
    private class MyTextWathcer implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filters over mList, the full loaded list; mList itself is never changed, only what
            // the adapter is given.
            ArrayList<User> users = (ArrayList<User>) mList;
            searchList.clear();
            // Empty text shows a copy of every loaded user, rebuilds the header and turns pulling
            // back on in both directions.
            if (s.length() == 0) {
                mIvClear.setVisibility(View.GONE);
                searchList.addAll(mList);
                showAdminView();
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mIvClear.setVisibility(View.VISIBLE);
                // Matching uses the trimmed text and is case-sensitive; input of only spaces trims
                // to "", which every name contains, so all users with a name match.
                String curName = editText.getText().toString().trim();
                for (User user : users) {
                    if (user != null && user.getName().contains(curName)) {
                        searchList.add(user);
                    }
                }
                // With no match the no-data view is shown; otherwise the header is removed so that
                // only matching players are listed.
                if (searchList.size() == 0) {
                    addOnNoDataView();
                } else {
                    reMoveNoDataView();
                    if (mListView.getRefreshableView() != null && mListView.getRefreshableView().getHeaderViewsCount() != 0) {
                        mListView.getRefreshableView().removeHeaderView(llAdmin);
                    }
                }
                // Pulling is turned off while any filter text is present, and is turned back on
                // only when the text is empty.
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            // The adapter is always given searchList, even for empty text, where it holds a copy
            // of mList.
            mAdapter.setList(searchList);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Opens the profile of a tapped administrator from the uid and name tags set in
     * showSingleAdminView.
     */
    class ClickAdminUser implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String uid = (String) v.getTag(R.string.tag_uid);
            String uName = (String) v.getTag(R.string.tag_uname);
            // Rows without a usable uid (null, empty or "0") or without a name, such as the
            // placeholder row, do nothing.
            if (StringUtils.isNullEmpty(uid) || uid.equals("0") || uName == null) {
                return;
            }
            Intent intent = new Intent(v.getContext(), OtherPersonActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra("title", uName);
            startActivity(intent);
        }
    }
}
