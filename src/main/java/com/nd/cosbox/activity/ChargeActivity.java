/*
 * Shows a recharge screen: the user's photo and credits at the top, a grid of seven fixed top-up
 * options, two payment-method buttons and a pay button that opens a bottom popup. onCreate calls
 * initView before initData, so the header and grid views are found before data and the adapter are
 * attached to them. The grid highlight is tracked by the selector field, which only the item click
 * listener updates.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.ChargeAdapter;
import com.nd.cosbox.business.model.Charge;
import com.nd.cosbox.widget.BottomPopWindowCharge;
import com.nd.cosbox.widget.NoScrollGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChargeActivity extends BaseNetActivity {
    CircleImageView civHeadIcon;
    TextView txtName;
    TextView txtAcount;
    NoScrollGridView gvJine;
    private ImageButton mBtnBack;
    ChargeAdapter adapter;
    /**
     * Position of the currently highlighted grid cell; it starts at 0, so the first click restores
     * the default background of the first cell.
     */
    int selector = 0;
    List<Charge> charges = new ArrayList<Charge>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        setTitle(R.string.charge_title);
        initView();
        initData();
    }

    void initView() {

        civHeadIcon = (CircleImageView) findViewById(R.id.civ_head_icon);
        txtName = (TextView) findViewById(R.id.txt_user_name);
        txtAcount = (TextView) findViewById(R.id.txt_account);
        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        gvJine = (NoScrollGridView) findViewById(R.id.gv_jine);
        gvJine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resets the previously selected cell before highlighting the clicked one, so only
                // the clicked cell keeps the chosen background.
                gvJine.getChildAt(selector).setBackgroundResource(R.drawable.bg_item_charge);
                view.setBackgroundResource(R.drawable.bg_charge_choosen);
                selector = position;
            }
        });
    }

    void initData() {
        // getData fills charges before the adapter is given the list, so the grid is built from
        // all seven entries.
        getData();
        mImageLoader.displayImage(CosApp.getmTiebaUser().getPhotoUrl(), civHeadIcon, mDpOption);
        txtAcount.setText(CosApp.getmTiebaUser().getCredits());
        adapter = new ChargeAdapter();
        adapter.setCharges(charges);
        gvJine.setAdapter(adapter);
    }

    void getData() {
        // Each value becomes one Charge, in this order; newCharge derives its second string from
        // ten times the value.
        int[] jines = {6, 18, 30, 68, 128, 258, 648};
        for (int i : jines) {
            newCharge(i);
        }
    }

    void newCharge(int jine) {
        Charge c = new Charge();
        c.setPrice(getString(R.string.charge_price_num, jine));
        // The diament string is ten times the price value, for example 68 gives 680 and 648 gives
        // 6480, both formatted with the same charge_price_num string.
        c.setDiament(getString(R.string.charge_price_num, jine * 10));
        charges.add(c);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRightTv) {
            Intent intent = new Intent();
            startActivity(intent);

        }
    }

    //微信支付和支付宝支付按键
    public void event_way(View view) {
        // Toggles the two payment options: the clicked view always gets the chosen background and
        // the other option is reset to the plain border; any view other than rl_alipay is treated
        // as the wechat option.
        if (view.getId() == R.id.rl_alipay) {
            view.setBackgroundResource(R.drawable.bg_charge_choosen);
            findViewById(R.id.rl_wechatpay).setBackgroundResource(R.drawable.border_charge);
        } else {
            view.setBackgroundResource(R.drawable.bg_charge_choosen);
            findViewById(R.id.rl_alipay).setBackgroundResource(R.drawable.border_charge);
        }
    }

    //支付按键
    public void event_pay(View view) {
        // Opens the charge popup centred over the whole window by anchoring it to the decor view.
        BottomPopWindowCharge photoWindow = new BottomPopWindowCharge(
                ChargeActivity.this);
        photoWindow.showAtLocation(this, getWindow()
                .getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void InitPopupWindow() {
        // Inflates popup_charge into a PopupWindow that matches the parent in both dimensions and
        // takes focus.
        View vi = getLayoutInflater().inflate(R.layout.popup_charge, null);
        PopupWindow popupWindow = new PopupWindow(vi,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


    }
}
