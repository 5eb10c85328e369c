/*
 * Hosts a child ViewPager inside a parent ViewPager and wraps the child around its ends during
 * horizontal drags. setChild_viewpager must be called before any touch arrives, because the
 * intercept method uses both pagers. onInterceptTouchEvent always returns false, so every event
 * still goes on to the children.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class AdMainLayout extends RelativeLayout {

    ViewPager parent_viewpager;
    ViewPager child_viewpager;
    float startX;

    public AdMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Requested on every event so the outer pager does not take drags that start here.
        parent_viewpager.requestDisallowInterceptTouchEvent(true);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            startX = ev.getX();
            break;

        case MotionEvent.ACTION_MOVE:
            // startX is set only on ACTION_DOWN, so each move is compared with the press point. An
            // unchanged x on the first or last page only repeats the parent request.
            if(startX == ev.getX()){
                if(child_viewpager.getCurrentItem() == 0 || child_viewpager.getCurrentItem() == child_viewpager.getAdapter().getCount() - 1){
                    parent_viewpager.requestDisallowInterceptTouchEvent(true);
                }
            }else if(startX > ev.getX()){
                if(child_viewpager.getCurrentItem() == child_viewpager.getAdapter().getCount() - 1){
                    child_viewpager.setCurrentItem(0);
                }
            }else if(startX < ev.getX()){
                if(child_viewpager.getCurrentItem() == 0){
                    child_viewpager.setCurrentItem(child_viewpager.getAdapter().getCount() - 1);
                }
            }
            
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            parent_viewpager.requestDisallowInterceptTouchEvent(true);
            break;

        default:
            break;
        }
        return false;
    }


    public void setChild_viewpager(ViewPager child_viewpager,ViewPager parent_viewpager) {
        this.parent_viewpager = parent_viewpager;
        this.child_viewpager = child_viewpager;
    }

}
