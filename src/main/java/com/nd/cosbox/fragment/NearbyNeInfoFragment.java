/*
 * Fills the name, level, address and phone fields of one place from the PlacesBean passed in the
 * arguments under "bean"; with no arguments or no bean, the fields keep their layout defaults.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.business.model.NearbyNetModel;
import com.nd.cosbox.fragment.base.BaseFragment;

public class NearbyNeInfoFragment extends BaseFragment {

	private TextView mTvName;
	private TextView mTvLevel;
	private TextView mTvAddress;
	private TextView mTvPhone;
	private NearbyNetModel.PlacesBean bean;

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_nearby_net_info, null);

		mTvName = (TextView) view.findViewById(R.id.tv_net_name);
		mTvLevel = (TextView) view.findViewById(R.id.tv_net_level);
		mTvAddress = (TextView) view.findViewById(R.id.tv_net_address);
		mTvPhone = (TextView) view.findViewById(R.id.tv_net_phone);

		// A missing bean is not treated as an error, and the view is still returned.
		if (getArguments() != null) {
			bean = (NearbyNetModel.PlacesBean) getArguments().getSerializable("bean");
		}
		if (bean != null) {
			mTvName.setText(bean.getName());
			mTvLevel.setText(bean.getStrLevel());
			mTvAddress.setText(bean.getAddress());
			mTvPhone.setText(bean.getPhone());
		}
		return view;
	}

}
