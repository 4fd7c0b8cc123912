/*
 * Checks that each numeric id the ResourceIds holders expose resolves, in the test application's
 * resources, to the resource type it is used as. It also checks that four named message constants
 * equal particular numeric ids. getResourceTypeName throws for an unknown id, so a missing
 * resource fails the loop just as a wrong type does.
 */
package app.res

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The numeric ids the code reads through the holders name resources of the type their use needs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PinnedIdsTest {
    @Test
    fun numericIdsResolveToTheirTypes() {
        val res = RuntimeEnvironment.getApplication().resources
        // Pairs each id with the type name that Resources should report for it. A new id read
        // through a holder belongs in this list, together with its type.
        val expected = listOf(
            ResourceIdsE.resId_2131165286 to "dimen", ResourceIdsE.resId_2131166091 to "dimen",
            ResourceIdsE.resId_2131166088 to "dimen", ResourceIdsE.resId_2131166087 to "dimen",
            ResourceIdsE.resId_2131166063 to "dimen", ResourceIdsF.resId_2131230952 to "drawable",
            ResourceIdsG.resId_2131296633 to "id", ResourceIdsG.resId_2131296441 to "id",
            ResourceIdsG.resId_2131296356 to "id", ResourceIdsG.resId_2131297001 to "id",
            ResourceIdsG.resId_2131296426 to "id", ResourceIdsG.resId_2131296989 to "id",
            ResourceIdsG.resId_2131296560 to "id", ResourceIdsG.resId_2131296563 to "id",
            ResourceIdsG.resId_2131297025 to "id", ResourceIdsG.resId_2131297024 to "id",
            ResourceIdsG.resId_2131296641 to "id", ResourceIdsG.resId_2131296640 to "id",
            ResourceIdsG.resId_2131296639 to "id", ResourceIdsG.resId_2131297015 to "id",
            ResourceIdsG.resId_2131297014 to "id", ResourceIdsH.resId_2131492946 to "layout",
            ResourceIdsH.resId_2131492959 to "layout", ResourceIdsH.resId_2131492935 to "layout",
            ResourceIdsH.resId_2131492939 to "layout", ResourceIdsH.resId_2131493030 to "layout",
            ResourceIdsI.resId_2131689496 to "mipmap", ResourceIdsI.resId_2131689510 to "mipmap",
            ResourceIdsI.resId_2131689521 to "mipmap", ResourceIdsJ.resId_2131886211 to "string",
            ResourceIdsJ.resId_2131886390 to "string", ResourceIdsJ.resId_2131886246 to "string",
            ResourceIdsJ.resId_2131886209 to "string", ResourceIdsJ.resId_2131886479 to "string",
            ResourceIdsL.resId_2132082688 to "xml",
        )
        // The failure message is the id in hexadecimal. Only type names are compared, not entry
        // names.
        for ((id, type) in expected) {
            assertEquals(Integer.toHexString(id), type, res.getResourceTypeName(id))
        }
        // the four save-flow messages keep the roles SaveCustomServer and SaveServerCoroutine give them
        assertEquals(ResourceIdsJ.str_message_required, ResourceIdsJ.resId_2131886211)
        assertEquals(ResourceIdsJ.str_message_invalid, ResourceIdsJ.resId_2131886390)
        assertEquals(ResourceIdsJ.str_message_invalids, ResourceIdsJ.resId_2131886246)
        assertEquals(ResourceIdsJ.str_message_enter_name_ip, ResourceIdsJ.resId_2131886209)
    }
}
