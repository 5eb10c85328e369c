/*
 * Stand-in for KJFrame's KJActivity (org.kymjs.kjframe.KJActivity), written from the app's
 * subclass: in onCreate it calls setRootView() for the content and then initWidget(); it keeps
 * itself in aty and is the click listener of its views.
 */
package org.kymjs.kjframe;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {

    protected Activity aty;

    /** Sets the content view. */
    public abstract void setRootView();

    /** Finds and sets up the views once the content is set. */
    public void initWidget() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty = this;
        setRootView();
        initWidget();
    }

    /**
     * Does nothing here, while the library's KJActivity forwards each click to widgetClick.
     */
    @Override
    public void onClick(View v) {
    }
}
