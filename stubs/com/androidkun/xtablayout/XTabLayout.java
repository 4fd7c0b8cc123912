package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * Stand-in for the XTabLayout library's tab strip (com.androidkun:XTabLayout, on no registry
 * served here): it hands on to material's TabLayout. XTabLayout.Tab is named by the callers, so
 * the tabs this layout makes are of that type.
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

    @Override
    protected TabLayout.Tab createTabFromPool() {
        return new Tab();
    }

    @Override
    public Tab getTabAt(int index) {
        return (Tab) super.getTabAt(index);
    }

    /** One tab of an XTabLayout. */
    public static class Tab extends TabLayout.Tab {
    }
}
