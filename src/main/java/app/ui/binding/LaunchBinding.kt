/*
 * Inflates the launch layout without a parent and looks up its five views by id while the object
 * is built, so every property is ready once inflate returns; the caller attaches getRoot() itself.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tool.optimizer.dnschange.R
import com.tool.optimizer.dnschange.widget.MySideBar

/** The views of the launch manager's layout (R.layout.launch). */
class LaunchBinding private constructor(private val root: View) {
    val titleView: TextView = root.findViewById(R.id.titleView)
    val closeButton: ImageView = root.findViewById(R.id.closeButton)
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
    val sideBar: MySideBar = root.findViewById(R.id.sideBar)
    val letterView: TextView = root.findViewById(R.id.letterView)

    fun getRoot(): View = root

    companion object {
        /**
         * With a null parent the inflater drops the root's layout_ attributes.
         */
        fun inflate(inflater: LayoutInflater) = LaunchBinding(inflater.inflate(R.layout.launch, null, false))
    }
}
