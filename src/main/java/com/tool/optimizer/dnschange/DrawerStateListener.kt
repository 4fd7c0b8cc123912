/*
 * Implements every DrawerLayout.DrawerListener callback with an empty body, so registering it
 * reacts to no slide, open, close or state change.
 */
package com.tool.optimizer.dnschange

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class DrawerStateListener : DrawerLayout.DrawerListener {
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        // no-op
    }

    override fun onDrawerOpened(drawerView: View) {
        // no-op
    }

    override fun onDrawerClosed(drawerView: View) {
        // no-op
    }

    override fun onDrawerStateChanged(newState: Int) {
        // no-op
    }
}
