package app.rating

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.tool.optimizer.dnschange.widget.MySideBar

/**
 * Hides the side bar's letter hint once its fade-out has run to the end.
 */
class SideBarFadeListener(private val bar: MySideBar) : AnimatorListenerAdapter() {
    /**
     * A cancelled fade ends here too, so the hint hides then as well. GONE, not INVISIBLE, so it
     * takes no space.
     */
    override fun onAnimationEnd(animation: Animator) {
        MySideBar.getTextView(bar)?.visibility = View.GONE
    }
}
