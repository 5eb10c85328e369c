/*
 * Hosts ZhanduiDetailFragment, passing it the launch extras after making sure the group id is an
 * int.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.fragment.ZhanduiDetailFragment;

/**
 * 战队详情页，内嵌ZhanduiDetailFragment，Intent的参数（teamdata、groupid、groupName）原样交给它
 */
public class ZhanduiDetailActivity extends BaseNetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_otherperson);
        Bundle args = getIntent().getExtras();
        // 有的调用方把战队id作为字符串传进来
        Object groupid = args.get(ZhanduiDetailFragment.PARAM_GROUP_ID);
        if (groupid instanceof String) {
            // A String id such as "12" is replaced with the int 12 under the same key, so the
            // fragment reads it as an int.
            args.putInt(ZhanduiDetailFragment.PARAM_GROUP_ID, Integer.parseInt((String) groupid));
        }
        ZhanduiDetailFragment fragment = new ZhanduiDetailFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.other_fl, fragment).commit();
    }
}
