/*
 * Shows one equipment item read from the local Item_Table by the numeric id in the intent. The
 * page shows the item's name, price, icon and attributes, plus an optional skill text. A formula
 * row lays out the item, its component items and any remaining gold cost, and a grid lists related
 * items when a type code is given. onCreate loads the item and finishes early if it is not found;
 * otherwise it runs initView and then setData. Tapping a component or a related item opens a new
 * instance of this activity for that item's code.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.database.table.Item_Table;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.model.ItemModel;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/***
 * 装备详情
 */
public class ItemDetailFragment extends BaseNetFragmentActivity implements View.OnClickListener {
    /**
     * PARAM_ID carries the item code as a String and is parsed with Integer.parseInt; TYPE_CODE is
     * read as a long extra.
     */
    public static final String PARAM_ID = "id";
    public static final String TYPE_CODE = "type_code";

    /**
     * Created during instance initialization, before onCreate runs.
     */
    private Item_Table mItemDao = new Item_Table(mActivity);
    private ItemModel mItem;

    ImageView mItemLogo;
    TextView mTypeDesc;
    TextView mTvTitle;
    TextView mItemPrice;
    TextView mItemName;
    TextView mSkillName;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDpOption;
    LinearLayout mHcgsLl;
    LayoutInflater mInflater;
    NoScrollGridView mRelateItemsGridView;
    TextView mRelateItemsTitleView;
    /**
     * A value of 0 means no related-items section is shown.
     */
    private int mTypeCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_detail);
        mInflater = LayoutInflater.from(this);
        MobclickAgent.onEvent(this, "item_detail");
        mItemName = (TextView) findViewById(R.id.itemname);
        mItemPrice = (TextView) findViewById(R.id.itemprice);
        mItemLogo = (ImageView) findViewById(R.id.itemlogo);
        mTypeDesc = (TextView) findViewById(R.id.typedesc);
        mSkillName = (TextView) findViewById(R.id.skill_name);
        mHcgsLl = (LinearLayout) findViewById(R.id.hcgs);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mRelateItemsTitleView = (TextView) findViewById(R.id.relate_item_title);
        mRelateItemsGridView = (NoScrollGridView) findViewById(R.id.relate_item_list);

        ImageButton ib = (ImageButton) findViewById(R.id.btnBack);
        ib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backOnClick();
            }
        });
        ib.setVisibility(View.VISIBLE);

        // 得到跳转到该Activity的Intent对象
        Intent intent = getIntent();
        // The id extra must be a numeric string, or parseInt throws.
        int id = Integer.parseInt(intent.getStringExtra(PARAM_ID));
        // The long extra, defaulting to 0, is turned into a string and parsed back, so only values
        // inside the int range parse.
        mTypeCode = Integer.parseInt(intent.getLongExtra(TYPE_CODE, 0) + "");
        mItem = mItemDao.getItemById(id);
        mImageLoader = ImageLoader.getInstance();
        // Finishing and returning here keeps initView from running with a null mItem.
        if (mItem == null) {
            CommonUI.toastMessage(mActivity, R.string.no_item_found);
            finish();
            return;
        }
        mDpOption = CosApp.getDefaultImageOptions();

        initView();
        setData();
    }

    public void backOnClick() {
        finish();
    }

    /*
     * 初始化组件ui.
     */
    private void initView() {
        mTvTitle.setText(mItem.getName());
        CommonUI.setTextShadowBg(mTvTitle);
        mItemName.setText(mItem.getName());
        // The price is inserted into the R.string.price format string.
        mItemPrice.setText(getString(R.string.price, mItem.getPrice()));
        mImageLoader.displayImage(mItem.getIcon(), mItemLogo, mDpOption);
        mTypeDesc.setText(mItem.getAttributes());

        // The skill section shows only for a non-null, non-empty text; otherwise both its title
        // and its body are hidden.
        if (mItem.getAddition_skill_desc() != null && !mItem.getAddition_skill_desc().equals("")) {
            mSkillName.setText(mItem.getAddition_skill_desc());
        } else {
            findViewById(R.id.fdjnTitle).setVisibility(View.GONE);
            mSkillName.setVisibility(View.GONE);
        }

        // An empty or null formula hides the whole formula section.
        if (mItem.getSynthetic_formula() == null || mItem.getSynthetic_formula().equals("")) {
            findViewById(R.id.hcgsTitle).setVisibility(View.GONE);
            mHcgsLl.setVisibility(View.GONE);
        } else {
            // Each item cell gets weight 1 so the cells share the row width.
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.LinearLayout.LayoutParams.FILL_PARENT, 1f);
            // Symbol images are 30x30 with 5-unit margins; these LayoutParams take pixels.
            LinearLayout.LayoutParams symbolParams = new LinearLayout.LayoutParams(30, 30, 1f);
            symbolParams.setMargins(5, 5, 5, 5);

            getLayoutInflater();
            LayoutInflater inflater = LayoutInflater.from(mActivity);// 获取系统布局服务
            // The first cell shows the item itself, followed by a denghao image, then its
            // components.
            View view = inflater.inflate(R.layout.item_hcgs, null);
            ImageView itemlogo = (ImageView) view.findViewById(R.id.hcgs_itemlogo);
            mImageLoader.displayImage(mItem.getIcon(), itemlogo, mDpOption);
            TextView itemPrice = (TextView) view.findViewById(R.id.hcgs_price);
            itemPrice.setText("" + mItem.getPrice());
            mHcgsLl.addView(view, params);

            ImageView denghaoIv = new ImageView(mActivity);
            denghaoIv.setImageResource(R.drawable.denghao);
            mHcgsLl.addView(denghaoIv, symbolParams);

            String fml = mItem.getSynthetic_formula();
            // The formula is a space-separated list of item ids, and empty tokens from repeated
            // spaces are skipped.
            String[] formula = fml.split(" ");
            // Starts from the item's price; each component found subtracts its own price. For a
            // price of 2000 with components of 800 and 700, 500 remains.
            int diffPrice = mItem.getPrice().intValue();
            for (int i = 0; i < formula.length; i++) {
                if (!formula[i].equals("")) {
                    try {
                        // A token that does not parse, or any error in building its cell, is
                        // caught and that token is skipped.
                        ItemModel itemModel = mItemDao.getItemById(Integer.parseInt(formula[i]));
                        if (itemModel != null) {
                            diffPrice -= itemModel.getPrice().intValue();
                            View sonview = inflater.inflate(R.layout.item_hcgs, null);
                            ImageView itemlogo2 = (ImageView) sonview.findViewById(R.id.hcgs_itemlogo);
                            mImageLoader.displayImage(itemModel.getIcon(), itemlogo2, mDpOption);
                            TextView itemPrice2 = (TextView) sonview.findViewById(R.id.hcgs_price);
                            LogUtils.d("sgl", itemModel.getIcon());
                            itemPrice2.setText(itemModel.getPrice() + "");
                            TextView itemName = (TextView) sonview.findViewById(R.id.hcgs_itemname);
                            itemName.setText(itemModel.getName());

                            // The tag stores the component's code as a String, which onClick reads
                            // to open that item.
                            itemlogo2.setTag(itemModel.getCode() + "");
                            itemlogo2.setOnClickListener(this);
                            mHcgsLl.addView(sonview, params);
                            // A jiahao image is placed after a component unless it comes from the
                            // last token.
                            if (i < formula.length - 1) {
                                ImageView jiahaoIv = new ImageView(mActivity);
                                jiahaoIv.setImageResource(R.drawable.jiahao);
                                mHcgsLl.addView(jiahaoIv, symbolParams);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // A gold cell is added only when cost remains and at least one component was
            // subtracted. In the 2000/800/700 example it shows 500 with the jinbi icon; if no
            // component is found, diffPrice still equals the price and no cell is added.
            if (diffPrice > 0 && diffPrice != mItem.getPrice().intValue()) {
                ImageView jiahaoIv = new ImageView(mActivity);
                jiahaoIv.setImageResource(R.drawable.jiahao);
                mHcgsLl.addView(jiahaoIv, symbolParams);

                LogUtils.d("sgl", mItem.getIcon());
                View sonview = inflater.inflate(R.layout.item_hcgs, null);
                ImageView itemlogo2 = (ImageView) sonview.findViewById(R.id.hcgs_itemlogo);
                itemlogo2.setImageResource(R.drawable.jinbi);
                TextView itemPrice2 = (TextView) sonview.findViewById(R.id.hcgs_price);
                itemPrice2.setText(diffPrice + "");
                TextView itemName = (TextView) sonview.findViewById(R.id.hcgs_itemname);
                itemName.setText("金币");

                mHcgsLl.addView(sonview, params);
            }
        }

        // Related items are looked up only when a positive type code was passed.
        if (mTypeCode > 0) {
            final List<ItemModel> items = mItemDao.getRelateItemsByTypeAndCode(mTypeCode, mItem.getCode());
            if (items.isEmpty()) {
                mRelateItemsTitleView.setVisibility(View.GONE);
                mRelateItemsGridView.setVisibility(View.GONE);
            } else {
                // Each grid cell uses the item_heroes layout and shows the related item's icon and
                // name.
                mRelateItemsGridView.setAdapter(new CommonAdapter<ItemModel>(mActivity, items, R.layout.item_heroes) {
                    @Override
                    public void convert(ViewHolder holder, ItemModel item) {
                        ImageView iconImageView = (ImageView) holder.getView(R.id.herologo);
                        TextView nameTextView = (TextView) holder.getView(R.id.heroname);
                        mImageLoader.displayImage(item.getIcon(), iconImageView, mDpOption);
                        nameTextView.setText(item.getName());
                    }
                });
                mRelateItemsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The grid has no header, so position indexes items directly.
                        ItemModel item = items.get(position);
                        Intent toDetailIntent = new Intent(mActivity, ItemDetailFragment.class);
                        // No TYPE_CODE is passed, so the opened page has mTypeCode 0 and shows no
                        // related items.
                        toDetailIntent.putExtra(PARAM_ID, "" + item.getCode());
                        startActivity(toDetailIntent);
                    }
                });
            }
        } else {
            mRelateItemsTitleView.setVisibility(View.GONE);
            mRelateItemsGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setData() {
        super.setData();
    }

    @Override
    public void onClick(View view) {
        // Reads the code string set as the tag on component icons in initView.
        String id = (String) view.getTag();

        Intent toDetailIntent = new Intent(mActivity, ItemDetailFragment.class);
        toDetailIntent.putExtra(ItemDetailFragment.PARAM_ID, "" + id);
        startActivity(toDetailIntent);
    }

}
