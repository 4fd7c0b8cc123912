package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the cells of a grid of [spanCount] columns [spacing] px apart and the rows
 * [verticalSpacing] px apart; with [includeEdge] the outer edges get the same spacing.
 */
class GridSpacingDecoration(
    private val spanCount: Int,
    private val spacing: Float,
    private val verticalSpacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Assumes every item takes exactly one cell.
        val column = position % spanCount
        if (includeEdge) {
            // With edges, e.g. 3 columns and 30 px: lefts are 30, 20, 10 and rights are 10, 20,
            // 30. Every inner gap and both outer edges are then 30.
            outRect.left = (spacing - column * spacing / spanCount).toInt()
            outRect.right = ((column + 1) * spacing / spanCount).toInt()
        } else {
            // Without edges, lefts are 0, 10, 20 and rights are 20, 10, 0. Inner gaps stay 30 and
            // the outer edges are 0.
            outRect.left = (column * spacing / spanCount).toInt()
            outRect.right = (spacing - (column + 1) * spacing / spanCount).toInt()
        }
        // Only rows after the first get a top gap, unless edges are included.
        if (position >= spanCount || includeEdge) outRect.top = verticalSpacing
    }
}
