/*
 * A FrameLayout that hands the window insets it receives to each child in turn and returns them
 * unchanged, so every child sees the same full insets. Adding a child asks for insets to be
 * applied again so the new child gets them.
 */
package com.tool.optimizer.dnschange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class DnsWindowInsetsFrameLayout extends FrameLayout {
    public DnsWindowInsetsFrameLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DnsWindowInsetsFrameLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Re-requesting on add lets a child attached after the last inset pass receive insets too;
        // removal needs no new pass.
        setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View view) {
                DnsWindowInsetsFrameLayout.this.requestApplyInsets();
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).dispatchApplyWindowInsets(windowInsets);
        }
        return windowInsets;
    }
}
