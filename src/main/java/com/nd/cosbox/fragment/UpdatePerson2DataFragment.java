/*
 * Lets the signed-in user edit their profile (real name, ID number, QQ, phone, city, school,
 * preferred positions and heroes) and send it to the server. On inflate it registers with
 * EventBus, reads optional university and match-type arguments, binds the views and asks the
 * server for the current user info; onResponse then replaces the shared user field and fills the
 * form through showView. Pickers report back either through EventBus events or onActivityResult,
 * and they only change the TextViews. doSubmit later reads every field back into user, validating
 * as it goes, and sends an update request whose reply arrives at the same onResponse.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.ChooseHeroActivity;
import com.nd.cosbox.activity.ChoosePositionActivity;
import com.nd.cosbox.activity.CityPickerActivity;
import com.nd.cosbox.activity.UniversityPickerFragment;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.CityModel;
import com.nd.cosbox.business.graph.model.University;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.database.table.City_Table;
import com.nd.cosbox.database.table.University_Table;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.IDCard;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;

public class UpdatePerson2DataFragment extends BaseNetFragment implements RequestHandler<User4Game> {

    /**
     * Argument key; when true, a successful save also posts NotifyInformation before the activity
     * finishes.
     */
    public static final String PARAM_EXIT = "exit_after_submit";
    /**
     * Request code that onActivityResult checks for hero results carrying an "icons" string list.
     */
    public static int HERO_CHOOSE = 5;
    public static int POSITION_CHOOSE = 6;
    /**
     * Request code passed to startActivityForResult by doSelctCity and checked in
     * onActivityResult.
     */
    public static int CITY_CHOOSE = 2333;
    /**
     * Argument keys for a preselected university; a non-empty name is written into user and the
     * school text, and is reapplied after each server reply.
     */
    public static String PARAM_UN_ID = "university_id";
    public static String PARAM_UN_NAME = "university_name";
    private View view;
    private TextView saveButton;
    private RelativeLayout mRlIdCard;
    private EditText mEtIdCard;
    private TextView tvUpdate2City, tvUpdate2Position, tvUpdate2Hero, tvUpdate2School;

    private RelativeLayout  layoutTrueName, layoutQq, layoutPhone, layoutCity, layoutPositon, layoutHero;

    private TextView mTvName, update2Mark0;
    private TextView mTvQQ;
    private TextView mTvPhone;
    private RelativeLayout mLayoutSchool;
    /**
     * Kept as fields so onResponse can put the argument university back after user is replaced by
     * the server copy.
     */
    String unId, unName;
    /**
     * When non-empty, submit requires name, QQ, phone and ID card; isSchool additionally requires
     * a real school choice.
     */
    private String matchType;
    private boolean isSchool;

    private TextView tvTip,tvGxBt;


    /**
     * School picker result; the event's city field carries the chosen name shown in the school
     * row.
     */
    public void onEventMainThread(EventBusManager.NotifyPickUniversity event) {
        tvUpdate2School.setText(event.city);
    }

    public void onEventMainThread(EventBusManager.NotifyInformation event) {
        initData();
    }

    /**
     * The picker string ends with one extra character, which is dropped, so "A,B," becomes "A,B";
     * an empty string stays empty and null leaves the text unchanged.
     */
    public void onEventMainThread(EventBusManager.NotifyGoodPosition event) {
        String positions = event.position;
        if (positions != null) {
            if (positions.length() >= 1) {
                positions = positions.substring(0, positions.length() - 1);
            } else {
                positions = "";
            }
            tvUpdate2Position.setText(positions);
        }
    }

    /**
     * Joins the heroes with commas and strips the trailing one: ["A","B"] gives "A,B," then "A,B";
     * an empty list gives "".
     */
    public void onEventMainThread(EventBusManager.NotifyGoodHero event) {
        ArrayList<String> strlist = event.heros;
        if (strlist != null) {
            String allStr = "";
            for (String str : strlist) {
                allStr = allStr + str + ",";
            }
            if (allStr.length() >= 1)
                allStr = allStr.substring(0, allStr.length() - 1);
            else
                allStr = "";
            tvUpdate2Hero.setText(allStr);
        }
    }

    /**
     * Working copy sent by request(); it starts empty and is replaced whole by the server user in
     * onResponse.
     */
    User user = new User();
    boolean isNeedExit = false;

    @Override
    protected View inflateView(LayoutInflater inflater) {

        view = inflater.inflate(R.layout.activity_update_personal2, null);
        // Paired with unregister in onDestroy so events stop reaching a destroyed fragment.
        EventBus.getDefault().register(this);
        MobclickAgent.onEvent(mActivity,"my_data");

        if (getArguments() != null) {
            unId = getArguments().getString(PARAM_UN_ID);
            unName = getArguments().getString(PARAM_UN_NAME);
            isNeedExit = getArguments().getBoolean(PARAM_EXIT);
            matchType=getArguments().getString("match_type");
            // Creates a University first so setName and setId have an object to write to.
            if (unName != null && !unName.equals("")) {
                if (user.getUniversity() == null)
                    user.setUniversity(new University());
                user.getUniversity().setName(unName);
                user.getUniversity().setId(unId);
            }
        }
        // Must run after the arguments are read, because initView uses unName and matchType.
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    void initView(View view) {
        mLayoutSchool = (RelativeLayout) view.findViewById(R.id.layout_school);
        mLayoutSchool.setOnClickListener(this);
        tvUpdate2School = (TextView) view.findViewById(R.id.tv_update2_school);

        layoutCity = (RelativeLayout) view.findViewById(R.id.layout_city);
        layoutCity.setOnClickListener(this);
        update2Mark0 = (TextView) view.findViewById(R.id.update2_mark0);
        tvUpdate2City = (TextView) view.findViewById(R.id.tv_update2_city);
        layoutTrueName = (RelativeLayout) view.findViewById(R.id.layout_true_name);
        layoutQq = (RelativeLayout) view.findViewById(R.id.layout_qq);
        layoutPhone = (RelativeLayout) view.findViewById(R.id.layout_phone);

        layoutPositon = (RelativeLayout) view.findViewById(R.id.layout_positon);
        layoutPositon.setOnClickListener(this);
        tvUpdate2Position = (TextView) view.findViewById(R.id.tv_update2_position);

        layoutHero = (RelativeLayout) view.findViewById(R.id.layout_hero);
        layoutHero.setOnClickListener(this);
        tvUpdate2Hero = (TextView) view.findViewById(R.id.tv_update2_hero);

        saveButton = (TextView) view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);

        mTvName = (EditText) view.findViewById(R.id.et_update2_true_name);
        mTvQQ = (EditText) view.findViewById(R.id.et_update2_qq);
        mTvPhone = (EditText) view.findViewById(R.id.et_update2_phone);
        mRlIdCard = (RelativeLayout) view.findViewById(R.id.layout_id_card);
        mEtIdCard = (EditText) view.findViewById(R.id.et_update2_id_card);
        tvTip= (TextView) view.findViewById(R.id.tv_person_tip);
        tvGxBt= (TextView) view.findViewById(R.id.tv_gx_bt);
        if (unName != null && !unName.equals("")) {
            tvUpdate2School.setText(unName);
        }
        // Without a match type a generic tip is shown; with one, the tip names the match type, and
        // the school mark and isSchool are set only when it equals the school match type string.
        if (StringUtils.isEmpty(matchType)) {
            tvTip.setText(mActivity.getResources().getString(R.string.update_person2_tip2));
        } else {
            if (matchType.equals(mActivity.getResources().getString(R.string.main_match_type_school))) {
                tvGxBt.setVisibility(View.VISIBLE);
                isSchool = true;
            } else {
                tvGxBt.setVisibility(View.GONE);
            }
            tvTip.setText(mActivity.getResources().getString(R.string.update_person2_tip1, matchType)+mActivity.getResources().getString(R.string.update_person2_tip));
        }
        // Only starts the fetch; fields stay empty until onResponse calls showView.
        initData();

    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id; clicks on any other view do nothing.
        int id = v.getId();
        if (id == R.id.layout_school) {
            doSelectSchool();
        } else if (id == R.id.layout_city) {
            doSelctCity();
        } else if (id == R.id.layout_positon) {
            doSelectPosition();
        } else if (id == R.id.layout_hero) {
            doSelectHero();
        } else if (id == R.id.save_button) {
            doSubmit();
        }
    }

    /**
     * Fetches the user info for the stored token; also rerun on NotifyInformation so the form
     * reloads.
     */
    void initData() {
        UserRequest request = new UserRequest(this, UserRequest.GetUserInfo(CosApp.getToken()));
        mRequestQuee.add(request);
    }

    /**
     * Copies server values into the form; the city row is not filled here.
     */
    void showView() {
        if (user != null) {
            mTvName.setText(user.getRealName());
            mEtIdCard.setText(user.getIDNumber());
            mTvQQ.setText(user.getQq());
            mTvPhone.setText(user.getTelephone());
            tvUpdate2Hero.setText(user.getAdeptHero());
            tvUpdate2Position.setText(user.getAdeptPosition());
            if (user.getUniversity() != null)
                tvUpdate2School.setText(user.getUniversity().getName());
        }

    }

    /**
     * The school picker is opened through BodyActivity with "ispick"; its choice returns as a
     * NotifyPickUniversity event, not through onActivityResult.
     */
    public void doSelectSchool() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ispick", true);
        BodyActivity.StartActivity(mActivity, getString(R.string.select_university), UniversityPickerFragment.class, false, bundle);
    }

    public void doSelctCity() {
        Intent intent = new Intent(mActivity, CityPickerActivity.class);
        startActivityForResult(intent, CITY_CHOOSE);
    }

    /**
     * Started without a request code; the selection comes back through the NotifyGoodPosition
     * event.
     */
    public void doSelectPosition() {
        Intent intent = new Intent(mActivity, ChoosePositionActivity.class);
        startActivity(intent);
    }

    /**
     * Started without a request code; the selection comes back through the NotifyGoodHero event.
     */
    public void doSelectHero() {
        Intent intent = new Intent(mActivity, ChooseHeroActivity.class);
        startActivity(intent);
    }

    /**
     * Resolves the shown city name in the local city table; empty text leaves user's city as it
     * was.
     */
    void setCity() {
        String cityName = tvUpdate2City.getText().toString();
        if (!StringUtils.isNullEmpty(cityName)) {
            City_Table table = new City_Table(mActivity);
            CityModel model = table.searchCityByName(cityName);
            user.setCity(model);
        }

    }

    /**
     * Resolves the shown school name in the local university table and replaces user's university
     * with the result.
     */
    void setUniversity() {
        String school = tvUpdate2School.getText().toString();
        if (!StringUtils.isNullEmpty(school) || school.equals(getString(R.string.nothing))) {
            University_Table table = new University_Table(mActivity);
            University un = table.searchUniversityByName(school);
            user.setUniversity(un);
        }
    }

    /**
     * Each failed check toasts and returns before request(), so nothing is sent until all checks
     * pass.
     */
    public void doSubmit() {

        if (!StringUtils.isEmpty(matchType)){
            boolean isEmput=false;
            String school = tvUpdate2School.getText().toString().trim();
            // For school matches the "nothing" placeholder text counts as no school.
            if (isSchool&&(StringUtils.isEmpty(school)||school.equals(mActivity.getResources().getString(R.string.nothing)))){
                isEmput=true;
            }
            if (isEmput||StringUtils.isEmpty(mTvName.getText().toString().trim())||StringUtils.isEmpty(mTvQQ.getText().toString().trim())
                    ||StringUtils.isEmpty(mTvPhone.getText().toString().trim())||StringUtils.isEmpty(mEtIdCard.getText().toString().trim())){
                CommonUI.toastMessage(mActivity, mActivity.getString(R.string.true_name_nodata));
                return;
            }
        }

        // A non-empty name must pass isChinese; otherwise only a toast is shown and none of the
        // fields are copied or sent.
        if (!TextUtils.isEmpty(mTvName.getText().toString().toString())
                && !StringUtils.isChinese(mTvName.getText().toString().trim())) {
            CommonUI.toastMessage(mActivity, getString(R.string.update_pesenal_name_sensitive_tip));
        } else {
            user.setRealName(mTvName.getText().toString());
            user.setQq(mTvQQ.getText().toString());
            String sPhone = mTvPhone.getText().toString().trim();
            if (!sPhone.isEmpty()) {
                // Phone is optional; a given one must pass isTelephone and be exactly 11
                // characters, else submit stops.
                if (!(StringUtils.isTelephone(sPhone)&&sPhone.length()==11)) {
                    CommonUI.toastMessage(mActivity, mActivity.getString(R.string.tel_tip));
                    return;
                } else {
                    user.setTelephone(sPhone);
                }
            } else {
                user.setTelephone(sPhone);
            }

            // ID number is optional and stored as "" when blank; if the validator throws
            // ParseException the trace is printed and submit carries on without setting the ID.
            if (!mEtIdCard.getText().toString().toString().isEmpty()) {
                try {
                    if (!IDCard.IDCardValidate(mEtIdCard.getText().toString().trim())) {
                        CommonUI.toastMessage(mActivity, mActivity.getString(R.string.id_card_error));
                        return;
                    } else {
                        user.setIDNumber(mEtIdCard.getText().toString().trim());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                user.setIDNumber("");
            }
            // City, school, token and picker texts are copied last, then request() sends the
            // filled user.
            setCity();
            setUniversity();
            user.setToken(CosApp.getToken());
            user.setAdeptHero(tvUpdate2Hero.getText().toString());
            user.setAdeptPosition(tvUpdate2Position.getText().toString());
            request();
        }
    }

    /**
     * Hero results are joined as in the hero event, position results lose their last character,
     * and city results show the picked CityModel name; null data is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == HERO_CHOOSE && data != null) {
            ArrayList<String> strlist = data.getStringArrayListExtra("icons");
            if (strlist != null) {
                String allStr = "";
                for (String str : strlist) {
                    allStr = allStr + str + ",";
                }
                if (allStr.length() >= 1)
                    allStr = allStr.substring(0, allStr.length() - 1);
                else
                    allStr = "";
                tvUpdate2Hero.setText(allStr);
            }
        } else if (requestCode == POSITION_CHOOSE && data != null) {
            String str = data.getStringExtra("positions");
            if (str != null) {
                if (str.length() >= 1) {
                    str = str.substring(0, str.length() - 1);
                } else {
                    str = "";
                }
                tvUpdate2Position.setText(str);
            }
        } else if (requestCode == CITY_CHOOSE && data != null) {
            CityModel model = (CityModel) data.getSerializableExtra("picked_city");
            if (model != null)
                tvUpdate2City.setText(model.getName());
        }

    }

    /**
     * Errors are ignored: no toast, and the form keeps its current values.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }

    /**
     * Handles both the fetch reply and the update reply: status 0 toasts, caches user in CosApp
     * and finishes; any other status only toasts the server message.
     */
    @Override
    public void onResponse(User4Game response) {
        if (response != null) {
            if (response.getUpdateUserInformation() != null) {
                if (response.getUpdateUserInformation().getStatus() == 0) {
                    // Posting NotifyInformation makes other registered screens reload the user
                    // info.
                    if (isNeedExit) {
                        EventBusManager.NotifyInformation information = new EventBusManager.NotifyInformation();
                        EventBus.getDefault().post(information);
                        mActivity.finish();
                    }

                    CommonUI.toastMessage(mActivity, response.getUpdateUserInformation().getMsg());
                    CosApp.setGameUser(user);
                    mActivity.finish();

                } else {
                    CommonUI.toastMessage(mActivity, response.getUpdateUserInformation().getMsg());
                }
            }

            if (response.getUser() != null) {
                user = response.getUser();
                // An argument university overrides whatever university the server returned.
                if (unName != null && !unName.equals("")) {
                    if (user.getUniversity() == null)
                        user.setUniversity(new University());
                    user.getUniversity().setName(unName);
                    user.getUniversity().setId(unId);
                }

                showView();
            }
        }
    }


    /**
     * Sends the current user as an update; the reply comes back to onResponse.
     */
    void request() {
        UserRequest request = new UserRequest(this, UserRequest.UpdateUserInfo(user));
        mRequestQuee.add(request);
    }
}
