package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * Stand-in for the XTabLayout library's tab strip (com.androidkun:XTabLayout, on no registry
 * served here): it hands on to material's TabLayout, whose setupWithViewPager, getTabAt,
 * Tab.setText and Tab.select are the members the app calls.
 */
public class XTabLayout extends TabLayout {
    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
