/*
 * Hosts a team fragment for either the current user or another user. StartActivity packs an int
 * uid and an isother flag into the intent. onCreate picks the title from the flag, then runs three
 * steps in order: choose the fragment class, set up the title bar, and attach the fragment.
 * setFragment reuses the fragment the manager restores under the tag "fragment". Otherwise it
 * creates a new instance with only the uid and the flag as arguments.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.fragment.MyZhanduiFragment;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.fragment.base.BaseNetLazyLoadFragment;

public class MyZhanduiActivity extends BaseNetActivity {
    public static final String UID = "uid";
    public static final String ISOTHER = "isother";
    Class<? extends BaseNetFragment> clazz;

    BaseNetFragment fragment;
    FrameLayout mFlTitle;
    private boolean isOther;

    /**
     * uid is stored as an int extra, and setFragment reads it back as an int.
     */
    public static void StartActivity(Context activity, int uid, boolean isother) {
        Intent intent = new Intent(activity, MyZhanduiActivity.class);
        intent.putExtra(UID, uid);
        intent.putExtra(ISOTHER, isother);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        isOther = getIntent().getBooleanExtra(ISOTHER, false);
        if (isOther) {
            setTitle(R.string.title_other_team);
        } else {
            setTitle(R.string.title_my_team);
        }

        // resize the layout when the soft keyboard is shown
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Must run before setFragment, which does nothing while clazz is null.
        setClazzType();
        setTitleBar();
        setFragment();
    }

    void setClazzType() {
        clazz = MyZhanduiFragment.class;
    }

    void setTitleBar() {
        mFlTitle = (FrameLayout) findViewById(R.id.title);
        setLeftButtonVisibility(View.VISIBLE);
    }

    void setFragment() {
        try {
            if (clazz != null) {
                // After the activity is recreated, the fragment manager brings back the fragment
                // added under this tag; reusing it avoids adding a second copy to the container.
                Fragment restored = getSupportFragmentManager().findFragmentByTag("fragment");
                if (restored instanceof BaseNetFragment) {
                    fragment = (BaseNetFragment) restored;
                    return;
                }
                fragment = clazz.newInstance();
                // These arguments are replaced by the bundle set a few lines below, so the
                // fragment receives only UID and ISOTHER.
                fragment.setArguments(getIntent().getExtras());
                Bundle bundle = new Bundle();
                // The int uid is stored as a long; a missing extra gives 0.
                bundle.putLong(UID, getIntent().getIntExtra(UID, 0));
                bundle.putBoolean(ISOTHER, getIntent().getBooleanExtra(ISOTHER, false));
                fragment.setArguments(bundle);

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The tag "fragment" is the one the restore check above looks for.
                transaction.add(R.id.fragment, fragment, "fragment");
                transaction.commit();

                // Lazy-load fragments are marked visible by hand so that they start loading.
                if (BaseNetLazyLoadFragment.class.isAssignableFrom(clazz)) {
                    fragment.setUserVisibleHint(true);
                }
            }
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


}
