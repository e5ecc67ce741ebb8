/*
 * A ViewPager that can lock paging. While canFlick is false, both touch hooks return false, so the
 * pager neither takes touches away from its children nor scrolls on its own.
 */
package com.fenridor.Illyaalarm;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off with setCanFlickFlag(false).
 */
public class CustomViewPager extends ViewPager {

    private boolean canFlick = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanFlickFlag(boolean flag) {
        this.canFlick = flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canFlick) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touches with the child views while paging is locked.
        if (!canFlick) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
