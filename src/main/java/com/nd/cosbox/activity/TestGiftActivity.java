/*
 * Shows the user's gifts in a ViewPager, pageSize items per page, with a "current/total" page
 * label. onCreate inflates the layout, then initView wires the pager, the adapter and the page
 * listener, and getGiftData sends the request with the user's sid. GiftRequest fills the adapter
 * and computes totalPage. PageChangeListener reads totalPage on each page switch to update the
 * label.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.GiftPageAdapter;
import com.nd.cosbox.business.GetGiftListRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.GiftList;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.Collections;

public class TestGiftActivity extends BaseNetActivity {
    /**
     * Items per page, given to the adapter and used to work out totalPage.
     */
    private int pageSize = 4;
    private ViewPager viewPager;
    private GiftPageAdapter adapter;
    /**
     * Stays 0 until a non-empty success reply arrives.
     */
    private int totalPage;
    private TextView mTvPageNo;
    private TextView mIvChoiceNum;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TestGiftActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gitf);

        initView();
        getGiftData();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_gift);
        // Starts with a null list, and the reply handler fills it later.
        adapter = new GiftPageAdapter(mCtx, null);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        mTvPageNo = (TextView) findViewById(R.id.tv_page_no);
        mIvChoiceNum = (TextView) findViewById(R.id.num);
        mIvChoiceNum.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mIvChoiceNum) {

        }
    }

    private void getGiftData() {
        GetGiftListRequest.PostParam params = new GetGiftListRequest.PostParam();
        // The request carries the current user's sid and goes to the app-wide CosApp.requestQueue.
        params.params.sid = CosApp.getmTiebaUser().getSid();
        GetGiftListRequest requestParam = new GetGiftListRequest(new GiftRequest(), params);
        CosApp.getInstance();
        CosApp.requestQueue.add(requestParam);

    }

    private class GiftRequest implements RequestHandler<GiftList> {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors are only logged, and String.valueOf turns a null message into "null".
            Log.e("sgl", String.valueOf(error.getMessage()));
        }

        @Override
        public void onResponse(GiftList response) {
            String strCode = response.getCode();
            // Only code "0" counts as success; any other code leaves the pager untouched.
            if (strCode.equals("0")) {
                if (response.getData() != null) {
                    // Reverses the list in place, so the adapter shows gifts in the reverse of
                    // server order.
                    Collections.reverse(response.getData());
                    // An empty list leaves the pager and the label as they were.
                    if (response.getData().size() > 0) {
                        adapter.setPageSize(pageSize);
                        adapter.setList(response.getData());
                        int size = response.getData().size();
                        // round up to whole pages
                        totalPage = size / pageSize + (size % pageSize == 0 ? 0 : 1);
                        // With 10 gifts, totalPage is 10 / 4 = 2 plus 1 for the remainder, giving
                        // 3, and the label starts at "1/3".
                        mTvPageNo.setText("1" + "/" + totalPage);

                    }
                }
            }
        }

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            // pos is zero-based. Java evaluates pos + 1 before the string is joined, so the third
            // page, pos 2, reads "3/3".
            mTvPageNo.setText(pos + 1 + "/" + totalPage);

        }
    }

}
