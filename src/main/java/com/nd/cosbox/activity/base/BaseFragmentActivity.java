/*
 * Shows the Fragment class named by the "class" extra, creates it with its no-argument
 * constructor, and passes it the "bundle" extra as arguments. addFragment first checks for a
 * fragment restored under the tag "fragment". Subclasses can override setTitleView or setInitData
 * to change the title or the content.
 */
package com.nd.cosbox.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.nd.cosbox.R;
import com.nd.cosbox.fragment.base.BaseNetLazyLoadFragment;

/**
 * 内嵌一个Fragment的页面。Intent参数：
 * "title" 标题，"class" 要显示的Fragment类，"bundle" 传给Fragment的参数
 */
public class BaseFragmentActivity extends BaseNetActivity {

    protected Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setTitleView();
        // The title is set before the fragment is created.
        setInitData();
    }

    /**
     * 设置头部样式
     */
    public void setTitleView() {
        setLeftButtonVisibility(View.VISIBLE);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
    }

    /**
     * 生成"class"指定的Fragment
     */
    @SuppressWarnings("unchecked")
    public void setInitData() {
        // Without a "class" extra no fragment is added and the page stays empty.
        Class<? extends Fragment> clazz = (Class<? extends Fragment>) getIntent().getSerializableExtra("class");
        if (clazz != null) {
            try {
                // newInstance needs an accessible no-argument constructor, and failures are only
                // logged.
                addFragment(clazz.newInstance(), getIntent().getBundleExtra("bundle"));
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把Fragment加到页面中，bundle作为它的参数
     */
    protected void addFragment(Fragment fragment, Bundle bundle) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag("fragment");
        // After re-creation the manager has already restored the fragment under this tag. Reusing
        // it avoids adding a second copy, and the new instance and bundle are dropped.
        if (restored != null) {
            mFragment = restored;
            return;
        }
        mFragment = fragment;
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment, fragment, "fragment");
        transaction.commit();
        // 不在ViewPager中，懒加载的Fragment要手动设为可见
        if (fragment instanceof BaseNetLazyLoadFragment) {
            // Marking it visible is what starts its lazy loading outside a pager.
            fragment.setUserVisibleHint(true);
        }
    }
}
