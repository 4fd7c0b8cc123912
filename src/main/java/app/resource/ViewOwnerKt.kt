/*
 * Stores the owner as a view tag under ResourceIds.toolbarId; null clears it.
 */
package app.resource

import android.view.View

fun View.setViewOwner(owner: SavedStateOwner?) {
    setTag(ResourceIds.toolbarId, owner)
}
