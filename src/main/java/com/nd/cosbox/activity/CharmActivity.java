/*
 * Hosts a single CharmRankFragment that shows charm contribution details for the
 * DongTaiPersonModel passed in the intent. For models whose type is not 1, it also offers a
 * right-hand button that opens the charm standings screen. onCreate reads the model before
 * initView, because initView and initSingleFragment both decide on its type.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.model.DongTaiPersonModel;
import com.nd.cosbox.fragment.CharmRankFragment;

/**
 * 个人信息魅力贡献值
 */

public class CharmActivity extends BaseNetActivity {
    public static String PARAM_MODEL = "model";
    private DongTaiPersonModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charm);
        model = (DongTaiPersonModel) getIntent().getSerializableExtra(PARAM_MODEL);
        initView();
    }



    public void initSingleFragment() {
        Bundle bundle = new Bundle();
        // For a non-null model of any type other than 1 the title is overwritten before the model
        // is handed on; a null model skips this and is still put in the bundle.
        if (model!=null&&model.getType() != 1){
            model.setTitle(getResources().getString(R.string.charm_my_detail));
        }
        bundle.putSerializable(PARAM_MODEL, model);
        CharmRankFragment fragment = new CharmRankFragment();
        fragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.other_fl, fragment, null);
        transaction.commit();

    }

    public void initView() {
        setTitle(R.string.charm_contribution_detail);
        // The standings button appears only under the same condition that changes the title, so
        // type 1 and null models get no button.
        if (model!=null&&model.getType() != 1) {
            btnRightTv.setText(R.string.charm_standings);
            btnRightTv.setVisibility(View.VISIBLE);
        }
        setLeftButtonVisibility(View.VISIBLE);
        initSingleFragment();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnRightTv:
                Intent intent=new Intent(CharmActivity.this,CharmStandingsActivity.class);
                intent.putExtra(PARAM_MODEL,model);
                // Marks the standings screen as opened from here; that screen forwards this flag
                // to each of its tab fragments.
                intent.putExtra(CharmStandingsActivity.MEILIBANG,true);
                startActivity(intent);
                break;
            default:
                break;
        }

    }
}
