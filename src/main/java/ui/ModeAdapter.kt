package ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

/**
 * The spinner adapter of the server modes; the row of the selected mode is marked selected in the
 * drop-down list.
 */
class ModeAdapter(context: Context, layoutRes: Int, items: Array<CharSequence>) :
    ArrayAdapter<CharSequence>(context, layoutRes, items) {
    /**
     * Position of the selected mode; 0 until select is called.
     */
    private var selected = 0

    fun select(position: Int) {
        selected = position
    }

    /**
     * Rows are recycled, so isSelected is set on every row, true or false; otherwise a reused row
     * would keep an old mark.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        super.getDropDownView(position, convertView, parent).also { it.isSelected = position == selected }

    companion object {
        /**
         * getTextArray keeps any styling of the array items.
         */
        fun createFromResource(context: Context, arrayRes: Int, layoutRes: Int): ModeAdapter =
            ModeAdapter(context, layoutRes, context.resources.getTextArray(arrayRes))
    }
}
