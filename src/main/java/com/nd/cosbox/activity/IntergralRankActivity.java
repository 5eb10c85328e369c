/*
 * Shows a ranking list that comes either from the launching intent or from a network request keyed
 * by a rank id. When the id extra is null or empty, the serialized list and title are read from
 * the intent. Otherwise a RankListRequest is queued and DealGetRank fills the list when the
 * response arrives. setData builds a fresh adapter each time it runs.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.IntergralAdapter;
import com.nd.cosbox.business.deal.BaseRequestHandler;
import com.nd.cosbox.business.graph.RankListRequest;
import com.nd.cosbox.business.graph.model.RankList;
import com.nd.cosbox.business.graph.model.RankModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.StringUtils;

import java.util.ArrayList;

public class IntergralRankActivity extends BaseNetActivity {

    String rankId;
    ListView listView;
    ArrayList<RankModel> ranks;
    String title;

    public static final String PARAM_ID = "id";
    public static final String PARAM_RANKS = "ranks";
    public static final String PARAM_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intergral_rank);

        rankId = getIntent().getStringExtra(PARAM_ID);
        listView = (ListView) findViewById(R.id.list);


        setLeftButtonVisibility(View.VISIBLE);
        // title has not been assigned yet at this point, so this call passes null; only the intent
        // branch below sets a real title, and the network branch never sets one.
        setTitle(title);
        findViewById(R.id.title).setBackgroundResource(R.color.tieba_title_white);

        if (StringUtils.isNullEmpty(rankId)) {

            // Unchecked cast of the serialized extra; if the extra is absent, ranks is null and is
            // handed to the adapter unchanged.
            ranks = (ArrayList<RankModel>) getIntent().getSerializableExtra(PARAM_RANKS);
            title = getIntent().getStringExtra(PARAM_TITLE);
            setTitle(title);
            setData();


        } else {
            RankListRequest request = new RankListRequest(new DealGetRank(), RankListRequest.getRanksForUnpro(rankId));
            mRequestQuee.add(request);
        }

    }


    void setData() {
        IntergralAdapter intergralAdapter = new IntergralAdapter(this);
        intergralAdapter.setList(ranks);
        listView.setAdapter(intergralAdapter);
    }

    class DealGetRank extends BaseRequestHandler<RankList> {
        @Override
        public void onResponse(RankList response) {
            // A null response, a null list or an empty list all close the screen and show a
            // no-data toast.
            if (response == null || response.getList() == null || response.getList().size() == 0) {
                finish();
                CommonUI.toastMessage(mCtx, R.string.nodata);
            } else {
                // The emptiness check above looks at getList(), while the rows shown come from
                // getScoreRankForUnprofessionalGame().
                ranks = response.getScoreRankForUnprofessionalGame();
                setData();

            }
        }
    }

}
