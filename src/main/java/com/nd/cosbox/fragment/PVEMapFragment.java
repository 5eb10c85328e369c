/*
 * Builds the PVE map list screen. inflateView records the screen size, binds the
 * PinnedHeaderListView and calls setData. setData loads the maps from PVE_map_Table, inserts two
 * fixed entries for the glory shop and glory title screens, and hands the list to
 * PVEMapAndCircleListAdapter. onClickForGrid turns a tapped position into a model and starts the
 * screen chosen by its code, passing the model as a serialized extra.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.GloryShopActivity;
import com.nd.cosbox.activity.GloryTitleActivity;
import com.nd.cosbox.activity.ZZSLDetailActivity;
import com.nd.cosbox.adapter.PVEMapAndCircleListAdapter;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.database.table.PVE_map_Table;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.model.PVEMapModel;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class PVEMapFragment extends BaseNetFragment {
    List<PVEMapModel> mPVEMapList;
    PinnedHeaderListView mPVEMapListView;
    private int mScreenWidth;// 屏幕宽度
    private int mScreenHeight;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_pve, null);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        initView(view);
        setData();

        MobclickAgent.onEvent(mActivity, "hero_pve");

        return view;
    }

    private void initView(View view) {
        mPVEMapListView = (PinnedHeaderListView) view.findViewById(R.id.pve_map_list);
    }

    @Override
    public void setData() {
        super.setData();
        PVE_map_Table table = new PVE_map_Table(mActivity);
        mPVEMapList = table.getPVEMapList();

        // Synthetic entries that have no row in the table. Codes 400 and 410 are what
        // onClickForGrid routes to the shop and title screens, and type 2 places them under the
        // same header as the other type-2 maps.
        PVEMapModel shopModel = new PVEMapModel();
        shopModel.setCode(400);
        shopModel.setName(getResources().getString(R.string.rywp));
        shopModel.setType((byte) 2);
        shopModel.setIcon("rywp.jpg");
        // Inserting at index 8 needs the table to return at least 8 maps, or add throws
        // IndexOutOfBoundsException. After both inserts the shop sits at 8 and the title at 9, and
        // every later map shifts down by two.
        mPVEMapList.add(8, shopModel);

        PVEMapModel rankModel = new PVEMapModel();
        rankModel.setCode(410);
        rankModel.setName(getResources().getString(R.string.rydj));
        rankModel.setType((byte) 2);
        rankModel.setIcon("rydj.jpg");
        mPVEMapList.add(9, rankModel);

        CommonAdapter<PVEMapModel> pveMapListAdapter = new CommonAdapter<PVEMapModel>(mActivity, mPVEMapList, R.layout.item_pve_map, R.layout.pve_map_list_header) {
            @Override
            public void convert(ViewHolder holder, PVEMapModel model) {
                ImageView imageView = (ImageView) holder.getView(R.id.pve_map_icon);
                ViewGroup.LayoutParams param = imageView.getLayoutParams();
                param.width = (mScreenWidth - 20)/2;
                param.height = (param.width) * 9/16;
                imageView.setLayoutParams(param);

                String preUrl = model.getIcon();
                if(!TextUtils.isEmpty(preUrl)) {
                    String icon = "raw/" + preUrl.replace(".jpg", "").toLowerCase();
                    int resID = getActivity().getResources().getIdentifier(icon, null, getActivity().getPackageName());
                    Bitmap bitmap = BitmapFactory.decodeStream(getActivity().getResources().openRawResource(resID));
                    imageView.setImageBitmap(bitmap);
                }

                TextView titleView = (TextView) holder.getView(R.id.pve_map_name);
                titleView.setText(model.getName());
            }

            @Override
            public int convertHeaderId(PVEMapModel model) {
                return model.type;
            }

            @Override
            public void convertHeader(ViewHolder holder, PVEMapModel model) {
                TextView titleView = (TextView) holder.getView(R.id.pve_map_header_name);
                long headerId = model.getType();
                switch ((int) headerId) {
                    case 1:
                        titleView.setText(R.string.slfb);
                        break;
                    case 2:
                        titleView.setText(R.string.ryzc);
                        break;
                    case 3:
                        titleView.setText(R.string.shzsd);
                        break;
                }
            }
        };

        PVEMapAndCircleListAdapter pveAdapter = new PVEMapAndCircleListAdapter(mPVEMapList, mActivity, false, mPVEMapListView);
        mPVEMapListView.setAdapter(pveAdapter);
    }

    AdapterView.OnItemClickListener onClickForGrid = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            // The position is used directly as an index into mPVEMapList, so it must match the
            // list's order, including the two inserted entries.
            PVEMapModel model = mPVEMapList.get(position);
            int code = model.getCode();
            // The map detail screen is the default target; the checks below replace it for
            // specific codes.
            Intent toDetailIntent = new Intent(mActivity, PVEMapDetailFragment.class);
            // The codes are distinct, so at most one check matches: 30, 31 and 320 open
            // HonorBattleFieldFragment, 400 the shop, 410 the title screen and 316
            // ZZSLDetailActivity.
            if(code == 30 || code == 31 || code == 320) {
                toDetailIntent = new Intent(mActivity, HonorBattleFieldFragment.class);
            }
            if(code == 400){
               toDetailIntent= new Intent(mActivity, GloryShopActivity.class);
            }
            if(code == 410){
                toDetailIntent= new Intent(mActivity, GloryTitleActivity.class);
            }
            if(code == 316){
                toDetailIntent= new Intent(mActivity, ZZSLDetailActivity.class);
            }
            // Every target, including the shop and title screens, receives the model under
            // PVEMapDetailFragment's key.
            bundle.putSerializable(PVEMapDetailFragment.PVE_MAP_MODEL, model);
            toDetailIntent.putExtras(bundle);
            startActivity(toDetailIntent);
        }
    };
}
