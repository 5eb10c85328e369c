/*
 * Shows a list of universities loaded from a local table and lets the user either pick one or open
 * that university's page. An A–Z side bar jumps the main list, while a search box and an "all / my
 * city" radio pair drive a second result list that overlays it. In pick mode, a tap posts the
 * chosen name on the EventBus and finishes the host activity. Otherwise it starts a
 * BaseFragmentActivity that hosts TongchenFragment. inflateView reads the arguments, then runs
 * initData and initView, and onResume and a resume event later refresh the join flag, the city
 * label and the my-city results.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseFragmentActivity;
import com.nd.cosbox.adapter.ResulUniversitytListAdapter;
import com.nd.cosbox.adapter.UniversityListAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.database.table.University_Table;
import com.nd.cosbox.fragment.TongchenFragment;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.model.University;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.SideLetterBar;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UniversityPickerFragment extends BaseNetFragment implements AdapterView.OnItemClickListener, View.OnClickListener{
    View contextView;
    private ListView mListView;
    private ListView mResultListView;
    /**
     * Letters handed to the side bar; a touched letter is mapped to a list position by the
     * adapter's getLetterPosition.
     */
    final String[] mSideBar = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private List<University> mAllUniversities;
    private UniversityListAdapter mUniversityAdapter;
    private ResulUniversitytListAdapter mResultAdapter;
    private SideLetterBar mLetterBar;
    private EditText searchBox;
    private ViewGroup emptyView;
    private LinearLayout llTj; 
    private University_Table universityTable;
    private ImageView clearBtn;
 
    private RadioGroup radioGroup;
    private RadioButton radioMyCity;
    private RadioButton radioAll;
    private TextView tvTjCity;
    private View titleLayout;
    private RelativeLayout rlArea;
    
    /**
     * These three flags come from the fragment arguments (missing keys read as false), except
     * isShowJoin, which onResume recomputes.
     */
    boolean isShowMyUniversity = false;
    boolean isShowJoin = false;
    boolean ispick = false;
    public  static final int CITYCHOOSE = 2345;
    public static final String IS_SHOW_MY_UNIVERSITY = "isShowMyUniversity";
    public static final String PARAM_IS_PICK = "ispick";
    /**
     * Limits the invalid-keyword toast to one per typing streak; afterTextChanged sets it back to
     * true when the box is emptied.
     */
    boolean isShowTip = true;

    /**
     * Looks up views inside contextView, so it only works after inflateView has inflated the
     * layout.
     */
    View findViewById(int id){
        View view = contextView.findViewById(id);
        return view;
    }
    /**
     * Builds a "none" header row from the normal item layout with the letter and join views
     * hidden. It carries tag_university_none instead of tag_city, which is how onItemClick tells
     * it apart. initView calls this before setAdapter, the order older ListView releases require
     * for header views.
     */
    void setWu(){
        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        View convertView = mInflater.inflate(R.layout.item_city_listview, null);
        TextView tvLetter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
        TextView tvJoin = (TextView) convertView.findViewById(R.id.tv_item_city_listview_join);
        tvLetter.setVisibility(View.GONE);
        tvJoin.setVisibility(View.GONE);
        tvName.setText(getString(R.string.nothing));
        convertView.setTag(R.string.tag_university_none, getString(R.string.nothing));
        if(mListView != null){
            mListView.addHeaderView(convertView);
        }
    } 
    @Override
	public void onResume() {
		super.onResume();
		
		// Join buttons show only for a logged-in user with no university, and never in pick mode;
		// the value is pushed into both adapters.
		this.isShowJoin = CosApp.getGameUser() != null && CosApp.getGameUser().getUniversity() == null && !ispick; 
		if(mUniversityAdapter != null) mUniversityAdapter.isShowJoin = this.isShowJoin;
		if(mResultAdapter != null) mResultAdapter.isShowJoin = this.isShowJoin;
		// With no saved city the button reads "unknown", and ClickRadioGroup compares against that
		// same string to refuse my-city mode.
		if(TextUtils.isEmpty(CommonUtils.getCityName(mActivity)))
			radioMyCity.setText(getString(R.string.unkown));
		else
			radioMyCity.setText(CommonUtils.getCityName(mActivity));
		
		// Reloads my-city results in case the saved city changed while the fragment was paused.
		if(radioMyCity.isChecked()) {
			 setResultData();
		}	
		
		showMyUniversityView();
	}
    @Override
    protected View inflateView(LayoutInflater inflater) {
        contextView = inflater.inflate(R.layout.activity_city_list, null, false);
        // getArguments() must be non-null here, since no null check precedes these reads.
        isShowMyUniversity = getArguments().getBoolean(IS_SHOW_MY_UNIVERSITY);
        ispick  = getArguments().getBoolean(PARAM_IS_PICK);
        MobclickAgent.onEvent(mActivity, "find_professional_club_btn");
        // Data must come first because initView attaches mUniversityAdapter and mResultAdapter to
        // the list views.
        initData();
        initView();
        return contextView;
    }

    private void initData() {
        universityTable = new University_Table(mActivity);
        mAllUniversities = universityTable.getAllUniversities();        
        mUniversityAdapter = new UniversityListAdapter(mActivity, mAllUniversities);
        // Starts with no data; changeData fills it from a search or the my-city query.
        mResultAdapter = new ResulUniversitytListAdapter(mActivity, null);
    }

    private void initView() {
        titleLayout = findViewById(R.id.layout_title_id);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioAll = (RadioButton) findViewById(R.id.radio_all);
        radioMyCity = (RadioButton) findViewById(R.id.radio_my_city);
        titleLayout.setVisibility(View.GONE);
        llTj = (LinearLayout) findViewById(R.id.ll_tj);
        rlArea = (RelativeLayout) findViewById(R.id.rl_area);
        tvTjCity = (TextView) findViewById(R.id.tv_tj_city);
        mListView = (ListView) findViewById(R.id.listview_all_city);
        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        searchBox = (EditText) findViewById(R.id.et_search);
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
        clearBtn = (ImageView) findViewById(R.id.iv_search_clear);
        
        // in pick mode, offer a "none" entry at the top of the list
        if(ispick){
        	setWu();
        }
        
        mLetterBar.setOverlay(overlay);
        mLetterBar.setSideBar(mSideBar);
        searchBox.setHint(R.string.hint_search_box_university);
        searchBox.setOnFocusChangeListener(new EditFocusChange());
        llTj.setOnClickListener(this);
        
        mListView.setAdapter(mUniversityAdapter);
        mListView.setOnItemClickListener(this);
        
        searchBox.addTextChangedListener(new EditeWatcher());
        mResultListView.setAdapter(mResultAdapter);
        mResultListView.setOnItemClickListener(this);
        
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String leter) {
                int position = mUniversityAdapter.getLetterPosition(leter);
                mListView.setSelection(position);
            }
        });
        clearBtn.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new ClickRadioGroup());
        showMyUniversityView();	  
    }
    
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	// Clearing the text also fires EditeWatcher.afterTextChanged, which repeats the same
    	// hide-or-reload logic.
    	if( id == R.id.iv_search_clear) {
    		searchBox.setText("");
    		clearBtn.setVisibility(View.GONE);
    		emptyView.setVisibility(View.GONE);
    		if(radioAll.isChecked()) 
    			mResultListView.setVisibility(View.GONE);
    		 else if(radioMyCity.isChecked()) {
    			 setResultData();
    		 }
    	} else if(v == llTj) {
			// The tag is the user's university set in showMyUniversityView, a graph-model
			// University, copied into the local model by name and id with an empty second
			// constructor argument.
			com.nd.cosbox.business.graph.model.University university = (com.nd.cosbox.business.graph.model.University) v.getTag();
			University selected =new University(university.getName(),"");
			selected.setId(university.getId());
			setGaoxiaoquan(selected);
		}
	}

    @SuppressWarnings("deprecation")
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows from both adapters carry a University under tag_city; the header from setWu has
        // none and falls through to the "none" tag check.
        University university = (University) view.getTag(R.string.tag_city);
        if(university != null)  {
        	if(ispick){
        		pick(university.getName());
        	} else {
        	    setGaoxiaoquan(university);
            }
        }		
        else {
        	String tag = (String) view.getTag(R.string.tag_university_none);
    		if(!StringUtils.isNullEmpty(tag)) pick(getString(R.string.nothing));
        }
    }
   /**
    * The recommendation row stays visible only when the flag is set and the logged-in user has a
    * university, whose object becomes the row's tag for onClick. rlArea, once made visible, is not
    * hidden here again.
    */
   void showMyUniversityView(){
	     if(isShowMyUniversity) {
	        	llTj.setVisibility(View.VISIBLE);
	        	rlArea.setVisibility(View.VISIBLE);
	        	if(CosApp.getGameUser() != null &&(CosApp.getGameUser().getUniversity()!=null)){
	        		tvTjCity.setText(CosApp.getGameUser().getUniversity().getName());
	        		 llTj.setTag(CosApp.getGameUser().getUniversity());
	        		}
	        	else {
	        		llTj.setVisibility(View.GONE);
	        	}
	        }
	        else {
	        	llTj.setVisibility(View.GONE);
	        } 
   }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Registration here is paired with unregistering in onDestroy, and onEventMainThread
		// receives events only while registered.
		EventBus.getDefault().register(this);
    }
	public void onDestroy() {
	    super.onDestroy();
	    EventBus.getDefault().unregister(this);
	}
	/**
	 * The selected name travels in the event's city field. The "none" row sends the localized
	 * "nothing" string, and the host activity is finished right after posting.
	 */
	void pick(String university) {
		EventBusManager.NotifyPickUniversity event = new EventBusManager.NotifyPickUniversity();
		event.city = university;
		EventBus.getDefault().post(event);
		getActivity().finish();
	}
	void setGaoxiaoquan(University university){
		Intent intent = new Intent(mActivity, BaseFragmentActivity.class); 
		// The title is the university name followed by a fixed string resource; the id travels
		// inside a nested bundle under "bundle".
		intent.putExtra("title", university.getName()+mActivity.getResources().getString(R.string.esport_main_djq));
		intent.putExtra("class", TongchenFragment.class);
		 Bundle bundle = new Bundle();
		 bundle.putString("university_id", university.getId());
		 intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
	/**
	 * Queries by the saved city id and always shows the result list. On an empty result only
	 * emptyView appears, and the adapter keeps its previous rows underneath.
	 */
	void setResultData() {
		List<University> result = universityTable.getUniversityOfACity(CommonUtils.getCityId(mActivity)) ;
		mResultListView.setVisibility(View.VISIBLE);
		if(result == null || result.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}
		else{
			emptyView.setVisibility(View.GONE);
			mResultAdapter.changeData(result);
		}
	} 
	 class ClickRadioGroup implements RadioGroup.OnCheckedChangeListener {
		 
	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	            // "All" clears the search and hides the overlay so the full alphabetical list
	            // shows again.
	            if (group.getCheckedRadioButtonId() == R.id.radio_all) {
	               searchBox.setText("");
	              mResultListView.setVisibility(View.GONE);
	              mListView.setVisibility(View.VISIBLE);
	            } else if (group.getCheckedRadioButtonId() == R.id.radio_my_city) {
	            	  // Without a known city, the toast explains why and the results are left as
	            	  // they were.
	            	  if(getString(R.string.unkown).equals(radioMyCity.getText().toString())){
	            		  CommonUI.toastMessage(mActivity, getString(R.string.unselect_city_tip));
	            	  }
	            	  else {
	            		  searchBox.setText("");
	            		  setResultData();
	            	  }
	              
	            }
	        }
	  }
	 class EditFocusChange implements View.OnFocusChangeListener {

	        @Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            // Hides the soft keyboard whenever the search box loses focus.
	            if(!hasFocus) {
	                hideKeyboard();
	            }
	        }
	        private void hideKeyboard(){
	            if(searchBox != null){
	                InputMethodManager imanager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	                imanager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
	            }

	        }
	    }
	 class EditeWatcher implements TextWatcher {

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {

	        }

	        @Override
	        public void onTextChanged(CharSequence s, int start, int before,
	                int count) {

	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	            String keyword = s.toString();

	            if(TextUtils.isEmpty(keyword)) {
	                isShowTip = true;
	                clearBtn.setVisibility(View.GONE);
	                emptyView.setVisibility(View.GONE);
	                if(radioAll.isChecked())
	                    mResultListView.setVisibility(View.GONE);
	                else if(radioMyCity.isChecked())
	                    setResultData();
	            } else {
	                clearBtn.setVisibility(View.VISIBLE);
	                // Only the first invalid keyword of a streak is blocked. For example, "ab1"
	                // shows the toast and skips the search, then "ab12" finds isShowTip false and
	                // is searched normally.
	                if(!StringUtils.isLetter(keyword) && !StringUtils.isChinese(keyword) && isShowTip) {
	                    isShowTip = false;
	                    CommonUI.toastMessage(mActivity, getString(R.string.university_seatch_content_error));
	                } else {
	                    mResultListView.setVisibility(View.VISIBLE);
	                    List<University> result = null;
	                    // If neither radio is checked, result stays null and only the empty view
	                    // is shown.
	                    if (radioAll.isChecked())
	                        result = universityTable.searchUniversity(keyword);
	                    else if(radioMyCity.isChecked())
	                        result = universityTable.searchUniversityByCity(keyword, CommonUtils.getCityId(mActivity));

	                    if (result == null || result.size() == 0) {
	                        emptyView.setVisibility(View.VISIBLE);
	                    } else {
	                        emptyView.setVisibility(View.GONE);
	                        mResultAdapter.changeData(result);
	                    }
	                }
	            }
	        }

	    }
	 /**
	  * Lets other screens trigger the same refresh onResume performs, delivered on the main
	  * thread.
	  */
	 public void onEventMainThread(EventBusManager.NotifyUniversityResume event){
			onResume();
		} 
}
