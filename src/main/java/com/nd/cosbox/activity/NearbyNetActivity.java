/*
 * Hosts a NearbyNetFragment under a title bar whose address label shows the stored city, or a
 * placeholder string when none is stored. Tapping the label opens CityPickerActivity under
 * CITY_CHOOSE. The returned CityModel updates the label and is passed to the fragment by id. The
 * fragment field is created in setInitData, so that must have run before a picker result is
 * handled.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.view.View;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseFragmentActivity;
import com.nd.cosbox.business.graph.model.CityModel;
import com.nd.cosbox.fragment.NearbyNetFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;

public class NearbyNetActivity extends BaseFragmentActivity{

    private NearbyNetFragment fragment;
    private String city;
    private String cityId;
    /**
     * Request code matched in onActivityResult. It is public static but not final, so other code
     * can change it.
     */
    public static int CITY_CHOOSE = 2335;

     /**
     * 设置头部样式
     */
    @Override
    public void setTitleView() {
        super.setTitleView();
        setTitle(getResources().getString(R.string.esport_main_wb));
        tvAddress.setVisibility(View.VISIBLE);
    }

    @Override
    public void setInitData() {
        city = CommonUtils.getCityName(this);
        if (StringUtils.isEmpty(city)){
            city = getResources().getString(R.string.located_city);
        }
        tvAddress.setText(city);
        fragment = new NearbyNetFragment();
        addFragment(fragment, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tvAddress) {
            Intent intent = new Intent(this, CityPickerActivity.class);
            startActivityForResult(intent, CITY_CHOOSE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, and the early return leaves the label and the
        // fragment's city unchanged.
        if (null == data) {
            return;
        }

        if (requestCode == CITY_CHOOSE) {
            // This local shadows the city field, which is why the assignments below use this.city.
            CityModel city = (CityModel) data.getSerializableExtra("picked_city");
            if (city != null){
                this.city = city.getName();
                tvAddress.setText(this.city);
                this.cityId = city.getId();
                fragment.setInitData(cityId);
            }
        }
    }
}
