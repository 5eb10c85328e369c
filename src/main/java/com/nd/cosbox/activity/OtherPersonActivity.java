/*
 * Shows a profile screen for an id taken from the launching intent. It posts a
 * DongTaiPersonRequest with the logged-in user's session id and that id. When the server replies
 * with code "0", it adds one fragment into R.id.other_fl: ZhanduiDetailFragment when the result is
 * a group (isgroup 1), PersonalFragment when the id is the logged-in user's own, and MeFragment
 * for any other id. The loading dialog opens before the request and is dismissed on every reply
 * path. With no logged-in user nothing is requested and the container stays empty.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.magicwindow.mlink.annotation.MLinkRouter;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.DongTaiPersonRequest;
import com.nd.cosbox.business.model.DongTaiPersonModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.MeFragment;
import com.nd.cosbox.fragment.PersonalFragment;
import com.nd.cosbox.fragment.ZhanduiDetailFragment;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

/**
 * Registered with the link router under the key "profile".
 */
@MLinkRouter(keys = {"profile"})
public class OtherPersonActivity extends BaseNetFragmentActivity{
	private MeFragment meFragment;
    // Read from the "type" extra (0 when absent) and handed unchanged to MeFragment.
    private int type;
    // Holds the last successful response; only its isgroup flag is read here.
    DongTaiPersonModel mPersonModel;
    private String uid,titleStr;

	// Sets only "uid" and "title", so type reads as 0 and MeFragment receives 0.
	public static void startActivity(Context cxt, String uid,String name) {
		Intent intent = new Intent(cxt, OtherPersonActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("title", name);
		cxt.startActivity(intent);
	}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_otherperson);
        // Overwritten straight away by initView, which reads the "type" extra with the same
        // default of 0.
        type = 0;
        initView();

    }

    private void initView(){
        uid=getIntent().getStringExtra("uid");
        type = getIntent().getIntExtra("type", 0);
        titleStr=getIntent().getStringExtra("title");
        // An empty or missing "uid" extra falls back to an "id" extra, so callers may pass the id
        // under either key.
        if(StringUtils.isEmpty(uid)){
            uid=getIntent().getStringExtra("id");
        }
        DongTaiPersonRequest.PostParam post = new DongTaiPersonRequest.PostParam();
        // The request needs the session id, so without a logged-in user no dialog is shown and
        // nothing is loaded.
        if(CosApp.getmTiebaUser()!=null){
        	CommonUI.LoadingDialog(OtherPersonActivity.this);
        	post.params.sid = CosApp.getmTiebaUser().getSid();
        	post.params.uid=uid;
        	DongTaiPersonRequest Postrequest=new  DongTaiPersonRequest(new Response.Listener<DongTaiPersonModel>() {
        		@Override
        		public void onResponse(DongTaiPersonModel result) {
        			if ("0".equals(result.getCode())) {
        				mPersonModel= result;
        				if(mPersonModel.getIsgroup()==1){
        					ZhanduiDetailFragment mFragment=new ZhanduiDetailFragment();
                            Bundle b = new Bundle();
                            // The group id is the same uid string parsed as an int, so for groups
                            // uid must be a decimal integer or parseInt throws
                            // NumberFormatException.
                            b.putInt("groupid", Integer.parseInt(uid));
                            mFragment.setArguments(b);
                            FragmentManager mFragmentManager = getSupportFragmentManager();
                            FragmentTransaction mFragmentTransaction1 = mFragmentManager.beginTransaction();
                            mFragmentTransaction1.add(R.id.other_fl, mFragment, null);
                            // commitAllowingStateLoss lets the add go through even when the
                            // asynchronous reply arrives after the activity state was saved; the
                            // fragment may then not survive a restore.
                            mFragmentTransaction1.commitAllowingStateLoss();
        				}else{
                            // Viewing your own id shows PersonalFragment, titled with the "me" tab
                            // string, instead of the other-user view.
                            if(uid.equals(CosApp.getmTiebaUser().getUid())){
                                PersonalFragment mFragment=new PersonalFragment();
                                Bundle b = new Bundle();
                                b.putString("uid", CosApp.getmTiebaUser().getUid());
                                b.putString("title", getString(R.string.tab_me));
                                b.putBoolean("showback", true);
                                mFragment.setArguments(b);
                                FragmentManager mFragmentManager = getSupportFragmentManager();
                                FragmentTransaction mFragmentTransaction1 = mFragmentManager.beginTransaction();
                                mFragmentTransaction1.add(R.id.other_fl, mFragment, null);
                                mFragmentTransaction1.commitAllowingStateLoss();
                            }else{
                                meFragment = new MeFragment();
                                Bundle b = new Bundle();
                                b.putInt("type", type);
                                b.putString("uid", uid);
                                b.putString("title", titleStr);
                                b.putBoolean("showback", true);
                                meFragment.setArguments(b);
                                // The visibility hint is set before the add, so MeFragment starts
                                // out marked as visible to the user.
                                meFragment.setUserVisibleHint(true);
                                FragmentManager mFragmentManager = getSupportFragmentManager();
                                FragmentTransaction mFragmentTransaction1 = mFragmentManager.beginTransaction();
                                mFragmentTransaction1.add(R.id.other_fl, meFragment, null);
                                mFragmentTransaction1.commitAllowingStateLoss();
                            }
        				}
			            CommonUI.MissLoadingDialog();
        			}else{
        				// Any code other than "0" dismisses the dialog and shows the generic
        				// server error; no fragment is added.
        				CommonUI.MissLoadingDialog();
        				CommonUI.toastMessage(mActivity,R.string.server_error);
        			}

        		}
        	}, new Response.ErrorListener() {
        		@Override
        		public void onErrorResponse(VolleyError error) {
					CommonUI.MissLoadingDialog();
        			// A network failure shows the VolleyError's own message.
        			CommonUI.toastMessage(mActivity, error.getMessage());
        		}
        	}, post);
        	// The request runs asynchronously on the base class queue; the fragment is added only
        	// later, in the listener above.
        	mRequestQuee.add(Postrequest);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
