/*
 * Lets the user pick up to three favourite heroes from an embedded HeroFragment, shown as three
 * icon slots with delete buttons. Taps in the fragment reach ChooseListenr, which either removes
 * an already chosen hero or appends a new one to the parallel icons and names lists. Every change
 * ends in iconRefresh, which redraws the three slots from icons. doSubmit posts the chosen names
 * on the EventBus and closes the screen.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.HeroListAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.HeroFragment;
import com.nd.cosbox.model.HeroModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChooseHeroActivity extends BaseNetActivity {

    public static final String PARAM_ICONS = "icons";

    public static final int RESULT_CODE = 5;

    private RelativeLayout rlChooseBottom;
    private TextView goodAtLabel;

    private RelativeLayout uploader1;
    ImageView mIvUploader1;
    TextView mTvDelete1;

    private RelativeLayout uploader2;
    ImageView mIvUploader2;
    TextView mTvDelete2;

    private RelativeLayout uploader3;
    ImageView mIvUploader3;
    TextView mTvDelete3;

    private TextView tvSave;

    /**
     * Icons may arrive through the intent. onItem adds to icons and names together, so index i of
     * each refers to the same hero.
     */
    ArrayList<String> icons;
    ArrayList<String> names;

    /**
     * Slot views in display order. Index i here shows icons.get(i), and iconRefresh relies on
     * there being exactly three.
     */
    ArrayList<ImageView> iconContainers = new ArrayList<ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_hero);

        icons = getIntent().getStringArrayListExtra(PARAM_ICONS);

        setTitle(R.string.choose_hero_title);
        btnBack.setVisibility(View.VISIBLE);

        initView();
        iconRefresh();
    }

    void initView() {
        rlChooseBottom = (RelativeLayout) findViewById(R.id.rl_choose_bottom);
        goodAtLabel = (TextView) findViewById(R.id.good_at_label);

        uploader1 = (RelativeLayout) findViewById(R.id.uploader_1);
        mIvUploader1 = (ImageView) uploader1.findViewById(R.id.iv_uploader);
        mTvDelete1 = (TextView) uploader1.findViewById(R.id.tv_delete);

        uploader2 = (RelativeLayout) findViewById(R.id.uploader_2);
        mIvUploader2 = (ImageView) uploader2.findViewById(R.id.iv_uploader);
        mTvDelete2 = (TextView) uploader2.findViewById(R.id.tv_delete);

        uploader3 = (RelativeLayout) findViewById(R.id.uploader_3);
        mIvUploader3 = (ImageView) uploader3.findViewById(R.id.iv_uploader);
        mTvDelete3 = (TextView) uploader3.findViewById(R.id.tv_delete);

        tvSave = (TextView) findViewById(R.id.tv_save);

        mTvDelete1.setOnClickListener(this);
        mTvDelete2.setOnClickListener(this);
        mTvDelete3.setOnClickListener(this);

        iconContainers.add(mIvUploader1);
        iconContainers.add(mIvUploader2);
        iconContainers.add(mIvUploader3);

        // The hero list is shown by a HeroFragment placed in fl_fragment, and its item taps are
        // routed to ChooseListenr.
        FragmentManager fragmentManager = getSupportFragmentManager();
        HeroFragment heroFragment = new HeroFragment();
        heroFragment.onItemClickListner = new ChooseListenr();
        heroFragment.isShowHeadView = true;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_fragment, heroFragment, "fragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each delete button removes the hero in its own slot: the first slot is index 0, the
        // second index 1 and the third index 2.
        if (v == mTvDelete1) {
            removeIcon(0);
        } else if (v == mTvDelete2) {
            removeIcon(1);
        } else if (v == mTvDelete3) {
            removeIcon(2);
        }
    }

    public void doSubmit(View view) {

        // The chosen names are required. With none, a toast asks for at least one and the screen
        // stays open.
        if (names == null || names.size() == 0) {
            CommonUI.toastMessage(mCtx, getString(R.string.no_hero_goodat));
        } else {
            EventBusManager.NotifyGoodHero goodHero = new EventBusManager.NotifyGoodHero();
            goodHero.heros = names;
            // The result is delivered as a NotifyGoodHero event on the default EventBus rather
            // than through an activity result.
            EventBus.getDefault().post(goodHero);
            finish();
        }
    }


    //选好了头像后的监听
    class ChooseListenr implements HeroListAdapter.OnItemClickListner {

        @Override
        public void onItem(HeroModel info) {

            // Both lists are created lazily on the first tap.
            if (icons == null) {
                icons = new ArrayList<String>();
            }
            if (names == null) {
                names = new ArrayList<String>();
            }

            // A tap toggles the hero. If it is already chosen, it is removed. Otherwise it is
            // added only while fewer than three are chosen; a fourth tap shows the maximum-count
            // message instead.
            if (removeSameHero(info)) {
                iconRefresh();
            }
            //添加一个头像
            else if (icons.size() < 3) {
                icons.add(info.getIcon());
                names.add(info.getName());
                iconRefresh();

            } else {
                CommonUI.show(mCtx, R.string.choose_hero_max_num);
            }

        }
    }

    //删除相同的hero 如果有 就删除 并且返回true 没有 讨返回
    boolean removeSameHero(HeroModel info) {
        // Both lists are searched for the hero's entry. The value returned is the result of the
        // icon search, which decides whether onItem treats the tap as a removal.
        boolean result = false;
        if (info != null) {
            result = removeExistString(names, info.getName());
            result = removeExistString(icons, info.getIcon());
        }
        return result;
    }

    //删除array中已存在的str 存在则删除 并且返回true 不存在 直接返回false
    boolean removeExistString(ArrayList<String> array, String str) {
        // Removes only the first entry equal to str and stops. A null or empty list returns false.
        if (array == null || array.size() == 0) return false;

        for (int j = 0; j < array.size(); j++) {
            if (array.get(j).equals(str)) {
                array.remove(j);
                return true;
            }
        }
        return false;
    }

    void removeIcon(int index) {
        // An index past the end removes nothing, but the slots are still redrawn.
        if (icons != null && icons.size() > index) {
            icons.remove(index);
            names.remove(index);
        }
        iconRefresh();
    }

    //刷新显示
    void iconRefresh() {
        if (icons != null) {

            // For example, with two icons chosen, slots 0 and 1 load their images and slot 2 is
            // blanked and shows the add placeholder. If icons is null, the slots are left as they
            // are.
            for (int i = 0; i < 3; i++) {
                if (i < icons.size()) {
                    mImageLoader.displayImage(icons.get(i), iconContainers.get(i), mDpOption);
                } else {
                    iconContainers.get(i).setImageDrawable(null);
                    iconContainers.get(i).setBackgroundResource(R.drawable.add_skill);
                }
            }
        }
    }
}
